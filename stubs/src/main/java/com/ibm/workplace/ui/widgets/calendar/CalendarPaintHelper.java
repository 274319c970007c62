// Stand-in for com.ibm.workplace.ui.widgets.calendar.CalendarPaintHelper of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.calendar;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

/**
 * Measures and marks of the calendar's painting.
 */
public final class CalendarPaintHelper {

	private static final int ENTRY_PADDING = 2;

	private static final int ENTRY_SPACING = 2;

	/** Width of an icon column, in pixels. */
	private static final int ICON_WIDTH = 16;

	private CalendarPaintHelper() {
	}

	public static int getEntryPadding() {
		return ENTRY_PADDING;
	}

	public static int getEntrySpacing() {
		return ENTRY_SPACING;
	}

	public static void drawFocusRectangle(GC gc, int x, int y, int width, int height) {
		gc.drawFocus(x, y, width, height);
	}

	/**
	 * @param eighths the width in eighths of the font's average character
	 * @param icons whether the column shows icons, which have a fixed width
	 * @return the width in pixels
	 */
	public static int getPixelsFromCharacters(GC gc, Font font, int eighths, boolean icons) {
		if (icons) {
			return ICON_WIDTH;
		}
		Font old = gc.getFont();
		gc.setFont(font);
		int width = (int) (gc.getFontMetrics().getAverageCharacterWidth() * eighths / 8);
		gc.setFont(old);
		return width;
	}
}
