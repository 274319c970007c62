/*
 * Runs the perspective launcher command by reading the perspectiveId parameter and choosing a
 * target window: first the triggering item's, then this handler's item's, then a default. It then
 * searches the other workbench windows for an active page that has the default page input and
 * already shows that perspective. If it finds one, it closes the perspective there and uses a
 * one-shot perspective listener to reopen it in the target window. Otherwise it shows the
 * perspective directly in the target window. The listener methods do nothing, and the handler
 * always reports itself enabled and handled.
 */
package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.jface.JfaceexPlugin;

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
 * Command handler for perspective id.
 */
class PerspectiveLauncherItemHandler implements IHandler {
	
	/** Usual log stuff */
	private final static String CLAZZ_NAME = LauncherContributionItem.class.getName();
	/**
	 * CLAZZ_NAME and the logger are taken from LauncherContributionItem, so entries from this
	 * handler are logged under that class and package.
	 */
	private static final String PKG = LauncherContributionItem.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG);
    
    /** Used launcher contribution item */
    private LauncherContributionItem launcherContributionItem;

    /**
     * default constructor
     * @param contributionItem - The associated launcher contribution item
     */
    public PerspectiveLauncherItemHandler(LauncherContributionItem contributionItem) {
        this.launcherContributionItem = contributionItem;
    }
    
    public void addHandlerListener(IHandlerListener handlerListener) {
    }

    public void dispose() {
    }

    /**
     * Returns null in every case. Only WorkbenchException is caught; without a perspectiveId it
     * just logs at FINER.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
    	logger.entering(CLAZZ_NAME, "execute"); //$NON-NLS-1$
        final String perspectiveId = event.getParameter("perspectiveId"); //$NON-NLS-1$
        if (perspectiveId != null) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow window = null;
			// The triggering item's window is preferred, then the item's own window;
			// getDefaultWindow() is the fallback.
			if (event.getTrigger() instanceof LauncherContributionItem) {
				window = ((LauncherContributionItem) event.getTrigger()).getWindow();
			}
			if (window == null && launcherContributionItem != null) {
				window = launcherContributionItem.getWindow();
			}
			
			if (window == null) {
				window = getDefaultWindow();
			}
			
			try {
				LauncherContributionItem trigger = (LauncherContributionItem) event.getTrigger();
				if (trigger != null) {
					trigger.getProgressMonitor();
				}
				
				boolean found = false;
				IPerspectiveDescriptor perspectiveDescription = null;
				IWorkbenchPage page = null;
				
				IAdaptable input = null;
				if (workbench instanceof Workbench) {
					input = ((Workbench) workbench).getDefaultPageInput();
				}
				
				IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
				
				// The target window itself is skipped, so a perspective already open there does
				// not count as found and is simply shown again in that window.
				for (int i = 0; i < windows.length; i++) {
					if (window == windows[i]) {
						continue;
					}
					
					page = windows[i].getActivePage();
					if (page == null) {
						continue;
					}
					
					IAdaptable persp = page.getInput();
					// The page input must be the same object as the default page input or equal to
					// it; a null input matches only when the default input is also null.
					if (persp != input && (persp == null || !persp.equals(input))) {
						continue;
					}
					
					perspectiveDescription = page.getPerspective();
					if (perspectiveDescription == null || !perspectiveId.equals(perspectiveDescription.getId())) {
						continue;
					}
					
					found = true;
					break;
				}
				
				// In the found case, page and perspectiveDescription still hold the values from
				// the matching window, because the loop breaks right after setting found.
				if (found) {
					logger.fine("Perspective launcher handler - perspective already opened : " + perspectiveDescription.getId()); //$NON-NLS-1$
					final IWorkbenchWindow finalWindow = window;
					// The listener is added to the other window and removes itself on the first
					// perspectiveClosed it receives, so the reopen in finalWindow runs only once.
					page.getWorkbenchWindow().addPerspectiveListener(new PerspectiveAdapter() {			 		
						@Override
						public void perspectiveClosed(IWorkbenchPage page,
								IPerspectiveDescriptor perspective) {
							page.getWorkbenchWindow().removePerspectiveListener(this);
							
							try {
								PlatformUI.getWorkbench().showPerspective(perspectiveId, finalWindow);
							} catch (WorkbenchException exp) {
								// If we are not able to reopen perspective
								if (logger.isLoggable(Level.INFO)) {
									logger.log(Level.INFO, "Error launching perspective.", exp); //$NON-NLS-1$
								}
								exp.printStackTrace();
							}
						}
					});					
					// Close the current perspective
					page.closePerspective(perspectiveDescription, false, true);
				} else {
					// Reached when no other window shows the perspective; the perspective is
					// opened in the chosen window without closing anything.
					logger.fine("Perspective launcher handler - opening in window : " + window.getShell().getText()); //$NON-NLS-1$
					// Only open the perspective
					workbench.showPerspective(perspectiveId, window);
				}
			} catch (WorkbenchException exp) {
				// If we are not able to open perspective
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "Error launching perspective.", exp); //$NON-NLS-1$
				}
				exp.printStackTrace();
			}
		} else {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("No perspective id is defined."); //$NON-NLS-1$
			}	
		}
        
        logger.exiting(CLAZZ_NAME, "execute"); //$NON-NLS-1$
        return null;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isHandled() {
        return true;
    }

    public void removeHandlerListener(IHandlerListener handlerListener) {
    }
    
	/**
	 * Get the default Workbench window to open the perspective in.
	 * 
	 * @return the default window, or null if there is none
	 */
	private IWorkbenchWindow getDefaultWindow() {
		// The fallback order is the switcher service's default window, then the active workbench
		// window, then the first open window. The result is null only when all three are missing.
		IWorkbenchWindow window = JfaceexPlugin.getDefault().getSwitcherService().getDefaultWindow();
		if (window == null) {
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
