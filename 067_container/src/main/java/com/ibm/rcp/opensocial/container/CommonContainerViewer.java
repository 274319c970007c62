package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.opensocial.container.openviews.OpenViewListener;
import com.ibm.rcp.opensocial.container.renderparams.EERenderParams;
import com.ibm.rcp.opensocial.container.renderparams.GadgetRenderParams;
import com.ibm.rcp.opensocial.container.renderparams.URLRenderParams;

import org.apache.commons.json.JSONObject;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The CommonContainerViewer is a generic interface that defines a state shared
 * across the container viewers.
 * 
 */
public interface CommonContainerViewer {

	/**
	 * Returns the associated svc.container
	 * 
	 * @return The associated svc.container.
	 */
	public CommonContainer getContainer();

	/**
	 * Returns the shell.
	 * 
	 * @return The shell.
	 */
	public Shell getShell();

	/**
	 * Closes the Viewer.
	 */
	public void close();

	/**
	 * Add an open view listener this viewer. The listener will get validation
	 * events on any request to open a view outside of the current view.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addOpenViewListener(OpenViewListener listener);
	
	/**
	 * Get the container to be used if either a gadget needs to call
	 * opensocial.requestNavigateTo, or embedded experiences are being used. If
	 * the container is null, the current container's onViewCallback will be
	 * called. Otherwise, the onViewCallback of the returned container will be
	 * called.
	 * 
	 * @return the container to be used.
	 */
	public CommonContainer getOpenViewsParentContainer();
	
	/**
	 * Sets the container to be used if either a gadget needs to call
	 * opensocial.requestNavigateTo, or embedded experiences are being used. If
	 * the container is null, the current container's onViewCallback will be
	 * called. Otherwise, the onViewCallback of the returned container will be
	 * called (if there's an onViewCallback associated with it)
	 * 
	 * @param container
	 *            the container to be used.
	 */
	public void setOpenViewsParentContainer(CommonContainer container);

	/**
	 * Navigates to an embedded experience for a given gadget site.
	 * 
	 * @param dataModel
	 *            the embedded experience data model
	 * @param renderParams
	 *            the embedded experience render parameters
	 * @param navigateCallback
	 *            a navigation callback that returns the metadata result, if available, of the page.
	 */
	public void navigateEmbeddedExperience(String dataModel,
			EERenderParams renderParams, NavigateCallback navigateCallback);
	
	/**
	 * Navigates to a gadget with gadgetUrl. The argument renderParams is an object
	 * that contains render parameters to pass to the gadget. The optional argument
	 * viewParams is an object that contains parameters to pass with the
	 * loaded gadget to the server (HTTP GET Request Headers).
	 * 
	 * @param gadgetUrl the specs URL of the gadget
	 * @param renderParams the gadget render parameters
	 * @param viewParams the view parameters (HTTP GET request
	 *            headers)
	 * @param navigateCallback a callback that is invoked on navigation and returns the metadata of the gadget page.
	 */
	public void navigateGadget(String gadgetUrl,
			GadgetRenderParams renderParams, JSONObject viewParams, NavigateCallback navigateCallback);
	
	/**
	 * Navigates to a given url.
	 * 
	 * @param url
	 *            the URL to navigate to
	 * @param renderParams
	 *            the URL render parameters
	 */
	public void navigateUrl(String url, URLRenderParams renderParams);

	
	/**
	 * Gets the current view name, or null.
	 * 
	 * @return
	 *          the current view name, or null
	 */
	public String getView();
	
	/**
	 * Gets the current view target, or null.
	 * 
	 * @return
	 *          the current view target, or null
	 */
	public String getViewTarget();
	
	/**
	 * Add a deactivation listener to this container. The listener will get
	 * triggered when the container is about to be deactivated (i.e. if it is in
	 * a tab folder, this is called when another tab is opened). At that time,
	 * the container will be persisted, and should be prevented from being
	 * disposed of.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addDeactivationListener(Listener listener);
	
	/**
	 * Remove the listener for being deactivated.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeDeactivationListener(Listener listener);
	
	/**
	 * Get the current viewer title. If not set (see {@link CommonContainerViewer#setViewerTitle(String)
	 * setViewerTitle}, a default value will be returned.
	 * 
	 * @return
	 *         the viewer title
	 */
	public String getViewerTitle();
	
	/**
	 * Set the viewer title.
	 * 
	 * @param title
	 *         the viewer title
	 */
	public void setViewerTitle(String title);
	
}
