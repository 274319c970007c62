/*
 * Hosts a CommonContainer browser widget inside an Eclipse view and points it at one of three
 * targets: a gadget, an embedded experience built from a data model, or a plain URL. init restores
 * the last targets from the memento, and createPartControl builds the container, its features and
 * its RPC handlers. Rendering happens in whichever of the two runs second. saveState writes the
 * current targets back. reload disposes the container and replays createPartControl and then init.
 * Deactivation events for parts matching this view's id and secondary id are forwarded to
 * registered SWT listeners.
 */
package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;
import com.ibm.rcp.opensocial.container.actions.ActionsFeature;
import com.ibm.rcp.opensocial.container.cert.OpenSocialCertErrorListener;
import com.ibm.rcp.opensocial.container.cert.Reloadable;
import com.ibm.rcp.opensocial.container.ee.EEUtils;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;
import com.ibm.rcp.opensocial.container.openviews.OpenViewListener;
import com.ibm.rcp.opensocial.container.openviews.OpenViewsFeature;
import com.ibm.rcp.opensocial.container.renderparams.EERenderParams;
import com.ibm.rcp.opensocial.container.renderparams.GadgetRenderParams;
import com.ibm.rcp.opensocial.container.renderparams.URLRenderParams;
import com.ibm.rcp.opensocial.container.selection.SelectionFeature;
import com.ibm.rcp.toolbox.util.ViewWidgetHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * A view that shall communicate with a common open social container.
 * 
 */
public class CommonContainerViewPart extends ViewPart implements CommonContainerViewer, Reloadable {

	/**
	 * Source-class name passed to Logger.logp in getUserPrefValue and the navigation handler.
	 */
	private static final String CLAZZ = CommonContainerViewPart.class.toString() ;
	/**
	 * The view ID to be used by extension of this class
	 */
	public static final String ID = "com.ibm.rcp.opensocial.container.CommonContainerViewPart"; //$NON-NLS-1$

	//Keys for gadget preserved state values
	private static final String MEMENTO_GADGET_URL = "com.ibm.rcp.opensocial.container.CommonContainerViewPart.gadgetUrl"; //$NON-NLS-1$
	/**
	 * The gadget render params and view params are saved as JSON text through toString and parsed
	 * back with new JSONObject in setNavigateGadgetParams.
	 */
	private static final String MEMENTO_GADGET_RENDER_PARAMS = "com.ibm.rcp.opensocial.container.CommonContainerViewPart.gadgetRenderParams"; //$NON-NLS-1$
	private static final String MEMENTO_GADGET_VIEW_PARAMS = "com.ibm.rcp.opensocial.container.CommonContainerViewPart.gadgetViewParams"; //$NON-NLS-1$

	//Keys for embedded experience preserved state values
	private static final String MEMENTO_EE_DATA_MODEL = "com.ibm.rcp.opensocial.container.CommonContainerViewPart.eeDataModel"; //$NON-NLS-1$
	private static final String MEMENTO_EE_RENDER_PARAMS = "com.ibm.rcp.opensocial.container.CommonContainerViewPart.eeRenderParams"; //$NON-NLS-1$

	//Keys for URL preserved state values
	private static final String MEMENTO_URL = "com.ibm.rcp.opensocial.container.CommonContainerViewPart.url"; //$NON-NLS-1$
	private static final String MEMENTO_URL_RENDER_PARAMS = "com.ibm.rcp.opensocial.container.CommonContainerViewPart.urlRenderParams"; //$NON-NLS-1$

	/**
	 * Name under which addReloadHandler registers its handler and under which removeRPCHandlers
	 * removes it.
	 */
	private static final String RELOAD_HANDLER = "notesdomino_container_reload"; //$NON-NLS-1$

	/**
	 * Kept so reload can rebuild the part control in the same composite and lay it out again.
	 */
	private Composite parent;
	/**
	 * The memento as handed to init, before ViewWidgetHelper.preInit replaces it; reload passes it
	 * back into init.
	 */
	private IMemento memento;

