package com.ibm.rcp.toolbox.internal.action;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * 'Simple' action delegate and command handler that runs the widget
 * registered under the action or command id.
 */
public class GenericWebAction implements
    IActionDelegate2,
    IWorkbenchWindowActionDelegate,
    IHandler
{
  
  /**
   * Last selection delivered by the workbench. Until one arrives, every action run does nothing.
   */
  private ISelection selection;
  
  public void runWithEvent(IAction action, Event event)
  {
    // Without a selection nothing runs; command execution through execute takes the event's selection.
    if (selection != null)
      GenericExecution.run(action, event, selection);
  }

  public void selectionChanged(IAction action, ISelection selection)
  {
    this.selection = selection;
  }

  public void run(IAction action)
  {
    runWithEvent(action, new Event());
  }

  public void dispose()
  {
    // no-op
  }

  public void init(IAction action)
  {
    // no-op
  }

  public void init(IWorkbenchWindow window)
  {
    // no-op
  }

  
  // IHandler interface methods /////////////////////////////////////////////////////////////////////
    
  public void addHandlerListener(IHandlerListener handlerListener)
  {
    // no-op
  }

  /**
   * The command id is reused as the action id for the fragment store lookup. The TabViewAction
   * only carries that id: the action type comes from the stored data's default.
   */
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    IAction action = new TabViewAction();
    action.setId(event.getCommand().getId());
    ISelection current = HandlerUtil.getCurrentSelection(event);
    GenericExecution.run(action, new Event(), current != null ? current : StructuredSelection.EMPTY);
    return null;
  }

  public boolean isEnabled()
  {
    return true;
  }

  public boolean isHandled()
  {
    return true;
  }

  public void removeHandlerListener(IHandlerListener handlerListener)
  {
    // no-op
  }

  
}
