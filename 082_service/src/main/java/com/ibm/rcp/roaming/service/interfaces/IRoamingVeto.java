package com.ibm.rcp.roaming.service.interfaces;

/**
 * Interface that provides methods to see if the roaming request is allowed. Each
 * vetoType will be checked before requesting roaming to start. @ANNOTATION@
 * Needs to be retrieved from roaming service hold all for for the roaming
 * session.
 */
public interface IRoamingVeto {

	/** Identifier for ROAMING_STARTUP analyze process */
	public static final int ROAMING_STARTUP = 1;
	/** Identifier for ROAMING_SHUTDOWN analyze process */
	public static final int ROAMING_SHUTDOWN = 2;

	/**
	 * Checks to see if the roaming request can be approved.
	 * 
	 * @param vetoType
	 *            what times of roaming request an IRoamingVetoProvider is
	 *            vetoing
	 * @return true if the roaming is approved and false if roaming was vetoed
	 */
	public boolean shouldRoam(int vetoType);

}
