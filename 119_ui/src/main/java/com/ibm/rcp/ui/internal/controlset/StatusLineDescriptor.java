package com.ibm.rcp.ui.internal.controlset;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A Status Line descriptor.
 */

public class StatusLineDescriptor {

	private IConfigurationElement configElement;

	/**
	 * Create a new status line descriptor.
	 * 
	 * @param element
	 */
	public StatusLineDescriptor(IConfigurationElement element) {
		this.configElement = element;
	}

	/**
	 * @return the id of the status line
	 */

	public String getId() {
		// Attributes are read from the configuration element on every call and are null when the
		// attribute is not declared.
		return configElement.getAttribute("id"); //$NON-NLS-1$
	}

	/**
	 * @return the path to the status line
	 */

	public String getPath() {
		return configElement.getAttribute("path"); //$NON-NLS-1$
	}

	/**
	 * Get the group markers contained in this status line.
	 */
	public GroupMarkerDescriptor[] getGroupMarkerDescriptors() {
		// Children named "groupMarker" are returned in declaration order; the result is an empty
		// array when there are none.
		IConfigurationElement[] menuElements = configElement.getChildren("groupMarker"); //$NON-NLS-1$

		GroupMarkerDescriptor[] elements = new GroupMarkerDescriptor[menuElements.length];
		for (int i = 0; i < menuElements.length; i++) {
			elements[i] = new GroupMarkerDescriptor(menuElements[i]);
		}

		return elements;
	}

}
