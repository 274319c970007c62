/*
 * Describes a view, such as the one IViewStateManager.getActiveView returns, by its ID and
 * visibility.
 */
package com.ibm.rcp.feedreader.core.internal.interfaces;

public interface IFeedsView {
	public String getID ();
	public boolean isVisible ();
}
