package com.ibm.rcp.opensocial.container.internal;

import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;
import com.ibm.rcp.fiesta.service.metadata.MetadataResult;
import com.ibm.rcp.opensocial.container.CommonContainer;
import com.ibm.rcp.opensocial.container.security.GadgetSecurityTokenProvider;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.workplace.notes.security.login.ILoginContextEventListener2;
import com.ibm.workplace.notes.security.login.LoginContextEvent2;
import com.ibm.workplace.notes.security.login.NotesLoginContextService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Simple cache for {@link GadgetMetadataResult} instances. There is one cache instance for remote and one for local
 * gadgets. The cache itself is a simple hash map, with the gadget URL used as the single cache key.
 * 
 */
public class MetadataCache {
    private static Logger logger = ContainerPlugin.getLogger();
    
    /**
     * Guarded twice: the synchronized wrapper for single calls, and explicit synchronized (cache)
     * blocks where a check and an update must happen together.
     */
    private Map<String, GadgetMetadataResult> cache = Collections.synchronizedMap(new HashMap<String, GadgetMetadataResult>());
    
    private static volatile MetadataCache remoteSingleton;
    private static volatile MetadataCache localSingleton;

    private static boolean isTestMode = false;

    private String className;

    private boolean isRemote;

    
    /**
     * Static and synchronized, so the two instances are created at most once each, and each gets
     * one trust-change listener.
     */
    public synchronized static MetadataCache getInstance(boolean remote) {
    	boolean justCreated = false;
    	MetadataCache cache;
    	if (remote) {
            if (remoteSingleton == null) {
                remoteSingleton = new MetadataCache(remote);
                justCreated = true;
            }
    		cache = remoteSingleton;
    	} else {
            if (localSingleton == null) {
                localSingleton = new MetadataCache(remote);
                justCreated = true;
            }
    		cache = localSingleton;
    	}
    	
    	if (justCreated) {
    		// Only add a property change listener when first constructed.
	        /* Handle removal of gadgets in case they become trusted/untrusted. */
	        PalleteStore.getInstance().addPropertyChangeListener(new IPropertyChangeListener() {
	            // Looks up the singleton fields rather than the captured cache variable. It drops
	            // the entry keyed by the event's old value, so trust changes force fresh metadata.
	            public void propertyChange(PropertyChangeEvent event) {
	                String property = event.getProperty();
	                if (property.equals("itemsMadeUntrusted") || property.equals("itemsMadeTrusted")) {
	                    String id = (String) event.getOldValue();
	                    if (remote) {
	                        synchronized (remoteSingleton.cache) {
	                            remoteSingleton.cache.remove(id);
	                        }
	                    } else {
	                        synchronized (localSingleton.cache) {
	                            localSingleton.cache.remove(id);
	                        }
	                    }
	                }
	            }
	        });
    	}

        return cache;
    }

    private MetadataCache(boolean remote) {
        isRemote = remote;
        // For example "...MetadataCache<remote>". This keeps log records of the two instances
        // apart.
        className = MetadataCache.class.getName() + "<" + (remote ? "remote" : "local") + ">";
        // in test mode, the Notes-specific listener is not registered
        if (!isTestMode) {
            // Clear the cache upon logout.
            NotesLoginContextService notesLoginContextService = new NotesLoginContextService();
            notesLoginContextService.addListener(new ILoginContextEventListener2() {
                @Override
                public void handleLogin(LoginContextEvent event) {}
                @Override
                public void handleLogout(LoginContextEvent event) {}
    
                @Override
                public void handlePreLogoutCheck(LoginContextEvent2 event) {
                    // Clearing before logout keeps metadata from one login out of the next
                    // session.
                    synchronized (MetadataCache.this) {
                        cache.clear();
                    }
                }         
            });        
        }
    }

    public void put(String iframeUrl, final GadgetMetadataResult metadata) {
        // In render debug mode nothing is cached, so every render fetches fresh metadata.
        if(CommonContainer.getRenderDebug()){
            return;
        }

        synchronized (cache) {
            // Only add non-error responses
            if (!cache.containsKey(iframeUrl) && metadata != null && !metadata.hasError()) {
                logger.logp(Level.FINEST, className, "put", //$NON-NLS-1$
        				"The cache does not contain an entry for " + iframeUrl + //$NON-NLS-1$
        				", adding it to the cache"); //$NON-NLS-1$
                cache.put(iframeUrl, metadata);

                // The token is handed over only when an entry is actually added, not for skipped
                // or duplicate results.
                GadgetSecurityTokenProvider.getInstance(isRemote()).putTokenForPreload(iframeUrl, metadata.getTokenTTL(), metadata.getIframeUrls());
            }
        }
    }

