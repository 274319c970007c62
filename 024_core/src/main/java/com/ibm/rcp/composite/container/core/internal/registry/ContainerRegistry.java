package com.ibm.rcp.composite.container.core.internal.registry;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.Landmark;
import com.ibm.rcp.composite.container.core.actions.Action;
import com.ibm.rcp.composite.container.core.actions.ActionRef;
import com.ibm.rcp.composite.container.core.actions.ClearProperty;
import com.ibm.rcp.composite.container.core.actions.Publish;
import com.ibm.rcp.composite.container.core.actions.Receive;
import com.ibm.rcp.composite.container.core.actions.SetField;
import com.ibm.rcp.composite.container.core.actions.SetProperty;
import com.ibm.rcp.composite.container.core.actions.ShowView;
import com.ibm.rcp.composite.container.core.events.EventHandler;
import com.ibm.rcp.composite.container.core.internal.ContainerEvent;
import com.ibm.rcp.composite.container.core.internal.CustomEvent;
import com.ibm.rcp.composite.container.core.lifecycle.ApplicationLifecycle;
import com.ibm.rcp.composite.container.core.lifecycle.ContentLifecycle;
import com.ibm.rcp.composite.container.core.lifecycle.InteractionEvents;
import com.ibm.rcp.composite.container.core.lifecycle.LandmarkIdentifier;
import com.ibm.rcp.composite.container.core.lifecycle.Lifecycle;
import com.ibm.rcp.composite.container.core.lifecycle.TargetBuilder;
import com.ibm.rcp.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.ui.IViewPart;

/**
 * Container registry<br>
 * The container registry is the engine of the container
 */
public final class ContainerRegistry implements IRegistryChangeListener {

	/**
	 * Single shared registry; the constructor is private. Most maps hold namespace to view id to
	 * entry. The handlers map adds a third level keyed by handler class. The actions map holds
	 * view id or type class name to action id to entry. Entries start as IConfigurationElement and
	 * are replaced by created objects on first lookup.
	 */
	public final static ContainerRegistry _instance = new ContainerRegistry(); 

	/*
	 * class attribute
	 */
	private static final String ATT_CLASS = "class"; //$NON-NLS-1$

	// a map of application lifecycles
	private Map appLifecycle = new HashMap();

	// a map of landmark identifier
	private Map lmIdentifiers = new HashMap();

	// a map of target builders
	private Map tarBuilders = new HashMap();

	// a map of view lifecycle
	private Map viewLifecycle = new HashMap();

	// a map of landmarks
	private Map landmarks = new HashMap();

	// a map of event handlers
	private Map handlers = new HashMap();
		
	// a map of actions  
	private Map actions = new HashMap();

	// a map of containers 
	private Map containers = new HashMap();

	// a map of custom events by type
	private Map<String, List> events = new HashMap<String, List>();

	// Constant
	// plugin ID
	private static final String PLUGIN_ID = "com.ibm.rcp.composite.container.core"; //$NON-NLS-1$
	// container extension point name
	private static final String CONTAINER_EXTENSION_POINT = "containmentConfiguration"; //$NON-NLS-1$
	// landmark extension point name 
	private static final String LANDMARK_EXTENSION_POINT = "landmarkConfiguration"; //$NON-NLS-1$
	// action extension point name 
	private static final String ACTION_EXTENSION_POINT = "actionConfiguration"; //$NON-NLS-1$
	// event extension point name 
	private static final String EVENTS_EXTENSION_POINT = "eventConfiguration"; //$NON-NLS-1$
	// view element name 
	private static final String ELEMENT_VIEW = "view"; //$NON-NLS-1$
	// viewLifecycle element name
	private static final String ELEMENT_VIEW_LIFECYCLE = "viewLifecycle"; //$NON-NLS-1$
	// applicationLifecycle element name
	private static final String ELEMENT_APPLICATION_LIFECYCLE = "applicationLifecycle"; //$NON-NLS-1$
	// landmark element name 
	private static final String ELEMENT_LANDMARK = "landmark"; //$NON-NLS-1$
	// targetBuilder element name 
	private static final String ELEMENT_TARGET_BUILDER = "targetBuilder"; //$NON-NLS-1$
	// properties element name 	
	private static final String ELEMENT_PROPERTIES = "properties"; //$NON-NLS-1$
	// property element name 
	private static final String ELEMENT_PROPERTY = "property"; //$NON-NLS-1$
	// field element name 
	private static final String ELEMENT_FIELD = "field"; //$NON-NLS-1$
	// showView element name 
	private static final String ELEMENT_SHOW_VIEW = "showView"; //$NON-NLS-1$
	// setProperty element name 
	private static final String ELEMENT_SET_PROPERTY = "setProperty"; //$NON-NLS-1$
	// setField element name 
	private static final String ELEMENT_SET_FIELD = "setField"; //$NON-NLS-1$
	// receive element name 
	private static final String ELEMENT_RECEIVE = "receive"; //$NON-NLS-1$
	// publish element name 
	private static final String ELEMENT_PUBLISH = "publish"; //$NON-NLS-1$
	// clearProperty element name 
	private static final String ELEMENT_CLEAR_PROPERTY = "clearProperty"; //$NON-NLS-1$
	// landmarkIdentifier element name 
	private static final String ELEMENT_LANDMARK_IDENTIFIER = "landmarkIdentifier"; //$NON-NLS-1$
	// event element name 
	private static final String ELEMENT_EVENT = "event"; //$NON-NLS-1$
	// actions element name 
	private static final String ELEMENT_ACTIONS = "actions"; //$NON-NLS-1$
	// actionref element name 
	private static final String ELEMENT_ACTION_REF = "actionref"; //$NON-NLS-1$
	// data element name 
	private static final String ELEMENT_DATA = "data"; //$NON-NLS-1$
	// expression attribute name 
	private static final String ATT_EXPRESSION = "expression"; //$NON-NLS-1$
	// ID attribute name 
	private static final String ATT_ID = "id"; //$NON-NLS-1$
	// Name attribute name 
	private static final String ATT_NAME = "name"; //$NON-NLS-1$
	// Namespace attribute name 
	private static final String ATT_NAMESPACE = "namespace"; //$NON-NLS-1$
	// value attribute name 
	private static final String ATT_VALUE = "value"; //$NON-NLS-1$
	// view ID attribute name 
	private static final String ATT_VIEW_ID = "viewId"; //$NON-NLS-1$
	// help attribute name 
	private static final String ATT_HELP = "help"; //$NON-NLS-1$
	// type attribute name 
	private static final String ATT_TYPE = "type"; //$NON-NLS-1$

