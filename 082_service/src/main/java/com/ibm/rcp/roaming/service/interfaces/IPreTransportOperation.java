package com.ibm.rcp.roaming.service.interfaces;

/**
 * Pre Transport Operation. Roaming operation that runs before the backup operation.
 * Examples: list of preferences to backup / file locations to backup
 */
public interface IPreTransportOperation extends IRoamingOperation {

}
