/*
 * Marker interface that adds no members to OfflineServiceHelper.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

public interface OfflineTierOfflineHelper extends OfflineServiceHelper
{
}
