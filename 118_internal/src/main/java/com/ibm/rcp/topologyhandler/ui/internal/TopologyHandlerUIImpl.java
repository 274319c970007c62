/*
 * Implements TopologyUI by linking pages from the NavigationFactory navigation model to Eclipse
 * workbench perspectives and to a launcher. Construction registers a PerspectiveManager as a
 * navigation change listener and schedules a UI job that adds a window listener; dispose removes
 * both registrations again. addWindow and setContributionManager lazily create a shared
 * LauncherProvider, attach a LauncherManager to it and register it for navigation changes. The
 * remaining methods map a component id to its page and show that page's perspective, rebuild a
 * page's perspective from its predefined template, or delete a page together with its perspective,
 * components, wires and navigation entry.
 */
package com.ibm.rcp.topologyhandler.ui.internal;

import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.ui.TopologyUI;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;
import com.ibm.rcp.topologyhandler.ui.internal.contributions.LauncherProvider;
import com.ibm.rcp.topologyhandler.ui.internal.perspective.PerspectiveListener;
import com.ibm.rcp.topologyhandler.ui.internal.perspective.PerspectiveManager;
import com.ibm.rcp.topologyhandler.ui.internal.perspective.WindowListener;
import com.ibm.rcp.topologyhandler.ui.internal.views.HiddenComponentMap;
import com.ibm.rcp.ui.internal.PerspectiveHelper;
import com.ibm.rcp.ui.launcher.LauncherManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.progress.UIJob;

/**
 * Maps navigation elements defined within the Topology configuration to
 * page components or pages defined using the Eclipse workbench.
 */
public class TopologyHandlerUIImpl implements TopologyUI
{


    /**
     * The singleton instance of this class.
     */
    public static final TopologyHandlerUIImpl INSTANCE = new TopologyHandlerUIImpl();

    /**
     * One listener instance is added to every window in addWindow and removed in removeWindow, so
     * removal must pass this same object.
     */
    private PerspectiveListener persListener = new PerspectiveListener();
    /**
     * Stays null until the first call to addWindow, getContributionManager or
     * setContributionManager, each of which creates it on demand.
     */
    private LauncherProvider provider = null;
    private PerspectiveManager perspMgr = new PerspectiveManager();
    /**
     * Static, so one listener is shared by every instance of this class; dispose removes it from
     * the workbench.
     */
    private static final IWindowListener windowListener = new WindowListener();

