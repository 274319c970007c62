/*
 * Abstract Eclipse view part for presenting feeds; it adds nothing to ViewPart beyond requiring
 * each subclass to supply the model adapter declared by IFeedView.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedView;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import org.eclipse.ui.part.ViewPart;

/**
 * 
 * 
 * View for presenting feeds
 */

abstract public class AbstractFeedView extends ViewPart implements  IFeedView{

	public AbstractFeedView() {
	}



	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedView#getModelAdapter()
	 */

	abstract public IModelAdapter getModelAdapter();


}
