/*
 * Parses the native side's XML reply to a dialog request and keeps the window handle and result
 * code found on its Dialog element. Both stay zero if no Dialog element is seen.
 */
package com.ibm.workplace.noteswc.preferences;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesDialogResponse extends SAXReader {
	private long	m_hwndNative;
	private int		m_result;
	public long gethwndNative() {
		return m_hwndNative;
	}
	public int getResult() {
		return m_result;
	}
	public NotesDialogResponse(InputStream in) throws ParserException {
		super(in);
	}
	public Object getResultObject() {
		return null;
	}
    
    @Override
    public void startElement(String namespaceURI, String localName, String qname, Attributes attr) throws SAXException {
        String tagName;

        // Takes the qualified name when it is present, else the local name. The Dialog match
        // ignores case, and both attributes are parsed as decimal numbers, so a missing or
        // non-numeric value throws NumberFormatException.
        if (qname.length() > 0) {
            tagName = qname;
        } else {
            tagName = localName;
        }
    
        if (tagName.compareToIgnoreCase("Dialog") == 0) {
        	// <Dialog hWnd=".." result="..">
        	m_hwndNative = Long.parseLong(attr.getValue("hWnd"));
            m_result = Integer.parseInt(attr.getValue("result"));        	
        }

    }


}