	private static final String CLASS_NAME = ContainerRegistry.class.getName();
	
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	
	private ContainerRegistry() {
		
	}

			

	private void removeOwner(String namespace, String owner, Map map) {
		
		synchronized (map) {
			Map nsMap = (Map)map.get(namespace);
			
			if (nsMap != null) {
				nsMap.remove(owner);
				if (nsMap.size() == 0) {
					// Dropping the emptied namespace map changes later lookups in that namespace:
					// the getters fall back to default_namespace only when the namespace entry is
					// missing.
					map.remove(namespace);
				}
			}
		}
		
	}
	
	public void registryChanged(final IRegistryChangeEvent event) {
		logger.entering(CLASS_NAME, "registryChanged"); //$NON-NLS-1$

		// get all deltas
		IExtensionDelta[] deltas = event.getExtensionDeltas();
		
		// iterate through each delta
		for( int i = 0; i < deltas.length; i++ ) {

			IExtensionDelta delta = deltas[i];
			if ( logger.isLoggable(Level.FINE)) {
				
				logger.fine(
					new StringBuilder("There are ")
						.append(deltas.length)
						.append(" ext registry deltas: delta details: ")
						.append(delta)
						.toString()
					);
			}
						
			// get the extension
			IExtension extension = delta.getExtension();
			IConfigurationElement[] config = null;
			
			config = extension.getConfigurationElements();
			
			// iterate through the CEs
			for (IConfigurationElement element : config) {
				// process view node
				if (element.getName().equals(ContainerRegistry.ELEMENT_VIEW)) {
					// get the view and setting id
					String viewId = element.getAttribute(ATT_ID);
					String namespace = element.getAttribute(ATT_NAMESPACE);
					if (namespace == null) {
						namespace = "default_namespace";
					}
					
					// Any delta kind other than ADDED is treated as a removal. Only entries owned
					// by this view id are dropped; actions keyed by a class name are left in
					// place.
					if (delta.getKind() == IExtensionDelta.ADDED) {
						// process actions, landmarks and lifecycles for this view
						processActions(extension, viewId);
						processLandmarks(extension, viewId, namespace);
						processLifecycles(extension, viewId, namespace);
						// Custom actions are registered here only when a container for this view
						// is already open. getContainerClass finds it through the view site id.
						Class clazz = getContainerClass(viewId);
						if (clazz != null) {
							registerContributedCustomAction(viewId, clazz);
						}
					} else {
						removeOwner(namespace, viewId, appLifecycle);
						removeOwner(namespace, viewId, lmIdentifiers);
						removeOwner(namespace, viewId, tarBuilders);
						removeOwner(namespace, viewId, viewLifecycle);
						removeOwner(namespace, viewId, landmarks);
						removeOwner(namespace, viewId, handlers);
						synchronized (actions) {
							actions.remove(viewId);
						}
						
					}
				} 
			}
			
		}
		
		logger.exiting(CLASS_NAME, "registryChanged"); //$NON-NLS-1$
	}

	/**
	 * Returns the view lifecycle registered for the view, creating it on first use.
	 * @param viewId 
	 * @param namespace 
	 * @return Lifecyle
	 */
	public Lifecycle getViewLifecycle(final String viewId, final String namespace) {
		logger.entering(CLASS_NAME, "getViewLifecycle"); //$NON-NLS-1$

		// The default_namespace map is consulted only when the requested namespace has no map at
		// all. A namespace that exists but lacks this view returns null without trying the
		// default.
		Map vLifecycle = (Map)viewLifecycle.get(namespace);
		
		if (vLifecycle == null) {
			vLifecycle = (Map)viewLifecycle.get("default_namespace");
			if (vLifecycle == null) {
				logger.exiting(CLASS_NAME, "getViewLifecycle", "null - no map for namespace"); //$NON-NLS-1$
				return null;
			}
		}
		
		Object obj = vLifecycle.get(viewId);
		
		// If no Lifecycle found, return null
		if ( obj == null) {

			logger.exiting(CLASS_NAME, "getViewLifecycle", "null - no map for owner"); //$NON-NLS-1$
			return null;
		}
		
		if (obj instanceof IConfigurationElement) {
			IConfigurationElement element = (IConfigurationElement)obj;
			
			try {

				Lifecycle lifecycle = (Lifecycle)element.createExecutableExtension(ContainerRegistry.ATT_CLASS);
				
				// Replacing the configuration element with the created instance means the class is
				// instantiated once per view. If createExecutableExtension fails, the element
				// stays in the map and creation is retried on the next call.
				vLifecycle.remove(viewId);
				vLifecycle.put(viewId, lifecycle);

				logger.exiting(CLASS_NAME, "getViewLifecycle", lifecycle); //$NON-NLS-1$
				return lifecycle;
				
			} catch (CoreException e) {
				// FFDC - Continue with no Lifecycle
				logger.logp(Level.SEVERE, CLASS_NAME, "getViewLifecycle", e.getLocalizedMessage(), e); //$NON-NLS-1$
			}
			
			logger.exiting(CLASS_NAME, "getViewLifecycle", "null"); //$NON-NLS-1$
			return null;
		}
		
		logger.exiting(CLASS_NAME, "getViewLifecycle", obj); //$NON-NLS-1$
		return (Lifecycle)obj;
		
	}

