package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

/**
 * This class supports the INCREASE BEYOND evaluation rule.
 * 
 *
 */
class IncreaseBeyond implements Comparator 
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
		if (ivPreviousValue != null){ 
			if (numThresholds!= null && numThresholds.length > 0){
				// Verified on an upward crossing: the previous value at or below numThresholds[0]
				// and the pivot strictly above it. With threshold 5: previous 5, pivot 6 gives
				// true; previous 6, pivot 7 gives false, since the value was already beyond.
				if (ivPreviousValue <= numThresholds[0] && numPivotValue > numThresholds[0]){
					toReturn = true;	
				}
				else{
					toReturn = false;
				}
			}
		}
		else{
			// Without a previous value, any pivot above the threshold verifies; without a numeric
			// threshold the result stays false.
			if (numThresholds != null && numThresholds.length > 0 && numPivotValue > numThresholds[0] ){
				toReturn = true;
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

	private Double ivPreviousValue;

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
	 * A null previousValue selects the plain above-threshold test in isVerified.
	 */
	IncreaseBeyond(Double previousValue){
		if ( previousValue != null )
			ivPreviousValue = previousValue;
		this.svc = getTrace();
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
