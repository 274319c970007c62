package com.ibm.rcp.security.internal.update.cert;

import com.ibm.rcp.security.internal.update.Activator;
import com.ibm.rcp.security.internal.update.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.security.TrustEngine;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Read-only trust engine used when installing extensions.
 * 
 * This trust engine checks certificate chains against the Java cacerts key
 * store, the media key store and the built in IBM key store.
 * 
 */
public class InstallTrustEngine extends TrustEngine{
	
	//	debug
	private static final String CLASSNAME = InstallTrustEngine.class.getName();
	private static final Logger _logger = Activator.getLogger();
	
	// Index of Java's cacerts key store
	public static final int CA_CERTS_INDEX = 0;
	// Index of the media Key Store file
	public static final int MEDIA_KEY_STORE_INDEX = 1;
	// Index of the built in IBM Key Store file
	public static final int IBM_KEY_STORE_INDEX = 2;
	
	// Constant to decide if we trust the certificates authorities or not
	public static final String TRUST_CERTIFICATE_AUTHORITIES = "TRUST_CERTIFICATE_AUTHORITIES";
	// Constant to decide if we trust the IBM jar signer certificates contained in the built in IBM key store
	public static final String IBM_JAR_SIGN_CERTIFICATE = "IBM_JAR_SIGN_CERTIFICATE";
	// Possible value allowing the certificates contained in the IBM keystore
	public static final String ALLOW = "ALLOW";
	// Possible value denying the certificates contained in the IBM keystore
	public static final String DENY = "DENY";
	// Possible value prompting the certificates contained in the IBM keystore
	public static final String PROMPT = "PROMPT";
	
	
	
	public final static String TRUST_ENGINE_NAME = "SecurePlatformTrustEngine";
	
	// Name of Java's Certs store file
	private static final String CA_CERTS_FILE = System.getProperty("java.home")
	+ File.separator + "lib" + File.separator + "security"
	+ File.separator + "cacerts";
	
	// Location of the Media Key Store file
	private String mediaKeyStore;
	
	// Location of the built in IBM Key Store file
	private String ibmKeyStore;

	private String keyStoreType;

	// The location of the key stores used by this trust engine
	private String[] keyStoreFiles;

	// The key stores used by this trust engine
	private KeyStore[] keyStores;
	
	// Determines if the key stores have been loaded or not
	private boolean keyStoresLoaded = false;
	
	// The registration of the trust engine
	private ServiceRegistration trustEngineReg;

	/**
	 * Instantiate a new trust engine.
	 */
	public InstallTrustEngine() {
		// The same store type is used to read every key store, including the Java cacerts file. It
		// comes from the "keystore.type" preference and falls back to JCEKS.
		keyStoreType = Platform.getPreferencesService().getString("com.ibm.rcp.security", "keystore."+"type", "JCEKS", null);
		//	the jvm.name might contain spaces
		String vmName = System.getProperty("java.vm.name", "unknownJVM").replace(' ', '_');  //$NON-NLS-1$//$NON-NLS-2$
		//	keystore for media
		mediaKeyStore = System.getProperty("rcp.home")+File.separator+"rcp"+File.separator+"deploy"+File.separator;
		// The VM name is part of the file name, with spaces already turned into underscores. For
		// example, type JCEKS and VM "a b" give ".keystore.JCEKS.a_b.install" under
		// rcp.home/rcp/deploy.
		mediaKeyStore += ".keystore."+keyStoreType+"."+vmName+".install";
		
		// This is a path relative to the plugin bundle, not to the file system. loadKeyStores
		// opens it through FileLocator.
		ibmKeyStore = "keystore."+keyStoreType+"."+vmName+".HCL";

		// The order here must match CA_CERTS_INDEX and MEDIA_KEY_STORE_INDEX, because
		// loadKeyStores stores each loaded file at its own position.
		keyStoreFiles = new String[] {CA_CERTS_FILE, mediaKeyStore};
		// There is one extra slot for the store held in the bundle, so IBM_KEY_STORE_INDEX (2)
		// equals keyStoreFiles.length.
		keyStores = new KeyStore[keyStoreFiles.length + 1];
	}
	
