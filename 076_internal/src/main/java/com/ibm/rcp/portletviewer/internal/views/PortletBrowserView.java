package com.ibm.rcp.portletviewer.internal.views;

import com.ibm.rcp.browser.service.CloseWindowListener;
import com.ibm.rcp.browser.service.OpenWindowListener;
import com.ibm.rcp.browser.service.ProgressEvent;
import com.ibm.rcp.browser.service.ProgressListener;
import com.ibm.rcp.browser.service.TitleEvent;
import com.ibm.rcp.browser.service.TitleListener;
import com.ibm.rcp.browser.service.VisibilityWindowListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WindowEvent;
import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.rcp.portletviewer.internal.Messages;
import com.ibm.rcp.portletviewer.internal.controllers.ViewController;
import com.ibm.rcp.portletviewer.internal.controllers.ViewToolbarActionController;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.themes.ITheme;
import org.osgi.framework.Bundle;

/**
 * Display the portlet browser page for an instance.
 */
public class PortletBrowserView extends ViewPart implements IRegistryChangeListener {

	/** Browser used to render content */
	private Browser browser;

	/** Browser used to render content */
	private WebBrowser webBrowser;

	/** The <code>ViewController</code> for the view */
	private ViewController viewController;

	/** The <code>ViewToolbarActionController</code> for the view */
	private ViewToolbarActionController actionController;

	/** The main composite from which others are instantiated */
	private Composite top;

	/**
	 * The stack layout is use to flip the top.
	 */
	private StackLayout stackLayout;

	/** The page where the browser widget is used */
	private Composite browserPage;

	/** The page that is use to tell the user that data is loading */
	private Composite busyPage;

	/** The page used to display information about errors */
	private Composite errorPage;

	/** The list of supported modes for this view, provided by a controller. */
	public List modes = null;
	
	/** The supported modes store as vector */
	public Vector supportedModesVector = null;

	/** The current mode */
	public String currentMode = "View";

	/** This is the emuMode or rewritten mode. **/
	public String requestMode = "View";

	/** The view mode before entering the current view mode. */
	public String previousMode = "View";

	/** The portlet title */
	public String portletTitle = "";

	/** Used to keep a trace of the pages where a view has been opened */
	private ArrayList pages = new ArrayList();

	/**
	 * <code>true</code> if all of the dependent views in the same page have been activated;
	 * <code>false</code> otherwise.
	 */
	private boolean allViewsInitialized = false;

	/** The label used to display errors */
	private Label messageLabel;

	/** The label for the icon */
	private Label iconLabel;

	/** The entity id. This also serves as the secondary id for this view. */
	private String entityId;

	/** the browser id */
	private String browserId;

	/** The title image created from the portlet icon */
	private Image titleImage;

	private static final String CLASSNAME = PortletBrowserView.class.getName();

	private static final String PKG = PortletBrowserView.class.getPackage().getName();

	/**
	 * One logger is shared by all classes in this package.
	 */
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * Creates the browser, busy and error pages of this view.
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl
	 */
	public void createPartControl(Composite parent) {
		logger.entering(CLASSNAME, "createPartControl()");

		// Must associate the portlet entity id with the view.
		entityId = getViewSite().getSecondaryId();

		// The top stack layout for flipping between the views
		stackLayout = new StackLayout();
		top = parent;
		top.setLayout(stackLayout);

		// Create the pages beforehand
		browserPage = new Composite(top, SWT.NONE);
		busyPage = new Composite(top, SWT.NONE);
		errorPage = new Composite(top, SWT.NONE);

		// Defaults to busy indicator
		stackLayout.topControl = busyPage;
		
		// The error page is built first so that messageLabel and iconLabel exist before any
		// setErrorInfo runnable queued by a controller gets to run.
		createErrorPage(errorPage);
		// Relies on init having already set browserId and viewController. With no URL, this call
		// may already put the browser page on top, replacing the busy page.
		createBrowserPage(browserPage);
		createBusyPage(busyPage);
		logger.log(Level.FINEST, "Created view pages");

			

		logger.exiting(CLASSNAME, "createPartControl()");
	}

	/**
	 * Init this PortletBrowserView instance with the specified view site and input. This will
	 * activate the plug-in containing the PortletViewer engine, scan extensions and register
	 * listeners.
	 * 
	 * @param site An instance of <code>IViewSite</code>.
	 * @throws <code>PartInitException</code>
	 */
	public void init(IViewSite site) throws PartInitException {

		// Let IDE initialize this view instance first.
		super.init(site);

		// The entity id is needed here, before createPartControl, because processExtensions picks
		// the browser id and controllers that createBrowserPage depends on. A null id is logged
		// and leaves both controllers null.
		entityId = getViewSite().getSecondaryId();

		// Register this view as a change listener for the portlet extension
		Platform.getExtensionRegistry().addRegistryChangeListener(this, "com.ibm.rcp.portletviewer");

		// A failure to start the web container is only logged. The view still continues with
		// extension processing.
		try {
			// Start up any required content plugins
			BundleManager.start("com.ibm.pvc.webcontainer");
		} catch (Throwable e) {
			logger.log(Level.WARNING, Messages.getString("ERROR_STARTING_PORTLETVIEWER"));
		}

		processExtensions(entityId);
	}

