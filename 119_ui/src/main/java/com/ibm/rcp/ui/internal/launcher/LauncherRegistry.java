/*
 * Loads launcher definitions from the platform extension registry into a LauncherItemStore and
 * turns them into contribution items, command handlers and launch listeners on a LauncherManager.
 * buildRegistry fills a new store from four sources: launcherSet elements, WctApplication
 * extensions, WctWebApplication extensions and ERCP application elements.
 * createLauncherContributionItems then builds the UI objects from that store once, until the next
 * buildRegistry. registryChanged reads later deltas into separate added and removed stores, merges
 * them into the main store, and, if the UI was already built, schedules a UIJob that removes the
 * old UI pieces and then creates the new ones. Two composite listeners registered on the manager
 * pass each launch event on, either to listeners keyed by the item's class name or to URL
 * listeners whose protocol pattern matches.
 */
package com.ibm.rcp.ui.internal.launcher;

import com.ibm.rcp.ui.internal.UIMessages;
import com.ibm.rcp.ui.launcher.EnvironmentVar;
import com.ibm.rcp.ui.launcher.FolderLauncherContributionItem;
import com.ibm.rcp.ui.launcher.ILauncherListener;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherContributionItemProxy;
import com.ibm.rcp.ui.launcher.LauncherEvent;
import com.ibm.rcp.ui.launcher.LauncherItemHandlerProxy;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.launcher.NativeProgramLauncherContributionItem;
import com.ibm.rcp.ui.launcher.Param;
import com.ibm.rcp.ui.launcher.PerspectiveLauncherContributionItem;
import com.ibm.rcp.ui.launcher.UrlLauncherContributionItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;

/**
 * This class is a singleton that reads the LauncherRegistrySets extension data on
 * startup and manages it.
 * 
 */
