package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a document selection that the mail client reports for one of its windows:
 * <pre>
 * &lt;docselection hwnd="..." handle="..." hnote="..." unid="..." url="..." preview="true"
 *     docfocus="true" lifecycle="true" type="text|caret|file"&gt;
 *   &lt;attachment name="..." object="..."/&gt;
 * &lt;/docselection&gt;
 * </pre>
 * and makes it the selection of the view part that shows the window.
 */
public class NotesSelectionReader extends SAXReader {

	private long winHandle;
	private long handle;
	private int noteHandle;
	private String unid;
	private String url;
	private String type;
	private boolean preview;
	private boolean docFocus;
	private boolean lifecycle;
	private final List<String[]> attachments = new ArrayList<String[]>();

	public NotesSelectionReader(InputStream in) throws ParserException {
		super(in);
	}

	public Object getResultObject() {
		return null;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String name = qName.length() > 0 ? qName : localName;
		if (name.equalsIgnoreCase("docselection")) { //$NON-NLS-1$
			winHandle = toLong(attributes.getValue("hwnd")); //$NON-NLS-1$
			handle = toLong(attributes.getValue("handle")); //$NON-NLS-1$
			noteHandle = (int) toLong(attributes.getValue("hnote")); //$NON-NLS-1$
			unid = attributes.getValue("unid"); //$NON-NLS-1$
			url = attributes.getValue("url"); //$NON-NLS-1$
			type = attributes.getValue("type"); //$NON-NLS-1$
			preview = "true".equalsIgnoreCase(attributes.getValue("preview")); //$NON-NLS-1$ //$NON-NLS-2$
			docFocus = "true".equalsIgnoreCase(attributes.getValue("docfocus")); //$NON-NLS-1$ //$NON-NLS-2$
			lifecycle = "true".equalsIgnoreCase(attributes.getValue("lifecycle")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (name.equalsIgnoreCase("attachment")) { //$NON-NLS-1$
			attachments.add(new String[] { attributes.getValue("name"), attributes.getValue("object") }); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static long toLong(String value) {
		try {
			return value == null ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The native handle of the client window that reports the selection. */
	public long getWinHandle() {
		return winHandle;
	}

	public boolean isPreview() {
		return preview;
	}

	public boolean hasDocFocus() {
		return docFocus;
	}

	/** Whether the selection comes with the opening or closing of the document. */
	public boolean hasLifecyle() {
		return lifecycle;
	}

	/** The selection that was read, for the part (which may be null): empty when no document is open. */
	public ISelection getSelection(IWorkbenchPart part) {
		if (handle == 0) {
			return StructuredSelection.EMPTY;
		}
		NotesOpenDocumentSummary summary;
		if ("text".equalsIgnoreCase(type)) { //$NON-NLS-1$
			summary = new NotesTextSelection();
		} else if ("caret".equalsIgnoreCase(type)) { //$NON-NLS-1$
			summary = new NotesCaretSelection();
		} else if ("file".equalsIgnoreCase(type)) { //$NON-NLS-1$
			summary = new NotesFileSelection();
		} else {
			summary = new NotesOpenDocumentSummary();
		}
		summary.setHandle(handle);
		summary.setNoteHandle(noteHandle);
		summary.setUnid(unid);
		summary.setUrl(url);
		summary.setPreview(preview);
		if (summary instanceof NotesFileSelection) {
			NotesFileSelection files = (NotesFileSelection) summary;
			for (String[] attachment : attachments) {
				files.addAttachment(new NotesFileAttachment(files, attachment[0], attachment[1]));
			}
			return new StructuredSelection(files.getAttachments());
		}
		return new StructuredSelection(summary);
	}
}
