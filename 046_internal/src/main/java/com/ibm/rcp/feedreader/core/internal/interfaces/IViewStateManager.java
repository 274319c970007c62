package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Interface representing a view manager. A view manager will provide the currently
 * active view by implementing the method getActiveView(). This method in turn will
 * return a data structure that details aspects about the currently active view.
 */
public interface IViewStateManager
{
	
/**
 * This method returns state information on the currently active view. See the
 * IFeedsView interface in this package for details about its methods.
 * @return IFeedsView
 */
	public IFeedsView getActiveView();	
}
