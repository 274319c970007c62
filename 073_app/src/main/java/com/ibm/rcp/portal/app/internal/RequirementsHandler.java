package com.ibm.rcp.portal.app.internal;

import com.ibm.rcp.ca.utils.policy.PolicyAdapterFactory;
import com.ibm.rcp.ca.utils.policy.PolicyEnforcementAdapter;
import com.ibm.rcp.ca.utils.policy.PolicyResult;
import com.ibm.rcp.internal.util.StringUtils;
import com.ibm.rcp.portal.app.JobMessages;
import com.ibm.rcp.provisioning.ProvisioningRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns the preferences of each portlet-entity or portlet-definition into
 * ProvisioningRequest features. It also collects the application-info guid, category, localized
 * titles and the community owner's display name. Features, guid and title are handed to the
 * CaiRequirements only at endDocument.
 */
public class RequirementsHandler extends DefaultHandler {
	
	private static final String PREFERENCE = "preference"; //$NON-NLS-1$
	private static final String PORTLET_ENTITY = "portlet-entity"; //$NON-NLS-1$
	private static final String PORTLET_DEFINITION = "portlet-definition"; //$NON-NLS-1$
	
	private static final String NAME = "name"; //$NON-NLS-1$
	private static final String BASE_VALUE = "base:value"; //$NON-NLS-1$
	private static final String VALUE = "value"; //$NON-NLS-1$	
	
	private static final String APPLICATION_INFO = "application-info"; //$NON-NLS-1$
	private static final String GUID = "guid"; //$NON-NLS-1$
	private static final String CATEGORY = "category"; //$NON-NLS-1$
	
	private static final String BASE_TITLE = "base:title"; //$NON-NLS-1$
	private static final String BASE_NLS_STRING = "base:nls-string"; //$NON-NLS-1$
	private static final String XML_LANG = "xml:lang"; //$NON-NLS-1$
	
	private static final String COMMUNITY_OWNER = "community:owner"; //$NON-NLS-1$
	private static final String DISPLAY_NAME = "displayName"; //$NON-NLS-1$
	
	// used to track where in the parsing process we are
	private static final int PREFERENCE_STATE      = 0x01;
	private static final int PREFERENCE_NULL_STATE = 0x00;	
	
	private static final String COMPONENT_POLICY_ACTION = "com.ibm.rcp.ca.action.showComponent"; //$NON-NLS-1$
	
    // Logging
    private final static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$
    private final static String CLASSNAME = RequirementsHandler.class.getName();

    /**
     * PREFERENCE_STATE means the next base:value belongs to the last preference name seen. The
     * state drops back after the first base:value, so a base:value outside a preference, or a
     * second one inside the same preference, is ignored.
     */
    int state = PREFERENCE_NULL_STATE;
    
    // Progress monitor used for cancel and splash screen messages.
    IProgressMonitor progressMonitor;

	// application info guid and category from app.xml
	private String guid;
	private String category;
	String name;
	
	// This boolean records whether application info element is being
	// processed.  The several nested base:title elements are associated
	// with nation-language support for the composite application.
    // It is not used otherwise.
	private boolean processingApplicationInfo = false;
	private boolean processingTitle = false;
	private Properties langTitles = new Properties();
	private String xmlLang = null;
	private StringBuffer langTitle = null;
	
	private String ownerDisplayName = null;
	
    private PolicyEnforcementAdapter policyAdapter ;
    private Map<String, String> env;
    private boolean policyEnabled = false;
	
	// Map containing the preferences defined in the portlet deployment descriptor
    @SuppressWarnings("unchecked")
	Map preferences;
	
	// List containing all the features identified for a particular envision portlet
	ArrayList features;
	
    // conveys information discovered in the XML parsing
	CaiRequirements requirements;

	/**
	 * @param caiRequirements
	 * @param monitor progress monitor
	 */
	public RequirementsHandler(CaiRequirements caiRequirements, IProgressMonitor monitor) {
		progressMonitor = monitor;
		requirements = caiRequirements;
		env = new HashMap<String, String>();
		env.put("guid", guid); //$NON-NLS-1$
		// A null adapter turns policy checks off, and every component's features are then kept.
		policyAdapter = PolicyAdapterFactory.INSTANCE.getAdapter(null);
		if (policyAdapter != null)
			policyEnabled = true;
	}	
	
