package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

class PercIncrease implements Comparator {
	
	static final String COPYRIGHT = Copyright.str;
	private String ivDiff;
	
	private Config config;
    /**
     * There is no initializer here; the constructor sets svc through getTrace.
     */
    private Serviceability svc; 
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
	 * Creates the comparator with the previous value of the analyzed property.
	 */
	PercIncrease(Double previousValue) {
		// A null argument leaves ivPreviousValue null, which isVerified treats as "no previous
		// value".
		if (previousValue != null) {
			ivPreviousValue = previousValue;
		}
		
		svc = getTrace();
	}

	/**
	 * This methods is used to perform quantitative analysis on changes detected in interval
	 * between a certain value and its previous value
	 * 
	 * Passed Parameters
	 * @param strPivotValue: the String value of propertyName analized process represents
	 * @param numPivotValue: the numerical value of propertyName analized process represents
	 * @param strThresholds: the String values of thresholds
	 * @param numThresholds: the numerical values of thresholds
	 * 
	 * @return true if the percentage increase reaches the threshold
	 *         else false
	 */
	public boolean isVerified(String strPivotValue, double numPivotValue,
						    String[] strThresholds, double[] numThresholds)
	{
		boolean toReturn = false;
		
		String methodName = "isVerified";
		Object[] parameters = { strPivotValue, new Double(numPivotValue), strThresholds, numThresholds };	
		svc.entry(2, this, methodName, parameters);	
		
		/*
		 * CHECK IF NUMERICAL VALUES OF THRESHOLDS HAVE BEEN CORRECTLY ASSIGNED
		 */
		if ( (numThresholds != null) && (numThresholds.length>0) ) {
			// This also avoids dividing by zero. With no usable previous value, the result is true
			// whatever the threshold.
			if (ivPreviousValue == null || ivPreviousValue.doubleValue() == 0.0) { //no usable previous value: set percentage to zero
				ivPercValue = 0;
				toReturn = true;
			} else {
				// Example: previous 50, pivot 60 gives 100 * 10 / 50 = 20, so a threshold of 20 is
				// met (>=). A drop gives a negative percentage.
				ivPercValue = 100 * ((numPivotValue - ivPreviousValue.doubleValue()) / ivPreviousValue.doubleValue());
				if ( ivPercValue >= numThresholds[0] ) {
					toReturn = true;
				}
			}

		} else {
			// With no numeric threshold the result stays false.
			svc.traceMsg(0, this, methodName, "the thresholds are not numeric and not comparable");
		}
		/* STORE PIVOT VALUE USED IN THRESHOLD EVALUATION */
		ivDiff = String.valueOf(numPivotValue);
		
		svc.exit(2, this, methodName, new Boolean(toReturn));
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
	
	private Double ivPreviousValue = null;
	private double ivPercValue = 0;

}
