// Stands in for com.ibm.wps.app.cai.guid.GUID of the portal composite-application client API,
// which no registry serves: the globally unique id of a composite application, held in its
// string form.
package com.ibm.wps.app.cai.guid;

import java.io.Serializable;

public class GUID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	public GUID(String id) {
		if (id == null || id.length() == 0) {
			throw new IllegalArgumentException("empty GUID"); //$NON-NLS-1$
		}
		this.id = id;
	}

	public String toString() {
		return id;
	}

	public boolean equals(Object other) {
		return other instanceof GUID && id.equals(((GUID) other).id);
	}

	public int hashCode() {
		return id.hashCode();
	}
}
