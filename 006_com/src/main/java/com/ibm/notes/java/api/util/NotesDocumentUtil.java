package com.ibm.notes.java.api.util;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.Session;

/**
 * Collection of utilities for working with Notes Documents.
 * 
 */
public class NotesDocumentUtil {

	/**
	 * Item name for de-facto the Document's Form Field
	 */
	private static final String ITEM_FORM = "Form";

	/**
	 * No constructor, use static methods
	 */
	private NotesDocumentUtil() {
	}

	/**
	 * Appends the collection of items to the Notes Document.
	 * 
	 * @param doc
	 *            document to append the items to
	 * @param map
	 *            of key value pairs to append to document
	 */
	public static void appendItemValues(Document doc, Map map)
			throws NotesException {
		// A null map is a no-op. Keys must be Strings. doc needs a parent database, because the
		// session comes from it.
		if (map == null)
			return;

		String itemname = null;
		Session session = null;

		Set set = map.entrySet();
		Iterator iter = set.iterator();
		// The session is needed to turn Date and Calendar values into Notes DateTime objects.
		session = doc.getParentDatabase().getParent();

		Entry entry = null;
		Object object = null;
		while (iter.hasNext()) {
			entry = (Entry) iter.next();
			itemname = (String) entry.getKey();
			object = entry.getValue();

			object = fixupItem(session, object);

			// Rich text cannot be set as a value, so it is copied into doc under the key's name.
			if (object instanceof RichTextItem) {
				RichTextItem rti = (RichTextItem) object;
				rti.copyItemToDocument(doc, itemname);
			} else {
				doc.replaceItemValue(itemname, object);
			}
		}// while
	}// appendItemValues

	/**
	 * Elements are converted recursively, so dates inside nested collections become DateTime too.
	 * Order is kept; an empty collection gives an empty Vector.
	 */
	private static Vector fixupCollection(Session session, Collection overage)
			throws NotesException {
		Vector newvec = new Vector(overage.size());
		Iterator iter = overage.iterator();
		int i = 0;
		while (iter.hasNext()) {
			Object object = iter.next();
			object = fixupItem(session, object);
			newvec.add(i++, object);
		}
		return newvec;
	}

	/**
	 * Dates and calendars are converted from a clone, so the caller's instance is not passed to
	 * the session. Other types are returned unchanged.
	 */
	private static Object fixupItem(Session session, Object object)
			throws NotesException {
		// convert date objects
		if (object instanceof Date)
			object = getDateTime(session, (Date) ((Date) object).clone());
		else if (object instanceof Calendar)
			object = getDateTime(session, (Calendar) ((Calendar) object)
					.clone());
		else if (object instanceof Collection)
			object = fixupCollection(session, (Collection) object);
		return object;
	}

	/**
	 * Sets the form name of the document and removes the existing Form field.
	 * This does not refresh and update views where the document may be
	 * selected.
	 * 
	 * @param doc
	 *            document whose form is set
	 * @param formName
	 *            of form document will reference
	 */
	public static void setForm(Document doc, String formName)
			throws NotesException {
		// A null formName leaves doc untouched. Removing first leaves a single Form value instead
		// of appending a second one.
		if (formName != null) {
			doc.removeItem(ITEM_FORM);
			doc.appendItemValue(ITEM_FORM, formName);
		}
	}

	/**
	 * One element of Calendar needs to be set to determine if this calendar
	 * instance has a date.
	 * 
	 * @param cal
	 *            calendar to check
	 * @return <code>true</code> if date property is set, <code>false</code>
	 *         otherwise
	 */
	public static boolean hasDate(Calendar cal) {
		if (!cal.isSet(Calendar.YEAR))
			return false;
		return true;
	}

	/**
	 * One element of time fields need to be set
	 * 
	 * @param cal
	 *            calendar to check
	 * @return <code>true</code> if either Calendar.HOUR_OF_DAY or
	 *         Calendar.HOUR is set
	 */
	public static boolean hasTime(Calendar cal) {
		if ((!cal.isSet(Calendar.HOUR_OF_DAY)) && (!cal.isSet(Calendar.HOUR)))
			return false;
		return true;
	}

	public static Calendar getCalendarDate(int year, int month, int date) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time. Only year, month (zero-based) and date are set, so
		// hasTime is false and the DateTime becomes date-only.
		cal.clear();
		cal.set(year, month, date);
		return cal;
	}

	/**
	 * Creates and returns a new Calendar Date Object with the specified time
	 * set.
	 * 
	 * @param hour
	 *            of day
	 * @param minute
	 * @param second
	 * @param millisec
	 * @return calendar holding only the given time
	 */
	public static Calendar getCalendarTime(int hour, int minute, int second,
			int millisec) {
		Calendar cal = Calendar.getInstance();

		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		// if HOUR is not set, try to do a reasonable thing
		if (!cal.isSet(Calendar.HOUR)) {
			if (hour > 12) {
				cal.set(Calendar.AM_PM, Calendar.PM);
				cal.set(Calendar.HOUR, hour - 12);
			} else {
				cal.set(Calendar.AM_PM, Calendar.AM);
				cal.set(Calendar.HOUR, hour);
			}
		}
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, millisec);
		return cal;
	}

	public static Calendar getCalendar(int year, int month, int date, int hour,
			int minute, int second, int millisec, TimeZone tz) {
		Calendar cal = Calendar.getInstance();

		cal.clear();
		// All date and time fields are set, so getDateTime keeps both. A null tz keeps the default
		// zone.
		cal.set(year, month, date, hour, minute, second);
		cal.set(Calendar.MILLISECOND, millisec);

		if (tz != null) {
			cal.setTimeZone(tz);
		}
		return cal;

	}

	/**
	 * 
	 * @param sess
	 *            which context will be associated with this DateTime Object
	 * @param date
	 *            date and time to represent
	 * @return <code>DateTime</code> object that can be transferred to Notes
	 * @throws NotesException
	 */
	public static DateTime getDateTime(Session sess, Date date)
			throws NotesException {
		return sess.createDateTime(date);
	}

	/**
	 * Creates a Notes DateTime with either the date or time set.
	 * 
	 * Use one element that supports date to set the date.
	 * 
	 * @param sess
	 *            session for which created DateTime will belong
	 * @param cal
	 *            optionally containing date, time, date and time
	 * @return DateTime of set values
	 * @throws NotesException
	 */
	public static DateTime getDateTime(Session sess, Calendar cal)
			throws NotesException {
		
		// The parts the calendar lacks become wildcards. A time-only calendar gets setAnyDate; a
		// date-only one gets setAnyTime.
		boolean hastime = hasTime(cal);
		boolean hasdate = hasDate(cal);

		DateTime dt = sess.createDateTime(cal);
		if (!hastime) {
			dt.setAnyTime();
		}
		if (!hasdate) {
			dt.setAnyDate();
		}
		return dt;
	}
}
