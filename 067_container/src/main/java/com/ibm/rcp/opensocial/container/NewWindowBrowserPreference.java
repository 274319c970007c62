/*
 * Decides how links that open new windows should be handled for a gadget URL. It reads the
 * launchExternalLinks preference of the installed widgets registered for that URL and falls back
 * to the default the caller supplies.
 */
package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NewWindowBrowserPreference {

	public static enum Preference {
		EMBEDDED, EXTERNAL, USE_PREFERENCES
	};

	private static final String LAUNCH_EXTERNAL = "launchExternalLinks";
	private static final String GLOBAL_BROWSER_PREFERENCE = "globalBroswerPreference";
	private static Logger logger = ContainerPlugin.getLogger();

	/**
	 * Only the first widget that has the preference set decides the result. Widgets without it are
	 * skipped, and if no widget has it the default is returned unchanged.
	 */
	public static Preference get(String url, Preference defaultPreference) {
		Preference preferenceForWindow = defaultPreference;
		List<String> widgetIds = CapabilitiesRegistry.getInstance().getWidgetIds(url);
		logger.logp(Level.FINEST, NewWindowBrowserPreference.class.getName(), "get",
				"There were {0} widgets installed for the URL {1}.", new Object[] { widgetIds.size(), url });
		for (String widgetId : widgetIds) {
			WidgetPreference launchPreference = PalleteStore.getInstance().getPalleteItem(widgetId)
					.getPreference(LAUNCH_EXTERNAL);
			if (launchPreference == null) {
				continue;
			}
			String launchPreferenceValue = launchPreference.getValue();
			logger.logp(
					Level.CONFIG,
					NewWindowBrowserPreference.class.getName(),
					"get",
					"Widget with the URL {0} and id {1} had an launchExternalLinks preference value of {2}",
					new Object[] { url, widgetId, launchPreferenceValue });

			// Empty or null keeps the default, and the global marker string in any case defers to
			// the workbench setting. "true" in any case gives EXTERNAL, and any other text gives
			// EMBEDDED; for example "yes" gives EMBEDDED because parseBoolean accepts only "true".
			if (launchPreferenceValue == null || launchPreferenceValue.length() == 0) {
				preferenceForWindow = defaultPreference;
			} else if (launchPreferenceValue.equalsIgnoreCase(GLOBAL_BROWSER_PREFERENCE)) {
				preferenceForWindow = Preference.USE_PREFERENCES;
			} else if (Boolean.parseBoolean(launchPreferenceValue)) {
				preferenceForWindow = Preference.EXTERNAL;
			} else {
				preferenceForWindow = Preference.EMBEDDED;

			}
			break;
		}
		return preferenceForWindow;
	}

}
