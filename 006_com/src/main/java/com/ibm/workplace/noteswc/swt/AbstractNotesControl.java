/*
 * Base SWT composite for controls tied to a native window handle; subclasses supply the handle,
 * title, URL, activation, resizing and the int codes from closing and saving. It keeps one current
 * document summary and a separate set of registered summaries, which are not linked.
 */
package com.ibm.workplace.noteswc.swt;

import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractNotesControl extends Composite {
	public static final short NOTES_CONTROL_INIT = 0x80;

	public final static String NOTESCONTROL_FOCUS_TAG = "isFocusOnControl";

	public final static String NOTESCONTROL_MIMEMAIL_TAG = "isMimeMail";

	public AbstractNotesControl(Composite parent, int style) {
		super(parent, style);
	}

	public abstract void setHandleNative(long handleNative);

	public abstract long getHandleNative();

	public abstract String getTitle();
	public abstract void setTitle(String title);

	public abstract void activate();

	public abstract void activate(long windowHandle);

	public abstract void deactivate();
	
	public abstract String getUrl();
	public abstract void setUrl(String url);

	public abstract int closeControl();

	public abstract void resizeNative();

	public abstract boolean isDisposing();

	public abstract int getReturnCode();

	public abstract void setReturnCode(int returnCode);

	public abstract int saveControl();

	/**
	 * Subclasses that do not override this get 1 as the result.
	 */
	public int moveControl() {
		return 1;
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void setupNewWindow(long windowHandle) {
	}

	private NotesOpenDocumentSummary currentDoc = null;

	public void setDocument(NotesOpenDocumentSummary summary) {
		currentDoc = summary;
	}

	public NotesOpenDocumentSummary getDocument() {
		return currentDoc;
	}

	/**
	 * A HashSet, so registering an equal summary twice keeps one entry and unregistering an absent
	 * one changes nothing.
	 */
	private Set documents = new HashSet();

	public void registerDocument(NotesOpenDocumentSummary autoReg) {
		documents.add(autoReg);
	}

	public void unregisterDocument(NotesOpenDocumentSummary autoReg) {
		documents.remove(autoReg);
	}

	/**
	 * Returns the live set itself, so a caller's changes alter the registrations.
	 */
	public Set getDocuments() {
		return documents;
	}

}
