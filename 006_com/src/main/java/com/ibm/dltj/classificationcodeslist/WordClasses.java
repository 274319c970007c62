package com.ibm.dltj.classificationcodeslist;

import com.ibm.dltj.gloss.TokenClassGloss;

/**
 *  The <code>WordClasses</code> class uses the {@link TokenClassGloss}
 *  to set and get TokenClassGloss classes (vector of ruleStatus vector of classes).
 *  
 */
public class WordClasses {

    /** Identifies the active copyright. */
    public static final String COPYRIGHT = "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
	/**
	 * Null until setClassificationCodes runs; every getter throws NullPointerException before
	 * that.
	 */
	private int[] wClasses = null;
	
	/**
     * Save the ruleStatus vec of classes for future use
     * 
     * @param gloss The vector rule status .
     */
	public void setClassificationCodes(TokenClassGloss gloss) {
		this.wClasses = gloss.getClassesCopy();
	}
	
	/**
     * get the rule status
     * 
     * @return RuleStatus
     */
	public int getRuleStatus() {
		// Element 0 is the rule status; an empty array throws ArrayIndexOutOfBoundsException.
		return this.wClasses[0];
	}
	
	/**
     * get the rule status vector length
     * 
     * @return RuleStatus vec length
     */
	public int getRuleStatusLength(){
		return this.wClasses.length;
	}
	
	/**
	 * get the rule status vector
	 * 
	 * @return RuleStatus vec
	 */
	public int[] getRuleStatusVec(){
		// Returns the stored array itself; changes by the caller alter it.
		return this.wClasses;
	}

}
