package com.ibm.rcp.content;

/**
 * Allows to get notification on enablement changes and initialization.
 */
public interface IContentEnablementListener {

	/**
	 * @param enabledTypes
	 * @param disabledTypes
	 */
	public void enablementChanged(IContentType[] enabledTypes, IContentType[] disabledTypes);
	
}