	/**
	 * Returns the application lifecycle registered for the view, creating it on first use.
	 * @param viewId 
	 * @param namespace 
	 * @return ApplicationLifecycle
	 */
	public ApplicationLifecycle getApplicationLifecycle(final String viewId, final String namespace) {
		logger.entering(CLASS_NAME, "getApplicationLifecycle"); //$NON-NLS-1$

		Map aLifecycle = (Map)appLifecycle.get(namespace);
		
		if (aLifecycle == null) {
			aLifecycle = (Map)appLifecycle.get("default_namespace");
			if (aLifecycle == null) {
				logger.exiting(CLASS_NAME, "getApplicationLifecycle", "null - no map for namespace"); //$NON-NLS-1$
				return null;
			}
		}
		
		Object obj = aLifecycle.get(viewId);
		
		// If no Lifecycle found, return null
		if ( obj == null) {

			logger.exiting(CLASS_NAME, "getApplicationLifecycle", "null - no object for owner"); //$NON-NLS-1$
			return null;
		}
		
		if (obj instanceof IConfigurationElement) {
			IConfigurationElement element = (IConfigurationElement)obj;
			
			try {

				ApplicationLifecycle lifecycle = (ApplicationLifecycle)element.createExecutableExtension(ContainerRegistry.ATT_CLASS);

				aLifecycle.remove(viewId);
				aLifecycle.put(viewId, lifecycle);

				logger.exiting(CLASS_NAME, "getApplicationLifecycle", lifecycle); //$NON-NLS-1$
				return lifecycle;

			} catch (CoreException e) {
				// FFDC - continue with no Lifecycle
				logger.logp(Level.SEVERE, CLASS_NAME, "getApplicationLifecycle", e.getLocalizedMessage(), e); //$NON-NLS-1$
			}
			
			logger.exiting(CLASS_NAME, "getApplicationLifecycle", "null"); //$NON-NLS-1$
			return null;
		}
		
		logger.exiting(CLASS_NAME, "getApplicationLifecycle", obj); //$NON-NLS-1$
		return (ApplicationLifecycle)obj;
		
	}

	/**
	 * Returns the event handler for the document class as a content lifecycle.
	 * @param namespace 
	 * @param viewId 
	 * @param documentClass 
	 * @return ContentLifecycle
	 */
	public ContentLifecycle getContentLifecycle(final String namespace, final String viewId, final String documentClass) {

		EventHandler handler = getEventHandler(namespace, viewId, documentClass);
		
		if (handler != null) {
			// The handler registered for documentClass must also implement ContentLifecycle;
			// otherwise this cast throws ClassCastException.
			return (ContentLifecycle)handler;
		}
		
		return null;
		
	}

	/**
	 * Returns the landmark identifier of the view: either a LandmarkIdentifier instance
	 * or an expression string.
	 * @param namespace 
	 * @param viewId 
	 * @return the identifier object
	 */
	public Object getLandmarkIdentifier(final String namespace, final String viewId) {
		logger.entering(CLASS_NAME, "getLandmarkIdentifier"); //$NON-NLS-1$
		
		// Get the map of owners for the namespace
		Map lIdentifier = (Map)lmIdentifiers.get(namespace);
		
		// If no entry for namespace, use default namespace
		if (lIdentifier == null) {
			lIdentifier = (Map)lmIdentifiers.get("default_namespace");
			if (lIdentifier == null) {
				logger.exiting(CLASS_NAME, "getLandmarkIdentifier", "null - no object for namespace"); //$NON-NLS-1$
				return null;
			}
		}
		
		Object obj = lIdentifier.get(viewId);
		
		// If no identifier found, return null
		if ( obj == null) {
			logger.exiting(CLASS_NAME, "getLandmarkIdentifier", "null - no object for owner"); //$NON-NLS-1$
			return null;
		}
		
		if (obj instanceof IConfigurationElement) {
			IConfigurationElement element = (IConfigurationElement)obj;
			
			try {
				Object newObj = null;
				// The class attribute takes precedence over expression. With neither attribute,
				// null is returned and the element stays cached, so each call re-examines it.
				if (element.getAttribute(ContainerRegistry.ATT_CLASS) != null) {
					newObj = (LandmarkIdentifier)element.createExecutableExtension(ContainerRegistry.ATT_CLASS);
					lIdentifier.remove(viewId);
					lIdentifier.put(viewId, newObj);
				} else if (element.getAttribute(ATT_EXPRESSION) != null) {
					newObj = element.getAttribute(ATT_EXPRESSION);
					lIdentifier.remove(viewId);
					lIdentifier.put(viewId, newObj);
				}

				return newObj;
				
			} catch (CoreException e) {
				// FFDC - Continue with no identifier
				logger.logp(Level.SEVERE, CLASS_NAME, "getLandmarkIdentifier", e.getLocalizedMessage(), e); //$NON-NLS-1$
			}
				
			logger.exiting(CLASS_NAME, "getLandmarkIdentifier", "null"); //$NON-NLS-1$
			return null;
		}
			
		logger.exiting(CLASS_NAME, "getLandmarkIdentifier", obj); //$NON-NLS-1$
		return obj;
		
	}

	/**
	 * Returns the target builder of the view: either a TargetBuilder instance
	 * or an expression string.
	 * @param namespace 
	 * @param viewId 
	 * @return the target builder object
	 */
	public Object getTargetBuilder(final String namespace, final String viewId) {
		logger.entering(CLASS_NAME, "getTargetBuilder"); //$NON-NLS-1$
		
		// Get the map of owners for the namespace
		Map tBuilder = (Map)tarBuilders.get(namespace);
		
		// If no entry for namespace, use default namespace
		if (tBuilder == null) {
			tBuilder = (Map)tarBuilders.get("default_namespace");
			if (tBuilder == null) {
				logger.exiting(CLASS_NAME, "getTargetBuilder", "null - no map for namespace"); //$NON-NLS-1$
				return null;
			}
		}
		
		Object obj = tBuilder.get(viewId);
		
		// If no target builder found, return null
		if ( obj == null) {
			logger.exiting(CLASS_NAME, "getTargetBuilder", "null - no object for owner"); //$NON-NLS-1$
			return null;
		}
		
		if (obj instanceof IConfigurationElement) {
			IConfigurationElement element = (IConfigurationElement)obj;
			Object newObj = null;
			
			try {

				// As with landmark identifiers, class wins over expression, and with neither the
				// element is left in place and null is returned.
				if (element.getAttribute(ContainerRegistry.ATT_CLASS) != null) {
					newObj = (TargetBuilder)element.createExecutableExtension(ContainerRegistry.ATT_CLASS);
					tBuilder.remove(viewId);
					tBuilder.put(viewId, newObj);
				} else if (element.getAttribute(ATT_EXPRESSION) != null) {
					newObj = element.getAttribute(ATT_EXPRESSION);
					tBuilder.remove(viewId);
					tBuilder.put(viewId, newObj);
				}
				
				logger.exiting(CLASS_NAME, "getTargetBuilder", newObj); //$NON-NLS-1$
				return newObj;
				
			} catch (CoreException e) {
				// FFDC - Continue with no target builder
				logger.logp(Level.SEVERE, CLASS_NAME, "getTargetBuilder", e.getLocalizedMessage(), e); //$NON-NLS-1$
			}
			
			logger.exiting(CLASS_NAME, "getTargetBuilder", "null"); //$NON-NLS-1$
			return null;
		}

		logger.exiting(CLASS_NAME, "getTargetBuilder", obj); //$NON-NLS-1$
		return obj;
				
	}	
	
