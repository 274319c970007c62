/*
 * Manages per-community auth tokens and HTTP clients, and uses them to get web chat tickets from a
 * remote auth service. The singleton keeps static shared state: tokenMap holds each community's
 * host and token, and _clientMap holds one started async client per community. A community must be
 * registered through initParam or addAndUpdateCommunityToken before requests, because getHostUrl
 * and getToken read tokenMap to build each URL and auth header. createTicket sends a check GET to
 * read a CSRF header and then a tickets POST. getToken upgrades simple tokens through
 * updateToFullToken's connect call, which fetchRequiredParametersFromConnectCall also issues to
 * read session data.
 */
package com.ibm.collaboration.realtime.ui.webchatrouting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.collaboration.realtime.ui.RtcUIPlugin;

import java.io.IOException;
import java.net.URI;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.hc.client5.http.async.methods.SimpleHttpRequest;
import org.apache.hc.client5.http.async.methods.SimpleHttpResponse;
import org.apache.hc.client5.http.async.methods.SimpleRequestBuilder;
import org.apache.hc.client5.http.async.methods.SimpleRequestProducer;
import org.apache.hc.client5.http.async.methods.SimpleResponseConsumer;
import org.apache.hc.client5.http.impl.DefaultHttpRequestRetryStrategy;
import org.apache.hc.client5.http.impl.async.CloseableHttpAsyncClient;
import org.apache.hc.client5.http.impl.async.HttpAsyncClients;
import org.apache.hc.client5.http.impl.nio.PoolingAsyncClientConnectionManager;
import org.apache.hc.client5.http.impl.nio.PoolingAsyncClientConnectionManagerBuilder;
import org.apache.hc.client5.http.protocol.HttpClientContext;
import org.apache.hc.client5.http.ssl.ClientTlsStrategyBuilder;
import org.apache.hc.core5.concurrent.FutureCallback;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.HttpStatus;
import org.apache.hc.core5.http.ProtocolException;
import org.apache.hc.core5.http.nio.AsyncRequestProducer;
import org.apache.hc.core5.http.nio.ssl.TlsStrategy;
import org.apache.hc.core5.http.nio.support.AsyncRequestBuilder;
import org.apache.hc.core5.reactor.IOReactorConfig;
import org.apache.hc.core5.ssl.SSLContexts;
import org.apache.hc.core5.util.TimeValue;
import org.apache.hc.core5.util.Timeout;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;

public class TicketManager {
	private final static Logger logger = Logger.getLogger(TicketManager.class.getName());
	private static final String COM_IBM_COLLABORATION_REALTIME_UI = "com.ibm.collaboration.realtime.ui";
	private static final String SSL_CERTIFICATES_CHECK_FOR_SERVICE = "SSL_CERTIFICATES_CHECK_FOR_SERVICE";
	private static final String SAMETIME_BASE_URL = "sametimeBaseURL";
	private static final String APPLICATION_AUTHORIZATION = "Application-Authorization";
	private static final String AUTHORIZATION = "Authorization";
	private static final String BEARER = "Bearer ";
	private static final String SAMETIME_AUTH_API = "sametime-auth/api/v1";
	/**
	 * These paths have no leading slash because getSametimeBaseUrl always returns a base ending in
	 * '/', and the path is appended directly to it.
	 */
	private static final String SAMETIME_AUTH_CHECK_API = "sametime-auth/api/v1/check";
	private static final String SAMETIME_AUTH_TICKETS_API = "sametime-auth/api/v1/tickets";

	private static final TicketManager instance = new TicketManager();
	/**
	 * Keyed by community id, static and concurrent, so every caller shares it; several methods
	 * recreate it if it is null before using it.
	 */
	private static Map<String, CommunityParam> tokenMap = new ConcurrentHashMap<String, CommunityParam>();
	private static Job tokenRefreshJob = null;
	/**
	 * One async client per community id, created lazily by getClientForCommunity and closed and
	 * removed by clearParam.
	 */
	private static Map<String, CloseableHttpAsyncClient> _clientMap = new ConcurrentHashMap<String, CloseableHttpAsyncClient>();
	private Gson gson;

