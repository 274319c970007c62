/*
 * Holds the string ids of theme colors and looks them up as SWT Colors in the workbench theme's
 * color registry. getColor joins the mutable THEME_NAMESPACE, a dot and the id into a registry
 * key. It fetches the theme once through WorkbenchAdapter and keeps it in a static field shared by
 * every caller. changeTheme swaps the namespace, so later getColor calls resolve the same ids
 * under another theme. getCachedColor and cacheColor use raw, unprefixed keys and fetch the
 * current theme on every call; isOneUITheme reads a string property from that theme.
 */
package com.ibm.collaboration.realtime.ui.util;

import com.ibm.collaboration.realtime.ui.UiPlugin;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.themes.ITheme;

/**
 * Class stores all the constants used in this plugin to specify the color of a particular item.
 *
 *
 */
public class ColorCache
{
    /**
     * This field is not final and changeTheme reassigns it, so its value at the time of each
     * getColor call decides the key. With the default value, getColor("HEADING_FOREGROUND") reads
     * "com.ibm.collaboration.realtime.theme.HEADING_FOREGROUND".
     */
    static public String THEME_NAMESPACE = "com.ibm.collaboration.realtime.theme";
    /**
     * This is an alternate prefix that can be passed to changeTheme. After that call, the same id
     * reads "com.ibm.collaboration.realtime.v11theme.HEADING_FOREGROUND".
     */
    static public final String V11_THEME_NAMESPACE = "com.ibm.collaboration.realtime.v11theme";

    /**
     * Each id's value is its own name and becomes the part after the dot in the registry key, so a
     * theme must define a color under exactly that suffix.
     */
    static public final String SEPARATOR_BACKGROUND = "SEPARATOR_BACKGROUND";
    static public final String HEADING_FOREGROUND = "HEADING_FOREGROUND";
    static public final String SUBHEADING_FOREGROUND = "SUBHEADING_FOREGROUND";
    static public final String WIDGET_FOREGROUND = "WIDGET_FOREGROUND";
    static public final String TEXT_BACKGROUND = "TEXT_BACKGROUND";
    static public final String STATUS_ACTIVE_FOREGROUND = "STATUS_ACTIVE_FOREGROUND"; //$NON-NLS-1$
    static public final String STATUS_AWAY_FOREGROUND = "STATUS_AWAY_FOREGROUND"; //$NON-NLS-1$
    static public final String STATUS_OFFLINE_FOREGROUND = "STATUS_OFFLINE_FOREGROUND"; //$NON-NLS-1$
    static public final String WINDOW_STATUS_FOREGROUND = "WINDOW_STATUS_FOREGROUND";
    static public final String WINDOW_STATUS_BACKGROUND = "WINDOW_STATUS_BACKGROUND";
    static public final String WINDOW_STATUS_BACKGROUND2 = "WINDOW_STATUS_BACKGROUND2";

    static public final String DARK_SEPARATOR_BACKGROUND = "DARK_SEPARATOR_BACKGROUND";

    static public final String GROUP_FOREGROUND = "GROUP_FOREGROUND"; //$NON-NLS-1$

    static public final String WELCOME_PAGE_TO = "WELCOME_PAGE_TO";
    static public final String WELCOME_PAGE_FROM = "WELCOME_PAGE_FROM";
    static public final String SPELLCHECK_RED = "SPELLCHECK_RED";
    static public final String CHAT_TRANSCRIPT_ORANGE = "CHAT_TRANSCRIPT_ORANGE";
    static public final String CHAT_TRANSCRIPT_BLUE = "CHAT_TRANSCRIPT_BLUE";
    static public final String BOTTOM_EDGE = "BOTTOM_EDGE";
    static public final String GRADIENT_TOP = "GRADIENT_TOP";
    static public final String GRADIENT_BOTTOM = "GRADIENT_BOTTOM";
    static public final String DROPDOWN_ICON = "DROPDOWN_ICON";
    static public final String HOVER_BK_WHITE_EDGE = "HOVER_BK_WHITE_EDGE";
    static public final String DOWN_GRADIENT = "DOWN_GRADIENT";
    static public final String DOWN_EDGE = "DOWN_EDGE";
    /**
     * The lookup compares the full string exactly, so this value must stay spelled as the theme
     * defines it; editing the text breaks the match.
     */
    static public final String PREVIE_GRABBIE_GRADIENT = "PREVIE_GRABBIE_GRADIENT";
    static public final String PREVIE_GRABBIE_TOP_RULE = "PREVIE_GRABBIE_TOP_RULE";

