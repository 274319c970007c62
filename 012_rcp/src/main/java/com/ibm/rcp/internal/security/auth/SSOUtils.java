package com.ibm.rcp.internal.security.auth;

import com.ibm.rcp.internal.util.BASE64Decoder;
import com.ibm.rcp.internal.util.BASE64Encoder;
import com.ibm.rcp.security.auth.KeyStoreCredential;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.services.os.OSService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.framework.ServiceReference;
import org.osgi.service.prefs.BackingStoreException;

/**
 * This class provides a number of SSO related utility methods.
 *  
 */
public class SSOUtils {

    /**
     * This is created lazily by initRandom and shared by all key and password generation.
     */
    private static SecureRandom _random = null;

    private static OSService _osService = null;
    
    private static final String PREF_SSO_KEY = "sk"; //$NON-NLS-1$
    
    /**
     * Method to determine if SSO is allowed.
     * 
     * @return <code>true</code> if SSO is allowed via a preference; <code>false</code> otherwise.
     */
    public static boolean isSSOAllowed() {
        return Platform.getPreferencesService().getBoolean("com.ibm.rcp.security.auth.ui", //$NON-NLS-1$
                      "ssoAllowed", false, null); //$NON-NLS-1$
    }

    /**
     * Method to determine if SSO is enabled.
     *
     * @return <code>true</code> if SSO is enabled; <code>false</code> otherwise.
     */
    public static boolean isSSOEnabled() {
        return Platform.getPreferencesService().getBoolean("com.ibm.rcp.security.auth.ui", //$NON-NLS-1$
                      "ssoEnabled", false, null); //$NON-NLS-1$
    }
    
    /**
     * Method to disable SSO. Changes the keystore's password to the given value.
     * 
     * @param ssoPassword The password the keystore is to be protected with.
     * 
     * @return <code>true</code> if SSO was disabled; <code>false</code> otherwise.
     */
    public static boolean disableSSO(String ssoPassword) {
        
        boolean rc = true;
        
        // True is also returned when nothing was done, so a true result does not mean the password
        // was changed.
        if (!isSSOAllowed() || !isSSOEnabled()) {
            // nothing to do.
            return rc;
        }
        
        // Change the keystore password to the given one.
        rc = changeKeyStorePassword(ssoPassword);

        IEclipsePreferences preferences; 

        // The OS secret and the ssoEnabled flag are cleared only after the keystore has been
        // rewritten. If rewriting fails, SSO stays enabled and the stored SSO password still
        // matches the keystore.
        if (rc) {
            // Lastly, get the OS service and delete the SSO key.
            OSService osService = getOSService();
            if (osService != null) {
                osService.secureDelete(getSSOKey());
            }

            // and set the sso enabled flag to false;
            IScopeContext context = new InstanceScope();
            preferences = context.getNode("com.ibm.rcp.security.auth.ui"); //$NON-NLS-1$
            preferences.putBoolean("ssoEnabled", false); //$NON-NLS-1$
            try {
                // If the flush fails, the new value holds only in memory until the workbench
                // restarts.
                preferences.flush();
            } catch (BackingStoreException ex) {
                // do nothing. Changed value will be active for the rest of this invocation.
            }
        }
        
        return rc;
    }

    /**
     * Method to enable SSO. This method will generate an SSO password and it will encrypt
     * the user's keystore using this password.  The password will be stored in the VM/OS 
     * so it can be retrieved later.
     * 
     * @return <code>true</code> if SSO was set up and enabled successfully; <code>false</code>
     * otherwise.
     */
    public static boolean enableSSO() {
        
        boolean rc;
        
        // This runs only when SSO is allowed and not yet enabled. Every other state returns true
        // without changes.
        if (isSSOAllowed() && !isSSOEnabled()) {
            // Generate the SSO password and save it for later..
            rc = setSSOPassword();
            // The password is written to the OS before the keystore is re-encrypted. If
            // re-encryption fails, ssoEnabled stays false.
            if (rc) {
                
                // Get the newly generated sso password and 
                // re-encrypt this particular keystore using it.
                rc = changeKeyStorePassword(getSSOPassword());
                if (rc) {
                    // everything has worked out okay.. set a preference
                    // so we'll know SSO is enabled.
                    IEclipsePreferences preferences; 
                    IScopeContext context = new InstanceScope();
                    preferences = context.getNode("com.ibm.rcp.security.auth.ui"); //$NON-NLS-1$
                    preferences.putBoolean("ssoEnabled", true); //$NON-NLS-1$
                    try {
                        preferences.flush();
                    } catch (BackingStoreException ex) {
                        // do nothing. Changed value will be active for the rest of this
                        // invocation.
                    }
                }
            }
        } else {
            // nothing to do.
            rc = true;
        }
        
        return rc;
    }
    
