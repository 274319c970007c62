package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

class OutsideRange implements Comparator {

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
	 * This methods is used to perform interval-based condition evaluation to an
	 * expected thresholds and processes related value
	 * 
	 * Passed Parameters
	 * @param strPivotValue: the String value of propertyName analized process represents
	 * @param numPivotValue: the numerical value of propertyName analized process represents
	 * @param strThresholds: the String values of thresholds
	 * @param numThresholds: the numerical values of thresholds
	 * 
	 * @return true if values respects performed thresholds' comparison using interval-based methods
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
		if ( (numThresholds != null) && (numThresholds.length>1) ) {
			// Ascending bounds, for example [10, 20]: 5 and 25 give true, while 10, 15 and 20 give
			// false because the bounds count as inside.
			if (numThresholds[0] < numThresholds[1]) {
				if ( (numPivotValue < numThresholds[0]) || (numPivotValue > numThresholds[1]) ) {
					toReturn = true;
				}
			} else {
				/*inverse method*/
				if ( (numPivotValue > numThresholds[0]) || (numPivotValue < numThresholds[1]) ) {
					toReturn = true;
				}
			}
		} else if ((numThresholds != null) && (numThresholds.length ==1)){
			svc.traceMsg(0, this, methodName, "Missing one threshold");
		} else {
			svc.traceMsg(0, this, methodName, "the thresholds are not numeric and not comparable");
		}
		/* STORE PIVOT VALUE USED IN THRESHOLD EVALUATION */
		ivDiff = String.valueOf(numPivotValue);
		
		svc.exit(2, this, methodName, new Boolean(toReturn));
		return toReturn;
	}
	
	public String getRelationDelta()
    {
		return "";
    }

	public String getLastSavedValue() {
	    return null;
    }

	public String getEffectiveValue() {
	    return ivDiff;
    }
	

}
