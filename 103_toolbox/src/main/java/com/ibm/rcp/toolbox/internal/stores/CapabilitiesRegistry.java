package com.ibm.rcp.toolbox.internal.stores;

import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.management.FragmentManagement;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * The CapabilitiesRegistry is used to associate capabilities to widgets.
 */
public class CapabilitiesRegistry {

	/**
	 * Shared by the static buildURIForCompare, which has no instance to take a class name from.
	 */
	private static String className = CapabilitiesRegistry.class.getName();
	/**
	 * The trusted and untrusted capability maps are keyed by widget id, while the URL maps below
	 * are shared by both kinds of widget.
	 */
	private HashMap<String, List<String>> trustedWidgetIdToCapabilitiesMap = new HashMap<String, List<String>>();
	private HashMap<String, List<String>> unTrustedWidgetIdToCapabilitiesMap = new HashMap<String, List<String>>();
	private HashMap<String, Set<WidgetCapabilityData>> urlToWidgetCapabilityDataMap = new HashMap<String, Set<WidgetCapabilityData>>();
	private HashMap<String, Set<WidgetCapabilityData>> wildCardUrlToCapabilityDataMap = new HashMap<String, Set<WidgetCapabilityData>>();
	private HashMap<String, String> widgetIdToUrlMap = new HashMap<String, String>();
	private static final String STAR = "*";
	private static final String UTF8 = "UTF-8";
	private static final String HTTP = "http";
	private static final String HTTPS = "https";

	public class WidgetCapabilityData {
		public String widgetId;
		public URI capabilityUri;
	}

	/** The singleton registry instance reference */
	private static CapabilitiesRegistry registry = null;

	/**
	 * Get the capabilities registry
	 * 
	 * @return the capabilities registry object.
	 */
	public static synchronized CapabilitiesRegistry getInstance() {
		return getInstance(true);
	}

	/**
	 * The registry is assigned before the store is initialized, so a same-thread call back into
	 * getInstance during initWidgetStore gets this instance instead of recursing; init false skips
	 * store initialization.
	 */
	protected static synchronized CapabilitiesRegistry getInstance(boolean init) {
		if (null == registry) {
			registry = new CapabilitiesRegistry();
			if (init) {
				FragmentManagement.getWidgetManagementUtil().initWidgetStore();
			}
		}
		return registry;
	}

	/**
	 * Use getInstance() to obtain the registry
	 */
	protected CapabilitiesRegistry() {
		// do nothing
	}

	/**
	 * Add a list of widget capabilities to the trusted widget list and fire a trust grant
	 * event when a capabilities URL is given.
	 * 
	 * @param id
	 *            of the widget
	 * @param url
	 *            of the capabilities file
	 * @param capabilities
	 *            list of capabilities as strings
	 */
	public synchronized void addTrustedWidgetCapabilities(String id, String url, List<String> capabilities) {

		if (null == id) {
			return;
		}

		// Replaces any earlier list for this id; a null list is accepted and later lookups simply
		// contribute nothing for it.
		trustedWidgetIdToCapabilitiesMap.put(id, capabilities);

		if (null != url && url.length() > 0) {
			// The event fires before the URL is validated, so it is sent even when addToUrlIdMaps
			// later rejects the URL.
			FragmentManagement.getWidgetManagementUtil().fireDataStoreEvent(
					"itemsMadeTrusted", url, null, true);

			// Add mappings for widget id -> URL and URL -> widget id
			addToUrlIdMaps(id, url);
		}
	}

