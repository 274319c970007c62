package com.ibm.rcp.os.events.linux;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper class for all the data and functionality for the button events. 
 */
class Button {

private static final String LID = "lid"; //$NON-NLS-1$
private static final String SLEEP = "sleep"; //$NON-NLS-1$
static final int LID_EVENT = 1;
static final int SLEEP_EVENT = 2;
private static final String BUTTON_EVENT_LOCATION = "/proc/acpi/button/"; //$NON-NLS-1$

private static final String CLAZZ_NAME  = Button.class.getName();
private static final String PKG         = Button.class.getPackage().getName();
private static Logger _logger = Logger.getLogger(PKG);

/**
 * Starts at 0, which matches neither constant, so processButtonInfo takes the default branch. The
 * type also persists across calls: a device class that does not name lid or sleep leaves the
 * previous type in place.
 */
private int m_buttonEventType;
/**
 * The lid counts as open until a state file reports otherwise.
 */
private boolean m_lidOpen = true;
private boolean m_sleepButtonPressed = false;



	/**
	 * Handles the lid and sleep button
	 * 
	 * @param device the device class string of the event
	 * @param buttonId the name of the device e.g. LID0
	 */
	void processButtonInfo(String device, String buttonId) {

		// Must run before the switch, which reads the type this call sets.
		parseDeviceClass(device);

		switch (m_buttonEventType) {
			case LID_EVENT:
				processLidEvent(buttonId); //read extra info about the device from the proc file system
				break;
			case SLEEP_EVENT:
				m_sleepButtonPressed = true; //sleep button is a event so set true now
				break;
			default:
				// Any other event type clears a sleep press recorded earlier.
				m_sleepButtonPressed = false;
		}

		if (_logger.isLoggable(Level.FINE))
		{
			_logger.logp(Level.FINE, CLAZZ_NAME, "processButtonInfo", toString());	 //$NON-NLS-1$
		}
	}

	/**
	 * Parse the name for the button from the device class string
	 * 
	 * @param deviceClass the device class string; the part after the first
	 * 			'/' names the button
	 */
	private void parseDeviceClass(String deviceClass) {
		// Example: "button/lid" gives "lid". Without a '/' the method returns and the current type
		// is kept.
		int beginIndex = deviceClass.indexOf('/');

		if (beginIndex < 0)
			return;

		String event = deviceClass.substring(beginIndex + 1, deviceClass.length()).trim();

		if (event.equals(LID)) //set the type of button event
		{
			setButtonEventType(LID_EVENT);
		} else if (event.equals(SLEEP)) {
			setButtonEventType(SLEEP_EVENT);
			m_sleepButtonPressed = true; //sleep button is a event so set true now
		}
	}

	/**
	 * @return true if the sleep button was pressed else false
	 */
	boolean isSleepButtonPressed() {
		return m_sleepButtonPressed;
	}

	/**
	 * Lid has multiple values that can be ascertained only from querying the
	 * state. 
	 * 
	 * @param id the id of the button from the event e.g. LID0
	 */
	private void processLidEvent(String id) {
		StringBuffer fileName = new StringBuffer();
		
		fileName.append(BUTTON_EVENT_LOCATION);
		// BUTTON_EVENT_LOCATION already ends in "/", so on Linux nothing is added. The result is
		// e.g. "/proc/acpi/button/lid/LID0/state".
		if (!BUTTON_EVENT_LOCATION.endsWith(File.separator))
				fileName.append(File.separator);

		fileName.append(LID); fileName.append('/');
		fileName.append(id); fileName.append(File.separator);
		fileName.append("state"); //$NON-NLS-1$

		TextFile textFile = new TextFile(fileName.toString());

		while (textFile.hasNextLine()) {
			parseStatLine(textFile.nextLine());
		}
	}

	/**
	 * Reads the line from the status ACPI file in the form
	 * key : value and applies it to the lid state
	 * 
	 * @param line
	 */
	private void parseStatLine(String line) {
		String key = ""; //$NON-NLS-1$	
		String value = ""; //$NON-NLS-1$	
		int beginIndex = line.indexOf(':');

		// A line without ':' makes substring(0, -1) throw, which stops processLidEvent.
		key = line.substring(0, beginIndex).trim();
		value = line.substring(beginIndex + 1, line.length()).trim();
		setLidStateValues(key, value);
	}

	/**
	 * Sets the corresponding values for the lid state
	 * 
	 * @param key
	 *            the key for the info
	 * @param value
	 *            the corresponding value for the data
	 */
	private void setLidStateValues(String key, String value) {
		String pres = "state"; //$NON-NLS-1$		

		if (key.equals(pres)) {
			// Anything other than exactly "open" counts as closed.
			if (value.equals("open")) { //$NON-NLS-1$
				m_lidOpen = true;
			} else {
				m_lidOpen = false;
			}
		}
	}


	/**
	 * @return Returns the lidOpen.
	 */
	boolean isLidOpen() {
		return m_lidOpen;
	}


	/**
	 * @return Returns the id of the eventType.
	 */
	int getButtonEventType() {
		return m_buttonEventType;
	}
	
	/**
	 * @param buttonEventType The button event type to set.
	 */
	private void setButtonEventType(int buttonEventType) {
		m_buttonEventType = buttonEventType;
	}


	/**
	 * Returns all the values of the button events in the form 
	 * [Button : type,lid open,sleep pressed]
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[Button : "); //$NON-NLS-1$
		buf.append(getButtonEventType()); buf.append(","); //$NON-NLS-1$
		buf.append(isLidOpen()); buf.append(","); //$NON-NLS-1$
		buf.append(isSleepButtonPressed());buf.append("]"); //$NON-NLS-1$
		
		return buf.toString();
	}
}
