package com.ibm.workplace.noteswc.util;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.noteswc.views.NotesViewHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers of the mail-client bridge: its windows (the primary one, the designer's), the tabs kept
 * from one session to the next, the client's strings and data directory, and the messages that
 * tell the client about the workbench's windows.
 */
public class NoteswcPluginUtil {

	public static final boolean _isMacPlatform = Platform.OS_MACOSX.equals(Platform.getOS());

	public static final boolean s_isWinPlatform = Platform.OS_WIN32.equals(Platform.getOS());

	private static final String DESIGNER_PERSONALITY = "com.ibm.designer.domino.personality"; //$NON-NLS-1$

	private static final String TABS_FILE = "sessiontabs.properties"; //$NON-NLS-1$

	private static final String GLOBAL_TEXT_DIRECTION = "GlobalTextDir"; //$NON-NLS-1$

	private static String s_firstNotesPerspective;

	private static IEclipsePreferences s_textDirectionNode;

	/** Follows the client's global text direction (1 left to right, 2 right to left) in the windows that open. */
	private static final IEclipsePreferences.IPreferenceChangeListener s_textDirectionListener = new IEclipsePreferences.IPreferenceChangeListener() {
		public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
			if (GLOBAL_TEXT_DIRECTION.equalsIgnoreCase(event.getKey())) {
				String direction = String.valueOf(event.getNewValue());
				Window.setDefaultOrientation("1".equals(direction) ? SWT.LEFT_TO_RIGHT //$NON-NLS-1$
						: "2".equals(direction) ? SWT.RIGHT_TO_LEFT : SWT.NONE); //$NON-NLS-1$
			}
		}
	};

	public static synchronized void attachTextDirectionPreferenceListener() {
		if (s_textDirectionNode == null) {
			s_textDirectionNode = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
			s_textDirectionNode.addPreferenceChangeListener(s_textDirectionListener);
		}
	}

	/** The main window of the client: the first one that the client was initialized for, else the first window. */
	public static IWorkbenchWindow getPrimaryWindow() {
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			if ("NOTES".equals(windows[i].getShell().getData("clientType"))) { //$NON-NLS-1$ //$NON-NLS-2$
				return windows[i];
			}
		}
		return windows.length > 0 ? windows[0] : null;
	}

	/** The window of the designer personality, or null. */
	public static IWorkbenchWindow getDesignerWindow() {
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			if (DESIGNER_PERSONALITY.equals(windows[i].getShell().getData("com.ibm.rcp.platform.PersonalityId"))) { //$NON-NLS-1$
				return windows[i];
			}
		}
		return null;
	}

	/** The client type ("NOTES" or "DESIGNER") of the active window. */
	public static String getCurrentClientType() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Object type = window == null ? null : window.getShell().getData("clientType"); //$NON-NLS-1$
		return type == null ? "NOTES" : type.toString(); //$NON-NLS-1$
	}

	/** The number of windows the client has been initialized for. */
	public static int getNotesMainWindowCount() {
		int count = 0;
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].getShell().getData("clientType") != null) { //$NON-NLS-1$
				count++;
			}
		}
		return count;
	}

	public static String getFirstNotesPerspectiveOpened() {
		return s_firstNotesPerspective;
	}

	public static void setFirstNotesPerspectiveOpened(String perspectiveId) {
		s_firstNotesPerspective = perspectiveId;
	}

	/** Called once the client is initialized for its main window: remembers the perspective shown first. */
	public static void startingNotes(IWorkbenchWindow window) {
		IWorkbenchPage page = window.getActivePage();
		if (page != null && page.getPerspective() != null) {
			setFirstNotesPerspectiveOpened(page.getPerspective().getId());
		}
		postWindowEvent("started", window); //$NON-NLS-1$
	}

	/** Called when the plug-in stops: keeps the URL of each open client view with its perspective, for the next session. */
	public static void stoppingNotes() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		for (Iterator it = NotesView.getHandleTableCopy().values().iterator(); it.hasNext();) {
			NotesView view = (NotesView) it.next();
			IWorkbenchPage page = view.getSite().getPage();
			String url = view.getContext().getUrl();
			if (page.getPerspective() != null && url != null && url.length() > 0) {
				savePerspectiveData(page.getPerspective().getId(), url);
			}
		}
	}

	public static void windowOpened(IWorkbenchWindow window) {
		postWindowEvent("opened", window); //$NON-NLS-1$
	}

	public static void windowActivated(IWorkbenchWindow window) {
		postWindowEvent("activated", window); //$NON-NLS-1$
	}

	public static void windowClosed(IWorkbenchWindow window) {
		postWindowEvent("closed", window); //$NON-NLS-1$
	}

	/** Tells the client about a window of the workbench, by the native handle of its shell. */
	private static void postWindowEvent(String event, IWorkbenchWindow window) {
		NotesBootstrap bootstrap = NotesBootstrap.getNotesBootstrap();
		Shell shell = window.getShell();
		if (bootstrap == null || shell == null || shell.isDisposed()) {
			return;
		}
		XMLText request = new XMLText("request"); //$NON-NLS-1$
		XMLElement element = request.addChild("window"); //$NON-NLS-1$
		element.addAttr("event", event); //$NON-NLS-1$
		element.addAttr("hwnd", Long.toString(bootstrap.getControlHandle(shell))); //$NON-NLS-1$
		NotesDispatcherService.getInstance().postMessage(request.toString());
	}

	/** Keeps the URL that the perspective shows, with the tabs of the session. */
	public static void savePerspectiveData(String perspectiveId, String url) {
		NoteswcPlugin._prevSessionTabs.setProperty(perspectiveId, url);
	}

	private static File getTabsFile() {
		return NoteswcPlugin.getDefault().getStateLocation().append(TABS_FILE).toFile();
	}

	/** Reads the tabs kept from the last session into the properties. */
	public static void restorePerspectiveData(Properties tabs) {
		File file = getTabsFile();
		if (!file.isFile()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				tabs.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			NotesWcLogger.get().log(Level.WARNING, "Could not read the tabs of the last session", e); //$NON-NLS-1$
		}
	}

	/** Keeps the tabs of this session for the next one. */
	public static void writePerspectiveData(Properties tabs) {
		try {
			OutputStream out = new FileOutputStream(getTabsFile());
			try {
				tabs.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			NotesWcLogger.get().log(Level.WARNING, "Could not keep the tabs of this session", e); //$NON-NLS-1$
		}
	}

	/** Opens the notes:// URL in a view of the client. */
	public static void launchNotesApp(String url, boolean openInNewWindow) {
		NotesViewHelper.createNotesView(url, 0, openInNewWindow);
	}

	/** The client's string of the id, or null when the client is not there. */
	public static String getNotesString(int id) {
		try {
			return NotesNativeCalls.getNotesResourceString(id, NoteswcPluginUtil.class);
		} catch (LinkageError e) {
			return null;
		}
	}

	/** The client's data directory: its notes.ini "Directory", else the folder above the platform's data folder. */
	public static String getNotesDataDirPath() {
		try {
			String directory = NotesNativeCalls.getNotesIniString("Directory", NoteswcPluginUtil.class); //$NON-NLS-1$
			if (directory != null && directory.length() > 0) {
				return directory;
			}
		} catch (LinkageError e) {
			// no client: the platform's data folder decides
		}
		String rcpData = System.getProperty("rcp.data"); //$NON-NLS-1$
		String parent = rcpData == null ? null : new File(rcpData).getParent();
		return parent == null ? "" : parent; //$NON-NLS-1$
	}

	/** Releases the client's connector library after its initialization failed. */
	public static void handleAbnormalShutdown() {
		try {
			NotesNativeCalls.terminateListener(NoteswcPluginUtil.class);
			NotesNativeCalls.freebridgeDLL(NoteswcPluginUtil.class);
		} catch (LinkageError e) {
			NotesWcLogger.get().log(Level.FINE, "The mail client connector library is not loaded", e); //$NON-NLS-1$
		}
	}

	/** Shows the error to the user, on the UI thread. */
	public static void showErrorMessage(final Shell shell, final String message) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(shell, NotesWcLogger.getResourceString("str.notes.error.title"), message); //$NON-NLS-1$
			}
		});
	}
}
