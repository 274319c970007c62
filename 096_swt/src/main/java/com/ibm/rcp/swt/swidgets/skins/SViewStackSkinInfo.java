package com.ibm.rcp.swt.swidgets.skins;

/**
 * This class provides all necessary information to draw the ViewStack widget. 
 * 
 *
 */
public class SViewStackSkinInfo extends AbstractSkinInfo {

	//parts

	/**
	 * The widget part representing an arrow.
	 */
	public static final int ARROW = 1;

	/**
	 * The widget part representing the background.
	 */
	public static final int BACKGROUND = 2;

	/**
	 * The widget part representing a border.
	 */
	public static final int BORDER = 3;

	/**
	 * The widget part representing the reverse arrow.
	 */
	public static final int REVERSE_ARROW = 4;

	/**
	 * The widget part representing the sash border.
	 */
	public static final int SASH_BORDER = 5;

}
