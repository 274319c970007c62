package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;
import com.ibm.rcp.fiesta.service.metadata.MetadataResult;
import com.ibm.rcp.opensocial.container.ee.EEUtils;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;
import com.ibm.rcp.opensocial.container.renderparams.EERenderParams;
import com.ibm.rcp.opensocial.container.renderparams.GadgetRenderParams;
import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * Shared navigation logic for viewers. Both paths preload the gadget first and navigate only once
 * the metadata handler accepts the preload result.
 */
public class CommonContainerViewerHelper {
	private static Logger logger = ContainerPlugin.getLogger();
	/**
	 * Helper function to render an embedded experience.
	 * 
	 * @param dataModel the embedded experience data model
	 *				  (in the form of a url or JSON)
	 * @param renderParams the embedded experience render parameters
	 * @param navigateCallback
	 *          the "onNavigate" method that is called after the page is loaded,
	 *          returns the gadget metadata for the loaded page.
	 * @param containerViewer
	 *          the {@link CommonContainerViewer} requesting the embedded
	 *          experience 
	 * @param metadataHandler
	 *          the metadata handler to use for the navigation
	 */
	public static void navigateEmbeddedExperience(final String dataModel,
			 final EERenderParams renderParams, final NavigateCallback navigateCallback,
			final CommonContainerViewer containerViewer,
			final MetadataHandler metadataHandler) {
		final CommonContainer container = containerViewer.getContainer();
		// The new-window preference is set before anything loads, so it stays in effect even when
		// navigation later fails.
		container.setNewWindowBrowserPreference (
				EEUtils.getNewWindowBrowserPreference(dataModel,
						NewWindowBrowserPreference.Preference.EMBEDDED));
		try {
			final EEUtils.EmbeddedExperienceUrls eeUrls = EEUtils.getEEUrls(dataModel);
			if (eeUrls.getGadgetUrl() != null) {
				// ... then, preload the gadget's url, which will help us retrieve the
				// views available with the embedded experience.
				container.preloadGadget(eeUrls.getGadgetUrl(), new PreloadGadgetCallback () {
					// Exceptions are handled inside this callback, so the outer catch only sees
					// failures raised before or by the preloadGadget call itself.
					public void runOnPreload (MetadataResult result) {
						try {
							// Order matters here: pending actions run after the handler accepts
							// the metadata and before navigation, and the site is registered last,
							// so a navigation that throws leaves no registry entry.
							if (metadataHandler.processMetadata(
									eeUrls.getGadgetUrl(), result)) {
								// Once preload has finished, run the container's pending actions
								container.runPendingActions();
								// Navigate to the embedded experience with the current handler
								EEUtils.navigateEmbeddedExperience (dataModel, container, eeUrls,
										renderParams, false, navigateCallback);
								// If we got this far, we can add the current site to the current containers
								// registry with the appropriate view
								ContainerSiteRegistry.getInstance().addSite(eeUrls.getGadgetUrl(),
										getView("embedded", result.getGadgetMetadata(eeUrls.getGadgetUrl())), containerViewer);
							} else {
								// If the metadata handler did not handle the gadget,
								// make sure there's at least a plain url to show it
								if (eeUrls.getUrl() == null) {
									// Show the container's error page...
									container.showContainerError();
									// The callback is still told the navigation has ended, with
									// the metadata from preload.
									if (navigateCallback != null) {
										// ... and signals the callback that the navigation is completed with
										// the retrieved metadata.
										navigateCallback.onNavigate(
												result.getGadgetMetadata(eeUrls.getGadgetUrl()));
									}
								} else {
									// Serve the request with the url instead of the gadget.
									EEUtils.navigateEmbeddedExperience (dataModel, container, eeUrls,
											renderParams, false, navigateCallback);
								}
							}							
						} catch (Exception e) {
							if (e != null && logger.isLoggable(Level.WARNING)) {
								logger.log(Level.WARNING, MessageKeys.CONTAINER_EE_RENDER_WARNING, e);
							}
							container.showContainerError(e);
							// If reading the metadata also fails, the callback is called with
							// null, so it is still called on this path.
							if (navigateCallback != null) {
								try {
									navigateCallback.onNavigate(
											result.getGadgetMetadata(eeUrls.getGadgetUrl()));
								} catch (JSONException je) {
									// metadata unavailable, signal the callback without it.
									navigateCallback.onNavigate(null);
								}
							}
						}
					}
				});
			} else {
				// There is no gadget URL: we're requesting the embedded experience
				// directly. In that case, just navigate to it without any further
				// processing.
				EEUtils.navigateEmbeddedExperience(dataModel,
						container, eeUrls, renderParams, false, navigateCallback);
			}
		} catch (Exception e) {
			if (e != null && logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, MessageKeys.CONTAINER_EE_RENDER_WARNING, e);
			}
			container.showContainerError(e);
			// Failures here, such as from getEEUrls, come with no metadata, so the callback gets
			// null.
			if (navigateCallback != null) {
				navigateCallback.onNavigate(null);
			}
		}
	}
	
	/**
	 * Helper function to render a gadget
	 * 
	 * @param gadgetUrl the specs URL of the gadget
	 * @param renderParams the gadget render parameters
	 * @param viewParams the view parameters (HTTP GET request
	 *			  headers)
	 * @param navigateCallback a callback that is invoked on navigation and returns the metadata of the gadget page.
	 * @param containerViewer
	 *          the {@link CommonContainerViewer} requesting the gadget
	 * @param metadataHandler
	 *          the metadata handler to use for the navigation
	 */
	public static void navigateGadget(final String gadgetUrl,
			final GadgetRenderParams renderParams, final JSONObject viewParams, 
			final NavigateCallback navigateCallback,
			final CommonContainerViewer containerViewer,
			final MetadataHandler metadataHandler) {
		final CommonContainer container = containerViewer.getContainer();
		container.setNewWindowBrowserPreference(
				NewWindowBrowserPreference.get(gadgetUrl, NewWindowBrowserPreference.Preference.EMBEDDED));
		// Only gadgets with registered capabilities (trusted) are loaded
		if (CapabilitiesRegistry.getInstance().getWidgetCapabilitiesByUrl(gadgetUrl, true).size() == 0) {
			logger.log(Level.WARNING, MessageKeys.GADGET_NOT_TRUSTED);
			// The untrusted case shows the error page and returns without calling
			// navigateCallback.
			container.showContainerError(MessageKeys.GADGET_NOT_TRUSTED);
		} else {
			container.preloadGadget(gadgetUrl, new PreloadGadgetCallback () {
				public void runOnPreload (MetadataResult result) {
					// Same order as the embedded experience path: pending actions, then
					// navigation, then the site registry entry.
					if (metadataHandler.processMetadata(gadgetUrl, result)) {
						container.runPendingActions();
						container.navigateGadget(gadgetUrl, renderParams, viewParams, navigateCallback);
						// If we got this far, we can add the current site to the current containers
						// registry with the appropriate view
						ContainerSiteRegistry.getInstance().addSite(gadgetUrl, containerViewer.getView(), containerViewer);
					} else {
						// Unlike the embedded experience path there is no plain url fallback, so a
						// rejected gadget always shows the error page.
						container.showContainerError();
						if (navigateCallback != null) {
							try {
								navigateCallback.onNavigate(result.getGadgetMetadata(gadgetUrl));
							} catch (JSONException e) {
								// metadata unavailable, signal the callback without it.
								navigateCallback.onNavigate(null);
							}
						}
					}
				}
			});
		}		
	}
	
	/**
	 * Get the view name from the give render parameters and metadata.
	 * If the view is not on the metadata, then it will not be returned.
	 * 
	 * @param params
	 * 					the GadgetRenderParams containing the view parameter. If
	 * 					it is unset, then the view is determined to be the default view.
	 * 
	 * @param result
	 * 					the gadget metadata
	 * @return
	 * 					the view from the render params
	 */
	public static String getView(GadgetRenderParams params, GadgetMetadataResult result) {
		// An unreadable view stays null, which the overload below turns into "default", or into
		// null when the metadata has an error.
		String view = null;
		try {
			view = params.getView();
		} catch (JSONException e) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Could not get view from render params, using default view.", e);
			}
		}
		return getView(view, result);
	}
	
	/**
	 * Get the view name from the give view and metadata.
	 * If the view is not on the metadata, then it will not be returned.
	 * 
	 * @param view
	 * 					the view
	 * @param result
	 * 					the gadget metadata
	 * @return
	 * 					the view if present in the metadata, "default" otherwise,
	 * 					or null if the metadata is missing or has an error
	 */
	public static String getView(String view, GadgetMetadataResult result) {
		
		// Missing metadata or metadata with an error yields null, not "default", even when a view
		// was asked for.
		if (result == null || result.hasError()) {
			return null;
		}
		// A view is kept only if the metadata lists it; e.g. a "canvas" view absent from the views
		// gives "default".
		if (view != null && result.getViews().get(view) != null) {
			return view;
		}
		return "default";
	}
	

}
