package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

/**
 *
 * This Evaluator provides the comparison test with a limit value. Specifically,
 * when a string limit value is specified, this class evaluates if the Pivot ID value
 * is the same as the limit value. <br>
 */
class SameAs implements Comparator
{
  static final String COPYRIGHT = Copyright.str;

  static final String TRCCOMP = "ValueBasedEvaluator";
  private String ivDiff;
  private Config config;
  /**
   * getTrace runs during field initialization and also assigns config. config has no initializer
   * of its own, so that assignment is kept.
   */
  private Serviceability svc = getTrace();

  private Serviceability getTrace()
  {
    try
    {
      config = Config.getInstance();
      svc = config.getServiceabilityUtility();
    }
    catch (RMEException ex)
    {
      // can not trace...
      System.out.println("FATAL Error : no trace utility available");
    }
    return svc;
  }

  /**
   * Returns true if the string pivot value is the same as the first string
   * threshold. The pivot value is kept as the effective value.
   */
  public boolean isVerified(String strPivotValue, double numPivotValue, String[] strThresholds, double[] numThresholds)
  {
    boolean toReturn = false;
    final String methodName = "isVerified";
    Object[] parameters =
    { strPivotValue, new Double(numPivotValue), strThresholds, numThresholds };

    svc.entry(2, this, methodName, parameters);
    // Only the first string threshold is used, and numThresholds is ignored. An empty array or a
    // null first entry gives false.
    if (strThresholds.length > 0 && strThresholds[0] != null)
    {
      // String.compareTo is exact by character, so "10" is not the same as "10.0".
      if (strPivotValue.compareTo(strThresholds[0]) == 0)
      {
        toReturn = true;
      }
      else
      {
        toReturn = false;
      }
    }
    else
    {
      svc.traceMsg(0, this, methodName, "the thresholds are not strings and not comparable");
    }
    // Recorded on every call, including when no comparison was possible.
    ivDiff = strPivotValue;
    svc.exit(2, this, methodName, new Boolean(toReturn));
    return toReturn;
  }

  public String getRelationDelta()
  {
    return "";
  }

  /**
   * Return the last pivotValue
   */
  public String getLastSavedValue()
  {
    return "";
  }

  /**
   * Return the current pivotValue
   */
  public String getEffectiveValue()
  {
    return ivDiff;
  }
}
