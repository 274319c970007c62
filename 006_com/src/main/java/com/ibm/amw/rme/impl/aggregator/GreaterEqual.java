/*
 * Implements a greater-than-or-equal test of the pivot number against the first numeric threshold;
 * string thresholds are ignored. Each call traces entry and exit and stores the pivot's text for
 * getEffectiveValue.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

/**
 * This class supports the GREATER THAN OR EQUAL TO evaluation rule.
 * 
 *
 */
class GreaterEqual implements Comparator {
	
	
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
		if (numThresholds != null && numThresholds.length > 0){
			// The bound is inclusive: a pivot of 10 against a threshold of 10 verifies here,
			// unlike the strict GreaterThan test. A NaN pivot or threshold never verifies.
			if (numPivotValue >= numThresholds[0]){
				toReturn = true;
			}
			else{
				toReturn = false;
			}
		}
		else{
			svc.traceMsg(0,this,methodName,"the thresholds are not numeric and not comparable");
		}
		// Set even when no threshold was usable, so getEffectiveValue reflects the latest call's
		// pivot; for example, 7 becomes "7.0".
		ivDiff	=	String.valueOf(numPivotValue);
		svc.exit(2, this, methodName, new Boolean(toReturn));
		return toReturn;
	}

	
	static final String COPYRIGHT = Copyright.str;
	static final String TRCCOMP = "ValueBasedEvaluator";

	private String ivDiff;
	
	//Serviceability object
	private Serviceability svc = getTrace();
	/**
	 * Has no initializer, so the value getTrace assigns while svc above is initialized survives
	 * construction.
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
		return null;
	}

}