    /**
     * Method to change the password that is used to encrypt and access the keystore's contents.
     * 
     * @param newPassword The new password to be used.
     * 
     * @return <code>true</code> if the password was changed; <code>false</code> otherwise.
     */
    public static boolean changeKeyStorePassword(String newPassword) {

        // A null password is rejected before the keystore is touched.
        if (newPassword == null) {
            throw new IllegalArgumentException();
        }
        
        boolean rc = true;

        // Save a handle to the keystore here
        KeyStore ks = null;
        try {
            // This logs in and loads the keystore. On failure ks stays null, the file on disk is
            // left alone and false is returned.
            ks = SecurePlatform.getKeyStore();
        } catch (Exception ex) {
            rc = false;
        }

        if (ks != null) {
            FileOutputStream fos = null;
            byte[] backup = null;
            char[] oldPassword = null;
            boolean written = false;
            File keystorePath = null;
            try {
                // We'll need to later overwrite the keystore contents on disk
                // with a version encrypted with the new password...
                keystorePath = new File((SecurePlatform.getKeyStoreUrl().getFile())); 
                
                // Get a BASE64 encoded version of the password.
                String encodedPassword = BASE64Encoder.encode(newPassword);

                // Keep a copy of the keystore under its current password so it can be restored.
                oldPassword = SecurePlatform.getPBEKeySpec().getPassword();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ks.store(bos, oldPassword);
                backup = bos.toByteArray();

                // re-encrypt the keys using the new password
                changeEntryPasswords(encodedPassword, ks);

                // Replace the current keystore on disk
                // (which is encrypted with the old password)
                // with the keystore that is encrypted with the new,
                // encoded password.
                // The file is protected with the BASE64 form of newPassword, not newPassword
                // itself. The credential added below carries the same encoded form, so later loads
                // match.
                bos = new ByteArrayOutputStream();
                ks.store(bos, encodedPassword.toCharArray());
                fos = new FileOutputStream(keystorePath);
                fos.write(bos.toByteArray());
                written = true;

                // Finally, update the key store credential of the platform login context's subject.
                Subject subject = 
                  SecurePlatform.getLoginContext().getSubject();
                
                // With no subject, the file is still rewritten, but the credential in the subject
                // is not updated.
                if (subject != null) {
                  // Remove the previous key store credential and make sure we add 
                  // the credential using a BASE64 encoded version of the password (odd).
                  // This means each time the password is set it is placed into the 
                  // credential using BASE64 encoding. This is an obfuscation technique only.
                  removeKeyStoreCredential(subject);
                  setKeyStoreCredential(subject, encodedPassword);
                }
            } catch (Throwable t) {
                    rc = false;
                    if (!written && backup != null) {
                        restoreKeyStore(ks, backup, oldPassword, fos, keystorePath);
                    }
            } finally {
                // The stream is closed on every path. A close failure does not change rc.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable t) {
                        // do nothing.
                    }
                }
            }
        }
        return rc;
    }

    /**
     * Method to obtain an SSO key. If there is not currently a key, create one
     * and write it to the plugin's preferences.
     * 
     * @return A key derived from the stored key value.
     */
    public static String getSSOKey() {
        // The preference holds the encoded random value. The returned key is the SHA-1 digest of
        // the fixed salt followed by the decoded value: 20 digest bytes become a 20-character
        // string.
        String key = null;
        byte[] saltBytes = null;
        
        // read the sso key from the plugin's preferences, if one exists.
        key = Platform.getPreferencesService().getString("com.ibm.rcp.security.auth.ui", PREF_SSO_KEY, null, null); //$NON-NLS-1$
        
        // is there a key? if not, generate one.
        if (key == null || key.length() == 0) {
            // This must run before _random is used, because _random is created lazily.
            initRandom();

            Exception e = null;
            saltBytes = new byte[64];

            // generate a random byte array..
            _random.nextBytes(saltBytes);
        
            try {
                // and BASE64 encode it.
                key = new String(BASE64Encoder.encode(saltBytes),"8859_1"); //$NON-NLS-1$
            } catch (Exception ex) {
                e = ex;
            }
            
            // If encoding fails, the raw random bytes are stored as a string in the platform
            // charset.
            if (e != null) {
                // Something happened during encoding... need to make do with
                // the what we already have.
                key = new String (saltBytes);
            }

            // Save the newly generated key.
            IScopeContext context = new InstanceScope();
            IEclipsePreferences preferences; 

            preferences = context.getNode("com.ibm.rcp.security.auth.ui"); //$NON-NLS-1$
            // The key is persisted so later calls derive the same SSO key. The OS secret is stored
            // under that key.
            preferences.put(PREF_SSO_KEY, key);
            try {
                preferences.flush();
            } catch (BackingStoreException ex) {
                // do nothing. Changed value will be active for the rest of this invocation.
            }
        }

        // Current key is either newly generated or just read from the preference store.
        // this next part of the code will decode the key and use SHA-1 to derive the result.

        String salt ="SSO_KEY_SALT_PLACEHOLDER"; //$NON-NLS-1$

        // If decoding or digesting fails, the catch leaves key at whatever it held at that point,
        // so the caller may receive an undigested value.
        try {
            key = new String(BASE64Decoder.decode(key), "8859_1"); //$NON-NLS-1$

            MessageDigest md = MessageDigest.getInstance("SHA-1"); //$NON-NLS-1$
            // The salt goes into the digest before the key bytes. Swapping the order gives a
            // different key and loses access to the stored OS secret.
            md.update(salt.getBytes("8859_1")); //$NON-NLS-1$
            
            saltBytes = md.digest(key.getBytes("8859_1")); //$NON-NLS-1$

            // ISO-8859-1 maps each byte value 0 to 255 to exactly one character, so no digest byte
            // is lost.
            key = new String(saltBytes,"8859_1"); //$NON-NLS-1$
        } catch (Throwable e) {
            // digest failed.  Do nothing.
        }
        
        return key;
    }

    /**
     * Generates an SSO password value.
     * @return A string representing the generated password.
     */
    public static String generateSSOPassword() {

        // The password is built from 128 random bytes and returned in encoded form.
        // changeKeyStorePassword encodes it again before use.
        String password = null;
        byte[] passwordData = null;

        initRandom();
        
        Exception e = null;
        
        // SSO Password needs to have 128 bytes.
        passwordData = new byte[128];

        // generated an 128 byte value.
        _random.nextBytes(passwordData);
        
        // and BASE64 encode it.
        byte passwordByteData[] = BASE64Encoder.encode(passwordData);
        try {
            password = new String(passwordByteData,"8859_1"); //$NON-NLS-1$
        } catch (UnsupportedEncodingException ex) {
            e = ex;
        }
        if (e != null) {
            // Something happened during encoding... need to make do with
            // the what we already have.
            password = new String (passwordByteData);
        }
        
        return password;
    }

    /**
     * Method to obtain an instance of the OSService.
     * @return The OSService or <code>null</code> if the OSService can not be found.
     */
    private static OSService getOSService() {
        
        // The service is cached only once it is found. A missing service is looked up again on the
        // next call. Access is not synchronized.
        if (_osService==null) {
            ServiceReference osServiceTmpRef = AuthPlugin.getBundleContext().
            getServiceReference(OSService.class.getName());
        if (osServiceTmpRef!=null) {
           Object osTmp=AuthPlugin.getBundleContext().getService(osServiceTmpRef);
           // getService returns null if the service has been unregistered since the reference was
           // obtained.
           if (osTmp == null)
              return null;
           _osService=(OSService)osTmp;
        }
      }
      
      return _osService;
    }

    /**
     * The type comes from keystore.type, with JCEKS as default. removeKeyStoreCredential matches
     * on the same type and URL.
     */
    private static void setKeyStoreCredential(Subject subject, String credential) {
        String type = Platform.getPreferencesService().getString("com.ibm.rcp.security", "keystore.type", "JCEKS", null);
        
        KeyStoreCredential ksc = new KeyStoreCredential(type, SecurePlatform.getKeyStoreUrl());
        ksc.setKeySpec(new PBEKeySpec(credential.toCharArray()));
        
        subject.getPrivateCredentials().add(ksc);
    }
    
    private static void restoreKeyStore(KeyStore ks, byte[] backup, char[] password,
                                        FileOutputStream fos, File file) {
        try {
            ks.load(new ByteArrayInputStream(backup), password);
        } catch (Throwable t) {
            // do nothing.
        }
        if (fos != null) {
            try {
                fos.close();
                fos = new FileOutputStream(file);
                fos.write(backup);
            } catch (Throwable t) {
                // do nothing.
            } finally {
                try {
                    fos.close();
                } catch (Throwable t) {
                    // do nothing.
                }
            }
        }
    }

    private static void removeKeyStoreCredential(Subject subject) {
      String type = Platform.getPreferencesService().getString("com.ibm.rcp.security", "keystore.type", "JCEKS", null);

      Set privateCredentials = subject.getPrivateCredentials(KeyStoreCredential.class);
      
      Object objectToRemove = null;
      // Only the first credential with a matching type and URL is removed. Removal happens after
      // iterating, so the set is not modified during iteration.
      if (privateCredentials != null && privateCredentials.size() > 0) {
        Iterator iterator = privateCredentials.iterator();
        while (iterator.hasNext()) {
          Object obj = iterator.next();
          if (obj instanceof KeyStoreCredential) {
            KeyStoreCredential ksc = (KeyStoreCredential)obj;
            if (type.equals(ksc.getType()) && (SecurePlatform.getKeyStoreUrl().equals(ksc.getUrl()))) {
              objectToRemove = obj;
              break;
            }
          }
        }
      }
      
      if (objectToRemove != null)
        subject.getPrivateCredentials().remove(objectToRemove);
    }

    /**
     * Sets the SSO password into the OS.
     * @return <code>true</code> if all goes well, <code>false</code> otherwise.
     */
    private static boolean setSSOPassword() {
        boolean rc = false;
        OSService osService = getOSService();
        if (osService != null) {
            // The password is stored under the derived SSO key. getSSOPassword and disableSSO must
            // compute that same key to reach it.
            rc = osService.secureWrite(getSSOKey(),
                                        generateSSOPassword());
        }
        return rc;
    }
    
    /*
     * Obtains SSO Password.  Result may be null
     * if the OS service is not available.
     */
    private static String getSSOPassword() {
        // This returns null when the OS service is unavailable. enableSSO passes the result to
        // changeKeyStorePassword, which throws IllegalArgumentException on null.
        String password=null;
        
        OSService osService = getOSService();
        if (osService != null) {
            password = osService.secureRead(getSSOKey());
        }
        return password;
    }
    
    private static void changeEntryPasswords(String newPassword, KeyStore ks) 
      throws KeyStoreException, 
          LoginException, 
          NoSuchAlgorithmException, 
          InvalidKeySpecException {
        
      String alias = null;
      Enumeration keys = ks.aliases();
      // Entries are read with the current keystore password taken from the subject's credential.
      PBEKeySpec key = SecurePlatform.getPBEKeySpec();
      // The factory extracts the PBE password held in each secret key and rebuilds the key from it
      // before re-storing.
      SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
      
        // Each key entry needs to be encrypted using the new password...
        // Cycle through each key.. we can't assume
        // that the key entries have a consistent, particular password.
      while (keys.hasMoreElements()) {
        alias = (String) keys.nextElement();
        
        SecretKey tmpKey = null;
        try {
          // Entries that cannot be recovered with the current password leave tmpKey null and keep
          // their old protection.
          tmpKey =  (SecretKey) ks.getKey(alias, key.getPassword());   
        }
        catch (UnrecoverableKeyException ex) {
          // do nothing.  This is fine -- key is not from this 
          // component (hopefully)
        }
        catch (NoSuchAlgorithmException ex) {
          // do nothing.  This is fine -- key is not from this 
          // component (hopefully)
        }
        
        try {
          if (tmpKey != null) {        
            PBEKeySpec keyspec = (PBEKeySpec)factory.getKeySpec(tmpKey, PBEKeySpec.class);
            char[] password = keyspec.getPassword();
            tmpKey = factory.generateSecret(new PBEKeySpec(password));
         

          // Secret key entries take no certificate chain, so null is passed. Each entry is
          // re-protected with the new encoded password.
          ks.setKeyEntry(
                      alias, 
              tmpKey, 
                      newPassword.toCharArray(), 
                      null);
          }
        }
        catch (KeyStoreException ex) {
          throw ex;
        }
        catch (InvalidKeySpecException ex) {
          // The key has no PBE form; re-protect it as recovered.
          ks.setKeyEntry(alias, tmpKey, newPassword.toCharArray(), null);
        } 
        
      }
    }


    /**
     * Method to initialize a SecureRandom object (if not already initialized).
     * 
     */
    private static synchronized void initRandom() {
        // This is synchronized so that concurrent first calls create only one SecureRandom.
        if (_random == null) {
            _random = new SecureRandom();
        }
    }
}
