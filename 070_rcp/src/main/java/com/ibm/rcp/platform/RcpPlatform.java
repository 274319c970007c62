package com.ibm.rcp.platform;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class allows clients to affect the workbench after it has been launched.
 * All calls are delegated to {@link PersonalityPlatform}.
 *
 */
public class RcpPlatform
{
	/**
     * Create a new window of the given type.
     *
	 * @param personalityId - the personality id, registered in an eclipse extension
	 * @param persistFile - additional keys and values to be merged with the personality
	 * preference page, null if none are required
	 * @param associatedAdapter - adapter that is shared with personality
	 * @return - the opened window
	 */
	public static IWorkbenchWindow openWorkbenchWindow(String personalityId, String persistFile, IAdaptable associatedAdapter)
	{
		// There is no null check here. A null personality id still raises IllegalArgumentException
		// from PersonalityPlatform before any window is opened.
		return PersonalityPlatform.openWorkbenchWindow(personalityId, persistFile, associatedAdapter);
	}

	/**
     * Create a new window of the given type without a persist file.
     *
	 * @param personalityId - the personality id, registered in an eclipse extension
	 * @param associatedAdapter - adapter that is shared with personality
	 * @return - the opened window
	 */
	public static IWorkbenchWindow openWorkbenchWindow(String personalityId, IAdaptable associatedAdapter)
	{
		// Goes through the two-argument PersonalityPlatform method, which supplies a null persist
		// file and then applies the id check.
		return PersonalityPlatform.openWorkbenchWindow(personalityId, associatedAdapter);
	}
	/**
	 * Registers a shutdown listener; when any listener returns false during a shutdown
	 * operation, the shutdown is vetoed.
	 *
	 * @param listener the listener to add
	 */
	public static void addShutdownListener(IShutdownListener listener)
	{
		PersonalityPlatform.addShutdownListener(listener);
	}
	/**
	 * Has the same effect as PersonalityPlatform.removeShutdownListener. A listener added through
	 * either class can be removed through either class.
	 */
	public static void removeShutdownListener(IShutdownListener listener)
	{
		PersonalityPlatform.removeShutdownListener(listener);
	}
	/**
	 * Creates a window and passes the given commands along with it.
     *
	 * @param personalityId - the personality id, registered in an eclipse extension
	 * @param associatedAdapter - adapter that is shared with personality
	 * @param commands - array of commands for the opened window
	 * @return - the opened window
	 */
	public static IWorkbenchWindow openWorkbenchWindow(String personalityId, IAdaptable associatedAdapter,
			String[] commands)
	{
		// As in PersonalityPlatform, this overload always opens the window without a persist file.
		return PersonalityPlatform.openWorkbenchWindow(personalityId, associatedAdapter,commands);
	}
}
