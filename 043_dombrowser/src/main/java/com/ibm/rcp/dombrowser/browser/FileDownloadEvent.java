package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.events.TypedEvent;

/**
 * Sent before a file is downloaded. A listener may cancel the download (doit), choose the path it
 * is saved to and allow an existing file to be overwritten.
 */
public class FileDownloadEvent extends TypedEvent {
	private static final long serialVersionUID = 5471253930415783611L;

	private String url;
	private String mimeType;
	private String path;
	private boolean doit = true;
	private boolean allowDownloadOverwrite;

	public FileDownloadEvent(Object source) {
		super(source);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getPath() {
		return path;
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
