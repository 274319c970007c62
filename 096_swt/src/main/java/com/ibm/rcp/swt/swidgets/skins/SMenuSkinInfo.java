package com.ibm.rcp.swt.swidgets.skins;

/** 
 * This class provides all necessary information to draw the menu widget.
 */

public class SMenuSkinInfo extends AbstractSkinInfo {
	//parts
	/**
	 * The widget part representing a separator.
	 */
	public static final int SEPARATOR = 1;
	
	/**
	 * The widget part representing an arrow.
	 */
	public static final int ARROW = 3;
	
	/**
	 * The widget part representing a gripper.
	 */
	public static final int GRIPPER = 4;
	
	/**
	 * The widget part representing a border.
	 */
	public static final int BORDER = 5;
	
	/**
	 * The widget part representing menu item's text.
	 */
	public static final int ITEM_TEXT = 7;
	
	/**
	 * The widget part representing the menu item's image.
	 */
	public static final int IMAGE = 8;
	
	/**
	 * The widget part representing insets.
	 */
	public static final int INSETS = 9;
	
	/**
	 * The widget part representing the insets of a menu item.
	 */
	public static final int ITEM_INSETS = 10;
    
	/**
	 * The widget part representing margins.
	 */
	public static final int MARGINS = 11;
	
	/**
	 * The widget part representing the font.
	 */
	public static final int FONT = 13;
	
	/**
	 * The widget part representing the check mark.
	 */
	public static final int CHECK_MARK = 14;
	
	/**
	 * The widget part representing a scroll button.
	 */
	public static final int SCROLL_BUTTON = 15;
	
	/**
	 * The widget part representing the parent.
	 */
	public static final int PARENT = 16;
	
	/**
	 * The widget part representing a menu item.
	 */
	public static final int ITEM = 17;
	
	/**
	 * The widget part representing the area of a menu item.
	 */
	public static final int ITEM_AREA = 18;
	
	/**
	 * The widget direction representing up.
	 */
	public static final int UP = 19;
	
	/**
	 * The widget direction representing down.
	 */
	public static final int DOWN = 20;
	
	/**
	 * The widget part representing the drag and drop cue.
	 */
	public static final int DND_CUE = 21;

	/** 
	 * The direction.
	 */
	public int direction;

}
