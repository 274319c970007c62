package com.ibm.rcp.accounts.internal;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.signedcontent.SignedContent;
import org.eclipse.osgi.signedcontent.SignedContentFactory;
import org.eclipse.osgi.signedcontent.SignerInfo;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.packageadmin.PackageAdmin;

/**
 * Verifies digital signature of running bundles calling the token API
 */
public class TokenAccessChecker  implements BundleListener {
	private Logger logger = AccountsPlugin.getLogger();
	/**
	 * Static, so the loaded keystore is shared by all instances. isTrusted loads it once, on first
	 * use.
	 */
	private static volatile KeyStore keyStore = null;
	private BundleContext bc = null;
	
	private static final String CLAZZ_NAME = TokenAccessChecker.class.getName();	
	private static final String NOTES_LIFECYCLE_PLATFORM_BUNDLE = "com.ibm.notes.lifecycle.platform"; //$NON-NLS-1$
	private static final String TOKEN_CHECKER_TEST_PROP = "com.ibm.rcp.accounts.samlTokenCheckerTest"; //$NON-NLS-1$
	private static final String DISABLE_TOKEN_CHECKER = "com.ibm.rcp.accounts.disable_saml_checker"; //$NON-NLS-1$
	
	/*
	 * Test mode: enables the checker without the Notes platform bundle
	 * and trusts calls coming from this bundle itself.
	 */
	private boolean checkerTestEnabled = false;
	private boolean checkerEnabled = false;
    /**
     * Null unless the checker is enabled. Keys are ProtectionDomains already verified; weak keys
     * let entries vanish once a domain is unreachable. Values are only markers.
     */
    private Map secureProtectionDomainList;

	/**
	 * Constructor
	 */
	public TokenAccessChecker(){
		logger.entering(CLAZZ_NAME, "TokenAccessChecker"); //$NON-NLS-1$
		bc = AccountsPlugin.getDefault().getBundleContext();
		checkerTestEnabled = Boolean.getBoolean(TOKEN_CHECKER_TEST_PROP);			
		//Enable digital signature verification if running into Notes standalone
		if ((Platform.getBundle(NOTES_LIFECYCLE_PLATFORM_BUNDLE) != null || checkerTestEnabled) && (!Boolean.getBoolean(DISABLE_TOKEN_CHECKER)) ){
			// The disable property wins over both the platform bundle and test mode.
			// Boolean.getBoolean is true only for the text "true", in any case.
			checkerEnabled = true;
			this.secureProtectionDomainList = Collections.synchronizedMap(new WeakHashMap());
			bc.addBundleListener(this);
		}
		logger.exiting(CLAZZ_NAME, "TokenAccessChecker"); //$NON-NLS-1$
	}
	/*
	 * trick to get the calling context 
	 */
    static final class Finder extends SecurityManager {
        /**
         * getClassContext is protected in SecurityManager; this subclass only exposes it and is
         * never installed.
         */
        public Class[] getClassContext() {
            return super.getClassContext();
        }
    }
    
    private static Finder finder = new Finder();     

