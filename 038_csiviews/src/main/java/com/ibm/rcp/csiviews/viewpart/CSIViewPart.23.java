package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SortColumn;
import com.ibm.csi.types.SortDirection;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.util.Alpha;
import com.ibm.rcp.csiviews.util.AlphaGroup;
import com.ibm.rcp.csiviews.util.CIUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.ITabNavigatorSizeProvider;
import com.ibm.rcp.csiviews.util.TabNavigator;
import com.ibm.rcp.csiviews.util.TabNavigatorUtil;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.progress.UIJob;

public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, 
																		IPropertyChangeProvider, 
																		IPropertyChangeListener,
																		IRegistryChangeListener, 
																		IDocumentStoreListener, 
																		IHandler, 
																		ITransactionStatusListener,
																		ICommunityListener, 
																		IActionProvider {
	private static final String CLASS_NAME = CSIViewPart.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");

	protected Composite _preview = null;
	private ListenerList _propertyChangeListeners = new ListenerList();
	
	private boolean _isSideShelf;
	private Composite _topControl = null; 
	private Composite _viewPartTop = null;  
	private Composite _afterActionBarSpot = null; 
	private Composite _filterBar = null;
	private TabNavigator _tabNavigator;
	private FocusListener _focusSpotListener = null;
	private UIJob _setFocusUIJob = null;
	private boolean _waitingToRefresh = false;
	private AsyncStructuredViewer _activeViewer;	
	private boolean processPreviewOnSide = false;
	private boolean _isChangeFolderInProgress = false;
	
	/**
	 * This method initializes any control 
	 * @param parent
	 */
	public void createPartControl(Composite parent) {
		if (CSIViewsPlugin.getDefault().isLogPerformance()){
	          _logger.log(Level.WARNING,"CSIViewPart.createPartControl start:" + System.currentTimeMillis());
		}		
		_topControl = parent;	
		_topControl.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
			}
			// The height hint depends on the top control's size, so a resize marks the navigator
			// as changed and its parent recomputes its size on the next layout.
			public void controlResized(ControlEvent e) {
				if (_tabNavigator != null && !_tabNavigator.isDisposed()) {
					_tabNavigator.getParent().changed(new Control[] { _tabNavigator });
				}
			}
		});
		// Redraw is turned off while the children are created and laid out.
		_topControl.setRedraw(false);
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		parent.setLayout(gl);		
		
		//filterBar
		_filterBar = new Composite(parent, SWT.NONE);
		_filterBar.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		final GridLayout filterbagGridLayout = new GridLayout(1,false);
		filterbagGridLayout.verticalSpacing = 0;
		filterbagGridLayout.marginWidth = 0;
		filterbagGridLayout.marginHeight = 0;
		filterbagGridLayout.marginBottom = 0;
		filterbagGridLayout.marginTop = 0;
		filterbagGridLayout.marginLeft = 1;
		filterbagGridLayout.marginRight = 1;
		filterbagGridLayout.verticalSpacing = 0;
		_filterBar.setLayout(filterbagGridLayout);
		
		// Spans both columns of the two-column grid set on the parent.
		final GridData filterBagGridData = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
		filterBagGridData.widthHint = 100;
		// Excluded from the layout, the filter bar takes no space until exclude is cleared.
		filterBagGridData.exclude = true;
		_filterBar.setLayoutData(filterBagGridData);
		
		// afterActionBarSpot
		_afterActionBarSpot = new Composite(parent, SWT.NONE);
		_afterActionBarSpot.setData("isContentSpot", Boolean.valueOf(true));
		_afterActionBarSpot.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout afterActionBarSpotGridLayout = new GridLayout(1, false);
		afterActionBarSpotGridLayout.verticalSpacing = 0;
		afterActionBarSpotGridLayout.marginWidth = 0;
		afterActionBarSpotGridLayout.marginHeight = 0;
		afterActionBarSpotGridLayout.marginBottom = 0;
		afterActionBarSpotGridLayout.marginTop = 0;
		afterActionBarSpotGridLayout.marginLeft = 0;
		afterActionBarSpotGridLayout.marginRight = 0;
		afterActionBarSpotGridLayout.verticalSpacing = 0;
		_afterActionBarSpot.setLayout(afterActionBarSpotGridLayout);
		
		GridData afterActionBarSpotGridData = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
		_afterActionBarSpot.setLayoutData(afterActionBarSpotGridData);

		// 1 pixel high spacer label
		Label separator_h_1 = new Label(_afterActionBarSpot, SWT.NONE);
		GridData separator_h_1_GridData = new GridData();
		separator_h_1_GridData.heightHint = 1;		
		separator_h_1.setLayoutData(separator_h_1_GridData);
		
		addControlsBelowActionBar(_afterActionBarSpot);				
		_afterActionBarSpot.addFocusListener(getFocusSpotListener());

		GridData tabNavigatorLGD = new GridData();
		// The navigator starts excluded from the grid, so it occupies no cell until the flag is
		// changed.
		tabNavigatorLGD.exclude = true;

		_tabNavigator = new TabNavigator(parent, 537133056);
		_tabNavigator.setAlphaImage(TabNavigatorUtil
				.getImage("images/alpha.gif"));
		_tabNavigator.setAlphaHoverImage(TabNavigatorUtil
				.getImage("images/alpha_hover.gif"));
		_tabNavigator.setAlphaDownImage(TabNavigatorUtil
				.getImage("images/alpha_down.gif"));
		_tabNavigator.setAlphaLanguageList(TabNavigatorUtil
				.getAlphaLanguagesList());
		_tabNavigator.setLayoutData(tabNavigatorLGD);

		_tabNavigator.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent selectionEvent) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {

				Object selectedData = selectionEvent.data;

				IPagedContentProvider contentProvider = getPagedContentProvider(_activeViewer);

				if (contentProvider == null
						|| !(selectedData instanceof AlphaGroup))
					return;

				List alphaList = ((AlphaGroup) selectedData).getAlphaList();

				List alphaAry = new ArrayList();

				String nm = null;
				for (int k = 0; k < alphaList.size(); k++) {
					Alpha alphaVal = (Alpha) alphaList.get(k);
					nm = alphaVal.getName();
					if (nm != null) {
						alphaAry.add(nm);
					}
				}

				int size = alphaAry.size();
				if (size > 0) {
					// Arrays.sort orders by character code, so upper- and lower-case first letters
					// fall into separate runs.
					String[] strArray = (String[]) alphaAry.toArray(new String[0]);
					Arrays.sort(strArray);

					// split the sorted names into runs of consecutive first letters:
					// arrA holds the start of each run, arrB its end
					List arrA = new ArrayList();
					List arrB = new ArrayList();

					char c1 = '0';
					char c2 = '0';

					arrA.add(strArray[0]);

					c2 = strArray[0].charAt(0);
					// Each sorted name ends the current run unless its first character is exactly
					// one past the previous name's. So "Ann","Bob","Carl","Fay","Gus" give
					// arrA=[Ann,Fay] and arrB=[Carl,Gus]. Two names with the same first character
					// also start a new run, because their difference is 0, not 1. Every name must
					// be non-empty, since charAt(0) is read for each one.
					for (int i = 1; i < size; i++) {
						c1 = strArray[i].charAt(0);
						if (c1 - c2 != 1) {
							arrB.add(strArray[i - 1]);
							arrA.add(strArray[i]);
						}
						c2 = c1;
					}
					arrB.add(strArray[size - 1]);

					// for a descending sort the ranges are swapped and reversed
					SortColumn sc = getCSICollectionModel()
							.getCurrentSortColumn();
					// For a descending sort each pair becomes (end, start) and the run order is
					// reversed. The example above then calls setRange([Gus,Carl],[Fay,Ann]). With
					// a single run the plain values are passed instead of lists.
					if (sc != null
							&& sc.getDirection() == SortDirection.DESCENDING) {

						if (arrA.size() == 1) {
							contentProvider.setRange(arrB.get(0), arrA.get(0));
						} else {
							List reversedArrA = new ArrayList();
							List reversedArrB = new ArrayList();
							for (int index = arrA.size() - 1; index >= 0; index--) {
								reversedArrA.add(arrA.get(index));
								reversedArrB.add(arrB.get(index));
							}
							contentProvider.setRange(reversedArrB,
									reversedArrA);
						}
					} else {
						if (arrA.size() == 1) {
							contentProvider.setRange(arrA.get(0), arrB.get(0));
						} else {
							contentProvider.setRange(arrA, arrB);
						}
					}
				} else {
					// When no alpha in the group has a name, null bounds clear any range set
					// before.
					contentProvider.setRange(null, null);
				}

				// While a folder change is in progress the range is stored but the input is not
				// reloaded and focus does not move.
				if (!_isChangeFolderInProgress) {
					setInput(false, false, false);
					setFocus();
				}

			}
		});

		_tabNavigator.setTabNavigatorSizeProvider(new ITabNavigatorSizeProvider() {

			// Gives the space left for the tab navigator. For example, a top height of 400 minus
			// 30 for the action bar spot and 20 for a visible filter bar gives 350. It returns -1
			// when the top control or the navigator is missing or disposed.
			public int getHeightHint() {

				// determine the size of the current pane being displayed
				int returnHeightHint = -1;

				if (_topControl != null && !_topControl.isDisposed()
						&& _tabNavigator != null
						&& !_tabNavigator.isDisposed()) {

					// get the full top section height
					returnHeightHint = _topControl.getBounds().height;

					// remove the afterActionBarSpot height
					if (_afterActionBarSpot != null && !_afterActionBarSpot.isDisposed()) {
						returnHeightHint = returnHeightHint - _afterActionBarSpot.getBounds().height;
					}
					// remove the filterBar height
					if (_filterBar != null && !_filterBar.isDisposed()
							&& _filterBar.isVisible()) {
						returnHeightHint = returnHeightHint - _filterBar.getBounds().height;
					}
				}
				return returnHeightHint;
			}
		});

		// Create another control to hold the preview panes and the content
		_viewPartTop = new Composite(parent, SWT.NONE);
		_viewPartTop.setBackgroundMode(SWT.INHERIT_DEFAULT);

		GridData viewPartTopGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		_viewPartTop.setLayoutData(viewPartTopGD);

		// The superclass builds its sash and preview inside _viewPartTop, which grabs all space
		// left below the bars.
		super.createPartControl(_viewPartTop);

		// change the orientation of the sash form when the preview is shown on the side
		if (!isSideShelf() && processPreviewOnSide){
			Control [] childrens = _viewPartTop.getChildren();
			if ( (childrens[0]!= null) && (childrens[0] instanceof SSashForm)){
				// orientation to be changed only if required
				if (((SSashForm)childrens[0]).getOrientation()!=SWT.HORIZONTAL){
					((SSashForm)childrens[0]).setOrientation(SWT.HORIZONTAL);
				}
			}
		}
		if (CSIViewsPlugin.getDefault().isLogPerformance()){
	          _logger.log(Level.WARNING,"CSIViewPart.createPartControl end:" + System.currentTimeMillis());
		}	
	}
	
	private UIJob getFocusUIJob() {
		if (_setFocusUIJob == null) {
			_setFocusUIJob = new UIJob("Set Focus UIJob") { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor monitor) {
					_waitingToRefresh = false;
					setFocus();
					return Status.OK_STATUS;
				}
			};
		}
		return _setFocusUIJob;
	}
	
	private FocusListener getFocusSpotListener(){
		if (_focusSpotListener == null) {
			_focusSpotListener = new FocusListener() {

				public void focusGained(FocusEvent e) {
					// _waitingToRefresh stops further focus events from queueing another job until
					// the scheduled one runs and clears the flag. A spot with zero height never
					// triggers the refocus.
					if (!_waitingToRefresh
							&& e.getSource() instanceof Control) {
						Control control = (Control) e.getSource();
						if (control != null) {
							Rectangle r = control.getBounds();
							if (r != null && r.height > 0) {
								_waitingToRefresh = true;
								// set the focus after a short delay
								getFocusUIJob().schedule(750L);
							}
						}
					}
				}

				public void focusLost(FocusEvent e) {
				}
			};
		}
		return _focusSpotListener;
	}

	@Override
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.add(listener);
	}

	@Override
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.remove(listener);
	}

	public void setProperty(String name, Object value) {
		
		if ( _logger.isLoggable(Level.FINE ) ) {
			_logger.log(Level.FINE, "setProperty, propertyName=" + name);
		}
		
		// The old value is always passed as null, so listeners cannot compare against a previous
		// value.
		firePropertyChangeEvent(name, null, value);
		
	}
	
	/* This listener is called when the date, date range or focus property changes
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(final PropertyChangeEvent event) {

		if ( event.getProperty().equals("com.ibm.rcp.ui.viewers.DateProperty") ) {
			if ( _logger.isLoggable(Level.FINE ) ) {
				_logger.log(Level.FINE, "property event = com.ibm.rcp.ui.viewers.DateProperty");
			}
			getCSICollectionModel().setSelectedDate( event.getNewValue() );
			firePropertyBrokerMessage("http://www.w3.org/2001/XMLSchema",
					"SelectedDateChanged", "dateTime", event.getNewValue());
		}
		else if ( event.getProperty().equals("com.ibm.rcp.ui.viewers.DateRangeProperty") ) {
			if ( _logger.isLoggable(Level.FINE ) ) {
				_logger.log(Level.FINE, "property event = com.ibm.rcp.ui.viewers.DateRangeProperty");
			}
			firePropertyBrokerMessage(
					"http://w3.ibm.com/xmlns/ibmww/sw/datatype",
					"SecondaryDateListChanged", "secondaryDateList",
					event.getNewValue());
		}
		else if ( event.getProperty().equals("com.ibm.rcp.ui.viewers.FocusProperty") ) {
			// The value must be a Date array. An empty array does nothing, dates[0] is the start,
			// dates[1] is an optional end, and any further entries are ignored.
			final Date[] dates = (Date[]) event.getNewValue();
			if (dates.length == 0) {
				return;
			} 

			// Runs off the UI thread. A ServiceException returns an ERROR status, and any other
			// exception goes to the error handler and yields CANCEL_STATUS.
			Job setDatesJob = new Job(CSIViewsPlugin.getResourceString("str.setcalendardate.job")) { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					try {
						IRuntimeDelegate runtimeDelegate = getRuntimeDelegate();
						if ( _logger.isLoggable(Level.FINE) ) {
							_logger.log(Level.FINE, "IRuntimeDelegate::setCalendarDate " + dates[0]);
						}
						
						try {
							runtimeDelegate.setCalendarDate(getRuntimeFolder(), dates[0], true);
						} catch (ServiceException iSE) {
							if ( _logger.isLoggable(Level.SEVERE ) ) {
								_logger.log(Level.SEVERE, "err.csiviewpart.setcalendardate.service.exception", iSE);
							}
							return new Status(IStatus.ERROR,"com.ibm.rcp.csiviews",Status.OK,CSIViewsPlugin.getResourceString("err.csiviewpart.setcalendardate.service.exception"),iSE);
						}

						// The end date is set only after the start date succeeded, because a
						// failure on the start returns before this point.
						if (dates.length > 1) {
							if ( _logger.isLoggable(Level.FINE) ) {
								_logger.log(Level.FINE, "IRuntimeDelegate::setCalendarEndDate " + dates[1]);
							}
							
							try{
								runtimeDelegate.setCalendarEndDate(getRuntimeFolder(), dates[1]);
								
							} catch (ServiceException iSE) {
								if ( _logger.isLoggable(Level.SEVERE ) ) {
									_logger.log(Level.SEVERE, "err.csiviewpart.setcalendardate.service.exception", iSE);
								}
								return new Status(IStatus.ERROR,"com.ibm.rcp.csiviews",Status.OK,CSIViewsPlugin.getResourceString("err.csiviewpart.setcalendardate.service.exception"),iSE);
							}
						}
						
						return Status.OK_STATUS;
					} catch (Exception e) {
						_logger.logp(Level.SEVERE, CLASS_NAME, "setDatesJob.run", e.getMessage()==null?null:e.getMessage(), e); //$NON-NLS-1$
						CSIViewErrorhandler.handleException(e);
						return Status.CANCEL_STATUS;
					}
				}
			};

			// As a system job it is not shown in the progress UI.
			setDatesJob.setSystem(true);
			setDatesJob.schedule(); // start as soon as possible

		}
		
	}
	
	
	private void firePropertyBrokerMessage(String namespace, String name,
			String type, Object value) {

		_logger.log(Level.FINE, "firePropertyBrokerMessage");

		PropertyController property = PropertyFactory.createProperty();
		property.setNamespace(namespace);
		property.setName(name);
		property.setType(type);
		PropertyValue propVal = PropertyFactory.createPropertyValue(property,
				value);

		try {
			PropertyValue[] propertyValues = { propVal };
			SWTHelper.changedProperties(propertyValues, this);
		} catch (PropertyBrokerException e) {
			if ( _logger.isLoggable(Level.SEVERE ) ) {
				_logger.log(Level.SEVERE, "err.csiviewpart.firepropertybrokermessage.exception", e);
			}
		}
	}

	/*
	 * Fires a property change event. 
	 */
	protected void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
	   
		if ( _logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "firePropertyChangeEvent, name=" + name);
		}
	
	  	// getListeners returns an array, so listeners may add or remove themselves during dispatch
	  	// without disturbing this loop.
	  	Object[] listeners = _propertyChangeListeners.getListeners();
	  	// No event is built when nobody listens.
	  	if (listeners.length == 0) {
	  		return;
	  	}
        
		PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldValue, newValue);
		for (int i = 0; i < listeners.length; i++) {
			((IPropertyChangeListener)listeners[i]).propertyChange(event);
		}
		
	}	

	public Composite getPreview() {
		return _preview;
	}

	/**
	 * "Side calendar" is another name for the side-shelf flag; both accessors read and write the
	 * same field.
	 */
	protected void setIsSideCalendar(boolean isSideCalendar) {
		setIsSideShelf(isSideCalendar);
	}
	protected void setIsSideShelf(boolean isSideShelf) {
		_isSideShelf = isSideShelf;
	}

	protected boolean isSideCalendar() {
		return isSideShelf();
	}
	public boolean isSideShelf() {
		return _isSideShelf;
	}

	/**
	 * Get the object in the object structure for the top item in the active viewer.
	 */
	private Object getTopItemDataObj() {
		Object itemObj = null;

		if (_activeViewer != null) {

			Object topItem = _activeViewer.getTopData();

			if (topItem != null && topItem instanceof DocumentSummary) {

				// Items with a CI id are identified by their unique key. All other items fall back
				// to their collection position.
				if (CIUtil.getCIId((DocumentSummary)topItem) != null) {
					itemObj = CIUtil.getCIDocUniqueKey(topItem);
				} else {
					itemObj = ((DocumentSummary)topItem).getPosition();
				}
				if ( _logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "99999999999 top item pos="	+ itemObj.toString()); //$NON-NLS-1$ 
				}
			}
		}

		return itemObj;
	}
	/**
	 * Get the collection position of the top item in the active viewer.
	 */
	private CollectionPosition getTopItemData() {
		CollectionPosition posObj = null;

		if (_activeViewer != null) {

			Object topItem = _activeViewer.getTopData();

			if (topItem != null && topItem instanceof DocumentSummary) {

				posObj = ((DocumentSummary)topItem).getPosition();

				if ( _logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "99999999999 top item pos="	+ posObj.toString()); //$NON-NLS-1$ 
				}
			}
		}

		return posObj;
	}
	
	private void printFolderStateObj(Level level, String title, FolderStateObj obj) {
		// Returns before building any strings when the level is not logged. A null object still
		// logs its warning at WARNING.
		if (!_logger.isLoggable(level)) return;

		if (obj == null) {
			_logger.log(Level.WARNING, "warn.csiviewpart.printfolderstateobject");	
			return;
		}

		StringBuffer cisel = new StringBuffer("");
		IDocumentKey[] selections = obj.getSelections();
		if ( selections!=null && selections.length!=0 ) {
			for ( int i=0; i<selections.length; i++ ) {
				if ( i>0 ) {
					cisel.append(", ");
				}
				// Selections are numbered from 0.
				cisel.append(i);
				cisel.append(". getSelections=").append( selections[i].getUniqueId().toString() );
			}
		} else {
			cisel.append( "getSelections=null");
		}
		

		_logger.log(level, "========== "+title+" ===============");
		
		_logger.log(level, "getOrientation=" + obj.getOrientation());
		_logger.log(level, "getTabNavigatorSelected=" + obj.getTabNavigatorSelected());
		_logger.log(level, "getTypeID=" + obj.getTypeID());
		_logger.log(level, "getPreviewCollapsed=" + obj.getPreviewCollapsed());
		_logger.log(level, "getCollectionPosition=" + obj.getCollectionPosition());
		_logger.log(level, "isCIAction=" + obj.isCIAction());
		_logger.log(level, "isCIPrimarySort=" + obj.isCIPrimarySort());
		_logger.log(level, cisel.toString());
		
	}	


}
