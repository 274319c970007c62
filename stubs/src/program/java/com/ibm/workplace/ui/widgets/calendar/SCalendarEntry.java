// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): an entry (appointment,
// task, ...) of a calendar, from a start to an end date, with text, image and colours per column.
package com.ibm.workplace.ui.widgets.calendar;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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

	private final Map _texts = new HashMap();

	private final Map _altTexts = new HashMap();

	private final Map _images = new HashMap();

	private final Map _backgrounds = new HashMap();

	private final Map _foregrounds = new HashMap();

	private final Map _fonts = new HashMap();

	/** Where the calendar last drew each column (Integer) of the entry, and each column's image. */
	final Map _cells = new HashMap();

	final Map _imageBounds = new HashMap();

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
		_images.put(Integer.valueOf(column), image);
		_calendar.entryChanged(markDirty);
	}

	public Image getImage(int column) {
		return (Image) _images.get(Integer.valueOf(column));
	}

	/**
	 * @param markDirty whether the calendar shows the change now
	 */
	public void setText(int column, String text, boolean markDirty) {
		_texts.put(Integer.valueOf(column), text);
		_calendar.entryChanged(markDirty);
	}

	/** @return the number of columns the entry shows: the calendar's, or as many as it has values in */
	int getColumnCount() {
		int count = _calendar.getCalendarEntryColumnCount();
		for (Object column : _texts.keySet()) {
			count = Math.max(count, ((Integer) column).intValue() + 1);
		}
		for (Object column : _images.keySet()) {
			count = Math.max(count, ((Integer) column).intValue() + 1);
		}
		return count;
	}

	String getText(int column) {
		return (String) _texts.get(Integer.valueOf(column));
	}

	/** The text read to the user in place of the column's text (accessibility). */
	public void setAltText(int column, String text) {
		_altTexts.put(Integer.valueOf(column), text);
	}

	String getAltText(int column) {
		return _altTexts.get(Integer.valueOf(column)) != null ? (String) _altTexts.get(Integer.valueOf(column)) : getText(column);
	}

	public void setBackgroundColor(int column, Color color) {
		_backgrounds.put(Integer.valueOf(column), color);
	}

	Color getBackgroundColor(int column) {
		return (Color) _backgrounds.get(Integer.valueOf(column));
	}

	public void setForegroundColor(int column, Color color) {
		_foregrounds.put(Integer.valueOf(column), color);
	}

	Color getForegroundColor(int column) {
		return (Color) _foregrounds.get(Integer.valueOf(column));
	}

	public void setFont(int column, Font font) {
		_fonts.put(Integer.valueOf(column), font);
	}

	Font getFont(int column) {
		return (Font) _fonts.get(Integer.valueOf(column));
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
	 * @return where the image of the column was drawn, or else the left of the entry's bounds
	 */
	public Rectangle getImageBounds(Image image, int column) {
		if (_imageBounds.containsKey(Integer.valueOf(column))) {
			return (Rectangle) _imageBounds.get(Integer.valueOf(column));
		}
		Rectangle bounds = getBounds();
		Rectangle size = image.getBounds();
		return new Rectangle(bounds.x, bounds.y, size.width, size.height);
	}
}
