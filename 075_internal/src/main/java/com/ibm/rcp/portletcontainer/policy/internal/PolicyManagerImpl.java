/*
 * Answers policy lookups from Eclipse instance-scope preferences: each policy id names a
 * preference node, and a value set is a read-only map view of that node's keys. The Target
 * argument is accepted but not consulted by any lookup, and createTarget only wraps a rule context
 * in a TargetImpl. Path-based and time-based queries throw UnsupportedOperationException.
 */
package com.ibm.rcp.portletcontainer.policy.internal;

import com.ibm.policy.exceptions.PolicyException;
import com.ibm.policy.manager.PolicyManager;
import com.ibm.policy.manager.PolicyValueSet;
import com.ibm.policy.manager.RuleContext;
import com.ibm.policy.manager.Target;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.Preferences;

public class PolicyManagerImpl implements PolicyManager {
	
	public PolicyValueSet getPVSByTarget(Target target, String id) throws PolicyException {
		return getPVS(id);
	}
	
	/**
	 * Builds one entry per id, in list order. A repeated id overwrites its earlier entry with an
	 * equivalent view. Each element must be a String or the cast fails.
	 */
	public Map getPVSesByTarget(Target target, List ids) throws PolicyException {
		Map pvses = new HashMap(ids.size());
		Iterator iterator = ids.iterator();
		
		while (iterator.hasNext()) {
			String id = (String)iterator.next();
			PolicyValueSet pvs = getPVS(id);
			pvses.put(id, pvs);
		}
		
		return pvses;
	}
	
	/**
	 * Reads the single key straight from the node rather than through a value set, so an absent
	 * key yields null.
	 */
	public Object getValueByTarget(Target target, String id, String key) throws PolicyException {
		Preferences prefs = new InstanceScope().getNode(id);
		return prefs.get(key, null);
	}
	
	public Target createTarget(RuleContext context) {
		Target target = new TargetImpl();
		target.setContext(context);
		return target;
	}
	
	private PolicyValueSet getPVS(String id) {
		Preferences prefs = new InstanceScope().getNode(id);
		return new PolicyValueSetImpl(prefs);
	}
	
	
	public Map getLastTimePolicyChanged(List arg0) {
		throw new UnsupportedOperationException();
	}
	
	public PolicyValueSet getPVSByPath(String arg0) throws PolicyException {
		throw new UnsupportedOperationException();
	}
	
	public Map getPVSesByTarget(Target arg0, List arg1, long arg2) throws PolicyException {
		throw new UnsupportedOperationException();
	}
	
	public String getPathByTarget(Target arg0, String arg1) throws PolicyException {
		throw new UnsupportedOperationException();
	}
	
	public Object getValueByPath(String arg0, String arg1) throws PolicyException {
		throw new UnsupportedOperationException();
	}
	
}
