package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.management.ManagedWidgetData;
import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;

import java.util.List;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Utilities for pallete processing
 */
public class PalleteUtils {

	/**
	 * Element and key names for palette mementos. Of these, only the four capability names below
	 * are written by this class.
	 */
	public static final String	PALLETE_ITEM		= "palleteItem";
	public static final String	PALLETE_ITEMS		= "palleteItems";
	
	public static final String	PALLETE 		 	= "pallete";

	public static final String	MANAGER_URL			= "managerUrl";
	public static final String	WIDGET_ID			= "widgetId";
	public static final String	HIDE_OPTIONS		= "hideOptions";
	public static final String	SIGNED_AND_TRUSTED 	= "signedAndTrusted";
	
	/**
	 * Layout written by saveWidget under the "data" child: one object-capabilities child with an
	 * optional url, and one grant-feature child per capability id.
	 */
	public static final String	OBJECT_CAPABILITIES	= "object-capabilities";
	public static final String	CAPABILITY_FEATURE	= "grant-feature";
	public static final String	CAPABILITY_FEATURE_ID	= "id";
	public static final String	CAPABILITY_BASE_URL	= "url";

	/**
	 * Resolved once, when the class is loaded, and returned unchanged by getWidgetApprovalState.
	 */
	private static final String detailsViewApproved = Toolbox.getResourceString("webfragmentpallete.approved"); //$NON-NLS-1$
	private static final String detailsViewNotApproved = Toolbox.getResourceString("webfragmentpallete.notapproved"); //$NON-NLS-1$
	private static final String detailsViewNoApprovalNeeded = Toolbox.getResourceString("webfragmentpallete.approvalNotNeeded"); //$NON-NLS-1$

