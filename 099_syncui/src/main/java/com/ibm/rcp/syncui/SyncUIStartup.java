/*
 * Adds a launcher entry that opens the sync perspective and keeps its visibility in step with two
 * conditions: the sync UI activity is enabled and sync units are present. earlyStartup looks up
 * the sync manager and the activity, builds the launcher item on the UI thread, then registers a
 * sync event listener and an activity listener. Both listeners funnel into
 * setSyncLaunchActionVisibility, which recomputes the same condition used when the item was first
 * shown.
 */
package com.ibm.rcp.syncui;

import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.launcher.PerspectiveLauncherContributionItem;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.ActivityEvent;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityListener;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public class SyncUIStartup implements IStartup {
	
    private static final String SYNC_LAUNCHER_ITEM_ID = "com.ibm.rcp.syncui.launcherItem";
    private static final String SYNCUI_ACTIVITY_ID = "com.ibm.rcp.syncui.activity.showSyncUI";
    private static final String SYNCUI_ICON_FILENAME = "resources/Synchronization_16x16.png";    
    private static final String SYNCUI_PERSPECTIVE = "com.ibm.rcp.syncui.SyncUIPrespective";
    private static final String SYNCUI_AUTO_START_VALUE = "false";
    
    private static final String SYNCUI_GROUP_MARKER = "additions"; //$NON-NLS-1$    
    
    /**
     * Null when no activity with SYNCUI_ACTIVITY_ID is defined. getSyncUIEnabled then treats the
     * sync UI as enabled.
     */
    private IActivity syncUIActivity;
    private SyncManager syncManager;
	
	private PerspectiveLauncherContributionItem launcherItem;	

	public void earlyStartup() {
		
		syncManager = SyncManagerFactory.getSyncManager();

	    IWorkbenchActivitySupport raActivitySupport = PlatformUI.getWorkbench().getActivitySupport();
	    IActivityManager raActivityManager = raActivitySupport.getActivityManager();
		syncUIActivity = raActivityManager.getActivity(SYNCUI_ACTIVITY_ID);

		
		// The workbench calls earlyStartup off the UI thread, so building and adding the
		// contribution item is posted to the display thread. Because this runs later than the
		// listener registration below, the visibility code finds the item by id through
		// LauncherManager rather than through the launcherItem field.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
		        LauncherManager lm = LauncherManager.getInstance();
		        launcherItem = new PerspectiveLauncherContributionItem();
		        launcherItem.setId(SYNC_LAUNCHER_ITEM_ID);
		        launcherItem.setLabel(SyncPageMessages.str_syncui_heading_left);
		        launcherItem.setImageDescriptor(ImageDescriptor.createFromFile(SyncUIStartup.class, SYNCUI_ICON_FILENAME));
		        launcherItem.setAutoStart(SYNCUI_AUTO_START_VALUE);
		        launcherItem.setPerspectiveId(SYNCUI_PERSPECTIVE);
		        // Example: if the activity is enabled but no sync units exist yet, this gives
		        // false, and the item stays hidden until a SYNC_UNIT_ADDED event makes it visible.
		        launcherItem.setVisible(getSyncUIEnabled() && SyncManagerFactory.areSyncUnitsPresent());
		        lm.appendToGroup(SYNCUI_GROUP_MARKER, launcherItem);
			    lm.update(true);
			}
		});

		syncManager.addSyncEventListener(new SyncEventListener(){
            public void receive(SyncEvent event) {
            	EventType type = event.getEventType();
            	// Only events that add or delete sync units or types can change
            	// areSyncUnitsPresent, so all other event types are ignored.
            	if (   (EventType.SYNC_UNIT_ADDED_EVENT.equals(type))
                	|| (EventType.SYNC_UNIT_DELETED_EVENT.equals(type))
                	|| (EventType.TYPE_ADDED_EVENT.equals(type))
                	|| (EventType.TYPE_DELETED_EVENT.equals(type)) ) {
            		setSyncLaunchActionVisibility();
            	}
            }
		});
		
		if ( syncUIActivity != null ) {
			syncUIActivity.addActivityListener(new IActivityListener() {
				public void activityChanged(ActivityEvent activityEvent) {
					setSyncLaunchActionVisibility();
				}
			});
		}
		
	}
	
	/**
	 * A missing activity counts as enabled, so the launcher then depends only on sync units being
	 * present.
	 */
	private boolean getSyncUIEnabled() {
		if ( syncUIActivity == null ) {
			return true;
		} else if ( syncUIActivity.isEnabled() ) {
			return true;
		} else {
			return false;
		}
	}
	
	private void setSyncLaunchActionVisibility() {
		boolean visible = getSyncUIEnabled() && SyncManagerFactory.areSyncUnitsPresent();
		
        LauncherManager lm = LauncherManager.getInstance();
        IContributionItem items[] = lm.getItems();
        for ( int i=0; i<items.length; i++ ) {
            // The item is changed, and the launcher refreshed, only when its visibility actually
            // differs, so repeated events do not cause redundant updates.
            if ( SYNC_LAUNCHER_ITEM_ID.equals(items[i].getId()) 
                	&& (visible != items[i].isVisible()) ) {
            	items[i].setVisible(visible);
    		    lm.update(true);
            }                
        }		
		
		
	}
	
}
