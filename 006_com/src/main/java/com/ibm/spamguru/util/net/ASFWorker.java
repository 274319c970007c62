package com.ibm.spamguru.util.net;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens a socket on its own thread for AsyncSocketFetcher. The fetcher reads the result under
 * sem; when it has given up waiting (boolOrigDone), a socket that connects late is closed.
 */
class ASFWorker implements Runnable {
    final Object sem = new Object();
    Socket sock = null;
    IOException exc = null;
    boolean boolOrigDone = false;

    private final String svr;
    private final int port;

    ASFWorker(String svr, int port) {
        this.svr = svr;
        this.port = port;
    }

    public void run() {
        try {
            Socket s = new Socket(svr, port);
            synchronized (sem) {
                if (boolOrigDone) {
                    s.close();
                } else {
                    sock = s;
                }
            }
        } catch (IOException e) {
            synchronized (sem) {
                exc = e;
            }
        }
    }
}
