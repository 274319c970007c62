/*
 * Handles drops of document summaries onto a date picker or its navigator. During a drag it
 * highlights the day under the pointer; over the previous or next arrow canvases it forwards
 * events to arrow listeners, which step the month after a hover delay. Each dragOver converts the
 * current transfer type, which records whether that type is supported and whether its data is
 * readable yet. allowDrop then compares the summary's owner with the configured database owner
 * name to choose between a move and no drop. On drop, the day under the pointer becomes the target
 * date, and a background job opens the folder, sets that date and raises the drag-drop folder
 * events.
 */
package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeEvent;
import com.ibm.csi.types.CSIDnDRequestData;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSIEventDelegate;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;
import com.ibm.workplace.ui.widgets.datepicker.SDateNavigator;
import com.ibm.workplace.ui.widgets.datepicker.SDatePicker;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDateListener;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A drop adapter to process dnd'd data on the navigator widget on
 * the date viewer 
 * 
 *
 */
public class CSIDatepickerDropAdapter extends DropTargetAdapter
{
    /**
     * Family marker for every RescheduleJob of this adapter instance, with a readable toString for
     * job listings.
     */
    private final Object RESCHEDULE_JOB_FAMILY = new Object()
    {
        public String toString()
        {
            return "RESCHEDULE_JOB_FAMILY"; //$NON-NLS-1$
        }
    };
    
    /**
     * Passed together to raiseFolderEvents by RescheduleJob after a drop.
     */
    private final RuntimeEvent[] _events = new RuntimeEvent[] {
    		RuntimeEvent.QUERY_DRAGDROP,
            RuntimeEvent.POST_DRAGDROP };

    /**
     * Null when the adapter is built from a navigator alone, so most methods branch on it to
     * choose whose coordinate space to use.
     */
    SDatePicker _datePicker;
	Canvas _month; //background canvas for datepicker

	Canvas _prev, _next;
	/**
	 * These listeners are not attached to a drop target; checkArrows and dragLeave forward events
	 * to them by hand.
	 */
	final DropTargetListener _prevListener, _nextListener;
	/**
	 * True while the pointer is inside the matching arrow's bounds. allowDrop refuses a drop while
	 * either flag is set.
	 */
	boolean _inPrevArrow = false;
	boolean _inNextArrow = false;

	SDateNavigator _navigator;

	/**
	 * Written by allowDrop. While it is false, checkArrows stops forwarding dragOver to an arrow,
	 * so hovering no longer steps the month.
	 */
	public boolean _isTheSameUserMailFile = true;
	/**
	 * Compared with the dragged summary's owner name. A null value rejects every drop that carries
	 * data.
	 */
	public String _databaseOwnerName = null;
    
    private static String CLAZZ_NAME = CSIDatepickerDropAdapter.class.getName(); //$NON-NLS-1$

    private static final String PROMPT_USER_NO_ACCESS_MESSAGE = "str.AbstractCSIViewerDropAdapter.DnD.promptUserWithNoAccessWarning"; //$NON-NLS-1$
    private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME,
                                                          "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
    private static final String SERVICEEXCEPTION = "err.csicalendarviewer.dropsupport.exception"; //$NON-NLS-1$
    /**
     * Set on each dragOver by getDataDuringDrag. dragOver and dropAccept refuse an unsupported
     * type.
     */
    private boolean isSupportedType = false;
    /**
     * Set when the type is supported but its data could not be converted during the drag. drop
     * then performs the access check itself.
     */
    private boolean canNotConvertNativeToJava = false;
    
	/**
	 * Wires the navigator first, then keeps the picker and its month canvas. The picker must be
	 * non-null, because getDateNavigator is called on it.
	 */
	public CSIDatepickerDropAdapter(SDatePicker picker){
		this(picker.getDateNavigator());
		_datePicker = picker;
		_month = _datePicker.getMonthCanvas();
	}