	public EventHandler getEventHandler(final String namespace, final String viewId, final String handlerClass) {
		logger.entering(CLASS_NAME, "getEventHandler"); //$NON-NLS-1$
		
		Map viewMap = (Map)handlers.get(namespace);
		if (viewMap == null) {
			viewMap = (Map)handlers.get("default_namespace");
			if (viewMap == null) {
				logger.exiting(CLASS_NAME, "getEventHandler", "null - no map for namespace"); //$NON-NLS-1$
				return null;
			}
		}
		
		Map handlersMap = (Map)viewMap.get(viewId);
		if (handlersMap == null) {
			logger.exiting(CLASS_NAME, "getEventHandler", "null - no map for owner"); //$NON-NLS-1$
			return null;
		}
		
		Object obj = handlersMap.get(handlerClass);
		if (obj == null) {
			logger.exiting(CLASS_NAME, "getEventHandler", "null - no map for classname"); //$NON-NLS-1$
			return null;
		}
		
		if (obj instanceof IConfigurationElement) {
			try {

				IConfigurationElement element = (IConfigurationElement)obj;
				EventHandler handler = (EventHandler)element.createExecutableExtension(ContainerRegistry.ATT_CLASS);
				
				// Caches the created handler in place of its element, so the class is instantiated
				// once per view and handler class.
				handlersMap.remove(handlerClass);
				handlersMap.put(handlerClass, handler);
				
				logger.exiting(CLASS_NAME, "getEventHandler", handler); //$NON-NLS-1$
				return handler;

			} catch (CoreException e) {
				// FFDC - continue processing.  Do not display this exception to the caller
				logger.logp(Level.SEVERE, CLASS_NAME, "getEventHandler", e.getLocalizedMessage(), e); //$NON-NLS-1$
			} catch (ClassCastException e) {
				logger.logp(Level.SEVERE, CLASS_NAME, "getEventHandler", e.getLocalizedMessage(), e); //$NON-NLS-1$
			}
			
			logger.exiting(CLASS_NAME, "getEventHandler", "null"); //$NON-NLS-1$
			return null;
		}

		logger.exiting(CLASS_NAME, "getEventHandler", obj); //$NON-NLS-1$
		return (EventHandler)obj;
		
	}
	
	
	public InteractionEvents getInteractionEvents(final String namespace, final String viewId, final String handlerClass) {
		EventHandler handler = getEventHandler(namespace, viewId, handlerClass);
		
		if (handler != null) {
			// The handler registered for handlerClass must also implement InteractionEvents;
			// otherwise this cast throws ClassCastException.
			return (InteractionEvents)handler;
		}
		
		return null;
	}
	

	public void processActions() {
		// get the extension point for actions
		IExtensionPoint point = RegistryFactory.getRegistry().getExtensionPoint(PLUGIN_ID, ACTION_EXTENSION_POINT);
		
		List list = new ArrayList();
		
		// get Extensions from actions
		list.addAll(Arrays.asList(point.getExtensions()));

		// convert list to array
		IExtension[] objAry = (IExtension[])list.toArray(new IExtension[0]);
		
		// for each extension, process the actions node(s)
		for (int objAryinx = 0; objAryinx < objAry.length; objAryinx++) {
			IConfigurationElement[] objConfigElemAry = objAry[objAryinx].getConfigurationElements();
			// for each element, check if the element is an actions node
			for (int j = 0; j < objConfigElemAry.length; j++) {
				// process actions node
				if (objConfigElemAry[j].getName().equals(ContainerRegistry.ELEMENT_ACTIONS)) {
					// processContributedCustomActions rescans the whole extension, so it runs once
					// per actions element found. Repeated runs only overwrite the same keys.
					processContributedCustomActions(objAry[objAryinx]);
				}
			}
		}

	}

	public void processEvents() {
		// get the extension points for custom events
		IExtensionPoint point = RegistryFactory.getRegistry().getExtensionPoint(PLUGIN_ID, EVENTS_EXTENSION_POINT);
		
		List list = new ArrayList();
		
		// get Extensions from custom events
		list.addAll(Arrays.asList(point.getExtensions()));

		// for each extension, process the event node(s)
		for (IExtension objAry : (List<IExtension>)list) {
			processContributedEvents(objAry);
		}

	}

	
	
	
	
	public void processContainers() {
		// get the extension points for containers
		IExtensionRegistry registry = RegistryFactory.getRegistry(); 
		IExtensionPoint point = registry.getExtensionPoint(PLUGIN_ID, CONTAINER_EXTENSION_POINT);
		IExtensionPoint point2 = registry.getExtensionPoint(PLUGIN_ID, LANDMARK_EXTENSION_POINT);
		
		List list = new ArrayList();
		
		// get Extensions from container and landmark
		list.addAll(Arrays.asList(point.getExtensions()));
		// Views from both the containment and the landmark extension points are registered the
		// same way.
		list.addAll(Arrays.asList(point2.getExtensions()));

		// convert list to array
		IExtension[] objAry = (IExtension[])list.toArray(new IExtension[0]);
		
		// for each extension, process the view node(s)
		for (int objAryinx = 0; objAryinx < objAry.length; objAryinx++) {
			IConfigurationElement[] objConfigElemAry = objAry[objAryinx].getConfigurationElements();
			// for each element, check if the element is a view node
			for (int j = 0; j < objConfigElemAry.length; j++) {
				// process view node
				if (objConfigElemAry[j].getName().equals(ContainerRegistry.ELEMENT_VIEW)) {
					// get the view and setting id
					String viewId = (objConfigElemAry[j].getAttribute(ATT_ID));
					String namespace = (objConfigElemAry[j].getAttribute(ATT_NAMESPACE));
					if (namespace == null) {
						namespace = "default_namespace";
					}
					
					// process actions
					processActions(objAry[objAryinx], viewId);
										
					// process landmarks for this view
					processLandmarks(objAry[objAryinx], viewId, namespace);
					
					// process the lifecycle
					processLifecycles(objAry[objAryinx], viewId, namespace);
				}
			}
		}
	}

