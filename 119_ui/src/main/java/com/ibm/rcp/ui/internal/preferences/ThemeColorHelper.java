/*
 * Turns theme color preferences into stylesheet text for the workbench UI. Colors are first
 * written into the plugin preference store as "r,g,b" strings by updatePrefStore or
 * updateV11ThemePrefStore. updateSingleThemeCss or updateV11ThemeCss then reads them back with
 * getRGB, derives luminance shades with deriveShadesOfColor and calculateShadesToRender, and picks
 * black or white text with getTextColor. Those colors feed the create...Css builders, each
 * returning one or more rules joined by "##". The assembled sheet and several icon-family keys are
 * written to the managed settings node named by RCP_UI_PLUGIN, so the preference store and that
 * node are static state shared by every method here.
 */
package com.ibm.rcp.ui.internal.preferences;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.graphics.HSL;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.PlatformUI;

/**
 * Every member is static, so callers never create an instance. The preference store is fetched
 * from RCPUIPlugin.getDefault() once, when the class is first initialized, and every read and
 * write in the class goes through that one reference.
 */
public class ThemeColorHelper {
	/**
	 * Selector and property fragments are concatenated with no spaces. A leading dot, '>', '#' or
	 * ':' in a constant is what attaches it to the fragment before it: CSS_BUTTON followed by
	 * CSS_COLLAPSE_BUTTON yields "button.CollapseButton".
	 */
	private static final String CSS_STATUS_LINE_SEPARATOR = ".StatusLineSeparator"; //$NON-NLS-1$
	private static final String CSS_COLLAPSE_BUTTON = ".CollapseButton"; //$NON-NLS-1$
	private static final String CSS_TABITEM_EXT = ">tabitemExt"; //$NON-NLS-1$
	private static final String CSS_MAILTABLE = "mailtable"; //$NON-NLS-1$
	private static final String CSS_DISABLED = ":disabled"; //$NON-NLS-1$

	/**
	 * Holds every theme color as an "r,g,b" string. The update...PrefStore methods write it and
	 * the update...Css methods read it, so the CSS reflects new colors only if the store is
	 * written before the CSS is regenerated.
	 */
	private static IPreferenceStore theStore = RCPUIPlugin.getDefault() .getPreferenceStore();
	/**
	 * Settings scope whose RCP_UI_PLUGIN node receives the generated stylesheet and the
	 * *_ICON_FAMILY keys. Each method asks it for the node again on every call instead of keeping
	 * the node in a field.
	 */
	private static ManagedSettingsScope mss = new ManagedSettingsScope();

	private static final String RCP_UI_PLUGIN = "com.ibm.rcp.ui"; //$NON-NLS-1$

	/**
	 * Indices into the four-entry arrays returned by deriveShadesOfColor, ordered from the lowest
	 * luminance to the highest. calculateShadesToRender and calculateContrastShades also reuse
	 * DARKER and DARK as positions 0 and 1 of their two-entry results, so those positions hold an
	 * index, not a shade.
	 */
	private static final int DARKER = 0;
	private static final int DARK = 1;
	private static final int LIGHT = 2;
	private static final int LIGHTER = 3;
	/**
	 * Top of the highest luminance band in deriveShadesOfColor, calculateShadesToRender and
	 * calculateContrastShades, and the clamp limit for derived shades. A shade pushed to 240 or
	 * beyond is pulled back to 230, or to 225 in the 61-to-121 band.
	 */
	private static final int MAX_LUMINANCE = 240;
	/**
	 * Lower clamp limit: a derived luminance at or below 0 is raised to 10, or to 15 in the
	 * 61-to-121 band.
	 */
	private static final int MIN_LUMINANCE = 0;

	/**
	 * Icon-family markers that getShortcutIconFamily and getCloseBtnIconFamily return and that the
	 * icon-family setters store. The builders test for DARK_ICONS with ==, which matches the
	 * values those methods return because they hand back these same constants.
	 */
	private static final String DARK_ICONS = "dark_icons"; //$NON-NLS-1$
	private static final String LIGHT_ICONS = "light_icons"; //$NON-NLS-1$

	/**
	 * Full list-style-image declarations, trailing semicolon included, appended verbatim into the
	 * TabCloseButton rules. The dark image goes with DARK_ICONS, which getCloseBtnIconFamily
	 * returns for backgrounds of luminance 120 or more; the light image goes with any other value.
	 */
	private static final String CLOSE_BTN_LIGHT_ICON = "list-style-image: url(platform:/plugin/com.ibm.notes.branding/images/tab_close_btn_h.png);"; //$NON-NLS-1$
	private static final String CLOSE_BTN_DARK_ICON = "list-style-image: url(platform:/plugin/com.ibm.notes.branding/images/tab_close_btn_dark.png);"; //$NON-NLS-1$

	/**
	 * Chevron images for the launch bar rule. Unlike the close-button declarations these carry no
	 * trailing semicolon, and they are always the last declaration before the closing brace.
	 */
	private static final String THUMBNAIL_BTN_LIGHT_ICON = "list-style-image: url(platform:/plugin/com.ibm.notes.branding/images/v11/launch_chevron_h.png)"; //$NON-NLS-1$
	private static final String THUMBNAIL_BTN_DARK_ICON = "list-style-image: url(platform:/plugin/com.ibm.notes.branding/images/v11/launch_chevron_dark.png)"; //$NON-NLS-1$

	private static final String BOLD = "bold"; //$NON-NLS-1$
	private static final String FONT_WEIGHT = "font-weight"; //$NON-NLS-1$
	/**
	 * Class, element and id fragments named in the selectors. Most start with '.' or '#' so they
	 * can be appended directly to an element name such as button or datePicker.
	 */
	private static final String CSS_SHELF = ".shelf"; //$NON-NLS-1$
	private static final String CSS_LAUNCHAREA = ".LaunchArea"; //$NON-NLS-1$
	private static final String CSS_LAUNCH_BUTTON = ".LaunchButton"; //$NON-NLS-1$
	private static final String CSS_LAUNCH_CHEVRON = ".LaunchChevron"; //$NON-NLS-1$
	private static final String CSS_SHORTCUTBAR = ".ShortcutBar"; //$NON-NLS-1$
	private static final String CSS_SHORTCUT_SEP = ".ShortcutSeparator"; //$NON-NLS-1$
	private static final String CSS_SHORTCUT_BUTTON = ".ShortcutButton"; //$NON-NLS-1$
	private static final String CSS_TOOLITEM_SEARCH_BAR = ">toolitem#searchBar"; //$NON-NLS-1$
	private static final String CSS_TOOLBAR_SEARCH_BAR = "toolbar#searchBar"; //$NON-NLS-1$
	private static final String CSS_TEXT_SEARCH_BAR = "text#searchBar"; //$NON-NLS-1$
	private static final String CSS_SEARCHBAR_BORDER = ".searchBarBorder"; //$NON-NLS-1$
	/**
	 * Id fragments appended after toolbar.viewNoTitle in createActionBarColorCSS to give separate
	 * rules for the #left and #right parts.
	 */
	private static final String CSS_LEFT = "#left"; //$NON-NLS-1$
	private static final String CSS_RIGHT = "#right"; //$NON-NLS-1$
	private static final String CSS_NAVIGATOR = ".navigator"; //$NON-NLS-1$
	private static final String CSS_SIDE_CALENDAR = ".SideCalendar"; //$NON-NLS-1$
	private static final String CSS_SYSTEM_DATE = ".systemDate"; //$NON-NLS-1$
	private static final String CSS_OTHERMONTH = ".otherMonth"; //$NON-NLS-1$
	private static final String MAILNAVIGATOR_HEADER = "mailnavigator"; //$NON-NLS-1$
	private static final String DATEPICKER_HEADER = "datePicker"; //$NON-NLS-1$
	private static final String CSS_DATEPICKERVIEWER_TAG = "datePickerViewer"; //$NON-NLS-1$
	private static final String CSS_MAILTOOLBAR_VIEW = "mailtoolbar.view"; //$NON-NLS-1$
	private static final String CSS_VIEWFORM = "viewform"; //$NON-NLS-1$
	private static final String CSS_SASH = "sash"; //$NON-NLS-1$
	private static final String CSS_BUTTON = "button"; //$NON-NLS-1$
	private static final String CSS_TABFOLDER = "tabfolder"; //$NON-NLS-1$
	private static final String CSS_VIEW_NOTITLE = "viewNoTitle"; //$NON-NLS-1$
	/**
	 * Ends with a dot so that the next fragment becomes a class, producing for example
	 * toolbar.statusline or toolbar.viewNoTitle.
	 */
	private static final String CSS_TOOLBAR = "toolbar."; //$NON-NLS-1$
	private static final String CSS_STATUSLINE = "statusline"; //$NON-NLS-1$
	private static final String CSS_TAB_CLOSE_BUTTON = ".TabCloseButton"; //$NON-NLS-1$
	/**
	 * Child-selector fragments start with '>' and are chained directly, giving selectors such as
	 * mailnavigator>row>link:normal.
	 */
	private static final String CSS_ROW = ">row"; //$NON-NLS-1$
	private static final String CSS_READ = ">read"; //$NON-NLS-1$
	private static final String CSS_UNREAD = ">unread"; //$NON-NLS-1$
	private static final String CSS_LINK = ">link"; //$NON-NLS-1$
	private static final String CSS_TITLE = ">title"; //$NON-NLS-1$
	private static final String CSS_SEPARATOR = ">separator"; //$NON-NLS-1$
	private static final String CSS_PRIMARY_SEL = ">primarySelection"; //$NON-NLS-1$
	private static final String CSS_SECONDARY_SEL = ">secondarySelection"; //$NON-NLS-1$
	private static final String CSS_DATE_TAG = ">date"; //$NON-NLS-1$
	private static final String CSS_DATE_NAVIGATOR =">dateNavigator"; //$NON-NLS-1$
	private static final String CSS_HEADING = ">heading"; //$NON-NLS-1$
	private static final String CSS_TEXTLABEL = ">textLabel"; //$NON-NLS-1$
	private static final String CSS_TABITEM = ">tabitem"; //$NON-NLS-1$
	private static final String CSS_TOOLITEM = ">toolitem"; //$NON-NLS-1$
	/**
	 * Property names. Each is followed by CSS_COLON and one or more rgb(...) values, and the
	 * closing tag of the last value supplies the semicolon.
	 */
	private static final String CSS_BORDER_COLOR = "border-color"; //$NON-NLS-1$
	private static final String CSS_BORDER_LEFT_COLOR = "border-left-color"; //$NON-NLS-1$
	private static final String CSS_BORDER_RIGHT_COLOR = "border-right-color"; //$NON-NLS-1$
	private static final String CSS_BORDER_BOTTOM_COLOR = "border-bottom-color"; //$NON-NLS-1$
	private static final String CSS_BORDER_TOP_COLOR = "border-top-color"; //$NON-NLS-1$
	private static final String CSS_BACKGROUND_COLOR = "background-color"; //$NON-NLS-1$
	private static final String CSS_COLOR = "color"; //$NON-NLS-1$
	/**
	 * State pseudo-classes appended straight after an element, class or child fragment, for
	 * example datePicker.navigator>date:hover.
	 */
	private static final String CSS_NORMAL = ":normal"; //$NON-NLS-1$
	private static final String CSS_PRESSED = ":pressed"; //$NON-NLS-1$
	private static final String CSS_HOVER= ":hover"; //$NON-NLS-1$
	private static final String CSS_SELECTED = ":selected"; //$NON-NLS-1$
	/**
	 * Punctuation used to build each rule as selector{property:value;...} with no whitespace.
	 */
	private static final String CSS_START_MARK = "{"; //$NON-NLS-1$
	private static final String CSS_END_MARK = "}"; //$NON-NLS-1$
	private static final String CSS_COLON = ":"; //$NON-NLS-1$
	private static final String CSS_SEMICOLON = ";"; //$NON-NLS-1$
	private static final String CSS_COMMA = ","; //$NON-NLS-1$
	/**
	 * A color is written as rgb(r,g,b) followed either by CSS_RGB_END_TAG ");" when it ends a
	 * declaration, or by CSS_RGB_CLOSE_TAG ")," when another entry follows in the same value list.
	 */
	private static final String CSS_RGB_TAG = "rgb("; //$NON-NLS-1$
	private static final String CSS_RGB_CLOSE_TAG = "),"; //$NON-NLS-1$
	private static final String CSS_RGB_END_TAG = ");"; //$NON-NLS-1$
	/**
	 * Joins separate rules inside one builder's result and is added after each fragment by
	 * integrateCSS. The stored sheet is therefore a "##"-delimited list of rules that ends in
	 * "##".
	 */
	private static final String SEPARATOR = "##"; //$NON-NLS-1$
	/**
	 * Closes a two-color background list, giving for example
	 * background-color:rgb(200,210,220),rgb(150,160,170),100%;
	 */
	private static final String CSS_100_PERCENT = "100%;"; //$NON-NLS-1$
	/**
	 * The only two colors getTextColor can return.
	 */
	private static final RGB BLACK = new RGB(0, 0, 0);
	private static final RGB WHITE = new RGB(255, 255, 255);