    static public final String GLOBAL_TOOLBAR_BOTTOM_EDGE = "GLOBAL_TOOLBAR_BOTTOM_EDGE";
    static public final String GLOBAL_TOOLBAR_GRADIENT_FROM = "GLOBAL_TOOLBAR_GRADIENT_FROM";
    static public final String GLOBAL_TOOLBAR_GRADIENT_TO = "GLOBAL_TOOLBAR_GRADIENT_TO";
    static public final String GLOBAL_TOOLBAR_GRADIENT_DRAGGER = "GLOBAL_TOOLBAR_GRADIENT_DRAGGER";
    /**
     * This value is likewise matched character for character against the theme's key and must be
     * kept as written.
     */
    static public final String GLOBAL_TOOLBAR_SEPERATOR = "GLOBAL_TOOLBAR_SEPERATOR";
    static public final String GLOBAL_TOOLBAR_HOVER_FROM = "GLOBAL_TOOLBAR_HOVER_FROM";
    static public final String GLOBAL_TOOLBAR_HOVER_TO = "GLOBAL_TOOLBAR_HOVER_TO";
    static public final String GLOBAL_TOOLBAR_HOVER_BORDER = "GLOBAL_TOOLBAR_HOVER_BORDER";
    static public final String GLOBAL_TOOLBAR_SELECTED_FROM = "GLOBAL_TOOLBAR_SELECTED_FROM";
    static public final String GLOBAL_TOOLBAR_SELECTED_TO = "GLOBAL_TOOLBAR_SELECTED_TO";
    static public final String GLOBAL_TOOLBAR_SELECTED_BORDER = "GLOBAL_TOOLBAR_SELECTED_BORDER";

    static public final String GRABBER_DARK = "GRABBER_DARK";
    static public final String GRABBER_HIGHLIGHT = "GRABBER_HIGHLIGHT";
    static public final String TITLE_HEADING_BLACK = "TITLE_HEADING_BLACK";
    static public final String TITLE_HEADING_COLOR = "TITLE_HEADING_COLOR";

    static public final String RULE_BACKGROUND = "RULE_BACKGROUND";
    static public final String BAR_GRADIENT_TO = "BAR_GRADIENT_TO";
    static public final String BAR_GRADIENT_FROM = "BAR_GRADIENT_FROM";
    static public final String BAR_GRADIENT_RULE = "BAR_GRADIENT_RULE";

    static public final String SASH_EDGE = "SASH_EDGE";
    static public final String SASH_BACKGROUND = "SASH_BACKGROUND";
    static public final String SASH_HOVER_BACKGROUND_TOP = "SASH_HOVER_BACKGROUND_TOP";
    static public final String SASH_HOVER_BACKGROUND_BOTTOM = "SASH_HOVER_BACKGROUND_BOTTOM";
    static public final String SASH_HOVER_EDGE = "SASH_HOVER_EDGE";

    static public final String TAB_NORMAL_TOP = "TAB_NORMAL_TOP";
    static public final String TAB_NORMAL_BOTTOM = "TAB_NORMAL_BOTTOM";
    static public final String TAB_HOVER_TOP = "TAB_HOVER_TOP";
    static public final String TAB_HOVER_BOTTOM = "TAB_HOVER_BOTTOM";
    static public final String TAB_SELECT_TOP = "TAB_SELECT_TOP";
    static public final String TAB_SELECT_BOTTOM = "TAB_SELECT_BOTTOM";
    static public final String TAB_SUB_TEXT = "TAB_SUB_TEXT";

