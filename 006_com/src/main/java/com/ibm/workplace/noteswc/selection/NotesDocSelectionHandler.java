/*
 * Listens for IPC selection events, parses their XML with a NotesSelectionReader and pushes the
 * resulting selection to the matching workbench part's selection provider on the UI thread. The
 * part is found by the native window handle in the message. If no part exists yet, an InitListener
 * is registered with ViewCreationNotifier for that handle and kept in initMap. When the view
 * appears, the listener applies its stored reader's selection and unregisters itself.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.util.ViewCreationNotifier;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.progress.UIJob;

public class NotesDocSelectionHandler
  implements IpcListener
{
  /**
   * Runs as a system UIJob because the selection provider is changed on the UI thread; init is
   * true when called from InitListener, where a null selection ends the job quietly.
   */
  private static void initializeSelection(NotesSelectionReader readerFinal, IWorkbenchPart finalViewPart, boolean init)
  {
    UIJob docSelectionUIJob = new UIJob(NotesWcLogger.getResourceString("str.notes.document.selection"))
    {
      public IStatus runInUIThread(IProgressMonitor monitor) {
        ISelection sel = readerFinal.getSelection(finalViewPart);
        if (init && (sel == null)) {
          return Status.OK_STATUS;
        }

        if (sel.isEmpty()) {
          return Status.OK_STATUS;
        }

        ISelectionProvider selProv = finalViewPart.getSite().getSelectionProvider();

        if (selProv != null) {
          selProv.setSelection(sel);
        }

        return Status.OK_STATUS;
      }
    };
    docSelectionUIJob.setSystem(true);
    docSelectionUIJob.schedule();
  }

  public void handleEvent(IpcEvent e)
  {
    Object o = e.data;
    // Only event types 13 and 123 are processed; other types, and data that is not a byte array,
    // are ignored.
    if ((e.type != 13) && (e.type != 123)) {
      return;
    }

    if ((o instanceof byte[])) {
      byte[] xmlMessage = (byte[])o;
      try {
        ByteArrayInputStream input = new ByteArrayInputStream(xmlMessage);
        NotesSelectionReader reader = new NotesSelectionReader(input);
        reader.Parse();

        long win = reader.getWinHandle();
        if (win == 0L) {
          return;
        }
        IWorkbenchPart viewPart = NotesView.getViewPart(win);
        // For type 123, getSelection is called but its result is discarded and no job is
        // scheduled.
        if (e.type == 123) {
          reader.getSelection(viewPart);
          return;
        }
        if (reader.hasLifecyle()) {
          reader.getSelection(viewPart);
        }
        // A preview event is dropped when no part exists or the document lacks focus, so preview
        // selections never wait for the view to be created.
        if ((reader.isPreview()) && (
          (viewPart == null) || (!reader.hasDocFocus())))
        {
          return;
        }
        if (viewPart != null) {
          // Any pending listener for this window is removed first, so it cannot later reapply an
          // older reader.
          removeListener(win, null);
          initializeSelection(reader, viewPart, false);
        } else {
          // view not created yet; apply the selection once it appears
          addListener(win, reader);
        }
      }
      catch (ParserException pe) {
        if (NotesWcLogger.get().isLoggable(Level.FINEST))
        {
          NotesWcLogger.get().finest("ParserException for XML of  " + "NOTES_DOCUMENT_SELECTION" + pe.getMessage());
        }
      }
    }
  }

  private static HashMap initMap = new HashMap();

  private static synchronized InitListener addListener(long win, NotesSelectionReader reader) {
    Long winL = new Long(win);
    InitListener item = (InitListener)initMap.get(winL);
    if (item == null) {
      item = new InitListener(win);
      initMap.put(winL, item);
      ViewCreationNotifier.getInstance().registerListener(winL, item);
    }
    // An existing listener keeps its registration but takes the newest reader, so repeated events
    // before the view appears apply only the last selection.
    item.reader = reader;
    return item;
  }

  /**
   * With l null, the listener found in the map is unregistered; InitListener passes itself, so it
   * is unregistered even after its map entry was removed or replaced.
   */
  private static synchronized void removeListener(long win, InitListener l) {
    Long winL = new Long(win);
    InitListener temp = (InitListener)initMap.remove(winL);
    if (l == null)
      l = temp;
    if (l != null)
      ViewCreationNotifier.getInstance().unregisterListener(winL, l);
  }

  public static class InitListener
    implements Listener
  {
    public InitListener(long win)
    {
      this.win = win;
    }
    public void handleEvent(Event e) {
      Object o = e.data;
      if ((e.data instanceof Hashtable)) {
        Hashtable data = (Hashtable)e.data;
        o = data.get("data");
      }
      // When doit is false or the data is not a NotesView, the selection is skipped, but the
      // listener still removes itself, so it acts at most once.
      if ((e.doit) && (o != null) && ((o instanceof NotesView))) {
        NotesView vp = (NotesView)o;
        NotesDocSelectionHandler.initializeSelection(this.reader, vp, true);
      }
      NotesDocSelectionHandler.removeListener(this.win, this);
    }
    private long win;
    private NotesSelectionReader reader;
  }
}
