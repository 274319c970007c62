/*
 * Holds one OpenSocial gadget as a widget: it saves and restores its OAuth and OAuth2 specs, its
 * action-to-view targets and its external-link browser setting, and it fetches the gadget's
 * metadata from the gadget URL. loadData reads these sections from a saved XML element, and
 * saveData writes them to a memento under the same element and attribute names, so the two
 * round-trip. An instance built with the provider-only constructor sends one metadata request on
 * its first setUrl. The OSMetadataRequestFinished callback then fills in preferences, views,
 * title, icons, features and OAuth specs, or records an error. Last, it sets a done flag and calls
 * notifyAll on the module's monitor, which waitForMetadataRequest and the synchronized status
 * getters share.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal;

import com.google.common.collect.Multimap;
import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataRequestError;
import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataRequestFinished;
import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;
import com.ibm.rcp.fiesta.service.metadata.GadgetModulePrefs;
import com.ibm.rcp.fiesta.service.metadata.GadgetView;
import com.ibm.rcp.fiesta.service.metadata.MetadataParamFields;
import com.ibm.rcp.fiesta.service.metadata.MetadataResponse;
import com.ibm.rcp.fiesta.service.metadata.MetadataResult;
import com.ibm.rcp.opensocial.container.opensocial.OpenSocialUserPref;
import com.ibm.rcp.opensocial.container.opensocial.OpenSocialUtils;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.opensocial.provider.Activator;
import com.ibm.rcp.toolbox.opensocial.provider.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.TransformerException;

import org.apache.commons.json.JSONException;
import org.apache.shindig.common.uri.Uri;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;
import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * OpenSocial module class holds the OpenSocial gadget data.
 *
 */
public class OpenSocialModule extends ViewWidget {

	/**
	 * Const value used as name of attribute of OpenSocialModule. This attr store
	 *  value of the itemID of this OpenSocialModule instance. 
	 */
	public static final String ITEM_ID = "itemID";
	
	/**
	 * Keys looked up in the features map once metadata arrives; their params fill
	 * actionsFeatureParams and opensearchFeatureParams.
	 */
	private static final String ACTIONS = "actions";
	private static final String OPENSEARCH = "opensearch";
	/**
	 * Also returned by getSidebarViewImagePath as the sidebar view image.
	 */
	public static final String OPEN_SOCIAL_ICON_16 = "icons/OpenSocialWidget_Icon_16.png";

	/**
	 * Keys into the module prefs links map: the "icon" link sets the view image URL and the
	 * "mediumIcon" link sets the thumbnail URL.
	 */
	public static final String MODULE_PREFS_ICON_REL = "icon";
    public static final String MODULE_PREFS_MEDIUM_ICON_REL = "mediumIcon";

    /**
     * saveData writes a "targets" child holding one "target" per entry, each with "id" and "view"
     * attributes. loadData looks up "target" by tag name, which matches descendants at any depth,
     * so the wrapper element is passed over.
     */
    private static final String TARGET_ATTR_ID = "id";
    private static final String TARGET_ATTR_VIEW = "view";
    private static final String TARGET = "target";
    private static final String TARGETS = "targets";
	
	/**
	 * Filled from metadata by processMetadata, or by callers through setViews; null until then.
	 */
	private Map<String, GadgetsHandlerApi.View> views;
	/**
	 * Action type to view name; null until loadData finds target elements or setTargetViewMap is
	 * called. saveData skips it when it is null or empty.
	 */
	private Map<WidgetActionType, String> targetViewMap;

	/**
	 * True only after the provider-only constructor, and cleared on the first setUrl, so each such
	 * instance issues at most one metadata request.
	 */
	private boolean fetchOnSetURL;
	/**
	 * Written and read under this instance's monitor; set by the metadata callback whether the
	 * request succeeded or not.
	 */
	private boolean isMetadataRequestDone;
	private Logger logger = Activator.getLogger();
	private String clazz = OpenSocialModule.class.getName();
	/**
	 * Null unless the metadata request, lookup or parsing failed; hasError and getError expose it.
	 */
	private GadgetsHandlerApi.Error error;

