package com.ibm.amw.rme.impl.evtcons;

import com.ibm.amw.rme.ActionLauncher;
import com.ibm.amw.rme.ActionResult;
import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Indication;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.RMActualId;
import com.ibm.amw.rme.impl.msgbus.MsgDispatcher;
import com.ibm.amw.rme.impl.rmspec.ActionLauncherSpec;
import com.ibm.amw.rme.messages.Message;
import com.ibm.amw.rme.messages.MessageInfo;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * This class holds and manages an action launcher.
 */
class ActionLauncherConsumer extends ConsumerInst {
	/**
	 * Constructs an action launcher consumer instance, from an action
	 * launcher's name, its related RM identifier and specification, and
	 * the action launcher's implementation class name.
	 * @param name The action launcher's name.
	 * @param className The action launcher implementation class name.
	 * @param rmId The RM identifier.
	 * @param spec The action launcher's specification (that the consumer
	 *        has to satisfy).
	 * @throws ClassNotFoundException If the specified action launcher
	 *         implementation class cannot be found.
	 * @throws InstantiationException If the specified action launcher
	 *         implementation class cannot be instantiated.
	 * @throws IllegalAccessException If the action launcher
	 *         implementation class or its constructor is not accessible.
	 */
	public ActionLauncherConsumer (
		String name,
		String className,
		RMIdentifier rmId,
		ActionLauncherSpec spec
	)
		throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		// The superclass instantiates className by reflection and records rmId; its exceptions
		// leave this object unbuilt.
		super(name, className, rmId);
		try {
			Config conf = Config.getInstance();
			svc = conf.getServiceabilityUtility();
		} catch (Exception ex) {
		}
		// Each instance traces under its own name.
		trcComp += " " + name;
		// A ClassCastException follows if the loaded class is not an ActionLauncher.
		actionLauncher = (ActionLauncher) pluggedCons;
		// rmId must be an RMActualId here, as the cast requires.
		actionLauncher.setSpecification(((RMActualId)rmId).getTargetId(), spec.getSpec());
		// The constructing RM's spec is stored without a satisfiesSpecification check.
		rmLaunchersSpec.put(rmId, spec);
	}
	
	/**
	 * Checks if a given RM, with a given action launcher's specification,
	 * is the one handled by this action launcher. If it is the case, the
	 * specification are accepted and stored.
	 * @param rmId The RM identifier.
	 * @param spec The action launcher's specification.
	 * @return true if the specification is accepted, false otherwise
	 *         (in which case it will not be stored).
	 */
	public boolean acceptRM (RMIdentifier rmId, Object spec) {
		ActionLauncherSpec actionLauncherSpec = (ActionLauncherSpec)spec;
		// The spec is stored only when the launcher accepts it; attachRM adds the RM to its set
		// only then.
		if (actionLauncher.satisfiesSpecification(((RMActualId)rmId).getTargetId(), actionLauncherSpec.getSpec())) {
			rmLaunchersSpec.put(rmId, actionLauncherSpec);
			return true;
		} else
			return false;
	}
	
	/**
	 * Removes a given RM from the list of those it handles. If it is the
	 * last one, it cleans up the action launcher.
	 * @param rmId The RM identifier.
	 * @return true if it is the last RM it handles.
	 */
	protected boolean removeRM (RMIdentifier rmId) {
		// The spec goes first, so no later event for this RM is forwarded; detachRM calls cleanup
		// when this was the last RM.
		rmLaunchersSpec.remove(rmId);
		return detachRM(rmId);
	}
	
	/**
	 * Manages a given message.
	 * @param msg The message.
	 */
	public void consumeEvent (Message msg) {
		final String methodName = "consumeEvent";
		svc.entry(2, this, methodName, msg);
		
		String[] msgType = msg.getType();
		MessageInfo msgInfo = msg.getInfo();
		
		Indication indication;
		ActionResult actionResult;
		if (msgInfo instanceof Indication) {
			indication = (Indication)msgInfo;
			RMActualId rmActualId = new RMActualId(indication.getRM());
			// The key is a new RMActualId, so it matches only through equality with the stored
			// identifier.
			if (rmLaunchersSpec.containsKey(rmActualId)) {
				ActionLauncherSpec spec = (ActionLauncherSpec)rmLaunchersSpec.get(rmActualId);
				HashSet acceptedRespLevels = spec.getHandledIndicationRespLevels(indication.getIndicationName());
				// Only AggregatedIndication messages are forwarded, and only for indications whose
				// spec lists response levels.
				if (acceptedRespLevels != null && msgType[0].equals("AggregatedIndication")) {
					String respLevel = indication.getRespLevel();
					// A missing level is matched as the empty string.
					if (respLevel == null)
						respLevel = "";
					if (acceptedRespLevels.contains(respLevel)) {
						svc.traceMsg(
							2,
							this,
							methodName,
							"forwarding indication {0} to action launcher {1}",
							indication,
							actionLauncher
						);
						
						actionResult = actionLauncher.handleIndicationOccurrence(indication);
						// A null result means nothing is published.
						if (actionResult != null)
							sendResult(rmActualId, indication.getIndicationName(), new ActionResultMsgInfo(indication, actionResult.getResult()));
					}
				}
			}
			// Exit is traced only for Indication infos, though entry is traced for every message.
			svc.exit(2, this, methodName);
		} 
	}
	
	/**
	 * Cleans up everything which has to.
	 */
	public void cleanup () {
		actionLauncher.cleanup();
	}
	
	/**
	 * Publishes an action launcher result.
	 * @param rmId The RM identifier.
	 * @param indicationName The name of the indication for which a result has to be sent.
	 * @param actionResult The action result.
	 */
	private void sendResult (RMIdentifier rmId, String indicationName, ActionResultMsgInfo actionResult) {
		final String methodName = "sendResult";
		
		Object[] msgParams = {rmId, indicationName, actionResult};
		svc.entry(2, this, methodName, msgParams);
		// Type is ActionResult, RM key, indication name, mirroring the AggregatedIndication type
		// that triggered it.
		Message msg = new Message(new String[] {"ActionResult", rmId.getKey(), indicationName}, actionResult);
		MsgDispatcher.getInstance().send(msg);
		svc.exit(2, this, methodName);
	}
	
	private Serviceability svc;
	private ActionLauncher actionLauncher;
	private Hashtable rmLaunchersSpec = new Hashtable();
	private String trcComp = "ActionLauncherConsumer";
	
	private static final String COPYRIGHT = Copyright.str;
}
