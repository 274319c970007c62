package com.ibm.rcp.feedreader.extended.ui;

import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IViewPartOverrideSettings;

/**
 * This class is used to expose some of the specific viewpart settings that you can control via the properties file
 */
public class ViewPartOverrideSettings implements IViewPartOverrideSettings 
{	
	/**
	 * The defaults are a null title and both flags false: the part is not renamed and gets no drag
	 * or drop unless the memento sets them.
	 */
	private String _viewpartTitle = null;
	/**
	 * Public fields, so they can also be set directly without going through the setters.
	 */
	public boolean _allowDrop = false;
	public boolean _allowDrag = false;	
	
	/** 
	 * Returns true if support for drag should be enabled and false otherwise.
	 */
	public boolean getSupportsDNDDrag()
	{
		return _allowDrag;
	}
	
	/**
	 *  Returns true if support for drop target capablity should be enabled and false otherwise.
	 */
	public boolean getSupportsDNDDrop()
	{
		return _allowDrop;
	}
	
	/**
	 * Sets the override drop flag.
	 * 
	 * @param enable
	 */
	public void setSupportsDNDDrop(boolean enable)
	{
		_allowDrop = enable;
		
	}
	
	/**
	 * Sets the override drag flag.
	 * 
	 * @param enable
	 */
	public void setSupportsDNDDrag(boolean enable)
	{
		_allowDrag = enable;
		
	}	
	
	/**
	 * Sets the view part title.
	 */
	public void setViewpartTitle(String title)
	{
		_viewpartTitle = title;
	}		
	
	/**
	 * Gets the view part title.
	 */
	public String getViewpartTitle()
	{
		return _viewpartTitle;
	}	
}
