/*
 * Builds the preference store keys for theme colors and supplies their default values, both driven
 * by one shared, mutable static prefix. Each key getter prepends the current prefix to a fixed
 * base key at call time, so the prefix should be set with setThemePrefix before keys are built,
 * and strings already returned do not follow a later change. Each ...ColorDef method checks
 * whether the fixed OneUI theme id contains the current prefix and returns the matching
 * OneUIThemeDefaultColors value if it does, or its own hard-coded triple otherwise.
 */
package com.ibm.rcp.ui.internal.preferences;

public class PreferenceConstants {

	/**
	 * Compared against the prefix with String.contains, so this id decides which default set is
	 * used; it is never used to build a key.
	 */
	private static final String ONEUI_THEME = "com.ibm.oneui.theme"; //$NON-NLS-1$
	
	/**
	 * Starts empty, and since every string contains the empty string, the ...ColorDef methods
	 * return OneUI defaults until setThemePrefix changes it.
	 */
	private static String THEME_PREFIX = ""; //$NON-NLS-1$
	
	/**
	 * Base keys; each is appended to THEME_PREFIX with nothing in between, so a prefix of "x."
	 * gives "x.pref.nav.background.color" while "x" gives "xpref.nav.background.color".
	 */
	private static final String P_NAV_BACKGROUND_COLOR = "pref.nav.background.color"; //$NON-NLS-1$
	private static final String P_NAV_TEXT_COLOR = "pref.nav.text.color"; //$NON-NLS-1$
	private static final String P_NAV_SELECTION_COLOR = "pref.nav.selection.color"; //$NON-NLS-1$
	private static final String P_NAV_FOCUS_COLOR = "pref.nav.focus.color"; //$NON-NLS-1$
	private static final String P_NAV_SEPARATOR_COLOR = "pref.nav.separator.color"; //$NON-NLS-1$
	private static final String P_NAV_TITLEBAR_COLOR = "pref.nav.titlebar.color"; //$NON-NLS-1$

	/**
	 * Shortcut bar keys; their defaults come from the getSb...ColorDef methods.
	 */
	private static final String P_SB_BACKGROUND_COLOR = "pref.sb.background.color"; //$NON-NLS-1$
	private static final String P_SB_TEXT_COLOR = "pref.sb.text.color"; //$NON-NLS-1$
	private static final String P_SB_SELECTION_COLOR = "pref.sb.selection.color"; //$NON-NLS-1$
	private static final String P_SB_SEPARATOR_COLOR = "pref.sb.separator.color"; //$NON-NLS-1$

	/**
	 * Status bar keys; defaults come from getStb...ColorDef.
	 */
	private static final String P_STB_BACKGROUND_COLOR = "pref.stb.background.color"; //$NON-NLS-1$
	private static final String P_STB_TEXT_COLOR = "pref.stb.text.color"; //$NON-NLS-1$
	private static final String P_STB_SELECTION_COLOR = "pref.stb.selection.color"; //$NON-NLS-1$

	/**
	 * Action bar keys, defaulted by getAb...ColorDef.
	 */
	private static final String P_AB_BACKGROUND_COLOR = "pref.ab.background.color"; //$NON-NLS-1$
	private static final String P_AB_TEXT_COLOR = "pref.ab.text.color"; //$NON-NLS-1$
	private static final String P_AB_SELECTION_COLOR = "pref.ab.selection.color"; //$NON-NLS-1$
	private static final String P_AB_BORDER_COLOR = "pref.ab.border.color"; //$NON-NLS-1$
	
	private static final String P_TAB_BACKGROUND_COLOR = "pref.tab.background.color"; //$NON-NLS-1$
	private static final String P_TAB_TEXT_COLOR = "pref.tab.text.color"; //$NON-NLS-1$
	private static final String P_TAB_SELECTION_COLOR = "pref.tab.selection.color"; //$NON-NLS-1$
	private static final String P_TAB_FOCUS_COLOR = "pref.tab.focus.color"; //$NON-NLS-1$
	private static final String P_TAB_BORDER_COLOR = "pref.tab.border.color"; //$NON-NLS-1$
	
