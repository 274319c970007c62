/*
 * Records which views have been shown in each perspective of one window, and uses that record at
 * shutdown to prompt for saving and to hide views. The constructor registers a perspective
 * listener. Activating a perspective creates an empty collection for its id, and later show and
 * hide events add and remove view references in it. At shutdown every tracked perspective other
 * than the active one is handled first, and the active one last. For each, the window switches to
 * that perspective, SaveableHelper prompts for dirty saveable views, and the views may be hidden.
 * A cancel at any point stops the walk and makes handleShutdown return false.
 */
package com.ibm.rcp.ui.internal.part;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener2;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

/**
 * Manages shutdown process by prompting the user for any views thay may ask to
 * prompt for saving modified views when the applicaiton exits.
 */
public class SaveableViewManager {

    /**
     * The class name is the source class passed to logp, and the package name selects the logger.
     */
    private static final String CLAZZ_NAME         = SaveableViewManager.class
                                                           .getName();
    private static final String PKG                = SaveableViewManager.class
                                                           .getPackage()
                                                           .getName();
    private static Logger       _logger            = Logger.getLogger(PKG);

    private IWorkbenchWindowConfigurer windowConfigurer;

    /**
     * The listener is registered here, so views shown before construction are not tracked.
     */
    public SaveableViewManager(IWorkbenchWindowConfigurer configurer) {
        windowConfigurer = configurer;
        registerSaveableViewTrackers(configurer);
    }
    
    /**
     * Both flags default to true. closeViewsOnShutdown only has effect while promptOnShutdown is
     * true, because hiding happens only inside doSaveAndClose.
     */
    private boolean promptOnShutdown = true;
    private boolean closeViewsOnShutdown = true;

    /**
     * Maps a perspective id string to its SaveableViewCollection. As a HashMap it visits the
     * non-active perspectives in no fixed order.
     */
    private HashMap activePerspectives = new HashMap();
    
    /**
     * The descriptor is kept so that the perspective can be shown again before its views are
     * prompted.
     */
    private static class SaveableViewCollection {
        IPerspectiveDescriptor desc;
        ArrayList views = new ArrayList(3);
        public SaveableViewCollection(IPerspectiveDescriptor desc) {
            this.desc = desc;
        }
    }
    
    private void registerSaveableViewTrackers(IWorkbenchWindowConfigurer configurer) {
        configurer.getWindow().addPerspectiveListener(new IPerspectiveListener2() {

            public void perspectiveActivated(IWorkbenchPage page,
                    IPerspectiveDescriptor perspective) {
                // A perspective that is activated again keeps its existing view list.
                if(activePerspectives.containsKey(perspective.getId())) {
                    // already tracked
                } else {
                    activePerspectives.put(perspective.getId(), new SaveableViewCollection(perspective));
                }
            }


            public void perspectiveChanged(IWorkbenchPage page,
                    IPerspectiveDescriptor perspective,
                    IWorkbenchPartReference partRef, String changeId) {
                // Events for a perspective never activated since registration find no collection
                // and are dropped.
                SaveableViewCollection collection = (SaveableViewCollection) activePerspectives.get(perspective.getId());
               
                if(collection != null) {
                    if(IWorkbenchPage.CHANGE_VIEW_SHOW.equals(changeId)) {
                        collection.views.add(partRef);
                    } else if(IWorkbenchPage.CHANGE_VIEW_HIDE.equals(changeId)) {
                        collection.views.remove(partRef);
                    }
                }
            }
            
            // interface requires both
            public void perspectiveChanged(IWorkbenchPage page,
                    IPerspectiveDescriptor perspective, String changeId) {
            }
        });
    }

    /**
     * Saves and closes the tracked views before shutdown.
     * @return false if the user canceled
     */
    public boolean handleShutdown() {
        IWorkbenchWindow workbenchWindow = windowConfigurer.getWindow();
        // With no window or no active page there is nothing to prompt for, so shutdown goes ahead.
        if (workbenchWindow == null) {
            return true;
        } else {
            IWorkbenchPage page = workbenchWindow.getActivePage();
            if (page == null) {
                return true;
            }
 
            if (isPromptOnShutdown()) {
                if (!doSaveAndClose(workbenchWindow, page)) {
                    return false;
                }
            }
        }
        return true;
    }
        
