package com.ibm.rcp.provisioning.diho;

import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.configuration.IInstallConfiguration;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.IImport;
import org.eclipse.update.core.IIncludedFeatureReference;
import org.eclipse.update.core.IInstallHandler;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.InstallMonitor;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.core.VersionedIdentifier;
import org.eclipse.update.internal.core.InstallHandlerProxy;

/**
 * The provisioning thread runs the unconfigure install handlers of the
 * installed features.
 * 
 */
public class ProvisioningThread extends Thread {

	/** class name */
	private static String CLAZZ_NAME = ProvisioningThread.class.getName();
	
	/** package name */
	private static final String PKG_NAME = ProvisioningThread.class.getPackage().getName();
	
	/** formatter logger */
	private static Logger logger = Logger.getLogger(PKG_NAME);

	/**
	 * Runs the provisioning details.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		logger.entering(CLAZZ_NAME, "run"); //$NON-NLS-1$
		
		// The returned status is not used by run.
		disableAll();
		
		logger.exiting(CLAZZ_NAME, "run");
	}

	/**
	 * disable all features
	 * 
	 * @return IStatus object
	 */
	private IStatus disableAll() {
		IStatus status = Status.OK_STATUS;
		IProgressMonitor monitor = new NullProgressMonitor();
        String nl = SiteManager.getNL();
        // The previous NL value is read first so it can be put back after the loop.
        SiteManager.setNL("**");

		try {
			ArrayList installedFeaturesList = new ArrayList();
			installedFeaturesList = getAllInstalledFeatures(monitor);

            // Only the status of the last configured feature is kept; earlier results are
            // overwritten.
            for(int i=0; i<installedFeaturesList.size(); i++){
                IFeature feature = (IFeature)installedFeaturesList.get(i);

				// skip features that are unconfigured
                IConfiguredSite targetSite = feature.getSite().getCurrentConfiguredSite();
                // A null current configured site means the feature is not configured, so its
                // handler is not run.
                if( targetSite!=null ){
					status = executeUnconfigureInstallHandler(feature, monitor);
	            }
	        }
		} catch (CoreException internalEx) {
			// A CoreException from listing features ends the loop early; the NL value is still
			// restored below.
			status = internalEx.getStatus();
        }
        SiteManager.setNL(nl);
		return status;

	}

	/**
	 * Execute the unconfigure install handler.
	 * 
	 * @param feature the feature
	 * @param monitor the progress monitor
	 * @return the status of the handler run
	 */
	private IStatus executeUnconfigureInstallHandler(IFeature feature, IProgressMonitor monitor) {
		IStatus status = Status.OK_STATUS;
		String message = null;

		// Execute the unconfigure install handler
		// IMPORTANT NOTE 1: Although we are running the unconfigureInitiated, completeUnconfigure
		// and unconfigureCompleted methods of the install handler,
		// there is no guarantee that the handler is currently configured.
		VersionedIdentifier vid = feature.getVersionedIdentifier();
		InstallHandlerProxy handler = null;
		// Without an install handler entry the handler stays null, every call below is skipped,
		// and the result is OK.
		if (feature.getInstallHandlerEntry() != null) {
			try {
				handler =
					new InstallHandlerProxy(
						IInstallHandler.HANDLER_ACTION_UNCONFIGURE,
						feature,
						feature.getInstallHandlerEntry(),
						new InstallMonitor(monitor));
				logger.logp(Level.FINEST,CLAZZ_NAME, "executeUnconfigureInstallHandler", "Found unconfigure install handler for feature " + vid); //$NON-NLS-1$
			} catch (CoreException ce) {
				message =
					NLS.bind(
						Messages.str_install_handler_create_exception,
						new String[] { vid.toString()});
				logger.logp(Level.WARNING, CLAZZ_NAME, "executeUnconfigureInstallHandler", message, ce);
				status = ce.getStatus();
				// If the handler cannot be created, none of its unconfigure methods are called.
				return status; 
			}
		}
		boolean success = false;
		Throwable originalException = null;
		// Order is unconfigureInitiated, then completeUnconfigure, then unconfigureCompleted in
		// the finally block.
		try {
			// Notify the feature that the unconfigure is about to be initiated
			if (handler != null) {
				logger.logp(Level.FINEST,CLAZZ_NAME,"executeUnconfigureInstallHandler", "Calling unconfigure initiated on feature " + vid); //$NON-NLS-1$
				handler.unconfigureInitiated();
			}
			if (handler != null) {
				logger.logp(Level.FINEST,CLAZZ_NAME,"executeUnconfigureInstallHandler", "Calling complete unconfigure on feature " + vid); //$NON-NLS-1$
				handler.completeUnconfigure();
			}
			success = true;
		} catch (Throwable t) {
			// ...an unrecognized exception
			originalException = t;
		} finally {
			Throwable newException = null;
			try {
				if (handler != null) {
					logger.logp(Level.FINEST,CLAZZ_NAME,"executeUnconfigureInstallHandler", "Calling unconfigure completed on feature " + vid); //$NON-NLS-1$
					// Always called once the handler exists, even after a failure, with success
					// telling the handler whether the first two steps finished.
					handler.unconfigureCompleted(success);
				}
			} catch (Throwable t) {
				newException = t;
			}
			// An exception from the first two steps takes precedence over one from
			// unconfigureCompleted.
			if (originalException != null) {
				message =
					NLS.bind(
						Messages.str_install_handler_error,
						new String[] { feature.getLabel()});
				status =
					new Status(
						IStatus.ERROR,
						Constants.STATUS_PLUGIN_ID,
						0,
						message,
						originalException);
				logger.logp(Level.SEVERE, CLAZZ_NAME, "executeUnconfigureInstallHandler", message, originalException);
				return status;
			}
			if (newException != null) {
				message =
					NLS.bind(
						Messages.str_install_handler_error,
						new String[] { feature.getLabel()});
				status =
					new Status(
						IStatus.ERROR,
						Constants.STATUS_PLUGIN_ID,
						0,
						message,
						newException);
				logger.logp(Level.SEVERE, CLAZZ_NAME, "executeUnconfigureInstallHandler", message, newException);
				return status;
			}
		}
		if (!success) {
			// unconfiguration failed, but not because of an internal error...
			// ...so just generate a warning (not an error)
			message =
				NLS.bind(
					Messages.str_install_handler_execute_unconfigure_error,
					new String[] { feature.getVersionedIdentifier().toString()});
			logger.logp(Level.WARNING, CLAZZ_NAME, "executeUnconfigureInstallHandler", message);
			status = new Status(IStatus.WARNING, PKG_NAME, 0, message, null);
		}
		return status;
	}

