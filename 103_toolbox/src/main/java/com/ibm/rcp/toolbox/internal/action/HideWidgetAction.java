/*
 * Hides the thumbnails of widgets picked in the workbench selection. selectionChanged rebuilds the
 * list of selected Widget objects, and run reads it: each widget that adapts to ManagedWidgetData
 * is marked hidden, and the palette store is saved and told of an itemsHidden change once, only if
 * at least one widget was marked.
 */
package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.management.ManagedWidgetData;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

public class HideWidgetAction implements IActionDelegate
{  
  /**
   * Filled by selectionChanged and read by run; selection elements that are not Widgets are
   * dropped, so it may be empty.
   */
  List widgetList = new ArrayList();
  
  public HideWidgetAction()
  {
    super();
  }
  
  public void run(IAction action)
  {
    boolean needToSaveStore = false;
    
    for (int i = 0; i < widgetList.size(); i++)
    {
      Widget widget =  (Widget)widgetList.get(i);
      IAdapterManager manager = Platform.getAdapterManager();
      if(manager != null)
      {
        // Widgets with no ManagedWidgetData adapter are skipped and, on their own, cause no save
        // or event.
        Object adapter = manager.getAdapter(widget, ManagedWidgetData.class);
        if(adapter != null && adapter instanceof ManagedWidgetData)
        {
          ((ManagedWidgetData)adapter).setHideThumbnail(true);
          needToSaveStore = true;
        }
      }
    }
   
    if(needToSaveStore)
    {
      PalleteStore.getInstance().saveStore();
      // Listeners get the whole selected list as the new value, skipped widgets included, with
      // null as the old value.
      PropertyChangeEvent event = new PropertyChangeEvent(this, "itemsHidden", null, widgetList); //$NON-NLS-1$
      PalleteStore.getInstance().firePropertyChange(event);
    }
  }

  public void selectionChanged(IAction action, ISelection selection)
  {
    // Defaults to true when unset; when false the action is disabled and the earlier list is left
    // as it was.
    boolean allowUserShowHideWidgets = Toolbox.getDefault().getPreferences().getBoolean("allowUserShowHideWidgets", true); //$NON-NLS-1$
    
    if(!allowUserShowHideWidgets)
    {
      action.setEnabled(false);
      return;
    }
      
    // Clearing first makes each selection change replace the list rather than add to it.
    widgetList.clear();
    IStructuredSelection ss = (IStructuredSelection)selection;
    Object[] objects = ss.toArray();
    for (int i = 0; i < objects.length; i++)
    {
      if(objects[i] instanceof Widget)
      {
        Widget widget = ((Widget)objects[i]);
        widgetList.add(widget);
      }
    }
  }
}
