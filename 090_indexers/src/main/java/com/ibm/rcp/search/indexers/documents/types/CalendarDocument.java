package com.ibm.rcp.search.indexers.documents.types;

import com.ibm.rcp.search.indexers.documents.IndexPerson;

import java.util.Date;

/** This interface is returned on IndexDocument.getType 
 * if the interface was CalendarDocument.class. */
public interface CalendarDocument extends TypedDocument {
  /** This is a user entry */
  public static final int TYPE_APPOINTMENT = 0;

  /** This is an anniversary entry */
  public static final int TYPE_ANNIVERSARY = 1;

  /** This is an all day event (getDuration) */
  public static final int TYPE_ALLDAYEVENT = 2;

  /** This is a meeting (both getRequiredAttendees and getOptionalAttendees) */
  public static final int TYPE_MEETING = 3;

  /** This is an alarm entry */
  public static final int TYPE_REMINDER = 4;

  /** This is the chair or organizer of the meeting.
   * 
   * @return person */
  public IndexPerson getChair();

  /** This returns the optional attendees.
   * 
   * @return person or null if not a meeting */
  public IndexPerson[] getOptionalAttendees();

  /** This returns required attendees.
   * 
   * @return person or null if not a meeting */
  public IndexPerson[] getRequiredAttendees();

  /** This returns the location or building for a meeting.
   * 
   * @return location */
  public String getLocation();

  /** This returns the room number or exact details on where the event is occuring.
   * 
   * @return room */
  public String getRoom();

  /** This returns the start dates for an entry.  If the entry is recurring there could be multiple
   * entries returned. 
   * 
   * @return start date */
  public Date[] getStartDates();

  /** This returns the resources needed during the event.
   * 
   * @return resources */
  public String getResources();

  /** This returns the duration
   * 
   * @return duration */
  public long getDuration();

  /** This returns the entry type, one of the TYPE_* values.
   * 
   * @return entry type */
  public int getEntryType();
}
