package com.ibm.rcp.ui.viewers.providers;

import java.util.Date;

import org.eclipse.jface.viewers.ITableLabelProvider;

/**
 * Defines the methods that label providers must implement to be used with the calendar viewer. 
 * 
 */
public interface ICalendarLabelProvider extends ITableLabelProvider {

    /**
     * Returns the start date of the specified element.
     * @param element associated object
     * @return Date
     */
    Date getStartDate(Object element);

    /**
     * Returns the duration in minutes of the specified element.
     * @param element associated object
     * @return int
     */
    int getDurationMinutes(Object element);

    /**
     * Returns the start date of the specified element. This date may not be the same as
     * <code>getStartDate(Object)</code> for elements that occur in the past or for recurring
     * elements. For recurring elements the <code>getStartDate(Object)</code> will return
     * the initial start date of the object, while this method will return the date of the 
     * recurrence.
     * 
     * @param element associated object
     * @return Date
     */
    Date getDisplayStartDate(Object element);
    
    /**
     * Returns the end date of the specified elemement. Similar to 
     * <code>getDisplayStartDate(Object)</code>, this may provide different values for
     * recurring elements than <code>getDurationMinutes()</code>.
     * @param element associated object
     * @return Date
     */
    Date getDisplayEndDate(Object element);
    
    /**
     * Iff this element represents a timed (defined) calendar object.
     * @param element associated object
     * @return boolean
     */
    boolean isTimed(Object element);

    /**
     * Iff this element represents an all-day calendar object.
     * @param element associated object
     * @return boolean
     */
    boolean isAllDay(Object element);
    
    /**
     * Iff the element is a task object.
     * @param element associated object
     * @return boolean
     */
    boolean isTask(Object element);

    /**
     * Returns the alt text associated with the column.
     * @param element associated object
     * @param columnIndex column index 
     * @return String
     */
    String getColumnAltText(Object element, int columnIndex);
    
    /**
     * Returns the ID of data source to which this element belongs.
     * @param element associated object
     * @return String
     */
    String getDataSourceId(Object element);
}
