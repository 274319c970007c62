package com.ibm.rcp.portal.app.internal.adapter;

/**
 * Set constants for the actions to be taken when a feature can be ignored.
 *
 */
public enum FeatureAction {
	/**
	 * Ignore is the fallback and the default.
	 */
    IGNORE("ignore"),//$NON-NLS-1$

    /**
     * Remove from the Composite application such that it is not shown.
     */
    DISABLE("disable"),//$NON-NLS-1$

    /**
     * Physically uninstall.
     */
    UNINSTALL("uninstall");//$NON-NLS-1$

    private String action = null;

	private FeatureAction(String action) {
		this.action = action;
	}
	
	/**
	 * Returns the lowercase word. For example, UNINSTALL gives "uninstall", the same string
	 * RequirementsHandler sets as a request action when remove is true.
	 */
	public String getAction() {
		return this.action;
	}
	
}
