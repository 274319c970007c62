/*
 * Eclipse view that hosts an embedded browser for a composite application container. init tells a
 * popup from a regular view: a popup finds the opener's container in the BrowserFactory config map
 * that onBeforeOpenWindow filled, while a regular view reads its initial URL, editing and
 * fixed-title flags from topology component data. getConfiguration builds the browser settings,
 * and createPartControl wires the toolbar, property broker and listeners. Each completed document
 * becomes a container context, fires a landmark event, and is removed again when its window
 * unloads. Popups share the opener's container and property manager, and only a non-popup view
 * disposes the container.
 */
package com.ibm.rcp.composite.container.browser.view;

import com.ibm.rcp.browser.service.CloseWindowListener;
import com.ibm.rcp.browser.service.DocumentCompleteEvent;
import com.ibm.rcp.browser.service.DocumentCompleteListener;
import com.ibm.rcp.browser.service.OpenWindowListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WindowEvent;
import com.ibm.rcp.ca.utils.componentconfig.IComponentConfigurator;
import com.ibm.rcp.ca.utils.componentconfig.ISaveablePropertyManager;
import com.ibm.rcp.composite.container.browser.BrowserAppContainer;
import com.ibm.rcp.composite.container.browser.internal.Activator;
import com.ibm.rcp.composite.container.browser.internal.Messages;
import com.ibm.rcp.composite.container.browser.internal.tooling.BrowserToolBar;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.composite.container.core.lifecycle.TargetBuilder;
import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.rcp.internal.util.StringUtils;
import com.ibm.rcp.internal.util.WebContainerManager;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.ui.browser.BrowserFactory;
import com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserWindowEvent;
import com.ibm.rcp.ui.internal.browser.portal.PAABrowserView;
import com.ibm.rcp.ui.internal.browser.portal.webapp.exceptions.InvalidContextRootException;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;

