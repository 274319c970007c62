package com.ibm.rcp.internal.security.auth;

import java.net.URL;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * JAAS configuration provider for log in configurations based on a keystore. Two configurations
 * are provided:
 * 
 * <ul>
 * <li><code>KS</code> for a JAAS configuration that uses a single keystore login module for
 * the installation's keystore URL.</li>
 * <li><code>SSO-KS</code> for a JAAS configuration that provides the following three login modules
 * in order:
 * <ol>
 * <li>The SSO login module</li>
 * <li>The keystore login module for the installation's keystore URL</li>
 * <li>The SSO reset login module</li>
 * </ol>
 * </li>
 * </ul>
 * 
 * <p>
 * The keystore URL is obtained from {@link SecurePlatformInternal} or, if that yields none,
 * evaluated from the platform state location.  
 * </p>
 * 
 * <p>
 * The {@link #getAppConfigurationEntry} implementation passes string
 * values with the following keys as "options" to the appropriate login modules.
 * </p>
 * <ul>
 * <li><code>modulePoint</code>: The <i>id</i> of the login module extension</li>
 * <li><code>keystoreUrl</code>: The URL of the installation's keystore</li>
 * <li><code>keystoreType</code>: The type of the installation's keystore:<br>
 * <code>jks</code> if the keystore URL contains <code>.jks.</code>;<br>
 * otherwise the <code>keystore.type</code> preference, <code>JCEKS</code> by default</li>
 * </ul>
 */
public class KSConfigurationProvider extends Configuration {

  private static final String KS_CONFIG_NAME = "KS"; //$NON-NLS-1$

  private static final String SSO_KS_CONFIG_NAME = "SSO-KS"; //$NON-NLS-1$

  private static final String SSO_LOGIN_MODULE_ID = "com.ibm.rcp.security.auth.ssoModule"; //$NON-NLS-1$

  private static final String SSO_RESET_LOGIN_MODULE_ID = "com.ibm.rcp.security.auth.ssoResetModule"; //$NON-NLS-1$

  private static final String EXT_LOGIN_MODULE_PROXY = "com.ibm.rcp.security.auth.ExtLoginModuleProxy"; //$NON-NLS-1$

  private static final String KEYSTORE_FILE_EXTENSION = ".keystore"; //$NON-NLS-1$

  private static Logger logger = 
      Logger.getLogger(KSConfigurationProvider.class.getPackage().getName());

  private static final String CLAZZ_NAME = KSConfigurationProvider.class.getName();

  /*
   * (non-Javadoc)
   * @see javax.security.auth.login.Configuration
   *      #getAppConfigurationEntry(java.lang.String)
   */
  public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
    // Any name other than KS or SSO-KS returns null, which JAAS treats as no configuration for
    // that application. A null name throws NullPointerException.
    AppConfigurationEntry[] entrys = null;

    if (name.equals(KS_CONFIG_NAME)) {
      entrys = new AppConfigurationEntry[] {
        getKSLoginEntry()
      };

    } else if (name.equals(SSO_KS_CONFIG_NAME)) {
      // JAAS runs the modules in array order, so SSO runs first, the keystore module second and
      // the reset module last. All three are REQUIRED.
      entrys = new AppConfigurationEntry[] {
          getSSOLoginEntry(), getKSLoginEntry(), getSSOResetLoginEntry()
      };
    }

    return entrys;
  }

  /*
   * (non-Javadoc)
   * @see javax.security.auth.login.Configuration#refresh()
   */
  public void refresh() {
    // Do nothing
  }

  /**
   * Returns the URL for a keystore that is maintained on the local file system.
   * 
   * @return The URL for the resource used as a keystore for authentication
   *         information.
   */
  private URL getKeyStoreURL() {
    // A URL from SecurePlatformInternal always takes precedence. The state-location fallback runs
    // only when that returns null.
    URL keyStoreUrl = SecurePlatformInternal.getInstance().getKeyStoreUrl();
    if (keyStoreUrl == null) {
      IPath path = Platform.getStateLocation(Platform.getBundle("com.ibm.rcp.security.auth")) //$NON-NLS-1$
          .append(KEYSTORE_FILE_EXTENSION);
      try {
        keyStoreUrl = path.toFile().toURL();
      } catch (Exception e) {
        logger.logp(Level.WARNING, CLAZZ_NAME,
            "getKeyStoreURL", MessageAccess.err_KSConfigurationProvider_keystore_url_error, e); //$NON-NLS-1$
      }
    }
    return keyStoreUrl;
  }

  /**
   * Returns an <tt>AppConfigurationEntry</tt> for the Keystore Login Module.
   * 
   * @return An appropriate instance of <tt>AppConfigurationEntry</tt>.
   */
  private AppConfigurationEntry getKSLoginEntry() {
    // Capacity 3 with load factor 1 holds the three options below without a rehash.
    final Hashtable hashtable = new Hashtable(3, 1);
    
    hashtable.put("modulePoint", //$NON-NLS-1$
        "com.ibm.rcp.security.auth.keystoreLoginModule"); //$NON-NLS-1$

    // If no URL could be built, getKeyStoreURL returns null and this line throws
    // NullPointerException.
    String keyStoreUrlString = getKeyStoreURL().toExternalForm();
    hashtable.put("keystoreUrl", keyStoreUrlString); //$NON-NLS-1$
    
    // A URL such as ".../.keystore.jks.J9" contains ".jks." and gets type jks. A path that merely
    // ends in ".jks" does not match.
    if (keyStoreUrlString.indexOf(".jks.") != -1) { //$NON-NLS-1$
      hashtable.put("keystoreType", "jks"); //$NON-NLS-1$ //$NON-NLS-2$
    } else {
      hashtable.put("keystoreType", Platform.getPreferencesService().getString("com.ibm.rcp.security", //$NON-NLS-1$ //$NON-NLS-2$
          "keystore.type", "JCEKS", null)); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    // Every entry uses the same proxy class. The modulePoint option tells the proxy which login
    // module extension to run.
    return new AppConfigurationEntry(
        EXT_LOGIN_MODULE_PROXY, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, hashtable);
  }

  /**
   * Returns an <tt>AppConfigurationEntry</tt> for the SSO Login Module.
   * 
   * @return An appropriate instance of <tt>AppConfigurationEntry</tt>.
   */
  private AppConfigurationEntry getSSOLoginEntry() {
    final Hashtable hashtable = new Hashtable(1, 1);
    
    hashtable.put("modulePoint", //$NON-NLS-1$
        SSO_LOGIN_MODULE_ID);

    return new AppConfigurationEntry(
        EXT_LOGIN_MODULE_PROXY, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, hashtable);
  }

  /**
   * Returns an <tt>AppConfigurationEntry</tt> for the SSO Reset Login Module.
   * 
   * @return An appropriate instance of <tt>AppConfigurationEntry</tt>.
   */
  private AppConfigurationEntry getSSOResetLoginEntry() {
    final Hashtable hashtable = new Hashtable(1, 1);
    
    hashtable.put("modulePoint", //$NON-NLS-1$
        SSO_RESET_LOGIN_MODULE_ID);

    return new AppConfigurationEntry(
        EXT_LOGIN_MODULE_PROXY, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, hashtable);
  }
}
