/*
 * One node in a tree of message types. Each child is keyed by the next type segment, each node
 * holds the sinks subscribed at that level, and a parent link allows upward pruning. A null parent
 * marks the root.
 */
package com.ibm.amw.rme.impl.msgbus;

import com.ibm.amw.rme.Copyright;

import java.util.Hashtable;
import java.util.Vector;

/*
   Elements of a hierarchy which may form a tree of message types.
*/
class MsgNode
{
  void addChild (String id, MsgNode newNode)
  {
    children.put(id, newNode);
  }
  
  void removeChild (String id)
  {
    children.remove(id);
  }
  
  MsgNode getChild (String id)
  {
    return (MsgNode)children.get(id);
  }
  
  boolean hasChild (String id)
  {
    return children.containsKey(id);
  }
  
  boolean isLeaf ()
  {
    return children.isEmpty();
  }
  
  void addSink (MsgSink sink)
  {
    // A sink already present, judged by equals, is not added again.
    if (!sinks.contains(sink))
      sinks.addElement (sink);
  }
  
  void removeSink (MsgSink sink)
  {
    sinks.removeElement(sink);
  }
  
  Vector getSinks ()
  {
    // Returns the node's own Vector, so changes made through it alter the node.
    return sinks;
  }
  
  MsgNode getParent ()
  {
    return parent;
  }
  
  MsgNode (MsgNode parent)
  {
    this.parent=parent;
    children = new Hashtable ();
    sinks = new Vector ();
  }

  private MsgNode parent;
  private Hashtable children;
  private Vector sinks;
    
  private static final String COPYRIGHT = Copyright.str;
}
