package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.Health;
import com.ibm.amw.rme.rmdata.WorstHealth;

/**
 * A per-severity table of occurrence counts and worst health for one indication. The single-value
 * Health methods have no meaning here and always throw UnsupportedOperationException.
 */
class IndicationHealth implements WorstHealth,Health{

	IndicationHealth()
	{
		/** cols = {numOfOccurrences,worstHealth} */
		health = new int[6][2];
		// Six rows, one per severity from fatal to none. Each row starts with zero occurrences and
		// health 100.
		for (int i=0;i<6;i++)
		{
			health[i][0] =  0;
			/** the starting value of the health is 100 */
			health[i][1] = 100;
		}
	}
	public int getHealth(String severity) throws IllegalArgumentException
	{
		// The severity name chooses the row, and column 1 holds the worst health. The name is
		// mapped by Constants.getSeverityIntValue, which may throw IllegalArgumentException.
		return(health[ Constants.getSeverityIntValue(severity)][1]);
	}

	public int getNumOfOccurrences(String severity) throws IllegalArgumentException
	{
		return( health[ Constants.getSeverityIntValue(severity)][0] );
	}

	public int getHealth()
	{
		throw new UnsupportedOperationException();
	}

	public String getSeverity()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Copies values into the new object's own arrays, so later updates to the copy or the original
	 * never affect the other.
	 */
	public WorstHealth duplicate(){
		//create new Object
		WorstHealth newWorstHealth = new IndicationHealth();
		// There is no need for checking the length because there is just one valid length
		for(int i=0;i<6;i++){
			((IndicationHealth)newWorstHealth).health[i][0] = this.health[i][0];
			((IndicationHealth)newWorstHealth).health[i][1] = this.health[i][1];
		}
		return newWorstHealth;
	}

	/**
	 * format of the text is:
	 * {{Severity=fatal, Occurrences=3, WorstHealth=23}, {Severity=critical, Occurrences=3, WorstHealth=16}, ...}
	 * For each of the levels of severity we get:
	 * Severity=groupName, Occurrences=numOfOccurrences, WorstHealth=worstHealthValue
	 */
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("{");
		strBuf.append("{Severity=fatal");
		strBuf.append(", Occurrences=" + this.getNumOfOccurrences("fatal"));
		strBuf.append(", WorstHealth=" + this.getHealth("fatal"));
		strBuf.append("}, ");
		strBuf.append("{Severity=critical");
		strBuf.append(", Occurrences=" + this.getNumOfOccurrences("critical"));
		strBuf.append(", WorstHealth=" + this.getHealth("critical"));
		strBuf.append("}, ");
		strBuf.append("{Severity=warning");
		strBuf.append(", Occurrences=" + this.getNumOfOccurrences("warning"));
		strBuf.append(", WorstHealth=" + this.getHealth("warning"));
		strBuf.append("}, ");
		strBuf.append("{Severity=minor");
		strBuf.append(", Occurrences=" + this.getNumOfOccurrences("minor"));
		strBuf.append(", WorstHealth=" + this.getHealth("minor"));
		strBuf.append("}, ");
		strBuf.append("{Severity=harmless");
		strBuf.append(", Occurrences=" + this.getNumOfOccurrences("harmless"));
		strBuf.append(", WorstHealth=" + this.getHealth("harmless"));
		strBuf.append("}, ");
		strBuf.append("{Severity=none");
		strBuf.append(", Occurrences=" + this.getNumOfOccurrences(""));
		strBuf.append(", WorstHealth=" + this.getHealth(""));
		strBuf.append("}");

		strBuf.append("}");
		return strBuf.toString();
	}

	/* row 0 -> fatal
	 * row 1 -> critical
	 * row 2 -> warning
	 * row 3 -> minor
	 * row 4 -> harmless
	 * row 5 -> none
	 * cols -> 0 = numOfOccurrences, 1 = worstHealth
	 */
	int[][] health = null;

	private static final String COPYRIGHT = Copyright.str;
}
