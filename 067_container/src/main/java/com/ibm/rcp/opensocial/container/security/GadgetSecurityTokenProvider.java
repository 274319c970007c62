package com.ibm.rcp.opensocial.container.security;

import com.google.caja.util.Maps;
import com.google.caja.util.Sets;
import com.ibm.fiesta.notes.security.AbstractSecurityTokenProvider;
import com.ibm.fiesta.notes.security.GadgetSecurityTokenCallback;
import com.ibm.rcp.fiesta.service.token.GadgetRefreshError;
import com.ibm.rcp.fiesta.service.token.GadgetRefreshResponse;
import com.ibm.rcp.fiesta.service.token.GadgetTokenRefreshFinished;
import com.ibm.rcp.fiesta.service.token.GadgetTokenRefreshResult;
import com.ibm.rcp.fiesta.service.token.TokenRefreshResult;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.shindig.common.uri.Uri;

/**
 * Provides container security tokens for gadgets; tokens are cached.
 * 
 */
public class GadgetSecurityTokenProvider extends AbstractSecurityTokenProvider {

	/**
	 * A token callback implementation that does nothing.
	 */
	private static class NoOpGadgetSecurityTokenCallback implements GadgetSecurityTokenCallback {

		/* (non-Javadoc)
		 * @see com.ibm.fiesta.notes.security.GadgetSecurityTokenCallback#executeTokenCallback(org.apache.commons.json.JSONObject)
		 */
		public void executeTokenCallback(JSONObject json) {}
	
	}
	
	/** The class name. */
	private static final String CLASS_NAME = GadgetSecurityTokenProvider.class.getName();
	/** The encoding to use when converting gadget urls to a cache key. */
	private static final String GADGET_URL_ENCODING = "UTF-8"; //$NON-NLS-1$
	/** The logger. */
	private static final Logger LOGGER = ContainerPlugin.getLogger();
	
	/** A callback that does nothing in response to the token request callback. */
	private static final NoOpGadgetSecurityTokenCallback NO_OP_CALLBACK = 
		new NoOpGadgetSecurityTokenCallback();
	
	/** The static remote singleton instance. */
	private static volatile GadgetSecurityTokenProvider remoteSingleton;
	
	/** The static local singleton instance. */
	private static volatile GadgetSecurityTokenProvider localSingleton;
	
	/**
	 * Builds the token object for the given token.
	 * 
	 * @param token token to build the token object for
	 * @return the token object for the token
	 */
	public static JSONObject buildTokenObject(CachedToken token) {
		LOGGER.entering(CLASS_NAME, "buildTokenObject"); //$NON-NLS-1$
		
		JSONObject json = new JSONObject();
		String tokenValue = token.getToken();
		int ttl = token.getTtlSeconds();
		
		try {
			/*
			 * [ tokenTTL : seconds, token : token_value ]
			 */
			json.put("tokenTTL", ttl); //$NON-NLS-1$
			json.put("token", tokenValue); //$NON-NLS-1$
		} catch (JSONException e) {
			LOGGER.logp(Level.FINE, CLASS_NAME, "buildTokenObject", //$NON-NLS-1$
					"An error occurred building a gadget token object for token {0}, tokenTTL {1}, and moduleId {2}.", //$NON-NLS-1$
					new Object[] {tokenValue, ttl});
			
			LOGGER.logp(Level.WARNING, CLASS_NAME, "buildTokenObject", e.getMessage(), e); //$NON-NLS-1$
		}
		
		LOGGER.exiting(CLASS_NAME, "buildTokenObject", json); //$NON-NLS-1$
		return json;
	}
	
