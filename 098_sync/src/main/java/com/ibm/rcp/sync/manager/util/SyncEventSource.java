/*
 * Keeps a list of distinct event listeners and passes each event to all of them. The list is
 * created on the first attach and dropped to null when the last listener detaches, so notify and
 * toString both treat null as having no listeners. An exception from one listener is logged at
 * FINE level and does not stop delivery to the others.
 */
package com.ibm.rcp.sync.manager.util;

import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SyncEventSource A utility class that allows event notification handling.
 * 
 * @see SyncEvent
 * @see SyncEventListener
 */
public class SyncEventSource {
  private Vector listeners = null;

  private static final String CLASS_NAME = SyncEventSource.class.getName();

  private static final String PKG = SyncEventSource.class.getPackage().getName();
  private static Logger logger = Logger.getLogger(PKG);

  public void attach(SyncEventListener new_listener) {
    if (listeners == null) {
      listeners = new Vector();
    }
    // contains uses equals, so attaching an equal listener again is ignored and one detach removes
    // it.
    if (!listeners.contains(new_listener)) {
      listeners.add(new_listener);
    }
  }

  public void detach(SyncEventListener listener) {
    if (listeners != null) {
      listeners.removeElement(listener);
      // Returning to null keeps the empty case in the single state that notify checks.
      if (listeners.size() == 0)
        listeners = null;
    }
  }

  public void notify(SyncEvent event) {
    logger.entering(CLASS_NAME, "notify", event);
    if (listeners == null) {
      logger.exiting(CLASS_NAME, "notify", "No listeners to notify");
      return;
    }
    // Counts down from size, so the most recently attached listener receives the event first.
    int i = listeners.size();
    while (i-- > 0) {
      try {
        ((SyncEventListener) listeners.elementAt(i)).receive(event);
      } catch (Exception e) {
        logger.logp(Level.FINE, CLASS_NAME, "notify", "An unexpected exception occurred", e);
      }
    }
    logger.exiting(CLASS_NAME, "notify");
  }

  public String toString() {

    StringBuffer sb = new StringBuffer();

    sb.append(getClass().getName());
    sb.append(hashCode());

    if (listeners != null) {
      sb.append('[');
      sb.append("listeners");
      sb.append('=');
      sb.append(listeners.size());
      for (int i = 0; i < listeners.size(); i++) {
        sb.append('\n');
        sb.append("listener");
        sb.append('[');
        sb.append(i);
        sb.append("]-->");
        sb.append(listeners.elementAt(i));
      }
    } else {
      sb.append('[');
      sb.append("no listener");
    }

    // Closes the bracket opened in either branch.
    sb.append(']');

    return sb.toString();
  }

}
