package com.ibm.rcp.opensocial.container.openviews;

import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;
import com.ibm.rcp.fiesta.service.metadata.MetadataResult;
import com.ibm.rcp.opensocial.container.CommonContainerViewer;
import com.ibm.rcp.opensocial.container.PreloadGadgetCallback;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;

/**
 * Handles the required steps necessary when a gadget is ready to be opened,
 * irrespective of the view target.
 * 
 * 
 */
public abstract class OpenViewsPreloadCallback implements PreloadGadgetCallback {

	/**
	 * The gadget spec URL to open
	 */
	private String gadgetUrl;
	
	/**
	 * The view target browse, canvas dialog, etc
	 */
	private String viewTarget;
	
	/**
	 * Some id for the child view
	 */
	private String childViewId;
	
	/**
	 * The gadget view
	 */
	private String view;
	
	/**
	 * The viewer that requested this view.
	 */
	private CommonContainerViewer parentViewer;
	
	/**
	 * The coordinate parameters to apply to the new view
	 */
	private JSONObject coordinates;

	private Logger logger;
	
	/**
	 * Constructor.
	 * 
	 * @param gadgetUrl The gadget spec url to open
	 * @param viewTarget The view target to use (browse, dialog, etc)
	 * @param childViewId The childViewId value
	 * @param viewName The gadget view name
	 * @param parentViewer The viewer that originated the new open views request
	 * @param coordinates View coordinate parameters
	 */
	public OpenViewsPreloadCallback(final String gadgetUrl,
		final String viewTarget, final String childViewId,
		final String viewName, CommonContainerViewer parentViewer, JSONObject coordinates)
	{
		this.logger = ContainerPlugin.getLogger();
		this.gadgetUrl = gadgetUrl;
		this.viewTarget = viewTarget;
		this.childViewId = childViewId;
		this.view = viewName;
		this.parentViewer = parentViewer;
		this.coordinates = coordinates;
	}
	
	@Override
	public void runOnPreload(final MetadataResult result)
    {
		try
		{
			// With no entry for gadgetUrl, handleError gets null metadata. An entry whose error
			// flag is set is passed to handleError as it is.
			if (result.getGadgetMetadata(gadgetUrl) != null)
			{
				final GadgetMetadataResult gadgetMetadata = result.getGadgetMetadata(gadgetUrl);
				if (!gadgetMetadata.hasError())
				{
					// doNavigate runs only from the creation listener, so navigation waits until
					// the viewer for the target exists.
					OpenViewsFeature.createAndOpenViewTarget(viewTarget,
						gadgetMetadata, viewToUse(gadgetMetadata),
						childViewId, parentViewer, coordinates, new ViewTargetCreationListener() {
							@Override
							public void created(CommonContainerViewer viewer) {
								doNavigate(viewer, gadgetMetadata);
							}});
				} else
				{
					handleError(gadgetMetadata, childViewId);
				}
			} else
			{
				handleError(null, childViewId);
			}
		} catch (JSONException e)
		{
			// A JSONException is turned into a new metadata object that holds the message under
			// "error", so subclasses see a single error path. If building that object fails too,
			// the error is only logged.
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, MessageKeys.CONTAINER_OPEN_VIEWS_DIALOG_INFO, e);
			}
			JSONObject metadata = new JSONObject();
			try
			{
				metadata.put("error", e.getMessage());
				handleError(new GadgetMetadataResult(metadata), childViewId);
			} catch (JSONException e1)
			{
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, MessageKeys.CONTAINER_OPENVIEWS_OPEN_GADGET_ERROR, e1);
				}
			}
		}
	}

	/*----------------------------------------------------------------------- private methods */
	
	private String viewToUse(final GadgetMetadataResult data)
    {
		// The requested view is kept when the gadget declares it. Otherwise tab targets prefer
		// canvas, sidebar targets prefer profile, and all other targets use default. Target names
		// are compared case-insensitively.
		final GadgetsHandlerApi.View defaultView = data.getViews()
			.get(view);
		
		if (defaultView == null)
		{
			if ("tab".equalsIgnoreCase(viewTarget)) {
				return (data.getViews().get("canvas") != null 
					? "canvas" : "default");
			} else if ("sidebar".equalsIgnoreCase(viewTarget)) {
				return (data.getViews().get("profile") != null 
					? "profile" : "default");
			} else {
				return "default";
			}
		} else
		{
			return view;
		}
	}
	
	/*----------------------------------------------------------------------- protected methods */
	
	/**
	 * Override this method to include the navigation code after the view target
	 * has been opened.
	 */
	protected abstract void doNavigate(CommonContainerViewer viewer, GadgetMetadataResult data);

	/**
	 * Override this method to handle the error case.
	 */
	protected abstract void handleError(GadgetMetadataResult data, final String childViewId);
	
}
