// Stand-in for org.eclipse.swt.browser.DocumentCompleteEvent of the patched SWT that embeds Internet Explorer (not in any SWT
// release); only the members this program calls.
package org.eclipse.swt.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.html.HTMLDocument;

/**
 * The embedded Internet Explorer has loaded a document (a frame's, or finally the page's); the
 * engine's event answers with the document.
 */
public abstract class DocumentCompleteEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	public DocumentCompleteEvent(Widget widget) {
		super(widget);
	}

	public abstract HTMLDocument getDocument();

	/**
	 * @return whether the whole page, not only a frame of it, is loaded
	 */
	public abstract boolean isFinalComplete();
}
