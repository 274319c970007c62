/*
 * Holds the string keywords and matching integer codes for message severities, clear modes, event
 * policies, response levels and relation operators, plus static lookups that turn a keyword into
 * its code. Each lookup tests its family's keywords with case-sensitive equals in a fixed order
 * and returns the first match. Text that matches nothing raises IllegalArgumentException with no
 * message, and a null argument fails with NullPointerException on the first equals call. Several
 * families reuse the same text, so the caller must pick the lookup by family, not by the word
 * alone.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;

public class Constants
{

	//messaging constants
	public static final String MSG_SEVERITY = "severity";

	/**
	 * Equals the number of INT_SEVERITY_* codes, 0 through 5 including none, so an array sized by
	 * it has one slot per code.
	 */
	public static final int NUMBER_OF_SEVERITY_TYPES = 6;

	public static final String SEVERITY_FATAL 	 = "fatal";
	public static final String SEVERITY_CRITICAL = "critical";
	public static final String SEVERITY_WARNING  = "warning";
	public static final String SEVERITY_MINOR    = "minor";
	public static final String SEVERITY_HARMLESS = "harmless";
	public static final String SEVERITY_NONE     = "";
        /**
         * Gives a printable word for the none severity. getSeverityIntValue does not accept it, so
         * passing it back raises IllegalArgumentException.
         */
        public static final String SEVERITY_NONE_TOSTRING = "none";

	/**
	 * Codes run from 0 for fatal to 5 for none, in the same order as the keywords above.
	 * getSeverityIntValue returns these values.
	 */
	public static final int INT_SEVERITY_FATAL    = 0;
	public static final int INT_SEVERITY_CRITICAL = 1;
	public static final int INT_SEVERITY_WARNING  = 2;
	public static final int INT_SEVERITY_MINOR    = 3;
	public static final int INT_SEVERITY_HARMLESS = 4;
	public static final int INT_SEVERITY_NONE     = 5;

	/**
	 * Each entry sits at the index equal to its INT_SEVERITY_* code, so
	 * SEVERITIES[INT_SEVERITY_MINOR] is the minor keyword. INT_SEVERITY_NONE (5) has no entry, and
	 * indexing with it throws ArrayIndexOutOfBoundsException.
	 */
	public static final String SEVERITIES[] = { SEVERITY_FATAL, SEVERITY_CRITICAL,
			SEVERITY_WARNING, SEVERITY_MINOR, SEVERITY_HARMLESS };

	public static final String CLEAR_NONE     = "none";
	public static final String CLEAR_CLEARING = "clear";
	/**
	 * Has the same text as SEVERITY_HARMLESS, but getClearIntValue maps it to 2 while
	 * getSeverityIntValue maps that text to 4.
	 */
	public static final String CLEAR_HARMLESS = "harmless";

	public static final int INT_CLEAR_NONE     = 0;
	public static final int INT_CLEAR_CLEARING = 1;
	public static final int INT_CLEAR_HARMLESS = 2;

	public static final String EVENT_POLICY_ONCE   = "once";
	/**
	 * Shares its text with RESPONSE_LEVEL_ALWAYS: getPolicyIntValue maps it to 1, while
	 * getLevelIntValue maps the same word to 0.
	 */
	public static final String EVENT_POLICY_ALWAYS = "always";

	public static final int INT_EVENT_POLICY_ONCE   = 0;
	public static final int INT_EVENT_POLICY_ALWAYS = 1;

	/**
	 * Response-level keywords overlap the severity keywords. getLevelIntValue("warning") is 3
	 * while getSeverityIntValue("warning") is 2, and "critical" gives 1 from both.
	 */
	public static final String RESPONSE_LEVEL_ALWAYS   = "always";
	public static final String RESPONSE_LEVEL_CRITICAL = "critical";
	public static final String RESPONSE_LEVEL_SEVERE   = "severe";
	public static final String RESPONSE_LEVEL_WARNING  = "warning";
	public static final String RESPONSE_LEVEL_NORMAL   = "normal";

	public static final int INT_RESPONSE_LEVEL_ALWAYS   = 0;
	public static final int INT_RESPONSE_LEVEL_CRITICAL = 1;
	public static final int INT_RESPONSE_LEVEL_SEVERE   = 2;
	public static final int INT_RESPONSE_LEVEL_WARNING  = 3;
	public static final int INT_RESPONSE_LEVEL_NORMAL   = 4;

  /**
   * Ordered like the INT_RESPONSE_LEVEL_* codes 0 to 4, so RESP_LEVELS[code] is the keyword for
   * any valid level code; for example, RESP_LEVELS[2] is RESPONSE_LEVEL_SEVERE.
   */
  public static final String RESP_LEVELS[] =
    	{ RESPONSE_LEVEL_ALWAYS, RESPONSE_LEVEL_CRITICAL, RESPONSE_LEVEL_SEVERE, RESPONSE_LEVEL_WARNING, RESPONSE_LEVEL_NORMAL };


	//constants used to reuse comparison logic (ValueBasedEvaluator)
	public static final String OPERATOR 			 = "operator";
	public static final String RELATION_DELTA 		 = "relation";
	public static final String EFFECTIVE_VALUE 		 = "effective";
	public static final String PREVIOUS_VALUE 		 = "previous";
	public static final String PIVOT 			     = "pivot";
	
	//operators for relation evaluation

	public static final String OPERATOR_GREATER_THAN 	   = "greater";
	/**
	 * getOperatorIntValue matches these keywords exactly and case-sensitively in declaration
	 * order, so each must stay distinct. A repeated keyword would make every later test for that
	 * text unreachable.
	 */
	public static final String OPERATOR_LESS_THAN 	       = "less";
	public static final String OPERATOR_GREATER_EQUAL      = "greaterEqual";
	public static final String OPERATOR_LESS_EQUAL 	       = "lessEqual";
	public static final String OPERATOR_NOT_EQUAL 	       = "notEqual";
	public static final String OPERATOR_CHANGE_EQUALS      = "changeEquals";
	public static final String OPERATOR_INCREASE_BEYOND    = "beyond";
	public static final String OPERATOR_DECREASE_BELOW     = "below";
	public static final String OPERATOR_INCREASE_OF		   = "increase";
	public static final String OPERATOR_PERC_INCREASE      = "percIncrease";
	public static final String OPERATOR_CHANGES_BY         = "changesBy";
	public static final String OPERATOR_OUTSIDE_RANGE 	   = "outsideRange";
	public static final String OPERATOR_MATCHES            = "matches";
	public static final String OPERATOR_MISMATCHES         = "mismaches";
	public static final String OPERATOR_CHANGES_TO     	   = "changesTo";
	public static final String OPERATOR_CHANGES_FROM 	   = "changeFrom";
	public static final String OPERATOR_IS_UP	           = "up";
	public static final String OPERATOR_IS_DOWN		       = "down";
	public static final String OPERATOR_BECOMES_UP	       = "becomesUp";
	public static final String OPERATOR_BECOMES_DOWN	   = "becomesDown";
	public static final String OPERATOR_SAME_AS 		   = "sameAs";
	public static final String OPERATOR_DIFFERENT_FROM     = "differentFrom";
	
	
	/**
	 * getOperatorIntValue returns this for an empty operator string. It lies outside the 0 to 21
	 * range of real operator codes.
	 */
	public static final int NULL_OPERATOR				   = -1;
	
	/**
	 * Operator codes run from 0 to 21 without gaps, one per keyword above and in the same order.
	 */
	public static final int INT_OPERATOR_GREATER_THAN 	   = 0;
	public static final int INT_OPERATOR_LESS_THAN 	       = 1;
	public static final int INT_OPERATOR_GREATER_EQUAL     = 2;
	public static final int INT_OPERATOR_LESS_EQUAL 	   = 3;
	public static final int INT_OPERATOR_NOT_EQUAL 	       = 4;
	public static final int INT_OPERATOR_CHANGE_EQUALS     = 5;
	public static final int INT_OPERATOR_INCREASE_BEYOND   = 6;
	public static final int INT_OPERATOR_DECREASE_BELOW    = 7;
	public static final int INT_OPERATOR_INCREASE_OF	   = 8;
	public static final int INT_OPERATOR_PERC_INCREASE     = 9;
	public static final int INT_OPERATOR_CHANGES_BY		   = 10;
	public static final int INT_OPERATOR_OUTSIDE_RANGE 	   = 11;
	public static final int INT_OPERATOR_MATCHES           = 12;
	public static final int INT_OPERATOR_MISMATCHES        = 13;
	public static final int INT_OPERATOR_CHANGES_TO        = 14;
	public static final int INT_OPERATOR_CHANGES_FROM 	   = 15;
	public static final int INT_OPERATOR_IS_UP	           = 16;
	public static final int INT_OPERATOR_IS_DOWN		   = 17;
	public static final int INT_OPERATOR_BECOMES_UP	       = 18;
	public static final int INT_OPERATOR_BECOMES_DOWN	   = 19;
	public static final int INT_OPERATOR_SAME_AS 		   = 20;
	public static final int INT_OPERATOR_DIFFERENT_FROM    = 21;


	
    /**
     * Converts an operator keyword to its code by testing the 22 keywords in declaration order;
     * for example, "greaterEqual" returns 2 and "sameAs" returns 20. An empty string returns
     * NULL_OPERATOR (-1) before any keyword test, other unknown or differently cased text throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static int getOperatorIntValue(String opString){
		
		
		// Because this check comes first, a blank operator gives NULL_OPERATOR instead of reaching
		// the exception at the end.
		if (!opString.equals(""))
		{	
			if (opString.equals(Constants.OPERATOR_GREATER_THAN))
		    {
				return INT_OPERATOR_GREATER_THAN;
		    }

			
			if (opString.equals(Constants.OPERATOR_LESS_THAN))
		    {
				return INT_OPERATOR_LESS_THAN;
		    }

			if (opString.equals(Constants.OPERATOR_GREATER_EQUAL))
			{
				return INT_OPERATOR_GREATER_EQUAL;
			}
			
			if (opString.equals(Constants.OPERATOR_LESS_EQUAL))
			{
				return INT_OPERATOR_LESS_EQUAL;
			}
			
			if (opString.equals(Constants.OPERATOR_NOT_EQUAL))
			{
				return INT_OPERATOR_NOT_EQUAL;
			}
			
			if (opString.equals(Constants.OPERATOR_CHANGE_EQUALS))
			{
				return INT_OPERATOR_CHANGE_EQUALS;
			}
			
			if (opString.equals(Constants.OPERATOR_INCREASE_BEYOND))
			{
				return INT_OPERATOR_INCREASE_BEYOND;
			}
			
			if (opString.equals(Constants.OPERATOR_DECREASE_BELOW))
			{
				return INT_OPERATOR_DECREASE_BELOW;
			}
			
			if (opString.equals(Constants.OPERATOR_INCREASE_OF))
			{
				return INT_OPERATOR_INCREASE_OF;
			}
			
			if (opString.equals(Constants.OPERATOR_PERC_INCREASE))
			{
				return INT_OPERATOR_PERC_INCREASE;
			}
			
			if (opString.equals(Constants.OPERATOR_CHANGES_BY))
			{
				return INT_OPERATOR_CHANGES_BY;
			}
			
			if (opString.equals(Constants.OPERATOR_OUTSIDE_RANGE))
			{
				return INT_OPERATOR_OUTSIDE_RANGE;
			}
			
			if (opString.equals(Constants.OPERATOR_MATCHES))
			{
				return INT_OPERATOR_MATCHES;
			}
			
			if (opString.equals(Constants.OPERATOR_MISMATCHES))
			{
				return INT_OPERATOR_MISMATCHES;
			}
			
			if (opString.equals(Constants.OPERATOR_CHANGES_TO))
			{
				return INT_OPERATOR_CHANGES_TO;
			}
			
			if (opString.equals(Constants.OPERATOR_CHANGES_FROM))
			{
				return INT_OPERATOR_CHANGES_FROM;
			}
			
			if (opString.equals(Constants.OPERATOR_IS_UP))
			{
				return INT_OPERATOR_IS_UP;
			}
			
			if (opString.equals(Constants.OPERATOR_IS_DOWN))
			{
				return INT_OPERATOR_IS_DOWN;
			}
			
			if (opString.equals(Constants.OPERATOR_BECOMES_UP))
			{
				return INT_OPERATOR_BECOMES_UP;
			}
			
			if (opString.equals(Constants.OPERATOR_BECOMES_DOWN))
			{
				return INT_OPERATOR_BECOMES_DOWN;
			}
			
			if (opString.equals(Constants.OPERATOR_SAME_AS))
			{
				return INT_OPERATOR_SAME_AS;
			}
			
			if (opString.equals(Constants.OPERATOR_DIFFERENT_FROM))
			{
				return INT_OPERATOR_DIFFERENT_FROM;
			}
			// Reached only when no keyword matched. The exception carries no message, so the
			// rejected text does not appear in it.
			throw new IllegalArgumentException();
		}
		else return NULL_OPERATOR;
	}
	


	/**
	 * Maps a severity keyword to its 0 to 5 code, with SEVERITY_NONE giving INT_SEVERITY_NONE.
	 */
	public static int getSeverityIntValue(String value)
	{
		if (value.equals(Constants.SEVERITY_FATAL))
			return Constants.INT_SEVERITY_FATAL;
		if (value.equals(Constants.SEVERITY_CRITICAL))
			return Constants.INT_SEVERITY_CRITICAL;
		if (value.equals(Constants.SEVERITY_WARNING))
			return Constants.INT_SEVERITY_WARNING;
		if (value.equals(Constants.SEVERITY_MINOR))
			return Constants.INT_SEVERITY_MINOR;
		if (value.equals(Constants.SEVERITY_HARMLESS))
			return Constants.INT_SEVERITY_HARMLESS;
		if (value.equals(Constants.SEVERITY_NONE))
			return Constants.INT_SEVERITY_NONE;

		throw new IllegalArgumentException();
	}

	/**
	 * Maps a response-level keyword to its 0 to 4 code. The keywords are distinct, so the order of
	 * the tests does not change any result.
	 */
	public static int getLevelIntValue(String value)
	{
		if (value.equals(Constants.RESPONSE_LEVEL_CRITICAL))
			return Constants.INT_RESPONSE_LEVEL_CRITICAL;
		if (value.equals(Constants.RESPONSE_LEVEL_SEVERE))
			return Constants.INT_RESPONSE_LEVEL_SEVERE;
		if (value.equals(Constants.RESPONSE_LEVEL_WARNING))
			return Constants.INT_RESPONSE_LEVEL_WARNING;
		if (value.equals(Constants.RESPONSE_LEVEL_NORMAL))
			return Constants.INT_RESPONSE_LEVEL_NORMAL;
		if (value.equals(Constants.RESPONSE_LEVEL_ALWAYS))
			return Constants.INT_RESPONSE_LEVEL_ALWAYS;

		throw new IllegalArgumentException();
	}

	/**
	 * Accepts only the two policy keywords, returning 0 for once and 1 for always.
	 */
	public static int getPolicyIntValue(String value)
	{
		if (value.equals(Constants.EVENT_POLICY_ONCE))
			return Constants.INT_EVENT_POLICY_ONCE;
		if (value.equals(Constants.EVENT_POLICY_ALWAYS))
			return Constants.INT_EVENT_POLICY_ALWAYS;

		throw new IllegalArgumentException();
	}

	/**
	 * Maps the three clear keywords to 0, 1 and 2; for example, "clear" gives INT_CLEAR_CLEARING.
	 */
	public static int getClearIntValue(String value)
	{
		if (value.equals(Constants.CLEAR_NONE))
			return Constants.INT_CLEAR_NONE;
		if (value.equals(Constants.CLEAR_CLEARING))
			return Constants.INT_CLEAR_CLEARING;
		if (value.equals(Constants.CLEAR_HARMLESS))
			return Constants.INT_CLEAR_HARMLESS;

		throw new IllegalArgumentException();
	}

	private static final String COPYRIGHT = Copyright.str;
}
