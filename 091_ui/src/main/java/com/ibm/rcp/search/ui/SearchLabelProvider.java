package com.ibm.rcp.search.ui;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.results.SearchResult;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.results.UISearchResult;
import com.ibm.siapi.search.Result;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Default implementation of the search label provider
 */
public class SearchLabelProvider extends LabelProvider implements ISearchLabelProvider {

	/**
	 * Caches images by URI, document type, path type or extension. The registry owns them and they
	 * are disposed in dispose(), so callers must not dispose images returned by getColumnImage.
	 */
	private ImageRegistry registry = new ImageRegistry ();
	/**
	 *  Constructor for SearchLabelProvider
	 */
	public SearchLabelProvider() {
		super();
		// The generic icon is registered under "file.generic"; if it cannot be loaded, that key
		// stays empty.
		ImageDescriptor id = SearchPlugin.loadImage(SearchPlugin.getResourceString("SearchResult.iconfile"));
		if (id != null)
			registry.put("file.generic", id.createImage());
	}

	/**
	 * Gets the text for the label of the column columnIndex 
	 * of element element).
	 * 
	 * @param Object element the element representing the entire row
	 * @param int columnIndex the column index, starting at zero
	 * @return String the label of the column of the row
	 */
	public String getColumnText(Object element, int columnIndex) {
		String result;
		// Elements must be Result, or a ClassCastException is thrown; columns past 1 are blank.
		Result r = (Result)element;
		switch (columnIndex){
		case 0: result = r.getTitle(); break;
		case 1: result = r.getDescription(); break;
		default:
			result = "";
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.search.ui.ISearchLabelProvider#getToolTipText(java.lang.Object)
	 */
	@Override
	public String getToolTipText(Object element) {
		return null;
	}
	
	/**
	 * Gets the image for the label of the column with 
	 * index columnIndex to display for element element.
	 * 
	 * @param Object element the object representing the entire row
	 * @param int columnIndex the column index, starting at zero
	 * @return Image the image of the column for the element
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		
		Image resultImage = null;
		Result r = (Result)element;
		
		switch (columnIndex){
			case 0: 
				//let's calculate the type of image we need to input
				String documentUri = r.getDocumentURI();
				String documentType = r.getDocumentType();
				String extension = null;

				// Lookup order: full URI, document type, type derived from the path, then file
				// extension including the dot (for example ".pdf" from "a/b.pdf").
				if (documentUri != null)
					resultImage = registry.get(documentUri);
				
				if (resultImage == null && documentType != null && !documentType.equals("file.generic")){
					//the document type is not null, so we will first use it to try to get an image
					resultImage = registry.get(documentType);
				}
				if (resultImage == null && documentUri != null){
					//try to use the documentURI
					String f = SearchResult.getTypeFromPath(documentUri);
					if (f != null)
						resultImage = registry.get(f);
					if (resultImage == null){
						int lastDot = documentUri.lastIndexOf(".");
						// lastDot > 0 skips paths with no dot or with a dot only at index 0.
						if (lastDot > 0) {
							extension = documentUri.substring(lastDot);
							resultImage = registry.get(extension);
						}
					}
				}
				//if still null at this point, it could be that we don't have the registry values cached, or
				//we did not find the image in the cache
				if (resultImage == null){
					ImageDescriptor desc = null;
					String key = documentUri;
					if (documentType != null){
						desc = UISearchResult.loadTypeIcon(documentType);
						if (desc != null)
							key = documentType;
					}
					if (desc == null && documentUri != null){
						String f = SearchResult.getTypeFromPath(documentUri);
						if (f != null){
							desc = UISearchResult.loadTypeIcon(f);
							if (desc != null)
								key = f;
						}
					}
					if (desc == null && extension != null){
						desc = UISearchResult.loadExtensionIcon(extension);
						if (desc != null)
							key = extension;
					}
					// Generic documents without a specific icon share the preloaded image and add
					// no new registry entry.
					if (desc == null && documentType != null && documentType.equals("file.generic")){
						key = (desc != null)?extension:documentUri;
						resultImage = registry.get ("file.generic");
					}
					else if (desc != null) {
						resultImage = desc.createImage();
						registry.put(key, resultImage);
					}
				}
				break;
 		}
		return resultImage;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.search.ui.ISearchLabelProvider#getColumnNames(com.ibm.rcp.search.engines.data.SearchQuery)
	 */
	@Override
	public String[] getColumnNames(SearchQuery query) {
		return new String[]{
			SearchPlugin.getResourceString("SearchLabelProvider.column_title"),
			SearchPlugin.getResourceString("SearchLabelProvider.column_desc")};
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.search.ui.ISearchLabelProvider#getColumnSizes(com.ibm.rcp.search.engines.data.SearchQuery)
	 */
	@Override
	public int[] getColumnSizes(SearchQuery query) {
		// Pixel widths for the title and description columns, in the same order as getColumnNames.
		return new int[]{130,180};
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.BaseLabelProvider#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		registry.dispose();
	}
}
