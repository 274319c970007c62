/*
 * Tests whether a string value has left a threshold value, as one Comparator. The constructor
 * takes the previous string and a last saved value. isVerified compares them with the first
 * threshold and the current pivot, may update the saved value, and always records the pivot for
 * getEffectiveValue. getLastSavedValue exposes the saved value so a later instance can be built
 * with it.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

class ChangesFrom implements Comparator
{
	static final String COPYRIGHT = Copyright.str;
	final static String trcComp = "ValueBasedEvaluator";

	ChangesFrom (String previousString, String lastSavedValue)
	{
		ivPreviousString = previousString;
		ivLastSavedValue = lastSavedValue;
		svc = getTrace();
	}

	private Serviceability getTrace() {
		try {
			config = Config.getInstance();
			svc = config.getServiceabilityUtility();
		}
		catch (RMEException ex) {
			System.out.println("FATAL Error : no trace utility available");
		}
		return svc;
	}

	public boolean isVerified(String strPivotValue , double numPivotValue, String[] strThresholds, double[] numThresholds)

	{
		boolean toReturn = false;
		String methodName = "isVerified";
		Object[] parameters = {strPivotValue, new Double(numPivotValue),strThresholds, numThresholds};
		svc.entry(2, this, methodName, parameters);

		if(ivPreviousString != null && ivPreviousString.equals("<none>"))

		{
			// the "changes from" previous value is first time tracked...
			if(strThresholds.length > 0 && strThresholds[0] != null && !strThresholds[0].equals("<none>") && ivLastSavedValue != null)
			{
				if(strThresholds[0].equals(ivLastSavedValue) && !ivLastSavedValue.equals(strPivotValue))
				{
					toReturn = true;
					ivLastSavedValue = strPivotValue;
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
				// Example: previous "up", threshold "up", pivot "down" gives true; pivot "up"
				// gives false.
				if(strThresholds[0].equals(ivPreviousString) && !ivPreviousString.equals(strPivotValue))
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

	public String getRelationDelta()
	{
		return "";
	}

	public String getEffectiveValue()
	{
		return ivDiff;
	}

	public String getLastSavedValue()
	{
		return ivLastSavedValue;
	}

	private Config config;
	private Serviceability svc;
	private String ivPreviousString;
	private String ivLastSavedValue;
	private String ivDiff;

}
