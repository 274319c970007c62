/*
 * Holds an application id, a page id and that application's navigation tree, and reads once, at
 * construction, whether the tree turns the navigator on. The manager in this package sets pageId
 * directly after creating it.
 */
package com.ibm.rcp.portal.app.ui.internal.navigationview;

import com.ibm.rcp.topology.Navigation;

/**
 * Data structure to hold application information.
 * 
 * 
 */
public class ApplicationInfo {
	
	String appId;
	String pageId;
	Navigation appNavTree;
	boolean useNavigator;
	
	public ApplicationInfo(String appId, String pageId, Navigation appNavTree) {
		super();
		this.appId = appId;
		this.pageId = pageId;
		this.appNavTree = appNavTree;
		String navigatorProperty = "com.ibm.rcp.useNavigator";
		// appNavTree must not be null, since its preference is read right away.
		String[] val = appNavTree.getPreference(navigatorProperty);
		this.useNavigator = false;

		// Only the first preference value counts, and Boolean.valueOf accepts just "true" in any
		// letter case, so any other value, or none, leaves useNavigator false.
		if ((val != null) && (0 < val.length)) {
			if (Boolean.valueOf(val[0]))
				useNavigator = true;
		}
		
	}
	
	public String getApplicationId() {
		return appId;
	}
	
	public String getPageId() {
		return pageId;
	}
	
	public Navigation getNavigation() {
		return appNavTree;
	}
	
	public boolean isUseNavigator() {
		return useNavigator;
	}
	

}
