package com.ibm.rcp.roaming.service.interfaces;

/**
 * Collect Preferences Operation implementation. Collects preference data to be backed up to the server / shared location.
 */
public interface ICollectPreferencesOperation extends IRoamingOperation {

}
