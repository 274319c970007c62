package com.ibm.rcp.toolbox.util;

import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.internal.util.XMLUtil;
import com.ibm.rcp.toolbox.FragmentUtils;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.ui.shelf.IShelfViewReference;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Utility class with helping functionalities
 * when adding views to the side shelf
 */
public class ShelfHelper {

	/**
	 * Suffixes appended to the XML-encoded id to derive the ids of the three dynamic fragments;
	 * for id "foo" they are "foo.view", "foo.shelfview" and "foo.action".
	 */
	public static final String VIEW_ID = ".view"; //$NON-NLS-1$
	public static final String SHELFVIEW_ID = ".shelfview"; //$NON-NLS-1$
	public static final String ACTION_ID = ".action"; //$NON-NLS-1$

	/**
	 * Indicates if a part is contained in a side shelf
	 * @param part the part to test
	 * @return true if the part is contained in a side shelf
	 */
	public static boolean isShelfPage(IViewPart part) {
		// Treats a part as a shelf page when no page of the active window holds a view reference
		// to it.
		IWorkbenchPage[] pages = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages();
		for (int i = 0; i < pages.length; i++) {
			IViewReference[] viewReferences = pages[i].getViewReferences();
			for (int j = 0; j < viewReferences.length; j++) {
				// getView(false) does not restore a part, so references whose part is not yet
				// created never match.
				if (viewReferences[j].getView(false) == part) {
					return false;
				}				
			}
		}
		return true;
	}
	
	/**
	 * Add a view to the right side shelf in the main window.
	 * Added in a new fragment consisting only of the specified view.
	 * The view to be added is defined by the parameters.
	 * This is equivalent to adding a view to the <code>org.eclipse.ui.views</code> extension 
	 * and to the <code>com.ibm.rcp.ui.shelfViews</code> extension.
	 * This method also leaves the view there only until user closes the view.
	 * After that the contributions to the views extensions are removed.
	 * 
	 * <p style="border: 1px solid; background-color: yellow;">
	 * The plugin calling this method MUST have the org.eclipse.ui bundle in it's dependencies!
	 * </p>
	 * 
	 * @param id Id to use. Must not clash with the id of any other physical or dynamic extension parts!
	 * @param viewName Name of the view shown.
	 * @param viewClass Java name of the view class to use. Must be complete with package name.
	 * @param iconPath Icon of the view (absolute path in the host plugin).
	 * @param hostPluginName Plugin in which the view class and icon are located.
	 */
	public static void addViewtoSideShelf(String id, String viewName, String viewClass, String iconPath, String hostPluginName) {
		addViewtoSideShelf(id, viewName, viewClass, iconPath, hostPluginName, true, null);
	}
	
