/*
 * Single-method callback that handles an SWT drop event and reports a boolean result.
 */
package com.ibm.rcp.csiviews.providers;

import org.eclipse.swt.dnd.DropTargetEvent;

public interface IViewerDropHandler {

	public boolean performdrop(DropTargetEvent event);
}