    static public final String CONTACT_GROUP = "CONTACT_GROUP";
    static public final String CONTACT_GROUP_COUNT = "CONTACT_GROUP_COUNT";
    static public final String CONTACT_ONLINE = "CONTACT_ONLINE";
    static public final String CONTACT_OFFLINE = "CONTACT_OFFLINE";

    static public final String COLOR_BKGRD = "COLOR_BKGRD";
    static public final String HISTORY_LEFT_PANEL_BKGRD = "HISTORY_LEFT_PANEL_BKGRD";
    static public final String HISTORY_CONTACT_ONLINE = "HISTORY_CONTACT_ONLINE";
    static public final String HISTORY_CONTACT_OFFLINE = "HISTORY_CONTACT_OFFLINE";
    static public final String HISTORY_SEARCH_BAR_BKGRD = "HISTORY_SEARCH_BAR_BKGRD";

    static public final String QUICKFIND_BORDER = "QUICKFIND_BORDER";
    static public final String QUICKFIND_GRADIENT_TO = "QUICKFIND_GRADIENT_TO";
    static public final String QUICKFIND_GRADIENT_FROM = "QUICKFIND_GRADIENT_FROM";
    static public final String QUICKFIND_BLUE_LINE = "QUICKFIND_BLUE_LINE";
    static public final String QUICKFIND_TEXT_FOREGROUND = "QUICKFIND_TEXT_FOREGROUND";
    static public final String QUICKFIND_TEXT_BACKGROUND = "QUICKFIND_TEXT_BACKGROUND";
    static public final String QUICKFIND_TEXT_BORDER_COLOR = "QUICKFIND_TEXT_BORDER_COLOR";

    static public final String TAB_BOTTOM_EDGE = "TAB_BOTTOM_EDGE";
    static public final String TAB_NORMAL_FOREGROUND_ONLINE = "TAB_NORMAL_FOREGROUND_ONLINE";
    static public final String TAB_NORMAL_FOREGROUND_OFFLINE = "TAB_NORMAL_FOREGROUND_OFFLINE";


    static public final String TAB_SEPARATOR_BACKGROUND = "TAB_SEPARATOR_BACKGROUND";
    static public final String TAB_STATUS_GRADIENT_TO = "TAB_STATUS_GRADIENT_TO";
    static public final String TAB_STATUS_GRADIENT_FROM = "TAB_STATUS_GRADIENT_FROM";
    static public final String TAB_STATUS_FOREGROUND = "TAB_STATUS_FOREGROUND";
    static public final String SASH_BACKGROUND_VERTICAL = "SASH_BACKGROUND_VERTICAL";
    static public final String SASH_BACKGROUND_SQUARE = "SASH_BACKGROUND_SQUARE";

    static public final String SASH_BACKGROUND_HORIZONTAL = "SASH_BACKGROUND_HORIZONTAL";

    static public final String TAB_SEPARATOR_BACKGROUND_DARK = "TAB_SEPARATOR_BACKGROUND_DARK"; //$NON-NLS-1$
    static public final String TAB_SEPARATOR_BACKGROUND_CHAT = "TAB_SEPARATOR_BACKGROUND_CHAT"; //$NON-NLS-1$

