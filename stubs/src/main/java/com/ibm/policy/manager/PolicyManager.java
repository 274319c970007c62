// Stand-in for com.ibm.policy.manager.PolicyManager of the portal server's policy API, which no registry serves (the members the
// program implements or calls).
package com.ibm.policy.manager;

import com.ibm.policy.exceptions.PolicyException;

import java.util.List;
import java.util.Map;

/**
 * Looks up policy value sets by target or by path.
 */
public interface PolicyManager {

	public Target createTarget(RuleContext context);

	public PolicyValueSet getPVSByTarget(Target target, String id) throws PolicyException;

	/** The value sets of the ids, by id. */
	public Map getPVSesByTarget(Target target, List ids) throws PolicyException;

	public Map getPVSesByTarget(Target target, List ids, long time) throws PolicyException;

	public Object getValueByTarget(Target target, String id, String key) throws PolicyException;

	public PolicyValueSet getPVSByPath(String path) throws PolicyException;

	public String getPathByTarget(Target target, String id) throws PolicyException;

	public Object getValueByPath(String path, String key) throws PolicyException;

	public Map getLastTimePolicyChanged(List ids);
}
