package com.ibm.rcp.swt.swidgets.skins;

/** 
 * This class provides all necessary information to draw the CoolBar widget.
 */
public class SCoolBarSkinInfo extends AbstractSkinInfo {
	//parts
	/**
	 * The widget part representing a border.
	 */
	public static final int BORDER = 5;
	
	/**
	 * The widget part representing margins.
	 */
	public static final int MARGINS = 11;
	
	/**
	 * The widget part representing the chevron.
	 */
	public static final int DEFAULT_CHEVRON = 14;
	
	/**
	 * The widget part representing the parent.
	 */
	public static final int PARENT = 16;
	
	/**
	 * The widget part representing the minimum size of the item.
	 */
	public static final int ITEM_MIN_SIZE = 19;
	
	/**
	 * The widget part representing the maximum size of the item.
	 */
	public static final int ITEM_MAX_SIZE = 20;
	
	/**
	 * The widget part representing the border of the item.
	 */
	public static final int ITEM_BORDER = 21;
	
	/**
	 * The widget part representing the insets of the chevron.
	 */
	public static final int CHEVRON_INSETS = 40;
	
	/**
	 * The widget part representing the default gripper.
	 */
	public static final int DEFAULT_GRIPPER = 41;

}
