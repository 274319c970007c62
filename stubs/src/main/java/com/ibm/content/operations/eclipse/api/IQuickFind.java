// Stand-in for com.ibm.content.operations.eclipse.api.IQuickFind of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.eclipse.api;

/**
 * Finds documents of a store as the user types.
 */
public interface IQuickFind {

	/**
	 * @param query the typed text
	 * @param withinCategories whether category rows are searched too
	 * @param flags the provider's search flags, -1 for its defaults
	 */
	void execute(String query, boolean withinCategories, int flags);

	void prependText(String text);

	void openSearchDialog();
}
