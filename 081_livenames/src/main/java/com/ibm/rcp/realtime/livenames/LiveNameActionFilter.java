package com.ibm.rcp.realtime.livenames;

import org.eclipse.ui.IActionFilter;

/**
 * Enables showing/hiding menu items of a {@link LiveNameContextMenu} based on specific LiveNames.
 */
public interface LiveNameActionFilter extends IActionFilter {

    /**
     * Value for {@link #NAME_STATUS} which returns true if the person is available.
     */
    String VALUE_ACTIVE = "active";

    /**
     * Value for {@link #NAME_STATUS} which returns true if the person is away.
     */
    String VALUE_AWAY = "away";

    /**
     * Value for {@link #NAME_STATUS} which returns true if the person is in a meeting.
     */
    String VALUE_IN_MEETING = "inMeeting";

    /**
     * Value for {@link #NAME_STATUS} which returns true if the person does not want to be
     * disturbed.
     */
    String VALUE_BUSY = "busy";

    /**
     * The name of the this filter.
     */
    String NAME_CONTEXT = "context";

    /**
     * The name of the this filter.
     */
    String NAME_NOT_CONTEXT = "notContext";

    /**
     * The name of the this filter.
     */
    String NAME_STATUS = "status";
}
