/*
 * Accepts TCP connections on one port and caps how many are open at once. With a cap of 1 each
 * connection runs on the accepting thread; otherwise it goes to the first idle entry of a lazily
 * filled worker array, whose thread stays alive to take later jobs. Subclasses override
 * acceptableConnection, processConnection, newServerSocket and continueListening. stopServer
 * raises a flag that the accept loop sees within its 5 s accept timeout; the loop then stops and
 * waits for the workers and closes the server socket. The open count changes under semNOC, and the
 * moment it falls to zero feeds getIdleTime.
 */
package com.ibm.spamguru.util.net;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class GeneralNetworkIOServer {

    int port;
    /**
     * Backlog for the server socket: a fifth of the cap, at least 1; cap 12 gives 2, cap 3 gives
     * 1.
     */
    int numMaxOpeningConnections;
    int numMaxOpenedConnections;

    /**
     * Volatile so a stopServer call from another thread is seen by the accept loop.
     */
    volatile boolean boolIsServerStopping = false;

    /**
     * Guards every change to numOpenedConnections and ltimeLastActive.
     */
    Object semNOC = new Object();
    volatile int numOpenedConnections = 0;
    /**
     * Left null when the cap is 1.
     */
    GeneralNetworkIOServerConnection[] workers = null;

    private boolean boolPrintWaitingX = false;
    protected void setPrintWaiting(boolean b) {
        boolPrintWaitingX = b;
    }
    /**
     * Null turns off log lines.
     */
    public PrintStream psLog = System.out;
    public void setLogStream(OutputStream os) {
        if (null == os) psLog = null;
        else {
            if (os instanceof PrintStream) psLog = (PrintStream) os;
            else psLog = new PrintStream(os);
        }
    }
    /**
     * 0 until the count first returns to zero, which getIdleTime reports as -1.
     */
    long ltimeLastActive = 0;

    /**
     * boolRunning is set by the accepting thread before a job is handed over and cleared by the
     * worker thread after it; after its first job the worker thread waits in 2 s rounds for the
     * next until boolStopThread is set.
     */
    class GeneralNetworkIOServerConnection implements Runnable {
        volatile boolean boolOtherThreadStarted = false;
        volatile boolean boolRunning = false;
        volatile boolean boolStopThread = false;
        GeneralNetworkIOServer svr;
        int threadnum = -1;

        int iConnection;
        Socket sock;

        GeneralNetworkIOServerConnection(GeneralNetworkIOServer svr, int threadnum) {
            this.svr = svr;
            this.threadnum = threadnum;
        }
        void stopOtherThread() {
            // Takes effect once the current job ends and the next 2 s wait ends.
            boolStopThread = true;
        }
        void waitUntilDone() throws InterruptedException {
            // Polls every 200 ms.
            while (boolRunning) {
                Thread.sleep(200);
            }
        }
        /**
         * Returns false when busy so the caller tries the next slot; sock and iConnection are
         * written before the volatile boolRunning write, which makes them visible to the worker
         * thread.
         */
        boolean wakeOtherThread(Socket sock, int iConnection) {
            if (boolRunning) return false;
            this.sock = sock;
            this.iConnection = iConnection;
            if (boolOtherThreadStarted) {
                boolRunning = true; // switched so runner doesnt idle if he gets a child
                // If the worker thread is not waiting yet, it sees boolRunning already true and
                // skips the wait, so the job is not lost.
                synchronized (this) { // join would be pragmatic but synch will do
                    notify(); // only other thread has *this* lock
                }
            } else {
                boolRunning = true; // switched so runner doesnt idle if he gets a child
                boolOtherThreadStarted = true;
                Thread t = new Thread(this, "GNIOSThread-" + threadnum);
                t.start();
            }
            return true;
        }

        public void run() {
            // Any throwable is printed to stderr, ending the thread with a trace rather than
            // escaping it.
            try {
                run2();
            } catch (Exception e) {
                System.err.println(e);
                e.printStackTrace(System.err);
            } catch (Throwable t) {
                System.err.println(t);
                t.printStackTrace(System.err);
            }
        }
        public void run2() {
            // The first job runs at once, since the thread was started for it.
            svr._processConnectionLocally(sock, iConnection);

            boolRunning = false;
            while (!boolStopThread) {
                synchronized (this) {
                    if (!boolRunning) {
                        try {
                            this.wait(2000);
                        } catch (InterruptedException e) {
                            // do nothing - just a notify
                        }
                    }
                }
                if (boolRunning) {
                    svr._processConnectionLocally(sock, iConnection);
                    boolRunning = false;
                }
            }
            // Once stopped, a later wakeOtherThread starts a fresh thread for this slot.
            boolStopThread = false; // back on the list for start up
            boolOtherThreadStarted = false; // next job starts a fresh thread
        }

    }

    public GeneralNetworkIOServer(int p, int maxOpenConn) {
        if (p <= 0) {
            throw new RuntimeException("Invalid Param: port number must be >0");
        }
        if (maxOpenConn <= 0) throw new RuntimeException("Invalid Parameter: must accept at least one connection");

        port = p;
        numMaxOpenedConnections = maxOpenConn;
        numMaxOpeningConnections = maxOpenConn / 5;
        if (numMaxOpeningConnections < 1) {
            numMaxOpeningConnections = 1;
        }
        if (maxOpenConn > 1) {
            workers = new GeneralNetworkIOServerConnection[maxOpenConn];
        }
    }

    /**
     * Hook for creating the listening socket; the second argument is the backlog.
     */
    protected ServerSocket newServerSocket(int p, int numMaxOpeningConnections) throws IOException {
        return new ServerSocket(p, numMaxOpeningConnections);
    }

    /** subclasses over ride these
     *  @return true if we continue dealing with this connection - the socket is closed
     *  without processing if you return false.  If processConnection returns false it
     *  must close the socket itself.
     */
    protected boolean acceptableConnection(Socket sock) {
        return true;
    }

    /**
     * Returning true lets _processConnectionLocally close the socket.
     */
    protected boolean processConnection(Socket sock, int iConnection) {
        return true;
    }

    public void startServer() throws SocketException, IOException, BindException, SocketException {
        boolIsServerStopping = false;
        ServerSocket server = newServerSocket(port, numMaxOpeningConnections);
        Socket connect = null;
        // Idle accepts time out every 5 s so continueListening is rechecked.
        server.setSoTimeout(5 * 1000);
        int iBusyRounds = 0;
        int iConnection = 0;
        IOException ioeAccept = null;
        while (continueListening()) {

            if (boolPrintWaitingX && (null != psLog)) psLog.println("GeneralNetworkIOServer: Waiting for a connection...");

            connect = null;
            // At the cap nothing is accepted; sleeps grow 70, 120, 170 ms per busy round and reset
            // after the next accept attempt.
            if (numOpenedConnections < numMaxOpenedConnections) {
                iBusyRounds = 0;
                try {
                    connect = server.accept();
                } catch (InterruptedIOException e) {
                    // timeout
                } catch (IOException e) {
                    // Any other accept failure ends the loop and is rethrown after cleanup.
                    ioeAccept = e;
                    break;
                }
            } else {
                // all connections in use: back off a little longer each round
                iBusyRounds++;
                try {
                    Thread.sleep(20 + 50 * iBusyRounds);
                } catch (InterruptedException e) {
                }
            }

            if (null != connect) {
                if (acceptableConnection(connect)) {
                    try {
                        // Counted before handoff; every path decrements it, in
                        // _processConnectionLocally or when no worker is free.
                        _incOpenConnectionCount();
                        _processConnectionWhereever(connect, iConnection++);
                    } catch (RuntimeException e) {
                    }
                } else {
                    try {
                        connect.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // All workers are told to stop before any is waited on, so they finish together; an
        // interrupt ends the waiting early.
        if (numMaxOpenedConnections > 1) {
            int ic;
            for (ic = 0; ic < numMaxOpenedConnections; ic++) {
                if (null != workers[ic]) workers[ic].stopOtherThread();
            }
            for (ic = 0; ic < numMaxOpenedConnections; ic++) {
                if (null != workers[ic]) {
                    try {
                        workers[ic].waitUntilDone();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        server.close();
        if (null != ioeAccept) throw ioeAccept;
    }

    /**
     * Scans slots in order, creating them on first use; if every slot is busy the socket is closed
     * and the count given back.
     */
    private void _processConnectionWhereever(Socket sock, int iConnection) {
        if (numMaxOpenedConnections > 1) {
            int ic;
            for (ic = 0; ic < numMaxOpenedConnections; ic++) {
                if (null == workers[ic]) workers[ic] = new GeneralNetworkIOServerConnection(this, ic);
                if (workers[ic].wakeOtherThread(sock, iConnection)) {
                    return; // wake of success
                }
            }
            if (null != psLog) psLog.println("Internal error 109, have run out of workers");
            _decOpenConnectionCount();
            try {
                sock.close();
            } catch (IOException e1) {
            }
        } else {
            _processConnectionLocally(sock, iConnection);
        }
    } // end of private _processConnectionWhereever

    /**
     * processConnection's result decides whether the socket is closed here; if it throws, the
     * default true closes it; the count drops first.
     */
    private void _processConnectionLocally(Socket sock, int iConnection) {
        boolean boolEarlySockClose = true;
        try {
            boolEarlySockClose = processConnection(sock, iConnection);
        } catch (RuntimeException e) {
        }
        _decOpenConnectionCount();
        try {
            if (boolEarlySockClose) {
                sock.close();
            }
        } catch (IOException e2) {
        }
    } // end _processConnectionLocally

    private void _incOpenConnectionCount() {
        synchronized (semNOC) {
            numOpenedConnections++;
        }
    }
    private void _decOpenConnectionCount() {
        synchronized (semNOC) {
            numOpenedConnections--;
            // Marks when the server last became idle.
            if (0 == numOpenedConnections) {
                ltimeLastActive = System.currentTimeMillis();
            }
        }
    }

    /**
     * -1 if the count has never fallen back to zero, 0 while any connection is open, else ms since
     * it last did.
     */
    public long getIdleTime() {
        if (0 == numOpenedConnections) {
            if (0 == ltimeLastActive) return -1l;
            return System.currentTimeMillis() - ltimeLastActive;
        }
        return 0;
    }

    public void stopServer() {
        boolIsServerStopping = true;
    }

    protected boolean continueListening() {
        return !boolIsServerStopping;
    }

    protected boolean isServerStopping() {
        return boolIsServerStopping;
    }

}
