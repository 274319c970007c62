package com.ibm.rcp.roaming.service.interfaces;

/**
* Restore preferences operation. This will typically create a 
* interface to the IPreferencesService that must be user roaming enabled
*/

public interface IRestorePreferencesOperation extends IRoamingOperation {

	
}
