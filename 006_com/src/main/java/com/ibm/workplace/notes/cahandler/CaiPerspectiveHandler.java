package com.ibm.workplace.notes.cahandler;

import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

/**
 * Tells the mail client that a page of a composite application is about to open, so that the
 * client can make ready the databases the page shows.
 */
public class CaiPerspectiveHandler {

	public void handlePrePerspectiveOpen(CompositeApplicationUIEvent event) {
		XMLText request = new XMLText("request"); //$NON-NLS-1$
		XMLElement page = request.addChild("caipageopen"); //$NON-NLS-1$
		page.addAttr("pageid", event.getPageId()); //$NON-NLS-1$
		if (event.getUrl() != null) {
			page.addAttr("url", event.getUrl().toExternalForm()); //$NON-NLS-1$
		}
		NotesDispatcherService.getInstance().postMessage(request.toString());
	}
}