	// Register the event element under namespace -> view -> handler class
	private void registerEventHandler(final String namespace, final String viewId, final IConfigurationElement eventElement) {
		
		// Get the map of views for the namespace
		Map viewMap = (Map)handlers.get(namespace);
		if (viewMap == null) {
			viewMap = new HashMap();
			handlers.put(namespace, viewMap);
		}
		
		Map handlersMap = (Map)viewMap.get(viewId);
		if (handlersMap == null) {
			handlersMap = new HashMap();
			viewMap.put(viewId, handlersMap);
		}
		
		// Handlers are keyed by the class attribute. An event without one is not registered, and a
		// later event with the same class in the same view replaces the stored element.
		String handlerClass = eventElement.getAttribute("class");
		if (handlerClass != null) {
			handlersMap.put(handlerClass, eventElement);
		}

	}
	@SuppressWarnings("unchecked")
	private Map getActionData(IConfigurationElement actionRef) {
		Map m = new HashMap();
		
		// process ELEMENT_DATA nodes
		IConfigurationElement[] objConfigElemAryData = actionRef.getChildren();
		for (int i = 0; i < objConfigElemAryData.length; i++) {
			// Only data children count; a repeated name keeps the last value.
			if (objConfigElemAryData[i].getName().equals(ContainerRegistry.ELEMENT_DATA)) {
				m.put(objConfigElemAryData[i].getAttribute(ATT_NAME), objConfigElemAryData[i].getAttribute(ATT_VALUE));
			}
		}
		
		return m;
	}
	private Action getBuiltInAction(IConfigurationElement actionElement, String namespace, String viewId, String aclass, String property) {
		if (actionElement.getName().equals(ContainerRegistry.ELEMENT_RECEIVE)) {
			return new Receive(namespace, viewId, aclass, property);
		} else if (actionElement.getName().equals(ContainerRegistry.ELEMENT_PUBLISH)) {
			return new Publish(namespace, viewId, aclass, property);
		} else if (actionElement.getName().equals(ContainerRegistry.ELEMENT_SHOW_VIEW)) {
			String idView = actionElement.getAttribute(ATT_VIEW_ID);
			// A showView without a non-empty viewId yields no action.
			if ((idView != null) && (idView.length() > 0)) {
				return new ShowView(namespace, viewId, aclass, property, idView);
			}
		} else if (actionElement.getName().equals(ContainerRegistry.ELEMENT_SET_PROPERTY)) {
			String value = actionElement.getAttribute(ATT_VALUE);
			// A missing value sets the property to the empty string rather than skipping the
			// action.
			if (value == null) {
				value = ""; //$NON-NLS-1$
			}
			return new SetProperty(namespace, viewId, property, value);
		} else if (actionElement.getName().equals(ContainerRegistry.ELEMENT_SET_FIELD)) {
			String value = actionElement.getAttribute(ATT_VALUE);
			if (value == null) {
				// A missing value sets the field to the empty string.
				value = ""; //$NON-NLS-1$
			}
			return new SetField(namespace, viewId, aclass, value);
		} else if (actionElement.getName().equals(ContainerRegistry.ELEMENT_CLEAR_PROPERTY)) {
			return new ClearProperty(namespace, viewId, property);
		}
		
		return null;
	}
	private Landmark getCreatedLandmark(String namespace, String view, String landmarkName, Object identifier) {
		
		// Get landmark Map
		Map viewLandmarks = (Map)landmarks.get(namespace);
		if (viewLandmarks != null) {
			// get the landmarks for the owner
			Map landmarkMap = (Map)viewLandmarks.get(view);
			if (landmarkMap != null) {
				// Found the landmark
				Landmark landmark = (Landmark)landmarkMap.get(landmarkName);
				if (landmark != null) {
					return landmark;
				}
			}
		}
		
		// Create the landmark
		
		return new Landmark(namespace, view, landmarkName, identifier);
	}

