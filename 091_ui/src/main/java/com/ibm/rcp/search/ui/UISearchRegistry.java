package com.ibm.rcp.search.ui;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.UISearchRegistryInternal;
import com.ibm.rcp.search.ui.internal.results.UISearchResult;
import com.ibm.siapi.search.Result;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;

/**
 * This class provides access to various search actions 
 * that are provided by the search engines.
 */
public class UISearchRegistry
{
	/**
	 * Read once when the class loads. A non-numeric resource value makes class initialization
	 * fail.
	 */
	private static final int MENU_ICON_SIZE = Integer.parseInt(SearchPlugin
			.getResourceString("SearchBarContribution.menu_image_size")); //$NON-NLS-1$
		
	public static final String DEFAULT_ITEM_ID = "com.ibm.rcp.search.ui.bar.default"; //$NON-NLS-1$
	public static final String CURRENT_ITEM_ID = "com.ibm.rcp.search.ui.bar.current"; //$NON-NLS-1$
	public static final String ADVANCED_ITEM_ID = "com.ibm.rcp.search.ui.bar.advanced"; //$NON-NLS-1$

   /**
    * Created lazily on first call.
    */
   public static UISearchRegistry getInstance()
	{
        if (instance == null)
        {
            instance = new UISearchRegistry();
        }
        return instance;
	}

	/**
	 * The internal registry is looked up on first use, not at construction.
	 */
	private UISearchRegistryInternal getInternal()
	{
		if (internal == null)
		{			
			internal = UISearchRegistryInternal.getInstance();
		}
		return internal;
	}	
	
	/**
     * Get search action with the given id.
	 * @param id
	 * @return action
	 */
	public IAction getAction(String id)
	{
		return getInternal().getAction(id);
	}
	
	
	/**
	 * Returns the actions contributed by search engines for a given query.
	 * @param query search query
	 * @return actions
	 */
	public IAction[] getActions(SearchQuery query)
	{	
		return getInternal().getActions(query);
	}

	/**
	 * Returns the actions contributed by search engines for a given query.
	 * @param query search query
	 * @param includeHelperResults passed on to the internal registry
	 * @return actions
	 */  
	public IAction[] getActions(SearchQuery query, boolean includeHelperResults)
	{   
        return getInternal().getActions(query, includeHelperResults);
	}
	/**
	 * To launch the content given a search result.
	 * @param result 
	 * @param parent 
	 */
	static public void launchResult(Result result, Composite parent)
	{
	    UISearchResult.launchResult(result, parent);	    
	}
	
	/**
	 * @param result
	 * @return icon for the given result.
	 */
	static public ImageDescriptor getResultIcon(Result result, Composite comp)
	{
	    return UISearchResult.getIcon(result, comp);	    
	}
	
	/**
	 * Create a properly scaling (and caching) descriptor for the given
	 * descriptor
	 * @param iIdesc
	 * @return the descriptor scaled to the menu icon size
	 */
	static public ImageDescriptor getMenuImageDescriptor(ImageDescriptor iIdesc)
	{
	    // first check if we've stored this thing
	    String fancyName = iIdesc.toString() + "scaled"; //$NON-NLS-1$
	    // The cache key is the descriptor's toString plus "scaled", so descriptors with equal
	    // strings share one entry.
	    ImageRegistry registry = SearchPlugin.getDefault().getImageRegistry();
	    ImageDescriptor toReturn = registry.getDescriptor(fancyName);
	    if (toReturn == null)
	    {
	        ImageData iIdata = iIdesc.getImageData();
	        // Unreadable image data falls back to "default.image". When that is not registered
	        // yet, the plugin default is loaded and cached under "default.image" so later
	        // fallbacks reuse it.
	        if (iIdata == null)
	        {
	            String imageName = "default.image"; //$NON-NLS-1$
	            iIdesc = registry.getDescriptor(imageName);
	            if (iIdesc == null)
	            {
	                iIdesc = SearchPlugin
	                        .loadImage(null);
	                fancyName = imageName;
	            }
	            iIdata = iIdesc.getImageData();
	        }
	        // Only images larger than MENU_ICON_SIZE on some side are scaled; smaller ones are
	        // never enlarged.
	        if (iIdata.height > MENU_ICON_SIZE || iIdata.width > MENU_ICON_SIZE)
	        {                
	            // first we must calculate our own aspect ratio
	            float aspectRatio = ((float) iIdata.height) / (float) iIdata.width;
	            // then we try to scale our menu_icon properly
	            float maxI = (float) MENU_ICON_SIZE;
	            int neededWidth = 0;
	            int neededHeight = 0;
	            // The longer side becomes MENU_ICON_SIZE and the other keeps the ratio, truncated.
	            // With size 16, a 32x24 (w x h) image gives ratio 0.75, so 16x12; 20x40 gives
	            // ratio 2.0, so 8x16. Square images take the else branch and become 16x16.
	            if (iIdata.height > iIdata.width)
	            {
	                neededHeight = MENU_ICON_SIZE;
	                neededWidth = (int) (maxI / aspectRatio);
	            } else
	            {
	                neededWidth = MENU_ICON_SIZE;
	                neededHeight = (int) (maxI * aspectRatio);
	            }
	            ImageData scaledImageData = iIdata.scaledTo(neededWidth,
	                    neededHeight);
	            iIdesc = ImageDescriptor.createFromImageData(scaledImageData);                
	        }
	        toReturn = iIdesc;
	        // The final descriptor, scaled or not, is cached so the next call skips reading image
	        // data.
	        registry.put(fancyName, iIdesc);
	    }
	    return toReturn;
	}
	 	
	private static UISearchRegistry instance;
	private UISearchRegistryInternal internal;
}
