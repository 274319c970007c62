/*
 * Reads toolbox administration policies from managed-settings preference nodes and turns them into
 * yes/no answers about creating tools, installing tools and using catalog extension points.
 * Comma-separated allow lists come from the admin node, with long built-in defaults when a key is
 * unset, and "." as a value meaning an empty list. Other checks use workbench activities, the
 * extension registry, the state of the Notes client bundle and the personality stored on the main
 * shell. getMainWindow finds the workbench window that hosts the right-hand shelf, and the
 * personality check relies on it. One static flag caches a positive Notes-client result.
 */
package com.ibm.rcp.toolbox.admin;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.osgi.framework.Bundle;

/**
 * Utility class for getting policies.
 *
 */

public class PolicyUtil {
	/**
	 * Looks the id up in the admin node and yields false when the key is unset; each call opens a
	 * fresh scope and node.
	 */
	public static boolean getBooleanPolicy(String id) {
		IEclipsePreferences node = getAdminPreferences();
		return node.getBoolean(id, false);
	}

	/**
	 * An unset key yields the empty string rather than null.
	 */
	public static String getStringPolicy(String id) {
		IEclipsePreferences node = getAdminPreferences();
		return node.get(id, "");
	}

	/**
	 * Extension point whose contributions are counted when the createTool policy is off.
	 */
	public final static String providerExtensionPointID = "com.ibm.rcp.toolbox.widgetProvider";

	/**
	 * With createTool on, the result depends only on the normalized allow list being non-empty;
	 * for example createToolProviderIDs set to "." normalizes to "" and gives false. With
	 * createTool off, any contributed provider extension enables creation.
	 */
	public static boolean isCreateToolEnabledAnyProvider() {
		boolean isEnabled;
		IEclipsePreferences adminPrefs = getAdminPreferences();
		if (adminPrefs.getBoolean("createTool", false)) {
			isEnabled = getCatalogProvidersAllowedForToolCreation().length() > 0;
		}
		else {
			IExtensionRegistry reg = RegistryFactory.getRegistry();
			IExtensionPoint providerExtension = reg.getExtensionPoint(PolicyUtil.providerExtensionPointID);
			IExtension[] publisherExtensions = providerExtension.getExtensions();
			isEnabled = publisherExtensions.length > 0;
		}
		return isEnabled;

	}

	/**
	 * The activity id is built by appending ".createActivity", so provider "p.Prov" needs the
	 * enabled activity "p.Prov.createActivity".
	 */
	public static boolean isCreateToolEnabledForProvider(String id) {
		boolean isEnabled;
		IWorkbenchActivitySupport workbenchActivitySupport = Activator.getDefault().getWorkbench().getActivitySupport();
		IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
		Set<String> enabledActivityIds = activityManager.getEnabledActivityIds();
		Set<String> enabledActivityIdStrings = new HashSet<String>(enabledActivityIds);
		String activityId = id + ".createActivity";
		isEnabled = enabledActivityIdStrings.contains(activityId);

		return isEnabled;
	}

	/**
	 * Restriction applies only when toolboxrestrictProviderIDs is true. Each comma-separated entry
	 * is trimmed and compared exactly, case-sensitively. A list of "." becomes "", which splits to
	 * a single empty entry, so every non-empty id is refused.
	 */
	public static boolean isInstallToolEnabledForProvider(String id) {
		boolean isEnabled;
		IEclipsePreferences adminPrefs = getAdminPreferences();
		if (adminPrefs.getBoolean("toolboxrestrictProviderIDs", false)) {
			String providers = getCatalogProvidersAllowedForToolInstall();
			isEnabled = false;
			String[] providerList = providers.split(",");
			for (int i = 0; i < providerList.length; i++) {
				if (providerList[i].trim().equals(id)) {
					isEnabled = true;
					break;
				}
			}
		}
		else {
			isEnabled = true;
		}

		return isEnabled;
	}

