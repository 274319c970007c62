package com.ibm.rcp.ui.launcher;

/**
 * Provide the URI used to launch the application as well as the URI used to display within the application View.
 * <p>
 * <b>IN PROGRESS</b> - This is an in progress API and may be modified without notice.
 * 
 */
public interface IMultiURIProvider {

	/**
	 * Get the URI that can be used to launch the application.
	 * 
	 * @return the application URI (can be null)
	 */
	public IURIProvider getApplicationURIProvider();

	/**
	 * Get the URI that can be used to display the document.
	 * 
	 * @return the document URI (can be null)
	 */
	public IURIProvider getDocumentURIProvider();	
}
