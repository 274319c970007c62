// Stand-in for the embedded gadget server ("Fiesta", com.ibm.fiesta.*), another product's bundle that no registry serves: only the members the program calls.
package com.ibm.fiesta.notes.security;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Container security tokens. The gadget server that signs them is not part of this program, so
 * the token is the plain owner:viewer:app:domain:appUrl:moduleId:container form (each part
 * URL-encoded), cached for its time to live.
 */
public class ContainerSecurityTokenProvider extends AbstractSecurityTokenProvider {
	private static final int TTL_SECONDS = 3600;
	private static ContainerSecurityTokenProvider remoteInstance;
	private static ContainerSecurityTokenProvider localInstance;

	public static synchronized ContainerSecurityTokenProvider getInstance(boolean remote) {
		if (remote) {
			if (remoteInstance == null) {
				remoteInstance = new ContainerSecurityTokenProvider(true);
			}
			return remoteInstance;
		}
		if (localInstance == null) {
			localInstance = new ContainerSecurityTokenProvider(false);
		}
		return localInstance;
	}

	private ContainerSecurityTokenProvider(boolean remote) {
		super(remote);
	}

	/** Calls back with the token for these ids (a cached one while not soft-expired), or null on failure. */
	public void getContainerSecurityToken(String ownerId, String viewerId, String container, String appUrl,
			SecurityTokenCallback callback) {
		String key = generateTokenMapKey(new Object[] { ownerId, viewerId, container, appUrl });
		CachedToken cached = getTokenFromCache(key);
		if (cached == null || cached.isSoftExpired()) {
			try {
				String token = generateTokenMapKey(new Object[] { encode(ownerId), encode(viewerId), encode(appUrl),
						encode(container), encode(appUrl), "0", encode(container) }); //$NON-NLS-1$
				cached = new CachedToken(token, TTL_SECONDS);
				putTokenInCache(key, cached);
			} catch (UnsupportedEncodingException e) {
				callback.executeTokenCallback(null, 0);
				return;
			}
		}
		callback.executeTokenCallback(cached.getToken(), cached.getTtlSeconds());
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
