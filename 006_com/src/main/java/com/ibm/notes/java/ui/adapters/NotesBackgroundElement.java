package com.ibm.notes.java.ui.adapters;

/**
 * An element that can minimize it's screen impact if it is part of a background job.
 * This information can be used to make alerts less intrusive and dialogs that are 
 * unrelated to that should not interfere with the current user working context. 
 */
public interface NotesBackgroundElement {

	/**
	 * Sets if this part of a background job.
	 */
	public void setBackgroundJob(boolean status);
	
}
