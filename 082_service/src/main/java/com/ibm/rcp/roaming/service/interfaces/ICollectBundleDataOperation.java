package com.ibm.rcp.roaming.service.interfaces;

/**
 * Collect Bundle Data Operation implementation. Collects bundle data to be backed up to the server / shared location.
 */
public interface ICollectBundleDataOperation extends IRoamingOperation {

}
