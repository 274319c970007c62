package com.ibm.rcp.platform;

import com.ibm.rcp.personality.framework.internal.RCPWorkbenchAdvisor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class allows clients to affect the workbench after it has been launched.
 *
 */
public class PersonalityPlatform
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
		// Checked here so a null id fails fast; the two-argument overload delegates to this method
		// and relies on this check.
		if (personalityId == null)
		{
			throw new IllegalArgumentException("need non-null personality id");
		}
		// The persist file may be null; only the personality id is required.
		return RCPWorkbenchAdvisor.getInstance().openPersonality(personalityId, persistFile, associatedAdapter);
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
		// Passing null as the persist file means no extra keys and values are merged. The null id
		// check happens in the callee.
		return openWorkbenchWindow(personalityId, null, associatedAdapter);
	}
	/**
	 * Registers a shutdown listener; when any listener returns false during a shutdown
	 * operation, the shutdown is vetoed.
	 *
	 * @param listener the listener to add
	 */
	public static void addShutdownListener(IShutdownListener listener)
	{
		RCPWorkbenchAdvisor.getInstance().addShutdownListener(listener);
	}
	/**
	 * Undoes addShutdownListener, passing the same listener object through to the same advisor
	 * instance that registered it.
	 */
	public static void removeShutdownListener(IShutdownListener listener)
	{
		RCPWorkbenchAdvisor.getInstance().removeShutdownListener(listener);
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
		// This overload does not go through the three-argument method above, so it repeats the
		// null id check itself.
		if (personalityId == null)
		{
			throw new IllegalArgumentException("need non-null personality id");
		}
		// The persist file is always null here, so windows opened with commands never merge extra
		// preference keys.
		return RCPWorkbenchAdvisor.getInstance().openPersonality(personalityId, null, associatedAdapter,commands);
	}
}
