/*
 * Collects handler contributions to the resourceHandler extension point and uses them to fill
 * ResourceHandlerManager instances. buildRegistry reads the contributions into a map of proxies
 * keyed by id. createResourceHandlers must come after it, since it instantiates one handler per
 * proxy into a manager that it also remembers. When the platform reports a change to the extension
 * point, registryChanged rebuilds the map and refills every remembered manager, so managers stay
 * in step with installed contributions.
 */
package com.ibm.rcp.topologyhandler.internal.resources;

import com.ibm.rcp.topology.ResourceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/**
 * This class reads the resourceHandler extension point and registers any
 * resource handlers for the application.
 */
public final class ResourceHandlerRegistry implements IRegistryChangeListener {

	private static final String HANDLER_EXTENSION_POINT = "com.ibm.rcp.topologyhandler.resourceHandler";

	private static final String HANDLER_ELEMENT_NAME = "handler";

	private static final Logger logger = Logger.getLogger( "com.ibm.rcp.topologyhandler" );

	private static final String CLASS_NAME = ResourceHandlerRegistry.class.getName();

	/**
	 * Maps contribution id to ResourceHandlerProxy; HashMap iteration means extension handlers
	 * reach a manager in no fixed order.
	 */
	private Map handlers;		
	/**
	 * Every manager ever passed to createResourceHandlers, kept so registry changes can repopulate
	 * it; entries are never removed.
	 */
	private List resourceManagers;
	
	/** The singleton INSTANCE of this class */
	public static final ResourceHandlerRegistry INSTANCE = new ResourceHandlerRegistry();

	private ResourceHandlerRegistry() {
		handlers = new HashMap();
		resourceManagers = new ArrayList();
	}	
	
	/**
	 * Read all the contributions to the resourceHandler extension point and
	 * register them in the map
	 */
	public void buildRegistry() {
		logger.entering(CLASS_NAME, "buildRegistry()");
		try {
			// Clearing first makes contributions that have been uninstalled disappear instead of
			// lingering from an earlier build.
			handlers.clear();
			
			getConfigurationElements();
		}
		finally {
			logger.exiting(CLASS_NAME, "buildRegistry()");
		}
	}

	/**
	 * Retrieves the configuration elements that are registered for the
	 * resourceHandler extension point
	 */
	private void getConfigurationElements() {
		logger.entering(CLASS_NAME, "getConfigurationElements()");
		try {
			IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(HANDLER_EXTENSION_POINT);
			for (int i = 0; i < elements.length; ++i) {
				IConfigurationElement configElement = elements[i];
				String elementName = configElement.getName();
				// Element names are matched ignoring case; anything other than handler is logged
				// and skipped.
				if (!elementName.equalsIgnoreCase(HANDLER_ELEMENT_NAME)) {
					logger.fine("Unknown configuration element " + elementName);
				} else {
					ResourceHandlerProxy handler = new ResourceHandlerProxy(configElement);
					if (handlers.containsKey(handler.getId())) {
						if (logger.isLoggable(Level.FINE)) {
							String msg = "A resource handler ";
							msg += "already exists with id " + handler.getId() + ".";
							msg += "This contribution will be replaced";
							logger.fine(msg);
						}
					}
					// With a duplicate id, the contribution read later replaces the earlier one.
					handlers.put(handler.getId(), handler);
				}
			}
		}
		finally {
			logger.exiting(CLASS_NAME, "getConfigurationElements()");
		}
	}
	
	/** 
	 * Create all the resource handlers and add them to the resource handler manager
	 * 	 
	 * @param manager resource handler manager
	 */
	public void createResourceHandlers(ResourceHandlerManager manager) {
		
		logger.entering(CLASS_NAME, "createResourceHandlers()");
		try {
			if( manager == null ) {
				return;
			}
			
			if( !resourceManagers.contains( manager ) ) {
				resourceManagers.add( manager );
			}
			// clear leaves only the built-in LocalResourceHandlerImpl, so the local cache is
			// always consulted before any extension handler and a repeated call does not duplicate
			// handlers.
			manager.clear();
			ResourceHandler handler = null;
			Iterator it = handlers.entrySet().iterator();
	        while (it.hasNext()) {
	            Map.Entry pairs = (Map.Entry)it.next();
	            ResourceHandlerProxy proxy = (ResourceHandlerProxy)pairs.getValue();
	            
	            try {
	            	handler = proxy.createHandler();
	            } catch (CoreException e) {
	            	String className = proxy.getClassName();
	            	String id = proxy.getId();
	            	// A handler that fails to instantiate is logged at FINER and skipped; the
	            	// remaining handlers are still added.
	            	logger.log(Level.FINER, "Error instantiating resource handler class "+className+" with id "+id, e);
					continue;
	            }
	            manager.add( handler );
	        }
		}
		finally {		
			logger.exiting(CLASS_NAME, "createResourceHandlers()");
		}
	}
	
	/*
	 * When an extension point changes it will notify listeners.
	 * This method is called by Platform.
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		IExtensionDelta[] deltas = event.getExtensionDeltas("com.ibm.rcp.topologyhandler", "resourceHandler");
		// Only changes to the com.ibm.rcp.topologyhandler resourceHandler point trigger a rebuild;
		// other registry events are ignored.
		if (deltas.length > 0) {
			buildRegistry();		
			
			Iterator it = resourceManagers.iterator();
	        while (it.hasNext()) {
	            ResourceHandlerManager m = (ResourceHandlerManager)it.next();
	            createResourceHandlers( m );
	        }			
		}
	}
}
