package com.ibm.amw.rme.impl.util.timer;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.util.Timer;

/**
 * Repeats an action at a fixed rate. Ticks only start a run through the executor when no run is in
 * progress, so runs never overlap. A tick that arrives while a run is still going is skipped, not
 * queued.
 */
public class TimedAction implements Runnable {

    TimedAction(Timer timer, ActionExecutor executor,
                Runnable action, long period, String name) {
        this.timer = timer;
        this.executor = executor;
        this.action = action;
        this.period = period;
        this.name = name;
        try {
            svc = Config.getInstance().getServiceabilityUtility();
        } catch (Exception e) {}
        trcComp = new StringBuffer(this.getClass().getName())
            .append("@{name=").append(name).append("}").toString();
    }

    public synchronized void start(long delay) {
        String methodName = "start";
        svc.entry(2, this, methodName, new Long(delay));
        
        // Only the first call schedules. Calling again while scheduled is ignored and does not
        // change the delay.
        if (trigger == null) {
            trigger = new Trigger(this);
            timer.scheduleAtFixedRate(trigger, delay, period);
        }

        svc.exit(2, this, methodName);
    }

    public synchronized void stop() {
        String methodName = "stop";
        svc.entry(2, this, methodName);
        
        // Cancelling and waiting share runSync with the end of run(), so a run cannot finish
        // unnoticed between the check and the wait.
        synchronized(runSync) {
            if (trigger != null) {
                trigger.cancel();
                trigger = null;
            }
            if (running) {
                // Blocks until the run in progress signals completion at the end of run().
                try { runSync.wait(); }
                catch (InterruptedException e) { }
            }
        }
        svc.exit(2, this, methodName);
    }

    public void run() {
        String methodName = "run";
        svc.entry(2, this, methodName);
        
        boolean breaking = false;
        long newDelay = -1;
        try {
            action.run();
        } catch (BreakingException be) {
            breaking = true;
            newDelay = be.getNewDelay();
            if (newDelay >= 0)
            	svc.traceMsg(2, this, methodName, "Timed action restarted");
            else
            	svc.traceMsg(2, this, methodName, "Timed action stopped");
        } catch (RuntimeException e) {
            breaking = true;
            svc.traceException(this, methodName, "Uncaught runtime exception", e);
        }
        synchronized(runSync) {
            // A null trigger means stop() already ran during this run, so a break must not revive
            // the action. Any other RuntimeException leaves newDelay at -1, which cancels the
            // schedule for good.
            if (trigger != null && breaking) {
                trigger.cancel();
                if (newDelay >= 0) {
                    trigger = new Trigger(this);
                    // The restart keeps the original period; only the first delay changes.
                    timer.scheduleAtFixedRate(trigger, newDelay, period);
                }
                else
                    trigger = null;
            }
            // Cleared only after any rescheduling, so a tick from the new trigger cannot start a
            // second concurrent run.
            running = false;
            runSync.notify();
        }
        svc.exit(2, this, methodName);
    }

    public String toString() {
        return trcComp;
    }

    //
    // package visibility
    //

    void tryToLaunch() {
        // The flag is set before handing off, so a tick arriving while the executor is still
        // starting the run sees it as busy.
        if (!running) {
            running = true;
            executor.execute(this);
        }
    }

    //
    // private
    //

    private Object runSync = new Object();
    private Timer timer;
    private ActionExecutor executor;
    private Trigger trigger;
    private Runnable action;
    private long period;
    private boolean running;
    private String name;
    private Serviceability svc;
    private String trcComp = "TimedAction";
    private static final String COPYRIGHT = Copyright.str;

}
