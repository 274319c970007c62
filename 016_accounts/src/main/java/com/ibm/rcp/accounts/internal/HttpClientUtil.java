/*
 * Builds a new HttpClient for a URL, set up from the platform proxy settings. On Windows it
 * registers the WinNTLMScheme class as "ntlm", ranks NTLM before Digest and Basic, and installs
 * the shared DefaultCredentialsProvider to answer challenges by prompting. When the proxy service
 * is enabled and the URL's proxy data has type "PROXY", the client is routed through that proxy.
 * For a secure proxy, stored NT credentials are also preset, scoped to that proxy host and port.
 */
package com.ibm.rcp.accounts.internal;

import com.ibm.rcp.accounts.DefaultCredentialsProvider;
import com.ibm.rcp.net.http.proxy.PlatformProxyData;
import com.ibm.rcp.net.http.proxy.PlatformProxyService;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthPolicy;
import org.apache.commons.httpclient.auth.AuthScope;
import org.eclipse.core.runtime.Platform;

public class HttpClientUtil {

	/**
	 * Fetched once when the class is initialized and shared by every call.
	 */
	private static PlatformProxyService proxyService = AccountsPlugin.getProxyService();

	/**
	 * Takes the proxy data into account and returns an initialized HTTP Client.
	 *
	 * @param url the url to be opened
	 * @return an initialized http client
	 */
	public static HttpClient getInitializedHttpClient(URL url){
		HttpClient client = new HttpClient();

		if(Platform.getOS().equals(Platform.OS_WIN32)){
			Class schemeClazz;
			// The scheme class is resolved by name on the first Windows call and cached in
			// winNtlmSchemeClass; if it cannot be found, NoClassDefFoundError is thrown.
			if (winNtlmSchemeClass == null) {
				try {
					schemeClazz = Class
							.forName("com.ibm.rcp.net.http.ntlm.WinNTLMScheme"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				winNtlmSchemeClass = schemeClazz;
			} else {
				schemeClazz = winNtlmSchemeClass;
			}
			// AuthPolicy registration is global, not per client, and it is repeated on every call.
			AuthPolicy.registerAuthScheme("ntlm", schemeClazz); //$NON-NLS-1$

			List authPriority = new ArrayList();
			authPriority.add("NTLM"); //$NON-NLS-1$
			authPriority.add("Digest"); //$NON-NLS-1$
			authPriority.add("Basic"); //$NON-NLS-1$
			client.getParams().setParameter("http.auth.scheme-priority", authPriority); //$NON-NLS-1$
			client.getParams().setParameter("http.authentication.credential-provider", DefaultCredentialsProvider.getInstance()); //$NON-NLS-1$
		}

		PlatformProxyData proxyData = proxyService.getProxyDataForURL(url);
		if(proxyService.isProxyEnabled() && proxyData.getType().equals("PROXY")) //$NON-NLS-1$
		{
			int proxyPort = proxyData.getProxyPort();
			String proxyHost = proxyData.getProxyHost();
			client.getHostConfiguration().setProxy(proxyHost, proxyPort);

			if(proxyData.isSecureProxy()){
				String username = proxyData.getUserId();
				String password = proxyData.getPassword();

				// Only a backslash separates domain from user here; "CORP\jdoe" becomes user
				// "jdoe" in domain "CORP", and a name without one gets an empty domain.
				int atIndex = username.indexOf("\\"); //$NON-NLS-1$
				if(atIndex != -1)
				{
					client.getState().setProxyCredentials(
							new AuthScope(proxyHost, proxyPort),
							new NTCredentials(username.substring(atIndex+1), password, proxyHost,username.substring(0, atIndex)));
				}else{
					client.getState().setProxyCredentials(
							new AuthScope(proxyHost, proxyPort),
							new NTCredentials(username, password, proxyHost, "")); //$NON-NLS-1$
				}
			}

		}

		return client;
	}
	/**
	 * Holds the WinNTLMScheme class once it has been loaded, so the lookup by name runs at most
	 * once while the field stays set.
	 */
	static Class winNtlmSchemeClass;

}