    static public final String TAB_TOOLBAR_GRADIENT_TOP = "TAB_TOOLBAR_GRADIENT_TOP";
    static public final String TAB_TOOLBAR_GRADIENT_BOTTOM = "TAB_TOOLBAR_GRADIENT_BOTTOM";
    static public final String TAB_TOOLBAR_GRADIENT_TOP2 = "TAB_TOOLBAR_GRADIENT_TOP2";
    static public final String TAB_TOOLBAR_BORDER = "TAB_TOOLBAR_BORDER";
    static public final String TAB_TOOLBAR_HOVER_BACKGROUND = "TAB_TOOLBAR_HOVER_BACKGROUND";
    static public final String TAB_TOOLBAR_HOVER_EDGE = "TAB_TOOLBAR_HOVER_EDGE";
    static public final String TAB_TOOLBAR_SELECTED_BACKGROUND = "TAB_TOOLBAR_SELECTED_BACKGROUND";
    static public final String TAB_TOOLBAR_SELECTED_EDGE = "TAB_TOOLBAR_SELECTED_EDGE";
    static public final String TAB_TOOLBAR_HOVERSELECTED_BACKGROUND = "TAB_TOOLBAR_HOVERSELECTED_BACKGROUND";
    static public final String TAB_TOOLBAR_HOVERSELECTED_EDGE = "TAB_TOOLBAR_HOVERSELECTED_EDGE";
    static public final String TAB_STYLED_TEXT_BORDER = "TAB_STYLED_TEXT_BORDER";

    static public final String QUICKFIND_BACKGROUND_MAINWINDOW = "QUICKFIND_BACKGROUND_MAINWINDOW";


    static public final String ALERT_TITLEBAR_GRADIENT_FROM = "ALERT_TITLEBAR_GRADIENT_FROM";
    static public final String ALERT_TITLEBAR_GRADIENT_TO = "ALERT_TITLEBAR_GRADIENT_TO";
    static public final String ALERT_TITLEBAR_FONT_COLOR = "ALERT_TITLEBAR_FONT_COLOR";
    static public final String ALERT_CONTENTAREA_GRADIENT_FROM = "ALERT_CONTENTAREA_GRADIENT_FROM";
    static public final String ALERT_CONTENTAREA_GRADIENT_TO = "ALERT_CONTENTAREA_GRADIENT_TO";
    static public final String ALERT_TEXTBOX_BACKGROUND = "ALERT_TEXTBOX_BACKGROUND";
    static public final String ALERT_EDGE_COLOR = "ALERT_EDGE_COLOR";

    /**
     * This is not a color id and not a namespace for getColor. isOneUITheme uses it as a key for
     * the theme's string lookup.
     */
    static public final String THEME_ONEUI_OR_V11 = "com.ibm.collaboration.realtime.theme.ONEUI/V11";

    static public final String SELECTED_AND_FOCUS_BACKGROUND = "SELECTED_AND_FOCUS_BACKGROUND";
    static public final String SELECTED_NOT_FOCUS_BACKGROUND = "SELECTED_NOT_FOCUS_BACKGROUND";
    static public final String SELECTED_AND_FOCUS_FOREGROUND = "SELECTED_AND_FOCUS_FOREGROUND";
    static public final String SELECTED_NOT_FOCUS_FOREGROUND = "SELECTED_NOT_FOCUS_FOREGROUND";
    static public final String SELECTED_AND_FOCUS_FONT = "SELECTED_AND_FOCUS_FONT";


    static public final String CHATWINDOW_SASH_COLOR = "CHATWINDOW_SASH_COLOR";

    static public final String TAB_TOP_LINE = "TAB_TOP_LINE";
    static public final String TAB_BOTTOM_LINE = "TAB_BOTTOM_LINE";
    static public final String TAB_TOP_LINE_SELECTED = "TAB_TOP_LINE_SELECTED";
    static public final String TAB_BOTTOM_LINE_SELECTED = "TAB_BOTTOM_LINE_SELECTED";
    static public final String TAB_REGULAR_FOREGROUND = "TAB_REGULAR_FOREGROUND";
    /**
     * Like every id here, this string is matched verbatim, so its spelling has to agree with the
     * theme definition.
     */
    static public final String TAB_TOP_LINE_HORIZANTAL = "TAB_TOP_LINE_HORIZANTAL";

    static public final String TAB_SELECTED_INCOMING_TOP = "TAB_SELECTED_INCOMING_TOP";
    static public final String TAB_SELECTED_INCOMING_BOTTOM = "TAB_SELECTED_INCOMING_BOTTOM";
    static public final String TAB_HOVER_TOP_MORE = "TAB_HOVER_TOP_MORE";
    static public final String TAB_HOVER_BOTTOM_MORE = "TAB_HOVER_BOTTOM_MORE";