	/**
	 * Captures the arrow canvases and builds both arrow listeners. They share one date listener,
	 * which selects the reached date in the navigator.
	 */
	public CSIDatepickerDropAdapter(SDateNavigator navigator)
	{
		if (navigator != null)
		{
			_navigator = navigator;
			_prev = navigator.getArrowPrevious();
			_next = navigator.getArrowNext();
		}
		
		IDateListener dateListener = new IDateListener()
		{
			public void dateChanged(DateChangedEvent event)
			{
				Date d = event._date;
				_navigator.setSelectedDate(d);
			}
		};
		
		_prevListener = new ArrowDropTargetListener(navigator, dateListener)
		{
			void enter() { _nav.highlightPrevArrow(true);}
			void leave() { _nav.highlightPrevArrow(false);}
			// Stepping back through the previous arrow also redraws the date picker, when there is
			// one.
			void action() { 
				_nav.arrowPreviousSelected(true);
				if(_datePicker != null) _datePicker.redraw();
			}
			void done() { _nav.highlightPrevArrow(false);}
		};
		_nextListener = new ArrowDropTargetListener(navigator, dateListener)
		{
			void enter() { _nav.highlightNextArrow(true);}
			void leave() { _nav.highlightNextArrow(false);}
			void action() { _nav.arrowNextSelected(true);}
			void done() { _nav.highlightNextArrow(false);}
		};

	}

	/**
	 * xy must be in the same control coordinates as the arrow bounds. Each arrow is tracked
	 * independently: enter fires once on entry, later calls forward dragOver only while
	 * _isTheSameUserMailFile holds, and leave fires on exit.
	 */
	private void checkArrows(DropTargetEvent event, Point xy)
	{
		if (_next.getBounds().contains(xy))
		{
			if (!_inNextArrow)
			{
				_nextListener.dragEnter(event);
				_inNextArrow = true;
			}
			else
			{
				if(this._isTheSameUserMailFile) {
					_nextListener.dragOver(event);
				}
			}
		}
		else if (_inNextArrow)
		{
			_nextListener.dragLeave(event);
			_inNextArrow = false;
		}

		if (_prev.getBounds().contains(xy))
		{
			if (!_inPrevArrow)
			{
				_prevListener.dragEnter(event);
				_inPrevArrow = true;
			}
			else
			{
				if(this._isTheSameUserMailFile) {
					_prevListener.dragOver(event);
				}
			}
		}
		else if (_inPrevArrow)
		{
			_prevListener.dragLeave(event);
			_inPrevArrow = false;
		}
	}

    public void dragEnter(DropTargetEvent event)
    {
        super.dragEnter(event);
        Point xy = null;
        if(_datePicker != null){
        	// Converts screen coordinates into picker coordinates, or navigator coordinates when
        	// there is no picker, so they can be compared with the arrow bounds.
        	xy = _datePicker.toControl(event.x, event.y);
        } else if(_navigator != null){
        	xy = _navigator.toControl(event.x, event.y);
        }
		checkArrows(event, xy);
    }

    public void dragLeave(DropTargetEvent event)
    {
        super.dragLeave(event);
        Point xy = null;
        if(_datePicker != null){
        	xy = _datePicker.toControl(event.x, event.y);
        } else if(_navigator != null){
        	xy = _navigator.toControl(event.x, event.y);
        }
		checkArrows(event, xy);
		
		if(_datePicker != null){
			_datePicker.clearHighlight();
		}

		// Any arrow still marked as entered after checkArrows is left here, so both arrow flags
		// end false once the pointer leaves the widget.
		if (_inNextArrow)
		{
			_nextListener.dragLeave(event);
			_inNextArrow = false;
		}
		if (_inPrevArrow)
		{
			_prevListener.dragLeave(event);
			_inPrevArrow = false;
		}
    }

    public void dragOver(DropTargetEvent event)
    {
        super.dragOver(event);

        if(!(event.getSource() instanceof DropTarget)){ return; }
        
        DocumentSummaryTransferData data = null;
			
		if(_datePicker != null){
			Point xy = _datePicker.toControl(event.x, event.y);
			_month.getBounds().height -= _navigator.getBounds().height;
			// Day cells lie below the navigator, so y is shifted up by the navigator's height. For
			// example, pointer y 130 with a 30-pixel navigator highlights at y 100.
			if(_month.getBounds().contains(xy)){
				_datePicker.highlightDay(xy.x, xy.y-_navigator.getBounds().height);
			} else {
				_datePicker.clearHighlight();
				checkArrows(event, xy);
			}
		} else if(_navigator != null){
			checkArrows(event, _navigator.toControl(event.x, event.y));
		}
		
		// Must run before isSupportedType is read, because it sets that flag for this event's data
		// type.
		data = getDataDuringDrag(event);
		if (this.isSupportedType)
		{
			if (data == null) // the data may not be available until the drop, yet the drop cursor should still be shown
			{
				event.detail = DND.DROP_MOVE;
			}
			else if (allowDrop(data, getDatabaseOwnerName()))
			{
				event.detail = DND.DROP_MOVE;
			}
			else
			{
				event.detail = DND.DROP_NONE;
			}
		}
		else
		{
			event.detail = DND.DROP_NONE;
		}

    }

