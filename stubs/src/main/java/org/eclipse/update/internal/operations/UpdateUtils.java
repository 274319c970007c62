// Stand-in for org.eclipse.update.internal.operations.UpdateUtils of the old Eclipse Update Manager
// (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.internal.operations;

import java.io.File;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.SiteManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateUtils {

	/**
	 * The configured feature a patch applies to: the one whose id and version the patch's
	 * manifest imports with patch="true"; null when none is configured.
	 */
	public static IFeature getPatchedFeature(IFeature patch) throws CoreException {
		URL url = patch.getURL();
		if (url == null || !"file".equals(url.getProtocol())) { //$NON-NLS-1$
			return null;
		}
		NodeList imports;
		try {
			imports = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(url.getPath(), "feature.xml")).getElementsByTagName("import"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			return null;
		}
		IConfiguredSite[] sites = SiteManager.getLocalSite().getCurrentConfiguration().getConfiguredSites();
		for (int i = 0; i < imports.getLength(); i++) {
			Element imp = (Element) imports.item(i);
			if (!"true".equals(imp.getAttribute("patch"))) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			for (int j = 0; j < sites.length; j++) {
				IFeatureReference[] refs = sites[j].getConfiguredFeatures();
				for (int k = 0; k < refs.length; k++) {
					IFeature feature = refs[k].getFeature(null);
					if (feature.getVersionedIdentifier().getIdentifier().equals(imp.getAttribute("feature")) //$NON-NLS-1$
							&& feature.getVersionedIdentifier().getVersion().toString().equals(imp.getAttribute("version"))) { //$NON-NLS-1$
						return feature;
					}
				}
			}
		}
		return null;
	}
}
