/*
 * Tests whether a string value has arrived at a threshold value, as one Comparator. The
 * constructor takes the previous string and a last saved value. isVerified checks whether the
 * pivot now equals the first threshold while the earlier value did not. It records the pivot for
 * getEffectiveValue and the threshold for getLastSavedValue.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

class ChangesTo implements Comparator
{
	static final String COPYRIGHT = Copyright.str;
	final static String TRCCOMP = "ValueBasedEvaluator";

	ChangesTo (String previousString, String lastSavedValue)
	{
	ivPreviousString = previousString;
	ivLastSavedValue = lastSavedValue;
	svc=getTrace();
	}

	private Serviceability getTrace() {
		try {
			config = Config.getInstance();
			svc = config.getServiceabilityUtility();

		}
		catch (RMEException ex) { System.out.println("FATAL Error : no trace utility available");}


		return svc;

	}

	public boolean isVerified(String strPivotValue, double numPivotValue, String[] strThresholds, double[] numThresholds)
	{
		boolean toReturn = false;
		String methodName = "isVerified";

		Object[] parameters = {strPivotValue, new Double(numPivotValue), strThresholds, numThresholds};
		svc.entry(2, this, methodName, parameters);

		if(ivPreviousString != null && ivPreviousString.equals("<none>"))
		{
			// the "changes to" previous value is first time tracked...
			if(strThresholds.length > 0 && strThresholds[0] != null && !strThresholds[0].equals("<none>") && ivLastSavedValue != null)
			{
				if(strThresholds[0].equals(strPivotValue) && !ivLastSavedValue.equals(strPivotValue))
				{
					toReturn = true;
					ivLastSavedValue = strThresholds[0];
				}
				else
				{
					toReturn = false;
				}
			}
		}
		else if(ivPreviousString != null)
		{
			// normal comparison..
			if(strThresholds.length > 0 && strThresholds[0] != null)
			{
				// Example: previous "down", threshold "up", pivot "up" gives true; previous "up"
				// gives false, since nothing changed.
				if(strThresholds[0].equals(strPivotValue) && !ivPreviousString.equals(strPivotValue))
				{
					toReturn = true;
				}
				else
				{
					toReturn = false;
				}
				ivLastSavedValue = strThresholds[0];
			}
		}
		else
		{
			// first time the string is tracked
			toReturn = false;
		}

		ivDiff = strPivotValue;

		svc.exit(2, this, methodName, new Boolean(toReturn));
		return toReturn;
	}


public String getRelationDelta(){
return "";
}

public String getLastSavedValue(){
	return ivLastSavedValue;
}
public String getEffectiveValue(){
	return ivDiff;
}


private Config config;
private Serviceability svc;

private String ivPreviousString;
private String ivLastSavedValue;
private String ivDiff;
}
