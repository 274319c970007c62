package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to access the analyser data provided by the OSWRM specification
 *
 */
public class AnalyzerSpec
{

  /**
   * These fields are package-private and written directly by AnalyzerElementHandler, which may
   * replace the constructor's empty collections.
   */
  HashSet modesSet;
  long cycleTime;
  String decFile;
  Hashtable thresholds;
  Hashtable numParameters;
  Hashtable strParameters;

  /**
   * The defaults are no modes, cycle time 0, no DEC file and empty tables, so the getters work for
   * an <Analyzer> with no children.
   */
  AnalyzerSpec()
    {
    modesSet = new HashSet();
    cycleTime = 0;
    decFile = null;
    thresholds = new Hashtable();
    numParameters = new Hashtable();
    strParameters = new Hashtable();
    }

  /**
   * Whether the Analyser is required to be used in the passed mode.
   *
   * @param  mode  the mode
   *
   * @return true if the Analyzer have to be used in the passed mode
   */
  public boolean isModeRequired(String mode)
    {
    return modesSet.contains(mode);
    }

  /**
    * Return the interval used to evaluate the requests.
    *
    * @return the interval used to evaluate the requests
    */
    public long getCycleTime( )
      {
      return cycleTime ;
      }

  /**
   * Return the DEC file.
   *
   * @return the DEC file
   */
  public String getDecFile()
  {
    return decFile;
  }

  /**
   * Return the array of names of available thresholds.
   *
   * @return the array of names of available thresholds
   */
  public String[] getThresholdsNames( )
    {
    return getMapKeys(thresholds);
    }

  /**
   * Return the array of names of available numerical data exchanged with the OSWRM.
   *
   * @return the array of names of available numerical data exchanged with the OSWRM
   */
  public String[] getNumParametersNames( )
    {
    return getMapKeys(numParameters);
    }

  /**
   * Return the array of names of available string data exchanged with the OSWRM.
   *
   * @return the array of names of available string data exchanged with the OSWRM
   */
  public String[] getStrParametersNames( )
    {
    return getMapKeys(strParameters);
    }

  /**
   * Return the value of an Analyzer threshold.
   *
   * @param thresholdName name of threshold from which the value has to be returned
   *
   * @return the value of the threshold with the passed name
   *
   * @throws IllegalArgumentException if the threshold doesn't exist
   */
  public double getThreshold(String thresholdName)
    throws IllegalArgumentException
    {
    if ((thresholds != null) && (thresholds.containsKey(thresholdName)))
      {
      // The cast relies on the handler storing only Double values in thresholds.
      return ((Double)thresholds.get(thresholdName)).doubleValue();
      }
    else
      {
      throw new IllegalArgumentException(thresholdName + ": undefined threshold");
      }
    }

  /**
   * Return a copy of the array of available values of a numerical data
   * exchanged with the OSWRM.
   *
   * @param parameterName name of paramter from which the available vlaues has to be returned
   *
   * @return the array of available values of a numerical data exchanged
   * with the OSWRM or <i>null</i> if such parameter doesn't exist
   */
  public Vector getNumParameter(String parameterName)
    {
    if (numParameters == null)
      {
      return null;
      }
    else
      {
      Vector values = (Vector)numParameters.get(parameterName);
      // The clone is shallow: callers get their own Vector, which shares its Double or String
      // elements.
      return values == null ? null : (Vector)values.clone();
      }
    }

  /**
   * Return a copy of the array of available values of a string data
   * exchanged with the OSWRM.
   *
   * @param parameterName name of paramter from which the available vlaues has to be returned
   *
   * @return the array of available values (for string data exhanged with the OSWRM) or <i>null</i>
   * if such parameter doesn't exist
   */
  public Vector getStrParameter(String parameterName)
    {
    if (strParameters == null)
      {
      return null;
      }
    else
      {
      Vector values = (Vector)strParameters.get(parameterName);
      return values == null ? null : (Vector)values.clone();
      }
    }

  /**
   * Return a <code>String</code> representation of this <code>AnalyzerSpec</code>.
   *
   * @return a <code>String</code> representation of the object
   */
  public String toString()
    {
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("{modes=" + modesSet + ", ");
    strBuf.append("cycleTime=" + cycleTime + ", ");
    strBuf.append("decFile=" + decFile + ", ");
    strBuf.append("thresholds=" + thresholds + ", ");
    strBuf.append("numParameters=" + numParameters + ", ");
    strBuf.append("strParameters=" + strParameters +"}");
    return strBuf.toString();
    }

  /**
   * Returns null rather than an empty array for a null or empty table. Key order follows Hashtable
   * enumeration and is unspecified.
   */
  private String[] getMapKeys(Hashtable map)
    {
    String[] result = null;
    if (map != null)
      {
      int size = map.size();
      if (size > 0)
        {
        Enumeration enumKeys = map.keys();
        result = new String[size];
        int i = 0;
        while (enumKeys.hasMoreElements())
          {
          result[i] = (String)enumKeys.nextElement();
          i++;
          }
        return result;
        }
      }
    return result;
    }

  private String arrayToString(String[] array)
    {
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("[");
    for (int i = 0; i < array.length; i++)
      {
      if (i > 0)
        {
        strBuf.append(",");
        }
    strBuf.append(array[i]);
      }
    strBuf.append("]");
    return strBuf.toString();
    }

  private static final String COPYRIGHT = Copyright.str;
}
