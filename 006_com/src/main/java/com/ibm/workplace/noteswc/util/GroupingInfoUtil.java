package com.ibm.workplace.noteswc.util;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.views.NotesGroupingInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Where the views of the mail client open: the window that a window reference of the client
 * names, the tab mode that the user's window navigation preference asks for, and the perspective
 * that each database (or page) was opened in, per window, so that its next views join it.
 */
public class GroupingInfoUtil {

	private static final GroupingInfoUtil s_instance = new GroupingInfoUtil();

	private final Map<String, IWorkbenchWindow> referenceWindows = new HashMap<String, IWorkbenchWindow>();

	private final Map<IWorkbenchWindow, Map<String, NotesGroupingInfo>> groupingInfos = new HashMap<IWorkbenchWindow, Map<String, NotesGroupingInfo>>();

	public static GroupingInfoUtil getInstance() {
		return s_instance;
	}

	public synchronized void setReferenceWindow(String referenceId, IWorkbenchWindow window) {
		if (referenceId != null) {
			referenceWindows.put(referenceId, window);
		}
	}

	/** The window that the context's window reference names, else the primary window. */
	public synchronized IWorkbenchWindow getReferenceWindow(NotesViewContext context) {
		IWorkbenchWindow window = context.getWindowReference() == null ? null : referenceWindows.get(context.getWindowReference());
		Shell shell = window == null ? null : window.getShell();
		if (shell == null || shell.isDisposed()) {
			return NoteswcPluginUtil.getPrimaryWindow();
		}
		return window;
	}

	/** The switcher mode of the user's window navigation preference: 1 new tab, 2 grouped tab, 3 new window. */
	public int getOpenMode() {
		String navigation = new ManagedSettingsScope().getNode("com.ibm.rcp.ui").get("CURRENT_WINDOW_NAVIGATION_PREFERENCE", "NEW_TAB"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if ("NEW_WINDOW".equals(navigation)) { //$NON-NLS-1$
			return SwitcherParam.NEW_WINDOW;
		}
		if ("GROUPED_TAB".equals(navigation)) { //$NON-NLS-1$
			return SwitcherParam.GROUPED_TAB;
		}
		return SwitcherParam.NEW_TAB;
	}

	/** The switcher mode for a view of the location: a new window when asked for, else the preference's. */
	public int getRelevantMode(int location, boolean openInNewWindow) {
		if (openInNewWindow) {
			return SwitcherParam.NEW_WINDOW;
		}
		return getOpenMode();
	}

	/** How the perspective of a view of the location is grouped: the switcher's default for every location. */
	public SwitcherGroupInfo getRelevantGroupInfo(int location) {
		return new SwitcherGroupInfo();
	}

	public synchronized void storeGroupingInfo(String id, IPerspectiveDescriptor perspective, IWorkbenchWindow window) {
		Map<String, NotesGroupingInfo> infos = groupingInfos.get(window);
		if (infos == null) {
			infos = new HashMap<String, NotesGroupingInfo>();
			groupingInfos.put(window, infos);
		}
		infos.put(id, new NotesGroupingInfo(perspective));
	}

	/** The grouping of the id in the window, or null. */
	public synchronized Object getGroupingInfo(String id, IWorkbenchWindow window) {
		Map<String, NotesGroupingInfo> infos = groupingInfos.get(window);
		return infos == null ? null : infos.get(id);
	}

	/** Forgets the groupings into the perspective, which has closed. */
	public synchronized void removeCAInfo(String perspectiveId) {
		for (Map<String, NotesGroupingInfo> infos : groupingInfos.values()) {
			for (Iterator<NotesGroupingInfo> it = infos.values().iterator(); it.hasNext();) {
				IPerspectiveDescriptor perspective = it.next().getPerspectiveDescriptor();
				if (perspective != null && perspective.getId().equals(perspectiveId)) {
					it.remove();
				}
			}
		}
	}
}
