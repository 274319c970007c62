package com.ibm.rcp.propertybroker.swt;

import org.eclipse.ui.IViewPart;

/**
 * Provides a target view and a source view.
 * 
 */
public interface ISWTHelper {

	/**
	 * 
	 * @return the default view that wires should connect into
	 */
	public IViewPart getTargetView();

	/**
	 * 
	 * @return the default view that wires should connect from
	 */
	public IViewPart getSourceView();
}
