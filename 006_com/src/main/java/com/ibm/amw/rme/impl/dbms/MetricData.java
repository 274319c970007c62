package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Copyright;

/**
 * Represents one row of logged data for a metric.
 */

public class MetricData {

	// Represents the metric ID
	private int MID;

	// Represents the instance ID
	private int IID;

	private int RMID;

	// Represents the metric value or the watermark
	private double metricValue;

	// Represents the log time
	private long time;

	// Represents if the above data point is a metric value or a watermark
	private int whflag;

	private static final String COPYRIGHT = Copyright.str;

	/**
	 * Immutable once built, as there are no setters. Arguments map in order to MID, IID, RMID,
	 * value, time and the watermark flag.
	 */
	public MetricData(int mid, int iid, int rmid, double mval, long t, int wh) {
		MID = mid;
		IID = iid;
		RMID = rmid;
		metricValue = mval;
		time = t;
		whflag = wh;
	}

	public int getMid() {
		return MID;
	}

	public int getIid() {
		return IID;
	}

	public int getRmid() {
		return RMID;
	}

	public double getMetricValue() {
		return metricValue;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Tells whether metricValue is a metric value or a watermark; its encoding is set by the code
	 * that builds the object.
	 */
	public int getWhFlag() {
		return whflag;
	}

	/**
	 * Returns a string representing the object
	 * 
	 * @return The object's string
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();

		result.append("{MID=" + getMid() + ", ");
		result.append("IID=" + getIid() + ", ");
		result.append("RMID=" + getRmid() + ", ");
		result.append("MetricValue=" + getMetricValue() + ", ");
		result.append("Time=" + getTime() + ", ");
		result.append("Whflag=" + getWhFlag() + "}");

		return result.toString();

	}
}