	/**
	 * A map from the feature names for this gadget to the Feature instances
	 */
	private Map<String, GadgetsHandlerApi.Feature> features;
	/**
	 * Raw multimaps copied from the params of the "actions" and "opensearch" features; each stays
	 * null when its feature is absent.
	 */
	private Multimap actionsFeatureParams;
	private Multimap opensearchFeatureParams;
	
	/**
	 * The OAuthSpec instance for the gadget
	 */
	private GadgetsHandlerApi.OAuthSpec oauthSpec = null;
	
	/**
	 * The OAuth2Spec instance for the gadget
	 */
	private GadgetsHandlerApi.OAuth2Spec oauth2Spec = null;

	/**
	 * Element and attribute names for the browser setting. launchExternalLink stays null until
	 * loadData finds a browser element, and saveData writes the element only when it is non-null.
	 */
	private static final String BROWSER_DATA = "browser";
	private static final String BROWSER_LAUNCH_ATTR = "launchExternalLinks";
	private String launchExternalLink;

	/**
	 * Local constant to represent the settings in the ibm gadget properties for 'use the global browser 
	 * preference'
	 */
	public static final String GLOBAL_BROWSER_PREFERENCE_VALUE = "globalBroswerPreference";		
	
	/**
	 * Module constructor 
	 * @param id
	 * @param title
	 * @param description
	 * @param url
	 * @param provider
	 */
	public OpenSocialModule(String id, String title, String description, String url, WidgetProvider provider) {
		// fetchOnSetURL keeps its default false here, so setUrl never triggers a metadata request
		// for instances built this way.
		super(id, title, description, url, provider);
	}
	
	/**
	 * Create an empty OpenSocial module and load it from memento later
	 */
	public OpenSocialModule(OpenSocialPalleteProvider provider) {
		// Arms the one-time metadata fetch: the next setUrl sends the request, and the done flag
		// and error start cleared.
		this.provider = provider;
		fetchOnSetURL = true;
		isMetadataRequestDone = false;
		error = null;
	}

	/**
	 * Adds the widget id under "itemID" to the state memento the superclass builds.
	 */
	@Override
	public IMemento toViewStateMemento(String WidgetProvider, WidgetPreference[] pwidgetUserPrefs) {
	    IMemento memento = super.toViewStateMemento(WidgetProvider, pwidgetUserPrefs);
	    memento.putString(ITEM_ID, getID());
	    return memento;
	}

	/**
	 * Restores the saved sections from the element and always returns true. Only the first OAuth,
	 * OAuth2 and browser elements are read, and a section that is absent leaves its field
	 * unchanged.
	 */
	public boolean loadData (Element e) {

		NodeList oauthNodes = e.getElementsByTagName("OAuth");
		if (oauthNodes != null && oauthNodes.getLength() > 0) {
			loadOauthData((Element) oauthNodes.item(0));
		}
		NodeList oauth2Nodes = e.getElementsByTagName("OAuth2");
		if (oauth2Nodes != null && oauth2Nodes.getLength() > 0) {
			loadOauth2Data((Element) oauth2Nodes.item(0));
		}
		// With no target elements this returns early, keeping any previous targetViewMap.
		NodeList targetNodes  = e.getElementsByTagName(TARGET);
		loadTargetViewMapping(targetNodes);
		
		NodeList browserNodes = e.getElementsByTagName(BROWSER_DATA);
		if (browserNodes.getLength() > 0)
		{
			// Null when the browser element lacks the attribute; the hidden preference then gets a
			// null value, and saveData writes no browser element.
			launchExternalLink = getAttrib(browserNodes.item(0), BROWSER_LAUNCH_ATTR);
			// An existing preference is updated in place, so loading more than once never adds a
			// second hidden entry.
			WidgetPreference existingPref = getPreference(BROWSER_LAUNCH_ATTR);
			if (existingPref != null)
			{
				existingPref.setValue(launchExternalLink);
			}
			else
			{
				// add a hidden pref for the target preference setting
				OpenSocialUserPref pref = new OpenSocialUserPref(BROWSER_LAUNCH_ATTR, BROWSER_LAUNCH_ATTR);
				pref.setHidden(true);
				pref.setDataType("hidden");
				pref.setValue(launchExternalLink);
				// Arrays have a fixed size, so the preferences are copied into a list to append
				// the new one and then turned back into an array.
				WidgetPreference[] prefs = getPreferences();
				if (prefs == null)
				{
					setPreferences(new WidgetPreference[] { pref });
				}
				else
				{
					ArrayList<WidgetPreference> l = new ArrayList<WidgetPreference>(Arrays.asList(prefs));
					l.add(pref);
					setPreferences(l.toArray(new WidgetPreference[l.size()]));					
				}
			}
		}
		
		return true;
	}

