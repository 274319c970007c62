package com.ibm.rcp.swt.swidgets.skins;

/** 
 * This class provides all necessary information to draw the toolbar widget.
 */
public class SToolBarSkinInfo extends AbstractSkinInfo {
	//parts
	/**
	 * The widget part representing the separator.
	 */
	public static final int SEPARATOR = 1;

	/**
	 * The widget part representing the focus.
	 */
	public static final int FOCUS = 2;

	/**
	 * The widget part representing the arrow.
	 */
	public static final int ARROW = 3;

	/**
	 * The widget part representing the item's text.
	 */
	public static final int ITEM_TEXT = 7;

	/**
	 * The widget part representing the image.
	 */
	public static final int IMAGE = 8;

	/**
	 * The widget part representing the font.
	 */
	public static final int FONT = 13;

	/**
	 * The widget part representing the parent.
	 */
	public static final int PARENT = 16;

	/**
	 * The widget part representing the item's minimum size.
	 */
	public static final int ITEM_MIN_SIZE = 19;

	/**
	 * The widget part representing the item's maximum size.
	 */
	public static final int ITEM_MAX_SIZE = 20;

	/**
	 * The widget part representing the drag and drop cue.
	 */
	public static final int DND_DROP_CUE = 21;
}
