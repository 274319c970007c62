/*
 * Wraps a socket's streams in cipher streams keyed from the SidModel's key bytes. A static
 * initializer registers a JCE provider if it is absent and picks the first secret-key algorithm
 * the runtime supports; that choice and its key factory are shared by all instances. The
 * constructor refuses to build an instance when that setup flagged failure. Each stream getter
 * builds a new Cipher, in encrypt or decrypt mode, from a SecretKey made once per instance. On any
 * failure it logs and returns null.
 */
package com.ibm.rcp.core.internal.connect.encrypt;

import com.ibm.rcp.core.internal.connect.DaemonConnect;
import com.ibm.rcp.core.internal.daemon.Messages;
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

public class EncryptedDaemonConnect extends DaemonConnect {

	// SecretKey
	private static final String TRIPLE_DES = "TripleDES";
	private static final String DES_EDE = "DESede";
	private static final String DES = "DES";
	/**
	 * Order is preference: the static loop keeps the first name SecretKeyFactory accepts.
	 */
	private static final String[] algorithms =
		{ TRIPLE_DES , DES_EDE , DES };
	// Providers
    private static final String CIPHER_PROVIDER_NAME = "IBMJCE";
    private static final String CIPHER_PROVIDER_CLASS = "com.ibm.crypto.provider.IBMJCE";

    /**
     * Set only by the static initializer; both stay null when no listed algorithm is available.
     */
    private static String algorithm = null;
    private static SecretKeyFactory keyFactory = null;
	private static final String CLAZZ_NAME = EncryptedDaemonConnect.class.getName();
	private static final String PKG = EncryptedDaemonConnect.class.getPackage().getName();

	private static Logger _logger = Logger.getLogger(PKG);
	/**
	 * Read by the constructor; staticE supplies the message of the IOException it throws.
	 */
	private static boolean bProviderInitialized = true;
	private static String staticE;
    
    static {
        // install the IBMJCE provider if it is not already installed
        try {
            // The provider is looked up by name and added only when absent, and it is loaded by
            // reflection so a missing class lands in the catch below.
            if ( Security.getProvider(CIPHER_PROVIDER_NAME) == null ) {
                Security.addProvider((Provider) Class.forName(CIPHER_PROVIDER_CLASS).newInstance());
            }
        }
        catch (Exception e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "<init>",
					Messages.warn_stacktrace, e);
			bProviderInitialized = false;
			staticE = e.toString();
        }

        // Attempt to find strongest available algorithm
        bProviderInitialized = true;
        
