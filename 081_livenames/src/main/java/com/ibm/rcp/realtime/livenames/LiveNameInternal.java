package com.ibm.rcp.realtime.livenames;

/**
 * This is an interface that is used to provide access to internal LiveName APIs.
 * It should not be considered a public API. 
 * This interface can be used to access some else aspects of the LiveName such 
 * as the ExtendedStatusProvider. 
 */
public interface LiveNameInternal extends LiveName {

	/**
	 * Returns a ExtendedStatusProvider that supports fetching a status
	 * Image and/or certain extended status information such as status text
	 * that has been registered for the current LiveName
	 * 
	 * @return ExtendedStatusProvider instance
	 */
	public ExtendedStatusProvider getExtendedStatusProvider();
	
	/**
	 * Sets the ExtendStatusProvider for the current LiveName. Use
	 * this method to configure a ExtendedStatusProvider that supports fetching a 
	 * status Image and/or certain extended status information such as status text
	 * that has been registered for the current LiveName
	 * 
	 * @param extendedStatusProvider
	 */
	public void setExtendedStatusProvider(ExtendedStatusProvider extendedStatusProvider);

}
