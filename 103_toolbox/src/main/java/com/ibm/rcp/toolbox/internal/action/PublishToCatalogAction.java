/*
 * Publishes the single selected toolbox item, content type or recognizer to the configured catalog
 * provider. selectionChanged fills fragmentList and sets type from the selection. It enables the
 * IAction only when a provider is configured and allows publishing, exactly one eligible item
 * without a catalog or manager URL is selected, and the network is online. run then exports the
 * listed items into extension.xml in the temp directory and passes that file, the joined names and
 * a type code to publishToCatalog. NetworkAware keeps isOnline current and enables or disables
 * this Action as the connection changes.
 */
package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.offline.api.service.IServiceOfflineState;
import com.ibm.rcp.offline.api.service.NetworkAwareBase;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.admin.ICatalogProvider;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.management.ExportResult;
import com.ibm.rcp.toolbox.internal.management.FragmentManagementUtils;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class PublishToCatalogAction extends Action implements IViewActionDelegate {

	/**
	 * One of the type codes below, chosen by selectionChanged or setType, and recombined by run
	 * after a tool export.
	 */
	private int type;
	public static int TOOL_TYPE = 1;
	/**
	 * The codes are 1, 3 and 5, and run adds them together to describe mixed exports; a sum such
	 * as 4 (tool plus content type) therefore matches none of the single codes.
	 */
	public static int CONTENT_TYPE = 2 + TOOL_TYPE;
	public static int RECOGNIZER_TYPE = 4 + TOOL_TYPE;
	private ArrayList fragmentList = new ArrayList();
	/**
	 * Field initializers run in declaration order, so this false is assigned before the
	 * NetworkAware constructor below sets the real state. Moving this declaration after
	 * networkAware would overwrite that state.
	 */
	private boolean isOnline = false;
	private NetworkAware networkAware = new NetworkAware();
	/**
	 * Plugin id under which content type and recognizer dynamic extensions are looked up and
	 * exported.
	 */
	private String CONFIG_PLUGIN_ID = "com.ibm.rcp.toolbox.config";

	public PublishToCatalogAction() {

	}

	public void init(IViewPart view) {

	}

	/**
	 * Publish the action
	 */
	public void run(IAction action) {
		// idList and the joined names follow list order. With an empty fragmentList the export
		// gets an empty id array and the name is empty.
		String[] idList = new String[fragmentList.size()];
		// Only the tool branch sets description, to the last item's description; content types and
		// recognizers publish with a null description.
		String description = null;
		StringBuffer sbName = new StringBuffer();
		// Every publish writes to this same file in the temp directory before handing it to the
		// provider.
		String exportPath = System.getProperty("java.io.tmpdir") + File.separator + "extension.xml";
		ExportResult result = null;

		if (type == TOOL_TYPE) {
			for (int i = 0; i < fragmentList.size(); i++) {
				Widget item = (Widget) fragmentList.get(i);
				description = item.getDescription();
				String name = item.getTitle();
				if (sbName.length() > 0)
					sbName.append(",");
				sbName.append(name);
				idList[i] = item.getID();
				item.getThumbnailUrl();
			}
			// Only the widget export returns an ExportResult; the other branches report success as
			// a boolean, which leaves result null.
			result = FragmentManagementUtils.exportWidgets(idList, exportPath);
			if (!result.result) {
				// need to show in error dialog
				showError();
				return;
			}
		} else if (type == CONTENT_TYPE) {
			for (int i = 0; i < fragmentList.size(); i++) {
				IContentType item = (IContentType) fragmentList.get(i);				
				String name = item.getName();
				if (sbName.length() > 0)
					sbName.append(",");
				sbName.append(name);
				idList[i] = item.getId();
			}

			if (!FragmentManagementUtils.exportDynamicExtPts(exportPath, idList, CONFIG_PLUGIN_ID, "com.ibm.rcp.content.contentTypes")) {
				// need to show in error dialog
				showError();
				return;
			}
		} else if (type == RECOGNIZER_TYPE) {
			for (int i = 0; i < fragmentList.size(); i++) {
				RegexDescriptor item = (RegexDescriptor) fragmentList.get(i);				
				String name = item.getName();
				if (sbName.length() > 0)
					sbName.append(",");
				sbName.append(name);
				idList[i] = item.getId();
			}
			if (!FragmentManagementUtils.exportDynamicExtPts(exportPath, idList, CONFIG_PLUGIN_ID, "com.ibm.rcp.annotation.regex.regexTypes")) {
				// need to show in error dialog
				showError();
				return;
			}
		}
		
		// Only tool exports reach this block. Example: a result containing components and
		// recognizers gives type 0 + 1 + 5 = 6. The field is overwritten, so a later run without a
		// fresh selectionChanged or setType uses the combined code.
		if (result != null) {
			type = 0;
			if (result.containsComponents) {
				type += TOOL_TYPE;
			}

			if (result.containsContentTypes) {
				type += CONTENT_TYPE;
			}

			if (result.containsRecognizers) {
				type += RECOGNIZER_TYPE;
			}
		}
		
		// Without a provider the exported file is still written, but nothing is published.
		ICatalogProvider catalog = CatalogManager.getProvider();
		if (catalog != null) {
			catalog.publishToCatalog(sbName.toString(), description, null, new File(exportPath), type);
		}
	}
	
	/**
	 * Shows the publish error message on the display's active shell with a single OK button.
	 */
	private void showError() {
		Display display = Display.getDefault();
		String[] labels = new String[] { IDialogConstants.OK_LABEL };
		MessageDialog md = new MessageDialog(display.getActiveShell(), Toolbox.getResourceString("publish.err.dialog.title"), null, Toolbox.getResourceString("publish.err.dialog.msg"), MessageDialog.ERROR, labels, 0);
		md.open();
	}

	/**
	 * Respond to selection changes in the Toolbox
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Remove the current list of fragments
		fragmentList.clear();

		boolean isRegistered = false;
		// Checked first: without a provider that is configured and allows publishing, the action
		// is disabled whatever the selection, and fragmentList stays empty.
		ICatalogProvider provider = CatalogManager.getProvider();
		if (provider != null) {
			// Action only allowed when the catalog provider is configured and allows publishing
			isRegistered = (provider.isConfigured() && provider.allowsPublish());
		}

		if (!isRegistered) {
			action.setEnabled(false);
			return;
		}

		// The cast assumes a structured selection.
		Object[] items = ((IStructuredSelection) selection).toArray();
		// An empty selection leaves state false, so the action stays disabled with nothing to
		// publish.
		if (items.length > 1) {
			// only one item at a time can be published
			action.setEnabled(false);
			return;
		}

		// State determines if the action is active
		boolean state = items.length > 0;

		// Find the selected items
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof Widget) {
				Widget item = (Widget) items[i];
				// Either way the condition falls, type ends up as TOOL_TYPE.
				type = (type == TOOL_TYPE) ? type : TOOL_TYPE;
				boolean catalogURLEmpty = true;
				if (item.getCatalogUrl() != null)
					catalogURLEmpty = false;
				// state stays true only while every item lacks a catalog URL, so an already
				// published widget disables the action.
				if (state)
					state = catalogURLEmpty;

				fragmentList.add(item);
			} else if (items[i] instanceof IContentType) {
				IContentType item = (IContentType) items[i];
				type = (type == CONTENT_TYPE) ? type : CONTENT_TYPE;
				DynamicExtensionRegistry registry = DynamicExtensionRegistry.getInstance();
				// A content type is eligible only if it exists as a dynamic extension under
				// CONFIG_PLUGIN_ID. Otherwise the action is disabled and the item is not listed.
				if (registry.getExtension(item.getId(), CONFIG_PLUGIN_ID, "com.ibm.rcp.content.contentTypes") != null) {
					// A manager URL marks the content type as already managed, which turns state
					// off just as a widget's catalog URL does.
					String manager = registry.getManagerUrl(item.getId(), "com.ibm.rcp.content.contentTypes", CONFIG_PLUGIN_ID);
					boolean catalogURLEmpty = true;
					if (manager != null)
						catalogURLEmpty = false;
					if (state)
						state = catalogURLEmpty;
	
					fragmentList.add(item);
				} else
					state = false;
			} else if (items[i] instanceof RegexDescriptor) {
				RegexDescriptor item = (RegexDescriptor) items[i];
				type = (type == RECOGNIZER_TYPE) ? type : RECOGNIZER_TYPE;
				DynamicExtensionRegistry registry = DynamicExtensionRegistry.getInstance();
				// Same eligibility rule as for content types, applied to the recognizer extension
				// point.
				if (registry.getExtension(item.getId(), CONFIG_PLUGIN_ID, "com.ibm.rcp.annotation.regex.regexTypes") != null) {
					String manager = registry.getManagerUrl(item.getId(), "com.ibm.rcp.annotation.regex.regexTypes", CONFIG_PLUGIN_ID);
					boolean catalogURLEmpty = true;
					if (manager != null)
						catalogURLEmpty = false;
					if (state)
						state = catalogURLEmpty;
	
					fragmentList.add(item);
				} else
					state = false;
				
			}
		}

		// Being offline overrides the result of the selection checks.
		if (isOnline) {
			action.setEnabled(state);
		} else {
			// Publishing is unavailable while offline
			action.setEnabled(false);
		}
	}

	/**
	 * Tracks the network state to enable or disable publishing
	 */
	private class NetworkAware extends NetworkAwareBase {

		/**
		 * Runs while the outer action is being constructed, because networkAware is a field
		 * initializer.
		 */
		public NetworkAware() {
			super();
			init();

			// Check the initial state
			IServiceOfflineState initialState = getOfflineServiceHelper().getOfflineState();
			// Any state other than the four checked leaves isOnline at its previous value, which
			// is false at construction.
			if (initialState.equals(IServiceOfflineState.OFFLINE) || initialState.equals(IServiceOfflineState.OFFLINE_PENDING)) {
				isOnline = false;
			}

			if (initialState.equals(IServiceOfflineState.ONLINE) || initialState.equals(IServiceOfflineState.ONLINE_PENDING)) {
				isOnline = true;
			}
		}

		public void goOffline() {
			isOnline = false;
			// These callbacks change the enablement of this Action object itself, not the IAction
			// passed to selectionChanged. Going online or reconnecting enables it without
			// rechecking the selection.
			PublishToCatalogAction.this.setEnabled(false);
		}

		public void reconnected() {
			isOnline = true;
			PublishToCatalogAction.this.setEnabled(true);
		}

		public void goOnline() {
			isOnline = true;
			PublishToCatalogAction.this.setEnabled(true);
		}
	}

	/**
	 * Replaces the list that selectionChanged clears and refills, so a later selection change
	 * empties the caller's list.
	 */
	public void setFragmentList(ArrayList fragmentList) {
		this.fragmentList = fragmentList;
	}

	public void setType(int type) {
		this.type = type;
	}

}
