/*
 * Registers default values for the custom theme color preferences in the plugin's preference
 * store. initialize makes one setDefault call per preference and takes both the key and its
 * default from PreferenceConstants getters. The calls are grouped by UI area in the same order as
 * the key strings declared here. Defaults only fill the store's default layer: values the user has
 * stored keep priority, and keys never stored read back these defaults. The class holds no state,
 * so running initialize again just registers the same defaults.
 */
package com.ibm.rcp.ui.internal.preferences;

import com.ibm.rcp.ui.internal.RCPUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

public class CustomizeThemesInitializer {

	/**
	 * Package-private key strings, visible only within this package. initialize takes its keys
	 * from the PreferenceConstants getters, not from these fields, so editing a value here does
	 * not change what initialize registers.
	 */
	static final String THEME_COLOR = "ThemeColor"; //$NON-NLS-1$
	
	/**
	 * Six navigator keys, matching the six navigator calls in initialize.
	 */
	static final String NAV_BACKGROUND_COLOR = "NavigatorBackgroundColor"; //$NON-NLS-1$
	static final String NAV_TEXT_COLOR = "NavigatorTextColor"; //$NON-NLS-1$
	static final String NAV_SELECTION_COLOR = "NavigatorSelectionColor"; //$NON-NLS-1$
	static final String NAV_FOCUS_COLOR = "NavigatorFocusColor"; //$NON-NLS-1$
	static final String NAV_SEPARATOR_COLOR = "NavigatorSeparatorColor"; //$NON-NLS-1$
	static final String NAV_TITLEBAR_COLOR = "NavigatorTitlebarColor"; //$NON-NLS-1$
	
	static final String SB_BACKGROUND_COLOR = "ShortcutbarBackgroundColor";  //$NON-NLS-1$
	static final String SB_TEXT_COLOR = "ShortcutbarTextColor"; //$NON-NLS-1$
	static final String SB_SELECTION_COLOR = "ShortcutbarSelectionColor"; //$NON-NLS-1$
	static final String SB_SEPARATOR_COLOR = "ShortcutbarSeparatorColor"; //$NON-NLS-1$
	
	/**
	 * The status bar group has only background, text and selection keys, with no separator or
	 * border entry.
	 */
	static final String STB_BACKGROUND_COLOR = "StatusBackgroundColor"; //$NON-NLS-1$
	static final String STB_TEXT_COLOR = "StatusbarTextColor"; //$NON-NLS-1$
	static final String STB_SELECTION_COLOR = "StatusbarSelectionColor"; //$NON-NLS-1$
	
	static final String AB_BACKGROUND_COLOR = "ActionbarBackgroundColor"; //$NON-NLS-1$
	static final String AB_TEXT_COLOR = "ActionbarTextColor"; //$NON-NLS-1$
	static final String AB_SELECTION_COLOR = "ActionbarSelectionColor"; //$NON-NLS-1$
	static final String AB_BORDER_COLOR = "ActionbarBorderColor"; //$NON-NLS-1$
	
	static final String TAB_BACKGROUND_COLOR = "TabBackgroundColor"; //$NON-NLS-1$
	static final String TAB_TEXT_COLOR = "TabTextColor"; //$NON-NLS-1$
	static final String TAB_SELECTION_COLOR = "TabSelectionColor"; //$NON-NLS-1$
	static final String TAB_FOCUS_COLOR = "TabFocusColor"; //$NON-NLS-1$
	static final String TAB_BORDER_COLOR = "TabBorderColor"; //$NON-NLS-1$
	
	/**
	 * The side shelf and calendar groups both have datepicker keys. Only the side shelf also has a
	 * titlebar key.
	 */
	static final String SS_DATEPICKER_BACKGROUND_COLOR = "SideshelfDatepickerBackgroundColor"; //$NON-NLS-1$
	static final String SS_DATEPICKER_TEXT_COLOR = "SideshelfDatepickerTextColor"; //$NON-NLS-1$
	static final String SS_DATEPICKER_SELECTION_COLOR = "SideshelfDatepickerSelectionColor"; //$NON-NLS-1$
	static final String SS_TITLEBAR_COLOR = "SideshelfTitlebarColor"; //$NON-NLS-1$
	
	static final String CAL_DATEPICKER_BACKGROUND_COLOR = "CalendarDatepickerBackgroundColor"; //$NON-NLS-1$
	static final String CAL_DATEPICKER_TEXT_COLOR = "CalendarDatepickerTextColor"; //$NON-NLS-1$
	static final String CAL_DATEPICKER_SELECTION_COLOR = "CalendarDatepickerSelectionColor"; //$NON-NLS-1$
	
