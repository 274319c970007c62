package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;
import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory2;
import com.ibm.rcp.platform.IShutdownListener;
import com.ibm.rcp.platform.IShutdownListener2;
import com.ibm.rcp.platform.api.Personality;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.basic.impl.BasicFactoryImpl;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.statushandlers.AbstractStatusHandler;

/**
 * Workbench advisor shared by all personalities. Each window is bound to one Personality held in
 * its configurer data, and most advisor callbacks are forwarded to that personality.
 */
public class RCPWorkbenchAdvisor extends WorkbenchAdvisor {
	private final static String CLAZZ_NAME = RCPWorkbenchAdvisor.class.getName();
	private final static String PKG = RCPWorkbenchAdvisor.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * This boolean indicates whether the platform is shutting down.
	 */
	private boolean shutdownRequested;

	/**
	 * Whether the job that periodically saves the tab state may run.
	 */
	private final boolean runSaveTabStateJob = false;

	/** preference key holding the default personality id */
	private static final String DEFAULT_PERSONALITY_ID = "DEFAULT_PERSONALITY_ID";

	/**
	 * Chosen in preStartup for the first window only. preWindowOpen consumes it and clears it, so
	 * later windows fall back to the daemon personality or the active window's personality.
	 * openWindows opens nothing when this personality declines to continue launching.
	 */
	private Personality initialPersonality;

	/**
	 * keeps track of the personality that triggered opening the window, so that it is not confused
	 * with the current active personality.
	 */
	private Personality daemonTriggeredPersonality = null;

	/** keeps a list of personality descriptors */
	private PersonalityRegistry personalityRegistry = null;

	private PersonalityStartup personalityStartup = null;

	private PersonalityOpenWindowsRegistry personalityOpenWindowsRegistry = null;

	private PersonalityBundleControl personalityBundleControl = null;

	private AbstractStatusHandler workbenchErrorHandler;

	/* Personalities which have been requested to close */
	private List personalityPendingClose = new ArrayList();

	/** Keeps a list of personalities that are loaded */
	List loadedPersonalities = new LinkedList();

	private static final String WORKBENCH_WINDOW_RESTORED_KEY = "window-restored";

	private static final String RESTORE_TABS = "RESTORE_TABS";

	private static RCPWorkbenchAdvisor theInstance = null;

	/**
	 * Key under which a window's Personality object is kept in its configurer data.
	 */
	static final String PERSONALITY_DATA_KEY = Personality.class.getName();

	private static final String PERSONALITY_ID_KEY = "com.ibm.rcp.platform.PersonalityId";

	private TrayItem trayItem;

	private Image trayImage;

	/** Under -nogui: the window, never shown nor saved, that keeps the event loop running. */
	private MWindow noGuiWindow;

	/**
	 * The workbench configurer to which this advisor has been registered, or <code>null</code> if
	 * none.
	 */
	private IWorkbenchConfigurer configurer;

	/**
	 * Set just before a window is created and cleared once it has opened (postWindowOpen,
	 * postWindowRestore, windowOpened, and the finally block in NewWindowRunnable).
	 * createWorkbenchWindowAdvisor and postWindowCreate read it, so it must stay non-null for the
	 * whole creation of one window. openPersonality refuses to start while it is set.
	 */
	private Personality currentPersonality;

	/**
	 * keeps the map of window images for each personality
	 */
	private HashMap mapPersonalityIdToWindowImages = new HashMap(8);

	private ListenerList shutdownListeners = new ListenerList();

	/** keeps a reference to the save tab state job that runs every 15 seconds */
	private SaveTabStateJob saveTabStateJob = null;

