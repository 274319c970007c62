package com.ibm.workplace.noteswc.views;

import com.ibm.workplace.noteswc.NotesListener;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.ShowViewRunnable;

/**
 * Opens client windows in views, and hands a view the context it is opened for when the switcher
 * has none for it.
 */
public class NotesViewHelper {

	private static NotesViewContext s_partContext;

	/** Keeps the context that the runnable shows for the next view that opens without input. */
	public static synchronized void setPartContext(NotesViewContext context, ShowViewRunnable runnable) {
		s_partContext = context;
	}

	/** Takes the context kept by setPartContext, once. */
	static synchronized NotesViewContext takePartContext() {
		NotesViewContext context = s_partContext;
		s_partContext = null;
		return context;
	}

	/** Opens the notes:// URL in a new view of the client, in a new window when asked. */
	public static void createNotesView(String url, int notesInternal, boolean openInNewWindow) {
		NotesViewContext context = new NotesViewContext(url);
		context.setNotesInternal(notesInternal);
		context.setOpenInNewWindow(openInNewWindow);
		NotesListener.createNotesView(context);
	}
}
