package com.ibm.rcp.core.internal.sid;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Daemon communication configuration
 * 
 * <p>
 * <code>Sid</code> is a singleton object containing connection details for daemon socket
 * communication. It is saved to a (file) store when created.
 * </p>
 * <p>
 * All <code>Sid</code> objects are immutable. It is not possible to change port or key once the
 * <code>Sid</code> is created.
 * </p>
 * 
 * 
 */
public final class Sid
	extends SidModel {
	private static Sid sid = null;

	private LaunchInfo info = null;

	private Sid(LaunchInfo i) {
		info = i;
	}

	/**
	 * Retrieve a <code>Sid</code> instance
	 * 
	 * <p>
	 * Retrieve a <code>Sid</code> instance using launch parameters and returns it. If no instance
	 * exist, a new <code>Sid</code> is created and the related parameters are used to initialize
	 * it
	 * </p>
	 * 
	 * @param li
	 *            launch information
	 * @return a Sid instance
	 * @throws IOException
	 *             if there is a problem writing.
	 */
	public static Sid getInstance(LaunchInfo li)
		throws IOException {
		if (sid == null) {

			if (li == null) {
				throw new IllegalStateException(
					"Sid must first be created with valid LaunchInfo parameter!"); //$NON-NLS-1$
			}

			sid = new Sid(li);
			sid.store();
		}

		return sid;
	}

	public static void destroyInstance() {
		if (sid != null) {
			sid.info = null;
			sid = null;
		}
	}

	public static Sid getInstance() {
		try {
			return getInstance(null);
		}
		catch (IOException e) {
			return null;
		}
	}

	public String getInstallId() {
		return info.getRCPInstallId();
	}

	public byte[] getKey() {
		byte[] newArray = new byte[super.getKey().length];
		System.arraycopy(super.getKey(), 0, newArray, 0, newArray.length);
		return newArray;
	}


	public URL getURL()
		throws MalformedURLException {
		return info.getSidFile().toURL();
	}

	private static SidStore getStore() {
		return SidStore.createStore(sid.info);
	}

	void store()
		throws IOException {
		getStore().writeSid(this);
	}

}
