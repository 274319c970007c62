package com.ibm.rcp.os.events.linux;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper class for all the data and functionality for the battery.
 */
class Battery
{

/**
 * The fields below keep the state-file values as read, units included. Each stays null until a
 * state line with the matching key is read.
 */
private boolean m_isBatteryPresent;
private String  m_capacityState;
private String  m_chargingState;
private String  m_presentRate;
private String  m_remainingCapacity;
private String  m_voltage;
/**
 * Low-battery threshold until a "design capacity warning" line from the info file replaces it.
 * isBatteryLow compares it with the remaining capacity, both taken as the number before the unit
 * ("mWh" or "mAh", the same for both files of one battery).
 */
private int 	m_warningValue 			= 1954;
private static final String BATTERY_LOC = "/proc/acpi/battery"; //$NON-NLS-1$
private static final String CLAZZ_NAME  = Battery.class.getName();
private static final String PKG         = Battery.class.getPackage().getName();
private static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Parses all the information about the battery from the ACPI proc filesystem
	 * by using a TextFile object to retrieve the information line by line
	 * 
	 * @param batteryId the name of the battery to used e.g. BAT0
	 */
	void processBatteryInfo(String batteryId)
	{
		//first process the status
		getBatteryStatusInfo(batteryId);
		
		//then process the information
		getBatteryInfo(batteryId);
		
		// toString calls isBatteryLow, which parses m_remainingCapacity. So this log must come
		// after the state file has been read, and after the info file so the logged threshold is
		// the read one.
		if (_logger.isLoggable(Level.FINE)) 
		{
			_logger.logp(Level.FINE, CLAZZ_NAME, "processBatteryInfo", toString()); //$NON-NLS-1$
		}
	}

	
	/**
	 * Parses all the information about the battery from the ACPI proc filesystem
	 * 
	 * @param batteryId the name of the battery to used e.g. BAT0
	 */
	private void getBatteryInfo(String batteryId)
	{
		StringBuffer buf = new StringBuffer();
		// Example: batteryId "BAT0" gives "/proc/acpi/battery/BAT0/info" with the "/" separator.
		SEP3(buf, batteryId);
		buf.append("info"); //$NON-NLS-1$
		TextFile textFile = new TextFile(buf.toString());
		
		while(textFile.hasNextLine())
		{
			// Every line must contain ':'. Without one, parseStatLine's substring(0, -1) throws
			// StringIndexOutOfBoundsException and the rest of the file is not read.
			String[] currentLineInfo = parseStatLine(textFile.nextLine());
			setAdapterInfoValues(currentLineInfo[0], currentLineInfo[1]);
		}
	}
	
		
	/**
	 * Reads the line from the info ACPI file in the form
	 * key : value
	 * and sets the corresponding data for the battery
	 * 
	 * @param key the key for the info
	 * @param value the corresponding value for the data
	 */
	private void setAdapterInfoValues(String key, String value)
	{		
		String info = "design capacity warning"; //$NON-NLS-1$
		
		// Example: "200 mWh" or "200 mAh" becomes "200", then 200. Any other value, such as
		// "unknown", keeps the current threshold.
		if(key.equals(info) && value.matches("\\d+ m[WA]h")) //$NON-NLS-1$
		{
			String workVal = value.substring(0, value.indexOf(' ')).trim();
			setDesignCapacityWarning(Integer.parseInt(workVal));
		}
	}


	/**
	 * @return Returns the design capacity warning.
	 */
	int getDesignCapacityWarning() {
		return m_warningValue;
	}


	/**
	 * @param designCapacity The design capacity warning to set.
	 */
	void setDesignCapacityWarning(int designCapacity) {
		m_warningValue = designCapacity;
	}
	
	/**
	 * Parses all the status information about the battery from the ACPI proc filesystem
	 * 
	 * @param batteryId the name of the battery to used e.g. BAT0
	 */
	void getBatteryStatusInfo(String batteryId)
	{
		StringBuffer buf = new StringBuffer();
		SEP3(buf, batteryId);
		buf.append("state"); //$NON-NLS-1$
		TextFile textFile = new TextFile(buf.toString());
		
		while(textFile.hasNextLine())
		{
			String[] currentLineInfo = parseStatLine(textFile.nextLine());
			setAdapterStateValues(currentLineInfo[0], currentLineInfo[1]);
		}
	}
	
	
	/**
	 * Splits a line from an ACPI file in the form
	 * key : value
	 * 
	 * @param line
	 * @return an array of Strings where the first element of the array is the key and the second is the value
	 */
	private String[] parseStatLine(String line) {
		String key = ""; //$NON-NLS-1$
		String value = ""; //$NON-NLS-1$

		// Splits at the first ':' only, so any later colons stay in the value. Example: "present
		// rate:   1500 mW" gives {"present rate", "1500 mW"}.
		key = line.substring(0, line.indexOf(':')).trim();
		value = line.substring(line.indexOf(':') + 1, line.length()).trim();
		
		return new String[] { key, value };
	}
	