    private  boolean doSaveAndClose(IWorkbenchWindow window, IWorkbenchPage page){

        
        // save the views in the other perspectives first, the active one last
        IPerspectiveDescriptor activePerspective = page.getPerspective();
        // If the page has no perspective, activeId is null. The loop then handles every entry, and
        // the final get(null) returns null, which saveAndCloseViewsInPerspective treats as done.
        String activeId = activePerspective != null ? activePerspective.getId() : null;
        for(Iterator i = activePerspectives.keySet().iterator(); i.hasNext(); ) {
            String id = (String) i.next();
            if(id.equals(activeId)) {
                continue;
            }
            SaveableViewCollection collection = (SaveableViewCollection) activePerspectives.get(id);
            // Empty collections are skipped, so the window doesn't switch to a perspective with
            // nothing to handle.
            if(collection != null && (!collection.views.isEmpty())) {
                if(!saveAndCloseViewsInPerspective(collection, window, page)) {
                    return false; // canceled
                }
            }
        }
        // Because it is shown last, the window is left on the perspective that was active.
        return saveAndCloseViewsInPerspective((SaveableViewCollection)activePerspectives.get(activeId), window, page);
    }

    private boolean saveAndCloseViewsInPerspective(SaveableViewCollection collection, IWorkbenchWindow window, IWorkbenchPage page) {
        if(collection == null) {
            return true;
        }
        // The references are copied to an array first, since hiding a view can fire a hide event
        // that edits collection.views during the loop.
        IWorkbenchPartReference[] viewRefs = (IWorkbenchPartReference[])collection.views.toArray(new IWorkbenchPartReference[0]);
        try {
            // If switching fails, the failure is logged at FINE and the views are still handled in
            // the current perspective.
            PlatformUI.getWorkbench().showPerspective(collection.desc.getId(), window);
        } catch(WorkbenchException x) {
            _logger.logp(Level.FINE, CLAZZ_NAME, "saveAndCloseViewsInPerspective", 
                "exception on perspective activation ", x); //$NON-NLS-1$
        }
        for(int i = 0; i < viewRefs.length; i++) {
            // Passing false means views that are not yet restored give null, which fails the
            // instanceof test and is skipped.
            IWorkbenchPart part = viewRefs[i].getPart(false);
            if(part instanceof ISaveablePart) {
                ISaveablePart saveable = (ISaveablePart)part;
                if(saveable.isSaveOnCloseNeeded()) {
                       
                    IViewSite site = (IViewSite)part.getSite();
                    try {
                        page.bringToTop(part); // bring it to top so user knows what is being prompted
                    } catch (Exception x) {
                        _logger.logp(Level.FINE, CLAZZ_NAME, "saveAndCloseViewsInPerspective", "exception bringing part to top ", x); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    // A false result means the user canceled or the save failed. The part is
                    // activated and the whole shutdown walk stops.
                    if (!SaveableHelper.savePart(saveable, part, window, true)) {
                        page.activate(part); // activate it so user knows what they are being prompted about
                        return false; // canceled
                    }
                    // This runs after a save or a No answer, and hides the view when closing is
                    // enabled.
                    if(isCloseViewsOnShutdown()) {
                        if(part instanceof IViewPart) {
                            page.hideView((IViewPart)part);                        
                        }
                    }
                } else {
                    // Views that need no save are hidden as well, but parts that are not
                    // ISaveablePart are left open.
                    if(isCloseViewsOnShutdown()) {
                        if(part instanceof IViewPart) {
                            page.hideView((IViewPart)part);                        
                        }
                    }
                }
            }
        }
        return true;
    }
    
    public boolean isCloseViewsOnShutdown() {
        return closeViewsOnShutdown;
    }


    public void setCloseViewsOnShutdown(boolean closeViewsOnShutdown) {
        this.closeViewsOnShutdown = closeViewsOnShutdown;
    }


    public boolean isPromptOnShutdown() {
        return promptOnShutdown;
    }


    public void setPromptOnShutdown(boolean promptOnShutdown) {
        this.promptOnShutdown = promptOnShutdown;
    }
}
