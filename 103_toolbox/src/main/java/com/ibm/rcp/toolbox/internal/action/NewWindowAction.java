package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.Random;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;

/**
 * Opens a ViewWidget in a separate window through the switcher service. Other widget kinds are
 * ignored.
 */
public class NewWindowAction extends ToolViewAction
{

  private boolean randomize = true;

  /* (non-Javadoc)
   * @see com.ibm.rcp.toolbox.internal.action.ToolViewAction#runWithEventInUIThread(org.eclipse.jface.action.IAction, org.eclipse.swt.widgets.Event, com.ibm.rcp.toolbox.internal.action.FragmentInstanceData, java.lang.Object)
   */
  protected void runWithEventInUIThread(IAction action, Event event, FragmentInstanceData data, Object input)
  {
    Widget itemToRun = data.getItem(); 
    if (itemToRun instanceof ViewWidget)
    {
      try {
        SwitcherService switcher = Toolbox.getDefault().getSwitcherService();
        SwitcherParam param = new SwitcherParam(null);
        param.setMode(3);
        param.setViewId(((ViewWidget) itemToRun).getViewId(WidgetActionType.OPEN_IN_NEW_WINDOW.toInt()));
        param.setShowTitleBar(true);
        param.setTitle(((ViewWidget)itemToRun).getTitle());
        
        String secondaryId = ""; //$NON-NLS-1$
        
        // The secondary id tells view instances apart. A random suffix gives a new window each
        // run: widget id "w1" with nextInt -42 gives "w1.42". Math.abs(Integer.MIN_VALUE) stays
        // negative, giving "w1.-2147483648". Without randomising, the same widget always gets the
        // same secondary id.
        if(this.randomize)
        {
          Random rand = new Random();
          int nextInt = rand.nextInt();
          secondaryId = itemToRun.getID() + "." + Math.abs(nextInt); //$NON-NLS-1$
          
          //Prefer the id of the selected widget when one is set.
          if(getSelection() != null)
          {
            secondaryId = getSelection().getID() + "." + Math.abs(nextInt); //$NON-NLS-1$
          }
        }
        else
          secondaryId = itemToRun.getID();
        
        param.setSecondaryId(secondaryId);

        IMemento memento = ((ViewWidget)itemToRun).toViewStateMemento(data.getID(), data.getPreferences());
        //See if we should use a whole new input or just the one from data
        if(input == null)
          input = data.getInput();
        if(input != null)
          param.setInput(input);
        
        // The memento built from the data's id and preferences is applied by calling init again on
        // the shown view with its own site. A PartInitException is printed and reported to the user.
        IViewPart viewPart = switcher.show(param).getViewReference().getView(true);

        viewPart.init(viewPart.getViewSite(),   memento);
      
      } catch (PartInitException e) {
        e.printStackTrace();
        ErrorDialog.openError(null, null, null, e.getStatus());
      }

    }
  }

  
  /* (non-Javadoc)
   * @see com.ibm.rcp.toolbox.internal.action.PalleteAction#getActionType()
   */
  public WidgetActionType getActionType()
  {
    return WidgetActionType.OPEN_IN_NEW_WINDOW;
  }
  
  
  /**
   * The default behavior is to randomize the secondary IDs of the views opened,
   * so that each run opens a new window. Passing in false makes this action use
   * the widget ID as the secondary ID instead.
   * 
   * @param randomize set to false to not randomize secondary IDs
   */
  public void randomizeViewIDs(boolean randomize)
  {
    this.randomize = randomize;
  }

  
}
