package com.ibm.rcp.os.events;

import java.io.File;
import java.util.logging.Logger;

/**
 * Button power event.
 */
class Button {

    /**
     * These are matched against the text after '/' in the device class.
     */
    private static final String LID = "lid";
    private static final String SLEEP = "sleep";

    /**
     * Lid event
     */
    static final int LID_EVENT = 1;

    /**
     * Sleep event
     */
    static final int SLEEP_EVENT = 2;

    /**
     * Button event
     */
    private int m_buttonEventType;

    /**
     * Lid open
     */
    private boolean m_lidOpen = true;

    /**
     * Sleep event
     */
    private boolean m_sleepButtonPressed = false;

    private static final String BUTTON_EVENT_LOCATION = "/proc/acpi/button/";

    private static final String PKG = Button.class.getPackage().getName();
    /**
     * For example, PKG "com.ibm.rcp.os.events" gives "com.ibm.rcp.os.events.events".
     * Logger.getLogger throws MissingResourceException if that bundle cannot be found, and
     * IllegalArgumentException if the logger already has a different bundle.
     */
    private static final String LOG_RB = new StringBuffer(PKG).append(".").append(
        PKG.substring(PKG.lastIndexOf('.') + 1)).toString();
    private static Logger _logger = Logger.getLogger(PKG, LOG_RB);

    /**
     * Initialize infromation about the device class.
     * @param deviceClass the device class
     * @param data specific data relating to the class
     */
    void processButtonInfo(String deviceClass, String data) {

        // This must run first because the switch reads the event type it sets.
        parseDeviceClass(deviceClass);

        // The type stays 0 when the class is unrecognised, which takes the default branch.
        switch (m_buttonEventType) {
            case LID_EVENT:
                processLidEvent(data);
                break;
            case SLEEP_EVENT:
                m_sleepButtonPressed = true;
                break;
            default:
                m_sleepButtonPressed = false;
                break;
        }
        _logger.fine(this.toString());
    }

    /**
     * Parse the device class.
     * @param deviceClass the class
     */
    private void parseDeviceClass(String deviceClass) {
        // For example, "button/lid" gives "lid". With no '/' the event type is left unchanged.
        int iSlashIndex = deviceClass.indexOf('/');
        if (iSlashIndex < 0) {
            return;
        }
        String className = deviceClass.substring(iSlashIndex + 1, deviceClass.length()).trim();
        if (className.equals(LID)) {
            setButtonEventType(LID_EVENT);
        } else if (className.equals(SLEEP)) {
            setButtonEventType(SLEEP_EVENT);
            // The flag is set here as well, so it is already true before the switch in
            // processButtonInfo runs.
            m_sleepButtonPressed = true;
        }
    }

    /**
     * @return if the sleep button is pressed
     */
    boolean isSleepButtonPressed() {
        return m_sleepButtonPressed;
    }

    /**
     * Process the lid event.
     * @param lid the lid id
     */
    private void processLidEvent(String lid) {
        // The path is BUTTON_EVENT_LOCATION, then "lid", then the lid id from the message, then
        // "state".
        StringBuffer buffer = new StringBuffer();
        buffer.append(BUTTON_EVENT_LOCATION);
        if (!BUTTON_EVENT_LOCATION.endsWith(File.separator)) {
            buffer.append(File.separator);
        }
        // lid directory
        buffer.append(LID);
        buffer.append("/");
        buffer.append(lid);
        buffer.append(File.separator);
        // state file
        buffer.append("state");
        TextFile txtFile = new TextFile(buffer.toString());

        String line = "";
        while (txtFile.hasNextLine()) {
            line = txtFile.nextLine();
            parseStatLine(line);
        }
    }

    private void parseStatLine(String line) {

        String key = "";
        String value = "";
        // A line without ':' throws StringIndexOutOfBoundsException here too.
        key = line.substring(0, line.indexOf(':')).trim();
        value = line.substring(line.indexOf(':') + 1, line.length()).trim();
        setLidStateValues(key, value);
    }

    /**
     * Set the state of the lid.
     * @param key the key
     * @param value the value
     */
    private void setLidStateValues(String key, String value) {

        // Only "open" means open and any other state means closed. Without a "state" line the lid
        // keeps its initial open value.
        if (key.equals("state")) {
            if (value.equals("open")) {
                m_lidOpen = true;
            } else {
                m_lidOpen = false;
            }
        }
    }

    /**
     * Return if the lid is open.
     * @return if open
     */
    boolean isLidOpen() {
        return m_lidOpen;
    }

    /**
     * Return the event
     * @return the button event
     */
    int getButtonEventType() {
        return m_buttonEventType;
    }

    /**
     * Set the button's event type.
     * @param eventType the type
     */
    private void setButtonEventType(int eventType) {
        m_buttonEventType = eventType;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[Button : ");
        buf.append(getButtonEventType());
        buf.append(",");
        buf.append(isLidOpen());
        buf.append(",");
        buf.append(isSleepButtonPressed());
        buf.append("]");
        return buf.toString();
    }
}
