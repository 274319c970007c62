package com.ibm.workplace.noteswc.cahandler;

import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIAdapterListener;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

/**
 * Keeps the mail client's cache of composite application pages in step with the workbench: the
 * client is told whether the cache is on, and, while it is, which pages open and close.
 */
public class LifecycleHandler implements CompositeApplicationUIAdapterListener {

	private static final LifecycleHandler s_instance = new LifecycleHandler();

	private boolean enabled;

	public static LifecycleHandler getInstance() {
		return s_instance;
	}

	/** Tells the client whether the lifecycle cache is on. */
	public void sendEvent(boolean cacheEnabled) {
		enabled = cacheEnabled;
		XMLText request = new XMLText("request"); //$NON-NLS-1$
		request.addChild("califecycle").addAttr("enabled", Boolean.toString(cacheEnabled)); //$NON-NLS-1$ //$NON-NLS-2$
		NotesDispatcherService.getInstance().postMessage(request.toString());
	}

	public void event(CompositeApplicationUIEvent event) {
		if (!enabled || event.getPageId() == null) {
			return;
		}
		String type = event.getType();
		if ("PageOpened".equals(type) || "PageClosed".equals(type)) { //$NON-NLS-1$ //$NON-NLS-2$
			XMLText request = new XMLText("request"); //$NON-NLS-1$
			XMLElement page = request.addChild("califecycle"); //$NON-NLS-1$
			page.addAttr("event", type); //$NON-NLS-1$
			page.addAttr("pageid", event.getPageId()); //$NON-NLS-1$
			NotesDispatcherService.getInstance().postMessage(request.toString());
		}
	}
}
