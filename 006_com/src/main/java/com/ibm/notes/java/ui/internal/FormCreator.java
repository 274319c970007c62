/*
 * Asks the Notes client, by posting a docformcreate XML request, to compose a form from a
 * document, sent either as a copy in the temporary database or as the saved document itself.
 */
package com.ibm.notes.java.ui.internal;

import java.util.Map;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;

public class FormCreator extends XmlCreator {

	private static final String REQNAME = "docformcreate";

	private static FormCreator instance = null;

	/**
	 * Obtain the shared FormCreator instance.
	 */
	public static FormCreator getInstance() {
		if (instance == null) {
			instance = new FormCreator();
		}
		return instance;
	}

	protected FormCreator() {
	}

	public void compose(Document doc) throws NotesException {
		Database db = doc.getParentDatabase();
		compose(db.getServer(), db.getFilePath(), db.getReplicaID(), doc, false);
	}
	
	/**
	 * With deleteDoc false the original is left untouched and the copy's note ID is sent; with
	 * true the document is saved and then recycled, so the caller must not use it afterwards.
	 */
	public void compose(String server, String path, String replicaid, Document doc, boolean deleteDoc) throws NotesException {

		String noteid = null;

		if (!deleteDoc) {
			TemporaryDocument tempDoc = TemporaryDocument.getInstance();
			noteid = tempDoc.copyAndGetNoteId(doc);
		}else{
			doc.save();
			noteid = doc.getNoteID();
			doc.recycle();
		}
		
		launchXML(server, path, replicaid, noteid);
		
	}
	
	private void launchXML(String server, String path, String replicaid, String noteid) throws NotesException{

		Map attrMap = createBasicAttributes(server, path, replicaid, noteid);
		StringBuffer request = createNoteXml(REQNAME, attrMap);
	
		Activator.getDefault().getNotesService().postMessage(request.toString());
		
	}
	
}
