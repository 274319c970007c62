/*
 * Wraps a MsgQueue as a MsgSink so it can be registered as a destination. put casts to Message, so
 * any other object fails with ClassCastException.
 */
package com.ibm.amw.rme.impl.msgbus;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.impl.util.MsgQueue;
import com.ibm.amw.rme.messages.Message;

class MsgListenerQueue implements MsgSink
{
  public void put(Object msg)
  {
    queue.put((Message)msg);
  }
  
  public Message get()
  {
    return (Message)queue.get();
  }
  
  public void delete()
  {
    queue.delete();
  }
  
  private MsgQueue queue;
  
  private static final String COPYRIGHT = Copyright.str;
  
  MsgListenerQueue()
  {
    queue = new MsgQueue();
  }
}
