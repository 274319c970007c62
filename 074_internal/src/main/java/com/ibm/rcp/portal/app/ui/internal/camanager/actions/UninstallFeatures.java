/*
 * Computes and uninstalls the features of one composite application that no other application
 * uses. The constructor does the computation, but only when the app's URL is successfully loaded.
 * It collects the features of every other application GUID from the topology handler into a set
 * and keeps the target's features that are not in it. run builds a cancel request if the URL is
 * pended, then one uninstall request per kept feature carrying its installed version. It sends
 * them to the provisioning service as one batch inside a ProgressMonitorDialog worker, then
 * removes the loader record.
 */
package com.ibm.rcp.portal.app.ui.internal.camanager.actions;

import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.rcp.portal.app.internal.util.CompositeApplicationFeatureManager;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.provisioning.ProvisioningService;
import com.ibm.rcp.provisioning.ProvisioningServiceFactory;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.update.core.IFeatureReference;

/**
 * This action does an asynch uninstall of the CA. CA features that are also used by another CA
 * are kept.
 * 
 */
public class UninstallFeatures extends Action {

	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
	private static String CLASS_NAME = UninstallFeatures.class.getName();

	private final CompositeApplication ca;
	private final String appId;
	private List featuresToRemove;

	private CaXmlLoader loader = CaXmlLoader.getInstance();
	private URL url;

	public UninstallFeatures(final CompositeApplication ca) {
		// ca must not be null; getId is dereferenced here and below.
		logger.entering(CLASS_NAME, "<constructor>", ca.getId());

		this.ca = ca;
		this.appId = ca.getId().toString();
		// Starts empty, so an app that is not loaded produces no uninstall requests in run.
		this.featuresToRemove = new ArrayList();

		this.url = ca.getURL();

		// Early return leaves featuresToRemove empty, yet run can still send a pended cancel and
		// will still call the service and loader.remove.
		if (url == null || !loader.isSuccessfullyLoaded(url)) {
			logger.exiting(CLASS_NAME, "<constructor>");
			return;
		}

		/*
		 * Check each feature belonging to the CA and remove it if it isn't used in another CA.
		 */
		String[] appIds = PortalCaiUIPlugin.getDefault().getTopologyHandler().getApplicationGUIDs();
		String[] features = CompositeApplicationFeatureManager.getFeatures(appId);

		if (logger.isLoggable(Level.FINEST)) {
			StringBuffer buff = new StringBuffer(2048);
			buff.append("Features for uninstall target application ").append(appId).append('\n');
			for (int i = 0; i < features.length; i++) {
				buff.append("\t[").append(i).append("] ").append(features[i]).append('\n');
			}
			logger.logp(Level.FINEST, CLASS_NAME, "<constructor>", buff.toString());
		}

		/*
		 * Collect the features of the other applications (all except the target application ca).
		 */
		Set otherAppFeatures = new HashSet();

		// Only allocated when FINEST is loggable; every later append is guarded by the same check.
		StringBuffer buff = null;
		if (logger.isLoggable(Level.FINEST)) {
			buff = new StringBuffer(2048);
			buff.append("Features for other applications\n");
		}
		for (int i = 0; i < appIds.length; i++) {
			// The target is skipped, because its own features would otherwise protect themselves
			// from removal.
			if (!appIds[i].equals(appId)) {
				String[] otherAppFeaturesArray = CompositeApplicationFeatureManager.getFeatures(appIds[i]);
				if (logger.isLoggable(Level.FINEST)) {
					buff.append('\t').append(appIds[i]).append('\n');
					for (int j = 0; j < otherAppFeaturesArray.length; j++) {
						buff.append("\t\t[").append(j).append("] ").append(otherAppFeaturesArray[j]).append('\n');
					}
				}
				// The set merges features shared by several other apps into single entries.
				otherAppFeatures.addAll(Arrays.asList(otherAppFeaturesArray));
			}
		}

		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASS_NAME, "<constructor>", buff.toString());
		}

		this.featuresToRemove = getCAFeaturesToRemove(features, otherAppFeatures);

		logger.exiting(CLASS_NAME, "<constructor>");
	}

	public void run() {
		logger.entering(CLASS_NAME, "run", new Object[] { appId, url });

		try {
			final List requests_tmp = new ArrayList();
			// If the application is pended, cancel the pending operation.
			if (url != null && loader.isPended(url)) {
				ProvisioningRequest request = new ProvisioningRequest();
				request.setAction("cancel");
				requests_tmp.add(request);
			}
			/*
			 * Add to the requests the uninstall for all the features belonging to the ca.
			 */
			for (Iterator it = featuresToRemove.iterator(); it.hasNext();) {
				final String id = (String)it.next();
				try {
					// A feature with no installed reference is silently skipped; a CoreException
					// is logged and the loop goes on with the remaining features.
					final IFeatureReference feature = CompositeApplicationFeatureManager.getFeature(id);
					if (feature != null) {
						String version = feature.getVersionedIdentifier().getVersion().toString();
						ProvisioningRequest request = new ProvisioningRequest();
						request.setAction("uninstall");
						request.setId(id);
						request.setVersion(version);
						requests_tmp.add(request);
					}
				}
				catch (CoreException e) {
					logger.logp(Level.WARNING, CLASS_NAME, "run",
							Messages.UninstallFeatures_uninstallException, e);
				}
			}
			// Uninstall all the requests in one round.
			final ProvisioningRequest[] requests = (ProvisioningRequest[])requests_tmp
					.toArray(new ProvisioningRequest[requests_tmp.size()]);

			IRunnableWithProgress operation = new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException {

					ProvisioningService orchestrator = ProvisioningServiceFactory.getInstance();

					String localizedTitle = DisplayLocalizedDescriptor.getLocalizedTitle(ca,
							Locale.getDefault());
					// An empty title is used as the fallback here, not the application name.
					if (localizedTitle == null)
						localizedTitle = "";

					// The returned status is ignored, and loader.remove runs unless process
					// throws.
					orchestrator.process(requests, appId, null, localizedTitle, monitor, false);
					loader.remove(url);
				}

			};

			ProgressMonitorDialog dlg = new ProgressMonitorDialog(null);
			dlg.setBlockOnOpen(false);
			// Worker exceptions come back wrapped in InvocationTargetException and are logged by
			// the catch below.
			dlg.run(true, true, operation);
		}
		catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "run", Messages.UninstallFeatures_uninstallException, e);
		}

		logger.exiting(CLASS_NAME, "run");
	}

	/**
	 * Calculate the features to uninstall.
	 * 
	 * @param features the features of the target application
	 * @param otherAppFeatures the features of other applications
	 * @return the features to uninstall
	 */
	private List getCAFeaturesToRemove(final String[] features, final Set otherAppFeatures) {
		logger.entering(CLASS_NAME, "getCAFeaturesToRemove");

		List result = new ArrayList();

		// Keeps the target's order and any duplicates. Example: features [f1, f2, f3] and other
		// features {f2, f9} give [f1, f3].
		for (int i = 0; i < features.length; i++) {
			if (!otherAppFeatures.contains(features[i])) {
				result.add(features[i]);
			}
		}

		// The exit trace with the list is written only when FINER is loggable; otherwise no
		// exiting record is logged.
		if (logger.isLoggable(Level.FINER)) {
			StringBuffer buff = new StringBuffer(200);
			buff.append("Features to remove:\n");
			for (int i = 0; i < result.size(); i++) {
				buff.append('\t').append(result.get(i)).append('\n');
			}
			logger.exiting(CLASS_NAME, "getCAFeaturesToRemove", buff.toString());
		}

		return result;
	}
}
