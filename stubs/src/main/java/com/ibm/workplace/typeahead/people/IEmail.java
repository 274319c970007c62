// Stand-in for com.ibm.workplace.typeahead.people.IEmail of the name type-ahead library (com.ibm.workplace.typeahead), which no
// registry serves; only the members this program calls.
package com.ibm.workplace.typeahead.people;

/**
 * A mail address chosen from the type-ahead list.
 */
public interface IEmail {

	String getEmail();
}
