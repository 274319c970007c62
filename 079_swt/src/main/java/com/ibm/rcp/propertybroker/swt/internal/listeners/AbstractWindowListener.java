/*
 * Turns workbench window, page, part, perspective and selection events into property broker
 * activity. When a window opens, or a page or perspective activates, it reads the topology page
 * for the active perspective together with the application's shelf components. For each component
 * it asks the subclass to add or deactivate window actions, then registers wired properties. For
 * view parts, part events record the site's selection provider in providerToSiteMap, let the
 * subclass attach actions, and publish open, close, activate and deactivate events as output
 * properties when those properties are wired. Selection events are mapped back to their part
 * through providerToSiteMap and forwarded to the abstract selectionChanged(part, selection).
 */
package com.ibm.rcp.propertybroker.swt.internal.listeners;

import com.ibm.rcp.propertybroker.internal.PropertyBrokerImpl;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.internal.Messages;
import com.ibm.rcp.propertybroker.swt.internal.SwtPlugin;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Listener to workbench window events.
 * 
 */
public abstract class AbstractWindowListener implements IWindowListener,
		IPartListener, ISelectionListener, IPageListener,
		IPerspectiveListener3, ISelectionChangedListener {
	/**
	 * Preference key checked per component; window actions are on only when its first value equals
	 * "true", ignoring case.
	 */
	private static final String COM_IBM_RCP_COMPONENT_ENABLE_WINDOW_ACTIONS = "com.ibm.rcp.component.enable.window.actions";

	/**
	 * Fired when component opens
	 */
	static final String EVENT_OPEN = "event.component.open"; //$NON-NLS-1$
	
	/**
	 * Fired when component opens
	 */
	static final String EVENT_OPEN_DATA = "event.component.open.data"; //$NON-NLS-1$
	
	/**
	 * Fired when component closes
	 */
	static final String EVENT_CLOSE_DATA = "event.component.close.data"; //$NON-NLS-1$
	
	static final String EVENT_OPEN_DATA_KEY = "event.component.open.data.key";
	
	/**
	 * Fired when component closes
	 */
	static final String EVENT_CLOSE = "event.component.close"; //$NON-NLS-1$
	
	/**
	 * Fired when component is activated
	 */
	static final String EVENT_ACTIVATE = "event.component.activate"; //$NON-NLS-1$
	
	/**
	 * Fired when component is deactivated
	 */
	static final String EVENT_DEACTIVATE = "event.component.deactivate"; //$NON-NLS-1$
	
	/**
	 * Fired when component is brought to top
	 */
	static final String EVENT_BROUGHTOTOP = "event.component.broughttotop"; //$NON-NLS-1$
	
	/**
	 * Fired when perspective is maximised
	 */
	static final String EVENT_MAXIMIZE = "event.component.maximize"; //$NON-NLS-1$
	
	/**
	 * Fired when perspective is minimized
	 */
	static final String EVENT_MINIMIZE = "event.component.minimize"; //$NON-NLS-1$
	
	/**
	 * Fired when a perspective is cloned
	 */
	static final String EVENT_CLONE = "event.component.clone"; //$NON-NLS-1$
	
	/**
	 * Fired when perspective is restored
	 */
	static final String EVENT_RESTORE = "event.component.restore"; //$NON-NLS-1$
	
	/**
	 * Fired when perspective is brought to front
	 */
	static final String EVENT_BRINGTOFRONT = "event.component.bringtofront"; //$NON-NLS-1$
	
	private static final Logger logger = Logger
			.getLogger("com.ibm.rcp.propertybroker.swt");
	
	/**
	 * Handler whose methods do nothing: it reports itself disabled and unhandled, and execute
	 * returns null.
	 */
	PublishSelection selectionAction = new PublishSelection();
	
	/**
	 * Maps each selection provider to the part whose site supplied it, so
	 * selectionChanged(SelectionChangedEvent) can find the part from the event source; addProvider
	 * fills it and removeProvider empties it.
	 */
	HashMap providerToSiteMap = new HashMap();
	
	/**
	 * One shared instance serves every view; publishEvent overwrites its owner id before each
	 * publish, so the owner always reflects the last view handled.
	 */
	PropertyController propWindowOpen = null;
	
	PropertyController propWindowClose = null;
	
	/**
	 * Used for both activation and brought-to-top; the two cases differ only in the "event" entry
	 * of the published payload.
	 */
	PropertyController propWindowActivated = null;
	
	PropertyController propWindowDeActivated = null;

	/**
	 * Builds the four outgoing event properties, each named by its event constant, in the same
	 * namespace and with direction OUT; owners are assigned later, per publish.
	 */
	public AbstractWindowListener() {
		propWindowOpen = PropertyFactory.createProperty();
		propWindowOpen.setName(EVENT_OPEN);
		propWindowOpen.setNamespace("http://www.w3.org/2001/XMLSchema");
		propWindowOpen.setDirection(Direction.OUT);
		propWindowClose = PropertyFactory.createProperty();
		propWindowClose.setName(EVENT_CLOSE);
		propWindowClose.setNamespace("http://www.w3.org/2001/XMLSchema");
		propWindowClose.setDirection(Direction.OUT);
		propWindowActivated = PropertyFactory.createProperty();
		propWindowActivated.setName(EVENT_ACTIVATE);
		propWindowActivated.setNamespace("http://www.w3.org/2001/XMLSchema");
		propWindowActivated.setDirection(Direction.OUT);
		propWindowDeActivated = PropertyFactory.createProperty();
		propWindowDeActivated.setName(EVENT_DEACTIVATE);
		propWindowDeActivated.setNamespace("http://www.w3.org/2001/XMLSchema");
		propWindowDeActivated.setDirection(Direction.OUT);
	}
	
	/**
	 * Returns silently when the part, its site or its selection provider is null; a provider
	 * already in the map has its part replaced.
	 */
	private void addProvider(IWorkbenchPart part) {
		if (part == null || part.getSite() == null
				|| part.getSite().getSelectionProvider() == null)
			return;
		ISelectionProvider selectionProvider = part.getSite()
				.getSelectionProvider();
		providerToSiteMap.put(selectionProvider, part);
	}
	
	private void removeProvider(IWorkbenchPart part) {
		if (part == null || part.getSite() == null
				|| part.getSite().getSelectionProvider() == null)
			return;
		// If nothing was stored under the current provider, because the site's provider changed
		// since it was added, every entry whose value is this exact part (identity) is removed
		// instead. The keys are collected first so the map is not changed while its entry set is
		// being iterated.
		if (providerToSiteMap
				.remove(part.getSite().getSelectionProvider()) == null) {
			// the provider may have changed, so remove every entry mapped to this part
			List providers = new ArrayList();
			for (Iterator iterator = providerToSiteMap.entrySet()
					.iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				if (entry.getValue() == part)
					providers.add(entry.getKey());
			}
			for (Iterator iterator = providers.iterator(); iterator
					.hasNext();) {
				providerToSiteMap.remove(iterator
						.next());
			}
		}
	}

	/**
	 * componentKey is "viewId:secondaryId"; owner is the broker's owner for that instance, or the
	 * key itself when the broker has none.
	 */
	protected abstract void addActionToOwner(IWorkbenchPart part,
			String componentKey, PropertyBroker broker, Object owner);
	
	/**
	 * Removing before adding leaves exactly one registration, even when windows are activated
	 * repeatedly.
	 */
	private void addPartListener(IWorkbenchWindow window) {
		window.getPartService().removePartListener(this);
		window.getPartService().addPartListener(this);
	}
	
	/**
	 * componentID is either a portlet key "contextRoot/name" or "viewId:componentId";
	 * isDesktopView comes from the component's shelf view preference.
	 */
	protected abstract void addComponentActions(String componentID, boolean isDesktopView);

	public abstract void selectionChanged(IWorkbenchPart part, ISelection selection);
	
	/**
	 * Activation registers the perspective listener as well, which windowOpened does not.
	 */
	public void windowActivated(IWorkbenchWindow window) {
		addPartListener(window);
		window.addPageListener(this);
		window.addPerspectiveListener(this);
	}
	
	
	/**
	 * Undoes the registrations made in windowActivated and windowOpened.
	 */
	public void windowClosed(IWorkbenchWindow window) {
		window.getPartService().removePartListener(this);
		window.removePageListener(this);
		window.removePerspectiveListener(this);
	}
	
	public void windowDeactivated(IWorkbenchWindow window) {
	}
	
	/**
	 * Any throwable is logged, so an error here does not reach the caller that opened the window.
	 */
	public void windowOpened(IWorkbenchWindow window) {
		try {
			addPartListener(window);
			window.addPageListener(this);
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				registerAllActions(page);
			}
		} catch (Throwable t) {
			logger.log(Level.SEVERE,"Error in windowOpened",t);
		}
	}
	
	/**
	 * Deactivates the actions registered for the given component.
	 * 
	 * @param componentKey
	 */
	public abstract void deActivateActions(String componentKey);
	
	
	/**
	 * Registers the actions of the given page asynchronously on the display thread.
	 * 
	 * @param page
	 */
	public void registerAllActions(final IWorkbenchPage page) {
		// asyncExec queues the work for the UI thread, so this method returns before any action is
		// registered.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				try {
					if (page != null) {
						SwtPlugin.getDefault().getTopologyService();
						registerActionsFromTopology(page);
					}
				} catch (Throwable e) {
					logger.log(Level.WARNING,
							"Error adding default actions and properties", e); //$NON-NLS-1$
				}
			}
		});
	}

	/**
	 * The perspective id of the workbench page is used as the topology page id.
	 */
	private void registerActionsFromTopology(IWorkbenchPage page) {
		if (page == null) {
			logger.log(Level.SEVERE, "Page is null."); //$NON-NLS-1$
			return;
		}

		if (page.getPerspective() == null) {
			logger.log(Level.FINE, "Perspective not found in topology"); //$NON-NLS-1$
			return;
		}
		String pageId = page.getPerspective().getId();
		registerActionsByPage(pageId);
	}
	public void registerActionsByPage(String pageId) {
		// get the topology handle
		TopologyHandler topology = SwtPlugin.getDefault().getTopologyService();
		if (topology == null) {
			logger
					.log(Level.SEVERE,
							"Topology Service is not available"); //$NON-NLS-1$
			return;
		}
		Navigation nav = topology.getNavigation(pageId);
		// Navigation nodes that are not pages have no components, so nothing is registered for
		// them.
		if (!(nav instanceof Page)) {
			return;
		}
		Page page = (Page) nav;
		if (page == null) {
			logger
					.log(Level.FINE, "Page not found in topology: " + pageId); //$NON-NLS-1$
			return;
		}
		
		String[] pageComps = page.getComponents();
		
		// Page components come first, then shelf components; for example, 2 page components and 1
		// shelf component give a 3-element array with the shelf entry at index 2.
		String[] shelfComps = Util.getShelfComponents(page.getApplication(), true, true);
		String[] allComponents = new String[pageComps.length+shelfComps.length];
		System.arraycopy(pageComps, 0, allComponents, 0, pageComps.length);
		System.arraycopy(shelfComps, 0, allComponents, pageComps.length, shelfComps.length);
		if (logger.isLoggable(Level.FINE)) {
			for (int i = 0; i < allComponents.length; i++) {
				logger.log(Level.FINE, "Adding actions for: "
						+ allComponents[i]); //$NON-NLS-1$
			}
		}
		for (int i = 0; i < allComponents.length; i++) {
			ComponentData compData = topology
					.getComponentData(allComponents[i]);
			// Components without a view id are only logged; they get neither actions nor wired
			// properties.
			if (compData != null && compData.getViewId() != null
					&& compData.getViewId().length() > 0) {
				// see if we have a window action preferences
				if(componentWindowActionsIsOn(compData)){
					//try to get name as a portlet
					String portletName = isPortlet(compData);
					// For view id "a.view" and component id "c1" the key is "a.view:c1". The
					// portlet key is preferred whenever isPortlet finds one.
					String viewName = compData.getViewId()+":"+compData.getId();
					String[] styles = compData.getPreference("com.ibm.rcp.shelfView");
					boolean isDesktop = false;
					// Any first value other than "false" marks the component as a desktop view,
					// not just "true".
					if(styles.length > 0 && !styles[0].equals("false")){
						isDesktop = true;
					}
					if(portletName != null){
						addComponentActions(portletName,isDesktop);
					}else{
						addComponentActions(viewName,isDesktop);
					}
				}else{
					// When window actions are off, the same key chosen above is deactivated, so a
					// component switched off loses actions it gained earlier.
					String portletName = isPortlet(compData);
					String viewName = compData.getViewId()+":"+compData.getId();
					if(portletName != null){
						deActivateActions(portletName);
					}else{
						deActivateActions(viewName);
					}
				}
				// Runs for every component with a view id, whether or not its window actions are
				// on.
				WiredPropertiesProcessor.getInstance().addWiredProperties(compData);
			} else {
				logger
						.log(Level.FINE, "Component Data and/or view data is not specified for " //$NON-NLS-1$
								+ allComponents[i]);
			}
		}
	}

	/**
	 * Joins the first context root and the first portlet name, for example "/app" and "p1" give
	 * "/app/p1". Returns null if either preference has no values.
	 */
	private String isPortlet(ComponentData compData) {
		String[] ctx = compData.getPreference("com.ibm.rcp.portletcontainer.contextRoot");
		String[] name = compData.getPreference("com.ibm.rcp.aaf.portletname");
		if(ctx.length > 0 && name.length > 0){
			return ctx[0]+"/"+name[0];
		}
		return null;
	}

	/**
	 * Falls back to the view id itself when the broker knows no owner for the instance.
	 */
	private Object getOwner(String viewID, PropertyBroker rcpPropertyBroker) {
		Object ownerId = rcpPropertyBroker.getOwnerByInstance(viewID);
		if (ownerId == null) {
			ownerId = viewID;
		}
		return ownerId;
	}

	/**
	 * Returns false when the topology service is absent, the key is null, or no component data
	 * exists for the key. ourPartOpened passes a view's secondary id as the key.
	 */
	private boolean componentWindowActionsIsOn(String componentKey){
		TopologyHandler topology = SwtPlugin.getDefault()
		.getTopologyService();
		if(topology == null) return false;
		if(componentKey == null) return false;
		ComponentData compData = topology.getComponentData(componentKey);
		if(compData != null){
			return componentWindowActionsIsOn(compData);
		}
		return false;
	}
	
	/**
	 * A null or empty preference counts as off.
	 */
	private boolean componentWindowActionsIsOn(ComponentData compData){
		String[] windowActionOnOff = compData.getPreference(COM_IBM_RCP_COMPONENT_ENABLE_WINDOW_ACTIONS);
		if(windowActionOnOff != null && windowActionOnOff.length > 0 && windowActionOnOff[0].equalsIgnoreCase("true")){
			return true;
		}
		return false;
	}
	/**
	 * Repeats the open handling on every activation, so a view's provider, actions and selection
	 * listener are registered again. The remove-then-add steps keep each listener single.
	 */
	public void partActivated(final IWorkbenchPart part) {
		try {
			ourPartOpened(part);
			publishEvent(part, propWindowActivated, EVENT_ACTIVATE, Messages.AbstractWindowListener_2);
		} catch (Throwable e) {
			logger.log(Level.SEVERE, Messages.AbstractWindowListener_3, e);
		}
	}

	/**
	 * Reuses the activation property, but sends EVENT_BROUGHTOTOP as the event name.
	 */
	public void partBroughtToTop(final IWorkbenchPart part) {
		try {
			ourPartOpened(part);
			publishEvent(part, propWindowActivated, EVENT_BROUGHTOTOP, Messages.AbstractWindowListener_4);
		} catch (Throwable e) {
			logger.log(Level.SEVERE, Messages.AbstractWindowListener_5,e);
		}
	}

	/**
	 * Handles view parts only. In order, it clears the clone id, the provider, context menu
	 * actions, window actions, wired actions and the selection listener, then re-registers the
	 * page's topology actions and finally publishes the close event.
	 */
	public void partClosed(IWorkbenchPart part) {
		Object viewName = null;
		if (part instanceof IViewPart) {
			IViewPart viewPart = (IViewPart) part;
			CloneTracker.getInstance().removeCloneID(
					viewPart.getViewSite().getSecondaryId());
			removeProvider(part);
			String viewID = viewPart.getViewSite().getId() + ":" //$NON-NLS-1$
					+ viewPart.getViewSite().getSecondaryId();
			ContextMenuHelper.INSTANCE.removeContextMenuActions((IViewPart)part);
			deActivateActions(viewID);
			//remove references to actions in the publish/wire to response actions map.
			WiredPropertiesProcessor.getInstance().removeWiredPropertyActions(viewID);
			if (part.getSite().getSelectionProvider() != null) {
				part.getSite().getSelectionProvider().removeSelectionChangedListener(this);
			}
			IWorkbenchPage page = part.getSite().getPage();
			// Runs synchronously, unlike registerAllActions, which defers the same work to the
			// display thread.
			registerActionsFromTopology(page);
			publishEvent(part, propWindowClose, EVENT_CLOSE, Messages.AbstractWindowListener_6);
		}
	}

	/**
	 * Called for every part; publishEvent drops anything that is not a view.
	 */
	public void partDeactivated(IWorkbenchPart part) {
		publishEvent(part, propWindowDeActivated, EVENT_DEACTIVATE,
				Messages.AbstractWindowListener_7);
	}

	public class PublishSelection implements IHandler {
		public void addHandlerListener(IHandlerListener handlerListener) {
			// do nothing
		}

		public void dispose() {
			// do nothing
		}

		public Object execute(ExecutionEvent event)
				throws ExecutionException {
			return null;
		}

		public boolean isEnabled() {
			return false;
		}

		public boolean isHandled() {
			return false;
		}

		public void removeHandlerListener(IHandlerListener handlerListener) {
			// do nothing
		}

	}

	/**
	 * Does nothing unless the part is a view whose secondary id names a component with window
	 * actions on. It also returns early, before adding actions or the selection listener, when no
	 * broker is available.
	 */
	void ourPartOpened(IWorkbenchPart part) {

		Object viewName = null;
		if (part instanceof IViewPart) {
			IViewPart viewPart = (IViewPart) part;
			if(!componentWindowActionsIsOn(viewPart.getViewSite().getSecondaryId())) return;
			addProvider(part);
			String viewID = viewPart.getViewSite().getId() + ":" //$NON-NLS-1$
					+ viewPart.getViewSite().getSecondaryId();
			PropertyBroker rcpPropertyBroker = PropertyBrokerFactory
					.getBroker();
			if (rcpPropertyBroker == null) {
				return;
			}
			Object ownerId = rcpPropertyBroker.getOwnerByInstance(viewID);
			// A missing owner and an owner equal to the view id both end up as the view id.
			if (ownerId == null || ownerId.equals(viewID)) {
				ownerId = viewID;
			}

			
			addActionToOwner(part, viewID, rcpPropertyBroker, ownerId);
			setSelectionListener(part);
		}
	}

	/**
	 * Same null guards as addProvider. Removing first means repeated calls leave one registration.
	 */
	private void setSelectionListener(IWorkbenchPart part) {
		if (part == null || part.getSite() == null
				|| part.getSite().getSelectionProvider() == null)
			return;
		part.getSite().getSelectionProvider().removeSelectionChangedListener(
				this);
		part.getSite().getSelectionProvider().addSelectionChangedListener(
				this);
	}
	/**
	 * The context menu and open event are produced for every view, even when ourPartOpened
	 * returned early because window actions are off.
	 */
	public void partOpened(IWorkbenchPart part) {

		if (part instanceof IViewPart) {
			ourPartOpened(part);
			ContextMenuHelper.INSTANCE.createContextMenuActions((IViewPart)part);
			publishEvent(part, propWindowOpen, EVENT_OPEN, Messages.AbstractWindowListener_8);
		}
	}

	/**
	 * The shared property gets the view's owner, and a value is published only when the broker
	 * reports the property wired. The payload is Map.toString of two entries, event name and
	 * "viewId:secondaryId", in HashMap order. The publish uses the entity id that Util derives
	 * from the full view id. Any throwable, including one from a missing broker, is logged at FINE
	 * with errorMsg.
	 */
	private void publishEvent(IWorkbenchPart part,PropertyController prop,String event, String errorMsg) {
		try{
			Object viewName = null;
			if (!(part instanceof IViewPart)) {
				return;
			}
			IViewPart viewPart = (IViewPart) part;
			String viewID = viewPart.getViewSite().getId()
					+ ":" + viewPart.getViewSite().getSecondaryId();//$NON-NLS-1$
			PropertyBroker rcpPropertyBroker = PropertyBrokerFactory
					.getBroker();
			Object ownerId = getOwner(viewID, rcpPropertyBroker);
			prop.setOwnerId(ownerId);
	
			if (rcpPropertyBroker.isWired(prop)) {
				Map params = new HashMap();
				params.put("event",event); //$NON-NLS-1$
				params.put("component.id",viewID); //$NON-NLS-1$
				PropertyValue value = PropertyFactory.createPropertyValue(prop,
						params.toString());
				String componentId=Util.getEntityIDFromFullViewID(viewID);
				rcpPropertyBroker.changedProperties(new PropertyValue[] { value }, componentId);
				
			}
		}catch(Throwable th){
			logger.log(Level.FINE, errorMsg, th);
		}

	}

	/**
	 * Tries three routes in order: a direct instance check, the object's own
	 * IAdaptable.getAdapter, then the platform adapter manager. Returns null if none yields an
	 * adapter.
	 */
	public Object getAdapterObject(Object object, Class desiredClass) {
		Object result = null;
		if (desiredClass.isInstance(object)) {
			result = object;
		} else if (object instanceof IAdaptable) {
			result = ((IAdaptable) object).getAdapter(desiredClass);
		}

		if (result == null) {
			IAdapterManager adaptMaster = Platform.getAdapterManager();
			if (adaptMaster != null) {
				result = adaptMaster.getAdapter(object, desiredClass);
			}
		}
		return result;

	}
	
	/**
	 * Schedules action registration, then switches the broker context to the perspective id when
	 * the broker is a PropertyBrokerImpl.
	 */
	public void pageActivated(IWorkbenchPage page) {
		try{
			registerAllActions(page);
			//set new context if possible
			IPerspectiveDescriptor perspective = page.getPerspective();
			if (perspective != null) {
				PropertyBroker broker = PropertyBrokerFactory.getBroker();
				if (broker != null && broker instanceof PropertyBrokerImpl) {
					PropertyBrokerImpl pb = (PropertyBrokerImpl) broker;
					pb.setContext(perspective.getId());
				}
			}
		} catch (Throwable e) {
			logger.log(Level.SEVERE,
					Messages.AbstractWindowListener_9, e);
			}
}

	public void pageClosed(IWorkbenchPage page) {
	}

	public void pageOpened(IWorkbenchPage page) {
	}

	public void perspectiveActivated(IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		if (logger.isLoggable(Level.FINEST))
			logger.finest("Perspective activated: "+perspective.getId());
		// The page selection listener feeds selectionChanged(part, selection). The loop below
		// attaches the provider listener to every view already created; getPart(false) does not
		// restore parts, and null parts are skipped by setSelectionListener.
		page.addSelectionListener(this);
		IViewReference refs[] = page.getViewReferences();
		for (int i = 0; i < refs.length; i++) {
			IViewReference reference = refs[i];
			IWorkbenchPart part = reference.getPart(false);
			setSelectionListener(part);
		}
		try {
			// set the context of the broker if possible
			PropertyBroker broker = PropertyBrokerFactory.getBroker();
			if (broker != null && broker instanceof PropertyBrokerImpl) {
				PropertyBrokerImpl pb = (PropertyBrokerImpl) broker;

				// The context is set before actions are queued and context menu actions
				// registered.
				pb.setContext(perspective.getId());
			}
			registerAllActions(page);
			ContextMenuHelper.INSTANCE.registerActiveActions(page);
		} catch (Throwable e) {
			logger.log(Level.SEVERE,
					Messages.AbstractWindowListener_9, e);
		}

	}

	/**
	 * Detaches this listener from the page and clears the broker's values stored for the closed
	 * perspective's id.
	 */
	public void perspectiveClosed(IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		page.removePartListener(this);
		page.removeSelectionListener(this);
		try {
			PropertyBroker broker = PropertyBrokerFactory.getBroker();
			if(broker instanceof PropertyBrokerImpl){
				((PropertyBrokerImpl)broker).clearContextValues(perspective.getId());
			}
		}catch(Throwable t){
			logger.log(Level.SEVERE,Messages.AbstractWindowListener_9, t);
		}
	}

	/**
	 * Removes the page's part listener and the page's context menu actions.
	 */
	public void perspectiveDeactivated(IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		page.removePartListener(this);
		ContextMenuHelper.INSTANCE.unregisterActiveActions(page);
		
	}

	/**
	 * An opened perspective gets the same handling as an activated one.
	 */
	public void perspectiveOpened(IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		perspectiveActivated(page, perspective);

	}

	public void perspectiveSavedAs(IWorkbenchPage page,
			IPerspectiveDescriptor oldPerspective,
			IPerspectiveDescriptor newPerspective) {
	}

	public void perspectiveChanged(IWorkbenchPage page,
			IPerspectiveDescriptor perspective,
			IWorkbenchPartReference partRef, String changeId) {
	}
	
	public void perspectiveChanged(IWorkbenchPage page,
			IPerspectiveDescriptor perspective, String changeId) {
		if (logger.isLoggable(Level.FINEST))
			logger.finest("Perspective changed: "+perspective.getId()+", "+changeId);
	}
	

	public void selectionChanged(SelectionChangedEvent event) {
		try {
			ISelection selection = event.getSelection();
			IWorkbenchPart activePart = null;
			// Looks up the part that owns the event's source provider.
			IWorkbenchPart part = (IWorkbenchPart) providerToSiteMap.get(event
					.getSource());
			if (part != null) {
				selectionChanged(part, selection);
			} else {
				// unknown provider: re-register the active part and forward the selection
				activePart = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage()
						.getActivePart();
				removeProvider(activePart);
				partOpened(activePart);
				
				selectionChanged(activePart,selection);
			}
		} catch (Throwable e) {
			logger.log(Level.SEVERE, Messages.AbstractWindowListener_10, e);
		}
	}
	/**
	 * Adapts the active workbench window; the result is null when no adapter is available.
	 */
	public static IWorkbenchWindowWithShelfPages getShelfWBWindow() {
		IAdapterManager adapterManager = Platform
				.getAdapterManager();
		return adapterManager
				.getAdapter(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow(),
						IWorkbenchWindowWithShelfPages.class);
	}
	/**
	 * Flattens the shelf view references of each shelf page in order. Any throwable stops the loop
	 * and returns the views collected so far.
	 */
	public static List getShelfViews() {
		List views = new ArrayList();
		try{
			IWorkbenchWindowWithShelfPages window = getShelfWBWindow();
			if (window == null) {
				return views;
			}
			ShelfPage[] shelfPages = window.getShelfPages();
			for (int i = 0; i < shelfPages.length; i++) {
				views.addAll(Arrays.asList(shelfPages[i].getShelfViewReferences()));
			}
		}catch(Throwable t){
			//ignore
		}
		return views;
	}
	
}
