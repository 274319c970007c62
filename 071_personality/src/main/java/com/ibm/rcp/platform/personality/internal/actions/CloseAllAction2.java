/*
 * Implements a close-all command that closes every perspective across the workbench's windows and
 * then the helper windows. run picks a target window, closes each window tagged with the
 * launch-in-new-window personality, and runs CloseAllPerspectivesAction on the target. If no
 * perspective is left open, it also runs it on the switcher or main window. It then closes the
 * view-context and switcher helper windows and recycles switcher placeholders. A switcher's
 * in-close-all flag is set before the closing and cleared on both the early-return and normal exit
 * paths.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.platform.personality.internal.widgets.TabFolderContributionItem;
import com.ibm.rcp.platform.personality.internal.window.SwitcherWindowHelper;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.rcp.ui.views.ViewContextHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class CloseAllAction2  extends Action{

    /**
     * Window this action was created for; its workbench is also the source for both window scans
     * below.
     */
    private IWorkbenchWindow window;
    /**
     * Replaced by a fresh CloseAllPerspectivesAction for each window closed in run, so it only
     * holds the last one created.
     */
    private Action closeAllAction; 
    /**
     * Optional switcher injected through the setter; when null, run may fall back to the switcher
     * service's instance.
     */
    private TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher;
	
    /**
     * Key under which a shell's data holds its personality id; the two ids below are the values
     * compared against it.
     */
    private static final String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$
    private static final String PLATFORM_PERSONALITY_EXTENSION_ID = "com.ibm.rcp.platform.personality";
    private static final String OINW_PERSONALITY_EXTENSION_ID = "com.ibm.rcp.platform.internal.launchInNewWindowpersonality";

    public CloseAllAction2(IWorkbenchWindow window) {
        this.window = window;
        // Binds the action to the workbench close-all command id, so that command's key bindings
        // and menu entries reach run.
        setActionDefinitionId("org.eclipse.ui.file.closeAll");
    }

    public void run() {
    	
    	// Local copy, so the fallback assignment further down never changes the injected field.
    	TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher = this.tabbedPerspectiveSwitcher;
         
       	SwitcherService switcherService = PlatformPersonalityPlugin.getSwitcherService();
       	IWorkbenchWindow switcherWindow = null;
       	TabbedPerspectiveSwitcher switcher = null;
       	
       	// The switcher service only counts when it is a TabbedPerspectiveSwitcher; otherwise
       	// switcher and switcherWindow stay null.
       	if (switcherService!=null) {
	       	if (switcherService instanceof TabbedPerspectiveSwitcher) {
	       		switcher = ((TabbedPerspectiveSwitcher)switcherService);
	   	    	switcherWindow = switcher.getWorkbenchWindow();
	       	}
       	}
     	// Target selection: with no main window the action's own window is used; with a main
     	// window, that one is used unless the action's window is the switcher's. Example: main M,
     	// action window W equal to the switcher window gives target W.
     	IWorkbenchWindow mainWindow = getMainWindow();
     	IWorkbenchWindow targetWindow = mainWindow;
    	
       	if (mainWindow==null) {
       		targetWindow = window;
       	} else {
       		// if the window passed in is the switcher's window then use it
       		if (window==switcherWindow) {
       			targetWindow = window;
       		}
       	}
       	
       	
    	if (targetWindow!=null) {
    	
    	
	    	// These windows are closed outright, not just emptied of perspectives.
	    	IWorkbenchWindow[] frames = getOINWWindows();
	        for (int i = 0; i < frames.length; ++i) {
	            IWorkbenchWindow thisWindow = frames[i];
	            thisWindow.close();
	        }
    	
    	
    	// tell TPS we are in CloseAll
        if (tabbedPerspectiveSwitcher != null) {
            tabbedPerspectiveSwitcher.setInCloseAll(true);
        } else if (mainWindow!=window && switcher!=null) {
            tabbedPerspectiveSwitcher = switcher;
            tabbedPerspectiveSwitcher.setInCloseAll(true);
        }

        closeAllAction = new  CloseAllPerspectivesAction(targetWindow);
        closeAllAction.run();
        // If the target's page still has perspectives open after the close, the command stops
        // here. Only the flag is cleared; no other window and no helper window is closed.
        IWorkbenchPage page = targetWindow.getActivePage();
        if (page!=null) {
	        IPerspectiveDescriptor [] perspsReallyActive = page.getOpenPerspectives();
	        
	        if ((perspsReallyActive!=null) && (perspsReallyActive.length>0)) {
	        	if (tabbedPerspectiveSwitcher != null) {
	        		tabbedPerspectiveSwitcher.setInCloseAll(false);
	       		}
	        
	        	return;
	        }
        }
        
    	
   		// Second pass. With no main window, the switcher window is emptied when it differs from
   		// the target; otherwise the main window is emptied when the target was the switcher
   		// window.
   		if (mainWindow==null) {
   			if ((switcherWindow!=null) && (targetWindow!=switcherWindow)) {
		        closeAllAction = new  CloseAllPerspectivesAction(switcherWindow);
		        closeAllAction.run();
   			}
	    } else {
        	// also close the main window's perspectives if it was not the one closed above
   			if (targetWindow!=mainWindow) {
       			closeAllAction = new  CloseAllPerspectivesAction(mainWindow);
        		closeAllAction.run();
        	}
        }
		
    	}
    	
        // Runs even when no target window was found.
        ViewContextHelper.getInstance().closeAllWindows();
        
		SwitcherWindowHelper.getInstance().closeAllWindows();
		
        // The switcher, injected or taken from the service, leaves close-all mode and its
        // placeholder tabs are processed.
        if (tabbedPerspectiveSwitcher != null) {
        	tabbedPerspectiveSwitcher.setInCloseAll(false);
        
        	IContributionItem[] items = tabbedPerspectiveSwitcher.getItems();
	        for(IContributionItem item : items) {
	            if (item instanceof TabFolderContributionItem) {
	            	if (((TabFolderContributionItem)item).isPlaceholder()) {
	            		// A placeholder is recycled first; if its id is still found afterwards,
	            		// the item itself is removed from the switcher.
	            		tabbedPerspectiveSwitcher.recyclePlaceHolder(item.getId(), null);
	            		
	            		//check if we should remove the place holder, in case the window
	            		//that surrogated this placeholder is still there.
	            		if( tabbedPerspectiveSwitcher.find(item.getId()) != null)
	            			tabbedPerspectiveSwitcher.remove(item);
	            	}
	            }
	        }
	        // Refreshes only when there was at least one item to process.
	        if (items.length > 0)
	            tabbedPerspectiveSwitcher.update(true);
        }
    }

    /**
     * Returns the first window whose live shell carries the platform personality id, or null.
     * Windows with a null or disposed shell are skipped.
     */
    private IWorkbenchWindow getMainWindow() {
    	final IWorkbenchWindow[] windows = window.getWorkbench()
        .getWorkbenchWindows();
    	
        for (int i = 0; i < windows.length; i++) {
            Shell shell = windows[i].getShell();
    
            if (shell != null && !shell.isDisposed()
                && PLATFORM_PERSONALITY_EXTENSION_ID
                    .equals(shell.getData(PERSONALITY_ID))) {
                return windows[i];
            }
        }
        return null;
    }
    
    /**
     * Get all open windows (frames) which should be closed
     * for OnNewWindow management
     */
    private IWorkbenchWindow[] getOINWWindows() {
        // Collects windows whose live shell carries the launch-in-new-window personality id; the
        // result is an empty array when there are none.
        final IWorkbenchWindow[] allwindows = window.getWorkbench()
                .getWorkbenchWindows();
        List caidewindows = new ArrayList();
        for (int c = 0; c < allwindows.length; ++c) {
            IWorkbenchWindow thisWindow = allwindows[c];
            Shell shell = thisWindow.getShell();
            if (shell != null && !shell.isDisposed()
                && OINW_PERSONALITY_EXTENSION_ID
                    .equals(shell.getData(PERSONALITY_ID))) {
                caidewindows.add(thisWindow);
            }
        }
        IWorkbenchWindow[] frames = new IWorkbenchWindow[caidewindows.size()];
        // Copies the raw list into a typed array so callers get IWorkbenchWindow[] rather than
        // Object[].
        System.arraycopy(caidewindows.toArray(), 0, frames, 0, caidewindows
            .size());
        return frames;
    }
    
    /**
     * Must be called before run for the switcher's close-all flag and placeholder cleanup to use
     * this instance.
     */
    public void setTabbedPerspectiveSwitcher(TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher) {
      this.tabbedPerspectiveSwitcher = tabbedPerspectiveSwitcher;
    }
}
