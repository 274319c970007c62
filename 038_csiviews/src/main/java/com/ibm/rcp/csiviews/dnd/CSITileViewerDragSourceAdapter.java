/*
 * Tile-viewer drag source with no members beyond its constructor, so any drag handling it has
 * comes from AbstractCSIDragSourceAdapter.
 */
package com.ibm.rcp.csiviews.dnd;

import com.ibm.rcp.csiviews.providers.ICSICollectionModel;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelectionProvider;

/**
 * Drag source adapter for tile viewers.
 * 
 * 
 */
public class CSITileViewerDragSourceAdapter extends
		AbstractCSIDragSourceAdapter {

	/**
	 * Hands all four arguments unchanged, in the same order, to the superclass constructor.
	 */
	public CSITileViewerDragSourceAdapter(ISelectionProvider selectionProvider,
			ICSICollectionModel model,
			IBaseLabelProvider labelProvider,
			String sourceID) { 
		super(selectionProvider, model, labelProvider, sourceID);
	}
	
	

}
