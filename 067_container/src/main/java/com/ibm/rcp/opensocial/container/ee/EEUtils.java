package com.ibm.rcp.opensocial.container.ee;

import com.ibm.rcp.opensocial.container.CommonContainer;
import com.ibm.rcp.opensocial.container.NavigateCallback;
import com.ibm.rcp.opensocial.container.NewWindowBrowserPreference;
import com.ibm.rcp.opensocial.container.NewWindowBrowserPreference.Preference;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;
import com.ibm.rcp.opensocial.container.opensocial.OpenSocialUtils;
import com.ibm.rcp.opensocial.container.renderparams.EERenderParams;
import com.ibm.rcp.opensocial.container.renderparams.GadgetRenderParams;
import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;
import com.ibm.rcp.toolbox.internal.stores.EETrustRegistry;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.ee.EEDataModelParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.osgi.util.NLS;

/**
 * Utilities for processing Embedded Experience necessities.
 */
public class EEUtils {

  private static final String GADGET = "gadget"; //$NON-NLS-1$
  private static final String URL = "url"; //$NON-NLS-1$
  // Logging constants
  private static Logger logger = ContainerPlugin.getLogger();
  private static String clazz = EEUtils.class.getName();

  /**
   * Get the URL and the gadget URL from a json data model for constructing an EEWindow.
   * 
   * @param EEDataModel
   *          The EE data model that possibly contains the URL and the gadget URL.
   * @return A structure containing the EE gadget URL and the EE URL parsed from the EE data model.
   * @throws JSONException
   *           Error parsing the model.
   * @see EmbeddedExperienceUrls
   */
  public static EmbeddedExperienceUrls getEEUrlsFromJsonDataModel(String EEDataModel)
      throws JSONException {
    JSONObject eeJson = new JSONObject(EEDataModel);
    // optString yields an empty string for a missing key, which the getters report as null.
    String eeGadgetUrl = eeJson.optString(GADGET);
    String eeLinkUrl = eeJson.optString(URL);
    return new EmbeddedExperienceUrls(eeLinkUrl, eeGadgetUrl);
  }

  /**
   * Get the URL and the gadget URL from an XML data model for constructing an EEWindow.
   * 
   * @param EEDataModel
   *          The EE data model that possibly contains the URL and the gadget URL.
   * @return A structure containing the EE gadget URL and the EE URL parsed from the EE data model.
   * @throws ParserException
   *           Error parsing the model.
   * @see EmbeddedExperienceUrls
   */
  public static EmbeddedExperienceUrls getEEUrlsFromXMLDataModel(String EEDataModel)
      throws ParserException {
    InputStream in = null;
    // String.getBytes uses the platform default charset, so the parser reads the model in that
    // encoding.
    try {
      in = new ByteArrayInputStream(EEDataModel.getBytes());
      EEDataModelParser parser = new EEDataModelParser(in);
      parser.Parse();
      String xmlGadgetUrl = parser.getGadgetUrl();
      String xmlUrl = parser.getUrl();
      return new EmbeddedExperienceUrls(xmlUrl, xmlGadgetUrl);
    } finally {
      if (in != null) {
        try {
          // Closing an in-memory stream releases nothing, so a failure here is ignored.
          in.close();
        } catch (IOException e) {
          // should never happen
        }
      }
    }
  }

