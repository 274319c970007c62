/*
 * Base Eclipse job that runs a subclass's runInNotesThread on the single Notes thread owned by
 * NotesPlatform and returns its status. run initializes Notes for the job's own worker thread and
 * hands a Runnable to syncExec, which blocks until the Notes thread has run it. The finally block
 * then terminates the worker thread, even if syncExec throws.
 */
package com.ibm.notes.java.api.util;

import lotus.domino.NotesException;
import lotus.notes.NotesThread;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class NotesJob extends Job {


    public NotesJob(String name) {
        super(name);
    }

    protected final IStatus run(final IProgressMonitor monitor) {
        // A one-element array lets the anonymous Runnable hand back its result. It holds an error
        // status if runInNotesThread throws NotesException.
        final IStatus[] status = new IStatus[1];
        NotesThread.sinitThread();
        try {
            NotesPlatform pfm = NotesPlatform.getInstance();
            pfm.syncExec(new Runnable() {

                public void run() {
                    try {
                        status[0] = runInNotesThread(monitor);
                    } catch (NotesException e) {
                        e.printStackTrace();
                        status[0] = new Status(IStatus.ERROR, NotesJob.class.getName(), String.valueOf(e.getMessage()), e);
                    }
                }
            });
        }
        finally {
            NotesThread.stermThread();
        }
        // Stays null if runInNotesThread threw an unchecked exception, which the synchronizer
        // catches and prints instead of rethrowing.
        return status[0];
    }

    protected abstract IStatus runInNotesThread(IProgressMonitor monitor) throws NotesException;



}
