package com.ibm.rcp.roaming.service.interfaces;

/**
 * Cleanup operation. Used to clean data after transportation.
 * Examples: removing a transferred backup file
 */
public interface ICleanupOperation extends IRoamingOperation {

}
