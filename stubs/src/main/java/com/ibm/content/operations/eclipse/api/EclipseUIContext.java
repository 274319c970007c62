// Stand-in for com.ibm.content.operations.eclipse.api.EclipseUIContext of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.eclipse.api;

import org.eclipse.swt.widgets.Composite;

import com.ibm.content.operations.registry.api.Context;

/**
 * A context whose operations draw in the given parent.
 */
public class EclipseUIContext implements Context {

	private final Composite _parent;

	public EclipseUIContext(Composite parent) {
		_parent = parent;
	}

	public Composite getParent() {
		return _parent;
	}
}
