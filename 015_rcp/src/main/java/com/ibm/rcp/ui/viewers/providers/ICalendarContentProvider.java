package com.ibm.rcp.ui.viewers.providers;

import java.util.Date;

/**
 * Interface specifying a content provider that can edit a calendar report. 
 */
public interface ICalendarContentProvider {
    /**
     * Sets the start and end dates on the calendar report.
     * 
     * @param startDate start date
     * @param endDate end date
     */
    void setRange(Date startDate, Date endDate);
}
