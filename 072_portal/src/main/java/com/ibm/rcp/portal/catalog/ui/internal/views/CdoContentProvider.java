/*
 * Supplies the rows of the catalog table from an ICdoModelProvider input, filtered by the category
 * the CatalogView currently shows. When the model holds no rows, or is still loading, it returns a
 * single PlaceHolder row carrying a message instead. It also enables or disables the view's
 * buttons depending on whether real entries were returned, so every call to getElements can change
 * the view's button state. The viewer passed to either constructor is not kept; only the view is
 * stored.
 */
package com.ibm.rcp.portal.catalog.ui.internal.views;

import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * {@link IStructuredContentProvider} for Composite Applications.
 */
public class CdoContentProvider implements IStructuredContentProvider
{
    //--------------------------------------------------------------------------
    // 
    //  Fields.
    // 
    //--------------------------------------------------------------------------

	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
    /**
     * The associated view
     */
    private CatalogView     _catalogView    = null;

    //--------------------------------------------------------------------------
    // 
    //  Constructors. 
    // 
    //--------------------------------------------------------------------------
    
    /**
     * Construct the Content Provider
     *
     * @param viewer the StructuredViewer to show the data in
     * @param catalogView the view the content is shown in.
     */
    public CdoContentProvider(StructuredViewer viewer, CatalogView catalogView)
    {
        // The view is used later by getElements to read the category and switch its buttons, so it
        // must not be null.
        _catalogView = catalogView;
        if (logger.isLoggable(Level.FINEST))
		{
			logger.log(Level.FINEST, "CdoContentProvider:StructuredViewer constructor");
		}
    }

    /**
     * Construct the Content Provider
     *
     * @param viewer the TableViewer to show the data in
     * @param catalogView the view the content is shown in.
     */
    public CdoContentProvider(TableViewer viewer, CatalogView catalogView)
    {
        _catalogView = catalogView;
        if (logger.isLoggable(Level.FINEST))
		{
			logger.log(Level.FINEST, "CdoContentProvider:TableViewer constructor");
		}
    }

    //--------------------------------------------------------------------------
    // 
    //  Public methods. 
    // 
    //--------------------------------------------------------------------------

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }

    public void dispose()
    {
    }

    /**
     * Return the composite applications that are to be shown in the table.
     */
    public Object[] getElements(Object parent)
    {
		// Runs on each viewer refresh; the result is always a non-null array with at least one
		// element.
		if (logger.isLoggable(Level.FINER))
		{
			logger.log(Level.FINER, "CdoContentProvider.getElements");
		}

        Object[] contents = null;
        if (parent instanceof ICdoModelProvider)
        {
            ICdoModelProvider provider = (ICdoModelProvider) parent;
            if (logger.isLoggable(Level.FINER))
    		{
    			logger.log(Level.FINER, "CdoContentProvider.getElements: provider is instanceof ICdoModelProvider...");
    		}
            // Entries are fetched only when the model is initialized and the view's category
            // differs from the marker string compared here; in every other case the loading
            // placeholder is shown.
            if (provider.isInitialized() && _catalogView.getCategory().compareTo("%%%%LOADING%%%%")!=0)
            {
    			if (logger.isLoggable(Level.FINER))
        		{
        			logger.log(Level.FINER, "CdoContentProvider.getElements: provider is initialized");
        		}
                contents = provider.getContents(_catalogView.getCategory());
                // A null result and an empty array are handled the same way: one "no contents"
                // placeholder row, with the buttons disabled so no action targets that row.
                if (contents != null && contents.length != 0)
                {
                    _catalogView.enableButtons();
                }
                else 
                {
                    contents = new Object[] {new PlaceHolder(Messages.NoContentsMessageapplication)};
                    _catalogView.disableButtons();
                }                
            }
            else
            {
                // While loading, the buttons are left in whatever state they already had.
                contents = new Object[] {new PlaceHolder(Messages.LoadingMessage)};
            }
        }
        else
        {
            if (logger.isLoggable(Level.FINEST))
			{
				logger.log(Level.INFO, "CdoContentProvider.getElements: parent is not instanceof ICdoModelProvider...");
			}
            // Any input that is not a model provider, including null, also shows the loading
            // placeholder.
            contents = new Object[] {new PlaceHolder(Messages.LoadingMessage)};         
        }

        return contents;
    }
}