	/**
	 * Sets the corresponding values for the battery state
	 * 
	 * @param key the key for the info
	 * @param value the corresponding value for the data
	 */
	private void setAdapterStateValues(String key, String value)
	{
		String pres = "present"; //$NON-NLS-1$
		String capacity = "capacity state"; //$NON-NLS-1$
		String charge = "charging state"; //$NON-NLS-1$
		String rate = "present rate"; //$NON-NLS-1$
		String remaining = "remaining capacity"; //$NON-NLS-1$
		String voltage = "present voltage"; //$NON-NLS-1$
	
		// Keys must match exactly after trimming. Any other key is ignored, so a field keeps its
		// value from an earlier read.
		if(key.equals(pres))
		{
			// Any value other than exactly "yes" counts as no battery.
			if(value.equals("yes")) //$NON-NLS-1$
			{
				setIsBatteryPresent(true);
			}
			else
			{
				setIsBatteryPresent(false);
			}
		}
		else if(key.equals(capacity))
		{
			setCapacityState(value);
		}
		else if(key.equals(charge))
		{
			setChargingState(value);
		}
		else if(key.equals(rate))
		{
			setPresentRate(value);
		}
		else if(key.equals(remaining))
		{
			setRemainingCapacity(value);
		}
		else if(key.equals(voltage))
		{
			setVoltage(value);
		}
	}
	

	
	/**
	 * @return Returns the remainingCapacity.
	 */
	String getRemainingCapacity() {
		return m_remainingCapacity;
	}


	/**
	 * @param remainingCapacity The remainingCapacity to set.
	 */
	void setRemainingCapacity(String remainingCapacity) {
		m_remainingCapacity = remainingCapacity;
	}


	/**
	 * @return Returns the capacityState.
	 */
	String getCapacityState() {
		return m_capacityState;
	}

	/**
	 * @param capacityState The capacityState to set.
	 */
	void setCapacityState(String capacityState) {
		m_capacityState = capacityState;
	}



	/**
	 * @return Returns the isBatteryPresent.
	 */
	boolean isBatteryPresent() {
		return m_isBatteryPresent;
	}



	/**
	 * @param isBatteryPresent The isBatteryPresent to set.
	 */
	private void setIsBatteryPresent(boolean isBatteryPresent) {
		m_isBatteryPresent = isBatteryPresent;
	}



	/**
	 * @return Returns the m_presentRate.
	 */
	String getPresentRate() {
		return m_presentRate;
	}


	/**
	 * @param rate The m_presentRate to set.
	 */
	void setPresentRate(String rate) {
		m_presentRate = rate;
	}



	/**
	 * @return Returns the m_voltage.
	 */
	String getVoltage() {
		return m_voltage;
	}


	/**
	 * @param voltage The m_voltage to set.
	 */
	void setVoltage(String voltage) {
		m_voltage = voltage;
	}


	/**
	 * @return Returns the chargingState.
	 */
	String getChargingState() {
		return m_chargingState;
	}


	/**
	 * @param chargingState The chargingState to set.
	 */
	void setChargingState(String chargingState) {
		m_chargingState = chargingState;
	}
	

	/**
	 * Return true if the remaining capacity is at or below the design capacity warning
	 * 
	 * @return true if battery low else false
	 */
	boolean isBatteryLow()
	{
		boolean returnVal = false;
		
		// Without a remaining capacity in mWh or mAh (no battery present, or "unknown") the
		// battery is not low. Example: "150 mWh" gives 150, and with a warning of 200 the
		// battery is low. Equal values also count as low.
		if (m_remainingCapacity == null || !m_remainingCapacity.matches("\\d+ m[WA]h")) //$NON-NLS-1$
			return false;
		String tmpCapacity = m_remainingCapacity.substring(0, m_remainingCapacity.indexOf(' ')).trim();
		int remainCapacity = Integer.parseInt(tmpCapacity);
		
		if(remainCapacity <= m_warningValue)
			returnVal = true;
		
	
		return returnVal;
	}

	
	/**
	 * Append the battery directory path, ending in a separator, to a StringBuffer
	 * 
	 * @param toAppendTo the StringBuffer currently being appended to
	 * @param batteryId the name of the battery e.g. BAT0
	 */
	private void SEP3(StringBuffer toAppendTo, String batteryId)
	{
		// Gives "/proc/acpi/battery/BAT0/" for "BAT0". Callers then append just the file name.
		toAppendTo.append(BATTERY_LOC);
		toAppendTo.append(File.separator);
		toAppendTo.append(batteryId);
		toAppendTo.append(File.separator);
	}
	
	/**
	 * Returns all the values of the battery in the form 
	 * [Battery : present,capacity state,charging state,rate,remaining,voltage,warning,low]
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[Battery : "); //$NON-NLS-1$
		buf.append(m_isBatteryPresent); buf.append(","); //$NON-NLS-1$
		buf.append(m_capacityState); buf.append(","); //$NON-NLS-1$
		buf.append(m_chargingState); buf.append(","); //$NON-NLS-1$
		buf.append(m_presentRate); buf.append(","); //$NON-NLS-1$
		buf.append(m_remainingCapacity); buf.append(","); //$NON-NLS-1$
		buf.append(m_voltage); buf.append(","); //$NON-NLS-1$
		buf.append(m_warningValue);buf.append(","); //$NON-NLS-1$
		// isBatteryLow is called only once a remaining capacity has been read.
		buf.append(m_remainingCapacity != null && isBatteryLow());
		buf.append("]"); //$NON-NLS-1$
		return buf.toString();
	}
}
