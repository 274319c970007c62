package com.ibm.rcp.jface.window.effects;

import org.eclipse.swt.widgets.Shell;

/**
 *  Effect that allows a Shell to "pop" visible and invisible
 * 
 */
public class PopEffect extends TransitionEffect {

	public PopEffect(Shell shell, int timeToStayOpen) { 
		super(shell, timeToStayOpen);
	}

	/**
	 * Always done at once, so neither job reschedules and the zero delays are never used.
	 */
	public boolean hideShellSatisfied() {
		return true;
	}

	public int hideShellStep() {
		return 0;
	}

	public boolean showShellSatisfied() {
		return true;
	}

	public int showShellStep() {
		return 0;
	}
}
