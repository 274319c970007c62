/*
 * Tracks whether the Windows session is locked, using a hidden native window on an Eclipse job
 * thread that receives session-change messages through JNA. start() schedules MonitoringJob, whose
 * run() calls init() to register the window class, create the window and subscribe to session
 * notifications. It then pumps GetMessage and dispatches each message to callback() on that same
 * thread. callback() passes WM_SESSION_CHANGE to onSessionChange(), which converts the event code
 * into a name that logEvent() maps onto the isMyWindowsLocked flag. stop() or close() posts a
 * private message that ends the loop; destroy() then tears the window down and releases the
 * closing semaphore that close() waits on.
 */
package com.ibm.collaboration.realtime.activitymonitor;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.platform.win32.Wtsapi32;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Implements WindowProc so that this instance is itself the window procedure that init() passes to
 * RegisterClassEx.
 */
public class WindowLockEventMonitoringJob implements WinUser.WindowProc {
	/** Logger for diagnostic messages */
	private static final Logger logger = Logger.getLogger(WindowLockEventMonitoringJob.class.getPackage().getName());
	/**
	 * These values double as the strings logEvent compares, so changing one changes which events
	 * lock or unlock.
	 */
	private static final String WTS_CONSOLE_CONNECT = "WTS_CONSOLE_CONNECT";
	private static final String WTS_CONSOLE_DISCONNECT = "WTS_CONSOLE_DISCONNECT";
	private static final String WTS_SESSION_LOGON = "WTS_SESSION_LOGON";
	private static final String WTS_SESSION_LOGOFF = "WTS_SESSION_LOGOFF";
	public static final String WTS_SESSION_LOCK = "WTS_SESSION_LOCK";
	private static final String WTS_SESSION_UNLOCK = "WTS_SESSION_UNLOCK";

	/**
	 * Set true by start() before the job runs, and cleared by close(), stop(), destroy() or
	 * cancellation; once it is false, the loop exits after its next message.
	 */
	private volatile boolean isRunning = false;
	private volatile boolean isMyWindowsLocked = false;
	// Whether the hidden window is currently closed
	volatile boolean closed = true;
	/**
	 * Receives one permit per destroy(). close() waits on it for up to one second, and init()
	 * drains leftover permits so a later close waits for the current window.
	 */
	private Semaphore closing = new Semaphore(0);
	private WinDef.HMODULE hInst;
	private WinDef.HWND hWnd;
	/**
	 * Keeps the workbench listener from being added again when the job is restarted.
	 */
	private boolean shutdownHookAdded = false;

	// Private window message that ends the message loop
	private static final int DESTROY_LISTENER = 4242;

	/**
	 * Session events after which the workstation counts as unlocked.
	 */

	public static final Set<String> setOfUnLockedStatus = new HashSet<String>();
	static {
		// Every event name except WTS_SESSION_LOCK counts as unlocked, including console
		// disconnect and logoff.
		setOfUnLockedStatus.add(WTS_CONSOLE_CONNECT);
		setOfUnLockedStatus.add(WTS_CONSOLE_DISCONNECT);
		setOfUnLockedStatus.add(WTS_SESSION_LOGON);
		setOfUnLockedStatus.add(WTS_SESSION_LOGOFF);
		setOfUnLockedStatus.add(WTS_SESSION_UNLOCK);

	}

	/**
	 * Created eagerly at class load, so getInstance() never returns null.
	 */
	private static volatile WindowLockEventMonitoringJob windowLockEventMonitoringJob = new WindowLockEventMonitoringJob();
	private MonitoringJob monitoringJob;

	private class MonitoringJob extends Job {
		public MonitoringJob(String job) {
			super(job);
		}

		@Override
		protected IStatus run(final IProgressMonitor monitor) {
			IStatus status = Status.OK_STATUS;
			try {

				// The window is created on this job thread because GetMessage below only receives
				// messages for windows owned by the calling thread.
				init();
				WinUser.MSG msg = new WinUser.MSG();
				if (!monitor.isCanceled()) {
					// isRunning is checked only after GetMessage returns a message, so cancelling
					// or clearing the flag does not wake a blocked loop; close() posts
					// DESTROY_LISTENER for that purpose.
					while (User32.INSTANCE.GetMessage(msg, hWnd, 0, 0) != 0 && isRunning) {
						if (msg.message == DESTROY_LISTENER) {
							logEvent("Got destroy message." + msg.message);
							break;
						}

						// On cancel the current message is still dispatched, and the loop stops on
						// its next iteration because isRunning is now false.
						if (monitor.isCanceled()) {
							status = Status.CANCEL_STATUS;
							isRunning = false;
						}
						// This text matches neither the lock name nor the unlock set, so logEvent
						// only logs it.
						logEvent("Got a new message: " + msg.message);
						User32.INSTANCE.TranslateMessage(msg);
						User32.INSTANCE.DispatchMessage(msg);

					}
				} else {
					isRunning = false;
					status = Status.CANCEL_STATUS;
				}
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Exception:" + e.getLocalizedMessage());
			}
			logger.finest("Stopped listening for window messages.");
			// destroy() releases the semaphore in its finally block, so a waiting close() returns
			// even when the loop ended through an exception.
			destroy();
			return status;
		}

	}

