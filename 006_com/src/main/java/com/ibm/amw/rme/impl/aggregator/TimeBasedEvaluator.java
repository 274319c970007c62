/*
 * Scores indication instances by how many events arrive and how many evaluation rounds pass
 * without one, against a configured occurrence count, hole limit and default severity. Each
 * arriving indication goes through updateCacheInstanceData, which bumps the instance counter;
 * updateInstanceHealth turns that counter into a 0–100 health; and the two worst-health methods
 * fold instance healths into the per-severity worst value and its occurrence count. The
 * InstanceDescriptor is the shared state: evaluateClearing consumes the indicationArrived flag
 * that updateCacheInstanceData sets, so it is meant to run once per evaluation round.
 */
package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.AnalyzerIndication;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.messages.MessageInfo;
import com.ibm.amw.rme.rmdata.Health;

import java.util.Enumeration;
import java.util.Hashtable;

//-----------------------------------------------------------------------
class TimeBasedEvaluator implements IndicationEvaluator
{

  /**
   * Number of events an instance needs to fire, also the divisor of the health formula.
   */
  int occurrences;
  int holes;
  /**
   * Index into Constants.SEVERITIES, used when an indication carries no severity property.
   */
  int severity;
  
  private Serviceability svc;
  private static final String trcComp = "TimeBasedEvaluator";
  
  private static final String COPYRIGHT = Copyright.str;
  
  TimeBasedEvaluator(int occurrences, int holes, int severity)
  {
    try
    {
      // On failure svc stays null.
      svc = Config.getInstance().getServiceabilityUtility();
    } 
    catch (Exception ex)
    { 
    	// no svc whatsoever
    }
    
    this.occurrences = occurrences;
    this.holes = holes;
    this.severity = severity;
  }

  public void updateCacheInstanceData(InstanceDescriptor instDescriptor,
                                      MessageInfo indMsg)
  {
    AnalyzerIndication indication = (AnalyzerIndication)indMsg;

    // An explicit severity on the indication wins over the configured default.
    if (indication.propertiesStr.containsKey("severity"))
    {
      instDescriptor.health.severity = (String)indication.propertiesStr.get("severity");
    }
    else
    {
      instDescriptor.health.severity = Constants.SEVERITIES[severity];
    }

    instDescriptor.propertiesNum = indication.propertiesNum;
    instDescriptor.propertiesStr = indication.propertiesStr;
    instDescriptor.indicationArrived = true;
    // Any arrival restarts the gap count that evaluateClearing builds up.
    instDescriptor.holes = 0;
    instDescriptor.numberOfEventsOccurred++;
  }

  public void updateInstanceHealth(InstanceDescriptor instDescriptor)
  {
    final String methodName = "updateInstanceHealth";

    svc.entry(2, this, methodName, instDescriptor);

    svc.traceMsg(2, this, methodName, "Actual Instance Health: {0}", new Integer(instDescriptor.health.health));
    
    // Once the aggregated event has been sent the instance is reported at the worst health, 0.
    if (instDescriptor.aggrEventSent)
    {
      instDescriptor.health.health = 0;
    }
    else
    {
      // Integer arithmetic: with occurrences 4 and 1 event, 100 - 25 = 75; with occurrences 3 and
      // 1 event, 100 - 33 = 67. An occurrences value of 0 throws ArithmeticException here.
      instDescriptor.health.health = 100 - (100 * instDescriptor.numberOfEventsOccurred / occurrences);
    }
    svc.traceMsg(2, this, methodName, "Updated Instance Health: {0}", new Integer(instDescriptor.health.health));

    // Resets the instance counters...
    if (instDescriptor.numberOfEventsOccurred == occurrences)
    {
      instDescriptor.numberOfEventsOccurred = 0;
      instDescriptor.holes = 0;
    }

    svc.exit(2, this, methodName);
  }

  public void updateIndicationWorstHealth(IndicationDescriptor indDescr,
                                          Health health)
  {
    final String methodName = "updateIndicationWorstHealth";

    svc.entry(2, this, methodName, indDescr, health);

    InstanceHealth instHealth = (InstanceHealth)health;
    IndicationHealth indWHealth = (IndicationHealth)indDescr.health;
    svc.traceMsg(2, this, methodName, "Actual Indication Worst Health: {0}", indWHealth);
    svc.traceMsg(2, this, methodName, "Indication Instance Health: {0}", instHealth);
    
    // A strictly lower health becomes the new worst for that severity with a count of 1; an equal
    // health adds one to the count.
    if (instHealth.health < indWHealth.getHealth(instHealth.severity))
    {
      indWHealth.health[Constants.getSeverityIntValue(instHealth.severity)][1] = instHealth.health;
      indWHealth.health[Constants.getSeverityIntValue(instHealth.severity)][0] = 1;
    }
    else
    {
      if (instHealth.health == indWHealth.getHealth(instHealth.severity))
      {
        indWHealth.health[Constants.getSeverityIntValue(instHealth.severity)][0]++;
      }
    }

    svc.traceMsg(2, this, methodName, "Updated Indication Worst Health: {0}", indWHealth);
    svc.exit(2, this, methodName);
  }

