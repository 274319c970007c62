package com.ibm.rcp.toolbox.internal.cae;

import com.ibm.rcp.toolbox.WidgetPreference;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;

/**
 * The view can have set/get parameters. And also restore from a state. 
 */
public interface IParameterizedViewPart extends IViewPart{
		
	/**
	 * Restores the view from a saved memento and returns a boolean result.
	 */
	public abstract boolean setState(IMemento savedState);
	
	public abstract WidgetPreference[] getParameters(); 
	
	/**
	 * Sets one named attribute from a string value.
	 */
	public abstract boolean setParameter(String attName, String attValue); 
}
