/*
 * Runs a single handler on its own thread, fed from a private queue that the dispatcher registers
 * with the hub. The constructor creates the queue and starts the thread. run then takes messages
 * one at a time and calls the handler for each. It stops when the queue returns null.
 */
package com.ibm.amw.rme.impl.msgbus;

import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.messages.Message;

class MsgListener implements Runnable
{
  MsgListener(MsgHandler handler)
  {
    try
    {
      svc=Config.getInstance().getServiceabilityUtility();
    }
    catch(Exception ex)
    {
    }
    queue = new MsgListenerQueue();
    this.handler=handler;
    // This string serves both as the thread name and as what toString returns for tracing.
    trcComp=new StringBuffer()
            .append(getClass().getName())
            .append("@{handler=")
            .append(handler)
            .append("}").toString();
    thread = new Thread(this,trcComp);
    thread.start();
  }
  
  MsgListenerQueue getQueue()
  {
    return  queue;
  }
  
  /**
   * Deletes the queue; run exits once get returns null.
   */
  void delete()
  {
    queue.delete();
  }
  
  public void run()
  {
    final String methodName = "run";
    svc.entry(2, this,methodName);
    
    while(true)
    {
      svc.traceMsg(2, this, methodName, "Waiting for a message");
      Message msg = queue.get();
      if(msg!=null)
      {
        svc.traceMsg(2, this, methodName, "Handling a new message");
        try
        {
          handler.handle(msg);
        }
        catch(Exception ex)
        {
          svc.traceException(this, methodName, "Uncaught message handler exception", ex);
        }
      }
      else
      {
        svc.exit(2, this, methodName);
        return;
      }
    }
  }
  
  public String toString()
  {
    return trcComp;
  }
  
  private MsgListenerQueue queue;
  private MsgHandler handler;
  private Thread thread;
  private String trcComp;
  private Serviceability svc;
}
