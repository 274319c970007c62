package com.ibm.rcp.core.internal.logger;

import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogEntry;
import org.osgi.service.log.LogListener;
import org.osgi.service.log.LogReaderService;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Redirects entries of the OSGi log service to Java logging.
 * 
 */
public class OSGiLogRedirector implements LogListener,
		ServiceTrackerCustomizer, Runnable, LogRedirector {
	private BundleContext _context = null;
	private Thread _loggingThread = null;
	/**
	 * Filled by logged on the service's thread and drained by run on the logging thread; Vector
	 * synchronizes each add and remove.
	 */
	private Vector _pendingMessages = null;
	// control to have only one handler running...
	private boolean _threadExit;
	/**
	 * Used only as the monitor for wait and notify between logged, stopThread and run.
	 */
	private Object syncObject = new Integer(0);

	/**
	 * Earliest time among entries received live. addingService replays only backlog entries older
	 * than this, so entries already delivered to logged are not queued twice. At MAX_VALUE the
	 * whole backlog is replayed.
	 */
	private static long firstMessageNotification = Long.MAX_VALUE;
	private LogReaderService _logReader = null;

	private ServiceTracker _tracker = null;

	/**
	 * Internal Logger Constants for Tracing/logging
	 */
	private static final String PKG = OSGiLogRedirector.class.getPackage()
			.getName();
	private static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Constructor, does nothing, we control start/stop our self.
	 */
	public OSGiLogRedirector() {

	}

	/**
	 * Starts logging, let's start processing OSGi loggings.
	 */
	public void start(BundleContext context) {
		_context = context;
		_pendingMessages = new Vector();
		_tracker = new ServiceTracker(_context, LogReaderService.class.getName(), this);
		// The tracker calls addingService for each LogReaderService, and that call starts the
		// logging thread.
		_tracker.open();
	}

	/**
	 * Stops recording logs.
	 */
	public void stop(BundleContext context) {
		// Remove listener and control thread if anyone.
		if (_logReader != null)
			_logReader.removeLogListener(this);

		// as we only accept we end this.
		stopThread();

		_context = null;
		_logger = Logger.getLogger(PKG);
		
		_tracker.close();
	}

	/**
	 * It signals logging thread to finish and stops it, it waits for 2 secs
	 * max. and then detach it.
	 */
	private void stopThread() {
		// check for any active logging thread.
		if (_loggingThread != null) {
			// Set before the notify, so the woken thread sees the exit request once the queue is
			// empty.
			_threadExit = true;
			// signal to logging thread to proceed.
			synchronized (syncObject) {
				syncObject.notify();
			}
			try {
				// Waits at most 2 seconds; after that the reference is dropped, but the thread
				// keeps draining until the queue is empty.
				_loggingThread.join(2000);
			} catch (InterruptedException e) {
				// nothing we can do here.
			}
			_loggingThread = null;
		}
	}

	/**
	 * This is the listener, it receives everything logged and just added into
	 * internal queue of pending messages, then it notifies the logging thread
	 * to proceed.
	 */
	public void logged(LogEntry entry) {

		// Records the earliest live time for the backlog replay check in addingService.
		if (entry.getTime() < firstMessageNotification) {
			firstMessageNotification = entry.getTime();
		}
		_pendingMessages.add(entry);
		// signal to logging thread to proceed.
		synchronized (syncObject) {
			syncObject.notify();
		}

	}

	/**
	 * Logging thread, just creates loggers to output messages received.
	 */
	public void run() {
		// Entries are logged in queue order. The loop exits only when the queue is empty and
		// _threadExit is set, so entries queued before stop are still logged. Re-checking the
		// queue inside the lock keeps a notify sent just before wait from being missed.
		LogEntry entry = null;
		for (;;) {
			// just wait while no messages to log or un
			if (_pendingMessages.isEmpty()) {
				if (_threadExit)
					break;
				try {
					synchronized (syncObject) {
						if (_pendingMessages.isEmpty() && !_threadExit)
							syncObject.wait();
						else
							continue;
					}
					// After a spurious wakeup or an exit signal, the loop goes back to the empty
					// and exit checks.
					if (_pendingMessages.isEmpty())
						continue;

				} catch (InterruptedException e) {
				}
			}
			entry = (LogEntry) _pendingMessages.remove(0);
			logMessage(entry);
		}
	}

	/**
	 * Log in Java Logging API (JSR047 ).
	 * 
	 * @param entry OSGi Log Entry
	 */
	private void logMessage(LogEntry entry) {
		// test everything again.
		String message = entry.getMessage();
		// Entries without a message are dropped.
		if (message != null) {
			Level level = null;
			// OSGi ERROR maps to SEVERE, WARNING to WARNING, INFO to INFO and DEBUG to FINEST; any
			// other value is treated as WARNING.
			switch (entry.getLevel()) {
			case LogService.LOG_ERROR:
				level = Level.SEVERE;
				break;
			case LogService.LOG_WARNING:
				level = Level.WARNING;
				break;
			case LogService.LOG_INFO:
				level = Level.INFO;
				break;
			case LogService.LOG_DEBUG:
				level = Level.FINEST;
				break;
			default:
				// unknown level, just treat as warnings.
				level = Level.WARNING;
				break;
			}
			// things well defined.
			String bundleName = null;
			Bundle b = entry.getBundle();
			if (b != null)
				bundleName = b.getSymbolicName();
			// Each bundle gets a Java logger named after its symbolic name, so its level can be
			// set per bundle, for example with setlogrlev.
			if (bundleName != null && bundleName.length() > 0) {
				// use the Java logger named after the plug-in.
				Logger logger = Logger.getLogger(bundleName);
				// is this level for this plug-in Java logging active?
				if (logger.isLoggable(level)) {
					// ok time to create the Java Logging Record copying all
					// content from OSGi Log Record.
					LogRecord record = createLogRecord(b, entry, level,
							bundleName);
					logger.log(record);
				}
			} else if (_logger.isLoggable(level)) {
				// we don't know who generated this, just in case use the top
				// level loggger.
				// send it.
				LogRecord record = createLogRecord(b, entry, level, null);
				// Entries without a bundle name go to this package's logger, and the record's
				// logger name is left unset.
				_logger.log(record);
			}
		}
	}

	/**
	 * This method of sanity copy from OSGi log entry to the Java logging
	 * records.
	 * 
	 * 
	 * @param b
	 *            Bundle that was the source of the log entry (currently not
	 *            used)
	 * @param entry
	 *            OSGi log entry
	 * @param level
	 *            The level, converted from OSGi to Java logging
	 * @param loggerName
	 *            name of the logger to set, or null
	 * 
	 * @return OSGi log entry converted to the closer Java:JSR047 Log Record
	 */
	private LogRecord createLogRecord( Bundle b, LogEntry entry,
			Level level, String loggerName ) {
		String s = entry.getMessage();
		LogRecord record = new LogRecord(level, s);
		// let's catch the exception is the copy over any.
		if (entry.getException() != null) {
			record.setThrown(entry.getException());
		}

	
		// Keeps the time of the OSGi entry, not the time it was redirected.
		record.setMillis(entry.getTime());
		// no source we cannot set any from OSGi Log Service API.
		record.setSourceClassName("");
		record.setSourceMethodName("");
		// as this belong to a specific plug-in we set the source plug-in name.
		if (loggerName != null) {
			record.setLoggerName(loggerName);
		}
		// let's the logger code filter the things.
		return record;
	}
	
	@Override
	public Object addingService(ServiceReference reference) {
		LogReaderService writer = null;
		// Only the first registered class name is compared.
		String[] objectClasses = (String[]) reference.getProperty(Constants.OBJECTCLASS);
		if ( objectClasses[0].equals(LogReaderService.class.getName() ) )
		{
			_logReader = (LogReaderService)_context.getService(reference);
			// The listener is added before the backlog is read. getLog yields the newest entry
			// first, and inserting each at index 0 reverses that: backlog times 30, 20, 10 become
			// a queue of 10, 20, 30 ahead of live entries.
			_logReader.addLogListener(this);

			Enumeration _enumEntry = _logReader.getLog();
			LogEntry entry = null;
			while (_enumEntry.hasMoreElements()) {
				entry = (LogEntry) _enumEntry.nextElement();
				if (entry.getTime() < firstMessageNotification)
					_pendingMessages.insertElementAt(entry, 0);

			}
			// Only one logging thread runs, however many log reader services are tracked.
			if (_loggingThread == null) {
				_threadExit = false;
				_loggingThread = new Thread(this);
				_loggingThread.start();
			}
			return _logReader;
		}
		// Returning null tells the tracker not to track this reference.
		return writer;
	}

	@Override
	public void modifiedService(ServiceReference reference, Object service) {
	}

	@Override
	public void removedService(ServiceReference reference, Object service) {
		String[] objectClasses = (String[]) reference.getProperty(Constants.OBJECTCLASS);
		if ( objectClasses[0].equals(LogReaderService.class.getName() ) )
		{
			((LogReaderService) service).removeLogListener(this);
			if (service == _logReader)
				_logReader = null;
			// Losing the last log reader stops the logging thread; pending entries are still
			// drained before it exits.
			if (_tracker.size() == 0)
				stopThread();
		}
	}
}