	/**
	 * Uses the same scheme as the provider check, keyed on toolboxspecifyExtPtIDs and compared
	 * against the extension-point allow list.
	 */
	public static boolean isInstallEnabledForExtensionPoint(String id) {
		boolean isEnabled;
		IEclipsePreferences adminPrefs = getAdminPreferences();
		if (adminPrefs.getBoolean("toolboxspecifyExtPtIDs", false)) {

			String extensions = getCatalogExtensionPointsAllowedForInstall();
			isEnabled = false;
			String[] extensionList = extensions.split(",");
			for (int i = 0; i < extensionList.length; i++) {
				if (extensionList[i].trim().equals(id)) {
					isEnabled = true;
					break;
				}
			}
		}
		else {
			isEnabled = true;
		}

		return isEnabled;
	}

	/**
	 * Each call creates a new ManagedSettingsScope; callers do not hold on to the node.
	 */
	static public IEclipsePreferences getAdminPreferences() {
		ManagedSettingsScope scope = new ManagedSettingsScope();
		return scope.getNode("com.ibm.rcp.toolbox.admin");
	}

	/**
	 * The toolbox node, separate from the admin node, holds the policy-pushed widget URL list.
	 */
	static public IEclipsePreferences getToolboxPreferences() {
		ManagedSettingsScope scope = new ManagedSettingsScope();
		return scope.getNode("com.ibm.rcp.toolbox");
	}

	static public boolean isActivityEnabled(String id) {
		IWorkbenchActivitySupport workbenchActivitySupport = Activator.getDefault().getWorkbench().getActivitySupport();
		IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
		Set<String> enabledActivityIds = activityManager.getEnabledActivityIds();
		Set<String> enabledActivityIdStrings = new HashSet<String>(enabledActivityIds);
		return enabledActivityIdStrings.contains(id);
	}

	/**
	 * "." is the marker for an explicitly empty category list.
	 */
	static public String getCatalogManagedCategories() {
		IEclipsePreferences adminPrefs = getAdminPreferences();
		String categories = adminPrefs.get("catalogCategoriesToInstall", "");
		if (categories.equals(".")) {
			categories = "";
		}
		return categories;
	}

	/**
	 * Normalizes the list: tokens are trimmed, empty tokens are dropped and the rest are rejoined
	 * with commas. For example " a, ,b " becomes "a,b", and a lone "." becomes "".
	 */
	static public String getCatalogProvidersAllowedForToolCreation() {
		IEclipsePreferences adminPrefs = getAdminPreferences();
		String providerString = adminPrefs
				.get(
						"createToolProviderIDs",
						"com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider,com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider,com.ibm.rcp.toolbox.feeds.FeedPalleteProvider,com.ibm.notes.toolbox.provider.NotesViewPalleteProvider,com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning,com.ibm.notes.toolbox.provider.NotesFormPalleteProvider,com.ibm.rcp.toolbox.search.provider.SearchPalleteProvider,com.ibm.rcp.toolbox.ca.provider.internal.CAActionPalleteProvider,com.ibm.notes.toolbox.provider.XPagesPalleteProvider,com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider");
		// re-write this to force format
		StringTokenizer tokenizer = new StringTokenizer(providerString, ",");
		String widgetString = "";
		int index = 0;
		while (tokenizer.hasMoreTokens()) {
			String providerID = tokenizer.nextToken().trim();
			if (providerID.length() == 0) {
				continue;
			}
			// index counts the tokens kept, so only the first one is written without a leading
			// comma.
			if (index == 0) {
				widgetString = providerID;
			}
			else {
				widgetString += "," + providerID;
			}
			index++;
		}
		if (widgetString.equals(".")) {
			widgetString = "";
		}
		return widgetString;
	}

