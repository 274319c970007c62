/*
 * Hostname verifier that rejects every host when the accounts preference postDataRequiresSSL is
 * set. Otherwise it hands the check to the platform default verifier that was captured when the
 * class loaded.
 */
package com.ibm.rcp.net.http.internal.protocol;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class DefaultHostnameVerifier implements HostnameVerifier {
   
    private static boolean sslRequired = false;
    
    private static IPreferencesService prefService = Platform.getPreferencesService();
    private static final String ACCOUNTS_ID = "com.ibm.rcp.accounts";
    private static final String SSL_PREF_ID = "postDataRequiresSSL";
    
    private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    
    static {
    	// The preference is read once during class initialisation, so a later change does not take
    	// effect until the class is loaded again.
    	sslRequired = prefService.getBoolean(ACCOUNTS_ID, SSL_PREF_ID, false, null);
    }
     
    public boolean verify(String hostname, SSLSession session) {
       
       if (sslRequired) {
          return false;
       }
       // A missing platform verifier, or one that is this class itself, causes rejection, which
       // also stops verify from calling itself endlessly.
       if (platformVerifier == null || platformVerifier instanceof DefaultHostnameVerifier) {
          return false;
       }
        return platformVerifier.verify(hostname, session);
    }
}
