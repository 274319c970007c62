/*
 * Sends one MenuDetect event to a control and then to each ancestor in turn, stopping at the top
 * or at a disposed widget.
 */
package org.eclipse.swt.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public class RightClickEventPropagator {

    public static void propagate(Control control, Event event) {      
        Control w = control;
        while ((w != null) && !w.isDisposed()) {
            w.notifyListeners(SWT.MenuDetect, event);
            w = w.getParent();
        }
    }
}