	/**
	 * Unlike the creation list, this one is returned without normalization;
	 * isInstallToolEnabledForProvider trims each entry itself.
	 */
	static public String getCatalogProvidersAllowedForToolInstall() {
		IEclipsePreferences adminPrefs = getAdminPreferences();
		String widgetString = adminPrefs
				.get(
						"toolboxinstallProviderIDs",
						"com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider,com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider,com.ibm.rcp.toolbox.feeds.FeedPalleteProvider,com.ibm.notes.toolbox.provider.NotesViewPalleteProvider,com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning,com.ibm.notes.toolbox.provider.NotesFormPalleteProvider,com.ibm.rcp.toolbox.search.provider.SearchPalleteProvider,com.ibm.rcp.toolbox.ca.provider.internal.CAActionPalleteProvider,com.ibm.notes.toolbox.provider.XPagesPalleteProvider,com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider");
		if (widgetString.equals(".")) {
			widgetString = "";
		}
		return widgetString;
	}

	static public String getCatalogExtensionPointsAllowedForInstall() {
		IEclipsePreferences adminPrefs = getAdminPreferences();
		String extensionString = adminPrefs
				.get(
						"toolboxdynamicExtPtIDs",
						"org.eclipse.ui.popupMenus,com.ibm.rcp.content.contentTypes,com.ibm.rcp.annotation.regex.regexTypes,com.ibm.rcp.ui.shelfViews,org.eclipse.ui.views,org.eclipse.ui.viewActions,com.ibm.rcp.search.engines.searchEngines,com.ibm.rcp.search.ui.searchBarSets");
		if (extensionString.equals(".")) {
			extensionString = "";
		}
		return extensionString;
	}

	/**
	 * False when the toolboxinstallFromCatalog key is unset.
	 */
	static public boolean getCanInstallFromCatalog() {
		return getBooleanPolicy("toolboxinstallFromCatalog");
	}

