package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.platform.api.Personality;

import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Expose the secret knowledge that is the windowAdvisor for a Personality to
 * the outside world... setWindowAdvisor().
 * 
 */
public class ProxyWindowAdvisorPersonality extends Personality {
	private WorkbenchWindowAdvisor windowAdvisor;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.platform.api.Personality#getWindowPerspectiveId()
	 */
	@Override
	public String getWindowPerspectiveId() {
		// The perspective of the proxied window advisor, null before the advisor is made.
		return windowAdvisor == null ? null : (String) RCPProduct.callMethod(windowAdvisor, "getWindowPerspectiveId", null, null); //$NON-NLS-1$
	}

	/**
	 * Set the window advisor to be proxied.
	 * 
	 * @param windowAdvisor
	 *            the windowAdvisor to be proxied
	 */
	public void setWindowAdvisor(WorkbenchWindowAdvisor windowAdvisor) {
		// Replaces any advisor set earlier.
		this.windowAdvisor = windowAdvisor;
	}
}
