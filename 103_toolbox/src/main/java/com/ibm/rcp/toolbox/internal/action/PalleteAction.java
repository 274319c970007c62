package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

/**
 * The Class PalleteAction.
 */
public abstract class PalleteAction extends Action implements IActionDelegate {
  
  /**
   * Widget from the last single-widget selection, or null.
   */
  protected Widget item;

  // set when the wrapped FragmentInstanceData is used to run the preferred action
  protected FragmentInstanceData data;

  public abstract WidgetActionType getActionType();

  
  /**
   * Text and tooltip both follow getActionType, so subclasses set them only through that method.
   */
  public String getText()
  {
    return getActionType().toString();
  }
  
  public String getToolTipText()
  {
    return getText();
  }
    
  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
   *      org.eclipse.jface.viewers.ISelection)
   */
  public void selectionChanged(IAction action, ISelection selection) {
    // Both fields are cleared on every selection change. Data must be set again through setData
    // after this.
    item = null;
    data = null;
    if (selection instanceof IStructuredSelection) {
      Object sel = ((IStructuredSelection) selection).getFirstElement();
      if (sel instanceof Widget)
      {
        // If multiple selections were made, then the passed action
          // should be disabled.
          if (((IStructuredSelection) selection).size() != 1)
          {
            action.setEnabled(false);
            return;
          }
        item = (Widget)sel;
        data = null;
        // Enabled only when the widget lists this action's type.
        if (item.getActionTypes().contains(getActionType()))
          action.setEnabled(true);
        else
          action.setEnabled(false);
      }
    }
  }

  /**
   * Gets the selection.
   * 
   * @return the selection
   */
  public Widget getSelection() {
    return item;
  }

  /**
   * Sets the instance data used to run this action
   * @param data
   */
  public void setData(FragmentInstanceData data)
  {
    this.data = data;
  }
}