	/**
	 * Gets the single instance of GadgetSecurityTokenProvider.
	 * 
	 * @param remote the remote flag for refreshing tokens
	 * 
	 * @return single instance of GadgetSecurityTokenProvider
	 */
	public static synchronized GadgetSecurityTokenProvider getInstance(boolean remote) {
		GadgetSecurityTokenProvider provider;
		if (remote) {
			if (remoteSingleton == null) {
				remoteSingleton = new GadgetSecurityTokenProvider(remote);
			}
			provider = remoteSingleton;
		} else {
			if (localSingleton == null) {
				localSingleton = new GadgetSecurityTokenProvider(remote);
			}
			provider = localSingleton;
		}
		return provider;
	}
	
	/** The mapping of gadget urls to callback queues. */
	private Map<String, List<GadgetSecurityTokenCallback>> callbackQueueMap = 
		Collections.synchronizedMap(new HashMap<String, List<GadgetSecurityTokenCallback>>());
	
	/** The class name together with the remote or local flag. */
	private String className;
	
	/**
	 * Instantiates a new gadget security token provider.
	 * 
	 * @param remote the remote flag for refreshing tokens
	 */
	private GadgetSecurityTokenProvider(boolean remote) {
		super(remote);
		// Used as the logging source so remote and local instances can be told apart, for example
		// "...GadgetSecurityTokenProvider<remote>".
		className = new StringBuilder(GadgetSecurityTokenProvider.class.getName()).append(
				"<").append(remote ? "remote" : "local").append(">").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Cache a container security token. The token is stored in cache with the
	 * token TTL under a key built from the gadget url and moduleId.
	 * 
	 * @param gadgetUrl Gadget url for security token
	 * @param ttl time to live of token in seconds
	 * @param token container security token
	 * @param moduleId the module id associated with the token
	 */
	public void cacheGadgetToken(String gadgetUrl, Integer ttl, String token, Long moduleId) {
		LOGGER.entering(className, "cacheGadgetToken", new Object[] {gadgetUrl, ttl, moduleId, token}); //$NON-NLS-1$
		String key = generateGadgetTokenMapKey(gadgetUrl, moduleId);
		// A null key means the URL could not be encoded, and the token is dropped.
		if (key != null) {
			CachedToken cachedToken = new CachedToken(token, ttl);
			putTokenInCache(key, cachedToken);
			LOGGER.exiting(className, "cacheGadgetToken", "Token was cached"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			LOGGER.exiting(className, "cacheGadgetToken", "Token was not cached"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Gets the cached tokens as JSON.  If any cached token is soft-expired,
	 * an empty JSON object is returned.
	 * 
	 * @return the JSON
	 */
	public JSONObject getCachedTokensAsJSON() {
		LOGGER.entering(className, "getCachedTokensAsJSON"); //$NON-NLS-1$
	
		JSONObject json = new JSONObject();
		
		for (Iterator<String> it = getTokenCacheKeyIterator(); it.hasNext();) {
			String key = it.next();
			CachedToken cachedToken = getTokenFromCache(key);
			// A single soft-expired token empties the whole result. getGadgetSecurityTokens reads
			// an empty object as "refresh everything".
			if (cachedToken.isSoftExpired()) {
				LOGGER.logp(Level.FINEST, className, "getCachedTokensAsJSON", "Token {0} for key {1} is soft-expired.  Returning an empty JSON object.", new String[] {cachedToken.getToken(), key}); //$NON-NLS-1$ //$NON-NLS-2$
				return new JSONObject();
			}
 			
			try {
				String url = getGadgetUrlFromMapKey(key);
				JSONObject tokenAsJSON = buildTokenObject(cachedToken);
				// Entries are keyed by the decoded URL only, so keys that differ only by moduleId
				// overwrite each other and the last one iterated wins.
				json.put(url, tokenAsJSON);
			} catch (JSONException e) {
				LOGGER.logp(Level.FINE, className, "getCachedTokensAsJSON", "An error occurred adding a response object for {0}", new String[] {key}); //$NON-NLS-1$ //$NON-NLS-2$
				LOGGER.logp(Level.WARNING, className, "getCachedTokensAsJSON", e.getMessage(), e); //$NON-NLS-1$
			} catch (UnsupportedEncodingException e) {
				LOGGER.logp(Level.FINE, className, "getCachedTokensAsJSON", "An error occurred adding a response object for {0}", new String[] {key}); //$NON-NLS-1$ //$NON-NLS-2$
				LOGGER.logp(Level.WARNING, className, "getCachedTokensAsJSON", e.getMessage(), e); //$NON-NLS-1$
			}
		}
		
		LOGGER.exiting(className, "getCachedTokensAsJSON", json); //$NON-NLS-1$
		return json;
	}
	
	/**
	 * Gets the container security tokens for the given gadget, either from cache or
	 * by refreshing all cached tokens.
	 * 
	 * @param gadgetUrls the gadget url to retrieve the token for (at most one)
	 * @param view the view for retrieving tokens
	 * @param callback the callback to return to when the token is found
	 */
	public void getGadgetSecurityTokens(String[] gadgetUrls, String view, GadgetSecurityTokenCallback callback) {
		if (gadgetUrls == null) {
			LOGGER.exiting(className, "getGadgetSecurityTokens", "gadgetUrls == null"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalArgumentException("gadgetUrls == null"); //$NON-NLS-1$
		}
		// An empty array passes both checks and fails on the index below with
		// ArrayIndexOutOfBoundsException.
		if (gadgetUrls.length > 1) {
			LOGGER.exiting(className, "getGadgetSecurityTokens", "gadgetUrls.length > 1"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalArgumentException("gadgetUrls.length > 1"); //$NON-NLS-1$
		}
		
		String gadgetUrl = gadgetUrls[0];
		
		LOGGER.entering(className, "getGadgetSecurityTokens", new Object[] {gadgetUrl, view}); //$NON-NLS-1$
		
		// Lookups always use moduleId 0, the same id used by putTokenForPreload. Tokens cached by
		// a refresh use the moduleId in the result, so they may sit under other keys.
		String key = generateGadgetTokenMapKey(gadgetUrl, (long) 0);
		Set<String> allGadgets = getTokenCacheKeys();
		if (!allGadgets.contains(key)) {
			// A null key means the URL could not be encoded. The caller gets an empty object right
			// away and no refresh is queued.
			if (key == null) {
				/*
				 * The gadget key is null and can't be cached.  Send an empty JSON response to the callback.
				 */
				callback.executeTokenCallback(new JSONObject());
				LOGGER.exiting(className, "getGadgetSecurityTokens", "Requested gadget cannot be refreshed"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			} else {
				/*
				 * If the gadget is not in the cache, add it to the list of gadget cache keys to refresh.
				 */
				Set<String> tempList = Sets.newHashSet(allGadgets);
				tempList.add(key);
				allGadgets = tempList;
			}
		} else {
			/*
			 * Use the cached tokens if none of them is soft-expired; otherwise they are refreshed.
			 */
			JSONObject cachedTokensJSON = getCachedTokensAsJSON();
			// An empty object here means a cached token was soft-expired, so execution falls
			// through to the refresh.
			if (!cachedTokensJSON.isEmpty()) {
				callback.executeTokenCallback(cachedTokensJSON);
				LOGGER.exiting(className, "getGadgetSecurityTokens", "Found cached gadget tokens."); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		}
		
		List<String> urlsToRefresh;
		
		/*
		 * Lock the queue map while it is manipulated.  Whenever a caller makes a refresh request, this lock must be acquired
		 * so no changes are made while it is processed.
		 */
		synchronized (callbackQueueMap) {
			/*
			 * Add the callback to the callback queue for the given gadget url.  If any callbacks are already in the queue,
			 * don't request the refresh.
			 */
			List<GadgetSecurityTokenCallback> callbackQueue = callbackQueueMap.get(gadgetUrl);
			if (callbackQueue == null) {
				LOGGER.logp(Level.FINEST, className, "getGadgetSecurityTokens", "Creating a new callback queue for {0}.", new String[] {gadgetUrl}); //$NON-NLS-1$ //$NON-NLS-2$
				callbackQueue = Collections.synchronizedList(new LinkedList<GadgetSecurityTokenCallback>());
				callbackQueueMap.put(gadgetUrl, callbackQueue);
			}
			
			callbackQueue.add(callback);
			// Only the first callback in a queue starts a refresh. Later callers return here and
			// are answered when the pending refresh drains the queue.
			if (callbackQueue.size() > 1) {
				LOGGER.exiting(className, "getGadgetSecurityTokens", "Queued the callback"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			
			urlsToRefresh = new ArrayList<String>(allGadgets.size());
			
			/*
			 * Add a no-op callback to the queue of every gadget url being refreshed.
			 */
			for (String cacheKey : allGadgets) {
				// Each URL being refreshed gets a no-op entry so its queue is non-empty while the
				// request is in flight. A concurrent request for any of these URLs then finds size
				// > 1 and waits instead of starting a duplicate refresh. The requesting URL is in
				// allGadgets too, so its own queue holds the caller plus a no-op.
				try {
					String refreshGadgetUrl = getGadgetUrlFromMapKey(cacheKey);
					urlsToRefresh.add(refreshGadgetUrl);
					
					callbackQueue = callbackQueueMap.get(refreshGadgetUrl);
					if (callbackQueue == null) {
						LOGGER.logp(Level.FINEST, className, "getGadgetSecurityTokens", "Creating a new callback queue for {0}.", new String[] {refreshGadgetUrl}); //$NON-NLS-1$ //$NON-NLS-2$
						callbackQueue = Collections.synchronizedList(new LinkedList<GadgetSecurityTokenCallback>());
						callbackQueueMap.put(refreshGadgetUrl, callbackQueue);
					}
					
					callbackQueue.add(NO_OP_CALLBACK);
				} catch (UnsupportedEncodingException e) {
					LOGGER.logp(Level.FINE, className, "getGadgetSecurityTokens", "An error occurred getting the gadget url from cache key {0}", new String[] {cacheKey}); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		
		/*
		 * As the refresh is done using the Fiesta service, the callback must be
		 * wrapped and the return results must be handled accordingly.
		 */
		GadgetTokenRefreshFinished finished = new GadgetTokenRefreshFinishedHelper(this,
				urlsToRefresh.toArray(new String[0]), "getGadgetSecurityTokens"); //$NON-NLS-1$
		// The refresh is asynchronous. Callbacks run only when the helper's finished method is
		// called, whether it succeeds or fails.
		ContainerPlugin.getDefault().getFiestaService().refreshGadgetTokens(urlsToRefresh.toArray(
				new String[0]), view, isRemote(), finished);
	}
	
	/**
	 * Used by the preload refresh to load initial tokens for the given pre-fetch gadget.  The
	 * security token is cached because it is expected to be used by the provided gadget in the future.
	 * 
	 * @param gadgetUrl the gadget url to create the cached token for
	 * @param ttl time to live of token in seconds
	 * @param preFetchContent the prefetched content
	 */
	public void putTokenForPreload(String gadgetUrl, Integer ttl, Map<String, String> preFetchContent) {
		String securityToken = parseSecurityTokenFromUrl(preFetchContent);
		// Cached with moduleId 0 so that getGadgetSecurityTokens finds it under its lookup key.
		cacheGadgetToken(gadgetUrl, ttl, securityToken, (long) 0);
	}
	
	/**
	 * Gets the gadget url from map key.
	 * 
	 * @param key the key used to access gadget url from the token map
	 * @return the gadget url from map key
	 * @throws UnsupportedEncodingException
	 */
	private static String getGadgetUrlFromMapKey(String key) throws UnsupportedEncodingException {
		// URLEncoder escapes ':' as %3A, so the encoded URL has no colon. The part before the
		// first ':' is therefore the whole encoded URL, for example "http%3A%2F%2Fh%2Fg.xml".
		String[] urlModulePair = key.split(":"); //$NON-NLS-1$
		String url = URLDecoder.decode(urlModulePair[0], GADGET_URL_ENCODING);
		
		return url;
	}
	
	/**
	 * Parses the security token from the url of the first prefetched entry.
	 * 
	 * @param preFetchContent the prefetched content holding the url to parse
	 * @return the security token from url
	 */
	private static String parseSecurityTokenFromUrl(Map<String, String> preFetchContent) {
		// Only the first entry of the map is read. An empty map throws NoSuchElementException, and
		// with several entries the one used depends on the map's iteration order.
		Map.Entry<String, String> entry = preFetchContent.entrySet().iterator().next();
		String url = entry.getValue();
		Uri uri = Uri.parse(url);
		// Returns null when the URL has no "st" query parameter.
		return uri.getQueryParameter("st"); //$NON-NLS-1$
	}
	
	/**
	 * Generate a token map key from a gadget Url and moduleId.
	 * 
	 * @param url Gadget url to generate the map key from
	 * @param moduleId Module id used for map key
	 * @return the key, or null if the url could not be encoded
	 */
	private String generateGadgetTokenMapKey(String url, Long moduleId) {
		// Stays null if encoding fails; callers check for null before using it as a cache key.
		String key = null;
		try {
			String urlEncoded = URLEncoder.encode(url, GADGET_URL_ENCODING);
			key = generateTokenMapKey(new Object[] {urlEncoded, moduleId});
		} catch (UnsupportedEncodingException e) {
			LOGGER.logp(Level.FINE, className, "generateGadgetTokenMapKey", "An error occurred while generating a gadget token map key for {0}:{1}.", new Object[] {url, moduleId}); //$NON-NLS-1$
			LOGGER.logp(Level.WARNING, className, "generateGadgetTokenMapKey", e.getMessage(), e); //$NON-NLS-1$
		}
		
		return key;
	}

	/**
	 * The Class GadgetTokenRefreshFinishedHelper aids the container in asynchronous token
	 * requests by handing the callback for token refreshes.
	 */
	private static class GadgetTokenRefreshFinishedHelper implements GadgetTokenRefreshFinished {
		
		/** The gadget urls to refresh. */
		private String[] allGadgetUrlsArray;
		
		/** The string representing the method making the refresh request. */
		private String method;

		/** The gadget security token provider used to create the callback for the security tokens. */
		private GadgetSecurityTokenProvider provider;

		/**
		 * Instantiates a new gadget token refresh finished helper.
		 * 
		 * @param provider the provider used to process the refreshed tokens
		 * @param allGadgetUrlsArray the gadget urls to refresh for the callback
		 * @param method the method requesting the token for logging purposes
		 */
		public GadgetTokenRefreshFinishedHelper(GadgetSecurityTokenProvider provider, String[] allGadgetUrlsArray, String method) {
			this.provider = provider;
			this.allGadgetUrlsArray = allGadgetUrlsArray;
			this.method = method;
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.rcp.fiesta.service.token.GadgetTokenRefreshFinished#finished(com.ibm.rcp.fiesta.service.token.GadgetRefreshResponse, com.ibm.rcp.fiesta.service.token.GadgetRefreshError)
		 */
		public void finished(GadgetRefreshResponse r, GadgetRefreshError e) {
			JSONObject json;
			if (e == null) {
				/*
				 * The request was successful.
				 */
				TokenRefreshResult result = (TokenRefreshResult) (Object) r.getOsApiResult();
				
				Map<String, Object> errorMap = Maps.newHashMap();
				
				for (int i = 0; i < allGadgetUrlsArray.length; i++) {
					try {
						GadgetTokenRefreshResult tokenResult = result.getGadgetTokenRefreshResult(allGadgetUrlsArray[i]);
						if (tokenResult.getError() != null) {
							/*
							 * There was an error getting the token, but the response is successful.
							 * The error JSON is kept temporarily and added to the callback json
							 * so all gadgets are returned in a single response.
							 * Tokens that do not have an error are cached.
							 */
							errorMap.put(allGadgetUrlsArray[i], tokenResult.getJson());
							LOGGER.logp(Level.FINE, provider.className, method, "Refreshing gadget ({0}) resulted in an error.  It is being removed from the cache.", new String[] {allGadgetUrlsArray[i]}); //$NON-NLS-1$
							// On a per-gadget error, the key for the moduleId reported in the
							// result is removed, so the next request for it goes through a
							// refresh.
							provider.removeFromCache(provider.generateGadgetTokenMapKey(
									allGadgetUrlsArray[i], tokenResult.getModuleId()));
						} else {
							// A soft-expired preloaded entry under moduleId 0, the key lookups use,
							// takes this token too, so it does not linger when the result uses
							// another moduleId.
							String preloadKey = provider.generateGadgetTokenMapKey(allGadgetUrlsArray[i], (long) 0);
							if (provider.getTokenCacheKeys().contains(preloadKey)
									&& provider.getTokenFromCache(preloadKey).isSoftExpired()) {
								provider.cacheGadgetToken(allGadgetUrlsArray[i], tokenResult.getTokenTTL(),
										tokenResult.getToken(), (long) 0);
							}
							provider.cacheGadgetToken(allGadgetUrlsArray[i], tokenResult.getTokenTTL(), 
									tokenResult.getToken(), tokenResult.getModuleId());
						}
					} catch (Exception e1) {
						LOGGER.logp(Level.FINE, provider.className, method, "An error occurred reading gadget token results for {0}.", new String[] {allGadgetUrlsArray[i]}); //$NON-NLS-1$
						LOGGER.logp(Level.WARNING, provider.className, method, e1.getMessage(), e1);
					}
				}
				
				// This is built after the loop, so it holds the tokens just cached along with
				// every other cached entry. If any of them is soft-expired it comes back empty.
				json = provider.getCachedTokensAsJSON();
				if (errorMap.size() > 0) {
					// Error entries are added after the cached tokens and replace any cached entry
					// for the same URL.
					for (String gadgetUrl : errorMap.keySet()) {
						try {
							json.put(gadgetUrl, (Map) errorMap.get(gadgetUrl));
						} catch (JSONException e1) {
							LOGGER.logp(Level.FINE, provider.className, method, "An error occurred processing gadget token error results for {0}.", new String[] {gadgetUrl}); //$NON-NLS-1$
							LOGGER.logp(Level.WARNING, provider.className, method, e1.getMessage(), e1);
						}
					}
				}
			} else {
				/*
				 * An error occurred with the entire request.  Add the error to the JSON response object.
				 */
				Throwable error = e.getError();
				// When no Throwable is attached, callbacks receive an error object with an empty
				// message.
				String message = error != null ? error.getMessage() : ""; //$NON-NLS-1$
				
				json = new JSONObject();
				try {
					JSONObject errorJson = new JSONObject();
					errorJson.put("message", message); //$NON-NLS-1$
					json.put("error", errorJson); //$NON-NLS-1$
				} catch (JSONException e1) {
					/* Unable to add the error to the JSON response.  Do nothing. */
				}
			}
			
			// Queues are drained while holding the map lock, so no caller can be added between the
			// last callback and the emptying. The next request for any of these URLs then sees an
			// empty queue and starts a new refresh. A queue exists for every URL in the array
			// because the request built one for each URL it added.
			synchronized (provider.callbackQueueMap) {
				for (int i = 0; i < allGadgetUrlsArray.length; i++) {
					List<GadgetSecurityTokenCallback> callbackQueue = provider.callbackQueueMap.get(allGadgetUrlsArray[i]);
					
					// Every queued callback, the no-op entries included, receives the same JSON
					// object.
					while (callbackQueue.size() > 0) {
						callbackQueue.remove(0).executeTokenCallback(json);
					}
				}
			}
		}
	}
}
