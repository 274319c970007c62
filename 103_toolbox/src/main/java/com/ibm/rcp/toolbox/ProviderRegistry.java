package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.admin.PolicyUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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

/**
 * 
 * The registry used for accessing IPalleteProvider instances
 * 
 *
 */

public class ProviderRegistry {
	/**
	 * Each configuration element under this extension point is stored under its "id" attribute and
	 * created through its "class" attribute.
	 */
	public static final String  providerExtensionPointID = "com.ibm.rcp.toolbox.palleteProvider"; //$NON-NLS-1$
	public static final String CLASS = "class"; //$NON-NLS-1$
	public static final String ID = "id"; //$NON-NLS-1$
	/**
	 * Values are either an IConfigurationElement not yet created or the IPalleteProvider built
	 * from it. The map is filled on the first getProvidersInternal call.
	 */
	private HashMap providers;
	
	
	private ArrayList installedProviderIds = new ArrayList();
	/** Property ID for changes to the providers */
	public static final String PROVIDERS = "providers"; //$NON-NLS-1$
	private static ProviderRegistry registry;
	private ExtensionTracker _providerExtensionTracker;
	private ListenerList _changeListeners = new ListenerList();
	
	/**
	 * 
	 * @return The singleton instance of ProviderRegistry
	 */
	public synchronized static ProviderRegistry getInstance(){
		// The class lock on getInstance makes this check and assignment happen once, so all
		// callers share one registry.
		if (registry==null){
			registry = new ProviderRegistry();
		}
		return registry;
	}
	
	
	private ProviderRegistry(){
		
	}
	
	/**
	 * 
	 * @param id The id of the provider to be returned
	 * @return The provider with the given id or null if no provider by that id exists
	 */
	public IPalleteProvider getProvider(String id){
		// This lookup loads the registry if needed. A lazy entry is turned into a provider on its
		// first request.
		Map providers = getProvidersInternal();
		synchronized(providers){
			Object provider = providers.get(id);
			if (provider instanceof IPalleteProvider){
				return (IPalleteProvider)provider;
			} else if (provider instanceof IConfigurationElement){
				// On success this replaces the entry with the created provider. On failure it
				// returns null and leaves the element in place, so the next call tries again.
				return initProvider((IConfigurationElement)provider);
			}
		}
		return null;
	}
	
	
	/**
	 * 
	 * @return the collection of providers in the extension point com.ibm.rcp.toolbox.palleteProvider
	 */
	public synchronized Collection getProviders(){
		Map providers = getProvidersInternal();
		synchronized(providers){
			// Lazy elements are gathered first, so initProvider's writes to the map happen outside
			// the iteration over its values.
			List lazyProviders = new LinkedList();
			for (Iterator i = providers.values().iterator(); i.hasNext();) {
				Object element = i.next();
				if (element instanceof IConfigurationElement){
					lazyProviders.add(element);
				}
			}
			
			for (Iterator i = lazyProviders.iterator(); i.hasNext();) {
				IConfigurationElement element = (IConfigurationElement) i.next();
				initProvider(element);
			}
			// This is the map's live values view, so later additions or removals by the tracker
			// show through it.
			return getProvidersInternal().values();
		}
	}
	
	
	
	/**
	 * Only the first call reads the registry and registers the tracker. Later calls return the
	 * same map.
	 */
	private synchronized Map getProvidersInternal(){
		if (providers == null){
			providers = new HashMap();
			//iterate through the extension point
			IExtensionRegistry reg = RegistryFactory.getRegistry();
			IExtensionPoint ep = reg.getExtensionPoint(providerExtensionPointID);
			IExtension[] extensions = ep.getExtensions();
			for (int i =0; i< extensions.length; i++){
				IConfigurationElement[] ce = extensions[i].getConfigurationElements();
				for (int j=0; j< ce.length; j++){
					IConfigurationElement provider = ce[j];
					provider.getAttribute(CLASS);
					String id = provider.getAttribute(ID);
					// A later element with the same id replaces the earlier one in the map, while
					// installedProviderIds keeps both.
					providers.put(id, provider);
					installedProviderIds.add(id);
				}
			}
			
			ProviderExtentionListener listener = new ProviderExtentionListener();

			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint providerExtensionPoint = registry.getExtensionPoint(providerExtensionPointID); 
			_providerExtensionTracker = new ExtensionTracker(registry);
			IFilter filter = ExtensionTracker.createExtensionPointFilter(providerExtensionPoint);
			// From here on, the listener keeps the map and id list in step with extensions added
			// or removed at runtime.
			_providerExtensionTracker.registerHandler(listener, filter);
		}
		return providers;
	}
	