    public void drop(DropTargetEvent event)
    {
        super.drop(event);
        
        // If the data could not be read during the drag, no owner check has happened yet, so it is
        // done here and a refusal warns the user. Otherwise the job is scheduled directly, relying
        // on the checks already made in dragOver and dropAccept.
        if (this.canNotConvertNativeToJava)
        {
        	if (allowDrop((DocumentSummaryTransferData) event.data, getDatabaseOwnerName()))
        	{
        		event.detail = DND.DROP_MOVE;
        		if (!(event.getSource() instanceof DropTarget)) { return; }
        		Date date = getTargetDate(event);
        		Job job = (Job)new RescheduleJob(
        				(DocumentSummaryTransferData) event.data,
        				date);
        		job.schedule();
        	}
        	else
        	{
        		event.detail = DND.DROP_NONE;
        		promptUserWithNoAccessWarning();
        	}
        }
        else if (!(event.getSource() instanceof DropTarget)) { return; }
        else{
        	Date date = getTargetDate(event);
    		Job job = (Job)new RescheduleJob(
    				(DocumentSummaryTransferData) event.data,
    				date);
    		job.schedule();
        }
    }

    public void dropAccept(DropTargetEvent event)
    {
        super.dropAccept(event);

        // Despite its name, true means the drop is allowed. It stays true for data that is not a
        // DocumentSummaryTransferData, so such data is still accepted as a move.
        boolean locked = true;
        if (this.isSupportedType)
        {
        	if(event.data == null) {
        		event.detail = DND.DROP_MOVE;
        	} else {
        		if (event.data instanceof DocumentSummaryTransferData)
        		{
        			locked = allowDrop((DocumentSummaryTransferData)event.data, getDatabaseOwnerName());
        		}
        		if (!locked)
        		{
        			event.detail = DND.DROP_NONE;
        		}
        		else
        		{
        			event.detail = DND.DROP_MOVE;
        		}
        	}
        }
        else
        {
        	event.detail = DND.DROP_NONE;
        	return;
        }
    }

    /**
     * Rejects null data, a different owner (a null databaseOwnerName never matches), external
     * summaries, and a pointer over either arrow. A null owner never matches either. Also
     * records in _isTheSameUserMailFile whether the owner and source matched.
     */
    protected boolean allowDrop(DocumentSummaryTransferData data, String databaseOwnerName)
    {
    	if(data == null) {
    		return false;
    	}
        
    	if (data.getOwnerName() == null || !data.getOwnerName().equals(databaseOwnerName))
    	{
    	   	this._isTheSameUserMailFile = false;
    		return false;
    	}
    	_isTheSameUserMailFile = true;
        
    	// A summary with a matching owner is still refused when it is external, and the same-file
    	// flag is cleared.
    	if(data.isExternalDocumentSummary()) {
    		_isTheSameUserMailFile = false;
    		return false;
    	}
        
    	_isTheSameUserMailFile = true;
        
        // A drop over either arrow is refused even for a matching owner, so releasing on an arrow
        // never reschedules.
        if(_inPrevArrow) {
    		return false;
    	}
        
    	if (_inNextArrow) {
    		return false;
    	}
        
        return true;
    }

    /**
     * Returns null both for an unsupported type and for data that is not readable yet; the two
     * flags tell these cases apart. nativeToJava is called before the support check.
     */
    private DocumentSummaryTransferData getDataDuringDrag(DropTargetEvent event)
    {
    	DocumentSummaryTransferData data = null;
    	TransferData currenData = event.currentDataType;
    	Object nativeCurrentData = DocumentSummaryTransfer.getInstance().nativeToJava(currenData);
    	if (DocumentSummaryTransfer.getInstance().isSupportedType(currenData))
    	{
    		this.isSupportedType = true;
    		if (nativeCurrentData == null) 
    		{
    			this.canNotConvertNativeToJava = true;
    			
    		}
    		else if (nativeCurrentData instanceof DocumentSummaryTransferData) 
    		{
    			data = (DocumentSummaryTransferData) nativeCurrentData;
    		}
    	}
    	else
    	{
    		this.isSupportedType = false;
    	}
    	return data;
    }


    class RescheduleJob extends Job
    {
        final String _dburl;
        final DocumentSummaryTransferData _data;
        Date _dateDrop;

