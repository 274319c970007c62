/*
 * Keeps nothing: saves are dropped and the saved state always reads true, meaning offline.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

public class OfflineContextImpl implements OfflineContext {

	public void saveOfflineState(boolean isOffline) {
		// Do nothing
	}

	public boolean getSavedOfflineState() {
		return true;
	}
}
