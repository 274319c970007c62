package com.ibm.rcp.os.events.linux;

import com.ibm.rcp.os.events.OSEventMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Linux implementation of OSEventMgr. Provides a
 * mechanism for monitoring power events through APM or ACPI.
 */
public class OSEventMgrImpl extends OSEventMgr {

	private static final String CLAZZ_NAME = OSEventMgrImpl.class.getName();
	private static final String PKG = OSEventMgrImpl.class.getPackage()
			.getName();
	private static Logger _logger = Logger.getLogger(PKG);
	/**
	 * Set from the job thread, either by the APM loop on cancellation or from the ACPI monitor's
	 * result. run then returns CANCEL_STATUS when it is set.
	 */
	private boolean m_jobCancelled = false;


	/**
	 * Constructor that schedules a system job monitoring APM events if APM is
	 * present, otherwise ACPI events if ACPI is running.
	 */
	public OSEventMgrImpl() {
		Job job = null;
			// APM is checked first, so when both are present only APM is monitored. At most one
			// job is created.
			if (new File("/proc/apm").exists()) {

				job = new Job("APM Events Job") { //$NON-NLS-1$

					protected IStatus run(IProgressMonitor monitor) {

						if (_logger.isLoggable(Level.FINE))
								_logger.logp(Level.FINE, getClass().getName(), "run", "Running APM Events Job"); //$NON-NLS-1$ //$NON-NLS-2$
							
						monitorApmEvents(monitor);
							
						if (m_jobCancelled)
							return Status.CANCEL_STATUS;
							
						return Status.OK_STATUS;
					}
				};

			} else if (ACPIPowerEvents.isACPIRunning()) {

				job = new Job("ACPI Events Job") { //$NON-NLS-1$

					protected IStatus run(IProgressMonitor monitor) {
						ACPIPowerEvents acpiEvents = new ACPIPowerEvents();
						if (_logger.isLoggable(Level.FINE))
							_logger.logp(Level.FINE, getClass().getName(), "run", "Running ACPI Events Job"); //$NON-NLS-1$//$NON-NLS-2$
							
						// The result of monitorACPIevents becomes the cancel flag that decides the
						// job's status.
						m_jobCancelled = acpiEvents.monitorACPIevents(monitor, OSEventMgrImpl.this);
						
						if (m_jobCancelled)
							return Status.CANCEL_STATUS;
							
						return Status.OK_STATUS;
					}
				};
			}

		//no apm or acpi, so no monitoring
		if (job != null) {
			// A system job is hidden from the user's progress views.
			job.setSystem(true);
			job.schedule();
		}

	}

	/**
	 * Does nothing on this platform.
	 * 
	 * @param enabled
	 *            true to allow standby or false to prevent it
	 */
	protected void doSetAllowStandby(boolean enabled) {
	}

	/**
	 * Monitors the Advanced Power Management events by reading /dev/apm_bios
	 * in a loop that is only exited when the monitor has been cancelled or
	 * reading fails. Each event is translated and fired to the listeners.
	 */
	private void monitorApmEvents(IProgressMonitor monitor) {

		File apmFile = new File("/dev/apm_bios"); //$NON-NLS-1$

		// With no device file the job ends at once. m_jobCancelled stays false, so it reports OK.
		if (!apmFile.exists())
			return;

		FileInputStream reader = null;
		byte[] array = new byte[2]; // each APM event is read as 2 bytes

		if (_logger.isLoggable(Level.FINE))
			_logger.logp(Level.FINE, CLAZZ_NAME, "monitorApmEvents", "Monitoring APM Events"); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			reader = new FileInputStream(apmFile);

			while (true)
			{
				// Cancellation is checked only between reads, so the job stays blocked in read
				// until the next event arrives.
				if (monitor.isCanceled()) //if monitor cancelled then stop this thread
				{
					m_jobCancelled = true;
					break;
				}

				// Bytes arrive low byte first: {0x05, 0x00} gives 5. Masking array[0] with 0xff
				// keeps 0x81 as 129 rather than -127, and the short cast drops sign bits shifted
				// in from array[1].
				reader.read(array, 0, 2);

				// the low byte is the first byte and the high is the second
				short event = (short) (((array[1] << 8) | (array[0] & 0xff))); 

				int answer = translateAPMEvent(event);

				if (_logger.isLoggable(Level.FINE)) {

					_logger.logp(Level.FINE, CLAZZ_NAME, "monitorApmEvents", "apm event is :" + event);//$NON-NLS-1$ $NON-SHORT-STRING$
					_logger.logp(Level.FINE, CLAZZ_NAME, "monitorApmEvents", "translated event :" + answer);//$NON-NLS-1$ $NON-SHORT-STRING$		
				}

				// Fired for every read, including 0 for events with no mapping.
				firePBEvent(answer);

			}
		} catch (IOException e) {
			// Any read failure ends monitoring, logged only at FINER. The job then reports OK
			// because m_jobCancelled is still false.
			_logger.finer(e.getLocalizedMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					_logger.finer(e1.getLocalizedMessage());
				}
			}
		}

	}

	/**
	 * translates the apm event number to the event value fired to the
	 * listeners
	 * 
	 * @param event the number of the event.
	 * 
	 * @return the translated event, or 0 if the event is not handled
	 */
	private int translateAPMEvent(short event) {
		// Stays 0 for cases 7, 8, 9, 10, 12 and any unlisted number.
		int returnEvent = 0;

		switch (event) {
		case 1:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "sys standby"); //$NON-NLS-1$ //$NON-NLS-2$

			returnEvent = 105;

			break;
		case 2:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "sys suspend"); //$NON-NLS-1$ //$NON-NLS-2$

			returnEvent = 104;
		
			break;
		case 3:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "normal resume"); //$NON-NLS-1$ //$NON-NLS-2$

			returnEvent = 107;
			
			break;
		case 4:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "critical resume"); //$NON-NLS-1$ //$NON-NLS-2$

			returnEvent = 106;
			
			break;
		case 5:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "low battery"); //$NON-NLS-1$ //$NON-NLS-2$

			returnEvent = 109;
			
			break;

		case 6:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "status change"); //$NON-NLS-1$ //$NON-NLS-2$

			returnEvent = 110;
			
			break;
		case 7:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "update time"); //$NON-NLS-1$ //$NON-NLS-2$

			break;
		case 8:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "critical suspend"); //$NON-NLS-1$ //$NON-NLS-2$

			break;
		case 9:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "user standby"); //$NON-NLS-1$ //$NON-NLS-2$

			break;
		case 10:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "user suspend"); //$NON-NLS-1$ //$NON-NLS-2$
			
			break;
		case 11:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "standby resume"); //$NON-NLS-1$ //$NON-NLS-2$

			returnEvent = 108;
			
			break;
		case 12:

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "capability change"); //$NON-NLS-1$ //$NON-NLS-2$

			break;
		default:
			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLAZZ_NAME, "translateAPMEvent", "unknown event"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return returnEvent;
	}


}
