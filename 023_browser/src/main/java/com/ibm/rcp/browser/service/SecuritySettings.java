package com.ibm.rcp.browser.service;

/**
 * What pages in a browser may run. A policy is 1 to allow, 0 to deny, and -1 to keep the
 * engine's own setting.
 */
public interface SecuritySettings {

	int getScriptsPolicy();

	void setScriptsPolicy(int policy);

	int getPluginsPolicy();

	void setPluginsPolicy(int policy);
}
