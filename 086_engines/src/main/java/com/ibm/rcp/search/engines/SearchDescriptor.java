package com.ibm.rcp.search.engines;

import com.ibm.rcp.search.engines.internal.SearchEnginesPlugin;

import java.net.URI;
import java.util.logging.Logger;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * Descriptor class used to manage the list of available search engines. This class should not be
 * created directly.
 */
public class SearchDescriptor {

    /**
     * The type constant for web search engines
     */
    public static final String TYPE_WEB = "web";

    /**
     * The type constant for application search engines
     */
    public static final String TYPE_APPLICATION = "application";

    /**
     * The type constant for desktop search engines
     */
    public static final String TYPE_DESKTOP = "desktop";

    /**
     * The type constant for shared search engines
     */
    public static final String TYPE_OTHER = "other";

    // XML tags in extension point
    private static final String EXTENSION_TAG_LABEL_ATTRIB = "label";
    private static final String EXTENSION_TAG_ID_ATTRIB = "id";
    private static final String EXTENSION_ITEM_ENABLEMENT = "enablement";
    private static final String EXTENSION_TAG_ICON_ATTRIB = "icon";
    private static final String EXTENSION_TAG_HOT_ICON_ATTRIB = "hotIcon";
    private static final String EXTENSION_TAG_THEME_ICON_ATTRIB = "themeIcon";
    private static final String EXTENSION_TAG_THEME_HOT_ICON_ATTRIB = "themeHotIcon";
    private static final String EXTENSION_TAG_DATA_ATTRIB = "data";
    private static final String EXTENSION_TAG_GLOBAL_ATTRIB = "global";
    private static final String EXTENSION_TAG_TYPE_ATTRIB = "type";
    private static final String EXTENSION_TAG_RESULTS_ATTRIB = "hasResults";
    private static final String EXTENSION_TAG_ENGINE_ATTRIB = "engine";
    private static final String EXTENSION_TAG_SECONDARY_ID_ATTRIB = "secondaryId";

    // Fields
    private String label;
    private String id;
    private Expression enablement;
    private URI iconURI;
    private URI hotIconURI;
    private String themeIconName;
    private String themeHotIconName;
    private String secondaryId;

    private IConfigurationElement configElement;

    private String data;
    private boolean global;
    private String type;
    private boolean results;

    /**
     * The logger is named after the package of the runtime class, so a subclass logs under its own
     * package.
     */
    private Logger logger = Logger.getLogger(this.getClass().getPackage().getName());

    /**
     * Constructor
     * 
     * @param pid
     *            The search engine ID
     * @param plabel
     *            The search engine label
     */
    public SearchDescriptor(String pid, String plabel) {
        // A descriptor built this way has no configuration element, so it has no icons,
        // createEngineDelegate returns null and the type stays null until setType is called.
        this.id = pid;
        this.label = plabel;
        this.enablement = null;
        this.configElement = null;
        this.data = null;
        this.global = false;
        this.type = null;
        this.results = false;
    }