	/**
	 * Scans every element of the whole extension, not only the children of the view node. As a
	 * result, all landmarks in an extension are attached to every view that the extension
	 * declares; processLifecycles and processActions work the same way.
	 */
	private void processLandmarks(IExtension extension, String viewId, String namespace) {
		logger.entering(CLASS_NAME, "processLandmarks"); //$NON-NLS-1$
		
		IConfigurationElement[] objConfigElemAry1 = extension.getConfigurationElements();
		// for each element, check if the element is a landmark node
		for (int k = 0; k < objConfigElemAry1.length; k++) {
			if (objConfigElemAry1[k].getName().equals(ContainerRegistry.ELEMENT_LANDMARK)) {

				// get the landmark and view id
				String landmarkName = (objConfigElemAry1[k].getAttribute(ContainerRegistry.ATT_EXPRESSION));
				IConfigurationElement landmarkIdentifier = null;
				
				// if there is landmark identifier then extract class name
				IConfigurationElement[] identifiers = (objConfigElemAry1[k].getChildren(ContainerRegistry.ELEMENT_LANDMARK_IDENTIFIER));
				
				// create the landmark object
				if (identifiers.length > 0) {
					landmarkIdentifier = identifiers[0];
				}

				// get Landmark
				Landmark landmark = getCreatedLandmark(namespace, viewId, landmarkName, landmarkIdentifier	);
				
				// populate Events
				IConfigurationElement[] eventConfigElements = objConfigElemAry1[k].getChildren(ContainerRegistry.ELEMENT_EVENT);
				for (int i = 0; i < eventConfigElements.length; i++) {
					String eventID = (eventConfigElements[i].getAttribute(ContainerRegistry.ATT_ID));
					String handler = (eventConfigElements[i].getAttribute(ATT_CLASS));
					
					// Try to get the event (may be preprocessed already if this is a dynamic view)
					ContainerEvent event = landmark.getEvent(eventID);
					
					// Only a new event gets its extra attributes copied and its handler
					// registered; an existing event keeps what it already had.
					if (event == null) {
					
						// Create the event
						event = new ContainerEvent(eventID, handler);
						
						String[] eventAtts = eventConfigElements[i].getAttributeNames();
						for (int attInx = 0; attInx < eventAtts.length; attInx++) {
							if (!eventAtts[attInx].equals(ATT_ID) && !eventAtts[attInx].equals(ATT_CLASS)) {
								String attValue = (eventConfigElements[i].getAttribute(eventAtts[attInx]));
								if (attValue != null ) {
									event.setAttribute(eventAtts[attInx], attValue);
								}
							}
						}
						
						registerEventHandler(namespace, viewId, eventConfigElements[i]);
					}

					// populate actions
					IConfigurationElement[] actionsNode = eventConfigElements[i].getChildren();
					for (int j = 0; j < actionsNode.length; j++) {
						// Both built-in and referenced actions read the target field from the
						// field attribute and the property from the property attribute of the
						// action node.
						String aclass = (actionsNode[j].getAttribute(ContainerRegistry.ELEMENT_FIELD));
						String property = (actionsNode[j].getAttribute(ContainerRegistry.ELEMENT_PROPERTY));
						
						Action builtInAction = getBuiltInAction(actionsNode[j], namespace, viewId, aclass, property);
						// getBuiltInAction returns null for actionref and for unknown element
						// names, so only recognised built-ins are added here.
						if (builtInAction != null) {
							event.addAction(builtInAction);
						}
						
						if (actionsNode[j].getName().equals(ContainerRegistry.ELEMENT_ACTION_REF)) {
							if (ContainerRegistry.logger.isLoggable(Level.FINE)) {
								ContainerRegistry.logger.logp(Level.FINE, CLASS_NAME, "processLandmarks", new StringBuilder().append("Inside if ELEMENT_ACTION_REF: \n\t actions[").append(j).append("].getAttribute(ATT_ID)=").append(actionsNode[j].getAttribute(ContainerRegistry.ATT_ID)).append("\n\t event[").append(i).append("].getAttribute(ATT_ID) = ").append(eventConfigElements[i].getAttribute(ContainerRegistry.ATT_ID)).append("\n\t expression=").append(landmarkName).toString()); //$NON-NLS-1$
							}
							// Create an actionRef object and add it to the event
							Action action = new ActionRef((actionsNode[j].getAttribute(ContainerRegistry.ATT_ID)), viewId, aclass, property);
							action.setData(getActionData(actionsNode[j]));
							
							event.addAction(action);
						}
					}
					
					landmark.addEvent(event);
				}
				
				// Get Landmark Map
				Map viewLandmarks = (Map)landmarks.get(namespace);
				if (viewLandmarks == null) {
					viewLandmarks = new HashMap();
					landmarks.put(namespace, viewLandmarks);
				}
				
				// get the landmarks for the owner
				Map landmarkMap = (Map)viewLandmarks.get(viewId);
				if (landmarkMap == null) {
					landmarkMap = new HashMap();
					viewLandmarks.put(viewId, landmarkMap);
				}
				
				// Landmarks are keyed by their expression, so a second landmark with the same
				// expression in the same view replaces the first in this map.
				landmarkMap.put(landmark.getExpression(), landmark);

			}
		}
		
		logger.exiting(CLASS_NAME, "processLandmarks"); //$NON-NLS-1$
	
	}
	
	private void processLifecycles(IExtension extension, String viewId, String namespace) {

		// get all nodes
		IConfigurationElement[] objConfigElemAry2 = extension.getConfigurationElements();
		
		for (int k = 0; k < objConfigElemAry2.length; k++) {
			// get viewLifecycle
			if (objConfigElemAry2[k].getName().equals(ContainerRegistry.ELEMENT_VIEW_LIFECYCLE)) {
				Map viewLifecycles = (Map)viewLifecycle.get(namespace);
				if (viewLifecycles == null) {
					viewLifecycles = new HashMap();
					viewLifecycle.put(namespace, viewLifecycles);
				}
				// Each element kind holds one entry per view, so a second viewLifecycle in the
				// extension replaces the first. The same holds for the other three kinds below.
				viewLifecycles.put(viewId, objConfigElemAry2[k]);
			}
			// get applicationLifecycle
			if (objConfigElemAry2[k].getName().equals(ContainerRegistry.ELEMENT_APPLICATION_LIFECYCLE)) {
				Map appLifecycles = (Map)appLifecycle.get(namespace);
				if (appLifecycles == null) {
					appLifecycles = new HashMap();
					appLifecycle.put(namespace, appLifecycles);
				}
				appLifecycles.put(viewId, objConfigElemAry2[k]);
 			}
			// get landmarkIdentifier
			if (objConfigElemAry2[k].getName().equals(ContainerRegistry.ELEMENT_LANDMARK_IDENTIFIER)) {
				Map lIdentifier = (Map)lmIdentifiers.get(namespace);
				if (lIdentifier == null) {
					lIdentifier = new HashMap();
					lmIdentifiers.put(namespace, lIdentifier);
				}
				lIdentifier.put(viewId, objConfigElemAry2[k]);
			}
			// get targetBuilder
			if (objConfigElemAry2[k].getName().equals(ContainerRegistry.ELEMENT_TARGET_BUILDER)) {
				Map tBuilders = (Map)tarBuilders.get(namespace);
				if (tBuilders == null) {
					tBuilders = new HashMap();
					tarBuilders.put(namespace, tBuilders);
				}
				tBuilders.put(viewId, objConfigElemAry2[k]);
			}
		}

	}
	
