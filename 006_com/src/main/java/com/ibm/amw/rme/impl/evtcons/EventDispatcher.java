package com.ibm.amw.rme.impl.evtcons;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.rmspec.EventSinkSpec;
import com.ibm.amw.rme.impl.rmspec.RMSpec;
import com.ibm.amw.rme.messages.Message;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

///////////////////////////////////////////////////////////////////////////////
// EventDispatcher
//
// Purpose
// - Creates event sinks for resource models
// - Subscribes event sinks to message bus
// - Manages updating of event sinks when new resource models loaded/unloaded
//
///////////////////////////////////////////////////////////////////////////////

public class EventDispatcher extends ConsumerMgr
{
  //===========================================================================
  // Singleton access
  //===========================================================================

  public static synchronized EventDispatcher getInstance ()
  {
    // Lazy creation is guarded by the class lock, so only one instance is ever built.
    if (theInstance == null) 
      theInstance = new EventDispatcher ();
    return theInstance;
  }

  //===========================================================================
  //
  // Upon load of RM. 
  // - Create event sinks that will be required for that RM and subscribe them 
  // - to the messaging bus.
  //
  //===========================================================================
  public synchronized void loadRM (RMIdentifier rmId, RMSpec rmSpec)
  {
    String methodName = "loadRM"; 
    svc.entry (2, this, methodName, rmId, rmSpec); 

    // Extract event sinks specifications
    HashSet sinksSpecs = rmSpec.getEventSinksSpecs ();

    // Create set for keeping event sinks associated to the RM
    HashSet rmSinksSet = new HashSet (); 

    // Add spec and event sink info to record of RM 
    rmSpecs.put (rmId, rmSpec);
    // Replaces any earlier record for the same RM identifier.
    eventSinksForRms.put (rmId, rmSinksSet);

    Iterator iter = sinksSpecs.iterator ();
    while (iter.hasNext ()) 
    {
      EventSinkSpec spec = (EventSinkSpec) iter.next ();
      String sinkName = spec.getName ();

      // Retrieve existing event sink, if possible 
      EventSinkConsumer eventSinkConsumer = 
	(EventSinkConsumer) getConsumer (sinkName, rmId, spec);

      svc.traceMsg (2, this, methodName, "managing event sink {0} with specification {1}", sinkName, spec);

      // A sink with this name that accepted the RM is reused, so RMs share plug-in instances.
      // Otherwise a new instance is loaded.
      if (eventSinkConsumer == null) 
      {
	// No existing event sink, create a new one
	String sinkClassName = (String) sinkClasses.get (sinkName);
	// The class name comes only from the configuration read in the constructor.
	svc.traceMsg (2, this, methodName, "loading event sink {0} (class {1})", sinkName, sinkClassName);
	// A sink that fails to load is traced and skipped. The loop goes on with the remaining specs.
	try
	{
	  eventSinkConsumer = new EventSinkConsumer (sinkName, sinkClassName, rmId, spec);
	  addConsumer (eventSinkConsumer);
	  rmSinksSet.add (eventSinkConsumer);
	}
	catch (Exception e)
	{
	  svc.traceException (this, methodName, "loading event sink " + sinkName, e);
	}
      }
      else
      {
	rmSinksSet.add (eventSinkConsumer);
      }

      // Subscribe event sink to messaging bus relative to the current RM 
      subscribe (getMsgTypes (spec, rmId.getKey ())); 
    }

    svc.exit (2, this, methodName);
  }


