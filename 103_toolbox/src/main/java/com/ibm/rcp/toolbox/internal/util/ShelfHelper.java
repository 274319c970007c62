package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.XMLMemento;

/**
 * This utility class provides apis to help work with shelf views.
 * 
 * 
 */
public class ShelfHelper {
	
	// Suffix used for action extension.
	public static final String ACTION_ID = ".action";
	// Suffix used for sidebar view.
	public static final String SHELFVIEW_ID = ".shelfview";
	// Suffix used for view.
	public static final String VIEW_ID = ".view";
	// Suffix used for during start-up process.
	public static final String STARTUP = ".startup";

    /**
     * Returns <code>true</code> if the specified IViewPart is part of the Sidebar
     * 
     * @param part
     * @return true if the IViewPart exists in the Sidebar, false otherwise.
     */
    public static boolean isShelfPage(IViewPart part) {	
		// Get the adapter manager.
		final IAdapterManager am = Platform.getAdapterManager();
		
		if (am == null) {
			return false;
		}
		final IWorkbenchWindow window = PolicyUtil.getMainWindow();
		if (window == null) {
			return false;
		}
		IWorkbenchWindowWithShelfPages wwps = 
			am.getAdapter(window, IWorkbenchWindowWithShelfPages.class);	
		// Every lookup in this class uses the "RIGHT" shelf page.
		final ShelfPage spage = wwps.getShelfPage("RIGHT");
		IViewSite viewSite = part.getViewSite();
		// Found only when a view with the same primary and secondary id exists in the right shelf
		// page.
		if (spage == null || viewSite == null || spage.findViewReference(viewSite.getId(), part.getViewSite().getSecondaryId()) == null)
			return false;	

    	return true;
    }
    
