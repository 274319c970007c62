/*
 * Decides whether the publish action may run, and exports the selected tools, content types or
 * recognizers to the catalog. selectionChanged collects the selected items into fragmentList and
 * records their kind in type. It enables the action only when the catalog provider is configured
 * and allows publishing, when every selected item is of one kind and has no manager URL, and when
 * the client is online. run writes the items to extension.xml in the temp directory and passes
 * that file to the provider, together with the comma-joined titles and, for tools, a thumbnail.
 * NetworkAware updates isOnline and the enabled state as connectivity changes.
 */
package com.ibm.rcp.toolbox.actions;

import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.offline.api.service.IServiceOfflineState;
import com.ibm.rcp.offline.api.service.NetworkAwareBase;
import com.ibm.rcp.toolbox.IPalleteItem;
import com.ibm.rcp.toolbox.admin.Activator;
import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.admin.ICatalogProvider;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.management.ExportResult;
import com.ibm.rcp.toolbox.management.FragmentManagement;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Publishes (adds or updates) one or more tools in their catalog. 
 */
public class PublishToCatalogAction extends Action implements
		IViewActionDelegate {

	/**
	 * Holds the kind of item last added by selectionChanged. After a tool export, run passes the
	 * provider a sum of TOOL_TYPE, CONTENT_TYPE and RECOGNIZER_TYPE instead. The values 1, 3 and 5 keep every
	 * sum distinct: 4, 6, 8 and 9.
	 */
	private int type;
	/**
	 * These values choose the branch in run and are stored in type by selectionChanged; for a
	 * content type or recognizer publish, the provider receives 3 or 5 unchanged.
	 */
	public static int TOOL_TYPE = 1;
	public static int CONTENT_TYPE = 3;
	public static int RECOGNIZER_TYPE = 5;
	/**
	 * Holds the items of the current selection and is cleared on each selectionChanged; run casts
	 * every entry to the kind that type names and fills ids by position.
	 */
	ArrayList fragmentList = new ArrayList();

	/**
	 * Declared before networkAware, so this initializer runs first and the NetworkAware
	 * constructor's assignment is the one that stays.
	 */
	private boolean isOnline = false;
	/**
	 * Its constructor sets isOnline from the current offline state when this action is created.
	 */
	private NetworkAware networkAware = new NetworkAware();
	/**
	 * Plug-in under which the dynamic content type and recognizer extensions are looked up and
	 * exported.
	 */
	private String CONFIG_PLUGIN_ID = "com.ibm.rcp.toolbox.config";
	/**
	 * Kept so the network callbacks can change the delegate's enabled state outside
	 * selectionChanged.
	 */
	private IAction viewAction;
	/**
	 * Result of the last selection check without the network state; goOnline and reconnected
	 * restore it.
	 */
	private boolean selectionEnabled;
	
	public void init(IViewPart view) {
	}
	
	/**
	 * Every call writes to the same thumb.jpg in the temp directory, so each thumbnail replaces
	 * the previous one; any exception, for example when the URL cannot be read as an image, makes
	 * it return null.
	 */
	private File getJPG(URL url) {
		File result = null;
		try {
			result = new File(System.getProperty("java.io.tmpdir") + File.separator + "thumb.jpg");
			if (result.exists()) {
				result.delete();
			} else {
				result.createNewFile();
			}
			BufferedImage bi = ImageIO.read(url);
			ImageIO.write(bi, "JPG", result);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Returns null when the thumbnail is not in the Toolbox file cache.
	 */
	private File getTempPalleteThumbnail(String thumbnail) {
		URL url = Toolbox.getDefault().getFileCache().getFromLocalCache(thumbnail);
		if (url != null)
			return getJPG(url);
		else return null;
	}
	
	public void run(IAction action) {
		
		String[] ids = new String[fragmentList.size()];
		StringBuffer titles = new StringBuffer();
		// For tools this ends as the image URL of the last item in the list; content types and
		// recognizers pass no thumbnail.
		String thumbnailPath = null;
		File thumbnailFile = null;
		
		// The path is fixed, so each publish overwrites the previous export file.
		String path = System.getProperty("java.io.tmpdir") + File.separator + "extension.xml";
		// resulting extension file might include any combination of
		// components, content types, and recognizers
		ExportResult exportResult = null;
		
		if(type == TOOL_TYPE) {
			for (int i = 0; i < fragmentList.size(); i++) {
				IPalleteItem pItem = (IPalleteItem) fragmentList.get(i);
				String title = pItem.getTitle();
				if (titles.length() > 0) {
					titles.append(",");
				}
				titles.append(title);
				ids[i] = pItem.getID();
				thumbnailPath = pItem.getImageUrl();
			}
			// The result reports success and which kinds of content the file contains; that is
			// used below to build publishType.
			exportResult = FragmentManagement.exportFragments(ids, path, true);
			if (! exportResult.result) {
				showError();
				return;
			} else {
				// The thumbnail is fetched only after a successful export and may still be null.
				thumbnailFile = getTempPalleteThumbnail(thumbnailPath);
			}
		} else if (type == CONTENT_TYPE) {
			for(int i = 0; i < fragmentList.size(); i++) {
				IContentType cType = (IContentType) fragmentList.get(i);
				String title = cType.getName();
				if(titles.length() > 0) {
					titles.append(",");
				}
				titles.append(title);
				ids[i] = cType.getId();
			}
			// Exports the dynamic extensions with these ids under the content types extension
			// point of the config plug-in.
			if (! FragmentManagement.exportDynamicExtPts(path, ids, CONFIG_PLUGIN_ID, "com.ibm.rcp.content.contentTypes")) {
				showError();
				return;
			}
		} else if (type == RECOGNIZER_TYPE) {
			for(int i = 0; i < fragmentList.size(); i++) {
				RegexDescriptor rd = (RegexDescriptor) fragmentList.get(i);
				String title = rd.getName();
				if(titles.length() > 0) {
					titles.append(",");
				}
				titles.append(title);
				ids[i] = rd.getId();
			}
			if (! FragmentManagement.exportDynamicExtPts(path, ids, CONFIG_PLUGIN_ID, "com.ibm.rcp.annotation.regex.regexTypes")) {
				showError();
				return;
			}
		}
		
		int publishType = type;
		// Only the tool branch sets exportResult, because a tool export may also carry content
		// types or recognizers; e.g. components with content types give 1 + 3 = 4.
		if (exportResult != null) {
			// reset the type by adding 1 for tools, 3 for content types, and 5 for recognizers
			publishType = 0;
			if (exportResult.containsComponents)
				publishType = publishType + TOOL_TYPE;
			if (exportResult.containsContentTypes)
				publishType = publishType + CONTENT_TYPE;
			if (exportResult.containsRecognizers)
				publishType = publishType + RECOGNIZER_TYPE;
		}
		
		// With no provider nothing is published, though the export file has already been written.
		ICatalogProvider ic = CatalogManager.getProvider();
		if (ic != null) {
			ic.publishToCatalog(titles.toString(), null, thumbnailFile, new File(path), publishType);
		}
	}
	
	/**
	 * Shows a modal error dialog on the active shell with a single OK button; all texts come from
	 * resources.
	 */
	private void showError() {
		String[] buttons = new String[1];
		buttons[0] = Activator.getResourceString("ok.button");
		MessageDialog md = new MessageDialog(Display.getDefault().getActiveShell(),
				Activator.getResourceString("publish.err.dialog.title"), null,
				Activator.getResourceString("publish.err.dialog.msg"),
				MessageDialog.ERROR, buttons, 0);
		md.open();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Cleared before the configuration check, so an early return leaves no items from an older
		// selection.
		fragmentList.clear();
		viewAction = action;
		// Reset first, so a later network callback cannot enable the delegate from an older
		// selection.
		selectionEnabled = false;
		
		boolean configured = false;
		ICatalogProvider ic = CatalogManager.getProvider();
		if (ic != null) {
			configured = ic.isConfigured() && ic.allowsPublish();
		}
		if (! configured) {
			action.setEnabled(false);
			return;
		}
		
		Object selObjects[] = ((IStructuredSelection) selection).toArray();
		boolean enabled = true;
		for(int i = 0; i < selObjects.length; i++) {
			// A kind that differs from the items before it disables the action, e.g. a tool
			// followed by a content type; so does an item with a manager URL. The item is still
			// added.
			if (selObjects[i] instanceof IPalleteItem) {
				// a component is being exported
				IPalleteItem item = (IPalleteItem) selObjects[i];
				// set the current type
				if (!fragmentList.isEmpty() && this.type != TOOL_TYPE) enabled = false;
				this.type = TOOL_TYPE;
				
				boolean bool = true;
				if (item.getManagerUrl() != null) {
					bool = false;
				}
				if (enabled) {
					enabled = bool;
				}
				fragmentList.add(item);
			} else if (selObjects[i] instanceof IContentType) {
				// a content type is being exported 
				IContentType cType = (IContentType) selObjects[i];
				// set the current type
				if (!fragmentList.isEmpty() && this.type != CONTENT_TYPE) enabled = false;
				this.type = CONTENT_TYPE;
				
				DynamicExtensionRegistry der = DynamicExtensionRegistry.getInstance();
				
				// A content type that is not registered as a dynamic extension of the config
				// plug-in disables the action and is left out of the list.
				if(der.getDynamicExtension(cType.getId(),
						"com.ibm.rcp.content.contentTypes", CONFIG_PLUGIN_ID) != null) {
					String managerUrl = der.getManagerUrl(cType.getId(),
							"com.ibm.rcp.content.contentTypes", CONFIG_PLUGIN_ID);
					boolean bool = true;
					if (managerUrl != null) {
						bool = false;
					}
					if (enabled) {
						enabled = bool;
					}
					fragmentList.add(cType);
				} else {
					enabled = false;
				}	
			} else if (selObjects[i] instanceof RegexDescriptor) {
				// a recognizer is being exported 
				RegexDescriptor rd = (RegexDescriptor) selObjects[i];
				// set the current type
				if (!fragmentList.isEmpty() && this.type != RECOGNIZER_TYPE) enabled = false;
				this.type = RECOGNIZER_TYPE;
				
				DynamicExtensionRegistry der = DynamicExtensionRegistry.getInstance();
				
				// Same rule as for content types, checked against the recognizer extension point.
				if(der.getDynamicExtension(rd.getId(),
						"com.ibm.rcp.annotation.regex.regexTypes", CONFIG_PLUGIN_ID) != null) {
					String managerUrl = der.getManagerUrl(rd.getId(),
							"com.ibm.rcp.annotation.regex.regexTypes", CONFIG_PLUGIN_ID);
					boolean bool = true;
					if (managerUrl != null) {
						bool = false;
					}
					if (enabled) {
						enabled = bool;
					}
					fragmentList.add(rd);
				} else {
					enabled = false;
				}	
			}
		}
		
		
		// Stored before the online check, so a later goOnline or reconnected can enable the
		// delegate without a new selection.
		selectionEnabled = enabled;
		if(isOnline) {
		    action.setEnabled(enabled);
		} else {
		    action.setEnabled(false);
		}
	}
	
	/**
	 * Handles network connectivity changes
	 */
	private class NetworkAware extends NetworkAwareBase
	{
		/**
		 * Any state other than the four checked leaves isOnline at its current value.
		 */
		public NetworkAware()
		{
			init();
			
			//first time set initial state
			IServiceOfflineState state = getOfflineServiceHelper().getOfflineState();
			if(state.equals(IServiceOfflineState.OFFLINE) ||
				state.equals(IServiceOfflineState.OFFLINE_PENDING))
			{
			    isOnline = false;
			}
			
			if(state.equals(IServiceOfflineState.ONLINE) ||
				state.equals(IServiceOfflineState.ONLINE_PENDING))
			{
			    isOnline = true;
			}
		}
	
		public void goOffline()
		{
		    isOnline = false;
			// Changes this Action's own enabled state and the IAction last passed to selectionChanged.
			// reconnected and goOnline enable this Action without checking the selection again,
			// and restore the IAction from the last selection.
			PublishToCatalogAction.this.setEnabled(false);
			if (viewAction != null) viewAction.setEnabled(false);
		}
		/**
		 * Does the same as goOnline.
		 */
		public void reconnected()
		{
			isOnline = true;
			PublishToCatalogAction.this.setEnabled(true);
			if (viewAction != null) viewAction.setEnabled(selectionEnabled);
		}
		public void goOnline()
		{
		    isOnline = true;
			PublishToCatalogAction.this.setEnabled(true);
			if (viewAction != null) viewAction.setEnabled(selectionEnabled);
		}
	}

}
