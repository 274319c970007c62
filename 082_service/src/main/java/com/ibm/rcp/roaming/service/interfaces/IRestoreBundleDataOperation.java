package com.ibm.rcp.roaming.service.interfaces;

/**
 * RestoreBundleDataOperation implementation. Used to restore bundle data that was backed up using the 
 * ICollectBundleDataOperation.
 */
public interface IRestoreBundleDataOperation extends IRoamingOperation {

}
