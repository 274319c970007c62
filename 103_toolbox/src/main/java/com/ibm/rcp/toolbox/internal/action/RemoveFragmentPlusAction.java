/*
 * Removes the selected toolbox widgets in a background Job, asking the user to confirm unless
 * removal is forced. run sorts each widget onto one of three paths. Catalog-managed widgets are
 * uninstalled by managed URL and configuration id, and widgets with only a configuration id are
 * removed by that id. The rest lose their palette item, every instance data created from it, and
 * each instance's popup-menu dynamic extension. selectionChanged fills fragmentList from the
 * Widget items of the selection; the setters let a caller supply the list and choose forcing,
 * waiting and event firing before calling run directly.
 */
package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.management.FragmentManagement;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;

public class RemoveFragmentPlusAction implements IActionDelegate {
	
	/**
	 * Extension point for per-instance popup menu contributions; the Job removes one entry per
	 * deleted instance id.
	 */
	private static String POPUP_MENU_EXT_ID = "org.eclipse.ui.popupMenus";
	
	List fragmentList = new ArrayList();
	/**
	 * When true, the confirmation dialog is skipped.
	 */
	boolean forceRemove = false;
	/**
	 * When true, run blocks until the removal Job has finished.
	 */
	boolean wait = false;
	/**
	 * When true, the removal is bracketed by importConfigBegin and importConfigComplete events.
	 */
	boolean fireEvents = true;

	public RemoveFragmentPlusAction(){
		
	}
	