	/**
	 * Removes the registry change listener, disposes the view controller and the title image.
	 */
	public void dispose() {
		Platform.getExtensionRegistry().removeRegistryChangeListener(this);
		if (viewController != null) {
			viewController.dispose();
		}
		super.dispose();
		if (titleImage != null) {
			titleImage.dispose();
			titleImage = null;
		}
	}

	/**
	 * Should be called after the view instance has been initialized and explicitly showed. This is
	 * so the browser is only created once the view is rendered.
	 */
	public void initCompleted() {
		logger.entering(CLASSNAME, "initCompleted()");
		try {
			// Configure the UI toolbar
			if (actionController != null) {
				actionController.createActionToolBar();
			}
		} catch (Throwable e) {
			logger.log(Level.SEVERE,
					Messages.getString("PortletBrowserView.HandleEvent.CreateToolBarException"), e);
		}

		Composite page = null;

		// With no configured URL, the no-URL message is written into whichever widget exists and
		// the browser page is shown. The method returns before loadBrowserPage, so no progress
		// listener is added.
		if (viewController != null) {
			String configuredUrl = viewController.getURL();
			if (configuredUrl == null || configuredUrl.equals("")) {

				// A non-null browser id means webBrowser was created; otherwise browser was.
				if (getWebBrowserId() != null) {
					String text = MessageFormat.format(
							Messages.getString("PortletBrowserView.PortletBrowserView.NoURLText"),
							new Object[] { entityId });
					if (!webBrowser.isDisposed()) {
						webBrowser.setText(text);
					}
				} else {
					String text = MessageFormat.format(
							Messages.getString("PortletBrowserView.PortletBrowserView.NoURLText"),
							new Object[] { entityId });
					if (!browser.isDisposed()) {
						browser.setText(text);
					}
				}
				stackLayout.topControl = browserPage;
				return;
			}
		}

		// Initialize and load the browser page
		loadBrowserPage();
		logger.log(Level.FINEST, "Completed initialization of browser page");
		
		logger.exiting(CLASSNAME, "initCompleted()");
	}

	/**
	 * Initializes the Browser instance created for this view.  This is done by
	 * subclasses to add listeners.
	 * 
	 * @param browser The created Browser instance
	 */
	protected void initBrowser(WebBrowser browser) {
	}

	/**
	 * Init this page. This keeps track of the pages which has been already initialized and trigger
	 * the page initialization if not already done.
	 * 
	 * @param page The workbench page to initialize
	 */
	private synchronized void initPage(IWorkbenchPage page) {
		logger.entering(CLASSNAME, "initPage()");
		// Pages are told apart by perspective id, not by page object. A second page showing the
		// same perspective counts as already handled.
		String id = page.getPerspective().getId();
		if (!pages.contains(id)) {
			pages.add(id);
			activateViewsOnPage(page);
		}
		logger.exiting(CLASSNAME, "initPage()");
	}

	/**
	 * Creates the other portlet views of the page which are not instantiated yet. This is only
	 * done once.
	 * @param currPage The current page
	 */
	private void activateViewsOnPage(final IWorkbenchPage currPage) {
		logger.entering(CLASSNAME, "activateViewsOnPage()");
		if (allViewsInitialized)
			return;

		// Activate the job
		UIJob job = new UIJob("View Activation Job") {

			/* (non-Javadoc)
			 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
			 */
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// Runs on the UI thread after init has returned. It creates the other portlet
				// views on this page that are not instantiated yet, so they start loading without
				// being shown first.
				IViewReference[] viewReferences = currPage.getViewReferences();

				for (int i = 0; i < viewReferences.length; i++) {
					// Every reference is guarded on its own, so one view that fails to restore or
					// show does not stop the others.
					try {
						// Only portlet views other than this one which are not created yet
						if (viewReferences[i].getId().equalsIgnoreCase(
								"com.ibm.rcp.portletviewer.portletview")
								&& (viewReferences[i].getSecondaryId() == null
										|| getViewSite().getSecondaryId() == null
										|| !viewReferences[i].getSecondaryId().equals(
												getViewSite().getSecondaryId()))
								&& viewReferences[i].getView(true) == null
								&& !viewReferences[i].getSecondaryId().equals(
										getViewSite().getSecondaryId())) {
							try {
								currPage.showView(viewReferences[i].getId(), viewReferences[i]
										.getSecondaryId(), IWorkbenchPage.VIEW_CREATE);
							} catch (Throwable ex) {
							}
						}
					} catch (Throwable e) {
					}
				}
				return Status.OK_STATUS;
			}
		};