	/**
	 * Creates a hidden native window programmatically to catch Windows
	 * messages/Handler.
	 */
	private synchronized void init() {
		logger.finest("> init ");
		isRunning = true;
		hInst = Kernel32.INSTANCE.GetModuleHandle("");
		WinUser.WNDCLASSEX wClass = new WinUser.WNDCLASSEX();
		wClass.hInstance = hInst;
		wClass.lpfnWndProc = this;
		// setting the class name.
		wClass.lpszClassName = "WindowLockEventMonitoringJob";
		// registering the window class
		User32.INSTANCE.RegisterClassEx(wClass);
		// getLastError only logs a nonzero code, so a registration or creation failure does not
		// stop init.
		getLastError();

		// Style 0 without WS_VISIBLE, plus zero size, keeps the window from ever being shown; it
		// serves only as the target for session messages.
		hWnd = User32.INSTANCE.CreateWindowEx(User32.WS_EX_TOPMOST, "WindowLockEventMonitoringJob",
				"Hidden Window to capture  windows  event", 0, 0, 0, 0, 0, null, null, hInst, null);
		getLastError();
		logEvent("window sucessfully created! window hwnd: " + hWnd.getPointer().toString());
		// Clears permits left from an earlier destroy so the next close() waits for this window's
		// teardown.
		closing.drainPermits();
		closed = false;
		// The workbench listener is registered once, on the first init.
		if (!shutdownHookAdded) {
			addShutdownHook();
			shutdownHookAdded = true;
		}
		// Flag 0 requests notifications for this session only; they arrive as WM_SESSION_CHANGE in
		// callback().
		Wtsapi32.INSTANCE.WTSRegisterSessionNotification(hWnd, 0);
		logEvent("Listening for window messages.");
		logger.finest("< init ");
	}

