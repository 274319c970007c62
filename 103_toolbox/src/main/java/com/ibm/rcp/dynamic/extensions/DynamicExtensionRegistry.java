package com.ibm.rcp.dynamic.extensions;

import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.views.IViewCategory;
import org.eclipse.ui.views.IViewRegistry;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Adds extensions to the platform extension registry at run time (views, view actions, popup
 * menus, shelf views, launcher items, content types, recognizers, ...) and keeps them, with the
 * manager URL and the widget ids they belong to, in dynamicExtensions.xml under the state location
 * of com.ibm.rcp.dynamic.extensions. The persisted extensions are contributed again when the
 * registry is first used in a session. Extensions are keyed by contributing plugin, extension point
 * and extension id.
 */
public class DynamicExtensionRegistry {

	public static final String PLUGIN_ID = "com.ibm.rcp.dynamic.extensions"; //$NON-NLS-1$
	private static final String STORE = "dynamicExtensionStore"; //$NON-NLS-1$
	private static final String POPUP_MENUS = "org.eclipse.ui.popupMenus"; //$NON-NLS-1$

	private static DynamicExtensionRegistry registry;

	private Map store = new LinkedHashMap();
	private Map byManagerUrl = new LinkedHashMap();
	private Map byWidgetId = new LinkedHashMap();
	private ListenerList listeners = new ListenerList();
	private List restrictedPopupIds = new ArrayList();
	private File storeFile;

	public static synchronized DynamicExtensionRegistry getInstance() {
		// Created on first use; the constructor contributes the persisted extensions.
		if (registry == null) {
			registry = new DynamicExtensionRegistry();
		}
		return registry;
	}

