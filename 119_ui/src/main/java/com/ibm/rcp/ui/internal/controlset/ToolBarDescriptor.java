/*
 * Reads a toolbar definition's id and path attributes from its configuration element and wraps
 * each of its "groupMarker" children in a GroupMarkerDescriptor. Values are read from the element
 * on each call, not cached.
 */
package com.ibm.rcp.ui.internal.controlset;

import org.eclipse.core.runtime.IConfigurationElement;

public class ToolBarDescriptor {

	private IConfigurationElement configElement;

	public ToolBarDescriptor(IConfigurationElement configElement) {
		this.configElement = configElement;
	}

	public String getId() {
		return configElement.getAttribute("id");//$NON-NLS-1$
	}

	public String getPath() {
		return configElement.getAttribute("path"); //$NON-NLS-1$
	}

	public GroupMarkerDescriptor[] getGroupMarkerDescriptors() {
		IConfigurationElement[] groupMarkerElements = configElement.getChildren("groupMarker"); //$NON-NLS-1$
		// One descriptor per child in document order; an element with no groupMarker children
		// yields an empty array.
		GroupMarkerDescriptor[] result = new GroupMarkerDescriptor[groupMarkerElements.length];
		for (int i = 0; i < groupMarkerElements.length; i++) {
			result[i] = new GroupMarkerDescriptor(groupMarkerElements[i]);
		}
		return result;
	}
}
