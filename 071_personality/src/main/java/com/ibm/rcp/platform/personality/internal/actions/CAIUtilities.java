package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.internal.Messages;
import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Simple Utilities for CAI support.
 */
public class CAIUtilities {
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$

    /**
     * Return Currently active perspective ID
     *
     * @return String perspective ID
     */
    public static String getCurrentPerspectiveID() {

        IPerspectiveDescriptor perspective = null;
        IWorkbenchPage activePage = null;
        IWorkbenchWindow window = null;
        String perspectiveId = null;

        // Each step may yield null, so the id is non-null only when window, page and perspective
        // all exist. Exceptions are logged at SEVERE and also give null.
        try {
            window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (window != null) {
                activePage = window.getActivePage();
                if (activePage != null) {
                    perspective = activePage.getPerspective();
                    if (perspective != null)
                        perspectiveId = perspective.getId();
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, Messages.str_workplace_exception, e);
        }
        
        return perspectiveId;
    }

    /**
     * Return Application Title from perspectiveId
     *
     * @param perspectiveId
     *            String perspective ID
     * @return String Application Title for the perspectiveId
     */
    public static String getApplicationTitleFromPerspectiveID(String perspectiveId) {
        Navigation nav = null;
        TopologyHandler topologyHandler = null;

        String title = null;

        try {
            // Returns null when there is no navigation element, no application tree for its
            // application id, or any exception.
            nav = getNavigationElement(perspectiveId);
            if (nav == null)
                return title;
            
            // Get the Application Title from navigation Element
            topologyHandler = PlatformPersonalityPlugin.getTopologyHandlerService();
            String appId = nav.getApplication();
            // The title comes from the application's own navigation tree, looked up by the page
            // element's application id, not from the page element itself.
            Navigation app = topologyHandler.getApplicationNavigationTree(appId);
            if (app != null) {
                title = app.getName();
            }
            
        } catch (Exception e) {
            logger.log(Level.SEVERE, Messages.str_workplace_exception, e);
        }

        return title;
    }

    /**
     * Return Page Title for the perspective ID
     *
     * @param perspectiveId
     *            String perspective ID
     * @return String Title of the page for the perspectiveId
     */
    public static String getPageTitleFromPerspectiveID(String perspectiveId) {
        String pageTitle = null;
        try {
            Navigation element = getNavigationElement(perspectiveId);
            if (element != null) {
                // The page title is the navigation element's own name.
                pageTitle = element.getName();
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, Messages.str_workplace_exception, e);
        }
        
        return pageTitle;
    }

    /**
     * Return Perspective GUID for the perspective ID
     *
     * @param perspectiveId
     *            String perspective ID
     * @return String Perspective GUID for the perspectiveId
     */
    public static String getPerspectiveGUIDFromPerspectiveID(String perspectiveId) {
        String appId = null;
        try {
            Navigation element = getNavigationElement(perspectiveId);
            if (element != null) {
                // The element's application id is what callers treat as the perspective GUID and
                // pass to new GUID.
                appId = element.getApplication();
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, Messages.str_workplace_exception, e);
        }

        return appId;
    }

    /**
     * Return the Active Application Title for the CA
     *
     * @return Title for the Composite Application
     */
    public static String getCAApplicationTitle() {

        String title = null;

        try {
            // Null when no perspective is active.
            String perspectiveId = getCurrentPerspectiveID();
            if (perspectiveId != null)
                title = getApplicationTitleFromPerspectiveID(perspectiveId);
        } catch (Exception e) {
            logger.log(Level.SEVERE, Messages.str_workplace_exception, e);
        }
        
        return title;
    }

    /**
     * Return the Active Page Title for the CA
     *
     * @return Title for the active page in Composite Application
     */
    public static String getCAPageTitle() {

        String title = null;
        try {
            String perspectiveId = getCurrentPerspectiveID();
            if (perspectiveId != null)
                title = getPageTitleFromPerspectiveID(perspectiveId);
        } catch (Exception e) {
            logger.log(Level.SEVERE, Messages.str_workplace_exception, e);
        }
        
        return title;
    }

    /**
     * Return the CAI URL for the Application Selected
     *
     * @return URL for the selected Composite Application
     */
    public static URL getCAApplicationURL() {
        URL url = null;
        String perspectiveGUID = null;
        try {
            String perspectiveId = getCurrentPerspectiveID();
            if (perspectiveId != null) {
                perspectiveGUID = getPerspectiveGUIDFromPerspectiveID(perspectiveId);
                // A null page argument makes the bookmark URL address the whole application.
                // getCAPageURL passes the perspective id to address the page. Any exception,
                // including from building the GUID, is logged and gives null.
                if (perspectiveGUID != null) {
                    url = PlatformPersonalityPlugin.getInternalCompositeApplicationUIService()
                            .createBookmarkUrl(new GUID(perspectiveGUID), null);
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, Messages.str_workplace_exception, e);
        }
        return url;
    }

    /**
     * Return the CAI URL for the Page Selected
     *
     * @return URL for the selected page of the Composite Application
     */
    public static URL getCAPageURL() {
        URL url = null;

        String perspectiveGUID = null;

        try {
            String perspectiveId = getCurrentPerspectiveID();
            if (perspectiveId != null) {
                perspectiveGUID = getPerspectiveGUIDFromPerspectiveID(perspectiveId);
                if (perspectiveGUID != null) {
                    // The perspective id is passed as the page, unlike getCAApplicationURL, which
                    // passes null.
                    url = PlatformPersonalityPlugin.getInternalCompositeApplicationUIService()
                            .createBookmarkUrl(new GUID(perspectiveGUID), perspectiveId);
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, Messages.str_workplace_exception, e);
        }
        return url;
    }

    /**
     * Get Selection of the active part in currently opened active page
     *
     * @return IStructuredSelection
     */
    public static IStructuredSelection getSelection() {
        IStructuredSelection sel = null;
        IWorkbenchWindow activeWindow = null;
        IWorkbenchPage activePage = null;
        ISelection selectionObj = null;
    
        // A missing window or page shows up as an exception here. It is logged at SEVERE and the
        // method returns null.
        try {
            activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            activePage = activeWindow.getActivePage();
            selectionObj = activePage.getSelection();
            // A selection that is not structured also gives null.
            if (selectionObj instanceof IStructuredSelection) {
                sel = (IStructuredSelection)selectionObj;
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, Messages.str_workplace_exception, e);
        }

        return sel;
    }

    /**
     *
     * @return true if unique url is enabled.
     */
    public static boolean isCAIUrlEnabled() {
        // Enabled by default. False when there is no active perspective or navigation element.
        // Exceptions are not caught here and reach the caller.
        boolean uniqueURLEnabled = true;
        String perspectiveId = getCurrentPerspectiveID();
        if (perspectiveId == null)
            return false;
        Navigation nav = getNavigationElement(perspectiveId);
        if (nav == null)
            return false;

        String[] value = nav.getPreference(TOPOLOGY_PREFERENCE_BOOKMARK_LEVEL);
        // Only the first preference value counts. "selection", in any case, turns unique URLs off;
        // any other value leaves them on.
        if ((value != null) && (value.length > 0)) {
            if (value[0].equalsIgnoreCase(TOPOLOGY_PREFERENCE_BOOKMARK_LEVEL_SELECTION))
                uniqueURLEnabled = false;
        }

        return uniqueURLEnabled;
    }

    /**
     * Return the Application Navigation
     *
     * @param perspectiveId
     *            String perspectiveid
     * @return Navigation Application Navigation for the perspective ID
     */
    public static Navigation getNavigationElement(String perspectiveId) {
        Navigation nav = null;
        TopologyHandler topologyHandler = null;        

        // Null when the topology service is unavailable; otherwise whatever getNavigation returns
        // for the id.
        topologyHandler = PlatformPersonalityPlugin.getTopologyHandlerService();
        if (topologyHandler == null)
            return nav;

        nav = topologyHandler.getNavigation(perspectiveId);
        return nav;
    }

    /**
     * Navigation preference read by isCAIUrlEnabled. The value "selection" disables unique URLs.
     */
    private static final String TOPOLOGY_PREFERENCE_BOOKMARK_LEVEL = "com.ibm.rcp.bookmark_level"; //$NON-NLS-1$
    private static final String TOPOLOGY_PREFERENCE_BOOKMARK_LEVEL_SELECTION = "selection"; //$NON-NLS-1$
}
