/*
 * Restores PBE credentials in a Subject by reading their passwords back from the platform
 * keystore. During login, each PBEKeyCredential among the subject's private credentials is looked
 * up by its alias. The stored secret key is turned back into a PBEKeySpec, its text is
 * Base64-decoded, and the result is set on the credential. This undoes the encoding
 * PBEKeyWriterModule applies before storing a password. Failures are logged and never fail the
 * login, and the other phases do nothing.
 */
package com.ibm.rcp.internal.security.auth.module;

import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.internal.security.auth.SecurePlatformInternal;
import com.ibm.rcp.internal.util.BASE64Decoder;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SecurePlatform;

import java.security.KeyStore;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * A JAAS loging module for reading access to PBEKey credentials.
 * 
 * This loging module reads all of it's data from the keystore provided by the Secure Platform service.
 * It does not have any configuration options.
 * 
 *
 */
public class PBEKeyReaderModule implements LoginModule {

    private Subject subject;
    /**
     * Fetched on the first login and kept for later calls; if fetching fails it stays null, so
     * each credential lookup below throws and is logged.
     */
    private KeyStore keystore = null;
    
    protected static final String ENCRYPTION_ALGORITHM = "PBEWithMD5AndDES"; //$NON-NLS-1$
    
    private static Logger logger = Logger.getLogger (PBEKeyReaderModule.class.getPackage().getName());
    private static final String CLAZZ_NAME = PBEKeyReaderModule.class.getName();
     
    /**
     * Initialize this login module.
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler,
            Map<String, ?> sharedState, Map<String, ?> options) {
    	this.subject = subject;
    }

    public boolean login() throws LoginException {
                
         if (keystore == null) {
             try {
                keystore = SecurePlatform.getKeyStore();
             } catch (Exception ksex) {
                 logger.logp(Level.SEVERE, CLAZZ_NAME, "login", MessageAccess.err_KeyStore_Error, ksex); //$NON-NLS-1$
             }
         }    

         // Only PBEKeyCredential instances are handled; a null or empty set means there is nothing
         // to restore, and login still returns true.
         Set<?> credentialSet = subject.getPrivateCredentials(PBEKeyCredential.class);

         if (credentialSet != null && credentialSet.size() > 0) {
        
        	for (Iterator<?> it = credentialSet.iterator(); it.hasNext();) {
        		
        		try {
	        		PBEKeyCredential credential = (PBEKeyCredential)it.next();
	        	
		        	// Get the password for the key store entry.
		        	PBEKeySpec keystorepassword = SecurePlatformInternal.getInstance().getPBEKeySpec();
		        	// The entry is found by the credential's alias and unlocked with the platform
		        	// keystore password; an unknown alias gives null, which takes the else branch
		        	// and clears the credential's key spec.
		        	SecretKey secretKey = (SecretKey)keystore.getKey(credential.getAlias(), keystorepassword.getPassword());
		        	  
		        	if (secretKey != null) {
		        	
			        	PBEKeySpec entrypassword = (PBEKeySpec)SecretKeyFactory.getInstance(
			        			ENCRYPTION_ALGORITHM).getKeySpec(secretKey, PBEKeySpec.class);
			        	
			        	// The key material is the Base64 text written by PBEKeyWriterModule, so a
			        	// stored password of abc reads here as YWJj and is decoded back to abc
			        	// below; an empty string is kept empty instead of being decoded.
			        	String decryptPassword = new String(entrypassword.getPassword());
			        	
			        	PBEKeySpec pbeKeySpec = null;
			        	
			        	if (decryptPassword.length()==0) {
			        		pbeKeySpec = new PBEKeySpec(("").toCharArray()); //$NON-NLS-1$
			        	} else {
				        	byte[] originalPwd = BASE64Decoder.decode(decryptPassword);
				        	pbeKeySpec = new PBEKeySpec((new String(originalPwd)).toCharArray());
			        	}
			        	
			        	credential.setKeySpec(pbeKeySpec);
			        	subject.getPrivateCredentials().add(credential);
		        	} else {
		        		credential.setKeySpec(null);
		        	}
        		} catch (Exception ex) {
                    logger.logp(Level.SEVERE, CLAZZ_NAME, "login", MessageAccess.err_login_failure, ex); //$NON-NLS-1$
        		}
        	}
        	return true;
           
         } else {
        	 return true;
         }
    }

    /**
     * Second phase of the login. Does nothing.
     */
    public boolean commit() throws LoginException {
        return true;
    }

    /**
     * Abort the login. Does nothing.
     */
    public boolean abort() throws LoginException {
       return true;    
    }

    /* 
     * Log this subject out
     */
    public boolean logout() throws LoginException {
    	return true;
    }    
  
}
