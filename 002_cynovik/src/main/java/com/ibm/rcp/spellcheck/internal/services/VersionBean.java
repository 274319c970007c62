package com.ibm.rcp.spellcheck.internal.services;

import com.ibm.rcp.json.spellchecker.Configuration;

import java.util.Map;

/**
 * Version information shown by the version page: the web application's version and the versions
 * of the plug-ins that support it.
 */
public class VersionBean {

	/**
	 * The implementation version from the web application's manifest, or null when it has none.
	 */
	public String getWebAppVersion() {
		return VersionBean.class.getPackage().getImplementationVersion();
	}

	/**
	 * One line per supporting plug-in, "name Version:x,State:n,", separated by HTML line breaks.
	 */
	public String getPluginVersionsString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : Configuration.getVersionMap().entrySet()) {
			sb.append(entry.getKey()).append(' ').append(entry.getValue()).append("<br>\n"); //$NON-NLS-1$
		}
		return sb.toString();
	}
}
