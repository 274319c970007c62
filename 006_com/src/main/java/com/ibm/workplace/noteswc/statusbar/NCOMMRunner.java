package com.ibm.workplace.noteswc.statusbar;

/**
 * The family of the jobs that talk to the mail client's servers; the status bar follows the ones
 * that are running.
 */
public class NCOMMRunner {

	public static final Object JOB_FAMILY = NCOMMRunner.class.getName();
}
