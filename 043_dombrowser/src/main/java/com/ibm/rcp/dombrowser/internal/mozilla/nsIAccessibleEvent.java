/*
 * Wraps a native XPCOM accessibility event and forwards its five getters to vtable slots 3 through
 * 7 with XPCOM.VtblCall. Each getter writes its result into the first element of the supplied
 * array and returns the native status. The class also holds the integer codes for event types,
 * numbered 1 to 87 with no gaps. Event subclasses extend it and number their own methods from 8,
 * one past LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleEvent extends nsISupports {

	/**
	 * Subclasses depend on this value: nsIAccessibleCaretMoveEvent and nsIAccessibleHideEvent
	 * begin their own slots at 8.
	 */
	static final int LAST_METHOD_ID = 7;

	/** IID string for interface nsIAccessibleEvent. */
	public static final String NS_IACCESSIBLEEVENT_IID_STRING = "20c69a40-6c2c-42a3-a578-6f4473aab9dd";

	/** {@link nsID} for interface nsIAccessibleEvent. */
	public static final nsID NS_IACCESSIBLEEVENT_IID = new nsID (NS_IACCESSIBLEEVENT_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessibleEvent (int address) {
		super(address);
	}

	/**
	 * aEventType[0] receives the event type code, to compare against the EVENT_ constants below.
	 */
	public int GetEventType (int [] aEventType) {
		return XPCOM.VtblCall(3, getAddress(), aEventType);
	}

	/**
	 * The accessible and the document come back as raw native addresses in element 0, not as
	 * wrapper objects.
	 */
	public int GetAccessible (int [] aAccessible) {
		return XPCOM.VtblCall(4, getAddress(), aAccessible);
	}

	public int GetAccessibleDocument (int [] aDocAccessible) {
		return XPCOM.VtblCall(5, getAddress(), aDocAccessible);
	}

	public int GetDOMNode (int [] aDOMNode) {
		return XPCOM.VtblCall(6, getAddress(), aDOMNode);
	}

	/**
	 * The flag comes back as an int in aIsFromUserInput[0].
	 */
	public int GetIsFromUserInput (int [] aIsFromUserInput) {
		return XPCOM.VtblCall(7, getAddress(), aIsFromUserInput);
	}
	/**
	 * Codes start at 1, so 0 is never a valid event type.
	 */
	public static final int EVENT_SHOW = 1;
	public static final int EVENT_HIDE = 2;
	public static final int EVENT_REORDER = 3;
	public static final int EVENT_ACTIVE_DECENDENT_CHANGED = 4;
	public static final int EVENT_FOCUS = 5;
	public static final int EVENT_STATE_CHANGE = 6;
	public static final int EVENT_LOCATION_CHANGE = 7;
	public static final int EVENT_NAME_CHANGE = 8;
	public static final int EVENT_DESCRIPTION_CHANGE = 9;
	public static final int EVENT_VALUE_CHANGE = 10;
	public static final int EVENT_HELP_CHANGE = 11;
	public static final int EVENT_DEFACTION_CHANGE = 12;
	public static final int EVENT_ACTION_CHANGE = 13;
	public static final int EVENT_ACCELERATOR_CHANGE = 14;
	public static final int EVENT_SELECTION = 15;
	public static final int EVENT_SELECTION_ADD = 16;
	public static final int EVENT_SELECTION_REMOVE = 17;
	public static final int EVENT_SELECTION_WITHIN = 18;
	public static final int EVENT_ALERT = 19;
	public static final int EVENT_FOREGROUND = 20;
	/**
	 * From here through EVENT_MINIMIZE_END the codes come in start and end pairs: each start is
	 * odd and its end is the next number, for example menu start 21 and menu end 22.
	 */
	public static final int EVENT_MENU_START = 21;
	public static final int EVENT_MENU_END = 22;
	public static final int EVENT_MENUPOPUP_START = 23;
	public static final int EVENT_MENUPOPUP_END = 24;
	public static final int EVENT_CAPTURE_START = 25;
	public static final int EVENT_CAPTURE_END = 26;
	public static final int EVENT_MOVESIZE_START = 27;
	public static final int EVENT_MOVESIZE_END = 28;
	public static final int EVENT_CONTEXTHELP_START = 29;
	public static final int EVENT_CONTEXTHELP_END = 30;
	public static final int EVENT_DRAGDROP_START = 31;
	public static final int EVENT_DRAGDROP_END = 32;
	public static final int EVENT_DIALOG_START = 33;
	public static final int EVENT_DIALOG_END = 34;
	public static final int EVENT_SCROLLING_START = 35;
	public static final int EVENT_SCROLLING_END = 36;
	public static final int EVENT_MINIMIZE_START = 37;
	public static final int EVENT_MINIMIZE_END = 38;
	public static final int EVENT_DOCUMENT_LOAD_COMPLETE = 39;
	public static final int EVENT_DOCUMENT_RELOAD = 40;
	public static final int EVENT_DOCUMENT_LOAD_STOPPED = 41;
	public static final int EVENT_DOCUMENT_ATTRIBUTES_CHANGED = 42;
	public static final int EVENT_DOCUMENT_CONTENT_CHANGED = 43;
	public static final int EVENT_PROPERTY_CHANGED = 44;
	public static final int EVENT_PAGE_CHANGED = 45;
	/**
	 * Text codes are not contiguous: they run 46 to 52, then 54, and then 87 for
	 * EVENT_TEXT_VALUE_CHANGE.
	 */
	public static final int EVENT_TEXT_ATTRIBUTE_CHANGED = 46;
	public static final int EVENT_TEXT_CARET_MOVED = 47;
	public static final int EVENT_TEXT_CHANGED = 48;
	public static final int EVENT_TEXT_INSERTED = 49;
	public static final int EVENT_TEXT_REMOVED = 50;
	public static final int EVENT_TEXT_UPDATED = 51;
	public static final int EVENT_TEXT_SELECTION_CHANGED = 52;
	public static final int EVENT_VISIBLE_DATA_CHANGED = 53;
	public static final int EVENT_TEXT_COLUMN_CHANGED = 54;
	public static final int EVENT_SECTION_CHANGED = 55;
	/**
	 * Table codes take 56 to 68, with row codes at 59 to 63 and column codes at 64 to 68.
	 */
	public static final int EVENT_TABLE_CAPTION_CHANGED = 56;
	public static final int EVENT_TABLE_MODEL_CHANGED = 57;
	public static final int EVENT_TABLE_SUMMARY_CHANGED = 58;
	public static final int EVENT_TABLE_ROW_DESCRIPTION_CHANGED = 59;
	public static final int EVENT_TABLE_ROW_HEADER_CHANGED = 60;
	public static final int EVENT_TABLE_ROW_INSERT = 61;
	public static final int EVENT_TABLE_ROW_DELETE = 62;
	public static final int EVENT_TABLE_ROW_REORDER = 63;
	public static final int EVENT_TABLE_COLUMN_DESCRIPTION_CHANGED = 64;
	public static final int EVENT_TABLE_COLUMN_HEADER_CHANGED = 65;
	public static final int EVENT_TABLE_COLUMN_INSERT = 66;
	public static final int EVENT_TABLE_COLUMN_DELETE = 67;
	public static final int EVENT_TABLE_COLUMN_REORDER = 68;
	/**
	 * Window codes take 69 to 76.
	 */
	public static final int EVENT_WINDOW_ACTIVATE = 69;
	public static final int EVENT_WINDOW_CREATE = 70;
	public static final int EVENT_WINDOW_DEACTIVATE = 71;
	public static final int EVENT_WINDOW_DESTROY = 72;
	public static final int EVENT_WINDOW_MAXIMIZE = 73;
	public static final int EVENT_WINDOW_MINIMIZE = 74;
	public static final int EVENT_WINDOW_RESIZE = 75;
	public static final int EVENT_WINDOW_RESTORE = 76;
	/**
	 * Hyperlink and hypertext codes are interleaved from 77 to 84, so the name prefix does not
	 * group them by value.
	 */
	public static final int EVENT_HYPERLINK_END_INDEX_CHANGED = 77;
	public static final int EVENT_HYPERLINK_NUMBER_OF_ANCHORS_CHANGED = 78;
	public static final int EVENT_HYPERLINK_SELECTED_LINK_CHANGED = 79;
	public static final int EVENT_HYPERTEXT_LINK_ACTIVATED = 80;
	public static final int EVENT_HYPERTEXT_LINK_SELECTED = 81;
	public static final int EVENT_HYPERLINK_START_INDEX_CHANGED = 82;
	public static final int EVENT_HYPERTEXT_CHANGED = 83;
	public static final int EVENT_HYPERTEXT_NLINKS_CHANGED = 84;
	public static final int EVENT_OBJECT_ATTRIBUTE_CHANGED = 85;
	public static final int EVENT_VIRTUALCURSOR_CHANGED = 86;
	public static final int EVENT_TEXT_VALUE_CHANGE = 87;
	/**
	 * One past the highest code, 87, so an array of this length can be indexed directly by any
	 * event type, with element 0 left unused.
	 */
	public static final int EVENT_LAST_ENTRY = 88;

}
