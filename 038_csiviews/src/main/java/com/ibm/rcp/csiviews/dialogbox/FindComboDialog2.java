/*
 * Shows a chromeless find dialog over a view and turns the user's choices into either a quick find
 * or a sort and search string for the caller. setColumnNames reads the folder design columns into
 * _columnInfoList, whose order matches the items of the field combo _cFIF; entry 0 is always the
 * any-field entry. switchUpDialog swaps the input control to suit the selected entry's data type:
 * a recent-strings combo, a text field with a date picker, or a typeahead field. Sorting, quick
 * find and profile loading run as background jobs, and the sort and quick find jobs share the rule
 * _issFSUR. On close the dialog restores the view's original sort unless a find was confirmed,
 * then stores the option flags statically for the next instance.
 */
package com.ibm.rcp.csiviews.dialogbox;

import com.ibm.content.operations.eclipse.api.IQuickFind;
import com.ibm.content.operations.registry.api.ActionHandler;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DataType;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SortColumn;
import com.ibm.csi.types.SortDirection;
import com.ibm.icu.text.DateFormat;
import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.CustomAttributes;
import com.ibm.rcp.csiviews.util.DesignColumnElements;
import com.ibm.rcp.csiviews.viewers.CSICalendarViewer;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.csiviews.viewpart.CSIViewPartController;
import com.ibm.rcp.g11n.PlatformGlobalizationPreferences;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.workplace.typeahead.people.IEmail;
import com.ibm.workplace.typeahead.people.IPerson;
import com.ibm.workplace.typeahead.services.ServiceQueryResult;
import com.ibm.workplace.typeahead.ui.TypeaheadOptions;
import com.ibm.workplace.typeahead.ui.TypeaheadTextField;
import com.ibm.workplace.ui.widgets.datepicker.SDatePickerPopup;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDateListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.progress.UIJob;

/**
 * This class is a dialog that displays options to enter a 
 * string for use with a find action. The input changes based 
 * on the type of field being searched against (e.g. date field). 
 */
public class FindComboDialog2 extends Dialog implements IFindComboDialog {
	/**
	 * Logger name and resource bundle; every debug message in the class goes through debugln,
	 * which uses this logger.
	 */
	private static final String CLASS_NAME = FindComboDialog2.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");  
	/**
	 * Read once when the class loads, so a later change to the logger level does not affect
	 * isTracking or debugln.
	 */
	private static boolean _loggerFinest = _logger.isLoggable(Level.FINEST);  
	private static final boolean _debugging = false;
	
	/*
	 * This class is to handle more than the column list/array in the combobox.
	 */
	class ColumnInfo {
		/**
		 * One field-combo entry. _column is the design column index and is -1 for the any-field
		 * entry, which also has a null _dataType and _sortDirection. _defaultSortColumn is true
		 * when the entry is the view's default or categorized sort. ColumnInfo does not override
		 * equals, so switchUpDialog compares entries by reference.
		 */
		public String  _displayName;
		public int	    _column;
		public DataType _dataType;
		public SortDirection _sortDirection;
		public boolean  _defaultSortColumn;
		public boolean  _bIsSubjectColumn;
		public DateFormat _dateFormat;
		
		/**
		 * Plain holder; every argument is stored as given, including nulls, and no argument is
		 * checked.
		 */
		public ColumnInfo(String displayName, int column, DataType dataType, SortDirection sortDirection, boolean defaultSortColumn,
				DateFormat dateFormat, boolean isSubjectColumn) {
			this._displayName = displayName;
			this._column = column;
			this._dataType = dataType;
			this._sortDirection = sortDirection;
			this._defaultSortColumn = defaultSortColumn;
			this._dateFormat = dateFormat;
			this._bIsSubjectColumn = isSubjectColumn;
		}
	}
	
	/**
	 * Combo index of the any-field entry; it is 0 because _columnInfoList and the combo both start
	 * with that entry.
	 */
	private static final int ANY_FIELD = 0;
	/**
	 * Item positions in _cDir. setFlags and setDialogStickyOptions map them to and from the
	 * LSE_FIND_BACKWARDS bit.
	 */
	private static final int FORWARD_INDEX  = 0;
	private static final int BACKWARD_INDEX = 1;
	/**
	 * Passed to the typeahead options each time switchUpDialog configures the typeahead field.
	 */
	private static final int TYPEAHEAD_MAX_LINES = 7;
	/**
	 * Pixel caps applied once in createDialogArea. A wider search area is fixed at this width and
	 * its text inputs are limited to the height cap.
	 */
	private static final int MAX_COMP_SEARCH_STRING_WIDTH = 500;
	private static final int MAX_COMP_SEARCH_STRING_HEIGHT = 200;
	 
	/**
	 * The entry switchUpDialog last built the input area for. Because the comparison is by
	 * reference, selecting the same entry again skips the rebuild.
	 */
	private ColumnInfo _cInfo = null;
	/**
	 * True when a specific field is selected, false in any-field mode. switchUpDialog sets it to
	 * iColumn != ANY_FIELD, and it selects the keyword label text and the OK button text.
	 */
	private boolean _startsWith = true;
	/**
	 * When false, setColumnNames only lists the columns and never re-sorts the view. updateDialog
	 * and the preferred-column fallback clear it.
	 */
	private boolean _bAutoSort = true;
	private boolean _isCategoryView = false;
	/**
	 * Set only by the category button path in buttonPressed, and never cleared for the life of the
	 * dialog.
	 */
	private boolean _searchWithinCategories = false;
	
	/**
	 * Holds the initial text passed to the constructor until okPressed replaces it with the
	 * confirmed input. getValue returns it.
	 */
	private String _searchString = null;
	/**
	 * Index into _columnInfoList of the preferred search column's entry, or -1. switchUpDialog
	 * uses it to choose the keyword label.
	 */
	private int _iPreferredField = -1;
	/**
	 * Resource keys read from the preferred column's design attributes by
	 * getPreferredSearchColumn. _sPreferredFieldLabel is used as a prefix for the ".this", ".all",
	 * ".field" and ".ss" keys.
	 */
	private String _sPreferredLabel = null;
	private String _sPreferredFieldLabel = null;

	/**
	 * Label above the search input. Its text and colour change with the selected entry and with
	 * focus.
	 */
	private Label 	 	_lKeyword; 
	private Label	  	lMO_TOP_SPACER;
	private Label	    _lMO_SPACER;
	private Label	    _lIMO;

	/**
	 * The dialog area composite returned by the superclass. Layout, tab order and shell packing
	 * all go through it.
	 */
	private Composite 	_pComposite;
	/**
	 * Options panel toggled by optionsShowHide. Its GridData.exclude flag and its visibility
	 * together give the expand state.
	 */
	private Composite 	_cMO;
	/**
	 * Bordered composite that holds _tSearchString and the date picker button in two columns. It
	 * is shown only for date, text and starts-with entries.
	 */
	private Composite	_compSearchString;
	private Composite 	_cFieldHelp;
	private Composite	_cMOIT;

	/**
	 * Package-visible field combo. Its items are the display names of _columnInfoList in the same
	 * order, so a selection index is also a list index.
	 */
	Combo				_cFIF;
	/**
	 * Recent find strings, loaded from preferences. Only this input is visible in any-field mode,
	 * and the quick find reads its text.
	 */
	private Combo		_cSearchString;
	/**
	 * Direction chooser with two items. Only the item at BACKWARD_INDEX sets LSE_FIND_BACKWARDS.
	 */
	private Combo		_cDir;

	/**
	 * Match option check boxes. setFlags reads them into _iStickyFlags on close and before each
	 * quick find, and setDialogStickyOptions writes them back.
	 */
	private Button 	  _cbCS; 
	private Button	  _cbAS;  
	private Button 	  _cbWW; 
	private Button    _cbID;
	private Button    _cbWSE;

	/**
	 * Date picker trigger, visible only for DATETIME entries. _bPID exists only when the dialog
	 * was built for a category view.
	 */
	private Button	  _bDatePicker;
	private SButton   _bPID;

	/**
	 * _tatTextField is the Text inside _tatField. switchUpDialog fetches it again if it has been
	 * disposed.
	 */
	private Text 	  _tatTextField;
	private Text 	  _tSearchString;
	private TypeaheadTextField _tatField;

	/**
	 * Set by init or updateDialog. The sort job skips the delegate call when the folder is null or
	 * closed.
	 */
	private IRuntimeFolder	      _runtimeFolder    = null;
	private IDocumentStoreKey     _documentStoreKey = null;
	private AsyncStructuredViewer _viewer;
	private CSILabelProvider _csiLabelProvider;
	/**
	 * Location handed to COR for the quick find lookup and to CSIDelegateUtil for the design
	 * delegate. It stays empty unless the URL constructor was used.
	 */
	private String _url = "";

	/**
	 * The listener is created on first use and reused for every popup. The popup field is non-null
	 * only while a picker is open.
	 */
	private IDateListener _listenerDP = null;
	private SDatePickerPopup _datePickerPopup = null;
	
	/**
	 * Help icons beside the field and keyword labels. switchUpDialog rewrites their tooltips for
	 * each entry type.
	 */
	MessageIcon			_miSS;
	MessageIcon			_miFC;

	private static boolean _isMac = false;
	static {
		// Computed once per class load. Several focus and text-copy paths behave differently on
		// Mac.
		_isMac = (org.eclipse.core.runtime.Platform.getOS().equalsIgnoreCase(org.eclipse.core.runtime.Platform.OS_MACOSX));
	}
	
	/**
	 * Scheduling rule shared by the sort, selection and quick find jobs. Under the scheduling-rule
	 * contract these jobs do not run at the same time. It is null for the shell-only constructor,
	 * which leaves those jobs without a rule.
	 */
	private final FindDialogManager.FindSortRunRule _issFSUR;

	/**
	 * Delay in milliseconds. It is used before filling the field combo, before a delayed sort job
	 * starts, and as a pause after a delayed sort while the job still holds the rule.
	 */
	private static int _sleep = 100;
	/**
	 * The most recent sort job. A job that is still sleeping is cancelled when a new sort is
	 * requested, when the dialog closes, or when updateDialog runs.
	 */
	private Job _jSortColCombo = null;
	
	/**
	 * Preference keys are this prefix plus a position, for example FINDSTRING0 and FINDSTRING1.
	 * The node is static, so every dialog instance shares the stored list.
	 */
	private static final String FINDSTRING = "FINDSTRING"; //$NON-NLS-1$
	private static IEclipsePreferences desktopPrefs = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");

	/**
	 * True only until the first setColumnNames call, which forces a calendar profile read. Later
	 * calls, including those from updateDialog, fetch only if the sort-name type is still unset.
	 */
	private boolean _bForceProfileFetch = true;
	/**
	 * setTextAndFocus moves focus only on its first completed copy, then clears this flag. Later
	 * input swaps copy text but leave focus where it is.
	 */
	private boolean _bSetFocusOnInputField = true;
	
	// Attribute definition constant used to identify subject columns on Notes views
	private static final String ATTRI_SUBJECT = "$Subject=true"; //$NON-NLS-1$

	// This class is to handle more than the column list/array in the combobox.
	private List<ColumnInfo> _columnInfoList = new ArrayList<ColumnInfo>();

	// Keep track of current sort for restore later
	private SortColumn _originalSortColumn = null;
	/**
	 * Set true each time a sort job runs, and false on OK or after updateDialog. close restores
	 * the original sort only while it is true.
	 */
	boolean _needToRestoreSort = true;

	/**
	 * Default sort of the current design, read in setColumnNames. A column of -1 means none.
	 * _defaultSortEntry is the matching index in _columnInfoList.
	 */
	private int _defaultSortColumn = -1;
	private SortDirection _defaultSortDirection = SortDirection.NONE;
	private DataType _defaultSortColumnType = null;
	private int _defaultSortEntry = -1;

	/**
	 * The first categorized column of the design and the view default direction it takes. Stays -1
	 * when no column is categorized; reInit resets it because the scan records only while it is
	 * -1.
	 */
	private int _categorizedSortColumn = -1;
	private SortDirection _categorizedSortDirection = SortDirection.NONE;
	private DataType _categorizedSortColumnType = null;
	private int _categorizedSortEntry = -1;
	
	private boolean _compoundSortCategory = false;

	/**
	 * Marks the sticky find flags as not yet set.
	 */
	private static int FLAG_NOT_SET = -1;
	// Find flags
	private static int LSE_FIND_NONE           = 0x0000;/* No special settings for search*/
	/**
	 * Bits OR-ed into the static _iStickyFlags. Example with the default controls (case and accent
	 * boxes clear, whole words and diacritics clear, forward, wrap checked): IGNORE_CASE 0x0008 +
	 * IGNORE_ACCENT 0x0010 + WRAP 0x0001 = 0x0019.
	 */
	private static int LSE_FIND_WRAP           = 0x0001;/* Wrap to top of field when forward search hits bottom */
	private static int LSE_FIND_BACKWARDS      = 0x0002;/* Do a backwards search */
	private static int LSE_FIND_WHOLE_WORD     = 0x0004;/* Forces all matching to be whole words only*/
	private static int LSE_FIND_IGNORE_CASE    = 0x0008;   /* If set letter case is ignored*/
	private static int LSE_FIND_IGNORE_ACCENT  = 0x0010; /* If set accent characters in the search are ignored*/
	private static int LSE_FIND_IGNORE_PITCH   = 0x0020; /* If set pitch differences between the characters is ignored*/
	private static int LSE_FIND_ALL_SECTIONS = 0x0040;/* Search all sections */
	// Find options kept between dialog instances
	private static int _iStickyFlags  = FLAG_NOT_SET;  
	
	/**
	 * Passed to the COR action handler when the quick find action is resolved.
	 */
	Context 			_corContext;

	/**
	 * Constructor with the URL and COR context used for quick find
	 * @param shell
	 * @param folder
	 * @param view
	 * @param viewer
	 * @param searchString
	 * @param isCategoryView
	 * @param url
	 * @param corContext
	 * @param issFSUR
	 */
	public FindComboDialog2( Shell shell, 
			                 IRuntimeFolder folder, 
			                 IDocumentStoreKey view, 
			                 AsyncStructuredViewer viewer, 
			                 String searchString, 
			                 boolean isCategoryView,
			                 String url,
			                 Context corContext,
			                 FindDialogManager.FindSortRunRule issFSUR) {
		
		// Used for the quick-find variant: it stores the URL, COR context and rule, then always
		// starts in starts-with mode.
		super( shell ); 

		_url = url;
		_corContext = corContext;
		_issFSUR = issFSUR;
		
		// _url must be set before createDialogArea, because setColumnNames looks up the design
		// delegate by it.
		init( shell, folder, view, viewer, searchString, isCategoryView, true );
	}

	/**
	 * Constructor with an explicit starts with mode
	 * @param shell
	 * @param folder
	 * @param view
	 * @param viewer
	 * @param searchString
	 * @param isCategoryView
	 * @param startsWith
	 * @param issFSUR
	 */
	public FindComboDialog2( Shell shell, 
			                 IRuntimeFolder folder, 
			                 IDocumentStoreKey view, 
			                 AsyncStructuredViewer viewer, 
			                 String searchString, 
			                 boolean isCategoryView, 
			                 boolean startsWith,
			                 FindDialogManager.FindSortRunRule issFSUR) {
		
		super( shell );
		
		// This variant leaves _url empty and _corContext null; the caller chooses the starts-with
		// mode.
		_issFSUR = issFSUR;
		
		init( shell, folder, view, viewer, searchString, isCategoryView, startsWith );
	}

	/**
	 * Constructor without folder or viewer.
	 * 
	 * @param shell
	 */
	public FindComboDialog2( Shell shell ) { 
		// init is not called here, so the viewer, fonts and colours stay null and no jobs get a
		// rule.
		super( shell );
		_issFSUR = null;
	}

	/**
	 * Quick find action looked up through COR
	 */
	IQuickFind _quickFindAction = null;
	
