package com.ibm.workplace.noteswc.views;

import com.ibm.rcp.propertybroker.swt.internal.selection.PBSelProvider;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.swt.NotesSashControl;
import com.ibm.workplace.noteswc.util.ViewCreationNotifier;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * A view that shows a window of the mail client. The view takes its context from the switcher
 * that opened it (or from NotesViewHelper); a context with a native handle embeds that client
 * window, one with a URL has the client open the URL in a new window. The views are found by the
 * native handles of their windows.
 */
public class NotesView extends ViewPart {

	/** The views by the native handle of their client window. */
	public static final Hashtable winHandleTable = new Hashtable();

	/** The secondary view ids by the URL that the view was opened for. */
	private static final Map secondaryIdMap = Collections.synchronizedMap(new HashMap());

	private NotesViewContext context;

	private AbstractNotesControl control;

	/** The selection of the view: what the client reports as selected in its window. */
	private final PBSelProvider selectionProvider = new PBSelProvider(null);

	public void createPartControl(Composite parent) {
		Object input = NoteswcPlugin.getDefault().getSwitcherService() == null ? null
				: NoteswcPlugin.getDefault().getSwitcherService().getInput(this);
		context = input instanceof NotesViewContext ? (NotesViewContext) input : NotesViewHelper.takePartContext();
		if (context == null) {
			context = new NotesViewContext();
		}
		setPartName(context.getTitle());
		getSite().setSelectionProvider(selectionProvider);
		if (context.getHandleNotesNative() != 0) {
			control = new NotesSashControl(parent, SWT.NONE, context.getHandleNotesNative());
		} else {
			control = new NotesSashControl(parent, SWT.NONE, context.getUrl());
		}
		if (control.getHandleNative() != 0) {
			winHandleTable.put(Long.valueOf(control.getHandleNative()), this);
		}
		if (context.getSelection() != null) {
			selectionProvider.setSelection(context.getSelection());
		}
		ViewCreationNotifier.getInstance().notifyListeners(this);
	}

	public void setFocus() {
		if (control != null && !control.isDisposed()) {
			control.setFocus();
			control.activate();
		}
	}

	public void dispose() {
		if (control != null) {
			winHandleTable.remove(Long.valueOf(control.getHandleNative()));
		}
		super.dispose();
	}

	public AbstractNotesControl getNotesControl() {
		return control;
	}

	public NotesViewContext getContext() {
		return context;
	}

	/** Closes this view. */
	public void closeSelf() {
		getSite().getPage().hideView(this);
	}

	public static Hashtable getHandleTableCopy() {
		return (Hashtable) winHandleTable.clone();
	}

	public static NotesView getNotesView(long handle) {
		return (NotesView) winHandleTable.get(Long.valueOf(handle));
	}

	public static boolean hasNotesViewHandle(long handle) {
		return winHandleTable.containsKey(Long.valueOf(handle));
	}

	/** The control of the client window with the handle, or null. */
	public static AbstractNotesControl getNotesControl(long handle) {
		NotesView view = getNotesView(handle);
		return view == null ? null : view.getNotesControl();
	}

	public static IWorkbenchPart getViewPart(long handle) {
		return getNotesView(handle);
	}

	public static Map getSecondaryIdMap() {
		return secondaryIdMap;
	}
}
