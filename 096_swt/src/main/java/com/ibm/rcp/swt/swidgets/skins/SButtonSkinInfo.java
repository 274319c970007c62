package com.ibm.rcp.swt.swidgets.skins;

/**
 * This class provides all necessary information to draw the button widget.
 * 
 */
public class SButtonSkinInfo extends AbstractSkinInfo {

	//parts
	/**
	 * The widget part representing the image padding.
	 */
	public static final int IMAGE_PADDING = 100;
}