	/**
	 * Runs the quick find off the UI thread. The first successful run resolves the IQuickFind
	 * action through COR and caches it in _quickFindAction, and later runs reuse it. On a URI or
	 * COR failure the job returns CANCEL_STATUS and the cache stays null, so the next call tries
	 * the lookup again.
	 */
	public void runQuickFindJob(final String _quickFindQuery, final boolean _isSearchWithinCategories, final int _flags) {
		
		Job jQuickFindAction = new Job("FindComboDialog - Get COR_QUICK_FIND action Job") { //$NON-NLS-1$
		
			@SuppressWarnings("unused")
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				
				IStatus quickFindStatus = Status.OK_STATUS;
				
				// Lookup is skipped once an action is cached, so the URL and context are read only
				// on the first successful run.
				if (_quickFindAction == null) { 
					
					Object actionObject = null;
					
					try { 
						// A malformed _url throws URISyntaxException, which is logged and cancels
						// this run.
						URI documentUri = new URI(_url);

						// Asks the COR introspector for the handler registered under the quick
						// find action id for this document URI. A null handler leaves the action
						// null and ends in the warning below.
						ActionHandler quickFindActionHandler= COR.getContentIntrospector().getActionHandler(documentUri, "commoninbox.quickfind", null, null);  //$NON-NLS-1$
						if (quickFindActionHandler != null) {
							actionObject = quickFindActionHandler.getAction(documentUri, _corContext);
						} else {
							_quickFindAction = null;
						}

						// The instanceof test also rejects null, so any object that is not an
						// IQuickFind leaves the cache empty.
						if ( (actionObject != null) && (actionObject instanceof IQuickFind) ) {
							_quickFindAction = (IQuickFind)actionObject;
						} else {
							_quickFindAction = null;
						}
						
					}	catch (CoreException ce) {
						
						_logger.logp(Level.SEVERE, CLASS_NAME, "Get COR_QUICK_FIND action Job", //$NON-NLS-1$
								ce.getMessage() == null ? null : ce.getMessage(), ce);
						return Status.CANCEL_STATUS;
					
					} catch (URISyntaxException e) {

						_logger.logp(Level.SEVERE, CLASS_NAME, "Get COR_QUICK_FIND action Job", //$NON-NLS-1$
								e.getMessage() == null ? null : e.getMessage(), e);
						return Status.CANCEL_STATUS;
					}	
				}
				
				// execute runs on the job thread with the query, the within-categories flag and
				// the flags exactly as the caller passed them.
				if (_quickFindAction != null) {
					_quickFindAction.execute(_quickFindQuery, _isSearchWithinCategories, _flags);
				} else {
					_logger.logp(Level.WARNING, CLASS_NAME, "Get COR_QUICK_FIND action Job", "Quick Find Action not found. Failed to execute action"); //$NON-NLS-1$
				}
				
				return quickFindStatus ;
			}
		};
		