        // The loop stops once keyFactory is non-null. For example, if "TripleDES" throws
        // NoSuchAlgorithmException but "DESede" succeeds, algorithm becomes "DESede" and "DES" is
        // never tried.
        for ( int i=0;keyFactory == null && i<algorithms.length; i++ ) {
	        try {
	        	keyFactory = SecretKeyFactory.getInstance(algorithms[i]);
	        	algorithm = algorithms[i];
	        } catch (NoSuchAlgorithmException e) {
	        	// There is little that we can do here
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST, CLAZZ_NAME, "<init>",
							"Caught NoSuchAlgorithmException " + e);	        
					staticE = staticE + e.toString();
				}
	        }
        }
        // With no algorithm found, the flag is cleared so every constructor call fails. Falling
        // back to DES only logs a warning and carries on.
        if ( (algorithm == null) || algorithm.equals("") ) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "<init>",
					Messages.err_no_suitable_algorithm);	        
			bProviderInitialized = false;
        } else if ( algorithm.equals(DES))  {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "<init>",
					Messages.warn_using_des);	        
        }
    }

	
	private SecretKey secretKey = null;

	public EncryptedDaemonConnect(Socket socket, SidModel sidModel)
		throws Exception {
		super(socket, sidModel);
		// Because ConnectFactory calls this constructor by reflection, this IOException reaches it
		// wrapped in an InvocationTargetException.
		if ( !bProviderInitialized )
			throw new IOException(staticE);
	}

	private static String getAlgorithm() {
		return algorithm;
	}
	
	private static SecretKeyFactory getSecretKeyFactory()  {
		return keyFactory;
	}
	
	private KeySpec createKeySpec() throws InvalidKeyException {
	
		KeySpec keySpec = null;

		// DESedeKeySpec uses the first 24 key bytes and DESKeySpec the first 8. A shorter key
		// makes them throw InvalidKeyException, which the stream getters catch.
		if (getAlgorithm().equals(TRIPLE_DES)) {
			keySpec = new DESedeKeySpec(getSidModel().getKey());
		} else if ( getAlgorithm().equals(DES_EDE) ) {
			keySpec = new DESedeKeySpec(getSidModel().getKey());
		} else if ( getAlgorithm().equals(DES) ) {
			keySpec = new DESKeySpec(getSidModel().getKey());
		}
		return keySpec;
	}

	private SecretKey getSecretKey() throws InvalidKeyException, InvalidKeySpecException {
		// The key is built on first use and then reused by both stream getters of this instance.
		if (secretKey == null) {
			secretKey = getSecretKeyFactory().generateSecret(createKeySpec());
		}
		return secretKey;
	}

	/**
	 * EncryptedDaemonConnect creates an encrypted OutputStream using the Socket and
	 * shared secretKey from the SidModel.
	 * 
	 * @return OutputStream if Socket and secretKey are non-null, null otherwise
	 */
	public OutputStream getOutputStream() {
		OutputStream outputStream = null;
		Cipher cipher = null;
		CipherOutputStream cipherOutputStream = null;

		try {
			// A null socket or null key skips everything, so null is returned without any log
			// entry.
			if (getSocket() != null && getSidModel().getKey() != null) {
				outputStream = getSocket().getOutputStream();
				SecretKey secretKey = getSecretKey();
				// A fresh Cipher is needed per stream because init fixes its mode. Since only the
				// algorithm name is given, mode and padding are the provider's defaults.
				cipher = Cipher.getInstance(getAlgorithm());
				cipher.init(Cipher.ENCRYPT_MODE, secretKey);
				// CipherOutputStream writes the final padded block only when it is closed, so
				// callers must close it for the peer to receive the last bytes.
				cipherOutputStream =
					new CipherOutputStream(outputStream, cipher);
			}
		} catch (IOException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream",
					Messages.warn_socketexception, e);
		} catch (InvalidKeyException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream",
					Messages.warn_socketexception, e);
		} catch (InvalidKeySpecException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream",
					Messages.warn_socketexception, e);
		} catch (NoSuchAlgorithmException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream",
					Messages.warn_socketexception, e);
		} catch (NoSuchPaddingException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream",
					Messages.warn_socketexception, e);
		}
		// Null whenever any step failed, even if the raw socket stream was already obtained.
		return cipherOutputStream;
	}

	/**
	 * EncryptedDaemonConnect creates an encrypted InputStream using the Socket and
	 * shared secretKey from the SidModel.
	 * 
	 * @return InputStream if Socket and secretKey are non-null, null otherwise
	 */
	public InputStream getInputStream() {
		InputStream inputStream = null;
		Cipher cipher = null;
		CipherInputStream cipherInputStream = null;

		try {
			// Mirrors getOutputStream, with the cipher in decrypt mode over the socket's input
			// stream; the same cached key is used.
			if (getSocket() != null && getSidModel().getKey() != null) {
				inputStream = getSocket().getInputStream();
				SecretKey secretKey = getSecretKey();
				cipher = Cipher.getInstance(getAlgorithm());
				cipher.init(Cipher.DECRYPT_MODE, secretKey);
				cipherInputStream = new CipherInputStream(inputStream, cipher);
			}
		} catch (IOException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream",
					Messages.warn_socketexception, e);
		} catch (InvalidKeyException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream",
					Messages.warn_socketexception, e);
		} catch (InvalidKeySpecException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream",
					Messages.warn_socketexception, e);
		} catch (NoSuchAlgorithmException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream",
					Messages.warn_socketexception, e);
		} catch (NoSuchPaddingException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream",
					Messages.warn_socketexception, e);
		}
		return cipherInputStream;
	}

}
