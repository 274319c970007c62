package com.ibm.rcp.internal.security.auth.service;

import com.ibm.rcp.internal.security.auth.llsso.saml.SAMLResponse;
import com.ibm.rcp.internal.security.auth.token.SAML;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

public class PlatformNameLookupService implements INameLookupService {

	/**
	 * The scheme argument is used as the SAML token itself, and realm is ignored.
	 */
	public String getName(String scheme, String realm) {
		
		/**
		 * Only support SAML right now.
		 */
		return getNameFromSamlToken(scheme);
	}

	/**
	 * Extract the name from the token.
	 * @param token SAML token.
	 * @return Name, or null if the token does not decode to a response. 
	 */
	private String getNameFromSamlToken(String token) {
		
		// A token that does not decode to a response yields a null name.
		final SAMLResponse response = new SAML(token).decodeAs();
		
		String nameIdentifier = null;
		
		if( response != null ) {
			nameIdentifier = response.getNameIdentifier();
		}

		return nameIdentifier;
		
	}

	public ServiceRegistration register(BundleContext context, Integer ranking) {
		
		Hashtable props = new Hashtable();
		/**
		 * Register with the given service ranking.
		 */
		props.put(Constants.SERVICE_RANKING, ranking);
		
		return context.registerService(
					INameLookupService.class.getName(), this, props);
	}
	
	public void unregister(ServiceRegistration registration) {
		// A null registration is ignored, so unregister can be called even if register was never
		// called.
		if( registration != null ) {
			registration.unregister();
		}
	}
	
}
