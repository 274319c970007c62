/*
 * Defines the string ids for the shelf menu: four actions for float, close, restore/minimize and
 * maximize/restore, an icon action, and the size, panels and mode submenus.
 */
package com.ibm.rcp.ui.shelf;

	/**
	 * ShelfMenuConstants implementations define constants used
	 * for creating the ShelfMenu.
	 *
	 */
public interface ShelfMenuConstants {
	/**
	 * Interface fields are implicitly public static final, so each id is a compile-time constant.
	 */
	public static String FLOAT_ACTION_ID = "FLOAT_ACTION";
	public static String CLOSE_ACTION_ID = "CLOSE_ACTION";
	public static String RESTORE_MINIMIZE_ACTION_ID = "RESTORE_MINIMIZE_ACTION";
	public static String MAXIMIZE_RESTORE_ACTION_ID = "MAXIMIZE_RESTORE_ACTION";
	public static String ICON_ACTION_ID = "ICON_ACTION";
	public static String SIZE_SUB_MENU_ID = "SIZE_SUB_MENU";
	public static String SHELF_PANELS_MENU_ID = "SHELF_PANELS_MENU";
	public static String SHELF_MODE_MENU_ID = "SHELF_MODE_MENU";
}
