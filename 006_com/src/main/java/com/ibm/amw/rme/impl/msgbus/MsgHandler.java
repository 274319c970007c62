package com.ibm.amw.rme.impl.msgbus;

import com.ibm.amw.rme.messages.Message;

/**
 * Interface for the message handlers which can be subscribed to {@link MsgDispatcher}. 
 *
 * @see MsgDispatcher
 */
public interface MsgHandler
{
  /**
   * Handle a message which, as understood by these handler, arrived.
   */ 
  public void handle(Message msg);
}
