package com.ibm.rcp.feedreader.internal.persistence;

import com.ibm.rcp.feedreader.core.internal.interfaces.IActiveContentSettings;

/**
 * Class holding Active Content Settings
 *
 */
public class ActiveContentSettings implements IActiveContentSettings{
	
	/**
	 * Defaults: active content is filtered and images are kept until the setters say otherwise.
	 */
	private boolean _filterActiveContent = true;
	/**
	 * Images are stripped only when this is set to true.
	 */
	private boolean _filterImages = false;
	
	/**
	 * Sets the filter active content
	 * @param filterActiveContent extract active content
	 */
	public void setFilterActiveContent(boolean filterActiveContent) {
		_filterActiveContent = filterActiveContent;
	}
	
	/**
	 * Sets the filter images
	 * @param filterImages strip out images
	 */
	public void setFilterImages(boolean filterImages) {
		_filterImages = filterImages;
	}
	
	/**
	 * @return filter active content
	 */
	public boolean getFilterActiveContent() {
		return _filterActiveContent;
	}
	
	/**
	 * @return filter images
	 */
	public boolean getFilterImages() {
		return _filterImages;
	}	

}
