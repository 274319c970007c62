package com.ibm.rcp.os.events;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * State of the AC adapter.
 */
class ACAdapter {

    /**
     * Null until a "state" line is parsed, so toString prints "null" if the file holds no such
     * line.
     */
    private String m_adapterState;

    private static final String ACADAPTER_LOC = "/proc/acpi/ac_adapter/";

    private static final String PKG = ACAdapter.class.getPackage().getName();
    private static Logger _logger = Logger.getLogger(PKG);

    /**
     * Initialize the contents of this device.
     * @param device the device name
     */
    void processAdapterInfo(String device) {

        // The path is the device directory under ACADAPTER_LOC followed by its "state" file.
        StringBuffer buffer = new StringBuffer();
        buffer.append(ACADAPTER_LOC);
        buffer.append(File.separator);
        buffer.append(device);
        buffer.append(File.separator);
        buffer.append("state");

        TextFile txtFile = new TextFile(buffer.toString());

        for (String line = ""; txtFile.hasNextLine();) {
            line = txtFile.nextLine();
            parseStatLine(line);
        }
        if (_logger.isLoggable(Level.FINE)) {
            _logger.fine(this.toString());
        }
    }

    /**
     * @return the adapter's state
     */
    String getAdapterState() {
        return m_adapterState;
    }

    /**
     * Set the adapter's state
     * @param adapterState the new state
     */
    void setAdapterState(String adapterState) {
        m_adapterState = adapterState;
    }

    /**
     * Parse a line.
     * @param line the line
     */
    private void parseStatLine(String line) {

        String key = "";
        String value = "";
        // A line with no ':' makes indexOf return -1, so substring throws
        // StringIndexOutOfBoundsException.
        key = line.substring(0, line.indexOf(':')).trim();
        value = line.substring(line.indexOf(':') + 1, line.length()).trim();
        setAdapterStateValues(key, value);
    }

    /**
     * Set the new state values.
     * @param key the key
     * @param value the value
     */
    private void setAdapterStateValues(String key, String value) {

        // Only the "state" key is kept. If it appears more than once, the last value wins.
        if (key.equals("state")) {
            setAdapterState(value);
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[ACAdapter : ");
        buf.append(m_adapterState);
        buf.append("]");
        return buf.toString();
    }
}