	public Action getAction(String view, String id) {
		logger.entering(CLASS_NAME, "getAction"); //$NON-NLS-1$
		
		Map actionMap = (Map)actions.get(view);
		if (actionMap == null) {
			logger.exiting(CLASS_NAME, "getAction", "null - no action for viewowner"); //$NON-NLS-1$
			return null;
		}
		
		Object obj = actionMap.get(id);
		if (obj instanceof IConfigurationElement) {
			IConfigurationElement element = (IConfigurationElement)obj;
			
			try {
				Action action = (Action)element.createExecutableExtension(ATT_CLASS);
				// The name falls back to the id when no name attribute is given.
				action.setName((element.getAttribute(ATT_NAME) != null) ?  element.getAttribute(ATT_NAME) : element.getAttribute(ATT_ID));
				action.setHHelp(element.getAttribute(ATT_HELP));
				action.setId(element.getAttribute(ATT_ID));
				
				// Any child marks the action as having a data table, but only the first child's
				// children are read as name/value pairs.
				if (element.getChildren().length != 0) {
					action.setDataTableExists(true);
					IConfigurationElement[] dataElems = element.getChildren()[0].getChildren();

					Map dataMap = new HashMap();

					for (int i = 0; i < dataElems.length; i++) {
						dataMap.put(dataElems[i].getAttribute(ATT_NAME), dataElems[i].getAttribute(ATT_VALUE));
					}
					action.setData(dataMap);
				}
				
				// Caches the created action, so later lookups by this owner and id return the same
				// instance.
				actionMap.remove(id);
				actionMap.put(id, action);
				
				logger.exiting(CLASS_NAME, "getAction", action); //$NON-NLS-1$
				return action;
				
			} catch (CoreException e) {
				// FFDC - Continue with no action
				logger.logp(Level.SEVERE, CLASS_NAME, "getAction", e.getLocalizedMessage(), e); //$NON-NLS-1$
			}
			
			logger.exiting(CLASS_NAME, "getAction", "null"); //$NON-NLS-1$
			return null;
		}
		
		logger.exiting(CLASS_NAME, "getAction", obj); //$NON-NLS-1$
		return (Action) obj;
		
	}
	

	private void processActions(IExtension extension, String viewId) {
		// get all nodes
		IConfigurationElement[] objConfigElemAry2 = extension.getConfigurationElements();
		for (int k = 0; k < objConfigElemAry2.length; k++) {
			// get actions
			if (objConfigElemAry2[k].getName().equals(ContainerRegistry.ELEMENT_ACTIONS)) {
				Map actioners = (Map)actions.get(viewId);
				if (actioners == null) {
					actioners = new HashMap();
					actions.put(viewId, actioners);
				}
				IConfigurationElement[] actionElements = objConfigElemAry2[k].getChildren();
				for (int l = 0; l < actionElements.length; l++) {
					// Duplicate action ids within one view keep the last element.
					actioners.put(actionElements[l].getAttribute(ATT_ID), actionElements[l]);
				}
			}
		}		
	}

	private void processContributedEvents(IExtension extension) {

		// get all nodes
		IConfigurationElement[] objConfigElemAry2 = extension.getConfigurationElements();
		
		// iterate through the CEs
		for (int i = 0; i < objConfigElemAry2.length; i++) {
			if (objConfigElemAry2[i].getName().equals(ContainerRegistry.ELEMENT_EVENT)) {
				
				String id = objConfigElemAry2[i].getAttribute(ATT_ID);
				String enablerClass = objConfigElemAry2[i].getAttribute(ATT_CLASS);
				String name = objConfigElemAry2[i].getAttribute(ATT_NAME);
				String type = objConfigElemAry2[i].getAttribute(ATT_TYPE);

				CustomEvent event = new CustomEvent(id, name);
				event.setEnablerClass(enablerClass);
				event.setHandler(null);
				event.setType(type);
				event.setConfig(objConfigElemAry2[i]);
				
				
				// Events are grouped by their type attribute, and repeated ids are kept as
				// separate entries.
				List typeevents = events.get(type);
				if (typeevents == null) {
					typeevents = new ArrayList();
					events.put(type, typeevents);
				}
				
				typeevents.add(event);
			}
		}
	}

	private void processContributedCustomActions(IExtension extension) {
		// get all nodes
		IConfigurationElement[] objConfigElemAry2 = extension.getConfigurationElements();
		for (int k = 0; k < objConfigElemAry2.length; k++) {
			// get actions
			if (objConfigElemAry2[k].getName().equals(ContainerRegistry.ELEMENT_ACTIONS)) {
				IConfigurationElement[] actionElements = objConfigElemAry2[k].getChildren();
				
				for (int i = 0; i < actionElements.length; i++) {
					// Contributed actions are keyed by their type attribute, a class name, in the
					// same map that processActions keys by view id.
					// registerContributedCustomAction later looks them up by that class name.
					Map actioners = (Map)actions.get(actionElements[i].getAttribute("type"));
					if (actioners == null) {
						actioners = new HashMap();
						actions.put(actionElements[i].getAttribute("type"), actioners);
					}
					actioners.put(actionElements[i].getAttribute(ATT_ID), actionElements[i]);
				}
			}
		}		
		
	}
	
	/**
	 * Copies every custom action contributed for the container's class and each of its
	 * superclasses into this view's own action map. Example: for a container class MyContainer
	 * that extends AppContainer, the actions keyed by MyContainer's class name and then by
	 * AppContainer's are registered under viewId. The type is expected to be AppContainer or a
	 * subclass of it.
	 */
	public void registerContributedCustomAction(String viewId, Class type) {
		Class clazz = type;
		
		while (true) {
			Map actioners = (Map)actions.get(clazz.getName());
			if (actioners != null) {
				String[] ids = (String[])actioners.keySet().toArray(new String[0]);
				for (int i = 0; i < ids.length; i++) {
					// getAction is called with the class name as the owner key, so the first call
					// replaces the configuration element in the type-keyed map with an instance.
					// Every view registered for that type then receives that same Action object.
					registerAction(viewId, ids[i], getAction(clazz.getName(), ids[i]));
				}
			}
			
			clazz = clazz.getSuperclass();
			// The stop test runs after stepping to the superclass, so AppContainer itself is still
			// processed and only its superclass is skipped.
			if (clazz.getName().equals(AppContainer.class.getSuperclass().getName())) {
				break;
			}
		}
	}

	public Map getContributedActions(String view) {
		Map map = new HashMap();
		
		Map m = (Map)actions.get(view);
		if (m != null) {  // If Map is null there are no contributed actions.
			String[] ids = (String[])m.keySet().toArray(new String[0]);
			
			for (int i = 0; i < ids.length; i++) {
				Object obj = m.get(ids[i]);
				Action action = null;
				
				// Entries may be instances or still configuration elements. The latter are created
				// through getAction, which also caches them.
				if (obj instanceof Action) {
					action = (Action)obj;
				} else if (obj instanceof IConfigurationElement) {
					action = getAction(view, ids[i]);
				}
				
				if (action != null) {
					// The result maps action id to display name, and holds only actions that could
					// be created.
					map.put(ids[i], action.getName());
				}
			}
		}
		
		return map;
	}
	
	
	/**
	 * Returns the live map, so callers see, and can change, the registry's own lists.
	 */
	public Map<String, List> getCustomEvents() {
		return events;
	}
	
