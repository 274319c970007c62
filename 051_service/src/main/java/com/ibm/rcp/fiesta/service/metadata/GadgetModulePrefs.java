/*
 * Adapts the modulePrefs JSON of a gadget metadata result to Shindig's ModulePrefs. The
 * constructor parses the collections eagerly (categories, features, links and the OAuth and OAuth2
 * specs), while the scalar getters read the wrapped JSON on every call through value, string, uri,
 * number and flag. The nested OAuth spec classes can also be built from saved DOM elements; both
 * paths share GadgetEndPoint and the static string, toUri, child and services helpers.
 */
package com.ibm.rcp.fiesta.service.metadata;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.ibm.rcp.fiesta.service.FiestaServiceJsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.shindig.common.uri.Uri;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class implements the <code>ModulePrefs</code> interface specified in the
 * GadgetsHandlerApi interface in Apache Shindig, read from the "modulePrefs" object of the
 * metadata response. Missing properties give null (0 or false for the numbers and flags).
 */
@SuppressWarnings("nls")
public class GadgetModulePrefs extends FiestaServiceJsonObject implements GadgetsHandlerApi.ModulePrefs {

	/**
	 * Keys of the modulePrefs JSON; NAME is also the attribute read from saved Service elements.
	 */
	public static final String CATEGORIES = "categories";
	public static final String FEATURES = "features";
	public static final String LINKS = "links";
	public static final String OAUTH_SPEC = "oAuthSpec";
	public static final String OAUTH2_SPEC = "oAuth2Spec";
	public static final String SERVICES = "services";
	public static final String NAME = "name";

	/**
	 * These start empty and are never null; the getters hand out these same objects, not copies.
	 */
	private List<String> categories = new ArrayList<String>();
	private Map<String, GadgetsHandlerApi.Feature> features = new HashMap<String, GadgetsHandlerApi.Feature>();
	private Map<String, GadgetsHandlerApi.LinkSpec> links = new HashMap<String, GadgetsHandlerApi.LinkSpec>();
	/**
	 * Left null when the JSON has no matching object.
	 */
	private GadgetOAuthSpec oauthSpec;
	private GadgetOAuth2Spec oauth2Spec;

