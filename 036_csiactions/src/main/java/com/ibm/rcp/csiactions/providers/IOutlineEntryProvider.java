package com.ibm.rcp.csiactions.providers;

import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.rcp.jface.viewers.TableViewer;

/**
 * Exposes the table viewer, the focused and selected outline entries, and the runtime outline
 * being shown.
 */
public interface IOutlineEntryProvider {

	/**
	 * Returns the TableViewer instance for the action provider
	 */
	public TableViewer getTableViewer();

	/**
	 * user in a outline can have multiple outlineentry but attains the focus only one of them at a
	 * given moment. this one needs to be returned by this method.
	 */
	public OutlineEntry getOutlineEntryInFocus();

	/**
	 * can be null
	 */
	public OutlineEntry getOutlineEntrySelected();

	/**
	 * this outline* should speak to the latest runtime outline instance being displayed in the UI. in
	 * case of CSI runtime, this can clear out the viewer.
	 * 
	 * @return the runtime outline instance the viewer is currently showing
	 */
	public IRuntimeOutline getRuntimeOutline();

}
