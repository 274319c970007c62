// Stand-in for com.ibm.workplace.typeahead.people.IPerson of the name type-ahead library (com.ibm.workplace.typeahead), which no
// registry serves; only the members this program calls.
package com.ibm.workplace.typeahead.people;

/**
 * A person chosen from the type-ahead list.
 */
public interface IPerson {

	String getDisplayName();
}
