package com.ibm.rcp.ui.internal.themes;

import com.ibm.rcp.jface.themes.IThemeService;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.ui.css.DefaultStyleFilter;
import com.ibm.rcp.ui.css.StyleManager;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.preferences.PreferenceConstants;
import com.ibm.rcp.ui.internal.preferences.ThemeColorHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Per-display theme service that chooses between the preferred theme, a native theme and a high
 * contrast sheet. It pushes the stylesheet, user sheets and scaled fonts into the StyleManager.
 */
class ThemeManager implements IThemeService
{
	// The id of defined theme
	private static final String DEFAULT_THEME = "com.ibm.rcp.ui.themes.wed61";

	private static final String NATIVE_THEME = "com.ibm.rcp.ui.themes.native";

	private static final String ONE_UI_THEME = "com.ibm.oneui.theme"; // to
																		// preserve
																		// OneUI
																		// user
																		// styles/themes

	private static final String V11_THEME = "com.ibm.v11.theme";

	private static final String USER_STYLES_SEPARATOR = "##";

	private static final String CURRENT_THEME_ID = "CurrentThemeId";

	private static final String TOUCH_MODE = "notes.touchmode"; //$NON-NLS-1$

	private static final String HIGHCONTRAST_URL = "platform:/plugin/com.ibm.rcp.ui.css/themes/highcontrast/global.css";

	public static final float FONT_SIZE_SCALING_FACTOR_LARGE = 1.25F;

	public static final float FONT_SIZE_SCALING_FACTOR_EXTRA_LARGE = 1.5F;

	// The themeRegistry for this instance
	private IThemeRegistry themeRegistry;

	// The id of the preferred theme as read from the preference store
	private String preferredThemeId = DEFAULT_THEME;

	// The id of the theme used in high contrast mode
	private String nativeThemeId = NATIVE_THEME;

	// The css used in high contrast mode
	private String highContrastURL = HIGHCONTRAST_URL;

	// The styleService tracking this themeManager
	private StyleService styleService;

	//	The theme we are using currently.
	private IThemeDescriptor currentThemeDesc;

	// True if the display is in high contrast and only native theme is permitted
	private boolean isHighContrast;

	// the system font we're caching
	private Font systemFont;

	// Stores the key used in the display for this instance.
	private static final String THEME_MANAGER_KEY = ThemeManager.class
			.getName();

	private static final String DISABLE_STYLE_CACHE = "DISABLE_STYLE_CACHE";

	private static final String DISABLE_ANTIALIAS = "DISABLE_ANTIALIAS";

	private static final String DISABLE_ANTIALIAS_FONT = "DISABLE_ANTIALIAS_FONT";

	private static final String UI_FONT_FACE = "UI_FONT_FACE";

	private boolean isCacheDisabled;

	private boolean isAntiAliasDisabled;

	private boolean isAntiAliasFontDisabled;

	/**
	 * Temporary registry used only to read the unscaled default font data. dispose clears its
	 * caches.
	 */
	private class DisposableFontRegistry extends FontRegistry
	{
		public DisposableFontRegistry(String locationName)
				throws MissingResourceException
		{
			super(locationName);
		}

		public DisposableFontRegistry()
		{
			// false means the registry does not clean up when the display is disposed.
			super(Display.getCurrent(), false);
		}

		public void dispose()
		{
			this.clearCaches();
		}
	}

	//	Hidden constructor
	private ThemeManager()
	{
	}

