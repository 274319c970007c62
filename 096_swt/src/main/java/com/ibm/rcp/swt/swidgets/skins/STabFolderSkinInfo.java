package com.ibm.rcp.swt.swidgets.skins;

/**
 * This class provides all necessary information to draw the TabFolder widget. 
 */
public class STabFolderSkinInfo extends AbstractSkinInfo {

	/**
	 * The widget part representing the item's text.
	 */
	public static final int ITEM_TEXT = 100;
	
	/**
	 * The widget part representing the insets.
	 */
	public static final int INSETS = 101;
	
	/**
	 * The widget part representing the insets of a tab item.
	 */
	public static final int ITEM_INSETS = 102;
	
	/**
	 * The widget part representing the border of a tab item.
	 */
	public static final int ITEM_BORDER = 104;
	
	/**
	 * The widget part representing the background of a tab item.
	 */
	public static final int ITEM_BACKGROUND = 105;
	
	/**
	 * The widget part representing the margins of a tab item.
	 */
	public static final int ITEM_MARGINS = 106;
	
	/**
	 * The widget part representing the icon size.
	 */
	public static final int ICON_SIZE = 107;
	
	/**
	 * The widget part representing the insets of the tab folder's item area.
	 */
	public static final int ITEM_AREA_INSETS = 108;
	
	/**
	 * The widget part representing the insets of a close item.
	 */
	public static final int CLOSE_INSETS = 109;
	
	/**
	 * The widget part representing the insets of a menu item.
	 */
	public static final int ITEM_MENU_INSETS = 110;
	
	/**
	 * The widget part representing the margins of the tab folder's item area.
	 */
	public static final int ITEM_AREA_MARGINS = 111;
	
	/**
	 * The widget part representing the border of a menu item.
	 */
	public static final int ITEM_MENU_BORDER = 112;
	
	
	/**
	 * The widget part representing the background of the tab folder's item area.
	 */
	public static final int ITEM_AREA_BACKGROUND = 113;
	
	/**
	 * The widget part representing the background of a menu item.
	 */
	public static final int ITEM_MENU_BACKGROUND = 114;
	
	/**
	 * The widget part representing the text of a menu item.
	 */
	public static final int ITEM_MENU_TEXT = 115;
	
	/**
	 * The widget part representing the font of a tab item.
	 */
	public static final int ITEM_FONT = 116;
	
	/**
	 * The widget part representing the insets of the chevron.
	 */
	public static final int CHEVRON_INSETS = 117;
	
	/**
	 * The widget part representing the image of a tab item.
	 */
	public static final int ITEM_IMAGE = 118;
	
	/**
	 * The widget part representing the font of a menu item.
	 */
	public static final int ITEM_MENU_FONT = 119;
	
	/**
	 * The widget part representing the drag and drop drop cue.
	 */
	public static final int DND_DROP_CUE = 120;
	
}
