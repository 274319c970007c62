/*
 * A widget provider that makes ProvisioningPalleteItem instances in two ways. One is empty, for
 * later filling by loadData, and the other carries a manifest taken from wizard parameters. It
 * also supplies one thumbnail image shared by all widgets.
 */
package com.ibm.rcp.toolbox.prov.provider;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;

import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;

public class ToolboxProvisioning extends WidgetProvider {
	public static final String ID = "com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning"; //$NON-NLS-1$

	/**
	 * Static, so one registry serves every provider instance; it is built on the first thumbnail
	 * request.
	 */
	private static ImageRegistry imageReg;

	public ImageDescriptor getDefaultWidgetThumbnail() {
		if (imageReg == null) {
			imageReg = new ImageRegistry();
			ImageDescriptor desc = Activator.imageDescriptorFromPlugin(getBundleId(),
					"icons/feature_obj.gif");  //$NON-NLS-1$
			imageReg.put("toolIcon", desc); //$NON-NLS-1$
		}
		return imageReg.getDescriptor("toolIcon"); //$NON-NLS-1$
	}

	public Widget loadWidget(String id, String label, String description, String category) {
		// The manifest starts as null here; the item gets it from its saved element through
		// loadData.
		return new ProvisioningPalleteItem(id, label, description, category, this, null);
	}

	public Widget createWidget(String label, String description, String category,
			WidgetPreference[] properties, Map params) {
		// A missing key gives an item with a null manifest; a value that is not a String throws
		// ClassCastException.
		String installManifest = (String) params.get("installManifest");  //$NON-NLS-1$
		return new ProvisioningPalleteItem(null, label, description, category, this, installManifest);
	}

	public String getBundleId() {
		return "com.ibm.rcp.toolbox.prov.provider"; //$NON-NLS-1$
	}

	public String getId() {
		return ID;
	}

	public String getTitle() {
		return Activator.getResourceString("prov.provider.name"); //$NON-NLS-1$
	}

}
