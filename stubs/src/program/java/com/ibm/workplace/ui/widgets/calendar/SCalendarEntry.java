// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): an entry (appointment,
// task, ...) of a calendar, from a start to an end date, with text, image and colours per column.
package com.ibm.workplace.ui.widgets.calendar;

import java.util.Date;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public class SCalendarEntry extends SCalendarItem {

	private final SCalendar _calendar;

	private Date _start;

	private Date _end;

	private boolean _timed = true;

	private boolean _fullDay;

	private boolean _task;

	private String _dataSourceId;

	private final String[] _texts;

	private final String[] _altTexts;

	private final Image[] _images;

	private final Color[] _backgrounds;

	private final Color[] _foregrounds;

	private final Font[] _fonts;

	/**
	 * Creates the entry in the calendar.
	 * @param column the column of the calendar the entry goes to
	 * @param pending whether the entry is laid out later, with the calendar's next resize
	 * @param hasMore whether more entries follow the entry
	 * @throws IllegalArgumentException if the start is after the end
	 */
	public SCalendarEntry(SCalendar calendar, int column, Date start, Date end, boolean pending, boolean hasMore) {
		super(checkRange(calendar, start, end));
		_calendar = calendar;
		_start = start;
		_end = end;
		int columns = calendar.getCalendarEntryColumnCount();
		_texts = new String[columns];
		_altTexts = new String[columns];
		_images = new Image[columns];
		_backgrounds = new Color[columns];
		_foregrounds = new Color[columns];
		_fonts = new Font[columns];
		calendar.addEntry(this, !pending);
	}

	private static SCalendar checkRange(SCalendar calendar, Date start, Date end) {
		if (start.after(end)) {
			throw new IllegalArgumentException("start after end"); //$NON-NLS-1$
		}
		return calendar;
	}

	public void dispose() {
		if (!isDisposed()) {
			_calendar.removeEntry(this);
		}
		super.dispose();
	}

	public long getStart() {
		return _start.getTime();
	}

	public long getEnd() {
		return _end.getTime();
	}

	/**
	 * Moves the entry.
	 * @param redraw whether the calendar shows the change now
	 * @return false if the start is after the end (nothing changes)
	 */
	public boolean setRange(Date start, Date end, boolean redraw) {
		if (start.after(end)) {
			return false;
		}
		_start = start;
		_end = end;
		_calendar.entryChanged(redraw);
		return true;
	}

	public void setTimed(boolean timed) {
		_timed = timed;
	}

	public boolean isTimed() {
		return _timed;
	}

	public void setDisplaysAsFullDay(boolean fullDay) {
		_fullDay = fullDay;
	}

	boolean displaysAsFullDay() {
		return _fullDay;
	}

	public void setDisplayAsTask(boolean task) {
		_task = task;
	}

	public boolean displayAsTask() {
		return _task;
	}

	public void setDataSourceId(String id) {
		_dataSourceId = id;
	}

	/**
	 * @param markDirty whether the calendar shows the change now
	 */
	public void setImage(int column, Image image, boolean markDirty) {
		_images[column] = image;
		_calendar.entryChanged(markDirty);
	}

	public Image getImage(int column) {
		return _images[column];
	}

	/**
	 * @param markDirty whether the calendar shows the change now
	 */
	public void setText(int column, String text, boolean markDirty) {
		_texts[column] = text;
		_calendar.entryChanged(markDirty);
	}

	String getText(int column) {
		return _texts[column];
	}

	/** The text read to the user in place of the column's text (accessibility). */
	public void setAltText(int column, String text) {
		_altTexts[column] = text;
	}

	String getAltText(int column) {
		return _altTexts[column] != null ? _altTexts[column] : _texts[column];
	}

	public void setBackgroundColor(int column, Color color) {
		_backgrounds[column] = color;
	}

	Color getBackgroundColor(int column) {
		return _backgrounds[column];
	}

	public void setForegroundColor(int column, Color color) {
		_foregrounds[column] = color;
	}

	Color getForegroundColor(int column) {
		return _foregrounds[column];
	}

	public void setFont(int column, Font font) {
		_fonts[column] = font;
	}

	Font getFont(int column) {
		return _fonts[column];
	}

	private boolean _merged;

	/**
	 * @param merged whether the entry stands for the same entry of several calendars
	 */
	public void setMerged(boolean merged) {
		_merged = merged;
	}

	public void setImage(int column, Image image) {
		setImage(column, image, true);
	}

	/**
	 * @return the area the entry's text and images are drawn in: its bounds
	 */
	public Rectangle getDrawArea() {
		return getBounds();
	}

	/**
	 * @return where the image of the column is drawn: the left of the entry's bounds
	 */
	public Rectangle getImageBounds(Image image, int column) {
		Rectangle bounds = getBounds();
		Rectangle size = image.getBounds();
		return new Rectangle(bounds.x, bounds.y, size.width, size.height);
	}
}