	// Hidden constructor
	private ThemeManager(Display display)
	{
		// Stash ourself in the display
		display.setData(THEME_MANAGER_KEY, this);
		// The StyleService is expected to have been stored in the display already. If it is absent
		// or not a StyleManager, every styling step in this class is skipped.
		this.styleService = (StyleService) display
				.getData(StyleService.class.getName());
		this.themeRegistry = RCPUIPlugin.getDefault().getThemeRegistry();
		IPreferenceStore preferenceStore = RCPUIPlugin.getDefault()
				.getPreferenceStore();
		this.isCacheDisabled = preferenceStore
				.getBoolean(DISABLE_STYLE_CACHE);
		this.isAntiAliasDisabled = preferenceStore
				.getBoolean(DISABLE_ANTIALIAS);
		this.isAntiAliasFontDisabled = preferenceStore
				.getBoolean(DISABLE_ANTIALIAS_FONT);
		String uiFontFace = preferenceStore.getString(UI_FONT_FACE);
		if (this.styleService instanceof StyleManager)
		{
			if (uiFontFace != null && uiFontFace.trim().length() > 0)
			{
				DefaultStyleFilter filter = new DefaultStyleFilter();
				filter.setFontFace(uiFontFace);
				((StyleManager) this.styleService)
						.setStyleFilter(filter);
			}
			// Bit 1: antialiasing, bit 2: font antialiasing
			int flag = 3;
			// Flag starts at 3 with both bits set. Disabling antialiasing gives 2, disabling font
			// antialiasing gives 1, and disabling both gives 0.
			if (this.isAntiAliasDisabled)
			{
				flag &= ~1;
			}
			if (this.isAntiAliasFontDisabled)
			{
				flag &= ~2;
			}
			((StyleManager) this.styleService).setAdvanced(flag);
		}

		//		Note if we're in a high contrast mode
		this.isHighContrast = display.getHighContrast();

		//		Retrieve the user's selected theme
		String prefThemeId = preferenceStore
				.getString("WED_THEME_PREFERENCE");
		IThemeDescriptor theme = this.themeRegistry
				.getThemeDescriptor(prefThemeId);
		// An unknown or unset preference keeps DEFAULT_THEME.
		if (theme != null)
		{
			this.preferredThemeId = prefThemeId;
		}

		// Set the Eclipse theme that corresponds to the selected RCP theme
		if (theme instanceof IAdvancedThemeDescriptor) {
		  // The Eclipse theme follows the RCP theme only outside high contrast, and only when the
		  // ids differ, so an equal theme is not set again.
		  if (!this.isHighContrast) {
		    String eclipseThemeId = ((IAdvancedThemeDescriptor) theme).getEclipseThemeId();
		    if (eclipseThemeId != null) {
		      if (!PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals(eclipseThemeId))
		    	  PlatformUI.getWorkbench().getThemeManager().setCurrentTheme(eclipseThemeId);
		    }
	      }
		}

		//		Read the preferred native style
		prefThemeId = preferenceStore
				.getString("WED_NATIVE_THEME_PREFERENCE");
		theme = this.themeRegistry.getThemeDescriptor(prefThemeId);
		// An unknown native preference keeps NATIVE_THEME.
		if (theme != null)
		{
			this.nativeThemeId = prefThemeId;
		}

		prefThemeId = preferenceStore
				.getString("WED_HIGHCONTRAST_THEME_PREFERENCE");
		if (prefThemeId != null)
		{
			// Only a value that parses as a URL replaces the built-in high contrast stylesheet.
			try
			{
				new URL(prefThemeId);
				this.highContrastURL = prefThemeId;
			} catch (MalformedURLException e)
			{

			}
		}

		// Re-apply the theme when the high contrast setting or the system
		// font changes.
		this.systemFont = display.getSystemFont();
		display.addFilter(SWT.Settings, new Listener()
		{
			/*
			 * (non-Javadoc)
			 * @see
			 * org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt
			 * .widgets.Event)
			 */
			public void handleEvent(Event event)
			{
				boolean isHighContrast = display.getHighContrast();
				Font systemFont = display.getSystemFont();
				// Re-styles only when the contrast mode or the system font really changed. The
				// contrast flag is updated before setCurrentTheme runs, as it picks the sheet by it.
				if ((isHighContrast != ThemeManager.this.isHighContrast) || (!systemFont.equals(ThemeManager.this.systemFont)))
				{
					ThemeManager.this.isHighContrast = isHighContrast;
					if (isHighContrast)
					{
						// A preferred theme chosen while in high contrast is held in
						// preferredThemeId and applied here once high contrast ends.
						setCurrentTheme(ThemeManager.this.nativeThemeId);
					} else
					{
						setCurrentTheme(ThemeManager.this.preferredThemeId);
					}
					ThemeManager.this.systemFont = systemFont;
				}

			}
		});
		// Finally, apply the appropriate initial theme.
		if (this.isHighContrast)
			setCurrentTheme(this.nativeThemeId);
		else
			setCurrentTheme(this.preferredThemeId);

		// Listen for theme changes
		preferenceStore.addPropertyChangeListener(new IPropertyChangeListener()
		{
			/*
			 * (non-Javadoc)
			 * @see
			 * org.eclipse.jface.util.IPropertyChangeListener#propertyChange
			 * (org.eclipse.jface.util.PropertyChangeEvent)
			 */
			public void propertyChange(final PropertyChangeEvent event)
			{
				if ("WED_THEME_PREFERENCE".equals(event
						.getProperty()))
				{

					// The preference can change off the UI thread. The change is then posted to
					// the default display, because styling must run on the UI thread.
					if (Display.getCurrent() == null)
					{
						Display.getDefault().asyncExec(new Runnable()
						{
							@Override
							public void run()
							{
								changeTheme(event);
							}
						});
					} else
					{
						changeTheme(event);
					}
				} else if ("FONT_SIZE".equals(event
						.getProperty())
						|| "USER_STYLES".equals(event
								.getProperty())
						|| "USER_THEMES".equals(event
								.getProperty())
						|| "V11_USER_THEMES".equals(event
								.getProperty()))
				{
					// Re-applies the same theme so that font scaling and user stylesheets are read
					// again, on the UI thread as above (a managed settings update changes them off it).
					if (Display.getCurrent() == null)
					{
						Display.getDefault().asyncExec(new Runnable()
						{
							@Override
							public void run()
							{
								setCurrentTheme(getCurrentThemeId());
							}
						});
					} else
					{
						setCurrentTheme(getCurrentThemeId());
					}
				}
			}

			private void changeTheme(final PropertyChangeEvent event)
			{
				String newTheme = (String) event.getNewValue();
				IThemeDescriptor newThemeDescriptor = ThemeManager.this.themeRegistry
						.getThemeDescriptor(newTheme);
				// An id that is not registered is ignored and the current theme stays.
				if (newThemeDescriptor != null)
				{
					ThemeManager.this.preferredThemeId = newTheme;
					// In high contrast only the preference is recorded. The native theme remains
					// until high contrast ends.
					if (!ThemeManager.this.isHighContrast)
					{
						setCurrentTheme(ThemeManager.this.preferredThemeId);
						updateCurrentThemeInNotesIni(ThemeManager.this.preferredThemeId);
						PreferenceConstants
								.setThemePrefix(ThemeColorHelper
										.getCurrentTheme(ThemeManager.this.preferredThemeId));
					}
				}
			}
		});
	}