  /**
   * Open the Embedded Experience at the target specified with the specified "embedded experience",
   * parent container and render parameters.
   * 
   * @param target
   *          The target window where the EE should be opened.
   * @param container
   *          The parent container for the embedded experience.
   * @param eeUrls
   *          Structure containing (possible) EE gadget URLs and EE URL to open at the target.
   * @param params
   *          Render parameters for the EE.
   * @param enforceTrust
   *          Whether or not to enforce trust.
   * @param callback
   *          The callback passed on to the container, or called with null after navigating to a
   *          plain URL.
   * @throws IllegalArgumentException
   *           If there is no URL that may be rendered.
   * @throws JSONException
   *           Error creating the JSON context.
   */
  public static void navigateEmbeddedExperience(String target, CommonContainer container,
      EmbeddedExperienceUrls eeUrls, EERenderParams params, boolean enforceTrust,
      NavigateCallback callback) throws IllegalArgumentException, JSONException {
    String msg;
    // Rendering needs at least one non-null URL, and at least one of the two URLs must be allowed
    // to render. Otherwise a warning is logged and IllegalArgumentException is thrown. When trust
    // is not enforced every URL is allowed.
    if (eeUrls != null
        && (eeUrls.getGadgetUrl() != null || eeUrls.getUrl() != null)
        && ( // throw error if enforceTrust and gadget is not trusted.
        allowRender(enforceTrust, eeUrls.getGadgetUrl()) || allowRender(enforceTrust, eeUrls
            .getUrl()))) {
      // Stored preferences are applied whenever a gadget URL exists, even if a plain URL is
      // navigated below. params must already hold gadget render params.
      if (eeUrls.getGadgetUrl() != null) {
        // Set the stored preferences of the gadget on the GadgetRenderParams.
        GadgetRenderParams gadgetRenderParams = params.getGadgetRenderParams();
        gadgetRenderParams.setPrefs(getPreferences(eeUrls.getGadgetUrl()));
        params.setGadgetRenderParams(gadgetRenderParams);
      }
      // The EE context is handed over only when the gadget is allowed both the context and
      // rendering. A gadget without that permission is rendered further down with an empty
      // context.
      if (eeUrls.getGadgetUrl() != null && isContextAllowed(eeUrls, enforceTrust)) {
        boolean regularLinkUrlAllowed = false;
        // The flag is true only when a plain URL exists and may not render. When trust is not
        // enforced it is always false.
        if (eeUrls.getUrl() != null && !allowRender(enforceTrust, eeUrls.getUrl())) {
          regularLinkUrlAllowed = true;
        }
        // navigate EE (and (probably) context)
        // the container, in its implimentation of navigateEmbeddedExperience,
        // will use the EERenderParams.gadgetRenderParams
        container.navigateEmbeddedExperience(target, params, regularLinkUrlAllowed, eeUrls,
            enforceTrust, callback);
      } else if (eeUrls.getUrl() != null && allowRender(enforceTrust, eeUrls.getUrl())) {
        // navigate to regular URL embedded inside embedded experience XML (no
        // context)
        container.navigateUrl(eeUrls.getUrl(), params.getUrlRenderParams(), enforceTrust);
        if (callback != null) {
          callback.onNavigate(null);
        }
      } else {
        // here we can assume that eeGadgetUrl != null -- just render the
        // gadget
        container.navigateGadget(eeUrls.getGadgetUrl(), params.getGadgetRenderParams(),
            new JSONObject(), callback);
      }
    } else {
      if (eeUrls != null) {
        msg = NLS.bind(MessageKeys.CONTAINER_EE_DATAMODEL_URLS, eeUrls.toString());
      } else {
        // A null eeUrls gives a message bound with an empty string.
        msg = NLS.bind(MessageKeys.CONTAINER_EE_DATAMODEL_URLS, ""); //$NON-NLS-1$
      }
      if (logger.isLoggable(Level.WARNING)) {
        logger.logp(Level.WARNING, clazz, "navigateEmbeddedExperience", msg); //$NON-NLS-1$
      }
      throw new IllegalArgumentException(msg);
    }
  }

  /**
   * Encapsulates EE-related values associated with the URLs described within a embedded experience.
   */
  public static class EmbeddedExperienceUrls {
    private String url;
    private String gadgetUrl;

    /**
     * Create a new instance of EmbeddedExperienceUrls.
     * 
     * @param url
     *          The URL from the embedded experience.
     * @param gadgetUrl
     *          The gadget URL from the embedded experience.
     */
    public EmbeddedExperienceUrls(String url, String gadgetUrl) {
      this.url = url == null ? null : url.trim();
      this.gadgetUrl = gadgetUrl == null ? null : gadgetUrl.trim();
    }

    /**
     * Get the URL from the embedded experience. If passed in value was empty or null, will return
     * null.
     * 
     * @return the URL
     */
    public String getUrl() {
      // The constructor trims, so a whitespace-only value also reads as null here: "  " becomes ""
      // and then null.
      return StringUtils.isEmpty(this.url) ? null : this.url;
    }

    /**
     * Get the gadget URL from the embedded experience. If passed in value was empty or null, will
     * return null.
     * 
     * @return the gadget URL
     */
    public String getGadgetUrl() {
      return StringUtils.isEmpty(this.gadgetUrl) ? null : this.gadgetUrl;
    }

    /**
     * toString prints absent values as null: URL "a" with no gadget gives "URL: a, Gadget URL:
     * null".
     */
    private static final String TO_STRING_URL = "URL: "; //$NON-NLS-1$
    private static final String TO_STRING_GADGET_URL = ", Gadget URL: "; //$NON-NLS-1$

    /**
     * Applies toString operation to the Embedded experience that this instance represents.
     */
    @Override
    public String toString() {
      // we need to return a value *that represents* the two URLs, but those urls might be null.
      return TO_STRING_URL + this.getUrl() + TO_STRING_GADGET_URL + this.getGadgetUrl();
    }
  }

