package com.ibm.rcp.platform.personality.internal;

/**
 * Interface defining a Listener to PlaceHolder Events.
 */
public interface IPlaceHolderListener {

	/**
	 * Event fired when a PlaceHolder is created.
	 * 
	 * @param event a PlaceHolderControlEvent
	 */
	public void placeHolderCreated(PlaceHolderControlEvent event);

	/**
	 * Event fired when a PlaceHolder is removed.
	 * 
	 * @param event a PlaceHolderControlEvent
	 */
	public void placeHolderRemoved(PlaceHolderControlEvent event);

}