	/**
	 * Returns the features installed on all configured sites of the current
	 * configuration, leaving out colocation features together with the
	 * features they include and the features they import.
	 * 
	 * @param monitor a progress monitor
	 * @return a list of the remaining installed features
	 * @exception CoreException if this method fails to return the installed
	 * 			features
	 */
	private ArrayList getAllInstalledFeatures(IProgressMonitor monitor) throws CoreException {
		ArrayList installedFeaturesVec = new ArrayList();
		// Holds features whose affinity feature is null and whose site is not one of the excluded
		// site locations.
		ArrayList affinityFeaturesVec = new ArrayList();

		IInstallConfiguration config =
			SiteManager.getLocalSite().getCurrentConfiguration();
		IConfiguredSite[] isites = config.getConfiguredSites();

		// get all installed features
		for (int i = 0; i < isites.length; i++) {
			IFeatureReference[] iFeatRefs = isites[i].getFeatureReferences();
			for (int ii = 0; ii < iFeatRefs.length; ii++) {
				IFeatureReference iFeatRef = iFeatRefs[ii];
				IFeature feature = iFeatRef.getFeature(monitor);
				installedFeaturesVec.add(feature);
				logger.logp(Level.FINEST,CLAZZ_NAME, "getAllInstalledFeatures", "Adding feature " + feature.getVersionedIdentifier().toString() + " to installedFeaturesVec"); //$NON-NLS-1$
			}
		}

		// add all colocation features to the affinity vector and remember
		for (int i = 0; i < installedFeaturesVec.size(); i++) {
			IFeature feature = (IFeature) installedFeaturesVec.get(i);

			// check for colocation
			String affinity = feature.getAffinityFeature();
			if (affinity == null) {

				// remember all Colocation features
				// but do not include shared/congifured features
				ISite site = feature.getSite();
				URL url = site.getURL();
				// Lower-cased so that the suffix checks below ignore case.
				String urlString = url.toExternalForm().toLowerCase();
				// contains and remove use equals, and remove drops only the first matching entry.
				if ((!affinityFeaturesVec.contains(feature))
					&& (!urlString.endsWith("shared/eclipse/"))
					&& (!urlString.endsWith("applications/eclipse/"))
					&& (!urlString.endsWith("usermigrated/eclipse/"))
					&& (!urlString.endsWith("sharedmigrated/eclipse/"))) {
					affinityFeaturesVec.add(feature);
					logger.logp(Level.FINEST,CLAZZ_NAME, "getAllInstalledFeatures", "Adding feature " + feature.getVersionedIdentifier() + " to affinityFeaturesVec"); //$NON-NLS-1$
				}
			}
		}

		// process the affinity vector
		// - determine the included features
		for (int i = 0; i < affinityFeaturesVec.size(); i++) {
			IFeature feature = (IFeature) affinityFeaturesVec.get(i);

			// process included features
			IIncludedFeatureReference[] iFeatRefs =
				feature.getRawIncludedFeatureReferences();
			// Features included by this feature are dropped from the result; references that fail
			// to resolve are skipped.
			for (int k = 0; k < iFeatRefs.length; k++) {
				IFeature includedFeature = null;
				try {
					includedFeature =
						iFeatRefs[k].getFeature(monitor);
					boolean removed =
						installedFeaturesVec.remove(includedFeature);
					if (removed) {
						logger.logp(Level.FINEST,CLAZZ_NAME, "getAllInstalledFeatures", "Removing included feature " + includedFeature.getVersionedIdentifier() + " from installedFeaturesVec"); //$NON-NLS-1$
					} else {
						logger.logp(Level.FINEST,CLAZZ_NAME, "getAllInstalledFeatures", "Could not remove feature " + feature.getVersionedIdentifier() + " from the installedFeaturesVec!"); //$NON-NLS-1$
					}
				} catch (CoreException coreException) {
					includedFeature = null;
				}
			}

			// process imports
			IImport[] iImport = feature.getImports();
			for (int j = 0; j < iImport.length; j++) {
				if (iImport[j].getKind() == IImport.KIND_FEATURE) {
					// Looked up in the list as it is being shrunk, so a feature already removed
					// for an earlier entry is not found again.
					IFeature feature2 =
						getFeatureFromID(installedFeaturesVec, iImport[j]);
					if (feature2 != null) {
						logger.logp(Level.FINEST,CLAZZ_NAME, "getAllInstalledFeatures", "Processing feature: " + feature2.getVersionedIdentifier()); //$NON-NLS-1$

						// process included features
						iFeatRefs =
							feature2.getRawIncludedFeatureReferences();
						for (int k = 0; k < iFeatRefs.length; k++) {
							IFeature includedFeature = null;
							try {
								includedFeature =
									iFeatRefs[k]
										.getFeature(monitor);
							} catch (CoreException coreException) {
								includedFeature = null;
							}
							if (includedFeature != null) {
								boolean removed =
									installedFeaturesVec.remove(
										includedFeature);
								if (removed) {
									logger.logp(Level.FINEST,CLAZZ_NAME, "getAllInstalledFeatures", "Removing included feature " + includedFeature.getVersionedIdentifier() + " from installedFeaturesVec"); //$NON-NLS-1$
								} else {
									logger.logp(Level.FINEST,CLAZZ_NAME, "getAllInstalledFeatures", "Could not remove feature " + feature2.getVersionedIdentifier() + " from the installedFeaturesVec!"); //$NON-NLS-1$
								}
							}
						}

						// remove requested feature from the list
						installedFeaturesVec.remove(feature2);
						logger.logp(Level.FINEST,CLAZZ_NAME, "getAllInstalledFeatures", "Removing feature " + feature2.getVersionedIdentifier() + " from installedFeaturesVec"); //$NON-NLS-1$
					}
				}
			}
			//		remove requested feature from the list
			installedFeaturesVec.remove(feature);
			logger.logp(Level.FINEST,CLAZZ_NAME, "getAllInstalledFeatures", "Removing colocation feature " + feature.getVersionedIdentifier() + " from installedFeaturesVec"); //$NON-NLS-1$
		}
		return installedFeaturesVec;
	}

