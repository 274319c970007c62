package com.ibm.rcp.composite.container.core.internal;

import com.ibm.rcp.composite.container.core.actions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An event of a landmark, as its container extension declares it: its id, the class of its
 * handler (null for the container's own handlers), its other attributes, and the actions that run
 * when it fires, in the order they were added.
 */
public class ContainerEvent {

	private final String id;

	private final String handlerClass;

	private final Map<String, String> attributes = new HashMap<String, String>();

	private final List<Action> actions = new ArrayList<Action>();

	public ContainerEvent(String id, String handlerClass) {
		this.id = id;
		this.handlerClass = handlerClass;
	}

	public String getId() {
		return id;
	}

	public String getHandlerClass() {
		return handlerClass;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public synchronized Action[] getActions() {
		return actions.toArray(new Action[actions.size()]);
	}

	public synchronized void addAction(Action action) {
		actions.add(action);
	}

	public synchronized void removeAction(Action action) {
		actions.remove(action);
	}
}
