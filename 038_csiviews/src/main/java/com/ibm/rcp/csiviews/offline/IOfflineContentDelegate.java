package com.ibm.rcp.csiviews.offline;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.rcp.csiviews.providers.IExternalContentDelegate;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;

import java.util.List;

/**
 * Supplies offline documents and defines the item names and column indexes
 * used for offline appointments.
 */
public interface IOfflineContentDelegate 
{
    /**
     * Name of offline appointment form.
     */
    public static final String OFFLINEAPPOINTMENTFORMNAME = "OfflineAppointment"; //$NON-NLS-1$
    
    /**
     * Name of online appointment form.
     */
    public static final String APPOINTMENTFORMNAME = "Appointment"; //$NON-NLS-1$
    
    /**
     * Name of StartDateTime item.
     */
    public static final String startDateTimeItemName = "StartDateTime"; //$NON-NLS-1$
    
    /**
     * Name of StartDate item.
     */
    public static final String startDateItemName = "StartDate"; //$NON-NLS-1$
    
    /**
     * Name of StartTime item.
     */
    public static final String startTimeItemName = "StartTime"; //$NON-NLS-1$
    
    /**
     * Name of StartTimeZone item.
     */
    public static final String startTimeZoneItemName = "StartTimeZone"; //$NON-NLS-1$
    
    /**
     * Name of EndDateTime item.
     */
    public static final String endDateTimeItemName = "EndDateTime"; //$NON-NLS-1$
    
    /**
     * Name of EndDate item.
     */
    public static final String endDateItemName = "EndDate"; //$NON-NLS-1$

    /**
     * Name of EndTime item.
     */
    public static final String endTimeItemName = "EndTime"; //$NON-NLS-1$
    
    /**
     * Name of EndTimeZone item.
     */
    public static final String endTimeZoneItemName = "EndTimeZone"; //$NON-NLS-1$

    /**
     * Name of AppointmentType item.
     */
    public static final String appointmentTypeItemName = "AppointmentType"; //$NON-NLS-1$
    
    /**
     * Name of Body item.
     */
    public static final String bodyItemName = "Body"; //$NON-NLS-1$
    
    /**
     * Name of Chair item.
     */
    public static final String chairItemName = "Chair"; //$NON-NLS-1$
    
    /**
     * Name of ExcludeFromView item.
     */
    public static final String excludeFromViewItemName = "ExcludeFromView"; //$NON-NLS-1$

    /**
     * Name of Form item.
     */
    public static final String formItemName = "Form"; //$NON-NLS-1$
    
    /**
     * Name of From item.
     */
    public static final String fromItemName = "From"; //$NON-NLS-1$
    
    /**
     * Name of IsBroadcast item.
     */
    public static final String isBroadcastItemName = "IsBroadcast"; //$NON-NLS-1$
    
    /**
     * Name of Location item.
     */
    public static final String locationItemName = "Location"; //$NON-NLS-1$
    
    /**
     * Name of OfflineKey item.
     */
    public static final String offlineKeyItemName = "OfflineKey"; //$NON-NLS-1$
    
    /**
     * Name of key for appointment part of key item.
     */
    public static final String keyItemName = "ApptUNID"; //$NON-NLS-1$
    
    /**
     * Name of Notes item.
     */
    public static final String notesItemName = "Notes"; //$NON-NLS-1$
    
    /**
     * Name of Principal item.
     */
    public static final String principalItemName = "Principal"; //$NON-NLS-1$
    
    /**
     * Name of $PublicAccess item.
     */
    public static final String publicAccessItemName = "$PublicAccess"; //$NON-NLS-1$
    
    /**
     * Name of required attendees item.
     */
    public static final String requiredAttendeesItemName = "REQUIREDATTENDEES"; //$NON-NLS-1$
    
    /**
     * Name of SendTo item.
     */
    public static final String sendToItemName = "SendTo"; //$NON-NLS-1$
    
    /**
     * Name of SourceName item.
     */
    public static final String sourceNameItemName = "SourceName"; //$NON-NLS-1$
    
    /**
     * Name of $UserData item.
     */
    public static final String userDataItemName = "$UserData"; //$NON-NLS-1$
    
    /**
     * Name of Subject item.
     */
    public static final String subjectItemName = "Subject"; //$NON-NLS-1$
    
    /**
     * Name of time/date stamp for last synchronization item.
     */
    public static final String syncDateTimeItemName = "Updated"; //$NON-NLS-1$
    
    /**
     * Name of field containing user-friendly date/time for display purposes in a GUI table.
     */
    public static final String calendarDateTimeItemName = "calendarDateTime"; //$NON-NLS-1$
    
    /**
     * Name of field containing number of attendees for appointment.
     */
    public static final String childCountItemName = "childCount"; //$NON-NLS-1$
    
    /**
     * Name of field containing organization table for attendee list for a meeting.
     */
    public static final String orgTableItemName = "orgTable"; //$NON-NLS-1$
    
    /**
     * Name of ref item
     */
    public static final String refItemName = "$REF"; //$NON-NLS-1$
    
    /**
     * Name of due date item.
     */
    public static final String dueDateItemName = "DueDate"; //$NON-NLS-1$

    
    /**
     * Name of event date item.
     */
    public static final String eventDateItemName = "EventDate"; //$NON-NLS-1$

    /**
     * Column Index for Source Name column in Appoinment list
     */
    public static final int sourceNameColumnIndex = 0;

    /**
     * Column Index for Subject in Appoinment list
     */
    public static final int subjectColumnIndex = 1;

    /**
     * Column Index for AppointmentType in Appoinment list
     */
    public static final int appointmentTypeColumnIndex = 2;

    /**
     * Column Index for StartTime in Appoinment list
     */
    public static final int startDateTimeColumnIndex = 3;

    /**
     * Column Index for SyncDateTime in Appoinment list
     */
    public static final int syncDateTimeColumnIndex = 4;

    /**
     * Column Index for Key in Appoinment list
     */
    public static final int keyColumnIndex = 5;

    /**
     * Column Index for OfflineKey in Appoinment list
     */
    public static final int offlineKeyColumnIndex = 6;
    
	/**
     * Returns the offline documents of the given view.
     * @param session
     * @param dbName
     * @param viewName
     * @param profile
     * @param store
     * @param delegate
     */
    public List getDocuments(Object session, String dbName,
			String viewName, BaseDocumentListingProfile profile,
			IExternalRuntimeDocumentStore store, IExternalContentDelegate delegate);
}
