/*
 * Decides a comparator condition by string equality alone: isVerified reports whether the pivot
 * value equals the first string threshold and ignores the numeric values, then records the pivot
 * so getEffectiveValue returns the last value checked, whatever the outcome; trace calls run only
 * when the serviceability utility was obtained at construction.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Serviceability;

class IsUp implements Comparator
{
	static final String			COPYRIGHT = Copyright.str;
	static final String			TRCCOMP   = "ValueBasedEvaluator";
	/**
	 * Runs during field initialization. If Config fails, svc stays null and isVerified
	 * skips its trace calls.
	 */
	private Serviceability svc      = this.getTrace();
	private com.ibm.amw.rme.impl.common.Config config;
	private String ivDiff;

    private com.ibm.amw.rme.Serviceability getTrace()
    {
    	try {
    	// Assigns config from inside the initializer of svc; config has no initializer of its own,
    	// so the value set here is kept.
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
		if (svc != null) svc.entry(2, this, methodName, parameters);

		// Example: thresholds {"up"} with pivot "up" gives true and "down" gives false; null or
		// empty thresholds leave false and only trace.
		if(strThresholds!=null && strThresholds.length>0){
			if(strPivotValue.equals(strThresholds[0])){
				toReturn = true;
			}else{
				toReturn = false;
			}

		}else{
			//The thresholds are not comparable objects.
			if (svc != null) svc.traceMsg(0, this, methodName, "the thresholds are not string and not comparable");
		}
		ivDiff = strPivotValue;

		if (svc != null) svc.exit(2, this, methodName, new Boolean(toReturn));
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