	/**
	 * Registered on the window's part service in createPartControl and removed by the container's
	 * dispose listener; only partDeactivated acts.
	 */
	private IPartListener2 partListener = new IPartListener2() {

		@Override
		public void partActivated(IWorkbenchPartReference partRef) {
		}

		@Override
		public void partBroughtToTop(IWorkbenchPartReference partRef) {
		}

		@Override
		public void partClosed(IWorkbenchPartReference partRef) {
		}

		@Override
		public void partDeactivated(IWorkbenchPartReference partRef) {

			// Only view references can match this view, so editors and other part kinds are
			// ignored.
			if (!(partRef instanceof IViewReference)) return;
			IViewReference reference = (IViewReference) partRef;
			IViewSite viewSite = getViewSite();
			
			// Weed out parts that aren't the same id
			if (!viewSite.getId().equals(reference.getId())) return;
			
			// Weed out parts that aren't the same secondary id
            if (viewSite.getSecondaryId() == null && reference.getSecondaryId() == null) {
                // both have null secondary id, all is well
            } else {
                // Exactly one side has a secondary id here, which means a different view instance.
                if (viewSite.getSecondaryId() == null || reference.getSecondaryId() == null) {
                    // one has secondary id while other doesn't
                    return;
                } else {
                    if (!viewSite.getSecondaryId().equals(
                            reference.getSecondaryId())) {
                        // both view sites have a secondary id, but they are different, so ignore this part
                        return;
                    }
                }
            }

			// event.data carries the deactivated part reference to each listener.
			Event event = new Event();
			event.data = partRef;
			// Iterating a Collections.synchronizedList requires holding its lock; add and remove
			// lock the same list, so the loop cannot see a concurrent change.
			synchronized (deactivationListeners) {
				for (Iterator<Listener> iterator = deactivationListeners
						.iterator(); iterator.hasNext();) {
					Listener listener = iterator
							.next();
					listener.handleEvent(event);
				}
			}
		}

		@Override
		public void partHidden(IWorkbenchPartReference partRef) {
		}

		@Override
		public void partInputChanged(IWorkbenchPartReference partRef) {
		}

		@Override
		public void partOpened(IWorkbenchPartReference partRef) {
		}

		@Override
		public void partVisible(IWorkbenchPartReference partRef) {
		}
	};

	/**
	 * Null until createPartControl runs; reload disposes it and assigns a new one.
	 */
	private CommonContainer container;
	
	private OpenViewsFeature openViewsFeature ;
	private CommonContainer openViewsParentContainer ;
	/**
	 * Set by the navigate callbacks from the fetched metadata and returned by getView.
	 */
	private String view;
	private String viewTarget;
	/**
	 * Set by init when the container does not exist yet, so createPartControl renders later;
	 * reload clears it because its container already exists when init runs.
	 */
	private boolean renderOnCreate = false;
	private Logger logger = ContainerPlugin.getLogger();

	/**
	 * The last requested targets. Navigating to one kind does not clear the others, so several can
	 * be non-null at once.
	 */
	protected NavigateUrlParams navigateUrlParams;

	protected NavigateGadgetParams navigateGadgetParams;
	protected NavigateEEParams navigateEEParams;
	/**
	 * Synchronized because partDeactivated iterates it while add and remove may run on other
	 * threads.
	 */
	private List<Listener> deactivationListeners;
	private List<PreloadGadgetCallback> preloadCallbacks;
	private List<OpenViewListener> openViewListeners;
	/**
	 * Gadget and embedded-experience navigations each use their own metadata handler.
	 */
	private MetadataHandler metadataHandler = new MetadataHandler();
	private MetadataHandler eeMetadataHandler = new MetadataHandler();