	public List getCustomEventsForType(String type) {
		String clazz = type;
		
		List list = new ArrayList();
		// Check the class and its superclasses until the default container class is found
		while (!clazz.equals(AppContainer.class.getSuperclass().getName())) {
			// Events are collected from the type and each superclass, up to but not including
			// AppContainer's superclass. Example: "MyContainer" collects events of type
			// MyContainer, then those of type AppContainer.
			List typeevents = events.get(clazz);
			
			// add any event type matching the clazz
			if (typeevents != null) {
				list.addAll(typeevents);
			}
			
			try {
				// Class.forName resolves the name through this class's loader. A class that cannot
				// be loaded ends the walk, keeping what has been collected so far.
				clazz = Class.forName(clazz).getSuperclass().getName();
			} catch (ClassNotFoundException e) {
				break;
			}
		}
		
		return list;
	}
	
	public Landmark[] getLandmarks(String namespace, String viewId) {
		
		// A null namespace is treated as default_namespace, and a namespace with no map falls back
		// to it.
		if (namespace == null) {
			namespace = "default_namespace";
		}
		
		// Get the map of landmarks for the namespace
		Map nsLandmarks = (Map)landmarks.get(namespace);
		if (nsLandmarks == null) {
			nsLandmarks = (Map)landmarks.get("default_namespace");
			if (nsLandmarks == null) {
				return new Landmark[0];
			}
		}

		// get the landmarks for the viewId	
		Map viewLandmarks = (Map)nsLandmarks.get(viewId);
		// Returns an empty array rather than null when nothing is registered. The order follows
		// HashMap iteration and is unspecified.
		if (viewLandmarks == null) {
			return new Landmark[0];
		}
		
		// add all landmarks to the array
		return (Landmark[]) viewLandmarks.values().toArray(new Landmark[0]);
		
	}

	private IExtension getExtensionByView(String viewId, String namespace) {
		// Get extension for this view ID
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		// Only the containment extension point is searched, so views declared solely under the
		// landmark point are not found here.
		IExtensionPoint point = registry.getExtensionPoint(PLUGIN_ID, CONTAINER_EXTENSION_POINT);
		IExtension[] objAry = point.getExtensions();
		
		if (namespace == null) {
			namespace = "default_namespace";
		}			
		
		for (int i = 0; i < objAry.length; i++) {
			IConfigurationElement[] objConfigElemAry = objAry[i].getConfigurationElements();
			for (int j = 0; j < objConfigElemAry.length; j++) {
				// process view node
				if (objConfigElemAry[j].getName().equals(ContainerRegistry.ELEMENT_VIEW)) {
					// get the view and setting id
					String viewId2 = objConfigElemAry[j].getAttribute(ATT_ID);
					String namespace2 = objConfigElemAry[j].getAttribute(ATT_NAMESPACE);
					if (namespace2 == null) {
						namespace2 = "default_namespace";
					}
					if ((viewId2.equals(viewId)) && (namespace.equals(namespace2))) {
						return objAry[i];
					}
				}
			}
		}
			
		return null;
	}
	
	public String[] getProperties(String namespace, String viewId) {

		ArrayList list = new ArrayList();

		IExtension extension = getExtensionByView(viewId, namespace);
		
		IConfigurationElement[] objConfigElemAry = extension.getConfigurationElements();
		for (int j = 0; j < objConfigElemAry.length; j++) {
			// process properties node
			if (objConfigElemAry[j].getName().equals(ContainerRegistry.ELEMENT_PROPERTIES)) {
				IConfigurationElement[] objConfigElemAry2 = objConfigElemAry[j].getChildren();
				for (int k = 0; k < objConfigElemAry2.length; k++) {
					// get property
					if (objConfigElemAry2[k].getName().equals(ContainerRegistry.ELEMENT_PROPERTY)) {
						// Names are returned in declaration order; property nodes outside a
						// properties element are ignored.
						list.add(objConfigElemAry2[k].getAttribute(ATT_NAME));
					}
				}
			}
		}
		
		return (String[]) list.toArray(new String[0]);
	}

	public void registerAction(String viewId, String id, Action action) {
		Map actionMap = (Map)actions.get(viewId);
		if (actionMap == null) {
			actionMap = new HashMap();
			actions.put(viewId, actionMap);
		}
		
		actionMap.put(id, action);
		
		return;
	}
	
	private Class getContainerClass(String viewId) {
		Iterator iterator = containers.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
			
			// Containers are matched to a view through the view site id of the IViewPart key. The
			// runtime class of the stored container is what gets returned.
			if (viewId.equals(((IViewPart)entry.getKey()).getViewSite().getId())) {
				return entry.getValue().getClass();
			}
		}
		
		return null;		
	}
	
	public AppContainer getContainer(IViewPart view) {
		return (AppContainer)containers.get(view);
	}
	
	public AppContainer[] getContainers() {
		return (AppContainer[])containers.values().toArray(new AppContainer[0]);
	}

	public void addContainer(IViewPart view, AppContainer container) {

		synchronized (containers) {
			containers.put(view, container);
		}
		
	}

	public void removeContainer(IViewPart view) {

		synchronized (containers) {
			containers.remove(view);
		}
		
	}
	
	public static String doStringSubstitution(String input) {
		if (input == null) {
			return null;
		}
		
		// Only strings starting with "${" are substituted; null and plain text are returned
		// unchanged.
		if (!input.startsWith("${")) {
			return input;
		}
		
		// Example: "${org.eclipse.ui/icons/a.gif}" splits into org.eclipse.ui, icons and a.gif.
		// Because that bundle is installed, the text becomes
		// "${ECLIPSE:org.eclipse.ui/icons/a.gif}" before StringUtils substitutes it.
		String[] components = input.substring(2, input.indexOf("}")).split("/");
		if ((components.length > 0) && Platform.getBundle(components[0]) != null) {
			StringBuffer value = new StringBuffer(input);
			value.insert(2, "ECLIPSE:");
			input = value.toString();
		}
		
		return StringUtils.doStringSubstitution(input);
	}

}