    /**
     * Constructor
     * 
     * @param element
     *            The configuration element
     */
    public SearchDescriptor(IConfigurationElement element) {
        // The other constructor runs first and resets every field; the lines below then overwrite
        // them. Attributes missing from the extension come back as null.
        this(element.getAttribute(EXTENSION_TAG_ID_ATTRIB), element
                .getAttribute(EXTENSION_TAG_LABEL_ATTRIB));

        IConfigurationElement[] configs = element.getChildren();

        for (int i = 0; i < configs.length; i++) {
            // Only the first child named "enablement" (any case) is converted; the break ignores
            // any later ones.
            if (configs[i].getName().equalsIgnoreCase(EXTENSION_ITEM_ENABLEMENT)) {
                try {
                    this.enablement = ExpressionConverter.getDefault().perform(configs[i]);
                }
                catch (CoreException ex) {
                    // A conversion failure leaves no expression, and isEnabled treats that as
                    // enabled.
                    this.enablement = null;
                    ex.printStackTrace();
                }
                break;
            }
        }

        this.data = element.getAttribute(EXTENSION_TAG_DATA_ATTRIB);

        // The element is kept so that icons and the delegate can be resolved later, on first use.
        this.configElement = element;

        String s = element.getAttribute(EXTENSION_TAG_GLOBAL_ATTRIB);
        // Only the word true in any case, with surrounding whitespace ignored, sets the flag. For
        // example " TRUE " gives true, while "yes" or a missing attribute gives false.
        if ((s != null) && (s.trim().compareToIgnoreCase("true") == 0)) {
            this.global = true;
        }
        else {
            this.global = false;
        }

        s = element.getAttribute(EXTENSION_TAG_RESULTS_ATTRIB);
        if ((s != null) && (s.trim().compareToIgnoreCase("true") == 0)) {
            this.results = true;
        }
        else {
            this.results = false;
        }

        String typeValue = element.getAttribute(EXTENSION_TAG_TYPE_ATTRIB);
        // The value is mapped onto the TYPE_* constants. Matching ignores case but does not trim,
        // so " web" becomes TYPE_OTHER.
        if (typeValue != null) {
            if (typeValue.equalsIgnoreCase(TYPE_WEB)) {
                this.type = TYPE_WEB;
            }
            else if (typeValue.equalsIgnoreCase(TYPE_APPLICATION)) {
                this.type = TYPE_APPLICATION;
            }
            else if (typeValue.equalsIgnoreCase(TYPE_DESKTOP)) {
                this.type = TYPE_DESKTOP;
            }
            else { // treat unknown strings as "shared application"
                this.type = TYPE_OTHER;
            }
        }
        else { // no type given
            this.type = TYPE_OTHER;
        }

        // These values are stored as given, without trimming, and are null when the attribute is
        // absent.
        this.secondaryId = element.getAttribute(EXTENSION_TAG_SECONDARY_ID_ATTRIB);

        this.themeIconName = element.getAttribute(EXTENSION_TAG_THEME_ICON_ATTRIB);
        this.themeHotIconName = element.getAttribute(EXTENSION_TAG_THEME_HOT_ICON_ATTRIB);
    }

    /**
     * Gets the data associated with the engine. This is an opaque string that is provided to the
     * engine when it is created. It is up to the engine to interpret this data. The data string can
     * be empty.
     * 
     * @return The engine data, null if there is no data.
     */
    public String getData() {
        return this.data;
    }

    /**
     * Sets the data associated with the engine. This is an opaque string that is provided to the
     * engine when it is created. It is up to the engine to interpret this data. The data string can
     * be empty.
     * 
     * @param data
     *            The engine data, null if there is no data.
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns true if this is a global search descriptor.
     * 
     * @return true if the search engine is global.
     */
    public boolean isGlobal() {
        return this.global;
    }

    /**
     * Sets the global attribute for this search descriptor.
     * 
     * @param global
     *            true if the search engine is global.
     */
    public void setGlobal(boolean global) {
        this.global = global;
    }

    /**
     * Returns true if this search engine may return results
     * 
     * @return true if search engine may return results
     */
    public boolean hasResults() {
        return this.results;
    }

    /**
     * Sets the hasResults flag for this search descriptor, determining if the search may return
     * results
     * 
     * @param r
     *            true if the search engine may return results
     */
    public void setResults(boolean r) {
        this.results = r;
    }

    /**
     * The configuration element of the search descriptor.
     * 
     * @return configuration element
     */
    public IConfigurationElement getConfigElement() {
        return configElement;
    }

    /**
     * The search engine object associated the descriptor
     * 
     * @return engine
     */
    public SearchEngine getSearchEngine() {
        // Each call returns a new engine, and each engine creates its own delegate on first use.
        return new SearchEngine(this);
    }

    /**
     * The descriptor label.
     * 
     * @return label
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Sets the label for this search descriptor.
     * 
     * @param pstring
     *            Label string
     */
    public void setLabel(String pstring) {
        this.label = pstring;
    }

    /**
     * The descriptor id.
     * 
     * @return id
     */
    public String getId() {
        return this.id;
    }

    /**
     * Sets descriptor ID
     * 
     * @param pstring
     *            The descriptor ID
     */
    public void setId(String pstring) {
        this.id = pstring;
    }

    /**
     * The descriptor icon as URI
     * 
     * @return icon
     */
    public URI getIcon() {
        // The resolved URI is cached. A null result is not cached, so a missing icon is looked up
        // again on every call.
        if (this.iconURI == null) {
            this.iconURI = getImageURI(this.configElement, EXTENSION_TAG_ICON_ATTRIB);
        }
        return this.iconURI;
    }

