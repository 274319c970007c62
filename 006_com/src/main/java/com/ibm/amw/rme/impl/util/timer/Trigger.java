/*
 * Timer task that, each time it fires, asks its TimedAction to try launching.
 */
package com.ibm.amw.rme.impl.util.timer;

import java.util.TimerTask;

class Trigger extends TimerTask {

    Trigger(TimedAction timedAction) {
        this.timedAction = timedAction;
    }

    public void run() {
        timedAction.tryToLaunch();
    }

    private TimedAction timedAction;
}
