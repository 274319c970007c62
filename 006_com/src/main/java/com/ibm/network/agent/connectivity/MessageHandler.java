/*
 * Spreads received data over a fixed set of worker threads, each draining its own queue. init must
 * run first: it may load a key callback by class name, then creates the handlers and starts one
 * thread per handler. processData picks a handler from a key, taken from the callback for the
 * remote address or else from the connection's hash code, and queues a ReceiveContext; that
 * handler's thread then calls the listener's onData. Since one key always maps to one handler,
 * data sharing a key is delivered in queue order on a single thread.
 */
package com.ibm.network.agent.connectivity;

import com.ibm.utils.Configuration;
import com.ibm.utils.PacketsCounter;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageHandler implements Runnable {

    private  static final String CLASS_NAME = MessageHandler.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);


    /**
     * Unbounded, so put in processData does not wait for space; each handler owns one queue and is
     * its only consumer.
     */
    private BlockingQueue<ReceiveContext> _queue = new LinkedBlockingQueue<ReceiveContext>();


    /**
     * Shared by all callers; replaced as a whole by each init call and read without locking by
     * processData.
     */
    private static MessageHandler[] _handlers;
    /**
     * Stays null when no class is configured or loading fails, and then connection hash codes pick
     * the handler.
     */
    static MessageHandelerKeyCallback _keyCallback=null; // Messages processing order

    private MessageHandler() {
    }


    public static void init(int numHandlers) {
        //check if any key callback is defined
        {
            String cn = Configuration.getInstance().getMessageHandlerKeyCallback();
            if(cn!=null)
                try {
                    _keyCallback = (MessageHandelerKeyCallback) Class.forName(cn).newInstance();

                }catch(Exception e) {

                    if(logger.isLoggable(Level.SEVERE))
                        logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
                    _keyCallback = null;
                }
        }

        // A configured count wins and zero falls back to the caller's value; the result must be
        // positive, since processData divides by the array length.
        int threadsNum = Configuration.getInstance().getNumberOfMessageHandelrs();
        if(threadsNum==0)
            threadsNum = numHandlers;

        if(logger.isLoggable(Level.INFO)) {
            logger.info("Using blocking Q, Number of MessageHandlers = " + threadsNum);
            if(_keyCallback==null)
                logger.info("No MessageHandelerKeyCallback defined");
            else
                logger.info("Using MessageHandelerKeyCallback: " + _keyCallback);
        }


        _handlers = new MessageHandler[threadsNum];
        for (int i=0; i<threadsNum; i++)
        {
            _handlers[i] = new MessageHandler();
            // Each thread runs its handler's endless take loop; nothing here stops it.
            Thread workerThread = new Thread(_handlers[i], "Message Handler Worker Thread " + i);
            workerThread.start();
        }


    }

    /**
     * A null listener, null data or data with nothing remaining is dropped without queuing.
     */
    public  static void processData(ClientConnection connection, ConnectionListener listener, ByteBuffer data) {
        if(listener==null) {
            if(logger.isLoggable(Level.FINE))
                logger.warning("No listener defined for connection: " + connection);
            return;
        }
        if(data==null) {
            if(logger.isLoggable(Level.FINE))
                logger.warning("No data for connection: " + connection);
            return;
        }
        if(data.remaining()==0) {
            if(logger.isLoggable(Level.FINE))
                logger.warning("Empty data in connection: " + connection);
            return;
        }

        // -1 means no key, and a callback returning -1 also falls back to the connection's hash
        // code.
        int hashCode = -1;

        if(_keyCallback != null) {
            hashCode = _keyCallback.getKey(connection.getRemoteAddress());
        }
        if(hashCode == -1)
            hashCode= connection.hashCode();

        // The remainder is taken before abs, keeping the index in range for negative keys: key -7
        // with 3 handlers gives -7 % 3 = -1, abs 1, handler 1.
        int index = Math.abs(hashCode % _handlers.length);

        BlockingQueue<ReceiveContext> queue = _handlers[index].getQueue();

        // stream connections are read from the connection itself when handled
        if(connection.isStream()) {
                // The ReceiveContext then pulls bytes from the stream connection when the worker
                // asks for them, instead of carrying this buffer.
                data = null;
        }

        ReceiveContext context = new ReceiveContext(connection, listener, data);
        // If the thread is interrupted while waiting, the message is dropped and logged, and the
        // interrupt status is restored.
        try {
            //the following line can block (if the queue has a capacity)
            queue.put(context);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.log(Level.SEVERE, "Interrupted, dropping data received from: " + connection, e);
        }
    }

    /**
     * Loops forever; every context taken from this queue is handled on this thread.
     */
    @Override
    public void run() {
        while(true) {

            ReceiveContext context = null;

            try {
                context = _queue.take();

                if(logger.isLoggable(Level.FINER)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("MessageHandler invoking onData from connection: "
                            + context.getConnection()+
                            " Data: "+context.getData());
                    logger.finer(sb.toString());
                }

                if(context.getListener()!= null) {
                	ByteBuffer data = context.getData();

                    // Counted once per dequeued context with a listener, before checking whether a
                    // stream connection actually had data.
                    PacketsCounter.getInstance().addReceivedPackets();
                	if(context.getConnection().isStream()) {
                	    // onData for a stream connection runs while holding the connection's
                	    // monitor, excluding other code that synchronizes on that object.
                	    synchronized (context.getConnection()) {
                            if (data != null && data.remaining() > 0) {
                                context.getListener().onData(context.getConnection(), data);
                            }
                        }
                    } else {
                	    context.getListener().onData(context.getConnection(), data);
                    }


                }
            }
            catch(Throwable t) {
            	// Catching Throwable keeps the worker alive after a listener fails, so later
            	// contexts in this queue are still handled.
            	t.printStackTrace();
            	if(logger.isLoggable(Level.SEVERE)) {
            		logger.log(Level.SEVERE, "Got an Exception in onData()", t);
            		logger.severe("Got an Exception while handling data received from: " +
            				(context==null?null:context.getConnection())
            				+ "\nData: " + (context==null?null:context.getData()));
            	}
            }
        }
    }


    private BlockingQueue<ReceiveContext> getQueue() {
        return _queue;
    }

    /**
     * One queued unit of work: the connection, the listener current when data arrived, and the
     * buffer, which is null for stream connections.
     */
    public static class ReceiveContext {
        private ClientConnection _connection;
        private ConnectionListener _listener;
        private ByteBuffer _data;

        public ReceiveContext(ClientConnection connection, ConnectionListener listener, ByteBuffer data) {
            _connection = connection;
            _listener = listener;
            _data = data;
        }

        public ClientConnection getConnection() {
            return _connection;
        }

        public ConnectionListener getListener() {
            return _listener;
        }

        /**
         * For a null buffer the bytes come from the stream connection at call time, so each call
         * may read anew; every null-data context is expected to hold a StreamClientConnection.
         */
        public ByteBuffer getData() {

            ByteBuffer data = _data;
            if(data==null)
                data = ((StreamClientConnection)_connection).getData();

            return data;
        }
    }

}
