package com.ibm.rcp.ui.viewers;

import com.ibm.rcp.g11n.PlatformGlobalizationPreferences;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.CollectionObject;
import com.ibm.rcp.jface.viewers.FindOptions;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.ui.viewers.internal.ViewersMessages;
import com.ibm.rcp.ui.viewers.providers.ICalendarContentProvider;
import com.ibm.rcp.ui.viewers.providers.ICalendarLabelProvider;
import com.ibm.workplace.ui.widgets.calendar.SCalendar;
import com.ibm.workplace.ui.widgets.calendar.SCalendarDataSource;
import com.ibm.workplace.ui.widgets.calendar.SCalendarDragSourceEffect;
import com.ibm.workplace.ui.widgets.calendar.SCalendarEntry;
import com.ibm.workplace.ui.widgets.calendar.SCalendarItem;
import com.ibm.workplace.ui.widgets.events.DataSourceChangedEvent;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.DateRangeChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDataSourceListener;
import com.ibm.workplace.ui.widgets.events.IDateListener;
import com.ibm.workplace.ui.widgets.events.IDateRangeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.progress.UIJob;

/**
 * 
 * <code>CalendarViewer</code> supports showing a date and date range on a calendar 
 * associated with the SCalendar. Provides a viewer for events that are associated with days 
 * and, optionally, times (appointments, alarms, etc).
 * 
 * For each event, the viewer obtains the start date and the duration from the
 * {@link ICalendarLabelProvider}, together with the dates the event is to be
 * displayed with, which don't have to be the same.
 * 
 */
