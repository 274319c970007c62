/*
 * Carries the outcome of a label fetch from a label provider to its listeners, as a JFace
 * label-change event. The single-element constructor attaches an image string and an arbitrary
 * meta-info object to one element. The array constructor attaches a map to several elements
 * instead and leaves the image and meta-info null.
 */
package com.ibm.rcp.csiviews.providers;

import java.util.Map;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

public class CSILblFetchedEvent extends LabelProviderChangedEvent {
	private static final long serialVersionUID = 1L;
	Map _imageMap;

	public Map get_imageMap() {
		return _imageMap;
	}

	public void set_imageMap(Map map) {
		_imageMap = map;
	}

	String _image;

	/**
	 * Null unless set by the single-element constructor or by setMetaInfo.
	 */
	Object _metaInfo = null;

	/**
	 * @param source
	 */
	public CSILblFetchedEvent(IBaseLabelProvider source) {
		super(source);
	}

	/**
	 * @param source
	 * @param element
	 * @param image
	 * @param metaInfo
	 */
	public CSILblFetchedEvent(IBaseLabelProvider source, Object element,
			String image, Object metaInfo) {
		super(source, element);
		_image = image;
		_metaInfo = metaInfo;
	}

	/**
	 * @param source
	 * @param elements
	 * @param imagemap
	 */
	public CSILblFetchedEvent(IBaseLabelProvider source, Object[] elements,
			Map imagemap) {
		super(source, elements);
		_imageMap = imagemap;
	}

	public String getImage() {
		return _image;
	}

	public Object getMetaInfo() {
		return _metaInfo;
	}

	public void setMetaInfo(Object metaInfo) {
		_metaInfo = metaInfo;
	}

}
