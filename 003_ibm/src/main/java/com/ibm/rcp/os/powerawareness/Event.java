package com.ibm.rcp.os.powerawareness;

import java.util.Enumeration;
import java.util.logging.Logger;

/**
 * PowerAwareness Event class.
 * <p>Events are defined as a fixed set of static instances of this class, each
 * carrying the int id reported by the native framework. All created instances
 * are kept in a linked list that can be walked with <code>elements</code>.
 */
public class Event
{
    /**
     * Event.java
     */
    private int iValue = 0;
    /**
     * An ordinal indicating the order in which this event was created
     */
    public final int ord;
    /**
     * Counts every instance ever created and feeds ord and size(). NULL is created first and gets
     * ord 0, then SUSPEND 1 through RESUME_AUTOMATIC 8, so with only these size() is 9.
     */
    private static int upperBound = 0;

    private Event prev, next;
    /**
     * Instances are only appended, never removed. The list therefore holds every instance,
     * including ones built outside this class, and first stays NULL.
     */
    private static Event first = null, last = null;

    // Logging variables
    private static final String CLAZZ_NAME = Event.class.getName();
    /**
     * Logs under the package logger shared with the other power-awareness classes.
     */
    private static final String PKG = PowerAwarenessMgr.class.getPackage().getName();
    private static Logger _logger = Logger.getLogger(PKG);

    /**
     * Creates a new Event, adding it to list of known Events.In this case
     * there may be more than one event with a given ID.
     *
     * @param i
     *            The event id of this event, as provided by the native
     *            framework
     */
    public Event(int i)
    {
	iValue = i;
	ord = upperBound++;

	// The first instance becomes both head and tail; each later one links after the current tail.
	if (first == null)
	{
	    first = this;
	}
	if (last != null)
	{
	    prev = last;
	    last.next = this;
	}
	last = this;
    }

    /**
     * Gets the native int representation of this event's id
     *
     * @return This event's id
     */
    public int getIntValue()
    {
	return iValue;
    }

    /**
     * @return The total number of Event instances created so far
     */
    public static int size()
    {
	return upperBound;
    }

    public static Event first()
    {
	return first;
    }

    public static Event last()
    {
	return last;
    }

    public Event prev()
    {
	return prev;
    }

    public Event next()
    {
	return next;
    }

    /**
     * @return A string representation of this event
     */
    public String toString()
    {
	return Integer.toString(iValue);
    }

    /**
     * Returns an enumeration of all known Event objects.
     *
     * @return An enumeration of all known Event objects
     */
    public static Enumeration elements()
    {
	return new Enumeration()
	{
	    // Starts at the current head and follows next links, so instances appended before the walk
	    // reaches the end are still visited.
	    private Event curr = Event.first;

	    /**
	     * @return true if and only if this enumeration has more elements
	     */
	    public boolean hasMoreElements()
	    {
		if (curr != null)
		    return true;
		else
		    return false;
	    }

	    /**
	     * @return This enumeration's next element, if there is one.
	     */
	    public Object nextElement()
	    {
		// Call only while hasMoreElements is true; past the end curr is null.
		Event e = curr;
		curr = curr.next();
		return e;
	    }
	};
    }

    /**
     * Returns the Event with the given id.
     *
     * @param id
     *            An event id
     * @return An Event with the given id, or NULL if no such Event exists
     */
    public static Event getEventByID(int id)
    {
    	_logger.entering(CLAZZ_NAME, "getEventByID");
    	_logger.fine("Value being sought: " + id);
	Enumeration enumeration = Event.elements();
	// Unknown ids yield Event.NULL, not null. The constructor is public and ids may repeat, so the
	// earliest-created match wins.
	Event e = Event.NULL, currentEvent;
	while (enumeration.hasMoreElements())
	{
	    currentEvent = (Event) enumeration.nextElement();
	    _logger.fine("Compare: Value being sought: " + id + " value in enum: " + currentEvent.getIntValue());
	    if (currentEvent.getIntValue() == id)
	    {
		e = currentEvent;
		break;
	    }
	}
	_logger.exiting(CLAZZ_NAME, "getEventByID");
	return e;
    }

    /**
     * Null event (0)
     */
    public static final Event NULL = new Event(0);
    /**
     * Suspend event (104)
     */
    public static final Event SUSPEND = new Event(104);

    /**
     * Stand by event (105)
     */
    public static final Event STANDBY = new Event(105);

    /**
     * Resume critical event (106)
     */
    public static final Event RESUME_CRITICAL = new Event(106);

    /**
     * Resume suspend event (107)
     */
    public static final Event RESUME_SUSPEND = new Event(107);

    /**
     * Resume standby event (108)
     */
    public static final Event RESUME_STANDBY = new Event(108);

    /**
     * Battery low event (109)
     */
    public static final Event BATTERY_LOW = new Event(109);

    /**
     * Power status change event (110)
     */
    public static final Event POWER_STATUS_CHANGE = new Event(110);

    /**
     * Resume by automatic event (118)
     */
    public static final Event RESUME_AUTOMATIC = new Event(118);
}
