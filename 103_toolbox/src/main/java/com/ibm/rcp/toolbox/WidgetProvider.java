package com.ibm.rcp.toolbox;

import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.w3c.dom.Element;

/**
 * provide implementation to create a {@link Widget} objects.
 * 
 */
public abstract class WidgetProvider {

	/**
	 * Returns the provider id.
	 * 
	 * @return id
	 */
	public abstract String getId();

	/**
	 * Returns the bundle id for this provider.
	 * 
	 * @return id bundle id.
	 */
	public abstract String getBundleId();

	/**
	 * Returns the provider name.
	 * 
	 * @return name
	 */
	public abstract String getTitle();

	/**
	 * Returns the default widget thumbnail image without any overlay decoration
	 * 
	 * @return Image thumbnail image descriptor.
	 */
	public ImageDescriptor getDefaultWidgetThumbnail() {
		// Null means the provider has no default thumbnail.
		return null;
	}

	/**
	 * Loads the widget based on the properties.
	 * 
	 * @param id
	 * @param title
	 * @param description
	 * @param group
	 * @return widget
	 */
	public abstract Widget loadWidget(String id, String title, String description, String group);

	/**
	 * create a widget based on details.
	 * 
	 * @param id
	 * @param title
	 * @param url
	 * @param preferences
	 * @param extensions
	 * @return widget
	 */
	public abstract Widget createWidget(String id, String title, String url, WidgetPreference[] preferences,
            Map extensions);

	/**
	 * Gets this provider's double click command id.
	 * 
	 * @return Command id.
	 */
	public String getDoubleClickCommandId() {
		// Null means the provider defines no double-click command.
		return null;
	}

	/**
	 * Creates a widget preference instance from <code>element</code>
	 * 
	 * @param element
	 * 
	 * @return Widget preference, default implementation
	 */
	public WidgetPreference createWidgetPreference(Element element) {
		// Override to return a WidgetPreference subclass. The default parses element with
		// WidgetPreference(Element).
		return new WidgetPreference(element);
	}
}
