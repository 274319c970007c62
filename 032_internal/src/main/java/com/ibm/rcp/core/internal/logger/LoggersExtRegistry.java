package com.ibm.rcp.core.internal.logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/**
 * This class extracts all the components in the logger extension point.
 */
public class LoggersExtRegistry implements IRegistryChangeListener {

	/**
	 * Static caches shared by all callers. A null _componentIdList means not yet read, or cleared
	 * by registryChanged; initialize then rebuilds all four.
	 */
	private static List _componentIdList = null;
	private static HashMap _nameMap = null;
	private static List _componentList = null;
	private static TreeSet _excludeSet = null;

	/**
	 * Internal Logger Constants for Tracing/logging
	 */
	private static final String EXT_NAMESPACE = "com.ibm.rcp.core.logger"; //$NON-NLS-1$
	private static final String COMPONENT_NAME = "component"; //$NON-NLS-1$
	private static final String COMPONENTS_EXT_PT = EXT_NAMESPACE + '.'
			+ COMPONENT_NAME;
	private static final String COMPONENT_FILTER_EXT_PT = EXT_NAMESPACE + '.'
			+ "componentFilter"; //$NON-NLS-1$
	private static final String CLAZZ_NAME = LoggersExtRegistry.class.getName();
	private static final String LOGGER_NAME = LoggersExtRegistry.class
			.getPackage().getName();
	private static Logger _logger = Logger.getLogger(LOGGER_NAME);

	/**
	 * The exclude set must be built first, because processExtensions consults it while collecting
	 * components.
	 */
	private static void initialize() {
		if (_componentIdList == null) {
			IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
			filterComponents(extRegistry);
			processExtensions(extRegistry);
		}
	}

	/**
	 * Retrieves a list of debuggable components
	 * 
	 * @return returns the list of debuggable components
	 */
	public static List getComponentIds() {
		initialize();
		// Returns a copy, so callers cannot change the cached list.
		return (List) ((ArrayList) _componentIdList).clone();
	}

	/**
	 * Maps ids to names in input order. Unknown ids are skipped, so the result can be shorter than
	 * the input; a known id whose component has no name contributes null.
	 */
	public static List getComponentNames(List componentIds) {
		List names = new ArrayList(componentIds.size());
		_logger.entering(CLAZZ_NAME, "getComponentNames"); //$NON-NLS-1$
		initialize();

		Iterator iterator = componentIds.iterator();
		while (iterator.hasNext()) {
			String hub = (String) iterator.next();
			if (_nameMap.containsKey(hub)) {
				names.add(_nameMap.get(hub));
			}
		}
		_logger.exiting(CLAZZ_NAME, "getComponentNames", names); //$NON-NLS-1$
		return names;
	}

	/**
	 * Retrieves the Component Name given a componentId
	 * 
	 * @param componentId
	 *            the component Id
	 * @return the component name if found, null otherwise
	 */
	public static String getComponentName(String componentId) {
		String name = null;
		_logger.entering(CLAZZ_NAME, "getComponentName"); //$NON-NLS-1$
		initialize();
		if (_nameMap.containsKey(componentId)) {
			name = (String) _nameMap.get(componentId);
		}
		_logger.exiting(CLAZZ_NAME, "getComponentName", name); //$NON-NLS-1$
		return name;
	}

	/**
	 * Retrieves the loggers for a given debug component.
	 * 
	 * @param id
	 *            the component Id
	 * @return returns the list of loggers (ComponentLogger) for a given
	 *         Component
	 */
	public static List getLoggers(String id) {
		// Ids are compared ignoring case and the first matching component wins; null is returned
		// when nothing matches.
		List loggers = null;
		IConfigurationElement component = null;

		initialize();

		// searching for required component
		Iterator iter = _componentList.iterator();
		while (iter.hasNext()) {
			component = (IConfigurationElement) iter.next();

			if (id.equalsIgnoreCase(component.getAttribute("id"))) { //$NON-NLS-1$
				loggers = getLoggers(component);
				break;
			}
		}
		return loggers;
	}

