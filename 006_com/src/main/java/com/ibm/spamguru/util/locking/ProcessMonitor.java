/*
 * Serializes use of one lock file at two levels: among processes through the file itself, and
 * among threads of this JVM through a static table keyed by file name. enterProcessMonitor first
 * claims the table slot, polling with growing sleeps, then takes the file with Monitor.enter; only
 * the object stored in the table may later hand out thread locks, refresh or delete the file.
 * Within one ProcessMonitor, enterThreadMonitor gives out at most one ThreadMonitor at a time and
 * waits on this object until exitThread frees it. Freshness is measured from
 * lngtimeCreationTimeProcess over secIgnoreProcess seconds: the file is touched after a third of
 * that window, and work is refused in its last 5 seconds.
 */
package com.ibm.spamguru.util.locking;

import java.util.Hashtable;

/** This object lets us have only one process running at a time
 * It owns the file lock and can allow multiple threads.
 * getting thread semaphors will fail if the lock file goes over ignoreSec
 */
public class ProcessMonitor {

    private static final boolean boolDebug = false;

    /**
     * Current thread-lock holder, null when free; enterThreadMonitor, refreshThread and exitThread
     * change or test it while synchronized on this object.
     */
    ThreadMonitor gtmThread = null;
    String fn;
    /**
     * Set by exit(ThreadMonitor); afterwards enterThreadMonitor returns null and refresh,
     * refreshThread and exitThread throw.
     */
    boolean boolExited = false;
    /**
     * Base time in ms for the freshness window; reset on file entry and each time the file is
     * touched.
     */
    long lngtimeCreationTimeProcess;
    long secIgnoreProcess;
    /**
     * Captured in the constructor so another caller that finds this monitor expired can print
     * where it was created.
     */
    Exception excForStackAtCreation;

    /**
     * File name to the ProcessMonitor that owns it in this JVM; entries are added and removed only
     * while synchronized on the table.
     */
    private static final Hashtable htProcessMonitors = new Hashtable();

    /**
     * waitms must be below ignoreSec - 5 whole seconds: ignoreSec 30 with waitms 25000 gives 25 <=
     * 25 and throws. Returns null when the budget runs out or the thread is interrupted.
     */
    public static ProcessMonitor enterProcessMonitor(String fn, int waitms, int ignoreSec) {
        if ((ignoreSec - 5) <= (waitms / 1000)) throw new RuntimeException("ProcessMonitor has not been tested with waitms >= secIgnore");
        if (ignoreSec < 30) throw new RuntimeException("ProcessMonitor can never handle secIgnore less than 30sec: " + ignoreSec);

        long tms0 = System.currentTimeMillis();

        // The same object goes into the table and is later matched by identity, so removals never
        // drop another caller's entry.
        ProcessMonitor gtmProcess = new ProcessMonitor(fn, ignoreSec);
        int cursleep = 10;
        while (true) {
            int delta_ms = (int) (System.currentTimeMillis() - tms0);
            if (waitms - delta_ms < 0) {
                return null;
            }
            synchronized (htProcessMonitors) {
                Object gtmProcessX = htProcessMonitors.get(fn);
                if (null == gtmProcessX) {
                    gtmProcess.lngtimeCreationTimeProcess = System.currentTimeMillis();
                    // Placeholder window, in seconds, held while Monitor.enter may still be
                    // waiting; with ignoreSec 60 it is 30171 s, so callers polling this slot never
                    // judge it expired meanwhile.
                    gtmProcess.secIgnoreProcess = ignoreSec + 30111; // just to make it > lock ignore
                    htProcessMonitors.put(fn, gtmProcess);
                    break;
                } else {
                    // a monitor held by another thread that timed out is not stolen
                    ProcessMonitor gtmProcessY = (ProcessMonitor) gtmProcessX;
                    // An expired holder makes this caller throw, after printing the holder's
                    // creation stack, rather than take the slot.
                    if (gtmProcessY.lngtimeCreationTimeProcess + 1000l * gtmProcessY.secIgnoreProcess < System.currentTimeMillis()) {
                        System.err.println("mon: another thread let its process monitor time out: oldtime=" + gtmProcessY.lngtimeCreationTimeProcess + " now=" + System.currentTimeMillis());
                        gtmProcessY.excForStackAtCreation.printStackTrace();
                        throw new RuntimeException("another thread let its process monitor time out");
                    }
                }
            } // synchronized

            // wait to allocate the process monitor
            try {
                Thread.sleep(cursleep);
            } catch (InterruptedException exc) {
                // The interrupt flag is restored for the caller; nothing was put in the table this
                // round, so there is nothing to undo.
                Thread.currentThread().interrupt();
                return null;
            }
            // Sleeps grow by a fifth in integer steps: 10, 12, 14, 16, 19, 22 ms.
            cursleep = (cursleep * 12) / 10;
        } // end loop until you allocate process monitor

        // What is left of the same budget; zero or less skips Monitor.enter and falls through to
        // releasing the slot.
        int timremains = waitms - (int) (System.currentTimeMillis() - tms0);
        boolean boolEntered;
        try {
            boolEntered = (timremains > 0) && Monitor.enter(fn, timremains, ignoreSec * 1000);
        } catch (RuntimeException exc) {
            // A lock file that cannot be created gives the slot back before the failure goes on.
            synchronized (htProcessMonitors) {
                if (htProcessMonitors.get(fn) == gtmProcess) htProcessMonitors.remove(fn);
            }
            throw exc;
        }
        if (boolEntered) {
            // The window restarts at the real ignoreSec now that the file is held, replacing the
            // placeholder.
            gtmProcess.lngtimeCreationTimeProcess = System.currentTimeMillis();
            gtmProcess.secIgnoreProcess = ignoreSec;
            return gtmProcess;
        }
        // Without the file the slot is given back so other threads here can try.
        synchronized (htProcessMonitors) {
            if ((htProcessMonitors.get(fn) == gtmProcess)) {
                htProcessMonitors.remove(fn);
            }
        }
        return null;
    }

