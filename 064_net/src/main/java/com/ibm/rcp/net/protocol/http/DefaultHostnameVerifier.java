package com.ibm.rcp.net.protocol.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class DefaultHostnameVerifier implements HostnameVerifier {

	private static boolean sslRequired = false;
	private static IPreferencesService prefService = Platform.getPreferencesService();
	private static final String ACCOUNTS_ID = "com.ibm.rcp.accounts";
	private static final String SSL_PREF_ID = "postDataRequiresSSL";
	
	static {
		// Read once when the class loads. Later changes to the preference are not seen by verify.
		sslRequired = prefService.getBoolean(ACCOUNTS_ID, "postDataRequiresSSL", false, null);	
	}
	
	/**
	 * Rejects the host when the accounts preference requires SSL,
	 * otherwise leaves the decision to the platform's default verifier.
	 * @return whether the host is accepted
	 */
	public boolean verify(String hostname, SSLSession session)
	{
		if(sslRequired)
		{
			return false;
		}
		
		HostnameVerifier platformVerifier = javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier();
		// Rejects when no platform default exists. Comparing against this class keeps verify from
		// calling itself if it was installed as the platform default.
		if (platformVerifier == null || platformVerifier instanceof DefaultHostnameVerifier)
		{
			return false;
		}
		return platformVerifier.verify(hostname, session);
	}

}