	private DynamicExtensionRegistry() {
		Bundle bundle = Platform.getBundle(PLUGIN_ID);
		storeFile = Platform.getStateLocation(bundle).append("dynamicExtensions.xml").toFile(); //$NON-NLS-1$
		if (!storeFile.exists()) {
			return;
		}
		try {
			Reader reader = new InputStreamReader(new FileInputStream(storeFile), "UTF-8"); //$NON-NLS-1$
			try {
				IMemento[] children = XMLMemento.createReadRoot(reader).getChildren(DynamicExtension.DYNAMIC_EXTENSION);
				for (int i = 0; i < children.length; i++) {
					DynamicExtension de = new DynamicExtension(children[i]);
					contribute(de);
					track(de);
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			DynamicExtensionLogger.get().log(Level.SEVERE, "err.loading.store", e); //$NON-NLS-1$
		}
	}

	private static String key(String id, String extPtId, String pluginId) {
		return pluginId + '|' + extPtId + '|' + id;
	}

	/**
	 * Contributes the extension to the platform, replacing one of the same key, and keeps it; when
	 * persist is true it is saved for later sessions. Returns false when the platform refused it.
	 */
	public synchronized boolean addDynamicExtension(DynamicExtension de, boolean persist) {
		DynamicExtension old = (DynamicExtension) store.get(key(de.getExtensionId(), de.getExtPointId(), de.getPluginId()));
		if (old != null) {
			untrack(old);
			removeFromPlatform(old);
		}
		de.setPersist(persist);
		boolean added = contribute(de);
		track(de);
		saveStore();
		return added;
	}

	public boolean addDynamicExtension(String xml, String id, String pluginId, String extPtId, boolean persist) {
		return addDynamicExtension(new DynamicExtension(pluginId, id, xml, extPtId), persist);
	}

	public synchronized boolean removeDynamicExtension(String id, String pluginId, String extPtId) {
		DynamicExtension de = (DynamicExtension) store.get(key(id, extPtId, pluginId));
		if (de == null) {
			return false;
		}
		untrack(de);
		removeFromPlatform(de);
		saveStore();
		return true;
	}

	public boolean removeDynamicExtension(String id, String pluginId, String namespace, String extPtName) {
		return removeDynamicExtension(id, pluginId, namespace + '.' + extPtName);
	}

	public synchronized DynamicExtension getDynamicExtension(String id, String extPtId, String pluginId) {
		return (DynamicExtension) store.get(key(id, extPtId, pluginId));
	}

	public DynamicExtension getDynamicExtension(String id, String pluginId, String namespace, String extPtName) {
		return getDynamicExtension(id, namespace + '.' + extPtName, pluginId);
	}

	/**
	 * The first extension of this id contributed by pluginId, whatever its extension point.
	 */
	public synchronized DynamicExtension getDynamicExtension(String id, String pluginId) {
		for (Iterator iter = store.values().iterator(); iter.hasNext();) {
			DynamicExtension de = (DynamicExtension) iter.next();
			if (de.getExtensionId().equals(id) && de.getPluginId().equals(pluginId)) {
				return de;
			}
		}
		return null;
	}

	/**
	 * The live platform extension of a dynamic extension, or null when it is not registered.
	 */
	public synchronized IExtension getExtension(String id, String pluginId, String extPtId) {
		DynamicExtension de = getDynamicExtension(id, extPtId, pluginId);
		return de == null ? null : findPlatformExtension(de);
	}

	public boolean isDynamic(String id, String pluginId, String extPtId) {
		return getExtension(id, pluginId, extPtId) != null;
	}

	public synchronized String getManagerUrl(String id, String extPtId, String pluginId) {
		DynamicExtension de = getDynamicExtension(id, extPtId, pluginId);
		return de == null ? null : de.getManagerUrl();
	}

	/**
	 * An extension installed by a catalog push or a user catalog (a managed one) may not be edited,
	 * and one pushed by a catalog may not be removed.
	 */
	public boolean userControlAllowed(String id, String extPtId, String pluginId, String type) {
		return FragmentUtils.userControlAllowed(getManagerUrl(id, extPtId, pluginId), type);
	}

	/**
	 * Tells the user when the extension is managed and cannot be changed this way.
	 */
	public boolean askToControlExtension(String id, String extPtId, String pluginId, String type) {
		if (userControlAllowed(id, extPtId, pluginId, type)) {
			return true;
		}
		MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.managed_ext_title,
				NLS.bind(Messages.managed_ext_message, id));
		return false;
	}

	/**
	 * The extension as a dynamicExtension element, as export files and the store hold it; with
	 * tracking the manager URL and widget ids are included.
	 */
	public XMLMemento getDynamicExtensionXml(String id, String pluginId, String extPtId, boolean withTracking) {
		DynamicExtension de = getDynamicExtension(id, extPtId, pluginId);
		if (de == null) {
			DynamicExtensionLogger.get().log(Level.SEVERE, "err.getting.ext", new String[] { id, pluginId, extPtId }); //$NON-NLS-1$
			return null;
		}
		return toXml(de, withTracking);
	}

	public XMLMemento getDynamicExtensionXml(String id, String pluginId, String extPtId) {
		return getDynamicExtensionXml(id, pluginId, extPtId, false);
	}

	public synchronized XMLMemento[] getDynamicExtensionsXml(String pluginId, String extPtId, boolean withTracking) {
		List result = new ArrayList();
		for (Iterator iter = store.values().iterator(); iter.hasNext();) {
			DynamicExtension de = (DynamicExtension) iter.next();
			if (de.getPluginId().equals(pluginId) && de.getExtPointId().equals(extPtId)) {
				result.add(toXml(de, withTracking));
			}
		}
		return (XMLMemento[]) result.toArray(new XMLMemento[0]);
	}

	/**
	 * The dynamicExtension element for an &lt;extension&gt; element given as text; its id is read
	 * from the element.
	 */
	public XMLMemento createDynamicRegistryXmlForExtensionXml(String extensionXml, String extPtId, String pluginId) {
		try {
			String id = XMLMemento.createReadRoot(new StringReader(extensionXml)).getString("id"); //$NON-NLS-1$
			return toXml(new DynamicExtension(pluginId, id, extensionXml, extPtId), false);
		} catch (Exception e) {
			DynamicExtensionLogger.get().log(Level.SEVERE, "err.parsing.ext", e); //$NON-NLS-1$
			return null;
		}
	}

	private static XMLMemento toXml(DynamicExtension de, boolean withTracking) {
		XMLMemento holder = XMLMemento.createWriteRoot("holder"); //$NON-NLS-1$
		return (XMLMemento) de.save(holder, withTracking);
	}

	/**
	 * Writes the extensions of a widget into memento (without tracking data) and returns them.
	 */
	public synchronized DynamicExtension[] saveItemsWithWidgetId(String widgetId, XMLMemento memento) {
		List list = (List) byWidgetId.get(widgetId);
		if (widgetId == null || list == null) {
			return new DynamicExtension[0];
		}
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			((DynamicExtension) iter.next()).save(memento, false);
		}
		return (DynamicExtension[]) list.toArray(new DynamicExtension[0]);
	}

