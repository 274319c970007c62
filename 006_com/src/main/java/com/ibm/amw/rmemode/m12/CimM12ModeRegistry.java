package com.ibm.amw.rmemode.m12;

import com.ibm.amw.rme.Copyright;

import java.util.HashMap;

/*
 * This class implements a registry to hold entries for CIM M12 mode
 * instances. Each entry is a key-value pair consisting of the
 * pseudo-managed resource ID and the CIM M12 mode instance.
 */

public class CimM12ModeRegistry {

	private CimM12ModeRegistry() {
	}

	/**
	 * This implements the singleton design pattern
	 * for this class.
	 * @return the <code>CimM12ModeRegistry</code> instance
	 */
	public static synchronized CimM12ModeRegistry getInstance() {
		// Lazy creation under the class lock, so concurrent first calls share one registry.
		if (registry == null) {
			registry = new CimM12ModeRegistry();
		}
		return registry;
	}

	/**
	 * Returns a CIM M12 mode instance for a particular pseudo-managed
	 * resource.
	 * @param rmid the MOF pseudo-managed resource ID
	 * @return the CIM M12 mode instance, <i>null</i> if it cannot be found
	 */
	public synchronized CimM12ModeImpl get(String rmid) {
		return (CimM12ModeImpl) m12modes.get(rmid);
	}

	/**
	 * Registers a CIM M12 mode instance for a particular pseudo-managed
	 * resource.
	 * @param rmid the MOF pseudo-managed resource ID
	 * @param m12mode the CIM M12 mode instance to be used as the value of the entry
	 */
	public synchronized void put(String rmid, CimM12ModeImpl m12mode) {
		// Putting an ID that is already present replaces the earlier instance.
		m12modes.put(rmid,m12mode);
	}

	/**
	 * Removes an entry in the registry matching to the pseudo-managed resource
	 * specified by the given ID.
	 * @param rmid the MOF pseudo-managed resource ID of the entry to be removed
	 * @return the entry that was removed, <i>null</i> if not found
	 */
	public synchronized CimM12ModeImpl remove(String rmid) {
		return (CimM12ModeImpl) m12modes.remove(rmid);
	}

	private static CimM12ModeRegistry registry;

	/**
	 * Raw map keyed by pseudo-managed resource ID; the casts in get and remove hold because put
	 * only stores CimM12ModeImpl values.
	 */
	private HashMap m12modes = new HashMap();

	private static final String COPYRIGHT = Copyright.str;
}
