package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.rcp.ca.utils.policy.PolicyAdapterFactory;
import com.ibm.rcp.ca.utils.policy.PolicyEnforcementAdapter;
import com.ibm.rcp.ca.utils.policy.PolicyResult;
import com.ibm.rcp.internal.util.StringUtils;
import com.ibm.rcp.portal.app.JobMessages;
import com.ibm.rcp.portal.app.internal.CaiRequirements;
import com.ibm.rcp.provisioning.ProvisioningRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The parser for querying the manifest for requirements.
 */
public class RequirementsParser
{
    //
    // Parser elements

    /**
     * Defines a preference
     */
    private static final String PREFERENCE = "preference"; //$NON-NLS-1$

    /**
     * The definition of a portlet entity
     */
    private static final String PORTLET_ENTITY = "portlet-entity"; //$NON-NLS-1$

    /**
     * The portlet entity's portlet definition
     */
    private static final String PORTLET_DEFINITION = "portlet-definition"; //$NON-NLS-1$

    /**
     * A name attribute
     */
    private static final String NAME = "name"; //$NON-NLS-1$

    /**
     * A value attribute
     */
    private static final String VALUE = "value"; //$NON-NLS-1$

    /**
     * An object ID attribute
     */
    private static final String OBJECT_ID = "object-id"; //$NON-NLS-1$

    /**
     * The definition of application info
     */
    private static final String APPLICATION_INFO = "application-info"; //$NON-NLS-1$

    /**
     * The definition of application info in a composite
     */
    private static final String COMPOSITE_APPLICATION_INFO = "composite:application-info"; //$NON-NLS-1$

    /**
     * A guid attribute
     */
    private static final String GUID = "guid"; //$NON-NLS-1$

    /**
     * A category attribute
     */
    private static final String CATEGORY = "category"; //$NON-NLS-1$

    /**
     * The base:title element
     */
    private static final String BASE_TITLE = "base:title"; //$NON-NLS-1$

    /**
     * The base:value element
     */
    private static final String BASE_VALUE = "base:value"; //$NON-NLS-1$

    /**
     * The lowest level for holding titles
     */
    private static final String BASE_NLS_STRING = "base:nls-string"; //$NON-NLS-1$

    /**
     * A xml language string attribute
     */
    private static final String XML_LANG = "xml:lang"; //$NON-NLS-1$

    /**
     * The ca.xml owner element
     */
    private static final String COMMUNITY_OWNER = "community:owner"; //$NON-NLS-1$

    /**
     * The ca.xml owner name
     */
    private static final String DISPLAY_NAME = "displayName"; //$NON-NLS-1$

    /**
     * The showComponent policy action for components
     */
    private static final String COMPONENT_POLICY_ACTION = "com.ibm.rcp.ca.action.showComponent"; //$NON-NLS-1$

    // Logging-related static variables
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$
    private static final String CLASSNAME = RequirementsParser.class.getName();

    // Instance variables
    /**
     * The URL of the file being parsed.
     */
    private URL url;

    /**
     * The application's guid
     */
    private String guid;

    /**
     * The application's category
     */
    private String category;

    /**
     * The application's owner's name
     */
    private String ownerDisplayName;

    /**
     * The application's name. <br>
     * NOTE: Not parsed or implemented as of yet!
     */
    private String name;

    /**
     * The requirements definition.
     */
    private CaiRequirements reqs;

    /**
     * The monitor used to report to the job.
     */
    private IProgressMonitor monitor;

    /**
     * The policy enforcement enabled flag
     */
    private boolean policyEnabled = false;

    /**
     * The policy enforcement adapter
     */
    private PolicyEnforcementAdapter policyAdapter;

    /**
     * The provisioning requests created for the features found
     */
    private List<ProvisioningRequest> features;

    /**
     * The environment variables map - used for getting proper program state
     */
    private Map<String, String> environment;

    /**
     * The hashmap containing title values for every available title
     */
    private Properties langTitles = new Properties();

    /**
     * Creates a simple class for housing NLS fields for the title
     */
    private static class NLSProperties
    {
        /**
         * The properties in this Properties list.
         */
        private final Properties props;