	/**
	 * Dereferences RCPUIPlugin.getDefault() directly, so the plugin must already be started. This
	 * is the same store FontsPreferencePage returns from doGetPreferenceStore.
	 */
	public static void initialize() {
		IPreferenceStore store = RCPUIPlugin.getDefault().getPreferenceStore();
		
		// Each call pairs a key getter with its matching Def getter. When adding a preference,
		// keep the pair aligned, or that key silently receives another area's default.
		store.setDefault(PreferenceConstants.getCustomThemeColor(), PreferenceConstants.getCustomThemeColorDef());

		store.setDefault(PreferenceConstants.getNavBackgroundColor(), PreferenceConstants.getNavBackgroundColorDef());
		store.setDefault(PreferenceConstants.getNavTextColor(), PreferenceConstants.getNavTextColorDef());
		store.setDefault(PreferenceConstants.getNavSelectionColor(), PreferenceConstants.getNavSelectionColorDef());
		store.setDefault(PreferenceConstants.getNavFocusColor(), PreferenceConstants.getNavFocusColorDef());
		store.setDefault(PreferenceConstants.getNavSeparatorColor(), PreferenceConstants.getNavSeparatorColorDef());
		store.setDefault(PreferenceConstants.getNavTitlebarColor(), PreferenceConstants.getNavTitlebarColorDef());
		
		// The key getters and default getters differ in prefix: getShortcutBar... pairs with
		// getSb...Def, and in the next group getStatusBar... pairs with getStb...Def.
		store.setDefault(PreferenceConstants.getShortcutBarBackgroundColor(), PreferenceConstants.getSbBackgroundColorDef());
		store.setDefault(PreferenceConstants.getShortcutBarTextColor(), PreferenceConstants.getSbTextColorDef());
		store.setDefault(PreferenceConstants.getShortcutBarSelectionColor(), PreferenceConstants.getSbSelectionColorDef());
		store.setDefault(PreferenceConstants.getShortcutBarSeparatorColor(), PreferenceConstants.getSbSeparatorColorDef());
		
		store.setDefault(PreferenceConstants.getStatusBarBackgroundColor(), PreferenceConstants.getStbBackgroundColorDef());
		store.setDefault(PreferenceConstants.getStatusBarTextColor(), PreferenceConstants.getStbTextColorDef());
		store.setDefault(PreferenceConstants.getStatusBarSelectionColor(), PreferenceConstants.getStbSelectionColorDef());
		
		// The action bar and tab groups both add a border color, and tabs also get a focus color,
		// as the navigator does.
		store.setDefault(PreferenceConstants.getActionbarBackgroundColor(), PreferenceConstants.getAbBackgroundColorDef());
		store.setDefault(PreferenceConstants.getActionbarTextColor(), PreferenceConstants.getAbTextColorDef());
		store.setDefault(PreferenceConstants.getActionbarSelectionColor(), PreferenceConstants.getAbSelectionColorDef());
		store.setDefault(PreferenceConstants.getActionbarBorderColor(), PreferenceConstants.getAbBorderColorDef());
		
		store.setDefault(PreferenceConstants.getTabBackgroundColor(), PreferenceConstants.getTabBackgroundColorDef());
		store.setDefault(PreferenceConstants.getTabTextColor(), PreferenceConstants.getTabTextColorDef());
		store.setDefault(PreferenceConstants.getTabSelectionColor(), PreferenceConstants.getTabSelectionColorDef());
		store.setDefault(PreferenceConstants.getTabFocusColor(), PreferenceConstants.getTabFocusColorDef());
		store.setDefault(PreferenceConstants.getTabBorderColor(), PreferenceConstants.getTabBorderColorDef());
		
		// Side shelf keys come from getSideShelf... getters, paired with getSs...Def defaults.
		store.setDefault(PreferenceConstants.getSideShelfDatepickerBackgroundColor(), PreferenceConstants.getSsDatepickerBackgroundColorDef());
		store.setDefault(PreferenceConstants.getSideShelfDatepickerTextColor(), PreferenceConstants.getSsDatepickerTextColorDef());
		store.setDefault(PreferenceConstants.getSideShelfDatepickerSelectionColor(), PreferenceConstants.getSsDatepickerSelectionColorDef());
		store.setDefault(PreferenceConstants.getSideShelfTitlebarColor(), PreferenceConstants.getSsTitlebarColorDef());
		
		// The last group brings the total to thirty setDefault calls, one for each key constant
		// declared above. Each call is independent, so their order does not matter.
		store.setDefault(PreferenceConstants.getCalDatepickerBackgroundColor(), PreferenceConstants.getCalDatepickerBackgroundColorDef());
		store.setDefault(PreferenceConstants.getCalDatepickerTextColor(), PreferenceConstants.getCalDatepickerTextColorDef());
		store.setDefault(PreferenceConstants.getCalDatepickerSelectionColor(), PreferenceConstants.getCalDatepickerSelectionColorDef());
		
	}

}