public class BrowserAppView extends PAABrowserView
			implements	OpenWindowListener,	EmbeddedBrowserOpenWindowListener, CloseWindowListener, IComponentConfigurator, DocumentCompleteListener {
	private final static Logger logger = Logger.getLogger("com.ibm.rcp.composite.container.browser");
	private final static String CLASS_NAME = BrowserAppView.class.getName();

	// The BrowserAppContainer for this browser
	protected BrowserAppContainer bac;

	// The url to start the browser with
	protected String initialURL;

	// Was the browser opened as a popup view
	protected boolean popup;

	/**
	 * When true, createPartControl wraps the browser in a BrowserToolBar; popups copy this flag
	 * from the opening view.
	 */
	private boolean editing;

	/**
	 * Popups replace whatever they are given with the opener's manager, so the opener must receive
	 * one first.
	 */
	private ISaveablePropertyManager propMgr;

	/**
	 * From preference com.ibm.rcp.title.fixed; when true, setPartName drops every title change.
	 */
	private boolean titleFixed;

	private BrowserToolBar toolbar;

	/**
	 * Popups return early, so they never read topology data; their initialURL stays unset here and
	 * titleFixed stays false.
	 */
	public void init(IViewSite site) throws PartInitException {
		super.init(site);

		// The secondary id keys the config map; a container entry in it means another
		// BrowserAppView stored it in onBeforeOpenWindow.
		Map map = BrowserFactory.getBrowserConfigMap(site.getSecondaryId());

		if (map != null) {
			bac = (BrowserAppContainer)map.get(BrowserAppContainer.class.getName());
			if (bac != null) {
				this.popup = true;
				// A popup shares the container of the view that opened it and takes over its editing mode
				BrowserAppView bav = (BrowserAppView)bac.getContainerPart();
				this.editing = bav.editing;
				return;
			}
		}

		String id = SWTHelper.getFullViewID(this);
		// Creates the container lazily for a regular view.
		bac = getContainer();

		TopologyHandler th = Activator.getDefault().getTH();
		ComponentData componentData = th.getComponentData(id);
		if (componentData != null) {
			String[] d = componentData.getPreference("initialURL");
			// The initialURL preference wins and only its first value is used; otherwise the
			// container's target builder is consulted.
			if (d.length > 0)
				initialURL = d[0];
			else {
				// check to see if the target builder has specified the initial url
				Object target = bac.getTargetBuilder();
				// The target can be a literal URL string or a TargetBuilder that computes the URL
				// from the container.
				if (target != null) {
					if (target instanceof String) {
						initialURL = (String)target;
					} else {
						TargetBuilder builder = (TargetBuilder)target;
						initialURL = builder.buildTarget(bac);
					}
				}
			}

			String[] editing = componentData.getPreference("com.ibm.rcp.editingApplication");
			// True only when the first value is exactly "true"; the comparison is case-sensitive.
			this.editing = (editing.length > 0 && editing[0].equals("true"));

			String[] title = componentData.getPreference("com.ibm.rcp.title.fixed");
			titleFixed = title.length > 0 && title[0].equals("true");
		}

		// Substitution runs for both the preference and the builder path, but only on a non-empty
		// URL.
		if (initialURL != null && initialURL.length() > 0)
			initialURL = StringUtils.doStringSubstitution(initialURL);
	}

	/**
	 * For a popup, or any view with an initial URL, the browser's own home page is disabled and
	 * homeURL is set to initialURL. The finished map is stored in BrowserFactory under the
	 * secondary id, the same registry that init and onBeforeOpenWindow use.
	 */
	@SuppressWarnings("unchecked")
	protected Map getConfiguration() {
		String id = getViewSite().getSecondaryId();

		Map config = new HashMap();

		config = super.getConfigurationBase();

		if (this.popup) {
			config.put("useBrowserHome", "false");
			config.put("homeURL", initialURL);
		} else if (this.initialURL != null)	{
			config.put("useBrowserHome", "false");
			config.put("homeURL", initialURL);
		}

		config.put("popupStyle", "embedded");

		config.put("viewPrimaryId", getViewSite().getId());

		// viewData attributes are put last, so they overwrite same-named keys set above. homeURL
		// was already put, so it keeps the value initialURL had before this call.
		getComponentData(config);

		BrowserFactory.setBrowserConfigMap(id, config);

		return config;
    }

	/**
	 * Finds the topology component extension whose simple id equals the secondary id, then its
	 * first viewData element. Each trimmed, non-blank attribute is copied into config, with the
	 * conversions below. It returns silently when any lookup finds nothing.
	 */
	@SuppressWarnings("unchecked")
	private void getComponentData(Map config) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry.getExtensionPoint("com.ibm.rcp.topologyhandler.components");
		if (point == null) {
			return;
		}
		IExtension[] extensions = point.getExtensions();
		IExtension targetExtension = null;
		for (int i = 0; i < extensions.length; i++) {
			if ((extensions[i]).getSimpleIdentifier().equals(getViewSite().getSecondaryId())) {
				targetExtension = extensions[i]; break;
			}
		}
		if (targetExtension == null) {
			return;
		}
		IConfigurationElement[] elements = targetExtension.getConfigurationElements();
		IConfigurationElement viewDataElement = null;
		for (int i = 0; elements != null && i < elements.length; i++) {
			if ("viewData".equals(elements[i].getName())) {
				viewDataElement = elements[i]; break;
			}
		}
		if (viewDataElement == null) {
			return;
		}

		String[] propertyNames = viewDataElement.getAttributeNames();
		if (propertyNames == null || propertyNames.length <= 0) {
			return;
		}
		for (int j = 0; j < propertyNames.length; j++) {
			String s = viewDataElement.getAttribute(propertyNames[j]);
			if (s==null) {
				continue;
			}
			s = s.trim(); // remove all front/rear blanks
			if (s.length() == 0) {
				continue;
			}

			// Read again for every attribute; when absent it counts as false, and the value is
			// compared ignoring case.
			String webApp = viewDataElement.getAttribute("isWebApp");
			if (webApp == null) { // no "isWebApp" attribute, set default to false
				webApp = "false";
			}

			// Only a web application's initialURL is rewritten to point at the built-in web
			// container.
			if ("initialURL".equals(propertyNames[j]) && "true".equalsIgnoreCase(webApp)) {

				try {
					// The web container bundle is started before its ports are queried.
					BundleManager.start("com.ibm.pvc.webcontainer");  // start web container bundle

					// modify s content to get the proper URL
					URL url = new URL(s);

					// the protocol must be http or https
					if (!url.getProtocol().equalsIgnoreCase("http") && !url.getProtocol().equalsIgnoreCase("https")) {
						MalformedURLException e = new MalformedURLException(s);
						String msg = NLS.bind(Messages.key_MalformedURL, s);
						logger.logp(Level.SEVERE, CLASS_NAME, "getComponentData", msg, e);
						throw e;
					}

					// always use the built-in web container's port number, whatever port the incoming URL names
					int port = url.getProtocol().equalsIgnoreCase("https") ? WebContainerManager.getHttpsPort(false) : WebContainerManager.getHttpPort(false);
					URL modifiedUrl = new URL(url.getProtocol(), url.getHost(), port, url.getFile() + (url.getRef() != null ? "#" + url.getRef() : ""));

					// find the bundle id of the web application in the built-in web container
					String bundleId = findBundleIDFromURI(modifiedUrl.getPath());
					if (bundleId == null) { // if bundle id is null, no web application can be found, throw exception
						Exception e= new InvalidContextRootException();
						String msg = NLS.bind(Messages.key_InvalidContextRoot, modifiedUrl.getPath());
						logger.logp(Level.SEVERE, CLASS_NAME, "getComponentData", msg, e);
						throw e;
					}

					BundleManager.start(bundleId);  // start the web application bundle

					// On success, both the config entry and the initialURL field take the
					// rewritten URL. In the catch, only the config entry becomes about:blank and
					// initialURL keeps its earlier value.
					s = modifiedUrl.toExternalForm();

					initialURL = s;
				}
				catch (Exception e) {
					// When the web application URL cannot be resolved or started, a blank web page is displayed.
					s = "about:blank";
				}
			}

			// if property is 'domainsList', 'downloadDomainsList', 'popupDomainsList' or 'controlledDownloadDomainsList'
			// and its value has blank spaces, change it to comma separated
			if ("domainsList".equals(propertyNames[j]) ||
				"downloadDomainsList".equals(propertyNames[j]) ||
				"popupDomainsList".equals(propertyNames[j]) ||
				"controlledDownloadDomainsList".equals(propertyNames[j]) ) {
				// "a.com b.com" becomes "a.com,b.com"; each space is replaced on its own, so
				// "a.com  b.com" gives "a.com,,b.com".
				s = s.replace(' ', ',');
			} else if ("domainsDeny".equals(propertyNames[j]) ||
					   "downloadDomainsDeny".equals(propertyNames[j]) ||
					   "popupDomainsDeny".equals(propertyNames[j]) ) {  // "block" --> "true", otherwise --> "false"
				// Exact, case-sensitive match: "Block" or any other value gives "false".
				if ("block".equals(s)) {
					s = "true";
				} else {
					s = "false";
				}
			}

			config.put(propertyNames[j], s);
		}
	}

	protected void setPartName(String name) {
		if (!titleFixed)
			super.setPartName(name);
	}

	/**
	 * If toolbar setup throws, the failure is logged and the view carries on. When createControl
	 * was the call that threw, parent is unchanged and the browser is built directly in the view's
	 * composite.
	 */
	public void createPartControl(Composite parent) {
		if (editing) {
			try {
				toolbar = new BrowserToolBar();
				// Create the tool bar control; the browser is placed inside it
				parent = (Composite)toolbar.createControl(parent);
			} catch (Exception e) {
				logger.logp(Level.WARNING, CLASS_NAME, "createPartControl", e.getLocalizedMessage(), e);
			}
		}

		// create a new SWT browser instance
		super.createPartControl(parent);

		if (toolbar != null) {
			toolbar.setWebBrowser(getWebBrowser());
		}

		// Register this instance with the property broker under the PAABrowserView owner type
		PropertyBrokerFactory.getBroker().addInstanceToOwner(SWTHelper.getFullViewID(this), "com.ibm.rcp.ui.browser.portal.PAABrowserView");

		// navigate to the initial URL if one was configured
		if (initialURL != null)
			getWebBrowser().setUrl(initialURL);

		// This must be done after we have added the related instance to the broker
		getWebBrowser().addDocumentCompleteListener(this);

		// This view registers as an open-window listener on both the UI browser and the WebBrowser
		// service object, which take different listener interfaces that this class implements.
		getBrowser().addOpenWindowListener(this);

		getWebBrowser().addCloseWindowListener(this);

		getWebBrowser().addOpenWindowListener(this);

		// Register with the browser for when it is disposed, then remove that context
		getWebBrowser().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				bac.removeContext((WebBrowser)e.widget);
			}
		});
	}

    public void setFocus() {
    }

    /**
     * Null until the browser field has been created.
     */
    public WebBrowser getWebBrowser() {
		if (browser != null)
			return browser.getWebBrowser();
		return null;
	}

	/**
	 * A popup shares its opener's container, so only the owning view disposes it.
	 */
	public void dispose() {
		if (!popup)
			bac.dispose();
	}

    public void onAfterOpenWindow(EmbeddedBrowserWindowEvent e) {
    }

    /**
     * Puts this view's primary id and the shared container into the new window's config map; init
     * of the new view then finds the container and treats itself as a popup.
     */
    public void onBeforeOpenWindow(EmbeddedBrowserOpenWindowEvent e) {
		Map configMap = BrowserFactory.getBrowserConfigMap(e.getBrowserViewID());
		configMap.put("viewPrimaryId", getViewSite().getId());
		configMap.put(BrowserAppContainer.class.getName(), bac);
	}

	/**
	 * Fires a LandmarkEvent with code 150 for every context, synchronously on the default
	 * display's UI thread; nothing happens if that display is gone.
	 */
	public void onClose() {
		Display display = Display.getDefault();
		if (display == null || display.isDisposed())
			return;
		display.syncExec(new Runnable() {
			public void run() {
				bac.fireEventForAllContexts(new LandmarkEvent(150), false);
			}
		});
	}

	public void close(WindowEvent event) {
	}

	public boolean isPopup() {
		return popup;
	}