        /**
         * Creates a new NLSProperties from the properties object given.
         *
         * @param input NLS properties.
         */
        public NLSProperties(Properties input)
        {
            // A null input becomes an empty set, so getNLSValue returns null instead of throwing.
            props = (input != null) ? input : new Properties();
        }

        /**
         * Retrieve the language value most suiting the current locale
         *
         * @return the appropriate locale title, or null if there is none.
         */
        public String getNLSValue()
        {
            // A single title is returned whatever its language. The locale lookup runs only when
            // there are two or more titles.
            int numTitles = props.size();
            if (numTitles == 0)
            {
                return null; // Abort now, there is no title at all
            }
            else if (numTitles == 1)
            {
                // If there is only one, return that
                return props.values().toArray(new String[1])[0];
            }
            return getNLSValue(Locale.getDefault());
        }

        /**
         * Retrieve the language value for the Locale specified
         *
         * @param locale The locale stipulation.
         * @return the appropriate locale title, or null if there is none
         */
        public String getNLSValue(Locale locale)
        {
            // For a default locale of English, United States, the lookup order is "en_US", then
            // "en-US", then "en", then "en" again, then "en_US". The first key present wins, and
            // the result is null if none is.
            String title = null;
            String country = locale.getCountry();
            String lang = locale.getLanguage();
            // A locale without a country gives a lookup such as "fr_". That matches only a key
            // written in exactly that form, and the search then falls through to the plain
            // language.
            String lookup = lang + "_" + country; //$NON-NLS-1$
            // See if the full locale has a title
            title = props.getProperty(lookup);
            // See if we have one of the form xml:lang -- country, e.g. en-US
            if (title == null)
            {
                lookup = lang + "-" + country; //$NON-NLS-1$
                title = props.getProperty(lookup);
            }
            // If no luck, see if there is a title for the language
            if (title == null)
            {
                title = props.getProperty(lang);
            }
            // Still not found? Search for "en" defaults
            if (title == null)
            {
                title = props.getProperty("en"); //$NON-NLS-1$
            }
            if (title == null)
            {
                title = props.getProperty("en_US"); //$NON-NLS-1$
            }
            return title;
        }
    }

    /**
     * Constructs the requirements parser with the requirements set to be filled in.
     *
     * @param reqs The requirements set to be filled in.
     * @param url The URL being parsed.
     * @param monitor The monitor used to populate the job.
     */
    public RequirementsParser(CaiRequirements reqs, URL url, IProgressMonitor monitor)
    {
        this.features = new ArrayList<ProvisioningRequest>();
        this.reqs = reqs;
        this.monitor = monitor;
        this.url = url;

        // See if policy enforcement is enabled
        environment = new HashMap<String, String>();
        // Policy checks run only when the factory returns an adapter. With null, every portlet is
        // processed.
        policyAdapter = PolicyAdapterFactory.INSTANCE.getAdapter(null);
        if (policyAdapter != null)
        {
            policyEnabled = true;
        }
    }

    /**
     * Processes any portlet entities or definitions, adding them as features to the environment.
     *
     * @param doc the CA.xml file to parse
     * @param portletElement the portlet element path
     * @param guid the app guid
     */
    private void processProvPortlets(Document doc, String portletElement, String guid)
    {
        // Logging Variables
        String METHOD = "processProvPortlets"; //$NON-NLS-1$

        // Create the requests for portlet entities
        NodeList portletDefs = doc.getElementsByTagName(portletElement);
        for (int i = 0; i < portletDefs.getLength(); i++)
        {
            // Retrieve the portlet definition IDs
            Element portletDef = (Element)portletDefs.item(i);
            // Each portlet element must contain an object-id element. Without one, item(0) is null
            // and the next line throws NullPointerException.
            Element objectElem = (Element)portletDef.getElementsByTagName(OBJECT_ID).item(0);
            String id = objectElem.getAttribute(VALUE);

            // result is assigned only inside the condition, so it is read only in the branch where
            // the check actually ran.
            PolicyResult result;
            // A result of 1 means the user may not see the component
            if (policyEnabled
                    && (result =
                            policyAdapter.getAuthorization(null, id, COMPONENT_POLICY_ACTION,
                                    environment)).getResult() == 1)
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.logp(Level.FINE, CLASSNAME, METHOD,
                            "The current user does not have access to component " + id + ": " //$NON-NLS-1$ //$NON-NLS-2$
                                    + result.getDetails());
                }
            }

