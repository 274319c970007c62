package com.ibm.rcp.roaming.service.interfaces;

/**
 * Post Transport Operation. Roaming operation that runs after the transport operation.
 * Examples: validating that the backup file created is valid
 */
public interface IPostTransportOperation extends IRoamingOperation {

}
