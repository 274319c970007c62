package com.ibm.rcp.search.engines;

import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.data.SearchSortOption;
import com.ibm.rcp.search.engines.results.SearchResultPage;
import com.ibm.siapi.common.CollectionInfo;
import com.ibm.siapi.search.FieldInfo;
import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.Searchable;
import com.ibm.siapi.search.SpellCorrection;
import com.ibm.siapi.search.StreamingResultSet;
import com.ibm.siapi.search.SynonymExpansion;

import java.net.URI;
import java.util.Properties;

/**
 * Implements the search engine contract. The implementation extends the search interfaces as
 * defined by the SIAPI. It adds the hasResults property as well as a unique identifier and a pair
 * of URIs pointing to icon resources.
 */
public class SearchEngine implements Searchable, SearchEngineDelegate {

    private String id;
    private String name;
    private URI icon;
    private URI hotIcon;
    private String themeHotIconName;
    private String themeIconName;
    private boolean hasResults;
    private SearchDescriptor desc;
    /**
     * These are the engine's own properties, separate from the query's. getProperties returns this
     * same object, so changes made through it affect the engine.
     */
    private Properties properties = new Properties();
    private SearchEngineDelegate delegate = null;

    /**
     * Constructor
     * 
     * @param engineDelegate
     *            Search engine delegate
     * @param hasResults
     *            Flag indicating if the search engine has results
     * @param id
     *            Search engine ID
     * @param name
     *            Search engine name
     * @param icon
     *            Search engine icon
     */
    public SearchEngine(String id, String name, URI icon, SearchEngineDelegate engineDelegate,
            boolean hasResults) {
        // An engine built this way has no descriptor. isEnabled always returns true, the theme
        // icon names stay null, and getDelegate never creates a delegate.
        this.delegate = engineDelegate;
        this.desc = null;
        this.hasResults = hasResults;
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.hotIcon = null;
    }

    /**
     * Constructor
     * 
     * @param desc
     *            The search engine descriptor
     */
    protected SearchEngine(SearchDescriptor desc) {
        // The delegate is created from the descriptor on first use. The other values are copied
        // now, so later changes to the descriptor are not seen here; reading the icons resolves
        // and caches them in the descriptor.
        this.delegate = null;
        this.desc = desc;
        this.hasResults = desc.hasResults();
        this.id = desc.getId();
        this.name = desc.getLabel();
        this.icon = desc.getIcon();
        this.hotIcon = desc.getHotIcon();
        this.themeIconName = desc.getThemeIconName();
        this.themeHotIconName = desc.getThemeHotIconName();
    }

    /**
     * Main search method
     * 
     * @param srchQuery
     *            The search parameters for the search.
     * @return search result page, or null if no delegate is available.
     */
    public SearchResultPage search(SearchQuery srchQuery) {
        SearchEngineDelegate srchDelegate = getDelegate();
        if (srchDelegate == null) {
            return null;
        }
        // The scope properties are filled in only when the caller has not set them, so caller
        // values win. The query passed in is modified in place.
        if (srchQuery.getProperty("SCOPE_NAME") == null) {
            srchQuery.setProperty("SCOPE_NAME", getName());
        }
        if (srchQuery.getProperty("SCOPE_ENGINEID") == null) {
            srchQuery.setProperty("SCOPE_ENGINEID", getId());
        }
        return srchDelegate.search(srchQuery);
    }

    /**
     * Passes the data to the delegate of this search engine, if there is one.
     * 
     * @param data
     *            The persisted data. The search engine can choose any format for her data.
     */
    public void setData(String data) {
        SearchEngineDelegate srchDelegate = getDelegate();
        if (srchDelegate == null) {
            return;
        }
        srchDelegate.setData(data);
    }

    /**
     * Gets the searchable locations from the delegate.
     * 
     * @return A list of valid locations that may be searched, or null if no delegate is available.
     */
    public SearchLocation[] getLocations() {
        SearchEngineDelegate orgDelegate = getDelegate();
        if (orgDelegate == null) {
            return null;
        }
        return orgDelegate.getLocations();
    }

    /**
     * Gets the sort options from the delegate.
     * 
     * @return A list of valid sorting options, or null if no delegate is available.
     */
    public SearchSortOption[] getSortOptions() {
        SearchEngineDelegate srchDelegate = getDelegate();
        if (srchDelegate == null) {
            return null;
        }
        return srchDelegate.getSortOptions();
    }

    /**
     * Flag stating whether the search mechanism returns results.
     * 
     * @return A boolean saying whether the SearchEngine will (in theory) return results.
     */
    public boolean hasResults() {
        return this.hasResults;
    }

    /**
     * Search engine ID
     * 
     * @return The search engine ID
     */
    public String getId() {
        return id;
    }

    /**
     * Search engine Id
     * 
     * @param id
     *            The search engine ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the search engine name.
     * 
     * @return String The search engine name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the engine name.
     * 
     * @param name
     *            The search engine name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the search engine icon.
     * 
     * @return The search engine icon.
     */
    public URI getIcon() {
        return icon;
    }

