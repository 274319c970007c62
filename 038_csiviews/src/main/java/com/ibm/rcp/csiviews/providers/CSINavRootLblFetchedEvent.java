/*
 * Label-provider change event fired once the top-level image job finishes. It carries the queued
 * top-level nodes and the provider's shared image map so listeners can refresh them all at once.
 */
package com.ibm.rcp.csiviews.providers;

import java.util.Map;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

public class CSINavRootLblFetchedEvent extends LabelProviderChangedEvent {

	private static final long serialVersionUID = 1L;
	private Map _imageMap;
	
	/**
	 * Leaves the image map null until setImageMap is called.
	 */
	public CSINavRootLblFetchedEvent(IBaseLabelProvider source) {
		super(source);
	}

	public CSINavRootLblFetchedEvent(IBaseLabelProvider source, Object element, Map imageMap) {
		
		super(source, element);
		_imageMap = imageMap;
		
	}
	
	public CSINavRootLblFetchedEvent(IBaseLabelProvider source, Object[] elements, Map imageMap) {
		
		super(source, elements);
		_imageMap = imageMap;
		
	}

	/**
	 * @return the imageMap
	 */
	public Map getImageMap() {
		return _imageMap;
	}

	/**
	 * @param imageMap the imageMap to set
	 */
	public void setImageMap(Map imageMap) {
		this._imageMap = imageMap;
	}

	
}
