/*
 * Serves calendar data by reading appointments from the Storage that StorageFactory provides and
 * turning each one into a CalendarEntry. The public getCalendarEntries(int) takes its day count
 * from the caller, while syncCalendar uses the private overload, which takes its day count from
 * the m_range field set through setRange. Both query a window that starts at midnight today, and
 * both throw CalendarException with code 4 when no Storage is available. The polling interval and
 * range are only stored here, and isValid passes the validity check on to the storage.
 */
package com.ibm.collaboration.realtime.exchange.calendar;

import com.ibm.collaboration.realtime.calendar.common.CalendarEntry;
import com.ibm.collaboration.realtime.calendar.common.CalendarEvent;
import com.ibm.collaboration.realtime.calendar.common.exception.CalendarException;
import com.ibm.collaboration.realtime.calendar.common.service.CalendarServiceProvider;
import com.ibm.collaboration.realtime.exchange.ExchangePlugin;
import com.ibm.collaboration.realtime.exchange.calendar.strings.LogMessages;
import com.ibm.collaboration.realtime.exchange.storage.Appointment;
import com.ibm.collaboration.realtime.exchange.storage.Storage;
import com.ibm.collaboration.realtime.exchange.storage.StorageFactory;
import com.ibm.collaboration.realtime.exchange.util.ISODateFormatter;
import com.ibm.collaboration.realtime.servicehub.IInitializable;

import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Bundle;

/**
 * The Exchange calendar service.
 * 
 */
@SuppressWarnings("unchecked")
public class ExchangeCalendarService implements IInitializable, CalendarServiceProvider
{

    /**
     * The calendar type is the fully qualified class name, and getCalendarType returns it
     * unchanged.
     */
    public static final String SVC_CALENDAR_TYPE       = ExchangeCalendarService.class.getName();
    private static final Logger logger                 = Logger.getLogger(ExchangeCalendarService.class.getPackage().getName());
    private int m_pollingInterval;
    /**
     * A range of one day is the default that syncCalendar uses until setRange replaces it.
     */
    private int m_range = 1;
    private String              _serviceVersion        = null;

    public ExchangeCalendarService()
    {
        super();
    }

    public void init() throws Exception
    {
    }

    public String getCalendarType()
    {
        return SVC_CALENDAR_TYPE;
    }

    public String getServiceVersion()
    {
        // The version is read lazily from the bundle manifest and cached. If the bundle is null
        // the field stays null, so the lookup is tried again on the next call.
        if (_serviceVersion == null)
        {
            Bundle _exchangeBundle = ExchangePlugin.getDefault().getBundle();

            if (_exchangeBundle != null)
            {
                // The value of the OSGi "Bundle-Version" manifest header is cast to String from
                // the headers dictionary.
                _serviceVersion = (String) _exchangeBundle.getHeaders().get("Bundle-Version");
            }
        }

        return _serviceVersion;
    }

    /**
     * The result depends on the storage. A non-empty list gives one entry per appointment in the
     * same order, and an empty list gives a zero-length array. A null list gives null.
     */
    public CalendarEntry[] getCalendarEntries(int validForDays) throws CalendarException
    {
        CalendarEntry[] rval = (CalendarEntry[]) null;
        Storage storage = StorageFactory.getInstance().getStorage();

        if (storage != null)
        {
            Appointment[] appts = (Appointment[]) null;
            // The window starts at midnight today and spans validForDays days. For example, 3 asks
            // for today and the two days after it.
            Appointment[] list = storage.getAppointments(ISODateFormatter.midnightToday(), validForDays, true);

            if (list != null && list.length > 0)
            {
                rval = new CalendarEntry[list.length];

                for (int ii = 0; ii < list.length; ii++)
                {
                    rval[ii] = list[ii].getCalendarEntry();
                }

                return rval;
            }
            else if (list != null && list.length == 0)
                rval = new CalendarEntry[0];

            // This point is reached only for a null or empty list, so rval is either null or a
            // zero-length array.
            return rval;
        }
        else
            throw new CalendarException("Storage object is invalid", 4);

    }

