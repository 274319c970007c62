/*
 * Forwards engine notifications to an event server as EIF event text through a TECAgent.
 * Notifications are indication occurrences, indication clearings and, when enabled, action
 * results. setSpecification must come before any handler, because it stores the configuration and
 * builds the agent from that configuration's host and port. satisfiesSpecification compares an
 * incoming configuration with the stored one. If the agent cannot be built, events are dropped and
 * only traced.
 */
package com.ibm.amw.plugin.notify.eif;

import com.ibm.amw.rme.ActionResult;
import com.ibm.amw.rme.EventSink;
import com.ibm.amw.rme.Indication;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.entry.EngineFactory;
import com.syrerio.tec.eif.EIFException;
import com.syrerio.tec.eif.TECAgent;

import java.io.File;
import java.io.StringReader;

public class EIFEventSink implements EventSink {
    
    /**
     * Set by setSpecification and cleared by cleanup; every handler and toString dereference it,
     * so they need setSpecification first.
     */
    private EIFEventSinkConfiguration _cfg;
    /**
     * Stays null if the TECAgent constructor throws, and send then skips sending.
     */
    private TECAgent _agent;
    
    private Serviceability svc = null;

    public EIFEventSink() {
	try {
	    // The exception is swallowed and svc stays null, while every other method calls svc
	    // without a null check.
	    svc = EngineFactory.getLogUtility();
	} catch (Exception ex) {
	}
	
	_cfg = null;
	_agent = null;
    }

    public boolean satisfiesSpecification(RMIdentifier rmId,
                                          Object specification) {

	svc.entry (1, "EIFEventSink", "satisfiesSpecification");

        // Throws ClassCastException if the specification is not an EIFEventSinkConfiguration.
        EIFEventSinkConfiguration cfg = (EIFEventSinkConfiguration) specification;

	svc.traceMsg(2, "EIFEventSink", "satisfiesSpecification", "this configuration = " + _cfg.toString() +
	", input configuration = " + cfg.toString());

	svc.traceMsg (2, "EIFEventSink", "satisfiesSpecification",
		      "this configuration = " + _cfg.toString() + ", current configuration = " + _cfg.toString());

        boolean b = false;
	
	// Every field must match, so the same host, port and type with a different action-result flag
	// gives false; the stored host must be non-null for equals.
	if ( (_cfg.getServerType() == cfg.getServerType()) &&
	    (_cfg.getPort() == cfg.getPort()) &&
	    (_cfg.getHandleActionResultEvents() == cfg.getHandleActionResultEvents()) &&
	    (_cfg.getHost().equals(cfg.getHost())) )

	    b = true;
	
	svc.exit (1, "EIFEventSink", "satisfiesSpecification", "returns " + b);
	return b;
    }

    public void setSpecification(RMIdentifier rmId, Object specification) {

	svc.entry (1, "EIFEventSink", "setSpecification");
	
        _cfg = (EIFEventSinkConfiguration)specification;
	// Must run after _cfg is assigned, since it reads host and port from it.
	createTECAgent();

	svc.traceMsg (2, "EIFEventSink", "setSpecification", 
		      "New EIF event sink created. It must satisfy the following configuration: " + _cfg.toString());

	svc.exit (1, "EIFEventSink", "setSpecification");
    }

    public void cleanup() {

	svc.entry (1, "EIFEventSink", "cleanup");

        // Only the configuration is dropped and the agent is kept; handlers read _cfg, so a new
        // setSpecification is needed before further use.
        _cfg = null;

	svc.exit (1, "EIFEventSink", "cleanup");
    }

    public void handleIndicationOccurrence(Indication indication) {

	svc.entry (1, "EIFEventSink", "handleIndicationOccurrence");

        EIFEvent ev = EIFEvent.makeEvent(indication);
        this.send(ev);

	svc.exit (1, "EIFEventSink", "handleIndicationOccurrence");
    }

