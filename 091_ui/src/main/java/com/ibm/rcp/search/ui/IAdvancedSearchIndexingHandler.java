package com.ibm.rcp.search.ui;

import org.eclipse.jface.action.IAction;

/**
 * This Interface is used by the Search stack to know if the indexing is correct before displaying the 
 * 'New Query' panel.
 */
public interface IAdvancedSearchIndexingHandler {
	/**
	 * @param isActive true if the indexing is not finished yet
	 * @param appID the application Identifier
	 * @param indexingAction the indexing action, can be null
	 * @return true if the Indexing is correct for the given application ID.
	 */
	public boolean isDBIndexed(boolean isActive, String appID, IAction indexingAction);
}