    public void saveAttachedFiles(CalendarEntry calInfo, String targetPath) throws CalendarException
    {
        throw new CalendarException("Not implemented", 5);
    }

    public void saveAttachedFile(CalendarEntry calInfo, String fileName, String targetPath) throws CalendarException
    {
        throw new CalendarException("Not implemented", 5);
    }

    public Vector getFreetime(String participantID, Object people, Date starttime, Date endtime, boolean bstrict)
            throws CalendarException
    {

        Vector rval = null;
        // Free-time data is not queried here. The storage lookup only decides whether the method
        // throws code 4 or returns rval.
        Storage storage = StorageFactory.getInstance().getStorage();

        if (storage == null)
        {
            throw new CalendarException("Storage object is invalid", 4);
        }

        return rval;
    }

    public String getParticipantId()
    {
        return null;
    }

    public String getPassword()
    {
        return null;
    }

    public int getPollingInterval()
    {
        return m_pollingInterval;
    }

    public int getRange()
    {
        return this.m_range;
    }

    public void setParticipantId(String participantID)
    {
    }

    public void setPassword(String pwd)
    {
    }

    public void setPollingInterval(int seconds)
    {
        // The interval is only stored and returned by getPollingInterval. No timer is started from
        // this class.
        m_pollingInterval = seconds;

    }

    public void setRange(int validForDays)
    {
        // The value set here becomes the day count for every later syncCalendar call.
        m_range = validForDays;
    }

    public void calendarEntryChanged(CalendarEvent calEvent)
    {
        // The change event is only logged at INFO level, and nothing is written to storage.
        if (logger.isLoggable(Level.INFO))
            logger.info(LogMessages.info_entryChangedNotSupported);

    }

    public CalendarEntry[] syncCalendar() throws CalendarException
    {
        // The caller cannot pass a day count here, so the range comes from m_range through
        // getRange.
        return getCalendarEntries();
    }

    public boolean isValid()
    {
        // The result is false whenever StorageFactory has no storage. Otherwise the storage's own
        // isValid decides it.
        boolean rval = false;
        Storage storage = StorageFactory.getInstance().getStorage();

        if (storage != null)
        {
            rval = storage.isValid();
        }

        return rval;
    }

    /**
     * This overload differs from the public one on an empty list. It returns null instead of a
     * zero-length array, because rval is only assigned when the list has entries.
     */
    private CalendarEntry[] getCalendarEntries() throws CalendarException
    {
        CalendarEntry[] rval = (CalendarEntry[]) null;
        Storage storage = StorageFactory.getInstance().getStorage();

        if (storage != null)
        {
            Appointment[] appts = (Appointment[]) null;
            Appointment[] list = storage.getAppointments(ISODateFormatter.midnightToday(), getRange(), true);

            if (list != null && list.length > 0)
            {
                rval = new CalendarEntry[list.length];

                for (int ii = 0; ii < list.length; ii++)
                {
                    rval[ii] = list[ii].getCalendarEntry();
                }
            }

            return rval;
        }
        else
            throw new CalendarException("Storage object is invalid", 4);

    }

    public void syncCalendarEntry(CalendarEntry entry)
    {
        if (logger.isLoggable(Level.INFO))
        {
            // The entry is only logged, so no synchronisation takes place.
            logger.info(LogMessages.info_syncEntryNotSupported);
        }
    }

    public void scheduleCalendarEntry(CalendarEntry entry) throws CalendarException
    {
        throw new CalendarException("Not implemented", 5);
    }

    public List getNotesFreetime() throws CalendarException
    {
        throw new CalendarException("Not implemented", 5);
    }

    public void setEndDate(Date date)
    {
    }

    public void setStartDate(Date date)
    {
    }

    public Date getEndDate()
    {
        return null;
    }

    public Date getStartDate()
    {
        return null;
    }

    public String[] getPeople()
    {
        return null;
    }

    public void setPeople(String[] people)
    {
    }


}
