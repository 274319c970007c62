package com.ibm.rcp.roaming.service.interfaces;

/**
 * Interface for Roaming Service specific Life Cycle providers. Will be extended
 * to contain method specific life cycle events and then called in the
 * appropriate places from the roaming service.
 */
public interface IRoamingLifeCycle {

	/** Identifier for PRE_STARTUP lifecycle parsing */
	public static final int PRE_STARTUP = 1;
	/** Identifier for POST_STARTUP lifecycle parsing */
	public static final int POST_STARTUP = 2;
	/** Identifier fo PRE_SHUTDOWN lifecycle parsing */
	public static final int PRE_SHUTDOWN = 3;
	/** Identifier for POST_SHUTDOWN lifecycle parsing */
	public static final int POST_SHUTDOWN = 4;
	/** Identifier for INITIALIZE lifecycle parsing */
	public static final int INITIALIZE = 5;

	/**
	 * This method is used to perform an initial set up on the life cycle object.
	 * Any objects that could not be initialized in the constructor for some
	 * reason should be initialized here.
	 */
	public void initialize();

	/**
	 * This method is used to perform actions needing to be done before the
	 * startup of a roaming interaction. All pre roaming configurations or
	 * setting up can be done here.
	 */
	public void roamingPreStartup();

	/**
	 * This method is used to perform actions needing to be done after the
	 * startup of a roaming interaction. Any clean up actions following a
	 * roaming operation can be done here.
	 */
	public void roamingPostStartup();

	/**
	 * This method is used to perform actions needing to be done before a
	 * roaming shutdown operation. Typically any operations needed to collect
	 * user information. These should be finished before leveraging the
	 * transport or post transport operations.
	 */
	public void roamingPreShutdown();

	/**
	 * This method is used to perform actions needing to be done after the
	 * progress is backed up.
	 */
	public void roamingPostShutdown();
}
