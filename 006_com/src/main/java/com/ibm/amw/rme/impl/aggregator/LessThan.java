/*
 * Checks whether a numeric pivot is strictly less than the first numeric threshold, and ignores
 * the string arguments. isVerified stores the pivot as text, and getEffectiveValue returns it, so
 * it is read after a verification. No delta or last saved value is tracked.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Serviceability;

class LessThan implements Comparator {

	static final String			COPYRIGHT = Copyright.str;
	static final String			TRCCOMP   = "ValueBasedEvaluator";
	/**
	 * Set by getTrace while the object is built; if Config fails, a message is printed and svc
	 * stays null.
	 */
	private Serviceability svc      = this.getTrace();
	private com.ibm.amw.rme.impl.common.Config config;
	private String ivDiff;

    private com.ibm.amw.rme.Serviceability getTrace()
    {
    	try {
    	this.config = com.ibm.amw.rme.impl.common.Config.getInstance();
		this.svc = config.getServiceabilityUtility();
    	} catch (com.ibm.amw.rme.RMEException ex) {
    		System.out.println("FATAL Error : no trace utility available");

    	}
    	return svc;
    }
	public boolean isVerified(String strPivotValue, double numPivotValue, String[] strThresholds, double[] numThresholds)
	{
		boolean toReturn = false;
		final String methodName = "isVerified";
		Object parameters[] = {strPivotValue, new Double(numPivotValue), strThresholds, numThresholds};
		svc.entry(2, this, methodName, parameters);

		// Only the first threshold counts, and equality fails: pivot 5.0 against {5.0} gives
		// false, and 4.9 gives true. A NaN pivot never passes, and null or empty thresholds leave
		// false and write a trace message.
		if(numThresholds!=null && numThresholds.length>0){
			if(numPivotValue<numThresholds[0]){
				toReturn = true;
			}else{
				toReturn = false;
			}

		}else{
			//The thresholds are not comparable objects.
			svc.traceMsg(0, this, methodName, "the thresholds are not numeric and not comparable");
		}
		// Written on every call; String.valueOf turns 4.9 into "4.9".
		ivDiff = String.valueOf(numPivotValue);

		svc.exit(2, this, methodName, new Boolean(toReturn));
		return toReturn;
	}

  public String getRelationDelta(){
	  String temp = "";
	  // for the time being forget about delta values
	  return(temp);
  }

  public String getLastSavedValue(){
	  return(null);
  }


  public String getEffectiveValue(){
	  return(this.ivDiff);
  }


}