	@Override
	@SuppressWarnings("unchecked")
	public void startDocument() throws SAXException
	{
		String str_requirementshandler_parsing_xml_for_requirements = JobMessages.str_requirementshandler_parsing_xml_for_requirements;
		// The total is unknown, so progress is reported one tick per preference value and one per
		// preference entry processed.
		progressMonitor.beginTask(str_requirementshandler_parsing_xml_for_requirements, IProgressMonitor.UNKNOWN);
		// These are created per document rather than in the constructor, so startDocument must run
		// before any element event, which SAX guarantees.
		preferences = new HashMap();
		features = new ArrayList();
		super.startDocument();		
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException
	{
		/*                                       v---------------------v---------------------v
		* <comp-app
		*   <files>
		*     <xml .... >
		*       <portlet-app version=
		*           <portlet-deploy-descriptor
		*               xmlns:xsi=
		*               xmlns:base=
		*               xmlns:resource=
		*               version=
		*               xsi:schemaLocation=
		*               version=
		*               id=
		*               uid=
		*               <portlet-app-type>
		*               <portlet-app-classification>
		*               <portlet-app-name>
		*               <portlet-app-description>
		*               <portlet-app-definition>
		*                   <meta-data>
		*                   <portlet-entity>
		*                       <meta-data>
		*                       <portlet-definition-ref>
		*                       <features>
		*                           <feature id="id-01" version="1.0" url="local.file" match=""/>
		*                           <feature id="id-02" version="1.0" url="local.file" match=""/>
		*                           <feature id="id-03" version="1.0" url="local.file" match=""/>
		*                       </features>
		*                   </portlet-entity>
		*                   <preference name="id.id-01">
		*                       <base:value><![CDATA[id-01]]></base:value>
		*                   </preference>
		*                   <preference name="selectors">
		*                       <base:value><![CDATA[title=portlet-1;matchid=p1]]></base:value>
		*                   </preference>
		*                   <preference name="select.1">
		*                       <base:value><![CDATA[title=portlet-1;matchid=p1]]></base:value>
		*                   </preference>
		*                   <preference name="id.id-02">
		*                       <base:value><![CDATA[urn:noportlet]]></base:value>
		*                   </preference>
		*                   <preference name="selectors">
		*                       <base:value><![CDATA[title=portlet-2;matchid=p2]]></base:value>
		*                   </preference>
		*                   <preference name="select.2">
		*                       <base:value><![CDATA[title=portlet-1;matchid=p1]]></base:value>
		*                   </preference>
		*                   <preference name="id.id-03">
		*                       <base:value><![CDATA[id-03]]></base:value>
		*                       <base:description><![CDATA[Install Envision Mail]]></base:description>
		*                   </preference>
		*                   <preference name="url.id-03">
		*                       <base:value><![CDATA[EV_Mail_1.0.1.war]]></base:value>
		*                       <base:description><![CDATA[Install Envision Mail]]></base:description>
		*                   </preference>
		*                   <preference name="match.id-03">
		*                       <base:value><![CDATA[>=1.0 <=1.0.1]]></base:value>
		*                   </preference>
		*                   <preference name="selectors">
		*                       <base:value><![CDATA[title=portlet-3;matchid=p3]]></base:value>
		*                   </preference>
		*                   <preference name="select.3">
		*                       <base:value><![CDATA[title=portlet-3;matchid=p3]]></base:value>
		*                   </preference>
		*               </portlet-app-definition>
		*           </portlet-deploy-descriptor>
		*       </portlet-app>
		*     </xml>
		*     <xml .... >
		*     </xml>
		*     <xml .... >
		*     </xml>
		*   </files>
		* <comp-app>
		*
		*******************************************************************************/
	
		if (APPLICATION_INFO.equals(localName)) {
			// application-info is matched on the local name, so any prefix is accepted. The other
			// elements are matched on the literal qualified name, so their prefix must be exactly
			// "base" or "community".
			processingApplicationInfo = true;
			guid = attributes.getValue(GUID);
			env.put("guid", guid); //$NON-NLS-1$
			category = attributes.getValue(CATEGORY);
    
		} else if (BASE_TITLE.equals(qName)) {
			// Only base:title elements inside application-info are processed.
			if (processingApplicationInfo) {
				// Titles are collected only inside application-info; base:title elsewhere leaves
				// this false.
				processingTitle = true;
				// title string may be broken up into chunks
				// or passed multiple times if html entities are
				// used.  possibly see characters().
			}
			// A base:title element contains a base:nls-string element
			// for each locale that is provided.   the nls-string
			// element has an attribute which is used to say which locale
			// this particular title is localized for.
			
			// A title may be split into pieces, especially when it contains
			// html entity references.  See characters() and endElement()
			
		} else if (BASE_NLS_STRING.equals(qName)) {
			if (processingTitle) {
				// now we see which locale this is for
				// and prepare to glue together the string
				xmlLang = attributes.getValue(XML_LANG);
				// The reset drops any whitespace gathered between nls-string elements while
				// processingTitle was set. xml:lang may be absent, and endElement then discards
				// the string.
				langTitle = null;
			}
			
		} else if (COMMUNITY_OWNER.equals(qName)) {
			// The last community:owner wins; this is null when it has no displayName attribute.
			ownerDisplayName = attributes.getValue(DISPLAY_NAME);
	
	// Processes the preference name property of the portlet definition ref
	} else if ( PREFERENCE.compareTo( qName ) == 0 ) {
		
		// Preferences are keyed by name, so a repeated name keeps only the last value. In the
		// sample layout the three "selectors" entries collapse to "title=portlet-3;matchid=p3".
		state = PREFERENCE_STATE;
		// The value comes from the value attribute of base:value; element text is never collected
		// for preferences.
		name = attributes.getValue( NAME );
	
	// Processes the preference value property of the portlet definition ref
	// Only add the preference if a name has been defined
	} else if ( (state == PREFERENCE_STATE) && ( BASE_VALUE.compareTo( qName ) == 0 ) ) {
		
		// Retrieve the preference value
		String value = attributes.getValue( VALUE );
		
		// Add the preference
		preferences.put( name, value );
		
		// Reset back to null state
		state = PREFERENCE_NULL_STATE;
		
		// Increase the progress monitor
		progressMonitor.worked(1);
	}
	
	super.startElement( uri, localName, qName, attributes );
	}

	
	@Override
	public void characters(char[] chars, int start, int length) throws SAXException
	{
	// The title may arrive in smaller pieces, in particular when
	// it contains html entities, as french titles do. An invocation
	// of this method recognizes part of the title, then fires when
	// the &xxx; sequence is encountered.  Another invocation handles
	// the following title portion.
	// <p><![CDATA[
	// &#201;dition-Version
	// ]]></p>
	// We'll be tolerant of this when constructing the title.
	super.characters(chars, start, length);

	// SAX may deliver one text node in several calls, for example around an entity reference. The
	// pieces are concatenated until the nls-string closes.
	if (processingTitle) {
		// will need to glue together
		if (langTitle == null) {
			langTitle = new StringBuffer(new String(chars, start, length));
		} else {
			langTitle.append(chars, start, length);
		}
	}

	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void endElement(String uri, String localName, String qName ) throws SAXException {
	
	
	if (APPLICATION_INFO.equals(localName)) {
		// don't process the titles
		processingApplicationInfo = false;

	} else if (BASE_TITLE.equals(qName)) {
		// Any text after the last nls-string stays in langTitle, but the next nls-string start
		// resets it.
		processingTitle = false;

	} else if (BASE_NLS_STRING.equals(qName)) {
		// The same xml:lang seen twice keeps the later string. A missing language or empty text is
		// dropped and logged at FINER.
		if (processingTitle) {
			// we can now save the localized title string
			if ((xmlLang != null) && (langTitle != null)) {
				// here's the string to use for this lang
				langTitles.put(xmlLang,langTitle.toString());
			} else {
				// can't save this string
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, CLASSNAME, "endElement", "bypassing title, xmlLang=" + xmlLang + ", langTitle=" + langTitle ); //$NON-NLS-1$
				}
			}
			// get ready for next title string to be found
			langTitle = null;
		}

	}
	
		// Verify if the element is finished
		if( ( ( PORTLET_ENTITY.compareToIgnoreCase( qName ) == 0 )||( PORTLET_DEFINITION.compareToIgnoreCase( qName ) == 0 ) )
		&& !preferences.isEmpty() ) {
			// This block runs when a portlet-entity or portlet-definition closes
			// (case-insensitive) with preferences collected. The component id is null when no
			// com.ibm.rcp.objectId preference was given.
			String componentId = (String) preferences.get("com.ibm.rcp.objectId");

			if (policyEnabled) {
				// A result of 1 is denial. The return skips feature building and the super call,
				// so a denied component contributes no features.
				PolicyResult pResult = policyAdapter.getAuthorization(null, 
								componentId, COMPONENT_POLICY_ACTION, env);
				
				// a result of 1 means the access is denied
				if (pResult.getResult() == 1){
				//There is a policy evaluation and we need to do something
					if (logger.isLoggable(Level.FINE)) {            			 
						logger.logp(Level.FINE, CLASSNAME, "endElement", "The current user does not have access to component "+componentId+": "+pResult.getDetails() ); //$NON-NLS-1$
					}
					preferences.clear();
					return;
				}                   
			}
							
			// Each map is keyed by feature name, the text after the prefix. For example
			// "url.id-03" becomes "id-03" with the value "EV_Mail_1.0.1.war".
			Map ids = new HashMap();
			Map urls = new HashMap();
			Map matches = new HashMap();
			Map versions = new HashMap();
			Map shareds = new HashMap();
			Map removes = new HashMap();
			String fname;
			String fnameKey;
			ArrayList featureNames = new ArrayList();
			
			// preferences is a HashMap, so featureNames follows hash order, not document order,
			// and so does the resulting feature list.
			for( Iterator i = preferences.entrySet().iterator(); i.hasNext(); ) {
			
				Map.Entry preferenceEntry	= (Map.Entry)i.next();
				fnameKey	= (String)preferenceEntry.getKey();
				String fvalue	= StringUtils.doStringSubstitution( (String)preferenceEntry.getValue() );
				if( fnameKey.startsWith( "id." )) {
					// The 3 strips "id.". For example "id.id-01" becomes "id-01". Each substring
					// length must match its prefix: url. 4, match. 6, version. 8, shared. and
					// remove. 7.
					fname = fnameKey.substring(3,fnameKey.length());
					if ( !featureNames.contains(fname) ){
						featureNames.add(fname);
					}
					ids.put(fname, fvalue );
					
				} else if( fnameKey.startsWith( "url." ) ) {
					fname = fnameKey.substring(4,fnameKey.length());
					if ( !featureNames.contains(fname)){
						featureNames.add(fname);
					}
					urls.put(fname, fvalue );					
				} else if( fnameKey.startsWith( "match." ) ){
					fname = fnameKey.substring(6,fnameKey.length());
					if ( !featureNames.contains(fname)){
						featureNames.add(fname);
					}
					matches.put(fname, fvalue );					
				} else if( fnameKey.startsWith( "version." ) ){
					fname = fnameKey.substring(8,fnameKey.length());
					if ( !featureNames.contains(fname)){
						featureNames.add(fname);
					}
					versions.put(fname, fvalue );					
				} else if( fnameKey.startsWith( "shared." ) ){
					fname = fnameKey.substring(7,fnameKey.length());
					if ( !featureNames.contains(fname)){
						featureNames.add(fname);
					}
					shareds.put(fname, fvalue );
				} else if (fnameKey.startsWith("remove.")){
					fname = fnameKey.substring(7, fnameKey.length());
					if (!featureNames.contains(fname)){
						featureNames.add(fname);
					}
					removes.put(fname, fvalue);
				}
				// One tick per entry, including keys that match no prefix.
				progressMonitor.worked(1);

			}
					
			String url			= null;
			String match		= null;
			String version		= null;
			String id			= null;
			String shared		= null;
			String remove		= null;

			Iterator fEnum = featureNames.iterator();
			if (fEnum.hasNext()){
				logger.logp(Level.FINEST, CLASSNAME, "endElement","Features Found:"); //$NON-NLS-1$
			}
				while( fEnum.hasNext() ) {
				fnameKey		= (String) fEnum.next();
				id				= (String) ids.get(fnameKey);
				url				= (String) urls.get(fnameKey);
				match			= (String) matches.get(fnameKey);
				version			= (String) versions.get(fnameKey);
				shared			= (String) shareds.get(fnameKey);
				remove			= (String) removes.get(fnameKey);
	
				if (logger.isLoggable(Level.FINEST))
					logger.logp(Level.FINEST, CLASSNAME, "endElement", "feature: "+fnameKey+"    id =\""+id+"\", url=\""+url+"\", match=\""+match+"\", version=\""+version+"\", shared = \"" + shared + "\", remove = \"" + remove + "\""); //$NON-NLS-1$
	
				// One request is built per feature name, whichever prefixes supplied its values.
				ProvisioningRequest pRequest = new ProvisioningRequest();
				if (id != null) {
					pRequest.setId(id);
				}
				
				//If we have an id value then go ahead and add the feature.
				if( id != null || (qName.equals("portlet-entity") && pRequest.getId() != null) )
				{
					if (match != null) {
						pRequest.setMatch(match);
					}
					if (shared != null) {
						// Only "true" or "false" in any case are honored; other values leave the
						// request's shared setting untouched.
						if ("true".equalsIgnoreCase(shared)) {
							pRequest.setShared(true);
						} else if ("false".equalsIgnoreCase(shared)) {
							pRequest.setShared(false);
						}
						//else shared attribute is neither true or false - ignore
					}
					if (url != null) {
						pRequest.setUrl(url);
					}
					if (version != null) {
						pRequest.setVersion(version);
					}
					// Only "true" in any case uninstalls; a missing or other value installs.
					if (remove != null && remove.equalsIgnoreCase("true")) {
						pRequest.setAction("uninstall");
					} else {
						pRequest.setAction("install");
					}
					
					// A whitespace-only url such as "  " is treated as no url.
					if (pRequest.getUrl() != null && pRequest.getUrl().trim().equals(""))
						pRequest.setUrl(null);
									
					// Only requests carrying an id reach the feature list.
					if (pRequest.getId() != null) {
						features.add(pRequest);
					}				
				}
			}
			//now clear the preferences map since we are done with this element
			preferences.clear();
		}
	super.endElement(uri, localName, qName);

	}

