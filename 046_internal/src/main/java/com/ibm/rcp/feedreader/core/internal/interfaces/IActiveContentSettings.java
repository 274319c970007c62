package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Controls the filtering of the html.
 */
public interface IActiveContentSettings
{	
	/**
	 * Controls the filtering of Active Content.
	 * 
	 * @return flag saying if Active Content is to be filtered or not
	 */
	public boolean getFilterActiveContent();

	/**
	 * Controls the filtering of Images.
	 * 
	 * @return flag saying if Images are to be filtered or not
	 */
	public boolean getFilterImages();
}