    /**
     * Adds all metadata response in this object to the metadata cache.
     * 
     * @param metadata
     */
    public void put(MetadataResult metadata){
        // Each top-level JSON key is treated as an iframe URL. A JSONException for one URL is
        // logged and the remaining URLs are still processed.
        for (@SuppressWarnings("unchecked")
        Iterator<String> it = metadata.getJson().keySet().iterator(); it.hasNext();) {
            String iframeUrl = it.next();

            try {
                put(iframeUrl, metadata.getGadgetMetadata(iframeUrl));
            } catch (JSONException e) {
                logger.logp(Level.WARNING, className, "put", //$NON-NLS-1$
                    MessageKeys.CONTAINER_METADATA_CACHE_PUT, e);
            }
        }
    }

    /**
     * Internal retrieval of valid metadata response for a given gadget.  
     * This method does not purge expired metadata responses from the cache, and should only be used by public methods in this class.
     * 
     * @param iframeUrl
     * @return The metadata for the gadget or null metadata could not be found or was expired
     */
    private GadgetMetadataResult get(String iframeUrl) {
        GadgetMetadataResult metadata = null;
        
        synchronized (cache) {
            GadgetMetadataResult candidateMetadata = cache.get(iframeUrl);
            // check to see if metadata is expired
            if (candidateMetadata != null) {
                Integer cachedTokenTTL = candidateMetadata.getTokenTTL();
                Long cachedMetadataResponseTime = candidateMetadata.getResponseTimeMs();
                if (cachedTokenTTL == null || cachedMetadataResponseTime == null) {
                    // if the token or response time is null, metadata is never expired
                    metadata = candidateMetadata;
                } else {
                    // TTL is in seconds and the response time in milliseconds. Example: response
                    // at 1,000,000 ms with TTL 300 expires at 1,300,000 ms.
                    long tokenExpiration = cachedMetadataResponseTime + (cachedTokenTTL * 1000);
                    long now = System.currentTimeMillis();
                    // Expiry is inclusive: at exactly the expiration time the entry already counts
                    // as expired.
                    if (tokenExpiration <= now) {
                        logger.logp(Level.FINEST, className, "get", //$NON-NLS-1$
                            "Found a cached metadata result for {0}, but the gadget token is expired, purging it from the cache. Metadata Response Time: {1}, Current System Time: {2},Token TTL: {3}", //$NON-NLS-1$
                            new Object[]{iframeUrl, cachedMetadataResponseTime, now, cachedTokenTTL});
                        metadata = null;
                    } else {
                        // candidate metadata is not expired
                        metadata = candidateMetadata;
                    }
                }
            }
        }
        return metadata;
    }
    
    /**
     * Returns the cached metadata for a given gadget url. If an entry exists but is expired, purges it from the cache and returns null.
     * @param iframeUrl the iframe Url of the gadget for which metadata is required.
     * @return A {@link GadgetMetadataResult} representing metadata for the gadget url. Returns
     * null if the metadata is not found or is expired.
     */
    public GadgetMetadataResult getCachedMetadata(String iframeUrl) {
        GadgetMetadataResult retrievedMetadata = get(iframeUrl);
        
        synchronized (cache) {
            // get only reports expiry. The removal happens here, under the lock, so a concurrent
            // put cannot slip in between.
            if (retrievedMetadata == null && cache.containsKey(iframeUrl)) {
                // The cached metadata is expired, purge it
                cache.remove(iframeUrl);
            }
        }
        return retrievedMetadata;
    }

    
    /**
     * Returns a JSONObject of all currently cached metadata responses. If a cached metadata is expired, purges that entry of the cache.
     * 
     * @return a JSONObject of all currently cached metadata responses.
     */
    public JSONObject getCachedMetadataResponse() {
        JSONObject metadataResponse = new JSONObject();
        
        synchronized (cache) {
            GadgetMetadataResult gadgetMetadata = null;
            
            // The iterator must be used under the cache lock, and removal must go through it;
            // calling cache.remove here would break the iteration.
            Iterator<String> cachedIframeUrls = cache.keySet().iterator();
            try {
                // A JSONException ends the loop, so the returned object may hold only the entries
                // read before the failure.
                while (cachedIframeUrls.hasNext()) {
                    String iframeUrl = cachedIframeUrls.next();
                    
                    gadgetMetadata = get(iframeUrl);
                    
                    if (gadgetMetadata != null) {
                        metadataResponse.put(iframeUrl, gadgetMetadata.getJson());                      
                    } else if (cache.containsKey(iframeUrl)){
                        // The cached metadata is expired, purge it
                        cachedIframeUrls.remove();
                    }
                }
            } catch (JSONException e) {
                logger.logp(Level.WARNING, className, "getCachedMetadataResponse", //$NON-NLS-1$
                    MessageKeys.CONTAINER_METADATA_CACHE_RESPONSE, e);
            }
        }
        return metadataResponse;
    }

    private boolean isRemote() {
        return isRemote;
    }
}
