/*
 * Default IDragAndDropInstallUtils: install policy comes from the PolicyUtil admin preferences,
 * and catalog questions go to the provider from CatalogManager.
 */
package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.admin.ICatalogProvider;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.admin.ToolDescriptor;

import java.net.URI;
import java.net.URISyntaxException;

public class DragAndDropInstallUtils implements IDragAndDropInstallUtils {

	public DragAndDropInstallUtils(){}


	public boolean canInstallFromOther() {
		// Install from other sources counts as allowed when the toolboxinstallFromOther preference
		// is absent.
		return PolicyUtil.getAdminPreferences().getBoolean("toolboxinstallFromOther", true);
	}


	public boolean canInstallFromCatalog() {
		PolicyUtil.getAdminPreferences();
		boolean sts = false;
		sts = PolicyUtil.getCanInstallFromCatalog();
		return sts;

	}


	public boolean isWidgetCatalogConfigured() {
		// Returns false when no provider is registered. The other catalog methods call the
		// provider without this check, so installWidgets consults this method first.
		ICatalogProvider provider = CatalogManager.getProvider();
		if(provider != null && provider.isConfigured() == true)
			return true;
		else
			return false;
	}

	
	public boolean isWidgetFromWidgetCatalog(String url) {
		return CatalogManager.getProvider().isURLFromCatalog(url);
	}

	
	public ToolDescriptor getWidgetToolDescriptor(String uri) {
		ICatalogProvider provider = CatalogManager.getProvider();
		// An unparsable string prints its stack trace and yields null, which installWidgets treats
		// like a missing descriptor.
		try {
			return provider.getToolDescriptor(new URI(uri));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	public URI convertUri(URI uri) {
		ICatalogProvider provider = CatalogManager.getProvider();
		return provider.convertUri(uri, "extension.xml"); 
	}
	
	public String getCatalogId(){
		return CatalogManager.getProvider().getIndentifier();
	}
}
