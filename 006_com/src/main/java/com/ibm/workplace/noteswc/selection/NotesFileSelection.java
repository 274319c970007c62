/*
 * Keeps the attachments of a file selection in insertion order, each pointed back at this
 * selection, and adds a notesdoc.file property that action filters can test.
 */
package com.ibm.workplace.noteswc.selection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The attachments selected in a document open in the mail client.
 */
public class NotesFileSelection extends NotesOpenDocumentSummary {

	private final List<NotesFileAttachment> attachments = new ArrayList<NotesFileAttachment>();

	public void addAttachment(NotesFileAttachment attachment) {
		// Links the attachment back to this selection before it is stored.
		attachment.setContainer(this);
		attachments.add(attachment);
	}

	public NotesFileAttachment[] getAttachments() {
		// Returns a new array each call, so callers cannot change the list.
		return attachments.toArray(new NotesFileAttachment[attachments.size()]);
	}

	protected void addPropertiesToMap(Map map) {
		super.addPropertiesToMap(map);
		map.put("notesdoc.file", "true"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
