package com.ibm.notes.java.ui;

import com.ibm.notes.java.api.data.NotesAgentData;
import com.ibm.notes.java.api.data.NotesDatabaseData;
import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.api.data.NotesDocumentKeyData;
import com.ibm.notes.java.api.data.NotesFormData;
import com.ibm.notes.java.api.data.NotesFramesetData;
import com.ibm.notes.java.api.data.NotesPageData;
import com.ibm.notes.java.api.data.NotesViewData;
import com.ibm.notes.java.api.util.NotesDocumentUtil;
import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.java.ui.callbacks.NotesDocumentDataCallback;
import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.notes.java.ui.internal.Activator;
import com.ibm.notes.java.ui.internal.AgentRunner;
import com.ibm.notes.java.ui.internal.FormCreator;
import com.ibm.notes.java.ui.internal.TemporaryDocument;
import com.ibm.notes.java.ui.internal.Util;
import com.ibm.notes.java.ui.internal.listeners.AgentCallbackListener;
import com.ibm.notes.java.ui.prompt.Prompt;
import com.ibm.notes.java.ui.views.NotesUIView;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;

import java.util.Map;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Class to access various functions related to the Notes workspace 
 */
public class  NotesUIWorkspace {

	/**
	 * Returns the Notes view from an Eclipse view part
	 **/		
	public NotesUIView getUIView(IWorkbenchPart part) {
		
		if (part ==null) {
			return null;
		}
		
		// Views are looked up on the part first and then through its selection. getUIDocument uses
		// the opposite order.
		NotesUIView result = (NotesUIView) Util.loadFromPart(part, NotesUIView.class);
		if (result == null) {
			result = (NotesUIView) Util.loadFromSelection(part, NotesUIView.class);
		}
		return result;
	}
	
		
	/**
	 * Returns the current Notes view
	 * @deprecated by {@link #getUIView(IWorkbenchPart)}
	 */		
	@Deprecated
	public NotesUIView getCurrentView() {
		
		IWorkbenchPart p = Util.getPart();
		return getUIView(p);
		
	}
	
	/**
	 * Returns the Notes document from an Eclipse part
	 **/		
	public NotesUIDocument getUIDocument(IWorkbenchPart part) {
		
		if (part ==null) {
			return null;
		}
		
		// The selection is checked before the part, so a document reached through the part's
		// selection wins over one adapted from the part itself.
		NotesUIDocument result = (NotesUIDocument) Util.loadFromSelection(part, NotesUIDocument.class);
		if (result == null) {
			result = (NotesUIDocument) Util.loadFromPart(part, NotesUIDocument.class);
		}
		return result;
	}
	
	
	/**
	 * Returns the current Notes document
	 * @deprecated by {@link #getUIDocument(IWorkbenchPart)}
	 */		
	@Deprecated
	public NotesUIDocument getCurrentDocument() {
		
		IWorkbenchPart p = Util.getPart();
		return getUIDocument(p);
		
	}
	
