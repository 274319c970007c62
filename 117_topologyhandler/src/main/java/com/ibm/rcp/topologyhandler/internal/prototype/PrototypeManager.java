package com.ibm.rcp.topologyhandler.internal.prototype;

import com.ibm.rcp.ca.utils.TransformUtil;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.TopologyHandlerImpl;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.components.ComponentDataImpl;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.navigation.AbstractNavigationImpl;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.IConfigurationElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Copies one navigation element, with the components and wires of a page, under new ids. The id
 * of a copy is the id of the original (without an earlier copy suffix) followed by the copy suffix:
 * COPY_MARKER and the time of the copy (yyyyMMddHHmmssSSS). Every copy fills the map "visited"
 * with the new id of each old id it copied, so that the wires copied afterwards connect the
 * copies.
 */
public class PrototypeManager {

	/** Marks the ids of copies. */
	public static final String COPY_MARKER = "__TH_COPY"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler"); //$NON-NLS-1$

	private static final String CLASS_NAME = PrototypeManager.class.getName();

	private final AbstractNavigationImpl navigation;

	public PrototypeManager(AbstractNavigationImpl navigation) {
		this.navigation = navigation;
	}

	private static String copyId(String id, String suffix) {
		int index = id.indexOf(COPY_MARKER);
		return (index == -1 ? id : id.substring(0, index)) + suffix;
	}

	private static String bundleName() {
		return Activator.getDefault().getBundle().getSymbolicName();
	}

	/**
	 * Copies the navigation element, and the components of a page, into the same parent.
	 * 
	 * @param navigationProp preferences set on the copy, may be null
	 * @param componentProp preferences set on every copied component, may be null
	 * @param options the context of the copy, may be null
	 * @param visited filled with the new id of each copied id
	 * @return the copy
	 */
	public Navigation copyNavigation(Map navigationProp, Map componentProp, Map options, Map visited) {
		logger.entering(CLASS_NAME, "copyNavigation"); //$NON-NLS-1$
		String suffix = COPY_MARKER + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()); //$NON-NLS-1$
		String id = copyId(navigation.getId(), suffix);
		String app = navigation.getApplication();
		TopologyHandlerImpl handler = (TopologyHandlerImpl) Activator.getHandler();

		Map attributes = navigation.toMap();
		if (navigation instanceof Page) {
			String[] components = ((Page) navigation).getComponents();
			List copies = new ArrayList();
			for (int i = 0; i < components.length; i++) {
				ComponentData data = handler.getComponentData(components[i]);
				if (data == null)
					continue;
				String componentId = copyId(components[i], suffix);
				Map overrides = new HashMap();
				overrides.put("com.ibm.rcp.objectId", componentId); //$NON-NLS-1$
				overrides.put("com.ibm.rcp.copy.suffix", suffix); //$NON-NLS-1$
				// ComponentDataImpl.copy needs an extension type
				overrides.put("com.ibm.rcp.extensionType", data.getType()); //$NON-NLS-1$
				if (componentProp != null)
					overrides.putAll(componentProp);
				((ComponentDataImpl) data).copy(componentId, overrides);
				handler.addIdToAppIdMap(componentId, app);
				visited.put(components[i], componentId);
				copies.add(componentId);
			}
			attributes.put("com.ibm.rcp.components", Util.getListAsString((String[]) copies.toArray(new String[0]))); //$NON-NLS-1$
			// the wires are copied by copyWires
			attributes.remove("com.ibm.rcp.wires"); //$NON-NLS-1$
		}
		if (navigationProp != null)
			attributes.putAll(navigationProp);
		attributes.put("com.ibm.rcp.id", id); //$NON-NLS-1$
		attributes.put("com.ibm.rcp.copy", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		attributes.put("com.ibm.rcp.copy.suffix", suffix); //$NON-NLS-1$

		ContributionFactory.INSTANCE.createExtension(attributes, "com.ibm.rcp.topologyhandler", "navigation", //$NON-NLS-1$ //$NON-NLS-2$
				id, "element", bundleName(), true); //$NON-NLS-1$
		handler.addIdToAppIdMap(id, app);
		visited.put(navigation.getId(), id);

		AbstractNavigationImpl copy = (AbstractNavigationImpl) NavigationFactory.INSTANCE.getNavigation(id);
		if (copy != null) {
			if (options != null && !options.isEmpty())
				copy.setContext(options);
			Navigation parent = navigation.getParent() == null ? null
					: NavigationFactory.INSTANCE.getNavigation(navigation.getParent());
			// adding it to the parent announces the new element
			if (parent != null)
				parent.add(copy);
		}
		logger.exiting(CLASS_NAME, "copyNavigation", id); //$NON-NLS-1$
		return copy;
	}

