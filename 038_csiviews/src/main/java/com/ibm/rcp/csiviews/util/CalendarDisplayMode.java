/*
 * Defines a fixed set of calendar display modes as shared constants, each holding the label that
 * toString returns; equals is not overridden, so modes compare by reference.
 */
package com.ibm.rcp.csiviews.util;

/**
 * CalendarDisplayMode
 */
public abstract class CalendarDisplayMode
{
    /**
     * The empty braces make each constant an anonymous subclass, which the abstract class
     * requires.
     */
    public static final CalendarDisplayMode ONE_DAY = new CalendarDisplayMode("One_Day"){};

    public static final CalendarDisplayMode TWO_DAY = new CalendarDisplayMode("Two_Day"){};
    public static final CalendarDisplayMode ONE_WEEK = new CalendarDisplayMode("One_Week"){};

    public static final CalendarDisplayMode TWO_WEEK = new CalendarDisplayMode("Two_Week"){};

    public static final CalendarDisplayMode ONE_WORKWEEK = new CalendarDisplayMode("One_Workweek"){};

    public static final CalendarDisplayMode TWO_WORKWEEK = new CalendarDisplayMode("Two_Workweek"){};

    public static final CalendarDisplayMode ONE_MONTH = new CalendarDisplayMode("One_Month"){};

    public static final CalendarDisplayMode ONE_WORKMONTH = new CalendarDisplayMode("One_WorkMonth"){};
    private final String _mode;
    /**
     * Private, so no mode can be created outside this class.
     */
    private CalendarDisplayMode(String mode){
        this._mode = mode;
    }
    public String toString(){
        return this._mode;
    }
}
