/*
 * Publishes a widget's startup launcher entry and shortcut button by building XML for two
 * extension points and adding each to the dynamic extension registry, then opens the widget
 * through WidgetLauncherHandler unless its registered capabilities hold it back. Removal rebuilds
 * the same ids from the tool id and the same two suffixes, drops both extensions, and then closes
 * matching perspectives in a UI job. Add and remove stay paired only while the widget id and these
 * suffix constants agree.
 */
package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.action.WidgetLauncherHandler;
import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;
import com.ibm.rcp.ui.shortcutset.ShortcutManager;

import java.util.List;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Helper class for manipulating the start-up tabs of Launcher
 * For internal use only.
 */
public class LauncherHelper {

	private static final String LAUNCHER_SET_EXT_PT = "com.ibm.rcp.ui.launcherSet";
	private static final String SHORTCUT_SET_EXT_PT = "com.ibm.rcp.ui.shortcutButtonSet";
	private static final String STARTUP_SHORTCUT = ".startup.shortcut";
	public static final String STARTUP_LAUNCHERITEM = ".startup.launchItem";
	
	/**
	 * Add a tab to start-up tabs of Launcher
	 */
	public static void addLauncherItem(ViewWidget widget, boolean forceDisplayRegardlessOfCapabilities) {
		// Localization runs before any getTitle call below, so every label built here reads the
		// title afterwards.
		if (widget.isLocalizationRequired()) {
			widget.localize();
		}

		widget.setContributeTabOnStartup(true);
		StringBuffer extensionBuffer = new StringBuffer();

		String imagePath = null;

		String path = widget.getThumbnailUrl();
		if ((path == null) || (path.length() == 0)) {
			// look for MiniIcon image to replace the TabItem
			imagePath = widget.getSidebarViewImagePath();
		} else {
			imagePath = "widgetimage://" + widget.getID();
		}
		// For widget id "w1" this gives "w1.startup.launchItem", reused as the extension id,
		// LauncherSet id, launchItem id and widgetId parameter; removeLauncherItem derives the
		// same string to remove it.
		String id = widget.getID() + STARTUP_LAUNCHERITEM;

		// Dynamically update Launcher's extension point
		extensionBuffer.append("<extension point=\"").append(LAUNCHER_SET_EXT_PT).append(
				"\" id=\"").append(id).append("\">");
		// Titles and the image path go into attribute values, so they pass through escapeXml; ids
		// are appended unescaped.
		extensionBuffer.append("<LauncherSet id=\"").append(id).append("\" label=\"").append(
				escapeXml(widget.getTitle())).append("\">");
		extensionBuffer.append("<launchItem id=\"").append(id).append("\" iconUrl=\"").append(
				escapeXml(imagePath)).append("\" label=\"").append(escapeXml(widget.getTitle())).append(
				"\" type=\"WidgetLauncherType\">");
		extensionBuffer.append("<param name=\"widgetId\" value=\"").append(id).append("\"/>");
		extensionBuffer.append("</launchItem>");
		extensionBuffer.append("</LauncherSet>");
		extensionBuffer.append("</extension>");

		final String extensionXML = extensionBuffer.toString();
		DynamicExtension dExtLauncher = new DynamicExtension(widget.getProvider().getBundleId(),
				id, extensionXML, LAUNCHER_SET_EXT_PT);
		final DynamicExtensionRegistry dExtRegistry = DynamicExtensionRegistry.getInstance();
		dExtRegistry.addDynamicExtension(dExtLauncher, true);
		
		final String shortcutId = widget.getID() + STARTUP_SHORTCUT;
		// The order attribute takes the shortcut count at the moment of this call.
		int ordering = ShortcutManager.getInstance().getShortcutNum();
		StringBuffer shortcutExtensionBuffer = new StringBuffer();
		shortcutExtensionBuffer.append("<extension point=\"").append(SHORTCUT_SET_EXT_PT).append(
		"\" id=\"").append(shortcutId).append("\">");
		shortcutExtensionBuffer.append("<shortcutButton contextMenuItemLabel=\"").append(
		escapeXml(Toolbox.getResourceString("ShortCut.hide.menu", new String[] {widget.getTitle()})));
		shortcutExtensionBuffer.append("\" handler=\"");
		shortcutExtensionBuffer.append("com.ibm.rcp.toolbox.internal.action.WidgetLauncherHandler");
		shortcutExtensionBuffer.append("\" id=\"").append(shortcutId).append("\" image=\"").append(
				escapeXml(imagePath)).append("\" name=\"").append(
				escapeXml(Toolbox.getResourceString("ShortCut.hover", new String[] {widget.getTitle()})))
				.append("\" order=\"").append(ordering).append("\" tooltip=\"").append(
						escapeXml(Toolbox.getResourceString("ShortCut.hover", new String[] {widget.getTitle()})))
				.append("\" ");
		shortcutExtensionBuffer.append("show=\"true\" ");
		shortcutExtensionBuffer.append("targetPersonalities=\"com.ibm.rcp.platform.personality\" ");
		shortcutExtensionBuffer.append("viewMenuItemLabel=\"").append(escapeXml(widget.getTitle())).append(
		"\"></shortcutButton>");
		shortcutExtensionBuffer.append("</extension>");

		final String shortcutExtensionXML = shortcutExtensionBuffer.toString();
		DynamicExtension dExt = new DynamicExtension(widget.getProvider().getBundleId(), shortcutId,
				shortcutExtensionXML, SHORTCUT_SET_EXT_PT);
		dExtRegistry.addDynamicExtension(dExt, true);

		boolean canOpenTab = true;
		// The capability list is read only to decide whether the tab opens now; both extensions
		// above are registered either way.
		List providerCaps = CapabilitiesRegistry.getInstance().getWidgetCapabilitiesById(
				widget.getID(), false);
		
		// A null or empty capability list leaves canOpenTab true; one or more capabilities block
		// opening unless the caller forces display.
		if (forceDisplayRegardlessOfCapabilities == false && 
				providerCaps != null && providerCaps.size() > 0) {
			
			// widgets with registered capabilities are only opened when forced
			canOpenTab = false;
		}
		
		if (canOpenTab){
			WidgetLauncherHandler handler = new WidgetLauncherHandler();
			handler.execute(widget);
		} else {
			// Skipping is logged only at FINEST, so it is silent at default log levels.
			ToolboxLogger.get().logp(
					Level.FINEST, 
					"LauncherHelper", "addLauncherItem", //$NON-NLS-1$ //$NON-NLS-2$
					"Not adding a tab for widget " + widget.getTitle() + " " + widget.getID() + " as it is not trusted to be rendered."); //$NON-NLS-1$
		}
		

	}

