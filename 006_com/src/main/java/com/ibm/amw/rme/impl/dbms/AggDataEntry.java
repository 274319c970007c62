package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Copyright;

/**
 * Class which encapsulates a data point together with information about
 * aggregation of this datapoint. This class is usefull to record
 * multiple aggregations on one data point
 * 
 */
public class AggDataEntry {

	/**
	 * Constructs the AggregationDataEntry.
	 * Distinguishes between minimum (2), maximum (1) and average (4) bits of aggrType. 
	 */
	public AggDataEntry(double value,int aggrType){
		// aggrType is a bit mask whose bits may combine, e.g. 7 tracks all three. An untracked
		// aggregation stays 0.0.
		if ((aggrType & 2)==2) {
			isMin=true;
			min=value;
		}
		if ((aggrType & 4)==4) {
			isAvg=true;
			avg=value;
		}
		if ((aggrType & 1)==1) {
			isMax=true;
			max=value;
		}
	}
	
	/**
	 * The boolean definition of type max.
	 */
	public boolean isMax(){
		return isMax;
	}
	
	/**
	 * The boolean definition of type min.
	 */
	public boolean isMin(){
		return isMin;
	}
	
	/**
	 * The boolean definition of type average.
	 */
	public boolean isAvg(){
		return isAvg;
	}
	
	/**
	 * The value of the maximum.
	 */	
	public double getMax(){
		return max;
	}
	
	/**
	 * The value of the minimum.
	 */	
	public double getMin(){
		return min;
	}
	
	/**
	 * The value of the average.
	 */	
	public double getAvg(){
		return avg;
	}	
	
	/**
	 * updating the value of the single aggregations 
	 */	
	public void update(double value){
		if (isMax && value>max){
			max=value;
		}
		if (isMin && value<min){
			min=value;
		}
		if (isAvg){
			// This is a running mean, and num*avg uses the old count before ++num. E.g. avg 10
			// with num 1, update 20 gives (10+20)/2 = 15 and num 2.
			avg=(num*avg + value)/(++num);
		}
	}
	
	// Data
	private final static String COPYRIGHT = Copyright.str;

	private boolean isMax,isMin,isAvg;
	private double min,max,avg,num = 1;
}
