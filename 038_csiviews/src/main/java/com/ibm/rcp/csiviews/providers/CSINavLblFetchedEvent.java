/*
 * Label-provider change event signalling that navigator data is ready. Its event type tells
 * listeners whether images changed, with the provider's image map attached, or only a label
 * changed.
 */
package com.ibm.rcp.csiviews.providers;

import java.util.Map;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

public class CSINavLblFetchedEvent extends LabelProviderChangedEvent {

	private static final long serialVersionUID = 1L;
	private Map _imageMap;
	public static final int EVENT_UPDATE_IMAGE = 1;
	public static final int EVENT_UPDATE_LABEL = 2;

	/**
	 * Set to EVENT_UPDATE_IMAGE by every constructor except the (source, element) one, which sets
	 * EVENT_UPDATE_LABEL. The provider uses that constructor after a document count arrives.
	 */
	private int eventType;

	/**
	 * Leaves the image map null until setImageMap is called.
	 */
	public CSINavLblFetchedEvent(IBaseLabelProvider source) {
		super(source);
		eventType = EVENT_UPDATE_IMAGE;
	}

	public CSINavLblFetchedEvent(IBaseLabelProvider source, Object element, Map imageMap) {

		super(source, element);
		_imageMap = imageMap;
		eventType = EVENT_UPDATE_IMAGE;

	}
	
	public CSINavLblFetchedEvent(IBaseLabelProvider source, Object[] elements, Map imageMap) {
		
		super(source, elements);
		_imageMap = imageMap;
		eventType = EVENT_UPDATE_IMAGE;
		
	}
	
	public CSINavLblFetchedEvent(IBaseLabelProvider source, Object element) {

		super(source, element);
		eventType = EVENT_UPDATE_LABEL;
	}

	/**
	 * @return the imageMap
	 */
	public Map getImageMap() {
		return _imageMap;
	}

	/**
	 * @param imageMap
	 *            the imageMap to set
	 */
	public void setImageMap(Map imageMap) {
		this._imageMap = imageMap;
	}

	/**
	 * @return the eventType
	 */
	public int getEventType() {
		return eventType;
	}

	
}
