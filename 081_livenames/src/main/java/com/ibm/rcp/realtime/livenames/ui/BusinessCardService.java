package com.ibm.rcp.realtime.livenames.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A service that is used to retrieve a {@link HoverBusinessCard} object for a given shell.
 * 
 */
public interface BusinessCardService {

	/**
	 * Holds the fully qualified interface name,
	 * "com.ibm.rcp.realtime.livenames.ui.BusinessCardService", so its value changes if the
	 * interface is renamed or moved to another package.
	 */
	public final static String SERVICE_TYPE = BusinessCardService.class.getName();
	
	/**
	 * Retrieves a {@link HoverBusinessCard} object for a given shell.
	 * 
	 * @param shell New {@link HoverBusinessCard} is associated with this shell.
	 * @return New {@link HoverBusinessCard} for a given shell.
	 */
	public HoverBusinessCard getHoverBusinessCard(Shell shell);
	
	/**
	 * Retrieves a {@link BusinessCard} object for a given parent composite.
	 * 
	 * @param parent Parent composite to define the widget
	 * @param style Widget style
	 * @return New {@link BusinessCard}
	 */
	public BusinessCard getBusinessCard(Composite parent, int style);
}
