/*
 * Removes the selected palette items from the catalog, together with their fragment instance data
 * and the popup menu extensions registered for those instances. fragmentList is filled by
 * selectionChanged or setFragmentList. run then splits it into local items, which have no manager
 * URL, and managed items, whose URLs go to FragmentManagement as configurations. Unless
 * forceRemove is set, the user is asked first and may cancel. The removal runs in a background
 * Job, and every exit path shown fires importConfigComplete to pair with the importConfigBegin
 * fired at the start.
 */
package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.FragmentDataStore;
import com.ibm.rcp.toolbox.FragmentInstanceData;
import com.ibm.rcp.toolbox.FragmentUtils;
import com.ibm.rcp.toolbox.IPalleteItem;
import com.ibm.rcp.toolbox.PalleteStore;
import com.ibm.rcp.toolbox.management.FragmentManagement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;

/**
 * Removes fragment plus item from catalog.
 */
public class RemoveFragmentPlusAction implements IActionDelegate {
	
	/**
	 * Extension point whose dynamic contributions are removed for each deleted instance id.
	 */
	private static String POPUP_MENU_EXT_ID = "org.eclipse.ui.popupMenus";

	/**
	 * run casts each element to IPalleteItem, so anything passed to setFragmentList must hold only
	 * palette items.
	 */
	List<Object> fragmentList = new ArrayList<Object>();
	
	/**
	 * When true, run asks nothing and drops every managed configuration from the update list.
	 */
	boolean forceRemove = false;
	
	public RemoveFragmentPlusAction() {
	}

	@Override
	public void run(IAction action) {
		
		// event signalling that a configuration import is beginning
		PalleteStore.getInstance();
		// This is paired with importConfigComplete, which is fired at the end of the removal
		// job, or at once if the removal is cancelled.
		FragmentManagement.fireEvent(new PropertyChangeEvent(this, "importConfigBegin", null, null));
		
		final FragmentDataStore dataStore = FragmentDataStore.getInstance();
		final DynamicExtensionRegistry dy = DynamicExtensionRegistry.getInstance();
		// A one-element array lets the anonymous Job read a flag this method sets after the array
		// is created.
		final boolean[] removed = new boolean[1];
		removed[0] = false;
		
		// These lists are filled before scheduling and only read inside the Job.
		final ArrayList<String> fragDataToDelete = new ArrayList<String>();
		final ArrayList<String> palleteItemsToDelete = new ArrayList<String>();
		final ArrayList<String> urlsToRemoveFromUpdateList = new ArrayList<String>();
		final List<String> urlsToAskAbout = new ArrayList<String>();
		

		for (int i=0; i<fragmentList.size(); i++){
			IPalleteItem item = (IPalleteItem) fragmentList.get(i);
			String url = item.getManagerUrl();
			// A local item is queued by id, along with every instance data that points at it; a
			// managed item is queued only by its URL.
			if (url == null) {
				palleteItemsToDelete.add(item.getID());
				
				// The full instance data list is fetched again for each local item; an item with
				// no instances is still removed but leaves removed false.
				FragmentInstanceData[] datas = dataStore.getAllInstanceData();
				
				for (int j = 0; j < datas.length; j++) {
					FragmentInstanceData data = datas[j];
					String palletItemId = data.getPalleteItemId();
					// getPalleteItemId is dereferenced, so each stored instance must carry a
					// palette item id.
					if (palletItemId.equals(item.getID())){
						fragDataToDelete.add(data.getID());
						removed[0] = true;
					}
				}
			} else {
				urlsToAskAbout.add(url);
			}
		}
		
		if (forceRemove) {
			// remove these configurations from the update list without asking
			urlsToRemoveFromUpdateList.addAll(urlsToAskAbout);
			long currentTime = 0;
			for (String url: urlsToAskAbout) {
				// Forcing stores 0 under each URL, whereas the asking path below clears the same
				// preference to an empty string.
				Toolbox.getDefault().getPluginPreferences().setValue(url , currentTime);
			}
		} else {

			if (urlsToAskAbout.size()>0) {			
				// The answer decides: 1 also drops the URLs from the update list, 2 or -1 cancel,
				// and any other value removes the configurations but keeps them on the update
				// list.
				int keepUpdating = FragmentUtils.keepUpdating();
				if (keepUpdating == 1) {
					urlsToRemoveFromUpdateList.addAll(urlsToAskAbout);
				} else if (keepUpdating == 2 || keepUpdating == -1) {
					// Fires the completion event before returning, which keeps the begin/complete
					// pair balanced when the user cancels.
					FragmentManagement.fireEvent(new PropertyChangeEvent(this, "importConfigComplete", null, null));
					return;
				}
				// reset the stored preference for these configurations
				for (String url: urlsToAskAbout) {
					Toolbox.getDefault().getPluginPreferences().setValue(url , "");
				}
			} else {
				// With only local items, a yes/no dialog confirms the removal; index 0 is yes and
				// is the default button.
				String[] buttons = new String[] {Toolbox.getResourceString("yes.button"), Toolbox.getResourceString("no.button")};
				MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell(), 
							Toolbox.getResourceString("confirm.remove.title"), 
							null,
							Toolbox.getResourceString("confirm.remove.message"), 
							MessageDialog.QUESTION,
							buttons, 
							0);
				int toolToRemove = dialog.open();
				// "no" or dialog closed
				if (toolToRemove == 1 || toolToRemove == -1) {
					FragmentManagement.fireEvent(new PropertyChangeEvent(this, "importConfigComplete", null, null));
					return;
				}
			}
		}
		
