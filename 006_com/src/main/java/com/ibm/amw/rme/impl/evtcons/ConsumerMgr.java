/*
 * Keeps a table of consumer instances grouped by name and sends each incoming bus message to all
 * of them. Subclasses register this object with the message dispatcher through subscribe, which
 * makes handle the callback for the listed message types. handle wraps each registered instance
 * and the message in an Act and passes it to execPool, whose run calls consumeEvent. getConsumer,
 * addConsumer, removeConsumer and handle are all synchronized on this object, so the table cannot
 * change while handle walks it.
 */
package com.ibm.amw.rme.impl.evtcons;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.impl.msgbus.MsgDispatcher;
import com.ibm.amw.rme.impl.msgbus.MsgHandler;
import com.ibm.amw.rme.impl.util.thread.ExecPool;
import com.ibm.amw.rme.messages.Message;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

///////////////////////////////////////////////////////////////////////////////
// ConsumerMgr
//
// Purpose
// - Base class for consumer managers such as EventDispatcher
// - Maintains set of consumer instances
// - Provides facility to publish/handle msgs from/to consumer instances
//
///////////////////////////////////////////////////////////////////////////////



abstract class ConsumerMgr implements MsgHandler 
{
  //===========================================================================
  // Constructor
  //===========================================================================

  public ConsumerMgr ()
  {
    // The dispatcher is fetched once here and then reused by subscribe and unsubscribe.
    msgDispatcher = MsgDispatcher.getInstance ();
    execPool = new ExecPool (0, 0, 300L);
  }

  //===========================================================================
  // Interface to messaging for subscription
  //===========================================================================

  public void subscribe (String msgType[][])
  {
    // Passes this object as the handler, so messages matching any of the given type rows arrive at
    // handle; each row is one type path, as built by EventDispatcher.getMsgTypes.
    msgDispatcher.subscribe (this, msgType);
  }

  public void unsubscribe (String msgType[][])
  {
    // Mirrors subscribe, again naming this object as the handler.
    msgDispatcher.unsubscribe (this, msgType);
  }

  //===========================================================================
  // Management of consumers
  //===========================================================================

  public synchronized ConsumerInst getConsumer (String name, 
						 RMIdentifier rmId, 
						 Object spec)
  {
    // Returns the first instance under this name whose attachRM accepts the RM and spec. HashSet
    // order is unspecified, so which instance wins is not fixed when several would accept. Returns
    // null when the name is unknown or every instance refuses; EventDispatcher.loadRM then builds
    // a new instance.
    if (consumers.containsKey (name))
    {
      // Get set of instances with that name
      HashSet consumerInstSet = (HashSet) consumers.get (name);
      Iterator iter = consumerInstSet.iterator ();
      ConsumerInst consumerInst;
      
      // Iterate and return if accept RM
      while (iter.hasNext ())
      {
	consumerInst = (ConsumerInst) iter.next ();
	if (consumerInst.attachRM (rmId, spec))
	  return consumerInst;
      }
    }
    
    // Consumer instance not found
    return null;
  }


  public synchronized void addConsumer (ConsumerInst consumerInst)
  {
    String name = consumerInst.getName ();
    HashSet consumerInstSet;

    // The first instance with a given name creates its set and later ones join it; an instance
    // already in the set, by equals, is not added a second time.
    if (consumers.containsKey(name))
    {
      consumerInstSet = (HashSet) consumers.get (name);
    }
    else
    {
      consumerInstSet = new HashSet ();
      consumers.put (name, consumerInstSet);
    }
    
    consumerInstSet.add (consumerInst);
  }


  public synchronized void removeConsumer (ConsumerInst consumerInst)
  {
    String name = consumerInst.getName ();

    if (consumers.containsKey(name))
    {
      HashSet consumerInstSet = (HashSet) consumers.get(name);
      consumerInstSet.remove (consumerInst);

      // Empty sets are removed, so a name stays in the table only while it has at least one
      // instance. Removing an absent instance leaves the table unchanged.
      if (consumerInstSet.size() == 0)
	consumers.remove (name);
    }
  }

  //===========================================================================
  // MsgHandler methods for handling events
  //===========================================================================
  
  public synchronized void handle (Message msg)
  {
    // Send message to all consumer instances
    Enumeration enumeration = consumers.keys ();
    // Every message goes to every instance under every name, and filtering by RM or message kind
    // happens inside each consumeEvent. For example, two names holding one and two instances give
    // three Act tasks.
    while (enumeration.hasMoreElements ())
    {
      String consName = (String)enumeration.nextElement ();
      HashSet consumerInstSet = (HashSet)consumers.get (consName);
      for (Iterator iter = consumerInstSet.iterator (); iter.hasNext (); )
      {
	ConsumerInst consInst = (ConsumerInst)iter.next ();
	// One Act per instance carries the pair to execPool; this loop never calls consumeEvent
	// itself.
	execPool.exec (new Act (consInst, msg));
      }
    }
  }

  //===========================================================================
  // Inner class for containing actions to be performed. 
  //===========================================================================
  private class Act implements Runnable
  {
    private ConsumerInst consInst; 
    private Message msg; 

    Act (ConsumerInst consInst, Message msg)
    {
      this.consInst = consInst; 
      this.msg = msg; 
    }

    /**
     * Takes no lock on the manager itself.
     */
    public void run ()
    {
      consInst.consumeEvent (msg); 
    }
  }

  //===========================================================================
  // Private
  //===========================================================================

  private MsgDispatcher msgDispatcher;
  /**
   * Maps a consumer name to the HashSet of ConsumerInst objects registered under it.
   */
  private Hashtable consumers = new Hashtable ();
  private ExecPool execPool;
  
  private static final String COPYRIGHT = Copyright.str;
  
} // class ConsumerMgr