    private ProcessMonitor(String fn, long ignoreSec) {
        this.fn = fn;
        this.lngtimeCreationTimeProcess = System.currentTimeMillis();
        this.secIgnoreProcess = ignoreSec;
        // Thrown and caught only to record the stack at construction.
        try {
            throw new Exception("Stack trace at errant monitor creation");
        } catch (Exception exc) {
            this.excForStackAtCreation = exc;
        }
    }

    /**
     * Returns null when exited, no longer the table entry, or within 5 s of the window's end; with
     * secIgnoreProcess 60 and a base of 0, null from 55000 ms, and the file is touched once past
     * 20000 ms.
     */
    public ThreadMonitor enterThreadMonitor(int waitms, int ignoreCurrentThreadms) {
        if (boolExited) return null;

        long tms0 = System.currentTimeMillis();
        if (htProcessMonitors.get(fn) != this) return null;

        if (System.currentTimeMillis() > (lngtimeCreationTimeProcess + (secIgnoreProcess * 1000) - 5000)) return null;
        if (System.currentTimeMillis() > lngtimeCreationTimeProcess + ((secIgnoreProcess * 1000) / 3)) {
            this.lngtimeCreationTimeProcess = System.currentTimeMillis();
            Monitor.refresh(fn);
        }

        while (true) {
            synchronized (this) {
                if (null == gtmThread) {
                    gtmThread = new ThreadMonitor(this, ignoreCurrentThreadms);
                    return gtmThread;
                } else {
                    if (gtmThread.ignoremsThread + gtmThread.lngtimeCreationTimeThread < System.currentTimeMillis()) {
                        throw new RuntimeException("the lock holder forgot to release lock: " + fn);
                    } else {
                        // Measured from tms0, so repeated wake-ups share one budget; a
                        // non-positive value returns before wait, where 0 would mean waiting
                        // without limit.
                        long remainingms = waitms + tms0 - System.currentTimeMillis();
                        if (remainingms <= 0) {
                            return null;
                        }
                        try {
                            this.wait(remainingms);
                        } catch (InterruptedException e) {
                            return null;
                        }
                    }
                }
            }
        }
    }

    /**
     * This makes the file look more fresh for ignoreSec seconds.
     */
    public boolean refresh() {
        if (boolExited) {
            throw new RuntimeException("ProcessMonitor already exited.");
        }
        // Only the table's own entry may keep the file fresh.
        if (this != htProcessMonitors.get(fn)) throw new RuntimeException("logic problem: process monitor stolen");

        if (System.currentTimeMillis() > (lngtimeCreationTimeProcess + (secIgnoreProcess * 1000) - 5000)) {
            throw new RuntimeException("we let our process monitor time out or cut it too close to refresh it");
        }
        if (System.currentTimeMillis() > lngtimeCreationTimeProcess + ((secIgnoreProcess * 1000) / 3)) {
            this.lngtimeCreationTimeProcess = System.currentTimeMillis();
            Monitor.refresh(fn);
        }

        return true;
    }

    /**
     * Throws if exited or if the given lock is no longer current; false if its window already
     * passed, otherwise its base time restarts.
     */
    protected boolean refreshThread(ThreadMonitor gtmThreadTest) {
        synchronized (this) {
            if (boolExited) {
                throw new RuntimeException("ProcessMonitor already exited.");
            }
            if (gtmThread != gtmThreadTest) {
                throw new RuntimeException("monitor timed out before it was released");
            }
            if (!((gtmThreadTest.lngtimeCreationTimeThread + gtmThreadTest.ignoremsThread) > System.currentTimeMillis())) return false;
            gtmThreadTest.lngtimeCreationTimeThread = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * A lock that is no longer current is ignored; notify wakes one thread waiting in
     * enterThreadMonitor.
     */
    protected void exitThread(ThreadMonitor gtmThreadTest) {
        if (boolExited) {
            throw new RuntimeException("ProcessMonitor already exited.");
        }
        synchronized (this) {

            if (gtmThread != gtmThreadTest) {
                return;
            }
            gtmThread = null;
            this.notify();
        }
    }

    public void exit() {
        // Passes the current holder, so the holder check in exit(ThreadMonitor) matches whatever
        // is held.
        exit(gtmThread);
    }

    public void exit(ThreadMonitor gtmThreadTest) {
        if (boolExited) {
            throw new RuntimeException("You should only exit an exception once.");
        }
        if (gtmThread != gtmThreadTest) {
            throw new RuntimeException("monitor exited while in use");
        }
        boolExited = true;
        synchronized (htProcessMonitors) {
            if (htProcessMonitors.get(fn) != this) return; // someone timedout our lock
            htProcessMonitors.remove(fn);
        }
        // if you are within 5 sec of lock time out do not delete file!
        if ((this.lngtimeCreationTimeProcess + (secIgnoreProcess * 1000) - 5000) > System.currentTimeMillis()) {
            Monitor.exit(fn);
        }

    }

}