	/**
	 * Set by buildPostRequest to the community of the last ticket request.
	 * fetchRequiredParametersFromConnectCall reads it, so that call has a community only after a
	 * ticket request reached the POST step or setCommunityId was called.
	 */
	private String communityId;

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public static TicketManager getDefault() {
		return instance;
	}

	/**
	 * Builds the check GET that createTicket sends to get a CSRF header, with the token sent both
	 * raw and as a Bearer value. getHostUrl always pauses one second, and each getToken call
	 * pauses one more when no token is stored, so building this request takes one to three
	 * seconds.
	 */
	private SimpleHttpRequest buildGetRequest(String communityId) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("> buildGetRequest communityId:" + communityId);
		}
		// Whitespace is stripped from the whole joined URL, so a space inside the stored host or
		// the preference never reaches setUri.
		String url = getHostUrl(communityId)+SAMETIME_AUTH_CHECK_API;
		return SimpleRequestBuilder.get().
			setAbsoluteRequestUri(true).
			setUri(url.replaceAll("\\s+","")).
			addHeader(APPLICATION_AUTHORIZATION, getToken(communityId)).
			addHeader(AUTHORIZATION, BEARER+getToken(communityId)).		
			build();
	}
	
	
	/**
	 * Builds the tickets POST. Its JSON body always has nonce and clientLoginId. It adds token
	 * when the web chat SSO preference or integrated web chat is on, and options when a message is
	 * given. Because options goes into the map as Gson's output string, it is sent as an escaped
	 * JSON string rather than a nested object.
	 */
	private SimpleHttpRequest buildPostRequest(String nonce, String clientLoginId, String csrfToken, String communityId, WebChatInfoMessage message) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("> buildPostRequest nonce:" + nonce);
		}
		// Records the community for a later fetchRequiredParametersFromConnectCall.
		this.setCommunityId(communityId);
		boolean enableWebChatSSO = Platform.getPreferencesService()
				.getBoolean("com.ibm.collaboration.realtime.imhub", "enableWebChatSSO", false, null);
		StringBuilder params = new StringBuilder();
		params.append("{");
		Map<String, Object> map = new HashMap<>();
		map.put("nonce", nonce);
		map.put("clientLoginId", clientLoginId);
		if(enableWebChatSSO || WebChatLaunch.isIntegratedWebChatEnabled()) {
			map.put("token", getToken(communityId));
		}
		if (message != null) {
			map.put("options", getGson().toJson(message));
			// The flag is set after serialization, so it does not affect this body, and Gson skips
			// the transient field anyway. It changes later isTicketRequired and toJSONString
			// results, which then include ticketId.
			message.setIsTicketRequired(true);
		}
		String url = getHostUrl(communityId)+SAMETIME_AUTH_TICKETS_API;
		return SimpleRequestBuilder.post().
			setAbsoluteRequestUri(true).
			setUri(url.replaceAll("\\s+","")).
			addHeader(APPLICATION_AUTHORIZATION, getToken(communityId)).
			addHeader(AUTHORIZATION, BEARER+getToken(communityId)).
            addHeader("x-csrf-token",csrfToken).
			setBody(getGson().toJson(map).toString(), ContentType.APPLICATION_JSON).
			build();
	}
	
	/**
	 * Returns null when both web chat preferences are off, when the POST status is not 200, or
	 * when waiting on it is interrupted or fails. Synchronized on the singleton like
	 * updateToFullToken, so ticket requests and token exchanges run one at a time; the nested
	 * updateToFullToken call made through getToken reenters the same lock.
	 */
	public synchronized TicketMsg createTicket(String nonce, String clientLoginId, String communityId, WebChatInfoMessage message) {
		if (!WebChatLaunch.isWebChatPreferenceEnabled() && !WebChatLaunch.isIntegratedWebChatEnabled()) {
			return null;
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("> createTicket nonce:" + nonce);
		}
		CloseableHttpAsyncClient client = getClientForCommunity(communityId);
		if (client == null && logger.isLoggable(Level.FINEST)) {
			logger.finest("client is  null");
		}
		// Reused for both requests, so the GET and the POST share one execution context.
		final HttpClientContext context = HttpClientContext.create();
		/*
		 * GET request for getting X-CSRF token from 'check' API
		 */
		SimpleHttpRequest  getRequest = buildGetRequest(communityId); 
		
		// Stays empty when the GET fails or the header is absent; the POST is still sent, with an
		// empty x-csrf-token.
		String csrf_token = "";
		Future<SimpleHttpResponse> future = null;
		// The callbacks only log. The result is read by the blocking future.get below, so the call
		// is synchronous overall.
		future = client.execute(
				SimpleRequestProducer.create(getRequest),
				SimpleResponseConsumer.create(),
				context,
				new FutureCallback<SimpleHttpResponse>() {

			@Override
			public void completed(final SimpleHttpResponse response) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("> createTicket completed-response.getCode()=" + response.getCode());
				}
				
			}

			@Override
			public void failed(final Exception ex) {
				logger.warning(" createTicket-failed Exception:"+ex.getLocalizedMessage());
			}

			@Override
			public void cancelled() {
				logger.warning(" fetchReaction-cancelled:");
			}

		}); // endof client.execute

		try {
			SimpleHttpResponse response = future.get();
			// getHeader throws ProtocolException when the response carries more than one
			// x-csrf-token header; that case is caught and leaves the token empty.
			Header contentTypeHeader = response.getHeader("x-csrf-token");

			if (contentTypeHeader != null) {
				csrf_token = contentTypeHeader.getValue();
			}
	          
		} catch (InterruptedException | ExecutionException | ProtocolException e) {
			e.printStackTrace();
		}
		
		/*
		 * POST request for getting nonce token from 'tickets' API
		 */
		SimpleHttpRequest  reqRequest = buildPostRequest(nonce,clientLoginId, csrf_token,communityId,message);
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("> fetchReaction request="+reqRequest);
		}
		future = client.execute(
				SimpleRequestProducer.create(reqRequest),
				SimpleResponseConsumer.create(),
				context,
				new FutureCallback<SimpleHttpResponse>() {

			@Override
			public void completed(final SimpleHttpResponse response) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("> createTicket completed-response.getCode()=" + response.getCode());
				}
			}

			@Override
			public void failed(final Exception ex) {
				logger.warning(" createTicket-failed Exception:"+ex.getLocalizedMessage());
			}

			@Override
			public void cancelled() {
				logger.warning(" fetchReaction-cancelled:");
			}

		}); // endof client.execute

		try {
			SimpleHttpResponse response = future.get();
			// Verify response status code
			if (HttpStatus.SC_OK != response.getCode()) {
				return null;
			}

			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("> fetchReaction completed:" + response.getBody().getBodyText());
			}
			// On status 200 the body text is mapped onto TicketMsg by Gson; an empty body gives
			// null.
			return getGson().fromJson(response.getBody().getBodyText(), TicketMsg.class);

		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Registers or replaces a community with its host, computed base URL and token, and tries the
	 * token exchange at once. When updateToFullToken returns a value, that value is stored flagged
	 * as full. Otherwise the given token is stored unflagged, so getToken retries the exchange on
	 * later use.
	 */
	public void addAndUpdateCommunityToken(String communityId, String hostURL, String token) {
		String sametimeBaseURL = getSametimeBaseUrl(hostURL);
		tokenMap = tokenMap != null ? tokenMap : new ConcurrentHashMap<String, CommunityParam>();
		String fullToken = updateToFullToken(token, communityId);
		if(fullToken != null) {
			tokenMap.put(communityId, new CommunityParam(communityId, hostURL, sametimeBaseURL, fullToken, true));			
		} else {
			tokenMap.put(communityId, new CommunityParam(communityId, hostURL, sametimeBaseURL, token, false));
		}
	}
	
	public String getSametimeBaseUrl( String host) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("> getSametimeBaseUrl");
		}
		String preferenceBaseURL = Platform.getPreferencesService()
				.getString(COM_IBM_COLLABORATION_REALTIME_UI, SAMETIME_BASE_URL, "", null);
		if (preferenceBaseURL != null && !preferenceBaseURL.isEmpty()) {
			preferenceBaseURL = preferenceBaseURL.replaceAll("\\s+","");
			return preferenceBaseURL.endsWith("/") ? preferenceBaseURL : preferenceBaseURL +"/";
		}
		if (host.contains("https://")) {
			return host.endsWith("/") ? host : host+"/" ;
		}
		return "https://" + host + "/";
	}


	/**
	 * Serves as the TrustStrategy in initClient. It passes the chain to the plugin's trust service
	 * with a fixed auth type string in place of the given one. It returns true only when the
	 * service exists and accepts the chain. A false result does not reject the server by itself:
	 * the SSLContext then checks the chain against the JVM default trust store.
	 */
	public static boolean checkSSLCertTrust(X509Certificate[] chain, String authType) {
		X509TrustManager service = RtcUIPlugin.getDefault().getX509CertTrustValidateService();
		if (service != null) {
			try {
				service.checkServerTrusted(chain, SSL_CERTIFICATES_CHECK_FOR_SERVICE);
				return true;
			} catch (CertificateException e) {
				logger.warning("Validating SSL X509Certificate failed"+e.getLocalizedMessage());
			}
		} else {
			logger.warning("SSL certificate validating service is not available in SAMLBrowser");
		}
		return false;
	}

	
	private Gson getGson() {
		if(gson == null) {
			gson =  new GsonBuilder().create(); 
		}
		return gson;
	}
	
	/**
	 * Builds and starts a new async client on each call; getClientForCommunity caches the result.
	 * TLS goes through checkSSLCertTrust, the socket timeout is 5 seconds, there is one I/O thread
	 * per available processor, and connections are pooled. Returns null when both web chat
	 * preferences are off, or when building or starting fails, after closing any client already
	 * built.
	 */
	private CloseableHttpAsyncClient initClient() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("> init");
		}
		if (!WebChatLaunch.isWebChatPreferenceEnabled() && !WebChatLaunch.isIntegratedWebChatEnabled()) {
			return null;
		}
		CloseableHttpAsyncClient client = null;
		// Initialize the client first time
		if(client == null) {
            try {
            	if (client !=null) {
            		return null;
            	}
            	SSLContext sslContext = SSLContexts.custom()
    					.loadTrustMaterial((chain, authType) -> checkSSLCertTrust(chain, authType))
    					.build();
                
                final TlsStrategy tlsStrategy = ClientTlsStrategyBuilder.create()
                        .setSslContext(sslContext)
                        .build();

                final IOReactorConfig config = IOReactorConfig.custom()
    					.setSoTimeout(Timeout.ofSeconds(5))
    					.setIoThreadCount(Runtime.getRuntime().availableProcessors())
    					.build();
                
    			PoolingAsyncClientConnectionManager cm = PoolingAsyncClientConnectionManagerBuilder.create()
    	                .setTlsStrategy(tlsStrategy)
    	                .build();
            	
    			if(client == null) {
    				// The retry strategy allows at most two retries, with a one-second default
    				// interval between them.
    				client = HttpAsyncClients.custom()
    					.setIOReactorConfig(config)
    					.setConnectionManager(cm)
    					.setRetryStrategy(new DefaultHttpRequestRetryStrategy(2, TimeValue.ofMilliseconds(1000L)))
    					.build();
    			}
    			// The client must be started before execute is called on it.
    			client.start();
            } catch (Exception  e) {
            	try {
					if (client != null) {
						client.close();
					}
					client =null;
				} catch (IOException e1) {
				}
            	logger.warning("Failed  to  initialize client:"+e.getLocalizedMessage());
            }
    		if (logger.isLoggable(Level.FINEST)) {
    			logger.finest("< init");
    		}

			return client;
		}  // end of if client == null
		return client;
	}

	/**
	 * Returns the normalized base URL for the registered hostURL, or "" when the community is
	 * unknown. Every call pauses one second before the lookup.
	 */
	private String getHostUrl(String communityId) {
		String hosturl = "";
		if(tokenMap == null) {
			tokenMap = new ConcurrentHashMap<String, CommunityParam>();
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		CommunityParam param = tokenMap.get(communityId);
		if (param != null) {
			// The base URL is recomputed from the stored host on each call, so the preference is
			// read again rather than reusing the base URL stored in CommunityParam.
			hosturl = getSametimeBaseUrl(param.getHostURL());		
		}
		return hosturl;
	}
	

	/**
	 * Registers a community with no token and the full flag clear. Until a token is stored,
	 * getToken pauses a second and returns null for it.
	 */
	public void initParam(String communityId, String hostURL) {
		tokenMap = tokenMap != null ? tokenMap : new ConcurrentHashMap<String, CommunityParam>();
		String url = getSametimeBaseUrl(hostURL);
		tokenMap.put(communityId, new CommunityParam(communityId, hostURL, url, null, false));
	}
	
	/**
	 * Forgets the community's token entry and closes and removes its client; the next
	 * getClientForCommunity call builds a new one.
	 */
	public void clearParam(String communityId) {
		if(tokenMap != null) {
			tokenMap.remove(communityId);
		}
		CloseableHttpAsyncClient client = _clientMap.remove(communityId);
		if (client != null) {
			try {
				client.close();
			} catch (IOException e) {
				logger.warning("Failed to close client:" + e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Creates the client at most once per community through computeIfAbsent. When initClient
	 * returns null, nothing is stored, so the caller gets null and the next call tries again.
	 */
	public CloseableHttpAsyncClient getClientForCommunity(String communityId) {
		return _clientMap.computeIfAbsent(communityId, (key) -> {
            // Initialize client if it doesn't exist
            return initClient();
        });

	}

    /**
     * Returns the community's token, or null when the community is not registered. If the entry or
     * its token is missing, it pauses one second once and reads the map again, so a value stored
     * meanwhile by another thread is picked up.
     */
    private String getToken(String communityId) {
    	tokenMap = tokenMap != null ? tokenMap : new ConcurrentHashMap<>();
        CommunityParam param = tokenMap.get(communityId);
        if (param == null || param.getToken() == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        param = tokenMap.get(communityId);
        if (param == null) {
            return null;
        }
        // A simple token is exchanged for the full one. On success the entry is updated in place
        // and flagged, so later calls skip the exchange. On failure the simple token is returned
        // and the exchange is tried again on the next call.
        if (!param.isFullToken()) {
            String oldToken = param.getToken();
            if (oldToken != null && !oldToken.isEmpty()) {
	            String newToken = updateToFullToken(param.getToken(), communityId);
	            if (newToken != null) {
	                param.setToken(newToken);
	                param.setFullToken(true);
	                tokenMap.put(communityId, param);
	            }
            }
        }
        return param.getToken();
    }

	/**
	 * Exchanges a simple token for the full JWT through the connect endpoint. Returns null when
	 * both web chat preferences are off, the token is null or empty, the status is not 200, the
	 * reply has no non-empty JWT field, or the wait fails.
	 */
	public synchronized String updateToFullToken(String simpleToken, String communityId) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("> fetchReaction msgId:" + communityId);
		}

		if (!WebChatLaunch.isWebChatPreferenceEnabled() && !WebChatLaunch.isIntegratedWebChatEnabled()) {
			return null;
		}
		if(simpleToken == null || simpleToken.isEmpty()) {
			return null;
		}
		// Get response synchronously
		CloseableHttpAsyncClient client = getClientForCommunity(communityId);
		if (client == null && logger.isLoggable(Level.FINEST)) {
			logger.finest("client is  null");
		}
		final HttpClientContext context = HttpClientContext.create();
		//Prepare the post URL
		String url = getHostUrl(communityId)+"stwebapi/user/connect";
		// With no other entity on this POST, the builder sends loginMethod and password as a
		// form-encoded body; the token also goes in both auth headers.
		AsyncRequestProducer producer = AsyncRequestBuilder.post()
				.setAbsoluteRequestUri(true)
				.setUri(URI.create(url.replaceAll("\\s+","")))
				.setHeader(APPLICATION_AUTHORIZATION, simpleToken)
				.setHeader(AUTHORIZATION, BEARER+simpleToken)
				.addParameter("loginMethod", "byToken")
				.addParameter("password", simpleToken)
				.build();

		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("> fetchReaction AsyncRequestProducer="+producer);
		}

		Future<SimpleHttpResponse> future = client.execute(
				producer,
				SimpleResponseConsumer.create(),
				context,
				new FutureCallback<SimpleHttpResponse>() {

			@Override
			public void completed(final SimpleHttpResponse response) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("> fetchReaction completed-response.getCode()=" + response.getCode());
				}
			}

			@Override
			public void failed(final Exception ex) {
				logger.warning(" fetchReaction-failed Exception:"+ex.getLocalizedMessage());
			}

			@Override
			public void cancelled() {
				logger.warning(" fetchReaction-cancelled:");
			}

		}); // endof client.execute

		try {
			Thread.sleep(500);
			SimpleHttpResponse response = future.get();
			// Verify response status code
			if (HttpStatus.SC_OK != response.getCode()) {
				return null;
			}
			String result = response.getBodyText().toString();
			// Gson returns null for an empty body, which the null check below covers.
			STProxyJwtToken stProxyJwtToken = getGson().fromJson(result, STProxyJwtToken.class);
			if (stProxyJwtToken != null && stProxyJwtToken.getSametimeJwt() != null && !stProxyJwtToken.getSametimeJwt().isEmpty()) {
				String actualToken = stProxyJwtToken.getSametimeJwt();
				return actualToken;
			}

		} catch (InterruptedException | ExecutionException e) {
			logger.warning(e.getLocalizedMessage());
		}
		return null;
	}

    /**
     * Repeats the connect call with the current token of the community recorded by the last ticket
     * request. Returns a map holding sessionid and rtc4webNonce, each only when present and
     * non-null in a 200 JSON object reply. The map is empty when no community is set, the status
     * is not 200, the body is not an object, or the wait fails.
     */
    public Map<String, String> fetchRequiredParametersFromConnectCall() {
       String sessionId = "";
       String rtc4webNonce = "";
       Map<String, String> paramsMap = new HashMap<>();
       String communityID = getCommunityId();
       if (communityID != null) {
           // Get response synchronously
           CloseableHttpAsyncClient client = getClientForCommunity(communityID);
           if (client == null && logger.isLoggable(Level.FINEST)) {
               logger.finest("client is  null");
           }
           String token = getToken(communityID);
           final HttpClientContext context = HttpClientContext.create();
           // Prepare the post URL
           String url = getHostUrl(communityID) + "stwebapi/user/connect";
           AsyncRequestProducer producer = AsyncRequestBuilder.post().setAbsoluteRequestUri(true).setUri(URI.create(url.replaceAll("\\s+", "")))
                   .setHeader(APPLICATION_AUTHORIZATION, token).setHeader(AUTHORIZATION, BEARER + token).addParameter("loginMethod", "byToken")
                   .addParameter("password", token).build();

           if (logger.isLoggable(Level.FINEST)) {
               logger.finest("> fetchReaction AsyncRequestProducer=" + producer);
           }

           Future<SimpleHttpResponse> future = client.execute(producer, SimpleResponseConsumer.create(), context, new FutureCallback<SimpleHttpResponse>() {

               @Override
               public void completed(final SimpleHttpResponse response) {
                   if (logger.isLoggable(Level.FINEST)) {
                       logger.finest("> fetchcall completed-response.getCode()=" + response.getCode());
                   }
               }

               @Override
               public void failed(final Exception ex) {
                   logger.warning(" fetchcall Exception:" + ex.getLocalizedMessage());
               }

               @Override
               public void cancelled() {
                   logger.warning(" fetchcall-cancelled:");
               }

           }); // endof client.execute

           try {
               SimpleHttpResponse response = future.get();
               // Verify response status code
               if (HttpStatus.SC_OK == response.getCode()) {
                   String json = response.getBodyText().toString();
                   JsonElement jsonElement = JsonParser.parseString(json);
                   if (jsonElement.isJsonObject()) {
                       JsonObject json_nonce = jsonElement.getAsJsonObject();

                       if (json_nonce.has("sessionid") && !json_nonce.get("sessionid").isJsonNull()) {
                           sessionId = json_nonce.get("sessionid").getAsString();
                           paramsMap.put("sessionid", sessionId);
                       }
                       if (json_nonce.has("rtc4webNonce") && !json_nonce.get("rtc4webNonce").isJsonNull()) {
                           rtc4webNonce = json_nonce.get("rtc4webNonce").getAsString();
                           paramsMap.put("rtc4webNonce", rtc4webNonce);
                       }

                   }
               }

           } catch (InterruptedException | ExecutionException e) {
               logger.warning(e.getLocalizedMessage());
           }
       }
      return paramsMap; 
   }

}