	/**
	 * Custom theme key, defaulted by getCustomThemeColorDef.
	 */
	private static final String P_CUSTOM_THEME_COLOR = "pref.custom.theme.color"; //$NON-NLS-1$	
	
	/**
	 * Side shelf keys, defaulted by getSs...ColorDef.
	 */
	private static final String P_SS_DATEPICKER_BACKGROUND_COLOR = "pref.ss.datepicker.background.color"; //$NON-NLS-1$
	private static final String P_SS_DATEPICKER_TEXT_COLOR = "pref.ss.datepicker.text.color"; //$NON-NLS-1$
	private static final String P_SS_DATEPICKER_SELECTION_COLOR = "pref.ss.datepicker.selection.color"; //$NON-NLS-1$
	private static final String P_SS_TITLEBAR_COLOR = "pref.ss.titlebar.color"; //$NON-NLS-1$

	private static final String P_CAL_DATEPICKER_BACKGROUND_COLOR = "pref.cal.datepicker.background.color"; //$NON-NLS-1$
	private static final String P_CAL_DATEPICKER_TEXT_COLOR = "pref.cal.datepicker.text.color"; //$NON-NLS-1$
	private static final String P_CAL_DATEPICKER_SELECTION_COLOR = "pref.cal.datepicker.selection.color"; //$NON-NLS-1$
	
	/**
	 * Returns the current prefix joined to the base key; a null prefix set through setThemePrefix
	 * yields a key starting with "null", since string concatenation turns null into that text.
	 */
	public static String getCustomThemeColor() {
	    return THEME_PREFIX + P_CUSTOM_THEME_COLOR;
	}
	
	/**
	 * With the initial empty prefix this returns "pref.nav.background.color"; after
	 * setThemePrefix("t.") it returns "t.pref.nav.background.color".
	 */
	public static String getNavBackgroundColor() {
		return THEME_PREFIX + P_NAV_BACKGROUND_COLOR;
	}
	
	public static String getNavTextColor() {
		return THEME_PREFIX + P_NAV_TEXT_COLOR;
	}
	
	public static String getNavSelectionColor() {
		return THEME_PREFIX + P_NAV_SELECTION_COLOR;
	}
	
	public static String getNavFocusColor() {
		return THEME_PREFIX + P_NAV_FOCUS_COLOR;
	}
	
	public static String getNavSeparatorColor() {
		return THEME_PREFIX + P_NAV_SEPARATOR_COLOR;
	}
	
	public static String getNavTitlebarColor() {
		return THEME_PREFIX + P_NAV_TITLEBAR_COLOR;
	}
	
	/**
	 * Shortcut bar key getters; their names differ from the matching default getters, for example
	 * getShortcutBarBackgroundColor pairs with getSbBackgroundColorDef.
	 */
	public static String getShortcutBarBackgroundColor() {
		return THEME_PREFIX + P_SB_BACKGROUND_COLOR;
	}
	
	public static String getShortcutBarTextColor() {
		return THEME_PREFIX + P_SB_TEXT_COLOR;
	}
	
	public static String getShortcutBarSelectionColor() {
		return THEME_PREFIX + P_SB_SELECTION_COLOR;
	}
	
	public static String getShortcutBarSeparatorColor() {
		return THEME_PREFIX + P_SB_SEPARATOR_COLOR;
	}

	/**
	 * Status bar key getters, paired with the getStb...ColorDef defaults.
	 */
	public static String getStatusBarBackgroundColor() {
		return THEME_PREFIX + P_STB_BACKGROUND_COLOR;
	}
	
	public static String getStatusBarTextColor() {
		return THEME_PREFIX + P_STB_TEXT_COLOR;
	}
	
	public static String getStatusBarSelectionColor() {
		return THEME_PREFIX + P_STB_SELECTION_COLOR;
	}
	
	/**
	 * Action bar key getters, paired with getAb...ColorDef.
	 */
	public static String getActionbarBackgroundColor() {
		return THEME_PREFIX + P_AB_BACKGROUND_COLOR;
	}
	
