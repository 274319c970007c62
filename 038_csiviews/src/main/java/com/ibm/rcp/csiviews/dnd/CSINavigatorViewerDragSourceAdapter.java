/*
 * Drag source for a navigator viewer. It offers outline entries along with XML, HTML, RTF, file,
 * text and URL forms under a fixed operations mask. The document store key comes from the
 * navigator model when one was given.
 */
package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.dnd.XMLTransfer;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class CSINavigatorViewerDragSourceAdapter extends AbstractCSIDragSourceAdapter 
{
    private static final int NAVIGATOR_DRAG_OPERATIONS = 19;
    
    private CSINavigatorModel _navModel = null;
    
    /**
     * Shared by all instances, and getTypes returns this same array.
     */
    private static final Transfer[] NAVIGATOR_TYPES = { OutlineEntryTransfer.getInstance(),
        												XMLTransfer.getInstance(),
														HTMLTransfer.getInstance(), 
														RTFTransfer.getInstance(), 
														FileTransfer.getInstance(),
														TextTransfer.getInstance(), 
														URLTransfer.getInstance() };
    
    public CSINavigatorViewerDragSourceAdapter(StructuredViewer viewer,  CSINavigatorModel viewerModel)
    {
        super(viewer);
        
        this._navModel = viewerModel;
    }
     
    public int getOperations()
    {
        return NAVIGATOR_DRAG_OPERATIONS;
    }
    public Transfer[] getTypes()
    {
        return NAVIGATOR_TYPES;
    }
    
	/**
	 * Returns null when the adapter was built without a model.
	 */
	public IDocumentStoreKey getDocumentStoreKey()
	{
		if(_navModel != null)
		{
			return _navModel.getIDocStoreKey();
		}
		else
		{
			return null;
		}
	}

}
