package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.IBCPersonId;

/**
 * This interface must be implemented by all implementation of content
 * providers.
 * 
 *
 */
public interface IBusinessCardContentProvider
{
	/**
	 * Returns a content object (may be static or dynamic) for a complete set of required content and fields.
	 * 
	 * @param person the person for which the content applies
	 * @param listener the Listener for content changes
	 * @return IBusinessCardContent content object to be displayed
	 */
	public IBusinessCardContent getContent(IBCPersonId person, ContentListener listener);
	
	/**
	 * Set up a subscription for Instant Messaging LiveStatus.
	 * 
	 * @param person The person to which the update applies.
	 * @param listener Listener for Live status changes.
	 * @return content object with the current state of LiveStatus. 
	 */
	public IBusinessCardContent getLiveStatus(IBCPersonId person, ContentListener listener);
	
	/**
	 * Closes any ongoing requests for contact details.
	 * 
	 * @param person The person to which the update applies.
	 */
	public void close(IBCPersonId person);
	
	/**
	 * This method enables further resolution of an email into a more user friendly name.
	 * 
	 * @param person The person to which the update applies.
	 * @param listener listener The Listener for content changes.
	 * @return String representing a more friendly display name e.g. resolved name/nickname
	 */
	public String resolveEmailId(IBCPersonId person, ContentListener listener);

}