	/**
	 * Factory method to creat a themeManager. It gets stashed in the Display so
	 * we only have one per instance.
	 * 
	 * @param display
	 *            The display instance we're bound to.
	 */
	public static ThemeManager getInstance(Display display)
	{
		// Check the display and see if we have an instance of the theme
		// manager stashed there.
		Object instance = display.getData(THEME_MANAGER_KEY);
		// One manager per display. The constructor stores itself under THEME_MANAGER_KEY, so later
		// calls return that instance.
		if (instance != null && instance instanceof ThemeManager)
		{
			// Re-use the instance stored in the display.
			return (ThemeManager) instance;
		} else
		{
			// Create it and allow it to stash itself in the display
			return new ThemeManager(display);
		}
	}

	/**
	 * Applies the user stylesheet
	 * 
	 * @param userStyleURL
	 *            - The user stylesheet url
	 */
	public void applyUserStyleSheet(URL userStyleURL)
	{
		if (this.styleService instanceof StyleManager)
		{
			StyleManager styleManager = (StyleManager) this.styleService;
			if (!this.containUserStyleSheet(userStyleURL))
			{
				styleManager.addUserStyleSheet(userStyleURL);

				// need to reload theme
				setCurrentTheme((this.currentThemeDesc).getId());
			}
		}
	}

	/**
	 * Removes the user stylesheet
	 * 
	 * @param userStyleURL
	 *            - The user stylesheet url
	 */
	public void removeUserStyleSheet(URL userStyleURL)
	{
		if (this.styleService instanceof StyleManager)
		{
			((StyleManager) this.styleService)
					.removeUserStyleSheet(userStyleURL);
		}
	}