	/**
	 * Helper method.
	 * 
	 * @param installedFeatures the list of installed features
	 * @param iimport the IImport needed to look up the feature
	 * @return the IFeature
	 */
	private IFeature getFeatureFromID(
		ArrayList installedFeatures,
		IImport iimport) {

		// Get the VersionedIdentifier of the feature from the import
		IFeature feature = null;
		// Returns the first installed feature whose id matches the import and whose version
		// satisfies the import rule, or null if none does.
		VersionedIdentifier vid = iimport.getVersionedIdentifier();
		PluginVersionIdentifier version = vid.getVersion();
		String id = vid.getIdentifier();
		for (int i = 0; i < installedFeatures.size(); i++) {
			feature = (IFeature) installedFeatures.get(i);
			VersionedIdentifier vid2 = feature.getVersionedIdentifier();
			PluginVersionIdentifier cversion = vid2.getVersion(); 
			String cid = vid2.getIdentifier();

			// Compare the Feature with the one we're interested in
			// current feature in the list
			boolean ignoreVersion =
				(version.getMajorComponent() == 0
					&& version.getMinorComponent() == 0
					&& version.getServiceComponent() == 0);

			// by default match compatible
			int rule = iimport.getRule();
			// With no rule given, the compatible rule applies: for example, an import of 1.2.0
			// matches an installed 1.5.0 but not 2.0.0.
			if (rule == IImport.RULE_NONE)
				rule = IImport.RULE_COMPATIBLE;
			boolean found = false;
			
			// compare the ids
			if (cid.equals(id)) {
				if (ignoreVersion) {
					found = true;
				} else if (rule == IImport.RULE_PERFECT && cversion.isPerfect(version)) {
					found = true;							
				} else if (rule == IImport.RULE_EQUIVALENT && cversion.isEquivalentTo(version)) {
					found = true;							
				} else if (rule == IImport.RULE_COMPATIBLE && cversion.isCompatibleWith(version)) {
					found = true;							
				} else if (rule == IImport.RULE_GREATER_OR_EQUAL && cversion.isGreaterOrEqualTo(version)) {
					found = true;							
				}
			}
			if (found) {
				break;
			} else {
				// Cleared so that null is returned when no entry matches.
				feature = null;
			}
		}
		return feature;
	}

}
