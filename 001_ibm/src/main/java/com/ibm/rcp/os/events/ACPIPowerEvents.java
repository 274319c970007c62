package com.ibm.rcp.os.events;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Monitors via JNI for changes in ACPI power events
 * such as lid close/open, etc.
 *
 */
class ACPIPowerEvents {

    private static final String PKG = ACPIPowerEvents.class.getPackage().getName();
    private static Logger _logger = Logger.getLogger(PKG);

    private static final String CLASS_NAME = ACPIPowerEvents.class.getName();

    private static final String ACPI_SOCKET_NAME = "/var/run/acpid.socket";

    private static final String BUTTON = "button";
    private static final String BATTERY = "battery";
    private static final String AC_ADAPTER = "ac_adapter";

    static {
        try {
            // If loading fails the error is only logged and the class still loads. The first
            // native call then throws UnsatisfiedLinkError.
            System.loadLibrary("unixdomainsocket");
        } catch (UnsatisfiedLinkError ule) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.logp(Level.WARNING,
                    CLASS_NAME,
                    "",
                    "warn.unable.to.load.unixdomainsocket",
                    ule);
            }
        } catch (SecurityException se) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "Exception:", se);
            }
        }
    }

    private static native int nativeOpen(String name);

    private static native void nativeClose(int fileDescriptor);

    private static native String nativeRead(int fileDescriptor);

    /**
     * Monitor ACPI Events.
     * @param monitor the progress monitor
     * @param mgr the OSEventMgr
     * @return if successful
     */
    boolean monitorACPIevents(IProgressMonitor monitor, OSEventMgr mgr) {

        boolean rc = false;
        int fd = -1;

        try {
            if (isACPIRunning()) {
                debug("monitoring ACPI Events");
                ACPIMessage message = new ACPIMessage();
                // One ACPIMessage is reused for every read, so fields missing from a message keep
                // the previous message's values.
                fd = nativeOpen(ACPI_SOCKET_NAME);
                // Cancellation is checked only between iterations, so it takes effect after the
                // current nativeRead returns.
                while (!monitor.isCanceled()) {
                    if (fd > 0) {
                        String msg = nativeRead(fd);
                        message.parseACPIMessage(msg);
                        // Every message fires an event, including -1 when getACPIEvent matches
                        // nothing.
                        int osEvent = getACPIEvent(message.getDeviceClass(), message.getBus());
                        mgr.firePBEvent(osEvent);
                    }
                }
                // This is true only when the socket exists and the loop ended through
                // cancellation. It stays false when ACPI is absent.
                rc = true;
            }
        } finally {
            // This runs even if reading or parsing throws, so an open descriptor is always closed.
            if (fd > 0) {
                nativeClose(fd);
            }
        }
        return rc;
    }

    /**
     * Parse the ACPI messages and retrieve device specific info.
     * Return an OSEventMgr-specific event.
     * @param deviceClass the device class
     * @param busId the bus ID
     * @return the event
     */
    private int getACPIEvent(String deviceClass, String busId) {

        // Returned for a null or unrecognised device class. The APM path uses 0 for unknown events
        // instead.
        int osEvent = -1;

        // the device class may be missing from the message
        if (deviceClass != null) {

            // New objects are made for each message, so Button starts with the lid open and no
            // event type.
            Battery battery = new Battery();
            Button power = new Button();
            ACAdapter adapter = new ACAdapter();

            // battery
            if (deviceClass.equals(BATTERY)) {
                battery.processBatteryInfo(busId);
                debug("OSEVENT_POWER_STATUS_CHANGE");
                // These codes equal the ones translateAPMEvent gives for the same conditions (110,
                // 109, 108, 105, 104), so both sources fire identical events.
                osEvent = 110;

                // low battery
                if (battery.isBatteryLow()) {
                    debug("OSEVENT_BATTERY_LOW");
                    osEvent = 109;
                }
            }
            // AC adapter
            else if (deviceClass.equals(AC_ADAPTER)) {
                adapter.processAdapterInfo(busId);
                debug("OSEVENT_POWER_STATUS_CHANGE");
                osEvent = 110;
            }
            // button
            else if (deviceClass.startsWith(BUTTON)) {
                power.processButtonInfo(deviceClass, busId);

                // lid button
                if (power.getButtonEventType() == Button.LID_EVENT) {
                    // lid open means resume from standby
                    if (power.isLidOpen()) {
                        debug("OSEVENT_RESUME_STANDBY");
                        osEvent = 108;
                    } else {
                        debug("OSEVENT_STANDBY");
                        osEvent = 105;
                    }
                } else if (power.getButtonEventType() == Button.SLEEP_EVENT) {
                    debug("OSEVENT_SUSPEND");
                    osEvent = 104;
                }
            }
        }

        return osEvent;
    }

    /**
     * Return if ACPI has been configured and running.
     * @return if running
     */
    static boolean isACPIRunning() {
        // ACPI counts as running when the socket file exists. Nothing here checks that it accepts
        // connections.
        if (new File(ACPI_SOCKET_NAME).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Log debug messages.
     * @param message the message
     */
    private void debug(String message) {
        if (_logger.isLoggable(Level.FINE)) {
            _logger.fine(message);
        }
    }
}