	//CSS for NewMailnotification dialog
	private static final String CSS_NEW_MAIL_NOTIFICATION_TABLE = ".NewMailNotificationtable"; //$NON-NLS-1$
	/**
	 * Package-private rather than private, unlike its neighbors, so other classes in this package
	 * can refer to the notification title selector.
	 */
	final static String CSS_NEW_MAIL_NOTIFICATION_WINDOW_TITLE = ".NewMailNotificationWindowTitle"; //$NON-NLS-1$
	private static final String CSS_NEW_MAIL_NOTIFICATION_TOOLBAR = ".NewMailNotificationToolbar"; //$NON-NLS-1$
	private static final String CSS_PREVIEW_TITLE_BAR = ".PreviewTitleBar"; //$NON-NLS-1$

	/**
	 * Worked example: RGB(10,20,30) gives
	 * mailnavigator{background-color:rgb(10,20,30);border-color:rgb(10,20,30);}. The same color is
	 * written to both properties.
	 */
	static String createNavBckgColorCss(final RGB rgb) {

		final StringBuffer sb = new StringBuffer(MAILNAVIGATOR_HEADER).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		// Each color is formatted through a throwaway StringBuilder as r,g,b plus its closing tag.
		// The red, green and blue fields are read directly, so a null RGB, such as getRGB returns
		// for a malformed string, throws NullPointerException here.
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(rgb.red)).append(CSS_COMMA)
				.append(rgb.green).append(CSS_COMMA).append(rgb.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(rgb.red)).append(CSS_COMMA)
				.append(rgb.green).append(CSS_COMMA).append(rgb.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Produces mailnavigator>row:normal{color:rgb(r,g,b);} for ordinary row text; no background is
	 * set.
	 */
	static String createNavTextColorCss(final RGB rgb) {

		final StringBuffer sb = new StringBuffer(MAILNAVIGATOR_HEADER).append(CSS_ROW)
				.append(CSS_NORMAL).append(CSS_START_MARK);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(rgb.red)).append(CSS_COMMA)
				.append(rgb.green).append(CSS_COMMA).append(rgb.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Same single color rule as createNavTextColorCss but with the selector
	 * mailnavigator>row>link:normal. updateSingleThemeCss passes the stored navigator text color
	 * to both methods.
	 */
	static String createNavLinkColorCss(final RGB rgb) {

		final StringBuffer sb = new StringBuffer(MAILNAVIGATOR_HEADER).append(CSS_ROW)
				.append(CSS_LINK).append(CSS_NORMAL).append(CSS_START_MARK);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(rgb.red)).append(CSS_COMMA)
				.append(rgb.green).append(CSS_COMMA).append(rgb.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Selector mailnavigator>row>unread, with no :normal suffix unlike the text and link rules;
	 * only the color property is written.
	 */
	static String createNavUnreadColorCss(final RGB rgb) {

		final StringBuffer sb = new StringBuffer(MAILNAVIGATOR_HEADER).append(CSS_ROW)
				.append(CSS_UNREAD).append(CSS_START_MARK);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(rgb.red)).append(CSS_COMMA)
				.append(rgb.green).append(CSS_COMMA).append(rgb.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Counterpart of the unread rule for mailnavigator>row>read; updateSingleThemeCss gives both
	 * the same stored text color.
	 */
	static String createNavReadColorCss(final RGB rgb) {

		final StringBuffer sb = new StringBuffer(MAILNAVIGATOR_HEADER).append(CSS_ROW)
				.append(CSS_READ).append(CSS_START_MARK);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(rgb.red)).append(CSS_COMMA)
				.append(rgb.green).append(CSS_COMMA).append(rgb.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * shade1 becomes the bottom border and shade2 the top border. updateSingleThemeCss passes the
	 * lighter rendered shade as shade1 and the darker as shade2, so the bottom edge is the lighter
	 * of the two.
	 */
	static String createNavSeparatorColorCss(final RGB shade1, final RGB shade2) {

		final StringBuffer sb = new StringBuffer(MAILNAVIGATOR_HEADER).append(CSS_SEPARATOR)
				.append(CSS_START_MARK);
		sb.append(CSS_BORDER_BOTTOM_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_TOP_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Primary-selection rule. The background lists shade1, then shade2, then 100%, and the text
	 * color follows. For a stored selection color of luminance 100, updateSingleThemeCss gets
	 * indices {1,2}, so shade1 is the LIGHT shade at luminance 160 and shade2 is the base color
	 * itself.
	 */
	static String createNavSelectionColorCss(final RGB shade1, final RGB shade2,
			final RGB textColor) {

		final StringBuffer sb = new StringBuffer(MAILNAVIGATOR_HEADER).append(CSS_ROW)
				.append(CSS_PRIMARY_SEL).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		// The second color also ends with ")," because the 100% entry appended next completes the
		// value list.
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());

		// Closing the list with 100% is what turns the two ")," entries into a well-formed
		// declaration; the color property comes next.
		sb.append(CSS_100_PERCENT);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Secondary selection uses one flat background, written with the end tag, instead of the
	 * two-color list used for primary selection.
	 */
	static String createNavFocusColorCss(final RGB bgColor, final RGB textColor) {

		final StringBuffer sb = new StringBuffer(MAILNAVIGATOR_HEADER).append(CSS_ROW)
				.append(CSS_SECONDARY_SEL).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Title bar for viewform>title: a two-color background, then optional borders, then the text
	 * color. updateSingleThemeCss passes the lighter rendered shade first.
	 */
	static String createNavTitlebarColorCss(final RGB shade1, final RGB shade2,
			final RGB textColor) {

		final StringBuffer sb = new StringBuffer(CSS_VIEWFORM).append(CSS_TITLE)
				.append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());

		sb.append(CSS_100_PERCENT);

		// Under the v11 theme all four border sides take shade1, the first color of the background
		// list; other themes emit no border properties. ThemeUtils.isV11Theme is consulted on
		// every call, so the output depends on the theme active at that moment.
		if(ThemeUtils.isV11Theme()) {
			sb.append(CSS_BORDER_TOP_COLOR).append(CSS_COLON);
			sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
					.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_END_TAG)
							.toString());

			sb.append(CSS_BORDER_BOTTOM_COLOR).append(CSS_COLON);
			sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
					.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_END_TAG)
							.toString());

			sb.append(CSS_BORDER_LEFT_COLOR).append(CSS_COLON);
			sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
					.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_END_TAG)
							.toString());

			sb.append(CSS_BORDER_RIGHT_COLOR).append(CSS_COLON);
			sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
					.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_END_TAG)
							.toString());
		}

		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Same layout as the navigator title bar, but for viewform.shelf>title and never with the v11
	 * borders.
	 */
	static String createSSTitlebarColorCss(final RGB shade1, final RGB shade2,
			final RGB textColor) {

		// CSS_SHELF is a class fragment, so the selector reads viewform.shelf>title.
		final StringBuffer sb = new StringBuffer(CSS_VIEWFORM).append(CSS_SHELF).append(CSS_TITLE)
				.append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());

		sb.append(CSS_100_PERCENT);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Location label rule on mailtoolbar.view: bgColor is repeated six times in the background
	 * list, then a fixed stop list is appended. The only colors that vary are bgColor and
	 * textColor.
	 */
	static String createNavLocationLblColorCss(final RGB bgColor, final RGB textColor) {

		final StringBuffer sb = new StringBuffer(CSS_MAILTOOLBAR_VIEW).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());

		// Literal stop positions written after the six color entries. They are not built from the
		// CSS_ constants and contain spaces, unlike the rest of the generated text.
		sb.append("10%, 20%, 10%, 20%,100%;");
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Builds twelve rules for the calendar date picker, prefixed by datePicker.navigator,
	 * datePickerViewer or datePickerViewer.navigator and joined by "##". bgColor fills almost
	 * every background and textColor the normal text. selBgColor appears only in :selected,
	 * selTextColor in :selected and :hover, and pressedColor only in :pressed.
	 */
	static String createDatepickerColorCss(final RGB bgColor, final RGB pressedColor,
			final RGB textColor, final RGB selTextColor, final RGB selBgColor) {

		final StringBuffer sb = new StringBuffer(DATEPICKER_HEADER).append(CSS_NAVIGATOR)
				.append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_END_MARK);

