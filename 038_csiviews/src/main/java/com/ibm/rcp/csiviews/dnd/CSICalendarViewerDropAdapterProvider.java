package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewers.CSICalendarViewer;
import com.ibm.workplace.ui.widgets.dnd.AbstractViewerDropAdapter;
import com.ibm.workplace.ui.widgets.dnd.AbstractViewerDropAdapterProvider;

import org.eclipse.jface.viewers.Viewer;

/**
 * Builds calendar drop adapters, with all delegates looked up from the viewer's DB URL.
 */
public class CSICalendarViewerDropAdapterProvider extends AbstractViewerDropAdapterProvider
{
    public AbstractViewerDropAdapter createDropAdapter (Viewer viewer)
    {
        // Returns null when the viewer is not a CSICalendarViewer or its type has no DB URL.
        CSICalendarViewerDropAdapter adapter = null;
        IApplicationType type = getType(viewer);
        if (type != null && type.getDBUrl() != null)
        {
            String url = type.getDBUrl();
            adapter = new CSICalendarViewerDropAdapter (
                viewer, 
                getContentDelegate(url), 
                getDocumentStoreKey(url),
                getServiceFactory(url),
                getRuntimeDelegate(url),
                type
            );
            // Set after construction. The drop runnable calls getFolderKey when it runs, so it
            // picks up this folder.
            adapter.setFolderKey(getRuntimeFolder (viewer));
        }
        return adapter;
    }
    
    /**
     * Gets the type of the registered CSIViewer object.
     * Can be null.
     * @return IApplicationType
     */
    protected IApplicationType getType (Viewer viewer)
    {
        IApplicationType type = null;
        if (viewer instanceof CSICalendarViewer)
            type = ((CSICalendarViewer)viewer).getType ();
        return type;
    }
    
    /**
     * Gets the RuntimeFolder from a viewer, if the viewer is a CSICalendarViewer.
     * Can be null
     * @param viewer - constraint to a viewer object
     * @return - the runtime folder of the CSICalendarViewer, or null
     */
    protected IRuntimeFolder getRuntimeFolder (Viewer viewer)
    {
        IRuntimeFolder folder = null;
        if (viewer instanceof CSICalendarViewer)
            folder = ((CSICalendarViewer)viewer).getRuntimeFolder ();
        return folder;
    }
    
    /**
     * Gets the IContentDelegate for this CSICalendarViewer
     * @return IContentDelegate
     */
    protected IContentDelegate getContentDelegate (String dbUrl)
    {
        return CSIDelegateUtil.getContentDelegate(dbUrl);
    }
    
    /**
     * Gets the IRuntimeDelegate for this CSICalendarViewer
     * @return IRuntimeDelegate
     */
    protected IRuntimeDelegate getRuntimeDelegate (String dbUrl)
    {
        return CSIDelegateUtil.getRuntimeDelegate(dbUrl);
    }

    /**
     * Gets the IDocumentStoreKey for this CSICalendarViewer
     * @return IDocumentStoreKey
     */
    protected IDocumentStoreKey getDocumentStoreKey (String dbUrl)
    {
        return CSIDelegateUtil.getDocumentStoreKey(dbUrl);
    }
    
    /**
     * Gets the IServiceFactory for this CSICalendarViewer
     * @return IServiceFactory
     */
    protected IServiceFactory getServiceFactory (String dbUrl)
    {
        return CSIDelegateUtil.getServiceFactory(dbUrl);
    }
}
