/*
 * Runs in the background and retries property changes whose target action did not exist when a
 * wire fired. postProxyAction creates and schedules one shared system job if none is running, then
 * queues the ProxyAction. Each pass of run works on a snapshot of the queue. For each entry it
 * looks up the wire's target action, directly or through its owner; if none is found it calls the
 * page switchers once, and once the action is active and its target visible it republishes the
 * change through broker.changedProperties. Every pass adds 250 ms to each entry's wait, and at
 * 120000 ms the entry is dropped and listeners get an event. qLock guards the queue, and lock with
 * notifyPending wakes the job without losing a notify.
 */
package com.ibm.rcp.propertybroker.internal.proxy;

import com.ibm.rcp.propertybroker.event.PropertyBrokerEventController;
import com.ibm.rcp.propertybroker.internal.Activator;
import com.ibm.rcp.propertybroker.internal.Messages;
import com.ibm.rcp.propertybroker.internal.PropertyBrokerImpl;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PageSwitcher;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.wire.Wire;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ProxyActionJob extends Job {

    /**
     * 15000 ms; the job-level count reaches it after 60 timed waits of WAIT_TIME. On that pass,
     * "found but not enabled" events go to listeners, and afterwards the count resets.
     */
    private static final int EVENT_TIMER = 1000 * 15;
    /**
     * Serves both as the timed wait between passes and as the amount added to each ProxyAction per
     * pass, so the 120000 ms limit means about 480 passes (120000 / 250), whatever time actually
     * passes.
     */
    private static final int WAIT_TIME = 250;
    // Property broker logger
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker");

    /**
     * Raw list of ProxyAction entries; every access goes through qLock.
     */
    private List queue;
    private Object qLock = new Object();


    private PropertyBrokerImpl broker;

    /**
     * postActionToQ takes lock, through ourNotify, while it holds qLock, and run takes the two one
     * at a time; keep that qLock-then-lock order to avoid deadlock.
     */
    private Object lock = new Object();
    /**
     * Volatile because quitJob sets it on a caller's thread while run reads it on the job thread.
     */
    private volatile boolean shouldQuit = false;
    /**
     * Guarded by lock; it records a notify that came while run was not waiting, so the next
     * untimed wait is skipped.
     */
    private boolean notifyPending = false;


    /**
     * Private; instances are only created by postProxyAction.
     */
    private ProxyActionJob(String name, PropertyBrokerImpl broker) {
        super(name);

        queue = new ArrayList();
        this.broker = broker;
    }

    private int getQueueSize() {
        synchronized (qLock) {
            return queue.size();
        }
    }
    private void postActionToQ(ProxyAction a) {

        synchronized (qLock) {
            queue.add(a);
            ourNotify();
        }
    }

    /**
     * Created lazily by the first postProxyAction, and again by the first post after the job quit.
     * The broker passed with other posts is not used.
     */
    static ProxyActionJob job = null;
    /**
     * Stop the job
     */
    static public synchronized void quitJob() {
        if (job == null) {
            return;
        }
        // The static job stays set; the next postProxyAction sees isShouldQuit and creates a
        // replacement.
        job.setShouldQuit(true);
        job.ourNotify();

    }

    /**
     * Static synchronized, so two callers can never both create a job for the same null or quit
     * state.
     */
    static public synchronized void postProxyAction(ProxyAction a,
            PropertyBrokerImpl broker) {

        // The first post, or the first after the job quit, creates the job and schedules it as a
        // system job that is hidden from the user.
        if (job == null || job.isShouldQuit()) {
            // The broker is captured only here, when the job is created.
            job = new ProxyActionJob(Messages.ProxyActionJob_0, broker);
            job.setSystem(true);
            job.setUser(false);
            job.schedule();
        }
        
        job.postActionToQ(a);
    }

    private void removeAction(ProxyAction a) {

        synchronized (qLock) {
            queue.remove(a);
        }
    }

    protected IStatus run(IProgressMonitor monitor) {

        try {
            logger.fine("Starting PropertyBrokerDispatcher thread"); //$NON-NLS-1$
            // Job-level timer in milliseconds, counted only while the queue is not empty; it is
            // separate from each ProxyAction's own count.
            int count = 0;
            PropertyBrokerEventController event;
            while (!shouldQuit) {

                // Works on a copy, so entries can be posted or removed during the pass without
                // disturbing the loop.
                ProxyAction actions[] = getQueue();

                for (int i = 0; i < actions.length; i++) {

                    // Checked before each entry, so quitting stops mid-pass: listeners get an
                    // event with code 13, and the entries left stay in the queue.
                    if (shouldQuit) {

                        event = new PropertyBrokerEventController(13);
                        event.setEventData(new String(
                                "Proxy Action Job is quitting."));
                        broker.notifyListeners(event);
                        return Status.OK_STATUS;
                    }
                    ProxyAction pa = actions[i];
                    Wire w = pa.getWire();
                    Action a = null;
                    try {
                        // Looks up by target entity id first, then by the owner of that instance;
                        // a PropertyBrokerException from either lookup leaves a null and is
                        // treated as not found.
                        a = broker.getAction(w.getTargetEntityId(), w
                                .getTargetName());
                        if (a == null) {
                            Object owner = broker.getOwnerByInstance(w
                                    .getTargetEntityId());
                            if (owner != null) {
                                a = broker.getAction(owner, w.getTargetName());
                            }
                        }
                    } catch (PropertyBrokerException e) {
                    }

                    if (a == null) {
                        // Process PageSwitcher if it hasn't been done
                        if (!pa.isPageSwitched()) {
                            PageSwitcher pageSwitchers[] = Activator
                                    .getDefault().getPageSwitchers();
                            for (int i1 = 0; i1 < pageSwitchers.length; i1++) {
                                pageSwitchers[i1].switchToTarget(w);
                            }
                            pa.setPageSwitched(true);
                        }
                    } else {
                        try {
                            // Only republish if any PageSwitcher's have
                            // made the widget visible
                            if (broker.isActionActive(a.getOwnerId(), a
                                    .getName())
                                    && Activator.getDefault().isVisible(
                                            w.getTargetEntityId())) {
                                // The change is republished as a one-element array through the
                                // original wire.
                                PropertyValue v[] = new PropertyValue[1];
                                v[0] = pa.getChangedProperty();
                                broker.changedProperties(v, w);
                                // After removal the entry still reaches incrementCount below; if
                                // it hits the limit on the same pass, removing it again finds
                                // nothing, but the kill event is still sent.
                                removeAction(pa);
                                logger
                                        .finer("ActionProxy: Republished proxy action: "
                                                + w.getTargetName());
                            } else {

                                // This event is only sent on a pass in which the job timer has
                                // reached EVENT_TIMER, not on every pass.
                                if (count >= EVENT_TIMER) {
                                    event = new PropertyBrokerEventController(13);
                                    event
                                            .setEventData(new String(
                                                    "ActionProxy: Action ("
                                                            + a.getName()
                                                            + " was found but not enabled, Proxy Action has been waiting for "
                                                            + pa.getCount()
                                                            + "ms"));
                                    event.setAction(a);
                                    broker.notifyListeners(event);
                                }
                                logger
                                        .finer("ActionProxy: Action ("
                                                + a.getName()
                                                + " was found but not enabled");
                            }
                        } catch (PropertyBrokerException e) {
                            logger
                                    .warning(Messages.ProxyActionJob_8
                                            + e.toString());
                        }
                    }

                    // Runs for every entry on every pass, whether its action was missing, inactive
                    // or just republished.
                    if (pa.incrementCount(WAIT_TIME)) {

                        removeAction(pa);
                        logger.finer("ActionProxy: Action being killed: "
                                + pa.getName());
                        event = new PropertyBrokerEventController(13);
                        event.setEventData(new String(
                                "ActionProxy: Action being killed: "
                                        + pa.getName()));
                        // a may be null here when no action was ever found for the wire.
                        event.setAction(a);
                        broker.notifyListeners(event);
                    }
                }

                // Reset only after the full pass, so every entry in that pass saw the expired
                // timer.
                if (count >= EVENT_TIMER)
                    count = 0;

                // With an empty queue the job waits without a timeout, unless a notify is already
                // pending; either way it clears the flag and the job timer.
                if (getQueueSize() == 0) {
                    synchronized (lock) {
                        if (!notifyPending) {
                            lock.wait();
                        }
                        notifyPending = false;
                        count = 0;
                    }
                } else {
                    synchronized (lock) {
                        // A notify can end this wait early, but the timer still advances by
                        // WAIT_TIME, and notifyPending is left set, so a later empty-queue check
                        // skips one untimed wait.
                        lock.wait(WAIT_TIME);
                        count += WAIT_TIME;
                    }
                }
                logger.fine("Proxy Action: About to evaluate queue");

            }

        } catch (InterruptedException e) {

            // An interrupt during either wait ends the loop and marks the job as quit, so the next
            // post creates a new job.
            shouldQuit = true;
            logger.logp(Level.WARNING, this.getClass().getName(),
                    Messages.ProxyActionJob_11, e.getLocalizedMessage(), e);
        }
        return Status.OK_STATUS;

    }

    /**
     * Notifies the job that the queue has changed and we need to
     * re-evaluate the pending elements
     */
    public void ourNotify() {
        logger.fine("Proxy Action: ourNotify() wait");
        synchronized (lock) {
            // The flag is set under the same lock that run checks before waiting, so a notify sent
            // between run's queue check and its wait is not lost.
            notifyPending = true;
            lock.notify();
        }
        logger.fine("Proxy Action: ourNotify() completed");

    }

    /**
     * Get a snapshot of all the pending proxy actions
     * 
     * @return the pending proxy actions
     */
    private ProxyAction[] getQueue() {
        synchronized (qLock) {
            // The copy is taken under qLock, so it never sees a half-finished add or remove.
            if (queue.size() > 0) {
                List matchedQueue = new ArrayList();
                matchedQueue.addAll(queue);
                return (ProxyAction[]) matchedQueue.toArray(new ProxyAction[0]);
            } else {
                return new ProxyAction[0];
            }
        }
    }

    /**
     * Matches any ProxyActionJob instance or the class name string, so the Eclipse job manager can
     * find, join or cancel it by family.
     */
    public boolean belongsTo(Object family) {
        if (family instanceof ProxyActionJob) {
            return true;
        } else if ((family instanceof String)
                && (family.equals(ProxyActionJob.class.getName()))) {
            return true;
        }

        return false;
    }

    /**
     * postProxyAction reads this to decide whether the current job must be replaced.
     */
    public boolean isShouldQuit() {
        return shouldQuit;
    }

    public void setShouldQuit(boolean shouldQuit) {
        this.shouldQuit = shouldQuit;
    }
}
