package com.ibm.amw.rme.impl.evtcons;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.messages.Message;

import java.util.HashSet;

/**
 * This class implements the base class common to action launcher's consumers and event consumers.
 */
abstract class ConsumerInst {
	/**
	 * Gets the consumer instance name.
	 * @return The consumer instance name.
	 */
	public String getName () {
		return name;
	}
	
	/**
	 * Constructs a consumer instance, from a name, the RM identifier to handle
	 * and the implementation class name.
	 * @param name The consumer instance name.
	 * @param className The consumer implementation class name.
	 * @param rmId The RM identifier.
	 * @throws ClassNotFoundException If the specified consumer implementation class cannot be
	 *         found.
	 * @throws InstantiationException If the specified consumer implementation class cannot be
	 *         instantiated.
	 * @throws IllegalAccessException If the consumer implementation class or its constructor
	 *         is not accessible.
	 */
	protected ConsumerInst (String name, String className, RMIdentifier rmId)
		throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		
		this.name = name;
		// Needs an accessible no-argument constructor; the reflection exceptions propagate to the
		// subclass constructor.
		pluggedCons = Class.forName(className).newInstance();
		// The constructing RM is recorded without calling acceptRM.
		rms.add(rmId);
	}
	
	/**
	 * Checks if the consumer can attach to the given RM and add it to those
	 * it handles.
	 * @param rmId The RM identifier.
	 * @param spec The consumer's specification.
	 * @return true if it can handle the RM, false otherwise
	 *         (in which case it will not be stored) or if the RM
	 *         identifier is already known.
	 */
	protected boolean attachRM (RMIdentifier rmId, Object spec) {
		// Short-circuit: acceptRM is not called for an RM already held, so its spec is not stored
		// again.
		if ( !rms.contains(rmId) && acceptRM(rmId, spec) ) {
			rms.add(rmId);
			return true;
		} else
			return false;
	}
	
	/**
	 * Detaches from a given RM, removing it from the list of those it handles.
	 * If it is the last one, it cleans completely.
	 * @param rmId The RM identifier.
	 * @return true If it is the last RM it handles.
	 */
	protected boolean detachRM (RMIdentifier rmId) {
		rms.remove(rmId);
		// Runs cleanup whenever the set is empty after removal, including on a repeated detach of
		// the same RM.
		if (rms.size() == 0) {
			cleanup();
			return true;
		} else
			return false;
	}
	
	/**
	 * Checks if the consumer can attach to the given RM.
	 * @param rmId The RM identifier.
	 * @param spec The consumer's specification.
	 * @return true If it can handle the RM, false otherwise.
	 */
	protected abstract boolean acceptRM (RMIdentifier rmId, Object spec);
	
	/**
	 * Manages a given message.
	 * @param msg The message.
	 */
	protected abstract void consumeEvent (Message msg);
	
	/**
	 * Cleans up everything which has to.
	 */
	protected abstract void cleanup ();
	
	/**
	 * The instance of the configured class; subclasses cast it to their own interface.
	 */
	protected Object pluggedCons;
	
	private String name;
	/**
	 * Membership relies on the equals and hashCode of the RM identifiers.
	 */
	private HashSet rms = new HashSet();
	
	private static final String COPYRIGHT = Copyright.str;
}
