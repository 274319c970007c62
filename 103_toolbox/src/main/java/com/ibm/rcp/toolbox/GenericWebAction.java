/*
 * Action delegate that remembers the latest selection and hands it, with the action, to
 * GenericExecution.run; nothing runs before a selection arrives.
 */
package com.ibm.rcp.toolbox;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;

public class GenericWebAction implements IActionDelegate2 {

	private ISelection selection;
	
	public void runWithEvent(IAction action, Event event) {
		if ( selection != null) {
			GenericExecution.run(action, event, selection);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	/**
	 * A fresh Event sits at (0,0), so its position is later filled from the cursor.
	 */
	public void run(IAction action) {
		runWithEvent(action, new Event());
		
	}

	public void dispose() {
		//NOOP
	}

	public void init(IAction action) {
		//NOOP
	}

}