	/**
	 * @return the value with an old id (whole, or after its last ':' or '/') replaced by its copy
	 */
	private static String remap(String value, Map visited) {
		if (value == null)
			return null;
		if (visited.get(value) instanceof String)
			return (String) visited.get(value);
		int index = Math.max(value.lastIndexOf(':'), value.lastIndexOf('/'));
		if (index != -1 && visited.get(value.substring(index + 1)) instanceof String)
			return value.substring(0, index + 1) + visited.get(value.substring(index + 1));
		return value;
	}

	/**
	 * @return the copy suffix of the copy of this element, or null if it was not copied
	 */
	private String copySuffix(Map visited) {
		Object id = visited.get(navigation.getId());
		if (!(id instanceof String) || ((String) id).indexOf(COPY_MARKER) == -1)
			return null;
		return ((String) id).substring(((String) id).indexOf(COPY_MARKER));
	}

	/**
	 * Copies the property broker wires of a copied page so that they connect the copied
	 * components, and sets them on the copy.
	 * 
	 * @param visited the new ids of the copied elements
	 */
	public void copyWires(Map visited) {
		String suffix = copySuffix(visited);
		if (suffix == null || !(navigation instanceof Page))
			return;
		String[] wires = ((Page) navigation).getWires();
		List copies = new ArrayList();
		for (int i = 0; i < wires.length; i++) {
			IConfigurationElement wire = Util.findConfigElement(wires[i], "com.ibm.rcp.propertybroker", //$NON-NLS-1$
					"PropertyBrokerWire", Activator.PLUGIN_ID); //$NON-NLS-1$
			if (wire == null)
				continue;
			String wireId = copyId(wires[i], suffix);
			visited.put(wires[i], wireId);
			Map attributes = new HashMap();
			String[] names = wire.getAttributeNames();
			for (int j = 0; j < names.length; j++)
				attributes.put(names[j], remap(wire.getAttribute(names[j]), visited));
			attributes.put("uid", wireId); //$NON-NLS-1$
			ContributionFactory.INSTANCE.createExtension(attributes, "com.ibm.rcp.propertybroker", //$NON-NLS-1$
					"PropertyBrokerWire", wireId, "wire", bundleName(), true); //$NON-NLS-1$ //$NON-NLS-2$
			copies.add(wireId);
		}
		Map map = new HashMap();
		map.put("com.ibm.rcp.wires", copies.isEmpty() ? "" //$NON-NLS-1$ //$NON-NLS-2$
				: Util.getListAsString((String[]) copies.toArray(new String[0])));
		Activator.getHandler().modifyNavigation(map, (String) visited.get(navigation.getId()));
	}

