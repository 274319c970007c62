// Stand-in for com.ibm.workplace.typeahead.services.ServiceQueryResult of the name type-ahead library (com.ibm.workplace.typeahead), which no
// registry serves; only the members this program calls.
package com.ibm.workplace.typeahead.services;

/**
 * A text a type-ahead service offered for what was typed.
 */
public class ServiceQueryResult {

	private final String _result;

	public ServiceQueryResult(String result) {
		_result = result;
	}

	public String getResult() {
		return _result;
	}
}