	@Override
	public void endDocument() throws SAXException {

    // Category, name and owner display name are not passed on; callers read them through the
    // getters.
    requirements.setFeatures(features);
    requirements.setGuid(guid);
    requirements.setTitle(getTitle());
    
    //Lets cleanup the progress monitor.
    progressMonitor.done();
    
    super.endDocument();
}

	public String getGuid() {
		return this.guid;
	}
	
	public String getCategory() {
		return this.category;
	}

	/**
	 * Returns the name attribute of the last preference element seen.
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * @return community:owner displayName if it was found
	 */
	public String getOwnerDisplayName() {
		return this.ownerDisplayName;
	}
	
	/**
	 * @return composite application title found in application-info/title element
	 */
	public String getTitle() {
		// Recomputed on each call from the current default locale. It falls back to the guid, so
		// it is null only when no title and no guid were found.
		NLSProperties nlsProperties = new NLSProperties(langTitles);
		String title = nlsProperties.getNLSValue();
		if (title != null) {
			return title;
		} else {
			return guid;
		}
	}
	
	/**
	 * Chooses one localized title from a map of language tag to string.
	 */
	private static class NLSProperties
	{
	  private final Properties props;
	
	  public NLSProperties(Properties props)
	  {
	    // A null map is treated as empty, so getNLSValue then returns null.
	    this.props = props != null ? props : new Properties();
	  }
	  
