/*
 * Builds searchbar XML requests for the Notes dispatcher and, for the window query only, parses
 * the reply into an instance of this reader. The static helpers setFocus, setVisible, search and
 * getSearchBarWindow each pick a command code and call sendMessage. sendMessage either posts the
 * request without waiting, or sends it synchronously and parses the first returned byte array.
 * During parsing, startElement fills the fields from the attributes of a searchbar element, and
 * the getters then expose them.
 */
package com.ibm.workplace.noteswc.search;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Instances are filled by startElement, and getResultObject returns null, so callers read the
 * getters instead.
 */
class SearchBarResponse extends SAXReader
{
  public long gethwndNative()
  {
    return m_hwndNative;
  }

  public SearchBarResponse(InputStream in)
    throws ParserException
  {
    super(in);

    m_hwndNative = 0L;
    // Defaults to true; only a where="up" attribute clears it.
    m_view = true;
  }

  public Object getResultObject()
  {
    return null;
  }

  public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
    throws SAXException
  {
    // SAX may leave qName empty, so falling back to localName keeps the match working in both
    // cases.
    String elemName = (qName.length() > 0) ? qName : localName;
    if (elemName.equalsIgnoreCase("searchbar")) {
      // hWnd is required: a missing or non-numeric value makes Long.parseLong throw
      // NumberFormatException out of the parse.
      this.m_hwndNative = Long.parseLong(atts.getValue("hWnd"));
      this.m_text = atts.getValue("text");

      // Reset before mapping, so an absent or unrecognised command leaves CMD_UNKNOWN; matching
      // ignores case, so "Close" gives CMD_CLOSE (2).
      this.m_cmd = 0;
      String cmdText = atts.getValue("command");
      if (cmdText != null) {
        if (cmdText.equalsIgnoreCase("close"))
          this.m_cmd = 2;
        else if (cmdText.equalsIgnoreCase("open"))
          this.m_cmd = 1;
        else if (cmdText.equalsIgnoreCase("search"))
          this.m_cmd = 4;
        else if (cmdText.equalsIgnoreCase("window"))
          this.m_cmd = 3;
        else if (cmdText.equalsIgnoreCase("focus")) {
          this.m_cmd = 5;
        }
      }

      // m_type is not reset, so an unknown or absent container keeps its earlier value.
      cmdText = atts.getValue("container");
      if (cmdText != null) {
        if (cmdText.equalsIgnoreCase("view"))
          this.m_type = 2;
        else if (cmdText.equalsIgnoreCase("bar")) {
          this.m_type = 1;
        }
      }

      cmdText = atts.getValue("where");
      if ((cmdText != null) && 
        (cmdText.equalsIgnoreCase("up"))) {
        this.m_view = false;
      }

      // -1 means no height was supplied; a non-numeric height throws NumberFormatException.
      this.m_height = -1;
      cmdText = atts.getValue("height");
      if (cmdText != null)
        this.m_height = Integer.parseInt(cmdText);
    }
  }

  public void setCommand(int cmd)
  {
    this.m_cmd = cmd;
  }

  public int getCommand() {
    return this.m_cmd; }

  public void setText(String text) {
    this.m_text = text;
  }

  public String getText() {
    return this.m_text; }

  public void setHeight(int height) {
    this.m_height = height;
  }

  public int getHeight() {
    return this.m_height; }

  public int getContainer() {
    return this.m_type;
  }
  public void setContainer(int type) {
    this.m_type = type;
  }

  public boolean isViewFocus() {
    return this.m_view;
  }

  public static void setFocus(String headlessDbId)
  {
    sendMessage(headlessDbId, 5, null, false);
  }

  public static void setVisible(String headlessDbId, boolean visible) {
    // true sends CMD_OPEN (1) and false sends CMD_CLOSE (2), both without waiting for a reply.
    int cmd = 1;
    if (visible == false)
      cmd = 2;
    sendMessage(headlessDbId, cmd, null, false);
  }

