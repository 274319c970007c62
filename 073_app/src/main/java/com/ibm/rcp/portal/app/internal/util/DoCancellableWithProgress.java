package com.ibm.rcp.portal.app.internal.util;

import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

/**
 * A helper class which perform blocking action.
 */
public abstract class DoCancellableWithProgress {

    /**
     * Timeout when performing operation in milliseconds
     */
    protected static final int MAX_WAIT_TIME = 10000*100;

    /**
     * Timeout waiting cancel event when performing operation in milliseconds
     */
    protected static final int CHECK_CANCEL_INTERVAL_TIME = 1000;

    /** vector to save result from the thread */
    private Vector<Object> result = new Vector<Object>(1);

    /**
     * Static and shared by all instances; only used to number worker thread names.
     */
    private static int threadCount = 0;

    /**
     * Reset by every run(). It counts whole 1000 ms intervals, so the limit of 1,000,000 ms allows
     * at most 1000 intervals, about 16.7 minutes.
     */
    private long waited = 0;

    /**
     * Runs the method {@link #doBlockingWork()} in a worker thread, polling
     * the progress monitor until a result arrives or the timeout is reached.
     * <p>
     * If the cancel request occurs on the progress monitor, the thread is
     * interrupted and OperationCanceledException is thrown. If a Throwable is
     * caught (including OperationCanceledException) the thread is interrupted
     * 
     * @param progressMonitor
     * @return the result of {@link #doBlockingWork()}
     * @throws Throwable the error thrown by {@link #doBlockingWork()} or
     *         OperationCanceledException
     */
    public Object run(final IProgressMonitor progressMonitor) throws Throwable {
        // Clears the previous result and wait counter so a reused instance starts fresh.
        reset();
        // Each call keeps its own result vector, so a worker from an earlier call cannot add to it.
        final Vector<Object> result = this.result;
        
        final Runnable doReq = new Runnable() {
            public void run() {
                Object ret = null;
                try {
                    ret = doBlockingWork();  
                    
                    synchronized (result) { 
                        result.add(ret);
                        result.notify();
                    }
                    
                } catch (Throwable e) { 
                    // Errors are stored as the result so that run() rethrows them on the caller's
                    // thread.
                    synchronized (result) { 
                        result.add(e);
                        result.notify();
                    } 
                }
            }
        };

        Thread doThread = new Thread(doReq,"WorkerThread-"+threadCount++); //$NON-NLS-1$
        doThread.start();

        try {
            while (waited < MAX_WAIT_TIME) {

                // The wait is timed, so a notify sent before this thread waits delays the result
                // by at most one interval, not forever.
                synchronized (result) { 
                    // Wait for cancellation or the finish of doRequest()
                    result.wait(CHECK_CANCEL_INTERVAL_TIME);
                    // Counts a full interval even when notified early, so waited advances in 1000
                    // ms steps.
                    waited += CHECK_CANCEL_INTERVAL_TIME; 

                    // Are there results returned ??
                    if (result.size() > 0) {
                        break;
                    }
                }

                // Checked outside the lock once per interval, so cancellation takes effect within
                // about one second.
                if (progressMonitor.isCanceled()) {
                    throw new OperationCanceledException();
                }

                // if not cancelled, do it for another period of waiting time.
                progressMonitor.worked(1);
            } 

            // Get the return value 
            Object ret = result.firstElement(); 
            // On timeout result is empty, so firstElement() above throws NoSuchElementException. A
            // Throwable that doBlockingWork returns normally is thrown here as well.
            if (ret != null && ret instanceof Throwable) {
                throw (Throwable) ret;
            }
            return ret; 
        } finally { 
            // stop the worker thread if it is still running
            if (doThread.isAlive()) {
                // Interrupt only asks the worker to stop; work that ignores interrupts keeps
                // running.
                doThread.interrupt();
            }
        }  
    }

    private void reset() { 
        result = new Vector<Object>(1);
        waited = 0;
    }


    /**
     * This method performs an operation that blocks.
     * 
     * @return Object the result of the blocking operation or null if no value
     *         is to be returned
     * @throws Throwable an error occured while performing the operation.
     */
    abstract protected Object doBlockingWork() throws Throwable;

    /**
     * @return The amount of time in milliseconds that run(monitor) waited to get
     *         the result (or an error or a timeout).
     */
    public long getTimeWaited() {
        // Measured in whole intervals, not clock time.
        return waited;
    } 
}
