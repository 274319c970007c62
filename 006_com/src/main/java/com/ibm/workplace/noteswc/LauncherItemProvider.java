package com.ibm.workplace.noteswc;

import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The launcher items of the mail client: its home page (which one the user chose, kept from one
 * session to the next with the tabs of the session), the getting started page and the updates
 * page.
 */
public class LauncherItemProvider {

	private static final String HOME_PREFERENCE = "homepref"; //$NON-NLS-1$

	private static final String GETTING_STARTED_ITEM = "com.ibm.rcp.gettingstarted.GettingstartPerspective"; //$NON-NLS-1$

	private static final String UPDATES_ITEM = "com.ibm.rcp.gettingstarted.updates"; //$NON-NLS-1$

	private static String s_homePreference;

	private static boolean s_homeAutoStarted;

	/** Makes the perspective (or bookmark path) the home page. */
	public static synchronized void updateHomePreference(String homePath) {
		s_homePreference = homePath;
	}

	/** Keeps the home page with the tabs of the session, which the plug-in saves when it stops. */
	public static synchronized void saveHomePreference() {
		if (s_homePreference != null) {
			NoteswcPlugin._prevSessionTabs.setProperty(HOME_PREFERENCE, s_homePreference);
		}
	}

	public static boolean isHomeAutoStarted() {
		return s_homeAutoStarted;
	}

	public static void setIsHomeAutoStarted(boolean autoStarted) {
		s_homeAutoStarted = autoStarted;
	}

	/** Whether the getting started page is the perspective in front. */
	public static boolean isDiscoverForeground() {
		IWorkbenchWindow window = NoteswcPluginUtil.getPrimaryWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		return page != null && page.getPerspective() != null && GETTING_STARTED_ITEM.equals(page.getPerspective().getId());
	}

	public static IContributionItem getGettingStartItem() {
		return LauncherManager.getInstance().find(GETTING_STARTED_ITEM);
	}

	/** Launches the updates page, on the UI thread. */
	public static void openUpdates() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IContributionItem item = LauncherManager.getInstance().find(UPDATES_ITEM);
				if (item instanceof LauncherContributionItem) {
					((LauncherContributionItem) item).launch(NoteswcPluginUtil.getPrimaryWindow());
				}
			}
		});
	}
}