		// In order, the Job removes configurations, then palette items, instance data and their
		// popup extensions, then cleans up the update list, and fires events last.
		Job removeJob = new Job(Toolbox.getResourceString("edit.tool.from.catalog.dialog.title")) {
			protected IStatus run(IProgressMonitor monitor_) {
				
				FragmentManagement.removeConfigurations(urlsToAskAbout.toArray(new String[0]));
				
				final boolean removedF = removed[0];
				
				for (String palleteId : palleteItemsToDelete){
					IPalleteItem item = PalleteStore.getInstance().getPalleteItem(palleteId);
					// Each item's startup side-shelf flag is cleared before it leaves the store;
					// getPalleteItem must find every queued id, because its result is
					// dereferenced.
					item.setContributeToSideShelfOnStartup(false, true);
				}
				PalleteStore.getInstance().removePalleteItems(palleteItemsToDelete.toArray(new String[0]));
				if(fragDataToDelete.size() > 0) {
					dataStore.removeInstanceDatas(fragDataToDelete.toArray(new String[0]));
				}
				for (int k = 0; k < fragDataToDelete.size(); k++) {
					String id = fragDataToDelete.get(k);
					// Drops the popup menu extension registered under each removed instance id.
					dy.removeDynamicExtension(id, "com.ibm.rcp.toolbox", POPUP_MENU_EXT_ID);
				}
				
				// if they are deleting configurations we should also remove them from the update list
				if (urlsToRemoveFromUpdateList.size() > 0) {
					String[] urls = urlsToRemoveFromUpdateList.toArray(new String[0]);
					FragmentUtils.removeManagerUrlTags(urls);
					FragmentUtils.removeUrlsFromScope(urls, "user.catalog");
				}
				
				// removedAction is fired on the registry only when at least one instance data was
				// queued for deletion.
				if (removedF) {
					PropertyChangeEvent pce = new PropertyChangeEvent(this, "removedAction", null, null);
					DynamicExtensionRegistry.getInstance().firePropertyChange(pce);
				}

				FragmentManagement.fireEvent(new PropertyChangeEvent(this, "importConfigComplete", null, null));
				
				return Status.OK_STATUS;
			}
		};
		removeJob.schedule();
		
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// The list is rebuilt on each selection change, and objects that are not palette items are
		// skipped.
		fragmentList.clear();
		
		// The selection is cast without a check, so it must be structured.
		IStructuredSelection structSelection = (IStructuredSelection) selection;
		Object[] objects = structSelection.toArray();
		
		boolean enabled = true;
		for (int i=0; i<objects.length; i++) {
			if (objects[i] instanceof IPalleteItem) {
				IPalleteItem item = (IPalleteItem) objects[i];
				
				boolean con = item.userControlAllowed();
				
				// The action stays enabled only if every selected item allows user control; an
				// empty selection leaves it enabled.
				if (enabled) {
					enabled = con;
				}
			
				fragmentList.add(objects[i]);
			}
		}
		
		action.setEnabled(enabled);
	}
	
	public void setFragmentList(List fragmentList) {
		// Replaces the list object outright; a later selectionChanged clears whatever list was set
		// here.
		this.fragmentList = fragmentList;
	}
	
	public void setForceRemove(boolean forceRemove) {
		this.forceRemove = forceRemove;
	}
	
}
