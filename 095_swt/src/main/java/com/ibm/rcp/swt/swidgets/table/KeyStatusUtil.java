package com.ibm.rcp.swt.swidgets.table;

/**
 * The direction of the last Shift+arrow move made with the keyboard.
 */
class KeyStatusUtil {
	private final boolean arrowDown;

	/**
	 * @param arrowDown true for a move down, false for a move up
	 * @param shiftDown whether Shift was held
	 * @param ctrlDown whether Ctrl was held
	 */
	KeyStatusUtil(boolean arrowDown, boolean shiftDown, boolean ctrlDown) {
		this.arrowDown = arrowDown;
	}

	/** true for a move down, false for a move up. */
	boolean isArrowDown() {
		return arrowDown;
	}
}