	/**
	 * Returns null when the node has no attribute map (it is not an element) or lacks the named
	 * attribute.
	 */
	private String getAttrib(Node node, String name) {
	    NamedNodeMap attributes = node.getAttributes();
	    if (attributes == null)
	       return null;
	    
	    Node attrib = attributes.getNamedItem(name);
	    if (attrib == null)
	    	return null;
	    return attrib.getNodeValue();
	}

	/**
	 * Builds a fresh map sized to the number of target elements. Each target's numeric id is
	 * mapped to an action type, and that type is paired with the target's view attribute.
	 */
	private void loadTargetViewMapping(NodeList nl) {
		final String methodName = "loadTargetViewMapping";
		if (nl == null || nl.getLength() <= 0) return;
		
	    targetViewMap = new HashMap<WidgetActionType, String>(nl.getLength());
        for (int i = 0; i < nl.getLength(); i++)
        {
        	Node target = nl.item(i);
        	NamedNodeMap nnm = target.getAttributes();
        	if (nnm != null)
        	{
        		// Precondition: every target element carries an id attribute.
        		String targetId = nnm.getNamedItem(TARGET_ATTR_ID).getNodeValue();         		
        	    // -1 marks a failed parse. For example, id="abc" throws, logs a warning with the
        	    // id and title, leaves -1, and the entry is skipped. A literal "-1" is skipped the
        	    // same way.
        	    int id = -1;
        		try {
                    id = Integer.parseInt(targetId);        			
        		} catch (Exception e) {
					logger.logp(Level.WARNING, clazz, methodName, Messages.getString("warn.OpenSocialModule.loadTargetViewMapping", new String[] {targetId, getTitle()}));
        		}
                if (id != -1)
                {
                	// Ids that match none of the four action types give null and are skipped; for
                	// those that match, the view attribute is then required.
                	WidgetActionType at = getWidgetActionType(Integer.parseInt(targetId));
                    if (at != null)
                    {
                        Node targetViewNode = nnm.getNamedItem(TARGET_ATTR_VIEW);
                        targetViewMap.put(at, targetViewNode.getNodeValue());
                    }
                }                             
        	}
        }
        
	}
	
	/**
	 * Returns a WidgetActionType instance for the integer argument representing the action
	 * identifier
	 * @param id
	 * @return
	 */
	private WidgetActionType getWidgetActionType(int id) {
	    // Inverse of WidgetActionType.toInt for the four open actions, matching the decimal ids
	    // saveData writes.
	    if (id == WidgetActionType.OPEN_IN_FLOAT.toInt())
	    	return WidgetActionType.OPEN_IN_FLOAT;
	    else if (id == WidgetActionType.OPEN_IN_NEW_WINDOW.toInt())
	    	return WidgetActionType.OPEN_IN_NEW_WINDOW;
	    else if (id == WidgetActionType.OPEN_IN_SIDE_BAR.toInt())
	    	return WidgetActionType.OPEN_IN_SIDE_BAR;
	    else if (id == WidgetActionType.OPEN_IN_TAB.toInt())
	    	return WidgetActionType.OPEN_IN_TAB;
	    else
	    	return null;
	}
	
