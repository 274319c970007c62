package com.ibm.rcp.toolbox.search.provider;

import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.web.provider.WebService;

/**
 * A search item on the palette
 * 
 * 
 */
public class SearchPalleteItem extends WebService {

    /**
     * Create a new pallete item
     * 
     * @param id
     *            The unique id of the pallete item
     * @param provider
     *            The provider instance
     */
    public SearchPalleteItem(String id, WidgetProvider provider) {
        // This constructor sets only the id and provider. The caller must set preferences and item
        // data, as createWidget does.
        super(id, provider);
    }

    /**
     * Create a new item
     * 
     * @param configId
     *            the config id
     * @param paletteId
     *            the pallete Id
     * @param description
     *            the description
     * @param provider
     *            the provider instance
     * @param data
     *            the configuration
     */
    public SearchPalleteItem(String configId, String paletteId,
            String description, WidgetProvider provider, String data) {
        // The super call takes data before provider, which is the reverse of this constructor's
        // parameter order.
        super(configId, paletteId, description, data, provider);
    }

    /**
     * @see com.ibm.rcp.toolbox.web.provider.WebService#getViewIconPath()
     */
    public String getViewIconPath() {
        return "icons/search.png"; //$NON-NLS-1$
    }

    /**
     * @see com.ibm.rcp.toolbox.web.provider.WebService#getViewClass()
     */
    public String getViewClass() {
        // Search items open in the web page view, so a search widget displays as a web page.
        return "com.ibm.rcp.toolbox.web.provider.WebPageView"; //$NON-NLS-1$
    }

}