    static public final String RIBBON_ITEM_SELECTED = "RIBBON_ITEM_SELECTED";
    static public final String RIBBON_ITEM_SELECTED_BORDER = "RIBBON_ITEM_SELECTED_BORDER";
    static public final String RIBBON_ACTION_BAR_BORDER_COLOR1 = "RIBBON_ACTION_BAR_BORDER_COLOR1";
    static public final String RIBBON_HEADER_BAR_BACKGROUND = "RIBBON_HEADER_BAR_BACKGROUND";
    static public final String RIBBON_HEADER_BAR_BORDER = "RIBBON_HEADER_BAR_BORDER";
    static public final String CHATHISTORY_TAB_BACKGROUND = "CHATHISTORY_TAB_BACKGROUND";
    static public final String CHATHISTORY_BTN_BACKGROUND = "CHATHISTORY_BTN_BACKGROUND";

    static public final String STATUSMESSAGE_EDITABLE_BACKGROUND = "STATUSMESSAGE_EDITABLE_BACKGROUND";

    static public final String SECOND_QUICKFIND_BLUE_LINE = "SECOND_QUICKFIND_BLUE_LINE";

    static public final String TAB_TOOLBAR_BORDER_TOP = "TAB_TOOLBAR_BORDER_TOP";
    static public final String GRABBYBAR_BACKGROUND = "GRABBYBAR_BACKGROUND";
    static public final String MESSAGE_NUMBER_BACKGROUND = "MESSAGE_NUMBER_BACKGROUND";
    static public final String MESSAGE_NUMBER_BORDER = "MESSAGE_NUMBER_BORDER";
    static public final String TOP_MATTER_STATUS_TOOL_BAR_BACKGROUND = "TOP_MATTER_STATUS_TOOL_BAR_BACKGROUND";

    static public final String QUICKFIND_GRADIENT_TO_ONEUI = "QUICKFIND_GRADIENT_TO_ONEUI";
    static public final String QUICKFIND_GRADIENT_FROM_ONEUI = "QUICKFIND_GRADIENT_FROM_ONEUI";


    static public final String SEARCH_WHAT_TO_DO = "SEARCH_WHAT_TO_DO";

    static public final String LOGIN_VIEW_BACKGROUND = "LOGIN_VIEW_BACKGROUND";

    static public final String ACTION_BAR_BOTTOM_BORDER = "ACTION_BAR_BOTTOM_BORDER"; //$NON-NLS-1$


    static public final String TITLE_HEADING_BLACK_HOVER = "TITLE_HEADING_BLACK_HOVER";

    static public final String RIBBON_ACTION_BAR_BORDER_COLOR1_HOVER = "RIBBON_ACTION_BAR_BORDER_COLOR1_HOVER";

    static public final String PARTICIPANTLIST_SELECTED_BKG = "PARTICIPANTLIST_SELECTED_BKG";

    static public final String PARTICIPANTLIST_NAME_COLOR = "PARTICIPANTLIST_NAME_COLOR";
    static public final String PARTICIPANTLIST_FOREGROUND_COLOR = "PARTICIPANTLIST_FOREGROUND_COLOR";
    static public final String PARTICIPANTLIST_BOTTOM_BORDER_COLOR = "PARTICIPANTLIST_BOTTOM_BORDER_COLOR";

    static public final String HISTORY_BUTTON_ENABLED_COLOR = "HISTORY_BUTTON_ENABLED_COLOR";
    static public final String HISTORY_BUTTON_DISABLED_COLOR = "HISTORY_BUTTON_DISABLED_COLOR";

