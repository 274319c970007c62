package com.ibm.amw.rme.impl.msgbus;

import com.ibm.amw.rme.Copyright;

import java.util.Vector;

/*
    Routes each message to the sinks subscribed to its type (or to a prefix of it), using a
    MsgTree of subscriptions.
*/
class MsgHub
{
  void subscribe (MsgSink sink, String[] msgType)
  {
    tree.addSubscription(sink, msgType);
  }

  void unsubscribe (MsgSink sink, String[] msgType)
  {
    tree.removeSubscription(sink, msgType);
  }

  void send (Object msg, String[] msgType)
  {
    Vector sinks = tree.getSinks(msgType);
    for (int ii=0, len=sinks.size(); ii<len; ii++)
      ((MsgSink)sinks.elementAt(ii)).put(msg);
  }

  private MsgTree tree = new MsgTree();

  private static final String COPYRIGHT = Copyright.str;
}