	/**
	 * Returns the chain's first certificate if any element of the chain is found in an allowed
	 * store, and null if none is. A null or empty chain throws.
	 */
	@Override
	public Certificate findTrustAnchor(Certificate[] certificateChain) throws IOException {
		//	empty cert chain
		if (certificateChain == null || certificateChain.length == 0) {
			_logger.logp(Level.WARNING, CLASSNAME, "findTrustAnchor", Messages.EmptyCertChain);
			throw new IOException(Messages.EmptyCertChain);
		}

		// The anchor returned is always the first element, whichever element actually matched.
		Certificate trustAnchor = certificateChain[0];

		//	lazy key store initialization
		loadKeyStores();

		try {
			boolean verified = false;
			// is this certificate signed by the local key store
			
			if (Activator.getPreferenceUtility().getPreferenceString(TRUST_CERTIFICATE_AUTHORITIES, "").equals(Boolean.TRUE.toString())) {
				// Reached only when the preference is exactly "true". An empty value or any other
				// value skips the cacerts store.
				for (int i = 0; i < certificateChain.length; i++) {
					// A null slot means the file was missing or unreadable. getCertificateAlias
					// returns null when the certificate is not in the store.
					if (keyStores[CA_CERTS_INDEX] != null && keyStores[CA_CERTS_INDEX].getCertificateAlias(certificateChain[i]) != null) {
						verified = true;
						break;
					}
				}
			}

			if (!verified) {
				for (int i = 0; i < certificateChain.length; i++) {
					if (keyStores[MEDIA_KEY_STORE_INDEX] != null && keyStores[MEDIA_KEY_STORE_INDEX].getCertificateAlias(certificateChain[i]) != null) {
						verified = true;
						break;
					}
				}
			}
			
			//	is this certificate signed by the IBM Certificate?
			String preference = Activator.getPreferenceUtility().
			getPreferenceString(IBM_JAR_SIGN_CERTIFICATE, "");
			// An empty preference counts as ALLOW. Any value other than ALLOW, PROMPT or DENY
			// leaves the IBM store unchecked.
			if (!verified && (preference.length()==0 || preference.equals(ALLOW) || preference.equals(PROMPT))) {
									
				for (int i = 0; i < certificateChain.length; i++) {
					if (keyStores[IBM_KEY_STORE_INDEX] != null && keyStores[IBM_KEY_STORE_INDEX].getCertificateAlias(certificateChain[i]) != null) {
						verified = true;
						break;
					}
				}
			}
			else if (verified &&preference.equals(DENY)){
				// With DENY, a chain already trusted through cacerts or the media store loses that
				// trust if any of its elements is also in the IBM store.
				for (int i = 0; i < certificateChain.length; i++) {
					if (keyStores[IBM_KEY_STORE_INDEX] != null && keyStores[IBM_KEY_STORE_INDEX].getCertificateAlias(certificateChain[i]) != null) {
						verified = false;
						break;
					}
				}
			}
			
			if (!verified)
				return null;
		} catch (KeyStoreException e) {
			_logger.logp(Level.SEVERE, CLASSNAME, "findTrustAnchor", Messages.FindErr, e);
			// The KeyStoreException is wrapped because this method may throw only IOException. The
			// original stays available as the cause.
			IOException e2 = new IOException(e.toString());
			e2.initCause(e);
			throw e2;
		}
		
		return trustAnchor;
	}
	