	public static String getActionbarTextColor() {
		return THEME_PREFIX + P_AB_TEXT_COLOR;
	}
	
	public static String getActionbarSelectionColor() {
		return THEME_PREFIX + P_AB_SELECTION_COLOR;
	}
	
	public static String getActionbarBorderColor() {
		return THEME_PREFIX + P_AB_BORDER_COLOR;
	}
	
	public static String getTabBackgroundColor() {
		return THEME_PREFIX + P_TAB_BACKGROUND_COLOR;
	}
	
	public static String getTabTextColor() {
		return THEME_PREFIX + P_TAB_TEXT_COLOR;
	}
	
	public static String getTabSelectionColor() {
		return THEME_PREFIX + P_TAB_SELECTION_COLOR;
	}
	
	public static String getTabFocusColor() {
		return THEME_PREFIX + P_TAB_FOCUS_COLOR;
	}
	
	public static String getTabBorderColor() {
		return THEME_PREFIX + P_TAB_BORDER_COLOR;
	}

	/**
	 * Side shelf key getters, paired with getSs...ColorDef.
	 */
	public static String getSideShelfDatepickerBackgroundColor() {
		return THEME_PREFIX + P_SS_DATEPICKER_BACKGROUND_COLOR;
	}
	
	public static String getSideShelfDatepickerTextColor() {
		return THEME_PREFIX + P_SS_DATEPICKER_TEXT_COLOR;
	}
	
	public static String getSideShelfDatepickerSelectionColor() {
		return THEME_PREFIX + P_SS_DATEPICKER_SELECTION_COLOR;
	}
	
	public static String getSideShelfTitlebarColor() {
		return THEME_PREFIX + P_SS_TITLEBAR_COLOR;
	}

	public static String getCalDatepickerBackgroundColor() {
		return THEME_PREFIX + P_CAL_DATEPICKER_BACKGROUND_COLOR;
	}
	
	public static String getCalDatepickerTextColor() {
		return THEME_PREFIX + P_CAL_DATEPICKER_TEXT_COLOR;
	}
	
	public static String getCalDatepickerSelectionColor() {
		return THEME_PREFIX + P_CAL_DATEPICKER_SELECTION_COLOR;
	}
	

	/**
	 * Replaces the shared prefix for all later key and default lookups in this class; a null value
	 * makes every ...ColorDef call throw NullPointerException, because String.contains rejects
	 * null.
	 */
	public static void setThemePrefix(String themePrefix) {
		THEME_PREFIX  = themePrefix;
	}
	
	/**
	 * Worked cases: a prefix of "", "com.ibm.oneui.theme" or even "oneui" is contained in the
	 * OneUI id, giving "85,85,85"; a prefix of "other" is not, giving "239,239,239".
	 */
	public static String getNavBackgroundColorDef() {
		// The test is a substring check, not equality, so any part of the OneUI id selects the
		// OneUI defaults, while a longer prefix such as the id plus a trailing dot does not.
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_NAV_BACKGROUND_COLOR_DEF;
		
		return "239,239,239";
	}
	
	public static String getNavTextColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_NAV_TEXT_COLOR_DEF;
		
