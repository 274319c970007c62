package com.ibm.rcp.jface.action;

import org.eclipse.jface.action.IStatusLineManager;

/**
 * The constants of this interface are used to add groups within the status line's
 * manager.
 *
 */
public interface IRichStatusLineManager extends IStatusLineManager {
	
	/**
	 * Group ids that bracket the global section of the status line.
	 */
	static final String STATUSLINE_GLOBAL_BEGIN = "statusline.global.begin";
	static final String STATUSLINE_GLOBAL_END = "statusline.global.end";

}
