/*
 * Routes agent completion notices from IPC to waiting callbacks. Callers register a
 * NotesAgentCallbackData under a note id with addCallback. handleEvent parses each matching
 * payload as XML and passes the note id and error to callback, which removes the entry and
 * notifies its callback. All instances share the static registry, and every access to it is
 * synchronized on the map. Document data that reaches callback is deleted permanently by a
 * background job, either at once or through a done listener set on the callback.
 */
package com.ibm.notes.java.ui.internal.listeners;

import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.java.ui.callbacks.NotesDocumentDataCallback;
import com.ibm.notes.java.ui.events.NotesDocumentDataEvent;
import com.ibm.notes.java.ui.internal.callbacks.NotesAgentCallbackData;
import com.ibm.notes.java.ui.internal.events.NotesDocumentEvent;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AgentCallbackListener implements IpcListener {

	/**
	 * IPC event type this listener answers; handleEvent ignores every other type.
	 */
	private static final int EVENT_TYPE = 569;
	private static final String TAG_NAME = "noteid";
	private static final String ID = "id";
	private static final String ERROR_ID = "errorid";
	private static final String ERROR_TEXT = "errortext";

	/**
	 * Pending entries keyed by Integer note id; a second addCallback with the same id replaces the
	 * first entry.
	 */
	private static Map callbacks = new HashMap();

	public static void addCallback(Integer noteId, NotesAgentCallbackData data) {
		synchronized (callbacks) {
			callbacks.put(noteId, data);
		}
	}

	/**
	 * Removes the entry under the map lock, so each registration is notified at most once; the
	 * callback then runs while that lock is still held. Null or unknown ids are ignored.
	 */
	public static void callback(Integer noteId, NotesException e) {
		if (noteId == null) return;
		synchronized (callbacks) {
			NotesAgentCallbackData data = (NotesAgentCallbackData) callbacks.remove(noteId);
			if (data != null) {
				callback(data.getData(), e, data.getCallback());
			}
		}
	}

	/**
	 * A null e gives a null error on the event; a NotesException is passed through unchanged.
	 */
	public static void callback(NotesDocumentData data, Throwable e, NotesDocumentDataCallback callback) {
		NotesException notesError = null;
		if (e instanceof NotesException) {
			notesError = (NotesException) e;
		} else if (e != null) {
			// Any other Throwable is wrapped with code 4000, keeping its message and the Throwable
			// itself as cause.
			notesError = new NotesException(4000, e.getMessage(), e);
		}
		// With nobody to notify, no event is built and the document is deleted at once.
		if (callback == null) {
			if (data != null) {
				cleanupTempDoc(data);
			}
			return;
		}
		NotesDocumentEvent event = new NotesDocumentEvent(data, notesError);
		// The listener is set before done runs, so the callback already holds it while it handles
		// the event; with null data nothing is installed.
		if (data != null) {
			addDoneListener(callback);

		}
		callback.done(event);
	}

	/**
	 * Writes a listener into the private field doneListener by reflection; that listener deletes
	 * the event's document data. Any failure, such as a missing field, is only printed.
	 */
	private static void addDoneListener(NotesDocumentDataCallback callback) {
		try {
			Field f = NotesDocumentDataCallback.class.getDeclaredField("doneListener");
			f.setAccessible(true);
			f.set(callback, new NotesDocumentDataCallback() {
				public void done(NotesDocumentDataEvent event) {
					AgentCallbackListener.cleanupTempDoc(event.getDocumentData());
				}
			});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * System job that opens data in a Notes session and removes the document permanently; failures
	 * are printed and the job still reports OK.
	 */
	private static void cleanupTempDoc(NotesDocumentData data) {
		NotesSessionJob job = new NotesSessionJob("Delete Temp Doc") {
			protected IStatus runInNotesThread(Session s, IProgressMonitor monitor) throws NotesException {
				try {
					Document doc = data.open(s);
					doc.removePermanently(true);
					doc.recycle();
				} catch (Throwable t2) {
					t2.printStackTrace();
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}

	public void handleEvent(IpcEvent event) {
		Object data = event.data;
		// Payloads that are not byte arrays are skipped; on a ParserException the error is printed
		// and no callback fires.
		if (event.type != EVENT_TYPE) return;
		if (data instanceof byte[]) {
			ByteArrayInputStream b = new ByteArrayInputStream((byte[]) data);
			try {
				CallbackReader reader = new CallbackReader(b);
				reader.Parse();
				callback(reader.getNoteId(), reader.getError());
			} catch (ParserException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	private static class CallbackReader extends SAXReader {

		Integer noteId;
		NotesException e;

		public CallbackReader(InputStream inputStream) throws ParserException {
			super(inputStream);
		}

		public Object getResultObject() {
			return null;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (qName.length() > 0) localName = qName;
			if (localName.equalsIgnoreCase(TAG_NAME)) {
				String value = attributes.getValue(ID);
				noteId = new Integer(Integer.parseInt(value));
				// An errorid of 0 leaves e null; any other value becomes a NotesException with
				// errortext as its message. Example: id="42" errorid="0" gives noteId 42 and no
				// error.
				int errorId = Integer.parseInt(attributes.getValue(ERROR_ID));
				String errorText = attributes.getValue(ERROR_TEXT);
				if (errorId != 0) {
					e = new NotesException(errorId, errorText);
				}
			}
		}

		public Integer getNoteId() {
			return noteId;
		}

		public NotesException getError() {
			return e;
		}

	}

}
