package com.ibm.rcp.topologyhandler.internal.navigation;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.TopologyHandlerImpl;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationChangeEvent;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationChangeEventImpl;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationChangeListener;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationDeltaImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;

/**
 *<p>Class Name: NavigationFactory
 *<p>Description:Factory to create navigation tree.
 */

public final class NavigationFactory
{

	/**
	 * The constructor is private, so every caller shares this one instance, its navigation cache
	 * and its listener list.
	 */
	public static final NavigationFactory INSTANCE = new NavigationFactory();
	
	private final static Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler");
	private static final String CLASS_NAME = NavigationFactory.class.getName();
	private static final String TOKEN_DELIM = "::";
	
	/**
	 * Navigations keyed by id. Every read or write of this map synchronizes on it.
	 */
	private Map elements = new HashMap();
	private List listeners = new ArrayList();

	private NavigationFactory()
	{
	}

	/**
	 * Loads the context from the state location if it is not set yet.
	 * @param navigation special impl to get context from
	 */
	private void loadContext(AbstractNavigationImpl navigation) 
	{
		// An existing context is kept. A context is read only when a file named after the id
		// exists in the bundle's state location; otherwise it stays null.
		if(navigation.getContext() == null)
		{
			IPath path = Platform.getStateLocation(Activator.getDefault().getBundle()).append(File.separator + navigation.getId());

			if(path.toFile().exists())
				navigation.setContext(new Context(navigation.getId()).getData());
		}
	}

	private Navigation createNavigation(IConfigurationElement element)
	{
		logger.entering(CLASS_NAME, "createNavigation( )");
		try
		{	
			if (element == null) 
				return null;
			
			AbstractNavigationImpl navigation = null;
			String id = element.getAttribute("com.ibm.rcp.id");
			String app = element.getAttribute("com.ibm.rcp.application");
			String type = element.getAttribute("com.ibm.rcp.type");
			// Labels get a label impl; otherwise a native application or a page is made.
			if(type.equals("TYPE_LABEL"))
			{
				navigation = new LabelImpl(id, app);
			}
			else
			{
				String nativeText = element.getAttribute("com.ibm.rcp.nativeApplication");

				// Boolean.valueOf accepts "true" in any letter case. Any other text, or no
				// attribute at all, produces a page.
				if (nativeText != null && Boolean.valueOf(nativeText))
					navigation = new NativeApplicationImpl(id, app);
				else
					navigation = new PageImpl(id, app);
			}

			// Set all the attributes in the preferences map
			String [] attrs = element.getAttributeNames();

			// Every attribute of the element is copied as a preference, including id, type and
			// application.
			for(int i = 0; i < attrs.length; i++)
				navigation.setPreference(attrs[i], element.getAttribute(attrs[i]));

			String activities = element.getAttribute("com.ibm.rcp.activities");
			String wires = element.getAttribute("com.ibm.rcp.wires");
			String comps = element.getAttribute("com.ibm.rcp.components");
			
			// The casts below expect that only a PageImpl reports TYPE_PERSPECTIVE; any other
			// class would throw ClassCastException here.
			if(navigation.getType().equals("TYPE_PERSPECTIVE"))
			{
				((PageImpl)navigation).setActivities(getTokens(activities));
				((PageImpl)navigation).setWires(getTokens(wires));
				((PageImpl)navigation).setComponents(getTokens(comps));
				
				// The dirty flag is stored under the perspective id and defaults to false when it
				// was never saved.
				boolean dirty = Activator.getPreferences().getBoolean(((PageImpl)navigation).getPerspective(),false);
				((PageImpl)navigation).markAsDirty(dirty);
			}

			loadContext(navigation);

			// Lastly add it to our map of perspectives and reuse the element if the user asks for the same one later.
			synchronized(elements)
			{
				// This replaces any cached entry with the same id. getNavigation calls this while
				// holding the same lock; Java monitors are reentrant, so this does not deadlock.
				elements.put(navigation.getId(), navigation);
				return navigation;
			}
		}finally
		{
			logger.exiting(CLASS_NAME, "createNavigation( )");
		}
	}
	
	/**
	 * StringTokenizer treats each character of TOKEN_DELIM as a separate delimiter, so a single
	 * ':' also splits and empty tokens are dropped. For example, "a::b:c" gives {a, b, c}, and
	 * null gives an empty array.
	 */
	private String[] getTokens(String str)
	{
		List list = new ArrayList();

		if(str != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(str, TOKEN_DELIM);
			
			while(tokenizer.hasMoreTokens())
			{
				list.add(tokenizer.nextElement());
			}
		}
		
		return (String[])list.toArray(new String[0]);
	}

	
	/**
	 * Returns the list of existing navigations.
	 * @return the list of navigation defined 
	 */
	public Navigation[] getNavigationList()
	{
		// Every registered navigation is looked up through getNavigation, so entries not yet in
		// the cache are created and cached as a side effect.
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		IConfigurationElement[] configArray = registry.getConfigurationElementsFor("com.ibm.rcp.topologyhandler.navigation");

		List list = new ArrayList();
		
		for(int i = 0; i < configArray.length; i++)
		{
			String id = configArray[i].getAttribute("com.ibm.rcp.id");
			list.add(getNavigation(id));
		}
		
		return (Navigation[]) list.toArray(new Navigation[0]);
	}