	/**
	 * Loading the OAuth data which is saved by the save method of this class
	 * @param oauthRoot
	 */
	private void loadOauthData(Element oauthRoot) {
	    
		// A parse failure is logged as severe, and oauthSpec keeps whatever value it had.
		final String methodName = "loadOauthData";

		try {
			this.oauthSpec = GadgetModulePrefs.GadgetOAuthSpec.getOauthSpec(oauthRoot);
		} catch (TransformerException te) {
			logger.logp(Level.SEVERE, clazz, methodName, te.getMessage(), te);
		} catch (JSONException json) {
			logger.logp(Level.SEVERE, clazz, methodName, json.getMessage(), json);			
		}
	}
	
	/**
	 * Loading the OAuth2 data which is saved by the save method of this class
	 * @param oauth2Root
	 */
	private void loadOauth2Data(Element oauth2Root) {
	    
		final String methodName = "loadOauth2Data";

		try {
			// On a failure here too, only a log entry results, and oauth2Spec stays as it was.
			this.oauth2Spec = GadgetModulePrefs.GadgetOAuth2Spec.getOauth2Spec(oauth2Root);
		} 
		catch (TransformerException te) {
			logger.logp(Level.SEVERE, clazz, methodName, te.getMessage(), te);
		} catch (JSONException json) {
			logger.logp(Level.SEVERE, clazz, methodName, json.getMessage(), json);
		}
	}

	@Override
	public int processData () {
		return super.processData();
	}

	/**
	 * Writes sections in the order OAuth, OAuth2, targets, browser, each only when it has data.
	 * The child names match what loadData searches for.
	 */
	public void saveData(IMemento memento) {
		if (oauthSpec != null) {
			saveOauthData(memento);
		}
		if (oauth2Spec != null) {
			saveOAuth2Data(memento);
		}
		if (targetViewMap != null && targetViewMap.size() > 0) {
			IMemento targetsMemento = memento.createChild(TARGETS);
			for (Iterator<WidgetActionType> iter = targetViewMap.keySet().iterator(); iter.hasNext();) {
				WidgetActionType type = iter.next();
				IMemento targetMemento = targetsMemento.createChild(TARGET);
				// The action type is stored as its decimal toInt value, which
				// loadTargetViewMapping parses back through getWidgetActionType.
				targetMemento.putString(TARGET_ATTR_ID, Integer.toString(type.toInt()));				
				targetMemento.putString(TARGET_ATTR_VIEW, targetViewMap.get(type));
			}
		}
		if (launchExternalLink != null)
		{
			IMemento browserMemento = memento.createChild(BROWSER_DATA);
			browserMemento.putString(BROWSER_LAUNCH_ATTR, launchExternalLink);
		}
	}
	
	public GadgetsHandlerApi.OAuthSpec getOauthSpec() {
		return oauthSpec;
	}

	public GadgetsHandlerApi.OAuth2Spec getOauth2Spec() {
		return oauth2Spec;
	}
	
	/**
	 * Saves the OAuth data into the Memento
	 * @param memento
	 */
	private void saveOauthData(IMemento memento) {
		// Writes one Service child per OAuth service, named by the service, with optional Access,
		// Authorization and Request children. With no services, no OAuth element is written at
		// all. Authorization is a plain Uri, so only its url is kept.
		Map<String, GadgetsHandlerApi.OAuthService> services = oauthSpec.getServices();
		if (services != null && services.size() > 0) {
			IMemento oauthMemento = memento.createChild("OAuth");
			for (String name : services.keySet()) {
				GadgetsHandlerApi.OAuthService service = services.get(name);
				IMemento svc = oauthMemento.createChild("Service");
				svc.putString("name", service.getName());
				GadgetsHandlerApi.EndPoint access = service.getAccessUrl();
				if (access != null) {
					saveEndPoint(access, svc.createChild("Access"));
				}
				Uri authz = service.getAuthorizationUrl();
				if (authz != null) {
					svc.createChild("Authorization").putString("url", authz.toString());
				}
				GadgetsHandlerApi.EndPoint request  = service.getRequestUrl();
				if (request != null) {
					saveEndPoint(request, svc.createChild("Request"));
				}
			}
		}
	}

