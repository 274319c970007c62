/*
 * Implements a string inequality test: isVerified compares the pivot text with the first string
 * threshold and records the pivot for getEffectiveValue. It wraps the work in entry and exit trace
 * calls through a serviceability object that Config supplies when the instance is built.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

/**
 * This class supports the DIFFERENT FROM evaluation rule.
 * 
 *
 */
class DifferentFrom implements Comparator {


	/**
	 * Method isVerified.
	 * @param strPivotValue
	 * @param numPivotValue
	 * @param strThresholds
	 * @param numThresholds
	 * @return boolean
	 */
	public boolean isVerified(String strPivotValue, double numPivotValue, String[] strThresholds, double[] numThresholds) {
		boolean toReturn = false;
		
		final String methodName = "isVerified";
		Object params[] = new Object[] {strPivotValue,new Double(numPivotValue),strThresholds, numThresholds};
		svc.entry(2, this, methodName, params);		
		
		// An empty threshold array or a null first entry is traced and leaves the result false. A
		// null array throws NullPointerException here.
		if (strThresholds.length > 0 && strThresholds[0] != null){
			// compareTo is exact and case-sensitive, so "Up" and "up" count as different. A null
			// pivot throws NullPointerException.
			if(strPivotValue.compareTo(strThresholds[0]) != 0){
				toReturn = true;
			}
			else{
				toReturn = false;
			}
			
		}
		else
		{
			svc.traceMsg(0,this,methodName,"the thresholds are not strings and not comparable");
			
		}
		ivDiff	=	strPivotValue;
		svc.exit(2, this, methodName, new Boolean(toReturn));
		return toReturn;
	}

	
	static final String COPYRIGHT = Copyright.str;
	static final String TRCCOMP = "ValueBasedEvaluator";

	private String ivDiff;
	
	//Serviceability object
	private Serviceability svc = getTrace();
	/**
	 * Has no initializer, so the value getTrace stores while svc above is initialized is not reset
	 * afterwards.
	 */
	private Config config;

	private Serviceability getTrace() {
		try {
			this.config = Config.getInstance();
			this.svc = config.getServiceabilityUtility();
			
		} catch (RMEException e) {
			System.out.println("FATAL Error : no trace utility available");
		}
		return this.svc;
	}
	
	/**
	 * @see com.ibm.amw.rme.impl.aggregator.Comparator#getEffectiveValue()
	 */
	public String getEffectiveValue() {
		return ivDiff;
	}
	
	/**
	 * @see com.ibm.amw.rme.impl.aggregator.Comparator#getRelationDelta()
	 */
	public String getRelationDelta() {
		
		
		
		return "";
	}

	/**
	 * @see com.ibm.amw.rme.impl.aggregator.Comparator#getLastSavedValue()
	 */
	public String getLastSavedValue() {
		return "";
	}
}