// start - saveable scenario

	public void setSaveablePropertyManager(ISaveablePropertyManager manager) {
		if (popup) {
			BrowserAppView view = (BrowserAppView)bac.getContainerPart();
			manager = view.propMgr;
		}

		propMgr = manager;
		if (toolbar != null)
			toolbar.init(bac, propMgr);
	}

// end - saveable scenario

// *****************
// Synchronous Life Cycle Starts Here
// *****************

	public void changed(DocumentCompleteEvent e) {
		logger.entering(CLASS_NAME, "changed");

		if (getWebBrowser() == null) {
			logger.exiting(CLASS_NAME, "changed", "getView().getWebBrowser() was null");
			return;
		}

		if (getWebBrowser().getDocument() == null) {
			logger.exiting(CLASS_NAME, "changed", "getView().getWebBrowser().getDocument() was null");
			return;
		}

		HTMLDocument document = null;
		// Retrieve the document from the event
		HTMLDocument target = e.getDocument();

		// Only hand the document to the toolbar if it is the browser's current document
		if (getWebBrowser().getDocument().getURL().equals(target.getURL()))
			document = target;

		if (toolbar != null) {
			toolbar.setContext(document);
		}

		bac.addContext(getWebBrowser(), target);

		LandmarkEvent event = new LandmarkEvent(100);
		event.widget = getWebBrowser();
		event.display = getWebBrowser().getDisplay();
		event.data = target;

		bac.fireEvent(event, true, target);

		try {
			// The constructor registers the listener with the window, which keeps it reachable. If
			// that fails, the error is logged and the context then stays until the browser is
			// disposed.
			new ContentCloseListener(target);
		} catch (Exception ex) {
			String msg = ex.getLocalizedMessage();
			logger.logp(Level.SEVERE, CLASS_NAME, "changed", msg, ex);
		}

		logger.exiting(CLASS_NAME, "changed");
	}

	/**
	 * Ties a document's context in the container and in the toolbar to the unload event of its
	 * window.
	 */
	protected class ContentCloseListener implements EventListener {
		private HTMLDocument doc;
		private EventTarget target;

		public ContentCloseListener(HTMLDocument doc) throws Exception {
			if (logger.isLoggable(Level.FINER))
				logger.entering(CLASS_NAME, "ContentCloseListener", "Doc:"+doc.getURL());
			this.doc = doc;
			WebBrowser wb = getWebBrowser();
			String whichbrowser = wb.whichBrowser();
			// For xulrunner, the window comes from the browser composite's getHTMLWindow;
			// otherwise it comes from the document's getParentWindow. Both are called through
			// reflection and cast to EventTarget, and any failure propagates to changed.
			if ("xulrunner".equals(whichbrowser)) {
				Composite browser = wb.getBrowserComposite();
				// the window of the embedded browser is reached through reflection
				Method m = browser.getClass().getMethod("getHTMLWindow", (Class[])null);
				target = (EventTarget)m.invoke(browser, (Object[])null);
			} else {
				Method method = doc.getClass().getMethod("getParentWindow", (Class[])null);
				target = (EventTarget)method.invoke(doc, (Object[])null);
			}
			target.addEventListener("unload", this, true);
			if (toolbar != null) {
				toolbar.addDocument(this.doc);
			}

			if (logger.isLoggable(Level.FINER))
				logger.exiting(CLASS_NAME, "ContentCloseListener");
		}
		public void handleEvent(Event event) {
			if (logger.isLoggable(Level.FINER))
				logger.entering(CLASS_NAME, "handleEvent", "event:"+event.getType());
			// target is cleared after the first unload, so later events do nothing.
			if (target != null) {
				bac.removeContext(doc);
				target.removeEventListener("unload", this, true);
				target = null;
				if (toolbar != null) {
					toolbar.removeDocument(this.doc);
				}
			}
			if (logger.isLoggable(Level.FINER))
				logger.exiting(CLASS_NAME, "handleEvent");
		}
	}