	/**
	 * Checks whether the user stylesheet is already applied
	 * 
	 * @param userStyleURL
	 *            - The user stylesheet url
	 */
	public boolean containUserStyleSheet(URL userStyleURL)
	{
		boolean contain = false;
		if (this.styleService instanceof StyleManager)
		{
			contain = ((StyleManager) this.styleService)
					.containUserStyleSheet(userStyleURL);
		}
		return contain;
	}

	private FontRegistry getFontRegistry()
	{
		ITheme theme = PlatformUI.getWorkbench().getThemeManager()
				.getCurrentTheme();
		// A fresh registry is built from the JFace font bundle each time. Scaling therefore always
		// starts from the unscaled base font and never compounds across repeated setCurrentTheme
		// calls.
		DisposableFontRegistry fontRegistry = new DisposableFontRegistry(
				"org.eclipse.jface.resource.jfacefonts");

		FontRegistry themeFontRegistry = theme.getFontRegistry();
		int fontSize = RCPUIPlugin.getDefault().getPreferenceStore()
				.getInt("FONT_SIZE");
		float scale = 1f;
		// FONT_SIZE 1 scales by 1.25 and 2 by 1.5; any other value keeps 1.
		switch (fontSize)
		{
		case 1:
			scale = FONT_SIZE_SCALING_FACTOR_LARGE;
			break;
		case 2:
			scale = FONT_SIZE_SCALING_FACTOR_EXTRA_LARGE;
			break;
		}
		updateFont(fontRegistry, themeFontRegistry,
				"com.ibm.rcp.ui.css.defaultfont", scale);
		// Only the temporary registry is cleared. The scaled font lives in the current Eclipse
		// theme's registry, which is returned.
		fontRegistry.dispose();
		return themeFontRegistry;
	}

