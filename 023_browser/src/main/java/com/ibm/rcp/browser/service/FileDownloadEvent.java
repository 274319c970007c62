package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * The browser is about to download a file. The listener may cancel it (doit), set the path to
 * save it to, and allow overwriting a file there.
 */
public class FileDownloadEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private WebBrowser browser;

	private String url;

	private String mimeType;

	private String path;

	private boolean doit = true;

	private boolean allowDownloadOverwrite;

	public FileDownloadEvent(Widget widget) {
		super(widget);
	}

	public WebBrowser getBrowser() {
		return browser;
	}

	public void setBrowser(WebBrowser browser) {
		this.browser = browser;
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