  //===========================================================================
  //
  // For event sinks that become useless when the RM gets unloaded
  // - Remove event sinks to match new set of RMs
  // - Unsubscribe them from the messaging bus.
  //
  //===========================================================================
  public synchronized void unloadRM (RMIdentifier rmId)
  {
    // Only valid for an RM that was passed to loadRM(). Otherwise the spec lookup gives null and
    // getEventSinksSpecs() fails.
    String methodName = "unloadRM"; 
    svc.entry (2, this, methodName, rmId); 

    // Extract event sinks spec
    RMSpec rmSpec = (RMSpec) rmSpecs.get (rmId);
    // Extract event sinks 
    HashSet rmSinksSet = (HashSet) eventSinksForRms.get (rmId);

    // Retrieve event sinks specifications
    HashSet sinksSpecs = rmSpec.getEventSinksSpecs ();

    // Message types are rebuilt from the same specs and key as in loadRM(), so each unsubscribe
    // matches an earlier subscribe.
    Iterator iter = sinksSpecs.iterator ();
    while (iter.hasNext ()) 
    {
      EventSinkSpec spec = (EventSinkSpec) iter.next ();

      // Unsubscribe event sink from messaging bus
      unsubscribe (getMsgTypes (spec, rmId.getKey ()));
    }

    // Iterate over event sinks and remove RM
    Iterator iter1 = rmSinksSet.iterator ();
    while (iter1.hasNext ())
    {
      EventSinkConsumer eventSinkConsumer = 
	(EventSinkConsumer) iter1.next (); 

      // The sink leaves the manager only when removeRM() reports that no RM still uses it.
      if (eventSinkConsumer.removeRM (rmId)) 
      {
	// RM not used by event sink anymore, remove event sink
	removeConsumer (eventSinkConsumer);
      }
    }

    // Remove sinks information of the RM
    eventSinksForRms.remove (rmId);   
    rmSpecs.remove (rmId);

    svc.exit (2, this, methodName);
  }


  //===========================================================================
  // Handling of events
  //===========================================================================
  public void handle (Message msg)
  {
    // Not synchronized here, but super.handle() locks this same object, so events wait while
    // loadRM() or unloadRM() runs.
    String methodName = "handle"; 
    svc.entry (2, this, methodName, msg); 
    super.handle (msg); 
    svc.exit (2, this, methodName);
  }

  //===========================================================================
  // Display
  //===========================================================================
  public String toString ()
  {
    return "EventDispatcher"; 
  }


  //===========================================================================
  // Private
  //===========================================================================

    //
    // Singleton instance
    //
    private static EventDispatcher theInstance = null;  
    private EventDispatcher () 
    {
      try 
      {
	config = Config.getInstance (); 
      }
      catch (Exception e) 
      {
	throw new RuntimeException ("Configuration instance could not be obtained", e); 
      }
      svc = config.getServiceabilityUtility (); 

      // Retrieve event sink names from configuration
      HashSet sinkNames = config.getEventSinkNames (); 
      Iterator iter = sinkNames.iterator (); 
      while (iter.hasNext ()) 
      {
	String sinkName = (String) iter.next (); 
	String className = 
	  config.getScalarProperty ("eventsinks.impl." + sinkName); 
	sinkClasses.put (sinkName, className); 
      }
    }

    /**
     * Builds three entries per indication: AggregatedIndication, ClearingIndication and
     * ActionResult, each scoped by RM key and indication name. For example, two names give six
     * entries, with indexes 3 to 5 for the second. No names give an empty array.
     */
    private String[][] getMsgTypes (EventSinkSpec spec, String rmKey) 
    {
      String indicationsNames[] = spec.getHandledIndicationsNames (); 
      int indicationsNumber = indicationsNames.length; 
      String msgTypes[][] = new String[indicationsNumber*3][]; 
      
      for (int i=0; i<indicationsNumber; i++)
      {
	// aggregated indications
	msgTypes[i*3] = new String[] {"AggregatedIndication", rmKey, indicationsNames[i]};
	// clearing indications
	msgTypes[i*3+1] = new String[] {"ClearingIndication", rmKey, indicationsNames[i]};
	// action results
	msgTypes[i*3+2] = new String[] {"ActionResult", rmKey, indicationsNames[i]};
      }
    
      return msgTypes; 
    }

    private Config config; 
    private Serviceability svc; 

    /**
     * rmSpecs and eventSinksForRms are keyed by RM identifier. sinkClasses maps sink name to class
     * name.
     */
    private Hashtable rmSpecs = new Hashtable (); 
    private Hashtable sinkClasses = new Hashtable (); 
    private Hashtable eventSinksForRms = new Hashtable (); 

    // Trace component name
    private static final String trcComp = "EventDispatcher";
  
    private static final String COPYRIGHT = Copyright.str;
  
} // class EventDispatcher
