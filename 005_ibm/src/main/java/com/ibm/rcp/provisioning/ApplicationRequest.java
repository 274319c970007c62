package com.ibm.rcp.provisioning;

/**
 * An application whose provisioning needs a restart of the platform: its name and version.
 */
public class ApplicationRequest {

	private String name;

	private String version;

	public ApplicationRequest(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
