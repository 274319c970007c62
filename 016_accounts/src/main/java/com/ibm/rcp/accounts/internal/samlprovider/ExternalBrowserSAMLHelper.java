/*
 * Rewrites a target URL to the local web container's GetSAML endpoint, carrying a fresh credential
 * registered with SAMLProvider. With a null account, the original URL is returned unchanged.
 */
package com.ibm.rcp.accounts.internal.samlprovider;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.internal.util.WebContainerManager;

import java.net.MalformedURLException;
import java.net.URL;

import org.osgi.framework.BundleException;

public class ExternalBrowserSAMLHelper {

	public static ExternalBrowserSAMLHelper instance = new ExternalBrowserSAMLHelper();

	public synchronized String urlRewrite(final Account account, final String originURL) throws MalformedURLException, BundleException {
		String ret = originURL;
		// The URL is parsed before the account is checked, so a malformed originURL throws even
		// when the account is null.
		final SAMLBean bean = SAMLProvider._inst.register(account, new URL(originURL));
		if(bean!=null) {
			ret = "http://localhost:"+WebContainerManager.getHttpPort(true)+"/com.ibm.rcp.accounts.samlprovider/GetSAML?auth="+bean.getCredential(); 
		}
		return ret;
	}
}