    /**
     * Attaching the window listener needs the UI thread, but the constructor may run on any
     * thread, so the work is deferred to a UIJob.
     */
    private class WindowListenerJob extends UIJob {
        WindowListenerJob() {
            super("WINDOW_LISTENER_JOB");
            // A system job that is not a user job runs without showing up in progress views or
            // opening a progress dialog.
            setSystem(true);
            setUser(false);
        }

        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
            PlatformUI.getWorkbench().addWindowListener(windowListener);
            logger.fine("Successfully added window listener");
            return Status.OK_STATUS;
        }
    }

    /**
     * Create a default instance
     */
    public TopologyHandlerUIImpl()
    {
        super();        
        // add the perspective manager as a navigation change listener
        NavigationFactory.INSTANCE.addChangeListener(perspMgr);
        // The window listener is attached only when this job later runs on the UI thread, which
        // happens after the constructor has returned.
        new WindowListenerJob().schedule();
    }

    private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.ui.thui"); //$NON-NLS-1$
    private static final String CLASS_NAME = TopologyHandlerUIImpl.class.getName();

    public void addWindow(IWorkbenchWindow window, ContributionManager contMgr)
    {
        logger.entering(CLASS_NAME, "addWindow( )"); //$NON-NLS-1$
        try
        {
            // Every call adds the perspective listener to the given window, so each added window
            // reports perspective changes to the same listener.
            window.addPerspectiveListener(persListener);
            if(this.provider == null){
                this.provider = new LauncherProvider();
            }
            // A null manager leaves the provider without a launcher, but the provider is still
            // registered for navigation changes below.
            if(contMgr != null){
                try{
                    // A manager of any other type fails this cast; the ClassCastException is
                    // logged at FINE and the window stays registered.
                    LauncherManager mgr = (LauncherManager) contMgr;
                    provider.setLauncher(mgr);
                    logger.finest("Valid launcher manager has been added to the Topology UI service");
                }
                catch(ClassCastException e){
                    Level level = Level.FINE;
                    logger.log(level, "The launcher manager class is not of the expected type: " 
                                        + e.getMessage());
                }
            }
            NavigationFactory.INSTANCE.addChangeListener(provider);
        }
        finally
        {
            logger.exiting(CLASS_NAME, "addWindow( )"); //$NON-NLS-1$
        }
    }


	public void showContributedPerspectiveWithComponent(final String componentId, IWorkbenchWindow window)
	{
		logger.entering(CLASS_NAME, "showContributedPerspective( )"); //$NON-NLS-1$
        try
        {
        	// Resolves the component to the id of the navigation element that holds it. Example:
        	// if no element contains the component, this returns null and the method ends after
        	// logging.
        	final String navigationId = Util.findNavigationByComponentId(componentId);
        	
        	if (navigationId == null)
        	{
        		logger.finer("A navigation element could not be found which cotains the component " + componentId);
        		return;
        	}
            
            final IWorkbench workbench = PlatformUI.getWorkbench();
        	try
        	{
                // If the navigation element is not a Page, this cast throws a ClassCastException,
                // which is caught below and logged as a non-renderable page.
                final Page navData = (Page) NavigationFactory.INSTANCE.getNavigation(navigationId);
                if (navData == null)
                {
                    logger.finer("A navigation element with id " + navigationId + " was not found in the navigation list");
                    return;
                }
                ComponentData cdata = Activator.getHandler().getComponentData(componentId);
	        	
                if(cdata != null){
                    // if a page is set to shelf = false, create as instructed but do not display
                    String[] disp = cdata.getPreference("com.ibm.rcp.shelfView");
                    // Only the first value of the shelfView preference counts. parseBoolean is
                    // true only for "true" in any case, so "false", "no" or "0" all stop here
                    // before wires are enabled or anything is shown, while an empty array or
                    // "TRUE" lets the method continue.
                    if(disp.length > 0 && ! Boolean.parseBoolean(disp[0])){
                        return;
                    }
                }
	        	// The perspective id serves as the key for enabling property broker wires, and
	        	// this happens before the workbench switches to that perspective.
	        	PropertyBrokerFactory.getBroker().enableWires(navData.getPerspective());
	        	
	            // A null window falls back to the workbench's active window.
	            final IWorkbenchPage page = workbench.showPerspective(navData.getPerspective(), 
	                window == null ? workbench.getActiveWorkbenchWindow() : window);
	            if (logger.isLoggable(Level.FINEST)) 
	            {
	                logger.finest("Page was switched to: " + (page != null ? page.getPerspective().getId() : "<null>")); //$NON-NLS-1$ //$NON-NLS-2$
	            }
        	}
        	catch (ClassCastException ex)
        	{
                logger.finer("The navigation element mapping to this component is not a renderable page");
        	}
            catch ( final WorkbenchException e )
            {
                // WorkbenchException is logged at WARNING and not rethrown, so callers cannot tell
                // that the switch failed.
                logger.logp(Level.WARNING, CLASS_NAME, "showContributedPerspective()",  e.getLocalizedMessage(), e); //$NON-NLS-1$

            }
        }
        finally
        {
            logger.exiting(CLASS_NAME, "showContributedPerspective( )"); //$NON-NLS-1$
        }
	}

    
    public void removeWindow(IWorkbenchWindow window)
    {
    	if (persListener != null)
    	{
    		window.removePerspectiveListener (persListener);
    	}
    }

	@Override
	public synchronized IContributionManager getContributionManager() {
		if( this.provider == null){
			this.provider = new LauncherProvider();
		}
		return this.provider.getLauncher();
	}
	
	/** 
	 * Provides an instance of LauncherManager to update this provider
	 * @param mgr a Launcher manager
	 */
	public void setContributionManager( IContributionManager mgr){
		// Any other type, including null, is ignored without logging or registering anything.
		if(mgr instanceof LauncherManager){
			if( this.provider == null){
				this.provider = new LauncherProvider();
			}
			this.provider.setLauncher((LauncherManager) mgr);
			// as in addWindow, the provider fills the launcher as the navigation changes
			NavigationFactory.INSTANCE.addChangeListener(this.provider);
		}
	}

    /**
     * Updates Navigation element and replaces the perspective definition contained in the associated navigation
     * @param pageId the id of the navigation page
     * @param subpage the subpage that is being refreshed
     * @return the perspective descriptor if one was associated with the navigation page
     */
    public IPerspectiveDescriptor refreshApplicationPage( String pageId, IWorkbenchPage subpage){
        logger.entering( CLASS_NAME, "refreshApplicationPage()");
        try{
            Page page = null;
            IPerspectiveDescriptor pers = null;
            // If the navigation entry is not a Page, the ClassCastException is caught below and
            // the method returns null.
            page = (Page) NavigationFactory.INSTANCE.getNavigation( pageId );
            
            if ( page != null ) {
                // The subpage's current perspective id is read before the target is closed,
                // because closing it can change what the subpage is showing.
                String id = subpage.getPerspective().getId();
                
                IPerspectiveDescriptor target = null;
                IPerspectiveRegistry reg = PlatformUI.getWorkbench().getPerspectiveRegistry();
                IPerspectiveDescriptor[] descs = subpage.getOpenPerspectives();
                // Searches only the perspectives open in this subpage and stops at the first id
                // equal to the page's perspective id.
                for(int i =0; i < descs.length && target == null; i++){
                    if(descs[i].getId().equals(page.getPerspective())){
                        target = descs[i];
                    }
                }
                // Returns null when the page's perspective is not open in this subpage, even if
                // the registry still holds it.
                if(target == null){
                    logger.fine("No perspective descriptor could be found for the id = " + pageId);
                    return null;
                }
                
                IPerspectiveDescriptor newPersp = PerspectiveHelper.findPerspectiveWithId(reg, page.getPreDefinedPerspective());
                // With no predefined template registered, the current descriptor is returned and
                // nothing is closed or deleted.
                if(newPersp == null){
                    if(logger.isLoggable(Level.FINE)){
                        String msg =  "The predefined perspective extension for perspective id = " 
                            + page.getPerspective() + " could not be found";
                        msg += "\nReturning the current perspective descriptor";
                        logger.fine(msg);
                    }
                    return target;
                }
                
                // The arguments saveParts=false and closePage=false close the perspective without
                // prompting to save, leave the page open and discard its layout. It is then
                // deleted so the clone can reuse the same id.
                subpage.closePerspective(target, false, false);
                reg.deletePerspective(target);
                logger.fine("Deleted perspective descriptor " + page.getPerspective());
                // remove entries in the hidden components list
                String[] compon = page.getComponents();
                for(int i = 0; i < compon.length; i++){
                    HiddenComponentMap._instance.remove(compon[i]);
                }
                
                final String msg = "Cloning perspective " + newPersp.getId() + " - id = " + page.getPerspective()
                                    + " name = " + page.getName();
                logger.fine(msg);
                // Example: if the page's perspective id is "p1" and its template is "base", this
                // registers a copy of "base" under id "p1" with the page's name.
                pers = PerspectiveHelper.clonePerspective(reg, page.getPerspective(), page.getName(), newPersp);

                // The subpage switches to the clone and saves it only if it was showing this
                // perspective before the refresh.
                if ( id.equals( pers.getId() ) ) {
                    subpage.setPerspective( pers );
                    subpage.savePerspective();
                }
                
                // Looks the id up in the registry again, so the result is the registry's entry
                // rather than the value returned by the clone call.
                pers = reg.findPerspectiveWithId(page.getPerspective());
            } else {
                logger.finest("The navigation page could not be found with the id " + pageId);
            }
            return pers;
        }
        catch ( ClassCastException ex ) {
            // Only process Application objects
            return null;
        }
        finally{
            logger.exiting( CLASS_NAME, "refreshApplicationPage()");
        }
    }

    public void deletePage(final Page page) {
        // Display.getCurrent is null off the UI thread, so the default display is used there.
        // syncExec blocks the caller until the removal has finished on the UI thread.
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }
        display.syncExec(new Runnable() {
            public void run() {
                //remove entries in the hidden components list
                String[] compon = page.getComponents();
                for(int i = 0; i < compon.length; i++){
                    HiddenComponentMap._instance.remove(compon[i]);
                }
                IPerspectiveRegistry reg = PlatformUI.getWorkbench().getPerspectiveRegistry();
                IPerspectiveDescriptor target = reg.findPerspectiveWithId(page.getPerspective());
                if(target != null){
                    // The perspective is closed only in the active page of the active window,
                    // without saving parts, before it is deleted from the registry.
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closePerspective(target, false, false);
                    reg.deletePerspective(target);
                }
                // Components and wires are removed before the navigation entry, so the page is
                // still registered while they are cleaned up.
                Util.removeComponents(page.getComponents());
                Util.removeWires(page.getWires());
                NavigationFactory.INSTANCE.removeNavigation(page.getId());
            }
        });
    }

    @Override
    public void dispose() {
        if(provider != null){
            NavigationFactory.INSTANCE.removeChangeListener(provider);
        }
        NavigationFactory.INSTANCE.removeChangeListener(perspMgr);   
        PlatformUI.getWorkbench().removeWindowListener(windowListener);
    }

}
