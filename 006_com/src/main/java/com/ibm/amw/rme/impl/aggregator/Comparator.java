package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;

/**
 * A package-local interface that shares its simple name with java.util.Comparator. Code in this
 * package that imports the java.util one would clash with it.
 */
interface Comparator{
	static final String COPYRIGHT = Copyright.str;
	
	/**
	 * Numeric comparators read numPivotValue and string comparators read strPivotValue. The
	 * implementations here only ever look at the first threshold.
	 */
	public boolean isVerified(String strPivotValue, double numPivotValue, String[] strThresholds, double[] numThresholds); 
	
	// returns the amount by which "changes by" is true
	public String getRelationDelta();
	
	// returns the last saved value
	public String getLastSavedValue();
	
	// returns the most recently calculated value:
	// for 'changes by', this is the by amount of change
	// for 'changes to' or 'changes from', this is the value that we know of to have changed for
	// for 'equals', the amount of change
	public String getEffectiveValue();
}
