package com.ibm.rcp.sitevalidator.pde.models;

/**
 * A feature of an update site: its id and version and the entries of its manifest (plug-ins,
 * included features and required imports).
 */
public class Feature {
	private final String id;
	private final String version;
	private FeatureEntry[] entries = new FeatureEntry[0];

	public Feature(String id, String version) {
		this.id = id;
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	public FeatureEntry[] getEntries() {
		return entries;
	}

	void setEntries(FeatureEntry[] entries) {
		this.entries = entries;
	}
}
