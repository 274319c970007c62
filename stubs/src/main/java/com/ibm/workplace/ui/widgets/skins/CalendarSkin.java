// Stand-in for com.ibm.workplace.ui.widgets.skins.CalendarSkin of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.skins;

import org.eclipse.swt.graphics.Font;

/**
 * The skin of a calendar, whose style may set the fonts of its entries.
 */
public interface CalendarSkin extends Skin {

	boolean shouldOverrideFonts();

	boolean styleDefinesEntryFont();

	/**
	 * @return the font of the calendar part with the id (9: the entries)
	 */
	Font getCurFont(int part);
}
