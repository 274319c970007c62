package com.ibm.rcp.ui.widgets.api;

import com.ibm.rcp.ui.widgets.api.jface.IActionBarWidgetItem;
import com.ibm.rcp.ui.widgets.api.jface.IActionBarWidgetManager;
import com.ibm.rcp.ui.widgets.api.swt.CButtonWidget;
import com.ibm.rcp.ui.widgets.internal.ActionBarWidgetItem;
import com.ibm.rcp.ui.widgets.internal.ActionBarWidgetManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Factory entry points that build action bar managers, items and buttons.
 */
public class WidgetFactory {
	
	/**
	 * Creates and returns an IActionBarWidgetManager associated
	 * with the given parent.
	 * 
	 * @param parent the parent control
	 * @return the new IActionBarWidgetManager
	 */
	public static IActionBarWidgetManager createActionBar(Composite parent){
		// createControl runs before the manager is returned, so the caller gets a manager whose
		// toolbar already exists under parent.
		IActionBarWidgetManager manager = new ActionBarWidgetManager();
		manager.createControl(parent);		
		return manager;
	}
	
	/*
	 * Creates and returns an IActionBarWidgetManager associated
	 * with the given parent and style.
	 * @param parent the parent control
	 * @param style the given style
	 * 
	 * @return the new IActionBarWidgetManager
	 */
	public static IActionBarWidgetManager createActionBar(Composite parent, int style){
		// Same as the single-argument form, but passes style to the manager's constructor.
		IActionBarWidgetManager manager = new ActionBarWidgetManager(style);
		manager.createControl(parent);
		return manager;
	}
	
	/**
	 * Creates and returns an IActionBarWidgetManager associated
	 * with the given parent and ToolBar.
	 * 
	 * @param parent the parent control
	 * @param toolbar the Toolbar for the Manager
	 * 
	 * @return the new IActionBarWidgetManager
	 */
	public static IActionBarWidgetManager createActionBar(Composite parent, ToolBar toolbar){
		// The given toolbar goes to the manager's constructor; createControl still runs before the
		// manager is returned.
		IActionBarWidgetManager manager = new ActionBarWidgetManager(toolbar);
		manager.createControl(parent);
		return manager;
	}
	
	/**
	 * Creates and returns an IActionBarWidgetItem for the given IAction
	 * and adds it to the given manager.
	 * 
	 * @param iactionBarWidgetManager the parent manager
	 * @param action the action for the returned object
	 * @return the new IActionBarWidgetItem
	 */
	public static IActionBarWidgetItem createActionBarItem(IActionBarWidgetManager iactionBarWidgetManager,IAction action){
		// Despite its name, this variable holds the new item. The item is added to the given
		// manager and is also returned.
		ActionBarWidgetItem manager = new ActionBarWidgetItem(action);
		iactionBarWidgetManager.add(manager);
		return manager;
	}
	
	/**
	 * Creates and returns an CButtonWidget associated
	 * with the given parent and Style.
	 * 
	 * @param parent is the given parent
	 * @param style of the new widget
	 * @return the new CButtonWidget
	 */
	public static CButtonWidget createCbutton(Composite parent, int style){
		return new CButtonWidget(parent, style);
	}
}
