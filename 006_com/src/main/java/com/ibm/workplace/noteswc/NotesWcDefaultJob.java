package com.ibm.workplace.noteswc;

import org.eclipse.core.runtime.jobs.Job;

/**
 * A background job of the mail-client bridge: a system job, kept out of the progress views, that
 * may carry the data it works on.
 */
public abstract class NotesWcDefaultJob extends Job {

	private final Object data;

	public NotesWcDefaultJob(String name) {
		this(name, null);
	}

	public NotesWcDefaultJob(String name, Object data) {
		super(name);
		this.data = data;
		setSystem(true);
	}

	public Object getData() {
		return data;
	}
}
