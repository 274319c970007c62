/*
 * Exposes secure read, write and delete calls. Each one logs a warning, prints a stack trace of
 * its call site and returns false or null without touching any store. A password-based encryption
 * context is held in a static field: getPBEStore builds it on first use and clears it on later
 * calls, and the context fills its salt and password with random bytes when initSalt is called.
 */
package com.ibm.rcp.os.internal;

import java.security.SecureRandom;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

public class SecureStore {

    private static final String CLAZZ_NAME = com.ibm.rcp.os.internal.SecureStore.class.getName();
    private static final String PKG = com.ibm.rcp.os.internal.SecureStore.class.getPackage().getName();

    // Logging
    private static Logger _logger = Logger.getLogger( PKG );

    // string based encryption algorithm to use
    private static final String KEY_FACTORY = "PBEWithMD5andDES"; //$NON-NLS-1$
    
    // number of iterations to use with the PBE algorithm
    private static final int ITERATION_COUNT = 1003;

    private static PBEStorageContext _pbeStore = null;
    
    /**
     * The key and value are ignored; the result is always false.
     */
    public static synchronized boolean secureWrite( String key, String value ){
    	
    	_logger.logp(Level.WARNING, CLAZZ_NAME, "secureWrite", "Method no longer supported"); //$NON-NLS-1$ //$NON-NLS-2$
    	(new Exception()).printStackTrace();
    	return false;
    }

    public static synchronized String secureRead( String key ){
    	_logger.logp(Level.WARNING, CLAZZ_NAME, "secureRead", "Method no longer supported"); //$NON-NLS-1$ //$NON-NLS-2$
    	(new Exception()).printStackTrace();
        return null;
    }

    public static synchronized boolean secureDelete( String key ){
    	_logger.logp(Level.WARNING, CLAZZ_NAME, "secureDelete", "Method no longer supported"); //$NON-NLS-1$ //$NON-NLS-2$
    	(new Exception()).printStackTrace();
    	return false;
    }

    
    private static PBEStorageContext getPBEStore(){
        if( _pbeStore == null ){
            _pbeStore = new PBEStorageContext();
        } else{
            // Reuse clears the encrypted bytes and resets the algorithm name, but keeps the salt,
            // the password bytes and the random source.
            _pbeStore.clear();
        }
        return _pbeStore;
    }
        
    private static class PBEStorageContext{
        private static final String CLAZZ_NAME = com.ibm.rcp.os.internal.SecureStore.PBEStorageContext.class.getName();

        SecureRandom random;
        String keyFactory = KEY_FACTORY;
        byte[] salt;
        byte[] encrypted;
        byte[] pbePassword;
        int iterations = ITERATION_COUNT; 
        
        /**
         * The salt length follows the cipher's block size; if the cipher cannot be obtained, the
         * error is logged and an 8-byte salt is used instead.
         */
        PBEStorageContext(){
            random = new SecureRandom();
            random.setSeed( new Date().getTime() );
            try{
                salt = new byte[ Cipher.getInstance(KEY_FACTORY).getBlockSize()];
            }catch(Exception e){
                _logger.logp(Level.SEVERE, CLAZZ_NAME, "<constuctor>", Messages.SecureStore_readError, e);  //$NON-NLS-1$//$NON-NLS-2$
                salt = new byte[8];
            }
            // Filled with random bytes, together with the salt, only when initSalt is called.
            pbePassword = new byte[128];
        }
        
        void clear(){
            encrypted = null;
            keyFactory = KEY_FACTORY;
        }
        
        void initSalt(){
            // Initialize the salt and password
            random.nextBytes(salt);
            random.nextBytes(pbePassword);         
        }
    }

}