	/**
	 *Returns the current Notes document or view if no document 
	 */				
	public NotesUIElement getCurrentElement() {
		
		// A document always takes precedence. The view is returned only when no document is found,
		// and the result is null when neither is found.
		NotesUIDocument doc = getCurrentDocument();
		if (doc != null) {
			return doc;
		}
		return getCurrentView();
		
	}
	
	
	/**
	 * Opens the Notes database
	 **/		
	public void openDatabase(NotesDatabaseData db) throws NotesException {
		
		String url = db.getOpenUrl();
		openUrl(url);
		
	}
	
	
	/**
	 * Opens the Notes view
	 **/		
	public void openView(NotesViewData view) throws NotesException {
		
		String url = view.getOpenUrl();
		openUrl(url);
		
	}
	
	
	/**
	 * Opens the Notes frameset
 	 **/		
	public void openFrameset(NotesFramesetData frame) throws NotesException {
		
		String url = frame.getOpenUrl();
		openUrl(url);
		
	}
	
	
	/**
	 * Opens the Notes frameset
 	 **/		
	public void openFrameset(NotesFramesetData frame, String viewName) throws NotesException {
		
		String url = frame.getOpenUrl(viewName);
		openUrl(url);
		
	}
	
	
	/**
	 * Opens the Notes frameset
	 **/		
	public void openFrameset(NotesFramesetData frame, NotesViewData view) throws NotesException {
		
		String url = frame.getOpenUrl(view);
		openUrl(url);
		
	}
	
	
	/**
	 * Opens the Notes page
  	 **/		
	public void openPage(NotesPageData page) throws NotesException {
		
		String url = page.getOpenUrl();
		openUrl(url);
		
	}
	
	
	/**
	 * Opens the Notes document
  	 **/		
	public void openDocument(boolean openForEdit, NotesDocumentData	doc) throws NotesException {
		
		String url;
		if (openForEdit) {
			url = doc.getEditUrl();
		}
		else {
			url = doc.getOpenUrl();
		}	
		
		openUrl(url);
		
	}
	
	
	/**
	 * Opens the Notes document
 	 **/		
	public void openDocumentByKey(NotesDocumentKeyData	key) throws NotesException {
		
		String url = key.getOpenUrl();
		openUrl(url);
		
	}
	
	
	
	/**
	 * Adds a database shortcut to the Notes workspace
	 */
	public void addDatabase(final NotesDatabaseData database) {
		
		// A database with a path but no replica id is sent as it is. With both, it is rebuilt from
		// server and path only. Otherwise, or if that rebuild throws, the path is resolved by
		// opening the database in a Notes session job.
		if (database.getFilePath()!=null && database.getReplicaId()==null) {
			sendAddWorkspaceRequest(database);
			return;
		}
		else if (database.getFilePath()!=null) {
			try {
				NotesDatabaseData dbUrl = new NotesDatabaseData(database.getServer(), database.getFilePath());
				sendAddWorkspaceRequest(dbUrl);
				return;
			} 
			catch (NotesException e) {}			
		}
		{
			// Opening the database needs a Session, so this runs in a Notes session job instead of
			// on the caller's thread.
			NotesSessionJob job = new NotesSessionJob("Add database to the workspace") {
				@Override
				protected IStatus runInNotesThread(Session session,IProgressMonitor monitor) throws NotesException {
					Database db = database.open(session);
					NotesDatabaseData dbUrl = new NotesDatabaseData(db.getServer(), db.getFilePath());
					sendAddWorkspaceRequest(dbUrl);
					return Status.OK_STATUS;
				}
			};
			// A system job that is not user-initiated, so it runs without a progress dialog.
			job.setSystem(true);
			job.setUser(false);
			job.schedule();
		}
	}

