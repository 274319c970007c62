// Stand-in for the text-analytics runtime's regular-expression predicate (com.ibm.avatar.algebra.predicate.MatchesRegex), which no registry serves: only the members the program calls.
package com.ibm.avatar.algebra.predicate;

public class MatchesRegex {
	/** Whether regular expressions are strength-reduced before they run. */
	public static boolean STRENGTH_REDUCE = true;
}
