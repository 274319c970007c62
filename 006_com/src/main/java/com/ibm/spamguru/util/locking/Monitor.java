package com.ibm.spamguru.util.locking;

import java.io.File;
import java.io.IOException;

public class Monitor {

    static final int iLogLevel = 0;

    // base pause in ms between attempts to create the lock file
    static int WAIT_TIME = 20;

    /**
     * This enters a monitor using the default
     * waiting times.  -- 1 hour before blow away
     */
    public static boolean enter(String fn, int ms) {
        // The default break-away age is 1000 * 3600 = 3,600,000 ms, one hour.
        return enter(fn, ms, 1000 * (3600));
    }

    /**
     * This makes the lock file look fresh by touching its modification time.
     */
    public static boolean refresh(String fn) {
        (new File(fn)).setLastModified(System.currentTimeMillis());
        return true;
    }

    /**
     * This attempts to enter the monitor for up to ms milliseconds,
     * breaking a lock file that is older than ignore_ms milliseconds.
     */
    public static boolean enter(String fn, int ms, int ignore_ms) {

        File ff = new File(fn);
        boolean booLocked = false;
        int tries = 0;
        // Starting at 1 ensures the first failed attempt reads the file's timestamp, since the
        // current time is always later than 1 + ignore_ms.
        long lngtimeLastModified = 1;
        try {
            while (ms > 0) {
                booLocked = false;
                try {
                    booLocked = ff.createNewFile();
                } catch (IOException exc) {
                    throw new RuntimeException("cannot create lock file " + fn, exc);
                }
                if (booLocked) {
                    return booLocked;
                }
                long lngtimeCurrent = System.currentTimeMillis();
                if (lngtimeCurrent > lngtimeLastModified + ignore_ms) {
                    lngtimeLastModified = ff.lastModified();
                    // A lastModified of 0 (file gone or unreadable) counts as "now", so such a
                    // file is never treated as stale.
                    if (0 == lngtimeLastModified) lngtimeLastModified = lngtimeCurrent;
                    if (lngtimeCurrent > lngtimeLastModified + ignore_ms) {
                        String filnamecutter = fn + ".lock";
                        // Only the holder of the second file fn + ".lock" may break the stale
                        // lock, so two contenders cannot both delete it. That guard is waited on
                        // for only 200 ms and is itself broken after 2 s.
                        if (enter(filnamecutter, 200, 2000)) {
                            lngtimeCurrent = System.currentTimeMillis();
                            // The age is read again under the guard, because another contender may
                            // have replaced the lock file in the meantime.
                            lngtimeLastModified = ff.lastModified();
                            if (0 == lngtimeLastModified) lngtimeLastModified = lngtimeCurrent;
                            if (lngtimeCurrent > lngtimeLastModified + ignore_ms) {
                                // should never get here as the filnamecutter should be enough
                                // but I suppose someone could steal it before it fails.
                                exit(fn);
                            }
                            exit(filnamecutter);
                        }
                    }
                }
                // The pause grows 5 ms per try: 20, 25, 30 ms. ms can go negative, which ends the
                // loop.
                int wait = WAIT_TIME + 5 * tries;
                Thread.sleep(wait);
                ms -= wait;
                tries++;
            }
        } catch (InterruptedException exc) {
        }
        // False on timeout or interrupt.
        return booLocked;
    }

    public static void exit(String fn) {
        (new File(fn)).delete();
    }

}
