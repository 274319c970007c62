/*
 * Extends JFace's IMenuCreator with methods that return an SMenu for an SMenu, Control or
 * SMenuItem parent.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.widgets.Control;

public interface ISMenuCreator extends IMenuCreator {
    public SMenu getSMenu(SMenu parent);
    public SMenu getSMenu(Control parent);	
    public SMenu getSMenu(SMenuItem parent);	
}
