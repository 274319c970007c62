package com.ibm.rcp.os.events;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Information about the battery
 *
 */
class Battery {

    private boolean m_isBatteryPresent;

    private String m_capacityState;

    private String m_chargingState;

    private String m_presentRate;

    private String m_remainingCapacity;

    private String m_voltage;

    /**
     * Used as the low-battery threshold until the info file supplies "design capacity warning".
     */
    private int m_warningValue = 1954;

    private static final String BATTERY_LOC = "/proc/acpi/battery";

    private static final String PKG = Battery.class.getPackage().getName();
    private static Logger _logger = Logger.getLogger(PKG);

    /**
     * Process battery info such as present info, status info, etc.
     * @param batteryName the battery name
     */
    void processBatteryInfo(String batteryName) {
        // State is read before info. Both complete before logging and before getACPIEvent calls
        // isBatteryLow, so the threshold from the info file applies.
        getBatteryStatusInfo(batteryName);
        getBatteryInfo(batteryName);
        if (_logger.isLoggable(Level.FINE)) {
            _logger.fine(this.toString());
        }
    }

    /**
     * Get the battery's info
     * @param batteryName the battery name
     */
    private void getBatteryInfo(String batteryName) {

        StringBuffer buffer = new StringBuffer();
        buffer.append(BATTERY_LOC);
        buffer.append(File.separator);
        buffer.append(batteryName);
        buffer.append(File.separator);
        buffer.append("info");

        TextFile txtFile = new TextFile(buffer.toString());

        // Every line must contain ':', or parseStatLine throws.
        while (txtFile.hasNextLine()) {
            String line = txtFile.nextLine();
            String[] pair = parseStatLine(line);
            setAdapterInfoValues(pair[0], pair[1]);
        }
    }

    /**
     * Set the new adapter info values
     * @param key the key
     * @param value the value
     */
    private void setAdapterInfoValues(String key, String value) {
        // The value is a number in mWh or mAh, e.g. "120 mWh" gives 120. Any other value, such as
        // "unknown", keeps the current threshold.
        if (key.equals("design capacity warning") && value.matches("\\d+ m[WA]h")) {
            int warningValue = Integer.parseInt(value.substring(0, value.indexOf(' ')).trim());
            setDesignCapacityWarning(warningValue);
        }
    }

    /**
     * @return the design capacity warning value
     */
    int getDesignCapacityWarning() {
        return m_warningValue;
    }

    /**
     * Set the design capacity warning value.
     * @param val the value
     */
    void setDesignCapacityWarning(int val) {
        m_warningValue = val;
    }

    /**
     * Set the values from the battery.
     * @param batteryName the battery name
     */
    void getBatteryStatusInfo(String batteryName) {

        StringBuffer buffer = new StringBuffer();
        buffer.append(BATTERY_LOC);
        buffer.append(File.separator);
        buffer.append(batteryName);
        buffer.append(File.separator);
        buffer.append("state");
        TextFile txtFile = new TextFile(buffer.toString());

        while (txtFile.hasNextLine()) {
            String line = txtFile.nextLine();
            String[] pair = parseStatLine(line);
            setAdapterStateValues(pair[0], pair[1]);
        }
    }

    /**
     * Parse a line into key and value.
     * @param line the line
     * @return the key/value
     */
    private String[] parseStatLine(String line) {
        // Splits at the first ':', e.g. "present rate: 500 mW" gives {"present rate", "500 mW"}. A
        // line without ':' throws StringIndexOutOfBoundsException.
        String[] pair = new String[2];
        pair[0] = line.substring(0, line.indexOf(':')).trim();
        pair[1] = line.substring(line.indexOf(':') + 1, line.length()).trim();
        return pair;
    }

    /**
     * Set the new adapter values.
     * @param key the key
     * @param value the value
     */
    private void setAdapterStateValues(String key, String value) {
        // Only "yes" counts as present. Any other value, including an empty one, means absent.
        // Keys not listed below are ignored.
        if (key.equals("present")) {
            if (value.equals("yes")) {
                setIsBatteryPresent(true);
            } else {
                setIsBatteryPresent(false);
            }
        } else if (key.equals("capacity state")) {
            // Values are stored as raw text, units included.
            setCapacityState(value);
        } else if (key.equals("charging state")) {
            setChargingState(value);
        } else if (key.equals("present rate")) {
            setPresentRate(value);
        } else if (key.equals("remaining capacity")) {
            setRemainingCapacity(value);
        } else if (key.equals("present voltage")) {
            setVoltage(value);
        }
    }

    /**
     * @return the remaining capacity
     */
    String getRemainingCapacity() {
        return m_remainingCapacity;
    }

    /**
     * Set the remaining capacity.
     * @param remainingCapacity the capacity
     */
    void setRemainingCapacity(String remainingCapacity) {
        m_remainingCapacity = remainingCapacity;
    }

    /**
     * @return the state
     */
    String getCapacityState() {
        return m_capacityState;
    }

    /**
     * Set the state.
     * @param capacityState the capacity state to set
     */
    void setCapacityState(String capacityState) {
        m_capacityState = capacityState;
    }

    /**
     * @return true if the battery is present
     */
    boolean isBatteryPresent() {
        return m_isBatteryPresent;
    }

    /**
     * Set whether the battery is present.
     * @param isBatteryPresent true if present
     */
    private void setIsBatteryPresent(boolean isBatteryPresent) {
        m_isBatteryPresent = isBatteryPresent;
    }

    /**
     * @return the present rate
     */
    String getPresentRate() {
        return m_presentRate;
    }

    /**
     * Set the present rate.
     * @param presentRate the new rate
     */
    void setPresentRate(String presentRate) {
        m_presentRate = presentRate;
    }

    /**
     * @return the voltage
     */
    String getVoltage() {
        return m_voltage;
    }

    /**
     * Set the voltage.
     * @param voltage the new voltage
     */
    void setVoltage(String voltage) {
        m_voltage = voltage;
    }

    /**
     * @return the charging state
     */
    String getChargingState() {
        return m_chargingState;
    }

    /**
     * Set the charging state.
     * @param chargingState the new state
     */
    void setChargingState(String chargingState) {
        m_chargingState = chargingState;
    }

    /**
     * @return whether the battery is low
     */
    boolean isBatteryLow() {

        boolean lowBattery = false;

        // The remaining capacity from the state file is a number in mWh or mAh, e.g. "300 mWh"
        // gives 300. Without one (no battery present, or "unknown") the battery is not low.
        if (m_remainingCapacity == null || !m_remainingCapacity.matches("\\d+ m[WA]h")) {
            return false;
        }
        int remainingCapacity =
            Integer.parseInt(m_remainingCapacity.substring(0, m_remainingCapacity
                .indexOf(' '))
                .trim());
        // The comparison is inclusive: 300 remaining against a warning value of 300 counts as low.
        if (remainingCapacity <= m_warningValue) {
            lowBattery = true;
        }

        return lowBattery;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[Battery : ");
        buf.append(m_isBatteryPresent);
        buf.append(",");
        buf.append(m_capacityState);
        buf.append(",");
        buf.append(m_chargingState);
        buf.append(",");
        buf.append(m_presentRate);
        buf.append(",");
        buf.append(m_remainingCapacity);
        buf.append(",");
        buf.append(m_voltage);
        buf.append(",");
        buf.append(m_warningValue);
        buf.append(",");
        buf.append(m_remainingCapacity != null && isBatteryLow());
        buf.append("]");
        return buf.toString();
    }
}
