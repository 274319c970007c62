package com.ibm.rcp.ui.internal.shelf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * The shelf views contributed through <code>com.ibm.rcp.ui.shelfViews</code>. When extensions are
 * added or removed, listeners get a <code>shelfViewStore</code> property change whose old and new
 * values map the shelf view ids to their descriptors.
 */
public class ShelfViewRegistry implements IRegistryChangeListener {

	public static final String EXTENSION_POINT_ID = "com.ibm.rcp.ui.shelfViews"; //$NON-NLS-1$

	public static final String PROPERTY_SHELF_VIEW_STORE = "shelfViewStore"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(ShelfViewRegistry.class.getPackage().getName());

	private Map store;

	private ListenerList listeners = new ListenerList();

	public ShelfViewRegistry() {
		store = readStore();
		Platform.getExtensionRegistry().addRegistryChangeListener(this, "com.ibm.rcp.ui"); //$NON-NLS-1$
	}

	private Map readStore() {
		Map map = new LinkedHashMap();
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
		for (int i = 0; i < elements.length; i++) {
			if ("shelfView".equals(elements[i].getName())) { //$NON-NLS-1$
				if (elements[i].getAttribute("id") == null || elements[i].getAttribute("view") == null) { //$NON-NLS-1$ //$NON-NLS-2$
					logger.warning("shelfView without id or view in " + elements[i].getContributor().getName()); //$NON-NLS-1$
					continue;
				}
				ShelfViewDescriptor desc = new ShelfViewDescriptor(elements[i]);
				map.put(desc.getId(), desc);
			}
		}
		return map;
	}

	/**
	 * @param pageId the shelf page id, e.g. "RIGHT"
	 * @return the descriptors of the shelf views of that page, in contribution order
	 */
	public synchronized ShelfViewDescriptor[] getShelfViews(String pageId) {
		List result = new ArrayList();
		for (Object value : store.values()) {
			ShelfViewDescriptor desc = (ShelfViewDescriptor) value;
			if (desc.getPageId().equals(pageId)) {
				result.add(desc);
			}
		}
		return (ShelfViewDescriptor[]) result.toArray(new ShelfViewDescriptor[result.size()]);
	}

	public synchronized ShelfViewDescriptor getShelfViewDescriptor(String id) {
		return (ShelfViewDescriptor) store.get(id);
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void registryChanged(IRegistryChangeEvent event) {
		if (event.getExtensionDeltas("com.ibm.rcp.ui", "shelfViews").length == 0) { //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		Map oldStore;
		Map newStore = readStore();
		synchronized (this) {
			oldStore = store;
			store = newStore;
		}
		PropertyChangeEvent change = new PropertyChangeEvent(this, PROPERTY_SHELF_VIEW_STORE, oldStore, newStore);
		Object[] array = listeners.getListeners();
		for (int i = 0; i < array.length; i++) {
			((IPropertyChangeListener) array[i]).propertyChange(change);
		}
	}
}
