/*
 * Starts a Notes agent on a document: the document is saved, the callback is registered under its
 * note ID, and a runagent XML request is posted through the Notes service.
 */
package com.ibm.notes.java.ui.internal;

import com.ibm.notes.java.api.data.NotesAgentData;
import com.ibm.notes.java.api.data.NotesDatabaseData;
import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.ui.callbacks.NotesDocumentDataCallback;
import com.ibm.notes.java.ui.internal.callbacks.NotesAgentCallbackData;
import com.ibm.notes.java.ui.internal.listeners.AgentCallbackListener;

import java.util.Map;

import lotus.domino.Document;

public class AgentRunner extends XmlCreator {

	private static final String REQNAME = "runagent";
	private static final String PARENT_AGENT = "parentagent";
	private static final String UI_CONTEXT = "uicontext";

	private static AgentRunner instance = null;

	/**
	 * Obtain the shared AgentRunner instance.
	 */
	public static AgentRunner getInstance() {
		if (instance == null) {
			instance = new AgentRunner();
		}
		return instance;
	}

	protected AgentRunner() {
	}
	
	/**
	 * Returns the note ID as a decimal Integer (hex "8F6" gives 2294), which keys the callback; if
	 * any setup step throws, the callback gets the error at once, with document data that may
	 * still be null, and null is returned.
	 */
	public Integer runAgent(NotesAgentData data, Document doc, NotesDocumentDataCallback callback, boolean uiContext){

		Object obj = null;
		NotesDocumentData docData = null;
		String noteid;
		Integer noteInt;
		NotesDatabaseData dbData;

		try {
			doc.save();
			noteid = doc.getNoteID();
			noteInt = new Integer(Integer.parseInt(noteid, 16));
			docData = new NotesDocumentData(doc);

			dbData = data.getDatabaseData();
		}catch (final Throwable ex) {
			AgentCallbackListener.callback(docData, ex, callback);
			return null;
		}
		
		// Registered before posting so the callback is in place when this note ID's completion is
		// handled.
		AgentCallbackListener.addCallback(noteInt, new NotesAgentCallbackData(docData, callback));
	
		launchXML(dbData.getServer(), dbData.getFilePath(), dbData.getReplicaId(), data.getName(), noteid, uiContext);
		return noteInt;

	}
	
	private void launchXML(String server, String path, String replicaid, String agentName, String noteid, boolean uiContext){

		// Adds the agent name and uiContext, as "true" or "false", to the basic server, path,
		// replica and note ID attributes.
		Map attrMap = createBasicAttributes(server, path, replicaid, noteid);
		attrMap.put(PARENT_AGENT, agentName);
		attrMap.put(UI_CONTEXT, String.valueOf(uiContext));
		
		StringBuffer request = createNoteXml(REQNAME, attrMap);
	
		Activator.getDefault().getNotesService().postMessage(request.toString());
		
	}
	
}
