// Stand-in for org.eclipse.swt.browser.FileDownloadEvent of the patched SWT that embeds Internet Explorer (not in any SWT
// release); only the members this program calls.
package org.eclipse.swt.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * The embedded Internet Explorer is about to download a file. The listener may cancel it (doit),
 * set the path to save it to, and allow overwriting a file there.
 */
public class FileDownloadEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private String url;

	private String mimeType;

	private String path;

	private boolean doit = true;

	private boolean allowDownloadOverwrite;

	public FileDownloadEvent(Widget widget, String url, String mimeType) {
		super(widget);
		this.url = url;
		this.mimeType = mimeType;
	}

	public String getUrl() {
		return url;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isDoit() {
		return doit;
	}

	public void setDoit(boolean doit) {
		this.doit = doit;
	}

	public boolean isAllowDownloadOverwrite() {
		return allowDownloadOverwrite;
	}

	public void setAllowDownloadOverwrite(boolean allowDownloadOverwrite) {
		this.allowDownloadOverwrite = allowDownloadOverwrite;
	}
}
