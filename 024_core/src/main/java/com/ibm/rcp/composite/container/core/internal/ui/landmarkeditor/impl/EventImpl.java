/*
 * Mutable Event backed by an id and a list of operations. setOperations replaces the whole list,
 * and getOperations returns a new array built from it. Equality goes by id when one is set.
 */
package com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.impl;

import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event;
import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventImpl implements Event {

	private String id;
	private List ops = new ArrayList();

	public EventImpl() {
		this(null, null);
	}

	public EventImpl(String id) {
		this(id, null);
	}

	/**
	 * Both shorter constructors chain here with null, which leaves the operation list empty.
	 */
	public EventImpl(String id, Operation[] ops) {
		this.id = id;
		setOperations(ops);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Operation[] getOperations() {
		return (Operation[]) ops.toArray(new Operation[ops.size()]);
	}

	/**
	 * Clears first, so a null or empty array resets the event to no operations; the elements
	 * themselves are shared, not copied.
	 */
	public void setOperations(Operation[] ops) {
		this.ops.clear();
		if (ops != null && ops.length > 0) {
			this.ops.addAll(Arrays.asList(ops));
		}
	}

	/**
	 * Two EventImpls with a non-null id are equal exactly when the ids match; a null id or any
	 * other type falls back to identity.
	 */
	public boolean equals(Object o) {
		if (o instanceof EventImpl) {
			EventImpl evt = (EventImpl) o;
			if (id != null) {
				return id.equals(evt.id);
			}
		}
		return super.equals(o);
	}
}