// *****************
// Synchronous Life Cycle Ends Here
// *****************

	public BrowserAppContainer getContainer() {
		// Regular views get a new container here; popups already received their opener's container
		// in init.
		if (bac == null)
			bac = new BrowserAppContainer(this);
		return bac;
	}

	/**
	 * Routes a new window into another view: this component's com.ibm.rcp.target.frame names a
	 * frame, and the current perspective's page lists the components to search. The first
	 * component whose com.ibm.rcp.frame.name matches is shown and activated, and if it is a
	 * BrowserAppView its browser is set on the event. With no match, the event is left unchanged.
	 */
	public void open(WindowEvent e) {

		TopologyHandler th = TopologyHandlerServiceFactory.getService();
		ComponentData cd = th.getComponentData(getViewSite().getSecondaryId());
		if (cd == null)
			return;
		Map map = cd.toMap();

		String targetFrame = (String) map.get("com.ibm.rcp.target.frame");

		if (targetFrame == null || targetFrame.length() == 0)
			return;

		Page p = (Page)th.getNavigation(getSite().getPage().getPerspective().getId());
		if (p == null)
			return;

		String[] componentIds = p.getComponents();
		for (int i = 0; i < componentIds.length; i++ ) {
			ComponentData componentData = th.getComponentData(componentIds[i]);
			String frameName = (String)componentData.toMap().get("com.ibm.rcp.frame.name");

			if (frameName != null && frameName.equals(targetFrame)) {
				try {
					IViewPart pa =  getSite().getPage().showView(componentData.getViewId(),
						componentData.getId(), IWorkbenchPage.VIEW_ACTIVATE);

					if (pa != null && pa instanceof BrowserAppView) {
						BrowserAppView view = (BrowserAppView)pa;
						if (view.getWebBrowser() != null)
							e.setBrowser(view.getWebBrowser());
					}
				} catch (PartInitException ex) {
					String msg = ex.getLocalizedMessage();
					logger.logp(Level.WARNING, CLASS_NAME, "open", msg, ex);
				}
				// The search stops at the first matching frame name, even if showView failed.
				break;
			}
		}
	}
}
