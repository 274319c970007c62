package com.ibm.rcp.swt.swidgets.skins;

/**
 * Abstract superclass of all skin-related information classes. Provides all constants related to
 * skins for swidget components.
 */
public abstract class AbstractSkinInfo {
	//widget state
	/**
	 * The widget state is normal.
	 */
	public static final int NORMAL = 0;

	/**
	 * The widget state is disabled.
	 */
	public static final int DISABLED = 1 << 0;

	/**
	 * The widget state is pressed.
	 */
	public static final int PRESSED = 1<< 1;

	/**
	 * The widget state is selected.
	 */
	public static final int SELECTED = 1 << 2;

	/**
	 * The widget state is hot.
	 */
	public static final int HOT = 1 << 3;

	/**
	 * The widget state is active.
	 */
	public static final int ACTIVE = 1 << 4;

	/**
	 * The widget state is default.
	 */
	public static final int DEFAULT_BUTTON = 1 << 5;

	/**
	 * The widget state holds focus.
	 */
	public static final int HAS_FOCUS = 1 << 6;

	/**
	 * The widget state is collapsed.
	 */
	public static final int COLLAPSED =  1 << 7;

	/**
	 * The widget state is restored.
	 */
	public static final int RESTORE =  1 << 8;

	//direction
	/**
	 * Arrow direction up.
	 */
	public static final int UP = 1 << 0;

	/**
	 * Arrow direction down.
	 */
	public static final int DOWN = 1 << 1;

	/**
	 * Arrow direction left.
	 */
	public static final int LEFT = 1 << 2;

	/**
	 * Arrow direction right.
	 */
	public static final int RIGHT = 1 << 3;

	//common parts
	/**
	 * The widget part representing the background image.
	 */
	public static final int BACKGROUND_IMAGE = 0;

	/**
	 * The widget part representing the foreground image.
	 */
	public static final int FOREGROUND_IMAGE = 1;

	/**
	 * The widget part representing the focus.
	 */
	public static final int FOCUS = 2;

	/**
	 * The widget part representing an arrow.
	 */
	public static final int ARROW = 4;

	/**
	 * The widget part representing padding.
	 */
	public static final int PADDING = 8;

	/**
	 * The widget part representing margins.
	 */
	public static final int MARGINS = 16;

	/**
	 * The widget part representing a border.
	 */
	public static final int BORDER = 32;

	/**
	 * The widget part representing a separator.
	 */
	public static final int SEPARATOR = 64;

	/**
	 * The widget part representing a min button.
	 */
	public static final int MIN = 128;

	/**
	 * The widget part representing a max button.
	 */
	public static final int MAX = 256;

	/**
	 * The widget part representing a chevron.
	 */
	public static final int CHEVRON = 512;

	/**
	 * The state to check.
	 */
	public int state;

	/**
	 * The part to check.
	 */
	public int part;


	/**
	 * The direction which skin are required.
	 * It can be an bitwise or of UP, DOWN, LEFT, RIGHT directions.
	 */
	public int direction;
}
