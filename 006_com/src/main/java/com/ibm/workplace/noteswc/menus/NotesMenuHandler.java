package com.ibm.workplace.noteswc.menus;

import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.osgi.services.ui.IMenuHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;

/**
 * The menu service of the mail-client bridge: Java view parts that show a database of the client
 * (the CSI views) register here, get a control id, and the client then serves its menus for that
 * database to them. The preview pane of a part is handed to the client by its native handle.
 */
public class NotesMenuHandler implements IMenuHandler {

	private static final NotesMenuHandler s_instance = new NotesMenuHandler();

	/** The registered parts and their control ids, in registration order. */
	private final Map<IViewPart, Long> controlIds = new LinkedHashMap<IViewPart, Long>();

	private long nextControlId = 1;

	public static NotesMenuHandler getInstance() {
		return s_instance;
	}

	public synchronized void registerForMenus(IViewPart part, String databaseId) {
		Long id = controlIds.get(part);
		if (id == null) {
			id = Long.valueOf(nextControlId++);
			controlIds.put(part, id);
		}
		post("registermenus", id.longValue(), "dbid", databaseId); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public synchronized void unregisterForMenus(IViewPart part) {
		Long id = controlIds.remove(part);
		if (id != null) {
			post("unregistermenus", id.longValue(), null, null); //$NON-NLS-1$
		}
	}

	public void setPreviewControl(IViewPart part, Composite preview) {
		long id = getControlIdForPart(part);
		NotesBootstrap bootstrap = NotesBootstrap.getNotesBootstrap();
		if (id == -1 || bootstrap == null) {
			return;
		}
		long handle = preview == null ? 0 : bootstrap.getControlHandle(preview);
		post("previewcontrol", id, "hwnd", Long.toString(handle)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The registered Java view parts. */
	public synchronized Object[] getAllJavaViewParts() {
		return controlIds.keySet().toArray();
	}

	/** The control id of a registered part, or -1. */
	public synchronized long getControlIdForPart(IViewPart part) {
		Long id = controlIds.get(part);
		return id == null ? -1 : id.longValue();
	}

	private static void post(String element, long id, String attr, String value) {
		XMLText request = new XMLText("request"); //$NON-NLS-1$
		XMLElement child = request.addChild(element);
		child.addAttr("id", Long.toString(id)); //$NON-NLS-1$
		if (attr != null) {
			child.addAttr(attr, value);
		}
		NotesDispatcherService.getInstance().postMessage(request.toString());
	}
}
