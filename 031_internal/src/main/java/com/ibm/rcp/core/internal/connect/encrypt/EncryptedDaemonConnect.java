package com.ibm.rcp.core.internal.connect.encrypt;

import com.ibm.rcp.core.internal.connect.DaemonConnect;
import com.ibm.rcp.core.internal.launcher.Logging;
import com.ibm.rcp.core.internal.launcher.Messages;
import com.ibm.rcp.core.internal.sid.SidModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 *
 * The EncryptedDaemonConnect class.  Instances of this class
 * represent encrypted connect parameters used to provide  
 * secure communications between the daemon and clients.
 */
public class EncryptedDaemonConnect extends DaemonConnect {
	
	/**
	 *  Algorithms currently supported and in the following preferred order
	 */
	private static final String TRIPLE_DES = "TripleDES";
	private static final String DES_EDE = "DESede";
	private static final String DES = "DES";
	
	private static final String[] algorithms = {
		TRIPLE_DES,
		DES_EDE,
		DES
	};
	
	private static final String CIPHER_PROVIDER_NAME = "IBMJCE";
	private final static String CIPHER_PROVIDER_CLASS = "com.ibm.crypto.provider.IBMJCE";
	
	/*
	 *  algorithm contains the string for the current selected algorithm, one of TripleDES
     *  DESede or DES ( depending on availability )
	 */
	private static String algorithm = null;
	private static SecretKeyFactory secKeyFactory = null;
	
	/*
	 *  Logger Support
	 */
	private static final String CLAZZ_NAME = EncryptedDaemonConnect.class.getName();
	private static final String PKG = EncryptedDaemonConnect.class.getPackage().getName();
	private static Logger _logger = Logging.getLogger(PKG);
	
	private static boolean bProviderInitialized = true;
	private static String staticE;
	
	private SecretKey secretKey = null;
	
