package com.ibm.rcp.csiviews.providers;

import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.Composite;

public interface IAltViewer
{
	public final static int OnLoad = 1024;
	/**
	 * Load results: LOADED is positive while both failure codes are negative.
	 */
	public final static int LOADED = 1;            // Loaded successfully
	public final static int LOAD_CANCEL = -1;
	public final static int LOAD_ERROR = -2;

	/**
	 * Called one time for the initial instantiation of the viewer
	 */
	public AsyncStructuredViewer createViewer(Composite parent);
	
	/**
	 * Returns the list of actions required by a particular viewer
	 * @return The list of actions
	 */
	public IContributionItem[] getActions();
	
	public IContributionItem[] getShowActions();
	
	/**
	 * Close the currently open document
	 */
	public void close();

	/**
	 * Dispose of this view. Leave the viewer alone. They will call dispose on the viewer.
	 */
	public void dispose();
	
	/**
	 * Set the url for this alt viewer.
	 */
	public void setURL(String url);
}