    /**
     * Sets the engine icon.
     * 
     * @param icon
     *            The search engine Icon
     */
    public void setIcon(URI icon) {
        this.icon = icon;
    }

    /**
     * Gets the search engine hot icon.
     * 
     * @return The search engine hot icon.
     */
    public URI getHotIcon() {
        return hotIcon;
    }

    /**
     * Sets the search engine hot icon.
     * 
     * @param hotIcon
     *            The search engine hot icon
     */
    public void setHotIcon(URI hotIcon) {
        this.hotIcon = hotIcon;
    }

    /**
     * Returns the enabled state for the search engine based upon the expression in the extension.
     * 
     * @return boolean true is the search engine is enabled
     */
    public boolean isEnabled() {
        if (desc == null) {
            return true;
        }
        else {
            return desc.isEnabled();
        }
    }

    /******************************* SIAPI search methods *********************************/

    /**
     * Searches with a SIAPI query by wrapping it in a SearchQuery.
     * 
     * @param query
     *            The search parameters for the search.
     * @return result set
     */
    public ResultSet search(Query query) {
        // The SearchResultPage is returned as the SIAPI ResultSet. The result is null when no
        // delegate is available.
        return this.search(new SearchQuery(query));
    }

    /**
     * Runs the search and returns the estimated number of results.
     * 
     * @param query
     *            SIAPI query
     * @return Estimated number of results (note this is "as provided by the delegate" - rarely
     *         exact)
     */
    public int count(Query query) {
        // Engines without results report 0 without running the query. Otherwise a full search runs
        // just to read its estimate, and a missing delegate also gives 0.
        if (!hasResults()) {
            return 0;
        }

        ResultSet minimalResults = search(query);
        if (minimalResults == null) {
            return 0;
        }
        return minimalResults.getEstimatedNumberOfResults();
    }

    /**
     * Gets the properties
     * 
     * @return all properties of the search engine
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Gets a property of the search engine
     * 
     * @param key
     *            The property key
     * @return Property value or null is the key is not found
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Sets a property of the search engine
     * 
     * @param key
     *            The key of the property
     * @param value
     *            The value of the property
     */
    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /**
     * The SIAPI extras below are not supported. Array results are empty rather than null, so
     * callers can iterate over them without checks.
     */
    public SpellCorrection[] getSpellCorrections(String wrongWord) {
        return new SpellCorrection[0];
    }

    public SynonymExpansion[] getSynonymExpansions(String clause) {
        return new SynonymExpansion[0];
    }

    public String[] getAvailableAttributeValues(int maxvalues) {
        return new String[0];
    }

    public FieldInfo[] getAvailableFields() {
        return new FieldInfo[0];
    }

    public boolean isSpellCorrectionEnabled() {
        return false;
    }

    public boolean isSynonymExpansionEnabled() {
        return false;
    }

    public void setSpellCorrectionEnabled(boolean enable) {
        // Do nothing
    }

    public void setSynonymExpansionEnabled(boolean enable) {
        // Do nothing
    }

    /**
     * Streaming search, not supported.
     * 
     * @param query
     *            The search parameters for the search.
     * @return always null
     */
    public StreamingResultSet searchStreaming(Query query) {
        return null;
    }

    public CollectionInfo getCollectionInfo() {
        return null;
    }

    public String getDefaultLanguage() {
        return null;
    }

    public boolean isSearchControlVisible() {
        SearchEngineDelegate srchDelegate = getDelegate();

        // The control is hidden only when the delegate is an AdvSearchEngineDelegate that asks for
        // it. This call may create the delegate. With no delegate, the control is visible.
        if (srchDelegate instanceof AdvSearchEngineDelegate
                && ((AdvSearchEngineDelegate) srchDelegate).isHideSearchControl()) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Gets the search engine delegate
     * 
     * @return the search engine delegate or null
     */
    protected SearchEngineDelegate getDelegate() {
        // After a delegate is created it is kept. While creation keeps returning null, it is tried
        // again on every call.
        if ((this.delegate == null) && (this.desc != null)) {
            this.delegate = this.desc.createEngineDelegate();
        }
        return this.delegate;
    }

    /**
     * Gets the theme icon name.
     * 
     * @return theme icon name
     */
    public String getThemeIconName() {
        return themeIconName;
    }

    /**
     * Sets the theme icon name
     * 
     * @param themeIconName
     *            The theme icon name
     */
    public void setThemeIconName(String themeIconName) {
        this.themeIconName = themeIconName;
    }

    /**
     * Gets the theme hot icon name.
     * 
     * @return theme hot icon name
     */
    public String getThemeHotIconName() {
        return themeHotIconName;
    }

    /**
     * Sets the theme hot icon name
     * 
     * @param themeHotIconName
     *            The theme hot icon name
     */
    public void setThemeHotIconName(String themeHotIconName) {
        this.themeHotIconName = themeHotIconName;
    }
}
