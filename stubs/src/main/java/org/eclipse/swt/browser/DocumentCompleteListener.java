// Stand-in for org.eclipse.swt.browser.DocumentCompleteListener of the patched SWT that embeds Internet Explorer (not in any
// SWT release); only the members this program calls.
package org.eclipse.swt.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * Told when the embedded Internet Explorer has loaded a document.
 */
public interface DocumentCompleteListener extends SWTEventListener {

	void changed(DocumentCompleteEvent event);
}
