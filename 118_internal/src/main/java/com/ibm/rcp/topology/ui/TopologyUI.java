package com.ibm.rcp.topology.ui;

import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The topology UI service: shows the pages of composite applications as perspectives and lists
 * them in the launcher. Obtain it with {@link TopologyHandlerUIServiceFactory#getService()}.
 */
public interface TopologyUI {

    /**
     * Follows the perspectives of a window and, given a launcher manager, fills it.
     * 
     * @param window The workbench window.
     * @param contMgr The launcher manager, or null.
     */
    public void addWindow(IWorkbenchWindow window, ContributionManager contMgr);

    public void removeWindow(IWorkbenchWindow window);

    /**
     * Shows the perspective of the page that holds the component.
     * 
     * @param componentId The component id.
     * @param window The window, or null for the active one.
     */
    public void showContributedPerspectiveWithComponent(String componentId, IWorkbenchWindow window);

    /** @return The launcher the application pages are contributed to. */
    public IContributionManager getContributionManager();

    public void setContributionManager(IContributionManager mgr);

    /**
     * Replaces the perspective of a page with a fresh copy of its predefined perspective.
     * 
     * @return The new perspective descriptor, or null.
     */
    public IPerspectiveDescriptor refreshApplicationPage(String pageId, IWorkbenchPage subpage);

    public void dispose();
}
