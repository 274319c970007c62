/*
 * Inserts text at the caret of a Notes document field by posting a doctextselection request with a
 * paste attribute, optionally marked plain or carrying an attachment object, without waiting for a
 * reply; all the protected overloads funnel into insertInternal.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.api.INotesCaretSelection;

import java.util.Map;

public class NotesCaretSelection extends NotesFieldSelection
  implements INotesCaretSelection
{
  public boolean insert(String text)
  {
    return insertText(getHandle(), text);
  }

  protected static boolean insertText(long handle, String text)
  {
    return insertInternal(handle, text, false, null);
  }

  protected static boolean insertPlainText(long handle, String text)
  {
    return insertInternal(handle, text, true, null);
  }

  protected static boolean insertText(long handle, String text, String attachmentObject)
  {
    return insertInternal(handle, text, false, attachmentObject);
  }

  private static boolean insertInternal(long handle, String text, boolean plain, String attachmentObject)
  {
    // A zero handle sends nothing and returns false; any other handle returns true once the
    // request is posted, without confirming the insert.
    if (handle == 0L) {
      return false;
    }

    // Null text becomes an empty paste rather than skipping the request.
    if (text == null) {
      text = "";
    }

    StringBuffer message = new StringBuffer("<request>");

    message.append("<doctextselection");
    message.append(" handle=\"" + handle + "\"");

    message.append(" paste=\"" + XMLExporter.encodeXML(text) + "\"");

    if (plain) {
      message.append(" plain=\"true\"");
    }

    if (attachmentObject != null) {
      message.append(" attachment=\"" + XMLExporter.encodeXML(attachmentObject) + "\"");
    }

    message.append("></doctextselection>");

    message.append("</request>");

    NotesDispatcherService.getInstance().postMessage(message.toString());

    return true;
  }

  protected void addPropertiesToMap(Map map)
  {
    super.addPropertiesToMap(map);
    // Adds the caret.insert flag on top of the field selection's properties.
    map.put("caret.insert", "true");
  }
}