	/**
	 * Saves the OAuth2 data into the Memento
	 * @param memento
	 */
	private void saveOAuth2Data(IMemento memento) {
		// Like saveOauthData, but each Service also stores its scope, and Authorization and Token
		// are full end points.
		Map<String, GadgetsHandlerApi.OAuth2Service> services = oauth2Spec.getServices();
		if (services != null && services.size() > 0) {
			IMemento oauth2Memento = memento.createChild("OAuth2");
			for (String name : services.keySet()) {
				GadgetsHandlerApi.OAuth2Service service = services.get(name);
				IMemento svc = oauth2Memento.createChild("Service");
				svc.putString("name", service.getName());
				svc.putString("scope", service.getScope());
				GadgetsHandlerApi.EndPoint authorization = service.getAuthorizationUrl();
				if (authorization != null) {
					saveEndPoint(authorization, svc.createChild("Authorization"));
				}
				GadgetsHandlerApi.EndPoint token  = service.getTokenUrl();
				if (token != null) {
					saveEndPoint(token, svc.createChild("Token"));
				}
			}
		}
	}
	
	/**
	 * Saves the location, url and method of an end point into the Memento
	 * @param access
	 * @param svc
	 */
	private void saveEndPoint(GadgetsHandlerApi.EndPoint access, IMemento svc) {
		// Writes param_location, url and method, each as an empty string when absent, so all three
		// attributes are always present. Enums are stored by name().
		String s = "";
		if (access.getLocation() != null) {
			s = access.getLocation().name();
		}
		svc.putString("param_location", s);
		Uri uri = access.getUrl();
		s = "";
		if (uri != null) s = uri.toString();
		svc.putString("url", s);
		s = "";
		if (access.getMethod() != null) s = access.getMethod().name();
		svc.putString("method", s);
	}
	
	/**
	 * Gadgets open in the perspective that shows only tab-view placeholders and hides the editor
	 * area.
	 */
	public String getPerspectiveId() {
		return OpenSocialGadgetPerspective.ID;
	}
	
	public String getSidebarViewClass() {
		return "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerSidebarView";
	}
	
	public String getSidebarViewImagePath() {
		return OpenSocialModule.OPEN_SOCIAL_ICON_16;
	}
	
	/**
	 * The same window view that getViewId(int) falls back to.
	 */
	public String getViewId() {
		return "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerWindowView";
	}
	
	/**
	 * Maps an action's int to a view id. Any other value, including OPEN_IN_NEW_WINDOW, gets the
	 * window view; for example, OPEN_IN_TAB.toInt() gives the tab view.
	 */
	public String getViewId(int openAction) {
	    if (openAction == WidgetActionType.OPEN_IN_FLOAT.toInt()) 
	        return "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerFloatView";
	    
	    if (openAction == WidgetActionType.OPEN_IN_TAB.toInt()) 
            return "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerTabView";

	    if (openAction == WidgetActionType.OPEN_IN_SIDE_BAR.toInt()) 
            return "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerSidebarView";

	    return "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerWindowView";
	}

	public int getGroupedTabMode() {
		return 1;
	}
	
	public Map<String, GadgetsHandlerApi.View> getViews() {
		return views;
	}

	public void setViews(Map<String, GadgetsHandlerApi.View> views) {
		this.views = views;
	}

    public Map<WidgetActionType, String> getTargetViewMap()
    {
        return targetViewMap;
    }

    public void setTargetViewMap(Map<WidgetActionType, String> map)
    {
        this.targetViewMap = map; 
    }
   
    /**
     * Gets a map from the names of the features to their feature values
     * @return a {@link Map} from feature names (as String instances) to Feature instances
     */
    public Map<String, GadgetsHandlerApi.Feature> getFeatures()
    {
    	return features;
    }

    /**
     * Retrieves the params from the actions feature
     * @return
     */
    public Multimap getActionsFeatureParams() {
		return actionsFeatureParams;
	}
    