	//
	//  Static member initialization block
	//
	static {
		try {
			if ( Security.getProvider(CIPHER_PROVIDER_NAME) == null ) {
				// Initialize the provider...
				Class prvClazz = Class.forName(CIPHER_PROVIDER_CLASS);
				Security.addProvider( (Provider) prvClazz.newInstance() );
			}
		} catch ( Exception e ) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "<init>", 
					Messages.getString("warn.stacktrace"), e
			);
			bProviderInitialized = false;
			staticE = e.toString();
		}

		//
		//  Choose the first available algorithm, in the order of
		//  the algorithms array.
		//
		
        bProviderInitialized = true;
        int i=0;
        while
        	( secKeyFactory == null && i < algorithms.length ) {
        	try {
        		secKeyFactory = SecretKeyFactory.getInstance(algorithms[i]);
        		algorithm=algorithms[i];
        	} catch ( NoSuchAlgorithmException e ) {
        		
        		if(_logger.isLoggable(Level.FINEST)){
    				_logger.logp(Level.FINEST, CLAZZ_NAME, "<init>", 
            				"Caught NoSuchAlgorithmException " + e);
    				staticE += e.toString();
    			}
        		
        	}

        	i++;
        }
        
        if ( algorithm == null || algorithm.equals("") ) {
        	// we have no encryption available
        	String msg = Messages.getString("err.no.suitable.algorithm");
        	_logger.logp(
        			Level.WARNING, CLAZZ_NAME, "<init>", msg
			);
        	bProviderInitialized = false;
        }
        else {
        	if ( algorithm.equals(DES) ) {
    			// warn that only the DES algorithm is available
    			String msg = Messages.getString("warn.using.des");
    			_logger.logp(
    					Level.WARNING, CLAZZ_NAME, "<init>", msg
    					);
        	}
        }
	}

	/**
	 * Creates an encrypted connection over the given socket.
	 */
	public EncryptedDaemonConnect(Socket s, SidModel skModel)
	throws Exception {
		
		super(s, skModel);
		
		if ( !bProviderInitialized ) {
			throw new IOException(staticE);
		}
	}
	
	//
	//  Methods
	//
	private static String getAlgorithm() {
		return algorithm;
	}
	
	private static SecretKeyFactory getSecretKeyFactory() {
		return secKeyFactory;
	}
	
	private KeySpec createKeySpec()
	throws InvalidKeyException {
		KeySpec ks = null;
		
		if ( getAlgorithm().equals(TRIPLE_DES) ) {
			ks = new DESedeKeySpec( 
					getSidModel().getKey() 
			);
		}
		else if ( getAlgorithm().equals(DES_EDE) ) {
			ks = new DESedeKeySpec( 
					getSidModel().getKey() 
			);
		}
		else if ( getAlgorithm().equals(DES) ) {
			ks = new DESKeySpec( 
					getSidModel().getKey() 
			);
		}
		return ks;
	}
	
	/**
	 * Method to get the SecretKey object based on the key information 
	 * and key specification in use.
	 * 
	 * @return SecretKey is generated.
	 * @throws InvalidKeyException Throws InvalidKeyException when key
	 *  material is invalid.
	 * @throws InvalidKeySpecException Throws InvalidKeySpecException when key
	 *  generated is invalid.
	 */
	private SecretKey getSecretKey()
	throws InvalidKeyException, InvalidKeySpecException {

		if ( secretKey == null ) {
			secretKey = 
				getSecretKeyFactory().generateSecret(createKeySpec());
		}
		
		return secretKey;
	}
	
	/**
	 * Method to get the output stream for the connection. 
	 * Encrypted data is passed from a client to a daemon over its output stream.
	 * 
	 * @return Outputstream for the communications between a client and daemon 
	 *  data is encrypted.
	 */
	public OutputStream getOutputStream() {

		OutputStream encryptedOutbuff = null;

		try {
			if ( getSocket() != null && getSidModel().getKey() != null ) {
				//
				//  Create an encrypted output stream over the socket
				//  output stream so that all data is transported
				//  in an  "encrypted" form.
				//
				OutputStream outbuff = getSocket().getOutputStream();
				SecretKey key = getSecretKey();
				Cipher c = Cipher.getInstance(getAlgorithm());
				c.init(Cipher.ENCRYPT_MODE, key);
				encryptedOutbuff = new CipherOutputStream(outbuff, c);
			}
		} catch (IOException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getOutputStream", 
					Messages.getString("warn.socketexception"), e
			);
		} catch (InvalidKeyException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getOutputStream", 
					Messages.getString("warn.socketexception"), e
			);
		} catch (InvalidKeySpecException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getOutputStream", 
					Messages.getString("warn.socketexception"), e
			);
		} catch (NoSuchAlgorithmException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getOutputStream", 
					Messages.getString("warn.socketexception"), e
			);
		} catch (NoSuchPaddingException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getOutputStream", 
					Messages.getString("warn.socketexception"), e
			);
		}
		
		return encryptedOutbuff;
	}

	/**
	 * Method to get the input stream for the connection. 
	 * Encrypted data is passed from a daemon to a client over its input stream.
	 * 
	 * @return InputStream for the communications between a daemon and client 
	 *  data is encrypted.
	 */
	public InputStream getInputStream() {
		
		InputStream encryptedInbuff = null;

		try {
			if ( getSocket() != null && getSidModel().getKey() != null ) {
				//
				//  Create a decrypting input stream over the socket
				//  input stream so that all data is transported
				//  in an "encrypted" form.
				//
				InputStream inbuff = getSocket().getInputStream();
				SecretKey key = getSecretKey();
				Cipher c = Cipher.getInstance(getAlgorithm());
				c.init(Cipher.DECRYPT_MODE, key);
				encryptedInbuff = new CipherInputStream(inbuff, c);
			}
		} catch (IOException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getInputStream", 
					Messages.getString("warn.socketexception"), e
			);
		} catch (InvalidKeyException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getInputStream", 
					Messages.getString("warn.socketexception"), e
			);
		} catch (InvalidKeySpecException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getInputStream", 
					Messages.getString("warn.socketexception"), e
			);
		} catch (NoSuchAlgorithmException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getInputStream", 
					Messages.getString("warn.socketexception"), e
			);
		} catch (NoSuchPaddingException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getInputStream", 
					Messages.getString("warn.socketexception"), e
			);
		}
		return encryptedInbuff;
	}
 
}
