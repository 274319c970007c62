/*
 * Resolves a page id to its navigation element and the layout element that navigation references,
 * then serves the component data behind the layout's windows. A LayoutModel can only be built
 * through createLayoutModel, which returns null whenever a lookup fails. At construction the
 * page's component data is fetched once into a map, and findCD reads that map before falling back
 * to the handler. Windows are mapped to components through the navigation-content children of the
 * navigation element, and then looked up in the component tree.
 */
package com.ibm.rcp.topologyhandler.ui.internal.layout;

import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;

public class LayoutModel {
	private TopologyModel model;
	private IConfigurationElement navElement;
	private IConfigurationElement layoutElement;
	private IConfigurationElement compTree;
	private String copiedPageId;
	/**
	 * Keyed by ComponentData id and filled only during construction; findCD matches keys by
	 * substring, not by equality.
	 */
	private Map components = new HashMap();
	private static final TopologyHandler th = TopologyHandlerServiceFactory.getService();

	/**
	 * A pageId carrying the "__TH_COPY" marker names a copied page. Its own id is kept as
	 * copiedPageId, but the navigation element comes from the original page's id.
	 */
	public static LayoutModel createLayoutModel(TopologyModel model, String pageId) {
		if (model == null || pageId == null) {
			return null;
		}
		List<IConfigurationElement> elements = new ArrayList<IConfigurationElement>();
		String copiedPageId = null;
		IConfigurationElement navTree = model.getElement("navigation-element"); //$NON-NLS-1$
		Util.getElementByObjectId(pageId, navTree, elements, "navigation-element"); //$NON-NLS-1$
		if (elements.size() == 0) {
			// For example, "home__TH_COPY1" gives pos 4, so origPageId is "home".
			int pos = pageId.indexOf("__TH_COPY"); //$NON-NLS-1$
			if (pos == -1) {
				return null;
			}
			copiedPageId = pageId;
			String origPageId = pageId.substring(0, pos);
			Util.getElementByObjectId(origPageId, navTree, elements, "navigation-element"); //$NON-NLS-1$
			if (elements.size() == 0) {
				// If the original id is not found either, the full copied id is searched among
				// sub-object ids before giving up.
				Util.getElementBySubObjectId(pageId, navTree, elements, "navigation-element"); //$NON-NLS-1$
				if (elements.size() == 0) {
					return null;
				}
			}
		}
		IConfigurationElement navElement = elements.get(0);
		// The window-to-component mapping reads these children, so a navigation element without
		// content yields no model.
		if (navElement.getChildren("navigation-content").length == 0) { //$NON-NLS-1$
			return null;
		}
		String layoutElementName = navElement.getAttribute("layoutElementRef"); //$NON-NLS-1$
		elements.clear();
		model.getElementById(model.getLayoutTree(), layoutElementName, elements);
		if (elements.size() == 0) {
			return null;
		}
		IConfigurationElement layoutElement = elements.get(0);
		return new LayoutModel(model, navElement, layoutElement, model.getComponentTree(), copiedPageId);
	}

	/**
	 * Reads navElement and copiedPageId through getNavigation, so it only works once those fields
	 * are set. Components that the handler cannot resolve are left out of the map.
	 */
	private void fillComponentMap() {
		// get the list of all CDs for the specified navigation
		// ... then ask for each CD and put in map
		Page nav = (Page) getNavigation();
		if (nav != null) {
			String[] cdIds = nav.getComponents();
			for (int i = 0; i < cdIds.length; i++) {
				ComponentData cd = th.getComponentData(cdIds[i]);
				if (cd != null) { 
					components.put(cd.getId(), cd);
				}
			}
		}
	}

	protected LayoutModel(TopologyModel model, IConfigurationElement navElement, IConfigurationElement layoutElement, IConfigurationElement compTree, String copiedPageId) {
		this.model = model;
		this.navElement = navElement;
		this.layoutElement = layoutElement;
		this.compTree = compTree;
		this.copiedPageId = copiedPageId;
		// Kept last because fillComponentMap depends on every field assigned above.
		fillComponentMap();
	}