	/**
	 * checks if the application that has called the getSAMLToken has sufficient privileges to do that
	 * 
	 * @return true if the checker is disabled or the calling bundles are signed with certificates installed with Lotus Notes(r),
	 * false otherwise 
	 * @throws SecurityException if a calling bundle is unsigned or not trusted
	 */
	public boolean isSAMLAccessAllowed() throws SecurityException {
		logger.entering(CLAZZ_NAME, "isSAMLAccessAllowed"); //$NON-NLS-1$
		// When disabled, every caller is allowed.
		if (!checkerEnabled) {
			logger.exiting(CLAZZ_NAME, "isSAMLAccessAllowed", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		// A missing framework service denies access instead of throwing.
		PackageAdmin packageAdminService = AccountsPlugin.getDefault().getPackageAdminService();
		if (packageAdminService == null) {
			logger.exiting(CLAZZ_NAME, "isSAMLAccessAllowed", "false - PackageAdmin service unavailable"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		SignedContentFactory signedContentFactoryService = AccountsPlugin.getDefault().getSignedContentFactoryService();

		if (signedContentFactoryService == null) {
			logger.exiting(CLAZZ_NAME, "isSAMLAccessAllowed", "false - SignedContentFactory service unavailable"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}

		//walk the calling classes, starting at index 3
    	Class[] cl=finder.getClassContext();
    	String frameworkLauncher = "org.eclipse.equinox.launcher.Main";  //$NON-NLS-1$
    	for (int i=3; i< cl.length; i++){
    		// Frames below the launcher belong to startup, so the walk ends there. Frames before
    		// index 3 are never checked.
    		if (cl[i].getName().equals(frameworkLauncher)){
    			break; // stop at the framework launcher
    		}
    		
    		ProtectionDomain pd = cl[i].getProtectionDomain();
    		
    		// A domain cached as verified skips the signature checks until bundleChanged clears
    		// the cache.
    		if (secureProtectionDomainList.containsKey(pd))
    			continue;
    		
    		Certificate[] certificates = null;
    		
    		if (pd!=null){
    			Bundle bundle = FrameworkUtil.getBundle(cl[i]);

    			// When FrameworkUtil finds no bundle, the class's bundle comes from PackageAdmin,
    			// and its signers come from the code source certificates.
    			if (bundle == null){
    				bundle = packageAdminService.getBundle(cl[i]);
    				
    				if (pd.getCodeSource() != null){
        				certificates = pd.getCodeSource().getCertificates();
        				logger.logp(Level.FINEST, CLAZZ_NAME, "isSAMLAccessAllowed", "ProtectionDomain not an instanceof EquinoxProtectionDomain: "+cl[i].getName());
    				}
    			}
    			if (bundle != null){
		    		//is it the checker itself called by some unit test then ok
		    		if (checkerTestEnabled && bundle==bc.getBundle()){
		    			secureProtectionDomainList.put(pd, "true");//$NON-NLS-1$
		    		} else {
		    			boolean signerOK = false;
		    			
		    			// Any single signer whose chain holds a certificate from the keystore is
		    			// enough.
		    			if (certificates == null){
			    			SignerInfo[] signerInfos = null;
			    			SignedContent signedContent = null;
			    			
							try {
								signedContent = signedContentFactoryService.getSignedContent(bundle);
							} catch (Exception e) {
								logger.logp(Level.SEVERE, CLAZZ_NAME,"isSAMLAccessAllowed", NLS.bind(Messages.signer_failure, bundle.getSymbolicName()), e);
								logger.exiting(CLAZZ_NAME, "isSAMLAccessAllowed", "false"); //$NON-NLS-1$ //$NON-NLS-2$
								// A failure to read signatures denies access by returning false.
								// An unsigned or untrusted bundle throws instead.
								return false;
							}
			    			signerInfos = signedContent.getSignerInfos();
			    			if (signerInfos == null || signerInfos.length==0) {
			    				SecurityException se = new SecurityException(NLS.bind(Messages.ERROR_UNSIGNED_BUNDLE, bundle.getSymbolicName()));
			    				logger.throwing(CLAZZ_NAME, "isSAMLAccessAllowed", se); //$NON-NLS-1$
			    				throw se;
			    			}
			    			for (int j=0; j<signerInfos.length;j++){
			    				signerOK = isTrusted(signerInfos[j].getCertificateChain());
			    				if (signerOK) break;
			    			}
		    			}
		    			else
		    				signerOK = isTrusted(certificates);
		    			
		    			if (!signerOK){
		    				SecurityException se = new SecurityException(NLS.bind(Messages.ERROR_UNAUTHORIZED_TOKEN_ACCESS, bundle.getSymbolicName()));
		    				logger.throwing(CLAZZ_NAME, "isSAMLAccessAllowed", se); //$NON-NLS-1$
		    				throw se;
		    			}
		    			else
		    				//since we have verified the bundle is ok, cache this trusted bundle so not to do it next time it comes through
		    				secureProtectionDomainList.put(pd, "true");//$NON-NLS-1$	
		    		}
    			}
    		} else {
    			// A class with no protection domain denies access for the whole call.
    			logger.exiting(CLAZZ_NAME, "isSAMLAccessAllowed", "false - ProtectionDomain is null for class: "+cl[i].getName()); //$NON-NLS-1$ //$NON-NLS-2$
    			return false;
    		}
    	}
    	logger.exiting(CLAZZ_NAME, "isSAMLAccessAllowed", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}

	
	 /**
	  * loads the Notes certificates from the installation
	  * as required by the verify API
	  * 
	  * @throws IOException
	  */
	private synchronized void loadIBMKeyStore() throws IOException {
		logger.entering(CLAZZ_NAME,"loadIBMKeyStore"); //$NON-NLS-1$

		InputStream is = null;
		try {
			IPreferencesService service = Platform.getPreferencesService();
			String ksType = service.getString(
					"com.ibm.rcp.security", "keystore.type", "JCEKS", null);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String platformName = System.getProperty("java.vm.name", "unknownJVM"); //$NON-NLS-1$ //$NON-NLS-2$
			platformName = platformName.replace(' ', '_');
			
			// Spaces in the VM name become underscores. For example, type "JCEKS" and VM name "A
			// B" give "keystore.JCEKS.A_B" followed by the fixed suffix.
			String keyStoreIBM = "keystore" + "." +ksType+"."+platformName+"."+ "IBM"; //$NON-NLS-1$ //$NON-NLS-2$
			
			is = FileLocator.openStream(Platform.getBundle("com.ibm.rcp.security.update"), new Path(keyStoreIBM), false); //$NON-NLS-1$
			KeyStore ks = KeyStore.getInstance(ksType);
			// A null password skips the keystore integrity check; the certificates can still be
			// read.
			ks.load(is, null);
			keyStore = ks;
					
		} catch (CertificateException e) {
			IOException ioe = new IOException(e.toString());
			ioe.initCause(e);
			logger.throwing(CLAZZ_NAME, "loadIBMKeyStore", ioe);//$NON-NLS-1$
			throw ioe;
		} catch (IOException e) {
			logger.throwing(CLAZZ_NAME, "loadIBMKeyStore", e);//$NON-NLS-1$
			throw e;
		} catch (KeyStoreException e) {
			IOException ioe = new IOException(e.toString());
			ioe.initCause(e);
			logger.throwing(CLAZZ_NAME, "loadIBMKeyStore", ioe);//$NON-NLS-1$
			throw ioe;
		} catch (NoSuchAlgorithmException e) {
			IOException ioe = new IOException(e.toString());
			ioe.initCause(e);
			logger.throwing(CLAZZ_NAME, "loadIBMKeyStore", ioe);//$NON-NLS-1$
			throw ioe;		
		}  finally {
			if (is!=null){
				is.close();
				is = null;
			}
		}
		logger.exiting(CLAZZ_NAME,"loadIBMKeyStore"); //$NON-NLS-1$
	}

    /**
     * A chain is trusted when any one of its certificates has an alias in the keystore. A keystore
     * that fails to load makes every chain untrusted.
     */
    private boolean isTrusted(Certificate[] certChain){
		logger.entering(CLAZZ_NAME, "isTrusted"); //$NON-NLS-1$

    	if (keyStore == null){
    		try {
				loadIBMKeyStore();
			} catch (IOException e) {
				logger.logp(Level.SEVERE, CLAZZ_NAME,"isTrusted",Messages.ks_failure,e); //$NON-NLS-1$
				logger.exiting(CLAZZ_NAME, "isTrusted", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
    	}
    	
		for (int i=0; i<certChain.length;i++){
			try {
				if (keyStore.getCertificateAlias(certChain[i])==null)
					continue;
				else {
					logger.exiting(CLAZZ_NAME, "isTrusted", "true"); //$NON-NLS-1$ //$NON-NLS-2$
					return true;
				}
			} catch (KeyStoreException e) {
				// A lookup error on one certificate is logged, and the next one is tried.
				logger.logp(Level.SEVERE, CLAZZ_NAME,"isTrusted",Messages.ks_failure,e); //$NON-NLS-1$
			}
		}
		logger.exiting(CLAZZ_NAME, "isTrusted", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		return false;
    }

	/**
	 * clears the cache of validated protection domains when a bundle is installed
	 * and stops listening when this bundle is stopping
	 */
	public void bundleChanged(BundleEvent bEvent) {
		// Any new install clears the cache, so every domain is verified again on the next call.
		if (bEvent.getType()==BundleEvent.INSTALLED){
			secureProtectionDomainList.clear();			
		} else if ((bEvent.getBundle() == bc.getBundle()) && (bEvent.getType()==BundleEvent.STOPPING)){
			// Stops listening once this bundle begins stopping.
			bc.removeBundleListener(this);
		}
	}
}
