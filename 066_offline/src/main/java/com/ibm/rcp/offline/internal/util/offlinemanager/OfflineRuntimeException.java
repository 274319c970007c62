/*
 * Unchecked exception thrown by initializeOffline(boolean) when the manager's state has already
 * been set.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

public class OfflineRuntimeException extends RuntimeException {
}
