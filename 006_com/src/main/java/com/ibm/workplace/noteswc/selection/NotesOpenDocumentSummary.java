package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.noteswc.selection.api.INotesOpenDocument;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IActionFilter;

/**
 * The selection that stands for a document open in a mail-client window: the window handle, the
 * note handle and universal id of the document, and whether it is shown in a preview pane. Its
 * properties (see addPropertiesToMap) can be tested in action enablement.
 */
public class NotesOpenDocumentSummary extends NotesDocumentSummary implements INotesOpenDocument, IAdaptable, IActionFilter {

	private long handle;
	private int noteHandle;
	private String unid;
	private boolean preview;

	public long getHandle() {
		return handle;
	}

	public void setHandle(long handle) {
		this.handle = handle;
	}

	public int getNoteHandle() {
		return noteHandle;
	}

	public void setNoteHandle(int noteHandle) {
		this.noteHandle = noteHandle;
	}

	public String getUnid() {
		return unid;
	}

	public void setUnid(String unid) {
		this.unid = unid;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	/** Takes over the document data of another selection of the same document. */
	public void copyData(NotesOpenDocumentSummary other) {
		handle = other.handle;
		noteHandle = other.noteHandle;
		unid = other.unid;
		preview = other.preview;
	}

	/** Adds the properties that testAttribute can test; subclasses add their own. */
	protected void addPropertiesToMap(Map map) {
		map.put("notesdoc.handle", Long.toString(handle)); //$NON-NLS-1$
		map.put("notesdoc.unid", unid); //$NON-NLS-1$
		map.put("notesdoc.preview", Boolean.toString(preview)); //$NON-NLS-1$
	}

	/** Whether the named property has the value (compared ignoring case). */
	public boolean testAttribute(Object target, String name, String value) {
		Map map = new HashMap();
		addPropertiesToMap(map);
		Object actual = map.get(name);
		return actual != null && actual.toString().equalsIgnoreCase(value);
	}

	public Object getAdapter(Class adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
