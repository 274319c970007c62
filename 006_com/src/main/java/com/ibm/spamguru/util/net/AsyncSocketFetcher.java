/*
 * Runs an ASFWorker on a named daemon thread and waits up to a time limit for it, then returns the
 * worker's socket or rethrows the worker's exception; main is a timing check taking host, port and
 * ms.
 */
package com.ibm.spamguru.util.net;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;

public class AsyncSocketFetcher {

    static Socket getNewSocket(String svr, int port, long ms) throws UnknownHostException, IOException {
        Runnable r = new ASFWorker(svr, port);
        Thread t = new Thread(r);
        t.setName("AsyncSocketFetcherWorker_" + svr + ":" + port);
        t.setDaemon(true);
        t.start();

        try {
            // Waits at most ms; an interrupt returns null.
            t.join(ms);
        } catch (InterruptedException e) {
            return null;
        }

        // If no socket is set yet, boolOrigDone is raised under the same lock, then a
        // ConnectException is thrown.
        synchronized (((ASFWorker) r).sem) {
            if (null != ((ASFWorker) r).exc) throw ((ASFWorker) r).exc;
            if (null == ((ASFWorker) r).sock) {
                ((ASFWorker) r).boolOrigDone = true;
                throw new ConnectException("socket timed out");
            }
            return ((ASFWorker) r).sock;
        }
    }

    public static void main(String[] s) throws IOException {
        System.out.println("  0" + s[0] + " 1" + s[1] + " 2" + s[2]);
        // time test:
        getNewSocket(s[0], Integer.parseInt(s[1]), Long.parseLong(s[2]));
    }

}
