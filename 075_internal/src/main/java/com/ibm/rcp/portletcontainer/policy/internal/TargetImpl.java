/*
 * Holds a rule context plus a free-form attribute map, and uses the context's string form as its
 * id.
 */
package com.ibm.rcp.portletcontainer.policy.internal;

import com.ibm.policy.manager.RuleContext;
import com.ibm.policy.manager.Target;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TargetImpl implements Target {
	
	private String      id;
	private RuleContext ruleContext;
	Map                 attributes = new HashMap();
	
	/**
	 * Must be called before getId returns anything, because id stays null until then. A null
	 * context throws here when toString is called.
	 */
	public void setContext(RuleContext context) {
		this.ruleContext = context;
		this.id = this.ruleContext.toString();
	}
	
	public Object get(String key) {
		return attributes.get(key);
	}
	
	/**
	 * Returns the attribute map's live key set, so later put and remove calls show through it.
	 */
	public Set keys() {
		return attributes.keySet();
	}
	
	public String getId() {
		return id;
	}
	
	public void put(String key, Object value) {
		attributes.put(key, value);
	}
	
	public void remove(String key) {
		attributes.remove(key);
	}
	
	public RuleContext getRuleContext() {
		return ruleContext;
	}
	
}
