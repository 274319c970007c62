package com.ibm.rcp.toolbox.config.action;

import org.eclipse.jface.action.Action;

/**
 * Running this action has no effect, because run() is empty.
 */
public class LaunchUserPrefCompositeAction extends Action {

	/**
	 * Currently performs no action.
	 */
	public void run() {
	}
}
