package com.ibm.rcp.rte.internal;

import com.ibm.rcp.rte.RichTextEditor;

import org.eclipse.swt.graphics.Color;

/**
 * Contract for a tool palette; read-only and locked are separate states, each set through its own
 * method.
 */
public interface ToolPalette
{

    public void startUpdateListener();

    public void setEditAPI(RichTextEditor editAPI);

    /**
     * Takes an SWT Color; this interface does not say who disposes it.
     */
    public void setBarBackGround(Color background);

	/**
	 * set the readOnly. When true all view as disabled.
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly);

	/**
	 * when locked true textzoom should be set to 1.0<br>
	 * focus buttons and dropdowns should be disabled<br>
	 * when locked turns false the textzoom should be set to the previous value
	 * @param flag 
	 */
	void setLocked(boolean flag);

	/**
	 * 
	 * @return - returns locked state
	 */
	public boolean getLocked();

}