	/**
	 * toolId must be the widget id used by addLauncherItem, since both extension ids are rebuilt
	 * from it with the same suffixes; tabId is passed on to the registry unchanged.
	 */
	public static void removeLauncherItem(String toolId, String tabId) {

		DynamicExtensionRegistry dExtRegistry = DynamicExtensionRegistry.getInstance();
		final String id = toolId + STARTUP_LAUNCHERITEM;
		dExtRegistry.removeDynamicExtension(id, tabId, LAUNCHER_SET_EXT_PT);
		final String shortcutId = toolId + STARTUP_SHORTCUT;
		dExtRegistry.removeDynamicExtension(shortcutId, tabId, SHORTCUT_SET_EXT_PT);

		// close the widget's tab in the UI thread
		UIJob workbenchJob = new UIJob("CloseWidgetTabJob") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				closeStartupTab(toolId);
				return Status.OK_STATUS;
			}
		};
		workbenchJob.schedule();

	}

	private static void closeStartupTab(String toolId) {
		// Every window, page and open perspective is visited, so each perspective of this tool is
		// closed, not only the first one found.
		IWorkbenchWindow[] wb = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < wb.length; i++){
			IWorkbenchPage[] pages = wb[i].getPages();
			for (int j = 0; j < pages.length; j++){
				IWorkbenchPage page = pages[j];
				IPerspectiveDescriptor[] pds = page.getOpenPerspectives();
				for (int k = 0; k < pds.length; k++){
					String id = pds[k].getId();
					// The part after the last colon is compared with toolId, e.g. "a:b:w1" yields
					// "w1"; ids with no colon are skipped.
					int colIDX = id.lastIndexOf(":");
					if (colIDX != -1){
						String persId = id.substring(colIDX + 1, id.length());
						if ((persId != null) && (toolId.equals(persId))){
							// Closes the perspective without saving its parts and without closing
							// the page.
							page.closePerspective(pds[k], false, false);
						}

					}
				}
			}
		}
	}

	// escapes a value for use inside an XML attribute
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added by later replacements are not
		// escaped again, e.g. "a<b" becomes "a&lt;b" rather than "a&amp;lt;b". A null input stays
		// null, which StringBuffer.append then writes as the text "null".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
