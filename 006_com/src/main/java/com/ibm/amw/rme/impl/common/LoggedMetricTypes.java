/*
 * Names the metric type strings and their matching int flags; the five base flags are distinct
 * powers of two, so they can be OR-ed into a mask and tested with AND.
 */
package com.ibm.amw.rme.impl.common;

public class LoggedMetricTypes {
	// Flags controlling what types of aggregation to perform
	public final static String AGGRTYPE_MAX_STR = "MAX";
	public final static String AGGRTYPE_MIN_STR = "MIN";
	public final static String AGGRTYPE_AVG_STR = "AVG";
	public final static String AGGRTYPE_RAW_STR = "RAW";
	public final static String AGGRTYPE_TOT_STR = "TOT";
	public final static String AGGRTYPE_WH_STR  = "WH";
	
	// Value of the flags defined as ints
	public final static int AGGRTYPE_MAX = 0x01;
	public final static int AGGRTYPE_MIN = 0x02;
	public final static int AGGRTYPE_AVG = 0x04;
	public final static int AGGRTYPE_RAW = 0x08;
	public final static int AGGRTYPE_TOT = 0x10;
	/**
	 * Combines MAX, MIN, AVG and TOT: 0x01|0x02|0x04|0x10 = 0x17, leaving the RAW bit 0x08 clear.
	 */
	public final static int AGGRTYPE_WH  = AGGRTYPE_MAX | AGGRTYPE_MIN | AGGRTYPE_AVG | AGGRTYPE_TOT;
	/**
	 * Sets all five base bits: 0x17|0x08 = 0x1F.
	 */
	public final static int AGGRTYPE_RAW_AND_WH  = AGGRTYPE_RAW | AGGRTYPE_MAX | AGGRTYPE_MIN | AGGRTYPE_AVG | AGGRTYPE_TOT;
	
}
