package com.ibm.rcp.search.ui;

/**
 * Used by the search stack to search the workspace of the mail client: the query is sent to the
 * client, which shows the results in its workspace.
 */
public interface IAdvancedWorkspaceSearchHandler {
	/** Sends the query; its results come back to the type-ahead of the search bar. */
	public void send(String query);

	/** Opens the workspace and shows the results of the query there. */
	public void openWorkspaceAndShowResults(String query);
}
