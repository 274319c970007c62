package com.ibm.rcp.portal.app.internal.adapter;

/**
 * Classes which wishes to be notified about Adapter events must implement this interface and be added as listener.
 *  
 * 
 *
 */
public interface CompositeApplicationAdapterListener {
	
	/**
	 * 
	 * @param event CompositeApplication event
	 */
	public void event(CompositeApplicationEvent event);
	
}
