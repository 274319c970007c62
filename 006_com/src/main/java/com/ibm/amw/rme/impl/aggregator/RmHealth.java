package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.rmdata.Health;
import com.ibm.amw.rme.rmdata.WorstHealth;

/**
 * This class offers the Health and WorstHealth interfaces for an RM, per severity level.
 *
 */
class RmHealth implements Health, WorstHealth // currently package visible
{

  /**
   * One row per severity, indexed by Constants.getSeverityIntValue. Column 0 holds the number of
   * instances at the worst health, and column 1 holds that worst health value.
   */
  int[][] health = null;

  private static final String COPYRIGHT = Copyright.str;

////////////////////////////////////////////////////////////////////////////

  /**
   * Creates an instance. The health array is created and initialized here: for each severity
   * no occurrences and a health of 100.
   */
  RmHealth()
  {
    // Six rows, so every severity index must fall in 0..5 or the lookups throw
    // ArrayIndexOutOfBoundsException.
    health = new int[6][2];
    for (int i = 0; i<6; i++)
    {
      health[i][0] = 0;
      health[i][1] = 100;
    }
  }

  /**
   * Gets the worst health value for a given severity level.
   * 
   * @param severity severity level to retrieve worst health
   * @return value for worst health data
   */
  public int getHealth(String severity) throws IllegalArgumentException
  {
    // Declared to throw IllegalArgumentException for a severity that Constants cannot map.
    return health[Constants.getSeverityIntValue(severity)][1];
  }

  /**
   * Gets the number of instances at worst health for a specific severity.
   */
  public int getNumOfOccurrences(String severity) throws IllegalArgumentException
  {
    return health[Constants.getSeverityIntValue(severity)][0];
  }

  /**
   * Only the per-severity queries are supported; both no-argument accessors always throw.
   */
  public int getHealth()
  {
    throw new UnsupportedOperationException();
  }

  public String getSeverity()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Represents this instance in a String.
   */
  public String toString()
  {
    StringBuffer strBuf = new StringBuffer();
    
    strBuf.append("{{Severity=fatal, Occurrences=" + getNumOfOccurrences("fatal")
        + ", WorstHealth=" + getHealth("fatal")
        + "}, ");

    strBuf.append("{Severity=critical, Occurrences=" + getNumOfOccurrences("critical")
        + ", WorstHealth=" + getHealth("critical")
        + "}, ");
    
    strBuf.append("{Severity=warning, Occurrences=" + getNumOfOccurrences("warning")
        + ", WorstHealth=" + getHealth("warning")
        + "}, ");

    strBuf.append("{Severity=minor, Occurrences=" + getNumOfOccurrences("minor")
        + ", WorstHealth=" + getHealth("minor")
        + "}, ");

    strBuf.append("{Severity=harmless, Occurrences=" + getNumOfOccurrences("harmless")
        + ", WorstHealth=" + getHealth("harmless")
        + "}, ");

    strBuf.append("{Severity=none, Occurrences=" + getNumOfOccurrences("")
        + ", WorstHealth=" + getHealth("")
        + "}}");

    return strBuf.toString();
  }
}