public class CalendarViewer extends AsyncStructuredViewer implements
		IPropertyChangeListener, IPropertyChangeProvider, IDateListener, IDateRangeListener, 
		IFocusChangedListener, IDataSourceListener {

	/**
	 * Key to obtain represented event's start time
	 */
	public static final String DATAKEY_START = "DS_START"; //$NON-NLS-1$

	/**
	 * Key to obtain represented event's end time
	 */
	public static final String DATAKEY_END = "DS_END"; //$NON-NLS-1$

	/**
	 * Job family used for setting date on the SCalendar
	 */
	protected static final String SETDATE_JOB_FAMILY = "calendar.setdatefamily"; //$NON-NLS-1$
	
	/**
	 * Logger source class name, passed to entering, exiting and logp so trace records name this
	 * class.
	 */
	private static final String CLAZZ_NAME = CalendarViewer.class.getName();
	private static final Logger LOGGER = 
		Logger.getLogger(CLAZZ_NAME);
	private static final int MILLIS_IN_ONE_MINUTE = 1000*60;
	private ListenerList _propertyChangeListeners = new ListenerList();
	private IEclipsePreferences.IPreferenceChangeListener _calendarViewStartListener;
	private volatile boolean _viewerDisposed = false;

	protected boolean _resizeRedraw = true;
	protected DragSource _dragSource = null;	
	
	/**
	 * The Preference key when true allows calendar entries without start dates to be displayed
	 */
	private final static String CALENDAR_DISPLAY_ENTRY_NO_STARTDATE = "CalendarDisplayEntriesWithNoStartDate";
	
	/**
	 * Preference node holding the desktop settings, read lazily
	 */
	private IEclipsePreferences _desktopPrefs = null;

	/**
	 * {@inheritDoc}
	 */
	protected void asyncRefreshCompleted() {
		// Resize is enabled before the resize call and redraw after it, so the calendar lays out
		// once and then paints the complete set of entries.
		_resizeRedraw = true;
		_calendar.setResize(true);
		_calendar.resize();
		_calendar.setRedraw(true);
		_calendar.redraw();
        super.asyncRefreshCompleted();
	}

	/**
	 * Not supported by this viewer.
	 * @param columns the columns to search for matches.
	 * @param glob  the value to be matched.
	 * @return always null.
	 */
	public Object quickFindInColumn(String[] columns, String glob) {
		return null;
	}
	
	/**
	 * The calendar widget shown by this viewer.
	 */
	protected SCalendar _calendar;

	/** Creates a new <code>CalendarViewer</code> for elements with the specified
	 * style. Equivalent to CalendarViewer(parent, 0).
	 * @param parent the parent control of the Calendar.
	 */
	public CalendarViewer( Composite parent ) {
		this( parent, 0 );
	}
		

	/**
	 * Creates a new <code>CalendarViewer</code> for elements with the specified style.  
	 * <p>
	 * The style string is composed of numbers or'd together using '|' to
	 * support multiple options at once.
	 * 
	 * @param parent the parent control of the Calendar.
	 */
	public CalendarViewer( Composite parent, int style ) 
	{
		this(new SCalendar(parent, style));
	}

	/**
	 * Creates a new <code>CalendarViewer</code> with the given calendar object.
	 * @param calendar the calendar to use for the Calendar View
	 */
	public CalendarViewer(SCalendar calendar)
	{
        super(calendar.getParent());
		
        // The hash lookup uses Comparer, so a CollectionObject wrapper and its bare object map to
        // the same widget.
        setUseHashlookup(true);
        setComparer( new Comparer() );
		
		// Every viewer selection change is pushed back to the widget without revealing it.
		addSelectionChangedListener( new ISelectionChangedListener() {
				public void selectionChanged( SelectionChangedEvent event ) {
					selectAllWidgets( event );
				}
			}
		);    
		
		// This runs before _calendar is assigned; the listener reads the control only when an
		// event arrives and checks it for null.
		initPrefListener();
		
		if (LOGGER.isLoggable(Level.FINEST)) 
			LOGGER.entering(CLAZZ_NAME, "Constructor");
		_calendar = calendar;
		hookControl(_calendar);

		if (LOGGER.isLoggable(Level.FINEST)) 
			LOGGER.exiting(CLAZZ_NAME, "Constructor");
	}
	
	/**
	 * Adds drag support on the viewer.
	 * @param operations the possible operations for the drag.
	 * @param transferTypes the set of transfer types of which this viewer
	 * supports drag.
	 * @param listener the listener to respond to events.
	 */
	public void addDragSupport(int operations, Transfer[] transferTypes, DragSourceListener listener)
	{
		Control control = getControl();
		
		// The drag source is created on the calendar control and only the newest one is kept in
		// _dragSource.
		DragSource dragSource = new DragSource( control, operations );
		dragSource.setTransfer( transferTypes );
		dragSource.addDragListener( listener );
		dragSource.setDragSourceEffect( new SCalendarDragSourceEffect(getControl()) );			
		_dragSource = dragSource;
	}

	private void initPrefListener()
	{
		// Initialize the calendar view start preference listener
		_calendarViewStartListener = new IEclipsePreferences.IPreferenceChangeListener() {

			// Only the "ViewWeekStart" key is handled. The first day of week is read when the
			// event arrives, and the widget update runs in a UIJob because the event may arrive
			// off the UI thread.
			public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
				if (event.getKey().equals("ViewWeekStart")) {
					Control control = getControl();

					if ((control != null) && (control instanceof SCalendar)) {
						final SCalendar calendarWidget = (SCalendar)control;
						PlatformGlobalizationPreferences gPrefs =
							PlatformGlobalizationPreferences.getInstance();
						final int startDay = gPrefs.getUIFirstDayOfWeek();

						UIJob job = new UIJob("change calendar view start job"){
							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								calendarWidget.setStartWorkDay(startDay);
								return Status.OK_STATUS;
							}

						};
						job.schedule();
					}
				}
			}
		};

		// The preference change listener is registered on its own background job.
		Job job = new Job("Set calendar view start day Job") {
			// The listener is registered asynchronously, so week-start changes made before this
			// job runs are not seen.
			protected IStatus run(IProgressMonitor monitor) {
				PlatformGlobalizationPreferences gPrefs =
					PlatformGlobalizationPreferences.getInstance();
				gPrefs.addPreferenceChangeListener(_calendarViewStartListener);
				if (_viewerDisposed) {
					gPrefs.removePreferenceChangeListener(_calendarViewStartListener);
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}
	
	/**
	 * Creates and returns an SCalendarEntry (a "CalendarItem") given a calendar and 
	 * event dates.
	 * Default values of display dates are equal to data dates.
	 * If the entry can't be created from the given display dates, this method returns null.
	 * @param cal the calendar used to create the SCalendarEntry
	 * @param col the column index where the SCalendarEntry is to be added
	 * @param dataStart the data "real" start date of the event as defined by the model
	 * @param dataEnd the data "real" end date of the event as defined by the model
	 * @param displayStart the start date of the event to be displayed in the calendar view.
	 * @param displayEnd the end date of the event to be displayed in the calendar view.
	 * @param pending the pending status of the SCalendarEntry to be created
	 * @param hasMore the "more" status of the SCalendarEntry to be created
	 * @return the newly created SCalendarEntry, or null if it couldn't be created from given parameters 
	 */
	SCalendarEntry createEntry(SCalendar cal, int col, Date dataStart, Date dataEnd, Date displayStart, Date displayEnd, boolean pending, boolean hasMore) {
		// displayed dates must be valid
		if (displayStart == null) {
			// dataStart and dataEnd must be non-null whenever the matching display date is null,
			// or clone throws. The clones keep display and data dates as separate objects.
			displayStart = (Date) dataStart.clone();
		}
		if (displayEnd == null) {
			displayEnd = (Date) dataEnd.clone();
		}
		
		SCalendarEntry ent = null;
		try {
			ent = new SCalendarEntry(cal, col, displayStart, displayEnd, pending, hasMore);	
			// The model dates are stored under these keys so doUpdateItem can tell later whether
			// the range changed.
			ent.setData(DATAKEY_START, dataStart);
			ent.setData(DATAKEY_END, dataEnd);
		}
		catch (IllegalArgumentException iae) {
			if (LOGGER.isLoggable(Level.WARNING))
				LOGGER.logp(Level.WARNING, CLAZZ_NAME, "createEntry", ViewersMessages.getString("warning.calendarviewer.start.after.end")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (ent);
	}
	
	/** Finds all Widgets which correspond to the given element.
	 * @param element the element for which find.
	 * @return an array of Widgets corresponding to the given element.
	 */
	public Widget[] findAll(Object element) {
		// A CollectionObject is unwrapped so lookups use the same key that doUpdateItem maps.
		if( element instanceof CollectionObject ) {
			element = ((CollectionObject)element).getObject();
		}
		return findItems(element );
	}
	
	/**
	 * Return a Widget corresponding to the given element.
	 * @param element the element for which find.
	 * @return the Widget corresponding to the given element.
	 */
	public Widget find(Object element) {
		if( element instanceof CollectionObject ) {
			element = ((CollectionObject)element).getObject();
		}
		 return findItem( element );
	}

	/** 
	 * We need to override this, as for SCalendar, the label/icon/font/color setting for
	 * the data elements must be done in sequence. AsyncStructuredViewer calls this method
	 * for all newly added elements.
	 * 
	 * Note this implementation keeps resize off during individual element updates, if resize
	 * is on, so that the individual canvases aren't painted until all entries are completed.
	 */
	protected void updateAllItems(Object[] allElements, boolean unused) 
	{
		if (LOGGER.isLoggable(Level.FINEST)) 
			LOGGER.entering(CLAZZ_NAME, "updateAllItems");  //$NON-NLS-1$
		// Every refresh rebuilds all entries. The element-to-widget map is cleared with the
		// widgets so hash lookups never return a removed entry.
		_calendar.removeAll();
		unmapAllElements();
		
		// Painting and resizing stay off on normal completion as well; asyncRefreshCompleted turns
		// them back on, so every entry is laid out once rather than after each add.
		if (_resizeRedraw)
			setResizeRedraw(false);	
		
		try {
	        for( int j = 0; j < allElements.length ; j++ )  
	        {
	        	//start with default values
	        	SCalendarEntry entry = null;
	        	Object d = null;
	        	Object e = null;
	        	Date start;
	        	Date end;
	        	Date displayStart;
	        	Date displayEnd;

	        	// SCalendar-specific method to display an entry on the calendar grid 
				IBaseLabelProvider ibase = getLabelProvider();
				if (ibase instanceof ICalendarLabelProvider) {
					ICalendarLabelProvider icp = (ICalendarLabelProvider)ibase;
					Object element = allElements[j];
					if( element instanceof CollectionObject ) {
						element = ((CollectionObject)element).getObject();
					}
					start = icp.getStartDate(element);
					int durationMinutes = icp.getDurationMinutes(element);
					if (start == null) {
						// Entries without a start date are dropped only when the preference is
						// explicitly false; a missing key counts as true.
						if (!isDisplayEntryWithNoStartDate()) {
							if (LOGGER.isLoggable(Level.WARNING)) 
								LOGGER.logp(Level.WARNING, CLAZZ_NAME, "updateAllItems", ViewersMessages.getString("warning.calendarviewer.invalid.start.date.skip.entry"));//$NON-NLS-1$ //$NON-NLS-2$
							continue;
						}
						
						// Fallback start is the calendar's first shown date, or the current time
						// when the calendar has none. A new Date is made so the entry never shares
						// the calendar's instance.
						if (_calendar.getStart() != null) {
							// set an appropriate data start date so this item can be seen
							start = new Date(_calendar.getStart().getTime());
							if (LOGGER.isLoggable(Level.WARNING)) 
								LOGGER.logp(Level.WARNING, CLAZZ_NAME, "updateAllItems", ViewersMessages.getString("warning.calendarviewer.invalid.start.date.default.first.date"));//$NON-NLS-1$ //$NON-NLS-2$
						}							
						else {
							// set an appropriate data start date so this item can be seen
							start = new Date();		
							if (LOGGER.isLoggable(Level.WARNING)) 
								LOGGER.logp(Level.WARNING, CLAZZ_NAME, "updateAllItems", ViewersMessages.getString("warning.calendarviewer.invalid.start.date.default.system.date"));//$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					// The long cast makes the multiplication 64-bit; in int it overflows past
					// 35791 minutes (about 24.8 days). Example: 90 minutes gives 5,400,000 ms
					// after start.
					end = new Date(start.getTime() + (durationMinutes * (long) MILLIS_IN_ONE_MINUTE));
					displayStart = icp.getDisplayStartDate(element);
					displayEnd = icp.getDisplayEndDate(element);
				}
				else {
					// Without an ICalendarLabelProvider every element becomes a one-minute entry
					// starting now, and its display dates equal its data dates.
					start = new Date();
					end = new Date(start.getTime() + MILLIS_IN_ONE_MINUTE); //Default end is a minute after the start time
					displayStart = start;
					displayEnd = end;
				}
				
				// Column is always 0 and pending always true; the last flag is true only for the
				// final element of the batch.
				entry = createEntry(_calendar, 0, start, end, displayStart, displayEnd, true, j == (allElements.length - 1));				
	        	if (entry != null)
	        		updateItem( entry, allElements[j] );
	        }
			if (LOGGER.isLoggable(Level.FINEST)) 
				LOGGER.exiting(CLAZZ_NAME, "updateAllItems");  //$NON-NLS-1$
		} 
		catch (RuntimeException re) {
			// Painting is restored before the exception propagates, so the calendar is not left
			// frozen after a failed rebuild.
			if ( ! _resizeRedraw )
				setResizeRedraw(true);
			throw re;
		}
	}
	
	/**
	 * Return a Widget corresponding to the given input Element.
	 * @param element - model element for to find in the SWT 
	 * widget hierarchy
	 */
	protected Widget doFindInputItem(Object element) {
		Control item = null;
		// Only the viewer's root maps to the control; any other element yields null.
		if (equals(element, getRoot()))
			item = getControl();
		return item;
	}

	/**
	 * Return a Widget corresponding to the non-input element.
	 * @param element - model element for to find in the SWT 
	 * widget hierarchy
	 */
	protected Widget doFindItem(Object element) {
		Widget item = null;
		SCalendarEntry[] allItems = _calendar.getItems();
		List calendarDataSources = _calendar.getCalendarDataSources();
		if( element instanceof CollectionObject ) {
			element = ((CollectionObject)element).getObject();
		}
		// Since calendar view uses both SCalendarEntry and SCalendarDataSource
		// we do each in turn.
		int caltotal = allItems.length;
		for (int i=0; i<caltotal; i++) {
			SCalendarEntry ent = allItems[i];
			Object elementData = ent.getData();
			boolean matched = false;
			if( elementData instanceof CollectionObject ) {
				elementData = ((CollectionObject)elementData).getObject();
			}
			// Widgets with no data never match, so a null element finds nothing here.
			if (elementData == null)
				matched = false;
			else 
				matched = equals(elementData, element);
			if (matched) {
				item = ent;
				break;
			}
		}
		// The data sources are searched after the entries. A matching data source replaces any
		// entry already found, so a data source wins when both match.
		caltotal = calendarDataSources.size();
		for (int i = 0; i < caltotal; i++)
		{
			SCalendarDataSource dataSource = (SCalendarDataSource)calendarDataSources.get(i);
			Object elementData = dataSource.getData();
			boolean matched = false;
			if (elementData == null)
				matched = false;
			else 
				matched = equals(elementData, element);
			if (matched) {
				item = dataSource;
				break;
			}
		}
		return item;
	}
	
	/**
	 * Side effects may set label, image, font, color
	 */
	protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
		
		if (LOGGER.isLoggable(Level.FINEST)) 
			LOGGER.entering(CLAZZ_NAME, "doUpdateItem");  //$NON-NLS-1$
		if( element instanceof CollectionObject ) {
			element = ((CollectionObject)element).getObject();
		}
		if (item instanceof SCalendarEntry)
			//item is a calendar event entry. populate calendar entry contents
		{
			SCalendarEntry ent = (SCalendarEntry)item;
			// Associate the element with the calendar event entry
			if( fullMap ) {
				associate(element, ent);
			}
			else {
				Object data = ent.getData();
				if (data != null) {
					unmapElement( data, ent );
				}
				ent.setData(element);
				mapElement( element, ent );
			}
				
			//see if the label provider provides the view settings
			IBaseLabelProvider ibase = getLabelProvider();
			if (ibase instanceof ICalendarLabelProvider) {
				ICalendarLabelProvider icp = (ICalendarLabelProvider)ibase;
				
				//make sure provider has these interfaces, because they return color and font for entry/columns
				ITableColorProvider colorProvider = null;
				ITableFontProvider fontProvider = null;
				if (icp instanceof ITableColorProvider)
					colorProvider = (ITableColorProvider)icp;
				if (icp instanceof ITableFontProvider)
					fontProvider = (ITableFontProvider)icp;				
				
				//use label provider to get start date/time and end date/time, then do entry.setRange()
				Date eventStart = icp.getStartDate(element);
				if (eventStart == null) { // then assign default event start date
					if (_calendar.getStart() != null) {
						eventStart = new Date(_calendar.getStart().getTime());
						if (LOGGER.isLoggable(Level.WARNING)) 
							LOGGER.logp(Level.WARNING, CLAZZ_NAME, "doUpdateItem", ViewersMessages.getString("warning.calendarviewer.invalid.start.date.default.first.date"));//$NON-NLS-1$ //$NON-NLS-2$
					}
					else {
						eventStart = new Date(); // use current system day
						if (LOGGER.isLoggable(Level.WARNING)) 
							LOGGER.logp(Level.WARNING, CLAZZ_NAME, "doUpdateItem", ViewersMessages.getString("warning.calendarviewer.invalid.start.date.default.system.date"));//$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				int durationMinutes = icp.getDurationMinutes(element);
				Date eventEnd = new Date(eventStart.getTime() + (durationMinutes * (long) MILLIS_IN_ONE_MINUTE));
				Date dataEventStart = (Date)ent.getData(DATAKEY_START);
				Date dataEventEnd = (Date)ent.getData(DATAKEY_END);
				// setRange is called only when the provider's dates differ from the stored data
				// dates, or none are stored, which avoids redistributing unchanged entries.
				if ( dataEventStart == null || dataEventEnd == null || !dataEventStart.equals(eventStart) || !dataEventEnd.equals(eventEnd)) {
					// set the range and redistribute the entry
					// setRange method returns a boolean which we ignore
					ent.setRange(eventStart, eventEnd, false);
				}
				
				//label provider returns boolean to determine if entry is timed, display as all-day, etc
				boolean isTimed = icp.isTimed(element);
				ent.setTimed(isTimed);
				
				boolean isAllDay = icp.isAllDay(element);
				ent.setDisplaysAsFullDay(isAllDay);
				
				boolean isTask = icp.isTask(element);
				ent.setDisplayAsTask(isTask);

				String dsoid = icp.getDataSourceId(element);
				ent.setDataSourceId(dsoid);

				//iterate through the columns
				int numColumns = _calendar.getCalendarEntryColumnCount();
				for (int i=0; i<numColumns; i++)
				{
					//get the image and set it
					Image img = icp.getColumnImage(element, i);
					// Passing false leaves subscribers unmarked for each column; the calendar is
					// repainted once the whole batch is done.
					ent.setImage(i, img, false);	//delay call to mark subscribers dirty

					//get the text string and set it
					String text = icp.getColumnText(element, i);
					ent.setText(i, text, false);	//delay call to mark subscribers dirty
					
					ent.setAltText(i, icp.getColumnAltText(element, i));
					
					//if its an task, dont set the remaining properties
					if (ent.displayAsTask())
						continue;
					
					//get the BG color and set it
					if (colorProvider != null) {
						Color c = colorProvider.getBackground(element, i);
						ent.setBackgroundColor(i, c);
						
						//get the FG color and set it
						c = colorProvider.getForeground(element, i);
						ent.setForegroundColor(i, c);
					}
					
					//get the font and set it
					if (fontProvider != null) {
						Font f = fontProvider.getFont(element, i);
						ent.setFont(i, f);
					}					
				}
			}
		}
		if (LOGGER.isLoggable(Level.FINEST)) 
		{
			dumpElementAndWidget("doUpdateItem", element, item); //$NON-NLS-1$
			LOGGER.exiting(CLAZZ_NAME, "doUpdateItem");  //$NON-NLS-1$
		}
	}

	/**
	 * Return the list of elements corresponding to objects
	 * that are currently selected in the widget.
	 *
	 * Returns the objects currently selected in the SCalendar. 
	 */
	protected List getSelectionFromWidget() {
		SCalendarItem selection[] = _calendar.getSelection();
		ArrayList result = new ArrayList( selection.length );
		for( int i = 0; i < selection.length; i++ ) {
			Widget widget = selection[i];
			// guard against widgets being disposed in async thread
			if( !widget.isDisposed() ) {
				Object data = widget.getData();
				if (data != null)
					result.add( data );
			}
		}
		return result;
	}
	
	public void reveal( Object element )
	{
		Widget item = findItem( element );
		// Only calendar items can be scrolled to; the root control or a missing item is ignored.
		if( item instanceof SCalendarItem ) {
			_calendar.scrollToItem((SCalendarItem)item);
		}
	}
	
	/**
	 * Turns resize and redraw on the widgets and instance variable on or off.
	 * @param allow true to turn resize and redraw on, false to turn them off.
	 */
	protected void setResizeRedraw(boolean allow) {
		// The flag is kept in step with the widget state so callers can tell whether painting is
		// currently off.
		_calendar.setResize(allow);
		_calendar.setRedraw(allow);
		_resizeRedraw = allow;
	}

	/**
	 * Set the current selection in the widget based on the list of elements
	 * passed in.
	 * @param l list of elements to set as selections. If list is empty or null,
	 * clears the selection.
	 * @param reveal flag to specify whether selection should reveal it.
	 * 
	 */
	protected void setSelectionToWidget( List l, boolean reveal ) {
		// A null or empty list clears the selection in the widget.
		if( l == null || l.size() == 0 ) {
			_calendar.setSelection( null );
		}
		else {
			int tsize = l.size();
			ArrayList itemlist = new ArrayList( tsize );
			SCalendarEntry revealitem = null;
			for( int i = 0; i < tsize; i++ ) {
				Object elem = l.get(i);
				Widget items[] = findItems( elem );
				// Data sources are never put in the element map by doUpdateItem, so they are found
				// only by this linear search.
				if( items == null || items.length == 0 ) {
					Widget item = doFindItem( elem );
					items = item == null ? null : new Widget[]{ item };
				}
				if( items != null && items.length > 0 ) {
					int len = items.length;
					for( int j = 0; j < len; j++ ) {
						Widget item = items[j];
						if( item instanceof SCalendarEntry ) {
							SCalendarEntry e = (SCalendarEntry)item;
							itemlist.add( e );
							// Only the first matching calendar entry is revealed; data sources are
							// selected but never scrolled to.
							if( revealitem == null ) {
								revealitem = e;
							}
						} else if ( item instanceof SCalendarDataSource)
							itemlist.add( (SCalendarDataSource)item );
					}
				}
			}
			itemlist.trimToSize();
			SCalendarItem[] itemarray = new SCalendarItem[itemlist.size()];
			itemlist.toArray( itemarray );
			_calendar.setSelection(itemarray);
			if( reveal && revealitem != null ) {
				reveal( revealitem );
			}
		}
	}

	/**
	 * Return the underlying control.
	 * @return the control or null.
	 */
	public Control getControl() {
        return _calendar;
	}

	/** 
	 * Registers this viewer as date, date range, focus and data source listener
	 * on the calendar control.
	 * 
	 * @param control the control to hook.
	 * @see IDateListener
	 * @see IDateRangeListener
	 */
    protected void hookControl(Control control) {
        
        // Date, range, focus and data source listeners go on before the base hookControl;
        // handleDispose removes all four and the week-start listener.
        if( control instanceof SCalendar ) {
			((SCalendar) control).addDateListener(this);
			((SCalendar) control).addDateRangeListener(this); 
			((SCalendar) control).addFocusChangedListener(this);
			((SCalendar)control).addDataSourceListener(this);
        }
        
        super.hookControl( control );
    }

    /** 
     * Need to override this to also remove listeners from the SCalendar.
     */
	protected void handleDispose(DisposeEvent event) {

		if( getControl() instanceof SCalendar) {
			SCalendar thisCalendar = (SCalendar) getControl();
			thisCalendar.removeDateListener(this);
			thisCalendar.removeDateRangeListener(this); 
			thisCalendar.removeFocusChangedListener(this);
			
			PlatformGlobalizationPreferences gPrefs =
				PlatformGlobalizationPreferences.getInstance();
			_viewerDisposed = true;
			gPrefs.removePreferenceChangeListener(_calendarViewStartListener);
			thisCalendar.removeDataSourceListener(this);
		}
		super.handleDispose(event);
	}
	

	/**
	 * Implementation of the IPropertyChangeListener, needed in case the application
	 * calls viewer.setDate() etc. Causes _calendar.gotoDate() to be executed.
	 */
	public void propertyChange(PropertyChangeEvent pe) 
	{
		// Only a Date value for the date property is acted on. The model range is then taken from
		// the calendar after gotoDate, not from the event.
		if (pe.getProperty().equals("com.ibm.rcp.ui.viewers.DateProperty") && pe.getNewValue() instanceof Date) { //$NON-NLS-1$
			_calendar.gotoDate((Date)pe.getNewValue());
	        setModelRange(_calendar.getStart(), _calendar.getEnd());
		}
	}

	/**
	 * Convenience method to set the range on the model. This method
	 * is for the  IDateListener methods of the CalendarViewer.
	 * @param startDate the start date
	 * @param endDate the end date
	 */
	protected void setModelRange(Date startDate, Date endDate)
	{
		IContentProvider ic = getContentProvider();

		// A provider of another type gets no range; the mismatch is only traced at FINEST.
		if (ic instanceof ICalendarContentProvider){
			((ICalendarContentProvider) ic).setRange(startDate, endDate);
		}
		else {
			String tmp = ic==null ? "null" : ic.getClass().getName(); //$NON-NLS-1$
			debug("CalendarViewer.setModelRange() expected ICalendarContentProvider, got "+tmp); //$NON-NLS-1$
		}
	}

	/**
	 * Receiver of calendar event date changes.
	 * @param dce the date changed event.
	 * @see IDateListener
	 */
	public void dateChanged(DateChangedEvent dce) {
		// The old value is always null, so listeners cannot compare with the previous date.
		firePropertyChangeEvent("com.ibm.rcp.ui.viewers.DateProperty", null, dce._date); //$NON-NLS-1$
	}

	/**
	 * Receiver of calendar date range changed events. This method begins a ui job to refresh
	 * which executes after a small delay, to avoid refreshing the list at the moment
	 * the date on the calendar changes.
	 * @param drce the date range changed event.
	 * @see com.ibm.workplace.ui.widgets.events.IDateRangeListener#dateRangeChanged(com.ibm.workplace.ui.widgets.events.DateRangeChangedEvent)
	 */
	public void dateRangeChanged(DateRangeChangedEvent drce) {
		firePropertyChangeEvent("com.ibm.rcp.ui.viewers.DateRangeProperty", null, drce._dateRange); //$NON-NLS-1$
		// Since this will be called possibly very often, the refresh is
		// delayed by 500 milliseconds.
		final Job job = new UIJob("dateRangeChangedJob"){ //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// This refresh will invoke setRange on the content provider and the
				// full content will be reloaded after the setRange is called.
				refresh();
				return Status.OK_STATUS;
			}						
		};
		job.setRule(SetDateSchedulingRule.getSchedulingRule());
		job.setSystem(true);
		job.schedule(500);
	}

	/**
	 * Adds listeners on calendar view property changes 
	 * (ie. implements IPropertyChangeProvider).
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		_propertyChangeListeners.add(listener);
	}	
	
	/**
	 * Removes listeners on calendar view property changes.
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.remove(listener);
	}
	
	/**
	 * Fires a property change event, to align with our IPropertyChangeProvider 
	 * interface.
	 */
	protected void firePropertyChangeEvent(String prop, Object oldVal, Object newVal)
	{
		// getListeners returns an array copy, so listeners may add or remove listeners during
		// dispatch. All listeners share one event object.
		Object[] listeners = _propertyChangeListeners.getListeners();
		
		//avoid the PropertyChangeEvent allocation if there are no listeners
		if (listeners.length == 0)
			return;
			
		PropertyChangeEvent tmp = new PropertyChangeEvent(this, prop, oldVal, newVal);
		for (int i=0; i<listeners.length; i++) {
			IPropertyChangeListener listener = (IPropertyChangeListener)listeners[i];
			listener.propertyChange(tmp);
		}	
	}	
	
	/**
	 * Not supported by this viewer; always returns null.
	 */
	public Object find(String glob, Object element, FindOptions options) {
		return null;
	}

	/**
	 * Not supported by this viewer; always returns null.
	 */
	public Object findAgain(String glob, Object element, FindOptions options) {
		return null;
	}

	/**
	 * Not supported by this viewer; always returns null.
	 */
	public Object findInColumn(String[] columns, String glob) {
		return null;
	}
	
	/** Reports a string to the Trace file.
	 * @param str the string to report.
	 */
	protected void debug(String str) {
		if (LOGGER.isLoggable(Level.FINEST)) 
			LOGGER.finest(str);
	}
	
	/**
	 * Both element and item must be non-null, because toString is called on each.
	 */
	private void dumpElementAndWidget(String methodName, Object e, Widget item)
	{
		if (!LOGGER.isLoggable(Level.FINEST)) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("element="); //$NON-NLS-1$
		sb.append(e.toString());
		sb.append("\n"); //$NON-NLS-1$
		sb.append("item="); //$NON-NLS-1$
		sb.append(item.toString());
		LOGGER.logp(Level.FINEST, CLAZZ_NAME, methodName, sb.toString());
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void setStyleClass(String style) {
		_calendar.setStyleClass(style);
	}


	/**
	 * {@inheritDoc}
	 */
	public void focusChanged(FocusChangedEvent fce) {
		// does nothing in the pre-focus notification.
		// override this method and use addPostFocusChangedListener()
		// to listen for actual focus changes.
	}

	void selectAllWidgets( SelectionChangedEvent event ) {
		ISelection selection = event.getSelection();
		if( selection instanceof IStructuredSelection ) {
			List list = ((IStructuredSelection)selection).toList();
			setSelectionToWidget( list, false );
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void dataSourceChanged(DataSourceChangedEvent event) {
		// do nothing
	}
	
	/**
	 * Adds a post focus change listener for notification when focus in the calendar
	 * changes.
	 * 
	 * @param listener the listener.
	 */
	public void addPostFocusChangedListener(IFocusChangedListener listener)
	{
		if( _calendar != null && !_calendar.isDisposed() ) {
			_calendar.addPostFocusChangedListener( listener );
		}
	}
	
	/**
	 * Removes listeners for notification when focus in the calendar
	 * changes.
	 * 
	 * @param listener the listener.
	 */
	public void removePostFocusChangedListener(IFocusChangedListener listener)
	{
		if( _calendar != null && !_calendar.isDisposed() ) {
			_calendar.removePostFocusChangedListener( listener );
		}
	}
	
	/**
	 * The preference node is looked up once and cached. The flag itself is read on every call, so
	 * a change takes effect on the next rebuild.
	 */
	private boolean isDisplayEntryWithNoStartDate() {
		boolean returnVal = true;
		
		if (_desktopPrefs == null) {
			ManagedSettingsScope ms = new ManagedSettingsScope();
			_desktopPrefs = ms.getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
		}

		returnVal = _desktopPrefs.getBoolean(CALENDAR_DISPLAY_ENTRY_NO_STARTDATE, true);
		return returnVal;
	}
	
	/**
	 * Simple scheduling rule that conflicts with itself. Used to enforce serialization
	 * of the date jobs.
	 *
	 */
	public static class SetDateSchedulingRule implements ISchedulingRule {
		
		private static ISchedulingRule SCHEDULING_RULE = null;
		
		/**
		 * equals is not overridden, so this compares identity; only the same rule instance
		 * contains or conflicts with it.
		 */
		public boolean contains(ISchedulingRule rule) {
			return this.equals(rule);
		}

		/*
		 * Only conflicts with itself
		 */
		public boolean isConflicting(ISchedulingRule rule) {
			return this.equals(rule);
		}
		
		public String toString() {
			return "SETDATE_JOB_RULE"; //$NON-NLS-1$
		}
		
		/**
		 * All callers share one rule instance, created on the first call.
		 */
		public static ISchedulingRule getSchedulingRule() {
			if (SCHEDULING_RULE == null)
				SCHEDULING_RULE = new SetDateSchedulingRule();
			return SCHEDULING_RULE;
		}
	}
}
