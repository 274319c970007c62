/*
 * Extends an Eclipse view part with hooks for configuring it after creation, either from a memento
 * or from named string parameters.
 */
package com.ibm.rcp.toolbox.ca.adapter;

import com.ibm.rcp.toolbox.IFragmentPreference;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;

public abstract interface IParameterizedViewPart
  extends IViewPart
{
  public abstract boolean setState(IMemento paramIMemento);
  
  public abstract IFragmentPreference[] getParameters();
  
  public abstract boolean setParameter(String paramString1, String paramString2);
}