	private void addShutdownHook() {
		PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {

			@Override
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				logger.finest("> preShutdown" + "isRunning =" + isRunning + "monitoringJob="
						+ monitoringJob.getState());
				if (monitoringJob != null) {
					monitoringJob.cancel();
					isRunning= false;
				}
				// close() returns at once when the window is already closed, so the second call in
				// postShutdown costs little.
				close();

				logger.finest("< preShutdown" + "isRunning =" + isRunning +
						"monitoringJob="+monitoringJob.getState());
				// Returning true lets the workbench shutdown proceed.
				return true;
			}

			@Override
			public void postShutdown(IWorkbench workbench) {
				logger.finest("> postShutdown" + "isRunning =" + isRunning +
						"monitoringJob="+monitoringJob.getState());
				if (monitoringJob != null) {
					monitoringJob.cancel();
					isRunning= false;
					close();

				}
				logger.finest("> postShutdown" + "isRunning =" + isRunning +
						"monitoringJob="+monitoringJob.getState());
			}
		});

	}

	/*
	 * Called by the monitoring job when its message loop ends; use #stop() to
	 * stop the monitoring job.
	 */
	private void destroy() {
		logger.finest("> destroy the win thread");
		isRunning = false;
		try {
			// Reverses init: unsubscribe, destroy the window, then unregister its class once no
			// window of that class remains.
			Wtsapi32.INSTANCE.WTSUnRegisterSessionNotification(hWnd);
			User32.INSTANCE.DestroyWindow(hWnd);

			User32.INSTANCE.UnregisterClass("WindowLockEventMonitoringJob", hInst);
			logger.finest("Hidden native window destroyed.");
		} catch (Exception e) {
			logger.log(Level.WARNING, " destroy the win thread:" + e.getLocalizedMessage());
		} finally {
			// In finally, so close() is woken even if a native call above throws.
			closed = true;
			closing.release();

		}
		logger.finest("< destroy the win thread");
	}

	/* To stop the job use #stop() */
	public void close() {
		logger.finest("> close the win thread");
		isRunning = false;
		// No window exists before init or after destroy, so there is nothing to post to.
		if (closed) {
			return;
		}
		// Send a poison pill - the message wakes up the the run thread and
		// destroys the hidden window
		// It is a Asynchronous call.
		User32.INSTANCE.PostMessage(hWnd, DESTROY_LISTENER, null, null);

		try {
			// Waits at most one second for destroy(); on timeout close returns anyway and the job
			// finishes on its own.
			if (closing.tryAcquire(1000, TimeUnit.MILLISECONDS)) {
				logger.finest("Hidden native window closed.");
			} else {
				logger.finest("Hidden native window could not be closed within time-out.");
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "close the win thread:" + e.getLocalizedMessage());
		}
		logger.finest("< close the win thread");
	}

	/**
	 * Windows calls this during DispatchMessage on the job thread; returning 0 marks the message
	 * as handled.
	 */
	public WinDef.LRESULT callback(WinDef.HWND hwnd, int uMsg, WinDef.WPARAM wParam, WinDef.LPARAM lParam) {
		switch (uMsg) {
		case WinUser.WM_CREATE:
			logEvent("onCreate: WM_CREATE");
			return new WinDef.LRESULT(0);
		case WinUser.WM_SESSION_CHANGE:
			onSessionChange(wParam, lParam);
			return new WinDef.LRESULT(0);
		case WinUser.WM_DESTROY:
			User32.INSTANCE.PostQuitMessage(0);
			return new WinDef.LRESULT(0);
		}
		// Messages not handled above get the default window processing.
		return User32.INSTANCE.DefWindowProc(hwnd, uMsg, wParam, lParam);
	}

	public int getLastError() {
		int rc = Kernel32.INSTANCE.GetLastError();
		if (rc != 0) {
			// The error text never matches a lock name, so logging it through logEvent does not
			// change the lock state.
			logEvent("error: " + rc);
		}
		return rc;
	}

	protected void onSessionChange(WinDef.WPARAM wParam, WinDef.LPARAM sessionId) {
		// Each case passes its name constant to logEvent, which sets the lock flag. Unlisted codes
		// log a numeric text that leaves the flag unchanged.
		switch (wParam.intValue()) {

		case Wtsapi32.WTS_CONSOLE_CONNECT:
			logEvent(WTS_CONSOLE_CONNECT);
			break;
		case Wtsapi32.WTS_CONSOLE_DISCONNECT:
			logEvent(WTS_CONSOLE_DISCONNECT);
			break;
		case Wtsapi32.WTS_SESSION_LOGON:
			logEvent(WTS_SESSION_LOGON);
			break;
		case Wtsapi32.WTS_SESSION_LOGOFF:
			logEvent(WTS_SESSION_LOGOFF);
			break;
		case Wtsapi32.WTS_SESSION_LOCK:
			logEvent(WTS_SESSION_LOCK);

			break;
		case Wtsapi32.WTS_SESSION_UNLOCK:
			logEvent(WTS_SESSION_UNLOCK);

			break;
		default:
			logEvent("Session change " + wParam.intValue());
			break;
		}

	}

	void logEvent(String msg) {

		logger.finest("logEvent: " + msg);
		// The lock comparison ignores case, while the unlock lookup is an exact set match; any
		// other text leaves the flag as it is.
		if (WTS_SESSION_LOCK.equalsIgnoreCase(msg)) {
			setMyWindowsLocked(true);
		} else if (setOfUnLockedStatus.contains(msg)) {
			setMyWindowsLocked(false);
		}

	}

	public boolean isMyWindowsLocked() {
		return isMyWindowsLocked;
	}

	public void setMyWindowsLocked(boolean isMyWindowsLocked) {
		this.isMyWindowsLocked = isMyWindowsLocked;

	}

	public synchronized void start() {
	
		logger.finest(">start");
		// Prevents a second job: isRunning is set right after scheduling, so a repeat call returns
		// even before the first job has run.
		if (isRunning) {
			return;
		}
		monitoringJob = new WindowLockEventMonitoringJob.MonitoringJob("Starting WindowLockEventMonitoring Job");
		monitoringJob.setSystem(true);
		monitoringJob.schedule();
		isRunning = true;

		logger.finest("<start");
	}

	synchronized void stop() {
		logger.finest(">stop");
		// Does nothing if the job was never started; otherwise close() waits for the window
		// teardown.
		if (monitoringJob != null) {
			monitoringJob.cancel();
			isRunning= false;
			close();
		}
		logger.finest("<stop");
	}

	/**
	 * Returns the single shared instance.
	 */
	public static WindowLockEventMonitoringJob getInstance() {
		return windowLockEventMonitoringJob;
	}

	public boolean isRunning() {
		return isRunning;
	}
	
	
}
