/*
 * Base Eclipse job that gives a subclass a fresh Notes Session for each run and keeps the status
 * it returns. When isOnMainThread is false, run does the work on the job's worker thread. When it
 * is true (Mac OS X by default), run uses reflection to call the SWT Display's syncExec so the
 * work happens on the UI thread, and falls back to the worker thread if no display can be reached.
 * runIt brackets the work with thread init, session creation, the subclass call, recycle and
 * thread term, and clears the session afterwards.
 */
package com.ibm.notes.java.api.util;

import java.lang.reflect.Method;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.Bundle;

public abstract class NotesSessionJob extends Job {

    private Session session;

    /**
     * Reset to CANCEL_STATUS at the start of each runIt, so a run whose session creation or
     * subclass call throws NotesException reports cancel.
     */
    private IStatus status = Status.CANCEL_STATUS;
    
    
    public NotesSessionJob(String name) {
        super(name);
    }


    protected final Session getSession() {
        return session;
    }

    
    protected Session createSession() throws NotesException {
        return NotesFactory.createSession();
    }
    
    protected void recycle() throws NotesException {
        session.recycle();
    }
    
    protected void handle(NotesException e) {
        e.printStackTrace();
    }
    
    protected void handle(InterruptedException e) {
        e.printStackTrace();
    }

    
    protected boolean isOnMainThread() {
        if(Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)) {
            // on Mac OS the Notes thread is initialized on the UI thread
            return true;
        }
        return false;
    }
    
    
    /**
     * Static, so the once-only UI-thread initialization is shared by every job instance.
     */
    private static final Object MUTEX_THREAD = new Object();
    private static boolean bInitUI = false; 
    /**
     * Evaluated once, while the instance is being constructed; an overriding isOnMainThread runs
     * before the subclass's own fields are initialized.
     */
    private boolean uiThread = isOnMainThread();
    private boolean bRanOnDisplay = false;
    
    private void initOrTerm(boolean init, boolean onUiThread) {

        // Worker threads get a matched init and term on every run; on the UI thread only the first
        // init ever happens, and term requests are ignored so Notes stays initialized there.
        if(!onUiThread) {
            if(init) {
                NotesThreadUtil.initThread();
            }else{
                NotesThreadUtil.termThread();
            }
        }else{
            if(init){
                synchronized (MUTEX_THREAD) {
                    if(!bInitUI) {
                        bInitUI = true;
                        NotesThreadUtil.initThread();
                    }
                }
            }
        }
    }
    
    private void runIt(final IProgressMonitor monitor, boolean onUiThread) {
        status = Status.CANCEL_STATUS;
        initOrTerm(true, onUiThread);
        try {
            session = createSession();
            status = runInNotesThread(session, monitor);
            // On NotesException this is done in the catch block; the session reference is still cleared in finally.
            recycle();
        } catch (NotesException e) {
            handle(e);
            // session is still null if createSession threw, so there is nothing to recycle.
            if(session != null) {
                try {
                    recycle();
                } catch (NotesException e2) {
                    handle(e2);
                }
            }
        }
        finally {
            session = null;
            initOrTerm(false, onUiThread);
        }
    }
    
    private boolean displaySyncExec(final IProgressMonitor monitor) throws Exception {
        Bundle b = Platform.getBundle("org.eclipse.ui"); //$NON-NLS-1$
        if(b == null)
            return false;

        Class display = b.loadClass("org.eclipse.swt.widgets.Display");//$NON-NLS-1$
        if(display == null)
            return false;

        Method getDefault = display.getMethod("getDefault", new Class[]{});//$NON-NLS-1$
        if(getDefault == null)
            return false;

        Object dispInstance = getDefault.invoke(null, new Object[]{});
        if(dispInstance == null)
            return false;

        Method syncExec = display.getMethod("syncExec", new Class[]{Runnable.class});//$NON-NLS-1$
        if(syncExec == null)
            return false;

        Runnable r = new Runnable() {
            public void run() {
                // Set before any work, so run can tell a failure inside this runnable from a
                // failure while locating the display.
                bRanOnDisplay = true;
                runIt(monitor, true);
            }
        };

        syncExec.invoke(dispInstance, new Object[]{r});

        return true;
    }
    
    
    protected final IStatus run(final IProgressMonitor monitor) {
        
        if(!uiThread) {
            runIt(monitor, false);
        }
        else {
            boolean bSyncExec = false;
            bRanOnDisplay = false;
            try {
                bSyncExec = displaySyncExec(monitor);
            } catch (Throwable e) {
                // Reflection lookup failures are swallowed and lead to the worker-thread fallback;
                // a failure after the runnable started is rethrown instead of running the job a
                // second time.
                if(bRanOnDisplay) {
                    throw new RuntimeException(e);
                }
            }
            if(!bSyncExec) {
                runIt(monitor, false);
            }
        }

        return status;
    }

    protected abstract IStatus runInNotesThread(Session notesSession, IProgressMonitor monitor) throws NotesException;



}