    /**
     * Retrieves the params from the opensearch feature
     * @return
     */
    public Multimap getOpensearchFeatureParams()
    {
    	return opensearchFeatureParams;
    }
    
	/**
	 * The superclass stores the URL first, so getUrl below returns it. The flag is cleared before
	 * the request so that later calls only update the URL.
	 */
	@Override
	public void setUrl(String url) {
		super.setUrl(url);

		if (!fetchOnSetURL) {
			return;
		}
		fetchOnSetURL = false;

        // Results come back through OSMetadataRequestFinished, which runs processMetadata and then
        // wakes waiters.
        Activator.getDefault().getFiestaService().getGadgetMetadata(new String[]{getUrl()}, null, 
        		createMetadataParamFields(), new OSMetadataRequestFinished());
	}
	
    /**
     * Starts from the default field set, drops iframeUrls, and adds features, thumbnail, both
     * OAuth specs, links, views and user prefs. These are the parts processMetadata reads.
     */
    private MetadataParamFields createMetadataParamFields() {
        MetadataParamFields result = MetadataParamFields.createDefault();
        result.removeField("iframeUrls");
        result.addField("modulePrefs.features.*");
        result.addField("modulePrefs.thumbnail");
        result.addField("modulePrefs.oAuthSpec.*");
        result.addField("modulePrefs.oAuth2Spec.*");
        result.addField("modulePrefs.links.*");
        result.addFields(MetadataParamFields.createForViews());
        result.addFields(MetadataParamFields.createForUserPrefs());
        return result;
    }
    
