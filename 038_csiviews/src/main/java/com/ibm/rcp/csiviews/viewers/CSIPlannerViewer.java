package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeEvent;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.ServiceException;
import com.ibm.icu.util.TimeZone;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dnd.CSIPlannerViewerDropAdapter;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.FindOptions;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.DateRangeChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDateListener;
import com.ibm.workplace.ui.widgets.events.IDateRangeListener;
import com.ibm.workplace.ui.widgets.events.SystemDateChangeTimer;
import com.ibm.workplace.ui.widgets.events.SystemDateChangedEvent;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * The CSIPlannerViewer implementation within the RCP view, based on
 * AsyncStructuredViewer.
 * <ul>  
 * <li>
 * When the date is changed it notifies the property change listeners about 
 * the change in date, so that the calendar view can be changed.
 * </li>
 * <li>
 * This provides support for propertychange listeners when date or date range is changed
 * </li>
 * <li>
 * This provides support for mouse double clicks and the Enter key, which
 * open a new entry form when no calendar entry has the focus.
 * </li>
 * </ul>
 */
public class CSIPlannerViewer extends AsyncStructuredViewer implements IDateListener, IDateRangeListener, IPropertyChangeListener, IPropertyChangeProvider {

	private final static String CLAZZ_NAME = CSIPlannerViewer.class.getName();
	private final static Logger LOGGER =  
		Logger.getLogger(CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	/**
	 * The ID of this viewer type
	 */
	public final static String ID = "com.ibm.rcp.ui.views.CSIPlannerViewer"; //$NON-NLS-1$
	
	private PlannerControl _control;
	private ListenerList _propertyChangeListeners = new ListenerList();
	private IPropertyChangeListener _prefStorePropertyChangeListener = null;
	private int _lastMouseEventButton;
	private int _lastMouseEventStateMask;

	private CSIPlannerViewerDropAdapter _dropAdapter;
	private boolean _isDesignChangeQueuedForDayViewers;
	
	/**
	 * Constructor, instantiates a new CSIPlannerViewer within the parent.
	 * 
	 * @param parent
	 *            The parent {@link Composite} for this viewer.
	 * @param style
	 *            The style to be applied to the planner viewer.
	 */
	public CSIPlannerViewer(Composite parent, int style) {
		
		super(parent);
		
		_control = new PlannerControl(parent, style);
		FillLayout layout = new FillLayout();
		layout.spacing = 1;
		layout.marginHeight = 1;
		_control.setLayout( layout );
		// Registers this viewer for the control's date and date range events; the listeners are
		// removed again in handleDispose.
		hookControl(_control);

		_control.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent keyEvent) {
				switch(keyEvent.keyCode) {
					case SWT.CR: 
					case SWT.KEYPAD_CR:
						// Enter opens a new entry form only when no calendar entry has the focus.
						if(!isCalendarEntryFocused()) {
							openNewEntryForm();
						}
						break;
				}
			}		
		});

		if(CSIViewsPlugin.isRtDbClickCloseWin())
		{
			_control.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent mouseEvent) {
					CSIPlannerViewer.this._lastMouseEventButton = mouseEvent.button;
					CSIPlannerViewer.this._lastMouseEventStateMask = mouseEvent.stateMask;
				}		
			});
		}
		
		/* Register for date changed events */
		SystemDateChangeTimer.getDefault().addDateChangeListener( this );

		_prefStorePropertyChangeListener = new IPropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent event) {
				// Only TimeZone values are acted on; any other value for this property is ignored.
				// The update runs as a UIJob because it changes the control.
				if (event.getProperty().equals(
						"com.ibm.rcp.ui.viewers.TimeZoneProperty") && //$NON-NLS-1$
						event.getNewValue() instanceof TimeZone) {
					new UpdatePrimaryTimeZoneUIJob(
						(TimeZone)event.getNewValue()).schedule();
				}
			}
		};
		
	    // Removed in handleDispose, together with the system date listener.
	    PlatformUI.getPreferenceStore().addPropertyChangeListener(
	    	_prefStorePropertyChangeListener);
	}

    /**
	 * This registers dateChanged and dateRangeChanged listeners for the
	 * PlannerControl.
	 * 
	 * @param control
	 */
	public void hookControl(Control control) {
	    // Date listeners are added only for a PlannerControl; other controls go straight to the
	    // superclass.
	    if (control instanceof PlannerControl) {
			PlannerControl plannerControl = (PlannerControl)control;
	        plannerControl.addDateListener( this );
	        plannerControl.addDateRangeListener( this );
	    }
	    super.hookControl(control);
	}

	/**
	 * This de-registers dateChanged and dateRangeChanged listeners for the
	 * PlannerControl, along with the registrations for SystemDateChange and 
     * preference store.
	 * 
	 * @param event
	 */
	protected void handleDispose(DisposeEvent event) {
	    Control control = getControl();
	    if (control instanceof PlannerControl) {
			PlannerControl plannerControl = (PlannerControl)control;
	        plannerControl.removeDateListener( this );
	        plannerControl.removeDateRangeListener( this );
	    }
		// The timer and the preference store outlive this viewer, so both registrations are
		// removed here.
		SystemDateChangeTimer.getDefault().removeDateChangeListener( this );
	    if (_prefStorePropertyChangeListener != null) {
			PlatformUI.getPreferenceStore()
				.removePropertyChangeListener(_prefStorePropertyChangeListener);
	    }
	    super.handleDispose(event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.StructuredViewer#find(String, Object,
	 *      FindOptions)
	 */
	public Object find(String searchText, Object startItem, FindOptions options) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.StructuredViewer#findAgain(String,
	 *      Object, FindOptions)
	 */
	public Object findAgain(String searchText, Object startItem,
			FindOptions options) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.StructuredViewer#quickFindInColumn(String[],
	 *      String)
	 */
	public Object quickFindInColumn(String[] columnLabels, String prefix) {
		return null;
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.StructuredViewer#updateAllItems()
	 */
	protected void updateAllItems(Object[] items, boolean selectionChanged) {
	  _control.updateAllItems(items);
	  // Clears the flag set in inputChanged, so isDesignChangeQueuedForDayViewers is true only
	  // between a design change and the next full item update.
	  this.setIsDesignChangeQueuedForDayViewers(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.StructuredViewer#doFindInputItem(java.lang.Object)
	 */
	protected Widget doFindInputItem(Object element) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.StructuredViewer#doFindItem(java.lang.Object)
	 */
	protected Widget doFindItem(Object element) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.StructuredViewer#doUpdateItem(org.eclipse.swt.widgets.Widget,
	 *      java.lang.Object, boolean)
	 */
	protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.AsyncStructuredViewer#getSelectionFromWidget()
	 */
	protected List getSelectionFromWidget() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.AsyncStructuredViewer#reveal(java.lang.Object)
	 */
	public void reveal(Object elementOrPath) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.AsyncStructuredViewer#setSelectionToWidget(java.util.List,
	 *      boolean)
	 */
	protected void setSelectionToWidget(List list, boolean reveal) {
	}

	/**
	 * @see com.ibm.rcp.jface.viewers.IViewer#getControl()
	 */
	public Control getControl() {
		return _control;
	}

	/**
	 * @see com.ibm.rcp.jface.viewers.IViewer#setLabelProvider(org.eclipse.jface.viewers.IBaseLabelProvider)
	 */
	public void setLabelProvider(IBaseLabelProvider labelProvider) {
		super.setLabelProvider(labelProvider);
		_control.setLabelProvider(labelProvider);
	}

	/**
	 * @see com.ibm.rcp.jface.viewers.IViewer#setContentProvider(org.eclipse.jface.viewers.IContentProvider)
	 */
	public void setContentProvider(IContentProvider contentProvider) {
		super.setContentProvider(contentProvider);
		_control.setContentProvider(contentProvider);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.StructuredViewer#inputChanged(java.lang.Object, java.lang.Object)
	 */
	protected void inputChanged(Object d, Object oldDatarepository) {
		// The flag is set before the design change is posted and stays true until the next
		// updateAllItems clears it.
		if (getCSICollectionModel().isDesignChanged()) {
	    this.setIsDesignChangeQueuedForDayViewers(true);
		  postDesignChange();
		}
		
		// A model without a selected date starts on the current date.
		if ((Date)getCSICollectionModel().getSelectedDate() == null) {
			Date currDate = new Date();
			getCSICollectionModel().setSelectedDate(currDate);
		}
		
		// A new input always forces the control to redraw at the selected date.
		gotoDate((Date)getCSICollectionModel().getSelectedDate(), true);
		// Drop support is created on the first input; later inputs only point the existing adapter
		// at the new folder. Because the adapter is built in a UI job, it stays null until that
		// job has run.
		if (_dropAdapter == null) {
			createDropSupport();
		}
		else {
			_dropAdapter.setFolderKey(getFolderKey());			
		}	  
	}
		
	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.StructuredViewer#isGutterEnabled()
	 */
	public boolean isGutterEnabled() {
		// Returns false when there is no model yet.
		if (getCSICollectionModel() != null && 
			getCSICollectionModel().isGutterEnabled()) {
	        return true;
	    }
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.AsyncStructuredViewer#focusChanged(java.lang.Object)
	 */
	public void focusChanged(final Object focus) {
		super.focusChanged(focus);
		// Only runtime folder state carries a caret date. The move is done in a UIJob because the
		// control must be changed on the UI thread.
		if (focus instanceof RuntimeFolderState) {
			final RuntimeFolderState state = (RuntimeFolderState)focus;
			UIJob job = new UIJob("gotoDateJob") { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor monitor) {
					gotoDate(state.getCaretDate(), true);
					return Status.OK_STATUS;
				}
			};
			job.schedule();	
		}		
	}
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.Viewer#getFocus()
	 */
	public Object getFocus() {
        return _control.getFocus();
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.Viewer#getSelection()
	 */
	public ISelection getSelection() {
        return _control.getSelection();
    }
    
    /* (non-Javadoc)
     * @see com.ibm.workplace.ui.widgets.events.IDateListener#dateChanged(com.ibm.workplace.ui.widgets.events.DateChangedEvent)
     */
    public void dateChanged(DateChangedEvent event) {
        // Only a real system date change that lands on a different day than the control's stored
        // system date moves the control, with a forced update. Any other date event skips this
        // block.
        if (event instanceof SystemDateChangedEvent
            && SystemDateChangeTimer.getDefault().isSystemDateChanged((SystemDateChangedEvent)event)
            && !CalendarHelper.getInstance().isSameDay(_control.getSystemDate(), event._date)) {
            _control.setSystemDate(event._date);

            // move the planner control to the new system date
            _control.gotoDate(event._date, true);
        }
        // The old value is always null. Listeners are told first, then the model and control move
        // without a forced update.
        firePropertyChangeEvent("com.ibm.rcp.ui.viewers.DateProperty", null, event._date); //$NON-NLS-1$
        gotoDate(event._date);
   }

    /* (non-Javadoc)
     * @see com.ibm.workplace.ui.widgets.events.IDateRangeListener#dateRangeChanged(com.ibm.workplace.ui.widgets.events.DateRangeChangedEvent)
     */
    public void dateRangeChanged(DateRangeChangedEvent event) {
		// Listeners get the unnormalized range, before the model range is set.
		firePropertyChangeEvent("com.ibm.rcp.ui.viewers.DateRangeProperty", null, event._dateRange); //$NON-NLS-1$
        // The first and last dates are cloned so the event's own array is not changed. For a range
        // from Mon 10:30 to Wed 09:00, the model range becomes Mon start of day to Wed end of day.
        // A one-element range gives a single whole day.
        Date start = (Date)event._dateRange[0].clone();
        CalendarHelper.getInstance().setDateToStartOfDay(start);
        Date end = (Date)event._dateRange[event._dateRange.length-1].clone();
        CalendarHelper.getInstance().setDateToEndOfDay(end);
        setModelRange(start,end);
        // The refresh must come after setModelRange so the content provider loads entries for the
        // new range.
        refresh();
        if (LOGGER.isLoggable(Level.FINEST))
        	LOGGER.finest("start:"+start+" end:"+end); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Only DateProperty is handled; its new value must be a Date. The move is not forced.
        if (event.getProperty().equals(
        	"com.ibm.rcp.ui.viewers.DateProperty")) { //$NON-NLS-1$
        	// Moves the model and control to the new date without a forced update.
        	gotoDate((Date)event.getNewValue());
        }
    }
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.AsyncStructuredViewer#fireDoubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	protected void fireDoubleClick(DoubleClickEvent event) {	
		if (LOGGER.isLoggable(Level.FINEST))
			LOGGER.finest(event.toString());
		// Double-click listeners are notified first; the new entry form is opened only afterwards,
		// and only when no calendar entry has the focus.
		super.fireDoubleClick(event);
		
		// The button and state mask come from the last mouseDown and are only recorded when
		// isRtDbClickCloseWin() is set; otherwise both stay 0 and the check below is skipped
		// anyway.
		int button = _lastMouseEventButton;
		// Button 3 is the right mouse button.
		boolean closeDueToOpeningContextMenu = button == 3;
		// Ctrl differs from MOD1 only on platforms where Command is the primary modifier; there a
		// Ctrl + left press counts here, elsewhere this is always false.
		boolean closeDueToAddingEverythingOnPage = SWT.CTRL != SWT.MOD1 && (_lastMouseEventStateMask & SWT.CTRL) != 0 && button == 1;
		
		/*
		 * No new entry form is opened when the last mouse press was a right click,
		 * or a Ctrl + left click where Ctrl is not the primary modifier.
		 */
		if(CSIViewsPlugin.isRtDbClickCloseWin() && ( closeDueToOpeningContextMenu || closeDueToAddingEverythingOnPage))
		{
			return;
		}
		
		if(!isCalendarEntryFocused()) {
			openNewEntryForm();
		}
	}

	/**
	 * Check to see if this PlannerViewer has a CalendarEntry in the focus
	 * @return true if focus is on a CalendarEntry or false otherwise
	 */
	private boolean isCalendarEntryFocused() {
		Object objectInFocus = getFocus();
		boolean calendarEntryFocused = false;
		if(objectInFocus instanceof DocumentSummary){
			// Category rows do not count as a focused entry, so Enter or a double-click on a
			// category still opens a new entry form.
			calendarEntryFocused = ((DocumentSummary)objectInFocus).isCategory() ? false : true;
		}
		return calendarEntryFocused;
	}
	
	/**
	 * Adds drop support to the Control.
	 * 
	 * @see com.ibm.rcp.csiviews.dnd.CSIPlannerViewerDropAdapter
	 */
	private void createDropSupport() {
		// A system job in the UI thread. When there is no application type, no adapter is made and
		// _dropAdapter stays null, so the next input change tries again.
		UIJob job = new UIJob("addDropSupportJob") { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				IApplicationType appType = getApplicationType();
				if(appType != null) {
					_dropAdapter = new CSIPlannerViewerDropAdapter(
							CSIPlannerViewer.this,
							CSIDelegateUtil.getContentDelegate(appType.getDBUrl()),
							CSIDelegateUtil.getDocumentStoreKey(appType.getDBUrl()),
							CSIDelegateUtil.getServiceFactory(appType.getDBUrl()),
							getRuntimeDelegate(),
							appType);
					_dropAdapter.setFolderKey(getFolderKey());
					addDropSupport(_dropAdapter.getOperations(), _dropAdapter.getTypes(), _dropAdapter);	
				}
				return Status.OK_STATUS;
			}
		};
		// Marked as a system job so it is not shown in the progress UI.
		job.setSystem(true);
		job.schedule();
	}
	
	
	/**
	 * A new entry form is opened for the selected time slot(slots).
	 */	
	private void openNewEntryForm() {
		// A plain Job rather than a UIJob, so the runtime call runs off the UI thread. INTERACTIVE
		// priority because it answers a user action.
		Job job = new Job("openNewEntryFormJob") { //$NON-NLS-1$
			public IStatus run(IProgressMonitor monitor) {
				try {
					IRuntimeDelegate delegate = getRuntimeDelegate();
					// With no application type there is no delegate and nothing happens.
					if(delegate != null) {
						delegate.raiseFolderEvent(getRuntimeFolder(), RuntimeEvent.REGION_DBLCLK, null);
					}
				}
				catch(ServiceException e) {
					if (LOGGER.isLoggable(Level.SEVERE)) {
						LOGGER.log(Level.SEVERE, e.getMessage(), e);
					}
					// A ServiceException is logged and returned as an error status for the job.
					return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, e.getMessage(), e); //$NON-NLS-1$
				}
				return Status.OK_STATUS;
			}
		};
	    job.setPriority(Job.INTERACTIVE);
	    job.schedule();
	}
	
	/*
	 * (non-Javadoc)
	 * Adds the listener to the collection of listeners who will be notified
	 * when a property change event occurs.
	 * 
	 * @see org.eclipse.jface.util.IPropertyChangeListener
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.add(listener);
	}
	

	/*
	 * (non-Javadoc)
	 * Removes the listener from the collection of listeners who will be 
	 * notified when a property change event occurs.
	 * 
	 * @see org.eclipse.jface.util.IPropertyChangeListener
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.remove(listener);
	}	

	/**
	 * Adds the listener to the collection of listeners who will be 
	 * notified when a double click event occurs.
	 * 
	 * @see com.ibm.rcp.jface.viewers.IDoubleClickProvider
	 */
	public void addDoubleClickListener(IDoubleClickListener listener){
		_control.addDoubleClickListener(listener);
	}

    /**
     * Removes the listener from the collection of listeners who will be 
     * notified when a double click event occurs.
     * 
     * @see com.ibm.rcp.jface.viewers.IDoubleClickProvider
     */
    public void removeDoubleClickListener(IDoubleClickListener listener){
    	_control.removeDoubleClickListener(listener);
    }	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.swt.events.IFocusChangedProvider
	 */
    public void addFocusChangedListener(IFocusChangedListener listener){
		_control.addFocusChangedListener(listener);
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.swt.events.IFocusChangedProvider
     */
    public void removeFocusChangedListener(IFocusChangedListener listener){
    	_control.removeFocusChangedListener(listener);
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.swt.events.IFocusChangedProvider
	 */
    public void addPostFocusChangedListener(IFocusChangedListener listener){
		_control.addPostFocusChangedListener(listener);
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.swt.events.IFocusChangedProvider
     */
    public void removePostFocusChangedListener(IFocusChangedListener listener){
    	_control.removePostFocusChangedListener(listener);
    }
    
    
	/**
	 * Sets whether the Available Times Slots Portlet displays available time
	 * slots or not.
	 * @param showAvailTimes
	 */
	public void showAvailableTimes(final boolean showAvailTimes) {

		Job job;
		IApplicationType appType = getApplicationType();

		// Only a CSIViewPart takes the setting. The view part is updated at once, while the stored
		// preference is written in a background system job.
		if(appType != null && appType instanceof CSIViewPart) {
		    ((CSIViewPart)appType).setShowAvailableTimes(showAvailTimes);
			job = new Job("setShowAvailabeTimesPreferenceJob") { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					try {
							// The preference is stored as 1 for shown and 0 for hidden.
							getRuntimeDelegate().setShowAvailableTimesPreference(
							(IRuntimeDocumentStore)getDocumentStoreKey(), 
									showAvailTimes ? 1 : 0);
					}
					catch (ServiceException e) {
						if (LOGGER.isLoggable(Level.SEVERE)) {
							// The record is built by hand so it carries the logger's name and
							// resource bundle. A failure is only logged, and the job still returns
							// OK.
							LogRecord record = new LogRecord(Level.SEVERE,
								"Error in setting the preference:  show available timeslots."); //$NON-NLS-1$
							record.setLoggerName(LOGGER.getName());
							record.setResourceBundle(LOGGER.getResourceBundle());
							record.setResourceBundleName(LOGGER.getResourceBundleName());
							record.setThrown(e);
							LOGGER.log(record);
						}
				}
					// The job reports OK even when saving the preference failed.
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		}
	}
		
	/**
	 * Forwards a design change to the planner control.
	 */
	private void postDesignChange() {
	  _control.postDesignChange();
	}
	
	/**
	 * Sets the specified date as the selected date without forcing an update.
	 * 
	 * @param date
	 *            The date on which the focus should be.
	 */
	private void gotoDate(Date date) {

		this.gotoDate(date, false);
	}
	
	/**
	 * Sets the specified date as the selected date in the model and moves the
	 * planner control to it.
	 * 
	 * @param date
	 *            The date on which the focus should be.
	 * @param forceUpdate
	 *            whether the planner control should be forced to update
	 */
	private void gotoDate(Date date, boolean forceUpdate) {
			
		if (LOGGER.isLoggable(Level.FINEST))
			LOGGER.finest("date:"+date.toString()+" forceUpdate:"+forceUpdate); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The model's selected date is set before the control moves. The model must be present,
		// and the date must be non-null when FINEST logging is on.
		getCSICollectionModel().setSelectedDate(date);
		_control.gotoDate(date,forceUpdate);
	}

	/**
	 * Set the start and end dates on the paged content provider.
	 * 
	 * @param start
	 *            The start date.
	 * @param end
	 *            The end date.
	 */
	private void setModelRange(Date start, Date end) {
		IContentProvider contentProvider = getContentProvider();
		// Does nothing when the content provider is not a CollectionContentProvider or has no
		// paged provider.
		if(contentProvider instanceof CollectionContentProvider) {
			IPagedContentProvider pagedContentProvider = 
				((CollectionContentProvider)contentProvider).getPagedContentProvider();
			if(pagedContentProvider != null) {
				pagedContentProvider.setRange(start, end);
			}
		}
	}
	
	/**
	 * Sends a PropertyChangeEvent to all registered property change listeners.
	 * 
	 * @param propertyName
	 *            name of the property that has changed
	 * @param oldValue
	 *            old (previous) value of the property that has changed
	 * @param newValue
	 *            new (now current) value of the property that has changed
	 */
	private void firePropertyChangeEvent(String propertyName, Object oldValue, 
		Object newValue) {
	    // getListeners returns a snapshot, so listeners added or removed during delivery do not
	    // affect this round. All listeners receive the same event object.
	    Object[] list = _propertyChangeListeners.getListeners();
	    // With no listeners, no event object is created.
	    if (list.length == 0) {
	        return;
	    } 
	    else {
			PropertyChangeEvent event = new PropertyChangeEvent(
				this, propertyName, oldValue, newValue);
	        for (int i=0; i<list.length; i++) {
	            ((IPropertyChangeListener)list[i]).propertyChange(event);
	        }	        
	    }
	}
		
	
	/**
     * Return CSI collection model
     *
     * @return model
     */
    public ICollectionInput getCollectionModel(){
    	return getCSICollectionModel();
    }    
    
    /**
     * Returns null until a CollectionContentProvider backed by a CSIPagedContentProvider is set.
     * The helpers below pass that null on.
     */
    private ICSICollectionModel getCSICollectionModel() {
	    ICSICollectionModel collectionModel = null;
		IContentProvider contentProvider = getContentProvider();
		if(contentProvider instanceof CollectionContentProvider) {
			IPagedContentProvider pagedContentProvider = 
				((CollectionContentProvider)contentProvider).getPagedContentProvider();
			if(pagedContentProvider instanceof CSIPagedContentProvider) {
				collectionModel = 
					((CSIPagedContentProvider)pagedContentProvider).getCSICollectionModel();
			}
		}
	    return collectionModel;
    }
    
    private IApplicationType getApplicationType() {
    	IApplicationType applicationType = null;
    	ICSICollectionModel collectionModel = getCSICollectionModel();
    	if(collectionModel != null) {
    		applicationType = collectionModel.getApplicationType();
    	}
    	return applicationType;
    }

    private IRuntimeFolder getRuntimeFolder() {
		IRuntimeFolder csiFolder = null;
    	ICSICollectionModel collectionModel = getCSICollectionModel();
    	if(collectionModel != null) {
    		csiFolder = collectionModel.getRuntimeFolder();
    	}
    	return csiFolder;
    }
    
    private IFolderKey getFolderKey() {
		IFolderKey folderKey = null;
    	ICSICollectionModel collectionModel = getCSICollectionModel();
    	if(collectionModel != null) {
    		folderKey = collectionModel.getFolderKey();
    	}
    	return folderKey;
    }
    
    private IDocumentStoreKey getDocumentStoreKey() {
		IDocumentStoreKey documentStoreKey = null;
    	ICSICollectionModel collectionModel = getCSICollectionModel();
    	if(collectionModel != null) {
    		documentStoreKey = collectionModel.getDocumentStoreKey();
    	}
    	return documentStoreKey;
    }
    
    /**
     * Returns null when there is no application type; callers check for null, except
     * showAvailableTimes.
     */
    private IRuntimeDelegate getRuntimeDelegate() {
    	IRuntimeDelegate runtimeDelegate = null;
    	IApplicationType applicationType = getApplicationType();
    	if(applicationType != null) {
    		runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate(applicationType.getDBUrl());
    	}
    	return runtimeDelegate;    	
    }
    
	/**
	 * Returns a boolean value indicating whether the design changed event is
	 * queued for all children day viewers.
	 * @return true if design changed event is queued for all children day viewers
	 */
	public boolean isDesignChangeQueuedForDayViewers() {
	  return _isDesignChangeQueuedForDayViewers;
	}

	/**
	 * Set in inputChanged when a design change is posted, cleared in updateAllItems.
	 */
	private void setIsDesignChangeQueuedForDayViewers(boolean flag) {
	  _isDesignChangeQueuedForDayViewers = flag;
	}
  

	 /**
   * Passes the focus and selection update for the given viewer on to the
   * planner control.
   * 
   * @param viewer The weekEntry viewer whose focus and selection will be updated
   */
  public void updateFocusAndSelection(CSITableViewer viewer) {
	  _control.updateFocusAndSelection(viewer);
	}
  
  // Inner classes
	private class UpdatePrimaryTimeZoneUIJob extends UIJob {
		private final TimeZone _timeZone;

		UpdatePrimaryTimeZoneUIJob(TimeZone timeZone) {
			super(CSIViewsPlugin.getResourceString("str.csiviewpart.updateprimarytimezone.ui.job")); //$NON-NLS-1$
			setSystem(true);
			// A system job, so it is not shown in the progress UI.
			this._timeZone = timeZone;
		}

		public IStatus runInUIThread(IProgressMonitor monitor) {

			final String methodName = "updatePrimaryTimeZone"; //$NON-NLS-1$

			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, methodName, _timeZone.getID());
			}

			// Nothing happens when the zone is unchanged, which avoids a redundant forced redraw.
			if (!_control.getTimeZone().equals(_timeZone)) {
				_control.setTimeZone(_timeZone);

				ICSICollectionModel model = getCSICollectionModel();
				if (model != null) {					
					IApplicationType appType = model.getApplicationType();
					// The control's zone is already updated; the event and the forced move happen
					// only when this viewer is the view's active viewer.
					if (appType instanceof CSIViewPart && ((CSIViewPart) appType).getActiveViewer() instanceof CSIPlannerViewer) {
						firePropertyChangeEvent("com.ibm.rcp.ui.viewers.TimeZoneProperty", null, _timeZone); //$NON-NLS-1$
						// Without a selected date the control's system date is used.
						Date date = model.getSelectedDate() != null ? (Date)model.getSelectedDate() : _control.getSystemDate();
				            _control.gotoDate(date, true);
					}						
				}
			}
			return Status.OK_STATUS;
		}	
	}	
}