    /**
     * The descriptor hot icon as URI
     * 
     * @return hot icon
     */
    public URI getHotIcon() {
        if (this.hotIconURI == null) {
            this.hotIconURI = getImageURI(this.configElement, EXTENSION_TAG_HOT_ICON_ATTRIB);
        }
        return this.hotIconURI;
    }

    /**
     * The theme icon name.
     * 
     * @return theme icon name
     */
    public String getThemeIconName() {
        return this.themeIconName;
    }

    /**
     * The theme hot icon name.
     * 
     * @return theme hot icon name
     */
    public String getThemeHotIconName() {
        return this.themeHotIconName;
    }

    /**
     * Returns true if this search descriptor is enabled, based upon the enablement expression in
     * the extension. If no enablement expression is set, returns true.
     * 
     * @return true if this SearchDescriptor is enabled
     */
    public boolean isEnabled() {
        if (this.enablement != null) {
            // The descriptor is the default variable, so expression tests run against it. Allowing
            // plugin activation lets testers from bundles that are not yet started be loaded.
            EvaluationContext evalContext = new EvaluationContext(null, this);
            evalContext.setAllowPluginActivation(true);

            try {
                EvaluationResult result = this.enablement.evaluate(evalContext);
                // Only FALSE disables the descriptor; NOT_LOADED counts as enabled. An evaluation
                // error disables it.
                return result != EvaluationResult.FALSE;
            }
            catch (CoreException ex) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the type of the search engine. The value will be one of the constants defined by
     * SearchDescriptor.TYPE_*. Type may be null if the descriptor was not created from an
     * extension and setType(String) was not called.
     * 
     * @return String type value or null if none was set.
     */
    public String getType() {
        return this.type;
    }

    /**
     * Sets the type of the search engine. The value will be one of the constants defined by
     * SearchDescriptor.TYPE_*.
     * 
     * @param type
     *            The type of the search engine, one of SearchDescriptor.TYPE_*
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Creates the Delegate for this search descriptor.
     * 
     * @return search engine delegate
     */
    protected SearchEngineDelegate createEngineDelegate() {
        // Returns null when there is no configuration element or when creation fails (the failure
        // is logged). Each call creates a new delegate; SearchEngine keeps the one it gets.
        SearchEngineDelegate delegate = null;
        IConfigurationElement elem = this.getConfigElement();
        if (elem != null) {
            try {
                delegate = (SearchEngineDelegate) elem
                        .createExecutableExtension(EXTENSION_TAG_ENGINE_ATTRIB);
            }
            catch (CoreException e) {
                logger.severe(SearchEnginesPlugin.getResourceString("SearchBar.failreason")
                        + e.getLocalizedMessage());

            }

            if (delegate != null) {
                // The data is read when the delegate is created, so a setData call made before
                // that point is still passed on.
                delegate.setData(getData());
            }
        }
        return delegate;
    }

    private static URI getImageURI(IConfigurationElement element, String attributeName) {
        URI ret = null;
        // descriptors created without an extension have no icons
        if (element == null) {
            return ret;
        }
        String uri = element.getAttribute(attributeName);
        if (uri != null) {
            uri = uri.trim();
            if (uri.length() > 0) {
                // A value with a colon is used as a complete URI, such as
                // "platform:/plugin/my.bundle/icons/find.gif". A bare path such as
                // "icons/find.gif" from bundle "my.bundle" becomes "my.bundle:icons/find.gif".
                // Text that is not valid URI syntax makes URI.create throw
                // IllegalArgumentException to the caller.
                if (uri.contains(":")) {
                    ret = URI.create(uri);
                }
                else {
                    IExtension extension = element.getDeclaringExtension();
                    String bundleName = extension.getNamespaceIdentifier();
                    if (bundleName != null) {
                        ret = URI.create(bundleName + ":" + uri);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Gets the secondary id of the search engine. This secondary ID can be used with multiple
     * search engines with the same primary ID
     * 
     * @return String secondary id or null if none was set.
     */
    public String getSecondaryId() {
        return this.secondaryId;
    }

    /**
     * Sets the secondary id of the search engine. This secondary ID can be used with multiple
     * search engines with the same primary ID
     * 
     * @param secondaryId
     *            The secondary id of the search engine.
     */
    public void setSecondaryId(String secondaryId) {
        this.secondaryId = secondaryId;
    }
}
