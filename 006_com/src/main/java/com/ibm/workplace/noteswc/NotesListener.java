package com.ibm.workplace.noteswc;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.noteswc.browser.NotesEmailBrowserHandler;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.NotesDocSelectionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

/**
 * The thread that listens for the events of the mail client once it is initialized. The
 * connector library calls handleIpcEvent for each event, which the dispatcher hands to the
 * listener of its type; the listeners of the bridge itself are added here. The client's requests
 * to show one of its windows in a view that arrive while the workbench is still starting are kept
 * until it has started.
 */
public class NotesListener extends Thread {

	/** Whether the infobox bridge prints the messages it passes. */
	public static final boolean DEBUG_INFOBOX = false;

	/** The native handle of the client window that the status bar embeds; set by the connector library. */
	public static long cppParent;

	/** Set once the client has been shut down. */
	public static boolean s_notesExited;

	private static Display s_display;

	private static final List<NotesViewContext> s_stagedContexts = new ArrayList<NotesViewContext>();

	public NotesListener(String name) {
		super(name);
		setDaemon(true);
		NotesDispatcherService dispatcher = NotesDispatcherService.getInstance();
		NotesDocSelectionHandler selectionHandler = new NotesDocSelectionHandler();
		dispatcher.addListener(13, selectionHandler);
		dispatcher.addListener(123, selectionHandler);
		dispatcher.addListener(15, new NotesEmailBrowserHandler());
		dispatcher.addListener(25, new NotesVersionHandler());
	}

	public void run() {
		try {
			NotesNativeCalls.listen(NotesListener.class);
		} catch (LinkageError e) {
			NotesWcLogger.get().log(Level.FINE, "The mail client connector library is not loaded", e); //$NON-NLS-1$
		}
	}

	/** Called by the connector library for each event of the client. */
	static void handleIpcEvent(int type, byte[] data) {
		NotesDispatcherService.getInstance().dispatch(new IpcEvent(type, data));
	}

	public static void setDisplay(Display display) {
		s_display = display;
	}

	public static Display getDisplay() {
		return s_display != null ? s_display : Display.getDefault();
	}

	/** Shows the client window of the context in a view, once the workbench has started. */
	public static void createNotesView(NotesViewContext context) {
		synchronized (s_stagedContexts) {
			if (((Workbench) PlatformUI.getWorkbench()).isStarting()) {
				s_stagedContexts.add(context);
				return;
			}
		}
		getDisplay().asyncExec(new ShowViewRunnable(context));
	}

	/** Shows the client windows that were asked for while the workbench was starting. */
	public static void showStagedContexts() {
		List<NotesViewContext> staged;
		synchronized (s_stagedContexts) {
			staged = new ArrayList<NotesViewContext>(s_stagedContexts);
			s_stagedContexts.clear();
		}
		for (NotesViewContext context : staged) {
			getDisplay().asyncExec(new ShowViewRunnable(context));
		}
	}
}
