/*
 * Reports idle time and workstation-lock state through IActivityMonitor. Idle time comes from a
 * native library chosen by CPU architecture, and lock state comes from the shared
 * WindowLockEventMonitoringJob. The library is loaded once in the static initializer, and a
 * successful load also schedules a background job that starts lock monitoring. Each public method
 * first checks loaded and then the matching enabled flag (idleMonitor or lockMonitor), and returns
 * a neutral value (false or -1) when either is off, so callers must enable monitoring before
 * querying. All state is static, so every instance shares it.
 */
package com.ibm.collaboration.realtime.activitymonitor;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A framework for listening to platform events.
 */
public class PlatformActivityMonitor implements IActivityMonitor {

	/** Logger for diagnostic messages */
	private static final Logger logger = Logger.getLogger(PlatformActivityMonitor.class.getPackage().getName());
	
	/** Name of 32-bit DLL */
	private static final String LIB_X86 = "activitymonitor32";
	
	/** Name of 64-bit DLL */
	private static final String LIB_X64 = "activitymonitor64";
	
	/** Whether the execution environment is 32-bit */
	private static final boolean X86 = "x86".equalsIgnoreCase(Platform.getOSArch());
	
	/** Whether the execution environment is 64-bit */
	private static final boolean X64 = "x86_64".equalsIgnoreCase(Platform.getOSArch());
	
	/** Whether the DLL has been successfully loaded */
	private static boolean loaded = false;

	/** Whether DLL has been successfully initialized for idle monitoring */
	private static boolean idleMonitor = false;
	
	/** Whether DLL has been successfully initialized for OS lock monitoring */
	private static volatile boolean lockMonitor = false;
	
	/**
	 * The last lock state read from the job while lock monitoring was on; it persists across calls
	 * and is only logged.
	 */
	private static volatile boolean lastStatus = false;
	
	/**
	 * Loads the DLL when this class is first accessed.
	 */
	static {
		// Only x86 and x86_64 get a name; on any other architecture libName is null,
		// System.loadLibrary throws, and the catch below leaves loaded false.
		final String libName = X86 ? LIB_X86 : (X64 ? LIB_X64 : null);
		logger.info(String.format("loading library [%s] for [%s][%s]...", libName, Platform.getOS(), Platform.getOSArch()));
		try {
			System.loadLibrary(libName);
			loaded = true;
			 // start the OS lock monitoring job
			startOSLockMonitoringJob();
			
		} catch (final Throwable e) {
			// Catching Throwable also covers UnsatisfiedLinkError and NullPointerException, so a
			// load problem never fails class initialization.
			logger.log(Level.SEVERE, String.format("failed to load [%s]", libName), e);
		}
		logger.info(String.format("library [%s] %sloaded", libName, loaded ? "" : "NOT "));
	}

