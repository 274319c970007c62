package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.WidgetActionType;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionDelegate2;

/**
 * The Interface IToolViewAction.
 * 
 * IToolViewAction defines the contract for an action delegate
 * used to run a tool.
 */
public interface IToolViewAction extends IActionDelegate2, IAction 
{


  /**
   * Gets the instance data.
   *
   * @return the instance data
   */
  public FragmentInstanceData getInstanceData();
  
  /**
   * Gets the action type.
   *
   * @return the action type
   */
  public WidgetActionType getActionType(); 
}
