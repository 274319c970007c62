package com.ibm.rcp.toolbox.internal.stores;

import java.util.HashSet;
import java.util.Set;

/**
 * The EETrustRegistry is used to query the embedded experiences
 * capabilities that have been granted for a url.
 */
public class EETrustRegistry {

	private static final String EE_RENDER_CAPABILITY = "embedded-experiences-render";
	private static final String EE_CONTEXT_CAPABILITY = "embedded-experiences";

	public static EETrustRegistry getInstance() {
		if (null == registry) {
			registry = new EETrustRegistry();
		}
		return registry;
	}
	private EETrustRegistry() {
		// nothing to do
	}
	
	/**
	 * Query for the trusted capabilities of a specific url
	 * @return set of String of trusted and unique capabilities
	 */
	public Set<String> getTrustedCapabilties(String url) {
		// Null for a null or unparseable URL; copying into a new set makes contains safe to call.
		HashSet<String> caps = CapabilitiesRegistry.getInstance().getWidgetCapabilitiesByUrl(url, true);
		
		Set<String> keys = new HashSet<String>();

		if (null != caps && caps.size() > 0) {
			keys.addAll(caps);
		}

		return keys;
	}
	
	/**
	 * Render and context are granted separately; a URL may have one without the other, and only
	 * trusted capabilities count.
	 */
	public boolean allowEERender(String url) {
		return getTrustedCapabilties(url).contains(EE_RENDER_CAPABILITY);
	}

	public boolean allowEEContext(String url) {
		return getTrustedCapabilties(url).contains(EE_CONTEXT_CAPABILITY);
	}
	private static EETrustRegistry registry = null;

}
