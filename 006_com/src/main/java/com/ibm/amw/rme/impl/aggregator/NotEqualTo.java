package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

class NotEqualTo implements Comparator {
	
	static final String COPYRIGHT = Copyright.str;
	private String ivDiff;
	
	private Config config;
    private Serviceability svc = getTrace(); 
    static final String TRCCOMP = "ValueBasedEvaluator";

    private Serviceability getTrace() {
        try {
            config = Config.getInstance();
            svc = config.getServiceabilityUtility();
        } catch (RMEException ex) {
            // trace utility not operative
            System.out.println("FATAL Error : no trace utility available");
        }
        return svc;
    }


	/**
	 * This methods is used to perform inequality condition evaluation to an
	 * expected thresholds and processes related value
	 * 
	 * Passed Parameters
	 * @param strPivotValue: the String value of propertyName analized process represents
	 * @param numPivotValue: the numerical value of propertyName analized process represents
	 * @param strThresholds: the String values of thresholds
	 * @param numThresholds: the numerical values of thresholds
	 * 
	 * @return true if values respects performed thresholds' comparison using not equal to expression
	 *         else false
	 */
	public boolean isVerified(String strPivotValue, double numPivotValue,
						    String[] strThresholds, double[] numThresholds)
	{
		boolean toReturn = false;
		
		String methodName = "isVerified";
		Object[] parameters = { strPivotValue, new Double(numPivotValue), strThresholds, numThresholds };
		if (svc != null) svc.entry(2, this, methodName, parameters);

		// Numeric thresholds win whenever they are present, even if string thresholds are also
		// passed. Only element 0 is compared.
		if ( (numThresholds != null) && (numThresholds.length >0) ) {
			// Exact double comparison: 0.1+0.2 differs from 0.3 and gives true, and a NaN pivot
			// always gives true.
			if (numThresholds[0] != numPivotValue) {
				toReturn = true;					
			} else {
				toReturn = false;
			}
			/* STORE PIVOT VALUE USED IN THRESHOLD EVALUATION */
			ivDiff = String.valueOf(numPivotValue);
		} else if ( (strThresholds != null) && (strThresholds.length >0) ) {
			// A null pivot never equals the threshold, so it gives true.
			if  ( !(strThresholds[0].equals(strPivotValue)) ) {
				toReturn = true;					
			} else {
				toReturn = false;				
			}
			/* STORE PIVOT VALUE USED IN THRESHOLD EVALUATION */
			ivDiff = strPivotValue;
		} else {
			// With no thresholds the result is false and ivDiff keeps its value from the previous
			// call.
			if (svc != null) svc.traceMsg(2, this, methodName, "no valid thresholds passed");
		}
		
		if (svc != null) svc.exit(2, this, methodName, new Boolean(toReturn));
		return toReturn;
	}
	
	public String getRelationDelta() {
		return "";
	}

	public String getLastSavedValue() {
	    return null;
    }

	public String getEffectiveValue() {
	    return ivDiff;
    }
	
	
}