	/**
	 * Installs every dynamicExtension element of the file at path. A non-null managerUrl and widgetId
	 * are recorded on each extension. Elements for extension points the policy does not allow, and
	 * loads without a manager URL over managed extensions (downgrades), are refused; popup menus of
	 * restricted instance data ids are skipped. Returns true for a missing file or when nothing was
	 * refused.
	 */
	public synchronized boolean loadDynamicExtensionsFromFile(String path, boolean persist, String managerUrl, String widgetId) {
		File file = new File(path);
		if (!file.exists()) {
			return true;
		}
		boolean success = true;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			Document doc = factory.newDocumentBuilder().parse(file);
			NodeList list = doc.getElementsByTagName(DynamicExtension.DYNAMIC_EXTENSION);
			for (int i = 0; i < list.getLength(); i++) {
				DynamicExtension de = new DynamicExtension(new XMLMemento(doc, (Element) list.item(i)));
				String[] args = { de.getExtensionId(), de.getPluginId(), de.getExtPointId() };
				if (!PolicyUtil.isInstallEnabledForExtensionPoint(de.getExtPointId())) {
					DynamicExtensionLogger.get().log(Level.SEVERE, "err.restricted.extension.point.install", args); //$NON-NLS-1$
					success = false;
					continue;
				}
				if (POPUP_MENUS.equals(de.getExtPointId()) && restrictedPopupIds.contains(de.getExtensionId())) {
					continue;
				}
				DynamicExtension existing = (DynamicExtension) store.get(key(de.getExtensionId(), de.getExtPointId(), de.getPluginId()));
				if (existing != null) {
					if (managerUrl == null && existing.getManagerUrl() != null) {
						DynamicExtensionLogger.get().log(Level.SEVERE, "err.downgrade", args); //$NON-NLS-1$
						success = false;
						continue;
					}
					// widgets already using the extension keep it
					for (Iterator iter = existing.getWidgetIds().iterator(); iter.hasNext();) {
						de.addWidgetId((String) iter.next());
					}
				}
				if (managerUrl != null) {
					de.setManagerUrl(managerUrl);
				}
				de.addWidgetId(widgetId);
				if (existing != null) {
					untrack(existing);
					removeFromPlatform(existing);
				}
				de.setPersist(persist);
				if (!contribute(de)) {
					success = false;
				}
				track(de);
			}
			saveStore();
		} catch (Exception e) {
			DynamicExtensionLogger.get().log(Level.SEVERE, "err.loading.file", new Object[] { path, e }); //$NON-NLS-1$
			return false;
		}
		return success;
	}

	/**
	 * Catalog pushes and file installs load alike.
	 */
	public boolean loadDynamicExtensionsFromFile(String path, boolean persist, String managerUrl, boolean isFileInstall) {
		return loadDynamicExtensionsFromFile(path, persist, managerUrl, (String) null);
	}

	/**
	 * Popup menus with these ids (the instance data ids refused by the fragment store) are skipped
	 * by the next loads, until clearRestrictPopupsForDataIdsList.
	 */
	public void restrictPopupsForDataIds(List dataIds) {
		restrictedPopupIds = new ArrayList(dataIds);
	}

	public void clearRestrictPopupsForDataIdsList() {
		restrictedPopupIds.clear();
	}

	public synchronized DynamicExtension[] removeItemsByUrl(String[] urls) {
		List removed = new ArrayList();
		for (int i = 0; i < urls.length; i++) {
			List list = (List) byManagerUrl.get(urls[i]);
			if (list != null) {
				removed.addAll(list);
			}
		}
		for (Iterator iter = removed.iterator(); iter.hasNext();) {
			DynamicExtension de = (DynamicExtension) iter.next();
			untrack(de);
			removeFromPlatform(de);
		}
		if (removed.size() > 0) {
			saveStore();
		}
		return (DynamicExtension[]) removed.toArray(new DynamicExtension[0]);
	}

	/**
	 * Detaches the widgets from their extensions; an extension no widget uses any more is removed
	 * and returned.
	 */
	public synchronized DynamicExtension[] removeItemsByWidgetId(String[] widgetIds) {
		List removed = new ArrayList();
		boolean changed = false;
		for (int i = 0; i < widgetIds.length; i++) {
			List list = (List) byWidgetId.remove(widgetIds[i]);
			if (list == null) {
				continue;
			}
			changed = true;
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				DynamicExtension de = (DynamicExtension) iter.next();
				de.removeWidgetId(widgetIds[i]);
				if (de.getWidgetIds().isEmpty() && !removed.contains(de)) {
					untrack(de);
					removeFromPlatform(de);
					removed.add(de);
				}
			}
		}
		if (changed) {
			saveStore();
		}
		return (DynamicExtension[]) removed.toArray(new DynamicExtension[0]);
	}

	/**
	 * Removes the extensions whose extension point is not in allowedExtPts and returns them.
	 */
	public synchronized List removeRestrcitedItemsByExtPt(List allowedExtPts) {
		List removed = new ArrayList();
		DynamicExtension[] all = (DynamicExtension[]) store.values().toArray(new DynamicExtension[0]);
		for (int i = 0; i < all.length; i++) {
			if (!allowedExtPts.contains(all[i].getExtPointId())) {
				untrack(all[i]);
				removeFromPlatform(all[i]);
				removed.add(all[i]);
			}
		}
		if (removed.size() > 0) {
			saveStore();
		}
		return removed;
	}

	/**
	 * The extensions stay installed but are no longer managed by these URLs.
	 */
	public synchronized void removeManagedUrlTags(String[] urls) {
		boolean save = false;
		for (int i = 0; i < urls.length; i++) {
			List list = (List) byManagerUrl.remove(urls[i]);
			if (list != null) {
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					((DynamicExtension) iter.next()).setManagerUrl(null);
				}
				save = true;
			}
		}
		if (save) {
			saveStore();
		}
	}

	public synchronized void removeAllManagedUrlTags() {
		removeManagedUrlTags((String[]) byManagerUrl.keySet().toArray(new String[0]));
	}

	/**
	 * Indexes the extension again under its current manager URL and widget ids, and saves it.
	 */
	public synchronized void putDynamicExtensionInTrackingMaps(DynamicExtension de) {
		untrackIndexes(de);
		track(de);
		saveStore();
	}

	/**
	 * Takes the extension out of the manager URL and widget indexes; it stays installed.
	 */
	public synchronized void removeDynamicExtensionFromTrackingMaps(DynamicExtension de) {
		untrackIndexes(de);
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		listeners.remove(listener);
	}

	public void firePropertyChange(String property) {
		firePropertyChange(new PropertyChangeEvent(this, property, null, null));
	}

	public void firePropertyChange(PropertyChangeEvent event) {
		Object[] all = listeners.getListeners();
		for (int i = 0; i < all.length; i++) {
			try {
				((IPropertyChangeListener) all[i]).propertyChange(event);
			} catch (Exception e) {
				DynamicExtensionLogger.get().log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	private void track(DynamicExtension de) {
		store.put(key(de.getExtensionId(), de.getExtPointId(), de.getPluginId()), de);
		if (de.getManagerUrl() != null) {
			index(byManagerUrl, de.getManagerUrl(), de);
		}
		for (Iterator iter = de.getWidgetIds().iterator(); iter.hasNext();) {
			index(byWidgetId, iter.next(), de);
		}
	}

	private void untrack(DynamicExtension de) {
		store.remove(key(de.getExtensionId(), de.getExtPointId(), de.getPluginId()));
		untrackIndexes(de);
	}

	private void untrackIndexes(DynamicExtension de) {
		Map[] maps = { byManagerUrl, byWidgetId };
		for (int m = 0; m < maps.length; m++) {
			for (Iterator iter = maps[m].values().iterator(); iter.hasNext();) {
				List list = (List) iter.next();
				list.remove(de);
				if (list.isEmpty()) {
					iter.remove();
				}
			}
		}
	}

	private static void index(Map map, Object key, DynamicExtension de) {
		List list = (List) map.get(key);
		if (list == null) {
			list = new ArrayList();
			map.put(key, list);
		}
		if (!list.contains(de)) {
			list.add(de);
		}
	}

	/**
	 * Adds the extension's XML as a contribution of its plugin (the platform runs with the null
	 * registry token).
	 */
	private boolean contribute(DynamicExtension de) {
		Bundle bundle = Platform.getBundle(de.getPluginId());
		if (bundle == null) {
			DynamicExtensionLogger.get().log(Level.SEVERE, "err.no.bundle", new String[] { de.getExtensionId(), de.getPluginId() }); //$NON-NLS-1$
			return false;
		}
		try {
			String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plugin>" + de.getXml() + "</plugin>"; //$NON-NLS-1$ //$NON-NLS-2$
			IExtensionRegistry reg = RegistryFactory.getRegistry();
			boolean added = reg.addContribution(new ByteArrayInputStream(doc.getBytes("UTF-8")), //$NON-NLS-1$
					ContributorFactoryOSGi.createContributor(bundle), false, de.getExtensionId(), null, null);
			if (!added) {
				DynamicExtensionLogger.get().log(Level.SEVERE, "err.adding.ext", new String[] { de.getExtensionId(), de.getPluginId(), de.getExtPointId() }); //$NON-NLS-1$
			} else if ("org.eclipse.ui.views".equals(de.getExtPointId())) { //$NON-NLS-1$
				registerViews(findPlatformExtension(de));
			}
			return added;
		} catch (Exception e) {
			DynamicExtensionLogger.get().log(Level.SEVERE, "err.adding.ext", new Object[] { de.getExtensionId(), de.getPluginId(), de.getExtPointId(), e }); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * The workbench reads the views extension point once, when it starts: a view added while it
	 * runs is handed to its view registry as the registry's own reader does.
	 */
	private static void registerViews(final IExtension ext) {
		if (ext == null || !PlatformUI.isWorkbenchRunning()) {
			return;
		}
		Display.getDefault().syncExec(() -> {
			IViewRegistry views = PlatformUI.getWorkbench().getViewRegistry();
			try {
				Method create = views.getClass().getDeclaredMethod("createDescriptor", IConfigurationElement.class, boolean.class); //$NON-NLS-1$
				create.setAccessible(true);
				IConfigurationElement[] elements = ext.getConfigurationElements();
				for (int i = 0; i < elements.length; i++) {
					if ("view".equals(elements[i].getName()) && views.find(elements[i].getAttribute("id")) == null) { //$NON-NLS-1$ //$NON-NLS-2$
						create.invoke(views, elements[i], Boolean.FALSE);
					}
				}
			} catch (Exception e) {
				DynamicExtensionLogger.get().log(Level.SEVERE, "err.adding.ext", new Object[] { ext.getUniqueIdentifier(), ext.getNamespaceIdentifier(), ext.getExtensionPointUniqueIdentifier(), e }); //$NON-NLS-1$
			}
		});
	}

	/**
	 * The reverse of registerViews, before the extension goes: the view registry, its categories
	 * and the application's part descriptors forget the extension's views.
	 */
	private static void unregisterViews(final IExtension ext) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		Display.getDefault().syncExec(() -> {
			IViewRegistry views = PlatformUI.getWorkbench().getViewRegistry();
			try {
				Field descriptors = views.getClass().getDeclaredField("descriptors"); //$NON-NLS-1$
				descriptors.setAccessible(true);
				IConfigurationElement[] elements = ext.getConfigurationElements();
				for (int i = 0; i < elements.length; i++) {
					if ("view".equals(elements[i].getName())) { //$NON-NLS-1$
						String id = elements[i].getAttribute("id"); //$NON-NLS-1$
						Object view = ((Map) descriptors.get(views)).remove(id);
						IViewCategory[] categories = views.getCategories();
						for (int j = 0; j < categories.length; j++) {
							Field list = categories[j].getClass().getDeclaredField("descriptors"); //$NON-NLS-1$
							list.setAccessible(true);
							((List) list.get(categories[j])).remove(view);
						}
						PlatformUI.getWorkbench().getService(MApplication.class).getDescriptors().removeIf(d -> id.equals(d.getElementId()));
					}
				}
			} catch (Exception e) {
				DynamicExtensionLogger.get().log(Level.SEVERE, "err.removing.ext", new Object[] { ext.getUniqueIdentifier(), ext.getNamespaceIdentifier(), ext.getExtensionPointUniqueIdentifier(), e }); //$NON-NLS-1$
			}
		});
	}

	private void removeFromPlatform(DynamicExtension de) {
		IExtension ext = findPlatformExtension(de);
		if (ext != null) {
			if ("org.eclipse.ui.views".equals(de.getExtPointId())) { //$NON-NLS-1$
				unregisterViews(ext);
			}
			RegistryFactory.getRegistry().removeExtension(ext, null);
		}
	}

	/**
	 * An extension id with dots is taken by the platform as qualified; a simple one is qualified
	 * with the contributing plugin.
	 */
	private static IExtension findPlatformExtension(DynamicExtension de) {
		IExtensionPoint point = RegistryFactory.getRegistry().getExtensionPoint(de.getExtPointId());
		if (point == null) {
			return null;
		}
		String qualified = de.getPluginId() + '.' + de.getExtensionId();
		IExtension[] extensions = point.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			String uid = extensions[i].getUniqueIdentifier();
			if (de.getPluginId().equals(extensions[i].getContributor().getName())
					&& (de.getExtensionId().equals(uid) || qualified.equals(uid))) {
				return extensions[i];
			}
		}
		return null;
	}

	private void saveStore() {
		XMLMemento memento = XMLMemento.createWriteRoot(STORE);
		memento.putString("version", "1.1"); //$NON-NLS-1$ //$NON-NLS-2$
		for (Iterator iter = store.values().iterator(); iter.hasNext();) {
			DynamicExtension de = (DynamicExtension) iter.next();
			if (de.getPersist()) {
				de.save(memento, true);
			}
		}
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(storeFile), "UTF-8"); //$NON-NLS-1$
			try {
				memento.save(writer);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			DynamicExtensionLogger.get().log(Level.SEVERE, "err.saving.store", e); //$NON-NLS-1$
		}
	}
}
