/*
 * Routes messages from senders to subscribed handlers through one shared dispatcher instance. send
 * only puts a message on msgQueue; a background thread, started by the private constructor, takes
 * each message off that queue and passes it to the hub together with its type. Each handler gets
 * its own MsgListener, and it is that listener's queue which is registered with the hub for every
 * message type, so handlers run on their own threads. Two tables keyed by handler record its
 * listener and its set of subscribed types; all subscribe and unsubscribe calls update them
 * together under the object lock.
 */
package com.ibm.amw.rme.impl.msgbus;

import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.messages.Message;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class MsgDispatcher implements Runnable
{
  /**
   * Synchronized so that two first callers cannot each build a dispatcher and start two dispatch
   * threads.
   */
  public static synchronized MsgDispatcher getInstance()
  {
    if(theInstance==null) theInstance=new MsgDispatcher();
    return theInstance;
  }
  
  public synchronized void subscribe (MsgHandler handler, String[][] msgTypes)
  {
    final String methodName = "subscribe";
    svc.entry(2, this, methodName, handler, msgTypes);
    int numMsgTypes=msgTypes.length;
    MsgListenerQueue queue;
    HashSet types;
    Vector msgTypeVect;
    
    // A known handler reuses its existing listener. Only types not already in its set are passed
    // to the hub, so repeating a subscription does not register the same queue twice.
    if(subscriptedTypes.containsKey(handler)==true){
      queue=((MsgListener)subscriptedListeners.get(handler)).getQueue();
      types=(HashSet)subscriptedTypes.get(handler);
      for(int i=0; i<numMsgTypes; i++){
        // Types are kept as Vectors because arrays compare by identity. Two separate arrays
        // {"a","b"} are never equal, but their Vectors are equal element by element, so contains
        // finds the earlier entry.
        msgTypeVect=msgTypeToVector(msgTypes[i]);
        if (types.contains(msgTypeVect) == false)
        {
          types.add(msgTypeVect);
          msgHub.subscribe(queue, msgTypes[i]);
        }
      }
    }else{
      // Creating the listener also starts its handler thread.
      MsgListener listener = new MsgListener(handler);
      subscriptedListeners.put(handler, listener);
      queue = listener.getQueue();
      types = new HashSet();
      subscriptedTypes.put(handler,types);
      for (int i=0; i<numMsgTypes; i++)
      {
        msgTypeVect=msgTypeToVector(msgTypes[i]);
        types.add(msgTypeVect);
      msgHub.subscribe (queue, msgTypes[i]);
      }      
    }
    svc.exit(2, this, methodName);
  }
  
  public synchronized void unsubscribe (MsgHandler handler)
  {
    final String methodName = "unsubscribe";
    svc.entry(2, this, methodName, handler);
    // An unknown handler is ignored. Otherwise each stored type is turned back into an array for
    // the hub, and then the listener and both table entries are removed.
    if(subscriptedTypes.containsKey(handler)==true){
      HashSet types=(HashSet)subscriptedTypes.get(handler);
      MsgListener listener=(MsgListener)subscriptedListeners.get(handler);
      MsgListenerQueue queue=listener.getQueue();
      for (Iterator iter = types.iterator();iter.hasNext();)
      {
        msgHub.unsubscribe(queue, vectorToMsgType((Vector)iter.next()));
      }
      listener.delete();
      subscriptedListeners.remove(handler);
      subscriptedTypes.remove(handler);
    }    
    svc.exit(2, this, methodName);
  }
  
  public synchronized void unsubscribe (MsgHandler handler, String[][] msgTypes)
  {
    final String methodName = "unsubscribe";
    svc.entry(2, this, methodName, handler, msgTypes);
    if(subscriptedTypes.containsKey(handler)==true){
      HashSet types=(HashSet)subscriptedTypes.get(handler);
      MsgListener listener=(MsgListener)subscriptedListeners.get(handler);
      MsgListenerQueue queue=listener.getQueue();
      int numMsgTypes=msgTypes.length;
      for (int i=0; i<numMsgTypes; i++)
      {
        Vector msgTypeVect=msgTypeToVector(msgTypes[i]);
        // Types the handler does not hold are skipped. Example: with {["a"],["b"]} subscribed,
        // removing ["a"] leaves ["b"] and keeps the listener alive.
        if(types.contains(msgTypeVect)==true){
          types.remove(msgTypeVect);
        msgHub.unsubscribe (queue, msgTypes[i]);
        }
      }
      // Once the last type is gone, the listener is torn down as in the full unsubscribe, so an
      // empty set is never left in the tables.
      if(types.size()==0){
        listener.delete();
        subscriptedListeners.remove(handler);
        subscriptedTypes.remove(handler);
      }
    }    
    svc.exit(2, this, methodName);
  }
  
  /**
   * Not synchronized: it only enqueues, and delivery happens later on the dispatcher thread.
   */
  public void send(Message msg)
  {
    msgQueue.put(msg);
  }
  
  public void run()
  {
    final String methodName = "run";
    svc.entry(2, this, methodName);
    
    while(true)
    {
      svc.traceMsg(2, this, 
              methodName, "Waiting for a message");
      Message msg = msgQueue.get();
      svc.traceMsg(2, this, 
              methodName, "Handling a new message");
      // A null from the queue is the only way the loop ends.
      if(msg!=null)
      {
        msgHub.send (msg, msg.getType());
      }
      else
      {
        svc.exit(2, this, methodName);
        return;
      }
    }
  }
  
  private MsgDispatcher()
  {
    try
    {
      svc=Config.getInstance().getServiceabilityUtility();
    }
    catch(Exception ex)
    {
    }
    
    msgHub = new MsgHub();
    subscriptedTypes = new Hashtable();
    subscriptedListeners = new Hashtable();
    msgQueue = new MsgListenerQueue();
    // The thread is started inside the constructor, so dispatching begins as soon as getInstance
    // first returns.
    thread = new Thread(this,trcComp);
    thread.start();
  }
  
  private Vector msgTypeToVector(String[] msgType)
  {
    Vector result = new Vector();
    int len = msgType.length;
    for(int i=0; i<len; i++)
    {
      result.addElement(msgType[i]);
    }
    return result;
  }
  
  private String[] vectorToMsgType(Vector vect)
  {
    Object[] objArr = vect.toArray();
    int len = objArr.length;
    String[] result = new String[len];
    for(int i=0; i<len; i++)
    {
      result[i] = (String)objArr[i];
    }
    return result;
  }
   private Serviceability svc;
  private static MsgDispatcher theInstance = null;
  private MsgHub msgHub;
  MsgListenerQueue msgQueue;
  private Thread thread; 
  /**
   * Maps each handler to a HashSet of type Vectors, and shares its keys with subscriptedListeners.
   */
  private Hashtable subscriptedTypes;  
  private Hashtable subscriptedListeners;
  
   private static final String trcComp="MsgDispatcher";
}
