/*
 * Forwards run() to an action supplied later through setRealTabAction. Until one is set it stays
 * disabled and unchecked, and it copies that action's checked state only at the moment it is set.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import org.eclipse.jface.action.Action;

public class MaximizeTabAction extends Action {

	private Action realTabAction = null;
	
	public MaximizeTabAction( String text, int style ){
		super( text, style );
		setEnabled( false );
	}
	
	public void run(){
		if( realTabAction != null ){
			realTabAction.run();
		}
	}
	
	public void setRealTabAction( Action action ){
		realTabAction = action;
		setEnabled( action != null );
		if( action != null ){
			setChecked( action.isChecked() );
		 } else {
			setChecked( false );
		} 
	}
	
	/**
	 * The id is fixed here rather than taken from the constructor or from the wrapped action.
	 */
	public String getId(){
		return "com.ibm.rcp.ui.maximize";
	}
}
