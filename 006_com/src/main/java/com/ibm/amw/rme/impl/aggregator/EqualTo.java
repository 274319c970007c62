/*
 * Implements an equality test that prefers numeric thresholds. When a numeric threshold exists,
 * the pivot number is compared with it; otherwise the pivot text is compared with the first string
 * threshold. Whichever side was compared is stored for getEffectiveValue, and entry and exit calls
 * trace each evaluation.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

/**
 * This class supports the EQUAL TO evaluation rule.
 * 
 *
 */
class EqualTo implements Comparator {
	
	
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
		Object params[] = new Object[] {strPivotValue,new Double(numPivotValue),strThresholds,numThresholds};
		svc.entry(2, this, methodName, params);		
		if (numThresholds!=null && numThresholds.length > 0){
			// Uses exact double equality, so a pivot of 0.1 + 0.2 against a threshold of 0.3 is
			// false, and a NaN pivot never matches.
			if (numThresholds[0] == numPivotValue){
				toReturn = true;
			}
			else{
				toReturn = false;
			} 
			ivDiff	=	String.valueOf(numPivotValue);
		}
		else if (strThresholds != null && strThresholds.length > 0 ){
			// Calls equals on the threshold, so a null first threshold throws NullPointerException
			// while a null pivot simply yields false.
			if (strThresholds[0].equals(strPivotValue)){
				toReturn = true;
			}
			else{
				toReturn = false;
			}
			ivDiff	=	strPivotValue;
		}
		else{
		 // Without usable thresholds the result is false, and ivDiff keeps the value from the
		 // previous call, or null on the first call.
		 svc.traceMsg(0,this, methodName, "the thresholds have not valid values");
		}


		svc.exit(2, this, methodName, new Boolean(toReturn));
		return toReturn;
	}

	
	static final String COPYRIGHT = Copyright.str;
	static final String TRCCOMP = "ValueBasedEvaluator";

	private String ivDiff;
	//Serviceability object
	private Serviceability svc = getTrace();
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
		return null;
	}
}