	/**
	 * Copies the shelf wires held by the components of a copied page (preference
	 * com.ibm.rcp.shelfWires, base-64 encoded wire extensions) and contributes them.
	 * 
	 * @param visited the new ids of the copied elements
	 */
	public void copyShelfWires(Map visited) {
		String suffix = copySuffix(visited);
		if (suffix == null || !(navigation instanceof Page))
			return;
		String[] components = ((Page) navigation).getComponents();
		for (int i = 0; i < components.length; i++) {
			Object copyId = visited.get(components[i]);
			ComponentData data = Activator.getHandler().getComponentData(components[i]);
			if (!(copyId instanceof String) || data == null || data.getPreference("com.ibm.rcp.shelfWires").length == 0) //$NON-NLS-1$
				continue;
			String wires = copyWireExtensions(data.getPreference("com.ibm.rcp.shelfWires")[0], suffix, visited); //$NON-NLS-1$
			if (wires != null) {
				Map map = new HashMap();
				map.put("com.ibm.rcp.shelfWires", wires); //$NON-NLS-1$
				Activator.getHandler().modifyComponent(map, (String) copyId);
			}
		}
	}

	/**
	 * Copies the dynamic wires of a copied element (preferences com.ibm.rcp.dynamicWires.length
	 * and com.ibm.rcp.dynamicWires.0 ..., base-64 encoded wire extensions) and contributes them.
	 * 
	 * @param visited the new ids of the copied elements
	 */
	public void copyDynamicWires(Map visited) {
		String suffix = copySuffix(visited);
		String[] length = navigation.getPreference("com.ibm.rcp.dynamicWires.length"); //$NON-NLS-1$
		if (suffix == null || length.length == 0)
			return;
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < Integer.parseInt(length[0]); i++) {
			String[] parts = navigation.getPreference("com.ibm.rcp.dynamicWires." + i); //$NON-NLS-1$
			for (int j = 0; j < parts.length; j++)
				encoded.append(parts[j]);
		}
		String wires = copyWireExtensions(encoded.toString(), suffix, visited);
		if (wires != null) {
			Map map = new HashMap();
			map.put("com.ibm.rcp.dynamicWires.length", "1"); //$NON-NLS-1$ //$NON-NLS-2$
			map.put("com.ibm.rcp.dynamicWires.0", wires); //$NON-NLS-1$
			Activator.getHandler().modifyNavigation(map, (String) visited.get(navigation.getId()));
		}
	}

	/**
	 * Gives the wire extensions (and their wires) new ids, connects them to the copies, contributes
	 * them and returns them base-64 encoded, or null if they cannot be read.
	 */
	private String copyWireExtensions(String encoded, String suffix, Map visited) {
		try {
			byte[] xml = Base64.decodeBase64(encoded.getBytes());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			dbf.setExpandEntityReferences(false);
			Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
			NodeList extensions = doc.getElementsByTagName("extension"); //$NON-NLS-1$
			for (int i = 0; i < extensions.getLength(); i++) {
				Element extension = (Element) extensions.item(i);
				extension.setAttribute("id", copyId(extension.getAttribute("id"), suffix)); //$NON-NLS-1$ //$NON-NLS-2$
				NodeList wires = extension.getElementsByTagName("wire"); //$NON-NLS-1$
				for (int j = 0; j < wires.getLength(); j++) {
					Element wire = (Element) wires.item(j);
					wire.setAttribute("uid", copyId(wire.getAttribute("uid"), suffix)); //$NON-NLS-1$ //$NON-NLS-2$
					wire.setAttribute("ownerid", remap(wire.getAttribute("ownerid"), visited)); //$NON-NLS-1$ //$NON-NLS-2$
					wire.setAttribute("sourceentityid", remap(wire.getAttribute("sourceentityid"), visited)); //$NON-NLS-1$ //$NON-NLS-2$
					wire.setAttribute("targetentityid", remap(wire.getAttribute("targetentityid"), visited)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			String text = TransformUtil.transform(doc);
			text = text.substring(text.indexOf("<plugin>")); //$NON-NLS-1$
			ContributionFactory.INSTANCE.createExtensionFromBuffer(new StringBuffer(text), bundleName(), null);
			return new String(Base64.encodeBase64(text.getBytes("UTF-8"))); //$NON-NLS-1$
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "copyWireExtensions", e.getLocalizedMessage(), e); //$NON-NLS-1$
			return null;
		}
	}
}
