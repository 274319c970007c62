/*
 * Provides scratch documents in a temporary database whose path is asked of the Notes service by a
 * docformcreate request with gettempdb set, and parsed from the reply. copyAndGetNoteId uses that
 * database to hold copies of documents and hands back the copy's note ID.
 */
package com.ibm.notes.java.ui.internal;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TemporaryDocument {

	private static final String REQUEST_NAME = "docformcreate";
	private String clipboardDb;

	private static TemporaryDocument instance = null;

	public static TemporaryDocument getInstance() {
		if (instance == null){
			instance = new TemporaryDocument();
		}
		return instance;
	}
	
	protected TemporaryDocument() {
	}

	private String getClipboard() {
		// A null result is not cached, so a failed lookup is retried on the next call.
		if (clipboardDb == null) {
			clipboardDb = getClipboardName();
		}
		return clipboardDb;
	}

	public Document getTempDocument(Session s) throws NotesException {
		Database db = getTempDb(s, getClipboard());
		return db.createDocument();
	}

	public Database getTempDb(Session s, String path) throws NotesException {
		Database result = s.getDatabase("", path);
		if (!result.isOpen()){
			result.open();
		}
		return result;
	}

	/**
	 * Copy the specified document to a temporary doc, skipping
	 * items of type 1084 and 1085.
	 * 
	 * @param doc
	 *            document to be duplicated
	 * @return noteid of new document
	 */
	public String copyAndGetNoteId(Document doc) throws NotesException {

		String noteid = null;

		// The temporary database is opened with the session that owns the source document's
		// database.
		Document copyDoc = getTempDocument(doc.getParentDatabase().getParent());
		@SuppressWarnings("unchecked")
		Vector<Item> docItems = doc.getItems();
		// Each item is recycled after it is handled, whether copied or skipped.
		for(Item item : docItems){
				switch(item.getType()){
					case 1084 :
					case 1085 :
						break;
					default :
						item.copyItemToDocument(copyDoc);
				}
				item.recycle();
		}
		
		// The copy is saved to obtain its note ID and then recycled, so only the hex ID string
		// leaves this method.
		copyDoc.save();
		noteid = copyDoc.getNoteID();
		copyDoc.recycle();

		return noteid;
	}

	private String getClipboardName() {

		StringBuffer request = new StringBuffer("<request><");
		request.append(REQUEST_NAME);
		request.append(" gettempdb=\"true\"");
		request.append("></");
		request.append(REQUEST_NAME);
		request.append("></request>");

		// Only the first reply buffer is read; if it is null or parsing throws ParserException,
		// the path stays null.
		byte[][] returnBuffer = new byte[2][];
		Activator.getDefault().getNotesService().sendMessage(request.toString(), returnBuffer);

		String path = null;

		if (returnBuffer[0] != null) {

			
			ByteArrayInputStream byteStream;
			try {
				byteStream = new ByteArrayInputStream(returnBuffer[0]);
				NameReader reader = new NameReader(byteStream);
				reader.Parse();
				path = reader.getPath();
			} catch (ParserException e) {
				e.printStackTrace();
			}
			
		}

		return path;

	}

	/**
	 * Records the path attribute of a tempdb element, matched case-insensitively on the qualified
	 * name or, when that is empty, the local name; a later tempdb element overwrites an earlier
	 * one.
	 */
	private class NameReader extends SAXReader {

		private String path;

		public NameReader(InputStream in) throws ParserException {
			super(in);
		}

		public Object getResultObject() {
			return getPath();
		}

		public String getPath() {
			return path;
		}

		public void startElement(String nameSpaceURI, String localName, String normalName, Attributes atts) throws SAXException {

			String tagname = ((normalName.length() > 0) ? normalName : localName);
			
			if ( tagname.equalsIgnoreCase("tempdb") ){
				path = atts.getValue("path");
			}
			
		}
		
	}
	
}
