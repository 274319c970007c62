package com.ibm.rcp.roaming.service.interfaces;

//@ANOTATION@ Operations that actually cause a file to enter the different mount points we support.
/**
 * Transport Operation implementation. Backs up preferences and bundle data to the designated backup location
 * Examples: FTP backup
 */
public interface ITransportOperation extends IRoamingOperation {
	
}