		// The flag is set before scheduling, so a second call made while the job is still pending
		// returns at once. It is kept per view instance, so this view activates views on one page
		// at most.
		allViewsInitialized = true;
		job.schedule();
		logger.exiting(CLASSNAME, "activateViewsOnPage()");
	}

	/**
	 * Creates the <code>ViewController</code> and the <code>ViewToolbarActionController</code> for
	 * this view.
	 * 
	 * @param controllerType The controller type, <code>JSR168</code> if none is given
	 * @param configElement An element that includes information for extension initialization
	 * 
	 * @throws Exception If there is an initialization error when creating the controllers
	 */
	private void initializeControllers(String controllerType, IConfigurationElement configElement)
			throws Exception {
		logger.entering(CLASSNAME, "initializeControllers()");
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null)
			return;

		// Check to make sure that element's controller type is the same as that in the
		// controllers extension point.  If the types are different, then do not hook the process.
		IConfigurationElement[] extensions = registry.getConfigurationElementsFor(
				"com.ibm.rcp.portletviewer", "controllers");

		// A null or empty type falls back to JSR168.
		if (controllerType == null || controllerType.equals("")) {
			controllerType = "JSR168";
		}

		for (int i = 0; i < extensions.length; i++) {

			IConfigurationElement controllerElement = extensions[i];

			// Each matching controllers extension replaces the current controllers. If the action
			// controller fails, the new view controller stays paired with the previous action
			// controller, or with null.
			if (controllerElement.getAttribute("controllertype") != null
					&& controllerElement.getAttribute("controllertype")
							.equals(controllerType)) {

				try {
					// Create the view controller
					viewController = (ViewController) controllerElement
							.createExecutableExtension("viewcontrollerclassname");
					viewController.initialize(this, configElement);

					// Create the tool bar action controller
					actionController = (ViewToolbarActionController) controllerElement
							.createExecutableExtension("actioncontrollerclassname");
					actionController.initialize(this);
				} catch (Throwable e) {
					// The entity id reported in the error comes from the portlet element, not from
					// the view's secondary id.
					String eid = configElement
							.getAttribute("entityId");
					String msg = MessageFormat
							.format(
									Messages
											.getString("PortletBrowserView.PortletBrowserView.ControllersInitializationException"),
									new Object[] { eid });
					logger.log(Level.SEVERE, msg, e);
				}
			}
		}
		logger.exiting(CLASSNAME, "initializeControllers()");
	}

	/**
	 * Queries the registry for extensions that matches the given entity id.
	 * 
	 * @param targetEntityId The target entity id to match against
	 */
	private void processExtensions(String targetEntityId) {
		logger.entering(CLASSNAME, "processExtensions()");
		if (targetEntityId == null) {
			logger.log(Level.SEVERE, Messages.getString("ERROR_ENTITYID_NULL"));
			return;
		}

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return;
		}

		// Query the local portlet registry first
		IConfigurationElement[] extensions = registry.getConfigurationElementsFor(
				"com.ibm.rcp.portletviewer", "portlets");

		boolean processed = false;

		// Every matching extension is processed. A later match overwrites the icon, browser id and
		// controllers set by an earlier one.
		for (int i = 0; i < extensions.length; i++) {
			String eid = extensions[i].getAttribute("entityId");

			if (eid != null && eid.equals(targetEntityId)) {
				logger.log(Level.FINEST, "Processing portlet extension");
				try {
					// Start up the content plugin if specified
					String contextroot = extensions[i]
							.getAttribute("contextroot");
					logger.log(Level.FINEST, "Context root = " + contextroot);
					
					Bundle bundle = startPortletApplication(contextroot);

					final String iconPath = extensions[i]
							.getAttribute("icon");


					if (iconPath != null) {
						try {
							IPath portableIconPath = Path.fromPortableString(iconPath);
							URL iconURL = null;
							// An absolute portable path is parsed as a full URL. A relative one is
							// looked up in the bundle that registered the context root. With no
							// such bundle there is no icon.
							if (portableIconPath.isAbsolute()) {
								iconURL = new URL(iconPath);
							} else if (bundle != null) {
								iconURL = FileLocator.find(bundle, portableIconPath, null);
							}
							if (iconURL != null) {
								ImageDescriptor id = ImageDescriptor.createFromURL(iconURL);
								final Image img = id.createImage();
								// The title image is set on the UI thread, because registryChanged
								// can run this method from another thread.
								PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
									public void run() {
										Image old = titleImage;
										titleImage = img;
										setTitleImage(img);
										if (old != null && !old.isDisposed()) {
											old.dispose();
										}
									}
								});
							}

						} catch (MalformedURLException e) {
							logger.log(Level.FINEST, "Invalid icon URL");
						} catch (Exception e) {
							logger.log(Level.FINEST, "Could not create image from icon URL");
						}
					}

					// Browser specifier: ie, xulrunner or IE_APPLET_ENABLED
					String browserId = extensions[i]
							.getAttribute("browsertype");
					logger.log(Level.FINEST, "Browser type = " + browserId);

					// The browser type is matched case-insensitively. An unknown value keeps the
					// previous id. A missing value selects xulrunner only on carbon; everywhere
					// else the id stays null, which selects the plain SWT Browser. The widget is
					// created only in createBrowserPage, so a later change here does not replace a
					// widget that already exists.
					if (browserId != null && browserId.equalsIgnoreCase("ie")) {
						setWebBrowserId("ie");
					} else if (browserId != null && browserId.equalsIgnoreCase("xulrunner")) {
						setWebBrowserId("xulrunner");
					} else if (browserId != null
							&& browserId.equalsIgnoreCase("IE_APPLET_ENABLED")) {
						setWebBrowserId("IE_APPLET_ENABLED");
					} else if (browserId == null
							&& SWT.getPlatform().equalsIgnoreCase("carbon")) {
						// Default to xulrunner on Mac OSX
						setWebBrowserId("xulrunner");
					}

					initializeControllers("JSR168",
							extensions[i]);
					processed = true;
				} catch (Throwable e) {
					String msg = MessageFormat
							.format(
									Messages
											.getString("PortletBrowserView.CreatePartControl.ProcessExtensionException"),
									new Object[] { eid });
					logger.log(Level.SEVERE, msg, e);
				}
			}
		}

		// WSRP extensions are consulted only when no local portlet extension with this entity id
		// reached the end of its processing. initializeControllers logs its own failures, so a
		// matching extension usually counts as processed even if its controllers failed.
		if (!processed) {
			// Query the local WSRP portlet registry
			extensions = registry.getConfigurationElementsFor("com.ibm.rcp.portletviewer",
					"WsrpPortlets");

			for (int i = 0; i < extensions.length; i++) {

				String eid = extensions[i]
						.getAttribute("entityId");

				if (eid != null && eid.equals(targetEntityId)) {
					try {
						initializeControllers("WSRP",
								extensions[i]);
						processed = true;
					} catch (Throwable e) {
						String msg = MessageFormat
								.format(
										Messages
												.getString("PortletBrowserView.CreatePartControl.ProcessExtensionException"),
										new Object[] { eid });
						logger.log(Level.SEVERE, msg, e);
					}
				}
			}
		}

		if (!processed) {
			String errorMsg = MessageFormat.format(Messages
					.getString("ERROR_LOCATING_PORTLET_DATA"), new String[] { targetEntityId });
			logger.log(Level.SEVERE, errorMsg);
		}
		logger.exiting(CLASSNAME, "processExtension()");
	}

	/**
	 * Activates this view if it is stacked with other views.
	 */
	private void setFocusWithinStack() {
		logger.entering(CLASSNAME, "setFocusWithinStack()");
		// Activates the view only when it shares a stack with other views, so it comes to the
		// front of its own stack.
		if (getViewSite().getPage().getViewStack(this) != null
				&& getViewSite().getPage().getViewStack(this).length > 1) {
			setFocus();
		}
		logger.exiting(CLASSNAME, "setFocusWithinStack()");
	}

	/**
	 * Activates this view in its page.
	 */
	public void setFocus() {
		logger.entering(CLASSNAME, "setFocus()");
		getViewSite().getPage().activate(this);
		logger.exiting(CLASSNAME, "setFocus()");
	}

	/**
	 * Sets the part name of the view. The name is first blanked out, then set, and the view's
	 * toolbar is updated afterwards.
	 * 
	 * @param title The new title for the view part
	 */
	public void setViewPartTitle(String title) {
		logger.entering(CLASSNAME, "setViewPartTitle()");

		// Clean up the view's title bar
		StringBuffer sb = new StringBuffer();
		// A blank name of the same length is set first, so the final call always differs from the
		// current name, even when the title has not changed. An empty title sets "" twice. title
		// must not be null.
		for (int i = 0; i < title.length(); i++) {
			sb.append(" ");
		}
		setPartName(sb.toString());

		// Then set the view's title bar
		setPartName(title);

		// Now update the view's toolbar
		getViewSite().getActionBars().getToolBarManager().update(true);

		logger.exiting(CLASSNAME, "setViewPartTitle()");
	}

	public String getCurrentMode() {
		return currentMode;
	}

	public void setCurrentMode(String currentMode) {
		this.currentMode = currentMode;
	}

	/**
	 * Returns the list of modes supported by this portlet.
	 * 
	 * @return The list of modes supported by this portlet.
	 */
	public List getModes() {
		return modes;
	}

	/**
	 * Sets the list of modes supported by this portlet.
	 * 
	 * @param modes The list of modes supported by this portlet.
	 */
	public void setModes(List modes) {
		this.modes = modes;
	}

	public String getPortletTitle() {
		return portletTitle;
	}

	public void setPortletTitle(String portletTitle) {
		this.portletTitle = portletTitle;
	}

	public String getPreviousMode() {
		return previousMode;
	}

	public void setPreviousMode(String previousMode) {
		this.previousMode = previousMode;
	}

	public String getRequestMode() {
		return requestMode;
	}

	public void setRequestMode(String requestMode) {
		this.requestMode = requestMode;
	}

	/**
	 * Returns the list of modes supported by this portlet.
	 * 
	 * @return The list of modes supported by this portlet.
	 */
	public Vector getSupportedModes() {
		return supportedModesVector;
	}

	/**
	 * Sets the list of modes supported by this portlet.
	 * 
	 * @param supportedModesVector The list of modes supported by this portlet.
	 */
	public void setSupportedModes(Vector supportedModesVector) {
		this.supportedModesVector = supportedModesVector;
	}

	/**
	 * @return Gets whether this portlet has edit mode enabled.
	 */
	public boolean isPortletEditModeAllow() {
		logger.entering(CLASSNAME, "isPortletEditAllow()");
		// A per-portlet key ("<portletName>.PortletEditModeAllow") takes precedence: "true" in any
		// case allows edit mode, and any other value forbids it. Requires a view controller.
		IEclipsePreferences rootNode = Platform.getPreferencesService().getRootNode();
		String instanceKey = getViewController().getPortletName() + "."
				+ "PortletEditModeAllow";

		// Check the value.
		String instanceValue = rootNode.node("instance").node("com.ibm.rcp.portletviewer").get(instanceKey,
				null);
		if (instanceValue != null) {
			if (instanceValue.equalsIgnoreCase(Boolean.toString(true))) {
				return true;
			}
			return false;
		}
		// With no per-portlet value, edit mode is allowed unless the general key is "false" in any
		// case. A missing value means allowed.
		String generalKey = "PortletEditModeAllow";
		String generalValue = rootNode.node("instance").node("com.ibm.rcp.portletviewer").get(generalKey,
				null);

		if (generalValue != null && generalValue.equalsIgnoreCase(Boolean.toString(false))) {
			logger.exiting(CLASSNAME, "isPortletEditModeAllow()", "false");
			return false;
		}

		logger.exiting(CLASSNAME, "isPortletEditModeAllow()", "true");
		return true;
	}

	/**
	 * @return The portlet controller of this portlet view.
	 */
	public ViewController getViewController() {
		return viewController;
	}

	/**
	 * @return The controller of the tool bar actions
	 */
	public ViewToolbarActionController getViewActionController() {
		return actionController;
	}

	/**
	 * Finds an image in the portlet viewer bundle.
	 * 
	 * @param key the entry path in the bundle
	 * @return an image descriptor, or <code>null</code> if there is none for the specified key
	 */
	public ImageDescriptor getImageDescriptor(String key) {
		// The portletviewer bundle must be installed. Only entries in that bundle are searched,
		// not its fragments.
		Bundle b = Platform.getBundle("com.ibm.rcp.portletviewer");
		URL url = b.getEntry(key);

		if (url != null) {
			return ImageDescriptor.createFromURL(url);
		}

		return null;
	}

	/**
	 * Returns in fact the overriding property in the current theme
	 * 
	 * @param key the key used to override
	 * @return an image descriptor, or <code>null</code> if there is none for the specified key
	 */
	public ImageDescriptor getImageFromTheme(String key) {
		logger.entering(CLASSNAME, "getImageFromTheme()");
		ImageDescriptor imgDesc = null;
		ITheme theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
		if (theme != null) {
			try {
				// A missing theme key or a value that is not a URL is logged at INFO and yields
				// null. FileLocator turns bundle URLs into URLs a loader can open.
				URL url = new URL(theme.getString(key));
				url = FileLocator.resolve(url);
				imgDesc = ImageDescriptor.createFromURL(url);
			} catch (Throwable t) {
				String tvIconMessage = MessageFormat.format(Messages.getString("PortletBrowserView.GetImageDescriptor.Exception"),
						new Object[] { key, getViewSite().getSecondaryId() });
				logger.log(Level.INFO, tvIconMessage);
			}
		}
		logger.exiting(CLASSNAME, "getImageFromTheme()");
		return imgDesc;
	}

	/**
	 * Removes the toolbar actions and shows the error page with the given message.
	 * 
	 * @param msg The error message
	 * @param msgType The SWT system image id of the icon to show
	 */
	public void setErrorInfo(final String msg, final int msgType) {
		logger.entering(CLASSNAME, "setErrorInfo()");
		// Can be called from any thread. The work is queued to the UI thread and runs after this
		// method returns.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// remove the toolbar actions
				IToolBarManager tbMgr = getViewSite().getActionBars().getToolBarManager();
				// All toolbar actions are removed, so that no action works against a portlet that
				// failed.
				tbMgr.removeAll();
				tbMgr.update(true);
				messageLabel.setText(msg + "\n");
				iconLabel.setImage(Display.getDefault().getSystemImage(msgType));
				stackLayout.topControl = errorPage;
				// top is laid out to flip the stack, and errorPage is laid out to wrap the new
				// message text.
				top.layout(true);
				errorPage.layout(true);
			}
		});
		logger.exiting(CLASSNAME, "setErrorInfo()");
	}

	/**
	 * @param id The WebBrowser id to use
	 */
	private void setWebBrowserId(String id) {
		logger.entering(CLASSNAME, "setWebBrowserId()");
		this.browserId = id;
		logger.exiting(CLASSNAME, "setWebBrowserId()");
	}

	/**
	 * @return A WebBrowser id or null.  The default is to use the 
	 * Browser class.
	 */
	protected String getWebBrowserId() {
		return this.browserId;
	}

	/**
	 * Initializes the browser for the provided Composite parent. Note that this sets the
	 * top control to the browser page if the controller has no URL.
	 * 
	 * @param parent The composite used to create the browser page
	 */
	private void createBrowserPage(Composite parent) {
		logger.entering(CLASSNAME, "createBrowserPage()");
		// Take the whole canvas.
		parent.setLayout(new FillLayout());

		initPage(getViewSite().getPage());

		if (getWebBrowserId() != null) {
			// Only win32 maps IE_APPLET_ENABLED to "ie" with these style bits. On other platforms
			// the id is passed through unchanged.
			if (getWebBrowserId().equalsIgnoreCase("IE_APPLET_ENABLED") && SWT.getPlatform().equalsIgnoreCase("win32")) {
				webBrowser = new WebBrowser(parent, 50528256, "ie");	 
			}	
			else {
				webBrowser = new WebBrowser(parent, SWT.NONE, getWebBrowserId());
			}
			
			logger.log(Level.FINEST, "Created browser " + webBrowser);
			webBrowser.addOpenWindowListener(new OpenWindowListener() {
				/**
				 * Opens a new browser window in a separate shell.
				 */
				public void open(WindowEvent event) {
					Shell shell = new Shell(Display.getDefault());
					shell.setLayout(new FillLayout());
					// Pop-ups use the raw browser id, so for IE_APPLET_ENABLED the pop-up is
					// created with that id, not with "ie".
					final WebBrowser inner = new WebBrowser(shell, SWT.BORDER, browserId);

					event.setBrowser(inner);

					inner.addVisibilityWindowListener(new VisibilityWindowListener() {
						public void hide(WindowEvent event) {
						}

						public void show(WindowEvent event) {
							WebBrowser browser = (WebBrowser) event.widget;
							Shell shell = browser.getShell();
							if (event.getLocation() != null)
								shell.setLocation(event.getLocation());
							shell.layout(true);
							if (event.getSize() != null) {
								Point size = event.getSize();
								shell.setSize(shell.computeSize(size.x, size.y));
							}
							shell.pack();
							shell.open();
						}
					});
					inner.addCloseWindowListener(new CloseWindowListener() {
						/**
						 * Closes the shell hosting the browser.
						 */
						public void close(WindowEvent event) {
							WebBrowser browser = (WebBrowser) event.widget;
							Shell shell = browser.getShell();
							shell.close();
						}
					});
					inner.addTitleListener(new TitleListener() {
						public void changed(TitleEvent event) {
							WebBrowser browser = (WebBrowser) event.widget;
							Shell shell = browser.getShell();
							shell.setText(event.getTitle());
						}
					});
				}
			});

			initBrowser(webBrowser);

			if (viewController != null) {
				String configuredUrl = viewController.getURL();
				if (configuredUrl == null || configuredUrl.equals("")) {
					String text = MessageFormat.format(Messages
							.getString("PortletBrowserView.PortletBrowserView.NoURLText"),
							new Object[] { entityId });
					webBrowser.setText(text);
					stackLayout.topControl = browserPage;
					return;
				}
			}
		} else {
			// Use the Browser instance
			browser = new Browser(parent, SWT.NONE);
			logger.log(Level.FINEST, "Created browser " + browser);
			browser.addOpenWindowListener(new org.eclipse.swt.browser.OpenWindowListener() {
				/**
				 * Opens a new browser window in a separate shell.
				 */
				public void open(org.eclipse.swt.browser.WindowEvent event) {
					Shell shell = new Shell(Display.getDefault());
					shell.setLayout(new FillLayout());
					Browser inner = new Browser(shell, SWT.BORDER);
					// SWT loads the new window into the browser placed in event.browser; if it is
					// left unset, the window is blocked.
					event.browser = inner;

					inner.addVisibilityWindowListener(new org.eclipse.swt.browser.VisibilityWindowListener() {
						public void hide(org.eclipse.swt.browser.WindowEvent event) {
						}

						public void show(org.eclipse.swt.browser.WindowEvent event) {
							Browser browser = (Browser) event.widget;
							Shell shell = browser.getShell();
							if (event.location != null)
								shell.setLocation(event.location);
							shell.layout(true);
							if (event.size != null) {
								Point size = event.size;
								shell.setSize(shell.computeSize(size.x, size.y));
							}
							shell.pack();
							shell.open();
						}
					});
					inner.addCloseWindowListener(new org.eclipse.swt.browser.CloseWindowListener() {
						/**
						 * Closes the shell hosting the browser.
						 */
						public void close(org.eclipse.swt.browser.WindowEvent event) {
							Browser browser = (Browser) event.widget;
							Shell shell = browser.getShell();
							shell.close();
						}
					});
					inner.addTitleListener(new org.eclipse.swt.browser.TitleListener() {
						public void changed(org.eclipse.swt.browser.TitleEvent event) {
							Browser browser = (Browser) event.widget;
							Shell shell = browser.getShell();
							shell.setText(event.title);
						}
					});
				}
			});

			if (viewController != null) {
				String url = viewController.getURL();
				if (url == null || url.equals("")) {
					String message1 = MessageFormat.format(Messages
							.getString("PortletBrowserView.PortletBrowserView.NoURLText"),
							new Object[] { entityId });
					browser.setText(message1);
					stackLayout.topControl = browserPage;
					return;
				}
			}
		}

		logger.exiting(CLASSNAME, "createBrowserPage()");
	}

	/**
	 * Load the browser page, note that this will only be called by <code>initCompleted</code>
	 * <br>The browser page is brought on top once loading has completed.
	 */
	private void loadBrowserPage() {
		logger.entering(CLASSNAME, "loadBrowserPage()");

		if (viewController == null) {
			return;
		}
		// This method is reached only through initCompleted, so one listener is added per view.
		String url = this.viewController.constructURL(0);
		logger.log(Level.FINEST, "Loading browser page");
		logger.log(Level.FINEST, "URL = " + url);
		logger.log(Level.FINEST, "Browser id = " + getWebBrowserId());

		if (getWebBrowserId() != null) {
			if (!webBrowser.isDisposed()) {
				webBrowser.setUrl(url);

				// The listener stays attached, so every later completed load brings the browser
				// page back on top. The exception is while the controller URL is the
				// WSRP_INIT_ERROR marker, because then the error page must stay visible.
				webBrowser.addProgressListener(new ProgressListener() {
					public void changed(ProgressEvent event) {
					}

					public void completed(ProgressEvent event) {
						// if error, do not switch to browser page - error page is already on top
						String url = viewController.getURL();
						if ("WSRP_INIT_ERROR".equals(url)) {
							return;
						}

						stackLayout.topControl = browserPage;
						top.layout();

					}
				});
			}
		} else {
			if (!browser.isDisposed()) {
				browser.setUrl(url);

				browser.addProgressListener(new org.eclipse.swt.browser.ProgressListener() {
					public void changed(org.eclipse.swt.browser.ProgressEvent event) {
					}

					public void completed(org.eclipse.swt.browser.ProgressEvent event) {
						// if error, do not switch to browser page - error page is already on top
						String url = viewController.getURL();
						if ("WSRP_INIT_ERROR".equals(url)) {
							return;
						}

						stackLayout.topControl = browserPage;
						top.layout();

					}
				});
			}
		}

		logger.exiting(CLASSNAME, "loadBrowserPage()");
	}

	/**
	 * This redraws the browser page with the given URL.
	 * 
	 * @param requestURL The url
	 */
	public void redrawBrowserPage(final String requestURL) {
		logger.entering(CLASSNAME, "redrawBrowserPage()");

		// syncExec blocks the caller until the UI thread has finished. The same URL, compared
		// case-insensitively, is refreshed; any other URL is loaded.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				if (getWebBrowserId() != null) {
					if (!webBrowser.isDisposed()) {
						if (webBrowser.getUrl().equalsIgnoreCase(requestURL)) {
							webBrowser.refresh();
						} else {
							webBrowser.setUrl(requestURL);
						}
					}
				} else {
					if (!browser.isDisposed()) {
						if (browser.getUrl().equalsIgnoreCase(requestURL)) {
							browser.refresh();
						} else {
							browser.setUrl(requestURL);
						}
					}
				}
			}
		});
		logger.exiting(CLASSNAME, "redrawBrowserPage()");
	}

	/**
	 * Render a busy page
	 * 
	 * @param parent The parent composite to use in rendering the busy page
	 */
	private void createBusyPage(Composite parent) {
		logger.entering(CLASSNAME, "createBusyPage()");
		parent.setLayout(new FillLayout());
		Composite panel = new Composite(parent, SWT.BORDER);
		panel.setLayout(new GridLayout());
		Label wait = new Label(panel, SWT.NONE);
		wait.setText(Messages.getString("PortletBrowserView.BusyPage.wait.text"));
		wait.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));

		logger.exiting(CLASSNAME, "createBusyPage()");
	}

	/**
	 * Display an error page
	 * 
	 * @param parent The parent used to render the error page
	 */
	private void createErrorPage(Composite parent) {
		logger.entering(CLASSNAME, "createErrorPage()");
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		parent.setLayout(layout);

		// Stuff the icon on the left
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		panel.setLayout(new GridLayout());
		{
			iconLabel = new Label(panel, SWT.NONE);
			iconLabel.setImage(Display.getDefault().getSystemImage(SWT.ICON_ERROR));
			iconLabel
					.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
		}

		// Display the error and the reload button on the right
		Composite panel2 = new Composite(parent, SWT.NONE);
		panel2.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL));
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 1;
		panel2.setLayout(layout2);

		{
			messageLabel = new Label(panel2, SWT.WRAP);
			messageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// The blank lines reserve height for the message before any error text is set.
			messageLabel.setText("\n\n\n\n\n");

			Button button = new Button(panel2, SWT.PUSH);
			// The spaces pad the button wider than its text.
			button.setText("  " + Messages.getString("PortletBrowserView.ErrorPage.reload.text")
					+ "  ");
			button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Reloads through the controller and flips back to the browser page, which is
					// how the user leaves the error page.
					viewController.reload();
					stackLayout.topControl = browserPage;
				}
			});
		}
		logger.exiting(CLASSNAME, "createErrorPage()");
	}

	/**
	 * This is called whenever there is a change in the extensions in this plugin. If the extension
	 * was added or modified, its effects will be processed.
	 * @see org.eclipse.core.runtime.IRegistryChangeListener#registryChanged(org.eclipse.core.runtime.IRegistryChangeEvent)
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		logger.entering(CLASSNAME, "registryChanged()");
		// Re-read the entity id from the view's secondary id.
		entityId = getViewSite().getSecondaryId();

		try {
			processExtensions(entityId);
		} catch (Throwable e) {
			logger.log(Level.SEVERE, Messages
					.getString("PortletBrowserView.CreatePartControl.ProcessExtensionException"), e);
		}
		logger.exiting(CLASSNAME, "registryChanged()");
	}

	/**
	 * @param contextroot The context root for the application
	 * @return A started bundle or <code>null</code>
	 * @throws Exception
	 */
	private Bundle startPortletApplication(String contextroot) throws Exception {
		logger.entering(CLASSNAME, "startPortletApplication()");
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null)
			return null;

		IConfigurationElement[] startups = registry.getConfigurationElementsFor(
				"com.ibm.pvc.webcontainer", "application");
		if (startups == null)
			return null;
		for (int i = 0; i < startups.length; i++) {
			if ("contextroot".equalsIgnoreCase(startups[i].getName())) {
				// Only the first "contextroot" element whose value equals the context root exactly
				// is used. A null context root matches nothing and returns null. The returned
				// bundle is used to resolve relative icon paths.
				if (startups[i].getValue().equals(contextroot)) {
					// The application's contributing plugin is started, not the webcontainer
					// bundle. null is returned when that plugin is not installed.
					Bundle bundle = Platform.getBundle(startups[i].getContributor().getName());
					if (bundle == null)
						return null;
					BundleManager.start(bundle.getSymbolicName());

					return bundle;
				}
			}
		}
		logger.exiting(CLASSNAME, "startPortletApplication()");
		return null;
	}
}
