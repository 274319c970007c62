/*
 * Keeps the client's touch or mouse mode in step with a TouchMode value in a managed-settings
 * preference node. Building an instance registers a listener on that node. Each change to the
 * TouchMode key is parsed and passed to switchBetweenMouseTouchMode, which queues the real work on
 * the SWT display thread. There the process-wide notes.touchmode system property acts as the
 * current-mode flag, and a switch happens only when it differs from the requested mode. On a
 * switch, the matching theme's icon, launcher and tab-height values are copied into another
 * managed-settings node and a theme preference event is fired. Call dispose to unregister the
 * listener.
 */
package com.ibm.workplace.noteswc.touchmode;

import com.ibm.rcp.jface.themes.IThemeService;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.internal.RCPUIPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

/**
 * This class listens to the user preference pertaining to the Touch mode so that
 * WCT runs in the desired mode.
 * 
 */

public class NotesTouchModePrefChangeListener {
	
	public static final String ID = "com.ibm.workplace.noteswc.touchmode.NotesTouchModePrefChangeListener";
	private final String RCP_UI_PLUGIN = "com.ibm.rcp.ui";
	
	/**
	 * System property holding the current mode. It is read with Boolean.getBoolean, so only a
	 * value equal to "true", ignoring case, counts as touch mode.
	 */
	private static final String TOUCH_MODE = "notes.touchmode";
	private static final String ENV_TOUCHMODE = "TouchMode";
	/**
	 * Only this exact value turns touch mode on; any other integer, such as 0 or 2, selects mouse
	 * mode.
	 */
	private static final int TOUCHMODE_ENABLE = 1;
	
	private static final Logger logger = Logger.getLogger(ID);
	
	private static final String CLASS_NAME = NotesTouchModePrefChangeListener.class.getName();
	
	/**
	 * Node whose changes are watched. dispose sets it to null, which makes a second dispose do
	 * nothing.
	 */
	private IEclipsePreferences _prefs = (new ManagedSettingsScope()).getNode("com.ibm.notes.desktopsets");
	
	//Listener is tied to the preferences changed on the Core side
	private final IEclipsePreferences.IPreferenceChangeListener touchModePrefListener = new IEclipsePreferences.IPreferenceChangeListener() {
		
		@Override
		public synchronized void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
			
			// The key match ignores case, so "touchmode" also triggers a switch; every other key
			// is ignored.
			if (ENV_TOUCHMODE.equalsIgnoreCase(event.getKey())) {

				int newMode;
				try {
					// A removed key gives a null new value, which parseInt also rejects with
					// NumberFormatException, so removals are logged and ignored like non-numeric
					// text.
					newMode = Integer.parseInt((String) event.getNewValue());
				} catch (NumberFormatException e) {
					if (logger.isLoggable(Level.WARNING)) {
						logger.logp(Level.WARNING, CLASS_NAME, "preferenceChange", "Ignoring non-numeric TouchMode value: " + event.getNewValue());
					}
					return;
				}
				if ( newMode == TOUCHMODE_ENABLE ) {
					
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, CLASS_NAME, "preferenceChange", "Notes Core wants WCT to Switch to TouchMode");
					}						
					switchBetweenMouseTouchMode(true);
				}
				else {
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, CLASS_NAME, "preferenceChange", "Notes Core wants WCT to Switch to MouseMode");
					}
					switchBetweenMouseTouchMode(false);
				}
			}
		}
	};
	
	public NotesTouchModePrefChangeListener() {
		
		_prefs.addPreferenceChangeListener(touchModePrefListener);
	}
	
	private void switchBetweenMouseTouchMode(final boolean isSwitchToTouch) {
		
		logger.entering(CLASS_NAME, "switchBetweenMouseTouchMode");
		
		// asyncExec queues the runnable on the display's UI thread and returns at once, so the
		// preference callback never waits for the theme work. The mode flag is read when the
		// runnable actually runs.
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				
				ITheme theme = null;
				
				// Acts only when the flag and the request differ; a request for the mode already
				// in force returns without touching the theme or preferences.
				if(Boolean.getBoolean(TOUCH_MODE) && !isSwitchToTouch) {

					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, CLASS_NAME, "switchBetweenMouseTouchMode", "Begin to switch to MouseMode");
					}
					//flag to determine touchMode
					System.setProperty(TOUCH_MODE, Boolean.FALSE.toString());
					theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
				}
				else if (!Boolean.getBoolean(TOUCH_MODE) && isSwitchToTouch) {
					
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, CLASS_NAME, "switchBetweenMouseTouchMode", "Begin to switch to TouchMode");
					}
					System.setProperty(TOUCH_MODE, Boolean.TRUE.toString());
					// The touch theme id can be overridden by the CurrentTouchThemeId system
					// property.
					final String currentThemeId = System.getProperty("CurrentTouchThemeId", "com.ibm.touchmode.theme");
					theme = PlatformUI.getWorkbench().getThemeManager().getTheme(currentThemeId);
				}
				else {
					return;
				}
				
				// Make sure we got the theme
				if (theme == null) {
					// The flag was set before the lookup, so it is put back. For example, a failed
					// switch to touch (isSwitchToTouch true) writes "false" again.
					System.setProperty(TOUCH_MODE, Boolean.toString(!isSwitchToTouch));
					if (logger.isLoggable(Level.WARNING)) {
						logger.logp(Level.WARNING, CLASS_NAME, "switchBetweenMouseTouchMode", "Failed to get theme when switch between touch/mouse mode");
					}
					return;
				}
				// Get values for theme-dependent preferences
				boolean showLargeIcons = theme.getBoolean("com.ibm.rcp.platform.SHOW_LARGE_ICONS");
				boolean showDockedLauncher = theme.getBoolean("com.ibm.rcp.platform.SHOW_DOCKED_LAUNCHER");
				int minimumTabHeight =  theme.getInt("com.ibm.rcp.platform.MINIMUM_TAB_HEIGHT");

				// Set the preferences to be persisted
				IEclipsePreferences wctPrefs = (new ManagedSettingsScope()).getNode(RCP_UI_PLUGIN);
				wctPrefs.putBoolean("USE_LARGE_ICONS", showLargeIcons);
				// Stored as an int: a theme that shows the docked launcher gives 1, otherwise 0.
				wctPrefs.putInt("DOCKED_LAUNCHER", showDockedLauncher ? 1 : 0);
				wctPrefs.putInt("com.ibm.rcp.platform.MINIMUM_TAB_HEIGHT", minimumTabHeight);

				IPreferenceStore prefStore = RCPUIPlugin.getDefault().getPreferenceStore();

				// Fire off the appropriate events that will update the UI
				IThemeService themeService = RCPUIPlugin.getDefault().getThemeService();
				// Without a theme service no event is fired, but the preferences above are already
				// written.
				if (themeService != null) {

					String currentThemeDescrId = themeService.getCurrentThemeId();
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, CLASS_NAME, "switchBetweenMouseTouchMode", 
								"Fire WED_THEME_PREFERENCE Change Event with currentThemeDescId: " + currentThemeDescrId);
					} 
					// Old and new values are both the unchanged current theme id; only the
					// preferences written above differ.
					prefStore.firePropertyChangeEvent("WED_THEME_PREFERENCE", currentThemeDescrId, currentThemeDescrId);
				}
			}
		});

	}	
	
	/**
	 * Unregisters the listener; runnables already queued by asyncExec still run afterwards.
	 */
	public void dispose() {
		
		if (_prefs != null) {
			_prefs.removePreferenceChangeListener(touchModePrefListener);
			_prefs = null;
		}
	}
}
