package com.ibm.rcp.jface.viewers;

/** This is an extension of {@link IControlProvider}, which increase the API of indicating that a
 * given element is expected to be selectable or not. This is helpful since the
 * {@link IControlProvider} interfaces behavior is to return null controls to identify items that
 * expected to be non-selectable. If this API is not implemented note that means that the origial
 * behavior (for controls returned, all items and non-null) will be the used.
 */

public interface IAdvancedControlProvider extends IControlProvider{
	/**
	 * Indicates that this element is expected to be selectable. This API exists to help address the
	 * issue of some uses of {@link IControlProvider} API to indicate that an item is expected to be
	 * non-selectable. For the case that this API is not implemented we will assume that the
	 * original behavior (all items selectable unless control is null) will be used.
	 */
	public boolean isItemSelectable(Object element);
}
