package com.ibm.amw.rme.impl.msgbus;

/**
 * The basic abstraction implemented by the message destinations which allows sending messages to them. 
 */
public interface MsgSink
{
  /**
   * Accepts a message for delivery. An implementation may require a specific type, as
   * MsgListenerQueue requires Message.
   */
  public void put(Object msg);
}
