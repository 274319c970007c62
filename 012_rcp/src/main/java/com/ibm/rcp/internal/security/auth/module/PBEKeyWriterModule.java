/*
 * Saves PBE credentials from a Subject into the platform keystore so that PBEKeyReaderModule can
 * restore them at a later login. Login does nothing, and all the work happens in commit. Commit
 * reads a list of aliases that the caller put in the shared state under pbeKeyWriterList. It
 * writes each matching credential that has a key spec as a secret key entry, then saves the whole
 * keystore to its file. Each password is Base64-encoded before being wrapped in a key, matching
 * the decoding done by the reader. Errors are logged, and commit still returns true.
 */
package com.ibm.rcp.internal.security.auth.module;

import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.internal.util.BASE64Encoder;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SecurePlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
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
 * A JAAS logon module that when combined with the PBEKeyReaderModule 
 * can be used to enable persistence of PBE credentials between different platform
 * logins.
 * 
 */
public class PBEKeyWriterModule implements LoginModule {
   
	private Subject subject;
    private KeyStore keystore = null;
    /**
     * Kept from initialize because commit reads the alias list from it, so it must not be null
     * when commit runs.
     */
    private Map sharedState;
    
    private static Logger logger = Logger.getLogger (PBEKeyWriterModule.class.getPackage().getName());
    private static final String CLAZZ_NAME = PBEKeyWriterModule.class.getName();
    /**
     * Initialize this login module.
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler,
            Map<String, ?> sharedState, Map<String, ?> options) {
    	this.subject = subject;
    	this.sharedState = sharedState;
    }

    /**
     * First phase of the login.  Does nothing.
     */
    public boolean login() throws LoginException {
        return true;    
    }

    /**
     * Second phase of the login. Writes the PBEKeyCredentials whose aliases are listed
     * in the shared state to the keystore.
     */
    public boolean commit() throws LoginException {
    	if (keystore == null) {
    		try {
    			keystore = SecurePlatform.getKeyStore();
    		} catch (Exception ksex) {
    			logger.logp(Level.SEVERE, CLAZZ_NAME, "commit", MessageAccess.err_KeyStore_Error, ksex); //$NON-NLS-1$
    		}
    	}
    	ArrayList<String> writeList = null;
    	// Only an ArrayList is accepted here; an absent key or any other type leaves writeList
    	// null, and commit then neither writes entries nor saves the keystore.
    	Object eObj = sharedState.get("pbeKeyWriterList"); //$NON-NLS-1$
    	if (eObj instanceof ArrayList<?>) {
    		writeList = (ArrayList<String>)eObj;
    	}
    	
    	if (writeList != null) {
	    	Set<?> credentialSet = subject.getPrivateCredentials(PBEKeyCredential.class);
	        if (credentialSet != null && credentialSet.size() > 0) {
	              Iterator<?> it = credentialSet.iterator();
	              while(it.hasNext()) {
	            	  
	            	  try {
		            	  PBEKeyCredential credential = (PBEKeyCredential)it.next();
		            	  
		            	  // A credential is written only if its alias is listed and it carries a
		            	  // key spec; others are skipped, and their existing keystore entries are
		            	  // left as they are.
		            	  if (writeList.contains(credential.getAlias())) {
			            	  if (credential.getKeySpec() != null) {
			            		  
				            	  // Generate a key for the password and store it in the keystore.
					              SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES"); //$NON-NLS-1$
					              PBEKeySpec pbeKeySpecWrite = credential.getKeySpec();
					              
					              String originalPwd = new String(pbeKeySpecWrite.getPassword());
					              // With this encoding, a password of abc is stored as the text
					              // YWJj, which the reader decodes back to abc.
					              String encodePwd = BASE64Encoder.encode(originalPwd);
					              PBEKeySpec pbeKeySpecWriteEncode = new PBEKeySpec(encodePwd.toCharArray());
					              SecretKey generatedSecret = secretKeyFactory.generateSecret(pbeKeySpecWriteEncode);     
					              // The entry is protected by the platform keystore password, the
					              // same one the reader uses to unlock it; an existing entry under
					              // the alias is replaced.
					              keystore.setKeyEntry(credential.getAlias(), generatedSecret, SecurePlatform.getPBEKeySpec().getPassword(), null);
			            	  } 
		            	  }
	            	  } catch (Exception wex) {
		            		  logger.logp(Level.SEVERE, CLAZZ_NAME, "commit", MessageAccess.err_PBEKeyWriterModule_Credential_Write_Error, wex); //$NON-NLS-1$
	            	  }
	              }
	              
	            // Store the keystore
	             try {
	                 FileOutputStream fos = null;
	                 // The keystore is saved whenever there were credentials, even if none was
	                 // written, but only for a file-backed type; a ServiceProxy keystore is not
	                 // written to a file here. The path comes from the keystore URL, and the
	                 // stream is closed even if storing fails.
	                 if (!SecurePlatform.getKeyStore().getType().equals("ServiceProxy")) { //$NON-NLS-1$
	                	File ksFile = new File(SecurePlatform.getKeyStoreUrl().getFile());
	                    fos = new FileOutputStream(ksFile);
	                    try {
	                        keystore.store(fos, SecurePlatform.getPBEKeySpec().getPassword());
	                    } finally {
	                        fos.close();
	                    }
	                 }
	             } catch (Exception wkex) {
	            	 logger.logp(Level.SEVERE, CLAZZ_NAME, "commit", MessageAccess.err_PBEKeyWriterModule_Credential_Write_Error, wkex); //$NON-NLS-1$
	             }
	        }
    	}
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
