/*
 * Tests whether a numeric value differs from a previous value by exactly a threshold, as one
 * Comparator. The constructor stores the previous value and fetches the trace utility. isVerified
 * computes and caches the absolute change, and getEffectiveValue returns it as text. That text
 * reflects the last call that reached the numeric comparison.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

class ChangeEquals implements Comparator{

	static final String COPYRIGHT = Copyright.str;
    static final String TRCCOMP = "ValueBasedEvaluator";

	ChangeEquals(Double previousValue){
		if (previousValue!=null){
			ivPrevious=previousValue;

		}
		 svc=getTrace();
	}


	public boolean isVerified(String strPivotValue, double numPivotValue, String[] strThresholds, double[] numThresholds){
	boolean toReturn=false;

	String methodName = "isVerified";

	Object[] parameters = {strPivotValue, new Double(numPivotValue),strThresholds, numThresholds};
	if(svc!=null) svc.entry(2, this, methodName, parameters);

// With no previous value the result is false and ivDiff keeps its earlier value.
if(ivPrevious==null) toReturn=false;
else if(numThresholds!=null && numThresholds.length>0)
	{
	// Only the first threshold counts, and the test is exact double equality. Example: previous
	// 10, pivot 7, threshold 3 gives a change of 3, so true; a threshold of 2.5 gives false.
	ivDiff=numPivotValue-(ivPrevious.doubleValue());
	if(ivDiff<0) ivDiff=-ivDiff;
	if(ivDiff==(numThresholds[0])) toReturn=true;
	else toReturn=false;
	}

else 
	if(svc!=null) svc.traceMsg(0, this, methodName, "Error the thresholds are not numeric and not comparable");

	
	if(svc!=null) svc.exit(2, this, methodName, new Boolean(toReturn));
	return toReturn;
	
	}

 public String getRelationDelta(){
	return "";
}
 public String getEffectiveValue(){
	return String.valueOf(ivDiff);
 }
 
 public String getLastSavedValue(){
	return null;
}

private Config config;
private Serviceability svc;
private Double ivPrevious=null;
private double ivDiff;

private Serviceability getTrace() {
		try {
			config = Config.getInstance();
			svc = config.getServiceabilityUtility();

		}
		catch (RMEException ex) { System.out.println("FATAL Error : no trace utility available");}


		return svc;

	}


}
