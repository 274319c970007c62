package com.ibm.workplace.noteswc.listeners;

import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.util.logging.Level;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Lets the mail client take part in the shutdown of the workbench: the client may refuse it (for
 * example while a document is not saved), and is asked to close its clients when it goes ahead.
 */
public class PlatformShutdownListener implements IWorkbenchListener {

	private static final PlatformShutdownListener s_instance = new PlatformShutdownListener();

	public static PlatformShutdownListener getInstance() {
		return s_instance;
	}

	public void addListener() {
		PlatformUI.getWorkbench().addWorkbenchListener(this);
	}

	public void removeListener() {
		PlatformUI.getWorkbench().removeWorkbenchListener(this);
	}

	/** Asks the client to shut down (action "close" or "exit") the client of the type. */
	public void sendShutdownRequest(String action, String clientType) {
		XMLText request = new XMLText("request"); //$NON-NLS-1$
		XMLElement shutdown = request.addChild("shutdown"); //$NON-NLS-1$
		shutdown.addAttr("action", action); //$NON-NLS-1$
		shutdown.addAttr("clienttype", clientType); //$NON-NLS-1$
		NotesDispatcherService.getInstance().postMessage(request.toString());
	}

	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		if (forced) {
			return true;
		}
		try {
			return NotesNativeCalls.canWorkbenchShutdown(PlatformShutdownListener.class) == 0;
		} catch (LinkageError e) {
			NotesWcLogger.get().log(Level.FINE, "The mail client connector library is not loaded", e); //$NON-NLS-1$
			return true;
		}
	}

	public void postShutdown(IWorkbench workbench) {
		sendShutdownRequest("exit", "NOTES"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
