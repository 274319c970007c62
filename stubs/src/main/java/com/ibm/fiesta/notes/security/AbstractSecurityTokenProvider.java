// Stand-in for the embedded gadget server ("Fiesta", com.ibm.fiesta.*), another product's bundle that no registry serves: only the members the program calls.
package com.ibm.fiesta.notes.security;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the security token providers: a cache of tokens under keys built from their parts,
 * and whether tokens are signed by a remote gadget server or the local one.
 */
public abstract class AbstractSecurityTokenProvider {

	/** A cached token. It is soft-expired once half its time to live has passed. */
	public static class CachedToken {
		private final String token;
		private final int ttlSeconds;
		private final long created = System.currentTimeMillis();

		public CachedToken(String token, Integer ttlSeconds) {
			this.token = token;
			this.ttlSeconds = ttlSeconds == null ? 0 : ttlSeconds.intValue();
		}

		public String getToken() {
			return token;
		}

		public int getTtlSeconds() {
			return ttlSeconds;
		}

		public boolean isSoftExpired() {
			return System.currentTimeMillis() - created >= ttlSeconds * 500L;
		}

		public boolean isExpired() {
			return System.currentTimeMillis() - created >= ttlSeconds * 1000L;
		}
	}

	private final boolean remote;
	private final Map<String, CachedToken> cache = new ConcurrentHashMap<String, CachedToken>();

	protected AbstractSecurityTokenProvider(boolean remote) {
		this.remote = remote;
	}

	public boolean isRemote() {
		return remote;
	}

	/** Joins the parts with ':' (a null part as empty). */
	protected String generateTokenMapKey(Object[] parts) {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				key.append(':');
			}
			key.append(parts[i] == null ? "" : parts[i]); //$NON-NLS-1$
		}
		return key.toString();
	}

	protected void putTokenInCache(String key, CachedToken token) {
		cache.put(key, token);
	}

	/** The token under key; an expired one is dropped and null returned. */
	protected CachedToken getTokenFromCache(String key) {
		CachedToken token = cache.get(key);
		if (token != null && token.isExpired()) {
			cache.remove(key);
			return null;
		}
		return token;
	}

	protected void removeFromCache(String key) {
		if (key != null) {
			cache.remove(key);
		}
	}

	protected Set<String> getTokenCacheKeys() {
		return Collections.unmodifiableSet(new HashSet<String>(cache.keySet()));
	}

	protected Iterator<String> getTokenCacheKeyIterator() {
		return getTokenCacheKeys().iterator();
	}
}