		return "0,0,0";
	}
	
	public static String getNavSelectionColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_NAV_SELECTION_COLOR_DEF;
		
		return "170,170,170";
	}	
	
	public static String getNavFocusColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_NAV_FOCUS_COLOR_DEF;
		
		return "170,170,170";
	}
	
	public static String getNavSeparatorColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_NAV_SEPARATOR_COLOR_DEF;
		
		return "239,239,239";
	}
	
	public static String getNavTitlebarColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_NAV_TITLEBAR_COLOR_DEF;
		
		return "239,239,239";
	}
	
	/**
	 * Shortcut bar default; with a OneUI prefix it gives "0,0,0", otherwise "0,102,179".
	 */
	public static String getSbBackgroundColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_SB_BACKGROUND_COLOR_DEF;
		
		return "0,102,179";
	}

	/**
	 * Both branches give "255,255,255", so this default is the same for any non-null prefix.
	 */
	public static String getSbTextColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_SB_TEXT_COLOR_DEF;
		
		return "255,255,255";
	}
	
	public static String getSbSelectionColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_SB_SELECTION_COLOR_DEF;
		
		return "0,81,143";
	}

	public static String getSbSeparatorColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_SB_SEPARATOR_COLOR_DEF;
		
		return "0,102,179";
	}
	
	/**
	 * Status bar defaults, used for the getStatusBar... keys.
	 */
	public static String getStbBackgroundColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_STB_BACKGROUND_COLOR_DEF;
		
		return "255,255,255";
	}
	
	public static String getStbTextColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_STB_TEXT_COLOR_DEF;
		
		return "0,0,0";
	}

	public static String getStbSelectionColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_STB_SELECTION_COLOR_DEF;
		
		return "198,198,198";
	}

	public static String getAbBackgroundColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_AB_BACKGROUND_COLOR_DEF;
		
		return "239,239,239";
	}
	
	public static String getAbTextColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_AB_TEXT_COLOR_DEF;
		
		return "0,0,0";
	}
	
	/**
	 * Both branches return "255,255,255", so the prefix does not change this result.
	 */
	public static String getAbSelectionColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_AB_SELECTION_COLOR_DEF;
		
		return "255,255,255";
	}

	public static String getAbBorderColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_AB_BORDER_COLOR_DEF;
		
		return "241,242,244";
	}

	public static String getTabBackgroundColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_TAB_BACKGROUND_COLOR_DEF;
		
		return "0,102,179";
	}
	
	public static String getTabTextColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_TAB_TEXT_COLOR_DEF;
		
		return "255,255,255";
	}
	
	public static String getTabSelectionColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_TAB_SELECTION_COLOR_DEF;
		
		return "0,81,143";
	}
	
	public static String getTabFocusColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_TAB_FOCUS_COLOR_DEF;
		
		return "0,102,179";
	}
	
	public static String getTabBorderColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_TAB_BORDER_COLOR_DEF;
		
		return "85,154,195";
	}
	
	/**
	 * Side shelf defaults, used for the getSideShelf... keys.
	 */
	public static String getSsDatepickerBackgroundColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_SS_DATEPICKER_BACKGROUND_COLOR_DEF;
		
		return "239,239,239";
	}

	public static String getSsDatepickerTextColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_SS_DATEPICKER_TEXT_COLOR_DEF;
		
		return "0,0,0";
	}

	public static String getSsDatepickerSelectionColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_SS_DATEPICKER_SELECTION_COLOR_DEF;
		
		return "0,102,179";
	}
	
	public static String getSsTitlebarColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_SS_TITLEBAR_COLOR_DEF;
		
		return "239,239,239";
	}

	/**
	 * Calendar date picker defaults for the getCalDatepicker... keys; the text default is
	 * "255,255,255" under OneUI and "0,0,0" otherwise.
	 */
	public static String getCalDatepickerBackgroundColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_CAL_DATEPICKER_BACKGROUND_COLOR_DEF;
		
		return "239,239,239";
	}
	
	public static String getCalDatepickerTextColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_CAL_DATEPICKER_TEXT_COLOR_DEF;
		
		return "0,0,0";
	}

	public static String getCalDatepickerSelectionColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_CAL_DATEPICKER_SELECTION_COLOR_DEF;
		
		return "0,102,179";
	}

	/**
	 * This class has no key getter for a plain text color; both branches give "0,0,0", so the
	 * prefix has no effect here.
	 */
	public static String getTextColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_TEXT_COLOR_DEF;
		
		return "0,0,0";
	}
	
	/**
	 * Default for the getCustomThemeColor key: "99,101,99" under OneUI, "0,102,179" otherwise.
	 */
	public static String getCustomThemeColorDef() {
		if(ONEUI_THEME.contains(THEME_PREFIX))
			return OneUIThemeDefaultColors.P_CUSTOM_THEME_COLOR_DEF;
		
		return "0,102,179";
	}	
	
}