    static public final String HISTORY_BUTTON_DISABLED_TEXT_COLOR = "HISTORY_BUTTON_DISABLED_TEXT_COLOR";
    static public final String HISTORY_BUTTON_ENABLED_TEXT_COLOR = "HISTORY_BUTTON_ENABLED_TEXT_COLOR";
    static public final String HISTORY_BUTTON_BORDER_COLOR = "HISTORY_BUTTON_BORDER_COLOR";
    static public final String HISTORY_BUTTON_HOVER_COLOR = "HISTORY_BUTTON_HOVER_COLOR";
    static public final String ENABLE_CHAT_HISTORY_BACKGROUND = "ENABLE_CHAT_HISTORY_BACKGROUND";

    /**
     * The theme is set by the first getColor call that obtains it and is never cleared here.
     * changeTheme changes only the prefix, not this object, and the other methods bypass this
     * field and ask WorkbenchAdapter each time.
     */
    private static ITheme themeCache = null;

    /**
     * This returns null for every name, so the system-color branch in getColor always falls
     * through to the theme lookup.
     */
    private static Color getMapSystemColor(String colorName)
    {
        return null;
    }
    /**
     * This method reads the constants defined for this plugin and returns the appropriate color for the specified constants.
     *
     * @param propertyID
     *            This is the constant for which the corresponding color is needed.
     * @return This method returns the color specified for the <i>constant</i> parameter from the current theme, or
     *         <code>null</code> if there is none.
     */
    public static Color getColor(String propertyID)
    {
        // The preference is read again on each call, so toggling it takes effect on the next
        // lookup without a restart.
        if(UiPlugin.getDefault().getPreferenceStore().getBoolean("useSystemColor"))
        {
            Color color = getMapSystemColor(propertyID);
            // Only a non-null mapped color short-circuits; a null result continues to the theme
            // path below.
            if(null != color)
                return color;
        }

        Color themeColor = null;

        // Exceptions while getting the theme are swallowed. themeCache then stays null, the method
        // returns null, and the fetch is tried again on the next call.
        try {
            if (themeCache == null)
                themeCache = WorkbenchAdapter.getInstance().getCurrentTheme();
        } catch (Exception ex) {
        }

        // The key is built at call time from the current namespace. The registry's result for the
        // key, including the case where the theme has no such color, is returned unchanged.
        if (themeCache != null)
            themeColor = themeCache.getColorRegistry().get(THEME_NAMESPACE + '.' + propertyID);
        // The result is null when no theme could be obtained or when the mapped system-color path
        // did not apply and the registry had nothing.
        return themeColor;
    }

    /**
     * This takes effect on the next getColor call. It does not touch themeCache or any colors
     * already handed out, and callers keep holding the Colors they fetched under the old
     * namespace.
     */
    public static void changeTheme(String namespace)
    {
        THEME_NAMESPACE = namespace;
    }

    /**
     * Looks up propertyID exactly as given, with no namespace prefix, so it pairs with ids stored
     * through cacheColor. Unlike getColor it has no try block, so a failure to get the theme
     * propagates to the caller.
     */
    public static Color getCachedColor(String propertyID)
    {
        return (WorkbenchAdapter.getInstance().getCurrentTheme().getColorRegistry().get(propertyID));
    }

    /**
     * This stores the RGB under the raw key in the current theme's color registry, replacing any
     * earlier definition for that key. A later getCachedColor with the same key then returns a
     * Color for it. Exceptions from getting the theme propagate here as well.
     */
    public static void cacheColor(String propertyID, RGB color)
    {
        WorkbenchAdapter.getInstance().getCurrentTheme().getColorRegistry().put(propertyID, color);
    }

    public static boolean isOneUITheme()
    {
        // The default false is kept when the theme lookup throws, so any failure reads as "not
        // that theme".
        boolean oneUITheme = false;
        try {
            // Only the exact string "true" yields true. A null result, "TRUE" or "yes" give false,
            // because equals is called on the literal and is case-sensitive.
            oneUITheme = "true".equals(WorkbenchAdapter.getInstance().getCurrentTheme().getString(THEME_ONEUI_OR_V11));
        } catch (Exception ex) {
        }
        return oneUITheme;
    }
}