        RescheduleJob(DocumentSummaryTransferData data, Date dateDrop)
        {
            super("RescheduleJob");//$NON-NLS-1$
            // A system job, so the Eclipse progress UI does not show it by default.
            setSystem(true);

            _data = data;
            // Read at construction, so data must be non-null when the job is created.
            _dburl = data.getDatabaseURL();
            _dateDrop = dateDrop;
        }

        public boolean shouldRun ()
        {
            //We only want one of these jobs running at a time
            Job[] jobs = Job.getJobManager().find(RESCHEDULE_JOB_FAMILY);
            // find includes this job while it waits. A count above one means another reschedule is
            // pending or running, and this run is skipped.
            if (jobs.length <= 1){
                return true;
            }
            return false;
        }
        
        public boolean belongsTo (Object family)
        {
            return RESCHEDULE_JOB_FAMILY.equals(family);
        }
        
        @Override
        public IStatus run(IProgressMonitor monitor)
        {
            IDocumentStoreKey docStoreKey = CSIDelegateUtil.getDocumentStoreKey(_dburl);
            // A URL with no document store key skips all work, and the job still reports OK.
            if (docStoreKey != null)
            {
                IRuntimeDelegate delegate = CSIDelegateUtil.getRuntimeDelegate(_dburl);
            	IServiceFactory sf = CSIDelegateUtil.getServiceFactory(_dburl);
                IFolderKey fkey = _data.getFolderKey(sf);
                
                IApplicationType appType = new IApplicationType(){

					public String getDBUrl() {
						return RescheduleJob.this._dburl;
					}

					public IDocumentStoreKey getDocumentStoreKey() {
						return docStoreKey;
					}

					public String getThreadViewUrl() {
						return null;
					}

					public String getFolderStyle() {
						return null;
					}
                };
                
                CSIEventDelegate handler = new CSIEventDelegate(delegate, appType);
                try
                {
                	IRuntimeFolder folder = CSIDelegateUtil.openRuntimeFolder(fkey, _dburl);
                	if (_dateDrop != null)
                	{
                		// The folder's calendar date is set before the events are raised. It is
                		// skipped when there is no target date, as with a navigator-only adapter.
                		delegate.setCalendarDate(folder, _dateDrop, 0);
                	}
                  	
                	if (_data instanceof DocumentSummaryTransferData)
                	{
                		DocumentSummaryTransferData dsData = _data;
                		Event nativeEvent = null;
                		// Takes the text after the last '/'. For example, "a/b/cal" gives "cal";
                		// with no slash, lastIndexOf returns -1 and the whole URL is used.
                		String dropID = _dburl.substring(_dburl.lastIndexOf("/") + 1); //$NON-NLS-1$
                        final CSIDnDRequestData requestData = new CSIDnDRequestData();
                        requestData.addParam(CSIDnDRequestData.DNDPARAM_SOURCE_IDS, dsData.getNoteIDs());
                        requestData.addParam(CSIDnDRequestData.DNDPARAM_DEST_ID, dropID);
                        requestData.addParam(CSIDnDRequestData.DNDPARAM_TRANSFER_TYPE, CSIDnDRequestData.DND_DOCSUM_TRANSFER);
                        requestData.addParam(CSIDnDRequestData.DNDPARAM_DATE, dsData.getInstanceDate());
                        handler.raiseFolderEvents(fkey, _events, requestData, null);
                	}
                }
                catch(ServiceException e)
                {
                	// A ServiceException is only logged. The finally block closes the folder in
                	// every case once the key exists.
                	if (LOGGER.isLoggable(Level.SEVERE))
                        LOGGER.logp(Level.SEVERE, CLAZZ_NAME + "::RescheduleJob", "run", SERVICEEXCEPTION, e); //$NON-NLS-1$ //$NON-NLS-2$
                }
                finally
                {
                    CSIDelegateUtil.closeRuntimeFolder(fkey, _dburl);
                }
            }
            return Status.OK_STATUS;
        }
    }

    public String getDatabaseOwnerName() {
		return _databaseOwnerName;
	}

	public void setDatabaseOwnerName(String databaseOwnerName) {
		this._databaseOwnerName = databaseOwnerName;
	}