  /**
   * Get the URL and gadget URL from the specified EE data model, then determine the preferred new
   * window target with those URLs.
   * 
   * @param dataModel
   *          The EE data model to process.
   * @param def
   *          The default preference, which is also returned if <code>dataModel</code> cannot be
   *          parsed.
   * @return The preferred new window target.
   */
  public static Preference getNewWindowBrowserPreference(String dataModel, Preference def) {
    Preference result = def;
    EmbeddedExperienceUrls urls;
    try {
      // Only ParserException can escape getEEUrls, and in that case def is returned.
      urls = getEEUrls(dataModel);
      result = getNewWindowBrowserPreference(urls, def);
    } catch (ParserException e) {
      logger.logp(Level.WARNING, EEUtils.class.getName(), "getNewWindowBrowserPreference", //$NON-NLS-1$
          e.getMessage(), e);
    }
    return result;
  }

  /**
   * Get the preferred new window target for the gadget URL of the specified eeUrls, or for its URL
   * if there is no gadget URL.
   * 
   * @param eeUrls
   *          The embeddedExperienceUrls.
   * @param def
   *          The default preference.
   * @return The preference from {@link NewWindowBrowserPreference#get(String, Preference)}.
   */
  public static Preference getNewWindowBrowserPreference(EmbeddedExperienceUrls eeUrls,
      Preference def) {
    String url = null;
    // The gadget URL takes precedence. When both are null, null is passed to the preference
    // lookup.
    if (eeUrls.getGadgetUrl() != null) {
      url = eeUrls.getGadgetUrl();
    } else {
      url = eeUrls.getUrl();
    }
    return NewWindowBrowserPreference.get(url, def);
  }

  /**
   * True only for a non-null gadget URL that is allowed the EE context by the trust registry and
   * is also allowed to render. The context check is made even when trust is not enforced.
   */
  private static boolean isContextAllowed(EmbeddedExperienceUrls eeUrls, boolean enforceTrust) {
    String gadgetUrl = eeUrls.getGadgetUrl();
    if (gadgetUrl == null) {
      return false;
    }
    // if we are not enforcing trust, allowRender returns true, so only the
    // EE context trust is checked.
    if (EETrustRegistry.getInstance().allowEEContext(gadgetUrl)
        && allowRender(enforceTrust, gadgetUrl)) {
      return true;
    }
    if (logger.isLoggable(Level.FINEST)) {
      logger
          .log(Level.FINEST,
              "This gadget is not allowed to get the EE context or it is not allowed to render."); //$NON-NLS-1$
    }
    return false;
  }

  /**
   * Get the URL urls from an EE data model.
   * 
   * @param dataModel
   *          The embedded experience data model.
   * @return The urls parsed from the model.
   * @throws ParserException
   *           Error parsing the model.
   */
  public static EmbeddedExperienceUrls getEEUrls(String dataModel) throws ParserException {
    EmbeddedExperienceUrls eeUrls;
    try {
      // JSON is tried first, and any JSONException falls back to the XML parser, whose
      // ParserException reaches the caller.
      eeUrls = EEUtils.getEEUrlsFromJsonDataModel(dataModel);
    } catch (JSONException e) {
      if (logger.isLoggable(Level.FINEST)) {
        logger.log(
            Level.FINEST,
            new StringBuilder("Error parsing EE data model as JSON when constructing EEWindow.") //$NON-NLS-1$
                .append(dataModel).toString());
      }
      eeUrls = EEUtils.getEEUrlsFromXMLDataModel(dataModel);
    }
    return eeUrls;
  }

  private static boolean allowRender(boolean globalTrustEnforcement, String url) {
    EETrustRegistry reg = EETrustRegistry.getInstance();
    // Without global enforcement every URL renders, null included, and the registry is not
    // consulted.
    if (!globalTrustEnforcement) {
      return true;
    }
    return reg.allowEERender(url);
  }

  /**
   * Utility method that creates a map of preference keys to preference values based on the
   * preferences set for the specified gadget.
   * 
   * @param gadgetUrl
   *          The gadget URL.
   * @return A map of preference keys to preference values.
   */
  private static Map<String, Object> getPreferences(String gadgetUrl) {
    List<String> widgetIds = CapabilitiesRegistry.getInstance().getWidgetIds(gadgetUrl);
    Map<String, Object> prefs = new HashMap<String, Object>();
    // Preferences of every widget with this gadget URL are merged into one map, and for a key set
    // by several widgets the last one read wins. With no widgets the map is empty.
    for (String widgetId : widgetIds) {
      Map<String, Object> widgetPrefs = OpenSocialUtils.getUserPreferences(PalleteStore
          .getInstance().getPalleteItem(widgetId).getPreferences());
      for (String key : widgetPrefs.keySet()) {
        prefs.put(key, widgetPrefs.get(key));
      }
    }
    return prefs;
  }
}
