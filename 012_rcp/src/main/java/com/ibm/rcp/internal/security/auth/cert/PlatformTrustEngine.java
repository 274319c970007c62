/*
 * Decides whether signed content is trusted by checking certificate chains against the secure
 * platform key store and, depending on a preference, a read-only key store bundled with the update
 * plug-in. Whichever method runs first fetches the platform store lazily from SecurePlatform, and
 * every method then shares it. Adding and removing change the store in memory and then rewrite the
 * whole key store file at the platform key store URL, using the platform password. The bundled
 * store is loaded on the first findTrustAnchor call and is only consulted there. register
 * publishes this engine as an OSGi TrustEngine service, and unregister withdraws it.
 */
package com.ibm.rcp.internal.security.auth.cert;

import com.ibm.rcp.internal.security.auth.AuthPlugin;
import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.security.auth.SecurePlatform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.internal.signedcontent.SignedContentMessages;
import org.eclipse.osgi.service.security.TrustEngine;
import org.osgi.framework.ServiceRegistration;

/**
 * Trust engine backed by the secure platform key store.
 */
public class PlatformTrustEngine extends TrustEngine {
    private static final String CLASSNAME = PlatformTrustEngine.class.getName();
    /**
     * Published as the osgi.signedcontent.trust.engine service property in register and returned
     * by getName.
     */
    public static final String TRUST_ENGINE_NAME = "SecurePlatformTrustEngine"; //$NON-NLS-1$
    /**
     * Preference key under the com.ibm.rcp.security.update node whose value decides how
     * findTrustAnchor uses the bundled store; an empty value counts as ALLOW.
     */
    public static final String IBM_JAR_SIGN_CERTIFICATE      = "IBM_JAR_SIGN_CERTIFICATE"; //$NON-NLS-1$
    public static final String ALLOW                         = "ALLOW"; //$NON-NLS-1$
    public static final String DENY                          = "DENY"; //$NON-NLS-1$
	/**
	 * Platform key store, null until a method first loads it from SecurePlatform; it is then
	 * reused and serves as the lock for removal and lookup.
	 */
	private KeyStore keyStore = null;
	/**
	 * Set by register; while it is null, unregister does nothing.
	 */
	private ServiceRegistration trustEngineReg;
	/**
	 * Bundled key store, cached after its first successful load; it is null while unloaded or
	 * after a failed load.
	 */
	private KeyStore ibmKeyStore = null;
	
	/**
	 * Stores cert as a trusted certificate entry, persists the store and returns the alias used. A
	 * null cert fails at once with a CertificateException. A null or empty alias is built from
	 * issuer DN, subject DN and serial joined with no separator, so issuer CN=A, subject CN=B,
	 * serial 5 gives CN=ACN=B5. Failures other than IOException, including a non-X.509 cert when
	 * an alias must be built, are logged and rethrown as CertificateException with the cause kept.
	 */
	@Override
	protected String doAddTrustAnchor(Certificate cert, String alias) throws IOException, GeneralSecurityException 
	{
		if( cert == null ) {
			AuthPlugin.getLogger().logp(Level.SEVERE, CLASSNAME, "doAddTrustAnchor", MessageAccess.AddEmptyCertChain); //$NON-NLS-1$
			throw new CertificateException(MessageAccess.AddEmptyCertChain);
		}
		
	  	// load keyStore
		try {
			// Any failure to obtain the platform store, not only checked exceptions, becomes a
			// CertificateException with the cause attached.
			if( keyStore == null)
				keyStore = SecurePlatform.getKeyStore();
		}
		catch(Throwable t) {
			AuthPlugin.getLogger().logp(Level.SEVERE, CLASSNAME, "doAddTrustAnchor", MessageAccess.err_KeyStore_Error, t); //$NON-NLS-1$
			CertificateException ce = new CertificateException(t.toString());
			ce.initCause(t);
			throw ce;
		}
		
		FileOutputStream out = null;

		try {
			// create our alias here
			if( alias == null || alias.length() == 0 ) {
			  	X509Certificate	ctmp = (X509Certificate) cert;
			  	alias = new StringBuilder().append(ctmp.getIssuerX500Principal().getName()).append(((X509Certificate)cert).getSubjectX500Principal().getName())
			  			.append(((X509Certificate) cert).getSerialNumber()).toString();
			}
			// An existing certificate entry under the same alias is replaced; an alias held by a
			// key entry makes KeyStore throw, which surfaces as a CertificateException.
			keyStore.setCertificateEntry(alias, cert);

	    	// The change lasts only once the full store is written back; the file is truncated and
	    	// rewritten from the store's current contents.
	    	File keystoreFile = new File(SecurePlatform.getKeyStoreUrl().getFile());
	    	out = new FileOutputStream(keystoreFile);
		    keyStore.store(out, SecurePlatform.getPBEKeySpec().getPassword());
		    
			return alias;
		} catch(FileNotFoundException t) {
			// File and I/O errors are logged and rethrown unchanged, so callers still see an
			// IOException.
			AuthPlugin.getLogger().logp(Level.SEVERE, CLASSNAME, "doAddTrustAnchor", MessageAccess.err_add_trust_failed, t); //$NON-NLS-1$
			throw t;
		} catch(IOException t) {
			AuthPlugin.getLogger().logp(Level.SEVERE, CLASSNAME, "doAddTrustAnchor", MessageAccess.err_add_trust_failed, t); //$NON-NLS-1$
			throw t;
		} catch(Throwable t) {
			AuthPlugin.getLogger().logp(Level.SEVERE, CLASSNAME, "doAddTrustAnchor", MessageAccess.err_add_trust_failed, t); //$NON-NLS-1$
			CertificateException ce = new CertificateException(t.toString());
			ce.initCause(t);
			throw ce;
		} finally {
			// A failing close is ignored so it cannot replace the returned alias or the exception
			// already in flight.
			if( out != null ) {
				try {
					out.close();
				} catch( Throwable t ) {
				}
			}
		}
	}