	/**
	 * Add a view to the right side shelf in the main window.
	 * Added in a new fragment consisting only of the specified view.
	 * The view to be added is defined by the parameters.
	 * This is equivalent to adding a view to the <code>org.eclipse.ui.views</code> extension 
	 * and to the <code>com.ibm.rcp.ui.shelfViews</code> extension.
	 * This method also leaves the view there only until user closes the view.
	 * After that the contributions to the views extensions are removed.
	 * 
	 * <p style="border: 1px solid; background-color: yellow;">
	 * The plugin calling this method MUST have the org.eclipse.ui bundle in it's dependencies!
	 * </p>
	 * 
	 * @param id Id to use. Must not clash with the id of any other physical or dynamic extension parts!
	 * @param viewName Name of the view shown.
	 * @param viewClass Java name of the view class to use. Must be complete with package name.
	 * @param iconPath Icon of the view (absolute path in the host plugin).
	 * @param hostPluginName Plugin in which the view class and icon are located.
	 * @param openAfterAdding defines if the view should be openned immediatly after adding it
	 * @param memento Xml data structure used to initialize the view if opened immediately after adding.
	 */
	public static void addViewtoSideShelf(String id, String viewName, String viewClass, String iconPath, String hostPluginName, boolean openAfterAdding, IMemento memento) {
		DynamicExtensionRegistry der = DynamicExtensionRegistry.getInstance();
		
		// The encoded id is the base for every derived fragment id, so the same encoded value must
		// be used to find or remove them later.
		String encodedId = XMLUtil.encodeXML(id); 

		// first add the view as a physical workbench view:
		StringBuffer sb = new StringBuffer();
		// The view is registered first because the shelfView contribution refers to it by this id.
		String fragmentId = encodedId + VIEW_ID;
		sb.append("<extension point=\"org.eclipse.ui.views\" id=\"" + fragmentId + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
		// viewClass is inserted into the attribute without encoding, unlike the icon path and
		// name.
		sb.append("<view class=\"" + viewClass + "\" icon=\""); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append(XMLUtil.encodeXML(iconPath));
		sb.append("\" id=\"" + fragmentId + "\" name=\""); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append(XMLUtil.encodeXML(viewName));
		sb.append("\">"); //$NON-NLS-1$
		
		sb.append("</view>"); //$NON-NLS-1$
		sb.append("</extension>"); //$NON-NLS-1$
		der.addDynamicExtension(sb.toString(), fragmentId, hostPluginName, "org.eclipse.ui.views", true); //$NON-NLS-1$
		
		// then add it to the side shelf:
		StringBuffer sb2 = new StringBuffer();
		String fragmentId2 = encodedId + SHELFVIEW_ID;
		sb2.append("<extension point=\"com.ibm.rcp.ui.shelfViews\" id=\"" + fragmentId2 + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
		sb2.append("<shelfView id=\"" + fragmentId2 + "\" view=\""); //$NON-NLS-1$ //$NON-NLS-2$
		// The shelf contribution points at the view fragment id and places it in the BOTTOM
		// region.
		sb2.append(fragmentId + "\" region=\"BOTTOM\"/>"); //$NON-NLS-1$
		sb2.append("</extension>"); //$NON-NLS-1$
		der.addDynamicExtension(sb2.toString(), fragmentId2, hostPluginName, "com.ibm.rcp.ui.shelfViews", true); //$NON-NLS-1$

	    // add close tab menu to side shelf view
		addCloseMenuToSideShelfView(encodedId, hostPluginName);
		
		// The listener is only installed when the view is meant to open immediately; otherwise it
		// stays closed until the user opens it.
		if(openAfterAdding) {
			createListenerToShowImmediately(encodedId, memento);
		}
	}

	/** Add the 'Close' menu item to the specified view.
	 * It will contain contribution behind the shelfpage add with the specified eid.
	 * 
	 * <p style="border: 1px solid; background-color: yellow;">
	 * The plugin calling this method MUST have the org.eclipse.ui bundle in it's dependencies!
	 * </p>
	 * 
	 * @param eid Id of the view to get the menu item added to. Must not clash with the id of any other physical or dynamic extension parts!
	 * @param hostPluginName Plugin in which the view class and icon are located.
	 */
	public static void addCloseMenuToSideShelfView(String eid, String hostPluginName) {
		DynamicExtensionRegistry der = DynamicExtensionRegistry.getInstance();
		
		// add action for the view:
		String fragmentId = eid + ACTION_ID;
		// The fragment id passed here must equal the id inside the generated XML, which also uses
		// eid + ACTION_ID.
		der.addDynamicExtension(getCloseMenuXmlForSideShelfView(eid, hostPluginName), fragmentId, hostPluginName, "org.eclipse.ui.viewActions", true); //$NON-NLS-1$ 
	}

	/**
	 * Returns the XML definition for a Close menu tab contribution.
	 * This closes the specified view on click on the menu tab item.
	 * 
	 * @param eid Id of the view. Must not clash with the id of any other physical or dynamic extension parts!
	 * @param hostPluginName Plugin in which the view class and icon are located.
	 * 
	 * @return XML string of the contribution.
	 */
	public static String getCloseMenuXmlForSideShelfView(String eid, String hostPluginName) {
		// The localized label is encoded because it is used both as label and tooltip attribute
		// values.
		String closeAction = Toolbox.getResourceString("shelfpage.close.action"); //$NON-NLS-1$
		String closeActionEncoded = XMLUtil.encodeXML(closeAction);
		StringBuffer sb = new StringBuffer();
		// eid is inserted raw, so callers pass an already encoded id; the target is the view
		// fragment "eid.view".
		String vid = eid + VIEW_ID;
		String fragmentId = eid + ACTION_ID;
		sb.append("<extension point=\"org.eclipse.ui.viewActions\" id=\"" + fragmentId + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("<viewContribution id=\"" + fragmentId + "\" targetID=\"" + vid + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
		// The action id carries the host plugin after a "|", e.g. "foo.action|my.plugin"; the part
		// before ".action" is what removeViewFromSideShelf strips back to "foo".
		String actionId = fragmentId + "|" + hostPluginName;
		sb.append("<action id=\"" + actionId + "\" label=\""); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append(closeActionEncoded);
		sb.append("\" menubarPath=\"additions\" style=\"push\" tooltip=\""); //$NON-NLS-1$
		sb.append(closeActionEncoded);
		sb.append("\" class=\"com.ibm.rcp.toolbox.actions.ShelfPageRemoveAction\"/>"); //$NON-NLS-1$
		sb.append("</viewContribution>"); //$NON-NLS-1$
		sb.append("</extension>"); //$NON-NLS-1$
		return sb.toString();
	}
	
	/**
	 * Waits for the RIGHT shelf page to report the view as added, then shows it and applies the
	 * memento.
	 */
	private static void createListenerToShowImmediately(final String id, final IMemento memento) {			
		IWorkbenchWindowWithShelfPages window = Platform.getAdapterManager().getAdapter(FragmentUtils.getMainWindow(), IWorkbenchWindowWithShelfPages.class);			
		final ShelfPage spr = window.getShelfPage("RIGHT"); //$NON-NLS-1$
		if (spr != null) {
			spr.addPropertyChangeListener(new IPropertyChangeListener() {
				
				public void propertyChange(PropertyChangeEvent event) {
					// The new value of a "viewAdded" event is the id of the added view.
					if (event.getProperty().equals("viewAdded")) { //$NON-NLS-1$
						String newViewID = (String) event.getNewValue();
						String viewId = id + VIEW_ID;
						if(viewId.equals(newViewID)) {
							IViewReference vr = spr.findView(viewId);	    			
			    			if (vr != null && vr instanceof IShelfViewReference) {
			    				try {
			    					spr.showView(viewId);
			    					if(memento != null) {
			    						initViewData(vr, memento);
			    					}
			    					// The listener removes itself only after the view was shown;
			    					// if showView throws, it stays registered and tries again on
			    					// the next matching event.
			    					spr.removePropertyChangeListener(this);
								} catch (PartInitException e) {}		
							}							
						}						
					}					
				}									
			});
		}		
	}		

	/**
	 * Opens a reference on the view which has to exist previously in the side shelf
	 * 
	 * @param viewId the id of the view to be openned in the side shelf
	 * @return the IViewPart corresponding to the view to be openned
	 */		
	public static IViewPart showViewInSideShelf(String viewId) {	
		// Stays null when there is no RIGHT shelf page, the view is not found in it, it is not a
		// shelf view reference, or showing it fails.
		IViewPart view = null;
		
		IWorkbenchWindowWithShelfPages window = Platform.getAdapterManager().getAdapter(FragmentUtils.getMainWindow(), IWorkbenchWindowWithShelfPages.class);			
		ShelfPage sp = window.getShelfPage("RIGHT"); //$NON-NLS-1$
		if (sp != null) {
			IViewReference vr = sp.findView(viewId);
			if (vr != null && vr instanceof IShelfViewReference) {
				try {
					view = sp.showView(viewId);
				} catch (PartInitException e) {}		
			}
		}
		return view;

	}
			
	private static void initViewData(IViewReference vr, IMemento memento) {
		// getView(true) creates the part if needed, so init runs on a live part; it receives the
		// memento after the part has already been created.
		IViewPart viewPart = vr.getView(true);															        
        try {
			viewPart.init(viewPart.getViewSite(), memento);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes a view from the side shelf
	 * 
	 * @param id The id of the view. Must not clash with the id of any other physical or dynamic extension parts!
	 * @param hostPluginName Plugin in which the view class and icon are located.
	 * @return whether the operation has been done correctly or not
	 */
	
	public static boolean removeViewFromSideShelf(String id, String hostPluginName) {		
		DynamicExtensionRegistry der = DynamicExtensionRegistry.getInstance();

		// Accepts either a base id or an id containing ".action", such as an action id
		// "foo.action|my.plugin", which is cut back to "foo"; only the first ".action" counts.
		// A base id is encoded the same way as when adding; an action id already carries the
		// encoded id.
		int hashIndex = id.indexOf(ACTION_ID);
		String baseId = XMLUtil.encodeXML(id);
		if(hashIndex != -1) {
			baseId = id.substring(0, hashIndex);
		}
		// We first try to uninstall the fragment containing the menu tab contribution
		der.removeDynamicExtension(baseId + ACTION_ID, hostPluginName, "org.eclipse.ui", "viewActions"); //$NON-NLS-1$ //$NON-NLS-2$

		// then remove the tab from the side shelf
		der.removeDynamicExtension(baseId + SHELFVIEW_ID, hostPluginName, "com.ibm.rcp.ui", "shelfViews"); //$NON-NLS-1$ //$NON-NLS-2$

		// Any persisted memento is keyed by the view fragment id, so it is dropped with the view.
		Utils.removePersistedMemento(baseId + VIEW_ID);
		
		// finally, remove the added view
		return der.removeDynamicExtension(baseId + VIEW_ID, hostPluginName, "org.eclipse.ui", "views");			 //$NON-NLS-1$//$NON-NLS-2$
		
	}

}
