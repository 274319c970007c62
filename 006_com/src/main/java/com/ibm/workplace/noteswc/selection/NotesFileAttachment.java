/*
 * Represents one file attachment of an open Notes document and fetches its file through the
 * dispatcher. getTempFile and saveFile both build a docattselection request from the document's
 * handle, note handle and UNID, plus the attachment name, object and optional target path. They
 * send it synchronously and parse the reply with AttachmentResponse, whose path element becomes
 * the returned File. testAttribute checks the attachment's own properties, then asks its container
 * selection and its document; getAdapter returns the temp file for File and otherwise delegates to
 * the document.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.surrogates.UnicodeSurrogatePairSaxReader;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.api.INotesAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesOpenDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Display;

public class NotesFileAttachment
  implements INotesAttachment, IAdaptable
{
  private String name;
  private String object;
  private String ext;
  private NotesOpenDocumentSummary doc;
  private NotesFileSelection cont;

  public NotesFileAttachment(NotesOpenDocumentSummary doc, String name, String object)
  {
    this.name = name;
    this.object = object;
    this.doc = doc;
    // The extension is derived here and again in setName, so ext always follows name.
    this.ext = buildExt(name);
  }

  protected NotesFileAttachment() {
    this.name = null;
    this.object = null;
    this.doc = null;
    this.ext = null;
  }

  public String getName()
  {
    return this.name;
  }

  public String getObject() {
    return this.object;
  }

  public NotesOpenDocumentSummary getOpenDocument() {
    return this.doc;
  }

  public INotesOpenDocument getDocument() {
    return this.doc;
  }

  protected void setContainer(NotesFileSelection cont) {
    this.cont = cont;
  }

  protected void setDocument(NotesOpenDocumentSummary doc) {
    this.doc = doc;
  }

  protected void setName(String name) {
    this.name = name;
    this.ext = buildExt(name);
  }

  protected void setObject(String object) {
    this.object = object;
  }

  /**
   * Takes the text after the last dot; a dot at index 0, or no dot, gives null, so "report.tar.gz"
   * gives "gz" and ".profile" gives null.
   */
  private String buildExt(String _name) {
    if (_name == null)
      return null;
    int dot = _name.lastIndexOf(".");
    if (dot > 0) {
      return _name.substring(dot + 1);
    }
    return null;
  }

  public File getTempFile()
  {
    return getFile(this.doc, this.name, this.object, null);
  }

  public File saveFile(String path)
  {
    return getFile(this.doc, this.name, this.object, path);
  }

  /**
   * Synchronized on the class, so attachment requests from all instances go out one at a time.
   */
  private static synchronized File getFile(NotesOpenDocumentSummary doc, String name, String object, String path)
  {
    if (doc == null) {
      return null;
    }
    long handle = doc.getHandle();
    int hnote = doc.getNoteHandle();
    String unid = doc.getUnid();
    // A missing document or a zero handle returns null without sending anything.
    if (handle == 0L) {
      return null;
    }
    byte[][] xmlMessage = new byte[2][];

    StringBuffer message = new StringBuffer("<request>");

    message.append("<docattselection");
    message.append(" handle=\"" + handle + "\"");
    message.append(" hnote=\"" + hnote + "\"");
    if (unid != null) {
      message.append(" unid=\"" + unid + "\"");
    }
    if (name != null) {
      message.append(" name=\"" + XMLExporter.encodeXML(name) + "\"");
    }
    if (object != null) {
      message.append(" object=\"" + XMLExporter.encodeXML(object) + "\"");
    }
    if (path != null) {
      message.append(" path=\"" + XMLExporter.encodeXML(path) + "\"");
    }
    message.append("></docattselection>");

    message.append("</request>");

    File resultObject = null;
    // Off the UI thread Display.getCurrent is null and the plain synchronous send is used; on the
    // UI thread the dispatcher's UI-thread variant is used instead.
    if (Display.getCurrent() == null)
    {
      NotesDispatcherService.getInstance().sendMessage(message.toString(), xmlMessage);
    }
    else {
      NotesDispatcherService.getInstance().sendMessageFromUIThread(message.toString(), xmlMessage);
    }

    ByteArrayInputStream input = null;
    try {
      input = new ByteArrayInputStream(xmlMessage[0]);

      AttachmentResponse response = new AttachmentResponse(input);
      response.Parse();
      resultObject = response.getFile();
    }
    catch (ParserException pe) {
      // On a parse failure the trace is printed and null is returned.
      pe.printStackTrace();
    }
    return resultObject;
  }

  public boolean testAttribute(Object target, String name, String value)
  {
    if ((target instanceof NotesFileAttachment)) {
      NotesFileAttachment attm = (NotesFileAttachment)target;
      if (name.equalsIgnoreCase("notesfile.name")) {
        String fname = attm.getName();
        if ((value != null) && (fname != null) && 
          (fname.equalsIgnoreCase(value))) {
          return true;
        }
      }

      // Every NotesFileAttachment matches notesdoc.file=true, whatever its own data.
      if ((name.equalsIgnoreCase("notesdoc.file")) && (value != null) && 
        (value.equalsIgnoreCase("true"))) {
        return true;
      }

      if (name.equalsIgnoreCase("notesfile.obj")) {
        String otype = attm.getObject();
        if ((value != null) && (otype != null) && 
          (otype.equalsIgnoreCase(value))) {
          return true;
        }
      }

      if (name.equalsIgnoreCase("attachment.extension")) {
        // The comparison ignores case, so the value "PDF" matches a file named "a.pdf".
        String attmType = attm.ext;
        if ((value != null) && (attmType != null) && 
          (attmType.equalsIgnoreCase(value))) {
          return true;
        }
      }

      // Names not matched above fall through to the container selection, skipped when it is the
      // same object as the document, and then to the document, whose answer is final.
      if ((attm.cont != null) && (attm.cont != attm.doc)) {
        NotesFileSelection fs = attm.cont;
        if (fs.testAttribute(fs, name, value)) {
          return true;
        }
      }
      if (attm.doc != null) {
        NotesOpenDocumentSummary od = attm.doc;
        return od.testAttribute(od, name, value);
      }
    }
    return false;
  }

  public Object getAdapter(Class adapter)
  {
    // Each File request makes a new dispatcher round trip through getTempFile.
    if (adapter.equals(File.class)) {
      return getTempFile();
    }
    if (this.doc != null) {
      return this.doc.getAdapter(adapter);
    }

    return null;
  }

  static class AttachmentResponse extends UnicodeSurrogatePairSaxReader
  {
    public AttachmentResponse(InputStream in)
      throws ParserException
    {
      super(in);
    }

    public Object getResultObject() {
      return getFile();
    }

    public File getFile()
    {
      if (this.path == null) {
        return null;
      }
      return new File(this.path);
    }

    /**
     * Only the path element is read through the surrogate-pair handling.
     */
    protected boolean doesElementContainSurrogatePairs(String elemName)
    {
      return elemName.equalsIgnoreCase("path");
    }

    protected void surrogatePairEndElement(String elemName, String value)
    {
      if (elemName.equalsIgnoreCase("path")) {
        this.path = value;
        // Trimmed so that content made only of whitespace becomes null, and getFile then returns
        // null.
        this.path = this.path.trim();
        if (this.path.length() == 0)
          this.path = null;
      }
    }

    private static final String PATH = "path";
    private String path = null;
  }
}
