/*
 * Watches Linux power events and hands each one as an integer code to firePBEvent inherited from
 * OSEventMgr. The constructor picks one source: the APM device when /proc/apm exists, otherwise
 * the acpid socket if ACPIPowerEvents finds it; with neither, nothing is scheduled. The source is
 * read in an Eclipse Job on a background thread until its progress monitor is cancelled or reading
 * fails. The job and the monitor method share m_jobCancelled, which decides whether the job
 * reports cancel or OK status.
 */
package com.ibm.rcp.os.events;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class OSEventMgrImpl extends OSEventMgr {

    /**
     * Static and shared by all instances: any constructor run while FINE logging is on sets it to
     * true, and nothing resets it. It gates debug calls so their message strings are only built
     * when needed.
     */
    private static boolean m_debug = false;

    /**
     * On the APM path this becomes true only when the monitor is cancelled; on the ACPI path it
     * takes the result of monitorACPIevents, which is true once its loop has ended.
     */
    private boolean m_jobCancelled = false;

    private static final String PKG = OSEventMgrImpl.class.getPackage().getName();
    /**
     * The bundle name is the package name plus its last segment, e.g. com.ibm.rcp.os.events gives
     * com.ibm.rcp.os.events.events.
     */
    private static final String LOG_RB = new StringBuffer(PKG).append(".").append(
        PKG.substring(PKG.lastIndexOf('.') + 1)).toString();
    private static Logger _logger = Logger.getLogger(PKG, LOG_RB);

    /**
     * Create a new OSEventMgr for Linux
     */
    public OSEventMgrImpl() {

        // enable debug output when fine logging is on
        if (_logger.isLoggable(Level.FINE)) {
            m_debug = true;
        }

        // use APM events if /proc/apm exists, otherwise ACPI events
        File apm = new File("/proc/apm");
        // APM takes precedence, so ACPI is only checked when /proc/apm is absent.
        if (apm.exists()) {
            // job for checking APM events
            Job apmEventsJob = new Job("APM Events Job") {

                /**
                 * Run in background thread.
                 * @param monitor the progress monitor
                 * @return the result of the work
                 */
                protected IStatus run(IProgressMonitor monitor) {
                    if (m_debug) {
                        debug("Running APM Events Job");
                    }
                    // Blocks until the monitor is cancelled or a read fails; when /dev/apm_bios is
                    // missing it returns at once without setting m_jobCancelled, so the job
                    // reports OK.
                    monitorApmEvents(monitor);
                    if (m_jobCancelled) {
                        return Status.CANCEL_STATUS;
                    } else {
                        return Status.OK_STATUS;
                    }
                }
            };
            // Scheduling returns immediately, so the constructor does not wait on the event loop.
            apmEventsJob.schedule();
        } else {
            if (ACPIPowerEvents.isACPIRunning()) {
                Job acpiEventsJob = new Job("ACPI Events Job") {

                    /**
                     * Run in background thread.
                     * @param monitor the progress monitor
                     * @return the result of the work
                     */
                    protected IStatus run(IProgressMonitor monitor) {

                        ACPIPowerEvents acpiPowerEvents = new ACPIPowerEvents();
                        if (m_debug) {
                            debug("Running ACPI Events Job");
                        }

                        // Passing the outer instance lets ACPIPowerEvents fire its events through
                        // this manager's firePBEvent.
                        m_jobCancelled = acpiPowerEvents.monitorACPIevents(monitor,
                            OSEventMgrImpl.this);

                        if (m_jobCancelled) {
                            return Status.CANCEL_STATUS;
                        } else {
                            return Status.OK_STATUS;
                        }
                    }
                };
                acpiEventsJob.schedule();
            }
        }
    }

    /**
     * Monitor APM Events
     * @param monitor the progress monitor
     */
    private void monitorApmEvents(IProgressMonitor monitor) {

        // if there is no /dev/apm_bios exit
        File file = new File("/dev/apm_bios");
        if (!file.exists()) {
            return;
        }
        FileInputStream is = null;
        byte[] buf = new byte[2];
        if (m_debug) {
            debug("Monitoring APM Events");
        }
        try {

            is = new FileInputStream(file);

            // Cancellation is checked only before each read, so a cancel request takes effect once
            // the pending read returns.
            while (true) {
                if (monitor.isCanceled()) {
                    m_jobCancelled = true;
                    break;
                }
                // Masking buf[0] with 0xff stops a negative byte from filling the high byte with
                // ones; e.g. bytes 0x05, 0x00 give 5, APM_LOW_BATTERY, which translates to 109.
                is.read(buf, 0, 2);
                // 0th byte is the least significant order byte and 1st byte is the most signifcant order byte.
                short val = (short) ((buf[1] << 8) | (buf[0] & 0xff));
                // Every read is fired, including UNKNOWN_EVENT (0) for codes with no mapping.
                int eData = translateAPMEvent(val);
                if (m_debug) {
                    debug(new StringBuffer("apm event is :").append(val).toString());
                    debug(new StringBuffer("translated event :").append(eData).toString());
                }
                // Fire the event
                firePBEvent(eData);
            }

        } catch (IOException ioe) {
            // An IOException ends monitoring for good; it is only logged at FINER, and
            // m_jobCancelled stays false, so the job reports OK.
            _logger.finer(ioe.getLocalizedMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    _logger.finer(ioe.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Translate the evnet to an OSEventMgr one.
     * @param eVal the native event
     * @return the translated event
     */
    private int translateAPMEvent(short eVal) {
        // Codes outside the twelve known APM values fall through to this default.
        int retval = APMEventConstants.UNKNOWN_EVENT;
        // Five known codes (update time, critical suspend, user standby, user suspend, capability
        // change) also give UNKNOWN_EVENT. The rest reuse codes ACPIPowerEvents fires, e.g.
        // standby resume gives 108 like an opened lid.
        switch (eVal) {
            case APMEventConstants.APM_SYS_STANDBY:
                if (m_debug) {
                    debug("sys standby");
                }
                retval = 105;
                break;
            case APMEventConstants.APM_SYS_SUSPEND:
                if (m_debug) {
                    debug("sys suspend");
                }
                retval = 104;
                break;
            case APMEventConstants.APM_NORMAL_RESUME:
                if (m_debug) {
                    debug("normal resume");
                }
                retval = 107;
                break;
            case APMEventConstants.APM_CRITICAL_RESUME:
                if (m_debug) {
                    debug("critical resume");
                }
                retval = 106;
                break;
            case APMEventConstants.APM_LOW_BATTERY:
                if (m_debug) {
                    debug("low battery");
                }
                retval = 109;
                break;
            case APMEventConstants.APM_POWER_STATUS_CHANGE:
                if (m_debug) {
                    debug("status change");
                }
                retval = 110;
                break;
            case APMEventConstants.APM_UPDATE_TIME:
                if (m_debug) {
                    debug("update time");
                }
                retval = APMEventConstants.UNKNOWN_EVENT;
                break;
            case APMEventConstants.APM_CRITICAL_SUSPEND:
                if (m_debug) {
                    debug("critical suspend");
                }
                retval = APMEventConstants.UNKNOWN_EVENT;
                break;
            case APMEventConstants.APM_USER_STANDBY:
                if (m_debug) {
                    debug("user standby");
                }
                retval = APMEventConstants.UNKNOWN_EVENT;
                break;
            case APMEventConstants.APM_USER_SUSPEND:
                if (m_debug) {
                    debug("user suspend");
                }
                retval = APMEventConstants.UNKNOWN_EVENT;
                break;
            case APMEventConstants.APM_STANDBY_RESUME:
                if (m_debug) {
                    debug("standby resume");
                }
                retval = 108;
                break;
            case APMEventConstants.APM_CAPABILITY_CHANGE:
                if (m_debug) {
                    debug("capability change");
                }
                retval = APMEventConstants.UNKNOWN_EVENT;
                break;
            default:
                if (m_debug) {
                    debug("unknown event");
                }
                retval = APMEventConstants.UNKNOWN_EVENT;
                break;
        }

        return retval;
    }

    /**
     * Logs at FINE with no guard of its own; callers test m_debug first.
     */
    private void debug(String message) {
        _logger.fine(message);
    }

    void doSetAllowStandby(boolean allow) {
    }
}
