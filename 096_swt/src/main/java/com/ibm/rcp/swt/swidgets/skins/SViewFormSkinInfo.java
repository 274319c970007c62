package com.ibm.rcp.swt.swidgets.skins;

/** 
 * This class provides all necessary information to draw the viewform widget.
 */

public class SViewFormSkinInfo extends AbstractSkinInfo {

	/**
	 * The widget part representing a separator.
	 */
	public static final int SEPARATOR = 1;
	
	/**
	 * The widget part representing a gripper.
	 */
	public static final int GRIPPER = 4;
	
	/**
	 * The widget part representing a border.
	 */
	public static final int BORDER = 5;

	/**
	 * The widget part representing the title's text.
	 */	public static final int TITLE_TEXT = 6;
	
	/**
	 * The widget part representing the image.
	 */
	public static final int IMAGE = 8;
	
	/**
	 * The widget part representing the parent.
	 */
	public static final int PARENT = 16;
	
	/**
	 * The widget part representing the minimum size.
	 */
	public static final int ITEM_MIN_SIZE = 19;
	
	/**
	 * The widget part representing the maximum size.
	 */
	public static final int ITEM_MAX_SIZE = 20;
	
	/**
	 * The widget part representing the title bar's background.
	 */	public static final int TITLE_BAR_BACKGROUND = 25;
	
	/**
	 * The widget part representing the dropdown button.
	 */
	public static final int DROPDOWN_BUTTON = 28;

	/**
	 * The widget part representing the collapse button.
	 */
	public static final int COLLAPSE_BUTTON = 29;
	
	/**
	 * The widget part representing the expand button.
	 */
	public static final int EXPAND_BUTTON = 30;
	
	/**
	 * The widget part representing the maximize button.
	 */
	public static final int MAXIMIZE_BUTTON = 32;
}