	/**
	 * Retrieves the loggers present in a given extension.
	 * 
	 * @param component
	 *            the component
	 * 
	 * @return returns the list of loggers
	 */
	private static List getLoggers(IConfigurationElement component) {
		IConfigurationElement loggers[] = component
				.getChildren("logger"); //$NON-NLS-1$
		// Loggers without an id are skipped, and only the first logger with a given id is kept.
		// For example, ids a, b, a with levels FINE, INFO, SEVERE give two loggers: a at FINE and
		// b at INFO.
		List loggerlist = new ArrayList(loggers.length);
		// ids already added, to skip duplicate loggers
		List loggerIds = new ArrayList(loggers.length);

		// loop through searching for logger
		for (int i = 0; i < loggers.length; i++) {
			String id = loggers[i].getAttribute("id"); //$NON-NLS-1$
			String level = loggers[i].getAttribute("level"); //$NON-NLS-1$

			_logger.logp(Level.FINEST, CLAZZ_NAME, "getLoggers", "ID = " + id); //$NON-NLS-1$ //$NON-NLS-2$

			if (id != null && !loggerIds.contains(id)) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST, CLAZZ_NAME, "getLoggers", //$NON-NLS-1$
							"Adding logger " + id); //$NON-NLS-1$
				}
				loggerIds.add(id);
				loggerlist.add(new ComponentLogger(id, level));
			}
		}
		return loggerlist;
	}

	/**
	 * Processes the extensions
	 * 
	 * @param extRegistry
	 *            the extension registry Platform.getExtensionRegistry()
	 */
	private static void processExtensions(IExtensionRegistry extRegistry) {
		_logger.entering(CLAZZ_NAME, "processExtensions"); //$NON-NLS-1$
		// Fresh containers on every rebuild, so copies handed out earlier are unaffected.
		_componentIdList = new ArrayList(10);
		_componentList = new ArrayList(10);
		_nameMap = new HashMap();

		if (extRegistry != null) {
			IExtensionPoint extPt = extRegistry
					.getExtensionPoint(COMPONENTS_EXT_PT);
			if (extPt != null) {
				IExtension[] extensions = extPt.getExtensions();
				for (int i = 0; i < extensions.length; i++) {
					IConfigurationElement[] cfgElements = extensions[i]
							.getConfigurationElements();
					for (int j = 0; j < cfgElements.length; j++) {
						if (COMPONENT_NAME.equals(cfgElements[j].getName())) {
							String id = cfgElements[j].getAttribute("id"); //$NON-NLS-1$
							// Components without an id, or whose id is in the exclude set, are
							// left out of all three caches.
							if (id == null
									|| (!_excludeSet.isEmpty() && _excludeSet
											.contains(id)))
								continue;
							addComponent(cfgElements[j], id);
						}
					}
				}
			}
		}
		_logger.exiting(CLAZZ_NAME, "processExtensions"); //$NON-NLS-1$
	}

	/**
	 * Adds a Component to the list of componentId and names
	 * 
	 * @param attributes
	 *            the attributes
	 * @param componentId
	 *            the componentId
	 */
	private static void addComponent(IConfigurationElement attributes,
			String componentId) {
		_logger.entering(CLAZZ_NAME, "addComponent"); //$NON-NLS-1$
		String name = attributes.getAttribute("name"); //$NON-NLS-1$
		_componentIdList.add(componentId);
		_componentList.add(attributes);
		// A repeated component id is appended to both lists again, while the name map keeps the
		// last name seen.
		_nameMap.put(componentId, name);
		_logger.logp(Level.FINE, CLAZZ_NAME, "addComponent", //$NON-NLS-1$
				"Adding " + name + " to the list of components"); //$NON-NLS-1$ //$NON-NLS-2$
		_logger.exiting(CLAZZ_NAME, "addComponent"); //$NON-NLS-1$
	}

	/**
	 * Filters out components that should not be processed as loggers
	 * 
	 * @param extRegistry
	 *            the extension registry
	 */
	private static void filterComponents(IExtensionRegistry extRegistry) {
		// Rebuilt on every initialize. Only the first contributing extension and its first element
		// are read; exclude entries from any other contribution are ignored.
		_excludeSet = new TreeSet();

		_logger.entering(CLAZZ_NAME, "filterComponents"); //$NON-NLS-1$
		if (extRegistry != null) {
			IExtensionPoint extPt = extRegistry
					.getExtensionPoint(COMPONENT_FILTER_EXT_PT);
			if (extPt != null) {
				IExtension[] extensions = extPt.getExtensions();
				if (extensions.length > 0) {
					IConfigurationElement[] cfgElements = extensions[0]
							.getConfigurationElements();
					if (cfgElements.length > 0) {
						IConfigurationElement[] excludeElements = cfgElements[0]
								.getChildren("exclude"); //$NON-NLS-1$
						for (int i = 0; i < excludeElements.length; i++) {
							if ("exclude".equals(excludeElements[i].getName())) { //$NON-NLS-1$
								String id = excludeElements[i]
										.getAttribute("id"); //$NON-NLS-1$
								if (id != null) {
									_logger.logp(
											Level.FINE,
											CLAZZ_NAME,
											"filterComponents", //$NON-NLS-1$
											"Adding " + id + " to the list of components to be excluded"); //$NON-NLS-1$ //$NON-NLS-2$
									_excludeSet.add(id);
								}
							}
						}
					}
				}
			}
		}
		_logger.exiting(CLAZZ_NAME, "filterComponents"); //$NON-NLS-1$
	}

	/**
	 * Reacts to IRegistryChangeListener events. The only event received by this
	 * implementation should be the one generated by Eclipse when a registry
	 * change occurs. Implementation expects that the new registry may have new
	 * logger exension points
	 * 
	 * @param event
	 *            the registry change event
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		_logger.entering(CLAZZ_NAME, "registryChanged"); //$NON-NLS-1$

		try {
			// Any delta in this namespace only invalidates the cache; the next access rereads both
			// extension points. Throwables are caught and logged at FINE, so none escape to the
			// registry.
			IExtensionDelta[] deltas = event.getExtensionDeltas(EXT_NAMESPACE,
					null);
			if (deltas != null) {
				// clean up, extensions are reread on next access
				_componentIdList = null;
			}
		} catch (Throwable e) {
			_logger.logp(Level.FINE, CLAZZ_NAME, "registryChanged", //$NON-NLS-1$
					"Unexpected exception processing registry change deltas", e); //$NON-NLS-1$
		}
		_logger.exiting(CLAZZ_NAME, "registryChanged"); //$NON-NLS-1$
	}
}
