package com.ibm.rcp.provisioning;

/**
 * One feature request for the provisioning service: the action ("install", "update", "uninstall",
 * "enable", "disable", "cancel"), the feature id and version, how the version is matched, the
 * update site URL it comes from, and where it is installed.
 */
public class ProvisioningRequest {

	private String action;

	private String id;

	private String version;

	private String match;

	private String url;

	private String targetSite;

	private boolean shared;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTargetSite() {
		return targetSite;
	}

	public void setTargetSite(String targetSite) {
		this.targetSite = targetSite;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}
}
