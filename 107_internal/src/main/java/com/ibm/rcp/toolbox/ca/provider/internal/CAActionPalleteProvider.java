/*
 * Supplies palette entries for composite application pages. createWidget builds a CAPalleteItem
 * from a map that holds the page, and loadWidget rebuilds one from a stored id and thumbnail.
 * Double clicks are routed to a fixed command id. The default thumbnail is an icon from this
 * bundle, held in a static registry that is built on the first request.
 */
package com.ibm.rcp.toolbox.ca.provider.internal;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;

import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Pallete provider for composite application actions.
 */
public class CAActionPalleteProvider extends WidgetProvider {

	/**
	 * Provider id
	 */
	public final static String ID = "com.ibm.rcp.toolbox.ca.provider.internal.CAActionPalleteProvider";

	/**
	 * Pallete provider bundle id
	 */
	public final static String BUNDLE_ID = "com.ibm.rcp.toolbox.ca.provider";

	/**
	 * Command id returned by getDoubleClickCommandId and handled by CADoubleClickCommand.
	 */
	private final static String CA_DOUBLE_CLICK_ACTION_ID = "com.ibm.rcp.toolbox.ca.caItemDoubleClickAction";
    /**
     * default thumbnail icon registry.
     */
    private static ImageRegistry imageReg = null;
	
	/**
	 * url, description and prefs are ignored; the title comes from name and the preferences from
	 * the Page stored under "page" in mapWithData.
	 */
	public Widget createWidget(String name, String url, String description, WidgetPreference[] prefs, Map mapWithData) {
		return new CAPalleteItem(name, mapWithData, this);
	}

	public String getBundleId() {
		return BUNDLE_ID;
	}

	public String getId() {
		// Returns the runtime class name, so it equals ID here, but a subclass would report its
		// own name.
		return this.getClass().getName();
	}

	public String getTitle() {
		return Messages.provider_title;
	}

	public Widget loadWidget(String id, String name, String description, String thumbArg) {
		CAPalleteItem widget = new CAPalleteItem(id, name, this);
		widget.setThumbnailUrl(thumbArg);
		return widget;
	}
	
	public String getDoubleClickCommandId() {
		return CA_DOUBLE_CLICK_ACTION_ID;
	}
	
    public ImageDescriptor getDefaultWidgetThumbnail() {
        // Built once on first call and then shared by every provider instance, because the field
        // is static.
        if (imageReg == null) {
            imageReg = new ImageRegistry();
            ImageDescriptor imageDesc = AbstractUIPlugin.imageDescriptorFromPlugin(getBundleId(),
                    "icons/LauncherCatalog.png"); //$NON-NLS-1$
            imageReg.put("toolIcon", imageDesc); //$NON-NLS-1$
        }
        return imageReg.getDescriptor("toolIcon"); //$NON-NLS-1$
    }

}
