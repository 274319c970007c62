/*
 * Sets up the worker pool that processes received data, then creates a connection factory by
 * reflection from a class name in Configuration. The agent opens no sockets itself: every create
 * method forwards its arguments to that factory, and the three-argument client variant passes a
 * null local address. The factory is assigned only when a socket factory class name is configured.
 */
package com.ibm.network.agent.connectivity;

import com.ibm.utils.Configuration;
import com.ibm.utils.TransportType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Connectivity Agent.
 * Provides connectivity to the network.
 *
 */
public class Agent implements ConnectionFactory {
    private static final Logger logger = Logger.getLogger(Agent.class.getName());
    /**
     * Only used in the startup log message.
     */
    private static String VERSION = "sametime 9.0";
    /**
     * Target of every delegated call; assigned at most once, in the constructor.
     */
    private ConnectionFactory _factory = null;


    public Agent(int numWorkerThreads) throws IOException {
        // Runs before the factory is loaded so the message handler threads exist before any
        // connection can deliver data; the argument is only used when the configuration gives zero
        // handlers.
        MessageHandler.init(numWorkerThreads);
        //check if any custom socket factory has been defined
        {
            String cn = Configuration.getInstance().getSocketFactory();
            if(cn!=null) {
                if(logger.isLoggable(Level.INFO))
                    logger.info("socket factory " + cn + " version " + VERSION);
                try {
                    // The configured class is loaded by name and needs a public no-argument
                    // constructor. If loading fails, the error is logged and the constructor throws
                    // an IOException.
                    _factory = (ConnectionFactory) Class.forName(cn).newInstance();
                }catch(Exception e) {
                    if(logger.isLoggable(Level.SEVERE))
                        logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
                    e.printStackTrace();
                    // Wrapping keeps the original exception as the cause, so callers see both the
                    // class name and why loading failed.
                    throw new IOException("Cannot load socket factory " + cn, e);
                }

            }


        }

        if (logger.isLoggable(Level.FINER))
            logger.finer("Creating Agent.");
    }

    public Agent() throws IOException {
        // Defaults to one worker thread unless the configuration sets its own handler count.
        this(1);
    }

    public void init()
    {
    }

    @Override
    public ClientConnection createClientConnection(final TransportType transport, final InetSocketAddress address, final ConnectionListener listener)
    throws IOException {
        // Same as the four-argument variant with no local address, leaving the local endpoint
        // choice to the factory.
        return _factory.createClientConnection(transport, address, null, listener);
    }

    @Override
    public ClientConnection createClientConnection(
            final TransportType serverTransport,
            final InetSocketAddress address,
            final InetSocketAddress localAddress,
            final ConnectionListener listener)
                    throws IOException {
        return _factory.createClientConnection(serverTransport, address, localAddress, listener);
    }


    @Override
    public ServerConnection createServerConnection(
            final TransportType transport,
            final InetSocketAddress address,
            final ConnectivityListener listener)
                    throws IOException {
        return _factory.createServerConnection(transport, address, listener);
    }
}
