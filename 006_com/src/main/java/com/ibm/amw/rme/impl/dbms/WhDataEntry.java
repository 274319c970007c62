package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Copyright;

/**
 * The warehouse summary of one metric over a period: minimum, maximum, average and total of the
 * values seen.
 */
public class WhDataEntry {

	public WhDataEntry(double value) {
		min = value;
		max = value;
		tot = value;
		num = 1;
	}

	public void update(double value) {
		if (value < min) {
			min = value;
		}
		if (value > max) {
			max = value;
		}
		tot += value;
		num++;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getAvg() {
		return tot / num;
	}

	public double getTot() {
		return tot;
	}

	private final static String COPYRIGHT = Copyright.str;

	private double min, max, tot;
	private int num;
}
