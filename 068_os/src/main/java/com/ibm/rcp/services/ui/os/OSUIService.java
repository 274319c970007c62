package com.ibm.rcp.services.ui.os;

import com.ibm.rcp.services.os.LaunchContext;

import org.eclipse.core.runtime.jobs.Job;

/**
 * The OSGi service for native windows and native application launch.
 */
public interface OSUIService {

	/**
	 * @param launchContext what to launch
	 * @param waitCursor true to show the wait cursor until the application's window appears
	 * @return the job that launches the application; the caller schedules it
	 */
	public Job launch(LaunchContext launchContext, boolean waitCursor);

	/**
	 * @return the open top-level windows of the desktop
	 */
	public NativeWindow[] getNativeWindows();

	public void addNativeWindowListener(NativeWindowListener listener);
}