	/**
	 * Get the active workbench window.
	 *
	 * @return    The active workbench window that has focus.
	 */
	public static IWorkbenchWindow getWorkbenchWindow() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    }

	/**
	 * Get the shell for the active workbench window.
	 *
	 * @return    The shell for the active workbench window that has focus.
	 */
	public static Shell getShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}
	
	/**
	 * Save the widget and its WidgetPreferences to the memento.
	 * 
	 * @param		widget The widget to be saved.
	 * @param		memento Memento to write the data to.
	 * @param 		prefs WidgetPreferences
	 */
	public static void saveWidget(Widget widget, IMemento memento, WidgetPreference[] prefs) {
		// The view-specific keys are written only for a ViewWidget. Other widgets leave them
		// absent.
		if (widget instanceof com.ibm.rcp.toolbox.ViewWidget) {
			// A missing image URL is stored as an empty string, so the key is always present for a
			// ViewWidget.
			memento.putString("viewImageUrl", ((com.ibm.rcp.toolbox.ViewWidget)widget).getViewImageUrl() == null ? "" : ((com.ibm.rcp.toolbox.ViewWidget)widget).getViewImageUrl().toString());
			memento.putString("contributeToSideshelfOnStartup", Boolean.toString(((com.ibm.rcp.toolbox.ViewWidget)widget).contributeToSideShelfOnStartup()));
			memento.putString("contributeTabOnStartup", Boolean.toString(((com.ibm.rcp.toolbox.ViewWidget)widget).contributeTabOnStartup()));
			memento.putString("singletonSidebar", Boolean.toString(((com.ibm.rcp.toolbox.ViewWidget)widget).getSingletonSidebar()));
		}
		ManagedWidgetData wd = null;
		// Get the adapter manager
		IAdapterManager am = Platform.getAdapterManager();
		if (am != null) {
			Object test = null;
			test = am.getAdapter(widget, ManagedWidgetData.class);
			if (test != null && test instanceof ManagedWidgetData) {
				wd = (ManagedWidgetData)test;
			}
		}
		memento.putString("id", widget.getID());
		memento.putString("title", widget.getTitle());
		memento.putString("providerId", widget.getProvider().getId());
		memento.putString("url", widget.getUrl() == null ? "" : widget.getUrl().toString());
		memento.putString("imageUrl", widget.getThumbnailUrl() == null ? "" : widget.getThumbnailUrl().toString());
		memento.putString("hideThumbnail", Boolean.toString(wd != null && wd.getHideThumbnail()));
		memento.putString("doubleClickCommandId",widget.getDoubleClickCommandId());
		memento.putString("description",widget.getDescription());

		// Preferences go into the top-level memento, before the data child is created.
		FragmentUtils.savePrefs(memento,prefs);

		//Save the data about a widget
		IMemento dataMemento = memento.createChild("data");
		// Capabilities are looked up with true first. The lookup with false is used only when the
		// first gives null or an empty list.
		List capabilities = CapabilitiesRegistry.getInstance().getWidgetCapabilitiesById(widget.getID(), true);
		if (capabilities == null || capabilities.size() == 0) {
			capabilities = CapabilitiesRegistry.getInstance().getWidgetCapabilitiesById(widget.getID(), false);
		}
		// The capabilities child appears only when at least one id exists. For example, ids
		// ["a","b"] give one object-capabilities child holding two grant-feature children.
		if (capabilities != null && capabilities.size() > 0) {
			IMemento wMemento = dataMemento.createChild(PalleteUtils.OBJECT_CAPABILITIES);
			String baseURL = CapabilitiesRegistry.getInstance().getCapabilitiesUrl(widget.getID());
			if (baseURL != null) {
				wMemento.putString(PalleteUtils.CAPABILITY_BASE_URL, baseURL);
			}
			for (int i = 0; i < capabilities.size(); i++) {
				// Elements must be Strings; any other element type throws ClassCastException here.
				String id = (String)capabilities.get(i);
				IMemento wid = wMemento.createChild(PalleteUtils.CAPABILITY_FEATURE);
				wid.putString(PalleteUtils.CAPABILITY_FEATURE_ID, id);
			}
		}
		// The widget writes its own data last, into the same data child, after the capabilities.
		widget.saveData(dataMemento);
	}

	/**
	 * Retrieves the Managed Widget Data for the specified widget.
	 * 
	 * @param		widget to retrieve the managed widget data for.
	 * @return     	the managed widget data reference.
	 */
	public static ManagedWidgetData getManagedWidgetData(Widget widget) {
		// Stays null when there is no adapter manager or the adapter is not a ManagedWidgetData.
		ManagedWidgetData wd = null;
		// Get the adapter manager
		IAdapterManager am = Platform.getAdapterManager();
		if (am != null) {
			Object test = null;
			test = am.getAdapter(widget, ManagedWidgetData.class);
			if (test != null && test instanceof ManagedWidgetData) {
				wd = (ManagedWidgetData)test;
			}
		}
		return wd;
	}

	/**
	 * Build a message as to the approval state of a widget.
	 * 
	 * @param		widget to check for approval
	 * @return     	the approval state string.
	 */
	public static String getWidgetApprovalState(Widget widget) {
		ManagedWidgetData wd = null;
		// Get the adapter manager
		IAdapterManager am = Platform.getAdapterManager();
		if (am != null) {
			Object test = am.getAdapter(widget, ManagedWidgetData.class);
			if (test != null && test instanceof ManagedWidgetData) {
				wd = (ManagedWidgetData)test;
			}
		}
		// Approved only when signed and trusted. When not trusted, any capabilities found with
		// false mean not approved, and none mean no approval needed.
		if (wd != null) {
			if (wd.getSignedAndTrusted()) {
				return detailsViewApproved;
			}
			else {
				List capabilities = CapabilitiesRegistry.getInstance().getWidgetCapabilitiesById(widget.getID(), false);
				if (capabilities != null && capabilities.size() > 0) {
					return detailsViewNotApproved;
				}
				else {
					return detailsViewNoApprovalNeeded;
				}
			}
		}
		else {
			// A widget with no managed data is reported as not approved.
			return detailsViewNotApproved;
		}
	}

}