	/**
	 * Maps the widget id to its URL and adds the widget data to either the
	 * url to WidgetCapabilityData map or, if the url contains a wildcard, the
	 * wildcard url to WidgetCapabilityData map.
	 * 
	 * @param id
	 *            of the widget
	 * @param url
	 *            that may be wildcarded
	 */
	private void addToUrlIdMaps(String id, String url) {
		String methodName = "addToUrlIdMaps";

		String possibleWildcardUrl = buildUrlStringForCompare(url);

		// Drop the data for any URL this id was registered with before.
		removeFromUrlIdMaps(id);

		// Recorded before validation, so the id keeps this URL even when the URL is rejected below
		// and no capability data is added.
		widgetIdToUrlMap.put(id, url);

		WidgetCapabilityData newData = new WidgetCapabilityData();
		URL aUrl = null;

		try {
			// Need to replace spaces with %20 or create URI will throw an exception
			url = url.replaceAll(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
			newData.capabilityUri = new URI(url);
			newData.widgetId = id;

			// Parsed only so the host can be checked for a wildcard below.
			aUrl = new URL(possibleWildcardUrl);
		} catch (MalformedURLException e) {
			Object[] inserts = { url, id };
			ToolboxLogger.get().logp(Level.SEVERE, this.getClass().getName(),
					methodName, "err.invalid.capabilities.url", inserts); //$NON-NLS-1$
			ToolboxLogger.get().logp(Level.SEVERE, this.getClass().getName(),
					methodName, e.getMessage(), e);
			return;
		} catch (URISyntaxException e) {
			Object[] inserts = { url, id };
			ToolboxLogger.get().logp(Level.SEVERE, this.getClass().getName(),
					methodName, "err.invalid.capabilities.url", inserts); //$NON-NLS-1$
			ToolboxLogger.get().logp(Level.SEVERE, this.getClass().getName(),
					methodName, e.getMessage(), e);
			return;
		}

		if (url.indexOf(STAR) != -1) {
			// Wild card test. Can't allow a wildcard in the host
			String host = aUrl.getHost();

			if (host.contains(STAR)) {
				Object[] inserts = { url, id };
				ToolboxLogger.get().logp(
						Level.SEVERE,
						this.getClass().getName(),
						methodName,
						"err.invalid.capabilities.url.wildcard", //$NON-NLS-1$
						inserts);

				return;
			}

			Set<WidgetCapabilityData> datas = wildCardUrlToCapabilityDataMap
					.get(possibleWildcardUrl);

			if (null == datas) {
				datas = new HashSet<WidgetCapabilityData>();
			}

			// WidgetCapabilityData defines no equals or hashCode, so entries compare by identity;
			// the id's earlier entry was removed above.
			datas.add(newData);

			wildCardUrlToCapabilityDataMap.put(possibleWildcardUrl, datas);
		} else {
			Set<WidgetCapabilityData> datas = urlToWidgetCapabilityDataMap
					.get(possibleWildcardUrl);

			if (null == datas) {
				datas = new HashSet<WidgetCapabilityData>();
			}

			datas.add(newData);

			urlToWidgetCapabilityDataMap.put(possibleWildcardUrl, datas);
		}
	}

	private String buildUrlStringForCompare(String url) {
		URI uri = buildURIForCompare(url);

		if (uri != null) {
			// The whole string is lower-cased, path included, so keys match regardless of path
			// case; exact comparisons elsewhere use the URI, which keeps path case.
			return uri.toString().toLowerCase();
		}

		// When no URI can be built, the raw lower-cased string is used as the key.
		return url.toLowerCase();
	}

	public static URI buildURIForCompare(String url) {
		String methodName = "buildURIForCompare";
		URI uri;
		try {
			// Need to replace spaces with %20 or create URI will throw an exception
			uri = URI.create(url.replaceAll(" ", "%20")).normalize(); //$NON-NLS-1$ //$NON-NLS-2$
			int port = uri.getPort();
			String scheme = uri.getScheme();

			if (port == -1 && scheme != null) {
				if (scheme.equalsIgnoreCase(HTTP)) {
					port = 80;
				} else if (scheme.equalsIgnoreCase(HTTPS)) {
					port = 443;
				}
			}

			String lowerCaseScheme = scheme;

			if (lowerCaseScheme != null) {
				lowerCaseScheme = lowerCaseScheme.toLowerCase();
			}

			String host = uri.getHost();

			if (host != null) {
				host = host.toLowerCase();
			}
			
			return new URI(lowerCaseScheme, uri.getUserInfo(), host, port, uri
					.getPath(), uri.getQuery(), uri.getFragment());
		} catch (Throwable t) {

			Object[] inserts = { url, "" }; //$NON-NLS-1$
			ToolboxLogger.get().logp(Level.SEVERE, className, methodName,
					"err.invalid.capabilities.url", inserts); //$NON-NLS-1$

			String message = t.getMessage();

			// Some URI exceptions carry their text only on the cause.
			if (message == null || message.length() == 0) {
				Throwable cause = t.getCause();
				if (cause != null) {
					message = cause.getMessage();
				}
			}

			if (message != null && message.length() > 0) {
				ToolboxLogger.get().logp(Level.SEVERE, className, methodName,
						message, t);
			}
		}
		return null;
	}

	/**
	 * Remove a list of widget capabilities from the trusted widget list and fire
	 * an untrust event. This method can be called to remove associated capabilities.
	 * 
	 * @param id
	 *            of the widget
	 */
	public synchronized String removeTrustedWidgetCapabilities(String id) {

		if (null == id) {
			return null;
		}

		trustedWidgetIdToCapabilitiesMap.remove(id);

		// May be null when the widget had no URL; the untrust event is fired with it anyway.
		String idStr = widgetIdToUrlMap.get(id);
		// Fire an untrust event
		FragmentManagement.getWidgetManagementUtil().fireDataStoreEvent(
				"itemsMadeUntrusted", idStr, null, true);

		removeFromUrlIdMaps(id);
		return idStr;
	}

	/**
	 * Get a list of widget capabilities for the specified widget ID.
	 * 
	 * @param widgetId
	 *            the widget ID.
	 */
	public synchronized List<String> getWidgetCapabilitiesById(String widgetId,
			boolean trusted) {

		if (null == widgetId) {
			return null;
		}

		List<String> capabilities = null;
		if (trusted) {
			capabilities = trustedWidgetIdToCapabilitiesMap.get(widgetId);
		} else {
			capabilities = unTrustedWidgetIdToCapabilitiesMap.get(widgetId);
		}

		return capabilities;
	}

	/**
	 * Get a set of widget capabilities for the specified URL.
	 * 
	 * @param url
	 *            the URL to search for.
	 */
	public synchronized HashSet<String> getWidgetCapabilitiesByUrl(String url,
			boolean trusted) {

		String methodName = "getWidgetCapabilitiesByUrl";

		if (null == url) {
			return null;
		}

		// Used to return the capabilities and combines the capabilities for
		// widget id's for which the the widget id map by this url (*.*.*).
		// Only return unique values so using a HashSet
		HashSet<String> capabilities = new HashSet<String>();
		// Only widgets of the requested kind contribute, although the URL maps hold both kinds.
		Map<String, List<String>> idCapabilitiesMap = getUrlMap(trusted);
		Set<WidgetCapabilityData> matchingFullUrlDatas = null;
		String lowerCaseUrl = buildUrlStringForCompare(url);

		URI inputUri = buildURIForCompare(url);
		if (inputUri == null) {

			Object[] inserts = { url };
			ToolboxLogger
					.get()
					.logp(
							Level.SEVERE,
							this.getClass().getName(),
							methodName,
							"err.invalid.ee.url", inserts); //$NON-NLS-1$

			// An unparseable URL yields null, whereas a valid URL with no matches yields an empty
			// set.
			return null;
		}

		// This will contain the data that will be used to check for access if
		// wildcard search is used
		List<WidgetCapabilityData> matchingWildCardDatas;

		// Perform a full URL search
		// Keys are built by URI normalization, lower-casing and default port retrieval
		matchingFullUrlDatas = urlToWidgetCapabilityDataMap.get(lowerCaseUrl);

		if (null == matchingFullUrlDatas) {
			matchingFullUrlDatas = new HashSet<WidgetCapabilityData>();
		} else {

			// Check each found url for an exact match
			for (WidgetCapabilityData indexData : matchingFullUrlDatas) {
				URI dataUri = indexData.capabilityUri;
				URI dataBuiltUri = buildURIForCompare(dataUri.toString());

				// The key matched case-insensitively; this compare also requires the path case to
				// match.
				if (dataBuiltUri.compareTo(inputUri) == 0) {
					List<String> caplist = idCapabilitiesMap
							.get(indexData.widgetId);

					if (caplist != null) {
						capabilities.addAll(caplist);
					}
				}
			}
		}

		// At this point, we have the capabilities for the full url search or we have no full
		// url search capabilities. Therefore we can return them.
		if (capabilities.size() > 0) {
			// Wildcard entries are consulted only when full-URL matches give no capabilities,
			// including when a matching widget has an empty list.
			return capabilities;
		}

		// The capabilities is used to determine whether to allow access based on wildcarding so we
		// don't return it yet if it is zero.
		matchingWildCardDatas = getMatchingWildCardedData(lowerCaseUrl, inputUri);

		for (WidgetCapabilityData indexData : matchingWildCardDatas) {
			List<String> caplist = idCapabilitiesMap.get(indexData.widgetId);

			if (caplist != null) {
				capabilities.addAll(caplist);
			}
		}

		return capabilities;
	}

	/**
	 * Resolves which wildcard data, if any, that contains information for
	 * utilization of the embedded experiences. Note - The url passed in is NOT
	 * the same as what a user would see in the URL bar.
	 * 
	 * @param inputUrlStr
	 *            the url string built for compare
	 * @param inputImmutableUri
	 *            the url built for compare
	 * @return the matching data; keys whose truncated url is invalid are skipped
	 */
	private List<WidgetCapabilityData> getMatchingWildCardedData(
			String inputUrlStr, URI inputImmutableUri) {
		String methodName = "getMatchingWildCardedData";

		List<WidgetCapabilityData> foundDatas = new ArrayList<WidgetCapabilityData>();

		for (String wildCardedUrl : wildCardUrlToCapabilityDataMap.keySet()) {
			// Keys are compare strings, so the prefix test uses the same lower-cased form as
			// inputUrlStr.
			int lastWildCardIndex = wildCardedUrl.indexOf(STAR);

			if (lastWildCardIndex == -1) {
				// Should never happen, but, if it does, there is nothing we can do
				continue;
			}

			// Remove any wildcard strings and search for a string before
			// continuing.
			String truncatedUrl = wildCardedUrl.substring(0, lastWildCardIndex);
			boolean foundMatch = inputUrlStr.startsWith(truncatedUrl);

			if (!foundMatch && truncatedUrl.endsWith("/")) //$NON-NLS-1$
			{
				foundMatch = inputUrlStr.equals(truncatedUrl.substring(0,
						truncatedUrl.length() - 1));
				// Shortens the compare length by the trailing slash, from 21 to 20 in that
				// example, so both sides are cut without it.
				--lastWildCardIndex;
			}

			if (!foundMatch) {
				continue;
			}

			// Based on the substring index, get the set of data objects associated with
			// the wildcarded url.
			Set<WidgetCapabilityData> datas = wildCardUrlToCapabilityDataMap
					.get(wildCardedUrl);

			if (datas != null) {
				String inputUriUrl = inputImmutableUri.toString();
				// Cut from the case-preserving URI at the same length as the key prefix, so path
				// case is compared exactly below.
				String newUrl = inputUriUrl.substring(0, lastWildCardIndex);

				URI inputUri = buildURIForCompare(newUrl);

				if (inputUri == null) {
					Object[] insertWildcardTest = { newUrl };
					ToolboxLogger
							.get()
							.logp(
									Level.SEVERE,
									this.getClass().getName(),
									methodName,
									"err.invalid.ee.wildcard.url", insertWildcardTest); //$NON-NLS-1$				

					continue;
				}

				for (WidgetCapabilityData indexData : datas) {
					String dataUrl = indexData.capabilityUri.toString();

					URI dataUrlURI = buildURIForCompare(dataUrl);

					String dataTruncatedUrl = dataUrlURI.toString().substring(
							0, lastWildCardIndex);

					URI dataUri = buildURIForCompare(dataTruncatedUrl);

					if (dataUri == null) {
						Object[] insertWildcardTest = { indexData.capabilityUri
								.toString() };
						ToolboxLogger
								.get()
								.logp(
										Level.SEVERE,
										this.getClass().getName(),
										methodName,
										"err.invalid.ee.wildcard.url", insertWildcardTest); //$NON-NLS-1$				

						continue;
					}

					if (dataUri.compareTo(inputUri) == 0) {
						foundDatas.add(indexData);
					}
				}

				// Every key whose prefix matches is examined.
				continue;
			}

			continue;
		}

		return foundDatas;
	}

	protected final Map<String, List<String>> getUrlMap(boolean trusted) {
		if (trusted) {
			return trustedWidgetIdToCapabilitiesMap;
		} else {
			return unTrustedWidgetIdToCapabilitiesMap;
		}
	}

	protected final Map<String, Set<WidgetCapabilityData>> getWildCardUrlMap() {
		return wildCardUrlToCapabilityDataMap;
	}

	protected final Map<String, Set<WidgetCapabilityData>> getUrlToCapsMap() {
		return urlToWidgetCapabilityDataMap;
	}

	/**
	 * Add a list of widget capabilities to the untrusted widget list.
	 * 
	 * @param id
	 *            of the widget
	 * @param capabilities
	 *            list of capabilities as strings
	 */
	public synchronized void addUntrustedWidgetCapabilities(String id,
			String url, List<String> capabilities) {

		if (null == id) {
			return;
		}

		unTrustedWidgetIdToCapabilitiesMap.put(id, capabilities);

		if (null != url && url.length() > 0) {
			addToUrlIdMaps(id, url);
		}
	}

	/**
	 * Remove a list of widget capabilities from the untrusted widget list.
	 * 
	 * @param id
	 *            of the widget
	 */
	public synchronized void removeUntrustedWidgetCapabilities(String id) {

		if (null == id) {
			return;
		}

		unTrustedWidgetIdToCapabilitiesMap.remove(id);

		removeFromUrlIdMaps(id);
	}

	/**
	 * Removes any mappings from URL<->Widget Id and widget Id<->URL
	 * 
	 * @param id
	 *            of the widget
	 */
	private void removeFromUrlIdMaps(String id) {
		// Remove mappings for widget id -> URL and URL -> widget id
		String url = widgetIdToUrlMap.get(id);
		widgetIdToUrlMap.remove(id);

		if (null == url) {
			return;
		}

		String possibleWildCardedUrl = buildUrlStringForCompare(url);

		if (url.indexOf(STAR) != -1) {
			Set<WidgetCapabilityData> datas = wildCardUrlToCapabilityDataMap
					.get(possibleWildCardedUrl);
			if (null != datas) {
				for (WidgetCapabilityData data : datas) {
					if (data.widgetId.equals(id)) {
						// Removing inside the for-each is only sound because the loop breaks at
						// once; continuing would throw ConcurrentModificationException.
						datas.remove(data);
						break; // should only have the one per URL
					}
				}

				// Empty sets are dropped, so a present key always has data.
				if (datas.size() == 0) {
					wildCardUrlToCapabilityDataMap
							.remove(possibleWildCardedUrl);
				} else {
					wildCardUrlToCapabilityDataMap.put(possibleWildCardedUrl,
							datas);
				}
			}
		} else {
			Set<WidgetCapabilityData> datas = urlToWidgetCapabilityDataMap
					.get(possibleWildCardedUrl);

			if (null != datas) {
				for (WidgetCapabilityData data : datas) {
					if (data.widgetId.equals(id)) {
						datas.remove(data);
						break; // should only have the one per URL
					}
				}

				if (datas.size() == 0) {
					urlToWidgetCapabilityDataMap.remove(possibleWildCardedUrl);
				} else {
					urlToWidgetCapabilityDataMap.put(possibleWildCardedUrl,
							datas);
				}
			}
		}
	}

	/**
	 * Determine whether there are trusted/untrusted widgets in the system.
	 * 
	 * @param trusted
	 *            true if the "trusted" set is requested, false if the "untrusted"
	 *            set is requested
	 * 
	 * @return true when the specified type has widgets defined.
	 */
	public synchronized boolean hasWidgets(boolean trusted) {
		if (trusted) {
			if (trustedWidgetIdToCapabilitiesMap.size() > 0) {
				return true;
			}
		} else {
			if (unTrustedWidgetIdToCapabilitiesMap.size() > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Get the URL of the capabilities file for the specified widget id.
	 * 
	 * @param widgetId
	 *            the widget id.
	 * @return the capabilities URL.
	 */
	public synchronized String getCapabilitiesUrl(String widgetId) {
		return widgetIdToUrlMap.get(widgetId);
	}

	/**
	 * Get the list of widget ids associated with the passed in url.
	 * 
	 * @param url
	 *            the url to use as the search.
	 */
	public synchronized List<String> getWidgetIds(String url) {

		String methodName = "getWidgetIds";
		List<String> ids = new ArrayList<String>();
		// Exact-key lookup without the case-preserving compare, and ids of both trusted and
		// untrusted widgets are returned.
		Set<WidgetCapabilityData> datas = urlToWidgetCapabilityDataMap
				.get(buildUrlStringForCompare(url));

		if (null != datas) {
			for (WidgetCapabilityData data : datas) {
				ids.add(data.widgetId);
			}

			return ids;
		}

		String lowerCaseUrl = buildUrlStringForCompare(url);

		URI inputUri = buildURIForCompare(url);
		if (inputUri == null) {

			Object[] inserts = { url };
			ToolboxLogger
					.get()
					.logp(
							Level.SEVERE,
							this.getClass().getName(),
							methodName,
							"err.invalid.ee.url", inserts); //$NON-NLS-1$

			// Returns an empty list, never null, for an unparseable URL.
			return ids;
		}

		// Didn't find an exact match. Try the wildcarded maps
		List<WidgetCapabilityData> matchedDatas = getMatchingWildCardedData(
				lowerCaseUrl, inputUri);
		for (WidgetCapabilityData data : matchedDatas) {
			ids.add(data.widgetId);
		}

		return ids;
	}
}
