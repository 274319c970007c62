package com.ibm.rcp.core.internal.sid;

import java.io.File;

/**
 * <p>
 * Hold parameters coming from RCP launcher.
 * </p>
 * 
 * <p>
 * Those informations are required to generate / load {@link SidModel SidModel}.
 * </p>
 * 
 * 
 */
public class LaunchInfo {
	private static final String SID_FILE_NAME = ".sid"; //$NON-NLS-1$

	private String installId = null;
	private File workspace = null;
	private File sidFile = null;

	/**
	 * Retrieve RCP install ID.
	 * 
	 * @return the RCP install id
	 */
	public String getRCPInstallId() {
		return installId;
	}

	/**
	 * Set RCP install ID.
	 * 
	 * @param installId
	 *            the RCP install ID
	 */
	public void setRCPInstallId(String installId) {
		this.installId = installId;
	}

	/**
	 * Get current workspace.
	 * 
	 * @return the current workspace
	 */
	public File getWorkspace() {
		return workspace;
	}

	/**
	 * Set the current workspace.
	 * 
	 * @param workspace
	 *            The workspace directory
	 */
	public void setWorkspace(File workspace) {
		this.workspace = workspace;
	}

	/**
	 * Retrieve the {@code File} object holding corresponding SID information.
	 * 
	 * @return the {@code File} object corresponding to following path : {@code <workspace
	 *         directory>/.sid}
	 */
	protected File getSidFile() {
		if (sidFile == null) {
			sidFile = new File(getWorkspace(), SID_FILE_NAME);
		}
		return sidFile;
	}
}
