package com.ibm.rcp.csiviews.util;

/**
 * Custom attributes in ViewDocColumn elements in view definitions.
 */
public enum CustomAttributes {

	/**
	 * The selection background color for the column.
	 */
	MASK_SELECTION_COLOR("MaskSelectionColor"),

	/**
	 * The path to the image displayed in the header of the column.
	 */
	TYPE_HEADER_ICON("TypeHeaderIcon"),

	/**
	 * Whether the {@link #TYPE_HEADER_ICON image}'s path is a file path or a key 
	 * in the ImageRegistry.
	 */
	TYPE_HEADER_ICON_FROM_FILE("TypeHeaderIconFromFile"),

	/**
	 * Whether to show the item gradient color in the column.
	 */
	SHOW_GRADIENT_COLOR("ShowGradientColor"),

	/**
	 * Whether to show the number of messages in a thread in the column.
	 */
	SHOW_THREAD_COUNT("ShowThreadCount"),

	/**
	 * The name of the column that contains the information to display in the 
	 * column.
	 */
	THREAD_SUBJECT("ThreadSubject"),

	/**
	 * Whether to show the column at the minimum width.
	 */
	THIN_COLUMN("ThinColumn"),

	/**
	 * Whether to show the item gradient color in the column or to show the 
	 * column inside the item gradient bar.
	 */
	ALIGN_GRADIENT_COLOR("AlignGradientColor"),

	SHOW_THREAD_TWISTIE("ShowThreadTwistie"),

	/**
	 * Whether to show the abstract of a document in the column.
	 */
	SHOW_ABSTRACT("showAbstract"),

	/**
	 * Whether to show the column image in gray.
	 */
	SHOW_GRAY("showGray"),

	SHOW_FIRST_ROW_BOLD("showFirstRowBold"),

	/**
	 * Whether the column is a merged column.
	 */
	MERGED_COLUMN("mergedColumn"),

	/**
	 * "merge" is a separate key from MERGED_COLUMN's "mergedColumn" and TABLE_MERGED_COLUMN's
	 * "TableMergedColumn".
	 */
	MERGE("merge"),

	SNIPPETS_PARENT_COLUMN("SnippetsParentColumn"),

	SNIPPETS_INDEX("SnippetsIndex"),

	IS_SNIPPETS_COLUMN("IsSnippets"),

	/**
	 * Whether multiple entries of a column are shown on two different lines in 
	 * a column.
	 */
	UNHIDE_WHEN_WRAPPED("UnhideWhenWrapped"),

	/**
	 * This is a separate key, but its text starts with "UnhideWhenWrapped", so a prefix match on
	 * that string would hit both.
	 */
	UNHIDE_WHEN_WRAPPED_CATEGORIZE_MODE("UnhideWhenWrappedCategorizeMode"),

	READ_TO_UNREAD_MAP("ReadToUnreadMap"),

	EXPAND_NO_RESIZE("ExpandNoResize"),

	/**
	 * Its text starts with "ExpandNoResize", so a prefix match on EXPAND_NO_RESIZE would also hit
	 * this key.
	 */
	EXPAND_NO_RESIZE_IN_SIDESHELF("ExpandNoResizeInSideShelf"),

	WRAP_AFTER_CHARS("WrapAfterChars"),

	DISPLAY_NAME("DisplayName"),

	SHOW_CHECK_BOX("ShowCheckBox"),

	/**
	 * Whether multiple fields of a column are shown with icons in a column.
	 */
	MV_COLUMN_VALUES("MultiValueColumn"),

	/**
	 * Prefix for the subject column of a Datacard for todo view columns, which is defined by Productivity Pages.
	 */
	TODO_SUBJECT("SUBJECT$"),

	FORCE_COLUMN_WIDTH("ForceColumnWidth"),

	SHOW_DECORATION_DETERMINANT("ShowDecorationDeterminant"),

	SHOW_DECORATION("ShowDecoration"),

	TABLE_MERGED_COLUMN("TableMergedColumn"),

	TABLE_MERGE_PARENT("TableMergeParent"),

	SUBJECT_COLUMN("Subject"),

	/**
	 * The special follow up column defined by Productivity Pages.
	 */
	FOLLOWUP_COLUMN("FollowUp"),

	IMAGE_POPUP("ImagePopup"),

	/**
	 * The path to the images to show in the column when the column contains the specific category.
	 */
	IMAGE_POPUP_IMAGES("ImagePopupImages"),

	/**
	 * The string to look for in the column to decide which image to show from {@link #IMAGE_POPUP_IMAGES images}.
	 */
	IMAGE_POPUP_VALUES("ImagePopupValues"),

	IMAGE_POPUP_ATTRIBUTE_NAME("ImagePopupAttributeName"),

	CATEGORY_IMAGE_NAME("CategoryImageName"),

	/**
	 * The special category that collects all items in a category column that do not contain any value.
	 */
	NOT_CATEGORIZED_STRING("NotCategorizedString"),

	/**
	 * Prefix for attributes associated with a column profile.
	 */
	LIVENAME_DATA_DISPLAY_COLUMN("LivenameDataDisplayColumn"),

	/**
	 * Whether to display the value from the FrontPage (common name) or MailServer (BP name). 
	 */
	DISPLAY_COMMON_NAME("DisplayCommonName"),

	/**
	 * The name of the column that contains a reference to a Datacard.
	 */
	DATACARD("DataCard"),

	/**
	 * Whether to show a Calendar object in the Task view.  
	 */
	SHOWINTASKINCAL("ShowInTaskInCal"),

	/**
	 * Whether to show image in a Datacard.  
	 */
	SHOWDATACARDIMAGE("ShowDataCardImage"),

	SHOWEXTHOVER("ShowExtHover"),

	/**
	 * Prefix for the attribute for the column that is used for user data.
	 */
	USERDATACOLUMN("USERDATA$"),

	/**
	 * Prefix for the attribute for the column that is used for multi value user data.
	 */
	USERDATAMULTICOLUMN("USERDATAMULTI$"),

	/**
	 * The name of the column that is used for PeopleSearch.
	 */
	PREFERRED_SEARCH_COLUMN("PreferredSearchColumn"),

	/**
	 * The FrontPage document to use for PeopleSearch.
	 */
	PREFERRED_SEARCH_STRING("PreferredSearchString"),

	/**
	 * The field ID to use for PeopleSearch.
	 */
	PREFERRED_SEARCH_FIELD("PreferredSearchField"),

	/**
	 * The column that contains a date in the Meetings, Journals and To Do List views
	 */
	DATE_COLUMN("DateColumn"),

	/**
	 * The special who column defined by Productivity Pages.
	 */
	WHO_COLUMN("WhoColumn"),

	/**
	 * Whether to use the preference sort order field (Boolean) instead of the 
	 * Domino sort order field (Number).
	 */
	ALLOW_PREFERENCE_FOR_SORT("AllowPreferenceForSort");

	/**
	 * This is the attribute name exactly as written in the view definition, including case.
	 * SHOW_ABSTRACT is "showAbstract" while SHOW_THREAD_COUNT is "ShowThreadCount", and
	 * IS_SNIPPETS_COLUMN is "IsSnippets". Match with getName(), never the constant name.
	 * "USERDATA$" is not a prefix of "USERDATAMULTI$", so the two user data prefixes cannot match
	 * each other.
	 */
	private String _name;

	private CustomAttributes(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}
}
