/*
 * Splits one acpid message line at whitespace into four fields, in order: device class, bus, event
 * and data. ACPIPowerEvents keeps one instance for its whole read loop and reads the device class
 * and bus after each parse.
 */
package com.ibm.rcp.os.events;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ACPI Message
 */
class ACPIMessage {

    /**
     * No parse clears these fields, so a message with fewer than four tokens leaves the later
     * fields holding values from the previous message.
     */
    private String m_deviceClass;
    private String m_bus;
    private String m_event;
    private String m_data;

    private static final String PKG = ACPIMessage.class.getPackage().getName();
    private static Logger _logger = Logger.getLogger(PKG);

    /**
     * Parse the given message.
     * @param message the message
     */
    void parseACPIMessage(String message) {

        // The message must not be null, since trim is called on it. For example "button/lid LID x
        // y z" sets device class button/lid, bus LID, event x and data y, and the fifth token is
        // ignored.
        StringTokenizer st = new StringTokenizer(message.trim());
        int count = 0;
        while (st.hasMoreTokens()) {
            count++;
            String token = st.nextToken();
            switch (count) {
                case 1:
                    this.setDeviceClass(token.trim());
                    break;
                case 2:
                    this.setBus(token.trim());
                    break;
                case 3:
                    this.setEvent(token.trim());
                    break;
                case 4:
                    this.setData(token.trim());
                    break;
                default:
                    break;
            }
        }

        // logging
        if (_logger.isLoggable(Level.FINE)) {
            // The four field values are only formatted when FINE is loggable.
            _logger
                .log(Level.FINE, new StringBuffer("Device Class:").append(m_deviceClass).toString());
            _logger.log(Level.FINE, new StringBuffer("Bus:").append(m_bus).toString());
            _logger.log(Level.FINE, new StringBuffer("Event:").append(m_event).toString());
            _logger.log(Level.FINE, new StringBuffer("Data:").append(m_data).toString());
        }
    }

    String getData() {
        return m_data;
    }

    void setData(String data) {
        m_data = data;
    }

    String getBus() {
        return m_bus;
    }

    void setBus(String bus) {
        m_bus = bus;
    }

    String getDeviceClass() {
        return m_deviceClass;
    }

    void setDeviceClass(String deviceClass) {
        m_deviceClass = deviceClass;
    }

    String getEvent() {
        return m_event;
    }

    void setEvent(String event) {
        m_event = event;
    }

    /**
     * Fields that were never set print as null, e.g. [battery,BAT0,null,null].
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append(getDeviceClass());
        buf.append(",");
        buf.append(getBus());
        buf.append(",");
        buf.append(getEvent());
        buf.append(",");
        buf.append(getData());
        buf.append("]");
        return buf.toString();
    }
}
