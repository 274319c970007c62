package com.ibm.rcp.ui.internal.launcher;

import com.ibm.rcp.ui.launcher.LauncherManager;

/**
 * Iterator class to be used for safe iterations over arrays and collections
 */
abstract class SafeIterator
{
	/** Launcher Item Store object. */
	private LauncherItemStore launcherItemStore;

	/** Launcher Manager object */
	private LauncherManager launcherManager;

	/**
	 * Creates a new object of this class.
	 *
	 * @param launcherItemStore Launcher item store object.
	 * @param launcherManager Launcher Manager object.
	 */
	public SafeIterator(LauncherItemStore launcherItemStore, LauncherManager launcherManager)
	{
		// Subclasses reach the store and the manager through the getters while next runs inside
		// LauncherItemStore.safeIterator, which holds the store's lock for the whole walk.
		this.launcherItemStore = launcherItemStore;
		this.launcherManager = launcherManager;

	}

	/**
	 * Returns the Launcher Item Store object.
	 *
	 * @return The Launcher Item Store object.
	 */
	public LauncherItemStore getLauncherItemStore()
	{
		return launcherItemStore;
	}

	/**
	 * Returns the Launcher Manager object.
	 *
	 * @return The Launcher Manager object.
	 */
	public LauncherManager getLauncherManager()
	{
		return launcherManager;
	}
	
	/**
	 * Called for each element of the iterated collection.
	 * @param obj Iterator Object
	 */
	abstract void next(Object obj);
}
