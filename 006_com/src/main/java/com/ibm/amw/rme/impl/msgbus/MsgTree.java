package com.ibm.amw.rme.impl.msgbus;

import com.ibm.amw.rme.Copyright;

import java.util.Vector;

/*
    Hierarchical message type tree structure which keeps the message type/destination 
    subscriptions.
*/
class MsgTree
{
  /*
     Adds a new subscription for the specified message type.
  */
  synchronized void addSubscription (MsgSink sink, String[] msgType)
  {
    // Missing nodes along the path are created. An empty type attaches the sink to the root.
    MsgNode node = rootNode;
    for (int ii=0; ii<msgType.length; ii++)
    {
      if (node.hasChild(msgType[ii]))
        node=node.getChild(msgType[ii]);
      else
      {
        MsgNode new_node = new MsgNode(node);
        node.addChild(msgType[ii], new_node);
        node=new_node;
      }
    }
    node.addSink (sink);
  }
  
  /*
      Removes specified message type subscription.
  */
  synchronized void removeSubscription (MsgSink sink, String[] msgType)
  {
    MsgNode node = rootNode;
    int ii=0;
    while (ii<msgType.length && node.hasChild(msgType[ii]))
    {
      node=node.getChild(msgType[ii]);
      ii++;
    }
    // If the full path does not exist, nothing is removed.
    if (ii==msgType.length)
    {
      node.removeSink(sink);
      purgeHierarchy(node, msgType);
    }
  }
  
  /*
      Returns the list of the subscribed destinations for the specified message type.
  */
  synchronized Vector getSinks (String[] msgType)
  {
    Vector sinkList = new Vector ();
    
    MsgNode node = rootNode;
    // Sinks at every prefix are collected, so a sink subscribed to {"a"} also receives {"a","b"}.
    // Root sinks are never returned, because sinks are read only after stepping into a child. A
    // sink found at several levels is listed once.
    for (int ii=0; ii<msgType.length; ii++)
    {
      if (!node.hasChild(msgType[ii])) break;
      node=node.getChild(msgType[ii]);      
      Vector sinks=node.getSinks();
      for (int jj=0,len=sinks.size(); jj<len; jj++)
        if(!sinkList.contains(sinks.elementAt(jj)))
          sinkList.addElement(sinks.elementAt(jj));
    }
    
    return sinkList;
  }
  
  /*
      Removes all the nodes from the specified part of the tree upwards which have no subscribed
      message destinations and no children. This is done to save some memory and to keep the tree
      compact after removing subscriptions.
  */
  private void purgeHierarchy (MsgNode node, String[] msgType)
  {
    // msgType[ii] is the key under which node sits in its parent. Empty leaves are removed
    // upwards, one level per segment. The root is never removed, since its parent is null.
    for (int ii=msgType.length-1; ii>=0; ii--)
    {
      if (node.isLeaf() && node.getSinks().size()==0)
      {
        MsgNode parent=node.getParent();
        if (parent==null) break;
        parent.removeChild(msgType[ii]);
        node=parent;
      }
    }
  }
  
  private static final String COPYRIGHT = Copyright.str;
  
  private MsgNode rootNode;
  
  MsgTree ()
  {
    rootNode = new MsgNode(null);
  }
  
}
