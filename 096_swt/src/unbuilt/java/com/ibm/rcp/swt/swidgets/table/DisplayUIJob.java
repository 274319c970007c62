package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.widgets.Display;

/**
 * Utility class used for executing a thread
 */
abstract class DisplayUIJob {
    
    String name;
    
    public DisplayUIJob(String jobName) {
        name = jobName;
    }
    /**
     * Schedule the <code>Runnable</code> to be executed
     * asynchronously on the UI thread
     * 
     */       
    public void schedule() {
    	// This must be called on a thread that owns a Display, because getCurrent returns null
    	// elsewhere. It returns at once and runs later in the event loop.
    	Display.getCurrent().asyncExec(new Runnable() {
                public void run() {
                    runInUIThread();
                }
            }               
        );       
    }
    
    /**
     * Schedule the <code>Runnable</code> to be executed
     * synchronously on the UI thread
     * 
     */    
    public void scheduleSync() {
    	// This blocks until runInUIThread finishes, and it must be called on a Display thread.
    	Display.getCurrent().syncExec(new Runnable() {
                public void run() {
                    runInUIThread();
                }
            }
        );
    }
    
    /**
     * Method that is run in the UI thread
     */
    public abstract void runInUIThread();
}
