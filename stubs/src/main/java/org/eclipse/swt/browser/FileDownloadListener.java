// Stand-in for org.eclipse.swt.browser.FileDownloadListener of the patched SWT that embeds Internet Explorer (not in any SWT
// release); only the members this program calls.
package org.eclipse.swt.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * Asked before the embedded Internet Explorer downloads a file.
 */
public interface FileDownloadListener extends SWTEventListener {

	void handleEvent(FileDownloadEvent event);
}