	/**
	 * @param json the modulePrefs object of a metadata result
	 * @throws JSONException a property has the wrong JSON type
	 */
	public GadgetModulePrefs(JSONObject json) throws JSONException {
		// The superclass keeps the JSON, which the scalar getters read back through getJson.
		super(json);
		if (json.has(CATEGORIES)) {
			JSONArray array = json.getJSONArray(CATEGORIES);
			for (int i = 0; i < array.length(); i++) {
				categories.add(array.getString(i));
			}
		}
		if (json.has(FEATURES)) {
			JSONObject obj = json.getJSONObject(FEATURES);
			for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
				String key = keys.next();
				// The JSON key is passed as the feature's name, used unless the feature has its
				// own "name".
				features.put(key, new GadgetFeature(key, obj.getJSONObject(key)));
			}
		}
		if (json.has(LINKS)) {
			JSONObject obj = json.getJSONObject(LINKS);
			for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
				String key = keys.next();
				JSONObject link = obj.getJSONObject(key);
				// Links are keyed by their JSON key; rel falls back to that key, while href and
				// method are null when absent.
				links.put(key, new GadgetLinkSpec(link.has("rel") ? link.getString("rel") : key, toUri(link, "href"), string(link, "method")));
			}
		}
		if (json.has(OAUTH_SPEC)) {
			oauthSpec = new GadgetOAuthSpec(json.getJSONObject(OAUTH_SPEC));
		}
		if (json.has(OAUTH2_SPEC)) {
			oauth2Spec = new GadgetOAuth2Spec(json.getJSONObject(OAUTH2_SPEC));
		}
	}

	/**
	 * Unlike the instance string(key), this form lets a JSONException for a wrong type propagate
	 * to the constructor.
	 */
	private static String string(JSONObject json, String key) throws JSONException {
		return json.has(key) ? json.getString(key) : null;
	}

	private static Uri toUri(JSONObject json, String key) throws JSONException {
		String value = string(json, key);
		return value == null ? null : GadgetView.parseHref(value);
	}

	/**
	 * Any JSONException becomes null, so the getters never throw.
	 */
	private Object value(String key) {
		try {
			return getJson().has(key) ? getJson().get(key) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	private String string(String key) {
		Object value = value(key);
		// Any JSON value is turned into text: a number 5 under "title" gives "5".
		return value == null ? null : value.toString();
	}

	private Uri uri(String key) {
		String value = string(key);
		return value == null ? null : GadgetView.parseHref(value);
	}

	private int number(String key) {
		Object value = value(key);
		// Only JSON numbers count: 300.7 gives 300, while a string such as "300" or a missing key
		// gives 0.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	private boolean flag(String key) {
		// True only when the value's text is "true" in any case; a missing key gives false because
		// parseBoolean(null) is false.
		return Boolean.parseBoolean(string(key));
	}

	public String getTitle() { return string("title"); }
	public Uri getTitleUrl() { return uri("titleUrl"); }
	public String getDescription() { return string("description"); }
	public String getAuthor() { return string("author"); }
	public String getAuthorEmail() { return string("authorEmail"); }
	public Uri getScreenshot() { return uri("screenshot"); }
	public Uri getThumbnail() { return uri("thumbnail"); }
	public String getDirectoryTitle() { return string("directoryTitle"); }
	public String getAuthorAffiliation() { return string("authorAffiliation"); }
	public String getAuthorLocation() { return string("authorLocation"); }
	public Uri getAuthorPhoto() { return uri("authorPhoto"); }
	public String getAuthorAboutme() { return string("authorAboutme"); }
	public String getAuthorQuote() { return string("authorQuote"); }
	public Uri getAuthorLink() { return uri("authorLink"); }
	public boolean getScaling() { return flag("scaling"); }
	public boolean getScrolling() { return flag("scrolling"); }
	public int getWidth() { return number("width"); }
	public int getHeight() { return number("height"); }
	public List<String> getCategories() { return categories; }
	public Map<String, GadgetsHandlerApi.Feature> getFeatures() { return features; }
	public Map<String, GadgetsHandlerApi.LinkSpec> getLinks() { return links; }
	public GadgetsHandlerApi.OAuthSpec getOAuthSpec() { return oauthSpec; }
	public GadgetsHandlerApi.OAuth2Spec getOAuth2Spec() { return oauth2Spec; }

	@Override
	public boolean equals(Object o) {
		// Equality and hashCode both come from the wrapped JSON alone, so instances built from
		// equal objects are equal and hash alike.
		return o instanceof GadgetModulePrefs && getJson().equals(((GadgetModulePrefs) o).getJson());
	}

	@Override
	public int hashCode() {
		return getJson().hashCode();
	}

	/**
	 * A feature the gadget requires or may use. Each param name maps to its JSON value as sent
	 * (normally an array of strings), which the container services read as arrays.
	 */
	private static class GadgetFeature implements GadgetsHandlerApi.Feature {
		private String name;
		private boolean required;
		private Multimap params = ArrayListMultimap.create();

		@SuppressWarnings("unchecked")
		GadgetFeature(String name, JSONObject json) throws JSONException {
			this.name = json.has(NAME) ? json.getString(NAME) : name;
			// A missing "required" gives false.
			this.required = json.has("required") && json.getBoolean("required");
			if (json.has("params")) {
				JSONObject obj = json.getJSONObject("params");
				for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
					String key = keys.next();
					// Each param value is stored as the JSON gives it, one entry per key.
					params.put(key, obj.get(key));
				}
			}
		}

		public String getName() { return name; }
		public boolean getRequired() { return required; }
		@SuppressWarnings("unchecked")
		public Multimap<String, String> getParams() { return params; }
	}

	private static class GadgetLinkSpec implements GadgetsHandlerApi.LinkSpec {
		private String rel;
		private Uri href;
		private String method;

		GadgetLinkSpec(String rel, Uri href, String method) {
			this.rel = rel;
			this.href = href;
			this.method = method;
		}

		public String getRel() { return rel; }
		public Uri getHref() { return href; }
		public String getMethod() { return method; }
	}

	private static class GadgetEndPoint implements GadgetsHandlerApi.EndPoint {
		private Uri url;
		private GadgetsHandlerApi.Method method;
		private GadgetsHandlerApi.Location location;

		/** Empty or unknown method and location values give null. */
		GadgetEndPoint(String url, String method, String location) {
			// An empty or null url gives null; since DOM getAttribute returns "" for a missing
			// attribute, an element without url also gets null here.
			this.url = (url == null || url.length() == 0) ? null : GadgetView.parseHref(url);
			// Matched against each constant name ignoring case; a null or unknown value matches
			// none (equalsIgnoreCase(null) is false) and leaves the field null.
			for (GadgetsHandlerApi.Method m : GadgetsHandlerApi.Method.values()) {
				if (m.name().equalsIgnoreCase(method)) {
					this.method = m;
				}
			}
			for (GadgetsHandlerApi.Location l : GadgetsHandlerApi.Location.values()) {
				if (l.name().equalsIgnoreCase(location)) {
					this.location = l;
				}
			}
		}

		static GadgetEndPoint fromJson(JSONObject json, String key) throws JSONException {
			// A missing key or a value that is not an object gives null instead of an exception.
			if (!json.has(key) || !(json.get(key) instanceof JSONObject)) {
				return null;
			}
			JSONObject obj = json.getJSONObject(key);
			return new GadgetEndPoint(string(obj, "url"), string(obj, "method"), string(obj, "location"));
		}

		/** Reads an end point as OpenSocialModule saves it: url, method and param_location attributes. */
		static GadgetEndPoint fromElement(Element service, String tag) {
			Element e = child(service, tag);
			return e == null ? null : new GadgetEndPoint(e.getAttribute("url"), e.getAttribute("method"), e.getAttribute("param_location"));
		}

		public Uri getUrl() { return url; }
		public GadgetsHandlerApi.Method getMethod() { return method; }
		public GadgetsHandlerApi.Location getLocation() { return location; }
	}

	/**
	 * getElementsByTagName searches all descendants, so this returns the first element with the
	 * tag in document order, not only a direct child.
	 */
	private static Element child(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	/**
	 * Services are keyed by name, so a Service element with an empty or missing name aborts the
	 * read with a JSONException, the same exception type the JSON path throws.
	 */
	private static List<Element> services(Element root) throws JSONException {
		List<Element> result = new ArrayList<Element>();
		NodeList list = root.getElementsByTagName("Service");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			if (e.getAttribute(NAME).length() == 0) {
				throw new JSONException("A saved OAuth service has no name");
			}
			result.add(e);
		}
		return result;
	}

	private static class GadgetOAuthService implements GadgetsHandlerApi.OAuthService {
		private String name;
		private GadgetEndPoint requestUrl;
		private GadgetEndPoint accessUrl;
		private Uri authorizationUrl;

		public GadgetsHandlerApi.EndPoint getRequestUrl() { return requestUrl; }
		public GadgetsHandlerApi.EndPoint getAccessUrl() { return accessUrl; }
		public Uri getAuthorizationUrl() { return authorizationUrl; }
		public String getName() { return name; }
	}

	private static class GadgetOAuth2Service implements GadgetsHandlerApi.OAuth2Service {
		private String name;
		private String scope;
		private GadgetEndPoint authorizationUrl;
		private GadgetEndPoint tokenUrl;

		public GadgetsHandlerApi.EndPoint getAuthorizationUrl() { return authorizationUrl; }
		public GadgetsHandlerApi.EndPoint getTokenUrl() { return tokenUrl; }
		public String getScope() { return scope; }
		public String getName() { return name; }
	}

	/**
	 * The OAuth services of a gadget, keyed by service name.
	 */
	public static class GadgetOAuthSpec implements GadgetsHandlerApi.OAuthSpec {
		private Map<String, GadgetsHandlerApi.OAuthService> services = new HashMap<String, GadgetsHandlerApi.OAuthService>();

		/**
		 * Used by the element reader, which fills the empty map itself.
		 */
		private GadgetOAuthSpec() {
		}

		GadgetOAuthSpec(JSONObject json) throws JSONException {
			// A spec without "services" gives an empty map.
			JSONObject obj = json.has(SERVICES) ? json.getJSONObject(SERVICES) : new JSONObject();
			for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
				String key = keys.next();
				JSONObject svc = obj.getJSONObject(key);
				GadgetOAuthService service = new GadgetOAuthService();
				service.name = svc.has(NAME) ? svc.getString(NAME) : key;
				service.requestUrl = GadgetEndPoint.fromJson(svc, "requestUrl");
				service.accessUrl = GadgetEndPoint.fromJson(svc, "accessUrl");
				service.authorizationUrl = toUri(svc, "authorizationUrl");
				// Keyed by the resolved name, not the JSON key, so two services with the same name
				// keep only the later one.
				services.put(service.name, service);
			}
		}

		/**
		 * Reads the OAuth element that OpenSocialModule saves into its memento: Service children
		 * with a name, and Request, Access and Authorization children.
		 */
		public static GadgetOAuthSpec getOauthSpec(Element oauthRoot) throws TransformerException, JSONException {
			GadgetOAuthSpec spec = new GadgetOAuthSpec();
			for (Element e : services(oauthRoot)) {
				GadgetOAuthService service = new GadgetOAuthService();
				service.name = e.getAttribute(NAME);
				service.requestUrl = GadgetEndPoint.fromElement(e, "Request");
				service.accessUrl = GadgetEndPoint.fromElement(e, "Access");
				Element authz = child(e, "Authorization");
				// The authorization URL is optional: a missing element or empty url attribute
				// leaves it null.
				if (authz != null && authz.getAttribute("url").length() > 0) {
					service.authorizationUrl = GadgetView.parseHref(authz.getAttribute("url"));
				}
				// As in the JSON path, a repeated service name replaces the earlier entry.
				spec.services.put(service.name, service);
			}
			return spec;
		}

		public Map<String, GadgetsHandlerApi.OAuthService> getServices() {
			return services;
		}
	}

	/**
	 * The OAuth2 services of a gadget, keyed by service name.
	 */
	public static class GadgetOAuth2Spec implements GadgetsHandlerApi.OAuth2Spec {
		private Map<String, GadgetsHandlerApi.OAuth2Service> services = new HashMap<String, GadgetsHandlerApi.OAuth2Service>();

		private GadgetOAuth2Spec() {
		}

		GadgetOAuth2Spec(JSONObject json) throws JSONException {
			JSONObject obj = json.has(SERVICES) ? json.getJSONObject(SERVICES) : new JSONObject();
			for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
				String key = keys.next();
				JSONObject svc = obj.getJSONObject(key);
				GadgetOAuth2Service service = new GadgetOAuth2Service();
				service.name = svc.has(NAME) ? svc.getString(NAME) : key;
				// Null when the JSON has no scope.
				service.scope = string(svc, "scope");
				service.authorizationUrl = GadgetEndPoint.fromJson(svc, "authorizationUrl");
				service.tokenUrl = GadgetEndPoint.fromJson(svc, "tokenUrl");
				services.put(service.name, service);
			}
		}

		/**
		 * Reads the OAuth2 element that OpenSocialModule saves into its memento: Service children
		 * with a name and scope, and Authorization and Token children.
		 */
		public static GadgetOAuth2Spec getOauth2Spec(Element oauth2Root) throws TransformerException, JSONException {
			GadgetOAuth2Spec spec = new GadgetOAuth2Spec();
			for (Element e : services(oauth2Root)) {
				GadgetOAuth2Service service = new GadgetOAuth2Service();
				service.name = e.getAttribute(NAME);
				// A missing scope attribute gives an empty string here, not null as in the JSON
				// path.
				service.scope = e.getAttribute("scope");
				service.authorizationUrl = GadgetEndPoint.fromElement(e, "Authorization");
				service.tokenUrl = GadgetEndPoint.fromElement(e, "Token");
				spec.services.put(service.name, service);
			}
			return spec;
		}

		public Map<String, GadgetsHandlerApi.OAuth2Service> getServices() {
			return services;
		}
	}
}
