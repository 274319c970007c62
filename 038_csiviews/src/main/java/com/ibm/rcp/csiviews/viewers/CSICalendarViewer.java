package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.runtime.types.RuntimeDocumentCaret;
import com.ibm.csi.runtime.types.RuntimeEvent;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.runtime.types.RuntimeTimeSlot;
import com.ibm.csi.types.CalendarDesign;
import com.ibm.csi.types.CalendarType;
import com.ibm.csi.types.DocumentStoreProperties;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.directoryservices.domino.Name;
import com.ibm.directoryservices.domino.NameSyntaxException;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.HebrewCalendar;
import com.ibm.icu.util.IslamicCalendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.rcp.core.internal.logger.PerfLogger;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.actions.OpenNewTabAction;
import com.ibm.rcp.csiviews.card.CSICardUtil;
import com.ibm.rcp.csiviews.dnd.CSIViewerDNDAdapterProvider;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.CSILblFetchedEvent;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.providers.IDesignLabelProvider;
import com.ibm.rcp.csiviews.util.ActionHelper;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.CustomAttributes;
import com.ibm.rcp.csiviews.util.DesignColumnElements;
import com.ibm.rcp.csiviews.util.DesignElements;
import com.ibm.rcp.csiviews.util.ExternalDelegateReader;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.ImagePickerUtil;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.CollectionObject;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.livename.adapter.LiveNameProxy;
import com.ibm.rcp.livename.service.ILiveNameListener;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.swt.events.CellEvent;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.ICellListener;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.ui.viewers.CalendarViewer;
import com.ibm.workplace.ui.widgets.calendar.CalendarDisplayMode;
import com.ibm.workplace.ui.widgets.calendar.CalendarPaintHelper;
import com.ibm.workplace.ui.widgets.calendar.JapaneseSixDayCalendar;
import com.ibm.workplace.ui.widgets.calendar.SCalendar;
import com.ibm.workplace.ui.widgets.calendar.SCalendarDataSource;
import com.ibm.workplace.ui.widgets.calendar.SCalendarEntry;
import com.ibm.workplace.ui.widgets.calendar.SCalendarEntryColumn;
import com.ibm.workplace.ui.widgets.calendar.SCalendarItem;
import com.ibm.workplace.ui.widgets.calendar.STimeSlot;
import com.ibm.workplace.ui.widgets.dnd.AbstractDragSourceAdapter;
import com.ibm.workplace.ui.widgets.dnd.AbstractViewerDropAdapter;
import com.ibm.workplace.ui.widgets.events.DataSourceChangedEvent;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.DateRangeChangedEvent;
import com.ibm.workplace.ui.widgets.skins.CalendarSkin;
import com.ibm.workplace.ui.widgets.skins.Skin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Calendar viewer for the CSI framework.
 */
public class CSICalendarViewer extends CalendarViewer implements ILiveNameListener
{
	private static final String CLAZZ_NAME = CSICalendarViewer.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews");

    private static final String DATAPOINTX = "-- CSI DATAPOINT -- ";
    private static final String ISOStringPattern = "MM'/'dd'/'yyyy hh:mm:ss.SSS aa";
    /** the ID */
	public static final String ID = "CalendarViewer";

	private static final String TRUE = "true";
	
	// Exception message keys
	/**
	 * Key used to load resource string for a calendar ViewEntry selection problem that resulted from a ServiceException.
	 */
	public static final String DOUBLECLICK_SERVICEEXCEPTION = "err.csicalendarviewer.doubleclick.service.exception";

	/**
	 * Key used to load resource string for a calendar ViewEntry selection problem that resulted from an unexpected exception
	 */
	public static final String DOUBLECLICK_EXCEPTION = "err.csicalendarviewer.doubleclick.exception";

	/**
	 * Key used to load resource string for a calendar document selection problem that resulted from a ServiceException.
	 */
	public static final String SELECTDOC_SERVICEEXCEPTION = "err.csicalendarviewer.selectDocument.service.exception";

	/**
	 * Key used to load resource string for a calendar drop support problem that resulted from a SWTException.
	 */
	public static final String DROPSUPPORT_EXCEPTION = "err.csicalendarviewer.dropsupport.exception";

	/**
	 * Key used to load resource string for a calendar drag support problem that resulted from a SWTException.
	 */
	public static final String DRAGSUPPORT_EXCEPTION = "err.csicalendarviewer.dragsupport.exception";

	/**
	 * Key used to load resource string for a calendar problem that resulted from DesignElements being null in CSILabelProvider
	 */
	public static final String DESIGNELEMENTS_NULL_EXCEPTION = "err.csicalendarviewer.designelements.exception";

	/**
	 * Key used to load resource string for a calendar problem that resulted from the label provider not being an IDesignLabelProvider
	 */
	public static final String DESIGNLABELPROVIDER_ERROR = "err.csicalendarviewer.designlabelprovider.error";

	/**
	 * Family keys matched by belongsTo of the LiveName UIJob and of SetCalendarDateJob, so their
	 * pending runs can be cancelled as a group.
	 */
	private static final String LIVENAMEUPDATE_JOB_FAMILY = "calendar.livenamesfamily";
	private static final String SETDATE_JOB_FAMILY = "calendar.setdatefamily";
	/**
	 * ServiceException error codes that SetCalendarDateJob logs as warnings instead of returning
	 * an error status.
	 */
	private static final int ERR_XPM_NO_HEADLESSDB = 2881;
	private static final int ERR_XPM_NO_VIEW = 2882;

	/* Drag source support (drag support for view of this calendar viewer) */
	private AbstractDragSourceAdapter _dragSourceAdapter = null;
	/* Drop target support (drop support for view of this calendar viewer) */
	private AbstractViewerDropAdapter _viewerDropAdapter = null;

	/* Information column for LiveNames (text found in calendarentry document) */
	public int _liveNameInfoColumn = -1;
	// column in which to display LiveNames status image
	private static int _showLiveNameColumn = -1;
	public LiveNameProxy _liveNameProxy = null;

	private KeyAdapter _calendarKeyAdapter;

	// column information for CSI TaskCard (text found in calendarentry document)
	private int _CSITaskCardColumn = -1;
	// column in which to display CSI TaskCard icon
	private int _showCSITaskCardColumn = -1;

	private ICellListener _calendarCellListener = null;
	private ImagePickerUtil _imagePickerUtil = null;

	// List of the names and associated images of published LiveNames
	private List _liveNamesEvents = new ArrayList();
	private UIJob _liveNameJob;

	// Set while the calendar presentation is switched so that
	// dateRangeChanged does not refresh the viewer.
	private boolean _suppressRefresh = false;
	private ILabelProviderListener _labelProviderListener;

	// Indicates if dateRangeChanged method has already processed the
	// event so that setFocusToCaret() doesn't need to do this too
	private boolean _dateRangeChangedProcessed = false;

	// Last mouse button pressed and modifiers in force at time of press.
	// Set by MouseListeners mouseDown method.
	private int _lastMouseDownBtn = 0;
	private int _lastMouseEventStateMask = 0;
	// Mouse listener on Calendar
	private MouseListener _mouselistener = null;

	// Images passed to CSICardUtil for the task card column of the entries.
	private static Image _personImage;
	private static Image _acceptedImage;
	private static Image _notAccImage;
	private static Image _groupImage;

	private ActionHelper _actionSetNoteAttributeValue;

	// Key used in the memento to record whether the tasks area of this Calendar is collapsed
	private static final String TASKS_COLLAPSED = "TASKS_COLLAPSED";

	// Listener to get informed of changes to the primary time zone preference
	private IPropertyChangeListener _prefStorePropertyChangeListener = null;

	/**
	 * The wrapped object is passed on instead of the CollectionObject, so the superclass, the
	 * label provider and the checks below see the DocumentSummary.
	 */
	@Override
	protected void doUpdateItem(Widget item, Object element, boolean fullMap)
	{
		if (element instanceof CollectionObject) {
			element = ((CollectionObject) element).getObject();
		}

		super.doUpdateItem(item, element, fullMap);

		if (getLabelProvider() instanceof CSILabelProvider) {
			CSILabelProvider clp = (CSILabelProvider) getLabelProvider();

			// LiveName
			if (_liveNameProxy != null) {
				String liveName = clp.getColumnText(element, _liveNameInfoColumn);
				if (liveName != null && !"".equals(liveName)) {
					
					LiveName tmpLiveName = null;
					// With instant messaging disabled, no resolve is attempted and the empty
					// LiveName image is shown.
					if(IMService.isIMEnabled()){
						tmpLiveName = _liveNameProxy.tryGetResolvedLiveName(liveName, item);						
					}

					if (tmpLiveName != null) {
						((SCalendarEntry)item).setImage(_showLiveNameColumn, tmpLiveName.getStatusImage(), false);
					} else {
						((SCalendarEntry)item).setImage(_showLiveNameColumn,
								CSIViewsPlugin.getDefault().getEmptyLiveNameImage(), false);
					}
				}
			}

			// CSI TaskCard info
			if (element instanceof DocumentSummary) {
				DocumentSummary docSum = (DocumentSummary) element;
				// The task card image is set only when the design defines both the info column and
				// the display column. A null image leaves the column as it was.
				if (_CSITaskCardColumn != -1 && _showCSITaskCardColumn != -1) {
					SCalendarEntry calendarEntry = ((SCalendarEntry) item);
					Image personImg = CSICardUtil.getPersonImage(docSum, clp, _personImage,
							_groupImage, _acceptedImage, _notAccImage);
					if (personImg != null) {
						calendarEntry.setImage(_showCSITaskCardColumn, personImg);
					}
				}
			}
			
            if ( element instanceof DocumentSummary )
            { 
            	// Updates whether an entry is merged or not.
            	DocumentSummary docSum = (DocumentSummary) element;
            	if ( getContentProvider() != null && getContentProvider() instanceof CollectionContentProvider )
            	{
            		CollectionContentProvider ccp = (CollectionContentProvider) getContentProvider();
            		if ( ccp.getPagedContentProvider() != null  && 
            				ccp.getPagedContentProvider() instanceof CSIPagedContentProvider )
            		{
            			CSIPagedContentProvider cspcp = (CSIPagedContentProvider) ccp.getPagedContentProvider();
            			// The merged flag is touched only when the merge feature is active and the
            			// model merges entries.
            			if ( cspcp.isMergeEntriesFeatureActivated() && cspcp.getCSICollectionModel().isMergeEntries() )
            			{
            				((SCalendarEntry)item).setMerged(docSum.isMergedEntry());   
            			}
            		}
            	}
            }
		}
	}
	
	public boolean isGutterEnabled()
	{
		if ( getCSICollectionModel() != null && getCSICollectionModel().isGutterEnabled() )
			return true;
		
		return false;
	}
	
