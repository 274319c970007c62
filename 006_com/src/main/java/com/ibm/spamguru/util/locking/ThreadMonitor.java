package com.ibm.spamguru.util.locking;

/**
 * A lock held by one thread inside a ProcessMonitor.
 */
public class ThreadMonitor {

    ProcessMonitor gtmProcess;
    long ignoremsThread;
    boolean boolExited = false;
    /**
     * refresh resets this time, so the thread's deadline counts from the last refresh.
     */
    long lngtimeCreationTimeThread;
    Exception excHolder;

    protected ThreadMonitor(ProcessMonitor gtmProcess, long ignoreCurrentThreadms) {
        if (this == null) throw new NullPointerException();
        this.ignoremsThread = ignoreCurrentThreadms;
        this.gtmProcess = gtmProcess;
        this.lngtimeCreationTimeThread = System.currentTimeMillis();
    }

    /**
     * This may be called only once; a second exit, or a refresh after exit, throws.
     */
    public void exit() {
        if (boolExited) {
            throw new RuntimeException("You should only exit an exception once.");
        }
        boolExited = true;
        gtmProcess.exitThread(this);
    }

    /** Returns false if the thread lock has already timed out
     * and so could not be refreshed.
     */
    public boolean refresh() {
        if (boolExited) {
            throw new RuntimeException("You should only exit an exception once.");
        }
        return gtmProcess.refreshThread(this);
    }

}
