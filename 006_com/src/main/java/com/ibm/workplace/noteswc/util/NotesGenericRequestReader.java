/*
 * Parses a generic request XML message with SAX and copies attributes of the genericrequest
 * element into fields that callers read once parsing is done. The request type decides which other
 * attributes are read. A new-window request reads a shell handle and a window reference id. A
 * busy-state request reads a busy flag and a native window handle. Any attribute that is not read
 * keeps its default of zero, null or false.
 */
package com.ibm.workplace.noteswc.util;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesGenericRequestReader extends SAXReader {

    /**
     * Stays zero until a type attribute is read. Callers compare it against the public type
     * constants below.
     */
    private int         _requestType        = 0;
    private long _shellHandle = 0;
    private String _wndRefID = null;
    private boolean _busyState;
    /**
     * Set only when busystate was true earlier in the same element.
     */
    private long _nativeFocusHwnd;
    private int _pageType = 0;
    
    
    private final static String GENERIC_REQUEST_STR          = "genericrequest";
    private final static String TYPE_STR          = "type";
    private final static String SHELL_HANDLE_STR = "shellhandle";
    private final static String WCT_WINDREF_STR = "wctwndrefid";
    private final static String BUSY_STATE_STR = "busystate";
    private final static String WINDOW_HANDLE_STR = "windowhandle";
    private static final String OPEN_PAGE_TYPE_STR = "pagetype";
    
    /**
     * Request type values expected in the type attribute.
     */
    public final static int OPEN_IN_NEW_WINDOW = 1;
    public final static int BLOCKING_BUSY_STATE = 2;
  //Page type for getting started page or updates page
	public static final int OPEN_DISCOVER_PAGE = 4;
	public static final int OPEN_UPDATES_PAGE = 5;  

    
    /**
     * @param inputStream
     * @throws ParserException
     */
    public
    NotesGenericRequestReader(InputStream inputStream) throws ParserException
    {
        super(inputStream);
    }

    public Object
    getResultObject()
    {
        return null;
    }

    public void startElement(String uri, String localName, String qName, 
            Attributes attribs) throws SAXException {
        String elementName;
        // The qualified name is empty when the parser does not report qualified names, so the
        // local name is used instead.
        if (qName.length() > 0) {
            elementName = qName;
        } else {
            elementName = localName;
        }
 
        // Other elements are ignored, and the name match is case-insensitive.
        if (elementName.compareToIgnoreCase(GENERIC_REQUEST_STR) == 0) {
            int attrNum = attribs.getLength();
            
            for (int i = 0; i < attrNum; i++) {
                String thisAttrName = attribs.getQName(i);
                
                // Attributes are read in document order, so type must come before the
                // type-specific attributes. For example, shellhandle="42" type="1" leaves the
                // shell handle at 0, because the type is still 0 when shellhandle is read. A
                // non-numeric value throws NumberFormatException out of this method.
                if (thisAttrName.equalsIgnoreCase(TYPE_STR)) 
                {
                    this.setRequestType((Integer.parseInt(attribs.getValue(i))));
                }
                
                else if(getRequestType() == OPEN_IN_NEW_WINDOW)
                {
                    if(thisAttrName.equalsIgnoreCase(SHELL_HANDLE_STR))
                    {
                        this.setShellHandle(Long.parseLong(attribs.getValue(i)));
                    }
                    else if(thisAttrName.equalsIgnoreCase(WCT_WINDREF_STR))
                    {
                        this.setWndRefID(attribs.getValue(i));
                    }
                }
                else if (getRequestType() == BLOCKING_BUSY_STATE)
                {
                    if(thisAttrName.equalsIgnoreCase(BUSY_STATE_STR))
                    {
                        // Boolean.valueOf gives true only for "true" in any letter case; every
                        // other value gives false.
                        this.setBusyState(Boolean.valueOf(attribs.getValue(i)));
                    }
                    else if (getBusyState() && thisAttrName.equalsIgnoreCase(WINDOW_HANDLE_STR))
                    {
                        this.setNativeFocusHwnd(Long.parseLong(attribs.getValue(i)));
                    }
                }
            }
        }
    }
    
    
    /**
     * @param hwnd
     */
    private void
    setNativeFocusHwnd(long hwnd)
    {
        this._nativeFocusHwnd = hwnd;
    }
    
    public long
    getNativeFocusHwnd()
    {
        return this._nativeFocusHwnd;
    }

    /**
     * @param busyState
     */
    private void
    setBusyState(boolean busyState)
    {
        this._busyState = busyState;
    }
    
    public boolean
    getBusyState()
    {
        return _busyState;
    }

    public int
    getRequestType()
    {
        return this._requestType;
    }
    
    public void
    setRequestType(int reqType)
    {
        this._requestType = reqType;
    }

    public long
    getShellHandle()
    {
        return this._shellHandle;
    }
    
    public void
    setShellHandle(long shellHandle)
    {
        this._shellHandle = shellHandle;
    }

    public String
    getWndRefID()
    {
        return this._wndRefID;
    }
    
    public void
    setWndRefID(String wndRefId)
    {
        this._wndRefID = wndRefId;
    }

}