	private void updateFont(FontRegistry fontRegistry,
			FontRegistry themeFontRegistry, String fontKey, float scale)
	{
		FontData[] fontDatas = fontRegistry.getFontData(fontKey);
		int length = fontDatas.length;
		FontData[] scaleFontDatas = new FontData[length];
		for (int i = 0; i < length; i++)
		{
			// The height is truncated after scaling: 9pt becomes 11 at 1.25 (11.25) and 13 at 1.5
			// (13.5).
			int newSize = (int) (scale * fontDatas[i].getHeight());
			scaleFontDatas[i] = new FontData(fontDatas[i].getName(), newSize,
					fontDatas[i].getStyle());
			// The locale is carried over so the scaled font matches the original's script.
			scaleFontDatas[i].setLocale(fontDatas[i].getLocale());
		}
		themeFontRegistry.put(fontKey, scaleFontDatas);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.jface.themes.IThemeService#getCurrentThemeId()
	 */
	public String getCurrentThemeId()
	{
		return this.currentThemeDesc.getId();
	}

	public void setCurrentTheme(String themeId)
	{
		// Do we have the theme installed?
		IThemeDescriptor themeDesc = this.themeRegistry
				.getThemeDescriptor(themeId);
		// An unknown id leaves the current theme and all styling unchanged.
		if (themeDesc != null)
		{
			URL newTheme = null;
			// Remember the theme we are using now.
			this.currentThemeDesc = themeDesc;

			String currentThemeId = this.currentThemeDesc.getId();
			if (this.isHighContrast)
			{
				try
				{
					// In high contrast the high contrast sheet replaces the theme's CSS, and the
					// published id becomes the native theme id.
					newTheme = new URL(this.highContrastURL);
					currentThemeId = this.nativeThemeId;
				} catch (MalformedURLException e)
				{
					//  Shouldn't happen so get the descriptor 
					newTheme = themeDesc.getCSS();
				}
			} else
			{

				newTheme = themeDesc.getCSS();
			}

			// Published before styling begins, so that code reading the property while stylesheets
			// load sees the new id.
			System.setProperty(CURRENT_THEME_ID, currentThemeId);

			if (this.styleService instanceof StyleManager)
			{
				// Tracking a StyleManager so we know we want to talk to it.
				IEclipsePreferences prefStore = new ManagedSettingsScope()
						.getNode("com.ibm.rcp.ui");
				List<String> stylesheetURLs = new ArrayList<String>();
				String userStyle = prefStore.get(
						"USER_STYLES", "");

				((StyleManager) this.styleService).clearAll();
				((StyleManager) this.styleService)
						.setNative(themeDesc.isNative());
				((StyleManager) this.styleService)
						.setCacheDisabled(this.isCacheDisabled);
				((StyleManager) this.styleService)
						.setFontRegistry(getFontRegistry());

				if (userStyle != null)
				{
					// Entries are separated by "##"; for example, "a.css##b.css" yields the two
					// entries "a.css" and "b.css".
					String[] userStyles = userStyle
							.split(USER_STYLES_SEPARATOR);
					if (userStyles != null)
					{
						for (int i = 0; i < userStyles.length; i++)
						{
							String str = userStyles[i];
							if (str != null)
							{
								stylesheetURLs.add(str);
							}
						}
					}
				}

				// User themes are added only for this theme, after the user styles. The comparison
				// uses the published id, so in high contrast it is the native id.
				if (currentThemeId.equals(ONE_UI_THEME))
				{
					String userTheme = prefStore.get(
							"USER_THEMES", "");
					if (userTheme != null)
					{
						String[] themes = userTheme.split(USER_STYLES_SEPARATOR);
						if (themes != null)
						{
							for (int i = 0; i < themes.length; i++)
							{
								String str = themes[i];
								if (str != null)
								{
									stylesheetURLs.add(str);
								}
							}
						}
					}
				}

				if (currentThemeId.equals(V11_THEME))
				{
					String userTheme = prefStore.get(
							"V11_USER_THEMES", "");
					if (userTheme != null)
					{
						String[] themes = userTheme.split(USER_STYLES_SEPARATOR);
						if (themes != null)
						{
							for (int i = 0; i < themes.length; i++)
							{
								String str = themes[i];
								if (str != null)
								{
									stylesheetURLs.add(str);
								}
							}
						}
					}
				}

				// True only when the system property notes.touchmode is "true".
				if (Boolean.getBoolean(TOUCH_MODE))
				{
					String touchModeThemeId = RCPUIPlugin.getDefault()
							.getPreferenceStore().getString(
									"TOUCHMODE_THEME_PREFERENCE");

					if (touchModeThemeId != null)
					{
						IThemeDescriptor touchModeSpecificThemeDesc = this.themeRegistry
								.getThemeDescriptor(touchModeThemeId);
						if (touchModeSpecificThemeDesc != null)
						{
							// The touch sheet is added only when the touch theme id is registered.
							System.setProperty("CurrentTouchThemeId",
									touchModeSpecificThemeDesc.getId());
							URL css = touchModeSpecificThemeDesc.getCSS();
							((StyleManager) this.styleService)
									.addTouchModeStyleSheetURL(css);
						}
					}
				}

				((StyleManager) this.styleService)
						.createStyleSheetList(stylesheetURLs);

				((StyleManager) this.styleService).parse(newTheme);
			}
		}
	}

	public URL getStyleSheet()
	{
		URL userStyleSheet = null;

		if (this.styleService instanceof StyleManager)
		{
			userStyleSheet = ((StyleManager) this.styleService)
					.getStyleSheetURL();
		}
		return userStyleSheet;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.jface.themes.IThemeService#getStyleService()
	 */
	public StyleService getStyleService()
	{
		return this.styleService;
	}

	private void updateCurrentThemeInNotesIni(String themeId)
	{
		try
		{
			IEclipsePreferences root = Platform.getPreferencesService()
					.getRootNode();
			// Written only when the NotesPreferences node already exists. It is never created
			// here.
			if (root.nodeExists("NotesPreferences"))
			{
				root.node("NotesPreferences").node("com.ibm.notes.desktopsets")
						.put("$CURRENT_THEME_ID", themeId);
			}
		} catch (BackingStoreException e)
		{
			e.printStackTrace();
		}
	}

}