		// Each rule after the first is preceded by SEPARATOR, so the result neither starts nor
		// ends with "##". integrateCSS adds the trailing one when the sheet is assembled.
		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_NAVIGATOR).append(CSS_DATE_NAVIGATOR).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(CSS_DATEPICKERVIEWER_TAG).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(CSS_DATEPICKERVIEWER_TAG).append(CSS_NAVIGATOR).append(CSS_TEXTLABEL).append(CSS_START_MARK);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_NAVIGATOR).append(CSS_DATE_TAG).append(CSS_NORMAL).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_NAVIGATOR).append(CSS_DATE_TAG).append(CSS_OTHERMONTH).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		// Other-month days are the only cells given bold weight; their colors match the ordinary
		// days.
		sb.append(FONT_WEIGHT).append(CSS_COLON).append(BOLD).append(CSS_SEMICOLON);
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_NAVIGATOR).append(CSS_DATE_TAG).append(CSS_SYSTEM_DATE).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_NAVIGATOR).append(CSS_SEPARATOR).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_NAVIGATOR).append(CSS_HEADING).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// The selected day is the only rule that uses selBgColor, and it also switches the text to
		// selTextColor.
		sb.append(DATEPICKER_HEADER).append(CSS_NAVIGATOR).append(CSS_DATE_TAG).append(CSS_SELECTED).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(selBgColor.red)).append(CSS_COMMA)
				.append(selBgColor.green).append(CSS_COMMA).append(selBgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(selTextColor.red)).append(CSS_COMMA)
				.append(selTextColor.green).append(CSS_COMMA).append(selTextColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// Hover keeps the normal background but takes selTextColor for the text.
		sb.append(DATEPICKER_HEADER).append(CSS_NAVIGATOR).append(CSS_DATE_TAG).append(CSS_HOVER).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(selTextColor.red)).append(CSS_COMMA)
				.append(selTextColor.green).append(CSS_COMMA).append(selTextColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// Pressed is the only rule that uses pressedColor. updateSingleThemeCss chooses that color
		// so that it differs from bgColor whenever the shade it would use equals the stored
		// background.
		sb.append(DATEPICKER_HEADER).append(CSS_NAVIGATOR).append(CSS_DATE_TAG).append(CSS_PRESSED).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(pressedColor.red)).append(CSS_COMMA)
				.append(pressedColor.green).append(CSS_COMMA).append(pressedColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Side-shelf variant: the same twelve rule kinds, but without the .navigator qualifier, and
	 * the viewer rule targets datePickerViewer.SideCalendar. It takes no pressed color, so
	 * :pressed reuses bgColor. The :selected and :hover rules add a border in textColor.
	 */
	static String createSSDatepickerColorCss(final RGB bgColor, final RGB textColor,
			final RGB selTextColor, final RGB selBgColor) {

		final StringBuffer sb = new StringBuffer(DATEPICKER_HEADER).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// The ">dateNavigator" fragment hangs directly off datePicker here, giving
		// datePicker>dateNavigator.
		sb.append(DATEPICKER_HEADER).append(CSS_DATE_NAVIGATOR).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// The .SideCalendar class narrows this viewer rule, where the calendar variant uses the
		// bare datePickerViewer tag.
		sb.append(CSS_DATEPICKERVIEWER_TAG).append(CSS_SIDE_CALENDAR).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(CSS_DATEPICKERVIEWER_TAG).append(CSS_TEXTLABEL).append(CSS_START_MARK);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_DATE_TAG).append(CSS_NORMAL).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_DATE_TAG).append(CSS_OTHERMONTH).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(FONT_WEIGHT).append(CSS_COLON).append(BOLD).append(CSS_SEMICOLON);
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_DATE_TAG).append(CSS_SYSTEM_DATE).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_SEPARATOR).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_HEADING).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_DATE_TAG).append(CSS_SELECTED).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(selBgColor.red)).append(CSS_COMMA)
				.append(selBgColor.green).append(CSS_COMMA).append(selBgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(selTextColor.red)).append(CSS_COMMA)
				.append(selTextColor.green).append(CSS_COMMA).append(selTextColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		// The selected day's border uses the ordinary textColor, not the selection text color.
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_DATE_TAG).append(CSS_HOVER).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(selTextColor.red)).append(CSS_COMMA)
				.append(selTextColor.green).append(CSS_COMMA).append(selTextColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(DATEPICKER_HEADER).append(CSS_DATE_TAG).append(CSS_PRESSED).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Today button on button.navigator: a two-color background of bgColor then shadedColor, then a
	 * flat border and text color. updateSingleThemeCss passes the same shade as bgColor and
	 * borderColor, so the border matches the first color of the list.
	 */
	static String createDatepickerTodaybtnCss(final RGB bgColor, final RGB shadedColor,
			final RGB textColor, final RGB borderColor) {
		final StringBuffer sb = new StringBuffer(CSS_BUTTON).append(CSS_NAVIGATOR).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shadedColor.red)).append(CSS_COMMA)
				.append(shadedColor.green).append(CSS_COMMA).append(shadedColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_100_PERCENT);

		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);
		return sb.toString();
	}

	/**
	 * Same declarations as createDatepickerTodaybtnCss, but the selector is the bare button
	 * element with no class qualifier.
	 */
	static String createSSDatepickerTodaybtnCss(final RGB bgColor, final RGB shadedColor,
			final RGB textColor, final RGB borderColor) {
		final StringBuffer sb = new StringBuffer(CSS_BUTTON).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shadedColor.red)).append(CSS_COMMA)
				.append(shadedColor.green).append(CSS_COMMA).append(shadedColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_100_PERCENT);

		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);
		return sb.toString();
	}

	/**
	 * Rule for sash.navigator. updateSingleThemeCss passes the darker rendered separator shade as
	 * bgColor and the lighter as borderColor, the reverse of the order it uses for the navigator
	 * separator rule.
	 */
	static String createSashNavigatorCSS(final RGB bgColor, final RGB borderColor) {
		final StringBuffer sb = new StringBuffer(CSS_SASH).append(CSS_NAVIGATOR).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);
		return sb.toString();
	}

	/**
	 * Two rules: sash.Preview, where borderColor serves as both the border and the text color,
	 * then a grouped sash rule that sets only the background.
	 */
	static String createSashPreviewCSS(final RGB bgColor, final RGB borderColor) {

		final StringBuffer sb = new StringBuffer(CSS_SASH).append(".Preview").append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// Built from literals with spaces around '>', giving the selector "sash,sideshelf > sash".
		sb.append(CSS_SASH).append(",").append("sideshelf").append(" ").append(">").append(" ").append(CSS_SASH).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);
		return sb.toString();
	}

	/**
	 * A single flat background for button.CollapseButton.
	 */
	static String createSashButtonCSS(final RGB bgColor) {
		final StringBuffer sb = new StringBuffer(CSS_BUTTON).append(CSS_COLLAPSE_BUTTON).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);
		return sb.toString();
	}

	/**
	 * Shortcut bar background list shade1, shade2, 100%. updateSingleThemeCss passes the LIGHTER
	 * derived shade and then the stored base color; updateV11ThemeCss passes the base color twice.
	 */
	static String createShortcutbarBckgCss(final RGB shade1, final RGB shade2) {

		final StringBuffer sb = new StringBuffer(CSS_SHORTCUTBAR).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());

		sb.append(CSS_100_PERCENT);
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Separator background as a two-color list. updateSingleThemeCss puts the lighter rendered
	 * shade first; updateV11ThemeCss passes the stored separator color twice.
	 */
	static String createShortcutSeparatorColorCss(final RGB shade1, final RGB shade2) {

		final StringBuffer sb = new StringBuffer(CSS_SHORTCUT_SEP).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());

		sb.append(CSS_100_PERCENT);

		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Launch area rule: the background list repeats bgColor twice before 100%, and textColor
	 * becomes the text color.
	 */
	static String createLaunchAreaColorCss(final RGB bgColor, final RGB shadeColor,
			final RGB textColor) {

		final StringBuffer sb = new StringBuffer(CSS_LAUNCHAREA).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());

		sb.append(CSS_100_PERCENT);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_END_MARK);
		return sb.toString();
	}

	/**
	 * Two rules. The first is button.LaunchButton with bgColor used in the background list and the
	 * border, and textColor for the text. The second is a grouped rule for the chevron and
	 * shortcut buttons that sets only their border and the chevron image.
	 */
	static String createLaunchBtnColorCss(final RGB bgColor, final RGB shadeColor,
			final RGB textColor, final String sbIcon) {

		final StringBuffer sb = new StringBuffer(CSS_BUTTON).append(CSS_LAUNCH_BUTTON).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_100_PERCENT);

		// The border matches the background, so the button has no visible color change at its
		// edge.
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// Grouped selector ".LaunchChevron,.ShortcutButton,button.ShortcutButton". The image
		// declaration is appended after the border, so the rule ends with the list-style-image
		// text and no semicolon.
		sb.append(CSS_LAUNCH_CHEVRON).append(CSS_COMMA).append(CSS_SHORTCUT_BUTTON).append(CSS_COMMA).append(CSS_BUTTON).append(CSS_SHORTCUT_BUTTON).append(CSS_START_MARK);
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		//Choose correct launch bar icon
		if (sbIcon == DARK_ICONS) {
			// Reached only when sbIcon is the DARK_ICONS constant itself. Both callers pass the
			// value returned by getShortcutIconFamily, which returns that constant; any other
			// value, including null, takes the light image below.
			sb.append(THUMBNAIL_BTN_DARK_ICON);
		} else //light icons
		{
			sb.append(THUMBNAIL_BTN_LIGHT_ICON);
		}

		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Hover and pressed share one rule for button.LaunchButton. A second rule gives the chevron
	 * and shortcut buttons the same background on hover only, without a text color.
	 */
	static String createLaunchBtnHoverCss(final RGB bgColor, final RGB textColor) {

		final StringBuffer sb = new StringBuffer(CSS_BUTTON).append(CSS_LAUNCH_BUTTON).append(CSS_HOVER).append(CSS_COMMA).append(CSS_BUTTON).append(CSS_LAUNCH_BUTTON).append(CSS_PRESSED).append(CSS_START_MARK);


		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);

		// Three hover selectors joined by commas: .LaunchChevron:hover, .ShortcutButton:hover and
		// button.ShortcutButton:hover.
		sb.append(CSS_LAUNCH_CHEVRON).append(CSS_HOVER).append(CSS_COMMA).append(CSS_SHORTCUT_BUTTON).append(CSS_HOVER).append(CSS_COMMA).append(CSS_BUTTON).append(CSS_SHORTCUT_BUTTON).append(CSS_HOVER).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Five rules for the search bar: the bordered container, the text field, the toolbar item,
	 * that item's hover and pressed states in hoverBgColor, and a text-only rule for any toolitem
	 * hovered or pressed on the search toolbar. Only the container uses borderColor.
	 */
	static String createSearchBarCss(final RGB bgColor, final RGB textColor,
			final RGB borderColor, final RGB hoverBgColor) {

		final StringBuffer sb = new StringBuffer(CSS_SEARCHBAR_BORDER).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// The text field shares the container background, so bgColor sets both the border box and
		// the input.
		sb.append(CSS_TEXT_SEARCH_BAR).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// Element-id selector chain toolbar#searchBar>toolitem#searchBar, with text color only.
		sb.append(CSS_TOOLBAR_SEARCH_BAR).append(CSS_TOOLITEM_SEARCH_BAR).append(CSS_START_MARK);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// The state suffixes are literal strings here, producing
		// toolbar#searchBar>toolitem#searchBar:hover,toolbar#searchBar>toolitem#searchBar:pressed.
		sb.append(CSS_TOOLBAR_SEARCH_BAR).append(CSS_TOOLITEM_SEARCH_BAR).append(":hover,").append(CSS_TOOLBAR_SEARCH_BAR).append(CSS_TOOLITEM_SEARCH_BAR).append(":pressed").append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(hoverBgColor.red)).append(CSS_COMMA)
				.append(hoverBgColor.green).append(CSS_COMMA).append(hoverBgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// Matches any toolitem on the search toolbar, not only the one with the searchBar id, and
		// sets text color only.
		sb.append(CSS_TOOLBAR_SEARCH_BAR).append(CSS_TOOLITEM).append(CSS_HOVER).append(CSS_COMMA).append(CSS_TOOLBAR_SEARCH_BAR).append(CSS_TOOLITEM).append(CSS_PRESSED).append(CSS_START_MARK);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Three rules built from the same two colors: the statusline widget, a grouped rule for its
	 * toolbar and toolbar items, and .StatusLineSeparator with the background only.
	 */
	static String createStatusBarCss(final RGB bgColor, final RGB textColor) {

		final StringBuffer sb = new StringBuffer(CSS_STATUSLINE).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// Because CSS_TOOLBAR ends in a dot, this yields
		// toolbar.statusline,toolbar.statusline>toolitem.
		sb.append(CSS_TOOLBAR).append(CSS_STATUSLINE).append(CSS_COMMA).append(CSS_TOOLBAR).append(CSS_STATUSLINE).append(CSS_TOOLITEM).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_END_MARK);
		sb.append(SEPARATOR);
		// The separator takes the bar's background, so it carries no color of its own.
		sb.append(CSS_STATUS_LINE_SEPARATOR).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Builds every new-mail notification rule from one background color. The same background and
	 * text pair is reused for the title, the toolbar items and both row-selection states; the
	 * preview title bar takes the background only.
	 */
	static String createNewMailNotificationCss(final RGB bgColor) {
		// The text is black or white depending on the background's luminance: for example, a
		// background of luminance 60 gets WHITE and one of luminance 150 gets BLACK.
		final RGB textColor = getTextColor(bgColor);

		final StringBuffer sb = new StringBuffer(CSS_NEW_MAIL_NOTIFICATION_WINDOW_TITLE).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());

		sb.append(CSS_END_MARK);
		sb.append(SEPARATOR);

		sb.append(CSS_NEW_MAIL_NOTIFICATION_TOOLBAR).append(CSS_TOOLITEM).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(CSS_NEW_MAIL_NOTIFICATION_TABLE).append(CSS_ROW).append(CSS_PRIMARY_SEL).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(CSS_NEW_MAIL_NOTIFICATION_TABLE).append(CSS_ROW).append(CSS_SECONDARY_SEL).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// The preview title bar rule sets no text color, unlike the four rules before it.
		sb.append(CSS_PREVIEW_TITLE_BAR).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Single hover rule for status line toolbar items: toolbar.statusline>toolitem:hover.
	 */
	static String createStatusbarHoverCss(final RGB bgColor, final RGB textColor) {

		final StringBuffer sb = new StringBuffer(CSS_TOOLBAR).append(CSS_STATUSLINE).append(CSS_TOOLITEM).append(CSS_HOVER).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(bgColor.red)).append(CSS_COMMA)
				.append(bgColor.green).append(CSS_COMMA).append(bgColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);
		return sb.toString();
	}

	/**
	 * Three action bar rules on toolbar.viewNoTitle: its toolbar items with a two-color background
	 * and left and right borders, the #left part with a full border, and the #right part with a
	 * flat shade1 background.
	 */
	static String createActionBarColorCSS(final RGB shade1, final RGB shade2,
			final RGB textColor, final RGB borderColor) {

		final StringBuffer sb = new StringBuffer(CSS_TOOLBAR).append(CSS_VIEW_NOTITLE);
		sb.append(CSS_TOOLITEM).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_100_PERCENT);

		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		// Only the left and right edges of each toolbar item get borderColor, so items are divided
		// sideways without top or bottom lines.
		sb.append(CSS_BORDER_LEFT_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_RIGHT_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(CSS_TOOLBAR).append(CSS_VIEW_NOTITLE).append(CSS_LEFT).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_100_PERCENT);

		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// #right uses shade1 alone with the end tag, not the two-color list of the other two
		// rules.
		sb.append(CSS_TOOLBAR).append(CSS_VIEW_NOTITLE).append(CSS_RIGHT).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Hover rule for action bar items with a flat background. updateSingleThemeCss passes the
	 * stored selection color, its black-or-white text, and the stored border color.
	 */
	static String createActionBarHoverCSS(final RGB shade1, final RGB textColor, final RGB borderColor) {

		final StringBuffer sb = new StringBuffer(CSS_TOOLBAR).append(CSS_VIEW_NOTITLE).append(CSS_TOOLITEM).append(CSS_HOVER).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);
		return sb.toString();
	}

	/**
	 * Three tab rules: the unselected tab item with a two-color background, text color and border;
	 * the close button image picked from iconFamily; and tabfolder>tabitemExt with only a top
	 * border in borderColor.
	 */
	static String createTabColorCSS(final RGB shade1, final RGB shade2, final RGB textColor,
			final RGB borderColor, final String iconFamily) {

		final StringBuffer sb = new StringBuffer(CSS_TABFOLDER).append(CSS_TABITEM).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_100_PERCENT);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
				.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// The close button rule holds nothing but the image declaration, which supplies its own
		// semicolon.
		sb.append(CSS_TAB_CLOSE_BUTTON).append(CSS_START_MARK);

		//Choose correct close button icon
		if (iconFamily == DARK_ICONS) {
			// Same identity test as the launch chevron. Only the DARK_ICONS constant returned by
			// getCloseBtnIconFamily selects the dark close image; everything else gets the light
			// one.
			sb.append(CLOSE_BTN_DARK_ICON);
		} else //light icons
		{
			sb.append(CLOSE_BTN_LIGHT_ICON);
		}

		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// The tabitemExt rule reuses borderColor for its top border only.
		sb.append(CSS_TABFOLDER).append(CSS_TABITEM_EXT).append(CSS_START_MARK);
		sb.append(CSS_BORDER_TOP_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Selected tab: a two-color background, the text color, and borderColor on the general, left
	 * and right border properties. It is followed by a :selected close-button rule with the same
	 * icon choice.
	 */
	static String createTabSelColorCSS(final RGB shade1, final RGB shade2, final RGB textColor,
			final RGB borderColor, final String iconFamily) {

		final StringBuffer sb = new StringBuffer(CSS_TABFOLDER).append(CSS_TABITEM).append(CSS_SELECTED).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_100_PERCENT);

		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		// The side borders are written after the general border-color, repeating the same color
		// explicitly for the left and right sides.
		sb.append(CSS_BORDER_LEFT_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_BORDER_RIGHT_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(CSS_TAB_CLOSE_BUTTON).append(CSS_SELECTED).append(CSS_START_MARK);

		//Choose correct close button icon
		if (iconFamily == DARK_ICONS) {
			sb.append(CLOSE_BTN_DARK_ICON);
		} else //light icons
		{
			sb.append(CLOSE_BTN_LIGHT_ICON);
		}

		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Hover rule for tab items with no border. It is followed by close-button rules for both
	 * :hover and :disabled, each using the icon chosen from iconFamily.
	 */
	static String createTabFocusColorCSS(final RGB shade1, final RGB shade2, final RGB textColor, final String iconFamily) {

		final StringBuffer sb = new StringBuffer(CSS_TABFOLDER).append(CSS_TABITEM).append(CSS_HOVER).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());

		sb.append(CSS_100_PERCENT);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		sb.append(CSS_TAB_CLOSE_BUTTON).append(CSS_HOVER).append(CSS_START_MARK);

		//Choose correct close button icon
		if (iconFamily == DARK_ICONS) {
			sb.append(CLOSE_BTN_DARK_ICON);
		} else //light icons
		{
			sb.append(CLOSE_BTN_LIGHT_ICON);
		}

		sb.append(CSS_END_MARK);

		sb.append(SEPARATOR);
		// The disabled close button gets the same image as the hovered one.
		sb.append(CSS_TAB_CLOSE_BUTTON).append(CSS_DISABLED).append(CSS_START_MARK);

		//Choose correct close button icon
		if (iconFamily == DARK_ICONS) {
			sb.append(CLOSE_BTN_DARK_ICON);
		} else //light icons
		{
			sb.append(CLOSE_BTN_LIGHT_ICON);
		}

		sb.append(CSS_END_MARK);

		return sb.toString();
	}

	/**
	 * Tab folder rule with a two-color background and a top border. updateV11ThemeCss calls it
	 * with the tab background color twice and the tab border color.
	 */
	static String createTabFolderCSS(final RGB shade1, final RGB shade2, final RGB borderColor) {

		// Built from literals, giving the grouped selector "tabfolder,tabfolder::hover".
		final StringBuffer sb = new StringBuffer(CSS_TABFOLDER).append(",").append(CSS_TABFOLDER).append("::hover").append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_100_PERCENT);

		sb.append(CSS_BORDER_TOP_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(borderColor.red)).append(CSS_COMMA)
				.append(borderColor.green).append(CSS_COMMA).append(borderColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);
		return sb.toString();
	}

	/**
	 * Primary-selection rule for mailtable rows. updateV11ThemeCss passes one computed light color
	 * twice together with the text color judged from the navigator's LIGHTER shade.
	 */
	static String createTableRowSelection(final RGB shade1, final RGB shade2, final RGB textColor) {

		final StringBuffer sb = new StringBuffer(CSS_MAILTABLE).append(CSS_ROW).append(CSS_PRIMARY_SEL).append(CSS_START_MARK);
		sb.append(CSS_BACKGROUND_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade1.red)).append(CSS_COMMA)
				.append(shade1.green).append(CSS_COMMA).append(shade1.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(shade2.red)).append(CSS_COMMA)
				.append(shade2.green).append(CSS_COMMA).append(shade2.blue).append(CSS_RGB_CLOSE_TAG)
						.toString());
		sb.append(CSS_100_PERCENT);
		sb.append(CSS_COLOR).append(CSS_COLON);
		sb.append(CSS_RGB_TAG).append(new StringBuilder(String.valueOf(textColor.red)).append(CSS_COMMA)
				.append(textColor.green).append(CSS_COMMA).append(textColor.blue).append(CSS_RGB_END_TAG)
						.toString());
		sb.append(CSS_END_MARK);
		return sb.toString();
	}

	/**
	 * Appends the "##" separator after a rule string, so consecutive calls concatenate into one
	 * delimited sheet. A null argument returns null; the update methods test each fragment for
	 * null before calling this.
	 */
	public static String integrateCSS(final String css) {
		if (css == null) {
			return null;
		}
		final StringBuffer sb = new StringBuffer();
		sb.append(css);
		sb.append(SEPARATOR);
		return sb.toString();
	}

	/**
	 * Formats the color as "r,g,b" with no spaces or prefix, the format getRGB parses back:
	 * RGB(0,128,255) becomes "0,128,255". A null argument throws NullPointerException.
	 */
	public static String getRGBString(final RGB rbg) {
		final StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder(String.valueOf(rbg.red)).append(",").append(rbg.green).append(",")
				.append(rbg.blue).toString());
		return sb.toString();
	}

	/**
	 * Picks a text color for a background by HSL luminance alone, ignoring hue and saturation. The
	 * shared WHITE or BLACK constant is returned directly rather than a new RGB.
	 */
	static RGB getTextColor(final RGB rgb) {
		final HSL shade1 = new HSL(rgb);
		RGB rgbValue = null;
		// The threshold is strict: luminance 89 gives WHITE and luminance 90 gives BLACK.
		if (shade1.luminance < 90) {
			rgbValue = ThemeColorHelper.WHITE;

		} else {
			rgbValue = ThemeColorHelper.BLACK;
		}
		return rgbValue;
	}

	/**
	 * Writes a full custom color scheme into the preference store from six chosen colors, each
	 * stored as an "r,g,b" string. Text keys get black or white from getTextColor, and the action
	 * bar border, tab border and side shelf title bar go back to their defaults. Nothing is
	 * rendered here; the stylesheet changes only when updateSingleThemeCss runs afterwards.
	 */
	public static void updatePrefStore(final RGB shortcutBarColor, final RGB sideShelfColor,
			final RGB tabColor, final RGB navTextColor, final RGB sideNavColor, final RGB navSelColor) {

		// shortcutBarColor is stored only under the custom theme color key; no other key written
		// by this method uses it.
		theStore.setValue(PreferenceConstants.getCustomThemeColor(), getRGBString(shortcutBarColor).toString());

		//Side navigator
		String color = getRGBString(sideNavColor);
		theStore.setValue(PreferenceConstants.getNavBackgroundColor(), color);

		// The navigator text color is derived rather than passed in: a navigator color of
		// luminance 200 stores "0,0,0", and one of luminance 50 stores "255,255,255".
		color = getRGBString(getTextColor(sideNavColor));
		theStore.setValue(PreferenceConstants.getNavTextColor(), color);

		color = getRGBString(navSelColor);
		theStore.setValue(PreferenceConstants.getNavSelectionColor(), color);

		color = getRGBString(navTextColor);
		theStore.setValue(PreferenceConstants.getNavFocusColor(), color);

		// The separator shares the navigator background. updateSingleThemeCss later derives two
		// shades from it for the separator borders and the sash.
		color = getRGBString(sideNavColor);
		theStore.setValue(PreferenceConstants.getNavSeparatorColor(), color);

		color = getRGBString(sideShelfColor);
		theStore.setValue(PreferenceConstants.getNavTitlebarColor(), color);

		//Shortcut bar
		color = getRGBString(navTextColor);
		// navTextColor drives the shortcut bar and status bar backgrounds as well as the navigator
		// and tab focus colors, so after this method those four areas share one color.
		theStore.setValue(PreferenceConstants.getShortcutBarBackgroundColor(), color);
		theStore.setValue(PreferenceConstants.getStatusBarBackgroundColor(), color);

		color = getRGBString(getTextColor(navTextColor));
		theStore.setValue(PreferenceConstants.getShortcutBarTextColor(), color);
		theStore.setValue(PreferenceConstants.getStatusBarTextColor(), color);

		// navSelColor fills every selection key written here and also the shortcut bar separator.
		color = getRGBString(navSelColor);
		theStore.setValue(PreferenceConstants.getShortcutBarSelectionColor(), color);
		theStore.setValue(PreferenceConstants.getShortcutBarSeparatorColor(), color);
		theStore.setValue(PreferenceConstants.getStatusBarSelectionColor(), color);

		//Action bar
		color = getRGBString(sideNavColor);
		theStore.setValue(PreferenceConstants.getActionbarBackgroundColor(), color);

		color = getRGBString(getTextColor(sideNavColor));
		theStore.setValue(PreferenceConstants.getActionbarTextColor(), color);

		color = getRGBString(navSelColor);
		theStore.setValue(PreferenceConstants.getActionbarSelectionColor(), color);

		// Border colors are not chosen by the user; they are reset to the default strings from
		// PreferenceConstants.
		theStore.setValue(PreferenceConstants.getActionbarBorderColor(),
				PreferenceConstants.getAbBorderColorDef());

		//Tabs
		color = getRGBString(tabColor);
		// Tabs get their own background color, with the text judged against it in the same way as
		// the navigator text.
		theStore.setValue(PreferenceConstants.getTabBackgroundColor(), color);

		color = getRGBString(getTextColor(tabColor));
		theStore.setValue(PreferenceConstants.getTabTextColor(), color);

		color = getRGBString(navSelColor);
		theStore.setValue(PreferenceConstants.getTabSelectionColor(), color);

		color = getRGBString(navTextColor);
		theStore.setValue(PreferenceConstants.getTabFocusColor(), color);

		theStore.setValue(PreferenceConstants.getTabBorderColor(),
				PreferenceConstants.getTabBorderColorDef());

		//Datepicker
		color = getRGBString(sideNavColor);
		// The side shelf date picker copies the navigator's background, text and selection values.
		theStore.setValue(PreferenceConstants.getSideShelfDatepickerBackgroundColor(), color);

		color = getRGBString(getTextColor(sideNavColor));
		theStore.setValue(PreferenceConstants.getSideShelfDatepickerTextColor(), color);

		color = getRGBString(navSelColor);
		theStore
		.setValue(PreferenceConstants.getSideShelfDatepickerSelectionColor(), color);

		//Side shelf titlebar back to its default
		theStore.setValue(PreferenceConstants.getSideShelfTitlebarColor(),
				PreferenceConstants.getSsTitlebarColorDef());

		//Calendar datepicker
		color = getRGBString(sideNavColor);
		// The calendar date picker receives the same three values as the side shelf picker, so
		// both pickers match after this method.
		theStore.setValue(PreferenceConstants.getCalDatepickerBackgroundColor(), color);

		color = getRGBString(getTextColor(sideNavColor));
		theStore.setValue(PreferenceConstants.getCalDatepickerTextColor(), color);

		color = getRGBString(navSelColor);
		theStore.setValue(PreferenceConstants.getCalDatepickerSelectionColor(), color);

	}

	/**
	 * V11 variant: most keys go back to their defaults, and only the custom theme color, the
	 * shortcut bar keys and the tab keys are computed from the arguments. sideShelfColor becomes
	 * the shortcut bar, separator, tab background and tab focus color; tabColor becomes the
	 * shortcut bar selection and the tab selection and border.
	 */
	public static void updateV11ThemePrefStore(final RGB shortcutBarColor, final RGB sideShelfColor, final RGB tabColor) {
		// As in updatePrefStore, shortcutBarColor is used only for the custom theme color key.
		theStore.setValue(PreferenceConstants.getCustomThemeColor(), getRGBString(shortcutBarColor).toString());

		//Navigator sash
		theStore.setValue(PreferenceConstants.getNavBackgroundColor(), PreferenceConstants.getNavBackgroundColorDef());

		//Navigator sash text
		theStore.setValue(PreferenceConstants.getNavTextColor(), PreferenceConstants.getNavTextColorDef());

		//Navigator sash Selection
		theStore.setValue(PreferenceConstants.getNavSelectionColor(), PreferenceConstants.getNavSelectionColorDef());

		//Navigator sash Focus
		theStore.setValue(PreferenceConstants.getNavFocusColor(), PreferenceConstants.getNavFocusColorDef());

		//Navigator sash separator (or Border)
		theStore.setValue(PreferenceConstants.getNavSeparatorColor(), PreferenceConstants.getNavSeparatorColorDef());

		//Navigator sash Header
		theStore.setValue(PreferenceConstants.getNavTitlebarColor(), PreferenceConstants.getNavTitlebarColorDef());

		//Navigator side shelf title bar
		theStore.setValue(PreferenceConstants.getSideShelfTitlebarColor(),PreferenceConstants.getSsTitlebarColorDef());

		//Shortcut bar , background color
		String color = getRGBString(sideShelfColor);
		// The shortcut bar background and separator both take sideShelfColor, and
		// updateV11ThemeCss draws each from its stored color without shading.
		theStore.setValue(PreferenceConstants.getShortcutBarBackgroundColor(), color);

		//Shortcut bar, separator
		color = getRGBString(sideShelfColor);
		theStore.setValue(PreferenceConstants.getShortcutBarSeparatorColor(), color);

		//Shortcut bar, text
		color = getRGBString(getTextColor(sideShelfColor));
		theStore.setValue(PreferenceConstants.getShortcutBarTextColor(), color);

		//Shortcut bar, selection
		color = getRGBString(tabColor);
		theStore.setValue(PreferenceConstants.getShortcutBarSelectionColor(), color);

		//Status bar background
		theStore.setValue(PreferenceConstants.getStatusBarBackgroundColor(),PreferenceConstants.getStbBackgroundColorDef());

		//Status bar Text color
		theStore.setValue(PreferenceConstants.getStatusBarTextColor(),PreferenceConstants.getStbTextColorDef());

		//Status bar selection (hover)
		theStore.setValue(PreferenceConstants.getStatusBarSelectionColor(),PreferenceConstants.getStbSelectionColorDef());

		//Actionbar background
		theStore.setValue(PreferenceConstants.getActionbarBackgroundColor(),PreferenceConstants.getAbBackgroundColorDef());

		//Actionbar Text
		theStore.setValue(PreferenceConstants.getActionbarTextColor(),PreferenceConstants.getAbTextColorDef());

		//Actionbar Selection
		theStore.setValue(PreferenceConstants.getActionbarSelectionColor(),PreferenceConstants.getAbSelectionColorDef());

		//Actionbar Border
		theStore.setValue(PreferenceConstants.getActionbarBorderColor(), PreferenceConstants.getAbBorderColorDef());

		//Tab background color
		color = getRGBString(sideShelfColor);
		// The tab background follows the shortcut bar background, with the text chosen by
		// getTextColor's luminance-90 threshold.
		theStore.setValue(PreferenceConstants.getTabBackgroundColor(), color);

		//Tab Text color
		color = getRGBString(getTextColor(sideShelfColor));
		theStore.setValue(PreferenceConstants.getTabTextColor(), color);

		//Tab selection color
		color = getRGBString(tabColor);
		// tabColor serves as both the selection fill and the border of the tabs.
		theStore.setValue(PreferenceConstants.getTabSelectionColor(), color);

		//Tab Border
		color = getRGBString(tabColor);
		// The same tabColor string is written to the border key, so the borders match the selected
		// tab.
		theStore.setValue(PreferenceConstants.getTabBorderColor(), color);

		//Tab Focus / Hover / pressed
		color = getRGBString(sideShelfColor);
		theStore.setValue(PreferenceConstants.getTabFocusColor(), color);

		//Navigator Side Shelf Datepicker background
		theStore.setValue(PreferenceConstants.getSideShelfDatepickerBackgroundColor(),PreferenceConstants.getSsDatepickerBackgroundColorDef());

		//Navigator Side Shelf Datepicker Text color
		theStore.setValue(PreferenceConstants.getSideShelfDatepickerTextColor(),PreferenceConstants.getSsDatepickerTextColorDef());

		//Navigator Side Shelf Datepicker Selection color
		theStore.setValue(PreferenceConstants.getSideShelfDatepickerSelectionColor(),PreferenceConstants.getSsDatepickerSelectionColorDef());

		//Calendar Datepicker background
		theStore.setValue(PreferenceConstants.getCalDatepickerBackgroundColor(),PreferenceConstants.getCalDatepickerBackgroundColorDef());

		//Calendar Datepicker text color
		theStore.setValue(PreferenceConstants.getCalDatepickerTextColor(),PreferenceConstants.getCalDatepickerTextColorDef());

		//Calendar Datepicker selection color
		theStore.setValue(PreferenceConstants.getCalDatepickerSelectionColor(),PreferenceConstants.getCalDatepickerSelectionColorDef());
	}

	/**
	 * Parses the "r,g,b" format written by getRGBString: "0,102,204" yields RGB(0,102,204). A
	 * string that does not split into exactly three parts returns null. The parts are not trimmed,
	 * so "0, 102, 204" makes Integer.parseInt throw NumberFormatException, and a null argument
	 * throws NullPointerException.
	 */
	public static RGB getRGB(final String prefRGBString) {
		RGB rgb = null;
		// String.split drops trailing empty parts, so "1,2," splits into two parts and returns
		// null, while "1,,3" keeps three parts and fails at parseInt on the empty middle part.
		final String[] colorStr = prefRGBString.split(",");
		if (colorStr.length != 3) {
			return rgb;
		}

		// Values outside 0 to 255 parse here but are rejected by SWT's RGB constructor with
		// IllegalArgumentException.
		final int r = Integer.parseInt(colorStr[0]);
		final int g = Integer.parseInt(colorStr[1]);
		final int b = Integer.parseInt(colorStr[2]);

		rgb = new RGB(r, g, b);

		return rgb;
	}

	/*
	 * This method generates the complete style sheet content 
	 * to be stored under user CSS Node.
	 */
	public static void updateSingleThemeCss() {
		// Each String below collects one builder's output. Entries left null are skipped when the
		// sheet is assembled, which is how the v11 theme drops every section guarded by
		// !isV11Theme.
		String bckgCss = null;
		String textCss = null;
		String linkCss = null;
		String unreadCss = null;
		String readCss = null;
		String navSelectionCss = null;
		String focusCss = null;
		String separatorCss = null;
		String titlebarCss = null;
		String ssTitlebarCss = null;
		String locationLblCss = null;
		String sashnavigator = null;

		String shortcutBckgCss = null;
		String shortcutSepCss = null;
		String searchBarCss = null;
		String statusBarCss = null;
		String statusbarHoverCss = null;

		String launchAreaCss = null;
		String launchBtnCss = null;
		String launchBtnHoverCss = null;

		String actionBarCss = null;
		String actionBarHoverCss = null;

		String tabCss = null;
		String tabSelCss = null;
		String tabFocusCss = null;

		String sashNavigator = null;
		String sashPreview = null;
		String sashButton = null;

		String ssDatepickerCss = null;
		String ssTodayBtnCss = null;

		String calDatepickerCss = null;
		String calTodayBtnCss = null;

		String style = null;
		int navshades;

		final StringBuffer sb = new StringBuffer();
		// The theme id is read once here for the section guards and again at the end to pick the
		// storage key. Under the v11 theme only the navigator background, text, link, read, unread
		// and focus rules and the calendar date picker rules are built.
		final boolean isV11Theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals("com.ibm.v11.theme"); //$NON-NLS-1$

		//Side Navigator
		//Main Background
		style = createNavBckgColorCss(getRGB(theStore.getString(PreferenceConstants.getNavBackgroundColor())));
		// Next, getNavIconFamily judges the navigator background and writes NAV_ICON_FAMILY into
		// the settings node; the call returns nothing and exists for that stored key.
		bckgCss = style;

		//Get icon color
		getNavIconFamily(getRGB(theStore.getString(PreferenceConstants.getNavBackgroundColor())));

		//Main Text Color
		style = createNavTextColorCss(getRGB(theStore.getString(PreferenceConstants.getNavTextColor())));
		// The text, link, unread and read rules all take the same stored navigator text color.
		textCss = style;

		//Link color
		style = createNavLinkColorCss(getRGB(theStore.getString(PreferenceConstants.getNavTextColor())));
		linkCss = style;

		//Unread text color
		style = createNavUnreadColorCss(getRGB(theStore.getString(PreferenceConstants.getNavTextColor())));
		unreadCss = style;

		//Read text color
		style = createNavReadColorCss(getRGB(theStore.getString(PreferenceConstants.getNavTextColor())));
		readCss = style;

		//Selection color
		if (!isV11Theme) {
			// The shade array and the index pair come from the same stored color.
			// calculateShadesToRender returns {darker index, lighter index}; navshades takes the
			// lighter and index1 the darker. Luminance 100 gives {1,2}, so navshades is LIGHT at
			// luminance 160 and index1 is DARK, the base color itself.
			final RGB[] selShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getNavSelectionColor())));
			navshades = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getNavSelectionColor())))[1];
			final int index1 = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getNavSelectionColor())))[0];

			// The selection text is judged against the stored selection color, not against either
			// rendered shade.
			final RGB textColorSel = getTextColor(getRGB(theStore.getString(PreferenceConstants.getNavSelectionColor())));
			style = createNavSelectionColorCss(selShades[navshades], selShades[index1], textColorSel);
			navSelectionCss = style;
		}

		//Focus color
		final RGB textColorFocus = getTextColor(getRGB(theStore.getString(PreferenceConstants.getNavFocusColor())));
		style = createNavFocusColorCss(getRGB(theStore.getString(PreferenceConstants.getNavFocusColor())),
				textColorFocus);
		focusCss = style;

		//Separator color & Sash color
		if (!isV11Theme) {
			// The separator and sash share one derivation from the stored separator color.
			final RGB[] sepShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getNavSeparatorColor())));
			navshades = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getNavSeparatorColor())))[1];
			final int index1 = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getNavSeparatorColor())))[0];

			// The separator takes the lighter shade on its bottom border and the darker on its top
			// border.
			style = createNavSeparatorColorCss(sepShades[navshades], sepShades[index1]);
			separatorCss = style;

			//Sash color for navigator
			style = createSashNavigatorCSS(sepShades[index1], sepShades[navshades]);
			// The sash above reversed the shades, using the darker one as background and the
			// lighter as border.
			sashnavigator = style;
		}

		//Titlebar color
		if (!isV11Theme) {
			// The title bar list starts at the lighter shade. Its text color is judged against the
			// stored color rather than either shade.
			final RGB[] titleShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getNavTitlebarColor())));
			navshades = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getNavTitlebarColor())))[1];
			final int index1 = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getNavTitlebarColor())))[0];

			final RGB textColorTitle = getTextColor(getRGB(theStore.getString(PreferenceConstants.getNavTitlebarColor())));
			// The location label then reuses the darker shade as its repeated background together
			// with this text color.
			style = createNavTitlebarColorCss(titleShades[navshades], titleShades[index1],
					textColorTitle);
			titlebarCss = style;

			//Location label
			style = createNavLocationLblColorCss(titleShades[index1], textColorTitle);
			// The title bar and location label are both skipped under v11, so the navigator header
			// keeps whatever the base theme defines.
			locationLblCss = style;
		}

		//Shortcut Bar
		//Choose correct shortcut bar icon
		getSBIconFamily(getRGB(theStore.getString(PreferenceConstants.getShortcutBarBackgroundColor())));

		//Get the selection icon
		getSBSelIconFamily(getRGB(theStore.getString(PreferenceConstants.getShortcutBarSelectionColor())));

		//Background color
		if (!isV11Theme) {
			// Before this block, getSBIconFamily and getSBSelIconFamily have already stored
			// SB_ICON_FAMILY and SB_SEL_ICON_FAMILY from the stored bar and selection colors, and
			// they do so under every theme.
			final RGB[] sbShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getShortcutBarBackgroundColor())));
			final int[] sbShadeint = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getShortcutBarBackgroundColor())));

			// Shortcut and launch icons follow the darker rendered shade sbShades[sbShadeint[0]];
			// for a base of luminance 100 that is the base itself. getShortcutIconFamily also
			// stores SHORTCUT_ICON_FAMILY as a side effect.
			final String icons = getShortcutIconFamily(sbShades[sbShadeint[0]]);

			// The bar's background list runs from the LIGHTER derived shade to the stored base
			// color.
			style = createShortcutbarBckgCss(sbShades[LIGHTER], getRGB(theStore.getString(PreferenceConstants.getShortcutBarBackgroundColor())));
			shortcutBckgCss = style;

			//Statusbar color css
			style = createStatusBarCss(getRGB(theStore.getString(PreferenceConstants.getStatusBarBackgroundColor())),
					getRGB(theStore.getString(PreferenceConstants.getStatusBarTextColor())));
			// The status bar uses its stored background and text colors unshaded, but it sits in
			// this guarded block and so is emitted only outside the v11 theme.
			statusBarCss = style;

			//Statusbar hover color css
			style = createStatusbarHoverCss(getRGB(theStore.getString(PreferenceConstants.getStatusBarSelectionColor())),
					getTextColor(getRGB(theStore.getString(PreferenceConstants.getStatusBarSelectionColor()))));
			statusbarHoverCss = style;

			//Launch area
			style = createLaunchAreaColorCss(sbShades[sbShadeint[0]], sbShades[sbShadeint[1]],
					getRGB(theStore.getString(PreferenceConstants.getShortcutBarTextColor())));
			// The launch area and launch button take the darker rendered shade as background and
			// the stored shortcut text color.
			launchAreaCss = style;

			//Launch button
			style = createLaunchBtnColorCss(sbShades[sbShadeint[0]], sbShades[sbShadeint[1]],
					getRGB(theStore.getString(PreferenceConstants.getShortcutBarTextColor())), icons);
			launchBtnCss = style;

			//Search bar
			style = createSearchBarCss(sbShades[LIGHTER], getRGB(theStore.getString(PreferenceConstants.getShortcutBarTextColor())), sbShades[DARKER],
					getRGB(theStore.getString(PreferenceConstants.getShortcutBarSelectionColor())));
			// The search bar is drawn on the LIGHTER shade with a border in the DARKER shade, and
			// its hover and pressed states use the stored selection color.
			searchBarCss = style;

			//Launch Btn Hover
			style = createLaunchBtnHoverCss(getRGB(theStore.getString(PreferenceConstants.getShortcutBarSelectionColor())),
					getTextColor(getRGB(theStore.getString(PreferenceConstants.getShortcutBarSelectionColor()))));
			// Launch button hover uses the stored selection color with getTextColor's
			// black-or-white text.
			launchBtnHoverCss = style;
		}

		//Separator
		if (!isV11Theme) {
			// The shortcut separator list starts at the lighter rendered shade, as the navigator
			// separator does.
			final RGB[] shortcutshades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getShortcutBarSeparatorColor())));
			navshades = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getShortcutBarSeparatorColor())))[1];
			final int index1 = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getShortcutBarSeparatorColor())))[0];

			style = createShortcutSeparatorColorCss(shortcutshades[navshades], shortcutshades[index1]);
			shortcutSepCss = style;
		}

		// ActionBar
		// Main Background
		String actionCssColor = null;
		String actionCssHoverColor = null;

		if (!isV11Theme) {
			// Unlike the navigator sections, the action bar list starts at the darker shade,
			// index1, and ends at the lighter, navshades.
			final RGB[] actionShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getActionbarBackgroundColor())));
			navshades = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getActionbarBackgroundColor())))[1];
			final int index1 = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getActionbarBackgroundColor())))[0];

			style = createActionBarColorCSS(actionShades[index1], actionShades[navshades],
					getRGB(theStore.getString(PreferenceConstants.getActionbarTextColor())),
					getRGB(theStore.getString(PreferenceConstants.getActionbarBorderColor())));
			actionCssColor = style;

			// Hover uses the stored selection color flat, with the same border as the bar items.
			style = createActionBarHoverCSS(getRGB(theStore.getString(PreferenceConstants.getActionbarSelectionColor())),
					getTextColor(getRGB(theStore.getString(PreferenceConstants.getActionbarSelectionColor()))),
					getRGB(theStore.getString(PreferenceConstants.getActionbarBorderColor())));
			actionCssHoverColor = style;
		}

		//Tabs
		if (!isV11Theme) {
			// The close icon is judged from the lighter shade that starts the tab's background
			// list; the text and border come straight from the store.
			final RGB[] tabShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getTabBackgroundColor())));
			navshades = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getTabBackgroundColor())))[1];
			final int index1 = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getTabBackgroundColor())))[0];
			style = createTabColorCSS(tabShades[navshades], tabShades[index1],
					getRGB(theStore.getString(PreferenceConstants.getTabTextColor())),
					getRGB(theStore.getString(PreferenceConstants.getTabBorderColor())),
					getCloseBtnIconFamily(tabShades[navshades]));
			tabCss = style;
		}

		//Tab selection color
		if (!isV11Theme) {
			// The selected tab's text is judged against the stored selection color, and its close
			// icon against the lighter shade.
			final RGB[] tabSelShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getTabSelectionColor())));
			navshades = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getTabSelectionColor())))[1];
			final int index1 = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getTabSelectionColor())))[0];

			final RGB tabSelTextColor = getTextColor(getRGB(theStore.getString(PreferenceConstants.getTabSelectionColor())));

			style = createTabSelColorCSS(tabSelShades[navshades], tabSelShades[index1],
					tabSelTextColor,
					getRGB(theStore.getString(PreferenceConstants.getTabBorderColor())),
					getCloseBtnIconFamily(tabSelShades[navshades]));
			tabSelCss = style;
		}

		//Tab hover color
		if (!isV11Theme) {
			// Tab hover reverses the order, starting the list at the darker shade index1, and
			// judges the close icon from that same darker shade.
			final RGB[] tabFocusShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getTabFocusColor())));
			navshades = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getTabFocusColor())))[1];
			final int index1 = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getTabFocusColor())))[0];

			final RGB tabFocusTextColor = getTextColor(getRGB(theStore.getString(PreferenceConstants.getTabFocusColor())));

			style = createTabFocusColorCSS(tabFocusShades[index1], tabFocusShades[navshades],
					tabFocusTextColor,
					getCloseBtnIconFamily(tabFocusShades[index1]));
			tabFocusCss = style;
		}

		//Side Shelf Datepicker
		if (!isV11Theme) {
			// The today button uses the darker shade as both the start of its background list and
			// its border, the lighter shade to end the list, and text judged against the darker
			// shade.
			final RGB[] dpSSShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getSideShelfDatepickerBackgroundColor())));
			navshades = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getSideShelfDatepickerBackgroundColor())))[1];
			final int index1 = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getSideShelfDatepickerBackgroundColor())))[0];

			final RGB todayShadeTextColor = getTextColor(dpSSShades[index1]);

			style = createSSDatepickerTodaybtnCss(dpSSShades[index1], dpSSShades[navshades],
					todayShadeTextColor, dpSSShades[index1]);
			ssTodayBtnCss = style;

			// The side shelf picker rules themselves use the stored colors unshaded, with
			// selection text judged against the stored selection color.
			final RGB dpSSTextColor = getTextColor(getRGB(theStore.getString(PreferenceConstants.getSideShelfDatepickerSelectionColor())));
			style = createSSDatepickerColorCss(getRGB(theStore.getString(PreferenceConstants.getSideShelfDatepickerBackgroundColor())),
					getRGB(theStore.getString(PreferenceConstants.getSideShelfDatepickerTextColor())), dpSSTextColor,
					getRGB(theStore.getString(PreferenceConstants.getSideShelfDatepickerSelectionColor())));
			ssDatepickerCss = style;
		}

		//Side Shelf Titlebar color
		if (!isV11Theme) {
			// The side shelf title bar starts its list at the lighter shade, like the navigator
			// title bar, and takes its text from the stored color.
			final RGB[] ssTitlebarShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getSideShelfTitlebarColor())));
			navshades = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getSideShelfTitlebarColor())))[1];
			final int index1 = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getSideShelfTitlebarColor())))[0];

			final RGB textColorSSTitlebar = getTextColor(getRGB(theStore.getString(PreferenceConstants.getSideShelfTitlebarColor())));
			style = createSSTitlebarColorCss(ssTitlebarShades[navshades], ssTitlebarShades[index1],
					textColorSSTitlebar);
			ssTitlebarCss = style;
		}

		//Calendar Datepicker
		final RGB[] dpCalShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getCalDatepickerBackgroundColor())));
		navshades = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getCalDatepickerBackgroundColor())))[1];
		final int index1 = calculateShadesToRender(getRGB(theStore.getString(PreferenceConstants.getCalDatepickerBackgroundColor())))[0];

		// The today button text is judged against the darker rendered shade, which is also the
		// start of that button's background.
		final RGB navTodayShadeTextColor = getTextColor(dpCalShades[index1]);

		// If the darker rendered shade equals the stored background, the lighter shade is used
		// instead, so the pressed day keeps a color distinct from the normal background. Luminance
		// 100 gives indices {1,2}; slot 1 holds the base, so pressed takes slot 2 at luminance
		// 160. Luminance 40 gives {0,1} with the base in slot 0, so pressed takes slot 1. For
		// luminance 150, slot 1 is a derived darker color and is used directly.
		final RGB pressedColorForCalendar = getRGB(theStore.getString(PreferenceConstants.getCalDatepickerBackgroundColor())).equals(dpCalShades[index1]) ? dpCalShades[navshades] : dpCalShades[index1];

		style = createDatepickerColorCss(getRGB(theStore.getString(PreferenceConstants.getCalDatepickerBackgroundColor())),
				pressedColorForCalendar,
				getRGB(theStore.getString(PreferenceConstants.getCalDatepickerTextColor())),
				getTextColor(getRGB(theStore.getString(PreferenceConstants.getCalDatepickerSelectionColor()))),
				getRGB(theStore.getString(PreferenceConstants.getCalDatepickerSelectionColor())));
		calDatepickerCss = style;

		// Only the today button is skipped under v11; the calendar picker rules above are still
		// emitted.
		if (!isV11Theme) {
			style = createDatepickerTodaybtnCss(dpCalShades[index1], dpCalShades[navshades],
					navTodayShadeTextColor, dpCalShades[index1]);
			calTodayBtnCss = style;
		}

		// Fragments are appended in this fixed order, each followed by "##" from integrateCSS, so
		// moving these blocks changes the order of rules in the stored sheet.
		if (bckgCss != null) {
			sb.append(integrateCSS(bckgCss));
		}
		if (textCss != null) {
			sb.append(integrateCSS(textCss));
		}
		if (linkCss != null) {
			sb.append(integrateCSS(linkCss));
		}
		if (unreadCss != null) {
			sb.append(integrateCSS(unreadCss));
		}
		if (readCss != null) {
			sb.append(integrateCSS(readCss));
		}
		if (titlebarCss != null) {
			sb.append(integrateCSS(titlebarCss));
		}

		if (ssTitlebarCss != null) {
			sb.append(integrateCSS(ssTitlebarCss));
		}

		if (locationLblCss != null) {
			sb.append(integrateCSS(locationLblCss));
		}
		if (separatorCss != null) {
			sb.append(integrateCSS(separatorCss));
		}
		if (navSelectionCss != null) {
			sb.append(integrateCSS(navSelectionCss));
		}
		if (focusCss != null) {
			sb.append(integrateCSS(focusCss));
		}

		if (ssDatepickerCss != null) {
			sb.append(integrateCSS(ssDatepickerCss));
		}
		if (ssTodayBtnCss != null) {
			sb.append(integrateCSS(ssTodayBtnCss));
		}
		if (calDatepickerCss != null) {
			sb.append(integrateCSS(calDatepickerCss));
		}
		if (calTodayBtnCss != null) {
			sb.append(integrateCSS(calTodayBtnCss));
		}

		if (sashnavigator != null) {
			sb.append(integrateCSS(sashnavigator));
		}

		if (shortcutBckgCss != null) {
			sb.append(integrateCSS(shortcutBckgCss));
		}
		if (shortcutSepCss != null) {
			sb.append(integrateCSS(shortcutSepCss));
		}
		if (searchBarCss != null) {
			sb.append(integrateCSS(searchBarCss));
		}
		if (statusBarCss != null) {
			sb.append(integrateCSS(statusBarCss));
		}
		if (statusbarHoverCss != null) {
			sb.append(integrateCSS(statusbarHoverCss));
		}
		if (launchAreaCss != null) {
			sb.append(integrateCSS(launchAreaCss));
		}
		if (launchBtnCss != null) {
			sb.append(integrateCSS(launchBtnCss));
		}
		if (launchBtnHoverCss != null) {
			sb.append(integrateCSS(launchBtnHoverCss));
		}

		if (actionCssColor != null) {
			sb.append(integrateCSS(actionCssColor));
		}
		if (actionCssHoverColor != null) {
			sb.append(integrateCSS(actionCssHoverColor));
		}

		if (tabCss != null) {
			sb.append(integrateCSS(tabCss));
		}
		if (tabSelCss != null) {
			sb.append(integrateCSS(tabSelCss));
		}
		if (tabFocusCss != null) {
			sb.append(integrateCSS(tabFocusCss));
		}

		if (sashPreview != null) {
			sb.append(integrateCSS(sashPreview));
		}

		// The sheet goes to USER_THEMES under the oneui theme and to V11_USER_THEMES under the v11
		// theme. Under any other theme nothing is stored here, although the icon-family keys
		// written earlier remain.
		final IEclipsePreferences rawApplicationCSS = mss .getNode(RCP_UI_PLUGIN);

		if (!sb.equals("")) //$NON-NLS-1$
		{
			// The theme id is read again here rather than reusing isV11Theme, because the oneui
			// case needs its own comparison.
			if (PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals("com.ibm.oneui.theme")) { //$NON-NLS-1$
				rawApplicationCSS.put("USER_THEMES", sb.toString()); //$NON-NLS-1$
			} else {
				if (PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals("com.ibm.v11.theme")) { //$NON-NLS-1$
					rawApplicationCSS.put("V11_USER_THEMES", sb.toString()); //$NON-NLS-1$
				}
			}
		}
	}

	/*
	 * This method generates the complete style sheet content 
	 * to be stored under user CSS Node for V11 theme.
	 */
	public static void updateV11ThemeCss() {
		// Flat-color variant for the v11 theme: the shortcut bar and tabs are not shaded, so every
		// two-color list repeats one stored color. It emits the shortcut bar, launch, separator,
		// status bar, tab, tab folder and table-row rules, and stores them only when the v11 theme
		// is active.
		String bckgCss = null;
		String textCss = null;
		String linkCss = null;
		String unreadCss = null;
		String readCss = null;
		String navSelectionCss = null;
		String focusCss = null;
		String separatorCss = null;
		String titlebarCss = null;
		String ssTitlebarCss = null;
		String locationLblCss = null;
		String sashnavigator = null;
		String shortcutBckgCss = null;
		String shortcutSepCss = null;
		String searchBarCss = null;
		String statusBarCss = null;
		String statusbarHoverCss = null;
		String launchAreaCss = null;
		String launchBtnCss = null;
		String launchBtnHoverCss = null;
		String actionBarCss = null;
		String actionBarHoverCss = null;
		String tabCss = null;
		String tabSelCss = null;
		String tabFocusCss = null;
		String sashNavigator = null;
		String sashPreview = null;
		String sashButton = null;
		String ssDatepickerCss = null;
		String ssTodayBtnCss = null;
		String calDatepickerCss = null;
		String calTodayBtnCss = null;
		String tableRowCss = null;
		String tabFolderCss = null;
		String style = null;

		// The icon-family keys below are written to the settings node before the sheet is built,
		// whatever theme is active.
		final StringBuffer sb = new StringBuffer();

		//Get icon color
		getSBIconFamily(getRGB(theStore.getString(PreferenceConstants.getShortcutBarBackgroundColor())));

		// get selection icon color
		getSBSelIconFamily(getRGB(theStore.getString(PreferenceConstants.getShortcutBarSelectionColor())));

		// shortcut bar
		final RGB shortcutBackgroundColor = getRGB(theStore.getString(PreferenceConstants.getShortcutBarBackgroundColor()));
		// The v11 shortcut icons are judged from the stored background itself with the same 120
		// luminance threshold as getSBIconFamily, and SHORTCUT_ICON_FAMILY is stored as a side
		// effect.
		final String shortcutIconImagePath = getShortcutIconFamily(shortcutBackgroundColor);
		final RGB shortcutForegroundColor = getRGB(theStore.getString(PreferenceConstants.getShortcutBarTextColor()));
		getRGB(theStore.getString(PreferenceConstants.getShortcutBarSelectionColor()));

		// Passing the same color twice gives background-color:rgb(c),rgb(c),100%;, one color in
		// the list format the builder writes.
		style = createShortcutbarBckgCss(shortcutBackgroundColor, shortcutBackgroundColor);
		shortcutBckgCss = style;

		style = createLaunchAreaColorCss(shortcutBackgroundColor, shortcutBackgroundColor, shortcutForegroundColor);
		launchAreaCss = style;

		style = createLaunchBtnColorCss(shortcutBackgroundColor, shortcutBackgroundColor, shortcutForegroundColor, shortcutIconImagePath);
		launchBtnCss = style;

		// The separator color read from the store is passed as both list entries, so the separator
		// is one flat color.
		style = createShortcutSeparatorColorCss(getRGB(theStore.getString(PreferenceConstants.getShortcutBarSeparatorColor())),
				getRGB(theStore.getString(PreferenceConstants.getShortcutBarSeparatorColor())));
		shortcutSepCss = style;

		// statusbar
		style = createStatusBarCss(getRGB(theStore.getString(PreferenceConstants.getStatusBarBackgroundColor())),
				getRGB(theStore.getString(PreferenceConstants.getStatusBarTextColor())));
		statusBarCss = style;

		// Tabs - normal color
		final RGB tabBackgroundColor = getRGB(theStore.getString(PreferenceConstants.getTabBackgroundColor()));
		// Close icons for each tab state are judged from that state's own flat color with the 120
		// luminance threshold.
		final String closeBtnIcons = getCloseBtnIconFamily(tabBackgroundColor);
		style = createTabColorCSS(tabBackgroundColor, tabBackgroundColor,
				getRGB(theStore.getString(PreferenceConstants.getTabTextColor())),
				getRGB(theStore.getString(PreferenceConstants.getTabBorderColor())),
				closeBtnIcons);
		tabCss = style;

		// Tabs - selection color
		final RGB tbSelcolor = getRGB(theStore.getString(PreferenceConstants.getTabSelectionColor()));
		// The selected tab's text color is derived here instead of read from the store; the stored
		// tab text key applies only to unselected tabs.
		final RGB tabSelTextColor = getTextColor(tbSelcolor);
		final String closeBtnSelcolor = getCloseBtnIconFamily(tbSelcolor);
		style = createTabSelColorCSS(tbSelcolor, tbSelcolor,
				tabSelTextColor,
				getRGB(theStore.getString(PreferenceConstants.getTabBorderColor())),
				closeBtnSelcolor);
		tabSelCss = style;

		// Tabs - focus color
		final RGB tabFocusColor = getRGB(theStore.getString(PreferenceConstants.getTabFocusColor()));
		final RGB tabFocusTextColor = getTextColor(tabFocusColor);

		style = createTabFocusColorCSS(tabFocusColor, tabFocusColor, tabFocusTextColor, getCloseBtnIconFamily(tabFocusColor));
		tabFocusCss = style;

		// tab folder
		style = createTabFolderCSS(getRGB(theStore.getString(PreferenceConstants.getTabBackgroundColor())), getRGB(theStore.getString(PreferenceConstants.getTabBackgroundColor())),
				getRGB(theStore.getString(PreferenceConstants.getTabBorderColor())));
		tabFolderCss = style;

		// table row
		final RGB[] navColorShades = deriveShadesOfColor(getRGB(theStore.getString(PreferenceConstants.getNavBackgroundColor())));
		// Only the hue and saturation of that shade are kept.
		final HSL navBackgroundHSL = new HSL(navColorShades[3]);
		// Luminance is forced to 230, the same value the shade clamp uses, while the row's text
		// color is judged from the LIGHTER shade rather than from this new color.
		final RGB tableSelectedRowColor = new HSL(navBackgroundHSL.hue, navBackgroundHSL.saturation, 230).toRGB();

		style = createTableRowSelection(tableSelectedRowColor, tableSelectedRowColor, getTextColor(navColorShades[3]));
		tableRowCss = style;

		// Fragments are appended in this fixed order, each followed by "##".
		if (shortcutBckgCss != null) {
			sb.append(integrateCSS(shortcutBckgCss));
		}
		if (shortcutSepCss != null) {
			sb.append(integrateCSS(shortcutSepCss));
		}
		if (statusBarCss != null) {
			sb.append(integrateCSS(statusBarCss));
		}
		if (separatorCss != null) {
			sb.append(integrateCSS(separatorCss));
		}
		if (launchAreaCss != null) {
			sb.append(integrateCSS(launchAreaCss));
		}
		if (launchBtnCss != null) {
			sb.append(integrateCSS(launchBtnCss));
		}

		if (navSelectionCss != null) {
			sb.append(integrateCSS(navSelectionCss));
		}
		if (tabCss != null) {
			sb.append(integrateCSS(tabCss));
		}
		if (tabSelCss != null) {
			sb.append(integrateCSS(tabSelCss));
		}
		if (tabFocusCss != null) {
			sb.append(integrateCSS(tabFocusCss));
		}
		if (tabFolderCss != null) {
			sb.append(integrateCSS(tabFolderCss));
		}
		if (tableRowCss != null) {
			sb.append(integrateCSS(tableRowCss));
		}

		// The node is fetched only to store the finished sheet.
		final IEclipsePreferences rawApplicationCSS = mss .getNode(RCP_UI_PLUGIN);

		if (!sb.equals("")) //$NON-NLS-1$
		{
			// The sheet is stored only under the v11 theme id; otherwise it is discarded, while
			// SHORTCUT_ICON_FAMILY, SB_ICON_FAMILY and SB_SEL_ICON_FAMILY have already been
			// written.
			if (PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals("com.ibm.v11.theme")) { //$NON-NLS-1$
				rawApplicationCSS.put("V11_USER_THEMES", sb.toString()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns four colors with the base hue and saturation at stepped luminances, ordered DARKER,
	 * DARK, LIGHT, LIGHTER. The base goes into the slot for its band: under 61 DARKER, under 121
	 * DARK, under 181 LIGHT, up to 240 LIGHTER. The other slots are offsets from its luminance,
	 * clamped away from 0 and 240. Above 240 no branch runs and all four entries stay null.
	 */
	public static RGB[] deriveShadesOfColor(final RGB baseColor) {

		RGB[] variationsOfColor;
		variationsOfColor = new RGB[4];
		HSL[] variationsOfHSL;
		variationsOfHSL = new HSL[4];
		try {
			final HSL hslColor = new HSL(baseColor);
			// Each offset is applied to the original luminance. tempLuminance is overwritten at
			// every step, so the later steps read the untouched copies tempLuminance1 and
			// tempLuminance2.
			double tempLuminance = hslColor.luminance;
			final double tempLuminance1 = hslColor.luminance;
			final double tempLuminance2 = hslColor.luminance;
			// Example for this band: luminance 40 yields 40 (the base), 100, 160 and 196, and none
			// of them reach the 240 clamp.
			if (hslColor.luminance < 61) {
				variationsOfColor[DARKER] = baseColor;
				variationsOfHSL[DARKER] = new HSL(variationsOfColor[DARKER]);

				//Dark
				tempLuminance = tempLuminance + 60;
				// The clamps run after every offset: a result at or above 240 becomes 230, and one
				// at or below 0 becomes 10.
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 10;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 10;
				}
				// The (int) cast truncates the shifted luminance before the shade is built, and
				// the hue and saturation are kept unchanged.
				variationsOfHSL[DARK] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[DARK] = variationsOfHSL[DARK].toRGB();

				//Light
				tempLuminance = tempLuminance1 + 120;
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 10;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 10;
				}
				variationsOfHSL[LIGHT] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[LIGHT] = variationsOfHSL[LIGHT].toRGB();

				//Lighter
				tempLuminance = tempLuminance2 + 156;
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 10;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 10;
				}
				variationsOfHSL[LIGHTER] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[LIGHTER] = variationsOfHSL[LIGHTER].toRGB();

			} else if (hslColor.luminance < 121) {
				//Darker
				tempLuminance = tempLuminance - 36;
				// The band from 61 to under 121 uses offsets of -36, +60 and +96 around the base
				// in slot DARK, and clamps to 15 and 225 instead of 10 and 230. Luminance 100
				// gives 64, 100, 160 and 196.
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 15;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 15;
				}
				variationsOfHSL[DARKER] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[DARKER] = variationsOfHSL[DARKER].toRGB();

				//Dark
				variationsOfColor[DARK] = baseColor;
				variationsOfHSL[DARK] = new HSL(variationsOfColor[DARK]);

				//Light
				tempLuminance = tempLuminance1 + 60;
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 15;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 15;
				}
				variationsOfHSL[LIGHT] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[LIGHT] = variationsOfHSL[LIGHT].toRGB();

				//Lighter
				tempLuminance = tempLuminance2 + 96;
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 15;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 15;
				}
				variationsOfHSL[LIGHTER] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[LIGHTER] = variationsOfHSL[LIGHTER].toRGB();

			} else if (hslColor.luminance < 181) {
				//Darker
				tempLuminance = tempLuminance - 96;
				// The band from 121 to under 181 uses offsets of -96, -60 and +36, with the base
				// in slot LIGHT. Luminance 150 gives 54, 90, 150 and 186.
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 10;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 10;
				}
				variationsOfHSL[DARKER] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[DARKER] = variationsOfHSL[DARKER].toRGB();

				//Dark
				tempLuminance = tempLuminance1 - 60;
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 10;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 10;
				}
				variationsOfHSL[DARK] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[DARK] = variationsOfHSL[DARK].toRGB();

				//Light
				variationsOfColor[LIGHT] = baseColor;
				variationsOfHSL[LIGHT] = new HSL(variationsOfColor[LIGHT]);

				//Lighter
				tempLuminance = tempLuminance2 + 36;
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 10;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 10;
				}
				variationsOfHSL[LIGHTER] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[LIGHTER] = variationsOfHSL[LIGHTER].toRGB();

			} else if (hslColor.luminance <= MAX_LUMINANCE) {
				//Darker
				tempLuminance = tempLuminance - 156;
				// The band from 181 to 240 uses offsets of -156, -120 and -60, with the base in
				// slot LIGHTER. Luminance 200 gives 44, 80, 140 and 200.
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 10;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 10;
				}
				variationsOfHSL[DARKER] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[DARKER] = variationsOfHSL[DARKER].toRGB();

				//Dark
				tempLuminance = tempLuminance1 - 120;
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 10;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 10;
				}
				variationsOfHSL[DARK] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[DARK] = variationsOfHSL[DARK].toRGB();

				//Light
				tempLuminance = tempLuminance2 - 60;
				if (tempLuminance >= ThemeColorHelper.MAX_LUMINANCE) {
					tempLuminance = MAX_LUMINANCE - 10;
				}
				if (tempLuminance <= MIN_LUMINANCE) {
					tempLuminance = MIN_LUMINANCE + 10;
				}
				variationsOfHSL[LIGHT] = new HSL(hslColor.hue, hslColor.saturation, (int) tempLuminance);
				variationsOfColor[LIGHT] = variationsOfHSL[LIGHT].toRGB();

				//Lighter
				variationsOfColor[LIGHTER] = baseColor;
				variationsOfHSL[LIGHTER] = new HSL(variationsOfColor[LIGHTER]);
			}
		} catch (final Exception e) {
			// If any conversion throws, all four slots fall back to the base color, so callers
			// still get a full array whose four shades are identical.
			variationsOfColor[DARKER] = baseColor;
			variationsOfColor[DARK] = baseColor;
			variationsOfColor[LIGHT] = baseColor;
			variationsOfColor[LIGHTER] = baseColor;
		}
		return variationsOfColor;
	}

	/**
	 * Picks which two of the four deriveShadesOfColor slots to draw, returned as {darker index,
	 * lighter index} using the same luminance bands. Under 61 gives {0,1}, under 121 and under 181
	 * both give {1,2}, and up to 240 gives {2,3}. Above 240 the array keeps its default {0,0}.
	 */
	public static int[] calculateShadesToRender(final RGB origRGB) {

		final HSL finalHslVal = new HSL(origRGB);
		final int[] finalColor = new int[2];
		// The array positions reuse the DARKER and DARK constants as 0 and 1, while the stored
		// values are slot indices, as the trailing comments show.
		if (finalHslVal.luminance < 61) {
			finalColor[DARKER] = DARKER; // 0
			finalColor[DARK] = DARK; // 1
		} else if (finalHslVal.luminance < 121) {
			finalColor[DARKER] = DARK;
			finalColor[DARK] = LIGHT;
		} else if (finalHslVal.luminance < 181) {
			finalColor[DARKER] = DARK;
			finalColor[DARK] = LIGHT;
		} else if (finalHslVal.luminance <= MAX_LUMINANCE) {
			finalColor[DARKER] = LIGHT;
			finalColor[DARK] = LIGHTER;
		}
		return finalColor;
	}

	/**
	 * Uses the same bands as calculateShadesToRender but pairs one shade with a contrasting one.
	 * It gives {0,2} below 61, {1,0} from 61 to under 181, {2,0} up to 240, and {0,0} above 240.
	 */
	public static int[] calculateContrastShades(final RGB origRGB) {

		final HSL finalHslVal = new HSL(origRGB);
		final int[] finalColor = new int[2];
		if (finalHslVal.luminance < 61) {
			finalColor[DARKER] = DARKER; // 0
			finalColor[DARK] = LIGHT;
		} else if (finalHslVal.luminance < 121) {
			finalColor[DARKER] = DARK;
			finalColor[DARK] = DARKER;
		} else if (finalHslVal.luminance < 181) {
			finalColor[DARKER] = DARK;
			finalColor[DARK] = DARKER;
		} else if (finalHslVal.luminance <= MAX_LUMINANCE) {
			finalColor[DARKER] = LIGHT;
			finalColor[DARK] = DARKER;
		}
		return finalColor;
	}

	/**
	 * Returns LIGHT_ICONS for backgrounds with luminance under 120 and DARK_ICONS otherwise. It
	 * also stores the same value under SHORTCUT_ICON_FAMILY, so every call changes shared state.
	 */
	public static String getShortcutIconFamily(final RGB shortCutBckgnd) {
		final HSL finalHslVal = new HSL(shortCutBckgnd);
		String imgPath = DARK_ICONS;
		// The node write happens on every call, even when the caller only uses the returned
		// marker.
		final IEclipsePreferences rawApplicationCSS = mss .getNode(RCP_UI_PLUGIN);

		if (finalHslVal.luminance < 120) {
			imgPath = LIGHT_ICONS;
			rawApplicationCSS.put("SHORTCUT_ICON_FAMILY", LIGHT_ICONS); //$NON-NLS-1$
		} else {
			rawApplicationCSS.put("SHORTCUT_ICON_FAMILY", DARK_ICONS); //$NON-NLS-1$

		}
		return imgPath;
	}

	/**
	 * Stores NAV_ICON_FAMILY and returns nothing. Light icons go below luminance 90, the same
	 * threshold at which getTextColor switches to white text, and dark icons go otherwise.
	 */
	public static void getNavIconFamily(final RGB str) {
		final HSL finalHslVal = new HSL(str);
		final IEclipsePreferences rawApplicationCSS = mss .getNode(RCP_UI_PLUGIN);
		if (finalHslVal.luminance < 90) {
			rawApplicationCSS.put("NAV_ICON_FAMILY", LIGHT_ICONS); //$NON-NLS-1$
		} else {
			rawApplicationCSS.put("NAV_ICON_FAMILY", DARK_ICONS); //$NON-NLS-1$
		}
	}

	/**
	 * Stores SB_ICON_FAMILY with the 120 threshold used by getShortcutIconFamily; luminance 119
	 * gives light icons and 120 gives dark.
	 */
	public static void getSBIconFamily(final RGB sbBckgnd) {
		final HSL finalHslVal = new HSL(sbBckgnd);
		final IEclipsePreferences rawApplicationCSS = mss .getNode(RCP_UI_PLUGIN);
		if (finalHslVal.luminance < 120) {
			rawApplicationCSS.put("SB_ICON_FAMILY", LIGHT_ICONS); //$NON-NLS-1$
		} else {
			rawApplicationCSS.put("SB_ICON_FAMILY", DARK_ICONS); //$NON-NLS-1$
		}
	}

	/**
	 * Stores SB_SEL_ICON_FAMILY for the shortcut bar selection color using the same 120 threshold.
	 */
	public static void getSBSelIconFamily(final RGB sbSelBckgnd) {
		final HSL finalHslVal = new HSL(sbSelBckgnd);
		final IEclipsePreferences rawApplicationCSS = mss .getNode(RCP_UI_PLUGIN);
		if (finalHslVal.luminance < 120) {
			rawApplicationCSS.put("SB_SEL_ICON_FAMILY", LIGHT_ICONS); //$NON-NLS-1$
		} else {
			rawApplicationCSS.put("SB_SEL_ICON_FAMILY", DARK_ICONS); //$NON-NLS-1$
		}
	}

	/**
	 * Applies the same 120 luminance test as getShortcutIconFamily, but only returns the marker
	 * and never writes to the settings node.
	 */
	public static String getCloseBtnIconFamily(final RGB closeBckgnd) {
		final HSL finalHslVal = new HSL(closeBckgnd);
		String closeIcon = null;

		if (finalHslVal.luminance < 120) {
			closeIcon = LIGHT_ICONS;
		} else {
			closeIcon = DARK_ICONS;
		}
		return closeIcon;
	}

	/**
	 * Maps a theme id to a key prefix: "com.ibm.oneui.theme" gives "oneui.", and the v11 id, null
	 * or any other id gives "v11.".
	 */
	public static String getCurrentTheme(final String themePathString) {
		String themePrefix = "v11."; //$NON-NLS-1$

		// The null check comes before the switch because switching on a null String throws
		// NullPointerException; with the check, null simply keeps the "v11." default.
		if (themePathString != null) {
			switch (themePathString) {
			case "com.ibm.oneui.theme": //$NON-NLS-1$
				themePrefix = "oneui."; //$NON-NLS-1$
				break;
			case "com.ibm.v11.theme": //$NON-NLS-1$
				themePrefix= "v11."; //$NON-NLS-1$
				break;
			}
		}

		return themePrefix;
	}
}
