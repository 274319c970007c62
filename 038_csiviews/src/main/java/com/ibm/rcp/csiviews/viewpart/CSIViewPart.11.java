package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.GestureEvent;
import org.eclipse.swt.events.GestureListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CSIViewPart extends AbstractViewPartWithPreview implements 
IApplicationType, 
IPropertyChangeProvider, IPropertyChangeListener, 
IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener,
ICommunityListener, IActionProvider {
	private AccessibleListener _accListener = null;
	private static final String CLASS_NAME = CSIViewPart.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");
	
	
	private AsyncStructuredViewer			_activeViewer;	
	private CSIViewPartController			_controller;
	public static final ISchedulingRule		SELECTION_JOB_RULE = CSIViewPartController.getSeletionJobRule();
	private Listener						_eventHandler;
	private Listener						_displayEventHandler;
	private boolean							_arrowKeyDown;
	private boolean							_pageKeyDown;
	/**
	 * One-element array so the anonymous listeners and jobs can share one mutable counter. Each
	 * handled selection bumps it, and a queued job runs only if no newer selection has arrived
	 * since.
	 */
	private int[]							count = new int[1];
	private Cursor							_busyCursor = null;

	private Control _actionBar = null;
	private Object _savedSelection = null;

	static final boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase("macosx"); //$NON-NLS-1$
	private static final boolean IS_WINDOWS_OS = Platform.getOS().equalsIgnoreCase("win32"); //$NON-NLS-1$
	private boolean _shouldSetFocus = true;  //set to false on shift-selection
	/**
	 * Synchronized so listeners can be added and removed while the notify job reads the list.
	 */
	private List<ISelectionChangedListener> _deferredSelectionListeners = Collections.synchronizedList(new ArrayList<ISelectionChangedListener>());

	private void hookViewerListeners(AsyncStructuredViewer viewer, CSIViewPartController controller) {
		// Nothing is hooked unless both viewer and controller are present.
		if ((viewer == null) || (controller == null)) {
			return;
		}


		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, new StringBuilder().append("Hooking Selction Proxy to viewer ").append(viewer.getClass().getName()).toString()); 
		}

		
		viewer.addPostSelectionChangedListener(controller);
		hookCloseWinMouseListener(viewer.getControl());
		
		viewer.addDoubleClickListener(controller);
		viewer.addPostFocusChangedListener(controller);
		
		controller.addPartActivationJobChangeListener(new IJobChangeListener(){

			@Override
			public void aboutToRun(IJobChangeEvent event) {
			}

			@Override
			public void awake(IJobChangeEvent event) {
			}

			@Override
			public void done(IJobChangeEvent event) {
				
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.finest("jobchangelistener - done");
				}

				// Focus events queued while the activation job ran are replayed here in arrival
				// order. The list is then emptied and the flag cleared.
				if(eventsToProcessOnPartActivation.size() > 0)
				{
					synchronized (eventsToProcessOnPartActivation) {											
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.finest("Processing saved jobs - count: " + eventsToProcessOnPartActivation.size());
						}
						
						for (FocusChangedEvent focusEvent : (List<FocusChangedEvent>) eventsToProcessOnPartActivation) {
							focusChanged(focusEvent);
						}					
						
						eventsToProcessOnPartActivation.clear();
					}
				}
				else
				{
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.finest("jobchangelistener - No events to process");
					}
				}
				
				_isPartActivationRunning = false;
				
			}

			@Override
			public void running(IJobChangeEvent event) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.finest("jobchangelistener - running");
				}
				// Set on both scheduled and running, so events arriving before the job actually
				// starts are queued as well.
				_isPartActivationRunning = true;
			}

			@Override
			public void scheduled(IJobChangeEvent event) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.finest("jobchangelistener - scheduled");
				}
				
				_isPartActivationRunning = true;
			}

			@Override
			public void sleeping(IJobChangeEvent event) {	
			}});
		
		_focusChangedListener = new IFocusChangedListener() {
			public void focusChanged(FocusChangedEvent event) {
				// While part activation is pending or running, focus changes are held back and
				// replayed when the job is done.
				if(_isPartActivationRunning)
				{
					synchronized (eventsToProcessOnPartActivation) {
											
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.finest("focusChanged - Adding event to list to process after job is complete");
						}
						
						eventsToProcessOnPartActivation.add(event);
					}
				}
				else
				{
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.finest("focusChanged - Calling focusChanged normally");
					}
					
					CSIViewPart.this.focusChanged(event);
				}
			}							
		};
		
		viewer.addFocusChangedListener(_focusChangedListener);

		//Add the viewer as a property change listener of this part
		if (viewer instanceof IPropertyChangeListener) {
			addPropertyChangeListener((IPropertyChangeListener) viewer);
		}
		
		//Add this part to the viewers property change listener list
		if (viewer instanceof IPropertyChangeProvider) {
			((IPropertyChangeProvider) viewer).addPropertyChangeListener(this);
		}
		viewer.getControl().addKeyListener(controller);

		if (IS_WINDOWS_OS)
			viewer.getControl().addListener(1234, controller);

		_displayEventHandler = new Listener() {
			public void handleEvent(Event event) {
				CSIViewPart.this.handleGutterToggle(event);
			}			
		};
		// On macOS these filters are added to the whole display, so mouse and key events from
		// every control reach handleGutterToggle.
		if(IS_MACOSX)
		{
			PlatformUI.getWorkbench().getDisplay().addFilter(SWT.MouseDown,_displayEventHandler);
			PlatformUI.getWorkbench().getDisplay().addFilter(SWT.MouseUp,_displayEventHandler);
			PlatformUI.getWorkbench().getDisplay().addFilter(SWT.KeyUp,_displayEventHandler);
			PlatformUI.getWorkbench().getDisplay().addFilter(SWT.KeyDown,_displayEventHandler);
		}

		_eventHandler = new Listener() {
			public void handleEvent(Event e) {

				switch(e.type){
                                case SWT.KeyDown:
                                case SWT.MouseDown:
                                        _arrowKeyDown =false;
                                        _pageKeyDown = false;

                                        if(_controller != null && e.keyCode == SWT.PAGE_UP || e.keyCode == SWT.PAGE_DOWN || e.keyCode == SWT.ARROW_UP ||
                                                                        e.keyCode == SWT.ARROW_DOWN || e.type == SWT.MouseDown) {
                                                _controller.setLastSelectionOrFocusChangeMillis(System.currentTimeMillis()); 
                                        } 
                                        break;
                                case SWT.KeyUp:
                                        // True only when a page key was released with no modifiers
                                        // or with Shift among them. The next KeyDown or MouseDown
                                        // clears it again.
                                        _pageKeyDown = (e.keyCode == SWT.PAGE_UP || e.keyCode == SWT.PAGE_DOWN) &&
                                                        (e.stateMask == 0 || (e.stateMask & SWT.SHIFT) != 0);
                                        _arrowKeyDown = (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN) &&
                                                        (e.stateMask == 0 || (e.stateMask & SWT.SHIFT) != 0);

                                        break;
                                case SWT.MouseVerticalWheel:
                                        if( (e.stateMask & SWT.CONTROL) != 0 && changingToOutlineLayout != null && !Boolean.getBoolean("notes.touchmode") )
                                        {
                                                // No zoom when already at the widest layout and
                                                // scrolling down, at the narrowest and scrolling up,
                                                // in the weekly planner, or when the wheel count is
                                                // zero.
                                                if ( ( changingToOutlineLayout.equalsIgnoreCase("onemonth") && e.count < 0 ) ||
                                                                ( changingToOutlineLayout.equalsIgnoreCase("oneday") && e.count > 0 ) ||
                                                                ( changingToOutlineLayout.equalsIgnoreCase("weeklyplanner") ) ||
                                                                e.count == 0 ) {
                                                        if (_logger.isLoggable(Level.FINEST))
                                                        {
                                                                _logger.logp(Level.FINEST, CLASS_NAME, "_eventHandler.handleEvent", "no zoom in/out needed" );                                             
                                                        }
                                                        return;
                                                }

                                                // Integer division: a count of 6 gives 2 steps and
                                                // -3 gives -1. Counts of 1 or 2 give 0 steps, which
                                                // re-fires the current layout.
                                                switchToNewLayout( changingToOutlineLayout, e.count/ZOOM_FACTOR );
                                        }

                                        break;
                                default:break;
                                }



			}
		};

		viewer.getControl().addListener(SWT.MouseDown, _eventHandler);
		viewer.getControl().addListener(SWT.KeyUp, _eventHandler);
		viewer.getControl().addListener(SWT.KeyDown, _eventHandler);
		viewer.getControl().addListener(SWT.MouseVerticalWheel, _eventHandler);
		viewer.getControl().addGestureListener(new GestureListener () { 
			boolean handleZoomGesture  = false;
			
			public void gesture (GestureEvent e) { 
				boolean isTouchMode = Boolean.getBoolean("notes.touchmode");
				if (isTouchMode){
					// The magnify flag is reset when a gesture begins and read when it ends, so a
					// gesture causes at most one layout change.
					if(e.detail == SWT.GESTURE_BEGIN){
						handleZoomGesture = false;
					}
						if(e.detail == SWT.GESTURE_MAGNIFY){
						handleZoomGesture = true;
				      	}
					if(e.detail == SWT.GESTURE_END && handleZoomGesture && changingToOutlineLayout != null)
					{
						if ((changingToOutlineLayout.equalsIgnoreCase("onemonth") && e.magnification < 1) ||
								(changingToOutlineLayout.equalsIgnoreCase("oneday") && e.magnification > 1)||
								(changingToOutlineLayout.equalsIgnoreCase("weeklyplanner"))) 
                              {
							if (_logger.isLoggable(Level.FINEST))
							{
								_logger.logp(Level.FINEST, CLASS_NAME, "GestureListener.gesture", "no zoom in/out needed" );										
							}
							return;
						}

						// A magnification above 1 moves one step towards fewer days; anything else
						// moves one step towards more days.
						switchToNewLayout( changingToOutlineLayout,  e.magnification > 1 ? 1 : -1 );
					}
				}
			}; });

		_controlFocusListener = new FocusListener() {
			public void focusGained(FocusEvent e) {
				if (_controller != null)
					_controller.setControlHasFocus(true);

			}
			public void focusLost(FocusEvent e) {
				if (_controller != null)
					_controller.setControlHasFocus(false);
			}};

			viewer.getControl().addFocusListener(_controlFocusListener);

			// Selection events reach this part through the OpenStrategy wrapping the viewer
			// control, not through the control itself.
			_openStrategyHandler = new OpenStrategy(viewer.getControl());
			_selectionListener = new SelectionListener() {
				public void widgetSelected(SelectionEvent event) {
					// Any selection event through the open strategy marks the part active, before
					// any filtering.
					_controller.setPartActive(true);
					
					// Only events without data or with DocumentSummary data are handled; other
					// data types are ignored apart from marking the part active.
					if (null == event.data || event.data instanceof DocumentSummary) {
						//The count lets a queued selection job skip itself when a newer selection arrived.
						count[0]++;
						final int currentCount=count[0];
						final SelectionEvent itemEvent = event;
						final int zoomModifierMask = IS_MACOSX ? SWT.COMMAND : SWT.CTRL;
						// A Shift selection turns off the focus move for later selections.
						if ((event.stateMask & SWT.SHIFT) != 0) {
							_shouldSetFocus = false;
						}
						// the selection is same as the previous one and
						// the modifier and shift are not held
						if ((_savedSelection == itemEvent.data)
								&& ((itemEvent.stateMask & (zoomModifierMask | SWT.SHIFT)) == 0)) {
							

							if (!_controller.wasOnDiffControl()
									|| _controller.partWasDeactivated()) {
								_controller.setWasOnDiffControl(false);
								_controller.setPartDeactivated(false);
								_logger.log(Level.FINE,"selection is not changed, return");
								return;
							} else {
								_skipCheckingSameDoc = true;
							_logger.log(Level.FINE,"selection is not changed, but continue");
							}
							
							
							
						} else {
				
							//If the selection provider returns no selections, set the selection
							//from the event instead of performing it.
							if (((null == getSelections() || 0 == getSelections().length) && 
								null != itemEvent.data && !_controller.isViewerGutterEnabled())){
								setSelection(new StructuredSelection(itemEvent.data));
								return;
							} else if (_controller.wasOnDiffControl() && !_controller.partWasDeactivated()) {
								_skipCheckingSameDoc = true;
								
							}
							
						}
							
						
						// Both flags are cleared on every selection that reaches this point, so
						// each one applies to a single event only.
						_controller.setWasOnDiffControl(false);
						_controller.setPartDeactivated(false);

						// Only plain clicks are remembered. A modified or Shift selection clears
						// the saved data, so a following identical plain click is not treated as a
						// repeat.
						if ((itemEvent.stateMask & zoomModifierMask) == 0
								&& (itemEvent.stateMask & SWT.SHIFT) == 0) {
							_savedSelection = itemEvent.data;
						} else {
							_savedSelection = null;
						}
						
						// Arrow and page flags are set on key release. Arrow paging goes to a
						// background job only when the gutter is off; page keys always do.
						// Everything else is selected directly.
						if ((_arrowKeyDown && ! _controller.isViewerGutterEnabled()) ||   _pageKeyDown  )
						{		

							//Perform keyboard paging selections in a background job.

							Job job = new Job("CSIViewPart::startSelectionJob") {
								// The counter value when this job was created. For example, three
								// quick arrow presses make jobs 1, 2 and 3; jobs 1 and 2 then see
								// count 3 and do nothing.
								int id = currentCount;

								protected IStatus run(IProgressMonitor monitor) {
									try{
										if(id == count[0]){
											performSelection(itemEvent);
										}
										return Status.OK_STATUS;
									}catch(Exception e){	
										_logger.logp( Level.SEVERE, CLASS_NAME, "startSelectionJob.run", e.getMessage()==null ? null : e.getMessage(), e);
										CSIViewErrorhandler.handleException(e);
										return Status.CANCEL_STATUS;
									}
								}
							};

							job.setSystem(true);
							// The shared rule serializes selection jobs, so two of them never run
							// performSelection at once.
							job.setRule(SELECTION_JOB_RULE);
							
							// Deferred listeners are notified after every job finishes, including
							// one that skipped itself as stale.
							job.addJobChangeListener(notifyDeferredSelectionAdapter);
							job.schedule();
						}
						else{
							performSelectionJob(itemEvent);		
							_activeViewer.getSelection();
						}
					}
				}

				public void widgetDefaultSelected(SelectionEvent event) {
				}
			};

			//Add a SelectionListener
			_openStrategyHandler.addSelectionListener(_selectionListener);
			//Provide the folder name as the accessible name and description of the viewer
			_accListener = new AccessibleAdapter() {
		      public void getDescription(AccessibleEvent e){
		         if(e.childID==ACC.CHILDID_SELF){
		            String accessibleFolderName = getAccessibleFolderName();
		            if (null != accessibleFolderName) {
		                e.result = accessibleFolderName;
		            }
		         }
		      }
		      public void getName(AccessibleEvent e){
		         if(e.childID==ACC.CHILDID_SELF){
		           String accessibleFolderName = getAccessibleFolderName();
		           if (null != accessibleFolderName) {
		               e.result = accessibleFolderName;
		           }
		         }
		      }
		   };
		   viewer.addAccessibleListener(_accListener);
	}

	final int ZOOM_FACTOR = 3;  // 3 scrolling wheel steps <=> 1 manual zoom step
	 // order is really important -- the larger [index]'s less days shown
	static final String[] displayLayoutArray = { "onemonth", "oneweek", "oneworkweek", "twoday", "oneday" };

	private void switchToNewLayout( String currentLayout, int nSteps )
	{
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.entering(CLASS_NAME, "switchToNewLayout", 
					"currentLayout=" + currentLayout + 
							", nSteps=" + nSteps );										
		}

		int nPos = -1;
		int len = displayLayoutArray.length; 
		for ( int i=0; i < len; i++ )
		{
			if ( currentLayout.equalsIgnoreCase( displayLayoutArray[i] ) )
			{
				nPos = i;
				break;
			}
		}
		// Layouts not in the array, such as the weekly planner, are left unchanged.
		if ( -1 == nPos )	return;


		// Clamped to the array bounds: twoday (3) plus 2 gives 5, which becomes 4 (oneday);
		// oneweek (1) minus 3 gives -2, which becomes 0 (onemonth).
		nPos = nPos + nSteps;
		if ( nPos >= len )
		{
			nPos = len-1;
		}else if ( nPos < 0 )
		{
			nPos = 0;
		}

		if (_logger.isLoggable(Level.FINEST))
		{
			String theMsg = "new position: " + nPos + " and new layout: " + displayLayoutArray[nPos] + " and fire property change of NAV_SELECTION_CHANGED_ZOOM";

			_logger.exiting( CLASS_NAME, "switchToNewLayout", theMsg );										
		}
		// Listeners receive the new layout name as the new value; the old value is always null.
		PlatformUI.getPreferenceStore().firePropertyChangeEvent( 
				"Navigator Selection Changed Zoom", null, displayLayoutArray[nPos] );
	}

	private IFolderKey changingToFolderKey;
	private String changingToOutlineLayout;

	public void addDeferredSelectionListener(ISelectionChangedListener changedListener) {
		this._deferredSelectionListeners.add(changedListener);
	}

	public void removeDeferredSelectionListener(ISelectionChangedListener changedListener) {
		this._deferredSelectionListeners.remove(changedListener);
	}
	
	public void notifyDeferredSelectionListeners() {
		UIJob notifyDSLJob = new UIJob("Notifying Deferred Selection Listeners") {
			public IStatus runInUIThread(IProgressMonitor monitor) {				
				ISelection iSelection2Send  = null ;
				// The busy cursor is shown only when deferred listeners exist. It is created once
				// and reused.
				if(_deferredSelectionListeners.size()>0){
					//Show a busy cursor while the listeners are notified
					if (_busyCursor == null)
					{
						_busyCursor = new Cursor (PlatformUI.getWorkbench().getDisplay(), 3);; 

					}
					setCursor(_busyCursor);				 					
				}
				
				iSelection2Send = getSelection();
									
				ISelectionProvider sp = getSelectionProvider();

				// Notify only when there is a selection and a selection provider
				if (null != iSelection2Send && null != sp) {
					SelectionChangedEvent selectionChangedEvent = new SelectionChangedEvent(sp,iSelection2Send);								
					for(Iterator<ISelectionChangedListener> iterator = _deferredSelectionListeners.iterator();iterator.hasNext();){
						ISelectionChangedListener changedListener=iterator.next();
						changedListener.selectionChanged(selectionChangedEvent);
					}
				}
				return Status.OK_STATUS;
			}
		};
		
		// The cursor is reset when the job is done, whether or not any listeners ran.
		notifyDSLJob.addJobChangeListener(new JobChangeAdapter()
		{
			@Override
			public void done(IJobChangeEvent event) {
				CSIViewPart.this.setCursor(null);
			}
		});
		
		notifyDSLJob.schedule();
	}

	private JobChangeAdapter notifyDeferredSelectionAdapter = new JobChangeAdapter(){
		@Override
		public void done(IJobChangeEvent event) {
			notifyDeferredSelectionListeners();						
		}};

		/**
		 * Disposed controls are skipped. The cursor is applied to the action bar, the viewer
		 * control and its parent, and the part's parent.
		 */
		public void setCursor(Cursor cursor) {	
			if (getParent() != null && getParent().isDisposed() == false) {		
				if (null != _actionBar && !_actionBar.isDisposed() ){
					_actionBar.setCursor(cursor);
				}  
				if (null != _activeViewer && !_activeViewer.getControl().isDisposed() && !_activeViewer.getControl().getParent().isDisposed() ){
					_activeViewer.getControl().setCursor(cursor);
					_activeViewer.getControl().getParent().setCursor(cursor);
				} 

				if (!this.getParent().isDisposed())
				{
					getParent().setCursor(cursor);	
				}

			}
		}

		private OpenStrategy _openStrategyHandler;
		private SelectionListener _selectionListener; 
		private IFocusChangedListener _focusChangedListener;
		private FocusListener _controlFocusListener;
		//focus events received while the part activation job runs, processed when it is done
		private List eventsToProcessOnPartActivation = new ArrayList();
		/**
		 * Written by job change callbacks and read by the focus listener on the UI thread, hence
		 * volatile.
		 */
		private volatile boolean _isPartActivationRunning = false;
		private boolean _skipCheckingSameDoc = false;
		
	}
