/*
 * Holds the role numbers as int constants and wraps a native object address without adding any
 * callable slot. The numbers run from 0 to 166, none skipped and none repeated, so each constant's
 * value equals its position in the list. A role number from this class can be passed as aRole to
 * nsIAccessibleRetrieval.GetStringRole.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleRole extends nsISupports {

	/**
	 * Set to 2 because this class declares no method, so only the base slots 0 to 2 are in use and
	 * the next added method would take slot 3.
	 */
	static final int LAST_METHOD_ID = 2;
	
	public static final String NS_IACCESSIBLEROLE_IID_STRING = "da0c7824-147c-11e5-917c-60a44c717042";
	/**
	 * Parsed once from the string above when the class loads.
	 */
	public static final nsID NS_IACCESSIBLEROLE_IID =
		new nsID(NS_IACCESSIBLEROLE_IID_STRING);

	/**
	 * Zero is a real constant here, so a test of a role against 0 is a test for ROLE_NOTHING.
	 */
	public static final int ROLE_NOTHING = 0;
	public static final int ROLE_TITLEBAR = 1;
	public static final int ROLE_MENUBAR = 2;
	public static final int ROLE_SCROLLBAR = 3;
	public static final int ROLE_GRIP = 4;
	public static final int ROLE_SOUND = 5;
	public static final int ROLE_CURSOR = 6;
	public static final int ROLE_CARET = 7;
	public static final int ROLE_ALERT = 8;
	public static final int ROLE_WINDOW = 9;
	public static final int ROLE_INTERNAL_FRAME = 10;
	public static final int ROLE_MENUPOPUP = 11;
	/**
	 * ROLE_MENUITEM (12) is a different number from ROLE_CHECK_MENU_ITEM (67),
	 * ROLE_RADIO_MENU_ITEM (84) and ROLE_PARENT_MENUITEM (112), so a check for any kind of menu
	 * item must list all four.
	 */
	public static final int ROLE_MENUITEM = 12;
	public static final int ROLE_TOOLTIP = 13;
	public static final int ROLE_APPLICATION = 14;
	public static final int ROLE_DOCUMENT = 15;
	public static final int ROLE_PANE = 16;
	public static final int ROLE_CHART = 17;
	public static final int ROLE_DIALOG = 18;
	public static final int ROLE_BORDER = 19;
	public static final int ROLE_GROUPING = 20;
	public static final int ROLE_SEPARATOR = 21;
	public static final int ROLE_TOOLBAR = 22;
	public static final int ROLE_STATUSBAR = 23;
	public static final int ROLE_TABLE = 24;
	/**
	 * ROLE_COLUMNHEADER (25) and ROLE_ROWHEADER (26) are separate values from
	 * ROLE_TABLE_COLUMN_HEADER (88) and ROLE_TABLE_ROW_HEADER (89), so a header test needs both
	 * pairs.
	 */
	public static final int ROLE_COLUMNHEADER = 25;
	public static final int ROLE_ROWHEADER = 26;
	public static final int ROLE_COLUMN = 27;
	public static final int ROLE_ROW = 28;
	/**
	 * ROLE_CELL (29) and ROLE_GRID_CELL (121) are distinct numbers, and neither one implies the
	 * other.
	 */
	public static final int ROLE_CELL = 29;
	public static final int ROLE_LINK = 30;
	public static final int ROLE_HELPBALLOON = 31;
	public static final int ROLE_CHARACTER = 32;
	/**
	 * ROLE_LIST (33) and ROLE_LISTBOX (119) differ, and so do ROLE_LISTITEM (34) and the option
	 * roles 117, 118 and 125.
	 */
	public static final int ROLE_LIST = 33;
	public static final int ROLE_LISTITEM = 34;
	public static final int ROLE_OUTLINE = 35;
	public static final int ROLE_OUTLINEITEM = 36;
	public static final int ROLE_PAGETAB = 37;
	public static final int ROLE_PROPERTYPAGE = 38;
	public static final int ROLE_INDICATOR = 39;
	public static final int ROLE_GRAPHIC = 40;
	/**
	 * Text comes in several distinct numbers: ROLE_STATICTEXT is 41, ROLE_TEXT_LEAF is 42,
	 * ROLE_ENTRY is 102 and ROLE_TEXT is 166. A single equality test catches only one of them.
	 */
	public static final int ROLE_STATICTEXT = 41;
	public static final int ROLE_TEXT_LEAF = 42;
	public static final int ROLE_PUSHBUTTON = 43;
	public static final int ROLE_CHECKBUTTON = 44;
	public static final int ROLE_RADIOBUTTON = 45;
	/**
	 * ROLE_COMBOBOX (46) stands apart from ROLE_COMBOBOX_LIST (114) and ROLE_COMBOBOX_OPTION (115)
	 * further down.
	 */
	public static final int ROLE_COMBOBOX = 46;
	public static final int ROLE_DROPLIST = 47;
	public static final int ROLE_PROGRESSBAR = 48;
	public static final int ROLE_DIAL = 49;
	public static final int ROLE_HOTKEYFIELD = 50;
	public static final int ROLE_SLIDER = 51;
	public static final int ROLE_SPINBUTTON = 52;
	public static final int ROLE_DIAGRAM = 53;
	public static final int ROLE_ANIMATION = 54;
	public static final int ROLE_EQUATION = 55;
	public static final int ROLE_BUTTONDROPDOWN = 56;
	public static final int ROLE_BUTTONMENU = 57;
	public static final int ROLE_BUTTONDROPDOWNGRID = 58;
	public static final int ROLE_WHITESPACE = 59;
	public static final int ROLE_PAGETABLIST = 60;
	public static final int ROLE_CLOCK = 61;
	public static final int ROLE_SPLITBUTTON = 62;
	public static final int ROLE_IPADDRESS = 63;
	public static final int ROLE_ACCEL_LABEL = 64;
	public static final int ROLE_ARROW = 65;
	public static final int ROLE_CANVAS = 66;
	public static final int ROLE_CHECK_MENU_ITEM = 67;
	public static final int ROLE_COLOR_CHOOSER = 68;
	public static final int ROLE_DATE_EDITOR = 69;
	public static final int ROLE_DESKTOP_ICON = 70;
	public static final int ROLE_DESKTOP_FRAME = 71;
	public static final int ROLE_DIRECTORY_PANE = 72;
	public static final int ROLE_FILE_CHOOSER = 73;
	public static final int ROLE_FONT_CHOOSER = 74;
	public static final int ROLE_CHROME_WINDOW = 75;
	public static final int ROLE_GLASS_PANE = 76;
	public static final int ROLE_HTML_CONTAINER = 77;
	public static final int ROLE_ICON = 78;
	public static final int ROLE_LABEL = 79;
	public static final int ROLE_LAYERED_PANE = 80;
	public static final int ROLE_OPTION_PANE = 81;
	public static final int ROLE_PASSWORD_TEXT = 82;
	/**
	 * ROLE_POPUP_MENU (83) is a separate value from ROLE_MENUPOPUP (11), even though the names use
	 * the same words.
	 */
	public static final int ROLE_POPUP_MENU = 83;
	public static final int ROLE_RADIO_MENU_ITEM = 84;
	public static final int ROLE_ROOT_PANE = 85;
	public static final int ROLE_SCROLL_PANE = 86;
	public static final int ROLE_SPLIT_PANE = 87;
	public static final int ROLE_TABLE_COLUMN_HEADER = 88;
	public static final int ROLE_TABLE_ROW_HEADER = 89;
	public static final int ROLE_TEAR_OFF_MENU_ITEM = 90;
	public static final int ROLE_TERMINAL = 91;
	public static final int ROLE_TEXT_CONTAINER = 92;
	public static final int ROLE_TOGGLE_BUTTON = 93;
	public static final int ROLE_TREE_TABLE = 94;
	public static final int ROLE_VIEWPORT = 95;
	/**
	 * ROLE_HEADER (96) and ROLE_HEADING (105) are different constants, eleven apart.
	 */
	public static final int ROLE_HEADER = 96;
	public static final int ROLE_FOOTER = 97;
	public static final int ROLE_PARAGRAPH = 98;
	public static final int ROLE_RULER = 99;
	public static final int ROLE_AUTOCOMPLETE = 100;
	public static final int ROLE_EDITBAR = 101;
	public static final int ROLE_ENTRY = 102;
	public static final int ROLE_CAPTION = 103;
	public static final int ROLE_DOCUMENT_FRAME = 104;
	public static final int ROLE_HEADING = 105;
	public static final int ROLE_PAGE = 106;
	public static final int ROLE_SECTION = 107;
	public static final int ROLE_REDUNDANT_OBJECT = 108;
	public static final int ROLE_FORM = 109;
	public static final int ROLE_IME = 110;
	public static final int ROLE_APP_ROOT = 111;
	public static final int ROLE_PARENT_MENUITEM = 112;
	public static final int ROLE_CALENDAR = 113;
	public static final int ROLE_COMBOBOX_LIST = 114;
	public static final int ROLE_COMBOBOX_OPTION = 115;
	public static final int ROLE_IMAGE_MAP = 116;
	public static final int ROLE_OPTION = 117;
	public static final int ROLE_RICH_OPTION = 118;
	public static final int ROLE_LISTBOX = 119;
	public static final int ROLE_FLAT_EQUATION = 120;
	public static final int ROLE_GRID_CELL = 121;
	public static final int ROLE_EMBEDDED_OBJECT = 122;
	public static final int ROLE_NOTE = 123;
	public static final int ROLE_FIGURE = 124;
	public static final int ROLE_CHECK_RICH_OPTION = 125;
	public static final int ROLE_DEFINITION_LIST = 126;
	public static final int ROLE_TERM = 127;
	public static final int ROLE_DEFINITION = 128;
	public static final int ROLE_KEY = 129;
	public static final int ROLE_SWITCH = 130;
	/**
	 * The MathML roles form one unbroken block from 131 to 164. A range test of 131 <= role <= 164
	 * therefore selects exactly these 34 constants and nothing else.
	 */
	public static final int ROLE_MATHML_MATH = 131;
	public static final int ROLE_MATHML_IDENTIFIER = 132;
	public static final int ROLE_MATHML_NUMBER = 133;
	public static final int ROLE_MATHML_OPERATOR = 134;
	public static final int ROLE_MATHML_TEXT = 135;
	public static final int ROLE_MATHML_STRING_LITERAL = 136;
	public static final int ROLE_MATHML_GLYPH = 137;
	public static final int ROLE_MATHML_ROW = 138;
	public static final int ROLE_MATHML_FRACTION = 139;
	public static final int ROLE_MATHML_SQUARE_ROOT = 140;
	public static final int ROLE_MATHML_ROOT = 141;
	public static final int ROLE_MATHML_FENCED = 142;
	public static final int ROLE_MATHML_ENCLOSED = 143;
	public static final int ROLE_MATHML_STYLE = 144;
	public static final int ROLE_MATHML_SUB = 145;
	public static final int ROLE_MATHML_SUP = 146;
	public static final int ROLE_MATHML_SUB_SUP = 147;
	public static final int ROLE_MATHML_UNDER = 148;
	public static final int ROLE_MATHML_OVER = 149;
	public static final int ROLE_MATHML_UNDER_OVER = 150;
	public static final int ROLE_MATHML_MULTISCRIPTS = 151;
	public static final int ROLE_MATHML_TABLE = 152;
	public static final int ROLE_MATHML_LABELED_ROW = 153;
	public static final int ROLE_MATHML_TABLE_ROW = 154;
	public static final int ROLE_MATHML_CELL = 155;
	public static final int ROLE_MATHML_ACTION = 156;
	public static final int ROLE_MATHML_ERROR = 157;
	public static final int ROLE_MATHML_STACK = 158;
	public static final int ROLE_MATHML_LONG_DIVISION = 159;
	public static final int ROLE_MATHML_STACK_GROUP = 160;
	public static final int ROLE_MATHML_STACK_ROW = 161;
	public static final int ROLE_MATHML_STACK_CARRIES = 162;
	public static final int ROLE_MATHML_STACK_CARRY = 163;
	public static final int ROLE_MATHML_STACK_LINE = 164;
	/**
	 * ROLE_RADIO_GROUP (165) and ROLE_TEXT (166) come after the MathML block, so the range test
	 * above must stop at 164 to leave them out.
	 */
	public static final int ROLE_RADIO_GROUP = 165;
	/**
	 * Every number is written out by hand, so a role added after this one needs a fresh value,
	 * 167, to keep the list free of gaps and repeats.
	 */
	public static final int ROLE_TEXT = 166;
	
	/**
	 * Only passes the address to the base. This class declares no methods, so its wrapper offers
	 * nothing beyond what nsISupports provides.
	 */
	public nsIAccessibleRole(int /*long*/ address) {
		super(address);
	}
	
}