	private void sendAddWorkspaceRequest(NotesDatabaseData dbUrl) {
		ExecuteCommandRequest reqCmd = new ExecuteCommandRequest();
		// The request is posted, so the caller never waits for the workspace to add the database.
		reqCmd.addParameter("add_workspace", dbUrl.getOpenUrl());
		String xmlString = reqCmd.toXmlString();
		Activator.getDefault().getNotesService().postMessage(xmlString);
	}
	
	
	/**
	 * Opens a Notes URL
	 **/
	public void openUrl(String notesUrl) throws NotesException{
		openUrl(notesUrl, false);
	}
	
	
	public void openUrl(String notesUrl, boolean wait) throws NotesException{
		
		// A null, empty or whitespace-only URL is rejected before any request is built or sent.
		if ( (notesUrl == null) || (notesUrl.trim().length() ==0) ) {
			throw new NotesException();
		}
		
		ExecuteCommandRequest reqCmd = new ExecuteCommandRequest(0);
		reqCmd.addParameter("address", notesUrl); //$NON-NLS-1$
		String xmlString = reqCmd.toXmlString();
		
		byte[][] returnValueHolder = new byte[2][];
		// With wait set, the request goes through sendMessage with a reply holder. Otherwise it is
		// posted and this returns at once.
		if (wait) {
			Activator.getDefault().getNotesService().sendMessage(xmlString, returnValueHolder);
		} else {
			Activator.getDefault().getNotesService().postMessage(xmlString);
		}
		
	}
	
	
	/**
	 * Opens a new document for the specified form.
 	 */	
	public void composeDocument(Document doc) throws NotesException {

		FormCreator formCreator = FormCreator.getInstance();
		formCreator.compose(doc);
	}
	
	
	/**
	 * Opens a new document for the specified form.
  	 */	
	public void composeDocument(NotesDatabaseData dbUrl, Document doc) throws NotesException {

		intComposeDocument(dbUrl, doc, false);

	}
	
	
	private void intComposeDocument(NotesDatabaseData dbUrl, Document doc, boolean tempDoc) throws NotesException {
		
		String filePath = dbUrl.getFilePath();
		String replicaId = dbUrl.getReplicaId();
		FormCreator formCreator = FormCreator.getInstance();
		formCreator.compose(dbUrl.getServer(), filePath, replicaId, doc, tempDoc);
	}

	
	/**
	 * Creates a new document for the specified form.
  	 */	
	public void composeDocument(final NotesFormData form) throws NotesException {
		
		// Without compose items, opening the form URL is enough. With items, they must first be
		// written to a scratch document in a Notes session job, then composed with tempDoc set.
		final Map values = form.getComposeItems();
		if (values == null || values.size() == 0) {
			openUrl(form.getOpenUrl());
		}
		else {
		
			NotesSessionJob job = new NotesSessionJob("Creating Document") {
				@Override
				protected IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException {
					// The scratch document comes from the shared TemporaryDocument for this
					// session.
					Document doc = getTemporaryDocument(session);
					NotesDocumentUtil.appendItemValues(doc, values);
					NotesDocumentUtil.setForm(doc, form.getName());
					intComposeDocument(form.getDatabaseData(), doc, true);	//this is a temp doc
			
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		
		}
	
	}
	
	/**
	 * Creates a Document that can be used as scratchpad document for getting and 
	 * compose documents.
	 * @param session The session that the document will be used for
	 * @return a scratchpad Document belonging to this workspace.
 */
	public Document getTemporaryDocument(Session session) throws NotesException {
		return TemporaryDocument.getInstance().getTempDocument(session);
	}
	
	
	/**
	 * Prompts the current user for input
	 * @param promptType one of Prompt.*
	 */
	public Object prompt(int promptType, String title, String prompt, Object dataHint, String [] hints) {
		return Prompt.prompt(promptType, title, prompt, dataHint, hints);		
	}

	
	/**
	 * Runs an agent in the application context or server context.
	 * 
	 * @param agent The agent to run
	 * @param callback A callback to get a document based on the agent that was run.
	 * @param runOnUIContext Set to true to run the agent in the UI context.
	 */
	public void runAgent(final NotesAgentData agent, final NotesDocumentDataCallback callback, final boolean runOnUIContext) {
		
		NotesSessionJob job = new NotesSessionJob("Running Agent") {
			
			// A job field, so handle can tell whether runAgent had returned an id before the
			// failure.
			private Integer cb = null;
			
			@Override
			protected IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException {
				Document doc = getTemporaryDocument(session);
				NotesDocumentUtil.appendItemValues(doc, agent.getItems());
			
				// A null result means no callback is pending, so the document is deleted below.
				// Otherwise the document is only recycled, not deleted.
				cb = AgentRunner.getInstance().runAgent(agent, doc, callback, runOnUIContext);
			
				// Throwable is caught so cleanup failures are only printed and the job still
				// returns OK.
				try {
					if (cb == null) {
						doc.removePermanently(true);
					}
					doc.recycle();
				}
				catch(Throwable t) {
					t.printStackTrace();
				}

				return Status.OK_STATUS;
			}
			
			@Override
			protected void handle(NotesException ex) {
				// If runAgent returned an id, the error is reported through that id. If the
				// failure came earlier, it goes straight to the caller's callback.
				if (cb != null) {
					AgentCallbackListener.callback(cb, ex);
				} else {
					AgentCallbackListener.callback(null, ex, callback);
				}
			}
		};
		job.setSystem(true);
		job.schedule();
	}

	
	
}
