package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.ui.internal.RCPUIPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.Workbench;

/**
 * The perspectiveLauncherItemHandler class defines the handler for the command associated to the
 * PerspectiveLauncherContributionItem. The handler is registered with the launcher manager.
 */
class PerspectiveLauncherItemHandler implements IHandler {

    /**
     * Log entries are recorded under LauncherContributionItem's class and package name, not this
     * class.
     */
    private static final String CLAZZ_NAME = LauncherContributionItem.class.getName();

    private static final String PKG = LauncherContributionItem.class.getPackage().getName();

    private static Logger logger = Logger.getLogger(PKG);

    /**
     * The launcherContributionItem refers to the launcher contribution item using this
     * handler.
     */
    private LauncherContributionItem launcherContributionItem;

    /**
     * This constructor associates the handler to the corresponding perspective launcher contribution
     * item using this handler.
     * 
     * @param perspectiveLauncherContributionItem The perspective launcher contribution item related to
     *        the handler.
     */
    public PerspectiveLauncherItemHandler(LauncherContributionItem perspectiveLauncherContributionItem) {
        this.launcherContributionItem = perspectiveLauncherContributionItem;
    }

    /**
     * Nothing to do.
     */
    public void addHandlerListener(IHandlerListener arg0) {
    }

    /**
     * Nothing to do.
     */
    public void dispose() {
    }

    /**
     * {@inheritDoc}
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLAZZ_NAME, "execute");
        }

        // Without this parameter, nothing is opened and only a FINER message is logged.
        String perspectiveId = event.getParameter(PerspectiveLauncherContributionItem.PERSPECTIVE_ID_ITEM_ATTRIBUTE_PERSPECTIVE_ID);
        if (perspectiveId != null) {
            IWorkbench workbench = PlatformUI.getWorkbench();
            IWorkbenchWindow window = null;
            // Window choice order: the triggering item's window, then the item's window, then the
            // window of its launcher manager (or the default manager), then getDefaultWindow. A
            // window without a shell counts as unavailable.
            if (event.getTrigger() instanceof LauncherContributionItem) {
                window = ((LauncherContributionItem) event.getTrigger()).getWindow();
            }
            if ((window == null || window.getShell() == null) && launcherContributionItem != null) {
            	// Try first the window associated to the item
                window = launcherContributionItem.getWindow();
                // If not available, try the window associated to the launcher bar holding the item
                if (window == null || window.getShell() == null) {
                    LauncherManager manager = launcherContributionItem.getLauncherManager();
                    if (manager == null) {
                        manager = LauncherManager.getInstance(null);
                    }
                    window = manager.getWindow();
                }
            }

            if (window == null || window.getShell() == null) {
            	// If not available, get the default window
                window = getDefaultWindow();
            }
            
            try {
                boolean sameWindow = false;
                IWorkbenchPage page = null;
                IPerspectiveDescriptor desc = null;
                IAdaptable defaultPageInput = null;
                // The default page input is only available from the internal Workbench class.
                // Otherwise it stays null, and only pages with a null input match below.
                if (workbench instanceof Workbench) {
                	defaultPageInput = ((Workbench)workbench).getDefaultPageInput();                	
                }
                // Look for the perspective already opened in another window
                IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
                // Scans the other windows only. A match needs an active page with the default
                // input that shows the same perspective id. The chosen window itself is skipped,
                // so a perspective already there is simply shown.
                for (int i = 0; i < windows.length; i++) {
                	if (window == windows[i]) {
                		continue;
                	}
                	page = windows[i].getActivePage();
                	if (page == null) {
                		continue; // No active page
                	}
                	IAdaptable input = page.getInput();
                	if (input == defaultPageInput || (input != null && input.equals(defaultPageInput))) {               	
		                desc = page.getPerspective();
		                if (desc != null && perspectiveId.equals(desc.getId())) {
		                	sameWindow = true;
		                	break;
		                }
                	}
                }
                
                // page and desc refer to the matching window only when sameWindow is true.
                if (sameWindow) {
                    logger.fine("Perspective launcher handler - perspective already opened : " + desc.getId()); //$NON-NLS-1$
                    final IWorkbenchWindow workbenchWindow = window; 
                    // Register the perspective to be displayed after page is closed
                    page.getWorkbenchWindow().addPerspectiveListener(new PerspectiveAdapter() {
                        public void perspectiveClosed(IWorkbenchPage p, IPerspectiveDescriptor perspective) {
                            p.getWorkbenchWindow().removePerspectiveListener(this);
                            try {
                                PlatformUI.getWorkbench().showPerspective(perspectiveId, workbenchWindow);
                            } catch (WorkbenchException e) {
                            	if (logger.isLoggable(Level.INFO)) {
                            		logger.log(Level.INFO, "Error launching perspective.", e);
                            	}
                                e.printStackTrace();
                            }
                        }
                    });

                    // Close the perspective so that the registered perspective will be opened
                    // because of the listener above.
                    page.closePerspective(desc, false, true);

                    
                } else {
                    logger.fine("Perspective launcher handler - opening in window : " + window.getShell().getText()); //$NON-NLS-1$
                    workbench.showPerspective(perspectiveId, window);
                }
            } catch (WorkbenchException e) {
            	if (logger.isLoggable(Level.INFO)) {
            		logger.log(Level.INFO, "Error launching perspective.", e);
            	}
                e.printStackTrace();
            }
        } else {
	    	if (logger.isLoggable(Level.FINER)) {
	    		logger.finer("No perspective id is defined."); //$NON-NLS-1$
	    	}
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLAZZ_NAME, "execute");
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isHandled() {
        return true;
    }

    /**
     * Nothing to do.
     */
	public void removeHandlerListener(IHandlerListener arg0) {		
	}


    /**
     * Return the default active window.
     * 
     */
    private IWorkbenchWindow getDefaultWindow() {
    	// Tries the switcher service's default window, then the active window, then the first open
    	// window. Returns null only when none of these exists.
    	IWorkbenchWindow window = RCPUIPlugin.getDefault().getSwitcherService().getDefaultWindow();    	
        if (window == null) {
        	// Fall back to the active window, then to the first window in the list.
	        IWorkbench workbench = PlatformUI.getWorkbench();
	    	window = workbench.getActiveWorkbenchWindow();
	    	if (window == null) {
	    		IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
	    		if (windows.length > 0) {
	    			window = windows[0];
	    		}
	    	}
        }
        return window;
    }
}
