package com.ibm.workplace.noteswc.views;

import org.eclipse.ui.IPerspectiveDescriptor;

/**
 * The perspective that a database (or page) of the mail client was opened in, so that its next
 * views are grouped with it.
 */
public class NotesGroupingInfo {

	private final IPerspectiveDescriptor perspective;

	public NotesGroupingInfo(IPerspectiveDescriptor perspective) {
		this.perspective = perspective;
	}

	public IPerspectiveDescriptor getPerspectiveDescriptor() {
		return perspective;
	}
}
