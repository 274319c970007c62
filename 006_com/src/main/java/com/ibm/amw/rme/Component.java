package com.ibm.amw.rme;

import com.ibm.amw.rme.impl.msgbus.MsgDispatcher;
import com.ibm.amw.rme.impl.msgbus.MsgHandler;
import com.ibm.amw.rme.messages.Message;

/**
 * Base class that can be extended when writing message bus based components to interact with the
 * Resource Model Engine.
 * <p>
 * An instance of a subclass of <code>Component</code> receives the messages it subscribed to
 * through <code>handleMessage()</code>. Message types lists are <code>String</code> matrices:
 * <pre>
 *      String[][] msgTypesList = {{msgType1, msgType2},
 *                                 {msgType3, msgType4, msgType5},
 *                                 ...};  
 * </pre>
 * <p>
 * The <code>subscribe()</code> operation subscribes the component to the specified message types.
 * <p>
 * The <code>unsubscribe()</code> operation removes a subscription.
 * <p>
 * The <code>unsubscribeAll()</code> operation removes all subscriptions.
 * <p>
 * The <code>sendMessage()</code> operation sends a message over the message bus.  
 */
public abstract class Component {

    /**
     * Subscribes current <code>Component</code> to all messages whose type matches the specified one.
     * @param msgTypes message types list
     * @throws IllegalArgumentException if message types list or some message type is empty
     */
    public final void subscribe(String[][] msgTypes) throws IllegalArgumentException {
        // Validation runs first, so a malformed list never reaches the dispatcher. A null list,
        // row or component raises NullPointerException, not the declared IllegalArgumentException.
        checkTypesList(msgTypes);
        msgDispatcher.subscribe(handler,
                                msgTypes);
    }

    /**
     * Removes a subscription.
     * @param msgTypes message types list
     * @throws IllegalArgumentException if message types list or some message type is empty
     * @see #subscribe(String[][] msgTypes)
     */
    public final void unsubscribe(String[][] msgTypes) throws IllegalArgumentException {
        // The list must pass the same shape checks as in subscribe.
        checkTypesList(msgTypes);
        msgDispatcher.unsubscribe(handler,
                                  msgTypes);
    }

    /**
     * Removes all subscriptions of current <code>Component</code>. 
     */
    public final void unsubscribeAll() {
        // Every subscription of this component is registered under its one handler, so removing
        // the handler removes them all.
        msgDispatcher.unsubscribe(handler);
    }

    /**
     * Sends a message over the message bus.
     * @param msg message to send
     * @throws NullPointerException if input is null
     */
    public final void sendMessage(Message msg) {
        // Checked here so a null never reaches the dispatcher.
        if (msg == null)
            throw new java.lang.NullPointerException("Unspecified message");       
        msgDispatcher.send(msg);

    } 

    /**
     * Invoked for every message delivered to current <code>Component</code>.
     * @param msg received message
     */
    public abstract void handleMessage(Message msg);

    /**
     * Protected, so only subclasses create instances.
     */
    protected Component() {
    }

    // Throws an exception if the types list has a wrong format
    private void checkTypesList(String[][] msgTypes) {
        if (msgTypes == null)
            throw new java.lang.NullPointerException("Unspecified message types list");
        if (msgTypes.length == 0)
            throw new java.lang.IllegalArgumentException("Empty message types list");
        for (int i=0; i<msgTypes.length; i++) {
            String[] msgType = msgTypes[i];
            if (msgType == null)
                throw new java.lang.NullPointerException("Unspecified message type");
            if (msgType.length == 0)
                throw new java.lang.IllegalArgumentException("Empty message type");
            for (int j=0; j<msgType.length; j++) {
                String msgTypeComp = msgType[j];
                if (msgTypeComp == null)
                    throw new java.lang.NullPointerException("Unspecified message type component");
            }
        }
    }
    
    /**
     * internal class forwarding received messages to the enclosing component
     */
    private class Handler implements MsgHandler {
        /**
         * Messages are forwarded to the enclosing instance, so the subclass's handleMessage
         * receives them.
         */
        public void handle(Message msg) {
            handleMessage(msg);
        }        
    }

    /**
     * One handler per component, used as its identity for subscribe and unsubscribe.
     */
    private Handler handler = new Handler();
    /**
     * Fetched once, when the component is constructed.
     */
    private MsgDispatcher msgDispatcher = MsgDispatcher.getInstance();

    private static final String COPYRIGHT = Copyright.str;
}
