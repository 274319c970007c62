/*
 * Creates TimedAction objects that all share one daemon Timer thread and one ActionExecutor; being
 * a daemon, the timer does not keep the JVM alive.
 */
package com.ibm.amw.rme.impl.util.timer;

import java.util.Timer;

public class TimingServer {

    public TimingServer(ActionExecutor executor) {
        this.executor = executor;
    }

    public TimedAction createTimedAction(Runnable action,
                                         long period, String name) {
        return new TimedAction(timer, executor, action, period, name);
    }
	
    private Timer timer = new Timer(true);
    private ActionExecutor executor;
}
