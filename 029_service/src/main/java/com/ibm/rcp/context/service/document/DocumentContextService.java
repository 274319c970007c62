/*
 * Tracks the active workbench window, its active part and that part's selection, and turns
 * selection changes into DocumentSelection notifications for registered listeners. The window
 * listener moves the post-selection and part listeners onto each newly activated window, and the
 * part listener attaches a title listener to the active part so that a title change replays that
 * part's current selection. selectionChanged keeps the last DocumentSelection and compares its
 * items to decide whether URI listeners are told as well as selection listeners. Each notification
 * runs as a system job whose rule makes jobs for the same listener run one at a time. When nothing
 * is tracked yet, the getters ask the workbench directly, switching to the UI thread when needed.
 */
package com.ibm.rcp.context.service.document;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * This class manages the tracking of the document context.
 */
public class DocumentContextService {
  
  private static DocumentContextService instance;
  
  /**
   * Get the default instance of this service.
   * @return the default context service
   */
  public static synchronized DocumentContextService getDefault() {
    // Creation happens under the class lock, so concurrent first calls share one instance.
    if (instance == null) {
      instance = new DocumentContextService();
    }
    return instance;
  }
  
  /**
   * Forwards post-selection events from the tracked window to selectionChanged.
   */
  private ISelectionListener selListener = new ISelectionListener() {
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
      DocumentContextService.this.selectionChanged(part, selection);
    }
  };
  
  /**
   * URI listeners are told only when the document URIs change, and selection listeners on every
   * change. A listener may sit in both lists, and removeListener drops it from both.
   */
  private List uriListeners = new ArrayList();
  private List selListeners = new ArrayList();
  
  private IWorkbenchWindow currentWindow;
  private IWorkbenchPart currentPart;
  private DocumentSelection currentSelection;
  
  /**
   * Constructor. This starts listening for window activation.
   */
  public DocumentContextService() {
    PlatformUI.getWorkbench().addWindowListener(winListener);
    IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    if (activeWorkbenchWindow  != null) {
      // windowActivated will not fire for a window that is already active, so it is replayed here
      // to attach listeners to it.
      winListener.windowActivated(activeWorkbenchWindow);
    }
  }
  
  /**
   * Add a listener for URI changes.
   * @param l the listener
   */
  public void addListener(IDocumentContextListener l) {
    uriListeners.add(l);
  }
  
  /**
   * Add a listener for selection changes.
   * @param l the listener
   */
  public void addSelectionListener(IDocumentContextListener l) {
    selListeners.add(l);
  }
  
  /**
   * Remove a listener from this service.
   * @param l the listener
   */
  public void removeListener(IDocumentContextListener l) {
    uriListeners.remove(l);
    selListeners.remove(l);
  }

  private ISelectionService getSelectionService() {
    IWorkbenchWindow workbenchWindow = getWorkbenchWindow();
    if (workbenchWindow == null) {
      return null;
    }
    
    return workbenchWindow.getSelectionService();
  }
  
  private ISelection getSelection() {
    ISelectionService selectionService = getSelectionService();
    if (selectionService == null) {
      return null;
    }
    
    return selectionService.getSelection();
  }

  /**
   * Off the UI thread, a UIJob is scheduled and this thread blocks until it has run. An
   * interrupted wait returns null.
   */
  private IWorkbenchWindow getWorkbenchWindow() {
    if (currentWindow != null) {
      return currentWindow;
    }
    // No tracked window yet: look up the active window on the UI thread
    if (PlatformUI.getWorkbench().getDisplay().getThread() == Thread.currentThread()) {
      return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    }
    GetWorkbenchWindowJob job = new GetWorkbenchWindowJob(getClass().getSimpleName());
    job.schedule();
    try {
      job.join();
      return job.getWorkbenchWindow();
    }catch (InterruptedException e) {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Captures the active window on the display thread. The field is read only after join, once the
   * job has written it.
   */
  class GetWorkbenchWindowJob extends UIJob {
    public GetWorkbenchWindowJob(String name) {
      super(name);
    }
    IWorkbenchWindow window = null;
    public IStatus runInUIThread(IProgressMonitor monitor) {
      window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      return Status.OK_STATUS;
    }
    public IWorkbenchWindow getWorkbenchWindow() {
      return window;
    }
  }
  
  /**
   * The current document context.
   * @return the current document context.
   */
  public DocumentSelection getDocumentSelection() {
    // Part activation clears the cached selection, so after a part switch one is built from the
    // active part and the window's selection without being cached.
    if (currentSelection != null) {
      return currentSelection;
    }
    
    IWorkbenchPart part = getWorkbenchPart();
    if (part != null) {
      return new DocumentSelection(part, getSelection());
    }
    
    return null;
  }
  
  /**
   * The currently active workbench part.
   * @return the current workbench part.
   */
  public IWorkbenchPart getWorkbenchPart() {
    if (currentPart != null) {
      return currentPart;
    }
    
    IWorkbenchWindow workbenchWindow = getWorkbenchWindow();
    if (workbenchWindow != null) {
      return workbenchWindow.getPartService().getActivePart();
    }
    
    return null;
  }
  
  /**
   * The part is recorded even when there are no listeners, so getWorkbenchPart reflects it.
   */
  public void selectionChanged(final IWorkbenchPart part, ISelection selection) {
    currentPart = part;
    
    // With no listeners, currentSelection is not updated either.
    if ( (uriListeners.size() == 0) && (selListeners.size() == 0)) {
      return;
    }
  
    final DocumentSelection con = new DocumentSelection(part, selection);
    
    boolean same = false;
    
    
    // same holds when the counts match and each pair of items is equal or has equal non-null URIs.
    // For example, old URIs a,b against new objects with URIs a,b are the same, while a,c, a null
    // URI on unequal items, or a different count are not. With no earlier selection, same stays
    // false.
    if (currentSelection != null) {
      IDocumentContext[] items = currentSelection.getItems();
      IDocumentContext[] newItems = con.getItems();
      if (items.length == newItems.length) {
        same = true;
        for (int i = 0; i < newItems.length; i++) {
          if (!items[i].equals(newItems[i])) {
            URI uri = items[i].getURI();
            URI newUri = newItems[i].getURI();
            if ( (uri ==null) || (newUri ==null) || (!uri.equals(newUri))) {
              same = false;
              break;
            }
          }
        }
      }
    }    
    // Stored before notifying, so the next comparison is made against this selection.
    currentSelection = con;
    
    // If the URIs are unchanged and nobody watches plain selection changes, no jobs are scheduled.
    if (same && selListeners.size() == 0) {
      return;
    }
    
    // A listener registered in both lists gets two jobs on a URI change.
    List list = new ArrayList();
    list.addAll(selListeners);
    if (!same) {
      list.addAll(uriListeners);
    }

    // Each listener gets its own job, so a slow listener delays only its own later notifications.
    // System jobs are hidden from the progress views.
    for (final Object o : list) {
      Job job = new Job("Document Context Notification") {
        public IStatus run(IProgressMonitor monitor) {

          if (o instanceof IDocumentContextListener) {
            IDocumentContextListener dcl = (IDocumentContextListener) o;
            dcl.selectionChanged(part, con);
          }

          return Status.OK_STATUS;
        }
      };

      job.setSystem(true);
      // Jobs whose rules conflict never run at the same time, so one listener never receives two
      // notifications concurrently.
      job.setRule(new ListenerRule((IDocumentContextListener)o));
      job.schedule();
    }
  }
  
  /**
   * Equal only to another ListenerRule that holds the same listener instance, compared by
   * identity.
   */
  class ListenerRule implements ISchedulingRule {
    
    IDocumentContextListener dcl;
    public ListenerRule(IDocumentContextListener dcl) {
      this.dcl = dcl;
    }
    
    public boolean contains(ISchedulingRule rule)
    {
      return equals(rule);
    }

    public boolean isConflicting(ISchedulingRule rule)
    {
      return equals(rule);
    }

    public boolean equals(Object obj)
    {
      if (obj instanceof ListenerRule)
      {
        ListenerRule lr = (ListenerRule)obj;
        if (lr.dcl == dcl)
          return true;
      }
      return false;
    }
  }
  
  /**
   * A part without a selection provider yields a null selection, and DocumentSelection then falls
   * back to the part itself.
   */
  private void notifyCurrent(IWorkbenchPart part) {
    ISelectionProvider selectionProvider = part.getSite().getSelectionProvider();
    ISelection selection = null;
    if (selectionProvider != null) {
      selection = selectionProvider.getSelection();
    }
    
    selectionChanged(part, selection);
  }
  
  private IWindowListener winListener = new IWindowListener() {

    public void windowActivated(IWorkbenchWindow window) {
      
      // When a different window becomes active, the old window is detached first so its events
      // stop reaching this service.
      if ((currentWindow != null) && (currentWindow != window)) {
        // remove window listeners from old window
        currentWindow.getSelectionService().removePostSelectionListener(selListener);
        currentWindow.getPartService().removePartListener(partListener);
      }
      
      // Re-activating the tracked window does nothing, which keeps listeners from being added
      // twice.
      if ((currentWindow == null) || (currentWindow != window)) {
        // add window listeners to new window
        window.getSelectionService().addPostSelectionListener(selListener);
        window.getPartService().addPartListener(partListener);
        currentWindow = window;
        
        // The part listener was added after this part became active, so its activation is replayed
        // by hand.
        IWorkbenchPart activePart = window.getPartService().getActivePart();
        if (activePart != null) {
          // add title listener to active part
          partListener.partActivated(activePart);
        }
      }
    }

    // Deactivation keeps the window tracked; only another window's activation or this one closing
    // switches it.
    public void windowDeactivated(IWorkbenchWindow window) {
      
    }

    public void windowOpened(IWorkbenchWindow window) {
      windowActivated(window);
    }

    // currentWindow is cleared only if this window is the tracked one, after which the getters
    // fall back to querying the workbench.
    public void windowClosed(IWorkbenchWindow window) {
      window.getSelectionService().removePostSelectionListener(selListener);
      window.getPartService().removePartListener(partListener);
      if (currentWindow == window) {
        currentWindow = null;
      }
    }
    
  };
  
  private IPropertyListener titleListener = new IPropertyListener() {
    // Reacts only to title changes of the part last recorded by selectionChanged.
    public void propertyChanged(Object source, int propId) {
      if (source instanceof IWorkbenchPart) {
        if (source == currentPart) {
          if (propId == IWorkbenchPartConstants.PROP_TITLE) {
            IWorkbenchPart part = (IWorkbenchPart) source;
            notifyCurrent(part);
          }
        }
      }
    }
  };
  
  private IPartListener partListener = new IPartListener() {

    public void partActivated(IWorkbenchPart part) {
      // With the cache cleared, the next selectionChanged finds no earlier selection, so URI
      // listeners are always told after a part switch.
      currentSelection = null;
      part.addPropertyListener(titleListener);
    }

    public void partBroughtToTop(IWorkbenchPart part) {
      
    }

    public void partClosed(IWorkbenchPart part) {
      
    }

    public void partDeactivated(IWorkbenchPart part) {
      // Only the active part keeps the title listener.
      part.removePropertyListener(titleListener);
    }

    public void partOpened(IWorkbenchPart part) {
      
    }
    
  };
  

}
