/*
 * Wraps a native node as a W3C EntityReference, adding nothing to what it inherits from JNode.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.EntityReference;

public final class JEntityReference extends JNode implements EntityReference {

	JEntityReference(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

}
