/*
 * Reacts to detected faults by putting the offline manager offline. For power or link-status
 * faults it also schedules a background job that polls local link state until a connection
 * reappears, then reports reconnection. handle scans the fault array in order and acts only on the
 * first fault of a recognized kind; other kinds are ignored. The poll interval comes from the
 * platform preference service in minutes and is converted to milliseconds. The offline manager
 * belongs to each handler, while the status monitor is one static instance shared by all handlers
 * and their jobs.
 */
package com.ibm.rcp.net.defaults.internal.handlers;

import com.ibm.rcp.net.defaults.internal.netstatus.NetStatusFault;
import com.ibm.rcp.net.defaults.internal.power.PowerFault;
import com.ibm.rcp.net.faults.Fault;
import com.ibm.rcp.net.faults.Handler;
import com.ibm.rcp.net.faults.MultipleTransientThresholdFault;
import com.ibm.rcp.netstatus.NetStatusMonitor;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.offline.api.service.NetworkAwareBase;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class AdvancedHandler extends NetworkAwareBase implements Handler {

    // offline manager created by the factory
    IOfflineManager _offlineManager = IOfflineManagerFactory.INSTANCE.create();

    // NetStatus monitor for local resource
    private static final NetStatusMonitor _monitor = new NetStatusMonitor();

    // default interval for monitoring local resouce in minute
    private int defaultInterval = 5; // in minute

    // Logging
    private static final String PKG = AdvancedHandler.class.getPackage().getName();
    private static final String CLASS_NAME = AdvancedHandler.class.getName();
    private static Logger _logger = Logger.getLogger(PKG);

    /**
     * Only the first PowerFault, NetStatusFault or MultipleTransientThresholdFault is acted on,
     * because of the break; for example [MultipleTransientThresholdFault, PowerFault] only
     * disconnects and starts no polling job, and an empty array does nothing.
     */
    public void handle(Fault[] theFaults) {

        for (int i = 0; i < theFaults.length; i++) {
            Fault fault = theFaults[i];
            Object context = fault.getContext();
            if (fault instanceof PowerFault || fault instanceof NetStatusFault) {
                disconnect(context);
                // reconnect returns as soon as the job is scheduled, so handle does not wait for
                // the link to come back.
                reconnect(context);
                break;
            } else if (fault instanceof MultipleTransientThresholdFault) {
                disconnect(context);
                break;
            }
        }
    }

    /**
     * Job carrying the offline flag polled by the monitor loop
     */
    private static abstract class MonitorJob extends Job {
        
        /**
         * Starts true so the loop runs at least once, and is set false only when a link connection
         * is seen.
         */
        boolean isOffline = true;
        String id;
        
        public MonitorJob(String id) {
            super(id);
            this.id = id;
        }
    }

    private void disconnect(Object context) {
        _offlineManager.disconnected(context);
    }

    private void reconnect(Object context) {
        MonitorJob job = new MonitorJob("Local Resource Monitor") {
            protected IStatus run(IProgressMonitor monitor) {
                // Read once per job run, so a preference change only affects jobs scheduled later.
                int interval = getInterval();
                while (isOffline) {
                    if (monitor != null && monitor.isCanceled()) {
                        return Status.CANCEL_STATUS;
                    }
                    try {
                        _monitor.update();
                        // when having any link connection, local resouce is ok
                        if (_monitor.hasAnyLinkConnection()) {
                            isOffline = false;
                            // Reconnection is reported once, and the loop then exits.
                            _offlineManager.reconnected();
                            break;
                        }
                    } catch (Exception e) {
                        // Any exception from the status update is logged at FINER
                        // and polling continues.
                        if (_logger.isLoggable(Level.FINER)) {
                            _logger.logp(Level.FINER, CLASS_NAME, "reconnect", "", e);
                        }
                    }
                    try {
                        // interval is already in milliseconds, e.g. the default 5 minutes gives
                        // 300000.
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and ends the job as cancelled rather than
                        // continuing to poll.
                        Thread.currentThread().interrupt();
                        return Status.CANCEL_STATUS;
                    }
                }
                return Status.OK_STATUS;
            }
        };
        // A system job, so it is not shown in the user-facing progress views.
        job.setSystem(true);
        job.schedule();
    }

    /**
     * Get the interval we should use to monitor network status
     * 
     * @return int
     * 
     */
    private int getInterval() {
        int intervalInMin = defaultInterval;

        try {
            IPreferencesService srv = Platform.getPreferencesService();
            // Falls back to defaultInterval when the key is not set; the null lookup order means
            // the service's default scope order is used.
            intervalInMin = srv.getInt("com.ibm.rcp.net.defaults", "local_monitor_interval",
                    defaultInterval, null);
        } catch (Exception e) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.logp(Level.FINER, CLASS_NAME, "getInterval", "", e);
            }
        }
        // we don't allow 0 or less, use 1 instead
        if (intervalInMin <= 0) {
            // For example a stored 0 or -3 becomes 1, i.e. a 60000 ms sleep.
            intervalInMin = 1;
        }
        return intervalInMin * 60 * 1000; // in ms
    }
}