  public void processIndicationWorstHealth(IndicationDescriptor indDescr)
  {
    final String methodName = "processIndicationWorstHealth";

    svc.entry(2, this, methodName, indDescr);

    svc.traceMsg(2, this, methodName, "Current Indication Worst Health before processing: {0}", (IndicationHealth)indDescr.health);
    // Rebuilt from scratch rather than updated, so instances dropped from the cache no longer
    // affect the result.
    indDescr.health = new IndicationHealth();
    String instKey;
    InstanceHealth instHealth;
    InstanceDescriptor instDescr;
    Enumeration instEnum = ((Hashtable)indDescr.instanceCache).keys();

    svc.traceMsg(2, this, methodName, "Processing the health of all Indication instances");
    while (instEnum.hasMoreElements())
    {

      instKey = (String)instEnum.nextElement();
      instDescr = (InstanceDescriptor)indDescr.instanceCache.get(instKey);
      instHealth = instDescr.health;
      svc.traceMsg(2, this, methodName, "Indication instance {0} Health: {1}", instKey, instHealth);

      if (instHealth.health < indDescr.health.getHealth(instHealth.severity))
      {
        ((IndicationHealth)indDescr.health).health[Constants.getSeverityIntValue(instHealth.severity)][1] = instHealth.health;
        ((IndicationHealth)indDescr.health).health[Constants.getSeverityIntValue(instHealth.severity)][0] = 1;
      }
      else
      {
        // Unlike the incremental update, instances at full health 100 are not counted as
        // occurrences at the worst value.
        if (instHealth.health < 100 && instHealth.health == indDescr.health.getHealth(instHealth.severity))
        {
          ((IndicationHealth)indDescr.health).health[Constants.getSeverityIntValue(instHealth.severity)][0]++;
        }
      }
    }

    svc.traceMsg(2, this, methodName, "Updated Indication Worst Health: {0}", (IndicationHealth)indDescr.health);
    svc.exit(2, this, methodName);
  }
  
  public boolean evaluateIndicationInstance(InstanceDescriptor instDescriptor)
  {
    final String methodName = "evaluateIndicationInstance";
    boolean retValue = false;
    Object[] refParams = {new Long(instDescriptor.eventId), 
        new Integer(occurrences), new Integer(holes)}; 
    Object[] curParams = {new Long(instDescriptor.eventId), 
        new Integer(instDescriptor.numberOfEventsOccurred), 
        new Integer(instDescriptor.holes)}; 
    svc.traceMsg(2, this, methodName, "The reference number of occurrences and holes for the indication instance {0} is Occ = {1}; Hol = {2}", refParams);
    svc.traceMsg(2, this, methodName, "The current number of occurrences and holes for the indication instance {0} is Occ = {1}; Hol = {2}", curParams);
    // Fires once the counter reaches the configured number; the counter is reset only by
    // updateInstanceHealth.
    if (instDescriptor.numberOfEventsOccurred >= occurrences)
    {
      retValue = true;
    }
    return retValue;
  }

  public boolean evaluateClearing(InstanceDescriptor instDescriptor) 
  {
    boolean cleared = false;
  
    // Cleared once more holes than configured passed without an indication
    if (instDescriptor != null)
    {
    	// Each call is one round: with holes 2, three calls in a row with no arrival take the
    	// count to 1, 2, 3 and clear on the third. A null descriptor is never cleared.
    	if(!instDescriptor.indicationArrived)
    	  {
    		instDescriptor.holes++;
    		if (instDescriptor.holes > holes)
    		  {
    		    cleared = true;
    		  }
    	  }
    	else
    	  {
    		// Consumes the flag so the next round without an arrival counts as a hole.
    		instDescriptor.indicationArrived = false;
    	  }
    }
    	        
    return cleared;
    
  }

  public boolean evaluateCacheCleaning(InstanceDescriptor instDescr)
  {
    return true;
  }
  
  //--------------------------------------------------------------------------
  public String toString() 
  {
    StringBuffer result = new StringBuffer();
    
    result.append("occurrences: " + occurrences + ", ");
    result.append("holes: " + holes + ", ");
    result.append("severity: " + severity);
    
    return result.toString();
  }

}
