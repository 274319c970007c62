/*
 * Wraps a loaded event sink plug-in so the consumer manager can use it. It records which RMs it
 * serves, each with its own sink spec, and filters bus messages before passing them on. The
 * constructor sets up the plug-in for the first RM, and acceptRM and removeRM add or drop further
 * RMs in that table. consumeEvent, run from ConsumerMgr's Act tasks, checks the message's RM and
 * indication name before forwarding occurrences, clearings or action results; cleanup passes
 * straight to the plug-in.
 */
package com.ibm.amw.rme.impl.evtcons;

import com.ibm.amw.rme.ActionResult;
import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.EventSink;
import com.ibm.amw.rme.Indication;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.RMActualId;
import com.ibm.amw.rme.impl.rmspec.EventSinkSpec;
import com.ibm.amw.rme.messages.Message;
import com.ibm.amw.rme.messages.MessageInfo;

import java.util.HashSet;
import java.util.Hashtable;

///////////////////////////////////////////////////////////////////////////////
// EventSinkConsumer
//
// Purpose
// - Wrapping of event sink plugged-in instances.
//
// Exception Handling
// - At constructor time
//   - Plug-in loading exceptions are thrown to the caller
//
// Logging and tracing
// - Tracing of methods upon entry and exit (see Serviceability for levels) 
//
///////////////////////////////////////////////////////////////////////////////

class EventSinkConsumer extends ConsumerInst
{
  //===========================================================================
  // Constructor
  //===========================================================================

  public EventSinkConsumer (String name, 
			    String className, 
			    RMIdentifier rmId, 
			    EventSinkSpec spec)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    // Call base class constructor
    super(name, className, rmId); 

    try
    {
      svc = Config.getInstance ().getServiceabilityUtility (); 
    }
    catch (Exception e) {}
    // Field initializers have already run once super returns, so a sink named S gives the trace
    // name "EventSinkConsumer S".
    trcComp = trcComp + " " + name; 

    // pluggedCons comes from the base class; the cast throws ClassCastException if the plug-in
    // does not implement EventSink, just as the rmId cast requires an RMActualId.
    eventSink = (EventSink)pluggedCons;
    eventSink.setSpecification (((RMActualId)rmId).getTargetId (), 
			      spec.getSpec ());
    // Records the first RM; rmSinksSpec already exists here because field initializers run right
    // after super.
    rmSinksSpec.put (rmId, spec); 

  }

  //===========================================================================
  // Manipulation of spec
  //===========================================================================

    // assess whether rm is accepted for spec and update specification 
    public boolean acceptRM (RMIdentifier rmId, Object spec)
    {
      EventSinkSpec eventSinkSpec = (EventSinkSpec) spec; 
      // The RM is accepted only if the plug-in reports that its target satisfies the spec. The
      // spec is then stored for that RM, replacing any earlier one; on refusal the table is
      // unchanged.
      if (eventSink.satisfiesSpecification (((RMActualId)rmId).getTargetId(),
					     eventSinkSpec.getSpec ()))
      {
	rmSinksSpec.put (rmId, spec); 
	return true;
      }
      else 
	return false; 
    }

    /**
     * Dropping the spec stops consumeEvent from forwarding this RM's messages.
     * EventDispatcher.unloadRM removes this consumer from the manager when detachRM returns true.
     */
    protected boolean removeRM (RMIdentifier rmId)
    {
      // remove RM from set of RMs
      rmSinksSpec.remove (rmId); 
      // remove RM from plugged-in consumer
      return (this.detachRM (rmId)); 
    }


  //===========================================================================
  // Use of plug-in
  //===========================================================================

  public void consumeEvent (Message msg)
  {
    String methodName = "consumeEvent"; 
    svc.entry (2, this, methodName, msg); 

    // retrieve message type
    String msgType[] = msg.getType ();

    // determine indication
    MessageInfo msgInfo = msg.getInfo (); 
    Indication indication; 
    // An action result is matched through the indication it carries; any other kind of info ends
    // the call at once.
    if (msgInfo instanceof Indication) 
    {
      indication = (Indication) msgInfo; 
    }
    else if (msgInfo instanceof ActionResult) 
    {
      indication = ((ActionResult)msgInfo).getIndication(); 
    }
    else 
    {
      svc.traceMsg (2, this, methodName, "Unknown message info");
      return; 
    }

    // check if we take into account the given RM 
    RMActualId rmActualId = new RMActualId (indication.getRM ()); 
    // The lookup key is a fresh RMActualId, so it depends on RMActualId equals and hashCode
    // matching the keys stored earlier; messages for RMs this sink does not serve are ignored.
    if (rmSinksSpec.containsKey (rmActualId))
    {
      EventSinkSpec spec = (EventSinkSpec) rmSinksSpec.get (rmActualId);
      HashSet acceptedRespLevels = spec.getHandledIndicationRespLevels 
	(indication.getIndicationName ()); 

      // A null set means this RM's spec does not handle this indication name, so nothing of any
      // kind is forwarded for it.
      if (acceptedRespLevels != null)
      {
	// msgType[0] is the kind that EventDispatcher.getMsgTypes puts first in each subscribed row.
	if (msgType[0].equals ("AggregatedIndication"))
	{
	  // Occurrences already marked as sent are skipped.
	  if (!indication.wasAlreadySent ())
	  {
	    String respLevel = indication.getRespLevel (); 
	    // A null respLevel is looked up as "", so it is forwarded only if the accepted set
	    // contains "".
	    if (respLevel == null) respLevel = ""; 
	    if (acceptedRespLevels.contains (respLevel))
	    {
	      svc.traceMsg (2, this, methodName, "forwarding indication {0} to sink {1}", indication, eventSink);
	      eventSink.handleIndicationOccurrence (indication);
	    }
	  }
	}
	else if (msgType[0].equals ("ClearingIndication"))
	{
	  svc.traceMsg (2, this, methodName, "forwarding clearing for indication {0} to sink {1}", indication, eventSink);
	  // Clearings and action results skip the sent and respLevel checks; only the handled-name
	  // check applies.
	  eventSink.handleIndicationClearing (indication);
	}
	else if (msgType[0].equals ("ActionResult"))
	{
	  svc.traceMsg (2, this, methodName, "forwarding action result {0} to sink {1}", (ActionResult) msgInfo, eventSink);
	  // The plug-in gets the whole action result, not just its indication.
	  eventSink.handleActionResult ((ActionResult) msgInfo);
	}
      }
    }

    svc.exit (2, this, methodName); 
  }

  public void cleanup ()
  {
    eventSink.cleanup (); 
  }


  //===========================================================================
  // Private
  //===========================================================================

  private EventSink eventSink;
  /**
   * Maps each served RMIdentifier to its EventSinkSpec; the constructor and acceptRM fill it,
   * removeRM empties it, and consumeEvent reads it.
   */
  private Hashtable rmSinksSpec = new Hashtable (); 

  private Serviceability svc;

  // Trace component name
  private String trcComp = "EventSinkConsumer";
  
  private static final String COPYRIGHT = Copyright.str;
  
} // class EventSinkConsumer
