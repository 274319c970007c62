package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.IBCPersonId;

/**
 * Interface which content provider clients may implement in order to receive
 * notifications of changes to any asynchronously available data.
 * 
 *
 */
public interface ContentListener
{
	/**
	 * Notification of new content for the given contact.
	 * 
	 * @param person the person to which the update applies
	 * @param content the content - may be null
	 * @param provider the Provider from which further requests should be made.
	 */
	public void newContent(IBCPersonId person, IBusinessCardContent content, IBusinessCardContentProvider provider);
	
	/**
	 * Notification of a change in LiveStatus (including the availability of the first update). 
	 * 
	 * @param person The person to which the update applies
	 * @param content the content containing the new LiveStatus - may be null
	 * @param provider the Provider from which further requests should be made.
	 */
	public void liveStatusChanged(IBCPersonId person, IBusinessCardContent content, IBusinessCardContentProvider provider);
	
	/**
	 * Notification that an email of the given person was resolved to a name.
	 * 
	 * @param person The person to which the update applies.
	 * @param name The name.
	 * @param provider the Provider from which further requests should be made.
	 */
	public void emailResolved(IBCPersonId person, String name, IBusinessCardContentProvider provider);

}
