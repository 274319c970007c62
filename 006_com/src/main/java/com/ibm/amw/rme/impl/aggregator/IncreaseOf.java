/*
 * Implements a rise test: isVerified subtracts the previous value fixed at construction from the
 * pivot and checks the difference against the first numeric threshold. Entry and exit are traced,
 * and the pivot's text is kept for getEffectiveValue.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

/**
 * This class supports the INCREASE OF evaluation rule.
 * 
 *
 */
class IncreaseOf implements Comparator 
{
	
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
		// With no previous value the result is false and nothing is traced, so an instance built
		// with null never verifies.
		if (ivPreviousValue != null){ 
			if (numThresholds!= null && numThresholds.length > 0){
				// For example, previous 40, pivot 55 and threshold 10 give 15 >= 10, so the result
				// is true. A pivot of 45 gives 5, which is false, and any fall gives a negative
				// difference.
				if ((numPivotValue - ivPreviousValue) >= numThresholds[0]){
					toReturn = true;	
				}
				else{
					toReturn = false;
				}
			}
			else{
				svc.traceMsg(0,this,methodName,"the thresholds are not numeric and not comparable");
				
			}
		}
			
	
		
		ivDiff	=	String.valueOf(numPivotValue);
		svc.exit(2, this, methodName, new Boolean(toReturn));
		return toReturn;
	}

	
	static final String COPYRIGHT = Copyright.str;
	static final String TRCCOMP = "ValueBasedEvaluator";

	private String ivDiff;
	
	
	//Serviceability object
	private Serviceability svc ;
	private Config config;

	/**
	 * Set only by the constructor and never changed by isVerified, so every call measures against
	 * the same previous value.
	 */
	Double ivPreviousValue = null;
	
	IncreaseOf(Double previousValue){
		if ( previousValue != null ){
			ivPreviousValue = previousValue;
		}
		// Assigned in the constructor body, which runs after the field initializers, so svc and
		// config are ready before any isVerified call.
		this.svc = getTrace();
	}
	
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