    public void handleIndicationClearing(Indication indication) {

        svc.entry (1, "EIFEventSink", "handleIndicationClearing");

        EIFEvent ev = EIFEvent.makeEventClearing(indication);
        this.send(ev);

        svc.exit (1, "EIFEventSink", "handleIndicationClearing");
    }

    public void handleActionResult(ActionResult actionResult) {

        svc.entry (1, "EIFEventSink", "handleActionResult");

        // When the flag is false, action results are traced at level 2 and not sent.
        if (_cfg.getHandleActionResultEvents()) {
            EIFEvent ev = EIFEvent.makeEventActionResult(actionResult);
            this.send(ev);
        } else
            svc.traceMsg (2, "EIFEventSink", "handleActionResult",
                          "This event sink does not handle action result events.");

        svc.exit (1, "EIFEventSink", "handleActionResult");
    }

    private void send(EIFEvent ev) {

	svc.entry (1, "EIFEventSink", "send");

	// With no agent, nothing is sent and nothing is logged here.
	if (_agent != null) {

            String event = ev.toString();

	    svc.traceMsg(2, "EIFEvent", "send", "Sending event:\n" + event +
			 "\n to host: " + _cfg.getHost() + ":" + _cfg.getPort());

            // try to send;
            int rv = _agent.sendEvent(event);

            // Return codes 0 and 1 are both taken as success, and any other code is traced at
            // level 0.
            if (rv != 0 && rv != 1) 
		svc.traceMsg(0, "EIFEvent", "send",
			     "Event cannot be send. TECAgent.sendEvent() returned " + rv);
        }	

	svc.exit (1, "EIFEventSink", "send");
    }

    public String toString() {
        return "EIFEventSink: configuration=" + _cfg.toString();
    }

    private void createTECAgent() {
	
	svc.entry (1, "EIFEventSink", "createTECAgent");
	
	// creates 'eif' directory (by default under current working directory)
	String eifPath = System.getProperty("eif.dir", "." + File.separator +
					    "eif");
	try {
	    // The boolean result of mkdir is ignored, so an existing or uncreatable directory goes
	    // unnoticed; the catch covers exceptions such as SecurityException.
	    new File(eifPath).mkdir();
	} catch (Exception e) {
	    svc.traceException("EIFEventSink",
			       "createTecAgentConfiguration", e);
	}
		
	// creates 'eif/cache' directory; the file <hostname>_<port>.dat in it
	// is used to cache 'not sent' events
	
	String eifCachePath = eifPath + File.separator + "cache";
	try {
	    new File(eifCachePath).mkdir();
	} catch (Exception e) {
	    svc.traceException("EIFEventSink",
			       "createTecAgentConfiguration", e);
	}
	
	// For example, host localhost and port 5529 give eif/cache/localhost_5529.dat, so each server
	// gets its own buffer file.
	String eifCacheFile = eifCachePath + File.separator +
	    _cfg.getHost() + "_" + _cfg.getPort() + ".dat";
		
	// The adapter configuration is built in memory and handed to the agent through a StringReader,
	// so no configuration file is written.
	StringBuffer confContent = new StringBuffer();
	confContent.append("#\n");
	confContent.append("#\tDefault TAME EIF PlugIn\n");
	confContent.append("#\n");
	confContent.append("# EIF Adapter Configuration \n");
	confContent.append("#\n\n\n");
	confContent.append("ServerLocation=" + _cfg.getHost() + "\n");
	confContent.append("ServerPort=" + _cfg.getPort() + "\n");
	confContent.append("BufferEvents=YES\n");
	confContent.append("BufEvtPath=" + eifCacheFile + "\n");
	confContent.append("NO_UTF8_CONVERSION=YES\n");
		
	try {
	    _agent = new TECAgent( new StringReader( confContent.toString()), 1);
	} catch (EIFException e) {
	    // On failure, _agent keeps whatever value it had before.
	    svc.traceException("EIFEventSink",
			       "createTecAgentConfiguration", "No events will be sent",
			       e);
	}
		
	svc.exit (1, "EIFEventSink", "createTECAgent");
    }
}
