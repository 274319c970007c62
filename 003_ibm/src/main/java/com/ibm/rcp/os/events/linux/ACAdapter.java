package com.ibm.rcp.os.events.linux;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * ACAdaptor - Laptop's/Devices power adaptor connected status and state of the
 *			   AC Adaptor. 
 *
 */
class ACAdapter {

	/**
	 * State of the AC Adapter
	 */
	private String m_adapterState;

    /**
     * Already ends with "/", so the separator added below doubles it. For adapter "AC0" the path
     * is "/proc/acpi/ac_adapter//AC0/state", which Linux resolves the same as a single slash.
     */
    private static final String ACADAPTER_LOC = "/proc/acpi/ac_adapter/"; //$NON-NLS-1$
    
    // Central method of obtaining loggers for this package.
	private static final String CLAZZ_NAME = ACAdapter.class.getName();
	private static final String PKG = ACAdapter.class.getPackage().getName();
	// Use central logging device
	private static Logger _logger = Logger
			.getLogger(PKG);	    

	  /**
	   * processAdapterInfo - Process ACAdapter States information collected from ACPI sources
	   * 
	   * @param  param - String name of the ACAdapter
	   */
	  void processAdapterInfo(String param) {

		// "/proc/acpi/ac_adapter/" + ac?? + "/state"
		StringBuffer buffer = new StringBuffer();
		buffer.append(ACADAPTER_LOC);
		buffer.append(File.separator);
		buffer.append(param);
		buffer.append(File.separator);		
		
		buffer.append("state"); //$NON-NLS-1$

		// process information at /proc/acpi/ac_adapter/<adapter_name>/state
		TextFile tf = new TextFile(buffer.toString());

		// Every line is parsed. If several lines carry the "state" key, the last one wins.
		while (tf.hasNextLine()) {
			parseStatLine(tf.nextLine());
		}
		
	    if (_logger.isLoggable(Level.FINE))
	    	_logger.logp(Level.FINE,CLAZZ_NAME,"processAdapterInfo",this.toString());
	}
	/**
	 * Get the AC adapters state
	 * 
	 * @return AC adapter state
	 */
	String getAdapterState() {
		// Stays null if the file had no "state" line.
		return m_adapterState;
	}

	/**
	 * Set the AC adapter state
	 * 
	 * @param adapterState -
	 *            AC adapter state
	 */
	void setAdapterState(String adapterState) {
		m_adapterState = adapterState;
	}

	/**
	 * Parse a line formed 'info:value'
	 * 
	 * @param line -
	 *            line to parse.
	 */
	private void parseStatLine(String line) {
		String info = ""; //$NON-NLS-1$
		String value = ""; //$NON-NLS-1$
		// Each line must contain ':'. Without one, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException. For example, "state:   on-line" gives info "state" and
		// value "on-line".
		info = line.substring(0, line.indexOf(':')).trim();
		value = line.substring(line.indexOf(':') + 1, line.length()).trim();
		setAdapterStateValues(info, value);
	}

	/**
	 * Set the adapter state values
	 * 
	 * @param type -
	 *            adapter attribute name
	 * @param state -
	 *            adapter state
	 */
	private void setAdapterStateValues(String type, String state) {
		// Only the "state" key is kept. All other keys are ignored.
		if (type.equals("state")) {
			setAdapterState(state);
		}
	}
	 
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString () {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[ACAdapter : ");
		buffer.append(m_adapterState);
		buffer.append("]");
		return buffer.toString();
	}

}
