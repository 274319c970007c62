package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

/**
 * This class supports the DECREASE BELOW evaluation rule.
 * 
 *
 */
class DecreaseBelow implements Comparator 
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
				// Verified on a downward crossing: the previous value at or above numThresholds[0]
				// and the pivot strictly below it. With threshold 5: previous 10, pivot 4 gives
				// true; previous 4, pivot 3 gives false. A null or empty numThresholds leaves
				// false.
				if (ivPreviousValue >= numThresholds[0] && numPivotValue < numThresholds[0]){
					toReturn = true;	
				}
				else{
					toReturn = false;
				}
			}
		}
		else{
			// Without a previous value, any pivot below the threshold verifies; without a numeric
			// threshold the result stays false.
			if (numThresholds != null && numThresholds.length > 0 && numPivotValue < numThresholds[0] ){
				toReturn = true;
			}
	
		}
		
		// Stored even when not verified; getEffectiveValue returns it as text, e.g. 4 becomes
		// "4.0".
		ivDiff = numPivotValue;
		svc.exit(2, this, methodName, new Boolean(toReturn));
		return toReturn;
	}

	
	static final String COPYRIGHT = Copyright.str;
	static final String TRCCOMP = "ValueBasedEvaluator";

	private double ivDiff;
	
	//Serviceability object
	private Serviceability svc ;
	private Config config;
	
	private Double ivPreviousValue = null;

	/**
	 * A null previousValue selects the plain below-threshold test in isVerified.
	 */
	DecreaseBelow(Double previousValue){
		if ( previousValue != null )
			ivPreviousValue = previousValue;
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

	/**
	 * @see com.ibm.amw.rme.impl.aggregator.Comparator#getEffectiveValue()
	 */
	public String getEffectiveValue() {
		return String.valueOf(ivDiff);
	}

}