	@Override
	protected void inputChanged(Object input, Object oldInput)
	{
		if (getContentProvider() != null && getContentProvider() instanceof CollectionContentProvider)
		{
            //Design change
            if ( getCSICollectionModel() != null &&
                  (getCSICollectionModel().isDesignChanged() 
                		  || getCSICollectionModel().isViewerFormatChanged() ))
            {
            	postDesignChange();
            }
			
            if ( getCSICollectionModel() != null )
            	getCSICollectionModel().setLiveNameProxy( _liveNameProxy );
			
			SCalendar calendar = (SCalendar)getControl();
			Date startDate = calendar.getStart();
			Date endDate = calendar.getEnd();
			
			// The paged content provider gets the span the calendar currently shows before the
			// superclass handles the new input. Design changes are applied before that as well.
			setModelRange( startDate, endDate );
		}
		
		super.inputChanged(input, oldInput);

		// The column indexes for LiveNames and the task card are read again from the design after
		// every input change. -1 means the design does not define that column.
		if (getLabelProvider() instanceof IDesignLabelProvider) {
			IDesignLabelProvider labelproviderintf = (IDesignLabelProvider) getLabelProvider();
			DesignElements elements = labelproviderintf.getDesignElements();
			if (elements != null) {
				_liveNameInfoColumn = elements.getLiveNameInfoColumnIndex();
				// _showLiveNameColumn is static, so this assignment applies to every
				// CSICalendarViewer, not only this one.
				_showLiveNameColumn = elements.getColumnShowOnlineStatus();
				_CSITaskCardColumn = elements.getCSITaskCardInfoColumnIndex();
				_showCSITaskCardColumn = elements.getCSITaskCardDisplayColumn();
			} else {
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "inputChanged", DESIGNELEMENTS_NULL_EXCEPTION);
			}
		} else {
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "inputChanged", DESIGNLABELPROVIDER_ERROR);
		}

		// The proxy releases the user data it gathered for the previous input.
		if (_liveNameProxy != null) {
			_liveNameProxy.releaseUserData();
		}
		// make sure that any child DataSources under the main DataSource
		// are displayed fully in this CalendarViewer
		updateCalendarDataSources();
		
		// DND Support
		addDragSupport();
		addDropSupport();
	}

	/**
	 * Adds/updates/removes any SCalendarDataSources associated with this CalendarViewer.
	 * This method is also responsible for removing data sources that are no longer used. 
	 */
	private void updateCalendarDataSources()
	{
		if (getCSICollectionModel() != null) {
			SCalendar sCalendar = (SCalendar)getControl();
			// The DataSource under key "0" of the cache map is the main calendar. In the calendar
			// it is looked up by database URL, matching getCalendarDataSourceId. It is added only
			// outside a side shelf and only when the calendar does not hold it yet.
			DataSource mainCalendarDataSource = (DataSource)getCSICollectionModel().getDataSourceCacheMap().get("0");
			String currDBUrl = getCSICollectionModel().getApplicationType().getDBUrl();

			// we do not want to do anything with the main calendar in a side shelf
			// so check first if one exists in the Calendar by doing a look up and
			// that we have a DataSource
			if (!getCSICollectionModel().isSideShelf() && sCalendar.getCalendarDataSource(currDBUrl)==null && mainCalendarDataSource!=null)
			{
				createCalendarDataSource(sCalendar, mainCalendarDataSource);
			}
			
			DataSource dataSource = (DataSource)getCSICollectionModel().getDataSource();
			if(dataSource != null)
			{
				// look up the data source in the cache of the collection model
				Map dataSourceMap = getCSICollectionModel().getDataSourceCacheMap();
				// The current data source is always rebuilt when its type is "myNotesCalendar" or
				// it is still cached under its source name, so changed settings reach the
				// calendar. Otherwise it is taken out of the calendar.
				if (dataSource.getType().equals("myNotesCalendar") || dataSourceMap.containsKey(dataSource.getSourceName()))
					// A change could have occurred on the datasource, which needs to be updated with the new settings
					createCalendarDataSource(sCalendar, dataSource);
				else
					removeCalendarDataSource(sCalendar, dataSource);
			}

			// Missing data sources are added only when the cache and the calendar hold different
			// counts. Data sources without a unique id are skipped, and extra ones in the calendar
			// are not removed here.
			DataSource tmpDataSource = null;
			
			// Make sure that we have any DataSources that we need. They may have just been added in
			// the Add Overlay wizard.
			if (getCSICollectionModel().getDataSourceCacheMap().size() != sCalendar.getCalendarDataSources().size()) {
				Iterator dataSIterator = getCSICollectionModel().getDataSourceCacheMap().values().iterator();
				while (dataSIterator.hasNext()) {
					tmpDataSource = (DataSource)dataSIterator.next();
					if (tmpDataSource.getUniqueId()!=null && sCalendar.getCalendarDataSource(tmpDataSource.getUniqueId())==null) {
						createCalendarDataSource(sCalendar, tmpDataSource);
						}
					}
				}
			// Update the LiveName status image of each SCalendarDataSource.
			List calDataSources = (List) sCalendar.getCalendarDataSources();
			for (int i=0; i<calDataSources.size(); i++) {
				SCalendarDataSource tmpSCalDataSource = (SCalendarDataSource) calDataSources.get(i);
				String accountName = tmpSCalDataSource.getAccName();
				LiveName liveName = null;
				// Status images are set only for data sources with a non-empty account name. A
				// name that does not resolve gets the empty LiveName image.
				if (_liveNameProxy != null && accountName!=null && !accountName.equals("")) {
					liveName = _liveNameProxy.tryGetResolvedLiveName(accountName, tmpSCalDataSource);
					Image statusImage;
					if (liveName != null) {
						statusImage = liveName.getStatusImage();
					} else {
						statusImage = CSIViewsPlugin.getDefault().getEmptyLiveNameImage();
					}
					tmpSCalDataSource.setLiveNameImage(statusImage);
				}
			}				
		}
	}

	/**
	 * Adds an SCalendarDataSource to an SCalendar.
	 * @param sCal	SCalendar that dataSource should be added to.
	 * @param dataSource The DataSource that is to be given to the SCalendarDataSource.
	 * 
	 */
	private void createCalendarDataSource(SCalendar sCal, DataSource dataSource) {
		// work on a copy of the data source
		DataSource tmpDataSource = new DataSource(dataSource.getSourceName());
		// The SCalendarDataSource keeps this copy as its data. getCalendarDataSourceText may
		// change the copy's source name, so the cached DataSource is left as it was.
		tmpDataSource.clone(dataSource);
		
		String calDataSourceUniqueId = getCalendarDataSourceId(tmpDataSource);
		String accountName = getCalendarDataSourceAccountName(tmpDataSource);
		String calDataSourceText = getCalendarDataSourceText(tmpDataSource);
		Image calDataSourceIcon = getCalendarDataSourceIcon(tmpDataSource);
		
		SCalendarDataSource calendarDataSource = new SCalendarDataSource(sCal,
				0, calDataSourceUniqueId, accountName, tmpDataSource.isEnabled());

		calendarDataSource.setImage(calDataSourceIcon);
		if (calDataSourceText != null) {
			calendarDataSource.setText(calDataSourceText);
		}
		
		OutlineEntry oEntry = tmpDataSource.getOutlineEntry();
		// An open-tab action is attached only to non-main data sources that have an outline entry.
		// The protocol, parsed from the account name, must allow opening a tab, and the
		// application type must be a CSIViewPart.
		if (oEntry != null && !tmpDataSource.getType().equalsIgnoreCase("MyNotesCalendar")) {
			String accountSt = oEntry.getAccountName();
			OutlineDetailsParser details = new OutlineDetailsParser(accountSt);
			ExternalDelegateReader.CalendarProtocols calProtocols = 
				(ExternalDelegateReader.CalendarProtocols)ExternalDelegateReader.getExternalDelegates(
					UtilHelper.getProtocolFrameset(getCSICollectionModel().getApplicationType()
							.getDBUrl())).get(details.getProtocolID());
			if (calProtocols != null && calProtocols.isAllowOpenTab()) {
				IApplicationType appType = getCSICollectionModel().getApplicationType();
				if (appType instanceof CSIViewPart) {
					OpenNewTabAction openNewTabAction = new OpenNewTabAction((CSIViewPart)appType, oEntry);
					calendarDataSource.setOpenNewTabAction(openNewTabAction);
				}
			}
		}
		
		calendarDataSource.setData(tmpDataSource);
	}

	/**
	 * Removes an SCalendarDataSource from an SCalendar.
	 * @param sCal	The SCalendar to remove the SCalendarDataSource from.
	 * @param dataSource The DataSource whose SCalendarDataSource is to be removed.
	 */
	private void removeCalendarDataSource(SCalendar sCal, DataSource dataSource) {
		String calDataSourceUniqueId = getCalendarDataSourceId(dataSource);
		sCal.removeCalendarDataSource(calDataSourceUniqueId);
	}

	/**
	 * Returns the identifier for this calendar data source: the database URL
	 * for the main calendar, otherwise the unique id of the data source.
	 * @param dataSource 
	 * @return Returns an identifier as a String.
	 */
	private String getCalendarDataSourceId(DataSource dataSource) {
		String calDataSourceUniqueId = dataSource.getUniqueId();
		// The main calendar is keyed by the database URL instead of its unique id, matching the
		// lookup in updateCalendarDataSources.
		if (dataSource.getType().equalsIgnoreCase("MyNotesCalendar")) {
			calDataSourceUniqueId = getCSICollectionModel().getApplicationType().getDBUrl();
		}
		return calDataSourceUniqueId;
	}

	/**
	 * Gets the standard icon for this SCalendarDataSource
	 * @param dataSource
	 * @return Returns an Image for an SCalendarDataSource
	 */
	private Image getCalendarDataSourceIcon(DataSource dataSource) {
		// Returns null when a non-main data source has no icon key or the registry holds no image
		// for that key.
		Image img = null;
		if (dataSource.getType().equalsIgnoreCase("MyNotesCalendar")) {
			img = (CSIViewsPlugin.getDefault().getImageRegistry()).
				get("calendar white.png");
		}
		else {
			ISharedImageKey sikey = dataSource.getIcon();
			if (sikey != null ) {
				img = (CSIViewsPlugin.getDefault().getImageRegistry()).
				get(sikey.getUniqueId());
			}
		}
		return img;
	}

	/**
	 * Gets the account name associated with this SCalendarDataSource.
	 * @param dataSource 
	 * @return The account name of the main calendar or of the outline entry of the data source.
	 */
	private String getCalendarDataSourceAccountName(DataSource dataSource) {
		String accountName = null;
		if (dataSource.getType().equalsIgnoreCase("MyNotesCalendar")) {
			// The main calendar's account name is an OutlineDetailsParser string with the protocol
			// "myNotesCalendar". dataSourceChanged checks the same protocol to leave the main
			// calendar out.
			accountName = new OutlineDetailsParser("myNotesCalendar", dataSource.getSourceName(), 0, dataSource.isAutoRefresh()).toString();
		}
		else {
			// Non-main data sources are expected to carry an outline entry.
			accountName = dataSource.getOutlineEntry().getAccountName();
		}
		return accountName;
	}

	/**
	 * Gets the text to display next to the icon in this SCalendarDataSource.
	 * @param dataSource
	 * @return Returns a String representing the text to appear next to this
	 * DataSource.
	 */
	private String getCalendarDataSourceText (DataSource dataSource) {
		String calDataSourceText = null;
		Name iName = null;
		// Handle the main calendar
		if (dataSource.getType().equalsIgnoreCase("MyNotesCalendar")) {
			// Query the current user instead of using the cached value of the DataSource
			IApplicationType type = getCSICollectionModel().getApplicationType();
			// The main calendar shows the current user queried from the view part when there is
			// one, reduced to its common part when the name parses.
			if (type instanceof CSIViewPart) {
				calDataSourceText = ((CSIViewPart)type).getCurrUserName();
			} else {
				calDataSourceText = dataSource.getCurrentUserName();
			}
			if (calDataSourceText!=null) {
				try {
					iName = new Name(calDataSourceText);
					calDataSourceText = iName.getCommon();
				}catch (NameSyntaxException err) {
					// Just go with set value
				}
				// We do not want to update the DataSource value for Current User
				// with a possibly non-common name.
				dataSource.setSourceName(calDataSourceText);
			}
		}
		else {
			// Text already shown on the calendar's data source wins, so it is kept when the data
			// source is rebuilt. A name is derived from the source name only when that text is
			// missing or empty.
			SCalendarDataSource dataSourceInCal = (SCalendarDataSource)((SCalendar)getControl()).getCalendarDataSource(dataSource.getUniqueId());
			if (dataSourceInCal!=null) {
				calDataSourceText = dataSourceInCal.getText();
			}
			if (calDataSourceText==null || calDataSourceText.equals("")) {
				String sourceName = dataSource.getSourceName();
				try {
					iName = new Name(sourceName);
					calDataSourceText = iName.getCommon();
				}catch (NameSyntaxException err) {
					// Handle error and continue with set value
				}
				finally {
					// Prevent the return of an empty String
					if (calDataSourceText==null || calDataSourceText.equals(""))
						calDataSourceText = sourceName;
				}
			}
		}
		return calDataSourceText;
	}
	
	public void dataSourceChanged(DataSourceChangedEvent event) {
		if ( getCSICollectionModel() != null ) {
			
			Map dataSourceMap = getCSICollectionModel().getDataSourceCacheMap();
			SCalendarDataSource dataSource = event._dataSource;
			// A new outline entry is requested only for data sources that are not yet in the cache
			// map and do not use the main calendar protocol.
			if (!dataSourceMap.containsKey(dataSource.getAccName()) && !dataSource.getProtocolID().equals("myNotesCalendar")) {
				addOutlineEntry(dataSource);
			}
		}
	}

	/**
	 * Runs the overlay-add custom action of the design delegate in a background system job at
	 * interactive priority, passing on every outline parameter. The job ends with CANCEL_STATUS
	 * when there are no parameters or a ServiceException occurs.
	 */
	private void addOutlineEntry(final SCalendarDataSource dataSource) {
		Job addEntryJob = new Job("addOutlineEntryJob") {
			protected IStatus run(IProgressMonitor monitor) {
				// If there are no outline parameters cancel the job.
				if (dataSource.getOutlineParams() == null)
					return Status.CANCEL_STATUS;
				String actionName = "com.ibm.csi.notes.calendar.overlay.add";
				String currDBUrl = getCSICollectionModel().getApplicationType().getDBUrl();
				try {
					IParameterizedAction action = CSIDelegateUtil.getDesignDelegate(currDBUrl).getCustomAction(actionName);
					Map outlineParams = dataSource.getOutlineParams();
					Iterator pIterator = outlineParams.keySet().iterator();
					while(pIterator.hasNext()) {
						String keyValue = (String)pIterator.next();
						action.addParameter(keyValue, outlineParams.get(keyValue));
				}
					IRuntimeOutline _runtimeOutline = getRuntimeDelegate().openOutline((IRuntimeDocumentStore)getCSICollectionModel()
							.getDocumentStoreKey(), null);
					getRuntimeDelegate().executeOutlineAction(_runtimeOutline, action);
			} catch (ServiceException e) {
				// Handle the exception and return cancel status
				return Status.CANCEL_STATUS;
			}
			return Status.OK_STATUS;
		}
		};
		addEntryJob.setSystem(true);
		addEntryJob.setPriority(Job.INTERACTIVE);
		addEntryJob.schedule();
	}
	
	public void addFocusChangedListener(IFocusChangedListener listener) {
		((SCalendar)getControl()).addFocusChangedListener(listener);
	}

	public void removeFocusChangedListener(IFocusChangedListener listener) {
		((SCalendar)getControl()).removeFocusChangedListener(listener);
	}
	
	public void focusChanged(Object object) 
	{
		// Update the calendar with the caret of the folder state in the UI thread.
		if ( object instanceof RuntimeFolderState )
		{
			RuntimeFolderState state = (RuntimeFolderState)object;
			// The caret is applied in a UIJob so the calendar is touched only on the UI thread.
			FocusChangedUIJob job = new FocusChangedUIJob(state);
			job.schedule();	
		}		
	}

	public void focusChanged(FocusChangedEvent event) {
		
		if (event.getFocusWidget() instanceof SCalendarItem) {
			SCalendarItem calitem = (SCalendarItem)event.getFocusWidget();
			if (calitem != null) {
				// Data stored under "DS_START" and "DS_END" takes precedence over the item's own
				// start and end.
				Date startDate = (Date)calitem.getData("DS_START");
				Date endDate = (Date)calitem.getData("DS_END");
				if ( startDate == null )
					startDate = new Date(calitem.getStart());
				if ( endDate == null )
					endDate = new Date(calitem.getEnd());
				// 1 = time slot, 0 = calendar entry, 2 = other
				int selectionMode;
				if (calitem instanceof STimeSlot)
					selectionMode = 1;
				else if (calitem instanceof SCalendarEntry)
					selectionMode = 0;
				else
				{
					if (getCSICollectionModel().toOverrideFocusCaret())
						 selectionMode = 0;
					else
						 selectionMode = 2;
				}
				// setCalendarDate() can take a while, so it runs in a job.
				// Cancel any pending job and replace it with the new selection.
				Job.getJobManager().cancel(SETDATE_JOB_FAMILY);					
				// Cancelling the family removes set-date jobs that are still waiting. A job that
				// is already running is not stopped, since SetCalendarDateJob never checks its
				// monitor.
				SetCalendarDateJob job = new SetCalendarDateJob(startDate, endDate, selectionMode);
				job.setRule(SetDateSchedulingRule.getSchedulingRule());
				job.schedule();
			}
		}
	}

    protected void updateAllItems(Object[] elements, boolean isReplace)
    {
        super.updateAllItems(elements,isReplace);
    }
    
    /** 
     * Sets the label provider but also adds self
     * as a listener for 'lbl fetched' events.
     *
     * @see org.eclipse.jface.viewers.StructuredViewer#setLabelProvider(org.eclipse.jface.viewers.IBaseLabelProvider)
     */
    public void setLabelProvider(final IBaseLabelProvider labelProvider)
    {
    	super.setLabelProvider(labelProvider);

    	// Each CSILblFetchedEvent for a DocumentSummary updates that element once its labels have
    	// been fetched. Other label events are ignored.
    	_labelProviderListener = new ILabelProviderListener()
        {
    		public void labelProviderChanged(LabelProviderChangedEvent event)
    		{
    			if ( event instanceof CSILblFetchedEvent )
    			{
    				CSILblFetchedEvent labelEvent = (CSILblFetchedEvent) event;
    				if ( labelEvent.getElement() instanceof DocumentSummary )
    				{
    		    		update(labelEvent.getElement(), null);
    				}
    			}
    		}
        };

    	labelProvider.addListener(_labelProviderListener);
	}

    protected void postDesignChange() {
		IBaseLabelProvider lpi = getLabelProvider();
		if ((lpi instanceof IDesignLabelProvider) && getInput() instanceof ICSICollectionModel) {
			// Action helpers are dropped first so they are rebuilt for the new design on next use.
			clearActionHelpers();
			ICSICollectionModel model = (ICSICollectionModel)getInput();
			// Reload the calendar design when the design changed or the viewer is switched.
			if ( model.isDesignChanged() || model.isSwitchingViewer() )
			{
				debug("CSICalendarViewer::postDesignChange: Updating the design of SCalendar");
				loadCalendarDesign((IDesignLabelProvider)lpi);
			}
			else
				debug("CSICalendarViewer::postDesignChange: No design update needed for SCalendar");
			OutlineEntry oe = model.getOutlineEntry();
			if ( oe != null )
			{
				String outlineLayoutStr = oe.getAttribute("layout");
				if ( outlineLayoutStr != null )
				{
					try
					{
						// While the presentation switches, _suppressRefresh makes dateRangeChanged
						// fire only a DateRangeProperty event. The finally block clears the flag
						// and the viewer-format dirty flag even if the switch throws. That dirty
						// flag is cleared only here, when the outline entry has a layout
						// attribute.
						_suppressRefresh = true;
						// Switch to default layout -- if needed.
						switchCalendarPresentation(outlineLayoutStr, model.getViewerFormat());
					}
					finally
					{
						_suppressRefresh = false;
	    				// Reset dirty flags to false.
						getCSICollectionModel().setViewerFormatChanged(false);
					}
				}
			}
		} 

	}

	private void switchCalendarPresentation(String outlineLayoutStr, String newViewerFormat) {
        SCalendar sCalendar = (SCalendar)getControl();
        CalendarDisplayMode oldDisplayMode = sCalendar.getDisplayMode();
        
        //we need to switch the presentation if the layout or the viewerformat has changed.
        CalendarDisplayMode newDisplayMode = null;
        // newDisplayMode stays null when the layout already matches the current mode or the layout
        // string is none of the eight names below. In that case no switch happens unless the
        // viewer format changed.
        if (outlineLayoutStr.equals("oneday") && !oldDisplayMode.equals(CalendarDisplayMode.ONE_DAY))
            newDisplayMode = CalendarDisplayMode.ONE_DAY;
        else if (outlineLayoutStr.equals("twoday") && !oldDisplayMode.equals(CalendarDisplayMode.TWO_DAY))
            newDisplayMode = CalendarDisplayMode.TWO_DAY;
        else if (outlineLayoutStr.equals("oneweek") && !oldDisplayMode.equals(CalendarDisplayMode.ONE_WEEK))
            newDisplayMode = CalendarDisplayMode.ONE_WEEK;
        else if (outlineLayoutStr.equals("oneworkweek") && !oldDisplayMode.equals(CalendarDisplayMode.ONE_WORKWEEK))
            newDisplayMode = CalendarDisplayMode.ONE_WORKWEEK;
        else if (outlineLayoutStr.equals("twoweeks") && !oldDisplayMode.equals(CalendarDisplayMode.TWO_WEEK))
            newDisplayMode = CalendarDisplayMode.TWO_WEEK;
        else if (outlineLayoutStr.equals("twoworkweeks") && !oldDisplayMode.equals(CalendarDisplayMode.TWO_WORKWEEK))
            newDisplayMode = CalendarDisplayMode.TWO_WORKWEEK;
        else if (outlineLayoutStr.equals("onemonth") && !oldDisplayMode.equals(CalendarDisplayMode.ONE_MONTH))
            newDisplayMode = CalendarDisplayMode.ONE_MONTH;
        else if (outlineLayoutStr.equals("oneworkmonth") && !oldDisplayMode.equals(CalendarDisplayMode.ONE_WORKMONTH))
            newDisplayMode = CalendarDisplayMode.ONE_WORKMONTH;
        
        
        String newFormat = sCalendar.getViewerFormat();
        // Disable drag and drop before switch presentation
        if (newViewerFormat != null && !newViewerFormat.equals(newFormat)) 
        {
    		// addDragSupport and addDropSupport act only when their adapter is null. Clearing both
    		// adapters here is what lets them install new ones for the new viewer format.
    		if ( _dragSourceAdapter != null )
    		{
    			_dragSourceAdapter.dispose();
    			_dragSourceAdapter = null;
    		}
    		_viewerDropAdapter = null;
	
            // When the viewer format is different, We should switch presentation to make
            // sure drawing is refreshed.        
            if (newDisplayMode == null)
                newDisplayMode = oldDisplayMode;
        }
        
        // Get the selected date
        Date selectedDate = (Date)getCSICollectionModel().getSelectedDate();
        // With no selected date in the model, the current time is used. It is also stored in the
        // model so later calls see the same date.
        if ( selectedDate == null )
        {
            selectedDate = new Date();
   			getCSICollectionModel().setSelectedDate(selectedDate);        	
        }

        if (newDisplayMode != null) {
			debug("CSICalendarViewer::switchCalendarPresentation newDisplayMode=" + newDisplayMode.toString()
					+ "newViewerFormat=" + newViewerFormat);
            
            // Resize redraw is turned off for the switch. If the switch throws, it is turned back
            // on before the exception is rethrown.
            if (_resizeRedraw)
            	setResizeRedraw(false);
			try {
            sCalendar.switchPresentation(selectedDate, newViewerFormat, newDisplayMode);
			} catch (RuntimeException e) {
				if (!_resizeRedraw)
					setResizeRedraw(true);
				throw e;
			}
        }
    // update selectedDate after SCalendar.switchPresentation
    _calendar.updateDate(selectedDate);
	}

	/*
	 * Applies the SCalendar design information (generic and columns) to display current information on the Calendar. 
	 * The columns are updated by a background job.
	 * @param labelproviderintf
	 */
	private void loadCalendarDesign(IDesignLabelProvider labelproviderintf)
	{
		if ( getControl() != null && getControl() instanceof SCalendar)
		{
			SCalendar calendar = (SCalendar)getControl();
			
			if ( labelproviderintf instanceof CSILabelProvider )
			{
				FolderDesign design = ((CSILabelProvider)labelproviderintf).getFolderDesign();
				if ( design != null )
				{
					calendar.setMaxRowLines(design.getRowLineCount());
				}
				
				if ( design instanceof CalendarDesign )
				{
					CalendarDesign calDesign = ((CalendarDesign)design);						
					calendar.setWorkDays(calDesign.getWorkDays());
					calendar.setTimeSlotInterval(calDesign.getTimeSlotInterval());
					calendar.setWorkTime(calDesign.getStartOfDay(), calDesign.getEndOfDay());
					calendar.setSecondaryCalendar(getSecondaryCalendar(calDesign));
					/* if the alt time zone is present use its ID, otherwise clear
					   the alternate time zone */
					if (calDesign.getAltTimeZone() != null) {
						String ID = calDesign.getAltTimeZone().getID();
						// A time zone without an ID leaves the alternate time zone and its label
						// as they were.
						if (ID != null) {	
							TimeZone altTimeZone = TimeZone.getTimeZone(ID); 
							calendar.setAlternateTimeZone(altTimeZone);
							calendar.setAlternateTimeZoneLabel(calDesign.getAltTimeZoneLabel());
						}
					} else {
						// this will clear out the secondary timezone
						calendar.setAlternateTimeZone(null);
						calendar.setAlternateTimeZoneLabel(null);
					}

					// give whatever the database design dictates its time zone text
					calendar.setPrimaryTimeZoneLabel(calDesign.getTimeZoneLabel());
					
					calendar.update();
				}
			}
			
			// DesignJob reads the columns in the background, and ColumnJob applies them on the UI
			// thread.
			Job designJob = new DesignJob("calendarcolumns", labelproviderintf, calendar);	
			designJob.schedule();
		}
		
	}

	/**
	 * Returns null when there is no type or the type is not one of the three below, which leaves
	 * the calendar without a secondary calendar.
	 */
	Calendar getSecondaryCalendar(CalendarDesign calDesign) {		
		CalendarType cType = calDesign.getSecondaryCalendarType();
		Calendar secondaryCalendar = null;
		if (cType != null)
		{
			if (cType.equals(CalendarType.HEBREW))
				secondaryCalendar = new HebrewCalendar();
			
			else if (cType.equals(CalendarType.HIJRI))
				secondaryCalendar = new IslamicCalendar();
			
			else if (cType.equals(CalendarType.JAPANESE_SIX_DAY))
				secondaryCalendar = new JapaneseSixDayCalendar();
			
			
		}
		return secondaryCalendar;
	}
	
	public CSICalendarViewer(Composite parent)
	{
		super(parent);
		// The filter hides replication conflicts and every element that is not a DocumentSummary.
		addFilter(new ReplicationConflictFilter());	
		init();
	}

	/**
	 * Constructor
	 * @param srtW
	 */
	public CSICalendarViewer(SCalendar srtW) 
	{
		super(srtW);
		addFilter(new ReplicationConflictFilter());	
		init();
	}

	public CSICalendarViewer(Composite parent, int style)
	{
		super(parent, style);
		addFilter(new ReplicationConflictFilter());	
		init();
	}

	/**
	 * Initializes this object
	 */
	private void init() 
	{	
		if ( CSIViewsPlugin.isTaskManagementEnabled() )
		{
			SCalendar sCal = ((SCalendar)this.getControl());
			sCal.setIsTaskManagementEnabled( true );
			
			this.enableImagePopup( sCal );
		}	
				
		// The new comparer asks the original comparer first. If that says unequal, both elements
		// are unwrapped from CollectionObject and DocumentSummary and compared by document key. So
		// a CollectionObject and the DocumentSummary it wraps, or two summaries of the same
		// document, count as equal.
		final IElementComparer origComp = this.getComparer();
		
		this.setComparer(new IElementComparer()
		{
			public boolean equals(Object element1, Object element2)
			{
				boolean result = ( origComp == null ? false : origComp.equals(element1, element2) );
				
				if ( !result )
				{
					if ( element1 instanceof CollectionObject )
					{
						element1 = ((CollectionObject)element1).getObject();
					}
					if ( element2 instanceof CollectionObject )
					{
						element2 = ((CollectionObject)element2).getObject();
					}
					
					if ( element1 instanceof DocumentSummary )
						element1 = ((DocumentSummary)element1).getDocumentKey();
					if ( element2 instanceof DocumentSummary )
						element2 = ((DocumentSummary)element2).getDocumentKey();
					
					if ( element1 instanceof IDocumentKey && 
						 element2 instanceof IDocumentKey )
					{
						result = ( element1 == null ? element2 == null : element1.equals(element2) );
					}
				}
				
				return result;
			};
			
			public int hashCode(Object element)
			{
				if ( element == null )
					return 0;
				
				if ( element instanceof CollectionObject )
				{
					element = ((CollectionObject)element).getObject();
				}
				
				if ( element instanceof DocumentSummary )
				{
					// Summaries hash by the unique id of their document key. This agrees with
					// equals only while equal document keys have equal unique ids, and
					// getDocumentKey must not return null here.
					return ((DocumentSummary)element).getDocumentKey().getUniqueId().hashCode();
				}
				 
				return ( origComp == null ? element.hashCode() : origComp.hashCode(element) );
			};
	
		});
		
		// Release the LiveName listeners and the label provider listener when the parent is disposed.
		_parent.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e)
			{
				if ( _liveNameProxy != null )
				{
					_liveNameProxy.clearLiveNameListeners();
				}
				if (getLabelProvider() != null) {
					getLabelProvider().removeListener(_labelProviderListener);
				}
			}
		});
		
		// Apply any styles that may have been loaded in the style service
		StyleService service = (StyleService)_calendar.getDisplay().getData(StyleService.class.getName());
		if ( service != null )
			service.style(_calendar, false, true);
		
		_calendarKeyAdapter = new KeyAdapter() 
		{
			public void keyPressed(KeyEvent e)
			{
				switch (e.keyCode) {
					case SWT.CR:
					case SWT.KEYPAD_CR:
						// Enter with nothing selected acts like a double click on an empty region.
						if (isNothingSelected(getSelection())) {
							raiseRegionDoubleClickEvent();
						}
						break;
					default:
						break;
				}
			}
		};
		
		getControl().addKeyListener(_calendarKeyAdapter);
		
		// If returning focus to previous window is set, record the last mouse
		// button and modifiers for fireDoubleClick().
		if (CSIViewsPlugin.isRtDbClickCloseWin()) {
			// The last pressed button and its modifiers are recorded only when this option is on.
			// fireDoubleClick uses them to recognise a right or Ctrl double click.
			_mouselistener  = new MouseListener() {

				public void mouseDoubleClick(MouseEvent e) {
				}


				public void mouseDown(MouseEvent e)
				{
					_lastMouseDownBtn = e.button;							
					_lastMouseEventStateMask = e.stateMask;
				}


				public void mouseUp(MouseEvent e) {
				}
			};
			getControl().addMouseListener(_mouselistener);
		}
		
		// Ensuring just one LiveNameProxy object gets created
		if ( _liveNameProxy != null )
		{
			_liveNameProxy.clearLiveNameListeners();
		}
		_liveNameProxy = new LiveNameProxy(this);
		
		// Primary time zone changes from the workbench preference store are applied through a
		// UIJob, because SWT widgets must be changed on the UI thread.
		_prefStorePropertyChangeListener = new  IPropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getProperty().equals("com.ibm.rcp.ui.viewers.TimeZoneProperty")) {
					if (event.getNewValue() instanceof TimeZone) {
						UpdatePrimaryTimeZoneUIJob timeZoneJob = new UpdatePrimaryTimeZoneUIJob((TimeZone)event.getNewValue());
						timeZoneJob.schedule();
					}
				}
			}
		};
		PlatformUI.getPreferenceStore().addPropertyChangeListener(_prefStorePropertyChangeListener);		
	}
		
	/* (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// if the property changed is for a selected Date, store it in the model
		if (event.getProperty().equals("com.ibm.rcp.ui.viewers.DateProperty")) {
			// The date is always stored in the model, but the calendar moves to it only when the
			// model has an outline layout.
			if (event.getNewValue() instanceof Date ) {
				getCSICollectionModel().setSelectedDate((Date)event.getNewValue());
				if (getCSICollectionModel().getOutlineLayout() != null) {
					// then need to do a gotoDate on this viewer and update the date	
					_calendar.gotoDate((Date)event.getNewValue());
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.viewers.CalendarViewer#dateChanged(com.ibm.workplace.ui.widgets.events.DateChangedEvent)
	 */
	public void dateChanged(DateChangedEvent event) {
		// Dates raised by this calendar itself are not sent back to it.
		if (event.widget != _calendar) {
		// Move the calendar to a date changed by another widget.
		 	_calendar.gotoDate(event._date);
		}
		super.dateChanged(event);
	}
	
	/**
	 * Changes the given Date in place to midnight of its day in the default time zone. Example:
	 * 14:35:10.250 becomes 00:00:00.000 of the same day.
	 */
	void setDateToStartOfDay(Date startDate) {
			Calendar calInternalStartDate = new GregorianCalendar();
        	calInternalStartDate.setTime(startDate);
        	                 
        	calInternalStartDate.set(Calendar.HOUR_OF_DAY, 0);
        	calInternalStartDate.set(Calendar.MINUTE, 0);
        	calInternalStartDate.set(Calendar.SECOND, 0);
        	calInternalStartDate.set(Calendar.MILLISECOND, 0);
        	startDate.setTime(calInternalStartDate.getTimeInMillis());

	}
	/**
	 * Changes the given Date in place to the last millisecond of its day, using the Gregorian
	 * maxima 23, 59, 59 and 999. Example: 14:35:10.250 becomes 23:59:59.999 of the same day.
	 */
	void setDateToEndOfDay(Date endDate) {
			Calendar calInternalEndDate = new GregorianCalendar();
            calInternalEndDate.setTime(endDate);

            calInternalEndDate.set(Calendar.HOUR_OF_DAY, calInternalEndDate.getMaximum(Calendar.HOUR_OF_DAY));
            calInternalEndDate.set(Calendar.MINUTE, calInternalEndDate.getMaximum(Calendar.MINUTE));
            calInternalEndDate.set(Calendar.SECOND, calInternalEndDate.getMaximum(Calendar.SECOND));
            calInternalEndDate.set(Calendar.MILLISECOND, calInternalEndDate.getMaximum(Calendar.MILLISECOND));
            endDate.setTime(calInternalEndDate.getTimeInMillis());
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.viewers.CalendarViewer#dateRangeChanged(com.ibm.workplace.ui.widgets.events.DateRangeChangedEvent)
	 */
	public void dateRangeChanged(DateRangeChangedEvent event) {
		
		// Entries are removed and the model range is reset whenever the event itself does not
		// suppress refresh. This holds even while _suppressRefresh is set during a presentation
		// switch.
		if ( !event._isSuppressRefresh )
		{
			// remove all entries of the calendar
			_calendar.removeAll();

			Date dates[] = event._dateRange;
			if (dates != null && dates.length > 0) {
				// set the model range from the start of the first day
				// to the end of the last day
				Date startDate = (Date)dates[0].clone();
				Date endDate = (Date)dates[dates.length-1].clone();
				// setDateToStartOfDay and setDateToEndOfDay change the Date they are given, so the
				// range dates were cloned first and the event's array stays unchanged.
				setDateToStartOfDay(startDate);
				setDateToEndOfDay(endDate);
				setModelRange(startDate, endDate);
			}
		}
		
		// With refresh suppressed, only a DateRangeProperty event is fired and the superclass
		// handling is skipped.
		if (_suppressRefresh || event._isSuppressRefresh) {
			
			firePropertyChangeEvent("com.ibm.rcp.ui.viewers.DateRangeProperty", null, event._dateRange);
			
		} else {
			
			// Records that this range change took the normal refresh path. setFocusToCaret reads
			// and clears this flag and treats it as a reason to reposition the focus.
			_dateRangeChangedProcessed = true;
			
			super.dateRangeChanged(event);
		}
	}

	protected void setModelRange(Date minimum, Date maximum) 
	{
		IContentProvider cp = getContentProvider();
	   	
    	if ( cp instanceof CollectionContentProvider )
        {
    		CollectionContentProvider contentProvider = (CollectionContentProvider) cp;
    		
    		IPagedContentProvider page = contentProvider.getPagedContentProvider();
    		if ( page != null )
    		{
    			page.setRange(minimum, maximum);
    		}
    		else
    			debug("CSICalendarViewer.setModelRange(): PagedContentProvider is <null>");
        }
        else
            debug("CSICalendarViewer.setModelRange() expected ColectionContentProvider, got " + (cp == null ? "null" : cp.getClass().getName()));
	}

	/**
	 * Cancels the jobs of this viewer's family, whose family object is the viewer itself, before
	 * scheduling the new one. synchronized keeps two callers from interleaving cancel and
	 * schedule.
	 */
	protected synchronized void schedule(Job j)
	{
		cancelJobFamily();
		
		j.schedule();
	}
	
	private void cancelJobFamily() 
	{
		Object jobFamily = getJobFamily();
		if ( jobFamily != null )
			Job.getJobManager().cancel(jobFamily);
	}

	private Object getJobFamily()
	{
		// the job family is this viewer
		return this;
	}
	
   /*
    * Reads the design columns in the background and schedules a ColumnJob
    * that applies them to the calendar in the UI thread.
    */
    private class DesignJob extends Job
    {
    	final SCalendar _calendar;
    	final IDesignLabelProvider _lp;
    	
    	DesignJob(String name, IDesignLabelProvider lp, SCalendar calendar)
    	{
    		super(name);
    		setSystem(true);
    		_lp = lp;
    		_calendar = calendar;
    	}
		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		protected IStatus run(IProgressMonitor monitor) 
		{
			// Runs off the UI thread. Without design elements nothing happens, and missing columns
			// are logged.
			DesignElements elements = _lp.getDesignElements();
			if ( elements != null )
			{
				List columns = elements.getDesignColumnList();
				if ( columns != null )
				{
					UIJob job = new ColumnJob("calendarcolumns", _calendar, columns, _lp);
					job.schedule();
				}
				else
					LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "run", DESIGNELEMENTS_NULL_EXCEPTION);
			}
			return Status.OK_STATUS;
		}  
    }
    
    /*
     * Creates the SCalendarEntryColumns from the design columns and calculates
     * a standard height for all the entries based on font heights.
     */
    private class ColumnJob extends UIJob
    {
    	final SCalendar _calendar;
    	final List _columns;
    	final IDesignLabelProvider _labelProvider;
    	boolean _highContrast;
    	
    	ColumnJob(String name, SCalendar calendar, List columns, IDesignLabelProvider lp )
    	{
    		super(name);
    		setSystem(true);
    		_calendar = calendar;
    		_columns = columns;
    		_labelProvider = lp;
    		_highContrast = false;
    	}

		public IStatus runInUIThread(IProgressMonitor monitor) 
		{
			if ( _calendar != null && !_calendar.isDisposed())
			{
				// Existing entry columns are removed first, so running the job again does not add
				// a second set.
				_calendar.removeCalendarEntryColumns();
				
				Display display = PlatformUI.getWorkbench().getDisplay();
				_highContrast = (display == null ? false : display.getHighContrast());
				
				GC gc = new GC(_calendar.getDisplay());
				gc.setAdvanced(true);
				
				CSILabelProvider labelProvider = ( _labelProvider != null &&
						_labelProvider instanceof CSILabelProvider ? (CSILabelProvider)_labelProvider : null );
					
				Iterator i1 = _columns.iterator();
				// we start at -1 because the loop increments it before use
				int cCount = -1;
				DesignColumnElements column = null;
				Font runtimeFont = null;				
				
				int maxHeight = 0;
				Skin skin = _calendar.getSkin();
				String userDataAttr = null;
				int extHoverColumn = -1;
				// When the skin overrides fonts, one skin font is used for every column, or the
				// system font if the skin has none. Otherwise the skin font is used only when the
				// skin's style defines an entry font. Without a skin font, each column gets its
				// font from the label provider.
				if (skin != null && skin instanceof CalendarSkin) {
					CalendarSkin csSkin = (CalendarSkin)skin;
					if (csSkin.shouldOverrideFonts()) {
						runtimeFont = csSkin.getCurFont(9);
						if (runtimeFont == null)
							runtimeFont = (PlatformUI.getWorkbench().getDisplay()).getSystemFont();
					}else {
						if (csSkin.styleDefinesEntryFont())
							runtimeFont = csSkin.getCurFont(9);
					}
				}
				// font of the current column
				Font columnFont = runtimeFont;
				
				if (labelProvider != null) {
					extHoverColumn = labelProvider.getAttributeColumn(CustomAttributes.USERDATAMULTICOLUMN.getName());
				}
				
				while (i1.hasNext())
				{
					cCount++;
					column = (DesignColumnElements)i1.next();
					
					if (runtimeFont == null) {
						if (labelProvider != null)
							columnFont = labelProvider.getFont(column, cCount);
						else
							columnFont = (PlatformUI.getWorkbench().getDisplay()).getSystemFont();
					}
					
					SCalendarEntryColumn calEntryColumn = new SCalendarEntryColumn(_calendar, 0);
					// The design width is in characters and is converted to pixels with the
					// column's font. The design value itself is also passed to
					// setWidthInOneEighthChars.
					calEntryColumn.setWidth(CalendarPaintHelper.getPixelsFromCharacters(gc, columnFont, column.getWidth(), column.isShowAsIcons()));
					calEntryColumn.setHidden(column.isHidden());
					calEntryColumn.setHiddenFromHover(column.isHiddenFromHover());
					calEntryColumn.setIsIconColumn(column.isShowAsIcons());
					calEntryColumn.setWidthInOneEighthChars(column.getWidth());
					String showInTasksStr = column.getAttributeValue(CustomAttributes.SHOWINTASKINCAL.getName());
	                boolean showInTasks = false;

	                if (showInTasksStr!=null && showInTasksStr.equalsIgnoreCase(TRUE)) {
	                    showInTasks = true;             
	                }
					calEntryColumn.setShowInTasks(showInTasks);
	                
					String imagePopupStr = column.getAttributeValue(CustomAttributes.IMAGE_POPUP.getName());
					boolean setImagePopupCol = false;
					
						// A column becomes an image popup column when its IMAGE_POPUP attribute is
						// "true" in any case, or when it shows the CSI task card.
						if ( imagePopupStr != null && imagePopupStr.equalsIgnoreCase(TRUE) ) {
							setImagePopupCol = true;             
						}
						else if ( column.isShowCSITaskCard() 	)
						{
							setImagePopupCol = true;    
						}
					
					calEntryColumn.setIsImagePopupCol(setImagePopupCol);

					calEntryColumn.setIsExtendable(column.isExtendable());
					// Only visible columns count toward the minimum entry height, which is the
					// tallest of their font heights.
					if (!column.isHidden())
						maxHeight = Math.max(maxHeight, getFontHeight(gc, columnFont));
					userDataAttr = column.getAttributeValue(CustomAttributes.SHOWEXTHOVER.getName());
					boolean showExtendedHover = false;
					if (userDataAttr != null && userDataAttr.length() > 0) {
						showExtendedHover = true;
						calEntryColumn.setExtHoverKeys(userDataAttr);
					}
					calEntryColumn.setShowExtHover(showExtendedHover);
					
					
					calEntryColumn.setExtHoverColumn(extHoverColumn);
				}
				// With no visible columns, the height comes from the runtime font, or from the
				// calendar's own font when there is none. A height of 0 leaves the calendar's
				// minimum entry height unchanged.
				if (maxHeight == 0) {
					if (runtimeFont == null)
						runtimeFont = _calendar.getFont();
					maxHeight = getFontHeight(gc, runtimeFont);
				}
				if (maxHeight > 0)
					_calendar.setMinimumEntryHeight(maxHeight);
					
				gc.dispose();
				// entries that a load made before the columns get the columns' texts and images
				SCalendarEntry[] entries = _calendar.getItems();
				for (int i = 0; i < entries.length; i++)
					updateItem(entries[i], entries[i].getData());
			}
			return Status.OK_STATUS;
		}
		
		/**
		 * The previous font is put back so the shared GC measures each column from the same state.
		 */
		private int getFontHeight(GC gc, Font font) {
			int fontHeight = 0;
			Font oldFont = null;
			if (font != null) {
				oldFont = gc.getFont();
				gc.setFont(font);
			}
			fontHeight = gc.getFontMetrics().getHeight();
			if (oldFont != null) {
				gc.setFont(oldFont);
			}
			return fontHeight;
		}
    }
    
    /**
     * Sub-class a ViewerFilter and implement the abstract select method.  This filter constrains this Viewer to 
     * examine the ReplicationConflict property in a document to determine if it is a replication conflict
     * and thus not select the document so the Calendar Viewer does not display it.
     *
     */
    static class ReplicationConflictFilter extends ViewerFilter
    {
			public boolean select(Viewer viewer, Object parentElement, Object element) 
			{
				boolean result = false;
				
				if ( element instanceof CollectionObject && 
					 element != null )
				{
					element = ((CollectionObject)element).getObject();
				}
				
				if ( element instanceof DocumentSummary )
				{
					// Elements that are not a DocumentSummary, including CollectionObjects that
					// wrap something else, are filtered out. A summary is shown only when it is
					// not a conflict.
					result = !( (DocumentSummary)element ).isConflict();
				}
				
				return result;
			}

    }
	
	protected void handleDispose(DisposeEvent event) {
		getControl().removeKeyListener(_calendarKeyAdapter);
		
		// The mouse listener is removed under the same condition under which init added it.
		if (CSIViewsPlugin.isRtDbClickCloseWin()) {
			getControl().removeMouseListener(_mouselistener);
		}
		
		if ( _calendarCellListener != null &&
			 getControl() instanceof SCalendar )
		{
			SCalendar cal = (SCalendar) getControl();
			cal.removeCellListener(_calendarCellListener);
		}
		
		// The workbench preference store is shared and outlives this viewer, so the listener must
		// be removed here or the store keeps holding it.
		if ( _prefStorePropertyChangeListener != null ) {
			PlatformUI.getPreferenceStore().removePropertyChangeListener(_prefStorePropertyChangeListener);
		}
		
		super.handleDispose(event);
	}
	
	//
	// DND Support
	//
    
	private void addDropSupport()
    {
    	// Drop support is built only while no adapter exists. switchCalendarPresentation clears
    	// the adapter on a viewer format change, so the next inputChanged rebuilds it for the new
    	// format.
    	if ( _viewerDropAdapter == null )
    	{
    		UIJob job = new DropSupportUIJob();
    		job.schedule();
    	}
    }
    
    public AbstractViewerDropAdapter getViewerDropAdapter()
    {
    	return _viewerDropAdapter;
    }
    
    /**
     * Applies a folder state's caret on the UI thread and fires DateProperty when the focus moved.
     */
    private class FocusChangedUIJob extends UIJob
    {
    	final RuntimeFolderState _folderState;
    	
    	FocusChangedUIJob(RuntimeFolderState folderState)
    	{
    		super(CSIViewsPlugin.getResourceString("str.csicalendarviewer.focuschanged.ui.job"));
    		setSystem(true);
    		_folderState = folderState;
    	}

		public IStatus runInUIThread(IProgressMonitor monitor) 
		{
			// The UIJob can run after the calendar is disposed, so that is checked first.
			if ( _calendar != null && !_calendar.isDisposed() )
			{
				if ( setFocusToCaret(_folderState) )
				{
					// Fire new DateProperty event for listeners.
					Date newDate = new Date(_calendar.getFocusItem().getStart());
					
					firePropertyChangeEvent("com.ibm.rcp.ui.viewers.DateProperty", null, newDate);
				}
			}

    		return Status.OK_STATUS;
		}
    	
    }
    
    /**
     * Passes the selected start, end and selection mode to the runtime delegate off the UI thread.
     */
    private class SetCalendarDateJob extends Job 
    {
		final Date _start;
		final Date _end;
		final int _mode;
		
		public SetCalendarDateJob(Date start, Date end, int mode) 
		{
			super(CSIViewsPlugin.getResourceString("str.setcalendardate.job"));
			setSystem(true);
			_start = start;
			_end = end;
			_mode = mode;
		}
    	
		public boolean belongsTo(Object family) 
		{			
			// Matching SETDATE_JOB_FAMILY is what lets focusChanged cancel pending set-date jobs.
			return SETDATE_JOB_FAMILY.equals(family);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		protected IStatus run(IProgressMonitor monitor) 
		{
			IRuntimeDelegate delegate = getRuntimeDelegate();
			IRuntimeFolder folder = getRuntimeFolder();
			try 
			{
        		if (LOGGER.isLoggable(Level.FINEST))
        		{
        			StringBuffer buffer = new StringBuffer();
       				buffer.append(" startDate=");
					buffer.append(_start);
					buffer.append(" endDate=");
					buffer.append(_end);
					buffer.append(" selectionMode=");
					buffer.append(_mode);
        			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "SetCalendarDateJob", buffer.toString());
        		}
        		
				// A null start or a null end skips that call. The start goes with the selection
				// mode chosen in focusChanged.
				if ( _start != null )
				{
					delegate.setCalendarDate(folder, _start, _mode);
				}
				
				if ( _end != null )
				{
					delegate.setCalendarEndDate(folder, _end);
				}
			} catch (ServiceException e) {

				// Check for a closed headless db, a missing view and a closed folder.
				if (e.getErrorCode() == ERR_XPM_NO_HEADLESSDB )
				{
					LOGGER.log(Level.WARNING, "Headless db is closed.  If this is caused by fail-over, you probably can ignore it", e);
				}
				else if ( e.getErrorCode() == ERR_XPM_NO_VIEW  )
				{
					LOGGER.log(Level.WARNING, "Can't find view.  If this is caused by fail-over, you probably can ignore it", e);
				}
				else if ( getRuntimeFolder() != null && getRuntimeFolder().isClosed() )
				{
					// The folder can be closed during database close,
					// so don't report an error in that case.
					LOGGER.log(Level.WARNING, "Runtimefolder is closed.  If this is caused by fail-over, you probably can ignore it", e);
				}
				else
				{
					if ( LOGGER.isLoggable(Level.SEVERE) )
					{
						LOGGER.log(Level.SEVERE, "err.csicalendarviewer.setCalendarDate.exception", e);
					}
					
					// Only exceptions not matched above end the job with an error status. The
					// three cases above end with OK.
					return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", IStatus.OK, LOGGER.getResourceBundle().getString("err.csicalendarviewer.setCalendarDate.exception"),e);
				}
			}
			
			return Status.OK_STATUS;
		}
    }
    
    /**
     * Moves the calendar focus to the caret of the folder state. Returns true only when the focus
     * was moved, and callers use that to fire a DateProperty event with the new focus item's
     * start. A null caret with a null caret date (a folder whose caret is on no document yet, as
     * at its first opening) moves nothing and returns false; a caret of any other type returns
     * true without moving anything.
     */
    private boolean setFocusToCaret(RuntimeFolderState state)
    {
		if ( LOGGER.isLoggable(Level.FINEST) )
    	{
			dumpFolderCaret(state);
    	}
        // A date range change since the last call forces repositioning even when the focus is
        // already on the caret. The flag is read once and cleared here, so only the first call
        // after a range change is forced.
        boolean forceRefresh = _dateRangeChangedProcessed;
        _dateRangeChangedProcessed = false;
        // A design change or a viewer switch also forces repositioning.
        if (!forceRefresh && getContentProvider() != null && getContentProvider() instanceof CollectionContentProvider)
		{
            ICSICollectionModel collectionModel = getCSICollectionModel();
            if ( collectionModel.isDesignChanged() || collectionModel.isSwitchingViewer() )
            {
            	forceRefresh = true;
            }
    	}
		SCalendarItem prevItem = _calendar.getFocusItem();

    	// support the override focus caret
    	Object caret = state.getCaret();
        // The override caret applies to one call only. Clearing the flag makes the next call use
        // the folder state's own caret again.
        if ( getCSICollectionModel().toOverrideFocusCaret() ) {
        	caret = getCSICollectionModel().getOverrideFocusCaret();
            getCSICollectionModel().setToOverrideFocusCaret(false);
        }

        // use the caret date to give priority to the caret position
		if ( caret == null && state.getCaretDate() != null)
        {
        	Date caretDate = state.getCaretDate();
			// A header caret, which has a date but no document, does nothing when the focus is
			// already on a header item (neither time slot nor entry) that starts at exactly the
			// same millisecond.
			if ( !forceRefresh && prevItem != null && !(prevItem instanceof STimeSlot) && !(prevItem instanceof SCalendarEntry) && prevItem.getStart() == caretDate.getTime() )
				// the focus item was already set to the start item date
				return false;
            _calendar.gotoDate(caretDate);
			if ( _calendar.isTimeSlotsDisplayed() )
				_calendar.scrollToFirstTimeSlotOrTimedEntry(caretDate);
			else
				_calendar.scrollToItem(_calendar.getFocusItem());
		} 
		else if ( caret instanceof RuntimeDocumentCaret )
		{
			IDocumentKey docKey = ((RuntimeDocumentCaret)caret).getDocumentKey();
			IDocumentKey selectedDocKey = null;
			Widget item = this.doFindItem(docKey);
			if ( item != null && item instanceof SCalendarEntry  )
			{
				SCalendarEntry part = (SCalendarEntry) item;
				boolean positioned = false;

				// Process scrolling or scrolling and selection.
				Rectangle area;
				Rectangle partBounds;
				int offset = 0;
				if ( prevItem != null && (prevItem instanceof SCalendarEntry) )
				{
					Object tmpDataSrc = ((SCalendarEntry)prevItem).getData();
					if ( tmpDataSrc instanceof DocumentSummary )
					{
						selectedDocKey = ((DocumentSummary)tmpDataSrc).getDocumentKey();
					}
				}
				// When the same document already has the focus, only the focus is reapplied.
				// positioned stays false, so no DateProperty event follows.
				if ( !forceRefresh && docKey.equals(selectedDocKey) )
				{
					// the entry already has the focus.
					_calendar.setFocusItem(part);
				}
				else 
				{
					// Make sure focus remains in a reasonable position (top-half, bottom-half)
					partBounds = part.getBounds();
					area = part.getDrawArea();
					// The top and bottom of the entry area, one entry height each, are not
					// considered visible enough.
					area = new Rectangle(area.x, area.y, area.width, area.height);
					// The visible band leaves out one minimum entry height at the top and one at
					// the bottom. Example: a draw area at y 0 with height 400 and a minimum entry
					// height of 20 gives a band from y 20 with height 360. An entry outside that
					// band causes a scroll.
					area.y += _calendar.getMinimumEntryHeight();
					area.height = area.height - _calendar.getMinimumEntryHeight() * 2;
					boolean scroll = !area.intersects( part.getBounds());
					// Example: a minimum entry height of 20 with padding 4 and spacing 2 gives an
					// offset of 20 + 3 = 23 pixels.
					offset = _calendar.getMinimumEntryHeight() + (CalendarPaintHelper.getEntryPadding()+CalendarPaintHelper.getEntrySpacing())/2;
					int scrollDist = 0;
					// An entry above the band scrolls by its own height less the offset. Any other
					// entry scrolls by the negative draw area height less the offset.
					if (part.getBounds().y < area.y)
						scrollDist = part.getBounds().height - offset;
					else
						scrollDist = -(part.getDrawArea().height - offset);
					_calendar.selectAndFocus(part, scroll);
					// selectAndFocus can move the entry by itself. If no scroll was planned but
					// the entry's y changed, the calendar scrolls by the distance the entry moved.
					if (!scroll && partBounds.y != part.getBounds().y) {
						scroll = true;
						scrollDist = part.getBounds().y - partBounds.y;
					}
					if (scroll) {
						_calendar.scrollBy(0, scrollDist);
					}
					positioned = true;
				}
				return positioned;
			}
			if ( LOGGER.isLoggable(Level.FINEST) )
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, "setFocusToCaret", "Could not find SCalendarEntry representing DocumentKey " + docKey);
			return false;
		}
		else if ( caret instanceof RuntimeTimeSlot )
		{
			Date caretDate = ((RuntimeTimeSlot)caret).getStart();
			// A time slot caret follows the same no-op rule: nothing happens when a time slot with
			// that exact start already has the focus.
			if ( !forceRefresh && prevItem != null && (prevItem instanceof STimeSlot) && prevItem.getStart() == caretDate.getTime() )
				return false;
			_calendar.gotoTime(caretDate);
		}
		else if ( caret == null )
			return false;
		return true;
    }

	private void dumpFolderCaret(RuntimeFolderState state) {
		if ( LOGGER.isLoggable(Level.FINEST) )
		{
			Object caret = state.getCaret();
			if ( caret == null )
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, "dumpFolderCaret", "RuntimeFolderCaret points to a header " + state.getCaretDate());
			else if ( caret instanceof RuntimeDocumentCaret )
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, "dumpFolderCaret", "RuntimeFolderCaret points to a CalendarEntry " + ((RuntimeDocumentCaret)caret).getDocumentKey());
			else if ( caret instanceof RuntimeTimeSlot )
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, "dumpFolderCaret", "RuntimeFolderCaret points to a RuntimeTimeSlot " + ((RuntimeTimeSlot)caret).getStart());
			else
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, "dumpFolderCaret", "RuntimeFolderCaret points to unknown type");
		}
	}

	private class DropSupportUIJob extends UIJob
    {

		DropSupportUIJob()
    	{
    		super(CSIViewsPlugin.getResourceString("str.csicalendarviewer.dropsupport.ui.job"));
    		setSystem(true);
    	}
    	
		public IStatus runInUIThread(IProgressMonitor monitor) 
		{
			try
			{            
				// SWT keeps a control's DropTarget in the control data under "DropTarget" and will
				// not create a second one on the same control. The old target is therefore
				// disposed before new drop support is added.
				Object result = getControl().getData("DropTarget");

				if ( result != null && result instanceof DropTarget )
				{
					((DropTarget)result).dispose();
				}
				
				_viewerDropAdapter = CSIViewerDNDAdapterProvider.createDropAdapter(
                		CSICalendarViewer.this, _calendar.getViewerFormat() );

				addDropSupport(_viewerDropAdapter.getOperations(), _viewerDropAdapter.getTypes(), _viewerDropAdapter);

			} 
			catch (SWTException e)
			{  
				if ( LOGGER.isLoggable(Level.SEVERE) )
				{
					LOGGER.log(Level.SEVERE, DROPSUPPORT_EXCEPTION, e);
				}
			}
			catch (NullPointerException e)
			{  
				if ( LOGGER.isLoggable(Level.SEVERE) )
				{
					LOGGER.log(Level.SEVERE, DROPSUPPORT_EXCEPTION, e);
				}
			}    				

    		return Status.OK_STATUS;
		}
    	
    }