	/**
	 * Returns a navigation element for the given id
	 * @param id of the element
	 * @return the navigation or null if not found
	 */
	public Navigation getNavigation(String id)
	{
		Navigation navigation = null;

		// The lookup and the creation share one lock, so two threads asking for the same new id
		// create it only once.
		synchronized(elements)
		{
			navigation = (Navigation)elements.get(id);
	
			if(navigation == null)
			{			
				IConfigurationElement element = Util.findConfigElement(id, "com.ibm.rcp.topologyhandler", "navigation", "com.ibm.rcp.topologyhandler");
	
				if (element != null)
					navigation = createNavigation(element);
			}
		}
		return navigation;
	}

	/**
	 * Removes the element with particular key, with out firing events.
	 * @param key
	 */
	public void removeNavigationWithoutEvent(String key)
	{
		logger.entering(CLASS_NAME, "removeNavigationWithoutEvent");
		
		synchronized(elements)
		{
			if(elements.containsKey(key))
			{
				elements.remove(key);
				logger.fine("Removed element " + key + " from the navigation factory");
			}
		}
		logger.exiting(CLASS_NAME, "removeNavigationWithoutEvent");
	}
	
	/**
	 * Handles the modify of an element. Retrieve the in memory element and set the update values.
	 * 
	 * @param key the id of the navigation element
	 * @param map the changed preferences. (can be entire copy or subsections)
	 */
	public void modifyNavigation(String key, Map map)
	{
		logger.entering(CLASS_NAME, "modifyNavigation");
		// Unknown keys are ignored. Map keys and values must be Strings, or the casts below throw.
		AbstractNavigationImpl model =  (AbstractNavigationImpl) getNavigation(key);
		
		if(model == null)
			return;

		logger.fine("Modifying in-memory navigation element " + model.getId());
		Iterator iter = map.entrySet().iterator();

		// Update all the incoming preferences in the non-persistent model.
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			String name = (String) entry.getKey();
			String value = (String) entry.getValue();
			model.setPreference(name, value);
			logger.fine("\tSet preference name = " + name + " and value = " + value);
		}
		logger.exiting(CLASS_NAME, "modifyNavigation");
	}

	/**
	 * Removes the perspective from the in-memory model notifies and unregisters the events.
	 * 
	 * @param key the id of the perspective to delete
	 */
	public void removeNavigation(String key)
	{
		// getNavigation creates the entry if it is not cached yet, so a registered but unloaded id
		// still fires a removal event.
		Navigation navigation = NavigationFactory.INSTANCE.getNavigation(key);

		if(navigation == null)
			return;

		// The entry leaves the cache before listeners are told, so a listener that looks it up
		// during the event rebuilds it from the registry.
		removeNavigationWithoutEvent(key);
		AbstractNavigationImpl impl = (AbstractNavigationImpl) navigation;
		Context ctx = impl.getContext();
		
		if(ctx != null)
			ctx.destroy();
		
		// Delete the id to app map entry
		TopologyHandlerImpl handler = (TopologyHandlerImpl)TopologyHandlerServiceFactory.getService();
		handler.removeFromIdMap(key);
		
		NavigationDeltaImpl delta = new NavigationDeltaImpl(navigation, NavigationDeltaImpl.REMOVED);
		Map events = new HashMap();
		List deltas = new ArrayList();
		deltas.add(delta);
		// Deltas are grouped by application id, and this event carries only this one delta.
		events.put(navigation.getApplication(), deltas);
		notifyListeners(new NavigationChangeEventImpl(events));
	}

	/**
	 * Adds the listeners to the list
	 * @param listener to be added
	 * @see NavigationChangeEvent
	 */
	public void addChangeListener(NavigationChangeListener listener)
	{
		synchronized(listeners)
		{
			// A listener that is already registered is not added twice, so it is notified only
			// once.
			if(listeners.contains(listener))
				return;
			listeners.add(listener);
		}
	}

	/**
	 * Removes the listeners from the list
	 * @param listener to be removed
	 * @see NavigationChangeEvent
	 */
	public void removeChangeListener(NavigationChangeListener listener)
	{
		synchronized(listeners)
		{
			listeners.remove(listener);
		}
	}

	/**
	 * Notifies all registered listeners of a pending event.
	 * @param event to notify
	 */
	public void notifyListeners(NavigationChangeEvent event)
	{	
		// Listeners are called on a snapshot taken outside the lock. Callbacks may add or remove
		// listeners without a ConcurrentModificationException and without holding the lock.
		List tempListeners = new ArrayList();

		synchronized(listeners)
		{
			tempListeners.addAll(listeners);
		}

		NavigationChangeListener[] copy = (NavigationChangeListener[]) tempListeners.toArray( new NavigationChangeListener[0]);

		for(int i = 0; i < copy.length; i++)
			copy[i].navigationChanged(event);
	}
	
	/**
	 * Debug method to dump the existing elements
	 */
	public void dumpElements()
	{
		synchronized(elements)
		{
			Iterator iter = elements.entrySet().iterator();
	
			while(iter.hasNext())
			{
				Map.Entry entry = (Map.Entry)iter.next();
				System.out.println("Key = " + entry.getKey() + " value = " + entry.getValue());
				Navigation nav = (Navigation)entry.getValue();
				System.out.println("Parent = " + nav.getParent());
			}
		}
	}
	
}