	/**
	 * True as soon as at least one extension contributes to the liveTextSupport point.
	 */
	static public boolean productSupportsLiveText() {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		IExtensionPoint extPoint = registry.getExtensionPoint("com.ibm.rcp.toolbox.admin.liveTextSupport");
		IExtension[] extensions = extPoint.getExtensions();
		if (extensions.length == 0) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Set from isNotesClientRunning; once true, later calls return at once.
	 */
	private static boolean IS_NOTES_RUNNING = false;

	/**
	 * Helper to tell whether the main shell runs under the RCP platform
	 * personality rather than the Notes one.
	 * 
	 * The shell of the main window (or else the active shell) is asked for its
	 * personality id, which is compared with the RCP platform personality.
	 */
	public static boolean usingRcpPlatformPersonlity() {
		boolean rcpShell = false;
		String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId";
		String PLATFORM_PERSONALITY_ID = "com.ibm.rcp.platform.personality";
		Shell shell = null;
		// The shelf-hosting main window's shell is preferred, and the display's active shell is
		// used only when getMainWindow returns null.
		IWorkbenchWindow wb = PolicyUtil.getMainWindow();
		if (wb != null)
			shell = wb.getShell();
		else
			shell = Display.getDefault().getActiveShell();
		if (shell != null && !shell.isDisposed()) {
			Object personalitiyIdData = shell.getData(PERSONALITY_ID);
			// Only shell data stored under the personality key that equals the platform
			// personality string counts; a missing or different value gives false.
			rcpShell = (personalitiyIdData instanceof String) && PLATFORM_PERSONALITY_ID.equals(personalitiyIdData);
		}
		return rcpShell;
	}

	private static final String NOTES_CLIENT_BUNDLE_ID = "com.ibm.notes.client";

	/**
	 * Common code for testing whether Notes is actually running!
	 * 
	 * @return true if the Notes client bundle is active
	 */
	public static boolean isNotesClientRunning() {
		String methodName;
		boolean validator = false;

		// Check runtime

		if (IS_NOTES_RUNNING) {
			// once true - never invalidate.
			return true;
		}

		// Reached only while the cached flag is false; a missing bundle counts as not running.
		Bundle clientBundle = Platform.getBundle(NOTES_CLIENT_BUNDLE_ID);

		if (clientBundle == null)
			validator = false;
		else {
			// Only the ACTIVE state counts, so a bundle that is resolved or still starting gives
			// false.
			validator = clientBundle.getState() == Bundle.ACTIVE;
		}

		Logger LOGGER = Activator.getDefault().getLogger();
		methodName = "isNotesClientRunning";
		LOGGER.logp(Level.FINEST, PolicyUtil.class.getName(), methodName,
				"Widget Data Store requires a validator={0}", Boolean.toString(validator));

		// Caching a false result keeps the flag false, so later calls check the bundle again until
		// it becomes active.
		IS_NOTES_RUNNING = validator;

		return validator;
	}

	/**
	 * Helper to return the WorkbenchWindow that hosts the RCP shelf.
	 * 
	 * @return The matching WorkbenchWindow
	 */
	public static IWorkbenchWindow getMainWindow() {
		IWorkbenchWindow wbw = null;
		final IAdapterManager adapterManager = Platform.getAdapterManager();
		IWorkbenchWindowWithShelfPages wbwsp = null;
		// Returns null whenever there is no active window, even if other workbench windows exist.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null)
			return null;

		IWorkbenchWindow[] iwbwa = PlatformUI.getWorkbench().getWorkbenchWindows();

		try {
			// The first window whose adapter reports a "RIGHT" shelf page is chosen.
			for (int i = 0; i < iwbwa.length; i++) {
				wbwsp = adapterManager.getAdapter(iwbwa[i],
						IWorkbenchWindowWithShelfPages.class);
				Object sp = wbwsp.getShelfPage("RIGHT");
				if (sp != null) {
					wbw = iwbwa[i];
					break;
				}
			}
		}
		catch (Exception ex) {
			// If a window has no adapter, getAdapter returns null and the call on it throws, which
			// ends the search and falls back to the first window.
			if (iwbwa.length > 0) {
				wbw = iwbwa[0];
			}
		}
		// Null when the loop finishes without any window having a right shelf page.
		return wbw;
	}

	/**
	 * Stored in the toolbox node and read back by isWidgetPushedFromPolicy.
	 */
	public static void setPolicyControlledWidgetUrls(String urlStr) {
		getToolboxPreferences().put("policy.controlled.widget.urls", urlStr);
	}

	public static boolean isWidgetPushedFromPolicy(String url) {
		if (url == null || url.length() == 0) {
			return false;
		}
		String str = getToolboxPreferences().get("policy.controlled.widget.urls", "");
		if (str.indexOf(url) == -1) {
			return false;
		}
		return true;
	}

	public static boolean hasCategoriesChanged() {
		IEclipsePreferences adminPrefs = getAdminPreferences();
		String categories = adminPrefs.get("catalogCategoriesToInstall", "");
		String shutdown_categories = adminPrefs.get("catalogCategoriesToInstallShutdownValue", "");

		// Compared case-insensitively with the value saved at shutdown; when both are unset they
		// are equal and the result is false.
		return !categories.equalsIgnoreCase(shutdown_categories);
	}

	public static boolean eeEnabled() {
		final String NOTES_INI = "com.ibm.notes.desktopsets";
		final String ENABLE_EE = "ENABLE_EE";

		IEclipsePreferences node = (new ManagedSettingsScope()).getNode(NOTES_INI);
		boolean result = false;
		if (node != null) {
			// ENABLE_EE defaults to 1, so an unset key gives true and any other number gives
			// false; a null node also gives false.
			result = node.getInt(ENABLE_EE, 1) == 1;
		}
		Logger LOGGER = Activator.getDefault().getLogger();
		String methodName = "eeEnabled";
		LOGGER.logp(Level.FINEST, "PolicyUtil", methodName, ENABLE_EE + "={0}", Boolean.toString(result));
		return result;
	}
}