		// System job at interactive priority, so it is hidden from the progress UI and scheduled
		// ahead of background work.
		jQuickFindAction.setRule(_issFSUR);
		jQuickFindAction.setPriority(Job.INTERACTIVE);
		jQuickFindAction.setSystem(true);
		jQuickFindAction.schedule();
		
	}

	/**
	 * Our initialization 
	 * @param shell
	 * @param folder
	 * @param view
	 * @param viewer
	 * @param searchString
	 * @param isCategoryView
	 * @param startsWith
	 */
	private void init( Shell shell, 
			           IRuntimeFolder folder,
	                   IDocumentStoreKey view, 
	                   AsyncStructuredViewer viewer, 
	                   String searchString, 
	                   boolean isCategoryView, 
	                   boolean startsWith ) { 
		
		// Shared setup for the two full constructors. It stores the view references and creates
		// the fonts and colours that close later disposes.
		_startsWith = startsWith;	
		// No native trim; createDialogArea builds its own title row, close item and drag handling
		// instead.
		setShellStyle(SWT.NONE);
		_searchString = searchString;
		_isCategoryView = isCategoryView;
		_runtimeFolder = folder;
		_documentStoreKey = view;
		_viewer = viewer;
		// _csiLabelProvider is set only when the viewer's label provider is a CSILabelProvider.
		// setColumnNames and the preferred-column lookups read folder design data through it.
		if (_viewer.getLabelProvider() instanceof CSILabelProvider) {
			_csiLabelProvider = (CSILabelProvider)_viewer.getLabelProvider();
		}
		// Initialize the fonts and colors we need
		FontData[] fd = shell.getFont().getFontData();
		// The same FontData is changed twice: bold at 10 points (12 on Mac) for labels, then 12
		// points (14 on Mac) for the title.
		fd[0].setStyle( SWT.BOLD );
		if (_isMac) {
			fd[0].setHeight(12);
		} else {
			fd[0].setHeight(10);
		}
		// Fonts created here are owned by the dialog and disposed in close(boolean).
		boldFont = new Font(shell.getDisplay(), fd[0]);
		if (_isMac) {
			fd[0].setHeight(14);
		} else {
			fd[0].setHeight(12);
		}
		titleFont = new Font(shell.getDisplay(), fd[0]);
		// White is a system colour and is not disposed. The four colours created below are
		// disposed in close(boolean).
		backgroundColor = shell.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		borderColor = new Color( shell.getDisplay(), 173,173,173 );
		titleLabelColor = new Color(shell.getDisplay(), 33, 33, 33);
		highlightColor = new Color( shell.getDisplay(), 5,80,220 );
		labelColor = new Color( shell.getDisplay(), 96,96,96 );
	}

	/*
	 * Our create method 
	 */
	@SuppressWarnings({ "serial" })
	@Override
	protected Control createDialogArea( Composite parent ) {
		// Parent title bar section
		int mods = 8;		
		// Custom title row above the standard dialog area: a title label on the left and a close
		// tool item on the right, with an 8-pixel left margin.
		Composite cCloseButton = new Composite(parent, SWT.NONE);
		cCloseButton.setBackground(backgroundColor);
		GridData gdCloseButton = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
		gdCloseButton.grabExcessHorizontalSpace = true;
		cCloseButton.setLayoutData(gdCloseButton);
		GridLayout glCloseButton = new GridLayout(2, false);
		glCloseButton.marginLeft = mods;
		glCloseButton.marginWidth = mods-6;
		cCloseButton.setLayout(glCloseButton);
		cCloseButton.setBackground(backgroundColor);
		Label titleLabel = new Label(cCloseButton, SWT.NONE);
		titleLabel.setData("org.eclipse.e4.ui.css.id", "FindLabelTitle");
		titleLabel.setForeground(titleLabelColor);
		titleLabel.setBackground(backgroundColor);
		GridData titleLabelData = new GridData( SWT.BEGINNING, SWT.CENTER, true, false );
		titleLabel.setLayoutData(titleLabelData);
		titleLabel.setFont(titleFont);
		titleLabel.setText(CSIViewsPlugin.getResourceString("str.findcombo.title.find")); //$NON-NLS-1$
		// Drag support. A press records the pointer offset in origin, and the move listener keeps
		// that offset under the pointer.
		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// A new Point on each press, so a drag never reuses the offset from an earlier
				// press.
				origin = new Point(0,0);
				origin.x = e.x;
				origin.y = e.y;
			}
		};

		// Moves the shell only while button 1 is held. Example: pressed at (30,10) with the
		// pointer now at display (500,300), the shell moves to (470,290).
		MouseMoveListener mouseMoveListener = new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				if((e.stateMask & SWT.BUTTON1) != 0) {
					// Maps the event point from shell coordinates to display coordinates before
					// subtracting the stored offset.
					Point point = getShell().getDisplay().map(getShell(), null, e.x, e.y);
					getShell().setLocation(point.x-origin.x, point.y-origin.y);
					okButton.redraw();
					cancelButton.redraw();
					if ((_bPID != null) && _bPID.isVisible())
						_bPID.redraw();
				}
			}
		};
		// Both the title label and its composite get the listeners, so a drag can start on either.
		titleLabel.addMouseListener(mouseAdapter);
		titleLabel.addMouseMoveListener(mouseMoveListener);
		cCloseButton.addMouseListener(mouseAdapter);
		cCloseButton.addMouseMoveListener(mouseMoveListener);
		SToolBar tb1 = new SToolBar( cCloseButton, SWT.NONE );
		SToolItem ti1 = new SToolItem(tb1, SWT.NONE);
		tb1.setData("class", "close");
		ti1.setData("class", "close");
		ti1.setImage( CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Closeicon") );
		GridData gdTb1 = new GridData( SWT.END, SWT.CENTER, false, false );
		tb1.setLayoutData ( gdTb1 );
		// Closing the shell lets JFace route the close through close(), which here is
		// close(false), so the original sort is restored unless a find was confirmed.
		ti1.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				getShell().close();
			}
		});
		ti1.setToolTipText("Close");

		// The superclass builds the standard area. Its layout is reused when it is a GridLayout
		// and is reset to one column with no top margin.
		Control ca = super.createDialogArea( parent );
		// Falls back to the parent if the superclass did not return a Composite.
		_pComposite = (ca instanceof Composite) ? (Composite)ca : parent;
		Layout lCA = _pComposite.getLayout();
		GridLayout gl = (lCA instanceof GridLayout) ? (GridLayout)lCA : new GridLayout();
		_pComposite.setBackground(backgroundColor);
		gl.numColumns = 1; 
		gl.marginTop = 0;
		gl.marginBottom = mods;
		gl.marginHeight = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.makeColumnsEqualWidth = false;
		_pComposite.setLayout(gl);
		
		// Add a label 
		_cFieldHelp = new Composite(_pComposite, SWT.NO_FOCUS);
		// Row holding the find-in label and its help icon; the help icon is the row's only tab
		// stop.
		_cFieldHelp.setBackground(backgroundColor);
		GridLayout gl0 = new GridLayout( 1, false );
		gl0.marginBottom = 0;
		gl0.marginRight = 0;
		gl0.marginTop = 0;
		gl0.marginLeft = 0;
		gl0.verticalSpacing = 0;
		gl0.horizontalSpacing = 0;
		gl0.marginHeight = 0;
		gl0.marginWidth = 0;
		gl0.makeColumnsEqualWidth = false;
		gl0.numColumns = 2;
		_cFieldHelp.setLayout(gl0);
		GridData gd0 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		_cFieldHelp.setLayoutData(gd0);
		Label findInLabel = new Label(_cFieldHelp, SWT.NO_FOCUS);
		findInLabel.setText(CSIViewsPlugin.getResourceString(("str.findcombo.label.findin")));  //$NON-NLS-1$
		findInLabel.setBackground(backgroundColor);

		findInLabel.setForeground(labelColor);
		findInLabel.setData("org.eclipse.e4.ui.css.id", "FindLabel");
		findInLabel.setFont(boldFont);
		GridData gdKeyWord = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		findInLabel.setLayoutData(gdKeyWord);
		
		String[] keysArray = { CSIViewsPlugin.getResourceString("str.findcombo.label.findin"),  //$NON-NLS-1$
				           	   CSIViewsPlugin.getResourceString("str.findcombo.label.startswith"),  //$NON-NLS-1$
				               CSIViewsPlugin.getResourceString("str.findcombo.label.containing"),  //$NON-NLS-1$
				               CSIViewsPlugin.getResourceString("str.findcombo.label.on") }; //$NON-NLS-1$

		Image image;
		// Help icon next to the field label. Its tooltip starts with the field help text until
		// switchUpDialog changes it.
		_miFC = new MessageIcon(_cFieldHelp, SWT.NONE);
		_miFC.setBackground(backgroundColor);
		image = CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Helpicon");
		_miFC.setImage(image);
		GridData miFCGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		_miFC.setLayoutData(miFCGD);

		_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title"), //$NON-NLS-1$
						     CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field")); //$NON-NLS-1$ 
		
		// Read-only field combo. Its items are replaced in a UI job by setColumnNames; until then
		// it holds one blank placeholder.
		_cFIF = new Combo(_pComposite, SWT.READ_ONLY);
		_cFIF.setBackground( getShell().getDisplay().getSystemColor( SWT.COLOR_TRANSPARENT ));
		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd2.grabExcessHorizontalSpace = true;
		_cFIF.setLayoutData(gd2);
		// The blank item gives the combo a width before the real names arrive.
		_cFIF.add("               "); //$NON-NLS-1$
		_cFIF.select(0);
		// Entry 0 of _columnInfoList is always the any-field entry: column -1 and null type and
		// direction. It keeps the list aligned with the combo's index 0.
		_columnInfoList.add(new ColumnInfo(CSIViewsPlugin.getResourceString("str.findcombo.combo.field.any"), //$NON-NLS-1$
								           -1, 
										   null, 
										   null,
										   false,
										   null,
										   false));
		// Highlights the field label while the combo has focus.
		_cFIF.addFocusListener(new FocusAdapter(){

			@Override
			public void focusGained(FocusEvent e) {
				super.focusGained(e);
				findInLabel.setForeground( highlightColor );
				findInLabel.redraw();
			}

			@Override
			public void focusLost(FocusEvent e) {
				super.focusLost(e);
				findInLabel.setForeground( labelColor );
				findInLabel.redraw();
			}
		});
		// On selection, the input area is rebuilt at once on the UI thread, and the matching view
		// sort runs later in a job.
		_cFIF.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Ignore for now
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// switchUpDialog runs before the job is scheduled, so the input control for the
				// new entry is already shown when the sort happens.
				switchUpDialog(_cFIF.getSelectionIndex());
				_tatField.closePopUp();

				// The index is captured here because the job runs later off the UI thread and must
				// not read the widget.
				final int index = _cFIF.getSelectionIndex();
				
				// Sort the view on the selected field, or restore the original sort for "any field"
				Job jPopulateFindCombo = new Job("FindComboDialog - Selection Change job") { //$NON-NLS-1$

					@Override
					protected IStatus run(IProgressMonitor monitor) {
					
						// Entries with a null _sortDirection, such as the any-field entry or the
						// preferred-column fallback, cause no sort change when the index is above
						// 0.
						ColumnInfo cInfo = _columnInfoList.get(index);
						if (index > 0 && cInfo._sortDirection != null ) { 
							SortColumn currentSortColumn = getCurrentSortColumn();
							boolean isSortValid = isSortColumnValid(currentSortColumn);
							
							// Returns early when the view already sorts on this column. That is
							// the current sort when it is valid; otherwise it is the design's
							// default sort.
							if ( (isSortValid && (currentSortColumn.getColumn() == cInfo._column)) ||
								 (!isSortValid && (_defaultSortColumn == cInfo._column)) ) {
								
								if (isTracking()) {
									debugln("Already sorted on this column - returning"); //$NON-NLS-1$
								}
								return Status.OK_STATUS;
							}
							
							// Default or categorized entries reset the view to its design sort by
							// requesting column -1 with NONE.
							if (cInfo._defaultSortColumn) {
								if (isTracking()) { 
									debugln("Sorting by default sort on view"); //$NON-NLS-1$
								}
								toAdjustCICategories(-1, SortDirection.NONE);
								setSortColumn(new SortColumn(-1, SortDirection.NONE), true);
							} else {
								// Other entries sort with the direction stored for the column when
								// the list was built. Example: current sort on column 3, entry for
								// column 5 stored as DESCENDING, so the CI state is adjusted and
								// the view sorts column 5 descending.
								SortDirection sd = getSortDirectionForColumn(_columnInfoList, cInfo._column);
								if (isTracking()) { 
									debugln("Sorting by: " + cInfo._displayName + "  Column: " + //$NON-NLS-1$ //$NON-NLS-2$
										   cInfo._column + "  Direction: " + sd.getName()); //$NON-NLS-1$
								}
								toAdjustCICategories(cInfo._column, sd);
								setSortColumn(new SortColumn(cInfo._column, sd), true);
							}
						} else if (index == 0 && _originalSortColumn != null) {
							// Back on the any-field entry, the sort captured when the list was
							// built is restored, and only if the view differs from it.
							SortColumn currentSortColumn = getCurrentSortColumn();
							if (!areSortColumnsSame(currentSortColumn, _originalSortColumn)) {
								toAdjustCICategories(_originalSortColumn.getColumn(), _originalSortColumn.getDirection());
								setSortColumn(_originalSortColumn, true);
							}
						}
						return Status.OK_STATUS;
					}
				};
				// The selection job shares the rule with the sort jobs it creates, so its own run
				// and later sort jobs do not overlap.
				jPopulateFindCombo.setRule(_issFSUR);
				jPopulateFindCombo.setSystem(true);
				jPopulateFindCombo.setPriority(Job.INTERACTIVE);
				jPopulateFindCombo.schedule();
			}
		});
		
		// Add a label 
		Composite cKeyWord = new Composite(_pComposite, SWT.NONE);
		// Row holding the keyword label and its help icon; the help icon is the row's only tab
		// stop.
		cKeyWord.setBackground(backgroundColor);
		GridLayout gl00 = new GridLayout( 1, false );
		gl00.marginBottom = 0;
		gl00.marginRight = 0;
		gl00.marginTop = 0;
		gl00.marginLeft = 0;
		gl00.verticalSpacing = 0;
		gl00.horizontalSpacing = 0;
		gl00.marginHeight = 0;
		gl00.marginWidth = 0;
		gl00.makeColumnsEqualWidth = false;
		gl00.numColumns = 2;
		cKeyWord.setLayout(gl00);
		GridData gd00 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		cKeyWord.setLayoutData(gd00);
		_lKeyword = new Label(cKeyWord, SWT.NO_FOCUS);
		_lKeyword.setBackground(backgroundColor);
		_lKeyword.setForeground(labelColor);
		// The initial text follows the constructor's starts-with mode; switchUpDialog updates it
		// later for each entry.
		_lKeyword.setText( _startsWith ? 
				(CSIViewsPlugin.getResourceString("str.findcombo.label.startswith")) : //$NON-NLS-1$
					(CSIViewsPlugin.getResourceString("str.findcombo.label.containing")) );  //$NON-NLS-1$
		_lKeyword.setData("org.eclipse.e4.ui.css.id", "FindLabel");
		_lKeyword.setFont(findInLabel.getFont());
		_miSS = new MessageIcon(cKeyWord, SWT.NONE);
		_miSS.setBackground(backgroundColor);
		image = CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Helpicon"); //$NON-NLS-1$
		_miSS.setImage(image);
		GridData miSSGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		_miSS.setLayoutData(miSSGD);
		_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title.any"), //$NON-NLS-1$
				                                              CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.any")); //$NON-NLS-1$
		
		// We need this for the field value...
		_compSearchString = new Composite(_pComposite, SWT.BORDER);
		// Bordered container for the text input and date picker button. Its layout data is toggled
		// by switchUpDialog.
		_compSearchString.setBackground(backgroundColor);
		GridLayout cssLayout = new GridLayout( 1, false );
		cssLayout.verticalSpacing = 0; 
		cssLayout.horizontalSpacing = 0; 
		cssLayout.marginHeight = 0;  
		cssLayout.marginWidth = 0;
		cssLayout.marginBottom = 0;
		cssLayout.marginRight = 0;
		cssLayout.marginTop = 0;
		cssLayout.marginLeft = 0;
		cssLayout.makeColumnsEqualWidth = false;
		cssLayout.numColumns = 2;
		_compSearchString.setLayout(cssLayout);
		GridData gdCompSearch = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER );
		gdCompSearch.grabExcessHorizontalSpace = true;
		_compSearchString.setLayoutData( gdCompSearch );

		// Wrapping text input used for date, text and number entries, seeded with the initial
		// search string when there is one.
		_tSearchString = new Text(_compSearchString, SWT.WRAP);
		_tSearchString.setBackground(backgroundColor);
		
		GridData gd1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER ); 
		gd1.grabExcessHorizontalSpace = true;
		if (_searchString != null) { 
			_tSearchString.setText(_searchString);
		}
		_tSearchString.setLayoutData(gd1);
		// Initial focus goes to the text input; switchUpDialog may move focus once the real entry
		// is selected.
		_tSearchString.setFocus();
		
		// Recent-strings combo, created hidden and excluded from layout. switchUpDialog shows it
		// in any-field mode.
		_cSearchString = new Combo(_pComposite, SWT.NONE);
		_cSearchString.setBackground(backgroundColor);
		
		GridData gd1B = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		gd1B.grabExcessHorizontalSpace = true;
		if (_searchString != null) { 
			_cSearchString.setText(_searchString);
		}
		// Excluded as well as hidden, so the grid leaves no gap for it.
		gd1B.exclude = true;
		_cSearchString.setLayoutData(gd1B);
		_cSearchString.setVisible(false);
		 
		// Must run after the combo exists, because it fills _cSearchString from preferences.
		populateFindComboDialog();

		GridData typeatextfieldGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		// Typeahead input for names and subject columns, created hidden.
		_tatField = new TypeaheadTextField(_pComposite, SWT.BORDER|SWT.WRAP);
		_tatField.getField().setBackground(backgroundColor);
		// Its key listener stays off until switchUpDialog shows the field.
		_tatField.disableKeyListener();
		Listener okListener = new Listener() {

			@Override
        public
        void handleEvent( Event event )
        { 
            buttonPressed(0);
        }
		};
		
		// Choosing a typeahead suggestion presses button 0, which runs the OK or any-field logic
		// in buttonPressed.
		_tatField.addTypeaheadSelectionListener( okListener );
		_tatTextField = _tatField.getField();
		typeatextfieldGD.grabExcessHorizontalSpace = true;
		// Excluded and invisible until a names or subject entry is selected.
		typeatextfieldGD.exclude = true;
		_tatTextField.setLayoutData(typeatextfieldGD);
		_tatTextField.setVisible(false);
		
		
		// Date picker button in the second column of the search container, shown only for DATETIME
		// entries.
		_bDatePicker = new Button(_compSearchString, SWT.PUSH);
		_bDatePicker.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_TRANSPARENT));
		ImageRegistry ir = CSIViewsPlugin.getDefault().getImageRegistry();
		image = ir.get("calendar white.png"); //$NON-NLS-1$
		_bDatePicker.setImage(image);
		GridData gd5 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd5.exclude = true;
		_bDatePicker.setLayoutData(gd5);
		_bDatePicker.setVisible(false);

		// Button mouse listener and for keyboard action
		_bDatePicker.addMouseListener(new MouseListener() {
			// Opens the picker on mouse release with the first-action flag set.
			@Override
			public void mouseUp(MouseEvent e) {
				launchDatePicker(true);				
			}
			@Override
			public void mouseDown(MouseEvent e) {}
			@Override
			public void mouseDoubleClick(MouseEvent e) {}
		});

		// Keyboard path for the same action: Enter, keypad Enter or Space while the button has
		// focus.
		_bDatePicker.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if ((e.widget instanceof Button) && ((Button)e.widget).isFocusControl() && 
					( (e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.keyCode == SWT.SPACE) )  ) {
						launchDatePicker(true);
					}
			}
			@Override
			public void keyReleased(KeyEvent e) {}
		});
		
		// Enter in the text or typeahead field calls okPressed directly, which confirms the dialog
		// with that field's text. These fields are hidden in any-field mode, where Return reaches
		// the shell traverse listener instead.
		KeyListener keyEnterListener = new KeyListener() {
		      @Override
			public void keyPressed(KeyEvent e) {
		    	  if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
		    		  okPressed();
		    	  }
		      }
	
		      @Override
			public void keyReleased(KeyEvent e) {
		        // ignore
		      }
		};

		_tSearchString.addKeyListener(keyEnterListener);
		_tatTextField.addKeyListener(keyEnterListener);
		
		// Pressing Return in the dialog runs the find.
		getShell().addTraverseListener( new TraverseListener() {
			// doit is cleared so JFace's default-button handling does not also fire.
			// buttonPressed(0) then chooses between the quick find and OK paths.
			@Override
			public void keyTraversed(TraverseEvent e) {
				if( e.detail == SWT.TRAVERSE_RETURN ) {
					e.doit = false;
					buttonPressed(0); 
				}
			}
		} );

		// On focus, the caret moves to the end of the existing text and the keyword label is
		// highlighted. Example: "abc" gives selection (3,3).
		FocusListener focusListener = new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				Widget o = e.widget;
				int length = 0;
				
				if (o instanceof Text) {
					Text text = (Text)o;
					String textData = text.getText();
					if (textData != null) { 
						length = textData.length();
					}
				} else if (o instanceof Combo) {
					Combo combo = (Combo)o;
					String textData = combo.getText();
					if (textData != null) {
						length = textData.length();
					}
				}
				// Empty text leaves the selection untouched.
				if (length > 0) {
					if (o instanceof Text) {
						Text text = (Text)o;
						text.setSelection( new Point (length, length ));
					} else if (o instanceof Combo) {
						Combo combo = (Combo)o;
						combo.setSelection(new Point (length, length ));
					}
				}
				// Focus lost restores the normal label colour.
				_lKeyword.setForeground( highlightColor );
				_lKeyword.redraw();
			}

			@Override
			public void focusLost(FocusEvent e) {
				_lKeyword.setForeground( labelColor );
				_lKeyword.redraw();
			}
			
		};
		
		_tSearchString.addFocusListener(focusListener);
		_cSearchString.addFocusListener(focusListener);
		_tatTextField.addFocusListener(focusListener);
		
		// Shared by all three inputs. It enables OK only when the text is non-empty and manages
		// the date picker popup.
		ModifyListener modifyListener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				Widget o = e.widget;
				String data = null;
				
				if (o instanceof Text) {
					Text text = (Text)o;
					data = text.getText();
				} else if (o instanceof Combo) {
					Combo combo = (Combo)o;
					data = combo.getText();
				} else {
					return;
				}
				
				// Null and empty both count as empty, so clearing the input disables OK.
				boolean b = data == null || data.equals("");  //$NON-NLS-1$
				okButton.setEnabled( !b );
	
				// An emptied field closes an open picker. The first character typed while the date
				// button is visible opens one without the first-action flag. Typing "1" opens it,
				// but "12" does not reopen it because the length is 2.
				if ( b && (_datePickerPopup != null) ) {
					_datePickerPopup.closeDatePicker();
					_datePickerPopup = null;
				} else if ( !b && (_datePickerPopup == null) && (data != null) && (data.length() == 1) && _bDatePicker.isVisible() ) {
					// Open the date picker on the first character typed.
					launchDatePicker(false);
				}
			}
		};

		_tSearchString.addModifyListener(modifyListener);
		_cSearchString.addModifyListener(modifyListener);
		_tatTextField.addModifyListener(modifyListener);
		
		// Limit the size of the search string area
		Point cssPointSize = _compSearchString.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Caps the search area. Example: a preferred width of 800 fixes the width at 500; if the
		// wrapped height at 500 is 260, both text inputs get a height hint of 200.
		if (cssPointSize.x > MAX_COMP_SEARCH_STRING_WIDTH) {
			gdCompSearch.widthHint = MAX_COMP_SEARCH_STRING_WIDTH;
			gdCompSearch.grabExcessHorizontalSpace = false;
			// Height is measured again at the capped width because wrapping at 500 pixels changes
			// it.
			cssPointSize = _compSearchString.computeSize(MAX_COMP_SEARCH_STRING_WIDTH, SWT.DEFAULT);
			if (cssPointSize.y > MAX_COMP_SEARCH_STRING_HEIGHT) {
				gd1.heightHint = MAX_COMP_SEARCH_STRING_HEIGHT;
				gd1.grabExcessVerticalSpace = false;
				typeatextfieldGD.heightHint = MAX_COMP_SEARCH_STRING_HEIGHT;
				typeatextfieldGD.grabExcessVerticalSpace = false;
				_tSearchString.setLayoutData(gd1);
				_tatTextField.setLayoutData(typeatextfieldGD);
			}
			_compSearchString.setLayoutData(gdCompSearch);
		}
		
		// Row with the plus/minus icon and the more-options item. It is hidden until
		// excludeVisibleC shows it in any-field mode.
		_cMOIT = new Composite(_pComposite, SWT.NO_FOCUS);
		_cMOIT.setBackground(backgroundColor);
		GridLayout gl1 = new GridLayout( 1, false );
		gl1.marginBottom = 0;
		gl1.marginTop = 0;
		gl1.marginRight = 0;
		gl1.marginLeft = 0;
		gl1.verticalSpacing = 0;
		gl1.marginHeight = 0;
		gl1.marginWidth = 0;
		gl1.horizontalSpacing = 4;
		gl1.numColumns = 2;
		gl1.makeColumnsEqualWidth = false;
		_cMOIT.setLayout(gl1);
		GridData gd5aa = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.VERTICAL_ALIGN_CENTER );
		gd5aa.exclude = true;
		_cMOIT.setLayoutData(gd5aa);
		_cMOIT.setVisible(false);
		// Toggles the options panel on release of button 1, but only once _cMO exists.
		MouseAdapter mades = new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if (e.button == 1 && _cMO != null) {
					optionsShowHide();
				}
			}
		};

		// The icon alternates between the plus and minus images in optionsShowHide.
		_lIMO = new Label(_cMOIT, SWT.NONE);
		_lIMO.setBackground(backgroundColor);
		image = CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.plussicon"); //$NON-NLS-1$
		_lIMO.setImage( image );
		GridData gmoiSPC = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		_lIMO.setLayoutData(gmoiSPC);
		_lIMO.addMouseListener(mades);
		
		// Tool item carrying the more-options text; how it reacts depends on the platform below.
		ToolBar tMO = new ToolBar(_cMOIT, SWT.FLAT);
		tMO.setBackground(backgroundColor);
		ToolItem tbMO = new ToolItem(tMO, SWT.PUSH );
		tbMO.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.moreoptions")); //$NON-NLS-1$
		GridData gdMO_TOP_SPACER2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		tMO.setLayoutData(gdMO_TOP_SPACER2);
		// Outside Windows the toolbar gets mouse and key listeners, with Enter or Space while it
		// has focus. On Windows the tool item's selection event is used instead.
		if ( !Platform.OS_WIN32.equalsIgnoreCase(Platform.getOS()) ) {
			KeyListener kto = new KeyListener() {
				@Override
				public void keyReleased(KeyEvent e) {
					if (e.widget instanceof ToolBar) {
						ToolBar tbw = (ToolBar)e.widget;
						if (tbw.isFocusControl() && ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.keyCode == SWT.SPACE))) {
							optionsShowHide();
						}
					}
				}
				@Override
				public void keyPressed(KeyEvent e) {}
			};
			tMO.addMouseListener(mades);
			tMO.addKeyListener(kto);
		} else {
		tbMO.addSelectionListener(new SelectionAdapter() { 
				@Override
				public void widgetSelected(SelectionEvent e) {
					super.widgetSelected(e);
					optionsShowHide();
				}
			});
		}

		// Options panel with four columns: match label, check box column, direction label, and
		// direction and wrap column.
		_cMO = new Composite(_pComposite, SWT.NO_FOCUS);
		_cMO.setBackground(backgroundColor);
		GridLayout gl2 = new GridLayout( 1, false );
		gl2.marginBottom = 0;
		gl2.marginRight = 0;
		gl2.marginTop = 0;
		gl2.marginLeft = 0;
		gl2.verticalSpacing = 0;
		gl2.horizontalSpacing = 0;
		gl2.marginHeight = 0;
		gl2.marginWidth = 0;
		gl2.makeColumnsEqualWidth = false;
		gl2.numColumns = 4;
		_cMO.setLayout(gl2);
		GridData gd4 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.VERTICAL_ALIGN_CENTER );
		_cMO.setLayoutData(gd4);
		
		// More Options-->ALL Widgets for our More Options toggle
		GridLayout gl4 = new GridLayout( 1, false );
		// One layout object is given to both the left and right column composites.
		gl4.marginBottom = 0;
		gl4.marginTop = 0;
		gl4.horizontalSpacing = 0;
		gl4.marginHeight = 0;
		gl4.marginWidth = 0;
		gl4.marginRight = 5;
		gl4.marginLeft = 5;
		gl4.verticalSpacing = 2;
		gl4.numColumns = 1;
		gl4.makeColumnsEqualWidth = false;

		Label moLabel = new Label(_cMO, SWT.NO_FOCUS);
		moLabel.setBackground(backgroundColor);
		moLabel.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.match")); //$NON-NLS-1$
		GridData gmdc1 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		moLabel.setLayoutData(gmdc1);
		moLabel.pack();

		// Column of match check boxes. Their states become the case, accent, whole-word and pitch
		// flags in setFlags.
		Composite left = new Composite(_cMO, SWT.NO_FOCUS);
		left.setBackground(backgroundColor);
		left.setLayout(gl4);
		
		_cbCS = new Button(left, SWT.CHECK);
		_cbCS.setBackground(backgroundColor);
		_cbCS.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.casesensitive")); //$NON-NLS-1$
		
		_cbAS = new Button(left, SWT.CHECK);
		_cbAS.setBackground(backgroundColor);
		_cbAS.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.accentsensitive")); //$NON-NLS-1$
		
		_cbWW = new Button(left, SWT.CHECK);
		_cbWW.setBackground(backgroundColor);
		_cbWW.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.wholewords")); //$NON-NLS-1$
		
		_cbID = new Button(left, SWT.CHECK);
		_cbID.setBackground(backgroundColor);
		_cbID.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.ignorediacritics")); //$NON-NLS-1$
		
		Label directionLabel = new Label(_cMO, SWT.NO_FOCUS);
		directionLabel.setBackground(backgroundColor);
		directionLabel.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.direction")); //$NON-NLS-1$
		gmdc1 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		directionLabel.setLayoutData(gmdc1);
		directionLabel.pack();

		Composite right = new Composite(_cMO, SWT.NO_FOCUS);
		right.setBackground(backgroundColor);
		right.setLayout(gl4);
		gmdc1 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		right.setLayoutData(gmdc1);
		// Read-only direction combo; the item order must match FORWARD_INDEX and BACKWARD_INDEX.
		_cDir = new Combo(right, SWT.READ_ONLY);
		_cDir.setBackground(backgroundColor);
		_cDir.add(CSIViewsPlugin.getResourceString("str.findcombo.mo.forward"), 0); //$NON-NLS-1$
		_cDir.add(CSIViewsPlugin.getResourceString("str.findcombo.mo.backward"), 1); //$NON-NLS-1$
		_cDir.select(FORWARD_INDEX);
		
		_cbWSE = new Button(right, SWT.CHECK);
		_cbWSE.setBackground(backgroundColor);
		_cbWSE.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.wrap")); //$NON-NLS-1$
		// Wrap starts checked, so the default flags include LSE_FIND_WRAP.
		_cbWSE.setSelection(true);
		
		// Now set the size of our dialog once over now!
		Point pt_pComposite = _pComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// The width is measured while the options panel is still laid out, so the dialog is wide
		// enough for it once it is shown. The cast expects the GridData set by the superclass.
		GridData pcGD = (GridData)_pComposite.getLayoutData();
		// Adds 20 pixels of slack to the measured width.
		pcGD.widthHint = pt_pComposite.x+20;
		_pComposite.setLayoutData(pcGD);
		
		// Do this to initialize, set data...	
		gmdc1 = (GridData)_cMO.getLayoutData();
		// The options panel starts collapsed after the width has been fixed.
		gmdc1.exclude = true;
		_cMO.setLayoutData(gmdc1);
		_cMO.setVisible(false);

		// Earlier settings are copied into the controls only after some dialog has stored them on
		// close or before a quick find. The first dialog of a session shows the defaults.
		if (_iStickyFlags != FLAG_NOT_SET) {
			setDialogStickyOptions();
		}
		
		// We want the first selectable control focused in the composite...
		FocusListener fl = new FocusListener() {
			   public void focusGained(FocusEvent e) {
			       Object source = e.getSource();
			       if (source instanceof Composite) {
			    	   Control[] ca = ((Composite)source).getChildren();
			       	   for (int i=0;i<ca.length;i++) {
			       		   if ( ca[i] != null && ca[i].isVisible() && !(ca[i] instanceof Label) ) {
			       			   ca[i].setFocus();
			       			   return;
			       		   }
			       	   }
			       }
			   }
			   public void focusLost(FocusEvent e) {}
		};
		// The initial string counts as text when any character is not a digit. "42" and null are
		// numeric, "4b" is text. The flag steers the sort choice in setColumnNames.
		boolean bIsTextView = false;
		for (int i=0; (_searchString != null) && (i<_searchString.length());i++) {
			if (!Character.isDigit(_searchString.charAt(i)))
				bIsTextView = true; 
		}
		setColumnNames(bIsTextView);
		
		// The date picker is placed in display coordinates when it opens, so moving the shell
		// closes it.
		_pComposite.getShell().addControlListener(new ControlListener() {

			@Override
			public void controlMoved(ControlEvent e) {
				// The reference is cleared so the modify listener and launchDatePicker see no open
				// picker.
				if (_datePickerPopup != null) {
					_datePickerPopup.closeDatePicker();
					_datePickerPopup = null;
				}
			}

			@Override
			public void controlResized(ControlEvent e) {}
			
		});
		// Tab order is the field combo, search container, recent-strings combo and typeahead
		// field. excludeVisibleC and optionsShowHide append the options rows when they are shown.
		tabList = new ArrayList<Control>();
		// Inside the label rows, only the help icons take tab focus.
		_cFieldHelp.setTabList(new Control[]{_miFC});
		cKeyWord.setTabList(new Control[]{_miSS});
		tabList.addAll(Arrays.asList(new Scrollable[]{_cFIF, 
				                                      _compSearchString, 
				                                      _cSearchString,
				                                      _tatField.getField()}));
		_pComposite.setTabList(tabList.toArray(new Control[0]));		
		
		// Returns the parent, whose children include both the title row and the dialog area.
		return parent;
	}
		
	/*
	 * This method computes and adds the entries to the combo list...
	 */
	private void setColumnNames(final boolean bIsTextView) { 

		// Builds _columnInfoList from the folder design, picks the entry to select and may
		// schedule a view sort, then fills the field combo in a delayed UI job. Nothing happens
		// when no design delegate exists for _url or the label provider has no design.
		if (isTracking()) {
			debugln("*** Beginning of set column names ***"); //$NON-NLS-1$
		}
		
		// Returning here leaves the combo with its placeholder or previous items and the list with
		// only the any-field entry.
		if ( CSIDelegateUtil.getDesignDelegate(_url) == null ) {
			return;
		}
		// The calendar profile is read on the first call; the fetch itself runs asynchronously.
		if (_bForceProfileFetch) {
			initStaticCalendarProfileItems(_bForceProfileFetch);
			_bForceProfileFetch = false;
		}
		// Captured before any sort this method requests, so close and the any-field selection can
		// restore it.
		_originalSortColumn = getCurrentSortColumn();
		if (isTracking()) {
			debugln("\tOriginal sort column: " //$NON-NLS-1$
					+ ((_originalSortColumn == null) ? "None" : //$NON-NLS-1$
						("Column number: "+_originalSortColumn.getColumn() //$NON-NLS-1$
								+ "  Direction: " + _originalSortColumn.getDirection().getName()))); //$NON-NLS-1$
		}
		DataType originalSortColumnType = null;
		int iSelectIndex = 0;
		int iOriginalColumnEntry = -1;
		int iFirstSortableTextIndex = -1;
		int iFirstSortableTextEntry = -1;
		int iFirstSortableDateIndex = -1;
		// Besides returning the column, getPreferredSearchColumn fills _sPreferredLabel and
		// _sPreferredFieldLabel.
		int iPreferredColumnIndex = getPreferredSearchColumn();
		if (isTracking()) {
			debugln("\tPreferred search column: " //$NON-NLS-1$
					+ ((iPreferredColumnIndex == -1) ? "None" : //$NON-NLS-1$
						(iPreferredColumnIndex)));
		}
		int iPreferredColumnEntry = -1;
		List<?> folderDesignColumns = null;
		// _csiLabelProvider must be set before this call, which happens only when the viewer's
		// label provider is a CSILabelProvider.
		FolderDesign folderDesign = _csiLabelProvider.getFolderDesign();
		if (folderDesign != null){ 
			folderDesignColumns = folderDesign.getColumns();
			// Default sort settings come from the design, not from the view's current state.
			_defaultSortColumn = folderDesign.getDefaultSortColumn();
			_defaultSortDirection = folderDesign.getDefaultSortDirection();
			if (isTracking()) {
				debugln("Examining columns:"); //$NON-NLS-1$
			}
			// Scans every design column and skips nulls. The column index i is what
			// ColumnInfo._column and SortColumn use.
			for (int i=0; i<folderDesignColumns.size(); ++i) {
				FolderDesignColumn fdc = (FolderDesignColumn)folderDesignColumns.get(i);
                if (fdc != null) {
    				// A column marked with the DATE_COLUMN attribute is treated as DATETIME
    				// whatever its display type.
    				DataType dataType = isDateSpecifiedSearchColumn(i) ? DataType.DATETIME : fdc.getDisplayDataType();
    				if (isTracking()) {
    					debugln("Column: " + i + "  Name: " + fdc.getDisplayName() + "  DataType: " + dataType.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    				}
    				// Only the first categorized column is recorded, and it takes the view default
    				// direction.
    				if (_categorizedSortColumn == -1) {
    					if (fdc.isCategorized()) {
    						_categorizedSortColumn = i; 
    						_categorizedSortDirection = _defaultSortDirection;
    						_categorizedSortColumnType = dataType; 
    						if (isTracking()) {
    							debugln("\tCategorized column: " + _categorizedSortColumn + //$NON-NLS-1$
    								   "  Direction: " + _categorizedSortDirection.getName() + "  DataType: " + _categorizedSortColumnType.getName());  //$NON-NLS-1$//$NON-NLS-2$
    						}
    						_categorizedSortEntry = -1;
    					}
                    }
    				// Type of the original sort column, used later to decide whether that sort
    				// suits the search string.
    				if ((_originalSortColumn != null) && (_originalSortColumn.getColumn() == i)) {
                            originalSortColumnType = dataType;
        					if (isTracking()) {
        						debugln("\tOriginal sort column data type: " + originalSortColumnType.getName());  //$NON-NLS-1$
        					}
                    }
    				if (_defaultSortColumn == i) {
    					_defaultSortColumnType = dataType;
    					if (isTracking()) {
    						debugln("\tDefault sort column: " + _defaultSortColumn + "  Direction: " + _defaultSortDirection.getName() + //$NON-NLS-1$ //$NON-NLS-2$
    								"  DataType: " + _defaultSortColumnType); //$NON-NLS-1$
    					}
    				}
    				// A column is listed when it is names, text or date; not hidden or shown as
    				// icons; has a name or is the categorized or default column; and is sortable
    				// or is one of those two.
    				if (
    					(
    					 dataType.equals(DataType.NAMES) || 
    					 dataType.equals(DataType.TEXT) ||
    					 dataType.equals(DataType.DATETIME)
    					) && 
    					!fdc.isHidden() &&
    					!fdc.isShowAsIcons() &&
    					( (fdc.getDisplayName() != null && !fdc.getDisplayName().equals("")) ||  //$NON-NLS-1$
    					   (_categorizedSortColumn == i) || 
    					   (_defaultSortColumn == i) 
    				     ) &&
    				    ((fdc.getSortDirection().compareTo(SortDirection.NONE) != 0) ||
    				      (_defaultSortColumn == i) || 
    				      (_categorizedSortColumn == i)) 
    				   ) {
    					
    					boolean bIsDefaultOrCategorizedSort = false;
    					Object s = null;
    					SortDirection sortDirection = SortDirection.NONE;
    					// The direction starts from the original sort when this is that column.
    					// Otherwise BOTH becomes ASCENDING, and anything else keeps the column's
    					// own direction.
    					if ((_originalSortColumn != null ) && (_originalSortColumn.getColumn() == i)) {
    						sortDirection = _originalSortColumn.getDirection();
    					} else if (fdc.getSortDirection().compareTo(SortDirection.BOTH) == 0) { 
    						sortDirection = SortDirection.ASCENDING;
    					} else { 
    						sortDirection = fdc.getSortDirection();
    					}
    					// Then, with a real original sort or on a non-default column, the
    					// categorized column takes the categorized direction. With no original
    					// sort, or one on column -1, the default column takes the default
    					// direction. Either way the entry is marked as default. Example: no
    					// original sort, default column 2 set to DESCENDING, so entry 2 gets
    					// DESCENDING and the default mark.
    					if (((_originalSortColumn != null) && (_originalSortColumn.getColumn() != -1)) || _defaultSortColumn != i) {
    						if ( _categorizedSortColumn == i  ) {
    							sortDirection = _categorizedSortDirection;
    							bIsDefaultOrCategorizedSort = true;
    						}
    					} else {
    						sortDirection = _defaultSortDirection;
    						bIsDefaultOrCategorizedSort = true;
    					}
    					// An unnamed categorized or default column is shown with the group
    					// resource string.
    					String sNameToDisplay = "";  //$NON-NLS-1$
    					if ( fdc.getDisplayName() != null && !fdc.getDisplayName().equals("") ) { //$NON-NLS-1$
    						 sNameToDisplay = fdc.getDisplayName();
    					} else if ( (_categorizedSortColumn == i) || (_defaultSortColumn ==i) ) {
    						sNameToDisplay = CSIViewsPlugin.getResourceString("str.findcombo.combo.field.group");  //$NON-NLS-1$
    					}
    					// Only named entries with ASCENDING or DESCENDING are added; a NONE
    					// direction from the design keeps the column out.
    					if ( !sNameToDisplay.equals("") &&  //$NON-NLS-1$
    						 sortDirection != null && 
    						 ((sortDirection.compareTo(SortDirection.ASCENDING) == 0) || 
    						  (sortDirection.compareTo(SortDirection.DESCENDING) == 0))) {
    						// A date format is kept only for DATETIME columns whose design format
    						// is an ICU DateFormat.
    						DateFormat dateFormat = null;
    						if (dataType.equals(DataType.DATETIME)) {
    							Format format = fdc.getFormat();
   
    							if (format instanceof DateFormat) {
    								dateFormat = (DateFormat)format;
    							}
    						}
    						// Columns with the $Subject=true attribute are subject columns, which use the typeahead field.
    						String sOtherAttri = fdc.getOtherAttributes(); // $Subject is configured as Other Attribute
    						// Other attributes are split on commas, trimmed and compared without
    						// case. For example "x=1, $subject=TRUE" marks a subject column.
    						boolean bIsSubject = false;
    						if (sOtherAttri != null){
    							String[] colAttriSplit = sOtherAttri.split(","); //$NON-NLS-1$
    							for (int si=0; si<colAttriSplit.length;si++) {
    								String colAttriName = colAttriSplit[si].trim();
    								if(ATTRI_SUBJECT.equalsIgnoreCase(colAttriName)) {
    									bIsSubject = true;
    								} 
    							}
    						}
    						
    						// Appended in design order after the any-field entry, so the combo
    						// shows the columns in design order.
    						_columnInfoList.add(new ColumnInfo(sNameToDisplay, i, dataType, sortDirection, bIsDefaultOrCategorizedSort, dateFormat, bIsSubject));
    						if (isTracking()) {
    							debugln("\tAdding entry to combo box: " + sNameToDisplay + " " + i + " " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    								    dataType.getName() + " " + sortDirection.getName() + "  IsDefaultSort: " + bIsDefaultOrCategorizedSort); //$NON-NLS-1$ //$NON-NLS-2$
    						}
    					}
    					
    					// Entry indices are taken as the last list position after this column's
    					// turn.
    					if ((_originalSortColumn != null) && (_originalSortColumn.getColumn() == i)) {
    						iOriginalColumnEntry = _columnInfoList.size()-1;
    					}
    					if (_defaultSortColumn == i) {
    						_defaultSortEntry = _columnInfoList.size()-1;
    					}

    					// The preferred column's list index also feeds the keyword label in
    					// switchUpDialog.
    					if (iPreferredColumnIndex == i) {
    						iPreferredColumnEntry = _columnInfoList.size()-1;
    						_iPreferredField = _columnInfoList.size()-1;
    					}
    					
    					// We need first sortable text column...
    					if ( iFirstSortableTextIndex == -1 && 
    					   (dataType.compareTo(DataType.NAMES) == 0 ||  
    						dataType.compareTo(DataType.TEXT) == 0) && 
    					     _categorizedSortColumn != i					) {
    						// The first text or names column that is not the categorized one is
    						// the fallback sort target.
    						iFirstSortableTextIndex = i;
    						iFirstSortableTextEntry = _columnInfoList.size()-1;
    						if (isTracking()) {
    							debugln("\tFirst sortable text column: " + iFirstSortableTextIndex); //$NON-NLS-1$
    						}
    					}
    					// We need first sortable date column...
    					if ( iFirstSortableDateIndex == -1 &&
    					    (dataType.compareTo(DataType.DATETIME) == 0) ) {
    						iFirstSortableDateIndex = i;
    						int iFirstSortableDateEntry = _columnInfoList.size()-1;
    					}
    				}
    			}
			}
		} else {
			if (isTracking()) {
				debugln("folderDesign is NULL"); //$NON-NLS-1$
			}
			return;
		}
		
		// When no column qualified but a preferred column exists, it is added as a TEXT entry with
		// no sort direction, and auto-sort is turned off so no sort follows.
		if (_columnInfoList.size() == 1 && iPreferredColumnIndex != -1) {
			_bAutoSort = false;
			FolderDesignColumn fdc = (FolderDesignColumn)folderDesignColumns.get(iPreferredColumnIndex);
	    	DataType dataType = DataType.TEXT;
	    	String sNameToDisplay = fdc.getDisplayName();
	    	// With a preferred field label, the entry and the any-field entry are renamed from the
	    	// ".this" and ".all" resource keys.
	    	if (_sPreferredFieldLabel != null) {
	    		sNameToDisplay = CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".this"); //$NON-NLS-1$
	    		ColumnInfo cInfo = _columnInfoList.get(0);
	    		if (cInfo != null) {
	    			cInfo._displayName = CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".all"); //$NON-NLS-1$
	    		}
	    	}
	    	_columnInfoList.add(new ColumnInfo(sNameToDisplay, iPreferredColumnIndex, dataType, null, false, null, false));
			if (isTracking()) {
				debugln("Adding entry to combo box: " + fdc.getDisplayName() + " " + iPreferredColumnIndex + " " +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					   dataType.getName() + " " + "No Sort" + "  IsDefaultSort: " + false); //$NON-NLS-1$ //$NON-NLS-2$
			}
	    	 // The fallback entry is selected only when a search string was passed in.
	    	 if (_searchString != null) { 
	    		 iSelectIndex = _columnInfoList.size()-1;
	    	 }
	    	_iPreferredField = _columnInfoList.size()-1;
		}
		
		if (isTracking()) {
			debugln("End examination of columns"); //$NON-NLS-1$
		} 
		// The names are copied now, so the UI job uses a fixed array rather than the list.
		final String[] cNames = new String[_columnInfoList.size()];
		for (int i=0;i<_columnInfoList.size();i++) {
			ColumnInfo cInfo = _columnInfoList.get(i);
			cNames[i] = cInfo._displayName;
		}
		if (isTracking()) {
			debugln("Computing sort logic:"); //$NON-NLS-1$
		}

		// We have a search string lets find what field we will use and sort the view
		if (_searchString != null && _bAutoSort) {
			// Entry 0 carries column -1, so a default or categorized column of -1 also counts as
			// searchable here.
			boolean bDefaultColumnSearchable = isColumnPossibleToSearch(_columnInfoList, _defaultSortColumn);
			boolean bCategorizedColumnSearchable = isColumnPossibleToSearch(_columnInfoList, _categorizedSortColumn);
			boolean bOriginalColumnSearchable = isSortColumnValid(_originalSortColumn);
			// The view's sort is kept when the original sort column is listed, or when there is no
			// valid original sort and the default or categorized column is listed. Otherwise the
			// branch below picks a column to sort.
			if ((bOriginalColumnSearchable && isColumnPossibleToSearch(_columnInfoList, _originalSortColumn.getColumn())) || 
				(!bOriginalColumnSearchable && bDefaultColumnSearchable) || 
				(!bOriginalColumnSearchable && bCategorizedColumnSearchable)) { 
				// For text strings the kept sort must be on a names or text column (cases 1 to 3).
				// Otherwise the view is sorted on the preferred column and then the first text
				// column (cases 4 and 5).
				if (bIsTextView) { 
					if (bOriginalColumnSearchable && isStringTypeColumn(originalSortColumnType)) { 
						if (isTracking()) { 
							debugln("\tCase 1. Valid sort detected on original sort column with valid search string"); //$NON-NLS-1$
						}
						iSelectIndex = iOriginalColumnEntry;
					} else if (!bOriginalColumnSearchable && bDefaultColumnSearchable && isStringTypeColumn(_defaultSortColumnType)) {
						if (isTracking()) { 
							debugln("\tCase 2. Valid sort detected on default sort column with valid search string"); //$NON-NLS-1$
						}
						iSelectIndex = _defaultSortEntry;
					} else if (!bOriginalColumnSearchable && bCategorizedColumnSearchable && isStringTypeColumn(_categorizedSortColumnType)) { 
						if (isTracking()) { 
							debugln("\tCase 3. Valid sort detected on categorized sort column with valid search string"); //$NON-NLS-1$
						}
						iSelectIndex = findEntryByColumn(_columnInfoList, _categorizedSortColumn);
					} else if (iPreferredColumnIndex != -1) { 
						// Only case 4 also adjusts the CI categories before sorting.
						if (isTracking()) { 
							debugln("\tCase 4. Sorting preferred seach column with valid search string"); //$NON-NLS-1$
						}
						
						// The direction comes from the list entry for that column, or NONE when
						// the column was not listed.
						toAdjustCICategories(iPreferredColumnIndex, getSortDirectionForColumn(_columnInfoList, iPreferredColumnIndex));
						setSortColumn(new SortColumn(iPreferredColumnIndex, getSortDirectionForColumn(_columnInfoList, iPreferredColumnIndex)), true);
						iSelectIndex = iPreferredColumnEntry;
					} else if (iFirstSortableTextIndex != -1) { 
						if (isTracking()) { 
							debugln("\tCase 5. Sorting first sortable text column with valid search string"); //$NON-NLS-1$
						}
						setSortColumn(new SortColumn(iFirstSortableTextIndex, getSortDirectionForColumn(_columnInfoList, iFirstSortableTextIndex)), true);
						iSelectIndex = iFirstSortableTextEntry;
					} else {
						if (isTracking()) { 
							debugln("No sorting action performed: 5.1"); //$NON-NLS-1$
						}
					}
				} else { // The search string is numeric...
					// For numeric strings, date, names and text sorts are all kept (cases 6 to 8).
					// Case 7 applies only when the view has no categorized column.
					if (bOriginalColumnSearchable && 
					   (originalSortColumnType.compareTo(DataType.DATETIME) == 0 || 
					    originalSortColumnType.compareTo(DataType.NAMES) == 0 || 
					    originalSortColumnType.compareTo(DataType.TEXT) == 0)) {
						if (isTracking()) { 
							debugln("\tCase 6. Valid sort detected on original sort column with numeric search value"); //$NON-NLS-1$
						}
						iSelectIndex = iOriginalColumnEntry;
					} else if (!bOriginalColumnSearchable && 
							   _defaultSortColumn != -1 &&
							   _categorizedSortColumn == -1 && 
							   _defaultSortColumnType != null &&
							   ( _defaultSortColumnType.compareTo(DataType.DATETIME) == 0 || 
							     _defaultSortColumnType.compareTo(DataType.NAMES) == 0 || 
							     _defaultSortColumnType.compareTo(DataType.TEXT) == 0)) { 
						if (isTracking()) { 
							debugln("\tCase 7. Valid sort detected on default sort column with numeric search value"); //$NON-NLS-1$
						}
						iSelectIndex = _defaultSortEntry;
					} else if (!bOriginalColumnSearchable &&
							_categorizedSortColumn != -1 && bCategorizedColumnSearchable) {
						if (isTracking()) { 
							debugln("\tCase 8. Valid sort detected on categorized sort column with numeric search value"); //$NON-NLS-1$
						}
						iSelectIndex = findEntryByColumn(_columnInfoList, _categorizedSortColumn);
					} else if (iPreferredColumnIndex != -1) {
						if (isTracking()) { 
							debugln("\tCase 9. Sorting on preferred search column with numeric search value"); //$NON-NLS-1$
						}
						setSortColumn(new SortColumn(iPreferredColumnIndex, getSortDirectionForColumn(_columnInfoList, iPreferredColumnIndex)), true);
						iSelectIndex = iPreferredColumnEntry;
					} else if (iFirstSortableTextIndex != -1) {
						if (isTracking()) { 
							debugln("\tCase 10. Sorting first sortable text column with numeric search value"); //$NON-NLS-1$
						}
						setSortColumn(new SortColumn(iFirstSortableTextIndex, getSortDirectionForColumn(_columnInfoList, iFirstSortableTextIndex)), true);
						iSelectIndex = iFirstSortableTextEntry;
					} else {
						if (isTracking()) { 
							debugln("No sorting action performed: 10.1"); //$NON-NLS-1$
						}
					}
				}
			} else {
				// When the current sort cannot be kept, the preferred column wins, then the first
				// text column, for both text and numeric strings.
				if (bIsTextView) {
					if (iPreferredColumnIndex != -1) {
						if (isTracking()) { 
							debugln("\tCase 11. Current sort invalid for search - Sorting on preferred search column with search string"); //$NON-NLS-1$
						}
						setSortColumn(new SortColumn(iPreferredColumnIndex, getSortDirectionForColumn(_columnInfoList, iPreferredColumnIndex)), true);
						iSelectIndex = iPreferredColumnEntry;
					} else if (iFirstSortableTextIndex != -1) {
						if (isTracking()) { 
							debugln("\tCase 12. Current sort invalid for search - Sorting on first sortable text column with search string"); //$NON-NLS-1$
						}
						setSortColumn(new SortColumn(iFirstSortableTextIndex, getSortDirectionForColumn(_columnInfoList, iFirstSortableTextIndex)), true);
						iSelectIndex = iFirstSortableTextEntry;
					} else { 
						if (isTracking()) { 
							debugln("No sorting action performed: 12.1"); //$NON-NLS-1$
						}
					}
				} else {
					if (iPreferredColumnIndex != -1) { 
						if (isTracking()) { 
							debugln("\tCase 13. Current sort invalid for search - Sorting on preferred search column with numeric value"); //$NON-NLS-1$
						}
						setSortColumn(new SortColumn(iPreferredColumnIndex, getSortDirectionForColumn(_columnInfoList, iPreferredColumnIndex)), true);
						iSelectIndex = iPreferredColumnEntry;
					} else if (iFirstSortableTextIndex != -1) { 
						if (isTracking()) { 
							debugln("\tCase 14. Current sort invalid for search - Sorting on first sortable search column with numeric value"); //$NON-NLS-1$
						}
						setSortColumn(new SortColumn(iFirstSortableTextIndex, getSortDirectionForColumn(_columnInfoList, iFirstSortableTextIndex)), true);
						iSelectIndex = iFirstSortableTextEntry;
					} else { 
						if (isTracking()) { 
							debugln("\tNo sorting action performed: 14.1"); //$NON-NLS-1$
						}
					}
				}
			}
		}
		// The chosen entry index; -1 makes the UI job select entry 0 instead.
		final int iTmpIS = iSelectIndex; 
		
		// Fill the field combo in the UI thread
		UIJob findComboJob = new UIJob("") { //$NON-NLS-1$

			// Runs on the UI thread after _sleep ms, replacing the placeholder items and then
			// building the input area for the selected entry.
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				
				// The dialog may have closed during the delay, so each widget access is guarded.
				if ( !_cFIF.isDisposed() ) {
					_cFIF.setItems( cNames );
					if ( iTmpIS != -1 ) {
						_cFIF.select(iTmpIS);
					} else if ( cNames.length >= 1 ) {
						_cFIF.select(0);
					}
				}
				if (!_cFIF.isDisposed()) {
					// switchUpDialog runs here so the input control matches the first selected
					// entry.
					switchUpDialog(_cFIF.getSelectionIndex());
				}
								
				return Status.OK_STATUS;
			}
		};
		findComboJob.setPriority(Job.INTERACTIVE);
		findComboJob.schedule(_sleep);
	}
	
	/**
	 * Find the column in the ColumnInfo list.
	 * @param columnInfoList
	 * @param column
	 * @return the array index for the column
	 */
	private int findEntryByColumn(List<ColumnInfo> columnInfoList, int column) {
		// Returns the first list index whose column matches, or -1. A lookup for -1 returns 0, the
		// any-field entry.
		int result = -1;
		
		for (int i=0;i<columnInfoList.size();i++) {
			 ColumnInfo cInfo = columnInfoList.get(i);
			 if (cInfo._column == column) {
				 result = i;
				 break;
			 }
		}
		return result;
	}
	
	/**
	 * Opens the date picker below the search text.
	 * @param bFirstAction
	 */
	private void launchDatePicker(boolean bFirstAction) {
		
		// Any open popup is closed first, so at most one picker exists.
		if ( _datePickerPopup != null ) {
			_datePickerPopup.closeDatePicker();
		}
		
		// The listener writes the picked date into the text field, which fires the modify
		// listener, and then forgets the popup.
		if ( _listenerDP == null ) {
			_listenerDP = new IDateListener() {		
				@Override
				public void dateChanged(DateChangedEvent event) {
					String timeString = null;
					if ( timeString == null ) {
						// Formats with the same globalization format that parseDate tries first,
						// so a picked date can be read back when the picker opens again.
						DateFormat df = PlatformGlobalizationPreferences.getInstance().getDateFormat( 1, 3, 4, 4 );
						timeString = df.format( event._date );
					}
					_tSearchString.setText( timeString );
					_datePickerPopup = null;
				}
			};		
		}

		// The picker starts at the date parsed from the current text, or at the fallbacks
		// described in parseDate.
		Date date = parseDate(_tSearchString.getText()); // Try to parse a day or date from text
		// Anchored at the bottom-left corner of the text field in display coordinates, using a
		// zero-size rectangle.
		org.eclipse.swt.graphics.Point ls = _tSearchString.getDisplay().map(_tSearchString, null, 0, _tSearchString.getSize().y);
		Rectangle r = new Rectangle(ls.x, ls.y, 0, 0);
		_datePickerPopup = new SDatePickerPopup( bFirstAction, 
				                                 true,
				                                 false,
				                                 _pComposite.getShell(), 
				                                 r, 
				                                 date, 
				                                 _listenerDP);
	}
	
	/**
	 * Parses the date for the date picker; falls back to today.
	 * @param s
	 * @return the parsed date
	 */
	private Date parseDate(String s) {
		// Parse order: empty text gives now; then the platform date format; then a ten-character
		// month/day/year string; then a bare month number.
		Date date = null;
		if ( (s == null) || s.length() == 0 ) {
			date = new Date();
		} else {
			// Parses the field's own text, which is the same string launchDatePicker passes in.
			DateFormat df = PlatformGlobalizationPreferences.getInstance().getDateFormat( 1, 3, 4, 4 );
			try { 
				date = df.parse( _tSearchString.getText() );
			} catch (ParseException e) {
				// Ignore this...
			}
			if ( date == null ) {
				// A ten-character string is tried as month/day/year with lenient parsing. This
				// parse returns null rather than throwing when it fails, so such a string can give
				// a null result.
				if ( s.length() == 10 ) { 
					SimpleDateFormat sdf1 = new SimpleDateFormat("MM'/'dd'/'yyyy"); //$NON-NLS-1$
					sdf1.setLenient(true);
					try { 
						date = sdf1.parse(s, new ParsePosition(0));
					} catch (NullPointerException npe) {  
						date = new Date();
					}
				}  
				else {
					// If we have a number set the month and date.
					try { 
						// Any other string is tried as a month number. Example: "3" gives the
						// first day of the third month of the current year, keeping the current
						// time of day.
						int i = Integer.parseInt(s);
						Calendar cal = Calendar.getInstance();
						// getActualMaximum(MONTH) is the last month index, so on a twelve-month
						// calendar values 1 to 12 are accepted.
						if (i >0 && i<=cal.getActualMaximum(Calendar.MONTH)+1) {
							int d1 = i > cal.getActualMaximum(Calendar.MONTH) + 1 ? cal.get(Calendar.MONTH) : i-1;  
							cal.set(cal.get(Calendar.YEAR), d1, 1); 
							date = cal.getTime();
						} 
					} catch ( NumberFormatException nfe ) {
						// Falls back to the current date below
					}
					// If we just had a number and it did not work then set to today.
					if (date == null) {
						// Non-numbers and out-of-range numbers fall back to now.
						date = new Date();
					}
				}
			}
		}
		return date;
	}

	/**
	 * 
	 * @param dataType
	 * @return true for names and text columns
	 */
	private boolean isStringTypeColumn(DataType dataType) {
		// Null or any type other than NAMES or TEXT gives false.
		boolean result = false;
		
		if (dataType != null) {  
			if (dataType.compareTo(DataType.NAMES) == 0 || dataType.compareTo(DataType.TEXT) == 0) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Are the columns the same?
	 * @param left
	 * @param right
	 * @return true if same
	 */
	public boolean areSortColumnsSame(SortColumn left, SortColumn right) {
		// Two nulls count as the same sort, and one null never matches. Otherwise column and
		// direction must both match.
		boolean result = false;
		
		if ( ((left == null) && (right == null)) ||
			 ((left != null) && (right != null) && 
			  (left.getColumn() == right.getColumn()) &&
			  (left.getDirection().compareTo(right.getDirection()) == 0)) ) { 
			result = true;
		}
		
		return result;
	}

	/**
	 * Sorts the view in a job.
	 * @param sortColumn
	 * @param bNeedsDelay 
	 */
	private void setSortColumn(final SortColumn sortColumn, final boolean bNeedsDelay) {
		// Sorts the view in a background job under _issFSUR. Only the newest request is kept while
		// it is still waiting out its delay.
		if (sortColumn == null) { 
			return;
		}
		
		// Ensure we cancel the job if it is still waiting to run...
		if (_jSortColCombo != null && (_jSortColCombo.getState() == Job.SLEEPING) ) {
			// Only a sleeping job is cancelled; one that is already waiting or running goes ahead.
			_jSortColCombo.cancel();
		} 
	
		_jSortColCombo = null;
		_jSortColCombo = new Job("FindComboDialog - setSortColumn job") {  //$NON-NLS-1$


		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// A null or closed folder skips the delegate call, but the job still ends normally.
			if ( (_runtimeFolder != null) && !(_runtimeFolder.isClosed()) ) { 
				try { 
					if (isTracking()) {
						debugln("Sorting on column: " + sortColumn.getColumn() + "  Direction: " + sortColumn.getDirection().getName()); //$NON-NLS-1$ //$NON-NLS-2$
					}
					// Page-start tracking is turned off before re-sorting.
					ICollectionInput collectionModel = (_viewer == null) ? null : _viewer.getCollectionModel();
					if (collectionModel instanceof ICSICollectionModel) {
						((ICSICollectionModel)collectionModel).setIsUsingPageStartingObject(false);
					}
					// The runtime delegate is looked up by the folder's bookmark URL and performs
					// the actual sort.
					IRuntimeDelegate folderRuntimeDelegate = CSIDelegateUtil.getRuntimeDelegate(_runtimeFolder.getBookmarkUrl());
					if (folderRuntimeDelegate != null) {
						folderRuntimeDelegate.setSortColumn(_runtimeFolder, sortColumn);
					}
					// Any completed sort call means the view now differs from its original sort,
					// so close should restore it.
					_needToRestoreSort = true;
				}	catch ( ServiceException e ) { 
					if (isTracking()) {
						debugln("ServiceException occurred calling setSortColumn: " + e.getLocalizedMessage()); //$NON-NLS-1$
					}				
					_logger.logp(Level.SEVERE, CLASS_NAME, "setSortColumn",  //$NON-NLS-1$
							     e.getMessage() == null ? null : e.getMessage(), e);
				} 
			}
			
			// The delayed variant keeps holding the rule for _sleep ms after sorting, so the next
			// job under the same rule waits as well.
			if (bNeedsDelay) {
				try {
					Thread.sleep(_sleep);
				} catch (InterruptedException e) {
				}
			}
			
			return Status.OK_STATUS;
		}
		};
		_jSortColCombo.setRule(_issFSUR);
		_jSortColCombo.setSystem(true);
		_jSortColCombo.setPriority(Job.INTERACTIVE);
		// A delayed request starts after _sleep ms, which gives a later request time to cancel it.
		_jSortColCombo.schedule(bNeedsDelay ? _sleep : 0);
	}
	
	/**
	 * 
	 * @param iSortColumn
	 * @param sortDirection
	 */
	private void toAdjustCICategories(int iSortColumn, SortDirection sortDirection) {
		
		// Does nothing unless the view part, its CI utility and a CI action are all present.
		// Otherwise it switches CI date categories on when the requested sort is the primary sort
		// for date categorizing.
		if (getCSICollectionModel() == null) { 
			return;
		}
		
		boolean bSortByDateCategory = false;
		CSIViewPart csiViewPart = getCSICollectionModel().getController().getViewPart();
		if (csiViewPart != null && 
			getCSICollectionModel().getCIUtil() != null && 
			getCSICollectionModel().isCIAction()) { 
			
			// The requested column and direction decide whether date categories are switched on.
			bSortByDateCategory = getCSICollectionModel().getCIUtil().isPrimarySort("CICategorizeByDate", iSortColumn, sortDirection); //$NON-NLS-1$

			if (bSortByDateCategory) {
				toToggleCICategories( true );
			} else {
				toToggleCICategories( false );
			}
		}
	}	
	
	/**
	 * Switches the CI sort state of the view part.
	 * @param bAddCatMentionNowDates
	 */
	private void toToggleCICategories(boolean bAddCatMentionNowDates) {
	
		// Switching on sets the CI sort state. Switching off first resets the CI results job and
		// then clears the state.
		if (getCSICollectionModel() == null) { 
			return;
		}
		
		CSIViewPart csiViewPart = getCSICollectionModel().getController().getViewPart();
		if (csiViewPart != null && getCSICollectionModel().getCIUtil() != null) {
			
			if (bAddCatMentionNowDates) {
				csiViewPart.toggleCISortState(true);
			} else {
				csiViewPart.resetCIResultsJob(true);
				csiViewPart.toggleCISortState(false);
			}
		}
	}
		
	/**
	 * 
	 * @return the current sort column
	 */
	public SortColumn getCurrentSortColumn() {
		
		// Null when there is no viewer or the viewer's model is not an ICSICollectionModel.
		SortColumn result = null;
		
		ICollectionInput collectionModel = (_viewer == null) ? null : _viewer.getCollectionModel();
		if (collectionModel instanceof ICSICollectionModel) {
			result = ((ICSICollectionModel)collectionModel).getCurrentSortColumn();
		}

		return result;
	}
	
	private void restoreOriginalSort() { 
		
		// Restores the captured sort immediately, with no delay, and only when it exists and the
		// view differs from it.
		SortColumn currentSortColumn = getCurrentSortColumn();
		
		if (( _originalSortColumn != null ) && !areSortColumnsSame(currentSortColumn, _originalSortColumn) ) {
			// CI categories are adjusted only when a CI action is active.
			if (getCSICollectionModel() != null && getCSICollectionModel().isCIAction()) {
				toAdjustCICategories(_originalSortColumn.getColumn(), _originalSortColumn.getDirection());
			}
			setSortColumn(_originalSortColumn, false);
		}
	}
	
	private ICSICollectionModel getCSICollectionModel() {
		
		// Falls back to the calendar viewer's own model when the viewer's input is not a CSI
		// model.
		ICSICollectionModel collectionModel = null; 
		
		ICollectionInput collectionInput = (_viewer == null) ? null : _viewer.getCollectionModel();
		if (collectionInput instanceof ICSICollectionModel) {
			collectionModel = ((ICSICollectionModel)collectionInput);
		} else if (((Object)_viewer) instanceof CSICalendarViewer) {
			// The cast goes through Object because the viewer's declared type and the calendar
			// viewer type cannot be cast directly.
			collectionModel = ((CSICalendarViewer)(Object)_viewer).getCSICollectionModel();
		}
		
		return collectionModel;
	}
	
	/**
	 * Toggles the more options area.
	 */
	private void optionsShowHide() {
		// Toggles the options panel and updates the icon, layout, shell size and tab order.
		if (_cMO == null || _cMO.isDisposed()) {
			return;
		}
	
		// b becomes the new shown state: true when the panel is excluded now, or when it is
		// included but not visible.
		GridData gdMO = (GridData)_cMO.getLayoutData();
		boolean b = gdMO.exclude;
		if ( !b && !_cMO.isVisible() ) {
			b = true;
		}
		gdMO.exclude = !b;
		// Height hint 1 when collapsing and default when expanding. Example: excluded now, so it
		// is shown, with the minus icon.
		gdMO.heightHint = b ? SWT.DEFAULT : 1;
		_cMO.setLayoutData(gdMO);
		_cMO.setVisible(b);
		if (b) {
			_lIMO.setImage(CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Minusicon")); //$NON-NLS-1$  
		} else {
			_lIMO.setImage(CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.plussicon")); //$NON-NLS-1$
		}
		// The shell is packed so the dialog grows or shrinks with the panel.
		_pComposite.getShell().pack();
		_pComposite.redraw();
		// The panel joins the tab order whenever it is shown.
		if (_cMO.isVisible()) {
			tabList.add(_cMO);
		}
		_pComposite.setTabList(tabList.toArray(new Control[0]));
	}
	
	/**
	 * This can change both _tatTextField and _tSearchString
	 * @param iColumn
	 */
	private void switchUpDialog( int iColumn ) {
		// Reconfigures the dialog for the entry at iColumn. First it switches between any-field
		// and starts-with mode, then it rebuilds the input area if the entry changed, then it sets
		// the keyword label and lays out again.
		boolean wasDP = false;
		boolean bStartsWith = iColumn != ANY_FIELD;
		// Mode changes only when crossing between the any-field entry and a column entry.
		if ( bStartsWith != _startsWith ) {	
			_startsWith = bStartsWith;
			// The more-options row is shown only in any-field mode.
			excludeVisibleC(_cMOIT, !_startsWith );
			if ( _startsWith ) { 
				okButton.setText(CSIViewsPlugin.getResourceString("str.findcombo.button.find"));  //$NON-NLS-1$
				// Entering starts-with mode collapses the options panel if it is showing.
				if ( !((GridData)_cMO.getLayoutData()).exclude || _cMO.isVisible() ) {
					optionsShowHide();
				}
			} else {
				okButton.setText(CSIViewsPlugin.getResourceString("str.findcombo.button.findnext"));  //$NON-NLS-1$
				okButton.setLayoutData(new GridData());
				// saveExpandState stores true when the panel was collapsed. The panel is toggled
				// when its current collapsed state differs from that stored value, which brings
				// back its last state in the view part.
				if ((((GridData)_cMO.getLayoutData()).exclude || !_cMO.isVisible()) != getExpandState())
					optionsShowHide();
			}
		}
		// iColumn must be a valid list index; ColumnInfo entries are never null in practice.
		if ( _columnInfoList != null ) { 
	
			ColumnInfo cInfo = _columnInfoList.get(iColumn);
			DataType dataType = (cInfo == null) ? null : cInfo._dataType;
			String sSelectedColumn = ""; //$NON-NLS-1$
			if (_cFIF != null && !_cFIF.isDisposed()) {
				sSelectedColumn = _cFIF.getText();
			}
			
			// Only rebuild the input area when the selected field changed
			if ( cInfo == null || dataType == null || !cInfo.equals(_cInfo) ) {
				// zFocusControl is the input visible before the swap; its text is copied into the
				// new input.
				Control zFocusControl = null; 
				Rectangle tswb = null; 
				
				GridData gdPI = (GridData)_bDatePicker.getLayoutData();
				GridData gdCb = (GridData)_cSearchString.getLayoutData();
				GridData gdTb = (GridData)_tSearchString.getLayoutData();
				GridData gdCbs = (GridData)_compSearchString.getLayoutData();

				// The typeahead's Text is fetched again if the stored one was disposed.
				if ( (_tatTextField == null) || _tatTextField.isDisposed() ) {
					_tatTextField = _tatField.getField();
				}
				GridData gdPb = (GridData)_tatTextField.getLayoutData();
				
				// tswb keeps the old bounds only when moving away from a text field with no date
				// button, or from the typeahead field.
				if ( !gdCb.exclude ) {
					zFocusControl = _cSearchString;
				} else if ( !gdTb.exclude ) {
					zFocusControl = _tSearchString;
					if ( gdPI.exclude ) {
						tswb = _tSearchString.getBounds(); // needed to adjust chosen bounds
					}
				} else if ( !gdPb.exclude ) {
					zFocusControl = _tatTextField;
					tswb = zFocusControl.getBounds();
				}
					
				// The any-field entry shows only the recent-strings combo and uses the any-field
				// tooltips.
				if ( dataType == null ) {
					// Any field: combo box with the recent find strings
					gdCbs.exclude = true;
					gdPI.exclude = true;
					gdCb.exclude = false;
					gdTb.exclude = true;
					gdPb.exclude = true;
					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title.any"),  //$NON-NLS-1$
							             CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.any") ); //$NON-NLS-1$
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title.any"), //$NON-NLS-1$
		                    CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.any") ); //$NON-NLS-1$
				} else if ( dataType.equals(DataType.DATETIME) ) { 
					// Text field with the date picker button
					gdCbs.exclude = false;
					// Date entries show the text field and the picker button; wasDP makes the
					// picker open after layout.
					gdPI.exclude = false;
					gdCb.exclude = true;
					gdTb.exclude = false;
					gdPb.exclude = true;
					wasDP = true;
					// Set the size of the date picker button
					if ( gdPI.heightHint == SWT.DEFAULT ) {
						// The button size is computed once, 6 pixels smaller than its natural size
						// in each direction.
						Point ptDP = _bDatePicker.computeSize(SWT.DEFAULT, SWT.DEFAULT);
						gdPI.heightHint = ptDP.y-6;
						gdPI.widthHint  = ptDP.x-6;
					}
					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title", sSelectedColumn),  //$NON-NLS-1$
							             CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field") ); //$NON-NLS-1$
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title", sSelectedColumn), //$NON-NLS-1$
		                    CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.date") ); //$NON-NLS-1$
				} else if ( dataType.equals(DataType.NAMES) ) {  
					// Typeahead field for names
					gdCbs.exclude = true;
					gdPI.exclude = true;
					gdCb.exclude = true;
					gdTb.exclude = true;
					gdPb.exclude = false;
					// The width limit for typeahead suggestions is the gap in display coordinates
					// from the typeahead field's left edge to the OK button's left edge.
					Point pB = _pComposite.getDisplay().map(okButton, null, 0, 0);
					Point pA = _pComposite.getDisplay().map(_tatTextField, null, 0, 0);
					
					int widthLIMITwidth = pB.x-pA.x;
					// Names typeahead with at most TYPEAHEAD_MAX_LINES lines, common names only,
					// and no awareness icons, groups, directory search, initial selection or empty
					// list.
					TypeaheadOptions tatOptions = new TypeaheadOptions();
					tatOptions.setLimitWidth( widthLIMITwidth );
					tatOptions.setMaxLines( TYPEAHEAD_MAX_LINES );
					tatOptions.setCommonNameOnly(true);
					tatOptions.setExcludeAwarenessIcon(true);
					tatOptions.setExcludeGroupsInList(true);
					tatOptions.setExcludeSearchInDir(true);
					tatOptions.setInitialSelection(false);
					tatOptions.setDrawEmptyList( false );
					_tatField.setTypeaheadOptions(tatOptions);
					_tatField.setBIsSubject(false);
					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title"),  //$NON-NLS-1$
				             CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field") ); //$NON-NLS-1$
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title.name"), //$NON-NLS-1$
		                    CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.name") ); //$NON-NLS-1$
				} else if ( dataType.equals(DataType.TEXT) ) {
					// Text entries normally use the bordered text field with no date button.
					gdCbs.exclude = false;
					gdPI.exclude = true;
					gdCb.exclude = true;
					gdTb.exclude = false;
					gdPb.exclude = true;
					
					// If this is a subject column, use the typeahead field. 
					if ( cInfo._bIsSubjectColumn ) {
						// Subject columns use the typeahead field instead, with the same options,
						// a width limit 20 pixels narrower, and the subject flag set.
						gdCbs.exclude = true;
						gdPI.exclude = true;
						gdCb.exclude = true;
						gdTb.exclude = true;
						gdPb.exclude = false;
						Point pB = _pComposite.getDisplay().map(okButton, null, 0, 0);
						Point pA = _pComposite.getDisplay().map(_tatTextField, null, 0, 0);
						
						// Example: OK button at display x 400 and the field at 100 give a limit of
						// 280.
						int widthLIMITwidth = pB.x-pA.x-20;
						TypeaheadOptions tatOptions = new TypeaheadOptions();
						tatOptions.setLimitWidth( widthLIMITwidth );
						tatOptions.setMaxLines( TYPEAHEAD_MAX_LINES );
						tatOptions.setCommonNameOnly(true);
						tatOptions.setExcludeAwarenessIcon(true);
						tatOptions.setExcludeGroupsInList(true);
						tatOptions.setExcludeSearchInDir(true);
						tatOptions.setInitialSelection(false);
						tatOptions.setDrawEmptyList( false );
						_tatField.setTypeaheadOptions(tatOptions);
						_tatField.setBIsSubject(true);
					}

					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title", sSelectedColumn),  //$NON-NLS-1$
							             CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field", sSelectedColumn) ); //$NON-NLS-1$
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title", sSelectedColumn), //$NON-NLS-1$
		                    CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss", sSelectedColumn.toLowerCase() ) ); //$NON-NLS-1$
				} else if ( dataType.equals(DataType.NUMBER) ) {

					// Number entries use the text field and leave the bordered container's setting
					// as it was.
					gdPI.exclude = true;
					gdCb.exclude = true;
					gdTb.exclude = false;
					gdPb.exclude = true;
					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title", sSelectedColumn),  //$NON-NLS-1$
							             CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field", sSelectedColumn) ); //$NON-NLS-1$
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title", sSelectedColumn), //$NON-NLS-1$
		                    CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss", sSelectedColumn.toLowerCase() ) ); //$NON-NLS-1$
				} else {
					// this is the default...
					gdCbs.exclude = true;
					// Any other type falls back to the recent-strings combo with the any-field
					// tooltips.
					gdPI.exclude = true;
					gdCb.exclude = false;
					gdTb.exclude = true;
					gdPb.exclude = true;
					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title.any"),  //$NON-NLS-1$
										 CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.any") );  //$NON-NLS-1$
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title.any"),  //$NON-NLS-1$
										 CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.any")) ;  //$NON-NLS-1$
				}
				
				// Visibility always follows the exclude flags, so hidden inputs leave no gap in
				// the grid.
				_bDatePicker.setLayoutData(gdPI);
				_bDatePicker.setVisible(!gdPI.exclude);
				
				_cSearchString.setLayoutData(gdCb);
				_cSearchString.setVisible(!gdCb.exclude);
				
				_compSearchString.setLayoutData(gdCbs);
				_compSearchString.setVisible(!gdCbs.exclude);
				
				_tSearchString.setLayoutData(gdTb);
				_tSearchString.setVisible(!gdTb.exclude);
				
				_tatTextField.setLayoutData(gdPb);
				_tatTextField.setVisible(!gdPb.exclude);
				
				// The text moves into the newly shown input. On Mac this always happens; elsewhere
				// only when the target does not already have focus.
				if (!gdPb.exclude && (_isMac || (!_isMac && !_tatTextField.isFocusControl())) ) {		
					setTextAndFocus( zFocusControl, _tatTextField );
					if (tswb != null) {
						_tatTextField.setBounds(zFocusControl.getBounds());
					}
					_tatField.enableKeyListener();
				} else if (!gdTb.exclude && (_isMac || (!_isMac && !_tSearchString.isFocusControl())) ) {
					// The old bounds are reused only when the text field has no date button beside
					// it.
					setTextAndFocus( zFocusControl, _tSearchString );
					if ( (tswb != null) && gdPI.exclude ) {
						_tSearchString.setBounds(zFocusControl.getBounds() );
					}
				} else if (!gdCb.exclude) {
					setTextAndFocus( zFocusControl, _cSearchString );
					// An empty recent-strings combo takes the newest stored string, and all its
					// text is selected.
					if ( _cSearchString.getItemCount()>0 && _cSearchString.getText().length() == 0) {
						 _cSearchString.setText(_cSearchString.getItem(0));
					 }
					_cSearchString.setSelection(new org.eclipse.swt.graphics.Point(0, _cSearchString.getText().length()));
				} 
				
				// Leaving a date entry closes any open picker.
				if ( (_datePickerPopup != null) && ( (dataType == null) || !dataType.equals(DataType.DATETIME) )  ) {
					_datePickerPopup.closeDatePicker();
					_datePickerPopup = null;
				}
				// Preferred-field resource keys override the tooltips: ".this.title" for column
				// inputs and ".all" for the recent-strings combo.
				if ( (_sPreferredFieldLabel != null) && gdCb.exclude ) {
					_miFC.setToolTipText(CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".this.title"),  //$NON-NLS-1$
						                 CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".field") ); //$NON-NLS-1$
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".this.title"),  //$NON-NLS-1$
						                 CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".ss") );  //$NON-NLS-1$ 
				} else if ( _sPreferredFieldLabel != null ) {
					_miFC.setToolTipText(CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".all"),  //$NON-NLS-1$
							             CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".field") ); //$NON-NLS-1$
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".all"),  //$NON-NLS-1$
							             CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".ss") );  //$NON-NLS-1$ 
				}
				// The category button exists only in category views; here it is shown only in
				// starts-with mode on an entry named with the group string.
				if ((_bPID != null) && !_bPID.isDisposed()) {
					boolean bIsCategoryGroup = _startsWith && cInfo._displayName.equals(CSIViewsPlugin.getResourceString("str.findcombo.combo.field.group")); //$NON-NLS-1$
					_bPID.setVisible(bIsCategoryGroup);
					if (bIsCategoryGroup) {
						   _miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title.category", sSelectedColumn),  //$NON-NLS-1$
				                   CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.category", sSelectedColumn) ); //$NON-NLS-1$
					}
				}
				// Recorded so that selecting this entry again skips the rebuild.
				_cInfo = cInfo;
			}
		}
		// Label priority: the preferred label on the preferred entry; then the "on" label after a
		// date rebuild; then starts-with or containing by mode.
		if (_sPreferredLabel != null && _iPreferredField == iColumn) {
			_lKeyword.setText( CSIViewsPlugin.getResourceString(_sPreferredLabel) );
		} else if (wasDP) {
			_lKeyword.setText( CSIViewsPlugin.getResourceString("str.findcombo.label.on")  ); //$NON-NLS-1$ 
		} else {
			_lKeyword.setText(( _startsWith ? 
				(CSIViewsPlugin.getResourceString("str.findcombo.label.startswith")) : //$NON-NLS-1$
					(CSIViewsPlugin.getResourceString("str.findcombo.label.containing")) )); //$NON-NLS-1$
		}
		// Inner composites are laid out before the area, and the shell is packed to the new size.
		_cFieldHelp.layout();
		_compSearchString.layout();
		_pComposite.layout();
		_pComposite.getShell().pack();
		_pComposite.redraw();
		// Date entries open the picker without the first-action flag once layout is final.
		if (wasDP) {
			launchDatePicker(false);
		}
	}
	
	/**
	 * Copies the text of one input control to another and focuses it.
	 * @param control
	 * @param setFocusControl
	 */
	private void setTextAndFocus( Control control, Control setFocusControl ) {
		// Copies the text of the previous input into the new one. Nothing happens when either
		// control is null or disposed, or, outside Mac, when the source control has focus.
		if ( (_isMac && ((control == null) || control.isDisposed() || (setFocusControl == null) || setFocusControl.isDisposed())) ) {
			return;
		} else if ((!_isMac) && ( (control == null) || control.isDisposed() ||
				                  (setFocusControl == null) || setFocusControl.isDisposed()  ||
				                  control.isFocusControl()) ) {
			return;
		}
		
		// Handles combo and text sources and targets in any pairing.
		if ( control instanceof Combo ) {
			if ( setFocusControl instanceof Combo ) {
				((Combo)setFocusControl).setText(((Combo)control).getText());
			} else if ( setFocusControl instanceof Text ) {
				((Text)setFocusControl).setText(((Combo)control).getText());
			}
			if (_bSetFocusOnInputField)
				setFocusControl.setFocus();
		} else if ( control instanceof Text ) {
			if ( setFocusControl instanceof Combo ) {
				((Combo)setFocusControl).setText(((Text)control).getText());
			} else if ( control instanceof Text ) {
				((Text)setFocusControl).setText(((Text)control).getText());
				if (_isMac) {
					((Text)setFocusControl).append("");
				}
			}
			if (_bSetFocusOnInputField)
				setFocusControl.setFocus();
		}
		// Cleared after the first completed copy, so only the first swap moves focus.
		_bSetFocusOnInputField = false;
	}
	
	/**
	 * Sets the width hint of the label to fit the largest text.
	 * @param label
	 * @param toks
	 */
	@SuppressWarnings("unused") // This method is not currently used...
	private void setWidthOfLabel( Label label, String[] toks ) {
		if ( (label == null) || label.isDisposed() || (toks == null) || (toks.length == 0) ) {
			return;
		}
		GridData gd = (GridData)label.getLayoutData();
		if ( gd.widthHint != SWT.DEFAULT ) {
			return;
		}
		String s = label.getText();
		label.setText( getLargestText( toks ) );
		Point size = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		gd.widthHint = size.x+3;
		label.setText(s);
		label.setLayoutData(gd);
	}

	/**
	 * Sets the width hint of the combo to fit its largest item.
	 * @param control
	 */
	private void setWidthOfCombo( Combo control ) {
		if ( (control == null) || control.isDisposed() || (control.getItemCount() == 0) ) {
			return;
		}
		GridData gd = (GridData)control.getLayoutData();
		if ( gd.widthHint != SWT.DEFAULT ) {
			return;
		}
		String s = control.getText();
		control.setText( getLargestText( control.getItems() ) );
		Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		gd.widthHint = size.x;
		control.setText(s);
		control.setLayoutData(gd);
	} 
	
	/**
	 * Returns the longest text; on equal length the one with fewer words.
	 * @param s
	 */
	private String getLargestText( String[] s ) {
		if ( s == null ) {
			return null;
		}
		int iLen = 0;
		int iIdx = 0;
		int iCnt = 0;
		for (int i=0;i<s.length;i++) {
			int iTok = s[i].length();
			if (iLen < iTok || (iLen == iTok && iCnt > s[i].split(" ").length)) { //$NON-NLS-1$
				iIdx = i;
				iLen = iTok;
				iCnt = s[i].split(" ").length; //$NON-NLS-1$
			}
		}
		return s[iIdx];
	}
	
	/**
	 * 
	 * @param wc
	 * @param bShow
	 */
	private void excludeVisibleC( Control wc, boolean bShow ) {
		// Excludes or includes a control in the grid, shows or hides it, and then rebuilds the
		// area's tab order.
		Object o = wc.getLayoutData();
		if ( o instanceof GridData ) {
			((GridData)o).exclude = !bShow;
			wc.setLayoutData(o);
		}
		wc.setVisible(bShow);
		// The options row joins the tab order each time it is visible.
		if (_cMOIT.isVisible()) {
			tabList.add(_cMOIT);
		}
		_pComposite.setTabList(tabList.toArray(new Control[0]));
	}
	
	@Override
	public String getValue() {
		// The confirmed input after okPressed; otherwise the initial string passed in.
		return _searchString;
	}
	
	@Override
	public boolean isSearchWithinCategories() {
		
		// True only after the category button was used.
		return _searchWithinCategories;
	}
	
	/**
	 * This method closes and dispose of all other objects
	 */
	@Override
	public boolean close() {
		
		// Every framework close, including shell close and OK, takes the not-cancelled path, which
		// may restore the sort.
		return close( false );
	}
	
	/**
	 * 
	 * @param bCancelled is dialog cancelled
	 * @return true if dialog closed
	 */
	public boolean close( boolean bCancelled ) {
		
		 // Cancels a waiting sort job, restores the sort when needed, saves the expand state and
		 // flags, and disposes the resources created in init.
		 boolean jobCancelled = false;
		 
		 // cancel returns true only when the job had not started.
		 if (_jSortColCombo != null && _jSortColCombo.getState() == Job.SLEEPING) {
			 jobCancelled = _jSortColCombo.cancel();
		 }
		 
		 // An explicit cancel sets CANCEL and never restores the sort.
		 if (bCancelled) { 
			// User canceled here...
			 setReturnCode(CANCEL);
		 } else { 
			 // The sort is restored only while a sort has run since the last OK, and no pending
			 // sort was cancelled just now. The flag is cleared first, so the restore happens
			 // once.
			 if (_needToRestoreSort && !jobCancelled ) {
				 _needToRestoreSort = false;
				 restoreOriginalSort();
			 }
		 }
		 
		 // Must run while _cMO is still alive, before super.close disposes it.
		 saveExpandState();
		 
		 if (_cFIF != null && !_cFIF.isDisposed()) {
			 setFlags();
		 }
		 
		 if (_datePickerPopup != null) {
			 _datePickerPopup.closeDatePicker();
			 _datePickerPopup = null;
		 }
		 
		// Fonts and the created colours are released here; the system white is left alone.
		if ((boldFont != null) && !boldFont.isDisposed()) {
			boldFont.dispose();
		}
		if ((titleFont != null) && !titleFont.isDisposed()) {
			titleFont.dispose();
		}
		if ((highlightColor != null) && !highlightColor.isDisposed()) {
			highlightColor.dispose();
		}
		if ((labelColor != null) && !labelColor.isDisposed()) {
			labelColor.dispose();
		}
		if ((titleLabelColor != null) && !titleLabelColor.isDisposed()) {
			titleLabelColor.dispose();
		}
		if ((borderColor != null) && !borderColor.isDisposed()) {
			borderColor.dispose();
		}
		 // Closes and disposes the shell through JFace.
		 return super.close();
	}

	@Override
	protected void okPressed() {
		
		 // A confirmed find keeps the view's new sort, so close will not restore it.
		 _needToRestoreSort = false;
		 
		 // Reads the visible input: the recent-strings combo, then the text field, then the
		 // typeahead field.
		 if (_cSearchString.isVisible()) {
			 _searchString = _cSearchString.getText();
		 } else if (_tSearchString.isVisible()) { 
			 _searchString = _tSearchString.getText();
		 } else { 
			 // Typeahead field: use the selected entry if there is one
			 Object o = _tatField.getCurrentSelection();
			 // For the typeahead field, the selected suggestion wins over the raw text: a person's
			 // display name, an email, or a query result.
			 if (o instanceof IPerson) {
				 _searchString = ((IPerson)o).getDisplayName();
			 } else if (o instanceof IEmail) {
				 _searchString = ((IEmail)o).getEmail();
			 } else if (o instanceof ServiceQueryResult) {
				 _searchString = ((ServiceQueryResult)o).getResult();
			 } else {
				 _searchString = _tatTextField.getText();
			 }
		 }
		 // A sort still waiting out its delay is cancelled and rescheduled without delay, so it
		 // starts right away rather than after _sleep ms.
		 if (_jSortColCombo!= null && (_jSortColCombo.getState() == Job.SLEEPING) ) {
			 _jSortColCombo.cancel();
			 _jSortColCombo.schedule();
		 }
		 // Sets OK and closes through close(), which no longer restores the sort.
		 super.okPressed();
	}
	
	/**
	 * Rebuilds _iStickyFlags from zero on each call, so no earlier bit survives. A missing or
	 * disposed control counts as case and accent sensitive, and as off for whole words, pitch,
	 * backward and wrap.
	 */
	private void setFlags() {
		// Store the option settings as sticky find flags
		_iStickyFlags = 0x00;
		
		// The ignore bits are the inverse of the check boxes: a selected case box clears
		// LSE_FIND_IGNORE_CASE.
		if ( (_cbCS == null) || _cbCS.isDisposed() || _cbCS.getSelection() ) {
			_iStickyFlags = (_iStickyFlags & ~LSE_FIND_IGNORE_CASE);
		} else {
			_iStickyFlags = (_iStickyFlags | LSE_FIND_IGNORE_CASE);
		}
		
		if ( (_cbAS == null) || _cbAS.isDisposed() || _cbAS.getSelection() ) {
			_iStickyFlags = (_iStickyFlags & ~LSE_FIND_IGNORE_ACCENT);
		} else {
			_iStickyFlags = (_iStickyFlags | LSE_FIND_IGNORE_ACCENT);
		}
		
		if ( (_cbWW == null) || _cbWW.isDisposed() || !_cbWW.getSelection() ) {
			_iStickyFlags = (_iStickyFlags & ~LSE_FIND_WHOLE_WORD);
		} else {
			_iStickyFlags = (_iStickyFlags | LSE_FIND_WHOLE_WORD);
		}
		
		if ( (_cbID == null) || _cbID.isDisposed() || !_cbID.getSelection() ) {
			_iStickyFlags = (_iStickyFlags & ~LSE_FIND_IGNORE_PITCH);
		} else {
			_iStickyFlags = (_iStickyFlags | LSE_FIND_IGNORE_PITCH);
		}
		
		// Backward is set only when the second direction item is selected.
		if ( (_cDir == null) || _cDir.isDisposed() || (_cDir.getSelectionIndex() != BACKWARD_INDEX) ) {
			_iStickyFlags = (_iStickyFlags & ~LSE_FIND_BACKWARDS);
		} else {
			_iStickyFlags = (_iStickyFlags | LSE_FIND_BACKWARDS);
		}
		
		if ( (_cbWSE == null) || _cbWSE.isDisposed() || !_cbWSE.getSelection() ) {
			_iStickyFlags = (_iStickyFlags & ~LSE_FIND_WRAP);
		} else {
			_iStickyFlags = (_iStickyFlags | LSE_FIND_WRAP);
		}
	}
	
	/**
	 * Applies the sticky find flags to the option controls.
	 */
	private void setDialogStickyOptions() {
		
		// Reverses setFlags: the case and accent boxes are checked when their ignore bits are
		// clear, and the others are checked when their bits are set.
		_cbCS.setSelection( ( _iStickyFlags & LSE_FIND_IGNORE_CASE ) == 0 );		  
		_cbAS.setSelection( ( _iStickyFlags & LSE_FIND_IGNORE_ACCENT ) == 0 );  
		_cbWW.setSelection( ( _iStickyFlags & LSE_FIND_WHOLE_WORD ) != 0 );		  
		_cbID.setSelection( (_iStickyFlags & LSE_FIND_IGNORE_PITCH) != 0 );
		// Example: 0x0019 gives forward, with the case and accent boxes clear and wrap checked.
		_cDir.select( ( (_iStickyFlags & LSE_FIND_BACKWARDS) == 0 ) ? FORWARD_INDEX : BACKWARD_INDEX);
		_cbWSE.setSelection( (_iStickyFlags & LSE_FIND_WRAP) != 0 );
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// Button 10 comes from the category button. It marks a within-categories search and then
		// confirms the dialog as button 0, which reaches okPressed through the superclass.
		if ( 10 == buttonId ) {
			_searchWithinCategories = true;
			super.buttonPressed( 0 );
		} else if ( buttonId == 0 && (_cFIF != null) && !_cFIF.isDisposed() && (_cFIF.getSelectionIndex() == 0)) {
			
			// Button 0 on the any-field entry keeps the dialog open. It stores the flags, moves
			// the string to the top of the recent list, then runs the quick find with the combo
			// text.
			setFlags();
			// Flags and the recent list are stored before the job is scheduled, so the next dialog
			// sees them even if the find fails.
			updateIniFindStrings();
			
			// Run the quick find job
			runQuickFindJob(_cSearchString.getText(), _searchWithinCategories, 
			(_cFIF.getSelectionIndex()!=0 ? FLAG_NOT_SET : _iStickyFlags));
		
		} else { 
			// Other ids take the JFace path: OK goes to okPressed and CANCEL to cancelPressed.
			super.buttonPressed(buttonId);
		}
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// A category view needs a third column for the category button.
		if (_isCategoryView) {
			parent.setLayout(new GridLayout(3, true));
		} else {
			parent.setLayout(new GridLayout(2, true));
		}

		// 8-pixel margins around the button row.
		GridLayout gl = (GridLayout)parent.getLayout();
		gl.marginHeight = 8;
		gl.marginWidth = 8;
		
		parent.setLayout(gl);
		
		// The button bar and its parent use the dialog background.
		parent.getParent().setBackground(backgroundColor);
		parent.setBackground(backgroundColor);
		if (_isCategoryView) {
			// Created only for category views. It sets return code 10 and routes through
			// buttonPressed.
			_bPID = new SButton(parent, 8);
			_bPID.setText(CSIViewsPlugin.getResourceString("str.quickfind.search.category")); //$NON-NLS-1$
			_bPID.setData("class", "CancelButton");
			_bPID.addSelectionListener( new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					setReturnCode(10);
					buttonPressed(10);
				}
			});
		}
		// Buttons are created directly rather than through createButton. Each listener sets its
		// return code before calling buttonPressed.
		okButton = new SButton(parent, 8);
		okButton.setText(CSIViewsPlugin.getResourceString("str.findcombo.button.find"));  //$NON-NLS-1$
		okButton.setData("class", "FindButton");
		okButton.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setReturnCode(OK);
				buttonPressed(OK);
			}
		});		
		cancelButton = new SButton(parent, 8);
		cancelButton.setText(CSIViewsPlugin.getResourceString("str.findcombo.button.close"));  //$NON-NLS-1$
		cancelButton.setData("class", "CancelButton");
		cancelButton.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setReturnCode(CANCEL);
				buttonPressed(CANCEL);
			}
		});
		
		// Don't make the button columns equal width
		GridLayout glb = (GridLayout)okButton.getParent().getLayout();
		// Overrides the equal-width columns requested when the layout was created.
		glb.makeColumnsEqualWidth = false;
		okButton.getParent().setLayout(glb);
		
		okButton.setLayoutData(new GridData());
		cancelButton.setLayoutData(new GridData());
		if (_isCategoryView) {
			_bPID.setLayoutData(new GridData());
		}
	}
	
	/**
	 * The sort captured by the last setColumnNames call, or null.
	 */
	public SortColumn getOriginalSort() {
		
		return _originalSortColumn;
	}
	
	/**
	 * 
	 * @return the preferred search column, or -1
	 */
	private int getPreferredSearchColumn() { 
		
		// Returns the index of the column carrying the preferred search attribute, or -1. For a
		// found column it also reads the label and field-label attributes, leaving them null when
		// the column has no design elements.
		int result = -1;
		
		if (_csiLabelProvider != null) {
			result = _csiLabelProvider.getColumnIndexWithAttribute(true, CustomAttributes.PREFERRED_SEARCH_COLUMN.getName());
			if (result != -1) {
				DesignColumnElements designColumnElements = _csiLabelProvider.getDesignColumnElements(result);
				_sPreferredLabel = (designColumnElements == null) ? null : designColumnElements.getAttributeValue(CustomAttributes.PREFERRED_SEARCH_STRING.getName());
				_sPreferredFieldLabel = (designColumnElements == null) ? null : designColumnElements.getAttributeValue(CustomAttributes.PREFERRED_SEARCH_FIELD.getName());
			}
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param index
	 * @return true if date column
	 */
	private boolean isDateSpecifiedSearchColumn(int index) {
		
		// True only when the column's DATE_COLUMN attribute is "true", ignoring case.
		boolean result = false;
		DesignColumnElements designColumnElements = null;
		String attributeValue = null;
		
		designColumnElements = _csiLabelProvider.getDesignColumnElements(index);
		attributeValue = (designColumnElements == null) ? null : 
			                                              designColumnElements.getAttributeValue(CustomAttributes.DATE_COLUMN.getName());
		if ( (attributeValue != null) && attributeValue.equalsIgnoreCase("true")) {
			result = true;
		}

		return result;
	}
	
	/**
	 * 
	 * @param list
	 * @param column
	 * @return the sort direction for the column specified
	 */
	private SortDirection getSortDirectionForColumn(List<ColumnInfo> list, int column) {
		
		// Returns the direction stored in the first matching entry, or NONE when the column is not
		// listed. A listed entry with no direction gives null.
		SortDirection result = SortDirection.NONE;
		
		for (int i=0;i<list.size();i++) {
			ColumnInfo cInfo = list.get(i);
			if (cInfo._column == column) {
				result = cInfo._sortDirection;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @param sortColumn to test
	 * @return is sort column valid
	 */
	private boolean isSortColumnValid(SortColumn sortColumn) {
		// A sort is valid only with a column of 0 or above and a direction other than NONE; null
		// is invalid.
		boolean result = false;
		
		if ( (sortColumn != null) && (sortColumn.getColumn() >= 0) && sortColumn.getDirection().compareTo(SortDirection.NONE) != 0 ) {
			result = true;
		}

		return result;
	}
	
	/**
	 * 
	 * @param list
	 * @param column
	 * @return is this column possible to search?
	 */
	private boolean isColumnPossibleToSearch(List<ColumnInfo> list, int column) {
		// Membership test on the list; column -1 always matches the any-field entry.
		boolean result = false;
		
		for (int i=0;i<list.size();i++) {
			if (list.get(i)._column == column) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Fills the search combo with the stored find strings.
	 */
	private void populateFindComboDialog() {

		// Loads FINDSTRING0, FINDSTRING1 and so on until a key is missing or empty, so a gap ends
		// the list.
		int i = 0;
		String defaultValue = ""; //$NON-NLS-1$

		// Must run after _cSearchString is created, or nothing is loaded.
		if (desktopPrefs != null && (_cSearchString != null) && !_cSearchString.isDisposed()) { 
			String value = desktopPrefs.get(FINDSTRING + i, defaultValue);
			while (value != null && !value.equals(defaultValue) ) {
				_cSearchString.add(value);
				value = desktopPrefs.get(FINDSTRING + ++i, defaultValue);
			}
		}
	}
	
	/**
	 * Moves the current find string to the top and stores the first five.
	 */
	private void updateIniFindStrings() {

		// Moves the current combo text to the top of the list and writes the first five items back
		// to preferences.
		if (desktopPrefs != null && (_cSearchString != null) && !_cSearchString.isDisposed()) { 
			String searchString = _cSearchString.getText();
			// Index 0 means the text is already on top and nothing moves. -1 inserts new text at
			// the top. Above 0 the item is removed and reinserted. Example: [a,b,c] with "c"
			// becomes [c,a,b].
			int index = _cSearchString.indexOf(searchString);
			if (index >0 ) {
				_cSearchString.remove(index);
			}
			if (index != 0) {
				_cSearchString.add(searchString, 0);
				_cSearchString.select(0);
			}
			// At most five strings are written; extra combo items are not saved.
			for (int i=0; i < Math.min(5, _cSearchString.getItemCount()); i++) {
				desktopPrefs.put(FINDSTRING + i, _cSearchString.getItem(i));
			}
		}
	}
	
	/**
	 * Updates the dialog for a new folder and viewer.
	 * @param folder
	 * @param view
	 * @param viewer
	 * @param isCategoryView
	 */
	public void updateDialog( IRuntimeFolder folder,
			                  IDocumentStoreKey view, 
			                  AsyncStructuredViewer viewer, 
			                  boolean isCategoryView ) { 
		
		// Rebinds the open dialog to another folder and viewer, rebuilding the field list without
		// sorting the new view.
		if (_jSortColCombo != null && _jSortColCombo.getState() == Job.SLEEPING) {
			_jSortColCombo.cancel();
		}
		
		// With auto-sort off, setColumnNames skips the sort decision, so the boolean passed to it
		// below has no effect.
		_bAutoSort = false;
		_sPreferredLabel = null;
		_sPreferredFieldLabel = null;
		_iPreferredField = -1;
		_isCategoryView = isCategoryView;
		_runtimeFolder = folder;
		_documentStoreKey = view;
		_viewer = viewer; 
		if (_viewer.getLabelProvider() instanceof CSILabelProvider) {
			_csiLabelProvider = (CSILabelProvider)_viewer.getLabelProvider();
		}
		// The list must again start with the any-field entry to stay aligned with the combo.
		_columnInfoList.clear();
		_columnInfoList.add(new ColumnInfo(CSIViewsPlugin.getResourceString("str.findcombo.combo.field.any"), //$NON-NLS-1$
						                                  -1, 
														  null,  
														  null,  
														  false,
														  null,
														  false));
		// Sort bookkeeping is reset before the scan, because the categorized column is recorded
		// only while it is -1.
		reInit();
		setColumnNames( _startsWith );
		// Cleared after the rebuild, so closing does not restore a sort on the new view until a
		// sort job runs.
		_needToRestoreSort = false;
	}
	
	/**
	 * Resets the sort state and closes the date picker.
	 */
	private void reInit() {
		// Clears the default and categorized sort data and the captured original sort, and closes
		// any open picker.
		_originalSortColumn = null;
		_defaultSortColumn = -1;
		_defaultSortDirection = SortDirection.NONE; 
		_defaultSortColumnType = null; 
		_defaultSortEntry = -1;
		_categorizedSortColumn = -1;
		_categorizedSortDirection = SortDirection.NONE; 
		_categorizedSortColumnType = null; 
		_categorizedSortEntry = -1;
		_compoundSortCategory = false;
		if (_datePickerPopup != null) {
			_datePickerPopup.closeDatePicker();
			_datePickerPopup = null;
		}
	}
	
	/**
	 * Reads the calendar profile items used by typeahead (PreLastInput, SuffixList, SortName) 
	 * from the mail file into the static TypeaheadOptions. Runs when forced or not loaded yet.
	 */
	static public void initStaticCalendarProfileItems(boolean bFetch) {
		// Static and shared by all dialogs. It runs when forced, or when the typeahead sort-name
		// type has not been loaded, and reads the calendar profile asynchronously.
		if (bFetch || TypeaheadOptions.getMailPrefSortNameType() == null) {
			// Runs inside a Notes session job, so Notes objects are used on the Notes thread.
			NotesSessionJob aJob = new NotesSessionJob(
			"TypeaheadTextField fetch profile info") { //$NON-NLS-1$
			@Override
			protected IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException {
				// With no mail database, profile collection or document, every option below falls
				// back to null or an empty list.
				Database mailfile = getMailDatabase(session); 
				DocumentCollection profileColl = null;
				Document calendarProfileDoc = null;
				if (mailfile != null) { 
					// Reads the profile document collection named CalendarProfile and uses its
					// first document.
					profileColl = mailfile.getProfileDocCollection("CalendarProfile"); //$NON-NLS-1$
				}
				if (profileColl != null) { 
					calendarProfileDoc = profileColl.getFirstDocument();
				}
				Vector<?> preLast = null;
				if (calendarProfileDoc != null) { 
					preLast = calendarProfileDoc.getItemValue("PreLastInput"); //$NON-NLS-1$
				}
				// Only the first value of PreLastInput is used, and only if it is a String.
				Object fPrelast = ((preLast != null && preLast.size() > 0) ? preLast.get(0) : null);
				String prelastToken = (fPrelast instanceof String) ? (String) fPrelast : null;
				try {
					// The value is split on '%' into the typeahead pre-last expressions. Example:
					// "a%b" gives ["a","b"].
					String[] prelasts = (prelastToken != null) ? prelastToken.split("%") : null;//$NON-NLS-1$
					TypeaheadOptions.setExpPreLast(prelasts);
				} catch (PatternSyntaxException e) {
					TypeaheadOptions.setExpPreLast(null);
				}
				Vector<?> suffixs = null;
				if (calendarProfileDoc != null) { 
					suffixs = calendarProfileDoc.getItemValue("SuffixList"); //$NON-NLS-1$
				}
				Object[] oxfS = (suffixs != null) ? suffixs.toArray() : new Object[0];
				String[] aa = new String[oxfS.length];
				// Each SuffixList value has its double quotes removed. Values that are not Strings
				// become null entries.
				for (int i=0; i<oxfS.length;i++)
					aa[i]=(oxfS[i] instanceof String) ? ((String)oxfS[i]).replaceAll("\"", "") : null; //$NON-NLS-1$ //$NON-NLS-2$
				TypeaheadOptions.setSuffixList(aa);

				// Only the first SortName value is stored; leaving it null means the next
				// non-forced call fetches again.
				Vector<?> namesort = (calendarProfileDoc != null) ? calendarProfileDoc.getItemValue("SortName") : null; //$NON-NLS-1$
				Object namesortType = (namesort != null && namesort.size()>0) ? namesort.get(0) : null;
				String s = (namesortType instanceof String) ? (String)namesortType:null;
				TypeaheadOptions.setMailPrefSortNameType( s );

				return Status.OK_STATUS;
			}

			private Database getMailDatabase(Session session)  {
				Object o = null;
				Database mailfile =  null;
				try {
					// Opens the session's mail database; a NotesException leaves it null.
					mailfile = session.getDbDirectory("").openMailDatabase();//$NON-NLS-1$
				} catch (NotesException ne) { 
					// Ignore this one
				}
				return mailfile;
			}
		};
		// System job at interactive priority, not tied to any scheduling rule.
		aJob.setSystem(true);
		aJob.setPriority(Job.INTERACTIVE);
		aJob.schedule();
		}
	}
	
	/**
	 * Shared static logger used by the debug helpers.
	 */
	public static Logger getLogger() {
		
		return _logger;
	}
	
	/**
	 * Reflects the level at class load, through _loggerFinest.
	 */
	public static boolean isTracking() {

		return _loggerFinest;
	}
	
	/**
	 * Logs at FINEST only when tracking was on at class load.
	 */
	public static void debugln(String msg) {
		
		if (_loggerFinest) {
			_logger.finest(msg); 
		}
	}
	
	/**
	 * Stores true in the view part when the options panel is collapsed. getExpandState reads the
	 * value back the next time any-field mode is entered.
	 */
	private void saveExpandState() {

		ICSICollectionModel csiCollectionModel = getCSICollectionModel();
		CSIViewPartController csiController = (csiCollectionModel ==null)? null : csiCollectionModel.getController();
		CSIViewPart csiViewPart = (csiController == null)? null : csiController.getViewPart();
		if ( (csiViewPart == null) || (_cMO == null) || _cMO.isDisposed() )
			return;
		
		// Collapsed means excluded from layout or not visible.
		csiViewPart.setExpandFindDialog( ( (GridData)_cMO.getLayoutData() ).exclude  || !_cMO.isVisible() );
	}

	/**
	 * Gets the Expand flag from the CSIViewPart
	 */
	private boolean getExpandState() {
		
		// False when there is no view part or no stored value.
		boolean bValue = false;
		ICSICollectionModel csiCollectionModel = getCSICollectionModel();
		CSIViewPartController csiController = (csiCollectionModel ==null)? null : csiCollectionModel.getController();
		CSIViewPart csiViewPart = (csiController == null)? null : csiController.getViewPart();
		if (csiViewPart != null) { 
			Boolean b = csiViewPart.getExpandFindDialog();
			bValue = (b == null) ? false : b.booleanValue();
		}
		return bValue;
	}
	
	/**
	 * Pointer offset recorded on mouse down and used by the drag listener.
	 */
	protected Point origin;
	/**
	 * Colours and fonts come from init; only the non-system ones are disposed in close.
	 */
	private Color backgroundColor;
	private Color borderColor;
	private Color titleLabelColor;
	protected Color highlightColor;
	protected Color labelColor;
	private Font boldFont;
	private Font titleFont;
	private SButton cancelButton;
	/**
	 * Created in createButtonsForButtonBar. The drag listener and switchUpDialog use them, so they
	 * must exist before those run.
	 */
	private SButton okButton;
	private Font normalFont;
	/**
	 * Created in createDialogArea. excludeVisibleC and optionsShowHide append to it and set it as
	 * the area's tab order.
	 */
	private List<Control> tabList;
}
