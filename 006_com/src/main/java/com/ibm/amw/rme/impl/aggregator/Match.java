package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

/**
 * Class used to performe a regular expression match analysis.
 * 
 * Regular expression values:
 * 1) '*' any string, can be empty
 * 2) '?' a character (exactely one)
 * 3) [ ] must contain one character among those inside brackets.
 *        A set of characters can be defined as a range (a-z).
 *        A ']' to be matched inside the brackets must be preceded
 *        by the backslash character
 * 4) [^ ] must not contain any character among those inside brackets.
 *         Inside the [^ ] can be inserted characters and/or ranges
 * 5) \c the character c (\? is the character '?') //  Useful to consider the special
 *    character as normal character
 */
class Match implements Comparator {
	
	static final String COPYRIGHT = Copyright.str;
	private String ivDiff;
	
	private Config config;
    /**
     * getTrace also fills config as it runs; if Config.getInstance throws RMEException, svc keeps
     * its null default.
     */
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
	 * This methods is used to perform matching condition evaluation to an
	 * expected thresholds and processes related pivot values
	 * 
	 * Passed Parameters
	 * @param strPivotValue: the String value of propertyName analized process represents
	 * @param numPivotValue: the numerical value of propertyName analized process represents
	 * @param strThresholds: the String values of thresholds
	 * @param numThresholds: the numerical values of thresholds
	 * 
	 * @return true if values respects performed thresholds' comparison using match expression
	 *         else false
	 */
	public boolean isVerified(String strPivotValue, double numPivotValue,
						    String[] strThresholds, double[] numThresholds)
	{
		boolean toReturn = false;
		int result = 0;
		
		String methodName = "isVerified";
		Object[] parameters = { strPivotValue, new Double(numPivotValue), strThresholds, numThresholds };	
		svc.entry(2, this, methodName, parameters);	

		// Only the first string threshold is used; numPivotValue and numThresholds play no part.
		// Null or empty thresholds give false, and ivDiff is still stored.
		if ( (strThresholds != null) && (strThresholds.length > 0) ) {
			String strToCompare = strThresholds[0];
		
			result = verifyMatching(strPivotValue , strToCompare);					
			// Only code 1 gives true; -1 (null input), -2 (bad pattern) and 0 (no match) all give
			// false.
			switch (result) {
				case -1:  toReturn = false; break;
				case -2:  toReturn = false; break;
				case 0:   toReturn = false; break;
				case 1:   toReturn = true; break;
				default: toReturn = false;
			}
		}
		/* STORE PIVOT VALUE USED IN THRESHOLD EVALUATION */
		ivDiff = strPivotValue;
		
		svc.exit(2, this, methodName, new Boolean(toReturn));
		return toReturn;
	}
	
	
	/*
	 * Returns the result of matching between passed strings 
	 * return code (as a group) means:
	 * -1 parameters not set
	 * -2 parameters set but not handled (eg. peattern incorrect)
	 * 0  not verified
	 * 1  verified
	 */
	int verifyMatching(String strPivotValue , String strToCompare)
	{
		// The pattern and pivot are used up from the front by rebuilding their arrays; sIndex and
		// pos only move inside a bracket class.
		int z=0, i=0;
		String temp = "";
		String tempVar = "";
		String tempPivot = strPivotValue;
		String tempThres = strToCompare;
		char[] pivotChars = null;
		char[] thresChars = null;
		char[] tmp,tmpPivotChars;
		int pos = 0, sIndex=0;
		int flag = 0;
		
		String methodName = "verifyMatching";
		svc.entry(2, this, methodName, strPivotValue, strToCompare);	

		// Returns here without the exit trace.
		if ( strPivotValue == null || strToCompare == null ) {
			return -1;
			
		} else {
			thresChars = tempThres.toCharArray();
			pivotChars = tempPivot.toCharArray();
			
			// Stops once the pattern or the pivot is empty, or sIndex has passed the pivot.
			while ( tempPivot != null && !tempThres.equals("") && tempThres != null && !tempPivot.equals("")&& pivotChars.length > sIndex) {
				pos = 0;
				switch (thresChars[0]) {						
					/*
					 * [ ] characters defined among brackets define a class that matches to pivotChars
					 * pivotChar must be inserted with one of those characters
					 * ex: [aA] must match a or A
					 */
					case '[':
						boolean exclusion = false;
						boolean doesMatch = false;
						int index = 2;
						pos++;
						// A pattern that is only "[" gives -2.
						if (thresChars.length < index){
							svc.traceMsg(0, this, methodName, "error while matching: pattern incorrect {0}", new String(thresChars));
							return -2;
						}
						if (thresChars[pos] == '^') { /* "[^" negates the class */
							exclusion = true;
							pos++;
							if (thresChars.length < index){
								svc.traceMsg(0, this, methodName, "error while matching: pattern incorrect {0}", new String(thresChars));
								return -2;
							}	
						}
						// Reads class members up to the closing ']'; "\]" adds a literal ']' to
						// the class.
						while (pos < thresChars.length && thresChars[pos] != ']') {
							if (thresChars[pos] == '\\' && pos+1 < thresChars.length && thresChars[pos+1] == ']') {
								pos++;
							}
							// "x-y" is an inclusive range by char value: with "[a-c]", pivot 'b'
							// matches because 'a' <= 'b' <= 'c'. pos then skips all three chars.
							if (thresChars.length > pos+1 && thresChars[pos+1] == '-') {
								if (thresChars.length <= pos+2) {
									svc.traceMsg(0, this, methodName, "error while matching: pattern incorrect {0}", new String(thresChars));
									return -2;
								}
								if(pivotChars.length > sIndex && pivotChars[sIndex] >= thresChars[pos] && pivotChars[sIndex] <= thresChars[pos+2]){
									svc.traceMsg(2, this, methodName, "match successful");
									doesMatch = true;
								}
								pos+=3;
							} else if (pivotChars.length > sIndex && pivotChars[sIndex] == thresChars[pos]) {
								doesMatch = true;
								pos++;
							} else {
								pos++;
							}
						}
						if (pos >= thresChars.length) {
							svc.traceMsg(0, this, methodName, "error while matching: pattern incorrect {0}", new String(thresChars));
							return -2;
						}
						// Passes on a found char in a plain class, or a missing char in a negated
						// one: "[^0-9]" against 'x' passes.
						if (doesMatch ^ exclusion) { /* xor operator */
							thresChars = tempThres.substring(pos+1).toCharArray();
							pivotChars = tempPivot.substring(1).toCharArray();
							tempThres = new String(thresChars);
							tempPivot = new String(pivotChars);
							pos = 0;
						} else {
							return 0;
						}
					break;
					// '?' drops one char from both pattern and pivot, whatever that pivot char is.
					case '?':
						tmp = new char[thresChars.length -1];
						System.arraycopy(thresChars, 1, tmp, 0, thresChars.length-1);
						thresChars = null;
						thresChars = tmp;
						tmpPivotChars = new char[pivotChars.length -1];
						System.arraycopy(pivotChars, 1, tmpPivotChars, 0, pivotChars.length-1);
						pivotChars = null;
						pivotChars = tmpPivotChars;
						tempThres = new String(thresChars);
						tempPivot = new String(pivotChars);
					break;	
						
					/*
					 * this method tries to match string starting from every position of the pivot 
					 * passed in parameter
					 */
					case '*':	
						// A '*' that ends the pattern accepts whatever pivot is left.
						if(tempThres.length()<=1){
						//this is a trailing-'*'
							return 1;
						}
						
						tmp = new char[thresChars.length-1];
						System.arraycopy(thresChars, 1, tmp, 0, thresChars.length-1);
						thresChars = null;
						thresChars = tmp;
						tempThres = new String(thresChars);
						for (i=0; i<pivotChars.length; i++) {
							tempPivot = new String(pivotChars, i, pivotChars.length-i);
							if(verifyMatching(tempPivot,tempThres) == 1){
								return 1;
							}
						}
						// No try matched, so the result is "not verified".
						return 0;
					
					// '\' is to replace special match characters ('?', '*' , '[' , ']' )
					case '\\':
						// The backslash and the char after it are matched as one literal char; a
						// pattern of a single backslash is incorrect.
						tempVar = new String(thresChars);
						if (tempVar.length()>1){
							if (thresChars[1] != pivotChars[0]) {
								return 0;
							}
							temp = new String(thresChars);
							temp = temp.substring(2);
							thresChars = temp.toCharArray();
							temp = new String(pivotChars);
							pivotChars = temp.substring(1).toCharArray();
						} else {
							svc.traceMsg(0, this, methodName, "error while matching: pattern incorrect {0}", tempVar);
							return -2;
						}
						tempThres = new String(thresChars);
						tempPivot = new String(pivotChars);
					break;
						
					//default case: normal characters
					default:
						// Plain chars must be equal, case included; any difference ends with 0.
						if (thresChars[0] != pivotChars[0]) {
							flag = 0;
							return flag;
						}
						
						temp = new String(thresChars);
						temp = temp.substring(1); //extract the first char
						thresChars = temp.toCharArray();
						temp = new String(pivotChars);
						temp = temp.substring(1);
						pivotChars = temp.toCharArray();
						tempThres = new String(thresChars);
						tempPivot = new String(pivotChars);
						
					break;
				}		
			}
			// Example: pattern "ab" on pivot "ab" leaves both arrays empty with pos 0 and sIndex
			// 0, so flag is 1.
			if ( pivotChars.length <= sIndex && (thresChars.length <= pos || ( thresChars[pos] == '*' && thresChars.length <= pos+1 ) )){//if the pivot is consumed and the pattern is over or only a trailing '*' is left then matching is verified
				flag = 1;
			}
			
		}
		
		svc.exit(2, this, methodName, new Integer(flag));
		return flag;
	}
	
	/**
	 * Always empty; getLastSavedValue always gives null.
	 */
	public String getRelationDelta()
    {
		return "";
    }

	public String getLastSavedValue() {
	    return null;
    }

	/**
	 * The pivot from the last isVerified call, or null before the first call.
	 */
	public String getEffectiveValue() {
	    return ivDiff;
    }
	
	
}
