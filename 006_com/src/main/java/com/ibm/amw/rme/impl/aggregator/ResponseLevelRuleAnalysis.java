/*
 * Pairs a pivot name with an array of ResponseLevelAnalysis entries and can sort that array by
 * level. getOrderedResponses sorts the held array in place by the integer
 * Constants.getLevelIntValue gives each level, and returns that same array. Callers of
 * getResponses therefore also see the new order. The trace utility is fetched in the constructor.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

class ResponseLevelRuleAnalysis {
	
	ResponseLevelRuleAnalysis ( String pivot, ResponseLevelAnalysis[] resp ) {
		ivPivot = pivot;
    	ivResponses = resp;
    	svc = getTrace();
	}

	String getPivot() {
    	return ivPivot;
    }
	
	ResponseLevelAnalysis[] getResponses() {
    	return ivResponses;
    }
	
	/*
	 * THIS METHOD RETURNS THE RESPONSES ARRAY ORDERED
	 * LOWEST LEVELS BEFORE HIGHER ONES.
	 */
	ResponseLevelAnalysis[] getOrderedResponses() {
		ResponseLevelAnalysis[] rspTemp = null;
		int i=0, j=0;
		
		String methodName = "getOrderedResponses";
		svc.entry(2, this, methodName);	
		
		if ( ivResponses != null && ivResponses.length > 0 ) {
			// rspTemp serves only as a temporary slot for each swap; the result is the reordered
			// ivResponses itself.
			rspTemp = new ResponseLevelAnalysis[ivResponses.length];
			// Both loops stop at the first null entry, so only the leading non-null run is sorted.
			// Each later entry with a lower level value than position i is swapped into i, and
			// equal levels stay put. Example with levels 3,1,2: i=0 swaps to 1,3,2, then i=1 swaps
			// to 1,2,3.
			for ( i = 0; i < ivResponses.length && ivResponses[i] != null; i++ ) {
				for ( j = i+1; j < ivResponses.length && ivResponses[j] != null; j++ ) {
					if  ( Constants.getLevelIntValue(ivResponses[j].getLevel()) < Constants.getLevelIntValue(ivResponses[i].getLevel())  ) {
						rspTemp[i] = ivResponses[i];
						ivResponses[i] = ivResponses[j];
						ivResponses[j] = rspTemp[i];
					} 
				}
			}
		}
		
		svc.exit(2, this, methodName, ivResponses);	
		return ivResponses;		
	}

	void setPivot( String pivot ) {
    	ivPivot = pivot;
    }
	
	void setResponses( ResponseLevelAnalysis[] responses ) {
    	ivResponses = responses;
    }
	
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

	private String ivPivot = null;
	private ResponseLevelAnalysis[] ivResponses = null;

	private Config config;
	private Serviceability svc;
	static final String TRCCOMP = "ValueBasedEvaluator";
    static final String COPYRIGHT = Copyright.str;
}