	/*
	 * Looks for a cached ComponentData whose id contains the given id,
	 * otherwise asks the handler.
	 */
	private ComponentData findCD(String id) {
		// Returns the first key that contains id. With several matching keys, which one wins
		// depends on HashMap iteration order.
		for (Iterator it = components.keySet().iterator(); it.hasNext();) {
			String k = (String) it.next();
			if (k.contains(id)) {
				return (ComponentData) components.get(k);
			}
		}
		return Activator.getHandler().getComponentData(id);
	}

	public IConfigurationElement getLayout() {
		return layoutElement;
	}

	public IConfigurationElement[] getPortlets(IConfigurationElement layout, boolean allContainers) {
		List<IConfigurationElement> portlets = new ArrayList<IConfigurationElement>();
		getPortlets(layout, portlets, allContainers);
		return portlets.toArray(new IConfigurationElement[0]);
	}

	public IConfigurationElement[] getPortlets() {
		// Starts from the layout element's first child and descends into every nested container.
		IConfigurationElement layout = layoutElement.getChildren()[0];
		return getPortlets(layout, true);
	}

	/**
	 * Collects windows at this level first, then recurses into child containers only when
	 * allContainers is true. A window is skipped if no navigation-content maps it or its component
	 * is absent from the component tree.
	 */
	private void getPortlets(IConfigurationElement layout, List<IConfigurationElement> portlets, boolean allContainers) {
		IConfigurationElement[] children = layout.getChildren("window"); //$NON-NLS-1$
		for (int i = 0; i < children.length; i++) {
			String windowId = children[i].getAttribute("id"); //$NON-NLS-1$
			String portletId = getPortletEntityIdFromWindowId(windowId);
			if (portletId != null) {
				List<IConfigurationElement> elements = new ArrayList<IConfigurationElement>();
				model.getElementById(model.getComponentTree(), portletId, elements);
				if (elements.size() > 0) {
					portlets.add(elements.get(0));
				}
			}
		}
		if (!allContainers) {
			return;
		}
		children = layout.getChildren("container"); //$NON-NLS-1$
		for (int i = 0; i < children.length; i++) {
			getPortlets(children[i], portlets, allContainers);
		}
	}

	/**
	 * Returns the componentDefinitionRef of the first navigation-content whose windowRef equals
	 * windowId, or null if none matches.
	 */
	private String getPortletEntityIdFromWindowId(String windowId) {
		IConfigurationElement[] navContents = navElement.getChildren("navigation-content"); //$NON-NLS-1$
		for (int i = 0; i < navContents.length; i++) {
			String ref = navContents[i].getAttribute("windowRef"); //$NON-NLS-1$
			if ((ref != null) && (ref.equals(windowId))) {
				return navContents[i].getAttribute("componentDefinitionRef"); //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * Keeps only components with a non-empty view id, so components without a view are dropped.
	 */
	public ComponentData[] getViewDataElements(IConfigurationElement layout, boolean allContainers) {
		List<ComponentData> viewDataElements = new ArrayList<ComponentData>();
		IConfigurationElement[] portlets = getPortlets(layout, allContainers);
		for (int i = 0; i < portlets.length; i++) {
			ComponentData cd = findCD(Util.getObjectId(portlets[i]));
			if (cd != null) {
				String viewId = cd.getViewId();
				if ((viewId != null) && (viewId.length() > 0))
					viewDataElements.add(cd);
			}
		}
		return viewDataElements.toArray(new ComponentData[0]);
	}

	public Navigation getNavigation() {
		Navigation nav = null;
		// A copied page's own navigation takes precedence. If none is registered, the original
		// navigation element's object id is used.
		if (copiedPageId != null) {
			nav = NavigationFactory.INSTANCE.getNavigation(copiedPageId);
		}
		if (nav == null) {
			String navId = Util.getObjectId(navElement);
			nav = NavigationFactory.INSTANCE.getNavigation(navId);
		}
		return nav;
	}

	public ComponentData getViewDataElement(String viewId) {
		String id;
		// The substring keeps the colon: "view:abc" searches for ":abc". An id without a colon
		// returns null.
		int pos = viewId.indexOf(':');
		if (pos == -1) {
			return null;
		}
		id = viewId.substring(pos);
		ComponentData cd = findCD(id);
		if (cd != null) {
			String vId = cd.getViewId();
			if ((vId != null) && (vId.length() > 0))
				return cd;
		}
		return null;
	}
}