/**
	 * Initializes view for drag support.
	 *  
	 */
	private void addDragSupport()
	{
     	// Register for DnD
		if ( _dragSourceAdapter == null )
		{
	        // A drag adapter is built only while none exists. The work runs first in a background
	        // job and then in a UI job.
	        Job job = new DragSupportJob();
	        
	        job.schedule();
		}
	}
	
	private class DragSupportJob extends Job
    {
        public DragSupportJob() 
        {
        	super(CSIViewsPlugin.getResourceString("str.csicalendarviewer.dragsupport.job"));
        	setSystem(true);
        }
        
		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		protected IStatus run(IProgressMonitor monitor) 
		{
			// While the model has no current user name, it is read once in the background from the
			// document store owner, before the UI job installs the drag adapter.
			if (getCSICollectionModel().getCurrentUserName() == null) {				
				IRuntimeDocumentStore iDocStoreKey = (IRuntimeDocumentStore) getCSICollectionModel().getDocumentStoreKey();
				DocumentStoreProperties properties = CSIDelegateUtil.getDocumentStoreProperties(getType().getDBUrl(), iDocStoreKey);
				if (properties != null) {
					String currentUserName = properties.getOwnerName();
					getCSICollectionModel().setCurrentUserName(currentUserName);
				}
			}
			UIJob job = new DragSupportUIJob();
			
			job.schedule();			
        	return Status.OK_STATUS;
		}
    }
    
    private class DragSupportUIJob extends UIJob
    {
        public DragSupportUIJob() 
        {
        	super(CSIViewsPlugin.getResourceString("str.csicalendarviewer.dragsupport.ui.job"));
        	setSystem(true);
        }
        
		public IStatus runInUIThread(IProgressMonitor monitor) 
		{
			try
			{             				
				// The same holds for drag: the DragSource stored under "DragSource" has to be
				// disposed before addDragSupport can create another one on this control.
				Object result = getControl().getData("DragSource");

				if ( result != null && result instanceof DragSource )
				{
					((DragSource)result).dispose();
				}
				
				_dragSourceAdapter = CSIViewerDNDAdapterProvider.createDragSourceAdapter(
                		CSICalendarViewer.this, _calendar.getViewerFormat() );
	            
				addDragSupport(_dragSourceAdapter.getOperations(), _dragSourceAdapter.getTypes(), _dragSourceAdapter);

			} 
			catch (SWTException e)
			{  
				if ( LOGGER.isLoggable(Level.SEVERE) )
				{
					LOGGER.log(Level.SEVERE, DRAGSUPPORT_EXCEPTION, e);
				}
			}
			catch (NullPointerException e)
			{  
				if ( LOGGER.isLoggable(Level.SEVERE) )
				{
					LOGGER.log(Level.SEVERE, DROPSUPPORT_EXCEPTION, e);
				}
			}  
			
    		return Status.OK_STATUS;
		}
    }
    
    public void addDragSupport(int sourceOperations, Transfer[] transferTypes,
			DragSourceListener sourceListener) 
    {
		super.addDragSupport(sourceOperations, transferTypes, sourceListener);
    }
    
    /**
     * Class used to pass liveName information to the main UI thread
     */
    static class LiveNameCalendarEvent 
    {
    	final String name;
    	final Image image;
    	
    	LiveNameCalendarEvent(String n, Image i)
    	{
    		name = n;
    		image = i;
    	}		
    }
    
    /*
     * This should only be created the first time liveNameJob is fired
     */
    private void createLiveNameJob()
    {
    	_liveNameJob = new UIJob(CSIViewsPlugin.getResourceString("str.csicalendarviewer.livenamechange.job"))
    	{
    		public IStatus runInUIThread(IProgressMonitor monitor)
    		{
    			SCalendar calendar = (SCalendar)getControl();
    			
    			// statusChanged adds to the same event list under this lock.
    			synchronized ( _liveNamesEvents )
    			{	
    				if ( calendar == null || calendar.isDisposed() )
    					return Status.OK_STATUS;
    				
                	// don't let the repaint or resize/arrange yet
            		calendar.setResize(false);
            		// Resize and redraw stay off while all queued images are applied. The finally
            		// block turns them back on even when an update fails.
            		calendar.setRedraw(false);
            		try
            		{
            			for ( Iterator i = _liveNamesEvents.iterator(); i.hasNext(); )
            			{
            				LiveNameCalendarEvent e = (LiveNameCalendarEvent)i.next();
            				// The objects the proxy holds for a name are entries or data sources.
            				// Disposed ones are skipped.
            				Set objsToUpdate = _liveNameProxy.getUserData(e.name);
            				
            				if ( objsToUpdate != null )
        					{
        						for ( Iterator j = objsToUpdate.iterator(); j.hasNext(); )
        						{
        							Object obj = j.next();

                                    if ( obj instanceof SCalendarEntry )
            						{
            							SCalendarEntry sce = (SCalendarEntry)obj;
            							
            							if ( !sce.isDisposed() )
            							{
            								sce.setImage( _showLiveNameColumn, e.image );
            							}                                   
            						}
                                    else if ( obj instanceof SCalendarDataSource )
                                    {
                                    	SCalendarDataSource sds = (SCalendarDataSource)obj;
                                    	
                                    	if ( !sds.isDisposed() )
                                    	{
                                    		
                                    		sds.setLiveNameImage(e.image);
                                    	}
                                    }
        						}
        					}            				
            			}
            		}
            		finally
            		{
            			// The queue is emptied even when applying fails, so an event is never
            			// applied twice.
            			_liveNamesEvents.clear();
                		// enable redraw and resize/arrange
                        calendar.setRedraw(true);
                        calendar.setResize(true);
                	}
    			}
    			
                if ( calendar != null && !calendar.isDisposed() )
                {
                    calendar.redraw();
                }


				return Status.OK_STATUS;
    		}

			/* (non-Javadoc)
			 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
			 */
			public boolean belongsTo(Object family) 
			{
				// Matching this family lets statusChanged cancel a pending run before it queues
				// new events.
				return LIVENAMEUPDATE_JOB_FAMILY.equals(family);
			} 
    	};
    	
    	_liveNameJob.setSystem(true);
    }

	public void statusChanged(String name, LiveName liveName) 
	{
		if (name != null)  {
			
			// Cancel the pending update jobs, since we have latest status now
			Job.getJobManager().cancel(LIVENAMEUPDATE_JOB_FAMILY);
			// Cancelling removes only a pending run. The queued events stay in the list, and the
			// schedule below applies all of them in one run. liveName must not be null when name
			// is set.
			synchronized ( _liveNamesEvents )
			{
				LiveNameCalendarEvent e = new LiveNameCalendarEvent(name, liveName.getStatusImage());
				
				_liveNamesEvents.add(e);
			}
			
			// One UIJob is created on first use and reused for every later status change.
			if ( _liveNameJob == null )
			{
				createLiveNameJob();
			}
			
	    	_liveNameJob.schedule();
		}
	}

	public void resolveFailed(String name, String reason) 
	{
		// Nothing to do.		
	}
	
    protected void asyncFetchCompleted(Object[] newElements)
    {
        if ( CSIViewsPlugin.getDefault().isLogPerformance() ) {
            LOGGER.log(Level.WARNING, "CSITableViewer.asyncFetchCompleted start:" + System.currentTimeMillis());
        }
 
        logIt("CSICalendarViewer.asyncFetchCompleted -- BEGINS");
 
        super.asyncFetchCompleted(newElements);
        
        // restore the selection if any of the new elements is selected
        boolean requestSelections = false;
        // Selections are restored only when at least one new element is itself marked selected.
        for (int i = 0; i < newElements.length; i++) {
        	if ( newElements[i] instanceof DocumentSummary ) {
        		if ( ((DocumentSummary)newElements[i]).isSelected() ) {
        			requestSelections = true;
        			break;
        		}
        	}
        }
        if (requestSelections)
        	setSelections(newElements);
        
        // focus tasks
        if (setFocusToCaret(getRuntimeFolderState())) {
			Date newDate = new Date(_calendar.getFocusItem().getStart());
			firePropertyChangeEvent("com.ibm.rcp.ui.viewers.DateProperty", null, newDate);
		}
		
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		// Focus is taken only when the navigation view part is active, or when this viewer is the
		// active viewer of the active CSIViewPart and its shell is the display's active shell. A
		// load that completes elsewhere therefore does not move the focus.
		if ( part instanceof CSINavViewPart)
		{
			 // ensure that we have focus after the load is complete.
			 getControl().setFocus();
		}
		else if ( part instanceof CSIViewPart)
		{ 	
			CSIViewPart viewPart = (CSIViewPart) part;

				// If this viewer is the active viewer of the view and its shell
				// is the active shell, set the focus on this viewer.    		
				if( viewPart.getActiveViewer() != null && viewPart.getActiveViewer().equals(this) )
				{
					Shell activeShell = getControl().getShell();
					if ( activeShell == activeShell.getDisplay().getActiveShell() )
					{
						getControl().setFocus();
					}
				}								
		}
		
		// register liveName listeners after all synchronous processing is done
        _liveNameProxy.registerLiveNames();
        
        final String ID = "Fetch Images Main";
		StringBuffer buff = new StringBuffer();
		buff.append(ID);
		buff.append(this.getType().getDBUrl());
        // The preference store serves as an event channel. Every completed fetch fires the
        // property "Fetch Images Main" plus the database URL, with the value 0.
        PlatformUI.getPreferenceStore().firePropertyChangeEvent(buff.toString(), null, 0);

        logIt("CSICalendarViewer.asyncFetchCompleted -- ENDS");
        
        if ( CSIViewsPlugin.getDefault().isLogPerformance() ) {
            LOGGER.log(Level.WARNING, "CSITableViewer.asyncFetchCompleted end:" + System.currentTimeMillis());
        }

        PerfLogger.perfEnd(CLAZZ_NAME+"::asyncFetchCompleted end");
        
        // "LoadComponents" is fired only after the first completed fetch of a model, and the flag
        // is cleared before firing.
        if (getCSICollectionModel().isFirstTime())
		{
        	getCSICollectionModel().setIsFirstTime(false);
			final String LOAD_COMPONENTS_ID = "LoadComponents";
			PlatformUI.getPreferenceStore().firePropertyChangeEvent(LOAD_COMPONENTS_ID, null, (IRuntimeDocumentStore)getCSICollectionModel().getDocumentStoreKey());
		}		
    }

	private void setSelections(Object[] newElements) {
		if (getInput() instanceof ICollectionInput) {
			Object[] selectedReminder;
			int selectionsNum;
			ICollectionInput cInput = (ICollectionInput) getInput();
			if (cInput != null && cInput instanceof ICSICollectionModel) {
				selectedReminder = ((ICSICollectionModel) cInput)
						.getSelectedDocumentKeys();
				// With no selected keys, the selection is cleared only when there are also no new
				// elements. Otherwise the current selection is left as it is.
				if (selectedReminder == null || selectedReminder.length == 0) {
					if (newElements == null || newElements.length == 0) {
						setSelections(new Object[0], new Object[0]);
					}
				} else
					setSelections(newElements, selectedReminder);
			}
		}
	}

	/**
	 * Replaces the selection with the new elements whose document key unique id is among docKeys.
	 * The map serves as a set of those ids, and elements that are not a DocumentSummary are
	 * ignored.
	 */
	private void setSelections(Object[] newElements, Object[] docKeys) 
	{
		List selectedElements = new ArrayList();
		
		Map map = new HashMap();
		for (int i=0; i<docKeys.length; i++) {
			if (docKeys[i] instanceof IDocumentKey)
				map.put(((IDocumentKey)docKeys[i]).getUniqueId(), new Boolean(true));
		}
		
		for (int i=0; i<newElements.length; i++) {
			DocumentSummary mySumm;
			if (newElements[i] instanceof DocumentSummary) {
				mySumm = (DocumentSummary) newElements[i];
				if (map.containsKey(mySumm.getDocumentKey().getUniqueId()))
					selectedElements.add(mySumm);
			}
		}
		setSelection(new StructuredSelection(selectedElements));
	}
    
    /**
     * Returns null when getType returns null.
     */
    public IRuntimeDelegate getRuntimeDelegate()
    {
        IRuntimeDelegate delegate = null;
        if (getType() != null)
        {
            delegate = CSIDelegateUtil.getRuntimeDelegate(getType().getDBUrl());
        }
        return delegate;
    }

    /**
     * Returns null unless the label provider is a CSILabelProvider.
     */
    public IApplicationType getType()
    {
    	IApplicationType type = null;

    	if ( getLabelProvider() instanceof CSILabelProvider )
    	{
    		type = ((CSILabelProvider) getLabelProvider() ).getApplicationType();
    	}
        return type;
    }
    
    private RuntimeFolderState getRuntimeFolderState()
    {
    	ICSICollectionModel model = getCSICollectionModel();
    	return (model != null ? model.getFolderState() : null);
    }
    
    public IRuntimeFolder getRuntimeFolder()
    {
    	ICSICollectionModel model = getCSICollectionModel();
    	return (model != null ? model.getRuntimeFolder() : null);
    }
    
    /**
     * Returns null when the paged provider is not a CSIPagedContentProvider. The content provider
     * must be a CollectionContentProvider.
     */
    public ICSICollectionModel getCSICollectionModel()
    {
    	ICSICollectionModel model = null;
    	
    	CollectionContentProvider contentProvider = (CollectionContentProvider) getContentProvider();
    	
    	IPagedContentProvider page = contentProvider.getPagedContentProvider();
    	if ( page instanceof CSIPagedContentProvider )
    	{
    		CSIPagedContentProvider contProv = (CSIPagedContentProvider) page;
    		model = contProv.getCSICollectionModel();
    	}
    	
    	return model;
    }

    
    /**
     * True for a null selection or a structured selection with no first element. Any other kind of
     * selection counts as not empty.
     */
    private boolean isNothingSelected(ISelection selection){
    	
    	boolean bRet = false;
    	
    	if (selection == null){
    		bRet = true;
    	}
    	else{
    		if (selection instanceof StructuredSelection){
    	    	if (((StructuredSelection)selection).getFirstElement() == null){
    	    		bRet = true;
    	    	}
    		}
    		
    	}

    	return bRet;
    }
    
	protected void fireDoubleClick(DoubleClickEvent event) {
		super.fireDoubleClick(event);

		ISelection selection = event.getSelection();

		// A right button double click, or a Ctrl double click with the left button
		// on platforms where Ctrl is not MOD1.
		boolean rightbtnDblClick = false;
		// Button 3 is the right button. Button 1 with Ctrl counts only where MOD1 is not Ctrl, so
		// on platforms where Ctrl is MOD1 a Ctrl double click stays a normal one.
		if (_lastMouseDownBtn == 3 
				|| ((_lastMouseDownBtn == 1) && 
					(SWT.MOD1 != SWT.CTRL)
						&& 
					((_lastMouseEventStateMask & SWT.CTRL) != 0)
			   )	
		   )
		{		
			rightbtnDblClick = true;
		}
		
		// Process such a double click as a ReturnFocus Action
		boolean closeWin = CSIViewsPlugin.isRtDbClickCloseWin() && (rightbtnDblClick ? true : false);
		
		// No document was selected so do something
		if (selection.isEmpty() && !closeWin)
		{
			// With the return-focus option on, a right or Ctrl double click on an empty area does
			// not raise the region event.
			raiseRegionDoubleClickEvent();
			
		}

	}

	/**
	 * Raises REGION_DBLCLK on the runtime folder in a background job at interactive priority. When
	 * the folder is already closed, the failure is logged only as a warning, yet the job still
	 * ends with an error status.
	 */
	private void raiseRegionDoubleClickEvent() 
	{
		Job job = new Job(CSIViewsPlugin.getResourceString("str.csicalendarviewer.newentry.job"))
		{

			/* (non-Javadoc)
			 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
			 */
			public IStatus run(IProgressMonitor monitor) 
			{
				
				try 
				{
					getRuntimeDelegate().raiseFolderEvent(getRuntimeFolder(),
							RuntimeEvent.REGION_DBLCLK, null);
				} catch (ServiceException e) {
					
					if ( LOGGER.isLoggable(Level.SEVERE) )
					{
						LOGGER.log(Level.SEVERE, DOUBLECLICK_SERVICEEXCEPTION, e);
					}
					
					return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", IStatus.OK, CSIViewsPlugin.getResourceString(DOUBLECLICK_SERVICEEXCEPTION),e);
				} catch (Exception e) {
					// The folder can be closed during database close,
					// so log only a warning in that case.
					if ( getRuntimeFolder() != null && getRuntimeFolder().isClosed() )
					{
						if ( LOGGER.isLoggable(Level.WARNING) )
							LOGGER.logp( Level.WARNING, CLAZZ_NAME, "raiseRegionDoubleClickEvent", DOUBLECLICK_SERVICEEXCEPTION, e );
					}
					else
					{
						LOGGER.logp( Level.SEVERE, CLAZZ_NAME, "raiseRegionDoubleClickEvent", DOUBLECLICK_SERVICEEXCEPTION, e );
					}
					return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", IStatus.OK, CSIViewsPlugin.getResourceString(DOUBLECLICK_EXCEPTION),e);
				}
				
				return Status.OK_STATUS;
			}
		};
		
		// Run the job at interactive priority
		job.setPriority(Job.INTERACTIVE);
		
		job.schedule();
	}
	
    /**
     * The message is built only when FINE is enabled. hh is the 12-hour clock, so hour 14 prints
     * as 02 followed by the AM/PM marker.
     */
    private void logIt(String logStr) {
        if ( LOGGER.isLoggable(Level.FINE) && logStr != null ) {
            StringBuffer msgString = new StringBuffer(DATAPOINTX);
            msgString.append(logStr).append(" at ");
            Date date = new Date();
            SimpleDateFormat isoDateFormat = 
                new SimpleDateFormat(ISOStringPattern);
            msgString.append(isoDateFormat.format(date));

            LOGGER.log(Level.FINE, msgString.toString());
        }
    }
    
    /* This is used to determine if the tasklistarea (where task cards are displayed) is collapsed
     * @return true if the tasks area is collapsed
     */
    private boolean isTasksCollapsed() {
    	boolean collapsed = false;
    	SCalendar sc = (SCalendar)this.getControl();
    	if (sc != null) {
    		collapsed = sc.getTasksAreaCollapsed();
    	}
    	return collapsed;
    }
    
    /* This is used to store whether the tasklistarea (where task cards are displayed) is collapsed
     * @param	collapsed Set to true to collapse the tasks area; collapsed = false means it is expanded.
     */
    private void setIsTasksCollapsed(boolean collapsed) {
    	
    	SCalendar sc = (SCalendar)this.getControl();
    	if (sc != null)
    		sc.setTasksAreaCollapsed(collapsed); 
    }
    
    /**
     * Applies a new primary time zone from the preferences on the UI thread.
     */
    private class UpdatePrimaryTimeZoneUIJob extends UIJob {

    	private final TimeZone _timeZone;
    	
    	UpdatePrimaryTimeZoneUIJob(TimeZone timeZone) {
    		super(CSIViewsPlugin.getResourceString("str.csiviewpart.updateprimarytimezone.ui.job"));
    		setSystem(true);
    		_timeZone = timeZone;
    	}
    	
		public IStatus runInUIThread(IProgressMonitor monitor) {
    		
			if (LOGGER.isLoggable(Level.FINEST)) {
				
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, "updatePrimaryTimeZone", _timeZone.getID());
			}
			
			/* change the primary time zone only when a new non-equal time zone is found.
			 */
			if (!_calendar.getPrimaryTimeZone().equals(_timeZone)) {

				//Set the new primary time zone.
				_calendar.setPrimaryTimeZone(_timeZone);
				
				
				// The calendar's zone changes only when the new one differs. Listeners are told
				// only when the view part's active viewer is a CSICalendarViewer.
				if (getCSICollectionModel() != null) {
					IApplicationType type = getCSICollectionModel().getApplicationType();
					
					//Determine if this viewer is the active viewer of the view part
					if (type instanceof CSIViewPart) {
						CSIViewPart part = (CSIViewPart)type;
						if ((part.getActiveViewer() instanceof CSICalendarViewer)) {
							//Let the listeners update their primary time zones
							firePropertyChangeEvent("com.ibm.rcp.ui.viewers.TimeZoneProperty", null, _timeZone);
						}
					}	
				}	
			}
			return Status.OK_STATUS;
		}
    }
    
	/* This is used to attach an ICellListener to the SCalendar.
	 * @param calendar is the SCalendar to add the listener to.
	 */
	private void enableImagePopup(SCalendar calendar) {
    
		if ( calendar == null )
			return;

		_calendarCellListener = new ICellListener()
		{
			// The last DocumentSummary seen in a hover. The image picker uses it even when the
			// current event carries other data.
			DocumentSummary _nextDocSum;
			
			public void cellResponse(CellEvent event)
			{
				switch (event.event.type ) {

					case SWT.MouseHover :

						CSILabelProvider labelProvider = null;
						if (getLabelProvider() instanceof CSILabelProvider)
							labelProvider = (CSILabelProvider)getLabelProvider();
						
						if ( labelProvider != null ) {
							
							// The image column that the event occurred in.
							int column = event.column;
				                        	
							Object data = event.data;
							Point point = new Point( event.event.x, event.event.y );
							
							SCalendarItem calItem = (SCalendarItem)event.event.item;
							
							// if data is a DocumentSummary remember it.
							if (data != null && data instanceof DocumentSummary)
								_nextDocSum = (DocumentSummary)data;
							
							// Show the CSI task card when the mouse is over its image.
							if ( column == _showCSITaskCardColumn )
							{
								if (calItem != null && calItem instanceof SCalendarEntry) {
									Image tmpImage;
									SCalendarEntry tmpSCalendarEntry = (SCalendarEntry)calItem;
									tmpImage = tmpSCalendarEntry.getImage(column);
									if (tmpImage != null) {
										Rectangle imgBounds = tmpSCalendarEntry.getImageBounds(tmpImage, column);
										// The card opens only when the pointer's x lies strictly
										// after the image's left edge and before its right edge
										// plus 10 pixels. y is not checked. Example: an image at x
										// 100 that is 16 wide reacts for x 101 to 125.
										int x = imgBounds.x;
										//We walk through only the range of x and not y.
										if (point.x > x && point.x < x + imgBounds.width + 10) {
											if ( data instanceof DocumentSummary ) {
												// Display the CSI Task Card
												DocumentSummary docSum  = (DocumentSummary)data;
												CSICardUtil.showCSICard( calendar.getShell(), docSum, (CSILabelProvider)getLabelProvider(), 
																				getActionSetNoteAttributeValue(),
																				getCSICollectionModel().getFolderKey(), true, false );
											}
										}
									}
								}
							}
							else
							{
								// Show the ImagePickerPopup
								if ( _imagePickerUtil == null )
								{
									// The picker is created once and reused, and the action helper
									// is passed to it again on every hover.
									_imagePickerUtil = new ImagePickerUtil(labelProvider, getCSICollectionModel());
								}
								_imagePickerUtil.setActionSetNoteAttributeValue(getActionSetNoteAttributeValue());
								_imagePickerUtil.showPickerPopup(calendar, point, _nextDocSum, column);
							} 
						} 				
						break;
	
				} 
				  
			};
		};
		
		calendar.addCellListener( _calendarCellListener );
	
	}
	
	/**
	 * Created on first use and cached until clearActionHelpers. The label provider must be a
	 * CSILabelProvider.
	 */
	public ActionHelper getActionSetNoteAttributeValue () {
		if ( _actionSetNoteAttributeValue == null )
		{
			CSILabelProvider lp = (CSILabelProvider)getLabelProvider();
			_actionSetNoteAttributeValue = new ActionHelper(lp.getApplicationType(), getCSICollectionModel(),
					"$Internal Set Note Attribute Value");
		}
		
		return _actionSetNoteAttributeValue;
	}

	/**
	 * Call this method when the viewer has been switched or the design has changed.
	 */
	public void clearActionHelpers() {
		_actionSetNoteAttributeValue = null;
		if (_imagePickerUtil!=null) {
			_imagePickerUtil.clearActionHelpers();
		}
	}
	
	/**
	 * Method that restores the viewer state, if any, from memento.
	 * @param memento The memento 
	 */
	public void restoreState(IMemento memento)
	{
		if ( memento != null )
		{
			String stateStr = memento.getString(TASKS_COLLAPSED);
			// A missing or empty value leaves the tasks area as it is. Any value other than
			// "true", in any case, expands it.
			if (stateStr != null && stateStr.length() > 0) {
				setIsTasksCollapsed(stateStr.equalsIgnoreCase(TRUE));
			}
		}
	}
	
	/**
	 * Method that saves the state of this viewer in the memento.
	 * @param memento The memento 
	 */
	public void saveState(IMemento memento)
	{
		// Stored as "true" or "false", the form restoreState reads back.
		memento.putString(TASKS_COLLAPSED, new Boolean(isTasksCollapsed()).toString());
	}

}
