package com.ibm.workplace.noteswc;

import org.eclipse.ui.progress.UIJob;

/**
 * A UI job of the mail-client bridge: a system job, kept out of the progress views.
 */
public abstract class NotesWcDefaultUIJob extends UIJob {

	public NotesWcDefaultUIJob(String name) {
		super(name);
		setSystem(true);
	}
}
