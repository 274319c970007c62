package com.ibm.rcp.internal.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/**
 * Base of the registries that keep the elements of one extension point. On first use (init)
 * each element of the given name is handed to addElement, and the registry follows the
 * extension registry: elements of added extensions go to addElement, those of removed
 * extensions to removeElement. Subclasses keep what they read in the registry map.
 */
public abstract class AbstractExtRegistry implements IRegistryChangeListener {

	/** What the subclass keeps from the elements, by its own key. */
	protected Map registry = new HashMap();

	private final String namespace;
	private final String extensionPointName;
	private final String elementName;
	private boolean initialized;

	/**
	 * @param namespace the extension point's namespace, e.g. "com.ibm.rcp.ws.objectfactory"
	 * @param extensionPointName the extension point's simple name
	 * @param elementName the name of the configuration elements read
	 */
	protected AbstractExtRegistry(String namespace, String extensionPointName, String elementName) {
		this.namespace = namespace;
		this.extensionPointName = extensionPointName;
		this.elementName = elementName;
	}

	protected abstract void addElement(IConfigurationElement configElement);

	protected abstract void removeElement(IConfigurationElement configElement);

	/** Reads the extension point once and starts listening to its changes. */
	protected synchronized void init() {
		if (initialized) {
			return;
		}
		initialized = true;
		IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
		if (extRegistry == null) {
			return;
		}
		IExtensionPoint point = extRegistry.getExtensionPoint(namespace, extensionPointName);
		if (point != null) {
			IExtension[] extensions = point.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				handle(extensions[i], true);
			}
		}
		extRegistry.addRegistryChangeListener(this, namespace);
	}

	public synchronized void registryChanged(IRegistryChangeEvent event) {
		IExtensionDelta[] deltas = event.getExtensionDeltas(namespace, extensionPointName);
		for (int i = 0; i < deltas.length; i++) {
			handle(deltas[i].getExtension(), deltas[i].getKind() == IExtensionDelta.ADDED);
		}
	}

	private void handle(IExtension extension, boolean added) {
		IConfigurationElement[] elements = extension.getConfigurationElements();
		for (int i = 0; i < elements.length; i++) {
			if (elementName.equals(elements[i].getName())) {
				if (added) {
					addElement(elements[i]);
				} else {
					removeElement(elements[i]);
				}
			}
		}
	}
}