	/**
	 * Register the trust engine with the specified service ranking.
	 * 
	 * @param context
	 *            the bundle context.
	 * @param ranking
	 *            Service ranking.
	 */
	public void register(BundleContext context, int ranking) {
		// service.ranking decides which registered TrustEngine is preferred. The second property
		// publishes this engine under TRUST_ENGINE_NAME.
		Hashtable attributes = new Hashtable();
		attributes.put("service.ranking", ranking); //$NON-NLS-1$
		attributes.put("osgi.signedcontent.trust.engine", TRUST_ENGINE_NAME);
		
		trustEngineReg = context.registerService(TrustEngine.class.getName(), this, attributes);
		
	}
	
	/**
	 * Unregister this trust engine.
	 */
	public void unregister() {
		// Calling this before register is a no-op.
		if (trustEngineReg != null)
			trustEngineReg.unregister();
	}
	
	/*
	 * Load the key stores such that we are ready to verify.
	 */
	private synchronized void loadKeyStores() throws IOException {

		
		// Holds the store currently being read, so the log line names the one that failed.
		String currentKeyStore = null;
		InputStream in = null;
		try {
			// This method runs on every findTrustAnchor call, but it loads only while the flag is
			// false. Synchronization keeps two threads from loading at once.
			if ( !keyStoresLoaded) { //check to see if other threads have loaded
				for (int i = 0; i < keyStores.length - 1; i++) {
					currentKeyStore = keyStoreFiles[i];
					File file = new File(keyStoreFiles[i]);
					// A missing or unreadable file is skipped, and its slot stays null.
					if (file.exists() && file.canRead()) {
						KeyStore ks = KeyStore.getInstance(keyStoreType);
						in = null;
						try {
							in = new FileInputStream(file);
							// A null password loads the store without checking its integrity.
							ks.load(in, null);
						} finally {
							if (in != null) {
								try {
									in.close();
								} catch (Throwable t) {
									// no op
								}
							}
						}
						keyStores[i] = ks;
					}
				}
				
				//	built in IBM key store file.
				Bundle bundle = Platform.getBundle(Activator.PLUGIN_ID);
				in = null;
				KeyStore ks;
				try {
					currentKeyStore = ibmKeyStore;
					in = FileLocator.openStream(bundle, new Path(ibmKeyStore), false);
					ks = KeyStore.getInstance(keyStoreType);
					ks.load(in, null);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Throwable t) {
							// no op
						}
					}
				}
				keyStores[IBM_KEY_STORE_INDEX] = ks;
								keyStoresLoaded = true;
			}
		} catch (IOException e) {
			// An IOException is rethrown unchanged. Any other failure is wrapped in an IOException
			// below.
			_logger.logp(Level.SEVERE, CLASSNAME, "loadKeyStores", NLS.bind(Messages.KSLoadErr, currentKeyStore), e);
			throw e;
		} catch (Throwable t) {
			_logger.logp(Level.SEVERE, CLASSNAME, "loadKeyStores", NLS.bind(Messages.KSLoadErr, currentKeyStore), t);
			IOException e2 = new IOException(t.toString());
			e2.initCause(t);
			throw e2;
		}
		
		
	}	

	protected String doAddTrustAnchor(Certificate certificate, String alias)
			throws IOException, GeneralSecurityException {
		// this is a read-only interface, just return the same alias
		return alias;
	}

	protected void doRemoveTrustAnchor(Certificate certificate)
			throws IOException, GeneralSecurityException {
		// this is a read-only interface, do nothing
	}

	protected void doRemoveTrustAnchor(String alias) throws IOException,
			GeneralSecurityException {
		// this is a read-only interface, do nothing
	}

	public String[] getAliases() throws IOException, GeneralSecurityException {
		// pretty useless interface to implement
		return new String[0];
	}

	public String getName() {
		return TRUST_ENGINE_NAME;
	}

	public Certificate getTrustAnchor(String alias) throws IOException,
			GeneralSecurityException {
		// this is a pretty useless interface to implement
		throw new UnsupportedOperationException();
	}

	public boolean isReadOnly() {
		return true;
	}
	
}
