// Stand-in for org.eclipse.swt.browser.ie.dom.events.JUIEvent, the user interface event (with the
// key code of a key event) of the Internet Explorer DOM bridge of a patched Windows SWT (the
// members the program calls). No such event is made where there is no Internet Explorer.
package org.eclipse.swt.browser.ie.dom.events;

import org.w3c.dom.events.UIEvent;

public interface JUIEvent extends UIEvent {

	/**
	 * The Windows virtual key code of the key of a key event.
	 */
	public int getKeyCode();
}