	/* Native methods exported by DLL */
	private static native boolean nativeEnableMonitoring();
	private static native void nativeDisableMonitoring();
	/**
	 * getTimeSinceLastActivity divides this result by 1000 before returning it.
	 */
	private static native int nativeGetTimeSinceLastActivity();
	private static native boolean nativeEnableLockMonitoring();
	private static native void nativeDisableLockMonitoring();
	private static native boolean nativeGetWorkStationLocked();
	/*
	 * Wrappers for native methods.
	 */
	@Override
	public boolean supportsActivityMonitoring() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(String.format("activity monitoring %ssupported", loaded ? "" : "NOT "));
		}
		// Reports only whether the library loaded, not whether enableMonitoring has succeeded.
		return loaded;
	}

	@Override
	public boolean supportsLockMonitoring() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(String.format("lock monitoring %ssupported", loaded ? "" : "NOT "));
		}
		// Lock support is reported from the load flag alone, although lock events come from
		// WindowLockEventMonitoringJob.
		return loaded;
	}
	@Override
	public boolean enableMonitoring() {	
		final boolean success;
		if (!loaded) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("DLL not loaded");
			}
			success = false;
		} else if (idleMonitor) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("activity monitoring already enabled");
			}
			success = true;
		} else {
			// idleMonitor keeps the native result, so a failed enable leaves the flag false and
			// can be retried.
			idleMonitor = nativeEnableMonitoring();
			success = idleMonitor;
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(String.format("activity monitoring %senabled", success ? "" : "NOT "));
			}
		}
		return success;
	}

	@Override
	public void disableMonitoring() {
		final boolean success;
		if (!loaded) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("DLL not loaded");
			}
			success = false;
		} else if (!idleMonitor) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("activity monitoring NOT enabled");
			}
			success = false;
		} else {
			// idleMonitor is cleared after the native disable, so getTimeSinceLastActivity returns
			// -1 from then on.
			nativeDisableMonitoring();
			idleMonitor = false;
			success = true;
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(String.format("activity monitoring %sdisabled", success ? "" : "NOT "));
			}
		}
	}

	@Override
	public int getTimeSinceLastActivity() {
		final int secs;
		if (!loaded) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("DLL not loaded");
			}
			secs = -1;
		} else if (!idleMonitor) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("activity monitoring NOT enabled");
			}
			secs = -1;
		} else {
			// Integer division truncates, so a native value of 65432 gives 65. Callers must check
			// for the -1 from the branches above before comparing against idle thresholds.
			secs = nativeGetTimeSinceLastActivity() / 1000;
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(String.format("%ss since last activity", secs));
			}
		}
		return secs;
	}

	@Override
	public boolean enableLockMonitoring() {
		
		final boolean success;
		if (!loaded) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("DLL not loaded");
			}
			success = false;
		} else if (lockMonitor) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("lock monitoring already enabled");
			}
			success = true;
		} else {
			// The start runs on this thread, so the state read below reflects its outcome.
			WindowLockEventMonitoringJob.getInstance().start();
			// start() sets isRunning as soon as the job is scheduled, so true here does not mean
			// the hidden window exists yet.
			lockMonitor = WindowLockEventMonitoringJob.getInstance().isRunning();
			success = lockMonitor;
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(String.format("activity monitoring %senabled", success ? "" : "NOT "));
			}
		}
		return success;
	}

	@Override
	public void disableLockMonitoring() {
		final boolean success;
		if (!loaded) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("DLL not loaded");
			}
			success = false;
		} else if (!lockMonitor) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("lock monitoring NOT enabled");
			}
			success = false;
		} else {
			nativeDisableLockMonitoring();
			success = true;
			// stop() cancels the job and closes the hidden window, which ends the message loop.
			WindowLockEventMonitoringJob.getInstance().stop();
			// stop() clears isRunning, so lockMonitor normally becomes false, and
			// getWorkStationLocked then returns false.
			lockMonitor = WindowLockEventMonitoringJob.getInstance().isRunning();
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(String.format("lock monitoring %sdisabled", success ? "" : "NOT "));
			}
		}
	}

	@Override
	public boolean getWorkStationLocked() {
		boolean locked;
		if (!loaded) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("DLL not loaded");
			}
			locked = false;
		} else if (!lockMonitor) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("lock monitoring NOT enabled");
			}
			locked = false;
		} else {
			// Reads the flag that the job's session events set; it stays false until a lock event
			// arrives after the window has registered.
			locked = WindowLockEventMonitoringJob.getInstance().isMyWindowsLocked();
			lastStatus=locked;
			
			
		}
		// Logs lastStatus rather than locked, so in the two early branches it shows the value from
		// an earlier monitored call.
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("workstation lastStatus:"+lastStatus);
		}
		return locked;
	}
	
	/**
	 *Start the OS Listener if system supports.
	 */
	private static void startOSLockMonitoringJob() {
		// Runs start() on a worker thread so class initialization does not wait. lockMonitor is
		// written from that thread when the job runs, which is why it is volatile. start() returns
		// at once if the job is already running, so a concurrent enableLockMonitoring call does
		// not create a second job.
		Job osMonitorStarted = new Job("Starting WindowLockEventMonitoringJob") {
			@Override
			protected IStatus run(final IProgressMonitor monitor) {
				WindowLockEventMonitoringJob.getInstance().start();
				lockMonitor = WindowLockEventMonitoringJob.getInstance().isRunning();
				return Status.OK_STATUS;
			}
		};
		// A system job is hidden from the progress UI.
		osMonitorStarted.setSystem(true);
		osMonitorStarted.schedule();
	}
}
