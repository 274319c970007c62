/*
 * Holds one instance's health as a single value, starting at 100, with a severity that starts
 * empty. The per-severity queries from WorstHealth are not supported here and throw
 * UnsupportedOperationException.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.Health;
import com.ibm.amw.rme.rmdata.WorstHealth;

class InstanceHealth
implements Health, WorstHealth	{
	public InstanceHealth()	{
		health 	= 100;
		severity	= "";
	}

	public int getHealth()	{
		return health;
	}

	public String getSeverity()	{
		return severity;
	}

	public int getHealth(String severity)
	{
		throw new UnsupportedOperationException();
	}

	public int getNumOfOccurrences(String severity)
	{
		throw new UnsupportedOperationException();
	}

	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("{");
		strBuf.append("Health=" + this.getHealth());
		strBuf.append(", ");
		strBuf.append("Severity=" + this.getSeverity());
		strBuf.append("}");
		return strBuf.toString();
	}

	/**
	 * There are no setters, so code in this package writes these two fields directly.
	 */
	int		health;
	String	severity;

	private static final String COPYRIGHT = Copyright.str;
}
