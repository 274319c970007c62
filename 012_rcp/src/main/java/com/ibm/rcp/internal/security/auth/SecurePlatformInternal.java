package com.ibm.rcp.internal.security.auth;

import com.ibm.rcp.internal.security.auth.service.CallbackHandlerService;
import com.ibm.rcp.internal.security.auth.service.CallbackHandlerServiceFactory;
import com.ibm.rcp.internal.security.auth.service.DefaultLoginContextFactory;
import com.ibm.rcp.internal.security.auth.service.DefaultLoginContextService;
import com.ibm.rcp.security.auth.KeyStoreCredential;
import com.ibm.rcp.security.auth.service.ICallbackHandlerService;
import com.ibm.rcp.security.auth.service.ILoginContextService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Security;
import java.util.Iterator;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * <p>
 * This class registers a default instance of <tt>ILoginContextService</tt>
 * and an instance of <tt>ICallbackHandlerService</tt>.
 * </p>
 * 
 * <p>
 * This class also supplies the keystore, its URL and its password information. The keystore
 * URL is taken from the security property <code>keystore.url</code> or, if that is not set,
 * evaluated from the Eclipse platform state location.
 * </p>
 * 
 * <p>
 * See method {@link #getConfigurationName()} for details on the configuration used with
 * {@link DefaultLoginContextService}. 
 * </p>
 * 
 * <p>
 * This is a singleton class; the constructor is private.
 * </p>
 * 
 */
public class SecurePlatformInternal {

  /**
   * The singleton is created eagerly when the class loads.
   */
  private static final SecurePlatformInternal s_instance = new SecurePlatformInternal();
  /**
   * This changes only through setLoggedIn. Logging in through the login context does not update
   * it.
   */
  private boolean isLoggedIn = false;
  
  /**
   * Returns the singleton instance of this class.
   * 
   * @return The instance of SecurePlatformInternal
   */
  public static final SecurePlatformInternal getInstance() {
    return s_instance;
  }

  /**
   * The logger uses the package name, so it is shared with KSConfigurationProvider.
   */
  private static Logger logger = 
      Logger.getLogger(KSConfigurationProvider.class.getPackage().getName());

  private static final String CLAZZ_NAME = SecurePlatformInternal.class.getName();

  /**
   * Preferred Constructor.
   */
  private SecurePlatformInternal() {
    super();
  }

  /**
   * Registers the default <tt>ILoginContextService</tt>
   * implementation.
   * @param context The bundle context
   */
  public void registerDefaultLoginContextService(BundleContext context) {
    
    // create the default login context service
    DefaultLoginContextService service = new DefaultLoginContextService();
    
    // get the configured config name
    service.setConfigurationName(getConfigurationName());
    
    // register the service with properties
    Hashtable props = new Hashtable();
    // These service properties let consumers select the service by provider id and configuration
    // name.
    props.put("providerId", service.getProviderId());
    props.put("configName", getConfigurationName());
    context.registerService(ILoginContextService.class.getName(),
      service, props);
  }
  
  /**
   * Registers the default <tt>ICallbackHandlerService</tt>
   * implementation.
   * 
   * @param context The bundle context
   */
  public void registerCallbackHandlerService(BundleContext context) {
    
    // create the default service
    CallbackHandlerService service = new CallbackHandlerService();
    
    // register the service
    context.registerService(ICallbackHandlerService.class.getName(),
      service, null);
  }

  /**
   * Utility method to return the <code>loginEnabled</code> plug-in preference.
   * 
   * @return <code>true</code> if flag is set; <code>false</code> otherwise.
   */
  public boolean isEnabled() {
    return 
    AuthPlugin.getPreferenceUtility().getPreferenceBoolean("loginEnabled", true); //$NON-NLS-1$
  }

  /**
   * Utility method to set the <code>loginEnabled</code> plug-in preference.
   * 
   * @param enabled The <code>loginEnabled</code> setting.
   */
  public void setEnabled(boolean enabled) {
    AuthPlugin.getPreferenceUtility().setPreference("loginEnabled", enabled); //$NON-NLS-1$
  }

  /**
   * Used by the default <code>ILoginContextService</code> implementation for login context 
   * -- obtains the configured JAAS configuration name from the
   * <code>loginConfigName</code> plug-in preference. 
   * 
   * @return The name of a configuration used for authentication, or "" if the preference
   * is not set
   */
  public String getConfigurationName() {
    
    String config_name = 
    AuthPlugin.getPreferenceUtility().getPreferenceString("loginConfigName", ""); //$NON-NLS-1$ //$NON-NLS-2$
    
    return config_name;
  }
  
  

  /**
   * Utility method to set the <code>loginConfigName</code> plug-in preference.
   * 
   * @param configName The <code>loginConfigName</code> setting.
   */
  public void setConfigurationName(String configName) {
	// The preference is saved first. The cast requires getLoginContext to return a
	// DefaultLoginContextService; otherwise it throws after the preference is already stored.
	AuthPlugin.getPreferenceUtility().setPreference("loginConfigName", configName); //$NON-NLS-1$
    // update SecurePlatform's login context.
    ((DefaultLoginContextService)getLoginContext()).setConfigurationName(configName);
    
  }

  /**
   * Utility method to retrieve the callback handler plug-in preference.
   * 
   * The preference is stored as an extension id representing the callback handler to be
   * used with the default login context service.
   * 
   * @return The extension id for a configured callback handler or ""
   * if none is configured.
   */
  public String getCallbackHandlerExtension() {
    // get the callback handler from the preference service
	return
	AuthPlugin.getPreferenceUtility().getPreferenceString("callbackHandler", ""); //$NON-NLS-1$ //$NON-NLS-2$
  }
  
  /**
   * Method to set the callback handler plug-in preference.
   * 
   * The preference is stored as an extension id representing the callback handler to be
   * used with the default login context service.  
   * 
   * @param extension The extension id to store.
   */
  public void setCallbackHandlerExtension(String extension) {
    // save the callback extension value
	  
	AuthPlugin.getPreferenceUtility().setPreference("callbackHandler", extension); //$NON-NLS-1$
  }
  
  /**
   * Obtain the login context service. Obtains a default login context one.
   * 
   * @return The login context service
   */
  public ILoginContextService getLoginContext() {
    return 
    DefaultLoginContextFactory.getInstance().getDefaultLoginContextService();
  }
  
  /**
   * Obtains the callback handler associated with this service.
   * 
   * @return The callback handler associated with this service
   */
  public ICallbackHandlerService getCallbackHandlerService() {
    return CallbackHandlerServiceFactory.getInstance().getCallbackHandlerService();
  }

  private URL keyStoreUrl;
  private KeyStore keyStore;
  private String keyStoreType;
  
  /**
   * Returns the URL of the keystore file holder.
   * 
   * @return The URL of the resource used as a keystore for authentication information.
   */
  public URL getKeyStoreUrl() {
    // The URL is cached after the first success. Later changes to keystore.url or the JVM name are
    // not seen.
    if (keyStoreUrl == null) {
      // Retrieve the keystore location by looking at the security properties.
      String keyStoreUrlString = Security.getProperty("keystore.url");
      // A malformed keystore.url throws IllegalArgumentException and nothing is cached, so every
      // call fails the same way.
      if (keyStoreUrlString != null) {
        try {
          keyStoreUrl = new URL(keyStoreUrlString);
        }
        catch (Exception e) {
          throw new IllegalArgumentException(MessageAccess.err_keystore_invalid);
        }
      } else {
        
        Bundle bundle = Platform.getBundle("com.ibm.rcp.security.auth");
        
        // Determine if there is a .keystore.jks.J9 file. If so, make jks the current default
        // for consistency. 
        String jvmName = System.getProperty("java.vm.name", "unknownJVM").replaceAll(" ", "_"); //$NON-NLS-1$ //$NON-NLS-2$
        // Spaces are replaced so the VM name can serve as a file suffix. If the property is
        // missing, the name is "unknownJVM".
        if (jvmName.equals("J9"))
        {
          // On J9, an existing jks keystore sets keyStoreType directly from keystore.type, which
          // defaults to jks. getKeyStoreType then returns that value instead of reading
          // preferredKeystoreType.
          if (Platform.getStateLocation(bundle).append(".keystore.jks.J9").toFile().exists()) { //$NON-NLS-1$
            // We found a jks keystore, so set the keystore type for this preference store ...
            
            // Get the configured preference from the root node.
            keyStoreType = Platform.getPreferencesService().getString("com.ibm.rcp.security", "keystore.type", "jks", null);
            
            // Set the preferred keystore type in the default scope.
            IEclipsePreferences defaultPreferences = new DefaultScope().getNode("com.ibm.rcp.security"); //$NON-NLS-1$
            // Default-scope values are not persisted, so this holds only for the current session.
            defaultPreferences.put("preferredKeystoreType", keyStoreType); //$NON-NLS-1$
            
            logger.logp(Level.FINE, CLAZZ_NAME,
                "getKeyStoreUrl", "Found jks keystore from previous install.  Switching default keystore type to jks.");
          }
        }
        
        // For example, type JCEKS on a VM named "J9" gives ".keystore.JCEKS.J9". The type must be
        // resolved here, after the J9 check.
        String fileName = ".keystore." + getKeyStoreType() + "." + jvmName; //$NON-NLS-1$ //$NON-NLS-2$

        // Maintaining the location of the keystore within the plugin state location.
        // A combination of keystore type and vm name is used as the file extension 
        // to allow multiple keystore types concurrently.
        IPath path = 
          Platform.getStateLocation(bundle).append(fileName);
      
        try {
          // On failure the URL stays null, the failure is logged, and the next call repeats the
          // whole lookup.
          keyStoreUrl = path.toFile().toURL();
        } catch (Exception e) {
          logger.logp(Level.WARNING, CLAZZ_NAME,
              "getKeyStoreUrl", MessageAccess.err_KSConfigurationProvider_keystore_url_error, e); //$NON-NLS-1$
        }
      }
    }
    return keyStoreUrl;
  }
  
  /**
   * Logs in and loads the keystore from its URL using the password of the
   * matching key store credential.
   * 
   * @return The loaded keystore.
   */
  public synchronized KeyStore getKeyStore() throws KeyStoreException, LoginException
  {
    // The keystore is cached, so later calls return the same instance without logging in again.
    if (keyStore == null) {
      // Obtain the keystore based on type.
      getLoginContext().login();
      keyStore = KeyStore.getInstance(getKeyStoreType());
      InputStream is = null;
      try {
        URL url = getKeyStoreUrl();
        if (url != null) {
          // If the file cannot be opened, is stays null, and KeyStore.load(null, ...) creates an
          // empty keystore.
          try {
            is = url.openStream();
          }
          catch (IOException e) {
            // do nothing.
          }
        }
        // The password comes from the subject's matching credential. It is empty when no
        // credential matches.
        keyStore.load(is, getPBEKeySpec().getPassword());
      }
      catch (Exception e) {
        // Any load failure, including a wrong password, surfaces as KeyStoreException with the
        // original as cause.
        keyStore = null;
        KeyStoreException kse = new KeyStoreException();
        kse.initCause(e);
        throw kse;
      } finally {
        if (is != null) {
          try {
            is.close();
          }
          catch (Exception ex) {
            // do nothing.
          }
        }
      }
    }
    return keyStore;
  }

  /**
   * Returns the password spec stored within a pre-existing equivalent KeyStoreCredential.
   * If there is none, an empty PBEKeySpec is returned.
   * 
   * @return An instance of PBEKeySpec.
   */
  public PBEKeySpec getPBEKeySpec() throws LoginException {
    PBEKeySpec spec = null;
    
    ILoginContextService loginContextService = getLoginContext();
    // login is called on every call, so the subject below is the one from the current login
    // context.
    loginContextService.login();
    
    Subject subject = loginContextService.getSubject();
    
    Set privateCredentials = subject.getPrivateCredentials(KeyStoreCredential.class);
    
    if (privateCredentials != null && privateCredentials.size() > 0) {
      Iterator iterator = privateCredentials.iterator();
      while (iterator.hasNext()) {
        Object obj = iterator.next();
        if (obj instanceof KeyStoreCredential) {
          KeyStoreCredential ksc = (KeyStoreCredential)obj;
          // Both type and URL must be equal. A credential stored for another type or another
          // keystore file is ignored.
          if (getKeyStoreType().equals(ksc.getType()) && (getKeyStoreUrl().equals(ksc.getUrl()))) {
            spec = ksc.getKeySpec();
            break;
          }
        }
      }
    }
    
    // An empty password is used instead of null, because callers pass getPassword() straight to
    // KeyStore.load.
    if (spec == null)
      spec = new PBEKeySpec(new char[] {});
    
    return spec;
}
  
  /**
   * Indicates whether the user is currently logged in.
   * 
   * @return <code>true</code> if the user is already logged in; <code>false</code> otherwise.
   */
  public boolean isLoggedIn() {
    return isLoggedIn;
  }
  
  /**
   * Set the value used to indicate whether the user is logged in.
   * 
   * @param isLoggedIn <code>true</code> indicates the user is logged in; <code>false</code>
   * otherwise.
   */
  public void setLoggedIn(boolean isLoggedIn) {
    this.isLoggedIn = isLoggedIn;
  }
  
  /**
   * Returns the keystore type.
   * 
   * @return The keystore type.
   */
  protected String getKeyStoreType() {
    // The type is cached after the first call. If getKeyStoreUrl's J9 branch ran first, its value
    // is kept.
    if (keyStoreType == null) {
      // Get the configured preference from the root node.
      keyStoreType = Platform.getPreferencesService().getString("com.ibm.rcp.security", "preferredKeystoreType", "JCEKS", null);
    }
    return keyStoreType;
  }

}