            // Otherwise, start the list of features and search for provisioning information
            else
            {

                // Initialize maps to hold info from after preference are processed
                Map<String, Map<String, String>> requestElements = new HashMap<String, Map<String, String>>();
                // There is one map per preference kind, each keyed by feature name.
                // createProvisioningRequests reads exactly these six keys.
                requestElements.put("id", new HashMap<String, String>()); //$NON-NLS-1$
                requestElements.put("url", new HashMap<String, String>()); //$NON-NLS-1$
                requestElements.put("match", new HashMap<String, String>()); //$NON-NLS-1$
                requestElements.put("version", new HashMap<String, String>()); //$NON-NLS-1$
                requestElements.put("shared", new HashMap<String, String>()); //$NON-NLS-1$
                requestElements.put("remove", new HashMap<String, String>()); //$NON-NLS-1$

                // This list holds the feature names for this portlet only. It is separate from the
                // field of the same name, which collects the finished requests.
                List<String> features = new ArrayList<String>();

                // Search CA.xml for more provisioning preferences
                processRequests(portletDef, doc, requestElements, features);

                // create a provisioning request for any features which were found.
                createProvisioningRequests(requestElements, features);

            }
        }

    }

    /**
     * parse the features entries and create provisioning requests from them
     *
     * @param doc the document in which to find application-info information
     */
    private void parseFeatures(Document doc)
    {
        Element e = null;
        NodeList list = doc.getElementsByTagName(APPLICATION_INFO);
        // application-info is preferred, and composite:application-info is tried only when none
        // exists. Only the first match is used.
        if (list == null || list.getLength() == 0)
        {
            list = doc.getElementsByTagName(COMPOSITE_APPLICATION_INFO);
        }
        if (list != null && list.getLength() > 0)
        {
            Element appInfo = (Element)list.item(0);
            String id = appInfo.getAttribute(GUID);

            // Give the program state the information needed for policy lookup
            environment.put("guid", id); //$NON-NLS-1$
            // These entries must be in place before processProvPortlets, because every policy
            // lookup receives this map.
            environment.put("url", url.toExternalForm()); //$NON-NLS-1$

            // Process any portlets in the document
            processProvPortlets(doc, PORTLET_ENTITY, id);
            processProvPortlets(doc, PORTLET_DEFINITION, id);

        }
    }

    /**
     * Retrieve the title information from the Ca.xml
     *
     * @param doc The document to parse.
     */
    private void parseTitle(Document doc)
    {
        // Find the title (although there should be only one)
        Element titleElem = (Element)doc.getElementsByTagName(BASE_TITLE).item(0);

        if (titleElem == null)
            return; // if there is no title, we just won't get any title info.

        // Get a list of all base:nls-string entries
        NodeList langList = titleElem.getElementsByTagName(BASE_NLS_STRING);

        // Find item values with the correct alternative key name
        for (int i = 0; i < langList.getLength(); i++)
        {
            Element titleElemCurrent = (Element)langList.item(i);
            String lang = titleElemCurrent.getAttribute(XML_LANG);
            String titleKey = titleElemCurrent.getNodeValue();
            String displayName = titleElemCurrent.getTextContent();

            // If we found one, get the value (and translated title)
            if (lang != null && displayName != null)
            {
                // A later nls-string with the same xml:lang replaces an earlier one. A missing
                // attribute gives an empty string rather than null, so that title is stored under
                // the empty key.
                langTitles.put(lang, displayName);
            }
        }
    }

    /**
     * Parse ca.xml file for Application Info element information and assign internal values to indicate
     * what content sets to add.
     *
     * We are looking for:
     *
     * <pre>
     * &lt;composite:application-info guid = &quot;myguid&quot; appName = &quot;abc&quot; category = &quot;foo&quot; /&gt;
     * </pre>
     *
     * This also sets the appropriate category for the app.
     *
     * @param doc The document to parse.
     */
    private void parseAppInfo(Document doc)
    {
        // Try a normal application-info query
        NodeList list = doc.getElementsByTagName(APPLICATION_INFO);

        // If we find nothing, try the composite query
        if (list.getLength() == 0)
        {
            list = doc.getElementsByTagName(COMPOSITE_APPLICATION_INFO);
        }

        // If we still find nothing, abort now
        if (list.getLength() == 0)
        {
            return;
        }

        if (list != null && list.getLength() > 0)
        {
            Element elem = (Element)list.item(0);
            // Missing attributes come back as empty strings. Once an info element exists, guid and
            // category may be empty rather than null.
            category = elem.getAttribute(CATEGORY);
            guid = elem.getAttribute(GUID);
        }
    }

    /**
     * Retrieves the owner display name from a CA.xml.
     *
     * @param doc The document to parse.
     */
    private void parseOwnership(Document doc)
    {
        // Retrieve the ownership element
        NodeList list = doc.getElementsByTagName(COMMUNITY_OWNER);
        if (list.getLength() == 0)
        {
            return;
        }

        Element ownElem = (Element)list.item(0);
        ownerDisplayName = ownElem.getAttribute(DISPLAY_NAME);

    }

    /**
     * Parse the ca.xml to retrieve the desired requirements.
     *
     * @throws IOException if anything goes wrong during parsing
     * @throws ParserConfigurationException if anything goes wrong when creating the document builder
     * @throws SAXException if anything goes wrong during parsing
     */
    public void parse()
            throws ParserConfigurationException, IOException, SAXException
    {
        // Begin parse
        final String temp = JobMessages.str_requirementshandler_parsing_xml_for_requirements;
        // The amount of work is unknown up front. processRequests reports one unit for each
        // preference that has a value.
        monitor.beginTask(temp, IProgressMonitor.UNKNOWN);

        // Keep external entities and DTDs out of the parsed manifest
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
        factory.setXIncludeAware(false);

        Document doc;
        InputStream in = url.openStream();
        try
        {
            doc = factory.newDocumentBuilder().parse(in);
        }
        finally
        {
            in.close();
        }

        // Order matters here: parseAppInfo must run before getTitle below, because getTitle falls
        // back to guid. parseFeatures fills the policy environment itself and does not depend on
        // parseAppInfo.
        parseFeatures(doc);
        parseTitle(doc);
        parseAppInfo(doc);
        parseOwnership(doc);

        // Update the requirements set
        reqs.setFeatures((ArrayList)features);
        reqs.setGuid(guid);
        reqs.setTitle(getTitle());

        // End parse
        monitor.done();
    }

    /**
     * Sets a parser feature, ignoring parsers that do not support it.
     *
     * @param factory The factory to configure.
     * @param feature The feature name.
     * @param value The feature value.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value)
    {
        try
        {
            // Features the parser does not support are skipped, so parsing still works with such
            // parsers; the parse then uses that parser's own default for the feature.
            factory.setFeature(feature, value);
        }
        catch (ParserConfigurationException e)
        {
            // The parser does not know this feature
        }
    }

    /**
     * This method process the name and value pairs and generates the final provisioning requests.
     *
     * @param requestElements A map of request elements to parse
     * @param features A list of features
     */
    private void createProvisioningRequests(Map requestElements, List features)
    {
        // Logging Variables
        String METHOD = "createProvisioningRequests"; //$NON-NLS-1$

        // Now that the individual elements have been extracted from the preferences
        // we need to generate the provisioning requests.
        Iterator iter = features.iterator();
        // The header line is logged once, and only when at least one feature exists.
        if (iter.hasNext())
        {
            logger.logp(Level.FINEST, CLASSNAME, METHOD, "Features Found:"); //$NON-NLS-1$
        }

        while (iter.hasNext())
        {
            String feature = (String)iter.next();
            // Any of these six values may be null when the manifest set no preference of that kind
            // for the feature.
            String id = (String)((Map)requestElements.get("id")).get(feature); //$NON-NLS-1$
            String url = (String)((Map)requestElements.get("url")).get(feature); //$NON-NLS-1$
            String match = (String)((Map)requestElements.get("match")).get(feature); //$NON-NLS-1$
            String version = (String)((Map)requestElements.get("version")).get(feature); //$NON-NLS-1$
            String shared = (String)((Map)requestElements.get("shared")).get(feature); //$NON-NLS-1$
            String remove = (String)((Map)requestElements.get("remove")).get(feature); //$NON-NLS-1$
            if (logger.isLoggable(Level.FINEST))
            {
                logger.logp(Level.FINEST, CLASSNAME, METHOD,
                        "feature: " + feature + //$NON-NLS-1$
                                "    id =\"" + id + "\", url=\"" + url + "\", match=\"" + match + "\", version=\"" + version + "\", shared = \"" + shared + "\", remove = \"" + remove); //$NON-NLS-1$
            }
            ProvisioningRequest pr = new ProvisioningRequest();
            // A feature without an "id." preference produces no request, whatever else it defines.
            if (id != null)
            {
                pr.setId(id);

                //	 process match
                if (match != null)
                {
                    pr.setMatch(match);
                }

                // process shared
                if (shared != null)
                {
                    // Any value other than true or false, in any case, leaves the request's shared
                    // setting untouched.
                    if ("true".equalsIgnoreCase(shared)) //$NON-NLS-1$
                    {
                        pr.setShared(true);
                    }
                    else if ("false".equalsIgnoreCase(shared)) //$NON-NLS-1$
                    {
                        pr.setShared(false);
                    }
                }

                //	 process url
                if (url != null)
                {
                    pr.setUrl(url);
                }

                //	 process version
                if (version != null)
                {
                    pr.setVersion(version);
                }

                // process action
                if ((remove != null)
                        && remove.equalsIgnoreCase("true")) //$NON-NLS-1$
                {
                    pr.setAction("uninstall"); //$NON-NLS-1$
                }
                else
                {
                    pr.setAction("install"); //$NON-NLS-1$
                }

                // A url made only of spaces is cleared to null. Any other url keeps its
                // surrounding spaces, because the trimmed copy is used only for the test.
                String treatAsUrl = pr.getUrl();
                if (treatAsUrl != null)
                {
                    treatAsUrl = treatAsUrl.trim();
                    // if the user puts a couple of spaces in there, we're going to get rid of em..
                    if (treatAsUrl.trim().equals("")) { //$NON-NLS-1$
                        pr.setUrl(null);
                    }
                }

                // If a valid id is set, and conditions are good, then add the request.
                if (pr.getId() != null)
                {
                    this.features.add(pr);
                }
            }
        }
    }

    /**
     * Parse the CA.xml file for provisioning preference elements. Extract the preferences into individual elements so
     * the provisioning request can be calculated before returning. see also createProvisioningRequests
     *
     * @param portletDef The portlet element whose preferences are read.
     * @param doc The document to parse.
     * @param requestElements A map to store the name/value pairs.
     * @param features The list keeping track of the found features.
     */
    private void processRequests(Element portletDef, Document doc, Map requestElements, List features)
    {
        NodeList prefElems = portletDef.getElementsByTagName(PREFERENCE);
        // Figure out each type (id, url, match, version, shared, remove) based on the "name" attribute.
        // make sure to get the name as well as what prefix is, so that we can group it.
        // build the prov request for that section.
        for (int j = 0; j < prefElems.getLength(); j++)
        {
            Element pref = (Element)prefElems.item(j);
            String name = pref.getAttribute(NAME);
            // Only the first base:value and its value attribute are read. A preference without a
            // base:value is skipped and does not count toward progress.
            NodeList customList = pref.getElementsByTagName(BASE_VALUE);
            // Extract best value
            // for now, customlist ought to only have 1 element, but just to be sure we'll get list,
            // and grab the first item.
            Element val = (Element)customList.item(0);
            if (val != null)
            {
                String value = val.getAttribute(VALUE);
                // Substitution runs before the value is stored, so every request field receives
                // the substituted text.
                value = StringUtils.doStringSubstitution(value);
                // The feature name is the text after the prefix. For example, "version.core" drops
                // eight characters and gives "core". A later preference of the same kind for the
                // same feature overwrites the earlier value.
                if (name.startsWith("id.")) { //$NON-NLS-1$
                    String feature = name.substring(3, name.length());
                    // contains keeps each feature once, in the order in which it was first seen
                    // under any kind.
                    if (!features.contains(feature))
                    {
                        features.add(feature);
                    }
                    ((Map)requestElements.get("id")).put(feature, value); //$NON-NLS-1$
                }
                if (name.startsWith("url.")) { //$NON-NLS-1$
                    String feature = name.substring(4, name.length());
                    if (!features.contains(feature))
                    {
                        features.add(feature);
                    }
                    ((Map)requestElements.get("url")).put(feature, value); //$NON-NLS-1$
                }
                if (name.startsWith("match.")) { //$NON-NLS-1$
                    String feature = name.substring(6, name.length());
                    if (!features.contains(feature))
                    {
                        features.add(feature);
                    }
                    ((Map)requestElements.get("match")).put(feature, value); //$NON-NLS-1$
                }

                if (name.startsWith("version.")) { //$NON-NLS-1$
                    String feature = name.substring(8, name.length());
                    if (!features.contains(feature))
                    {
                        features.add(feature);
                    }
                    ((Map)requestElements.get("version")).put(feature, value); //$NON-NLS-1$
                }

                if (name.startsWith("shared.")) { //$NON-NLS-1$
                    String feature = name.substring(7, name.length());
                    if (!features.contains(feature))
                    {
                        features.add(feature);
                    }
                    ((Map)requestElements.get("shared")).put(feature, value); //$NON-NLS-1$
                }
                if (name.startsWith("remove.")) { //$NON-NLS-1$
                    // "remove." is seven characters, the same length as "shared.", so both cut at
                    // index 7.
                    String feature = name.substring(7, name.length());
                    if (!features.contains(feature))
                    {
                        features.add(feature);
                    }
                    ((Map)requestElements.get("remove")).put(feature, value); //$NON-NLS-1$
                }

                // if there is an unknown key or an unknown prefix to the key, then we'll just ignore it...
                monitor.worked(1);
            }
        }

    }

    /**
     * Iterate through the document, looking for a portlet-definition with the specified id.
     *
     * @param doc The document to parse.
     * @param portletDefId The portlet definition id.
     * @return The element, if found, else null.
     */
    private Element getPortletDefinition(Document doc, String portletDefId)
    {
        NodeList portletDefs = doc.getElementsByTagName(PORTLET_DEFINITION);
        for (int i = 0; i < portletDefs.getLength(); i++)
        {
            // Retrieve the element name
            Element portletDef = (Element)portletDefs.item(i);
            // This matches on the id attribute, not on object-id, and returns the first matching
            // element.
            String id = portletDef.getAttribute("id"); //$NON-NLS-1$
            if (id.equals(portletDefId))
            {
                return portletDef;
            }
        }

        return null;
    }

    /**
     * Get the best language title concering the current application
     *
     * @return The title of the application.
     */
    public String getTitle()
    {
        // An empty title set yields null here, so the guid is returned instead. The guid is null
        // when no application-info element was found.
        String title = new NLSProperties(langTitles).getNLSValue();
        if (title != null)
            return title;

        // As last-ditch effort, we will use the guid
        return guid;
    }

    /**
     * Retrieve the application's name
     *
     * @return The application's name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Retrieve the application's guid
     *
     * @return The application's guid
     */
    public String getGuid()
    {
        return guid;
    }

    /**
     * Retrieve the application's category
     *
     * @return The application's category
     */
    public String getCategory()
    {
        return category;
    }

    /**
     * Gets the owner's name.
     *
     * @return The owner's name.
     */
    public String getOwnerDisplayName()
    {
        return ownerDisplayName;
    }
}
