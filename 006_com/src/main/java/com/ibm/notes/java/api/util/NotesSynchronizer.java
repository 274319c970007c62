/*
 * Queue of Runnables that callers on other threads hand to the NotesPlatform thread, stored in a
 * growable array guarded by messageLock. syncExec wraps a Runnable in a RunnableLock, enqueues it
 * and waits on that lock until it is done. runSyncMessages, called from the Notes thread's loop,
 * dequeues a RunnableLock, runs it while holding the same lock, and notifies the waiter. Calls
 * made from the Notes thread itself run inline, because waiting there would block the only thread
 * that drains the queue.
 */
package com.ibm.notes.java.api.util;

class NotesSynchronizer {

    Object messageLock = new Object();
    RunnableLock[] messages;
    int messageCount;
    
    
    Thread syncThread;

    NotesPlatform platform;

    public NotesSynchronizer(NotesPlatform platform) {
        this.platform = platform;
    }
    
    
    void addLast (RunnableLock item){
        synchronized (messageLock) {
            // The array starts with 4 slots and grows by 4 when full; for example, the fifth
            // message moves the queue into an 8-slot array.
            if (messages == null) messages = new RunnableLock [4];
            if (messageCount == messages.length) {
                RunnableLock[] newMessages = new RunnableLock [messageCount + 4];
                System.arraycopy (messages, 0, newMessages, 0, messageCount);
                messages = newMessages;
            }
            messages [messageCount++] = item;
        }
    }

    int getMessageCount() {
        synchronized (messageLock) {
            return messageCount;
        }
    }


    RunnableLock removeFirst (){
        synchronized (messageLock) {
            if (messageCount == 0) return null;
            RunnableLock item = messages[0];
            // Shifts the remaining entries left by one, and nulls the freed tail slot so the array
            // doesn't hold the dequeued lock.
            System.arraycopy (messages, 1, messages, 0, --messageCount);
            messages [messageCount] = null;
            // Discards an emptied array larger than 64 slots so a past burst doesn't keep its
            // memory; addLast recreates a 4-slot array.
            if (messageCount == 0 && messages.length > 64) messages = null;
            return item;
        }
    }

    protected void syncExec(final Runnable runnable) {
        if(platform.isValidThread()) {
            if(runnable != null) {
                runnable.run();
            }
            return;
        }


        RunnableLock lock = null;
        if(runnable != null) {
            lock = new RunnableLock(runnable);
            lock.thread = Thread.currentThread();

            // The caller takes the lock before enqueuing, so the Notes thread cannot run the
            // Runnable and notify before this thread is waiting; wait releases the lock.
            synchronized (lock) {

                addLast(lock);

                boolean wasInterrupted = false;
                while (!lock.done()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                        wasInterrupted = true;
                    }
                }
                // Interrupts don't end the wait early; the flag is restored once the Runnable has
                // finished.
                if (wasInterrupted) {
                    Thread.currentThread().interrupt();
                }
                if(lock.throwable != null) {
                    lock.throwable.printStackTrace();
                }
            }
        }


    }

    boolean runSyncMessages (boolean all){
        boolean run = false;
        while (true) {
            RunnableLock runnableLock = removeFirst();
            if (runnableLock == null) return run;
            run = true;
            synchronized (runnableLock) {
                syncThread = runnableLock.thread;
                try {
                    runnableLock.run();
                } catch (Throwable e) {
                    runnableLock.throwable = e;
                    e.printStackTrace();
                } finally {
                    syncThread = null;
                    runnableLock.notifyAll();
                }
            }
            if (!all) break;
        }
        return run;
    }

    class RunnableLock {
        Runnable runnable;
        Thread thread;
        Throwable throwable;

        RunnableLock(Runnable runnable) {
            this.runnable = runnable;
        }
        /**
         * True once run has cleared runnable, or when the Runnable threw, in which case runnable
         * is still set but throwable is recorded.
         */
        boolean done () {
            return runnable == null || throwable != null;
        }
        void run() {
            if(runnable != null){
                runnable.run();
            }
            runnable = null;
        }
    }

}
