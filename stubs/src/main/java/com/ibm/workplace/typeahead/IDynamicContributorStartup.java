// Stand-in for com.ibm.workplace.typeahead.IDynamicContributorStartup of the name type-ahead library (com.ibm.workplace.typeahead), which no
// registry serves; only the members this program calls.
package com.ibm.workplace.typeahead;

/**
 * A contribution that is started early, before its plugin is otherwise used.
 */
public interface IDynamicContributorStartup {

	void startup();
}