	/**
	 * Mirrors RESTORE_TABS from the platform preference store into the workbench store as
	 * RESTORE_TAB_PROPERTY. It is registered in postStartup and removed only when preShutdown
	 * succeeds.
	 */
	private final IPropertyChangeListener propertyChangeListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			// Update preference store if RESTORE_TABS value is changed
			if (RESTORE_TABS.equals(event.getProperty())) {
				String newValue = String.valueOf(event.getNewValue());
				WorkbenchPlugin.getDefault().getPreferenceStore().setValue(
						"RESTORE_TAB_PROPERTY", newValue);

				// The comparison is case-sensitive, so any value other than "true", including
				// "TRUE", stops a running tab-state job.
				if (newValue.equals("true")) {
					if (saveTabStateJob == null) {
						// saving the tab state periodically is disabled
					}
				} else {
					if (saveTabStateJob != null) { // Stop job
						saveTabStateJob.stop();
						saveTabStateJob = null;
					}
				}
			}
		}
	};

	/**
	 * Covers ProxyWindowAdvisorPersonality windows. Their window advisor comes from the
	 * personality descriptor rather than from this class, so the registry updates, early startup,
	 * bundle stop and loaded-list removal that postWindowOpen and postWindowClose do for other
	 * windows are done here.
	 */
	private final IWindowListener windowListener = new IWindowListener() {

		public void windowActivated(IWorkbenchWindow window) {

		}

		public void windowClosed(IWorkbenchWindow window) {
			Personality pers = getPersonality(window);

			if (pers instanceof ProxyWindowAdvisorPersonality) {
				personalityOpenWindowsRegistry.windowClosed(window);
				personalityBundleControl.stop(pers.getPersonalityId());
				removePersonality(pers);
			}

		}

		public void windowDeactivated(IWorkbenchWindow window) {

		}

		public void windowOpened(IWorkbenchWindow window) {
			Personality pers = getPersonality(window);

			final Shell shell = window.getShell();
			if (shell != null) {
				final Image[] images = getWindowImages(window);
				if (images != null) {
					shell.setImages(images);
				}
			}

			if (pers instanceof ProxyWindowAdvisorPersonality) {
				personalityStartup.doEarlyStartupForPersonality(pers);
				personalityOpenWindowsRegistry.windowOpened(pers, window);
			}

			// Opening is finished for proxy windows too, so the guard that blocks openPersonality
			// is released.
			currentPersonality = null;
		}

	};

	/**
	 * Display-wide Activate filter. It gives JFace windows that are not workbench windows, such as
	 * dialogs, the icons of the active workbench window's personality.
	 */
	private final Listener displayListener = new Listener() {

		public void handleEvent(Event event) {
			final Widget widget = event.widget;
			if (widget instanceof Shell) {
				final Shell shell = (Shell) widget;
				Object shellData = shell.getData();
				if (shellData instanceof Window && !(shellData instanceof IWorkbenchWindow)) {
					final IWorkbenchWindow window = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow();
					final Image[] images = getWindowImages(window);
					if (images != null) {
						boolean setImages = false;
						final Image[] previousImages = shell.getImages();
						// Images are set only when they differ from the shell's current ones,
						// compared by position. A length change alone counts as a difference, for
						// example 3 cached images against a shell holding 1.
						if (images.length != previousImages.length) {
							setImages = true;
						} else {
							for (int i = 0; i < images.length; i++) {
								if (images[i] == null) {
									if (previousImages[i] != null) {
										setImages = true;
										break;
									}
								} else if (!images[i].equals(previousImages[i])) {
									setImages = true;
									break;
								}
							}
						}
						if (setImages) {
							shell.setImages(images);
						}
					}
				}
			}
		}
	};

	/**
	 * Keeps track of the windows that are open for each personality.
	 */
	private class PersonalityOpenWindowsRegistry {
		/**
		 * Weak keys let a window that has been garbage collected drop out even if windowClosed was
		 * never called. This map alone decides whether a personality counts as active.
		 */
		private Map windowPersonalityIdMap = new WeakHashMap();

		/**
		 * Holds the most recently opened window for each id and is never cleared on close. Look
		 * windows up here only after isPersonalityActive has returned true.
		 */
		private Map personalityIdWindowMap = new HashMap();

		public void windowOpened(Personality personality, IWorkbenchWindow window) {
			windowPersonalityIdMap.put(window, personality.getPersonalityId());
			personalityIdWindowMap.put(personality.getPersonalityId(), window);
		}

		public void windowClosed(IWorkbenchWindow window) {
			windowPersonalityIdMap.remove(window);
		}

		public boolean isPersonalityActive(Personality personality) {
			return isPersonalityActive(personality.getPersonalityId());
		}

		public boolean isPersonalityActive(String personalityId) {
			return windowPersonalityIdMap.containsValue(personalityId);
		}

		/**
		 * Brings the window of an active personality to the front.
		 * 
		 * @param personalityId
		 */
		public void notifyWindow(String personalityId) {
			if (isPersonalityActive(personalityId)) {
				final IWorkbenchWindow window = getWindowForPersonality(personalityId);
				// syncExec blocks the caller until the UI thread has run this. Called on the UI
				// thread, it runs at once.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						if (window != null && window.getShell() != null
								&& !window.getShell().isDisposed() && window.getShell() != null) {
							// The shell is restored from minimized first so that forceActive
							// brings a visible shell forward.
							if (window.getShell().getMinimized()) {
								window.getShell().setMinimized(false);
							}
							window.getShell().forceActive();
						}
					}
				});
			}
		}

		private IWorkbenchWindow getWindowForPersonality(String personalityId) {
			return (IWorkbenchWindow) personalityIdWindowMap.get(personalityId);
		}
	}

	/**
	 * A job which runs every 15 seconds to save the tab state preference.
	 */
	private class SaveTabStateJob extends UIJob {
		/** number of milliseconds to wait between jobs */
		private final long scheduleDelay = 15000L;

		/** keeps track of whether this job has stopped */
		private boolean stopped = false;

		private SaveTabStateJob() {
			this("Save Tab State Job");
		}

		/**
		 * Create a new save tab state job.
		 * 
		 * @param name used to name the job
		 */
		public SaveTabStateJob(String name) {
			super(name);
		}

		/**
		 * Start this job
		 */
		public void start() {
			// A stopped job cannot be restarted. A new instance is needed instead.
			if (!stopped) {
				this.schedule(scheduleDelay);
			}
		}

		/**
		 * Stops this job.
		 */
		public void stop() {
			// The flag ends the self-rescheduling chain even if cancel comes too late for a run
			// already in progress. The next run then returns CANCEL_STATUS.
			stopped = true;
			this.cancel();
		}

		/*
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus runInUIThread(IProgressMonitor monitor) {
			if (stopped) {
				return Status.CANCEL_STATUS;
			}

			saveAllOpenWindows();

			// Each run queues the next one 15000 ms after this one finishes.
			this.schedule(scheduleDelay);
			return Status.OK_STATUS;
		}

	}

	/**
	 * @return the singleton instance
	 */
	public static synchronized RCPWorkbenchAdvisor getInstance() {
		// Lazy creation under the class lock. The workbench must still call initialize before any
		// personality can be looked up.
		if (theInstance == null) {
			theInstance = new RCPWorkbenchAdvisor();
		}
		return theInstance;
	}

	/**
	 * Do not allow anyone to externally instantiate this class
	 */
	private RCPWorkbenchAdvisor() {

	}

	/**
	 * Register an IShutdownListener
	 * 
	 * @param listener
	 */
	public void addShutdownListener(IShutdownListener listener) {
		if (null != shutdownListeners) {
			shutdownListeners.add(listener);
		}
	}

	/**
	 * Unregister an IShutdownListener
	 * 
	 * @param listener
	 */
	public void removeShutdownListener(IShutdownListener listener) {
		if (null != shutdownListeners) {
			shutdownListeners.remove(listener);
		}
	}

	/**
	 * Fires a workbench shutdown event.
	 * 
	 * @return True, if it is ok to shutdown
	 */
	private boolean fireShutdownEvent() {
		if (null != shutdownListeners) {
			Object[] listeners = shutdownListeners.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				try {
					// The first listener that returns false vetoes the shutdown, and the listeners
					// after it are not asked.
					if (!((IShutdownListener) listeners[i]).handleShutdown()) {
						return false;
					}
				} catch (Exception e) {
					//Remove the listener that is causing problems
					removeShutdownListener((IShutdownListener) listeners[i]);
					// A listener that throws is dropped and counts as agreeing, so the loop goes
					// on. The loop walks the array taken before it began, so removing a listener
					// here does not disturb it.
					logger.logp(Level.WARNING, CLAZZ_NAME, "fireShutdownEvent",
							Messages.err_exception_shutdownevent);
				}
			}
		}
		return true;
	}

	/**
	 * Fires a personality specific shutdown event.
	 * 
	 * @return True, if it is ok to close the personality
	 */
	private boolean firePersonalityShutdownEvent(String personalityId) {
		if (null != shutdownListeners) {
			Object[] listeners = shutdownListeners.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				try {
					// Only IShutdownListener2 instances are consulted. Plain IShutdownListener
					// ones pass without being asked.
					if ((listeners[i] instanceof IShutdownListener2)
							&& !((IShutdownListener2) listeners[i])
									.handlePersonalityShutdown(personalityId)) {
						return false;
					}
				} catch (Exception e) {
					//Remove the listener that is causing problems
					removeShutdownListener((IShutdownListener) listeners[i]);
					logger.logp(Level.WARNING, CLAZZ_NAME, "firePersonalityShutdownEvent",
							Messages.err_exception_personality_shutdownevent);
				}
			}
		}
		return true;
	}

	/**
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#initialize(org.eclipse.ui.application.IWorkbenchConfigurer)
	 */
	public void initialize(IWorkbenchConfigurer configurer) {
		logger.entering(CLAZZ_NAME, "initialize");

		super.initialize(configurer);
		IPreferenceStore prefStore = WorkbenchPlugin.getDefault().getPreferenceStore();
		prefStore.setDefault("fix72114", true);

		// Seeds the workbench store from the platform preference so both agree from startup.
		// propertyChangeListener keeps them aligned after postStartup.
		prefStore.setValue("RESTORE_TAB_PROPERTY", RCPPlatformPlugin.getDefault()
				.getPreferenceStore().getBoolean(RESTORE_TABS));

		// These helpers must exist before preStartup looks up the initial personality.
		// openPersonality checks personalityRegistry for null to catch calls made before this
		// point.
		this.personalityOpenWindowsRegistry = new PersonalityOpenWindowsRegistry();
		this.personalityRegistry = new PersonalityRegistry();
		this.personalityStartup = new PersonalityStartup();
		this.personalityBundleControl = new PersonalityBundleControl();
		this.configurer = configurer;
		// The workbench does not save or restore its own state. Personality state goes through
		// PersonalityWindowStateStore instead.
		configurer.setSaveAndRestore(false);
		logger.exiting(CLAZZ_NAME, "initialize");

		// Both registrations are undone in postShutdown.
		configurer.getWorkbench().addWindowListener(windowListener);
		configurer.getWorkbench().getDisplay().addFilter(SWT.Activate, displayListener);
	}

	/**
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#getInitialWindowPerspectiveId
	 */
	public String getInitialWindowPerspectiveId() {
		logger.entering(CLAZZ_NAME, "getInitialWindowPerspectiveId");
		/*
		 * check to see if a perspective is passed in as an argument by using the "-open
		 * &lt;PerspectiveId&gt;" command line argument
		 */
		String perspectiveId = ArgumentProcessor.selectPerspectiveFromArgs(Platform
				.getCommandLineArgs());

		// An -open argument on the command line wins over the personality's perspective.
		if (perspectiveId != null) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINER, CLAZZ_NAME, "getInitialWindowPerspectiveId",
						"Got perspective id= " + perspectiveId + "  from command line arguments");
			}
			return perspectiveId;
		}

		/*
		 * if not passed in via the "-open &lt;PerspectiveId&gt;" command line argument, then we set
		 * the perspective id based on the personality
		 */
		Personality curPersonality = getCurrentPersonality();
		/** keeps track of the perspectiveId */
		String perspectivId = null;

		// Returns null when no personality is being opened.
		if (curPersonality == null) {
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, CLAZZ_NAME, "getInitialWindowPerspectiveId",
						Messages.err_null_personality);
		} else {
			perspectivId = curPersonality.getWindowPerspectiveId();
			if (logger.isLoggable(Level.FINEST))
				if (perspectivId == null)
					logger.logp(Level.FINEST, CLAZZ_NAME, "getInitialWindowPerspectiveId",
							Messages.err_null_perspective);
		}
		if (logger.isLoggable(Level.FINEST))
			logger.logp(Level.FINEST, CLAZZ_NAME, "getInitialWindowPerspectiveId",
					"returning perspective id: " + perspectivId);

		logger.exiting(CLAZZ_NAME, "getInitialWindowPerspectiveId");
		return perspectivId;
	}

	private Personality getCurrentPersonality() {
		return currentPersonality;
	}

	/**
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#preStartup()
	 */
	public void preStartup() {
		logger.entering(CLAZZ_NAME, "preStartup");

		super.preStartup();

		String personalityId = ArgumentProcessor.getPersonalityArgument(Platform
				.getCommandLineArgs());
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CLAZZ_NAME, "preStartup",
					"got initial request to open window with personality= " + personalityId);
		}

		/*
		 * If no personality is specified by the command line, we use the default personality.
		 * But if -nogui is specified, no personality is started.
		 */
		if (personalityId != null) {
			// An explicit personality argument wins. -nogui suppresses only the default
			// personality.
			this.initialPersonality = getPersonality(personalityId);
		} else if (!isNoGui()) {
			String defaultPersonalityId = getDefaultPersonalityId();

			if (defaultPersonalityId != null) {
				this.initialPersonality = getPersonality(defaultPersonalityId);
			}
		}

		if (initialPersonality != null) {
			//We need to ensure that the personality will be set when this window is opened.
			currentPersonality = initialPersonality;

			((AbstractPersonality) initialPersonality).setArguments(Platform.getCommandLineArgs());

			initialPersonality.setWorkbenchConfigurer(getWorkbenchConfigurer());

			// Walks the windows restored into the application model. One window is shown, the
			// personality's only: the first tagged with the requested personality id, put first
			// (the active window until one is activated: before it is drawn it has no context to be
			// selected with), or an untagged one, the primary window. The others are kept but
			// hidden, so openPersonality can reuse them later.
			MApplication application = ((Workbench) PlatformUI.getWorkbench()).getApplication();
			List children = application.getChildren();
			MWindow restoredWindow = null;
			for (int i = 0; i < children.size(); i++) {
				MWindow window = (MWindow) children.get(i);
				String identifier = window.getPersistedState().get(
						"com.ibm.rcp.platform.PersonalityId");
				if (identifier != null) {
					// When the default personality is used, personalityId is null, so every tagged
					// window is hidden.
					if (identifier.equals(personalityId) && restoredWindow == null) {
						restoredWindow = window;
						window.setToBeRendered(true);
						((EList) children).move(0, window);

						processRemovals(window, personalityId);
					} else {
						window.setToBeRendered(false);
					}
				} else {//This will be the primary window that has been restored
					window.setToBeRendered(restoredWindow == null);
					restoredWindow = window;
				}
			}

			// Nothing renderable was restored, so an empty trimmed window is added first for the
			// workbench to show.
			if (restoredWindow == null) {
				MTrimmedWindow window = BasicFactoryImpl.eINSTANCE.createTrimmedWindow();
				application.getChildren().add(0, window);
			}
		} else if (isNoGui()) {
			// no window until a personality is opened: the application model's windows stay hidden,
			// and a window never shown nor saved keeps the workbench's event loop running
			MApplication application = ((Workbench) PlatformUI.getWorkbench()).getApplication();
			for (Object window : application.getChildren()) {
				((MWindow) window).setToBeRendered(false);
			}
			noGuiWindow = BasicFactoryImpl.eINSTANCE.createWindow();
			noGuiWindow.setVisible(false);
			noGuiWindow.getPersistedState().put(IWorkbench.PERSIST_STATE, "false");
			application.getChildren().add(noGuiWindow);
		} else
		{// there is no personality available
			logger.logp(Level.SEVERE, CLAZZ_NAME, "preStartup", Messages.err_no_initial_personality);
		}

		// a window hidden above is no longer the application's selected one (the model selects only
		// rendered windows; the workbench's auto-save copies it), until a shown window is activated
		MApplication application = ((Workbench) PlatformUI.getWorkbench()).getApplication();
		if (application.getSelectedElement() != null && !application.getSelectedElement().isToBeRendered()) {
			application.setSelectedElement(null);
		}

		logger.exiting(CLAZZ_NAME, "preStartup");
	}

	/**
	 * Return the default personality Id. First it tries to retrieve it from the preference store,
	 * but if it is unavailable, than it will find if from the "default.personality" file.
	 * 
	 * @return defaultPersonalityId
	 */
	private String getDefaultPersonalityId() {
		// Returns null when the preference is unset and the bundle file is missing, unreadable or
		// lacks the "default.personality" key.
		String defaultPersonalityId = null;

		// check if a default personality id as already been set
		if (RCPPlatformPlugin.getDefault().getPluginPreferences().contains(DEFAULT_PERSONALITY_ID)) {
			// the default personality Id is available from the preference store
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLAZZ_NAME, "getDefaultPersonalityId",
						"loading default personality id from preference store:");
			}

			defaultPersonalityId = RCPPlatformPlugin.getDefault().getPluginPreferences().getString(
					DEFAULT_PERSONALITY_ID);

		} else {
			// the default personality Id is not available from the preference store, so we will find it from the file
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, CLAZZ_NAME, "getDefaultPersonalityId",
						"loading default personality id from default.personality file");
			}

			Properties props = null;

			URL u = RCPPlatformPlugin.getDefault().getBundle().getResource("default.personality");
			if (u == null) {
				// error message: the required "default.personality" file was not found
				logger.logp(Level.SEVERE, CLAZZ_NAME, "getDefaultPersonalityId",
						Messages.no_default_personality);
			}
			if (u != null) {
				props = new Properties();
				try (InputStream in = u.openStream()) {
					props.load(in);
				} catch (IOException e) {
					logger.logp(Level.SEVERE, CLAZZ_NAME, "getDefaultPersonalityId", NLS.bind(
							Messages.err_open_default_personality, u), e);
				}
			}

			if (props != null && props.getProperty("default.personality") != null) {
				defaultPersonalityId = props.getProperty("default.personality");
			}
		}

		return defaultPersonalityId;
	}

	/**
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#fillActionBars(org.eclipse.ui.IWorkbenchWindow,org.eclipse.ui.application.IActionBarConfigurer,
	 *      int)
	 */
	public void fillActionBars(IWorkbenchWindow window, IActionBarConfigurer configurer, int flags) {
		logger.entering(CLAZZ_NAME, "fillActionBars");
		// Assumes preWindowOpen has already bound a personality to this window.
		getPersonality(window).fillActionBars(window, configurer, flags);
		logger.exiting(CLAZZ_NAME, "fillActionBars");
	}

	/**
	 * @param configurer configurer for the window
	 */
	public void preWindowOpen(IWorkbenchWindowConfigurer configurer) {
		// Used for windows whose advisor comes from this class. The proxy path calls the overload
		// below with true.
		preWindowOpen(configurer, false);
	}

	/**
	 * @param configurer
	 * @param isPersonalityWindowAdvisor
	 *            - boolean flag indicating whether this method is being called for a Proxy Window
	 *            advisor
	 */
	private void preWindowOpen(IWorkbenchWindowConfigurer configurer,
			boolean isPersonalityWindowAdvisor) {

		logger.entering(CLAZZ_NAME, "preWindowOpen");

		// Priority order: the startup personality (used once), then a daemon launch, then the
		// personality of the active window.
		if (initialPersonality != null) {
			// set the current personality
			currentPersonality = initialPersonality;
			// set this property to null so that it is only called for the first
			// window
			initialPersonality = null;
		} else if (daemonTriggeredPersonality != null) {
			// this window is being opened as the result of a "launch" request from the daemon
			// we do not want to set the initialPersonality to this personality
			// but we do want to use this personality when the window is created
			currentPersonality = daemonTriggeredPersonality;
		} else {

			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				currentPersonality = getPersonality(window);
			} else {
				logger.logp(Level.SEVERE, CLAZZ_NAME, "preWindowOpen",
						Messages.err_unable_to_guess_personality);
				// With no personality to use and no window open there is nothing to show, so the
				// splash is closed and the process exits with status 0.
				if (PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0) {
					Platform.endSplash();
					System.exit(0);
				}
			}

		}

		/*
		 * Replace the orientation bits of the shell style.
		 */
		if (!isPersonalityWindowAdvisor) {
			// Clears the bits in mask 0x6000000 and sets 0x2000000. For example, a style of
			// 0x4000010 becomes 0x2000010. Proxy windows are skipped.
			int style = 0x2000000;
			if ((style & 0x6000000) != 0) {
				configurer.setShellStyle((configurer.getShellStyle() & ~0x6000000) | style);
			}
		}

		// Throws IllegalArgumentException when no personality could be chosen above.
		setPersonalityForWindow(currentPersonality, configurer);

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, CLAZZ_NAME, "preWindowOpen",
					"opening a window with personality id: "
							+ getPersonality(configurer).getPersonalityId());
		}
		// call the personality's pre window open
		if (!isPersonalityWindowAdvisor) {
			// Proxy personalities are not forwarded preWindowOpen.
			getPersonality(configurer).preWindowOpen(configurer);
		}
		logger.exiting(CLAZZ_NAME, "preWindowOpen");
	}

	/**
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#postStartup
	 */
	public void postStartup() {
		logger.entering(CLAZZ_NAME, "postStartup");

		super.postStartup();

		logger.exiting(CLAZZ_NAME, "postStartup");

		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLAZZ_NAME, "postStartup", "prov_automation");
		}

		IPreferenceStore prefStore = RCPPlatformPlugin.getDefault().getPreferenceStore();
		if (prefStore.getBoolean(RESTORE_TABS)) {
			// saving the tab state periodically is disabled
		}

		prefStore.addPropertyChangeListener(propertyChangeListener);
	}

	public void postWindowOpen(IWorkbenchWindowConfigurer configurer) {
		logger.entering(CLAZZ_NAME, "postWindowOpen");

		super.postWindowOpen(configurer);
		Personality personality = getPersonality(configurer);
		personality.postWindowOpen(configurer);
		personalityStartup.doEarlyStartupForPersonality(personality);

		// The window is registered only after the personality's early startup has run.
		this.personalityOpenWindowsRegistry.windowOpened(personality, configurer.getWindow());

		if ("gtk".equals(SWT.getPlatform())) { // re-apply the shell size and layout on GTK
			configurer.getWindow().getShell().setSize(configurer.getWindow().getShell().getSize());
			configurer.getWindow().getShell().layout();
		}

		logger.exiting(CLAZZ_NAME, "postWindowOpen");

		// Window creation is complete, so the guard that blocks openPersonality is released.
		currentPersonality = null;
	}

	public void postWindowClose(IWorkbenchWindowConfigurer configurer) {
		logger.entering(CLAZZ_NAME, "postWindowClose");

		super.postWindowClose(configurer);
		Personality personality = getPersonality(configurer);
		personality.postWindowClose(configurer);

		this.personalityOpenWindowsRegistry.windowClosed(configurer.getWindow());

		// Stops the personality's bundle, then drops one entry from loadedPersonalities.
		personalityBundleControl.stop(personality.getPersonalityId());
		removePersonality(personality);

		// Clears the flag set in preWindowShellClose.
		personalityPendingClose.remove(personality);

		logger.exiting(CLAZZ_NAME, "postWindowClose");
	}

	public void postWindowRestore(IWorkbenchWindowConfigurer windowConfigurer)
			throws WorkbenchException {
		logger.entering(CLAZZ_NAME, "postWindowRestore");

		// Marks the window as restored so postWindowCreate can tell.
		windowConfigurer.setData(WORKBENCH_WINDOW_RESTORED_KEY, java.lang.Boolean.TRUE);
		String perspectiveId = windowConfigurer.getWindow().getActivePage().getPerspective()
				.getId();
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, CLAZZ_NAME, "postWindowRestore",
					"Active perspective is:" + perspectiveId);

		if (getPersonality(windowConfigurer) != null) {
			String desiredPerspectiveId = getPersonality(windowConfigurer).getWindowPerspectiveId();//$NON-NLS-1$
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, CLAZZ_NAME, "postWindowRestore",
						"perspective needs to be:" + desiredPerspectiveId);
			// A restored window is switched to the personality's perspective even if another one
			// was active when it was saved.
			if (!perspectiveId.equals(desiredPerspectiveId)) {
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, CLAZZ_NAME, "postWindowRestore",
							"resetting perspective");
				IPerspectiveDescriptor desiredPerspective = windowConfigurer
						.getWorkbenchConfigurer().getWorkbench().getPerspectiveRegistry()
						.findPerspectiveWithId(desiredPerspectiveId);
				windowConfigurer.getWindow().getActivePage().setPerspective(desiredPerspective);
			}
		}
		logger.exiting(CLAZZ_NAME, "postWindowRestore");

		currentPersonality = null;
	}

	public boolean preShutdown() {
		boolean ok = true;

		logger.entering(CLAZZ_NAME, "preShutdown");
		//Allow each of the personality to perform their pre-shutdown activities
		//If even one personality objects to the shutdown return. 
		Object personalities[] = loadedPersonalities.toArray();
		// Every loaded personality gets its preWorkbenchShutdown call even after one refuses,
		// because &= does not short-circuit. A personality loaded twice is asked twice.
		for (int i = 0; i < personalities.length; i++) {
			ok &= ((Personality) personalities[i]).preWorkbenchShutdown();
		}

		if (ok) {
			// Give personalities & listeners a chance to prompt the user
			boolean personalityOK = true;
			Object[] loadedPers = loadedPersonalities.toArray();
			for (int i = 0; i < loadedPers.length; i++) {
				Personality perso = (Personality) loadedPers[i];
				// only those personalites that have a workbench window that the
				// user requested to close need a shutdown check
				if (!this.personalityPendingClose.contains(perso)) {
					// Personalities whose window the user already closed were asked in
					// preWindowShellClose and are skipped here.
					personalityOK &= firePersonalityShutdownEvent(perso.getPersonalityId());
				}
			}

			// The single & makes the global shutdown listeners run even when a personality has
			// already refused.
			ok = personalityOK & fireShutdownEvent();

			if (ok) {
				IPreferenceStore prefStore = RCPPlatformPlugin.getDefault().getPreferenceStore();
				boolean isResPerspectives = prefStore.getBoolean(RESTORE_TABS);
				// With tab restore off, all perspectives are closed. If any window still has an
				// open perspective afterwards, shutdown is cancelled and the remaining windows are
				// not processed.
				if (!isResPerspectives) {
					// the views closed with these perspectives close with the workbench, unless a
					// perspective stays open
					setShutdownRequested(true);
					// Close opened perspective if option is to not restore tabs
					IWorkbenchWindow[] windows = getWorkbenchConfigurer().getWorkbench()
							.getWorkbenchWindows();
					for (int i = 0; i < windows.length; i++) {
						try {
							// what the Close All Perspectives command does, on this window's page (the
							// command acts on the active window only)
							if (windows[i].getActivePage() != null) {
								windows[i].getActivePage().closeAllPerspectives(true, true);
							}
							if (windows[i].getActivePage() != null
									&& windows[i].getActivePage().getOpenPerspectives().length > 0) {
								ok = false; // perspective was not closed
								break;
							}
						} catch (Throwable t) {
							// A failure on one window is logged and does not cancel the shutdown.
							logger.logp(Level.SEVERE, CLAZZ_NAME, "preShutdown",
									Messages.err_closing_perspective, t);
						}
					}
					setShutdownRequested(ok);
				}

				// Cleanup happens only once shutdown will proceed. A vetoed shutdown leaves the
				// preference listener and the job in place.
				if (ok) {
					prefStore.removePropertyChangeListener(propertyChangeListener);
					if (saveTabStateJob != null) {
						saveTabStateJob.stop();
						saveTabStateJob = null;
					}
					saveAllOpenWindows();

				}

			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLAZZ_NAME, "preShutdown", Boolean.valueOf(ok));
		}

		return ok;

	}

	/**
	 * Hook for saving the state of all open windows; currently does nothing.
	 */
	private void saveAllOpenWindows() {

	}

	public boolean preWindowShellClose(IWorkbenchWindowConfigurer windowConfigurer) {
		logger.entering(CLAZZ_NAME, "preWindowShellClose");

		Personality personality = getPersonality(windowConfigurer);
		// check if this window can close first
		boolean canClose = personality.preWindowShellClose(windowConfigurer);
		// the personality shuts down with the last of its windows, not with one of several
		if (canClose && Collections.frequency(personalityOpenWindowsRegistry.windowPersonalityIdMap.values(), personality.getPersonalityId()) < 2) {
			// fire a personality specific shutdown event
			// var will be true if canClose stays true
			canClose &= firePersonalityShutdownEvent(personality.getPersonalityId());
		}

		// State is saved and the window marked pending close only when closing is allowed.
		// preShutdown then skips this personality's listeners, which were already asked above.
		if (canClose) {
			// Only save personality state if we can close it
			savePersonalityState((WorkbenchWindow) windowConfigurer.getWindow(), personality);
			personalityPendingClose.add(personality);
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLAZZ_NAME, "preWindowShellClose", Boolean.valueOf(canClose));
		}

		return canClose;
	}

	private void savePersonalityState(WorkbenchWindow win, Personality personality) {

		// Saved when the shell carries no LOGIN_COMPLETE flag or the flag is TRUE. Any other value
		// skips saving.
		Object loginComplete = win.getShell().getData("LOGIN_COMPLETE");

		if (loginComplete == null || Boolean.TRUE.equals(loginComplete)) {
			PersonalityWindowStateStore.saveState(win, personality);
		}
	}

	public boolean openWindows() {
		logger.entering(CLAZZ_NAME, "openWindows");

		try {
			// No windows are opened after shutdown has begun, or when the startup personality
			// declined to continue.
			if (isShutdownRequested() || (initialPersonality != null && !initialPersonality.getContinueLaunch())) {
				if (logger.isLoggable(Level.FINER)) {
					logger.exiting(CLAZZ_NAME, "openWindows", Boolean.valueOf(false));
				}

				return false;
			}

			if (!isNoGui()) {
				boolean result = false;
				// The platform's thread that opens the windows may wake the display before its
				// loop sleeps, and the wake is lost: a timer wakes the loop until they are open.
				Display display = Display.getCurrent();
				Runnable wake = new Runnable() {
					public void run() {
						display.timerExec(100, this);
					}
				};
				display.timerExec(100, wake);

				try {
					// Any exception from opening windows is logged at FINEST and reported as
					// false.
					result = super.openWindows();
				} catch (Exception e) {
					/*
					 * Do not flag an error here. This is likely due to the logon dialog being
					 * cancelled
					 */
					logger.logp(Level.FINEST, CLAZZ_NAME, "openWindows", Messages.err_cancelledLogon,
							e);
				}
				display.timerExec(-1, wake);

				if (logger.isLoggable(Level.FINER)) {
					logger.exiting(CLAZZ_NAME, "openWindows", Boolean.valueOf(result));
				}

				return result;
			}

			// Under -nogui, success is reported without opening a window.
			if (logger.isLoggable(Level.FINER)) {
				logger.exiting(CLAZZ_NAME, "openWindows", "true");
			}

			return true;
		}

		finally {
			if (logger.isLoggable(Level.FINER)) {
				logger.exiting(CLAZZ_NAME, "openWindows", "finally");
			}
		}
	}

	private boolean isNoGui() {
		// Case-insensitive match on the application arguments. Personality and perspective
		// arguments are read from the full command line instead.
		String[] args = Platform.getApplicationArgs();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-nogui")) {
				return true;
			}
		}
		return false;
	}

	public void postWindowCreate(IWorkbenchWindowConfigurer windowConfigurer) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLAZZ_NAME, "postWindowCreate", windowConfigurer.getClass().getName());
		}

		// Reads currentPersonality rather than the configurer data, so this must run before
		// postWindowOpen clears it.
		getCurrentPersonality().postWindowCreate(windowConfigurer);

		if (PersonalityWindowStateStore.stateExists(getCurrentPersonality())) {
			int restoreType = getCurrentPersonality().preRestoreWindow(windowConfigurer);

			PersonalityWindowStateStore.restoreState((WorkbenchWindow) windowConfigurer
					.getWindow(), getCurrentPersonality(), restoreType);

			// notify the personality for restore types 1 and 2
			if (restoreType == 2 || restoreType == 1) {
				// Only restore types 1 and 2 are followed by postWindowRestore. Other types
				// restore without notifying the personality.
				getCurrentPersonality().postWindowRestore(windowConfigurer);
			}
		}

		if (windowConfigurer.getData(WORKBENCH_WINDOW_RESTORED_KEY) != null) {
			((Boolean) windowConfigurer.getData(WORKBENCH_WINDOW_RESTORED_KEY)).booleanValue();

		}

		logger.exiting(CLAZZ_NAME, "postWindowCreate");
	}

	public Image[] getWindowImages(IWorkbenchWindow window) {

		Image[] images = null;

		AbstractPersonality personality = null;
		if (window != null) {
			personality = (AbstractPersonality) getPersonality(window);
		}

		// A window that has no personality bound falls back to the personality being opened.
		if (personality == null) {
			// no window, or a closed window, so use the current personality
			personality = (AbstractPersonality) getCurrentPersonality();
		}

		if (personality != null) {
			String id = personality.getPersonalityId();
			if (id != null) {
				// Images are created once per personality id and cached for the life of the
				// advisor. A null result is stored as null and retried on the next call.
				images = (Image[]) mapPersonalityIdToWindowImages.get(id);
				if (images == null) {
					images = createWindowImages(personality);
					mapPersonalityIdToWindowImages.put(id, images);
				}
			}
		}

		return images;
	}

	private Image[] createWindowImages(AbstractPersonality personality) {

		Image[] images = null;

		PersonalityProductInfo productInfo = personality
				.getPersonalityProductInfo();
		if (productInfo != null) {
			images = productInfo.createWindowImages();
		}

		return images;
	}

	public void createWindowContents(IWorkbenchWindowConfigurer configurer, Shell shell) {
		logger.entering(CLAZZ_NAME, "createWindowContents");
		getPersonality(configurer).createWindowContents(configurer, shell);
		logger.exiting(CLAZZ_NAME, "createWindowContents");
	}

	/**
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#postShutdown
	 */
	public void postShutdown() {
		// shutdownRequested is set first so openWindows and later launches stop opening windows.
		logger.entering(CLAZZ_NAME, "postShutdown");
		// record that a shutdown has been requested
		setShutdownRequested(true);

		if (trayItem != null && !trayItem.isDisposed()) {
			trayItem.setVisible(false);
			trayItem.dispose();
		}

		if (trayImage != null) {
			trayImage.dispose();
		}

		if (noGuiWindow != null) {
			noGuiWindow.setToBeRendered(false);
		}

		configurer.getWorkbench().removeWindowListener(windowListener);
		configurer.getWorkbench().getDisplay().removeFilter(SWT.Activate, displayListener);

		super.postShutdown();

		logger.exiting(CLAZZ_NAME, "postShutdown");
	}

	/**
	 * @return shutdownRequested
	 */
	public boolean isShutdownRequested() {
		return shutdownRequested;
	}

	/**
	 * @param requested true if the shutdown of the workbench has begun
	 */
	private void setShutdownRequested(boolean requested) {
		shutdownRequested = requested;
	}

	private Personality getPersonality(IWorkbenchWindowConfigurer windowConfiguration) {
		// Returns null when no personality has been bound to this configurer yet.
		return (Personality) windowConfiguration.getData(PERSONALITY_DATA_KEY);
	}

	Personality getPersonality(IWorkbenchWindow window) {
		return getPersonality(getWorkbenchConfigurer().getWindowConfigurer(window));
	}

	private void setPersonalityForWindow(Personality personality,
			IWorkbenchWindowConfigurer windowConfig) {
		if (personality == null) {
			throw new IllegalArgumentException("personality cannot be null");
		}

		if (windowConfig == null) {
			throw new IllegalArgumentException("windowconfig cannot be null");
		}

		// Both the object and its id are stored.
		windowConfig.setData(PERSONALITY_DATA_KEY, personality);
		windowConfig.setData(PERSONALITY_ID_KEY, personality.getPersonalityId());
	}

	IWorkbenchWindowConfigurer getWindowConfigurer(IWorkbenchWindow window) {
		return getWorkbenchConfigurer().getWindowConfigurer(window);
	}

	public synchronized AbstractStatusHandler getWorkbenchErrorHandler() {
		// Chosen once on first use. Later changes to DISABLE_EXCEPTION_DIALOG do not replace the
		// handler already chosen.
		if (workbenchErrorHandler == null) {
			if (RCPPlatformPlugin.getDefault().getPreferenceStore()
					.getBoolean("DISABLE_EXCEPTION_DIALOG")) {
				this.workbenchErrorHandler = new RCPWorkbenchErrorHandler();
			} else {
				this.workbenchErrorHandler = super.getWorkbenchErrorHandler();
			}
		}
		return workbenchErrorHandler;
	}

	/**
	 * Starts the personality's bundle. Each successful lookup appends one more entry to
	 * loadedPersonalities, even when the personality is already there, and the entry stays even if
	 * the caller drops the result.
	 */
	private Personality getPersonality(String personalityId) {
		//make sure the bundle is loaded for the specified personality
		personalityBundleControl.start(personalityId);
		//Now get the personality from the personality registry
		Personality result = personalityRegistry.getPersonality(personalityId);

		if (result != null) {
			loadedPersonalities.add(result);
		}

		return result;
	}

	/**
	 * Remove the specified personality from the loaded personalities array
	 * this doesn't stop the bundle, since there may be another instance of the personality
	 * that is being used and we'd like to keep the bundle started
	 * @param personality
	 */
	private void removePersonality(Personality personality) {

		// List.remove(Object) takes out only the first matching entry. With two windows of one
		// personality open, closing one leaves the other entry in place.
		loadedPersonalities.remove(personality);

	}

	/**
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer
	 *      )
	 */
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		logger.entering(CLAZZ_NAME, "createWorkbenchWindowAdvisor", configurer);

		// Returns null when no personality is being opened.
		if(currentPersonality==null){
			logger.logp(Level.SEVERE, CLAZZ_NAME, "createWorkbenchWindowAdvisor",
					NLS.bind(Messages.err_curr_pers_null, CLAZZ_NAME));
			return null;
		}
		/*
		 * Store in configurer in case the window is split (split uses a special window advisor)
		 * We will store the action set ids of the personality
		 */
		configurer.setData("ActionSetIds", currentPersonality.getActionSetIds());
		configurer.setData("ControlSetIds", currentPersonality.getControlSetIds());
		/*
		 * Store in configurer in case the window is split (split uses a special window advisor)
		 * We will store the ids of actions that are displayed in the tool bar of the window
		 */
		configurer.setData("ShowInToolBarMenu", currentPersonality.getShowInToolBarMenu());
		//Allow access to the advisor from the configurer/window
		configurer.setData("WorkbenchAdvisor", this);

		WorkbenchWindowAdvisor result;

		if (currentPersonality instanceof ProxyWindowAdvisorPersonality) {
			try {

				// The personality descriptor supplies the window advisor. preWindowOpen runs here
				// with true so the personality is bound to this configurer before the proxy is
				// returned.
				WorkbenchWindowAdvisor proxy = personalityRegistry
						.getPersonalityDescriptor(currentPersonality.getPersonalityId())
						.createWorkbenchWindowAdvisor(configurer);

				((ProxyWindowAdvisorPersonality) currentPersonality).setWindowAdvisor(proxy);

				preWindowOpen(configurer, true);

				result = proxy;

			} catch (CoreException e) {
				logger.logp(Level.SEVERE, CLAZZ_NAME, "createWorkbenchWindowAdvisor",
						Messages.err_exception_trace_follows, e);
				// Any failure here yields a null advisor.
				result = null;
			}
		} else {
			logger.exiting(CLAZZ_NAME, "createWorkbenchWindowAdvisor", configurer);
			result = super.createWorkbenchWindowAdvisor(configurer);
		}

		return result;
	}

	private boolean isDefaultPersonality(String persId) {
		boolean result = false;
		if (persId != null) {
			result = persId.equals("com.ibm.rcp.platform.personality");
		}
		return result;

	}

	/**
	 * Removes restored UI elements from the window before it is shown for the given personality
	 * @param window
	 * @param personalityId
	 */
	private void processRemovals(MWindow window, String personalityId) {

		EModelService modelService = PlatformUI.getWorkbench().getService(
				EModelService.class);

		// For the default personality, the selected perspective is cleared and empty perspectives
		// are dropped.
		if (isDefaultPersonality(personalityId)) {
			List list = modelService.findElements(window, null, MPerspectiveStack.class, null);
			if (list.size() > 0) {
				((MPerspectiveStack) list.get(0)).setSelectedElement(null);
			}

			processPerspectives(window);
		}

		// For these three personalities the perspective stack is emptied. The window is expected
		// to contain a perspective stack.
		if (personalityId.equals("com.ibm.rcp.platform.internal.launchInNewWindowpersonality")
				|| personalityId.equals("com.ibm.rcp.platform.internal.shelfPersonality")
				|| personalityId.equals("com.ibm.rcp.platform.internal.popupPersonality")) {
			List list = modelService.findElements(window, null, MPerspectiveStack.class, null);
			((MPerspectiveStack) list.get(0)).getChildren().clear();
			((MPerspectiveStack) list.get(0)).setSelectedElement(null);
		}

		// Both shelf containers and the ribbon stack are removed when present. The ribbon's parent
		// loses its selection if the selection pointed at the ribbon.
		MPartSashContainer toDelete = (MPartSashContainer) modelService.find(
				"com.ibm.rcp.ui.LEFT.shelfstack", window);
		if (toDelete != null) {
			toDelete.getParent().getChildren().remove(toDelete);

		}

		toDelete = (MPartSashContainer) modelService.find("com.ibm.rcp.ui.RIGHT.shelfstack", window);
		if (toDelete != null) {
			toDelete.getParent().getChildren().remove(toDelete);
		}

		MPartSashContainer ribbonSashContainer = (MPartSashContainer) modelService.find(
				"ribbonpage.stack", window);
		if (ribbonSashContainer != null) {
			MElementContainer container = ribbonSashContainer.getParent();
			container.getChildren().remove(ribbonSashContainer);
			if (container.getSelectedElement() != null
					&& ribbonSashContainer.equals(container.getSelectedElement())) {
				container.setSelectedElement(null);
			}
		}

	}

	/**
	 * Drops empty perspectives from the first perspective stack, then prunes matching perspective
	 * snippets from the application model.
	 */
	private void processPerspectives(MWindow window) {
		EModelService modelService = PlatformUI.getWorkbench().getService(
				EModelService.class);

		MApplication app = ((Workbench) PlatformUI.getWorkbench()).getApplication();
		List snippets = app.getSnippets();

		List list = modelService.findElements(window, null, MPerspectiveStack.class, null);
		if (list.size() > 0) {
			Iterator childIter = ((MPerspectiveStack) list.get(0)).getChildren().iterator();
			while (childIter.hasNext()) {
				//Check each child perspective to determine if it actually has any item in it
				//if it is empty, remove it
				MPerspective perspective = (MPerspective) childIter.next();
				List placeholders = modelService.findElements(perspective, null,
						MPlaceholder.class, null);
				boolean hasElements = false;
				logger.fine("Perspective - " + perspective.getElementId());
				if (placeholders.size() > 0) {
					Iterator iter = placeholders.iterator();
					while (iter.hasNext()) {
						MPlaceholder placeholder = (MPlaceholder) iter.next();
						// A perspective counts as non-empty if any placeholder, or the element it
						// refers to, has an id that does not contain "org.eclipse.ui.editorss".
						if (!placeholder.getElementId().contains("org.eclipse.ui.editorss")
								&& !placeholder.getRef().getElementId().contains(
										"org.eclipse.ui.editorss")) {
							hasElements = true;
						}
					}

				}
				if (!hasElements) {
					logger.fine("\t is empty. Removing");
					// Removal goes through the iterator so the walk over the children can
					// continue.
					childIter.remove();
				}
			}
		}

		// Delete the snippets of Notes view perspectives
		long startTime = System.currentTimeMillis();
		// The snippet pass stops after 5000 ms. Snippets not reached by then are kept.
		Iterator snippetsIter = snippets.iterator();
		while (snippetsIter.hasNext()) {
			MUIElement element = (MUIElement) snippetsIter.next();
			//So that we don't bog things down, specify a timeout for this check
			if (System.currentTimeMillis() - startTime > 5000)
				break;

			if (element instanceof MPerspective) {
				MPerspective perspective = (MPerspective) element;
				String id = perspective.getElementId();
				// Only perspectives whose ids start with one of these two prefixes are pruned.
				// Their parts are removed from the window's shared elements first.
				if (id.startsWith("com.ibm.workplace.noteswc.views.NotesView:")
						|| id
								.startsWith("com.ibm.notes.toolbox.provider.NotesPerspective/com.ibm.notes.toolbox.provider.NotesView2:")) {
					List list1 = modelService.findElements(perspective, null, MPart.class, null);
					//For each MPart it has encountered, remove from sharedelements
					if (!list1.isEmpty()) {
						Iterator iter = list1.iterator();
						while (iter.hasNext()) {
							MPart part = (MPart) iter.next();
							window.getSharedElements().remove(part);
						}
					}
					snippetsIter.remove();
				}
			}
		}
	}

	public void handleDaemonCommand(final String[] params) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLAZZ_NAME, "handleDaemonCommand", params);
		}

		String personalityId = ArgumentProcessor.getPersonalityArgument(params);

		// If no personality id is passed in, use the default id
		if (personalityId == null) {
			personalityId = getDefaultPersonalityId();
		}

		if (personalityId == null) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "handleDaemonCommand",
					Messages.err_no_initial_personality);
			return;
		}

		// System.setProperty throws NullPointerException for a null value, so an id must have been
		// resolved by this point.
		System.setProperty("daemon.personality", personalityId);

		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CLAZZ_NAME, "handleDaemonCommand",
					"got daemon request to open window with personality= " + personalityId);
		}

		final String finalPersonalityId = personalityId;

		/*Don't actually run the personality from this thread.
		* Create a UI job to handle the command, so that launch requests
		* queue up while the workbench is starting.
		 */
		UIJob job = new UIJob("Platform Command Processor") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				openPersonality(finalPersonalityId, params);
				return Status.OK_STATUS;
			}
		};
		// Scheduled as a UIJob so the launch runs on the UI thread and queues behind workbench
		// startup.
		job.schedule();

		logger.exiting(CLAZZ_NAME, "handleDaemonCommand");
	}

	public void openPersonality(String personalityId) {
		// Without explicit arguments, the process command line is passed to the personality.
		openPersonality(personalityId, null, null, Platform.getCommandLineArgs());
	}

	public void openPersonality(String personalityId, String[] args) {
		openPersonality(personalityId, null, null, args);
	}

	public IWorkbenchWindow openPersonality(String personalityId, String perspectiveId,
			IAdaptable input) {
		return openPersonality(personalityId, perspectiveId, input, Platform.getCommandLineArgs());
	}

	/**
	 * Returns the new or reused window. Returns null when another personality is still opening,
	 * the advisor is not initialized, the id is unknown, the launch was aborted, or the
	 * personality was attached to a parent window. Must run on the UI thread.
	 */
	public IWorkbenchWindow openPersonality(String personalityId, String perspectiveId,
			IAdaptable input, String[] args) {
		logger.entering(CLAZZ_NAME, "openPersonality");
		IWorkbenchWindow winRef = null;
		/* If a personality is currently being opened, disallow other launches
		*/
		if (getCurrentPersonality() != null) {
			return winRef;
		}
		if (personalityRegistry == null) {
			logger
					.logp(
							Level.WARNING,
							CLAZZ_NAME,
							"openPersonality",
							"Workbench Advisor has not been initialized yet, likely due to a DCommand trying to open a personality.");//$NON-NLS-1$
			return null;
		}
		PersonalityDescriptor desc = personalityRegistry.getPersonalityDescriptor(personalityId);
		// A single-window personality that already has a window is brought to the front instead of
		// getting a second one.
		if (desc != null && !desc.supportsMultipleWindows()) {
			if (personalityOpenWindowsRegistry.isPersonalityActive(personalityId)) {
				personalityOpenWindowsRegistry.notifyWindow(personalityId);
				return personalityOpenWindowsRegistry.getWindowForPersonality(personalityId);
			}
		}
		Personality pers = getPersonality(personalityId);
		if (pers == null) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "openPersonality", NLS.bind(
					Messages.err_id_is_null_personality, personalityId));//$NON-NLS-1$
			logger.exiting(CLAZZ_NAME, "openPersonality");//$NON-NLS-1$
			return winRef;
		}
		//determine if the window has been created for us on start-up
		MWindow managed = null;
		Workbench workbench = (Workbench) PlatformUI.getWorkbench();
		List children = workbench.getApplication().getChildren();
		// Reuses a window that preStartup restored but hid for this personality.
		for (int i = 0; i < children.size(); i++) {
			if (!((MWindow) children.get(i)).isToBeRendered()) {
				String id = ((MWindow) children.get(i)).getPersistedState()
						.get("com.ibm.rcp.platform.PersonalityId");//$NON-NLS-1$
				if (id != null && id.equals(personalityId)) {
					managed = (MWindow) children.get(i);
					processRemovals(managed, personalityId);
					break;
				}
			}
		}
		((AbstractPersonality) pers).setArguments(args);
		pers.setWorkbenchConfigurer(getWorkbenchConfigurer());
		String openPersPerspectiveId;
		if (perspectiveId != null) {
			openPersPerspectiveId = perspectiveId;
		} else {
			openPersPerspectiveId = pers.getWindowPerspectiveId();
		}
		NewWindowRunnable runnable = new NewWindowRunnable(pers, openPersPerspectiveId, input,
				managed);
		// Runs synchronously on the calling thread.
		runnable.run();
		logger.exiting(CLAZZ_NAME, "openPersonality");
		return runnable.windowOpened;
	}

	/**
	 * Opens one window for a personality, either by attaching it to its parent's window or by
	 * creating or showing a workbench window. currentPersonality and daemonTriggeredPersonality
	 * are always cleared on exit.
	 */
	private class NewWindowRunnable implements Runnable {
		private final String CLAZZ_NAME = NewWindowRunnable.class.getName();

		public NewWindowRunnable(Personality p, String pId, IAdaptable i, MWindow w) {
			this.personality = p;
			this.perspectiveId = pId;
			this.input = i;
			this.win = w;
		}

		public void run() {
			try {
				// Set before opening so the advisor callbacks for the new window see this
				// personality.
				RCPWorkbenchAdvisor.this.currentPersonality = personality;
				if (isShutdownRequested()
						|| (personality != null && !personality.getContinueLaunch())) {
					logger.logp(Level.FINE, CLAZZ_NAME, "run",
							"aborting launch for personality: "
									+ personality.getPersonalityId());
					// set currentPersonality back to null
					RCPWorkbenchAdvisor.this.currentPersonality = null;
					return;
				}

				if (personality != null) {
					PersonalityDescriptor desc = personalityRegistry
							.getPersonalityDescriptor(personality.getPersonalityId());
					String parentId = desc.getParentId();
					// A personality whose parent has an open window and whose factory implements
					// IWorkbenchWindowAdvisorFactory2 is attached to that window, and windowOpened
					// stays null. If getFactory failed, factory is null and a normal window is
					// opened.
					if (parentId != null) {
						IWorkbenchWindow win = findWindow(parentId);
						if (win != null) {
							//if the personality is a windowpersonality and window
							//is not null, attach it to the window and return
							IWorkbenchWindowAdvisorFactory factory = null;
							try {
								factory = desc.getFactory();
							} catch (CoreException e) {
								logger.logp(Level.SEVERE, CLAZZ_NAME, "run",
										Messages.err_exception_gettingwindowadvisoryfactory);
							}
							if (factory instanceof IWorkbenchWindowAdvisorFactory2) {
								// we are done, set currentPersonality back to null
								RCPWorkbenchAdvisor.this.currentPersonality = null;
								((IWorkbenchWindowAdvisorFactory2) factory).attach(win);
								if (logger.isLoggable(Level.FINE)) {
									logger
											.logp(
													Level.FINE,
													CLAZZ_NAME,
													"run",
													"attaching to parent personality: " + personality.getPersonalityId()); //$NON-NLS-1$//$NON-NLS-2$
								}
								return;
							}
						}
					}
				}
				/*
				 * This personality was launched via a launch command call, so surface it to the
				 * workbench advisor. Everything else should be set up.
				 */
				daemonTriggeredPersonality = personality;

				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLAZZ_NAME, "run",
							"about to call openWorkBenchWindow"); //$NON-NLS-1$
				}
				// preWindowOpen takes the personality from daemonTriggeredPersonality. A hidden
				// restored window is shown and selected instead of a new one being created, and
				// its IWorkbenchWindow comes from the model context.
				if (win == null) {
					windowOpened = PlatformUI.getWorkbench().openWorkbenchWindow(perspectiveId,
							input);
				} else {
					win.setToBeRendered(true);
					((Workbench) PlatformUI.getWorkbench()).getApplication().setSelectedElement(win);
					windowOpened = win.getContext()
							.get(IWorkbenchWindow.class);
				}
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLAZZ_NAME, "run",
							"returned from calling openWorkBenchWindow"); //$NON-NLS-1$
				}
			} catch (WorkbenchException e) {
				logger.logp(Level.SEVERE, CLAZZ_NAME, "run",
						Messages.err_opening_window_for_perspective, e);
			} finally {
				// set currentPersonality back to null since we are done opening
				// the workbench window
				RCPWorkbenchAdvisor.this.currentPersonality = null;

				//Lose the daemon personality now that we are done opening.
				daemonTriggeredPersonality = null;
			}
		}

		/**
		 * Returns the first open window whose personality id matches, or null.
		 */
		private IWorkbenchWindow findWindow(String personalityId) {

			IWorkbenchWindow win = null;
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			for (int i = 0; i < windows.length; i++) {
				Personality pers = getPersonality(windows[i]);
				if (pers != null && pers.getPersonalityId().equals(personalityId)) {
					win = windows[i];
					break;
				}
			}

			return win;
		}

		IWorkbenchWindow windowOpened = null;

		final Personality personality;

		final String perspectiveId;

		private IAdaptable input;

		MWindow win;

	}

	/**
	 * Closes the workbench.
	 */
	void trayShutDown() {
		// close() goes through preShutdown, so personalities and listeners can still veto it.
		PlatformUI.getWorkbench().close();
	}

	/**
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#eventLoopException(java.lang.Throwable)
	 */
	public void eventLoopException(Throwable exception) {
		logger.logp(Level.SEVERE, CLAZZ_NAME, "eventLoopException", Messages.event_loop_exception,
				exception);
		super.eventLoopException(exception);
	}

}