    /**
     * Check if a view is already in the Sidebar, and simply show it if the view is found.
     * 
     * @param containerid
     * @param memento
     * @return true if the view with the specified containerid exists in the Sidebar, false otherwise.
     */
	@SuppressWarnings("restriction")
	public static boolean openExistingSidebarView(String containerid, IMemento memento) {
		// For example, containerid "w" tries "w.startup.view" first, then "w.view". showView uses
		// whichever id matched.
		String startUpViewId = containerid + STARTUP + VIEW_ID;
		IAdapterManager am = Platform.getAdapterManager();
		IWorkbenchWindowWithShelfPages wwps = 
			am.getAdapter(PolicyUtil.getMainWindow(), IWorkbenchWindowWithShelfPages.class);
		final ShelfPage spage = wwps.getShelfPage("RIGHT");
		IViewReference view = spage.findView(startUpViewId);
		if (view == null) {
			startUpViewId = containerid + VIEW_ID;
			view = spage.findView(startUpViewId);
		}
		if (view != null) {
			try {
				// A PartInitException is printed, not rethrown. The memento is still applied and
				// the method still returns true.
				spage.showView(startUpViewId);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		
			if (memento != null) {
				initViewData(view, memento);
			}
			return true;
		}
		return false;
	}
	/**
	 * This utility method provides a way to add a view to a dynamic extension. It will then add this view to the bottom side shelf.
	 * 
	 * @param containerid
	 * @param viewTitle
	 * @param viewClazz
	 * @param viewImage
	 * @param containerPluginId
	 * @param updateExisting
	 * @param memento
	 * @param addCloseOption
	 */
	public static void addViewtoSideShelf(String containerid, String viewTitle, String viewClazz, String viewImage, String containerPluginId, boolean updateExisting, IMemento memento, boolean addCloseOption) {

		String viewId = containerid + VIEW_ID;
		// Kept under the view id, as a closed view's state is, so that the view in the sidebar of
		// every window starts with it, not only the one shown below.
		if (memento != null) {
			Utils.persistMemento((XMLMemento) memento, viewId);
		}

		DynamicExtensionRegistry extregistry = DynamicExtensionRegistry.getInstance();
		// The view id uses the raw containerid, while the shelf view, action and listener ids use
		// the encoded form. The two match only when encodeXML leaves containerid unchanged.
		String encodedWindowID = XMLUtil.encodeXML(containerid);
		
		// Add a view to the views extension point
		StringBuffer xmlViewExtension = new StringBuffer();
		// Only icon and name pass through encodeXML. The id and class are inserted as given, so
		// they must not contain quotes or angle brackets.
		xmlViewExtension.append("<extension point=\"org.eclipse.ui.views\" id=\"" + viewId + "\">");
		xmlViewExtension.append("<view class=\"" + viewClazz + "\" icon=\"");
		xmlViewExtension.append(XMLUtil.encodeXML(viewImage));
		xmlViewExtension.append("\" id=\"" + viewId + "\" name=\"");
		xmlViewExtension.append(XMLUtil.encodeXML(viewTitle));
		xmlViewExtension.append("\">");
		xmlViewExtension.append("</view>");
		xmlViewExtension.append("</extension>");
		extregistry.addDynamicExtension(new DynamicExtension(containerPluginId, viewId, xmlViewExtension.toString(), "org.eclipse.ui.views"), true);

		// Add view to stackview in Side shelf at the bottom
		StringBuffer xmlWindowmapExtension = new StringBuffer();
		String shelfViewId = encodedWindowID + SHELFVIEW_ID;
		xmlWindowmapExtension.append("<extension point=\"com.ibm.rcp.ui.shelfViews\" id=\"" + shelfViewId + "\">");
		xmlWindowmapExtension.append("<shelfView id=\"" + shelfViewId + "\" view=\"" + viewId + "\" region=\"BOTTOM\"/>");
		xmlWindowmapExtension.append("</extension>");
		extregistry.addDynamicExtension(new DynamicExtension(containerPluginId, shelfViewId, xmlWindowmapExtension.toString(), "com.ibm.rcp.ui.shelfViews"), true);
		
		if (addCloseOption) {
			// add Close option to view menu on sidebar			
			addCloseMenuToSideShelfView(encodedWindowID,containerPluginId);
			
		}
		// The listener is registered after both extensions have been added.
		if (updateExisting) {
			// show the view as soon as it is added to the sidebar
			createListenerToShowImmediately(containerid, memento);
		}
	}
	
	/**
	 * This utility method adds a close menu action to the view context menu for a side bar view
	 * 
	 * @param id
	 * @param containerPluginId
	 */
	public static void addCloseMenuToSideShelfView(String id, String containerPluginId) {
		DynamicExtensionRegistry extregistry = DynamicExtensionRegistry.getInstance();
		String actionId = id + ACTION_ID;
		String closeMenuXML = getCloseMenuXmlForSideShelfView(id, containerPluginId);
		extregistry.addDynamicExtension(new DynamicExtension(containerPluginId, actionId, closeMenuXML, "org.eclipse.ui.viewActions"), true);
	}
	
	/**
	 * This utility method constructs a definition for the view context menu reflecting the close menu action
	 * 
	 * @param id
	 * @param containerPluginId
	 * @return String for the close menu action for a sidebar view
	 */
	public static String getCloseMenuXmlForSideShelfView(String id, String containerPluginId) {
			// Encoded because the label is placed inside attribute values. It is used for both the
			// label and the tooltip.
			String rawLabel = Toolbox.getResourceString("shelfpage.close.action");
	        String label = XMLUtil.encodeXML(rawLabel);
			StringBuffer xmlViewActionsExtension = new StringBuffer();


			String viewId = id + VIEW_ID;
			String actionId = id + ACTION_ID;
			xmlViewActionsExtension.append("<extension point=\"org.eclipse.ui.viewActions\" id=\"" + actionId + "\">");
			xmlViewActionsExtension.append("<viewContribution id=\"" + actionId + "\" targetID=\"" + viewId + "\">");
			// For example, id "w" and plugin "p" give the action id "w.action|p".
			xmlViewActionsExtension.append("<action id=\"" + actionId + "|" + containerPluginId + "\" label=\"");
			xmlViewActionsExtension.append(label);
			xmlViewActionsExtension.append("\" menubarPath=\"additions\" style=\"push\" tooltip=\"");
			xmlViewActionsExtension.append(label);
			xmlViewActionsExtension.append("\" class=\"com.ibm.rcp.toolbox.actions.ShelfPageRemoveAction\"/>");
			xmlViewActionsExtension.append("</viewContribution>");
			xmlViewActionsExtension.append("</extension>");
			
			return xmlViewActionsExtension.toString();
	}
	
	/**
	 * This utility method will add the sidebar view to the visible sidebar as soon as it is loaded
	 * 
	 * @param containerid
	 * @param memento
	 */
	private static void createListenerToShowImmediately(final String containerid, final IMemento memento) {
		IAdapterManager am = Platform.getAdapterManager();
		IWorkbenchWindowWithShelfPages wwps = 
			am.getAdapter(PolicyUtil.getMainWindow(), IWorkbenchWindowWithShelfPages.class);	
		final ShelfPage spage = wwps.getShelfPage("RIGHT");
		// With no right shelf page, no listener is added and the view is not shown on arrival.
		if (spage != null) {
			spage.addPropertyChangeListener(new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {	
	                if (event.getProperty().equals("viewAdded")) {
	                	String addedViewID = (String) event.getNewValue();
	                	String widgetViewID = containerid + VIEW_ID;
	                	if (widgetViewID.equals(addedViewID)) {
	                		IViewReference view = spage.findView(widgetViewID);
							if (view != null) {
								try {
									spage.showView(widgetViewID);
									if (memento != null) {
										initViewData(view, memento);
									}
									// The listener removes itself only after showView succeeds. On
									// PartInitException it stays registered and reacts to the next
									// matching viewAdded.
									spage.removePropertyChangeListener(this);
								} catch (PartInitException e) {}
							}
	                	}
	                }
				}
			});
		}
	}
	/**
	 * This utility method will initialize a view with data provided by the specified memento
	 * 
	 * @param view
	 * @param memento
	 */
	private static void initViewData(IViewReference view, IMemento memento) {
		// The part is restored if needed, then initialized again on its existing site with the
		// given memento.
		IViewPart viewPart = view.getView(true);
		try {
			viewPart.init(viewPart.getViewSite(), memento);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}
	/**
	 * This utility method provides a way to remove a sidebar view from a dynamic extension.
	 * Depending on the extension id, it will remove the view from the view point, the window map and the view actions.
	 *
	 * @param containerId
	 * @param pluginId
	 */
	public static boolean removeViewFromSideShelf(String containerId, String pluginId) {
		DynamicExtensionRegistry extregistry = DynamicExtensionRegistry.getInstance();
		// Suffixes are checked in the order .action, .shelfview, .view. For example, "w.shelfview"
		// and "w.view" both give "w", while "w.startup.view" gives "w.startup".
		int index = -1;
		if (index < 0 && containerId.endsWith(ACTION_ID))
			index = containerId.lastIndexOf(ACTION_ID);
		if (index < 0 && containerId.endsWith(SHELFVIEW_ID))
			index = containerId.lastIndexOf(SHELFVIEW_ID);
		if (index < 0 && containerId.endsWith(VIEW_ID))
			index = containerId.lastIndexOf(VIEW_ID);

		String containerSimpleID = containerId;
		// An id that is exactly a suffix (index 0) is kept whole.
		if (index > 0)
			containerSimpleID = containerId.substring(0, index);
		
		// The action and shelf view are removed first, then the persisted memento. The return
		// value reflects only the final view removal. The action and shelf view ids were added
		// encoded, the view id raw.
		extregistry.removeDynamicExtension(XMLUtil.encodeXML(containerSimpleID) + ACTION_ID, pluginId, "org.eclipse.ui", "viewActions");
		extregistry.removeDynamicExtension(XMLUtil.encodeXML(containerSimpleID) + SHELFVIEW_ID, pluginId, "com.ibm.rcp.ui", "shelfViews");
		// Remove any persisted views data.
		Utils.removePersistedMemento(containerSimpleID + VIEW_ID);
		return extregistry.removeDynamicExtension(containerSimpleID + VIEW_ID, pluginId, "org.eclipse.ui", "views");

	}
}
