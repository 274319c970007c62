// Stand-in for com.ibm.csi.runtime.types.RuntimeTimeSlot of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.runtime.types;

import java.util.Date;

/**
 * The caret of a calendar folder when it stands on a time slot rather than on an entry.
 */
public class RuntimeTimeSlot {

	private final Date _start;

	public RuntimeTimeSlot(Date start) {
		_start = start;
	}

	public Date getStart() {
		return _start;
	}

	public String toString() {
		return "RuntimeTimeSlot[" + _start + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
