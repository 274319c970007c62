package com.ibm.rcp.core.internal.sid;

import java.io.IOException;

/**
 * <p>
 * Storage interface for {@link Sid}
 * </p>
 * 
 * <p>
 * Allow the creation of different SID stores : file-based / socket-based / or any one.
 * </p>
 * 
 * 
 */
public abstract class SidStore {

	private LaunchInfo info;

	/**
	 * Default constructor.
	 * 
	 * @param li
	 *            launch information
	 */
	protected SidStore(LaunchInfo li) {
		info = li;
	}

	/**
	 * Creates a new instance of SidStore
	 * 
	 * 
	 * @param li
	 *            launch information
	 * @return a new instance of SidStore
	 */
	public static SidStore createStore(LaunchInfo li) {
		return new DefaultSidStore(li);
	}

	/**
	 * Retrieve launch information
	 * 
	 * @return the launch information used to create store object.
	 */
	protected LaunchInfo getLaunchInfo() {
		return info;
	}

	/**
	 * Write a <code>SidModel</code> object into the store
	 * 
	 * @param sid
	 *            the SidModel object to write
	 * @throws IOException
	 *             if cannot be written.
	 */
	public abstract void writeSid(SidModel sid)
		throws IOException;

	/**
	 * Read a <code>SidModel</code> object from the store
	 * 
	 * @return the corresponding <code>SidModel</code> object
	 * @throws IOException
	 *             if cannot be retrieved.
	 */
	public abstract SidModel readSid()
		throws IOException;

	/**
	 * Delete a <code>SidModel</code> object from the store
	 * 
	 * @throws IOException
	 *             if in failure.
	 */
	public abstract void deleteSid()
		throws IOException;
}
