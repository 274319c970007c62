package com.ibm.rcp.sitevalidator.pde.models;

/**
 * An entry of a feature manifest: a plug-in or an included feature, or a required import of
 * either (isRequires). The version is null when the manifest gives none; the os, ws, arch and nl
 * filters are empty when it gives none.
 */
public class FeatureEntry {
	private final String id;
	private final String version;
	private final boolean plugin;
	private final boolean requires;
	private final String os;
	private final String ws;
	private final String arch;
	private final String nl;

	FeatureEntry(String id, String version, boolean plugin, boolean requires, String os, String ws, String arch, String nl) {
		this.id = id;
		this.version = version;
		this.plugin = plugin;
		this.requires = requires;
		this.os = os;
		this.ws = ws;
		this.arch = arch;
		this.nl = nl;
	}

	public String getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	public boolean isPlugin() {
		return plugin;
	}

	public boolean isRequires() {
		return requires;
	}

	public String getOS() {
		return os;
	}

	public String getWS() {
		return ws;
	}

	public String getArch() {
		return arch;
	}

	public String getNL() {
		return nl;
	}
}