	/**
	 * Only the deactivation list is synchronized; the other two lists are used without locking.
	 */
	public CommonContainerViewPart() {
		super();
		preloadCallbacks = new ArrayList<PreloadGadgetCallback>();
		openViewListeners = new ArrayList<OpenViewListener>();
		deactivationListeners = Collections.synchronizedList(new ArrayList<Listener>());
	}	

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		this.memento = memento;
		// preInit returns the memento actually used for super.init and for restoring the
		// navigation targets.
		IMemento fixedMemento = ViewWidgetHelper.getInstance().preInit(this, site, memento);		
		super.init(site, fixedMemento);
		// Targets are restored before the initiate hook runs, so an override can inspect them or
		// replace them.
		populateObject(fixedMemento);
		// In the normal workbench order init runs before createPartControl, so the container is
		// null and rendering is deferred. During reload, createPartControl has already run, so
		// rendering happens right away.
		if (initiate(site, fixedMemento)) {
			if (container == null) {
				renderOnCreate = true;
			} else {
				this.renderInContainer();
			}
			ViewWidgetHelper.getInstance().postInit(this, site, true);
		}
	}

	/**
	 * Hook for subclasses; returning false skips both rendering and ViewWidgetHelper.postInit.
	 */
	protected boolean initiate(IViewSite site, IMemento memento) {
		return true;
	}

	/**
	 * Priority is gadget, then embedded experience, then URL. A memento holding both a gadget URL
	 * and a plain URL renders only the gadget. Restored targets carry no callback, so null is
	 * passed.
	 */
	protected void renderInContainer() {
		if (navigateGadgetParams != null && navigateGadgetParams.getGadgetUrl() != null) {
			navigateGadget(navigateGadgetParams.getGadgetUrl(),
					navigateGadgetParams.getRenderParams(),
					navigateGadgetParams.getViewParams(), null);
		} else if (navigateEEParams != null && navigateEEParams.getDataModel() != null) {
			navigateEmbeddedExperience(navigateEEParams.getDataModel(),
					navigateEEParams.getRenderParams(), null);
		} else if (navigateUrlParams != null && navigateUrlParams.getUrl() != null) {
			navigateUrl(navigateUrlParams.getUrl(), navigateUrlParams
					.getRenderParams());
		}
	}

	/**
	 * A null memento, as on a fresh view, restores nothing and leaves the fields as they are.
	 */
	private void populateObject(IMemento memento) {
		if (memento != null) {
			setNavigateGadgetParams(memento);
			setNavigateEEParams(memento);
			setNavigateUrlParams(memento);
		}
	}

	/**
	 * Missing or malformed render or view params fall back to empty defaults, with a warning
	 * logged. The callback is null because callbacks are not persisted.
	 */
	private void setNavigateGadgetParams(IMemento memento) {
		String gadgetUrl = memento.getString(MEMENTO_GADGET_URL);
		if ( gadgetUrl != null){
			String renderParams = memento
			.getString(MEMENTO_GADGET_RENDER_PARAMS);
			String viewParams = memento.getString(MEMENTO_GADGET_VIEW_PARAMS);
			
			GadgetRenderParams gadgetRenderParams = new GadgetRenderParams();
			JSONObject gadgetViewParams = new JSONObject();
			
			if (renderParams != null) {
				try {
					gadgetRenderParams = new GadgetRenderParams(
							new JSONObject(renderParams));
				} catch (JSONException e) {
					if ( logger.isLoggable(Level.WARNING) )
						logger.log(Level.WARNING, MessageKeys.CONTAINER_RENDER_PARAMS_WARNING, e);
				}
			}
			if (viewParams != null) {
				try {
					gadgetViewParams = new JSONObject(viewParams);
				} catch (JSONException e) {
					if ( logger.isLoggable(Level.WARNING) ) 
						logger.log(Level.WARNING, MessageKeys.CONTAINER_VIEW_PARAMS_WARNING, e);					
				}
			}
			
			navigateGadgetParams = new NavigateGadgetParams(gadgetUrl, gadgetRenderParams,
					gadgetViewParams, null);
		}	
	}

	/**
	 * As for gadgets: the data model is required, and the render params default to an empty
	 * EERenderParams when absent or not valid JSON.
	 */
	private void setNavigateEEParams(IMemento memento) {
		String dataModel = memento.getString(MEMENTO_EE_DATA_MODEL);
		if (dataModel != null) {
			String renderParams = memento.getString(MEMENTO_EE_RENDER_PARAMS);
			
			EERenderParams eERenderParams = new EERenderParams();
			
			if (renderParams != null) {
				try {
					eERenderParams = new EERenderParams(new JSONObject(
							renderParams));
				} catch (JSONException e) {
					if ( logger.isLoggable(Level.WARNING) )
						logger.log(Level.WARNING, MessageKeys.CONTAINER_VIEW_PARAMS_WARNING, e);
				}
			}
			
			navigateEEParams = new NavigateEEParams(dataModel, eERenderParams, null);
		}
	}

	/**
	 * The URL is required; its render params default to an empty URLRenderParams when absent or
	 * not valid JSON.
	 */
	private void setNavigateUrlParams(IMemento memento) {
		String url = memento.getString(MEMENTO_URL);
		if (url != null) {
			String renderParams = memento.getString(MEMENTO_URL_RENDER_PARAMS);
			
			URLRenderParams urlRenderParams = new URLRenderParams();
			if (renderParams != null) {
				try {
					urlRenderParams = new URLRenderParams(new JSONObject(
							renderParams));
				} catch (JSONException e) {
					if ( logger.isLoggable(Level.WARNING) ) 
						logger.log(Level.WARNING, MessageKeys.CONTAINER_VIEW_PARAMS_WARNING, e);					
				}
			}
			navigateUrlParams = new NavigateUrlParams(url, urlRenderParams);
		}
	}

	/**
	 * Writes every non-null target, so a view that loaded both a URL and a gadget saves both, and
	 * the next restore picks the gadget.
	 */
	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);

		if (navigateGadgetParams != null) {
			memento.putString(MEMENTO_GADGET_URL, navigateGadgetParams
					.getGadgetUrl());
			memento.putString(MEMENTO_GADGET_RENDER_PARAMS,
					navigateGadgetParams.getRenderParams().toString());
			memento.putString(MEMENTO_GADGET_VIEW_PARAMS, navigateGadgetParams
					.getViewParams().toString());
		}

		if (navigateEEParams != null) {
			memento.putString(MEMENTO_EE_DATA_MODEL, navigateEEParams
					.getDataModel());
			memento.putString(MEMENTO_EE_RENDER_PARAMS, navigateEEParams
					.getRenderParams().toString());
		}

		if (navigateUrlParams != null) {
			memento.putString(MEMENTO_URL, this.navigateUrlParams.getUrl());
			memento.putString(MEMENTO_URL_RENDER_PARAMS, navigateUrlParams
					.getRenderParams().toString());
		}
	}

	/**
	 * The selection and actions features, the part listener and the RPC handlers are all tied to
	 * this container. Its dispose listener undoes them, so a rebuild through reload registers them
	 * afresh.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent;
		container = new CommonContainer(parent, SWT.NONE);

		final SelectionFeature selectionFeature = new SelectionFeature(this, container);
		final ActionsFeature actionsFeature = new ActionsFeature(this, container);
		getViewSite().getWorkbenchWindow().getPartService().addPartListener(partListener);

		// Runs whenever the container is disposed, whether by dispose or by disposeForReload, so
		// the part listener and the feature hooks do not pile up across reloads.
		container.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				removeRPCHandlers();      
				selectionFeature.dispose();
				actionsFeature.dispose();
				IViewSite viewSite = getViewSite();
				if (viewSite != null) {
					viewSite.getWorkbenchWindow().getPartService().removePartListener(partListener);
				}
			}
		});
		
		// The certificate listener receives this view as a Reloadable so it can trigger reload.
		container.getBrowser().addCertificateErrorListener(new OpenSocialCertErrorListener(this));
		// Created before addRPCHandlers, which registers its handlers only when it is non-null.
		openViewsFeature = new OpenViewsFeature(this);
		addRPCHandlers() ;
		// Completes a render that init deferred because the container did not yet exist.
		if (renderOnCreate){
			renderInContainer();
		}		
		
	}

	/**
	 * Tells each open-view listener postClose, then disposes the container, which fires the
	 * cleanup listener, and only then releases the helper and the superclass.
	 */
	@Override
	public void dispose(){
		ContainerSiteRegistry.getInstance().removeViewer(this);
		for (OpenViewListener openViewListener : openViewListeners) {
			openViewListener.postClose();
		}
		openViewListeners.clear();
		if ( getContainer() != null && !getContainer().isDisposed() ){
			getContainer().dispose();
		}
		ViewWidgetHelper.getInstance().dispose(this);
		super.dispose();
	}

	/**
	 * Both delegate to the container, so they are usable only after createPartControl.
	 */
	protected void addRPCHandler(String handlerName, BrowserRPCHandler handler) {
		getContainer().addRPCHandler(handlerName, handler);
	}

	protected void removeRPCHandler(String handlerName) {
		getContainer().removeRPCHandler(handlerName);
	}

	public WebBrowser getBrowser(){
		return getContainer().getBrowser();
	}

	/**
	 * Returns the allocated container
	 * @return the container, or null before the part control is created
	 */
	@Override
	public CommonContainer getContainer() {
		return container;
	}
	
	/**
	 * Registration order matches the removal order in removeRPCHandlers.
	 */
	protected void addRPCHandlers() {
		addSetTitleHandler();
		addSetPrefFunction();
		if ( openViewsFeature != null ) openViewsFeature.addHandlers() ;
		addRequestNavigateToHandler();
		addReloadHandler();		
	}
	
	/**
	 * Lets page script ask the host to rebuild this view; the handler returns nothing to the
	 * caller.
	 */
	private void addReloadHandler() {
		addRPCHandler(RELOAD_HANDLER, new BrowserRPCHandler() {
			@Override
			public Object handle(Object[] args) {
				reload();
				return null;
			}
		});
	}
	
	/**
	 * The old container is disposed, then a new one is built in the same parent, then init
	 * re-restores from the stored memento and renders at once because the container now exists.
	 * Keys missing from that memento leave the current targets in place. For example, with a null
	 * memento the latest navigation is rendered again. The final layout sizes the new widget.
	 */
	@Override
	public void reload() {
		disposeForReload();
		renderOnCreate = false;
		createPartControl(parent);
		try {
			init(getViewSite(), memento);
		} catch (PartInitException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
		parent.layout();
	}
	
	/**
	 * Unlike dispose, open-view listeners are not notified and the view stays open.
	 */
	private void disposeForReload() {
		 ContainerSiteRegistry.getInstance().removeViewer(this);
		 if ( getContainer() != null && !getContainer().isDisposed() ){
			 getContainer().dispose();
		 }
		 
	}
	
	/**
	 * Mirror of addRPCHandlers; called from the container's dispose listener while the container
	 * still exists.
	 */
	protected void removeRPCHandlers() {		
		getContainer().removeSetTitleHandler();    
		getContainer().removeSetPrefHandler();        
		if ( openViewsFeature != null ) openViewsFeature.removeHandlers(); 
		getContainer().removeRequestNavigateToHandler();            
		getContainer().removeRPCHandler(RELOAD_HANDLER);
		
    }

	/**
	 * Registers the RPC handler that sets the viewer title.
	 */
	private void addSetTitleHandler() {
		// Missing or non-string arguments are ignored, and the title is left as it was.
		BrowserRPCHandler setTitleHandler = new BrowserRPCHandler() {
			@Override
			public Object handle(Object[] arguments) {
				if (arguments.length > 0) {
					Object arg0 = arguments[0];
					if (arg0 instanceof String) {
						String text = (String) arg0;
						setViewerTitle(text);
					}
				}
				return null;
			}};
			getContainer().addSetTitleHandler(setTitleHandler);
	}

	/**
	 * Sets the title of the viewer.
	 * The passed string will have newline and return characters stripped before being displayed as the viewer title.
	 * @param title The string that will be used to set the viewer title after newline and return characters have been stripped.
	 */
	@Override
	public void setViewerTitle(String title) {
		// Trimming happens before the line breaks are removed, so " My Gadget\r\n" becomes "My
		// Gadget", and "A\nB" becomes "AB".
		setPartName(title.trim().replace("\n", "").replace("\r", ""));    
	}

	/**
	 * Gets the title of the viewer.
	 */
	@Override
	public String getViewerTitle() {
		return getPartName();
	}

	@Override
	public void navigateGadget(String gadgetUrl,
			final GadgetRenderParams renderParams, JSONObject viewParams,
			final NavigateCallback navigateCallback) {

		// Recorded before the asynchronous fetch, so saveState and reload see the new target even
		// if the callback has not run yet.
		navigateGadgetParams = new NavigateGadgetParams(gadgetUrl, renderParams,
				viewParams, navigateCallback);
		
		CommonContainerViewerHelper.navigateGadget(gadgetUrl, renderParams,
				viewParams, new NavigateCallback() {

					@Override
					public void onNavigate(GadgetMetadataResult metadata) {
						// view comes from the requested render params combined with the returned
						// metadata; the caller's callback runs afterwards.
						view = CommonContainerViewerHelper.getView(renderParams, metadata);
						
						if (navigateCallback != null) {
							navigateCallback.onNavigate(metadata);
						}
					}

				}, this, metadataHandler);
	}	 

	@Override
	public void navigateUrl(String url, URLRenderParams renderParams) {
		this.navigateUrlParams = new NavigateUrlParams(url, renderParams);
		// The embedded new-window preference for this URL is set before navigating, so windows
		// opened by the page follow it.
		getContainer().setNewWindowBrowserPreference(NewWindowBrowserPreference.get(url, NewWindowBrowserPreference.Preference.EMBEDDED));
		getContainer().navigateUrl(url, renderParams, false);		
	}

	@Override
	public void navigateEmbeddedExperience(String dataModel,
			EERenderParams renderParams, final NavigateCallback callback) {
		// Recorded first, as in navigateGadget, so the embedded experience survives saveState and
		// reload.
		this.navigateEEParams = new NavigateEEParams(dataModel, renderParams,
				callback);
		
		CommonContainerViewerHelper.navigateEmbeddedExperience(dataModel, renderParams,
				new NavigateCallback() {

					@Override
					public void onNavigate(GadgetMetadataResult metadata) {
						// Title and view are updated only for metadata without an error. The
						// caller's callback still runs either way, even with null metadata.
						if (metadata != null && ! metadata.hasError()) {
							if (metadata.getModulePrefs().getTitle() != null) {
								setViewerTitle(metadata.getModulePrefs().getTitle());
							}
							// The view is always resolved against the fixed "embedded" view name
							// rather than the render params.
							view = CommonContainerViewerHelper.getView("embedded", metadata);
						}
						if (callback != null) {
							callback.onNavigate(metadata);
						}
					}

				}, this, eeMetadataHandler); 
	}	

	protected void preloadGadget(String gadgetUrl,
			PreloadGadgetCallback callback) {
		getContainer().preloadGadget(gadgetUrl, callback);
	}

	public void setContainerViewTitle(String title) {
		// Sets the name as given, without the trimming and line-break removal done by
		// setViewerTitle.
		setPartName(title);
	}

	/**
	 * Holds the caller's navigate callback. URL params do not extend it because URL navigation
	 * takes no callback.
	 */
	protected abstract class NavigateParams {

		private NavigateCallback callback;

		public NavigateParams(NavigateCallback callback) {
			super();
			this.callback = callback;
		}

		public NavigateCallback getCallback() {
			return callback;
		}

		public void setCallback(NavigateCallback callback) {
			this.callback = callback;
		}

	}

	/**
	 * Target of a gadget navigation: URL, render params and view params.
	 */
	protected class NavigateGadgetParams extends NavigateParams {

		private String gadgetUrl;
		private GadgetRenderParams renderParams;
		private JSONObject viewParams;

		public NavigateGadgetParams(String gadgetUrl,
				GadgetRenderParams renderParams, JSONObject viewParams,
				NavigateCallback callback) {
			super(callback);
			this.gadgetUrl = gadgetUrl;
			this.renderParams = renderParams;
			this.viewParams = viewParams;
		}

		public String getGadgetUrl() {
			return gadgetUrl;
		}

		public void setGadgetUrl(String gadgetUrl) {
			this.gadgetUrl = gadgetUrl;
		}

		public GadgetRenderParams getRenderParams() {
			return renderParams;
		}

		public void setRenderParams(GadgetRenderParams renderParams) {
			this.renderParams = renderParams;
		}

		public JSONObject getViewParams() {
			return viewParams;
		}

		public void setViewParams(JSONObject viewParams) {
			this.viewParams = viewParams;
		}

	}

	protected class NavigateUrlParams {

		private String url;
		private URLRenderParams renderParams;

		public NavigateUrlParams(String url, URLRenderParams renderParams) {
			super();
			this.url = url;
			this.renderParams = renderParams;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public URLRenderParams getRenderParams() {
			return renderParams;
		}

		public void setRenderParams(URLRenderParams renderParams) {
			this.renderParams = renderParams;
		}

	}

	/**
	 * Target of an embedded-experience navigation: the data model string and its render params.
	 */
	protected class NavigateEEParams extends NavigateParams {

		private String dataModel;
		private EERenderParams renderParams;

		public NavigateEEParams(String dataModel, EERenderParams renderParams,
				NavigateCallback callback) {
			super(callback);
			this.dataModel = dataModel;
			this.renderParams = renderParams;
		}

		public String getDataModel() {
			return dataModel;
		}

		public void setDataModel(String dataModel) {
			this.dataModel = dataModel;
		}

		public EERenderParams getRenderParams() {
			return renderParams;
		}

		public void setRenderParams(EERenderParams renderParams) {
			this.renderParams = renderParams;
		}

	}

	public void addPreloadGadgetCallback (PreloadGadgetCallback preloadGadgetCallback) {
		preloadCallbacks.add(preloadGadgetCallback);
	}

	public void removePreloadGadgetCallback (PreloadGadgetCallback preloadGadgetCallback) {
		preloadCallbacks.remove(preloadGadgetCallback);
	}

	@Override
	public Shell getShell() {
		return getViewSite().getShell();
	}
	
	@Override
	public void setOpenViewsParentContainer( CommonContainer parentContainer ){
		openViewsParentContainer = parentContainer ;
	}
	
	@Override
	public CommonContainer getOpenViewsParentContainer(){
		return openViewsParentContainer ;
	}
	
	@Override
   public void addOpenViewListener(OpenViewListener listener){
		openViewListeners.add(listener) ;
   }
	
	/**
	 * Each listener receives close and then postClose before the list is emptied; dispose, by
	 * contrast, sends only postClose.
	 */
	@Override
  	public void close(){
		for (OpenViewListener listener : openViewListeners) {
			listener.close();
			listener.postClose();
		}			
		openViewListeners.clear();    
	}
	
	/**
	 * Converts a stored pref string into the value type for its data type, returning the raw
	 * string when parsing fails.
	 */
	protected Object getUserPrefValue(GadgetsHandlerApi.UserPrefDataType dataType, String valueAsString) {
	    switch (dataType) {
        case STRING:
            return valueAsString;
        case NUMBER:
            try {
                // "42" gives Integer 42; "4.2" or "" throws NumberFormatException, which is
                // logged, and the string is returned unchanged.
                return Integer.parseInt(valueAsString);
            } catch (Exception e) {
                if ( logger.isLoggable(Level.WARNING) )
                    logger.logp(Level.WARNING, CLAZZ, "getUserPrefValue", //$NON-NLS-1$
                            MessageKeys.CONTAINER_PARSE_PREF_INTEGER,
                            new String[] { valueAsString, e.getMessage() });
                return valueAsString;
            }
        case BOOL:
            try {
                // parseBoolean yields true only for "true", ignoring case, so "yes" gives false.
                return Boolean.parseBoolean(valueAsString);
            } catch (Exception e) {
                if ( logger.isLoggable(Level.WARNING) )
                    logger.logp(Level.WARNING, CLAZZ, "getUserPrefValue", //$NON-NLS-1$
                            MessageKeys.CONTAINER_PARSE_PREF_BOOLEAN,
                            new String[] { valueAsString, e.getMessage() });
                return valueAsString;
            }
        case LIST:
            try {
                // The bar is quoted because "|" alone is regex alternation; "a|b|c" gives [a, b,
                // c], and "abc" gives [abc].
                return Arrays.asList(valueAsString.split(Pattern.quote("|"))); //$NON-NLS-1$
            } catch (Exception e) {
                if ( logger.isLoggable(Level.WARNING) )
                    logger.logp(Level.WARNING, CLAZZ, "getUserPrefValue", //$NON-NLS-1$
                            MessageKeys.CONTAINER_PARSE_PREF_LIST,
                            new String[] { valueAsString, e.getMessage() });
                return valueAsString;
            }
        default:
            return valueAsString;
        }
    }

	@Override
	public String getView() {
		return view;
	}
	
	/**
	 * Page script must pass a key and a value, both strings; any other call is ignored.
	 */
	private void addSetPrefFunction(){
		BrowserRPCHandler setPrefHandler = new BrowserRPCHandler(){

			@Override
			public Object handle(Object[] arguments) {
				if (arguments.length > 1) {
					Object arg0 = arguments[0];
					Object arg1 = arguments[1];
					if( arg0 instanceof String && arg1 instanceof String){
						setPref((String) arg0, (String) arg1);
					}
				}
				return null;
			}};
		getContainer().addSetPrefHandler(setPrefHandler);
	}
	
	/**
	 * Hook for subclasses that persist prefs; the default does nothing.
	 */
	protected void setPref(String key, String val){}

	 @Override
	  public void setFocus() {
		 getContainer().setFocus();
	 }
	 
	 /**
	  * Page script passes a view name and optionally a JSON string of view params; an empty or
	  * invalid string leaves the params as an empty object. The gadget is taken from the gadget
	  * target if one exists, otherwise from the embedded experience's data model through EEUtils.
	  * Any exception, such as one raised when neither target is set, is logged at FINE and
	  * dropped.
	  */
	 private void addRequestNavigateToHandler(){
		BrowserRPCHandler navigationHandler = new BrowserRPCHandler(){
			@Override
			public Object handle(final Object[] arguments) {
				String METHOD_NAME = "handle" ; //$NON-NLS-1$
				String view = null;
				JSONObject viewParams = new JSONObject();
				if (arguments.length > 0) {
					Object arg0 = arguments[0];
					if( arg0 instanceof String){
						view = (String) arg0;
					}
					if ( arguments.length > 1 ){
						Object arg1 = arguments[1];
						if ( arg1 instanceof String ){
							String params = (String) arg1;
							if ( params.length() > 0 ){
								try {
									viewParams = new JSONObject(params);
								} catch (JSONException e) {
									if ( logger.isLoggable(Level.FINE) ) 
										logger.logp(Level.FINE, CLAZZ, METHOD_NAME, "Error during view navigation request.  " + e.getMessage(), e ); //$NON-NLS-1$
								}
							} 
						}
					}
					if ( view != null ){
						NavigateGadgetParams navParams = null ;
						NavigateEEParams navEEParams = null ;
						GadgetRenderParams renderParams = null ;
						String gadgetURL = null ;
						try{
							if ( navigateGadgetParams != null ){
								navParams = navigateGadgetParams ;
								renderParams = navParams.getRenderParams() ;
								gadgetURL = navParams.getGadgetUrl() ;
							} else {
								navEEParams = navigateEEParams ;
								renderParams = navEEParams.getRenderParams().getGadgetRenderParams() ;
								gadgetURL = EEUtils.getEEUrls(navEEParams.dataModel).getGadgetUrl() ;
							}
							// renderParams is the same object held by the stored target, so the
							// new view is written into it in place before the gadget is navigated
							// again.
							renderParams.setView(view);
							// This call replaces navigateGadgetParams, so later saves and restores
							// use the gadget even when the request started from an embedded
							// experience.
							navigateGadget(gadgetURL, renderParams, viewParams, null );
						} catch ( Exception e ){
							if ( logger.isLoggable(Level.FINE) ) 
								logger.logp(Level.FINE, CLAZZ, METHOD_NAME, "Error during view navigation request.  " + e.getMessage(), e ); //$NON-NLS-1$
						}	
					}
				}
				return null;
			}
		};
		getContainer().addRequestNavigateToHandler(navigationHandler);
	}
	
	@Override
	public String getViewTarget() {
		return viewTarget;
	}

	public void setViewTarget(String viewTarget) {
		// The only place viewTarget is assigned; it stays null unless this is called.
		this.viewTarget = viewTarget;
	}

	@Override
	public void addDeactivationListener(Listener listener) {
		// Locks the same list that partDeactivated iterates under.
		synchronized(deactivationListeners) {
			deactivationListeners.add(listener);
		}
	}

	@Override
	public void removeDeactivationListener(Listener listener) {
		synchronized(deactivationListeners) {
			deactivationListeners.remove(listener);
		}
	}

}