	  /**
	   * Return a NLS value based on the locale of the user
	   *
	   * Look for the following in order and return highest match
	   *   application-info  NLS
	   *    <base:titles>
	   *		<base:localized-string xml:lang="en">Composite Application Sample Vaquita XXXXX</base:localized-string>
	   *		<base:localized-string xml:lang="en-US">Composite Application Sample Vaquita XXXXX</base:localized-string>
	   *		<base:localized-string xml:lang="fr">&#8364;Edition-Version2&#8364;</base:localized-string>
	   *		<base:localized-string xml:lang="fr-FR">&#8364;Edition-Version2&#8364;</base:localized-string>
	   *		<base:localized-string xml:lang="fr-CA">&#8364;Edition-Version2&#8364;</base:localized-string>
	   *    </base:titles>
	   *      fr_CA -> fr-CA -> fr -> en -> en_US
	   *		en    -> en    -> en
	   *		other -> en
	   */
	  public String getNLSValue()
	  {
	    // With exactly one title the locale is not consulted. A document with only an "fr" title
	    // gives that title to every user.
	    int count = props.size();
	    if (count == 0)
	    {
	      return null;
	    }
	    else if (count == 1)
	    {
	      // Returned the only item available
	      Object[] objs = props.values().toArray(new String[1]);
	      return (String)objs[0];
	    }
	    else
	    {
	      Locale locale = Locale.getDefault();
	      return getNLSValue(locale);
	    }
	  }
	  
	  public String getNLSValue(Locale locale)
	  {
	    String retVal = null;
	    String country = locale.getCountry();
	    String language = locale.getLanguage();
	    // For fr_CA the lookups are "fr_CA", "fr-CA", "fr", "en", then "en_US". With no country
	    // they become "fr_" and "fr-", so matching falls through to "fr". Keys must match exactly,
	    // including case.
	    String langCountry = language+"_"+country;
	    retVal = props.getProperty(langCountry);
	
	    if (retVal == null)
	    {
	      // Check with a - version if with _ version was null
	      langCountry = language+"-"+country;
	      retVal = props.getProperty(langCountry);
	    }
	
	    if (retVal == null)
	    {
	      // Check for the language level only
	      retVal = props.getProperty(language);
	    }
	
	    if (retVal == null)
	    {
	      // If still not found, return en value
	      retVal = props.getProperty("en");
	    }
	
	    if (retVal == null)
	    {
	      // If still not found, return en_US value
	      retVal = props.getProperty("en_US");
	    }
	
	    return retVal;
	  }
	}
	
}