	/**
	 * Returns chain[0] when any certificate in the chain is trusted, not the one that matched;
	 * otherwise returns null. Only an empty or null chain escapes, as an IOException; any other
	 * failure is logged and reads as untrusted.
	 */
	public Certificate findTrustAnchor(Certificate[] chain) 
		throws IOException {
		if(chain == null || chain.length == 0){
			AuthPlugin.getLogger().logp(Level.SEVERE, CLASSNAME, "findTrustAnchor", MessageAccess.CheckEmptyCertChain); //$NON-NLS-1$
			throw new IOException(MessageAccess.CheckEmptyCertChain);
		}
		
		Certificate	cert = chain[0];

		// load keyStore
		try {
			// Set by the platform store scan, then possibly raised or cleared by the bundled-store
			// policy below.
			boolean	trusted = false;
			
			if( keyStore == null)
				keyStore = SecurePlatform.getKeyStore();

		    // Now try to find whatever alias matches.
		    try {
		    	// The chain is trusted if any one of its certificates, leaf or issuer, is stored
		    	// under some alias in the platform store.
		    	for(int i = 0; i < chain.length; ++i) {
		    		if( keyStore != null && keyStore.getCertificateAlias(chain[i]) != null ) {
		    			trusted = true;
		    			break;
		    		}
		    	}
		    } 
		    catch(Exception csExc) {
		    	AuthPlugin.getLogger().logp(Level.WARNING, CLASSNAME, "findTrustAnchor", MessageAccess.err_find_trust_failed, csExc); //$NON-NLS-1$
		    }
			// A bundled store that fails to load is only logged; ibmKeyStore stays null and the
			// null checks below skip every bundled-store test.
			try {
				loadIbmKeyStore();
			}
			catch(Exception ksExc) {
				AuthPlugin.getLogger().logp(Level.WARNING, CLASSNAME, "findTrustAnchor", MessageAccess.err_find_trust_failed, ksExc); //$NON-NLS-1$
			}
			/* Get the preference */
			String	value = Platform.getPreferencesService().getString("com.ibm.rcp.security.update", IBM_JAR_SIGN_CERTIFICATE, "", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			/*
			 * If the cert is not found as trusted in the Platform key store
			 * and policy is ALLOW (default), then search in the bundled key store.
			 */
			if( !trusted && (/*DEFAULT POLICY*/ value.length() == 0  ||  value.equals(ALLOW)) ) {
				// With the preference empty or ALLOW and no platform match, a match in the bundled
				// store alone makes the chain trusted. DENY or an unrecognised value never lets
				// the bundled store grant trust.
				for(int i = 0; i < chain.length; ++i) {
		    		if( ibmKeyStore != null && ibmKeyStore.getCertificateAlias(chain[i]) != null ) {
		    			trusted = true;
		    			break;
		    		}
		    	}
			} 
			/*
			 * If cert IS found in Platform AND policy is DENY, then DENY access 
			 * on the bundled cert. Otherwise accept everything (already in trusted mode)
			 */
			else if( trusted ){
				// With a platform match and DENY, the chain is rejected if any of its certificates
				// is also in the bundled store. For example, a chain whose issuer is in both
				// stores returns null under DENY but chain[0] under ALLOW.
				if( value.equals(DENY) ){
					for(int i = 0; i < chain.length; ++i) {
			    		if( ibmKeyStore != null && ibmKeyStore.getCertificateAlias(chain[i]) != null ) {
			    			trusted = false;
			    			break;
			    		}
			    	}	
				} 
			}
		    
		    if(!trusted) {
		    	return null;
		    }
		    else {
		    	return cert;
		    }
		}
		catch(Throwable t) {
			// Failures here, including a platform store that cannot be loaded, are logged and
			// yield null, so callers see untrusted rather than an exception.
			AuthPlugin.getLogger().logp(Level.SEVERE, CLASSNAME, "findTrustAnchor", MessageAccess.err_find_trust_failed, t); //$NON-NLS-1$
		}
		return null;
	}
	
    /**
     * Loads the bundled key store from the com.ibm.rcp.security.update bundle and caches it;
     * errors from locating, opening or parsing the file propagate to findTrustAnchor, which logs
     * them.
     */
    private void loadIbmKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException  {
        // The keystore.type preference, defaulting to JCEKS, names both the KeyStore type and part
        // of the file name.
        String keyStoreType = Platform.getPreferencesService().getString(
                "com.ibm.rcp.security", "keystore.type", "JCEKS", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	if( ibmKeyStore == null ) {
    		// Build the name of the bundled key store file for this key store type and VM
    		String vmName = System.getProperty("java.vm.name", "unknownJVM").replace(' ', '_'); //$NON-NLS-1$ //$NON-NLS-2$
    		// With type JCEKS and a VM named My VM, the file is keystore.JCEKS.My_VM.HCL at the
    		// bundle root.
    		String keystoreFile = new StringBuilder().append("keystore.").append(keyStoreType).append(".").append(vmName).append(".HCL").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    		
    		InputStream kfis = null;
    		try {
    			kfis = FileLocator.openStream(Platform.getBundle("com.ibm.rcp.security.update"),
    					new Path(keystoreFile), false); //$NON-NLS-1$
    			// It doesn't matter what password we use here, since we don't
    			// care about the private keys.
    			KeyStore loadedStore = KeyStore.getInstance(keyStoreType);
    			// A null password makes KeyStore.load skip the integrity check; only certificates
    			// are read from this store.
    			loadedStore.load(kfis, null);
    			// Assigned only after a successful load, so after a failure the next
    			// findTrustAnchor call tries again.
    			ibmKeyStore = loadedStore;
    		}
    		finally {
    			if( kfis != null )
    				try{ kfis.close(); }catch(Throwable t){}
    		}
    	}
    }
    
	/**
	 * The ranking goes into service.ranking so the framework can order this engine against other
	 * trust engines; the name property lets consumers select it by TRUST_ENGINE_NAME.
	 */
	public void register(int ranking){
	    Hashtable d = new Hashtable();
	    d.put("service.ranking", ranking); //$NON-NLS-1$
	    d.put("osgi.signedcontent.trust.engine", TRUST_ENGINE_NAME); //$NON-NLS-1$
	    trustEngineReg = AuthPlugin.getBundleContext().registerService(
	    		TrustEngine.class.getName(), this, d);
	}
	
	public void unregister(){
		if(trustEngineReg != null)
			trustEngineReg.unregister();
	}

	/**
	 * Finds the alias holding certificate and removes it through the inherited
	 * removeTrustAnchor(String). A certificate that is not stored raises CertificateException, and
	 * KeyStore errors are rethrown carrying only their message.
	 */
	@Override
	protected void doRemoveTrustAnchor(Certificate certificate) throws IOException, GeneralSecurityException {
		if (isReadOnly()) {
			throw new IOException(SignedContentMessages.Default_Trust_Read_Only);
		}
		if (certificate == null) {
			throw new IllegalArgumentException("Certificate must be specified"); //$NON-NLS-1$
		}
		try {
		  	// load keyStore
			if( keyStore == null) {
				keyStore = SecurePlatform.getKeyStore();
			}
			// The lookup and the removal share one lock; the nested removal locks the same object
			// again, which Java monitors allow.
			synchronized (keyStore) {
				String alias = keyStore.getCertificateAlias(certificate);
				if (alias == null) {
					throw new CertificateException(SignedContentMessages.Default_Trust_Cert_Not_Found);
				}
				removeTrustAnchor(alias);
			}
		} catch (KeyStoreException e) {
			throw new CertificateException(e.getMessage());
		}
	}

	/**
	 * Deletes the alias and rewrites the key store file under the store lock, so another removal
	 * or lookup cannot interleave with the write.
	 */
	@Override
	protected void doRemoveTrustAnchor(String alias) throws IOException, GeneralSecurityException {
		if (alias == null) {
			throw new IllegalArgumentException("Alias must be specified"); //$NON-NLS-1$
		}
		FileOutputStream out = null;
		try {
		  	// load keyStore
			if( keyStore == null) {
				keyStore = SecurePlatform.getKeyStore();
			}
			synchronized (keyStore) {
				keyStore.deleteEntry(alias);
		    	File keystoreFile = new File(SecurePlatform.getKeyStoreUrl().getFile());
		    	out = new FileOutputStream(keystoreFile);
			    keyStore.store(out, SecurePlatform.getPBEKeySpec().getPassword());
			}
		} catch (KeyStoreException e) {
			throw new CertificateException(e.getMessage());
		} finally {
			if(out != null) {
				try{
					out.close();
				} catch (Throwable t) {
				}
			}
		}

	}

	/**
	 * Lists only trusted-certificate entries and skips key entries; an empty store gives an empty
	 * array. Load failures keep their cause, while KeyStore errors lose it.
	 */
	@Override
	public String[] getAliases() throws IOException, GeneralSecurityException {
		try {
		  	// load keyStore
			if( keyStore == null) {
				keyStore = SecurePlatform.getKeyStore();
			}
		} catch(Throwable t) {
			AuthPlugin.getLogger().logp(Level.SEVERE, CLASSNAME, "getAliases", MessageAccess.err_KeyStore_Error, t); //$NON-NLS-1$
			final CertificateException certificateException = new CertificateException(t.toString());
			certificateException.initCause(t);
			throw certificateException;
		}
		final ArrayList aliases = new ArrayList();
		try {
			synchronized (keyStore) {
				final Enumeration aliasEnum = keyStore.aliases();
				while (aliasEnum.hasMoreElements()) {
					final String alias = (String)aliasEnum.nextElement();
					if (keyStore.isCertificateEntry(alias)) {
						aliases.add(alias);
					}
				}
			}
		} catch (KeyStoreException e) {
			throw new CertificateException(e.getMessage());
		}
		return (String[]) aliases.toArray(new String[0]);
	}

	public String getName() {
		return TRUST_ENGINE_NAME;
	}

	/**
	 * Returns null when KeyStore finds no entry under alias.
	 */
	@Override
	public Certificate getTrustAnchor(String alias) throws IOException, GeneralSecurityException {
		if (alias == null) {
			throw new IllegalArgumentException(MessageAccess.err_PlatformCertificateTrustAuthority_AliasMustBeSpecified);
		}
		try {
		  	// load keyStore
			if( keyStore == null) {
				keyStore = SecurePlatform.getKeyStore();
			}
			synchronized (keyStore) {
				return keyStore.getCertificate(alias);
			}
		} catch (KeyStoreException e) {
			throw new CertificateException(e.getMessage());
		}
	}

	/**
	 * Returns false here, so doRemoveTrustAnchor(Certificate) goes on to the removal.
	 */
	public boolean isReadOnly() {
		return false;
	}
}
