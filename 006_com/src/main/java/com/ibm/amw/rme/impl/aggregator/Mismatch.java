package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

class Mismatch implements Comparator {
	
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
	 * This methods is used to perform non-matching condition evaluation to an
	 * expected thresholds and processes related value
	 * 
	 * Passed Parameters
	 * @param strPivotValue: the String value of propertyName analized process represents
	 * @param numPivotValue: the numerical value of propertyName analized process represents
	 * @param strThresholds: the String values of thresholds
	 * @param numThresholds: the numerical values of thresholds
	 * 
	 * @return true if values respects performed thresholds' comparison using not-match expression
	 *         else false
	 */
	public boolean isVerified(String strPivotValue, double numPivotValue,
						    String[] strThresholds, double[] numThresholds)
	{
		boolean toReturn = false;
		
		String methodName = "isVerified";
		Object[] parameters = { strPivotValue, new Double(numPivotValue), strThresholds, numThresholds };	
		svc.entry(2, this, methodName, parameters);		

		// A new Match is made and its result negated. Null or empty thresholds, a bad pattern or a
		// null pivot therefore give true here.
		Match tmp = new Match();
		toReturn = !tmp.isVerified(strPivotValue, numPivotValue, strThresholds, numThresholds);
		/* STORE PIVOT VALUE USED IN THRESHOLD EVALUATION */
		ivDiff = strPivotValue;
		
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
	    // The pivot from the last isVerified call, or null before the first call.
	    return ivDiff;
    }
}
