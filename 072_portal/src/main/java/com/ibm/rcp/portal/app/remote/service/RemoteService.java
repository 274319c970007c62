/*
 * Operations on a remote application keyed by its ID: lock checks, locking, syncing, deleting, and
 * creating one from a file with progress reporting.
 */
package com.ibm.rcp.portal.app.remote.service;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;

public interface RemoteService {
	public boolean isLocked(String appID);
	public boolean lock(String appID);
	public boolean unlock(String appID);
	public void sync(String appID);
	public boolean delete(String appID);
	public String create(String appName, String appDescription, URL filePath,
			IProgressMonitor monitor);
}
