/*
 * Builds an SSLEngine from configuration properties. createSSLEngine reads the client-mode and
 * client-authentication flags, the store types, the store paths and the passwords. It then loads
 * trust and key managers from the store files and hands them to createSSLContext. A missing or
 * blank store path yields null managers, and when both sides are null the JVM's default SSLContext
 * is used instead of a new TLS one. The same two flags decide which managers go into the context
 * and are then set on the engine itself.
 */
package com.ibm.network.agent.nio;

import com.ibm.utils.Configuration;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtils {
		
	private static String CLASS_NAME = SSLUtils.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);
		
    public static SSLEngine createSSLEngine() throws IOException, GeneralSecurityException
	{

		// Unset properties default to client mode on and client authentication off.
		Boolean useClientMode = Configuration.getInstance().getBoolProperty("ice.tls.useClientMode", true);
		Boolean needClientAuth = Configuration.getInstance().getBoolProperty("ice.tls.needClientAuthentication", false);
		
		String trustStoreType = Configuration.getInstance().getProperty("ice.tls.trustStoreType");
		String keyStoreType = Configuration.getInstance().getProperty("ice.tls.keyStoreType");
		
		// A null or whitespace-only type falls back to ice.tls.storeType, and from there to JKS.
		if(trustStoreType == null || trustStoreType.trim().equals(""))
			trustStoreType = getDefaultStoreType();
		if(keyStoreType == null || keyStoreType.trim().equals(""))
			keyStoreType = getDefaultStoreType();
			
		// Trust Store
		String ts =  Configuration.getInstance().getProperty("ice.tls.trustStore"); // File containing Trusted Certificates
		String tsPassword = Configuration.getInstance().getProperty("ice.tls.trustStorePassword");

		logger.info("Using Trust Store " + ts + "Store Type : " +  trustStoreType);
		// Key Store
		String ks = Configuration.getInstance().getProperty("ice.tls.keyStore");  // Java KeyStore file
		String ksPassword = Configuration.getInstance().getProperty("ice.tls.keyStorePassword");

		logger.info("Using Key Store " + ks + "Store Type : " +  keyStoreType);
		
		TrustManager[] tms = getTrustManagers(ts, tsPassword, trustStoreType);		
		KeyManager[] kms = getKeyManagers(ks, ksPassword, keyStoreType );
		// The context holds no mode, so the engine's role and authentication requirement are set
		// separately after the engine is created.
		SSLEngine sslEngine = createSSLContext(useClientMode, tms , kms, needClientAuth).createSSLEngine();
		sslEngine.setUseClientMode(useClientMode);
		sslEngine.setNeedClientAuth(needClientAuth);

		return sslEngine;
	}
    
    private static String getDefaultStoreType(){
    	String storeType = Configuration.getInstance().getProperty("ice.tls.storeType");
    	// Only a missing property falls back to JKS; any value that is set is returned as it is.
    	if(storeType == null)
    		storeType = "JKS";
    	
    	return storeType;
    }
    
    private static TrustManager[] getTrustManagers(String ts, String password, String storeType) throws IOException, GeneralSecurityException {
		// Null here tells createSSLContext to use default trust handling.
		if(ts == null || "".equals(ts.trim()))
			return null;
		
		// Once a store path is set, its password property must be set too, or toCharArray throws
		// NullPointerException.
		char[] passArr = password.toCharArray();
		KeyStore keyStore = KeyStore.getInstance(storeType);
		try (FileInputStream in = new FileInputStream(ts)) {
			keyStore.load(in, passArr);
		}
		TrustManagerFactory trustManagerFactory = 
		    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(keyStore);
		return trustManagerFactory.getTrustManagers();      
	}
    
    
    private static KeyManager[] getKeyManagers(String ks, String password, String storeType) throws IOException, GeneralSecurityException{

    	if(ks == null || "".equals(ks.trim()))
			return null;
		
		char[] passArr = password.toCharArray();
		KeyStore keyStore = KeyStore.getInstance(storeType);
		try (FileInputStream in = new FileInputStream(ks)) {
			keyStore.load(in, passArr);
		}
		KeyManagerFactory keyManagerFactory = 
		    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The store password is also used to unlock the private keys inside the store.
		keyManagerFactory.init(keyStore,passArr);
		return keyManagerFactory.getKeyManagers();  
	}
    
    public static SSLContext createSSLContext(boolean clientMode, TrustManager[] trustManagers, KeyManager[] keyManagers, boolean needAuth) throws GeneralSecurityException, IOException {
        SSLContext context;
        // If only one side is null, a fresh TLS context is still built, and SSLContext.init uses
        // the default managers for the null side.
        if(trustManagers == null && keyManagers == null){
        	context = SSLContext.getDefault();
        }else{ 
	        context = SSLContext.getInstance("TLS");
	
	        // A client that does not need authentication gets no key managers, so it has no
	        // certificate to present; a server always gets its key managers.
	        if(clientMode==true){ //Client mode
	    		if(needAuth==true){   // Client Authentication
	        		context.init(keyManagers, trustManagers, null);
	    		}else{
	    			// Don't require authentication
	    			context.init(null, trustManagers, null);
	    		}
	        }else{//Server Mode
	    		context.init(keyManagers, trustManagers, null);
	    	}
        }
        return context;
    }
	

}
