/*
 * Tests whether a numeric value has moved from a previous value by at least a threshold, as one
 * Comparator. The constructor keeps the previous value and the trace utility, which isVerified
 * uses for entry and exit tracing without a null check. The absolute change it caches is returned
 * as text by both getRelationDelta and getEffectiveValue.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

class ChangesBy implements Comparator{
	static final String COPYRIGHT = Copyright.str;
    static final String TRCCOMP = "ValueBasedEvaluator";

	ChangesBy(Double previousValue){
		if (previousValue!=null) ivPreviousValue=previousValue;
		svc=getTrace();
	}


	public boolean isVerified(String strPivotValue , double numPivotValue, String[] strThresholds, double[] numThresholds){
	boolean toReturn=false;
	String methodName = "isVerified";

	Object[] parameters = {strPivotValue, new Double(numPivotValue),strThresholds, numThresholds};
	svc.entry(2, this, methodName, parameters);

if(ivPreviousValue!=null)
{
	if(numThresholds!=null && numThresholds.length>0)
	{
	// Only the first threshold counts. Example: previous 10, pivot 14, threshold 3 gives a change
	// of 4, so true; a change of exactly 3 is also true.
	ivDiff=numPivotValue-(ivPreviousValue.doubleValue());
	if(ivDiff<0) ivDiff=-ivDiff;
		if(ivDiff>=(numThresholds[0])) toReturn=true;
	}
	else 
	svc.traceMsg(0, this, methodName, "Error the thresholds are not numeric and not comparable");
}
	
	svc.exit(2, this, methodName, new Boolean(toReturn));
	return toReturn;
	
	}


public String getRelationDelta(){
	return Double.toString(ivDiff);
}

public String getEffectiveValue(){return String.valueOf(ivDiff);}
public String getLastSavedValue(){return null;}

private Config config;
private Serviceability svc;
private Double ivPreviousValue=null;
private double ivDiff=0.0f;

private Serviceability getTrace() {
		try {
			config = Config.getInstance();
			svc = config.getServiceabilityUtility();

		}
		catch (RMEException ex) { System.out.println("FATAL Error : no trace utility available");}


		return svc;

	}


}
