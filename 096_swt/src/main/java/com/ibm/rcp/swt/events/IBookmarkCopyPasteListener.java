/*
 * Callbacks that receive the key event behind a copy or a paste.
 */
package com.ibm.rcp.swt.events;

import org.eclipse.swt.events.KeyEvent;

public interface IBookmarkCopyPasteListener {	
	public void copyData(KeyEvent event);
	public void pasteData(KeyEvent event);
}
