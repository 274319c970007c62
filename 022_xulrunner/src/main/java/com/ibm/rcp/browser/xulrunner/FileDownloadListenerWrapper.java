/*
 * Bridges the DOM browser's file-download callback to a service-level FileDownloadListener. The
 * overwrite flag, doit flag, MIME type, target path and URL are copied into a new service event.
 * After the listener runs, doit, path and the overwrite flag are copied back, so it can cancel the
 * download, change the target path or change the overwrite choice. The MIME type and URL are
 * inputs only.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.FileDownloadEvent;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.FileDownloadListener;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

public class FileDownloadListenerWrapper extends WidgetEventListenerWrapper implements FileDownloadListener {
	public FileDownloadListenerWrapper(WebBrowser browser,
			EventListener listener) {
		super(browser, listener);
	}

	/**
	 * Clone event from browser interface to service interface.
	 */
	@Override
	protected TypedEvent cloneEvent(TypedEvent event) {
		// The event is bound to the browser held by the superclass.
		FileDownloadEvent newEvent = new FileDownloadEvent(browser);
		newEvent.setAllowDownloadOverwrite(((com.ibm.rcp.dombrowser.browser.FileDownloadEvent)event).isAllowDownloadOverwrite());
		newEvent.setBrowser(browser);
		newEvent.setDoit(((com.ibm.rcp.dombrowser.browser.FileDownloadEvent)event).isDoit());
		newEvent.setMimeType(((com.ibm.rcp.dombrowser.browser.FileDownloadEvent)event).getMimeType());
		newEvent.setPath(((com.ibm.rcp.dombrowser.browser.FileDownloadEvent)event).getPath());
		newEvent.setUrl(((com.ibm.rcp.dombrowser.browser.FileDownloadEvent)event).getUrl());
		newEvent.widget = event.widget;
		newEvent.data = event.data;
		newEvent.display = event.display;
		newEvent.time = event.time;
		return newEvent;
	}

	/**
	 * Handle event.
	 */
	@Override
	public void handleEvent(com.ibm.rcp.dombrowser.browser.FileDownloadEvent event) {
		FileDownloadEvent newEvent = (FileDownloadEvent) cloneEvent(event);
		((com.ibm.rcp.browser.service.FileDownloadListener)listener).handleEvent(newEvent);
		event.setDoit(newEvent.isDoit());
		event.setPath(newEvent.getPath());
		event.setAllowDownloadOverwrite(newEvent.isAllowDownloadOverwrite());
		// As in the other wrappers, a null widget from the listener leaves the source widget
		// unchanged.
		if (newEvent.widget != null)
			event.widget = newEvent.widget;

	}

}
