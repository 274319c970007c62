package com.ibm.notes.java.ui;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Base Notes UI element
 */
public interface NotesUIElement extends IAdaptable {
	
	/** Returns the window containing this element */
	public IWorkbenchWindow getWindow();
	
	/** Brings this element to front */
	public void activate();
	
	/** Get the notes:/// uri for this element */
	public String getUrl();
	
	/** Close this element */
	public void close();
	
	/** Get the title of this element */
	public String getTitle();
	
	/** Adds a listener that will be called when this UI element closes */
	public void addCloseListener(Listener listener);
	
	/** Removes a previously added close listener */
	public void removeCloseListener(Listener listener);
	
}