public class LauncherRegistry implements IRegistryChangeListener,
		IExtensionChangeHandler {
	/**
	 * Main descriptor store. buildRegistry replaces it, and changeRegistry, addExtension and
	 * removeExtension change it in place. The anonymous iterators read it as
	 * LauncherRegistry.this.launcherItemStore to resolve item types even when they are walking a
	 * different store.
	 */
	private LauncherItemStore launcherItemStore = new LauncherItemStore();
	/**
	 * Becomes true only at the end of buildRegistry; until then registryChanged ignores every
	 * event.
	 */
	private boolean initialized = false;
	/**
	 * Gates createLauncherContributionItems so the UI objects are built once per store.
	 * buildRegistry resets it, and changeRegistry schedules a UI update only while it is true.
	 */
	private boolean uiInitialized = false;

	private static final String LAUNCH_ITEM_TYPE = "launchItemType"; //$NON-NLS-1$
	private static final String LAUNCH_ITEM_HANDLER = "handler"; //$NON-NLS-1$
	/**
	 * In setAttributes this key and the two below are resolved to ImageDescriptors relative to the
	 * contributing bundle instead of being passed on as strings.
	 */
	private static final String ICON_URL_ATTRIBUTE = "iconUrl"; //$NON-NLS-1$
	private static final String ICON_URL_MEDIUM_ATTRIBUTE = "iconUrlMedium"; //$NON-NLS-1$
	private static final String ICON_URL_LARGE_ATTRIBUTE = "iconUrlLarge"; //$NON-NLS-1$

	/**
	 * Attribute read from groupMarker and separator descriptors to name the JFace marker; without
	 * it no marker is added.
	 */
	private static final String GROUP_MARKER_SEPARATOR_NAME_ATTRIBUTE = "name"; //$NON-NLS-1$

	/**
	 * Element names for the two listener kinds. processLauncherSet turns them into
	 * LauncherItemListenerDescriptor and UrlLauncherItemListenerDescriptor entries, not item
	 * descriptors.
	 */
	private static final String LAUNCH_ITEM_LISTENER = "launcherListener"; //$NON-NLS-1$
	private static final String URL_LAUNCHER_ITEM_LISTENER = "urlLauncherListener"; //$NON-NLS-1$

	/**
	 * Only top-level elements with this name (compared ignoring case) are processed; any other
	 * top-level element is logged as an obsolete schema.
	 */
	private static final String LAUNCHER_SET_ELEMENT_NAME = "LauncherSet"; //$NON-NLS-1$

	/**
	 * Child element names that processLauncherSet accepts under a LauncherSet. Only key membership
	 * is checked here, and every value is null. Accepted names that are not type, handler or
	 * listener elements all become LauncherItemDescriptors.
	 */
	private static AttributeMap validElements = new AttributeMap();
	static {
		validElements.put("urlLaunchItem", null); //$NON-NLS-1$
		validElements.put("perspectiveLaunchItem", null); //$NON-NLS-1$
		validElements.put("nativeProgramLaunchItem", null); //$NON-NLS-1$
		validElements.put("launchItem", null); //$NON-NLS-1$
		validElements.put(LAUNCH_ITEM_TYPE, null);
		validElements.put("groupMarker", null); //$NON-NLS-1$
		validElements.put(LAUNCH_ITEM_HANDLER, null);
		validElements.put("FolderItem", null); //$NON-NLS-1$
		validElements.put("separator", null); //$NON-NLS-1$
		validElements.put(LAUNCH_ITEM_LISTENER, null);
		validElements.put(URL_LAUNCHER_ITEM_LISTENER, null);
	}

	// listener registeration maps
	private static HashMap launcherListenerTypeToClassMap = new HashMap();
	/**
	 * Composite listener created lazily by getLauncherListener and registered on the manager.
	 * removeLauncherListeners unregisters it and sets it back to null, so the next
	 * createLauncherListeners registers a new instance.
	 */
	private ILauncherListener launcherListener = null;
	/**
	 * Maps each listener's configuration element to the LauncherListenerProxy created for it, for
	 * both listener kinds, so the remove paths can find the same proxy object to take out of the
	 * dispatch lists.
	 */
	private HashMap launcherListenerListElementToClassMap = new HashMap();
	// url launcher listener info
	private HashMap urlLauncherListenerToProtocolPatternMap = new HashMap();
	/**
	 * Composite for URL listeners, managed the same way as launcherListener but dispatching
	 * through getUrlLauncherListenersFor.
	 */
	private ILauncherListener urlLauncherListener = null;
	/**
	 * URL listener proxies in creation order. Protocol patterns for them are kept separately in
	 * urlLauncherListenerToProtocolPatternMap; a proxy with no entry there matches every protocol.
	 */
	private ArrayList urlLauncherListeners = new ArrayList();

	private static AttributeMap validWEDAppElements = new AttributeMap();
	static {
		validWEDAppElements.put("Application", null); //$NON-NLS-1$
	}

	private static AttributeMap validWEDWebAppElements = new AttributeMap();
	static {
		validWEDWebAppElements.put("WebApplication", null); //$NON-NLS-1$
		validWEDWebAppElements.put("WebApplicationUrl", null); //$NON-NLS-1$
		validWEDWebAppElements.put("BrowserConfiguration", null); //$NON-NLS-1$
	}

	/**
	 * Top-level element names accepted by readWEDErcpAppExtenstionPoints; any other ERCP element
	 * is logged at INFO and skipped.
	 */
	private static AttributeMap validWEDErcpAppElements = new AttributeMap();
	static {
		validWEDErcpAppElements.put("application", null); //$NON-NLS-1$
		validWEDErcpAppElements.put("name", null); //$NON-NLS-1$
		validWEDErcpAppElements.put("views", null); //$NON-NLS-1$
		validWEDErcpAppElements.put("large", null); //$NON-NLS-1$
		validWEDErcpAppElements.put("normal", null); //$NON-NLS-1$
		validWEDErcpAppElements.put("id", null); //$NON-NLS-1$
	}

	/**
	 * Full extension point id passed to getConfigurationElementsFor. The same point is named by
	 * namespace and simple id in registryChanged and getLauncherSetExtensionPoint.
	 */
	private static final String LAUNCHER_SET_EXTENSION_ID = "com.ibm.rcp.ui.launcherSet"; //$NON-NLS-1$
	/**
	 * These two ids are looked up with getExtensionPoint; if a point is not installed,
	 * buildRegistry uses an empty extension array for it.
	 */
	private static final String WED_LAUNCHER_WCT_APPLICATION_EXTENSION_ID = "com.ibm.eswe.workbench.WctApplication"; //$NON-NLS-1$
	private static final String WED_LAUNCHER_WCT_WEB_APPLICATION_EXTENSION_ID = "com.ibm.eswe.workbench.WctWebApplication"; //$NON-NLS-1$
	private static final String WED_LAUNCHER_ERCP_EXTENSION_ID = "org.eclipse.ercp.eworkbench.applications"; //$NON-NLS-1$
	// extension point ID
	private static final String LAUNCHER_SETS_EXTENSION_ID = "com.ibm.rcp.ui"; //$NON-NLS-1$
	/**
	 * Paired with LAUNCHER_SETS_EXTENSION_ID as namespace and simple id when asking an event for
	 * deltas or looking the point up.
	 */
	private static final String EXTENSION_POINT_ID = "launcherSet"; //$NON-NLS-1$
	// logger stuff
	private static final String CLAZZ_NAME = LauncherRegistry.class.getName();
	private static Logger logger = Logger.getLogger(LauncherRegistry.class
			.getPackage().getName());
	/**
	 * Singleton instance, created on the first getInstance call and never cleared afterwards.
	 */
	private static LauncherRegistry launcherRegistry = null;
	/**
	 * Positions in the delta list that registryChanged builds. changeRegistry picks the reader for
	 * each delta array from its position, so the order of the adds in registryChanged must match
	 * these values.
	 */
	private static int LAUNCHER_SET_CHANGE = 0;
	private static int WED_APP_CHANGE = 1;
	private static int WED_WEB_APP_CHANGE = 2;
	private static int WED_ERCP_CHANGE = 3;

	/**
	 * getInstance Returns the single instance of this singleton. Creates it if
	 * necessary.
	 * 
	 * @return the instance of this singleton class
	 */
	public static LauncherRegistry getInstance() {
		// Lazy creation is not synchronized, so the first call must not race another thread. The
		// new instance is registered for registry change events of all namespaces.
		if (launcherRegistry == null) {
			launcherRegistry = new LauncherRegistry();
			Platform.getExtensionRegistry().addRegistryChangeListener(
					launcherRegistry);
		}
		return launcherRegistry;
	}

	/**
	 * Unregisters the change listener but keeps the instance, so a later getInstance returns the
	 * same object without registering it again.
	 */
	public static void shutdown() {
		if (launcherRegistry != null) {
			Platform.getExtensionRegistry().removeRegistryChangeListener(
					launcherRegistry);
		}
	}

	/**
	 * Private so the only instance comes from getInstance, which also registers it for registry
	 * events.
	 */
	private LauncherRegistry() {
	}

	/**
	 * The flag accessors are synchronized so reads and writes of both flags go through the
	 * instance monitor.
	 */
	synchronized void setInitialized(boolean bInitialized) {
		this.initialized = bInitialized;
	}

	synchronized boolean isInitialized() {
		return this.initialized;
	}

	synchronized void setUIInitialized(boolean bInitialized) {
		this.uiInitialized = bInitialized;
	}

	synchronized boolean isUIInitialized() {
		return this.uiInitialized;
	}

	/**
	 * Read extension registry entries and re-build this registry.
	 */
	public void buildRegistry(IProgressMonitor monitor) {
		// Descriptors from any earlier build are discarded with the old store. Items already added
		// to a LauncherManager are not removed here.
		launcherItemStore = new LauncherItemStore();
		// Cleared before reading so the next createLauncherContributionItems rebuilds the UI
		// objects from the new store.
		setUIInitialized(false);
		String methodName = "buildRegistry";
		logger.entering(CLAZZ_NAME, methodName);
		// first step -- create and populate the launcher
		// item store.
		// second step -- create the actual Launcher Contribution Items.

		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

		// read launcher set extension points
		IConfigurationElement[] launcherSetsCfgElements = extensionRegistry
				.getConfigurationElementsFor(LAUNCHER_SET_EXTENSION_ID);

		// read WED launcher set extension points
		IConfigurationElement[] wedAppCfgElements = extensionRegistry
				.getConfigurationElementsFor(WED_LAUNCHER_ERCP_EXTENSION_ID);

		// The WCT points are handled as whole extensions, not configuration elements, because each
		// extension is later wrapped by a Wed*ConfigurationElement.
		IExtensionPoint exportWctAppExtensionPoint = extensionRegistry
				.getExtensionPoint(WED_LAUNCHER_WCT_APPLICATION_EXTENSION_ID);
		IExtension[] wcAppExtensionArray = null;
		// A missing extension point gives an empty array, so the matching reader's loop runs zero
		// times.
		if (exportWctAppExtensionPoint == null) {
			wcAppExtensionArray = new IExtension[0];
		} else if (exportWctAppExtensionPoint != null) {
			wcAppExtensionArray = exportWctAppExtensionPoint.getExtensions();
		}

		IExtensionPoint exportWctWebAppExtensionPoint = extensionRegistry
				.getExtensionPoint(WED_LAUNCHER_WCT_WEB_APPLICATION_EXTENSION_ID);
		IExtension[] wcWebAppExtensionArray = null;
		if (exportWctWebAppExtensionPoint == null) {
			wcWebAppExtensionArray = new IExtension[0];
		} else if (exportWctWebAppExtensionPoint != null) {
			wcWebAppExtensionArray = exportWctWebAppExtensionPoint
					.getExtensions();
		}

		// Set up progress monitor
		if (monitor != null) {
			// Work units: one per top-level launcher set element, plus one per child of each
			// LauncherSet, plus one per WCT app extension, web app extension and ERCP element.
			// Example: two LauncherSets with 3 and 4 children, one WCT app extension and nothing
			// else give 1+3+1+4+1 = 10.
			int totalWork = 0;
			if (launcherSetsCfgElements != null) {
				for (int i = 0; i < launcherSetsCfgElements.length; i++) {
					String name = launcherSetsCfgElements[i].getName();
					if (name.compareToIgnoreCase(LAUNCHER_SET_ELEMENT_NAME) == 0) {
						IConfigurationElement[] childrenElements = launcherSetsCfgElements[i]
								.getChildren();
						if (childrenElements != null) {
							totalWork += childrenElements.length;
						}
					}
					// Counted for every top-level element, LauncherSet or not, after its children
					// have been added.
					totalWork++;
				}
			}
			if (wcAppExtensionArray != null) {
				totalWork += wcAppExtensionArray.length;
			}
			if (wcWebAppExtensionArray != null) {
				totalWork += wcWebAppExtensionArray.length;
			}
			if (wedAppCfgElements != null) {
				totalWork += wedAppCfgElements.length;
			}
			// The post-increment passes the current total; the increment that follows has no
			// effect on the task size.
			monitor.beginTask("Reading LauncherSet extension registry.",
					totalWork++);
		}
		// read new launcher set extensions
		readLauncherSetExtensions(monitor, launcherSetsCfgElements,
				launcherItemStore);
		// read WC app extension points
		if (wcAppExtensionArray != null) {
			// Reading order only decides the order in which descriptors enter the store; item
			// types are resolved later, when the contribution items are created.
			readWEDWctAppExtensionPoints(monitor, wcAppExtensionArray,
					launcherItemStore);
		}
		// read WC web app extension points
		if (wcWebAppExtensionArray != null) {
			readWEDWctWebAppExtensionPoints(monitor, wcWebAppExtensionArray,
					launcherItemStore);
		}
		// read WED ercp app extension points
		if (wedAppCfgElements != null) {
			readWEDErcpAppExtenstionPoints(monitor, wedAppCfgElements,
					launcherItemStore);
		}

		if (monitor != null) {
			monitor.done();
		}

		// Set only after every source has been read, so registry events that arrive during the
		// build are dropped rather than merged into a half-built store.
		setInitialized(true);
		logger.exiting(CLAZZ_NAME, methodName);
	}

	/**
	 * Adds each child of one LauncherSet to the given store, dispatching on the element name
	 * compared ignoring case. For a launchItemType or handler whose type name or local id is
	 * already in that store, the first definition wins and later ones are only logged. Listener
	 * elements are added with no duplicate check, and all other accepted names become item
	 * descriptors. An exception from any one element is logged at INFO and the loop goes on to the
	 * next.
	 */
	private void processLauncherSet(IProgressMonitor monitor,
			IConfigurationElement[] launcherSetCfgElements,
			LauncherItemStore launcherStore) {
		String methodName = "processLauncherSet";

		// for each launcher item record in the configuration file,
		// add a new record to the LauncherItemStore.
		for (int i = 0; i < launcherSetCfgElements.length; i++) {
			IConfigurationElement element = launcherSetCfgElements[i];

			// One tick per child, taken before validation, so skipped and failing elements still
			// count toward the total set in buildRegistry.
			if (monitor != null) {
				monitor.worked(1);
			}

			String elementName = element.getName();

			// validate the element
			if (!validElements.containsKey(elementName)) {
				if (logger.isLoggable(Level.INFO)) {
					Object elements[] = { element.getName(),
							element.getContributor().getName() };
					logger.logp(Level.INFO, CLAZZ_NAME, methodName,
							UIMessages
									.getString("str.rcp.ui.launcher.unknownLauncherElement"), elements); //$NON-NLS-1$
				}
				continue;
			}

			try {
				if (elementName.compareToIgnoreCase(LAUNCH_ITEM_TYPE) == 0) {
					LauncherItemTypeDescriptor itemTypeDescriptor = new LauncherItemTypeDescriptor(
							launcherSetCfgElements[i]);
					String itemTypeName = itemTypeDescriptor.getTypeName();
					// The duplicate check is made only against the store being filled. During a
					// registry change that is the added store, not the main one.
					if (launcherStore.hasItemType(itemTypeName)) {
						if (logger.isLoggable(Level.FINER)) {
							LauncherItemTypeDescriptor descriptor = launcherStore
									.getItemTypeDescriptor(itemTypeName);
							String msg = "A launcher item type of "
									+ itemTypeName;
							msg += " already exists with id "
									+ descriptor.getLocalId();
							msg += " from plugin " + descriptor.getPluginId();
							msg += "\nThis definition from plugin "
									+ itemTypeDescriptor.getPluginId();
							msg += " will be ignored.";
							logger.logp(Level.FINER, CLAZZ_NAME, methodName,
									msg);
						}
					} else {
						launcherStore.addLauncherItemType(itemTypeDescriptor);
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, CLAZZ_NAME, methodName,
									"Added custom launcher type " //$NON-NLS-1$
											+ itemTypeDescriptor.getLocalId());
						}
					}
				} else if (elementName.compareToIgnoreCase(LAUNCH_ITEM_HANDLER) == 0) {
					LauncherItemHandlerDescriptor handlerDescriptor = new LauncherItemHandlerDescriptor(
							launcherSetCfgElements[i]);
					// Handlers are keyed by their local id, whereas item types are keyed by type
					// name.
					if (launcherStore
							.hasHandler(handlerDescriptor.getLocalId())) {
						if (logger.isLoggable(Level.FINER)) {
							LauncherItemHandlerDescriptor descriptor = launcherStore
									.getItemHandlerDescriptor(handlerDescriptor
											.getLocalId());
							String msg = "A launcher item handler already exists with id "
									+ descriptor.getLocalId();
							msg += " from plugin " + descriptor.getPluginId();
							msg += "\nThis definition from plugin "
									+ handlerDescriptor.getPluginId();
							msg += " will be ignored.";
							logger.logp(Level.FINER, CLAZZ_NAME, methodName,
									msg);
						}
					} else {
						launcherStore.addLauncherItemHandler(handlerDescriptor);
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, CLAZZ_NAME, methodName,
									"Added launcher item handler from " //$NON-NLS-1$
											+ handlerDescriptor.getLocalId());
						}
					}
				} else if (elementName
						.compareToIgnoreCase(URL_LAUNCHER_ITEM_LISTENER) == 0) {
					UrlLauncherItemListenerDescriptor itemListenerDescriptor = new UrlLauncherItemListenerDescriptor(
							launcherSetCfgElements[i]);
					// URL listeners carry an optional protocol pattern, which
					// createUrlLauncherListeners reads later.
					launcherStore
							.addUrlLauncherItemListener(itemListenerDescriptor);
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, CLAZZ_NAME, methodName,
								"Added url launcher item listener from " //$NON-NLS-1$
										+ itemListenerDescriptor.getLocalId());
					}
				} else if (elementName
						.compareToIgnoreCase(LAUNCH_ITEM_LISTENER) == 0) {
					LauncherItemListenerDescriptor listenerDescriptor = new LauncherItemListenerDescriptor(
							launcherSetCfgElements[i]);
					launcherStore.addLauncherItemListener(listenerDescriptor);
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, CLAZZ_NAME, methodName,
								"Added launcher item listener from " //$NON-NLS-1$
										+ listenerDescriptor.getLocalId());
					}
				} else {
					// Reached for urlLaunchItem, perspectiveLaunchItem, nativeProgramLaunchItem,
					// launchItem, groupMarker, FolderItem and separator; the descriptor's type
					// then decides which contribution item is built.
					LauncherItemDescriptor itemDescriptor = new LauncherItemDescriptor(
							launcherSetCfgElements[i]);
					launcherStore.addLauncherItem(itemDescriptor);
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, CLAZZ_NAME, methodName,
								"Added " //$NON-NLS-1$
										+ element.getName()
										+ " with id " //$NON-NLS-1$
										+ itemDescriptor.getLocalId());
					}
				}
			} catch (Exception e) {
				// A malformed element only loses itself; the rest of the LauncherSet is still
				// read.
				if (logger.isLoggable(Level.INFO)) {
					logger.logp(Level.INFO, CLAZZ_NAME, methodName,
							e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Walks the top-level elements of one or more extensions. Only LauncherSet elements are
	 * expanded into their children; any other is logged at SEVERE with the declaring contributor.
	 * changeRegistry also calls it with a null monitor and the elements of a single delta's
	 * extension.
	 */
	private void readLauncherSetExtensions(IProgressMonitor monitor,
			IConfigurationElement[] launcherSetExtensionArray,
			LauncherItemStore launcherStore) {
		String methodName = "readLauncherSetExtensions";

		IConfigurationElement[] launcherSetCfgElements = new IConfigurationElement[1];
		for (int i = 0; i < launcherSetExtensionArray.length; i++) {
			IConfigurationElement element = launcherSetExtensionArray[i];
			// get the child node.
			String elementName = element.getName();

			// Only the children are processed; attributes on the LauncherSet element itself are
			// not read.
			if (elementName.compareToIgnoreCase(LAUNCHER_SET_ELEMENT_NAME) == 0) {
				launcherSetCfgElements = element.getChildren();
				processLauncherSet(monitor, launcherSetCfgElements,
						launcherStore);
			} else {
				Object element_info[] = {
						element.getDeclaringExtension().getContributor()
								.getName(), };
				logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, UIMessages
						.getString("str.rcp.ui.launcher.obsoleteSchemaException"), element_info); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Wraps each WCT application extension in a WedAppConfigurationElement and stores it as an
	 * ordinary item descriptor, so it takes the same creation path as launchItem entries. An
	 * exception from one extension is logged at INFO and the others are still read.
	 */
	private void readWEDWctAppExtensionPoints(IProgressMonitor monitor,
			IExtension[] wcAppExtensionArray, LauncherItemStore launcherStore) {
		String methodName = "readWEDWctAppExtensionPoints";
		logger.entering(CLAZZ_NAME, methodName);
		if (monitor != null) {
			monitor.subTask("Read WED WCT App Extension Points.");
		}

		// One progress tick per extension, matching the count added for this array in
		// buildRegistry.
		for (int i = 0; i < wcAppExtensionArray.length; i++) {

			if (monitor != null) {
				monitor.worked(1);
			}

			try {
				WedAppConfigurationElement wctAppConfigurationElement = new WedAppConfigurationElement(
						wcAppExtensionArray[i]);
				LauncherItemDescriptor itemDescriptor = new LauncherItemDescriptor(
						wctAppConfigurationElement);
				launcherStore.addLauncherItem(itemDescriptor);
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, CLAZZ_NAME, methodName,
							"Added WctApplication with id " //$NON-NLS-1$
									+ wcAppExtensionArray[i]
											.getExtensionPointUniqueIdentifier());
				}

			} catch (Exception e) {
				if (logger.isLoggable(Level.INFO)) {
					logger.logp(Level.INFO, CLAZZ_NAME, methodName,
							e.getMessage(), e);
				}
			}
		}
		logger.exiting(CLAZZ_NAME, methodName);
	}

	/**
	 * Same flow as the WCT application reader, but wraps each extension in a
	 * WedWebAppConfigurationElement.
	 */
	private void readWEDWctWebAppExtensionPoints(IProgressMonitor monitor,
			IExtension[] wcWebAppExtensionArray, LauncherItemStore launcherStore) {
		String methodName = "readWEDWctWebAppExtensionPoints";
		logger.entering(CLAZZ_NAME, methodName);
		if (monitor != null) {
			monitor.subTask("Read WED WCT Web App Extension Points.");
		}

		for (int i = 0; i < wcWebAppExtensionArray.length; i++) {

			if (monitor != null) {
				monitor.worked(1);
			}

			try {
				WedWebAppConfigurationElement wctAppConfigurationElement = new WedWebAppConfigurationElement(
						wcWebAppExtensionArray[i]);
				LauncherItemDescriptor itemDescriptor = new LauncherItemDescriptor(
						wctAppConfigurationElement);
				launcherStore.addLauncherItem(itemDescriptor);
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, CLAZZ_NAME, methodName,
							"Added WctWebApplication with id " //$NON-NLS-1$
									+ wcWebAppExtensionArray[i]
											.getExtensionPointUniqueIdentifier());
				}

			} catch (Exception e) {
				if (logger.isLoggable(Level.INFO)) {
					logger.logp(Level.INFO, CLAZZ_NAME, methodName,
							e.getMessage(), e);
				}
			}
		}
		logger.exiting(CLAZZ_NAME, methodName);
	}

	/**
	 * Turns ERCP application elements into item descriptors through WedRCPAppConfigurationElement.
	 * Each element is first checked against validWEDErcpAppElements; an unknown name is logged at
	 * INFO and skipped, after its progress tick has already been counted.
	 */
	private void readWEDErcpAppExtenstionPoints(IProgressMonitor monitor,
			IConfigurationElement[] wedErcpCfgElements,
			LauncherItemStore launcherStore) {
		String methodName = "readWEDErcpAppExtenstionPoints";
		logger.entering(CLAZZ_NAME, methodName);
		if (monitor != null) {
			monitor.subTask("Read Expeditor ERCP App Extension Points.");
		}

		for (int i = 0; i < wedErcpCfgElements.length; i++) {
			IConfigurationElement element = wedErcpCfgElements[i];

			if (monitor != null) {
				monitor.worked(1);
			}

			// validate the element
			if (!validWEDErcpAppElements.containsKey(element.getName())) {
				if (logger.isLoggable(Level.INFO)) {
					Object elements[] = { element.getName(),
							element.getContributor().getName() };
					logger.logp(Level.INFO, CLAZZ_NAME, methodName,
							UIMessages
									.getString("str.rcp.ui.launcher.unknownLauncherElement"), elements); //$NON-NLS-1$
				}
				continue;
			}

			// An exception while wrapping or storing one element is logged, and the loop goes on.
			try {
				WedRCPAppConfigurationElement wedRCPAppCfgElement = new WedRCPAppConfigurationElement(
						wedErcpCfgElements[i]);
				LauncherItemDescriptor itemDescriptor = new LauncherItemDescriptor(
						wedRCPAppCfgElement);
				launcherStore.addLauncherItem(itemDescriptor);
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, CLAZZ_NAME, methodName,
							"Added " //$NON-NLS-1$
									+ element.getName()
									+ " with id " //$NON-NLS-1$
									+ itemDescriptor.getLocalId());
				}
			} catch (Exception e) {
				if (logger.isLoggable(Level.INFO)) {
					logger.logp(Level.INFO, CLAZZ_NAME, methodName,
							e.getMessage(), e);
				}
			}
		}
		logger.exiting(CLAZZ_NAME, methodName);
	}

	/**
	 * Create the launcher contribution items, handlers and listeners once.
	 * 
	 * @param launcherManager
	 */
	public void createLauncherContributionItems(LauncherManager launcherManager) {
		// Runs only once per built store. The listener maps are cleared first because the create
		// methods only append to them, so a second build would otherwise dispatch each event
		// twice. Items come first, then handlers, launch listeners and URL listeners.
		if (!isUIInitialized()) {
			// Static map from a contribution item class name to the list of listener proxies for
			// that class, filled by createLauncherListeners.
			launcherListenerTypeToClassMap.clear();
			urlLauncherListeners.clear();
			urlLauncherListenerToProtocolPatternMap.clear();
			internalCreateLauncherContributionItems(launcherManager,
					launcherItemStore);
			createLauncherItemHandlers(launcherManager, launcherItemStore);
			createLauncherListeners(launcherManager, launcherItemStore);
			createUrlLauncherListeners(launcherManager, launcherItemStore);
			// Marked only after all four steps, so changeRegistry starts scheduling UI updates
			// only once the UI exists.
			setUIInitialized(true);
		}
	}

	/**
	 * Builds one contribution item per item descriptor in the given store and adds it to the
	 * manager. The store is the main one at first build and the added store during updates. Custom
	 * types are always resolved through the main store; changeRegistry merges new types into it
	 * before the update job runs, so those types are found.
	 */
	private void internalCreateLauncherContributionItems(
			LauncherManager launcherManager, LauncherItemStore launcherStore) {
		String methodName = "internalCreateLauncherContributionItems";
		logger.entering(CLAZZ_NAME, methodName);

		// Nothing is created for a null manager or store; the exit is logged with the reason.
		if (launcherManager == null || launcherStore == null) {
			logger.exiting(CLAZZ_NAME, methodName,
					"manager or store is null");
			return;
		}

		// Walk the item descriptors, instantiate a contribution item for
		// each one and add it to the launcher manager.
		launcherStore.safeIterator(1,
				new SafeIterator(launcherStore, launcherManager) {
					// Called once for each entry of the store's list selected by 1. Null entries
					// and entries that are not LauncherItemDescriptors are ignored.
					@Override
					public void next(Object obj) {
						if (obj == null) {
							return;
						}
						if (!(obj instanceof LauncherItemDescriptor)) {
							return;
						}
						LauncherItemDescriptor itemDescriptor = (LauncherItemDescriptor) obj;
						LauncherContributionItem item = null;

						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, this.getClass().getName(),
									"next", //$NON-NLS-1$
									"Processing item id " //$NON-NLS-1$
											+ itemDescriptor.getLocalId()
											+ " of type " //$NON-NLS-1$
											+ itemDescriptor.getType());
						}

						// Built-in types (URL, nativeProgram, perspectiveId, folder, matched
						// ignoring case) get their concrete class. groupMarker and separator
						// become JFace markers added straight to the manager. Any other type is
						// looked up as a custom launchItemType and wrapped in
						// LauncherContributionItemProxy. A null or unresolved type falls through
						// to a plain LauncherContributionItem.
						String type = itemDescriptor.getType();
						if (type != null) {
							if (type.equalsIgnoreCase("URL")) { //$NON-NLS-1$
								item = new UrlLauncherContributionItem();
							} else if (type.equalsIgnoreCase("nativeProgram")) { //$NON-NLS-1$
								item = new NativeProgramLauncherContributionItem();
							} else if (type.equalsIgnoreCase("perspectiveId")) { //$NON-NLS-1$
								item = new PerspectiveLauncherContributionItem();
							} else if (type.equalsIgnoreCase("folder")) { //$NON-NLS-1$
								item = new FolderLauncherContributionItem();
							} else if (type
									.compareToIgnoreCase("groupMarker") == 0) { //$NON-NLS-1$
								// A groupMarker without a name does not return here; it falls
								// through with item still null and is built as a default
								// LauncherContributionItem.
								String name = (String) (itemDescriptor
										.getAttributes()
										.get(GROUP_MARKER_SEPARATOR_NAME_ATTRIBUTE));
								if (name != null) {
									// can't use setAttributes since GroupMarker
									// only supports a
									// public constructor
									LauncherManager manager = getLauncherManager();
									if (manager != null) {
										manager.add(new GroupMarker(name));
									}
									return;
								}
							} else if (type.compareToIgnoreCase("separator") == 0) { //$NON-NLS-1$
								String name = (String) (itemDescriptor
										.getAttributes()
										.get(GROUP_MARKER_SEPARATOR_NAME_ATTRIBUTE));
								if (name != null) {
									// can't use setAttributes since Separator
									// only supports a
									// public constructor
									LauncherManager manager = getLauncherManager();
									if (manager != null) {
										manager.add(new Separator(name));
									}
								}
								// Unlike groupMarker, a separator returns whether or not it has a
								// name, so it never becomes a default item.
								return;
							} else if (LauncherRegistry.this.launcherItemStore != null) {
								// Can we instantiate a custom class type?
								if (LauncherRegistry.this.launcherItemStore.hasItemType(type)) {
									// The proxy gets the type's configuration element; the
									// concrete class it stands for is named by
									// getLauncherClassName.
									LauncherItemTypeDescriptor typeDescriptor = LauncherRegistry.this.launcherItemStore
											.getItemTypeDescriptor(type);
									try {
										// If building the proxy fails, item stays null and the
										// default base class is used below, so the descriptor
										// still shows up as a plain item.
										item = new LauncherContributionItemProxy(
												typeDescriptor
														.getConfigurationElement());
									} catch (Exception e) {
										if (logger.isLoggable(Level.FINER)) {
											String className = typeDescriptor
													.getLauncherClassName();
											String pluginId = typeDescriptor
													.getPluginId();
											logger.logp(Level.FINER,
													this.getClass().getName(),
													"next", //$NON-NLS-1$
													"Error instantiating class " //$NON-NLS-1$
															+ className
															+ " from plugin " //$NON-NLS-1$
															+ pluginId, e);
										}
									}
								}
							}
						}
						// if item is null, can't instantiate a subclass
						// for this type.
						if (item == null) {
							if (logger.isLoggable(Level.FINER)) {
								logger.logp(Level.FINER,
										this.getClass().getName(), "next", //$NON-NLS-1$
										"Can't instantiate type " //$NON-NLS-1$
												+ itemDescriptor.getType()
												+ " for item id " //$NON-NLS-1$
												+ itemDescriptor.getLocalId()
												+ ". Using default."); //$NON-NLS-1$
							}
							// Just create a base class of this.
							item = new LauncherContributionItem();
							if (item == null) {
								if (logger.isLoggable(Level.FINER)) {
									logger.logp(Level.FINER, this.getClass()
											.getName(), "next", //$NON-NLS-1$
											"Can't instantiate default base class " //$NON-NLS-1$
													+ LauncherContributionItem.class
															.getName());
								}
								return;
							}
						}

						// Set the attributes.
						setAttributes(itemDescriptor, item);

						// now deal with the subelements if we have any.
						if (itemDescriptor.hasChildren()) {
							// Children supply launch parameters. param and environmentVar become
							// Param and EnvironmentVar; groupMarker and separator go into a
							// folder; any other non-null type falls back to Param. Children with a
							// null type are skipped.
							ArrayList itemArray = itemDescriptor.getChildren();
							for (Iterator iterator = itemArray.iterator(); iterator
									.hasNext();) {
								LauncherItemDescriptor subItemDescriptor = (LauncherItemDescriptor) iterator
										.next();
								Param param = null;
								if (subItemDescriptor == null) {
									continue;
								}
								// The parent's type variable is reused for the child; the parent
								// type is not needed again after this point.
								type = subItemDescriptor.getType();
								if (type != null) {
									if (type.compareToIgnoreCase("param") == 0) { //$NON-NLS-1$
										param = new Param();
									} else if (type
											.compareToIgnoreCase("environmentVar") == 0) { //$NON-NLS-1$
										param = new EnvironmentVar();
									} // groupMarker and separator objects only
										// work on
										// FolderLauncherContributionObjects in
										// the current framework.
									else if (type
											.compareToIgnoreCase("groupMarker") == 0) { //$NON-NLS-1$
										String name = (String) (subItemDescriptor
												.getAttributes()
												.get(GROUP_MARKER_SEPARATOR_NAME_ATTRIBUTE));
										if (name != null) {
											// can't use setAttributes since
											// GroupMarker only supports a
											// public constructor
											FolderLauncherContributionItem folder = (FolderLauncherContributionItem) item;
											folder.add(new GroupMarker(name));
										}
									} else if (type
											.compareToIgnoreCase("separator") == 0) { //$NON-NLS-1$
										String name = (String) (subItemDescriptor
												.getAttributes()
												.get(GROUP_MARKER_SEPARATOR_NAME_ATTRIBUTE));
										if (name != null) {
											// can't use setAttributes since
											// Separator only supports a
											// public constructor
											FolderLauncherContributionItem folder = (FolderLauncherContributionItem) item;
											folder.add(new Separator(name));
										}
									} else {
										if (logger.isLoggable(Level.FINER)) {
											logger.logp(Level.FINER, this
													.getClass().getName(),
													"next", //$NON-NLS-1$
													"Can't instantiate subelement type " //$NON-NLS-1$
															+ type
															+ ". Using default."); //$NON-NLS-1$
										}
										// Unknown child types still pass their attributes on, as a
										// generic Param.
										param = new Param(); // provide default
																// argument
									}
								}

								// Attributes are set before the param is attached to the item.
								if (param != null) {
									setAttributes(subItemDescriptor, param);
									item.addAttribute(param);
								}
							}
						}

						// now add the contribution to the manager
						// so that the manager can deal with it.
						LauncherManager manager = getLauncherManager();
						// The item is added only after its attributes and children are complete.
						if (manager != null) {
							manager.add(item);
						}
					}
				});

		logger.exiting(CLAZZ_NAME, methodName);
	}

	/**
	 * Copies descriptor attributes onto an object by reflection. Each key except an empty one or
	 * type (any case) becomes a call to set plus the key with its first letter upper-cased, taking
	 * one String argument. Icon keys are resolved to ImageDescriptors and sent to
	 * setImageDescriptor, setImageDescriptorMedium or setImageDescriptorLarge. A missing or
	 * failing setter is logged at FINER and only that key is lost.
	 */
	private void setAttributes(LauncherItemDescriptor itemDescriptor,
			Object object) {
		Class[] methodArgumentTypes = new Class[1];
		methodArgumentTypes[0] = String.class;

		Object[] params = new Object[1];

		Map attributes = itemDescriptor.getAttributes();
		Class elementClass = object.getClass();

		// Now set the base attributes.
		for (Iterator iterator = attributes.keySet().iterator(); iterator
				.hasNext();) {
			String key = (String) iterator.next();
			// The length is taken from the original key, before icon keys are renamed. Example:
			// key x gives length 1 and setX; key iconUrl (length 7) is renamed ImageDescriptor and
			// gives setImageDescriptor through the substring branch.
			int keyLength = key.length();
			if (keyLength == 0) {
				continue;
			}
			// skip type entries
			if (key.compareToIgnoreCase("type") == 0) { //$NON-NLS-1$
				continue;
			}

			Object value = attributes.get(key);
			// The argument-type array is shared across iterations, so it is reset to String each
			// time after an icon key has switched it to ImageDescriptor.
			methodArgumentTypes[0] = String.class;

			// handle icon urls specially since they are
			// plugin relative urls.
			if (key.compareToIgnoreCase(ICON_URL_ATTRIBUTE) == 0) {
				// Icon values are cast to String. If the image cannot be found the result is null
				// and the key is skipped below, so no setter runs.
				value = getImageDescriptorFromUrl((String) value, itemDescriptor.getPluginId());
				key = "ImageDescriptor"; //$NON-NLS-1$
				methodArgumentTypes[0] = ImageDescriptor.class;
			} else if (key.compareToIgnoreCase(ICON_URL_MEDIUM_ATTRIBUTE) == 0) {
				value = getImageDescriptorFromUrl((String) value, itemDescriptor.getPluginId());
				key = "ImageDescriptorMedium"; //$NON-NLS-1$
				methodArgumentTypes[0] = ImageDescriptor.class;
			} else if (key.compareToIgnoreCase(ICON_URL_LARGE_ATTRIBUTE) == 0) {
				value = getImageDescriptorFromUrl((String) value, itemDescriptor.getPluginId());
				key = "ImageDescriptorLarge"; //$NON-NLS-1$
				methodArgumentTypes[0] = ImageDescriptor.class;
			}

			if (value == null) {
				continue;
			}

			// uppercase the first character.
			String methodName = "set"; //$NON-NLS-1$
			try {
				// A one-character key is upper-cased whole, because substring(1) would leave
				// nothing to append.
				if (keyLength == 1) {
					methodName = methodName
							+ key.toUpperCase(java.util.Locale.US);
				} else {
					methodName = methodName
							+ key.substring(0, 1).toUpperCase(
									java.util.Locale.US) + key.substring(1);
				}
				// getMethod finds only public methods whose single parameter is exactly the
				// declared type, so a setter that takes a supertype or a primitive is not found.
				Method setName = elementClass.getMethod(methodName,
						methodArgumentTypes);
				params[0] = value;
				setName.invoke(object, params);
			} catch (Exception e) {
				logException(elementClass, methodName, e);
			}
		}

		// Pass attribute info to specialized proxy classes
		if (object instanceof LauncherContributionItemProxy) {
			LauncherContributionItemProxy itemProxy = (LauncherContributionItemProxy) object;
			itemProxy.setAttribtes(attributes);
		}
	}

	/**
	 * Resolves an icon path to an ImageDescriptor, returning null when nothing can be located. A
	 * relative path is searched inside the bundle whose id is given; a path that IPath reports as
	 * absolute is parsed as a java.net.URL instead. A null path, a null or unknown bundle id, a
	 * resource that is not found, or a malformed URL all give null, each logged at FINER.
	 */
	private ImageDescriptor getImageDescriptorFromUrl(String resourcePath, String pluginId) {
		String methodName = "getImageDescriptorFromUrl";
		logger.entering(CLAZZ_NAME, methodName, new Object[] { resourcePath,
				pluginId });

		ImageDescriptor imageDescriptor = null;
		URL imageUrl = null;
		if (resourcePath != null) {
			// The portable form uses forward slashes, so contributors can write the same relative
			// path on any platform.
			IPath path = Path.fromPortableString(resourcePath);
			// Relative paths are resolved against the contributing bundle, not the working
			// directory.
			if (!path.isAbsolute()) {
				if (pluginId!= null){
					Bundle plugin = Platform.getBundle(pluginId);
					if(plugin != null){
						imageUrl = FileLocator.find(
							plugin, path,null);
					}else{
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, CLAZZ_NAME, methodName,
									"Cannot find bundle {0}", pluginId);
						}
					}
				}else{
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, CLAZZ_NAME, methodName,
								"plugin {0} is not available.", pluginId);
					}
				}
			} else {
				// resourcePath is a fully qualified URL
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, CLAZZ_NAME, methodName,
							"path {0} is absolute.", path
									.toString());
				}
				// The original string, not the parsed IPath, is used to build the URL.
				try {
					imageUrl = new URL(resourcePath);
				} catch (MalformedURLException e) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, CLAZZ_NAME,
								methodName, "Bad image URL.", e); //$NON-NLS-1$
					}
				}
			}

		} else {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, CLAZZ_NAME, methodName,
						"resourcePath or attributes are empty."); //$NON-NLS-1$
			}
		}

		// An ImageDescriptor is created only when a URL was found.
		if (imageUrl != null) {
			imageDescriptor = ImageDescriptor.createFromURL(imageUrl);
		}

		logger.exiting(CLAZZ_NAME, methodName, imageDescriptor);
		return imageDescriptor;
	}

	/**
	 * Logs a reflection failure from setAttributes at FINER, with a message chosen by exception
	 * class: SecurityException, NoSuchMethodException, IllegalArgumentException,
	 * IllegalAccessException, or InvocationTargetException when the setter itself threw. Any other
	 * exception uses this class's name as the message.
	 */
	private void logException(Class elementClass, String methodName,
			Exception e) {
		if (logger.isLoggable(Level.FINER)) {
			String message = null;
			if (e instanceof SecurityException) {
				message = "Can't access method " + elementClass.getName() //$NON-NLS-1$
						+ "." + methodName; //$NON-NLS-1$
			} else if (e instanceof NoSuchMethodException) {
				message = "Can't find method " + elementClass.getName() //$NON-NLS-1$
						+ "." + methodName; //$NON-NLS-1$
			} else if (e instanceof IllegalArgumentException) {
				message = "Bad argument for method " + elementClass.getName() //$NON-NLS-1$
						+ "." + methodName; //$NON-NLS-1$
			} else if (e instanceof IllegalAccessException) {
				message = "Don't have access to method " //$NON-NLS-1$
						+ elementClass.getName() + "." + methodName; //$NON-NLS-1$
			} else if (e instanceof InvocationTargetException) {
				message = "Exception calling method " + elementClass.getName() //$NON-NLS-1$
						+ "." + methodName; //$NON-NLS-1$
			} else {
				message = CLAZZ_NAME;
			}
			logger.logp(
					Level.FINER,
					CLAZZ_NAME,
					"setAttributes", message, e); //$NON-NLS-1$
		}
	}

	/**
	 * Removes from the manager, by local id, every item described in the given store.
	 * changeRegistry fills that store from REMOVED deltas, so the ids must match those used when
	 * the items were created.
	 */
	private void removeLauncherContributionItems(
			LauncherManager launcherManager, LauncherItemStore launcherStore) {
		String methodName = "removeLauncherContributionItems";
		logger.entering(CLAZZ_NAME, methodName);

		if (launcherManager == null || launcherStore == null) {
			logger.exiting(CLAZZ_NAME, methodName,
					"manager or store is null");
			return;
		}

		launcherStore.safeIterator(1,
				new SafeIterator(launcherStore, launcherManager) {
					@Override
					public void next(Object obj) {
						if (obj == null) {
							return;
						}
						if (!(obj instanceof LauncherItemDescriptor)) {
							return;
						}

						LauncherItemDescriptor itemDescriptor = (LauncherItemDescriptor) obj;
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, this.getClass().getName(),
									"next", //$NON-NLS-1$
									"Processing item id " //$NON-NLS-1$
											+ itemDescriptor.getLocalId()
											+ " of type " //$NON-NLS-1$
											+ itemDescriptor.getType());
						}

						LauncherManager manager = getLauncherManager();
						if (manager != null) {
							// Removal goes by local id only; no contribution item object is
							// needed.
							manager.remove(itemDescriptor.getLocalId());
						}

					}
				});

		logger.exiting(CLAZZ_NAME, methodName);
	}

	/**
	 * Registers a command handler for each handler descriptor (store list 2). The handler's
	 * launcher class name comes from its item type in the main store; the name
	 * NativeProgramItemType falls back to the built-in native program class. When neither
	 * resolves, the proxy is built but never registered.
	 */
	private void createLauncherItemHandlers(LauncherManager launcherManager,
			LauncherItemStore launcherStore) {
		launcherStore.safeIterator(2,
				new SafeIterator(launcherStore, launcherManager) {
					@Override
					void next(Object obj) {
						if (obj == null) {
							return;
						}
						if (!(obj instanceof LauncherItemHandlerDescriptor)) {
							return;
						}

						LauncherItemHandlerDescriptor handlerDescriptor = (LauncherItemHandlerDescriptor) obj;
						LauncherItemHandlerProxy handlerProxy = null;
						try {
							// A proxy that cannot be built is logged at FINER, and no handler is
							// set for that descriptor.
							handlerProxy = new LauncherItemHandlerProxy(handlerDescriptor
									.getConfigurationElement());
						} catch (Exception e) {
							if (logger.isLoggable(Level.FINER)) {
								String className = handlerDescriptor
										.getHandlerClassName();
								String pluginId = handlerDescriptor
										.getPluginId();
								logger.logp(Level.FINER, this.getClass()
										.getName(), "next", //$NON-NLS-1$
										"Error instantiating class " //$NON-NLS-1$
												+ className
												+ " from plugin " //$NON-NLS-1$
												+ pluginId, e);
								handlerProxy = null;
							}
						}
						if (handlerProxy != null) {
							String launcherClassName = null;
							String name = handlerDescriptor
									.getLauncherItemTypeName();
							// Resolved through the main store, because handler and type
							// definitions may come from different extensions.
							LauncherItemTypeDescriptor typeDescriptor = LauncherRegistry.this.launcherItemStore
									.getItemTypeDescriptor(name);
							if (typeDescriptor == null) {
								// NativeProgramItemType is the only type name with a built-in
								// fallback.
								if (name
										.compareToIgnoreCase("NativeProgramItemType") == 0) { //$NON-NLS-1$
									launcherClassName = NativeProgramLauncherContributionItem.class
											.getName();
								}
							} else {
								launcherClassName = typeDescriptor
										.getLauncherClassName();
							}
							// setCommandHandler is keyed by the launcher class name, so all items
							// of that class share the handler.
							if (launcherClassName != null) {
								LauncherManager manager = getLauncherManager();
								manager
										.setCommandHandler(
												launcherClassName,
												handlerDescriptor.getName(),
												handlerDescriptor
														.getDescription(),
												handlerProxy);
							}
						}
					}
				});

	}

	/**
	 * Clears handlers by calling setCommandHandler with a null handler for the same class and
	 * name. The removed store is searched first because changeRegistry has already taken a removed
	 * type out of the main store by the time this runs.
	 */
	private void removeLauncherItemHandlers(LauncherManager launcherManager,
			final LauncherItemStore launcherStore) {
		launcherStore.safeIterator(2,
				new SafeIterator(launcherStore, launcherManager) {
					@Override
					void next(Object obj) {
						if (obj == null) {
							return;
						}
						if (!(obj instanceof LauncherItemHandlerDescriptor)) {
							return;
						}

						LauncherItemHandlerDescriptor handlerDescriptor = (LauncherItemHandlerDescriptor) obj;
						String launcherClassName = null;
						String name = handlerDescriptor
								.getLauncherItemTypeName();
						// Example: a handler and its type removed in the same extension are found
						// here, in the removed store, and the main-store lookup below is not
						// needed.
						LauncherItemTypeDescriptor typeDescriptor = launcherStore
								.getItemTypeDescriptor(name);
						if (typeDescriptor == null) {
							typeDescriptor = LauncherRegistry.this.launcherItemStore
									.getItemTypeDescriptor(name);
						}

						if (typeDescriptor == null) {
							if (name
									.compareToIgnoreCase("NativeProgramItemType") == 0) { //$NON-NLS-1$
								launcherClassName = NativeProgramLauncherContributionItem.class
										.getName();
							}
						} else {
							launcherClassName = typeDescriptor
									.getLauncherClassName();
						}
						if (launcherClassName != null) {
							LauncherManager manager = getLauncherManager();
							// Passing null clears the handler set for this launcher class and
							// handler name.
							manager
									.setCommandHandler(
											launcherClassName,
											handlerDescriptor.getName(),
											handlerDescriptor.getDescription(),
											null);
						}
					}
				});
	}

	/**
	 * Builds a proxy for each URL listener descriptor (store list 8), records it in the element
	 * map, stores its protocol pattern if it has one, and appends it to urlLauncherListeners. A
	 * failure is logged at SEVERE with the class name and plugin id. At the end the composite URL
	 * listener is added to the manager.
	 */
	private void createUrlLauncherListeners(LauncherManager launcherManager,
			LauncherItemStore launcherStore) {
		String methodName = "createUrlLauncherListeners";
		logger.entering(CLAZZ_NAME, methodName);

		launcherStore.safeIterator(8,
				new SafeIterator(launcherStore, launcherManager) {
					@Override
					void next(Object obj) {
						if (!(obj instanceof UrlLauncherItemListenerDescriptor)) {
							return;
						}

						UrlLauncherItemListenerDescriptor listenerDescriptor = (UrlLauncherItemListenerDescriptor) obj;
						LauncherListenerProxy listenerProxy = null;
						try {
							listenerProxy = new LauncherListenerProxy(
									listenerDescriptor.getConfigurationElement());
							// Recorded so removeUrlLauncherListeners can find this exact proxy
							// from the descriptor's configuration element.
							launcherListenerListElementToClassMap.put(
									listenerDescriptor.getConfigurationElement(),
									listenerProxy);
							// No pattern means the listener receives events for URLs of every
							// protocol.
							Pattern pattern = listenerDescriptor
									.getProtocolPattern();
							if (pattern != null) {
								urlLauncherListenerToProtocolPatternMap.put(
										listenerProxy, pattern);
							}

							// Appended after the pattern is stored, so dispatch never sees the
							// proxy before its pattern.
							urlLauncherListeners.add(listenerProxy);
						} catch (Exception e) {
							String msgText;
							Object[] msgArgs = {
									listenerDescriptor
											.getUrlLauncherListenerClassName(),
									listenerDescriptor.getPluginId() };
							msgText = MessageFormat
									.format(
											UIMessages
													.getString("str.rcp.ui.launcher.obsoleteClass"), msgArgs); //$NON-NLS-1$
							logger
									.logp(
											Level.SEVERE,
											CLAZZ_NAME,
											methodName,
											msgText, e);
							listenerProxy = null;
						}
					}
				});
		// Returns the existing composite if there is one. The update job calls
		// removeUrlLauncherListeners first, which sets the field to null, so a new composite is
		// registered each time.
		launcherManager.addLauncherListener(getUrlLauncherListener());

	}

	/**
	 * Builds a proxy for each launch listener descriptor (store list 4) and appends it to
	 * launcherListenerTypeToClassMap under the class name its type resolves to. A custom type in
	 * the main store wins; otherwise the built-in names urlLaunchItem, urlLauncherItem,
	 * perspectiveLaunchItem and nativeProgramLaunchitem map to the concrete classes, ignoring
	 * case. A listener whose type does not resolve is created but gets no events.
	 */
	private void createLauncherListeners(LauncherManager launcherManager,
			LauncherItemStore launcherStore) {
		String methodName = "createLauncherListeners";
		logger.entering(CLAZZ_NAME, methodName);

		launcherStore.safeIterator(4,
				new SafeIterator(launcherStore, launcherManager) {
					@Override
					void next(Object obj) {
						if (obj == null) {
							return;
						}
						if (!(obj instanceof LauncherItemListenerDescriptor)) {
							return;
						}

						LauncherItemListenerDescriptor listenerDescriptor = (LauncherItemListenerDescriptor) obj;
						LauncherListenerProxy listenerProxy = null;
						try {
							listenerProxy = new LauncherListenerProxy(
									listenerDescriptor.getConfigurationElement());
							launcherListenerListElementToClassMap.put(
									listenerDescriptor.getConfigurationElement(),
									listenerProxy);
							String type = listenerDescriptor.getType();
							String launcherClassName = null;
							// Example: type perspectiveLaunchItem with no custom type by that name
							// resolves to PerspectiveLauncherContributionItem's class name, which
							// is the key that getLauncherListenersFor uses for such items.
							LauncherItemTypeDescriptor typeDescriptor = LauncherRegistry.this.launcherItemStore
									.getItemTypeDescriptor(type);
							if (typeDescriptor != null) {
								launcherClassName = typeDescriptor
										.getLauncherClassName();
							} else if (type.equalsIgnoreCase("urlLaunchItem")) { //$NON-NLS-1$
								launcherClassName = UrlLauncherContributionItem.class
										.getName();
							} else if (type.equalsIgnoreCase("urlLauncherItem")) { //$NON-NLS-1$
								launcherClassName = UrlLauncherContributionItem.class
										.getName();
							} else if (type
									.equalsIgnoreCase("perspectiveLaunchItem")) { //$NON-NLS-1$
								launcherClassName = PerspectiveLauncherContributionItem.class
										.getName();
							} else if (type
									.equalsIgnoreCase("nativeProgramLaunchitem")) { //$NON-NLS-1$
								launcherClassName = NativeProgramLauncherContributionItem.class
										.getName();
							}
							// Lists are created on first use for a class and appended in
							// descriptor order, which is the order in which the composite calls
							// the listeners.
							if (launcherClassName != null) {
								ArrayList listeners = (ArrayList) launcherListenerTypeToClassMap
										.get(launcherClassName);
								if (listeners == null) {
									listeners = new ArrayList();
								}
								listeners.add(listenerProxy);
								launcherListenerTypeToClassMap.put(
										launcherClassName, listeners);
							}
						} catch (Exception e) {
							if (logger.isLoggable(Level.FINER)) {
								String className = listenerDescriptor
										.getLauncherListenerClassName();
								String pluginId = listenerDescriptor
										.getPluginId();
								logger.logp(Level.FINER, this.getClass()
										.getName(), "next", //$NON-NLS-1$
										"Error instantiating class " //$NON-NLS-1$
												+ className
												+ " from plugin " //$NON-NLS-1$
												+ pluginId, e);
								listenerProxy = null;
							}
						}
					}
				});
		// The composite dispatches to every class-keyed list; the same composite object is added
		// if the field is still set.
		launcherManager.addLauncherListener(getLauncherListener());

	}

	/**
	 * Takes each removed listener's proxy, found by its configuration element, out of the list for
	 * its resolved class, with the same type resolution as createLauncherListeners but checking
	 * the removed store first. Afterwards the composite is unregistered and cleared
	 * unconditionally. The update job re-registers one through createLauncherListeners immediately
	 * after this.
	 */
	private void removeLauncherListeners(LauncherManager launcherManager,
			final LauncherItemStore launcherStore) {
		String methodName = "removeLauncherListeners";
		logger.entering(CLAZZ_NAME, methodName);

		launcherStore.safeIterator(4,
				new SafeIterator(launcherStore, launcherManager) {
					@Override
					void next(Object obj) {
						if (obj == null) {
							return;
						}
						if (!(obj instanceof LauncherItemListenerDescriptor)) {
							return;
						}

						LauncherItemListenerDescriptor listenerDescriptor = (LauncherItemListenerDescriptor) obj;
						// Null when no proxy was recorded for this element; removing null from the
						// list below then has no effect.
						ILauncherListener listenerProxy = (ILauncherListener) launcherListenerListElementToClassMap
								.get(listenerDescriptor.getConfigurationElement());

						String type = listenerDescriptor.getType();
						String launcherClassName = null;

						LauncherItemTypeDescriptor typeDescriptor = launcherStore
								.getItemTypeDescriptor(type);
						if (typeDescriptor == null) {
							typeDescriptor = LauncherRegistry.this.launcherItemStore
									.getItemTypeDescriptor(type);
						}
						if (typeDescriptor != null) {
							launcherClassName = typeDescriptor
									.getLauncherClassName();
						} else if (type.equalsIgnoreCase("urlLaunchItem")) { //$NON-NLS-1$
							launcherClassName = UrlLauncherContributionItem.class
									.getName();
						} else if (type.equalsIgnoreCase("urlLauncherItem")) { //$NON-NLS-1$
							launcherClassName = UrlLauncherContributionItem.class
									.getName();
						} else if (type
								.equalsIgnoreCase("perspectiveLaunchItem")) { //$NON-NLS-1$
							launcherClassName = PerspectiveLauncherContributionItem.class
									.getName();
						} else if (type
								.equalsIgnoreCase("nativeProgramLaunchitem")) { //$NON-NLS-1$
							launcherClassName = NativeProgramLauncherContributionItem.class
									.getName();
						}
						if (launcherClassName != null) {
							ArrayList listeners = (ArrayList) launcherListenerTypeToClassMap
									.get(launcherClassName);
							if (listeners != null) {
								listeners.remove(listenerProxy);
							}
							// The list is put back under its key even when it is null;
							// getLauncherListenersFor treats a null list as no listeners.
							launcherListenerTypeToClassMap.put(launcherClassName,
									listeners);
						}
					}
				});
		// Runs even when the removed store held no listeners, so every update replaces the
		// composite.
		if (launcherListener != null) {
			launcherManager.removeLauncherListener(launcherListener);
			launcherListener = null;
		}
	}

	/**
	 * Takes removed URL listener proxies out of urlLauncherListeners by looking them up through
	 * their configuration element, then unregisters the composite and sets the field to null, so
	 * createUrlLauncherListeners registers a new one.
	 */
	private void removeUrlLauncherListeners(LauncherManager launcherManager,
			LauncherItemStore launcherStore) {
		String methodName = "removeUrlLauncherListeners";
		logger.entering(CLAZZ_NAME, methodName);

		launcherStore.safeIterator(8,
				new SafeIterator(launcherStore, launcherManager) {
					@Override
					void next(Object obj) {
						if (obj == null) {
							return;
						}
						if (!(obj instanceof UrlLauncherItemListenerDescriptor)) {
							return;
						}

						UrlLauncherItemListenerDescriptor listenerDescriptor = (UrlLauncherItemListenerDescriptor) obj;
						ILauncherListener listenerProxy = (ILauncherListener) launcherListenerListElementToClassMap
								.get(listenerDescriptor.getConfigurationElement());

						// Removing a null or unknown proxy leaves the list unchanged.
						urlLauncherListeners.remove(listenerProxy);
					}
				});
		// Like the launch listener composite, this one is cleared whether or not anything was
		// removed.
		if (urlLauncherListener != null) {
			launcherManager.removeLauncherListener(urlLauncherListener);
			urlLauncherListener = null;
		}
	}

	/**
	 * Creates the composite on first use. Each of its four callbacks looks up the listeners for
	 * the exact runtime class of the event's item and calls them in list order.
	 */
	private ILauncherListener getLauncherListener() {
		if (launcherListener == null) {
			launcherListener = new ILauncherListener() {
				public void postLaunchItem(LauncherEvent event) {
					// The lookup builds a new array on each event, so changes to the lists made
					// during dispatch do not affect the loop that is running.
					ILauncherListener listeners[] = getLauncherListenersFor(event
							.getLauncherContributionItem());
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].postLaunchItem(event);
					}
				}

				public void postLaunchItemInNewWindow(LauncherEvent event) {
					ILauncherListener listeners[] = getLauncherListenersFor(event
							.getLauncherContributionItem());
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].postLaunchItemInNewWindow(event);
					}

				}

				public void preLaunchItem(LauncherEvent event) {
					ILauncherListener listeners[] = getLauncherListenersFor(event
							.getLauncherContributionItem());
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].preLaunchItem(event);
					}

				}

				public void preLaunchItemInNewWindow(LauncherEvent event) {
					ILauncherListener listeners[] = getLauncherListenersFor(event
							.getLauncherContributionItem());
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].preLaunchItemInNewWindow(event);
					}
				}
			};
		}

		return launcherListener;
	}

	/**
	 * Same as getLauncherListener, but the targets are the URL listeners whose pattern matches the
	 * item's URL protocol.
	 */
	private ILauncherListener getUrlLauncherListener() {
		if (urlLauncherListener == null) {
			urlLauncherListener = new ILauncherListener() {
				public void postLaunchItem(LauncherEvent event) {
					ILauncherListener listeners[] = getUrlLauncherListenersFor(event
							.getLauncherContributionItem());
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].postLaunchItem(event);
					}
				}

				public void postLaunchItemInNewWindow(LauncherEvent event) {
					ILauncherListener listeners[] = getUrlLauncherListenersFor(event
							.getLauncherContributionItem());
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].postLaunchItemInNewWindow(event);
					}

				}

				public void preLaunchItem(LauncherEvent event) {
					ILauncherListener listeners[] = getUrlLauncherListenersFor(event
							.getLauncherContributionItem());
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].preLaunchItem(event);
					}

				}

				public void preLaunchItemInNewWindow(LauncherEvent event) {
					ILauncherListener listeners[] = getUrlLauncherListenersFor(event
							.getLauncherContributionItem());
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].preLaunchItemInNewWindow(event);
					}

				}
			};
		}

		return urlLauncherListener;
	}

	/**
	 * Looks up the exact class name of the item, so a subclass of a built-in item type does not
	 * receive listeners registered for its superclass. Entries that are not ILauncherListener,
	 * including null, are skipped. A class with no list gives an empty array.
	 */
	private ILauncherListener[] getLauncherListenersFor(LauncherContributionItem item) {
		LinkedList listenerList = new LinkedList();
		// The key is the item class name, matching the names stored by createLauncherListeners.
		ArrayList listeners = (ArrayList) launcherListenerTypeToClassMap
				.get(item.getClass().getName());
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				// instanceof is false for null, so null entries left in a list are filtered out
				// here.
				if (listeners.get(i) instanceof ILauncherListener) {
					listenerList.add(listeners.get(i));
				}
			}
		}

		// convert to array allocated with ILauncherListener[0] to work
		// around issue in toArray API of allocating an object whose type
		// is Object[] instead of ILauncherListener[].
		return (ILauncherListener[]) listenerList.toArray(new ILauncherListener[0]);
	}

	/**
	 * Returns the URL listeners that apply to a URL item; any other item type gets an empty array.
	 * A listener with no pattern always applies; one with a pattern applies only if the pattern
	 * matches the entire protocol. java.net.URL lowercases the protocol, so patterns are matched
	 * against lowercase text. Example: pattern https? accepts http and https but not ftp.
	 */
	private ILauncherListener[] getUrlLauncherListenersFor(LauncherContributionItem item) {
		LinkedList urlListeners = new LinkedList();
		if (item instanceof UrlLauncherContributionItem) {
			try {
				// Parsing happens once before the loop; if getUrl is malformed no listener is
				// collected.
				URL url = new URL(((UrlLauncherContributionItem) item).getUrl());
				for (int i = 0; i < urlLauncherListeners.size(); i++) {
					ILauncherListener listener = (ILauncherListener) urlLauncherListeners
							.get(i);

					Pattern pattern = (Pattern) urlLauncherListenerToProtocolPatternMap
							.get(listener);
					boolean bMatch = false;
					// matches() must cover the entire protocol, so the pattern http does not
					// accept https.
					if (pattern != null) {
						if (pattern.matcher(url.getProtocol()).matches()) {
							bMatch = true;
						}
					} else {
						bMatch = true;
					}
					if (bMatch) {
						urlListeners.add(listener);
					}
				}
			} catch (MalformedURLException e) {
				// The error is logged and an empty array is returned, so the launch goes on
				// without URL listeners.
				logger.logp(Level.SEVERE, CLAZZ_NAME, "getUrlLauncherListenersFor",
						UIMessages.getString("str.rcp.ui.launcher.MalformedURLException"), e);
			}
		}

		// convert to array allocated with ILauncherListener[0] to work
		// around issue in toArray API of allocating an object whose type
		// is Object[] instead of ILauncherListener[].
		return (ILauncherListener[]) urlListeners.toArray(new ILauncherListener[0]);
	}

	/**
	 * Applies one registry event. Each delta array sits at the position given by the *_CHANGE
	 * constants. ADDED and REMOVED deltas are read into separate stores with the normal readers,
	 * and other delta kinds are ignored. Removals from the main store come before additions. If
	 * the UI has been built, an UpdateLauncherJob applies both stores to the manager; otherwise
	 * only the main store changes and the next createLauncherContributionItems picks it up.
	 */
	private void changeRegistry(ArrayList array) {
		LauncherItemStore addedItemStore = null;
		LauncherItemStore removedItemStore = null;
		try {
			addedItemStore = new LauncherItemStore();
			removedItemStore = new LauncherItemStore();

			for (int i = 0; i < array.size(); i++) {
				IExtensionDelta deltas[] = (IExtensionDelta[]) array.get(i);
				if (deltas.length > 0) {
					for (int j = 0; j < deltas.length; j++) {
						IExtensionDelta delta = deltas[j];
						LauncherItemStore itemStore = null;
						// Choosing the store by delta kind lets the same reader methods serve both
						// additions and removals.
						if (delta.getKind() == IExtensionDelta.REMOVED) {
							itemStore = removedItemStore;
						} else if (delta.getKind() == IExtensionDelta.ADDED) {
							itemStore = addedItemStore;
						}
						if (itemStore != null) {
							// The position chooses the reader. Example: position 2 is
							// WED_WEB_APP_CHANGE, so the single extension is wrapped in a
							// one-element array for the web app reader.
							if (i == LAUNCHER_SET_CHANGE) {
								IConfigurationElement array_1[] = delta
										.getExtension()
										.getConfigurationElements();
								readLauncherSetExtensions(null, array_1,
										itemStore);
							} else if (i == WED_APP_CHANGE) {
								IExtension array_1[] = new IExtension[1];
								array_1[0] = delta.getExtension();
								readWEDWctAppExtensionPoints(null, array_1,
										itemStore);
							} else if (i == WED_WEB_APP_CHANGE) {
								IExtension array_1[] = new IExtension[1];
								array_1[0] = delta.getExtension();
								readWEDWctWebAppExtensionPoints(null, array_1,
										itemStore);
							} else if (i == WED_ERCP_CHANGE) {
								IConfigurationElement array_1[] = delta
										.getExtension()
										.getConfigurationElements();
								readWEDErcpAppExtenstionPoints(null, array_1,
										itemStore);
							}
						}
					}
				}
			}

			// Items, handlers, types, launch listeners and URL listeners are removed in that
			// order, each by walking the matching list of the removed store.
			removedItemStore.safeIterator(1,
					new SafeIterator(removedItemStore, null) {
						@Override
						void next(Object obj) {
							if (obj == null) {
								return;
							}
							if (!(obj instanceof LauncherItemDescriptor)) {
								return;
							}
							LauncherItemDescriptor itemDescriptor = (LauncherItemDescriptor) obj;
							LauncherRegistry.this.launcherItemStore
									.removeLauncherItem(itemDescriptor);
						}
					});
			removedItemStore.safeIterator(2,
					new SafeIterator(removedItemStore, null) {
						@Override
						void next(Object obj) {
							if (obj == null) {
								return;
							}
							if (!(obj instanceof LauncherItemHandlerDescriptor)) {
								return;
							}
							LauncherItemHandlerDescriptor itemDescriptor = (LauncherItemHandlerDescriptor) obj;
							LauncherRegistry.this.launcherItemStore
									.removeLauncherItemHandler(itemDescriptor);
						}
					});
			// The item type list is chosen by a named constant, while the other lists use the
			// literals 1, 2, 4 and 8.
			removedItemStore.safeIterator(LauncherItemStore.ITEM_TYPE_LIST_ITERATOR,
					new SafeIterator(removedItemStore, null) {
						@Override
						void next(Object obj) {
							if (obj == null) {
								return;
							}
							if (!(obj instanceof LauncherItemTypeDescriptor)) {
								return;
							}
							LauncherItemTypeDescriptor itemDescriptor = (LauncherItemTypeDescriptor) obj;
							LauncherRegistry.this.launcherItemStore
									.removeLauncherItemType(itemDescriptor);
						}
					});
			removedItemStore.safeIterator(4,
					new SafeIterator(removedItemStore, null) {
						@Override
						void next(Object obj) {
							if (obj == null) {
								return;
							}
							if (!(obj instanceof LauncherItemListenerDescriptor)) {
								return;
							}
							LauncherItemListenerDescriptor itemDescriptor = (LauncherItemListenerDescriptor) obj;
							LauncherRegistry.this.launcherItemStore
									.removeLauncherItemListener(itemDescriptor);
						}
					});
			removedItemStore.safeIterator(8,
					new SafeIterator(removedItemStore, null) {
						@Override
						void next(Object obj) {
							if (obj == null) {
								return;
							}
							if (!(obj instanceof UrlLauncherItemListenerDescriptor)) {
								return;
							}
							UrlLauncherItemListenerDescriptor itemDescriptor = (UrlLauncherItemListenerDescriptor) obj;
							LauncherRegistry.this.launcherItemStore
									.removeUrlLauncherItemListener(itemDescriptor);
						}
					});
			// Additions go straight into the main store here. Only the readers' checks against the
			// added store applied; they did not compare with entries already in the main store.
			addedItemStore.safeIterator(1,
					new SafeIterator(addedItemStore, null) {
						@Override
						void next(Object obj) {
							if (obj == null) {
								return;
							}
							if (!(obj instanceof LauncherItemDescriptor)) {
								return;
							}
							LauncherItemDescriptor itemDescriptor = (LauncherItemDescriptor) obj;
							LauncherRegistry.this.launcherItemStore.addLauncherItem(itemDescriptor);
						}
					});
			addedItemStore.safeIterator(2,
					new SafeIterator(addedItemStore, null) {
						@Override
						void next(Object obj) {
							if (obj == null) {
								return;
							}
							if (!(obj instanceof LauncherItemHandlerDescriptor)) {
								return;
							}
							LauncherItemHandlerDescriptor itemDescriptor = (LauncherItemHandlerDescriptor) obj;
							LauncherRegistry.this.launcherItemStore
									.addLauncherItemHandler(itemDescriptor);
						}
					});
			addedItemStore.safeIterator(LauncherItemStore.ITEM_TYPE_LIST_ITERATOR,
					new SafeIterator(addedItemStore, null) {
						@Override
						void next(Object obj) {
							if (obj == null) {
								return;
							}
							if (!(obj instanceof LauncherItemTypeDescriptor)) {
								return;
							}
							LauncherItemTypeDescriptor itemDescriptor = (LauncherItemTypeDescriptor) obj;
							LauncherRegistry.this.launcherItemStore
									.addLauncherItemType(itemDescriptor);
						}
					});
			addedItemStore.safeIterator(4,
					new SafeIterator(addedItemStore, null) {
						@Override
						void next(Object obj) {
							if (obj == null) {
								return;
							}
							if (!(obj instanceof LauncherItemListenerDescriptor)) {
								return;
							}
							LauncherItemListenerDescriptor itemDescriptor = (LauncherItemListenerDescriptor) obj;
							LauncherRegistry.this.launcherItemStore
									.addLauncherItemListener(itemDescriptor);
						}
					});
			addedItemStore.safeIterator(8,
					new SafeIterator(addedItemStore, null) {
						@Override
						void next(Object obj) {
							if (obj == null) {
								return;
							}
							if (!(obj instanceof UrlLauncherItemListenerDescriptor)) {
								return;
							}
							UrlLauncherItemListenerDescriptor itemDescriptor = (UrlLauncherItemListenerDescriptor) obj;
							LauncherRegistry.this.launcherItemStore
									.addUrlLauncherItemListener(itemDescriptor);
						}
					});
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLAZZ_NAME, "changeRegistry", //$NON-NLS-1$
						e.getMessage(), e);
			}
		}

		// Both stores exist whenever their constructors succeeded, so a failure later in the merge
		// still schedules the job with whatever was read.
		if (addedItemStore != null && removedItemStore != null
				&& isUIInitialized()) {
			UpdateLauncherJob job = new UpdateLauncherJob("Refreshing Launcher");
			job.addedLauncherItemStore = addedItemStore;
			job.removedLauncherItemStore = removedItemStore;
			job.schedule();
		}
	}

	/**
	 * UIJob whose runInUIThread applies one registry change to the LauncherManager. changeRegistry
	 * sets both public store fields before scheduling.
	 */
	private class UpdateLauncherJob extends UIJob {
		public LauncherItemStore addedLauncherItemStore;
		public LauncherItemStore removedLauncherItemStore;

		public UpdateLauncherJob(String name) {
			super(name);
		}

		/**
		 * Removes old UI pieces, then creates new ones. This order matters: the remove methods set
		 * the composite listeners to null so the create methods register new ones. Any exception
		 * returns CANCEL_STATUS, but the finally block still ends the monitor and refreshes the
		 * manager, so changes already applied appear.
		 */
		public IStatus runInUIThread(IProgressMonitor monitor) {
			IStatus status = Status.OK_STATUS;
			LauncherManager launcherManager = LauncherManager.getInstance();
			try {

				// Removals use the manager singleton, not a manager passed in, so they act on the
				// same manager that holds the created items.
				removeLauncherContributionItems(launcherManager,
						removedLauncherItemStore);
				removeLauncherItemHandlers(launcherManager,
						removedLauncherItemStore);
				removeLauncherListeners(launcherManager,
						removedLauncherItemStore);
				removeUrlLauncherListeners(launcherManager,
						removedLauncherItemStore);

				// Unlike createLauncherContributionItems, this path does not clear the listener
				// maps; it only appends the new entries.
				internalCreateLauncherContributionItems(launcherManager,
						addedLauncherItemStore);
				createLauncherItemHandlers(launcherManager,
						addedLauncherItemStore);
				createLauncherListeners(launcherManager, addedLauncherItemStore);
				createUrlLauncherListeners(launcherManager,
						addedLauncherItemStore);
			} catch (Exception e) {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, this.getClass().getName(),
							"runInUIThread", //$NON-NLS-1$
							e.getMessage(), e);
				}
				return Status.CANCEL_STATUS;
			} finally {
				if (monitor != null) {
					monitor.done();
				}
				// Refreshes the manager after every run, including a failed one.
				if (launcherManager != null) {
					launcherManager.update(false);
				}
			}

			return status;
		}
	}

	/**
	 * Ignores events until buildRegistry has finished. Collects the deltas of the launcher set and
	 * the three WED extension points, and calls changeRegistry only when at least one array is
	 * non-empty.
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		if (isInitialized()) {
			ArrayList array = new ArrayList(4);
			boolean bChanged = false;

			IExtensionDelta[] deltas = event.getExtensionDeltas(
					LAUNCHER_SETS_EXTENSION_ID, EXTENSION_POINT_ID);
			// Each add appends at an index equal to the list's current size, so the four arrays
			// end up exactly at the positions named by the *_CHANGE constants.
			array.add(LAUNCHER_SET_CHANGE, deltas);
			if (deltas.length > 0) {
				bChanged = true;
			}
			deltas = event.getExtensionDeltas("com.ibm.eswe.workbench", //$NON-NLS-1$
					"WctApplication"); //$NON-NLS-1$
			array.add(WED_APP_CHANGE, deltas);
			if (deltas.length > 0) {
				bChanged = true;
			}
			deltas = event.getExtensionDeltas(
					"com.ibm.eswe.workbench", //$NON-NLS-1$
					"WctWebApplication"); //$NON-NLS-1$
			// Checking before adding here does not change the position; only the order of the four
			// adds does.
			if (deltas.length > 0) {
				bChanged = true;
			}
			array.add(WED_WEB_APP_CHANGE, deltas);
			deltas = event.getExtensionDeltas("org.eclipse.ercp.eworkbench", //$NON-NLS-1$
					"applications"); //$NON-NLS-1$
			array.add(WED_ERCP_CHANGE, deltas);
			if (deltas.length > 0) {
				bChanged = true;
			}
			// No work is scheduled for events that touch none of the four points.
			if (bChanged) {
				changeRegistry(array);
			}
		}
	}

	/**
	 * IExtensionChangeHandler callback. Reads the LauncherSet children of the extension straight
	 * into the main store, with no progress reporting and no UI update; any other top-level
	 * element is logged as an obsolete schema. The tracker argument is not used.
	 */
	public void addExtension(IExtensionTracker tracker, IExtension extension) {
		IConfigurationElement[] launcherSetExtensionArray = extension.getConfigurationElements();

		IConfigurationElement[] launcherSetCfgElements = new IConfigurationElement[1];
		for (int i = 0; i < launcherSetExtensionArray.length; i++) {
			IConfigurationElement element = launcherSetExtensionArray[i];
			// get the child node.
			String elementName = element.getName();

			if (elementName.compareToIgnoreCase(LAUNCHER_SET_ELEMENT_NAME) == 0) {
				launcherSetCfgElements = element.getChildren();
				processLauncherSet(null, launcherSetCfgElements, launcherItemStore);
			} else {
				Object element_info[] = {
						element.getDeclaringExtension().getContributor()
								.getName(), };
				logger.logp(Level.SEVERE, CLAZZ_NAME, "addExtension", UIMessages //$NON-NLS-1$
						.getString("str.rcp.ui.launcher.obsoleteSchemaException"), element_info); //$NON-NLS-1$
			}
		}
	}

	/**
	 * IExtensionChangeHandler callback, active only when the extension belongs to the launcher set
	 * point. Removes each given object from the main store if it is an item type, handler or item
	 * descriptor; any other object, listener descriptors included, is ignored. The LauncherManager
	 * is not updated here.
	 */
	public void removeExtension(IExtension extension, Object[] objects) {
		String extensionPoint = extension.getExtensionPointUniqueIdentifier();
		if (getLauncherSetExtensionPoint() != null
				&& extensionPoint.equals(getLauncherSetExtensionPoint()
						.getUniqueIdentifier())) {
			for (int i = 0; i < objects.length; i++) {
				Object object = objects[i];
				// Type and handler descriptors are tested before LauncherItemDescriptor, so each
				// object goes to the first matching branch.
				if (object instanceof LauncherItemTypeDescriptor) {
					LauncherItemTypeDescriptor itemTypeDescriptor = (LauncherItemTypeDescriptor) object;
					launcherItemStore
							.removeLauncherItemType(itemTypeDescriptor);
				} else if (object instanceof LauncherItemHandlerDescriptor) {
					LauncherItemHandlerDescriptor itemHandlerDescriptor = (LauncherItemHandlerDescriptor) object;
					launcherItemStore
							.removeLauncherItemHandler(itemHandlerDescriptor);
				} else if (object instanceof LauncherItemDescriptor) {
					LauncherItemDescriptor itemDescriptor = (LauncherItemDescriptor) object;
					launcherItemStore.removeLauncherItem(itemDescriptor);
				}
			}
		}
	}

	/**
	 * Looked up on every call; the result is null when the point is not installed, which
	 * removeExtension checks before using it.
	 */
	private IExtensionPoint getLauncherSetExtensionPoint() {
		return Platform.getExtensionRegistry().getExtensionPoint(
				LAUNCHER_SETS_EXTENSION_ID, EXTENSION_POINT_ID);
	}

}
