package com.ibm.rcp.os.events.linux;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ACPIMessage - Gathers data from an ACPIMessage that has been recieved from acpid
 * 
 * 	
 */
class ACPIMessage {

	// Central method of obtaining loggers for this package.    
	private static final String CLASS_NAME = ACPIMessage.class.getName();
	private static final String PKG = ACPIMessage.class.getPackage().getName();
	// Use central logging device
	private static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Holds the four fields of one acpid line. ACPIPowerEvents reuses a single instance for every
	 * message.
	 */
	private String m_deviceClass; // The device class field identifies the type of
									// device that is associated with this
									// event.
								  // example: "ac_adapter" or "battery" 
	private String m_bus;

	private String m_event;
	private String m_data;


	/**
	 * parseACPIMessage - Gather Data from a text message received from acpid.
	 * 
	 * @param message -
	 *            parse a message received from acpid
	 */
	void parseACPIMessage(String message) {

		// Splits on whitespace. The first four tokens fill deviceClass, bus, event and data in
		// that order, and extra tokens are ignored. For example, "button/power PWRF 00000080
		// 00000001" gives "button/power", "PWRF", "00000080", "00000001".
		StringTokenizer st = new StringTokenizer(message.trim());

		String token;
		StringBuffer logBuffer;
		int i = 0;

		// while there is more data
		while (st.hasMoreTokens()) {
			// Token position, counting from 1.
			i++;
			token = st.nextToken(); // get the next token
			switch (i) {
				case 1:
					//Set to first token
					setDeviceClass(token.trim());
					break;
				case 2:
					//Set to second token
					setBus(token.trim());
					break;
				case 3:
					//Set to third token
					setEvent(token.trim());
					break;
				case 4:
					//Set to fourth token
					setData(token.trim());
					break;
				// A message with fewer than four tokens leaves the remaining fields unchanged.
				// With a reused instance, those fields keep values from the previous message.
				default:
					break;
			}		
		}
	    if (_logger.isLoggable(Level.FINE)) {
		       logBuffer = new StringBuffer();
		       logBuffer.append("Device Class"); logBuffer.append(": {0}\n");
		       logBuffer.append("Bus"); logBuffer.append(":{1}\n");
		       logBuffer.append("Event"); logBuffer.append(":{2}\n");
		       logBuffer.append("Data"); logBuffer.append(":{3}");
			
		     // java.util.logging fills {0}..{3} from this array in order, so its order must match
		     // the labels above.
		     _logger.logp(Level.FINE,CLASS_NAME,
					 "parseACPIMessage",
					  logBuffer.toString(),
					  new String [] {getDeviceClass(), getBus(),
				                     getEvent(), getData()});

	    }
	}
	/**
	 * Get the message data
	 * 
	 * @return message data
	 */
	String getData() {
		return m_data;
	}
	/**
	 * Set the message data
	 * 
	 * @param data -
	 *            message data
	 */
	void setData(String data) {
		m_data = data;
	}
	/**
	 * Get the message device bus
	 * 
	 * @return device bus
	 */
	String getBus() {
		return m_bus;
	}
	/**
	 * Set the message device bus
	 * 
	 * @param bus -
	 *            message device bus
	 */
	void setBus(String bus) {
		m_bus = bus;
	}

	/**
	 * Get the message device class
	 * 
	 * @return device class
	 */
	String getDeviceClass() {
		return m_deviceClass;
	}
	/**
	 * Set the message device class
	 * 
	 * @param deviceClass -
	 *            message device class
	 */
	void setDeviceClass(String deviceClass) {
		m_deviceClass = deviceClass;
	}

	/**
	 * Get the message event
	 * 
	 * @return message event
	 */
	String getEvent() {
		return m_event;
	}
	/**
	 * Set the message event
	 * 
	 * @param event -
	 *            message event
	 */
	void setEvent(String event) {
		m_event = event;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append(getDeviceClass());
		buffer.append(",");	
		buffer.append(getBus());
		buffer.append(",");	
		buffer.append(getEvent());
		buffer.append(",");	
		buffer.append(getData());		
		buffer.append("]");	
		return buffer.toString();
	}
		
}
