/*
 * Lazy singleton that owns one dedicated thread. That thread initializes Notes, creates a shared
 * Session, then loops forever running Runnables queued in its NotesSynchronizer. Callers on other
 * threads submit work through syncExec and block until it has run. Work submitted from the Notes
 * thread itself runs directly, which isValidThread detects.
 */
package com.ibm.notes.java.api.util;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.notes.NotesThread;

public class NotesPlatform {

    
    private static NotesPlatform instance;
    private static Session notesSession;
    private static NotesSynchronizer synchronizer;

    private static Thread notesThread;

    private NotesPlatform() {
        synchronizer = new NotesSynchronizer(this);
        
        notesThread = new Thread() {
            public void run() {
                try {
                // Initialize the main Notes thread.
                NotesThread.sinitThread();

                    // Create a Notes session object to access CLASSIC Notes API objects.
                    notesSession = NotesFactory.createSession();
                } catch (NotesException e) {
                    // If session creation fails, notesSession stays null, the dispatch loop still
                    // starts, and getSession returns null.
                    e.printStackTrace();
                }
                

                while (true) {
                    try{
                        // Runs at most one queued message per pass, then sleeps 10 ms; any
                        // Throwable is printed so the loop never exits.
                        readAndDispatch();
                        sleep(10);
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                    
                }
            }
        };
        notesThread.setName("Notes Thread"); //$NON-NLS-1$
        notesThread.start();
    }

    private boolean readAndDispatch ()
    {
        return synchronizer.runSyncMessages(false);
    }
    
    void syncExec (Runnable runnable) {
        synchronizer.syncExec(runnable);
    }

    boolean isValidThread() {
        if(notesThread == Thread.currentThread())
            return true;

        return false;
    }
    
    public static synchronized NotesPlatform getInstance() {
        if (instance == null) {
            instance = new NotesPlatform();
        }
        return instance;
    }
    
    
    public Session getSession() {
        return notesSession;
    }
}