	void promptUserWithNoAccessWarning()
	{
		// Uses the active workbench window's shell both as the dialog parent and as the source of
		// its title.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		MessageDialog.openWarning(shell,
		                          shell.getText(),
		                          CSIViewsPlugin.getResourceString(CSIDatepickerDropAdapter.PROMPT_USER_NO_ACCESS_MESSAGE));
	}
	
  /**
   * Only a date picker yields a date; a navigator-only adapter returns null. The y offset matches
   * the one used by highlightDay in dragOver.
   */
  private Date getTargetDate(DropTargetEvent event)
  {
  	Date date = null;
  	
  	if(_datePicker != null){
		Point xy = _datePicker.toControl(event.x, event.y);
		date = _datePicker.getDateXY(xy.x, xy.y-_navigator.getBounds().height);
	}

  	if (date != null && event.data instanceof DocumentSummaryTransferData)
	{
		final DocumentSummaryTransferData _data = (DocumentSummaryTransferData) event.data;
		
		// Hands CalendarHelper the dragged summary's instance date together with the target day.
		CalendarHelper.getInstance().copyOnlyTime(_data.getInstanceDate(), date);
	}

    return date;
  }
  
  /**
   * Steps the month while the pointer hovers over an arrow. Subclasses supply enter, leave, action
   * and done, and the shared date listener is told the navigator's date after each step and on
   * leave.
   */
  abstract class ArrowDropTargetListener extends DropTargetAdapter
  {
	  /**
	   * Delays in milliseconds. The first three steps each need more than 1000 ms of hover;
	   * because the count then exceeds 2, every later step needs more than 400 ms.
	   */
	  private static final long HOVER_TIME_DELAY_SLOW = 1000;
	  private static final long HOVER_TIME_DELAY_FAST = 400;
	  private static final long HOVER_COUNT_BEFORE_FAST = 2;
	  private long _hoverStartTime;
	  private long _hoverScrollCount;
	  private long _hoverTimeBeforeScroll = HOVER_TIME_DELAY_SLOW;
	  private boolean _hasScrolled = false;

	  private IDateListener _dateListener;
	  protected SDateNavigator _nav;
    
	  abstract void enter();
	  abstract void leave();
	  abstract void done();
  
	  abstract void action();
    
	  ArrowDropTargetListener(SDateNavigator navigator, IDateListener dateListener)
	  {
		  _dateListener = dateListener;
		  _nav = navigator;
	  }
      
	  private void clearScroll()
	  {
		  _hasScrolled = false;
		  _hoverStartTime = 0;
		  _hoverScrollCount = 0;
		  _hoverTimeBeforeScroll = HOVER_TIME_DELAY_SLOW;
	  }
	  
	  /* (non-Javadoc)
	   * @see org.eclipse.swt.dnd.DropTargetAdapter#dragEnter(org.eclipse.swt.dnd.DropTargetEvent)
	   */
	  public void dragEnter(DropTargetEvent event)
	  {
		  clearScroll();
		  // Restarts the hover clock at entry, so time spent outside the arrow never counts toward
		  // a step.
		  _hoverStartTime = new Date().getTime();
		  _hoverTimeBeforeScroll = HOVER_TIME_DELAY_SLOW;
		  _hoverScrollCount = 0;
        
		  enter();
	  }
	  
	  /* (non-Javadoc)
	   * @see org.eclipse.swt.dnd.DropTargetAdapter#dragLeave(org.eclipse.swt.dnd.DropTargetEvent)
	   */
	  public void dragLeave(DropTargetEvent event)
	  {
		  // done runs only if at least one step happened; leave always runs, and the listener then
		  // receives the navigator's current date.
		  if(_hasScrolled) done();
		  
		  clearScroll();
		  leave();
		  _dateListener.dateChanged(createEvent(_nav.getDate()));
	  }
      
	  /* (non-Javadoc)
	   * @see org.eclipse.swt.dnd.DropTargetAdapter#dragOver(org.eclipse.swt.dnd.DropTargetEvent)
	   */
	  public void dragOver(DropTargetEvent event)
	  {
		  long currentTime = new Date().getTime();

		  // No timer is used, so a step happens only when a dragOver arrives after the delay has
		  // passed.
		  if((currentTime-_hoverStartTime) > _hoverTimeBeforeScroll) {

			  _hoverStartTime = currentTime;
			  _hoverScrollCount++;
			  _hasScrolled = true;

			  action();
			  _dateListener.dateChanged(createEvent(_nav.getDate()));
			  
			  if(_hoverScrollCount > HOVER_COUNT_BEFORE_FAST) 
				  _hoverTimeBeforeScroll = HOVER_TIME_DELAY_FAST;
		  }
	  }
    
	  private DateChangedEvent createEvent(Date date){
		  Event event = new Event();
		  event.widget = _nav;
		  event.display = _nav.getDisplay();
		  // Casting milliseconds to int keeps only the low 32 bits.
		  event.time = (int) java.lang.System.currentTimeMillis();
		  return new DateChangedEvent(event, date);
	  }
  }
}
