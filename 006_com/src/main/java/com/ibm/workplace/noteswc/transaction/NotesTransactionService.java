package com.ibm.workplace.noteswc.transaction;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.ListenerList;

/**
 * The transaction service of the mail-client bridge. The client reports its busy state (event 21)
 * and the fail-over, fail-back and reload requests of its server connections (event 28); both go
 * to the listeners as transaction events (1 busy, 2 fail over, 3 fail back, 4 reload). A listener
 * answers a fail-over or fail-back with updateTransactionCompletionStatus, which goes back to the
 * client with the transaction's id.
 */
public class NotesTransactionService implements ITransactionStatusService, IpcListener {

	private static final NotesTransactionService s_instance = new NotesTransactionService();

	private final ListenerList listeners = new ListenerList();

	/** The transaction each listener was last asked to complete. */
	private final Map<ITransactionStatusListener, String> pending = new HashMap<ITransactionStatusListener, String>();

	public static NotesTransactionService getInstance() {
		return s_instance;
	}

	public void addListener(ITransactionStatusListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ITransactionStatusListener listener) {
		listeners.remove(listener);
		synchronized (pending) {
			pending.remove(listener);
		}
	}

	public void updateTransactionCompletionStatus(ITransactionStatusListener listener, boolean completed) {
		String transactionId;
		synchronized (pending) {
			transactionId = pending.remove(listener);
		}
		if (transactionId == null) {
			return;
		}
		XMLText request = new XMLText("request"); //$NON-NLS-1$
		XMLElement transaction = request.addChild("transaction"); //$NON-NLS-1$
		transaction.addAttr("transactionid", transactionId); //$NON-NLS-1$
		transaction.addAttr("completed", Boolean.toString(completed)); //$NON-NLS-1$
		NotesDispatcherService.getInstance().postMessage(request.toString());
	}

	/** Ends (false) or starts (true) the busy state of the client's views. */
	public void unBlockClient(boolean busy) {
		fire(new ITransactionEvent(1, busy ? 1 : 0, null), null);
	}

	public void handleEvent(IpcEvent event) {
		if (event.type == 21) {
			fire(new ITransactionEvent(1, status(event.data), null), null);
		} else if (event.type == 28 && event.data instanceof byte[]) {
			try {
				NotesFalioverReader reader = new NotesFalioverReader(new ByteArrayInputStream((byte[]) event.data));
				reader.Parse();
				ITransactionEvent transaction;
				if (reader._isReload) {
					transaction = new ITransactionEvent(4, 0, reader._pageID);
					transaction.setData("pageid", reader._pageID); //$NON-NLS-1$
					transaction.setData("desktopentry", reader._desktopEntry); //$NON-NLS-1$
				} else {
					transaction = new ITransactionEvent(reader._isFailBack ? 3 : 2, reader._showDialog, reader._serverName);
					transaction.setData("serverName", reader._serverName); //$NON-NLS-1$
					transaction.setData("headlessdbid", reader._headlessDbId); //$NON-NLS-1$
				}
				fire(transaction, reader._transactionID);
			} catch (ParserException e) {
				NotesWcLogger.get().log(Level.FINEST, "Could not read the fail-over request", e); //$NON-NLS-1$
			}
		}
	}

	/** The busy state an event carries: a number, or its text. */
	private static int status(Object data) {
		if (data instanceof Number) {
			return ((Number) data).intValue();
		}
		if (data instanceof byte[]) {
			try {
				return Integer.parseInt(new String((byte[]) data).trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}

	private void fire(ITransactionEvent event, String transactionId) {
		Object[] all = listeners.getListeners();
		for (int i = 0; i < all.length; i++) {
			ITransactionStatusListener listener = (ITransactionStatusListener) all[i];
			if (transactionId != null) {
				synchronized (pending) {
					pending.put(listener, transactionId);
				}
			}
			listener.handleEvent(event);
		}
	}
}
