package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.api.INotesTextSelection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 * An implementation of the INotesTextSelection interface.
 * An instance of this object can be created to specify
 * a NotesDocument's text selection exists;
 * other values like length and isEmpty are also then specified.
 *
 * When no text has been set, getText sends a message to the IPC layer
 * to request the Notes document's text selection,
 * and subsequently length and isEmpty are set on this object
 * to reflect whether or not there is an actual selection.
 *
 */
public class NotesTextSelection extends NotesFieldSelection implements INotesTextSelection
{
	private String text;
	public NotesTextSelection()
	{
		text = null;
	}
	
	/**
	 * Sets the text of the selection explicitly.
	 * @param t Real text value.
	 */
	public void setText(String t)
	{
		text = t;
	}
	
	/*
	 * Returns the text of the selection; if none was set,
	 * it is requested from Notes.
	 * @return The text of the selection.
	 */
	public String getText()
	{
		String rtnText;
		// getText never stores what it fetches, so every call made before setText sends a fresh
		// request to Notes.
		if (text != null)
			rtnText = text; // explicitly set text takes precedence
		else
			rtnText = NotesTextSelection.requestTextSelection(this, false);
		return rtnText;
	}
	
	protected void addPropertiesToMap(Map map)
	{
		super.addPropertiesToMap(map);
		
		// Add the type-specific properties for TextSelection:
		map.put("notesdoc.text", "true");
	}
	
	/**
	 * Returns a String representing the rich text selection
	 * of the current document opened in Notes,
	 * and updates length and empty state of the source
	 * if it is a NotesFieldSelection.
	 *
	 * @return  selectedString  a String of the current text selection,
	 * otherwise "" if there is no selection or none can be retrieved
	 */
	protected static String requestTextSelection(NotesOpenDocumentSummary source, boolean bFromBackgroundThread)
	{
		String results = requestTextSelection(source.getHandle(), source.getNoteHandle(), source.getUnid(), bFromBackgroundThread);
		// results is never null here. For example, "abc" sets length 3 and not empty, while ""
		// sets length 0 and empty.
		int len = results.length();
		if (source instanceof NotesFieldSelection)
		{
			((NotesFieldSelection)source).setLength(len);
			((NotesFieldSelection)source).setEmpty(len == 0);
		}
	    return results;
	}
	
	/**
	 * Returns a String representing the rich text selection
	 * of the current document opened in Notes.
	 *
	 * @return  selectedString  a String of the current text selection,
	 * otherwise "" if there is no selection or none can be retrieved
	 */
	private static String requestTextSelection(long handle, int noteHandle, String unID, boolean bFromBackgroundThread)
	{
		// A zero handle means no document is open, so "" is returned without sending a request.
		// Callers never receive null.
		if (handle == 0)
			return ""; // If no handle, can't even do it!
	    String selectedString = "";
	    String aRespString = null;

	    // The dispatcher fills this two-slot array, and only slot 0, the response XML bytes, is
	    // read below.
	    byte[][] byteResult = new byte[2][];

	    /*
	     * The text selection request to the IPC Dispatcher service,
	     * except this will be put to go to Notes:
		   **********
	     	<request>
    	       <doctextselection
					handle="1003234"
					hnote="11223344"
			        unid="..."
		       ></doctextselection>
	     	</request>
		   **********
	     */
	    StringBuffer reqBuf = new StringBuffer();
	    reqBuf.append("<request>");
	    reqBuf.append("<doctextselection");
	    reqBuf.append(" handle=" + "\"" + handle + "\"");
	    reqBuf.append(" hnote=" + "\"" + noteHandle + "\"");
	    // The unid attribute is left out when null, but handle and hnote are always sent.
	    if (unID != null)
	    	reqBuf.append(" unid=" + "\"" + unID + "\"");
	    reqBuf.append(">" + "</doctextselection>" + "</request>");
	    // With no current Display the calling thread is not an SWT UI thread, so the plain send is
	    // used. On a UI thread the caller's flag picks background-thread or UI-thread delivery.
	    if (Display.getCurrent() == null) {
	      NotesDispatcherService.getInstance().sendMessage(reqBuf.toString(), byteResult);
		} else {
            if (bFromBackgroundThread) {
                NotesDispatcherService.getInstance().sendMessageToBackgroundThread(reqBuf.toString(), byteResult);
            } else {
                NotesDispatcherService.getInstance().sendMessageFromUIThread(reqBuf.toString(), byteResult);
            }
		}

	    try
	    {
		    ByteArrayInputStream respStream = new ByteArrayInputStream(byteResult[0]);
			TextSelectionResponse resp = new TextSelectionResponse(respStream);
		    resp.Parse();
			aRespString = resp.getText();

	    }
		catch (ParserException pe)
		{
			pe.printStackTrace();
		}

		// A parse failure or a response without a text attribute leaves aRespString null, and ""
		// is returned instead.
		if (aRespString != null)
		{
			selectedString = aRespString;
		}
	    return selectedString;
	}

    /**
     * Internal class to handle response data from Notes.
     */
    static class TextSelectionResponse extends SAXReader {
    	private String selection;

    	public TextSelectionResponse(InputStream is) throws ParserException {
    		super(is);
    		selection = "";
    	}

        public Object getResultObject()
        // Returns data found in response...
        {
          return selection;
        }

        public void startElement(String namespaceURI, String localName, String rawName,
                Attributes atts) throws SAXException
        {
        	// The qualified name is used when the parser supplies one, otherwise the local name.
        	// The element match is case-insensitive.
        	String name = (rawName.length() > 0) ? rawName : localName;
        	// Only looking for one for now...
        	if (name.equalsIgnoreCase("doctextselection"))
        	{
        		// getValue gives null when the attribute is absent. If several matching elements
        		// arrive, the last one wins.
        		selection = atts.getValue("text");
        	}
        }

        public String getText()
        {
        	return selection;
        }
    }
}