    private void processMetadata(MetadataResponse metadataResponse) {
    	final String methodName = "processMetadata";
        // The cast goes through Object so the compiler accepts it; at run time it throws
        // ClassCastException if the result is not a MetadataResult.
        MetadataResult osApiResult = (MetadataResult) (Object) metadataResponse.getOsApiResult();
        try {
            // Results are keyed by gadget URL; no entry for this module's URL becomes a 404 error.
            GadgetMetadataResult resultFinal = osApiResult.getGadgetMetadata(getUrl());
            if (resultFinal == null) {
                error = new OpenSocialError(OpenSocialError.NOT_FOUND, Messages.getString("OpenSocialModule.noMetadataResult"));
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.logp(Level.SEVERE, getClass().getName(), methodName,
                        "warn.OpenSocialModule.noMetadataResult", 
                	    new String[] { getUrl() });
                }
            } else {
            	// A per-gadget error keeps the code and message from the result; nothing else is
            	// updated.
            	if (resultFinal.hasError()) {
                    error = new OpenSocialError(resultFinal.getError().getCode(), resultFinal.getError().getMessage());
            		if (logger.isLoggable(Level.SEVERE)) {
                        logger.logp(Level.SEVERE, getClass().getName(), methodName,
                        	"err.OpenSocialModule.fetchGadgetMetadata",
                        		new String[] {getUrl(), error.getMessage()});            			
            		}
            	} else {
                    setPreferences(OpenSocialUtils.transformUserPrefToWidgetPreference(resultFinal
                		.getUserPrefs()));
                    setViews(resultFinal.getViews());

                    GadgetsHandlerApi.ModulePrefs modulePrefs = resultFinal.getModulePrefs();

                    if (modulePrefs != null) {
                        features = modulePrefs.getFeatures();
                        // Strip surrounding white space and line breaks from the title
                        setTitle(modulePrefs.getTitle().trim().replace("\n", "").replace("\r", ""));
                        setDescription(modulePrefs.getDescription());
                        
                        Map<String, GadgetsHandlerApi.LinkSpec> mapLinkSpec = resultFinal.getModulePrefs().getLinks();
                        GadgetsHandlerApi.LinkSpec linkSpecIcon = null;
                        GadgetsHandlerApi.LinkSpec linkSpecMediumIcon = null;
                        // Icon order: the icon link sets the view image, and the mediumIcon link
                        // sets the thumbnail. Without a thumbnail, the modulePrefs thumbnail is
                        // used. Then, if only one of the two is set, it fills the other. For
                        // example, with only an icon link, the thumbnail becomes that icon URL.
                        if(mapLinkSpec != null) {
                            linkSpecIcon = mapLinkSpec.get(MODULE_PREFS_ICON_REL);
                            if(linkSpecIcon != null && linkSpecIcon.getHref() != null && 
                                linkSpecIcon.getHref().toString().length() > 0 ) {
                                setViewImageUrl(linkSpecIcon.getHref().toString());
                            }
    
                            linkSpecMediumIcon = mapLinkSpec.get(MODULE_PREFS_MEDIUM_ICON_REL);
                            if(linkSpecMediumIcon != null && linkSpecMediumIcon.getHref() != null && 
                                linkSpecMediumIcon.getHref().toString().length() > 0 ) {
                                setThumbnailUrl(linkSpecMediumIcon.getHref().toString());
                            }
                        }
                        if(!isSet(getThumbnailUrl())){
                            Uri thumbNailUri = modulePrefs.getThumbnail();
                            if(thumbNailUri != null && thumbNailUri.toString().length() > 0) {
                                setThumbnailUrl(thumbNailUri.toString());
                            }
                        }
                        
                        if(isSet(getThumbnailUrl()) && !isSet(getViewImageUrl())) {
                            setViewImageUrl(getThumbnailUrl());
                        }
                        else if(!isSet(getThumbnailUrl()) && isSet(getViewImageUrl())) {
                            setThumbnailUrl(getViewImageUrl());
                        }

                        // Assumes the modulePrefs features map is non-null.
                        if (features.get(ACTIONS) != null) {
                        	actionsFeatureParams = features.get(ACTIONS).getParams();
                        }
                        
                        if (features.get(OPENSEARCH) != null) {
                        	opensearchFeatureParams = features.get(OPENSEARCH).getParams();
                        }
                        // Metadata specs replace any restored by loadData, even when the metadata
                        // has none (null).
                        oauthSpec = modulePrefs.getOAuthSpec();
                        oauth2Spec = modulePrefs.getOAuth2Spec();
                    } else {
                        // With no module prefs, the URL serves as the title, and there are no features.
                        setTitle(getUrl());
                        features = new HashMap<String, GadgetsHandlerApi.Feature>();
                        if (logger.isLoggable(Level.WARNING)) {
                            logger.logp(Level.WARNING, getClass().getName(), methodName,
                        		"warn.OpenSocialModule.noPrefs");
                        }
                    }
            	}
            }
        } catch (JSONException jsone) {
            // JSON failures are reported as a 500 with the exception's message.
            error = new OpenSocialError(OpenSocialError.INTERNAL_SERVER_ERROR, jsone.getMessage());
            if (logger.isLoggable(Level.SEVERE)) {
                logger.logp(Level.SEVERE, getClass().getName(), methodName,
            		"err.OpenSocialModule.errGettingMetadata", 
            			new String[] {jsone.getMessage()});
                logger.logp(Level.SEVERE, getClass().getName(), methodName,
                    jsone.getMessage(), jsone);
            }
        }
    }
    
    
    /**
     * True only for a non-null, non-empty string.
     */
    private boolean isSet(String s) {
        if(s != null && s.length() > 0)
            return true;
        return false;
    }
     
   
    
	/**
	 * Called to trigger a wait call for the metadata request for this OpenSocial
	 * module to complete
	 * @param millis
	 * @throws InterruptedException
	 */
    public synchronized void waitForMetadataRequest(long millis) throws InterruptedException
    {
    	// Returns on notifyAll from the callback, on timeout, or on a spurious wakeup, and 0 waits
    	// with no limit. The notify is not remembered, so a request that finished before this call
    	// makes it wait out the full timeout. Callers check isMetadataRequestDone first and again
    	// afterwards.
    	wait(millis);    	
    }
    
    /**
     * Test if the metadata request for this OpenSocial module has completed
     * @return
     */
    public synchronized boolean isMetadataRequestDone()
    {
    	// Synchronized on the same monitor the callback locks when it sets the flag.
    	return isMetadataRequestDone;
    }
    
    /**
     * Test if there was an error in getting the metadata for this OpenSocial module
     * @return
     */
    public synchronized boolean hasError()
    {
    	// Becomes true once any failure path has set error, including a 404 for a missing result.
    	if (error != null)
    		return true;
    	return false;
    }
    
    /**
     * Get the error generated from loading the metadata for this OpenSocial module
     * @return
     */
    public synchronized GadgetsHandlerApi.Error getError()
    {
    	return error;
    }
    
    /**
     * Wrapper for the View Memento to expose to the user
     * 
     *
     */
    private class MementoView implements GadgetsHandlerApi.View {
    	
    	private Uri href;
    	private String name;
    	private int preferredHeight;
    	private int preferredWidth;
    	private boolean quirks;
    	private GadgetsHandlerApi.ViewContentType type;
    	
    	/**
    	 * Missing attributes default to null, 0 or false. Present height and width values must be
    	 * decimal integers, or NumberFormatException is thrown. QUIRKS is matched in upper case,
    	 * and only "true" (in any case) gives true.
    	 */
    	public MementoView(NamedNodeMap nnm) {
    		Node n = nnm.getNamedItem("href");
    		this.href = n == null ? null : GadgetView.parseHref(n.getNodeValue());
    		n = nnm.getNamedItem("name");
    		this.name = n == null ? null : n.getNodeValue();
    		n = nnm.getNamedItem("preferredHeight");
    		this.preferredHeight = n == null ? 0 : Integer.parseInt(n.getNodeValue());
    		n = nnm.getNamedItem("preferredWidth");
    		this.preferredWidth = n == null ? 0 : Integer.parseInt(n.getNodeValue());
    		n = nnm.getNamedItem("QUIRKS");
    		this.quirks = n == null ? false : Boolean.parseBoolean(n.getNodeValue());
    		n = nnm.getNamedItem("type");
    		this.type = n == null ? null : GadgetView.parseViewContentType(n.getNodeValue());
    	}

		public Uri getHref() {
			return this.href;
	}

		public String getName() {
			return this.name;
		}

		public int getPreferredHeight() {
			return this.preferredHeight;
		}

		public int getPreferredWidth() {
			return this.preferredWidth;
		}

		public boolean getQuirks() {
			return this.quirks;
		}

		public GadgetsHandlerApi.ViewContentType getType() {
			return this.type;
		}
    }
    
    /**
     * Request finished handler for metadata request done through Fiesta. On metadata
     * request completion process the metadata and set any error generated
     */
    private class OSMetadataRequestFinished implements GadgetMetadataRequestFinished {
		/**
		 * The first argument is the response and second one is the error
		 * generated for metadata request.
		 */
    	public void finished(MetadataResponse metadataResponse, GadgetMetadataRequestError error) {
    		// A null request error means the response is processed; otherwise the wrapped error's
    		// message becomes a 500. The wrapped error is passed to the logger as the throwable.
    		final String methodName = "finished";
    		if (error == null) { 
    			processMetadata(metadataResponse);
    		} else {
    			OpenSocialModule.this.error = new OpenSocialError(OpenSocialError.INTERNAL_SERVER_ERROR, error.getError().getMessage());
                if (logger.isLoggable( Level.SEVERE)) {
                    logger.logp(Level.SEVERE, getClass().getName(), methodName,
                        "err.OpenSocialModule.errMetadataReq",
            		    new String[] {error.getError().getMessage()});
                    logger.logp(Level.SEVERE, getClass().getName(), methodName, error.getError().getMessage(), error.getError());
                }
    		} 
    		
    		// Runs on both paths and locks the outer module, not this inner object, because the
    		// module is what waiters wait on.
    		synchronized (OpenSocialModule.this) {
    			isMetadataRequestDone = true;
    			OpenSocialModule.this.notifyAll();
    		}
        }
    }
    
    /**
     * Null unless loadData found a browser element.
     */
    public String getLaunchExternalLinkSetting() {
    	return launchExternalLink;
    }
}
