/*
 * Keeps a list of IStatus entries and tells registered IMessageListener objects about each
 * addition or removal with a MessageEvent naming the status and this root. Both lists are
 * synchronized wrappers, and each notification loops over a copy of the listener list. A listener
 * can therefore register or unregister from inside its callback without disturbing the loop in
 * progress.
 */
package com.ibm.rcp.ui.internal.messagetree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class StatusRoot {

    private List _children = Collections.synchronizedList(new ArrayList());
    private List _listeners = Collections.synchronizedList(new ArrayList());

    private static final String DEFAULT_PLUGIN_ID = "none"; //$NON-NLS-1$

    public StatusRoot(){}

    public void add(IStatus status) {
        _children.add(status);
        notifyAdd(status);
    }

    public void add(Exception ex, String id, int severity, int code) {
        if (id == null || id.length() == 0)
            id = DEFAULT_PLUGIN_ID;
           // The exception must not be null, since its localized message is read; an empty or null
           // id was replaced with "none" just above.
           IStatus status = new Status(severity, id, code, ex.getLocalizedMessage(), ex);
        _children.add(status);
        notifyAdd(status);
    }

    public void remove(IStatus status) {
        _children.remove(status);
        // Listeners are told of the removal whether or not the status was in the list.
        notifyRemove(status);
    }

    public IStatus[] getChildren() {
        return (IStatus[])_children.toArray(new IStatus[0]);
    }

    public void addMessageListener(IMessageListener listener) {
        // Holding the list's lock makes the contains check and the add one step, so two threads
        // can't both add the same listener.
        synchronized (_listeners) {
            if (_listeners.contains(listener))
                return;
            _listeners.add(listener);
        }
    }

    public void removeMessageListener(IMessageListener listener) {
        _listeners.remove(listener);
    }

    public void notifyAdd(IStatus status) {
        for (Iterator iterator = new ArrayList(_listeners).iterator(); iterator.hasNext();) {
            IMessageListener listener = (IMessageListener) iterator.next();
            listener.add(new MessageEvent(status, this));
        }
    }

    public void notifyRemove(IStatus status) {
        for (Iterator iterator = new ArrayList(_listeners).iterator(); iterator.hasNext();) {
            IMessageListener listener = (IMessageListener) iterator.next();
            listener.remove(new MessageEvent(status, this));
        }
    }
}
