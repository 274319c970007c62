package com.ibm.amw.rme.impl.evtcons;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.rmspec.ActionLauncherSpec;
import com.ibm.amw.rme.impl.rmspec.RMSpec;
import com.ibm.amw.rme.messages.Message;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class implements the manager of action launchers.
 */
public class ActionManager extends ConsumerMgr {
	/**
	 * Instantiates the action manager.
	 * @return The singleton ActionManager instance.
	 */
	public static synchronized ActionManager getInstance () {
		// Lazy singleton created under the class lock.
		if (theInstance == null)
			theInstance = new ActionManager();
		return theInstance;
	}
	
	/**
	 * Loads and starts, for a given RMIdentifier, those action launchers it needs.
	 * @param rmId The RM identifier to manage.
	 * @param rmSpec The RM's specification.
	 */
	public synchronized void loadRM (RMIdentifier rmId, RMSpec rmSpec) {
		final String methodName = "loadRM";
		svc.entry(2, this, methodName, rmId, rmSpec);
		
		// get the action launchers specifications of the RM, and create the set to store those
		// the RM will use
		HashSet launchersSpecs = rmSpec.getActionLaunchersSpecs();
		HashSet rmLaunchersSet = new HashSet();
		
		// The RM is registered before its launchers load and stays registered if some fail to
		// load.
		rmSpecs.put(rmId, rmSpec);
		actionLaunchersForRms.put(rmId, rmLaunchersSet);
		
		// for each action launcher of this RM, if it is not already loaded, loads it
		Iterator iter = launchersSpecs.iterator();
		while (iter.hasNext()) {
			ActionLauncherSpec spec = (ActionLauncherSpec)iter.next();
			String launcherName = spec.getName();
			// tries to find if the launcher is already loaded, and bound to the RM
			ActionLauncherConsumer actionLauncherConsumer = (ActionLauncherConsumer)getConsumer(launcherName, rmId, spec);
			svc.traceMsg(
				2,
				this,
				methodName,
				"managing action launcher {0} with specification {1}",
				launcherName,
				spec
			);
			if (actionLauncherConsumer == null) {			
				// A launcher not named in the configuration gives a null class name; the
				// constructor then throws and the catch below traces it.
				String launcherClassName = (String)launcherClasses.get(launcherName);
				svc.traceMsg(
					2,
					this,
					methodName,
					"loading action launcher {0} (class {1})",
					launcherName,
					launcherClassName
				);
				// On failure the launcher is left out of rmLaunchersSet, but its message types are
				// still subscribed below.
				try {
					actionLauncherConsumer = new ActionLauncherConsumer(launcherName, launcherClassName, rmId, spec);
					addConsumer(actionLauncherConsumer);
					// Added to the RM's set only after the manager has registered it.
					rmLaunchersSet.add(actionLauncherConsumer);
				} catch (Exception e) {
					svc.traceException(
						this,
						methodName,
						"loading action launcher " + launcherName,
						e
					);
				}
			} else { // the action launcher is already loaded and bound to the RM
				rmLaunchersSet.add(actionLauncherConsumer);
			}
			// subscribe for the messages that trigger the action launcher
			subscribe(getMsgTypes(spec, rmId.getKey()));
		}
		svc.exit(2, this, methodName);
	}
	
	/**
	 * Stops and unloads, for a given RM, those action launchers it needs.
	 * @param rmId The RM identifier managed.
	 */
	public synchronized void unloadRM (RMIdentifier rmId) {
		final String methodName = "unloadRM";
		svc.entry(2, this, methodName, rmId);
		
		// rmId must have gone through loadRM; both lookups assume an entry.
		RMSpec rmSpec = (RMSpec)rmSpecs.get(rmId);
		HashSet rmLaunchersSet = (HashSet)actionLaunchersForRms.get(rmId);
		
		HashSet launchersSpecs = rmSpec.getActionLaunchersSpecs();
		Iterator iter = launchersSpecs.iterator();
		while (iter.hasNext()) {
			ActionLauncherSpec spec = (ActionLauncherSpec)iter.next();
			// Computed from the same specs as in loadRM, so the same types are unsubscribed.
			unsubscribe(getMsgTypes(spec, rmId.getKey()));
		}
		Iterator iter1 = rmLaunchersSet.iterator();
		while (iter1.hasNext()) {
			ActionLauncherConsumer actionLauncherConsumer = (ActionLauncherConsumer)iter1.next();
			// The consumer is dropped from the manager only when this was its last RM.
			if (actionLauncherConsumer.removeRM(rmId))
				removeConsumer(actionLauncherConsumer);
		}
		actionLaunchersForRms.remove(rmId);
		rmSpecs.remove(rmId);
		svc.exit(2, this, methodName);
	}
	
	/**
	 * Handles the messages to which the manager is subscribed.
	 * @param msg The message to be handled.
	 */
	public void handle (Message msg) {
		final String methodName = "handle";
		svc.entry(2, this, methodName, msg);
		// Not synchronized, unlike loadRM and unloadRM.
		super.handle(msg);
		svc.exit(2, this, methodName);
	}
	
	/**
	 * Gives a printable representation for the action manager.
	 * @return The action manager's printable representation.
	 */
	public String toString () {
		return "ActionManager";
	}
	
	private ActionManager () {
		try {
			config = Config.getInstance();
		} catch (Exception ex) {
			throw new RuntimeException("Configuration instance could not be obtained", ex);
		}
		svc = config.getServiceabilityUtility();
		HashSet launcherNames = config.getActionLauncherNames();
		// for each action launcher, stores its implementation class
		Iterator iter = launcherNames.iterator();
		while (iter.hasNext()) {
			String launcherName = (String)iter.next();
			// Property key is the prefix plus the launcher name, e.g. "mail" gives
			// "actionlaunchers.impl.mail".
			String className = config.getScalarProperty((new StringBuffer("actionlaunchers.impl.").append(launcherName)).toString());
			launcherClasses.put(launcherName, className);
		}
	}
	
	/**
	 * One type per handled indication, e.g. names {"A","B"} with key "k" give
	 * {"AggregatedIndication","k","A"} and {"AggregatedIndication","k","B"}.
	 */
	private String[][] getMsgTypes (ActionLauncherSpec spec, String rmKey) {
		String[] indicationNames = spec.getHandledIndicationsNames();
		int indicationsNumber = indicationNames.length;
		String[][] msgTypes = new String[indicationsNumber][];
		for (int i = 0; i < indicationsNumber; i++)
			msgTypes[i] = new String[] {"AggregatedIndication", rmKey, indicationNames[i]};
		return msgTypes;
	}
	
	private static ActionManager theInstance = null;
	
	private Config config;
	private Serviceability svc;
	
	private Hashtable rmSpecs = new Hashtable();
	private Hashtable launcherClasses = new Hashtable();
	/**
	 * Maps each RM identifier to the HashSet of ActionLauncherConsumer it uses.
	 */
	private Hashtable actionLaunchersForRms = new Hashtable();
	
	private static final String trcComp = "ActionManager";
	
	private static final String COPYRIGHT = Copyright.str;
}