  public static long getSearchBarWindow(String headlessDbId) {
    if (headlessDbId == null) {
      return 0L;
    }
    // Only this command waits for a reply; the handle comes from the hWnd attribute of the
    // returned searchbar element.
    SearchBarResponse response = sendMessage(headlessDbId, 3, null, true);

    return response.gethwndNative();
  }

  public static void search(String headlessDbId, SearchQuery query)
  {
    String q = query.getText();
    if (q == null)
      return;
    // The query ID "searchfromjava" sends CMD_SEARCH_FROM_JAVA with no text; any other ID sends
    // the query text as CMD_SEARCH.
    if ("searchfromjava".equals(query.getQueryID()))
      sendMessage(headlessDbId, 6, null, false);
    else
      sendMessage(headlessDbId, 4, q, false);
  }

  private static SearchBarResponse sendMessage(String headlessDbId, int cmd, String str, boolean getResponse)
  {
    SearchBarResponse response = null;
    // Filled by the dispatcher's synchronous send; only element 0 is parsed.
    byte[][] xmlMessage = new byte[2][];

    StringBuffer message = new StringBuffer("<request");

    if (headlessDbId != null) {
      message.append(" headlessdbid=\"" + headlessDbId + "\"");
    }
    message.append("><searchbar");
    if (cmd == 2) {
      message.append(" command=\"close\"");
    }
    else if (cmd == 1) {
      message.append(" command=\"open\"");
    }
    else if (cmd == 5) {
      message.append(" command=\"focus\"");
    }
    else if (cmd == 4) {
      // A search with no text returns null, and nothing is sent.
      if (str == null)
        return null;
      message.append(" command=\"search\"");
    }
    else if (cmd == 6) {
      message.append(" command=\"searchfromjava\"");
    }
    else
    {
      // Any other code, including CMD_HWND and CMD_UNKNOWN, becomes the window query, and cmd is
      // rewritten so the response records 3.
      cmd = 3;
      message.append(" command=\"window\"");
    }

    if (str != null) {
      // The text is passed through XMLExporter.encodeXML before it goes into the attribute.
      message.append(" text=\"" + XMLExporter.encodeXML(str) + "\"");
    }

    message.append("></searchbar></request>");

    if (getResponse)
    {
      NotesDispatcherService.getInstance().sendMessage(message.toString(), xmlMessage);

      ByteArrayInputStream input = null;
      try {
        input = new ByteArrayInputStream(xmlMessage[0]);
        response = new SearchBarResponse(input);
        // Command and text are set before Parse so they are present even without a searchbar
        // element; startElement overwrites them when one is found.
        response.setCommand(cmd);
        response.setText(str);
        response.Parse();
      }
      catch (ParserException pe) {
        // If the constructor throws, null is returned; if Parse throws, the response built so far
        // is returned.
        pe.printStackTrace();
      }
    }
    else
    {
      // postMessage gives no reply, so the method returns null on this path.
      NotesDispatcherService.getInstance().postMessage(message.toString());
    }

    return response;
  }

  private long m_hwndNative = 0L;

  private int m_cmd = 0;
  private int m_type = 0;
  private String m_text = null;
  private int m_height = -1;
  private boolean m_view;

  /**
   * Command codes shared by the command mapping in startElement and the request building in
   * sendMessage.
   */
  public static final int CMD_UNKNOWN = 0;
  public static final int CMD_OPEN = 1;
  public static final int CMD_CLOSE = 2;
  public static final int CMD_HWND = 3;
  public static final int CMD_SEARCH = 4;
  public static final int CMD_FOCUS = 5;
  public static final int CMD_SEARCH_FROM_JAVA = 6;

  /**
   * Container codes mapped from the container attribute.
   */
  public static final int TYPE_UNKNOWN = 0;
  public static final int TYPE_BAR = 1;
  public static final int TYPE_VIEW = 2;
}
