/*
 * Implements a strict greater-than test of the pivot number against the first numeric threshold,
 * ignoring string thresholds. It traces entry and exit around each call and keeps the pivot's text
 * for getEffectiveValue. The trace object comes from Config during field initialization.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

/**
 * This class supports the GREATER THAN evaluation rule.
 * 
 *
 */
class GreaterThan implements Comparator {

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
			// The comparison is strict: a pivot of 10.5 over a threshold of 10 verifies, but a
			// pivot of 10 does not. Only the first threshold is consulted, even when more are
			// passed.
			if (numPivotValue > numThresholds[0]){
				toReturn = true;
			}
			else{
				toReturn = false;
			}
		}
		else{
			// Null or empty numeric thresholds are traced, and the result stays false.
			svc.traceMsg(0,this,methodName,"the thresholds are not numeric and not comparable");
		}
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
	 * Has no initializer, so the config that getTrace stores while svc above is initialized is
	 * kept.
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
