// Stand-in for org.eclipse.update.ui.UpdateManagerUI of the old Eclipse Update Manager (the
// members the program calls, as in the platform's last release of it). Its installer wizard, which
// searched update sites, is not rebuilt: features are installed by the provisioning service. The
// configuration manager shows the features configured in the installation.
package org.eclipse.update.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.SiteManager;

public class UpdateManagerUI {

	public static void openInstaller(Shell shell) {
		MessageDialog.openInformation(shell, "Software Updates", //$NON-NLS-1$
				"Searching update sites for features is not available; features are installed by the provisioning service."); //$NON-NLS-1$
	}

	public static void openConfigurationManager(Shell shell) {
		StringBuilder sb = new StringBuilder();
		try {
			IConfiguredSite[] sites = SiteManager.getLocalSite().getCurrentConfiguration().getConfiguredSites();
			for (int i = 0; i < sites.length; i++) {
				IFeatureReference[] features = sites[i].getConfiguredFeatures();
				for (int j = 0; j < features.length; j++) {
					sb.append(features[j].getName()).append(' ').append(features[j].getVersionedIdentifier().getVersion()).append('\n');
				}
			}
		} catch (CoreException e) {
			sb.append(e.getStatus().getMessage());
		}
		MessageDialog.openInformation(shell, "Installed Features", //$NON-NLS-1$
				sb.length() == 0 ? "No features are configured." : sb.toString()); //$NON-NLS-1$
	}
}
