/*
 * Keeps one shared list of property change listeners for pallete store events. On first use it
 * fills the list from every contribution to the palleteListener extension point, then an
 * ExtensionTracker filtered to that point passes later additions and removals to the inner
 * handler. Listeners created from extensions are also recorded by class name, which lets an
 * extension's listeners be removed by name. Listeners added directly join the same list but not
 * that map. firePropertyChange delivers each event to every listener in the list.
 */
package com.ibm.rcp.toolbox;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IFilter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

class PalleteStoreListenerRegistry {
	public static final String listenerExtensionPointID = "com.ibm.rcp.toolbox.palleteListener"; //$NON-NLS-1$
	public final static String CLASS = "class";  //$NON-NLS-1$
	private HashMap listeners;
	public static final String LISTENERS = "listeners"; //$NON-NLS-1$
	private static PalleteStoreListenerRegistry listenerRegistry;
	private ExtensionTracker listenerExtensionTracker;
	private ListenerList propertyChangeListeners = new ListenerList();

	/**
	 * Created on the first call; the constructor reads all current contributions before returning,
	 * so every later caller gets the same filled list.
	 */
	static PalleteStoreListenerRegistry getInstance() {
		if (listenerRegistry == null) {
			listenerRegistry = new PalleteStoreListenerRegistry();
		}
		return listenerRegistry;
	}

	private PalleteStoreListenerRegistry() {
		// Runs before the tracker is registered, so the class-name map already exists when the
		// handler's add and remove callbacks use it.
		getListeners();
		IExtensionChangeHandler listener = new ProviderExtentionListener();
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IExtensionPoint ep = reg.getExtensionPoint(listenerExtensionPointID);
		listenerExtensionTracker = new ExtensionTracker(reg);
		IFilter filter = ExtensionTracker.createExtensionPointFilter(ep);
		listenerExtensionTracker.registerHandler(listener, filter);
	}

	public IPropertyChangeListener getListener(String className) {
		// Returns null when no contribution names that class.
		return (IPropertyChangeListener)listeners.get(className);
	}

	private HashMap getListeners() {
		// Built only once; later calls return the cached map without reading the registry again.
		if (listeners == null) {
			listeners = new HashMap();
			IExtensionPoint ep = RegistryFactory.getRegistry()
					.getExtensionPoint(listenerExtensionPointID);
			IExtension[] extensions = ep.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				IConfigurationElement[] configurationElements = extensions[i]
						.getConfigurationElements();
				for (int j = 0; j < configurationElements.length; j++) {
					IConfigurationElement configuration = configurationElements[j];
					String className = configuration.getAttribute(CLASS);
					// A contribution whose class cannot be created or does not implement the
					// listener interface is printed and skipped, and the loop goes on with the
					// rest.
					try {
						IPropertyChangeListener instance = (IPropertyChangeListener) configuration
								.createExecutableExtension(CLASS);
						// Keyed by the class attribute: if two contributions name the same class,
						// the map keeps only the later instance, but both instances stay in the
						// listener list.
						listeners.put(className, instance);
						addPropertyChangeListener(instance);
					} catch (CoreException e) {
						// we should log this
						e.printStackTrace();
					}
					catch(ClassCastException e){
						e.printStackTrace();
					}
				}
			}
		}
		return listeners;
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		propertyChangeListeners.add(listener);

	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		propertyChangeListeners.remove(listener);

	}

	void firePropertyChange(PropertyChangeEvent event) {
		// Works on the array that ListenerList returns rather than on the live list.
		Object[] listeners = propertyChangeListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			// Each call is caught separately, so one throwing listener does not stop delivery to
			// the others.
			try {
				((IPropertyChangeListener) listeners[i])
						.propertyChange(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private class ProviderExtentionListener implements IExtensionChangeHandler {

		public void addExtension(IExtensionTracker tracker, IExtension extension) {
			IConfigurationElement[] configurationElements = extension.getConfigurationElements();
			for (int i = 0; i < configurationElements.length; i++) {
				IConfigurationElement listener = configurationElements[i];
				try {
					String className = listener.getAttribute(CLASS);
					IPropertyChangeListener instance = (IPropertyChangeListener) listener
							.createExecutableExtension(CLASS);
					listeners.put(className, instance);
					addPropertyChangeListener(instance);
					// After each listener is added, a LISTENERS event carries the whole class-name
					// map as its new value; its source is this handler, not the registry.
					PropertyChangeEvent event = new PropertyChangeEvent(this,
							LISTENERS, null, listeners);
					firePropertyChange(event);
				} catch (CoreException e) {
					// we should log this
					e.printStackTrace();
				}
				catch(ClassCastException e){
					e.printStackTrace();
				}
			}		
		}

		public void removeExtension(IExtension extension, Object[] objects) {
			IConfigurationElement[] configurationElements = extension.getConfigurationElements();
			for (int i = 0; i < configurationElements.length; i++) {
				IConfigurationElement listener = configurationElements[i];
					String className = listener.getAttribute(CLASS);
					// Only listeners created from extensions are in the map, so a listener added
					// directly with the same class is never removed here; when nothing is found,
					// no event fires.
					Object removed = listeners.remove(className);
					if(removed!=null){
						propertyChangeListeners.remove(removed);
						PropertyChangeEvent event = new PropertyChangeEvent(this,
							LISTENERS, null, listeners);
						firePropertyChange(event);
					}
			}		
		}

	}
	
	
}
