/*
 * Wraps one configuration element and exposes its name attribute, read from the element on every
 * call without caching.
 */
package com.ibm.rcp.ui.internal.controlset;

import org.eclipse.core.runtime.IConfigurationElement;

public class GroupMarkerDescriptor {
	private IConfigurationElement configElement;
	public GroupMarkerDescriptor(IConfigurationElement element) {
		configElement = element;
	}
	public String getName() {
		return configElement.getAttribute("name"); //$NON-NLS-1$
	}
}