	@Override
	public void run(IAction arg0) {
		PalleteStore.getInstance();
		final FragmentDataStore dataStore = FragmentDataStore.getInstance();
		final DynamicExtensionRegistry registry = DynamicExtensionRegistry.getInstance();

		//List of items to be removed
		final ArrayList urlsToUninstallListF = new ArrayList();
		// The lists are filled on the calling thread and are final so the Job can read them after
		// run returns.
		final ArrayList widgetIdsToUninstallF = new ArrayList();
		final ArrayList fragDataToDeleteF = new ArrayList();
		final ArrayList palleteItemsToDeleteF = new ArrayList();
		final ArrayList startupTabIds = new ArrayList();
		
		for (int i = 0; i < fragmentList.size(); i++) {
			Widget item = (Widget) fragmentList.get(i);
			// Keep track of startup tab ids
			if (item instanceof ViewWidget) {
				ViewWidget vItem = (ViewWidget) item;
				if (vItem.contributeTabOnStartup()) {
					startupTabIds.add(vItem.getID());
				}
			}
			String managedUrl = item.getCatalogUrl();
			String widgetConfigurationId = item.getWidgetConfigurationId();
			// A managed URL takes precedence; its configuration id is also listed, even when that
			// id is null or empty.
			if (managedUrl != null && managedUrl.length() > 0) {
				urlsToUninstallListF.add(managedUrl);
				widgetIdsToUninstallF.add(widgetConfigurationId);
			} else if (widgetConfigurationId != null
					&& widgetConfigurationId.length() > 0) {
				widgetIdsToUninstallF.add(widgetConfigurationId);
			} else {
				// Not managed we can just remove pallete items and instance
				// data
				palleteItemsToDeleteF.add(item.getID());
				// Scans all instance data for entries whose palette item id equals the widget id.
				// An unmanaged widget with no instances only loses its palette item.
				FragmentInstanceData[] idata = dataStore
						.getAllInstanceData();
				for (int j = 0; j < idata.length; j++) {
					FragmentInstanceData fid = idata[j];
					if (fid.getPalleteItemId().equals(item.getID())) {
						fragDataToDeleteF.add(fid.getID());
					}
				}
			}
		}
		
		if(!forceRemove){
			Display display = Display.getDefault();
			String[] labels = new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
			MessageDialog md = new MessageDialog(display.getActiveShell(), Toolbox.getResourceString("confirm.remove.title"), null, Toolbox.getResourceString("confirm.remove.message"),
					MessageDialog.QUESTION, labels, 0);
			int result = md.open();
			// Button 0 is Yes. 1 is No, and -1 comes from closing the dialog without pressing a
			// button; both cancel the removal.
			if (result == 1 || result == -1) {
				return;
			}
		}
		
		// The removal runs on a Job thread, so run returns before anything is removed unless wait
		// is set.
		Job removeJob = new Job(Toolbox.getResourceString("edit.tool.from.catalog.dialog.title")) {

			@Override
			protected IStatus run(IProgressMonitor arg0) {
				if( fireEvents ){
					FragmentManagement.getWidgetManagementUtil().fireEvent(
						"importConfigBegin", null);
				}
				//Remove urls that are managed
				FragmentManagement.removeConfigurationsByManagedUrl(
						(String[]) urlsToUninstallListF.toArray(new String[0])
					);
				
				// URLs are removed from the user.catalog scope only when there are any, whereas
				// the managed-URL and widget-id removals above are called even with empty arrays.
				if( urlsToUninstallListF.size() > 0 ){
					FragmentManagement.removeUrlsFromScope((String[]) urlsToUninstallListF.toArray(new String[0]), "user.catalog");
				}

				//Remove configurations by widget configuration id
				FragmentManagement.removeConfigurationsByWidgetId(
						(String[]) widgetIdsToUninstallF.toArray(new String[0])
					);
				
				// Instance data and their extensions are deleted only on the unmanaged path, since
				// fragDataToDeleteF is filled only alongside palleteItemsToDeleteF.
				if( palleteItemsToDeleteF.size() > 0 ){
					PalleteStore.getInstance().removePalleteItems((String[]) palleteItemsToDeleteF.toArray(new String[0]));
					if( fragDataToDeleteF.size() > 0 ){
						dataStore.removeInstanceDatas((String[]) fragDataToDeleteF.toArray(new String[0]));
					}
					
					for (int j = 0; j < fragDataToDeleteF.size(); j++) {
						String fdataId = (String) fragDataToDeleteF.get(j);
						registry.removeDynamicExtension(fdataId, "com.ibm.rcp.toolbox", POPUP_MENU_EXT_ID );
					}
				}
				
				// The removedAction notification is sent only when instance data was deleted.
				if( fragDataToDeleteF.size() > 0 )
				DynamicExtensionRegistry.getInstance().firePropertyChange(
						"removedAction");
				if( fireEvents ){
					FragmentManagement.getWidgetManagementUtil().fireEvent(
							"importConfigComplete", null);
				}
				return Status.OK_STATUS;
			}
			
		};
		removeJob.schedule();
		// join waits for the Job; if interrupted, the exception is printed and run returns while
		// the Job may still be running.
		if( wait ){
			try {
				removeJob.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {

		// Remove the current list of fragments
		fragmentList.clear();
		
		// Non-Widget items are ignored. Because state starts true, an empty selection enables the
		// action with nothing to remove.
		Object[] items = ((IStructuredSelection) selection).toArray();
		// State determines if the action is active
		boolean state = true;

		// Find the selected items
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof Widget) {
				Widget item = (Widget) items[i];
				// The action is disabled as soon as any selected widget's catalog URL does not
				// allow the user to remove it.
				boolean catalogURLEmpty = FragmentUtils.userControlAllowed(item.getCatalogUrl(), "REMOVE");
				if (state)
					state = catalogURLEmpty;

				fragmentList.add(item);
			}
		}

		action.setEnabled(state);
	}
	
	/**
	 * A later selectionChanged clears the list given here, so the caller's list is emptied too.
	 */
	public void setFragmentList( List fragmentList){
		this.fragmentList = fragmentList;
	}
	
	public void setForceRemove( boolean forceRemove ){
		this.forceRemove = forceRemove;
	}
	
	public void setWaitFor( boolean wait ){
		this.wait = wait;
	}
	
	public void setFireEvents( boolean flag){
		this.fireEvents = flag;
	}

}
