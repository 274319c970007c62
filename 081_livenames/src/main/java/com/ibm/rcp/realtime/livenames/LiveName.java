package com.ibm.rcp.realtime.livenames;

import org.eclipse.swt.graphics.Image;

/**
 * Represents the generic data that is returned when a name lookup is done. Depending on the
 * implementation the Name value can be a displayable name such as "Jan Jansen" or it can be a
 * another reference such as a phone number or email address. LiveName represents the most basic
 * characteristics of who he person is and whether he is online or not.
 */
public interface LiveName {
    /** The status is currently unknown. */
    public static final int STATUS_UNKNOWN = -1;

    /** The lookup has failed and the user was not found. */
    public static final int STATUS_OFFLINE = 0;

    /** The person is online and not currently busy. */
    public static final int STATUS_AVAILABLE = 1;

    /** The person is online and not currently busy. */
    public static final int STATUS_ONLINE = STATUS_AVAILABLE;

    /** The person is online and currently away from his desk. */
    public static final int STATUS_AWAY = 2;

    /** The person is online and is setting Do Not Disturb. */
    public static final int STATUS_DND = 3;

    /** The person is online and has not been active recently. */
    public static final int STATUS_NOT_USING = 4;

    /** The person is online and busy in meeting. */
    public static final int STATUS_IN_MEETING = 5;

    /** The person is online and not currently busy using only a mobile device. */
    public static final int STATUS_AVAILABLE_MOBILE = 6;

    /** The person is online and not currently busy using only a mobile device. */
    public static final int STATUS_ONLINE_MOBILE = STATUS_AVAILABLE_MOBILE;

    /** The person is online and currently away from his desk using only a mobile device. */
    public static final int STATUS_AWAY_MOBILE = 7;

    /** The person is online and is setting Do Not Disturb using only a mobile device. */
    public static final int STATUS_DND_MOBILE = 8;

    /** The person is online and busy in meeting using only a mobile device. */
    public static final int STATUS_IN_MEETING_MOBILE = 10;

    /**
     * Return the unique ID of this record even when LiveNames is watching for changes.
     *
     * @return ID
     */
    String getId();

    /**
     * Returns the contactId or null if not known.
     *
     * @return the contactId or null
     */
    String getContactId();

    /**
     * Returns the community identifier or null if not known.
     *
     * @return the community id or null
     */
    String getCommunityId();

    /**
     * The person's display name - probably just first and second name.
     *
     * @return the display name or null
     * @see com.ibm.rcp.realtime.livenames.LiveName#getName()
     */
    String getDisplayName();

    /**
     * The individuals full displayable name - so first, middle and title if available.
     *
     * @return the name or null
     * @see com.ibm.rcp.realtime.livenames.LiveName#getDisplayName
     */
    String getName();

    /**
     * The individuals status.
     *
     * @return The status.
     */
    int getStatus();

    /**
     * Returns a LiveName status image for the given LiveNam for the NORMAL size.
     *
     * @return The status image.
     */
    Image getStatusImage();

    /**
     * Returns a LiveName status text for the given LiveNam for the NORMAL size.
     *
     * @return The status text
     */
    String getStatusText();

    /**
     * @return The status message or null if no message is set.
     */
    String getStatusMessage();

}
