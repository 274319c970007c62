/*
 * Keeps one process-wide Sid built from a LaunchInfo, which supplies its install id and file URL.
 * The first creation saves it through the store that SidStore.createStore makes for that
 * LaunchInfo.
 */
package com.ibm.rcp.core.internal.sid;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public final class Sid extends SidModel {
	private static Sid sid = null;
	private LaunchInfo info;
	
	private Sid (LaunchInfo info) {
		this.info = info;
	}
	
	/**
	 * Only the first call uses info, which must then be non-null; later calls ignore it.
	 */
	public static Sid getInstance(LaunchInfo info) throws IOException {
		if (sid== null) {
			if (info == null)
				throw new IllegalStateException("Sid must first be created with valid LaunchInfo parameter!");
		sid = new Sid(info);
		sid.store();
		}
		return sid;
	}

	/**
	 * Before any instance exists, this throws IllegalStateException rather than returning null.
	 */
	public static Sid getInstance() {
		try {
	
			return getInstance(null);
		} catch (IOException e) {
		return null;		}
	}
	

	

	public String getInstallId() {
		return info.getRCPInstallId();
	}
	
	/**
	 * Hands out a copy, so callers cannot alter the key.
	 */
	public byte[] getKey() {
		byte[] b = new byte[super.getKey().length];
		System.arraycopy(super.getKey(), 0, b, 0, b.length);
		return b;
	}

	public URL getURL() throws MalformedURLException {
		return info.getSidFile().toURL();
	}
	
	private static SidStore getStore() {
		// Relies on sid being assigned before store() runs, as getInstance does.
		return SidStore.createStore(sid.info);
	}
	
	void store() throws IOException{
		getStore().writeSid(this);
	}
	
}