	/**
	 * 
	 * @return A Collection containing all the providers available to be used in tools creation views
	 * based on policy
	 */
	public Collection getProvidersAllowedByPolicyForCreate(){
		List retval = new LinkedList();
		// Every provider is created here before policy filtering, because the policy check needs
		// p.getId().
		Collection providers = getProviders();
		Object[] all;
		synchronized(getProvidersInternal()){
			all = providers.toArray();
		}
		for (int i = 0; i < all.length; i++) {
			if (!(all[i] instanceof IPalleteProvider)){
				continue;
			}
			IPalleteProvider p = (IPalleteProvider) all[i];
			if (PolicyUtil.isCreateToolEnabledForProvider(p.getId())){
				retval.add(p);
			}
		}
		return retval;
	}
	
	/**
	 * Creates the provider and stores it under the element's id in place of the element. Errors
	 * are printed and null is returned.
	 */
	private IPalleteProvider initProvider(IConfigurationElement provider){
		String clazz = provider.getAttribute(CLASS);
		String id = provider.getAttribute(ID);
		try {
			IPalleteProvider newP = ((IPalleteProvider)provider.createExecutableExtension(CLASS));
			providers.put(id, newP);
			return newP;
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Register a listener for updates to the list of installed providers
	 * 
	 * @param l listener to add
	 */
	public void addPropertyChangeListener(IPropertyChangeListener l){
		_changeListeners.add(l);
	}
	
	/**
	 * Deregister a listener for updates to the list of installed providers
	 * 
	 * @param l listener to remove
	 */

	public void removePropertyChangeListener(IPropertyChangeListener l){
		_changeListeners.remove(l);
	}

	void firePropertyChange(PropertyChangeEvent e){
		// Iterating over the returned array lets listeners add or remove themselves during
		// notification.
		Object[] listeners = _changeListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			IPropertyChangeListener l = (IPropertyChangeListener)listeners[i];
			l.propertyChange(e);
		}
	}
	
	/**
	 * Simple extension listener which updates the providers when new providers are added
	 * or existing ones are removed
	 *
	 */
	private class ProviderExtentionListener implements IExtensionChangeHandler{
		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler#addExtension(org.eclipse.core.runtime.dynamichelpers.IExtensionTracker, org.eclipse.core.runtime.IExtension)
		 */
		public void addExtension(IExtensionTracker tracker, IExtension extension) {
			IConfigurationElement[] ce = extension.getConfigurationElements();
			for (int j=0; j< ce.length; j++){
				IConfigurationElement provider = ce[j];
				String clazz = provider.getAttribute(CLASS);
				String id = provider.getAttribute(ID);
				synchronized(providers){
					providers.put(id, provider);
					installedProviderIds.add(id);
				}
				
				// One event is fired per element. The old value is null and the new value is the
				// live provider map.
				PropertyChangeEvent e = new PropertyChangeEvent(this, PROVIDERS, null, providers);
				firePropertyChange(e);



			}
		}
		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler#removeExtension(org.eclipse.core.runtime.IExtension, java.lang.Object[])
		 */
		public void removeExtension(IExtension extension, Object[] objects) {
			IConfigurationElement[] ce = extension.getConfigurationElements();
			for (int j=0; j< ce.length; j++){
				IConfigurationElement provider = ce[j];
				String clazz = provider.getAttribute(CLASS);
				String id = provider.getAttribute(ID);
				Object p;
				synchronized(providers){
					p = providers.remove(id);
					installedProviderIds.remove(id);
				}
				
				// The event is fired only when an entry under that id was actually removed.
				if (p != null){
					PropertyChangeEvent e = new PropertyChangeEvent(this, PROVIDERS, null, providers);
					firePropertyChange(e);
				}
			}
		}
	}
	/**
	 * @return An array of the installed provider ids but doesn't call getProviders(), which is a 
	 * more heavyweight method that causes the providers to be initalised
	 */
	public String[] getInstalledProviderIds(){
		// Ensures the registry is loaded so the id list is filled, without creating any provider.
		Map m = getProvidersInternal();
		synchronized(m){
			return (String[])installedProviderIds.toArray(new String[0]);
		}
	}
}
