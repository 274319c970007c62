/*
 * Connects the host view's browser container with the workbench selection in both directions.
 * Selections that the browser sends over RPC go through a selection provider installed on the
 * view's site. Post-selection changes from other parts are forwarded to JavaScript callbacks that
 * the browser registered. The constructor wires everything at once, so the view part must already
 * have its site. dispose removes the four RPC handlers and the workbench listener but leaves the
 * provider on the site.
 */
package com.ibm.rcp.opensocial.container.selection;

import com.ibm.rcp.opensocial.container.BrowserRPCHandler;
import com.ibm.rcp.opensocial.container.CommonContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class SelectionFeature {

  /**
   * These names are the RPC function names the browser calls; registration and dispose must use
   * the same strings for removal to work.
   */
  private static final String FUNCTION_SET_SELECTION =
          "notesdomino_container_set_selection";

  private static final String FUNCTION_GET_SELECTION =
          "notesdomino_container_get_selection";

  private static final String FUNCTION_ADD_LISTENER =
          "notesdomino_container_add_listener";

  private static final String FUNCTION_REMOVE_LISTENER =
          "notesdomino_container_remove_listener";

  private ISelectionService selectionService;

  private BrowserSelectionProvider selectionProvider;

  private SelectionListenerProxy selectionListenerProxy;

  private CommonContainer container;

  private IViewPart hostPart;

  /**
   * enable runs right away, so building this object already changes the view site's provider and
   * registers the handlers.
   */
  public SelectionFeature(IViewPart viewPart, CommonContainer container) {
    this.container = container;
    this.hostPart = viewPart;
    enable();
  }

  /**
   * Enable the Selection Feature.
   */
  private void enable() {
    // set selection provider
    this.selectionProvider = new BrowserSelectionProvider();
    // Once installed, workbench parts that listen to this view see the selections that the browser
    // pushes.
    hostPart.getSite().setSelectionProvider(this.selectionProvider);

    // set selection listener
    this.selectionListenerProxy = new SelectionListenerProxy(container);
    this.selectionService =
            this.hostPart.getViewSite().getWorkbenchWindow().getSelectionService();
    // Post-selection listeners are used, so keyboard navigation in other parts does not flood the
    // browser with every intermediate change.
    this.selectionService.addPostSelectionListener(this.selectionListenerProxy);

    // call set selection, get selection, add listener and remove listener
    // functions
    initializeSelectionFunctions(this.container);
  }

  private void initializeSelectionFunctions(CommonContainer container) {
    container.addRPCHandler(FUNCTION_SET_SELECTION, new BrowserRPCHandler() {

      @Override
      public Object handle(Object[] data) {
        // With no argument, the call returns null to the browser and leaves the current selection
        // unchanged.
        if (data.length < 1) {
          return null;
        }
        // The first argument must be a String, usually JSON text. It is echoed back as the result.
        String selection = (String) data[0];
        selectionProvider.setSelection(selection);
        // return ok if there are no errors
        return selection;
      }
    });

    container.addRPCHandler(FUNCTION_GET_SELECTION, new BrowserRPCHandler() {
      @Override
      public Object handle(Object[] data) {
        // Returns the last selection seen from another part, converted to a JSON array, or null if
        // none has been seen or it does not convert.
        return selectionListenerProxy.getSelection();
      }
    });

    container.addRPCHandler(FUNCTION_ADD_LISTENER, new BrowserRPCHandler() {
      @Override
      public Object handle(Object[] data) {
        if (data.length < 1) {
          return null;
        }
        String callbackFunction = (String) data[0];
        // The callback is stored by its function name, and a name already registered is not added
        // twice.
        selectionListenerProxy.addSelectionChangedCallback(callbackFunction);
        // return ok if there are no errors
        return callbackFunction;
      }
    });

    container.addRPCHandler(FUNCTION_REMOVE_LISTENER, new BrowserRPCHandler() {
      @Override
      public Object handle(Object[] data) {
        if (data.length < 1) {
          return null;
        }
        String callbackFunction = (String) data[0];
        selectionListenerProxy.removeSelectionChangedCallback(callbackFunction);
        // return ok if there are no errors
        return callbackFunction;
      }
    });
  }

  /**
   * Must use the same service instance that enable registered on, which is why the service is kept
   * in a field.
   */
  public void dispose() {
    // need to dispose stuff
    container.removeRPCHandler(FUNCTION_SET_SELECTION);
    container.removeRPCHandler(FUNCTION_GET_SELECTION);
    container.removeRPCHandler(FUNCTION_ADD_LISTENER);
    container.removeRPCHandler(FUNCTION_REMOVE_LISTENER);
    selectionService.removePostSelectionListener(this.selectionListenerProxy);
  }

  /**
   * A selection provider whose selection is set only from the browser. It notifies workbench
   * listeners on the host site.
   */
  private class BrowserSelectionProvider implements ISelectionProvider {
    private ListenerList selectionListeners = new ListenerList();

    private ISelection selection;

    /*
     * Wraps the JSON string sent by the browser in a JSONSelection.
     */
    private void setSelection(String selection) {
      // Each browser string is wrapped in a JSONSelection, so equal JSON compares equal in
      // setSelection.
      setSelection(new JSONSelection(selection));
    }

    public void setSelection(ISelection selection) {
      // Prevent resetting the selection when it has not changed.
      // Note: Cannot use isEmpty() due to data being lost when inserting an
      // email into a data form.
      boolean fire = true;
      // If the browser sends the same JSON twice, the arrays compare equal, so the second call
      // stores the selection without firing. A null previous selection always fires.
      if (this.selection != null && this.selection.equals(selection)) {
        fire = false;
      }

      // The new selection is stored even when no event is fired.
      this.selection = selection;

      if (fire) {
        fireSelectionChanged(new SelectionChangedEvent(this, selection));
      }
    }

    public void addSelectionChangedListener(ISelectionChangedListener listener) {
      this.selectionListeners.add(listener);
    }

    public ISelection getSelection() {
      return this.selection;
    }

    public void removeSelectionChangedListener(
            ISelectionChangedListener listener) {
      this.selectionListeners.remove(listener);
    }

    private void fireSelectionChanged(final SelectionChangedEvent event) {
      Object[] array = this.selectionListeners.getListeners();
      for (int i = 0; i < array.length; i++) {
        final ISelectionChangedListener listener =
                (ISelectionChangedListener) array[i];
        // prevent work if the listener is the proxy
        if (listener == selectionListenerProxy) {
          continue;
        }

        // use a runnable in the event any poorly written listener methods
        // generate exceptions.
        SafeRunnable.run(new SafeRunnable() {
          public void run() {
            listener.selectionChanged(event);
          }
        });
      }
    }
  }

  /**
   * Records the latest selection from other workbench parts and replays each change to every
   * browser callback name registered through the add-listener RPC.
   */
  private class SelectionListenerProxy implements ISelectionListener {

    private List<String> callbackList = new java.util.ArrayList<String>();

    private ISelection selection;

    private CommonContainer container;

    public SelectionListenerProxy(CommonContainer container) {
      this.container = container;
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
      // ignore selection changes coming from the host part itself
      if (SelectionFeature.this.hostPart == part) {
        return;
      }
      // This stored selection is what the get-selection RPC converts later.
      this.selection = selection;
      for (int i = 0; i < callbackList.size(); i++) {
        final String selectionChangedCallback = this.callbackList.get(i);
        // use asyncExec because we dont need to wait for container to return.
        // container likely wont return selection changed events... yet.
        container.getDisplay().asyncExec(new Runnable() {
          @Override
          public void run() {
            // A callback "onSel" with a converted array becomes "(onSel)([...]);". With no array
            // it becomes "(onSel)();".
            String funcName = "(" + selectionChangedCallback + ")";

            // The part's provider is re-read when the runnable runs, so the browser gets that
            // provider's current selection rather than the event's argument.
            JSONArray selection = getSelectionEventObject(part);
            String script = null;
            if(null != selection) {
              script = funcName + "(" + selection.toString() + ");";
            }
            else  {
              script = funcName + "();";
            }

            container.execute(script);
          }
        });
      }
    }

    /**
     * Returns null when the part, its site or its selection provider is missing. Otherwise it
     * converts the provider's selection synchronously.
     */
    private JSONArray getSelectionEventObject(IWorkbenchPart part) {
      if (null != part && null != part.getSite()
              && null != part.getSite().getSelectionProvider()) {
        return SelectionUtil.getSelection(part
                .getSite()
                .getSelectionProvider()
                .getSelection());
      } else {
        return null;
      }
    }

    public void addSelectionChangedCallback(String callbackFunction) {
      if (!this.callbackList.contains(callbackFunction)) {
        this.callbackList.add(callbackFunction);
      }
    }

    public void removeSelectionChangedCallback(String callbackFunction) {
      // List.remove drops the first matching name, and since duplicates are never added, that is
      // the only one.
      if (this.callbackList.contains(callbackFunction)) {
        this.callbackList.remove(callbackFunction);
      }
    }

    public JSONArray getSelection() {
      return SelectionUtil.getSelection(selection);
    }
  }

}
