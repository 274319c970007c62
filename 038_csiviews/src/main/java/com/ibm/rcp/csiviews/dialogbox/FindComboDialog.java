/*
 * Provides the Find dialog for a view: the user picks a column (or the any-field entry), types a
 * value and runs a find. The Find-in combo lists the any-field entry plus every sortable text,
 * name or date column of the folder design. Picking a column schedules a background job that sorts
 * the view on that column, so a starts-with search can run against it. The input control changes
 * with the column type: a recent-strings combo, a text field with a date picker, or a typeahead
 * field. Sort and quick-find jobs share one scheduling rule, so they run in the order they were
 * scheduled. Closing without a find restores the sort the view had when the dialog opened.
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

import lotus.domino.Database;
import lotus.domino.DbDirectory;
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
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.progress.UIJob;

public class FindComboDialog extends Dialog 
{
	/**
	 * The FINEST check is made once, at class load, so isTracking and debugln ignore any later
	 * change to the logger's level.
	 */
	private static final String CLASS_NAME = FindComboDialog.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");
	private static boolean _loggerFinest = _logger.isLoggable(Level.FINEST);

	private static final boolean _debugging = false;
	
	/**
	 * The any-field entry is added first to both the Find-in combo and _columnInfoList, so index 0
	 * means the same entry in both.
	 */
	private static final int ANY_FIELD = 0;		// Relative index of "ANY" field
	private static final int FORWARD_INDEX = 0;	// Relative index of "Forward" direction
	private static final int BACKWARD_INDEX = 1;	// Relative index of "Backward" direction
	/**
	 * Caps the number of rows shown in the typeahead suggestion popup for name and subject
	 * columns.
	 */
	private static final int TYPEAHEAD_MAX_LINES = 7;
	/**
	 * Pixel caps applied in createDialogArea: the search-string row is held to this width, and the
	 * input fields to the height below it, so a long initial string can't stretch the dialog.
	 */
	private static final int MAX_COMP_SEARCH_STRING_WIDTH = 500;
	private static final int MAX_COMP_SEARCH_STRING_HEIGHT = 200;

	/**
	 * One entry per Find-in combo item, stored at the same index in _columnInfoList. _column is
	 * the view column number, or -1 for the any-field entry. A null _sortDirection (any-field
	 * entry, unsorted preferred-column entry) means that picking the entry never starts a sort
	 * job. _defaultSortColumn marks an entry whose direction came from the view's default or
	 * category sort; picking it asks for the folder's own sort.
	 */
	class ColumnInfo
	{
		public String _displayName;
		public int _column;
		public DataType _dataType;
		public SortDirection _sortDirection;
		public boolean _defaultSortColumn;
		public boolean _bIsSubjectColumn;
		public DateFormat _dateFormat;
		
		public ColumnInfo(String displayName, int column , DataType dataType, SortDirection sortDirection, boolean defaultSortColumn, DateFormat dateFormat, boolean bIsSubjectColumn)
		{
			_displayName = displayName;
			_column = column;
			_dataType = dataType;
			_sortDirection = sortDirection;
			_defaultSortColumn = defaultSortColumn;
			_dateFormat = dateFormat;
			_bIsSubjectColumn = bIsSubjectColumn;
		}
	}
	
	private Label _lKeyword, lMO_TOP_SPACER, _lMO_SPACER,_lIMO;
	private Composite _pComposite, _cMO, _compSearchString, _cFieldHelp, _cMOIT;
	/**
	 * _cFIF is the Find-in field combo; _cSearchString is the editable combo used for the
	 * any-field search and holds recent strings; _cDir is the Forward/Backward direction combo.
	 */
	private Combo _cFIF, _cSearchString, _cDir;
	/**
	 * Match options (case, accent, whole words, diacritics), wrap, the date picker button and the
	 * optional category-search button; setFlags turns the check boxes into the sticky flag bits.
	 */
	private Button _cbCS, _cbAS,_cbWW,_cbID,_cbWSE,_bDatePicker,_bPID;
	private Text _tatTextField, _tSearchString;
	private TypeaheadTextField _tatField;
	
	/**
	 * Kept index-parallel to the items of _cFIF. Entry 0 is always the any-field entry, which is
	 * added both in createDialogArea and in updateDialog before the columns are appended.
	 */
	private List<ColumnInfo> _columnInfoList = new ArrayList<ColumnInfo>();
	/**
	 * Captured in setColumnNames before any sort job runs. It is the sort that restoreOriginalSort
	 * and the any-field selection put back.
	 */
	private SortColumn _originalSortColumn = null;
	/**
	 * Set true by each sort job that reaches the runtime delegate. okPressed and updateDialog
	 * clear it, and close restores the original sort only while it is true.
	 */
	boolean _needToRestoreSort = true;
	/**
	 * Column number and direction of the folder design's default sort; -1 and NONE when the design
	 * has none or has not been read yet.
	 */
	private int _defaultSortColumn = -1;
	private SortDirection _defaultSortDirection = SortDirection.NONE;
	private DataType _defaultSortColumnType = null;
	/**
	 * Index into _columnInfoList of the default sort column's entry, or -1 when that column was
	 * not listed.
	 */
	private int _defaultSortEntry = -1;
	/**
	 * The first categorized column in the design. Its direction is copied from the default sort
	 * direction.
	 */
	private int _categorizedSortColumn = -1;
	private SortDirection _categorizedSortDirection = SortDirection.NONE;
	private DataType _categorizedSortColumnType = null;
	private int _categorizedSortEntry = -1;
	private boolean _compoundSortCategory = false;
	
	/**
	 * True while a specific column is chosen (starts-with matching, Find button) and false for the
	 * any-field entry (containing matching, Find next). switchUpDialog keeps it in step with the
	 * combo selection.
	 */
	private boolean _startsWith = true;
	/**
	 * When false, setColumnNames neither chooses a column nor starts a sort. updateDialog clears
	 * it, and so does the fallback that lists only an unsorted preferred column.
	 */
	private boolean _bAutoSort = true;
	private boolean _isCategoryView = false;
	/**
	 * Set only by the category-search button (id 10) and read by callers through
	 * isSearchWithinCategories.
	 */
	private boolean _searchWithinCategories = false;
	/**
	 * Holds the initial string until okPressed replaces it with the value entered; getValue
	 * returns it.
	 */
	private String _searchString = null;

	/**
	 * Combo index of the preferred search column, plus its designer labels.
	 * getPreferredSearchColumn fills the labels, and switchUpDialog uses them for the keyword
	 * label and tooltips.
	 */
	private int _iPreferredField = -1;
	private String _sPreferredLabel = null;
	private String _sPreferredFieldLabel = null;
	
	private IRuntimeFolder _runtimeFolder = null;
	private IDocumentStoreKey _documentStoreKey = null;
	private AsyncStructuredViewer _viewer;
	private CSILabelProvider _csiLabelProvider;
	private String _url = "";
	
	/**
	 * The entry last applied by switchUpDialog. Re-selecting the same typed entry skips rebuilding
	 * the input controls.
	 */
	private ColumnInfo _cInfo = null;
	/**
	 * The date listener is created once and reused. The popup field is non-null only while a
	 * picker is open, and every path that closes the picker nulls it.
	 */
	private IDateListener _listenerDP = null;
	private SDatePickerPopup _datePickerPopup = null;
	
	MessageIcon _miSS,_miFC;
	
	private static boolean _isMac;
	
	// Pending sort job, cancelled before a new sort is scheduled
	private Job _jSortColCombo = null;
	/**
	 * Delay in milliseconds used to schedule sort jobs and the combo-filling UI job, and slept
	 * after each delayed sort; it is 100 on every OS.
	 */
	private static int _sleep = (Platform.getOS().equalsIgnoreCase("macosx"))?100:100;
	
	private static final String FINDSTRING = "FINDSTRING";
	/**
	 * Shared preference node for the recent find strings, stored under FINDSTRING0 to FINDSTRING4.
	 */
	private static IEclipsePreferences desktopPrefs = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");

	/**
	 * Makes the first setColumnNames call of this dialog force a fresh calendar-profile fetch;
	 * later calls skip the fetch.
	 */
	private boolean _bForceProfileFetch = true;
	/**
	 * Focus is moved into a newly shown input field only on the first text hand-over in
	 * setTextAndFocus, then this flag is cleared.
	 */
	private boolean _bSetFocusOnInputField = true;
	
	/**
	 * Matched case-insensitively against each trimmed item of a column's comma-separated other
	 * attributes, to mark subject columns that use the typeahead field.
	 */
	private static final String ATTRI_SUBJECT = "$Subject=true";
	
	// Scheduling rule that keeps the sort and quick find jobs in sequence
	private final FindDialogManager.FindSortRunRule _issFSUR;
	
	/**
	 * Creates the dialog without a folder or viewer.
	 * @param shell
	 */
	public FindComboDialog(Shell shell) {
		// Leaves the folder, viewer and sequencing rule unset, so any job this instance schedules
		// runs without a scheduling rule.
		super(shell);
		_issFSUR = null;
	}
	
	/**
	 * The context handed to the COR action handler when the quick-find action is looked up.
	 */
	Context _corContext = null;
	/**
	 * Creates the dialog with the Context object used for the quick find action.
	 * @param shell
	 * @param folder
	 * @param key
	 * @param viewer
	 * @param searchString
	 * @param isCategoryView
	 * @param url
	 * @param context
	 */
	public FindComboDialog(Shell shell, IRuntimeFolder folder, IDocumentStoreKey key, AsyncStructuredViewer viewer, String searchString, boolean isCategoryView, String url, Context context, FindDialogManager.FindSortRunRule sequenceRule) {
		super(shell);
		
		_url = url;
		_corContext = context;
		_issFSUR = sequenceRule;
		// Opens in starts-with mode; the URL and context set here are what runQuickFindJob uses to
		// find the action.
		init(shell, folder, key, viewer, searchString, isCategoryView,true);
	}

	
	/**
	 * Takes no URL or COR context, so the quick-find action lookup has nothing set for them. The
	 * caller chooses the initial starts-with or containing mode.
	 */
	public FindComboDialog(Shell shell, IRuntimeFolder folder, IDocumentStoreKey key, AsyncStructuredViewer viewer, String searchString, boolean isCategoryView, boolean startsWith, FindDialogManager.FindSortRunRule sequenceRule) {
		super(shell);
		
		_issFSUR = sequenceRule;
		init(shell, folder, key, viewer, searchString, isCategoryView, startsWith);
	}
	
	static {
		// _isMac changes focus handling in switchUpDialog and setTextAndFocus: on the Mac, text is
		// handed over even when the target already has focus.
		_isMac = "macosx".equalsIgnoreCase(Platform.getOS()) ? true : false;
	}
	/**
	 * Cached by the first successful lookup in runQuickFindJob. While it stays null, each run
	 * looks it up again through COR.
	 */
	IQuickFind _quickFindAction = null;
	
	// Runs the quick find action outside the UI thread.
	public void runQuickFindJob(final String _quickFindQuery, final boolean _isSearchWithinCategories, final int _flags) {
		Job _jQFExecute = new Job("FindComboDialog - Get COR_QUICK_FIND action Job") {
			protected IStatus run(IProgressMonitor _pmProgreesMonitor) 
			{
				// Look the quick find action up only once and keep it
				// for later use (to avoid calling the COR service each time)
				if(_quickFindAction == null) {
					try {
						Object _oAction = null;
						// A malformed dialog URL raises URISyntaxException here, which ends the
						// job without running a find.
						URI _en = new URI(_url);
						// Get the quick find action handler registered for this URL
						ActionHandler _handler = COR.getContentIntrospector().getActionHandler(_en, "commoninbox.quickfind", null, null);
						if (_handler != null) {
							// If handler is not NULL, get the action
							_oAction = _handler.getAction(_en, _corContext);
						}else{
							_quickFindAction = null;
						}
						// Check the quick find action type now
						if (_oAction != null && _oAction instanceof IQuickFind) {
							_quickFindAction = (IQuickFind) _oAction;
						}else{
							// Leave it unset so that the next call looks it up again
							_quickFindAction = null;
						}
					}catch (CoreException _ce1) {
						_logger.logp(Level.SEVERE,CLASS_NAME, "Get COR_QUICK_FIND action Job", _ce1.getMessage()==null?null:_ce1.getMessage(),_ce1);
						return Status.CANCEL_STATUS;
					}catch (URISyntaxException _use) {
						_logger.logp(Level.SEVERE,CLASS_NAME, "Get COR_QUICK_FIND action Job", _use.getMessage()==null?null:_use.getMessage(),_use);
						return Status.CANCEL_STATUS;
					}
				}
				
				if(_quickFindAction != null) {
					// Runs on the job thread, not the UI thread, so the action must not touch
					// widgets directly.
					_quickFindAction.execute(_quickFindQuery, _isSearchWithinCategories, _flags);
				}else {
					_logger.logp(Level.WARNING,CLASS_NAME, "Get COR_QUICK_FIND action Job", "Quick Find Action not found. Failed to execute action");
				}
				
				return Status.OK_STATUS;
			}
		};
		
		// Sharing the rule with the sort jobs makes the find wait until a sort scheduled before
		// it, including that job's trailing sleep, has finished.
		_jQFExecute.setRule(_issFSUR);
		_jQFExecute.setPriority(Job.INTERACTIVE);
		_jQFExecute.setSystem(true);
		_jQFExecute.schedule();
	}

	/**
	 * Shared setup for the full constructors. DIALOG_TRIM gives the shell a title bar and close
	 * box, but the user can't resize it. The viewer must be non-null. The label provider is kept
	 * only when it is a CSILabelProvider, which setColumnNames reads the folder design from.
	 */
	private void init(Shell shell, IRuntimeFolder folder, IDocumentStoreKey key, AsyncStructuredViewer viewer, String searchString, boolean isCategoryView, boolean startsWith)
	{
		_startsWith = startsWith;
		setShellStyle(SWT.DIALOG_TRIM);
		_searchString = searchString;
		_isCategoryView = isCategoryView;
		_runtimeFolder = folder;
		_documentStoreKey = key;
		_viewer = viewer;
		if ( _viewer.getLabelProvider() instanceof CSILabelProvider )
			_csiLabelProvider = (CSILabelProvider)_viewer.getLabelProvider();
	}
	
	/**
	 * Builds a two-column grid with labels on the left and controls on the right. The rows are
	 * Find in, the keyword row with its three interchangeable inputs, the More options toggle, and
	 * the hidden options panel. It finishes by calling setColumnNames, which fills the Find-in
	 * combo later from a UI job.
	 */
	protected Control createDialogArea(Composite parent)
	{
		// Setup the composite
		Control c = super.createDialogArea(parent);
		_pComposite = (c instanceof Composite) ? (Composite) c : parent;
		Layout l1 = _pComposite.getLayout();
		GridLayout gl1 = (l1 instanceof GridLayout) ? (GridLayout) l1 : new GridLayout();
		gl1.numColumns = 2;
		gl1.marginBottom = 4;
		gl1.marginHeight = 4;
		gl1.marginTop = 4;
		_pComposite.setLayout(gl1);
		
		_pComposite.getShell().setText(CSIViewsPlugin.getResourceString("str.findcombo.title.find"));

		// Setup the Find In: combo
		Label l = new Label(_pComposite,SWT.NO_FOCUS);
		l.setText(CSIViewsPlugin.getResourceString("str.findcombo.label.findin"));
		GridData gd1 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		l.setLayoutData(gd1);
		// Gives the Find-in label the width of the widest of the four label texts. The keyword
		// label copies this hint below, so both rows stay aligned when the keyword text switches
		// between starts with, containing and on.
		setWidthOfLabel(l,new String[]{CSIViewsPlugin.getResourceString("str.findcombo.label.findin"),
				CSIViewsPlugin.getResourceString("str.findcombo.label.startswith"),
				CSIViewsPlugin.getResourceString("str.findcombo.label.containing"),
				CSIViewsPlugin.getResourceString("str.findcombo.label.on")});

		// Setup the Find In: - composite
		_cFieldHelp = new Composite(_pComposite,SWT.NO_FOCUS);
		GridLayout gl2 = new GridLayout(1,false);
		gl2.marginBottom = 0;
		gl2.marginRight = 0;
		gl2.marginTop = 0;
		gl2.marginLeft = 0;
		gl2.verticalSpacing = 0;
		gl2.horizontalSpacing = 0;
		gl2.marginHeight = 0;
		gl2.marginWidth = 0;
		gl2.makeColumnsEqualWidth = false;
		gl2.numColumns = 2;
		_cFieldHelp.setLayout(gl2);
		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		_cFieldHelp.setLayoutData(gd2);

		_cFIF = new Combo(_cFieldHelp,SWT.READ_ONLY);
		_cFIF.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));
		// A placeholder item of spaces gives the combo a usable width
		// until the real column names are filled in.
		_cFIF.add("               ");
		_cFIF.select(0);
		
		// Set default entry for "<Any>"
		_columnInfoList.add(new ColumnInfo(CSIViewsPlugin.getResourceString("str.findcombo.combo.field.any"), -1, null, null, false, null, false));
		_cFIF.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			// Runs on the UI thread: it swaps the input controls, closes any typeahead popup, then
			// schedules the sort change as a job under the shared rule, so the UI isn't blocked
			// while the view sorts.
			public void widgetSelected(SelectionEvent e)
			{
				// When changing the field, we may have to adjust the
				// size of the components.
				switchUpDialog(_cFIF.getSelectionIndex());
				
				// Close the type ahead pop up if it's open
				_tatField.closePopUp();

				// Now do the sorting.
				final int index = ((Combo)e.getSource()).getSelectionIndex();
				// Run the set sort on column job in sequence
				Job _jSetSort = new Job("FindComboDialog - Selection Change job") {
					protected IStatus run(IProgressMonitor monitor) 
					{
						ColumnInfo info = _columnInfoList.get(index);
						// Only column entries with a direction start a sort. Index 0 instead puts
						// back the original sort, and an entry with a null direction does nothing.
						if ((index > 0) && (info._sortDirection != null))
						{
							// Check to make sure we're not sorting on
							// the same column as we are currently sorted on.
							SortColumn currentSort = getCurrentSortColumn();
							// When the view has a real sort, it is compared with the chosen
							// column. When it has none, the folder's default column stands in.
							// Example: default sort on column 2 and no current sort, then choosing
							// column 2 schedules nothing.
							boolean bSortColumnsValid = isSortColumnValid(currentSort);
							if ((bSortColumnsValid && (currentSort.getColumn() == info._column)) ||
									(!bSortColumnsValid && (_defaultSortColumn == info._column)))
							{
								if(isTracking()) debugln("Already sorted on this column - returning");
								return Status.OK_STATUS;
							}
							if (info._defaultSortColumn) {
								if(isTracking()) debugln("Sorting by default sort on view");
								
								// Adjust CI categories in controller
								toAdjustCICategories(-1, SortDirection.NONE);
								
								// Then set the sort to be what this folder wants
								setSortColumn(new SortColumn(-1, SortDirection.NONE), true);
							}
							else {
								// Uses the direction stored on the first list entry for this
								// column, which is ASCENDING when the design allows both
								// directions.
								SortDirection newSort = getSortDirectionForColumn(_columnInfoList, info._column);
								if(isTracking()) debugln("Sorting by: " + info._displayName + 
										"  Column: " + info._column + 
										"  Direction: " + newSort.getName());
								
								// Adjust CI categories in controller
								toAdjustCICategories(info._column, newSort);
								
								setSortColumn(new SortColumn(info._column, newSort), true);
							}
						}
						else if ((index == 0) && (_originalSortColumn != null)) {
							SortColumn currentSort = getCurrentSortColumn();
							boolean _bAreSortColumnsSame = areSortColumnsSame(currentSort, _originalSortColumn);
							if (!_bAreSortColumnsSame) {
								
								// Adjust CI categories in controller
								toAdjustCICategories(_originalSortColumn.getColumn(), _originalSortColumn.getDirection());
								
								// Reset the sort column to the original when the user selects "<Any field>"
								setSortColumn(_originalSortColumn, true);
							}
						}
						return Status.OK_STATUS;
					}
				};
				_jSetSort.setRule(_issFSUR);
				_jSetSort.setSystem(true);
				_jSetSort.setPriority(Job.INTERACTIVE);
				_jSetSort.schedule();
			}
		});

		// Setup the Find In: - message icon
		_miFC = new MessageIcon(_pComposite,SWT.NONE);
		_miFC.setParent(_cFieldHelp);
		_miFC.setImage(CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Helpicon"));
		_miFC.setLayoutData(new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
		_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title"), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field"));

		// Setup the keyword label
		_lKeyword = new Label(_pComposite,SWT.NO_FOCUS);
		// The starting text follows the constructor's mode; switchUpDialog replaces it once a
		// column is selected.
		_lKeyword.setText((_startsWith) ? CSIViewsPlugin.getResourceString("str.findcombo.label.startswith") : CSIViewsPlugin.getResourceString("str.findcombo.label.containing"));
		GridData gd3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		gd3.widthHint = gd1.widthHint;
		_lKeyword.setLayoutData(gd3);

		_compSearchString = new Composite(_pComposite,SWT.NO_FOCUS);
		GridLayout gl3 = new GridLayout(1,false);
		gl3.marginBottom = 0;
		gl3.marginRight = 0;
		gl3.marginTop = 0;
		gl3.marginLeft = 0;
		gl3.verticalSpacing = 0;
		gl3.horizontalSpacing = 0;
		gl3.marginHeight = 0;
		gl3.marginWidth = 0;
		gl3.makeColumnsEqualWidth = false;
		gl3.numColumns = 3;
		_compSearchString.setLayout(gl3);
		GridData gdssgl = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		gdssgl.grabExcessHorizontalSpace = true;
		_compSearchString.setLayoutData(gdssgl);

		// The plain text input, shown for text, number and date columns. WRAP lets a long value
		// grow in height up to the cap applied below.
		_tSearchString = new Text(_compSearchString,SWT.BORDER|SWT.WRAP);
		GridData gd7 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		gd7.grabExcessHorizontalSpace = true;
		if (_searchString != null)
			_tSearchString.setText(_searchString);
		_tSearchString.setLayoutData(gd7);
		_tSearchString.setFocus();

		// The any-field input. It starts hidden and excluded from layout; switchUpDialog decides
		// which of the three inputs is shown.
		_cSearchString = new Combo(_compSearchString,SWT.NONE);
		GridData gd8 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		gd8.grabExcessHorizontalSpace = true;
		if (_searchString != null)
			_cSearchString.setText(_searchString);
		gd8.exclude = true;
		_cSearchString.setLayoutData(gd8);
		_cSearchString.setVisible(false);
		// Fills the combo's drop-down with the saved recent strings.
		populateFindComboDialog();
		
		// Setup the typeahead composite
		GridData gdtatg = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		_tatField = new TypeaheadTextField(_compSearchString, SWT.BORDER|SWT.WRAP);
		// The typeahead reacts to keys only after switchUpDialog shows it and calls
		// enableKeyListener.
		_tatField.disableKeyListener();

		Listener l2 = new Listener()
		{
			public void handleEvent(Event event)
			{
				// They've clicked on a selection - press the OK button
				buttonPressed(IDialogConstants.OK_ID);
			}
		};
		_tatField.addTypeaheadSelectionListener(l2);
		_tatTextField = _tatField.getField();
		gdtatg.grabExcessHorizontalSpace = true;
		gdtatg.exclude = true;
		_tatTextField.setLayoutData(gdtatg);
		_tatTextField.setVisible(false);
		
		// Setup the DatePicker button
		_bDatePicker = new Button(_compSearchString, SWT.PUSH);
		ImageRegistry registry = CSIViewsPlugin.getDefault().getImageRegistry();
		Image datePickerImage = registry.get("calendar white.png");
		_bDatePicker.setImage(datePickerImage);
		GridData gd9 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		gd9.exclude = true;
		_bDatePicker.setLayoutData(gd9);
		_bDatePicker.setVisible(false);
		// The picker opens on mouse up, and on Enter, keypad Enter or Space while the button has
		// focus, both with bNow set to true.
		_bDatePicker.addMouseListener(new MouseListener()
		{
			public void mouseDoubleClick(MouseEvent e) {}
			public void mouseDown(MouseEvent e) {}
			
			public void mouseUp(MouseEvent e)
			{
				launchDatePicker(true);
			}
		});
		_bDatePicker.addKeyListener(new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
			}
			
			public void keyPressed(KeyEvent e) {
				if(e.widget instanceof Button && ((Button)e.widget).isFocusControl()) {
					if( e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.SPACE ) {
							launchDatePicker(true);
					}
				}
			}
		});
		
		// Allow the return key to work when entering a date or typahead
		KeyListener enterKeyListener = new KeyListener()
		{
			public void keyReleased(KeyEvent e) { }
			
			// Enter in the text or typeahead field calls okPressed directly, skipping
			// buttonPressed, so it always takes the closing path.
			public void keyPressed(KeyEvent e)
			{
				if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR))
					okPressed();
			}
		};
		_tSearchString.addKeyListener(enterKeyListener);
		_tatTextField.addKeyListener(enterKeyListener);

		_miSS = new MessageIcon(_pComposite,SWT.NONE);
		_miSS.setParent(_compSearchString);
		_miSS.setImage(CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Helpicon"));
		_miSS.setLayoutData(new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER ));
		_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title.any"), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.any"));

		// Places the caret after the existing text instead of selecting it, so typing appends.
		// Example: with "abc" the selection becomes 3..3.
		FocusListener f5 = new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				Widget w = e.widget;
				int offset = 0;
				if (w instanceof Text)
					offset = ((Text)w).getText().length();
				else if (w instanceof Combo)
					offset = ((Combo)w).getText().length();

				if (offset > 0)
				{
					if (w instanceof Text)
						((Text)w).setSelection(new Point(offset, offset));
					else if (w instanceof Combo)
						((Combo)w).setSelection(new Point(offset, offset));
				}
			}

			public void focusLost(FocusEvent e)
			{
			}
		};
		_tSearchString.addFocusListener(f5);
		_cSearchString.addFocusListener(f5);
		_tatTextField.addFocusListener(f5);
		
		// Keeps the OK button disabled while the visible input is empty. Clearing the input closes
		// an open date picker. Typing the first character while the date button is visible opens
		// the picker with bNow false.
		ModifyListener stringListener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String value = "";
				Widget w = e.widget;
				
				if(w instanceof Text) {
					value = ((Text)w).getText();
				} else if(w instanceof Combo) {
					value = ((Combo)w).getText();
				} else {
					return;
				}
				
				Button b = getButton(IDialogConstants.OK_ID);
				boolean bDisable = (value == null || value.equals("")) ? true : false;
				
				b.setEnabled(!bDisable);
				
				if(bDisable && _datePickerPopup != null) {
					_datePickerPopup.closeDatePicker();
					_datePickerPopup = null;
				} else if (!bDisable && _datePickerPopup == null && value != null && value.length() == 1 && _bDatePicker.isVisible())
					launchDatePicker(false);
			}
		};
		
		_tSearchString.addModifyListener(stringListener);
		_cSearchString.addModifyListener(stringListener);
		_tatTextField.addModifyListener(stringListener);
		
		// Caps the search row at 500 pixels wide and stops it grabbing space. If the row would
		// then wrap taller than 200 pixels, the text and typeahead fields are held to 200.
		// Example: natural width 650 gives width 500; a wrapped height of 260 gives 200.
		Point ptCS = _compSearchString.computeSize(-1, -1);
		if ( ptCS.x > MAX_COMP_SEARCH_STRING_WIDTH ) {
			gdssgl.widthHint = MAX_COMP_SEARCH_STRING_WIDTH;
			gdssgl.grabExcessHorizontalSpace = false;
			
			Point ptSS = _compSearchString.computeSize(MAX_COMP_SEARCH_STRING_WIDTH, -1);
			if ( ptSS.y > MAX_COMP_SEARCH_STRING_HEIGHT ) {
				gd7.heightHint = MAX_COMP_SEARCH_STRING_HEIGHT;
				gd7.grabExcessVerticalSpace = false;
				gdtatg.heightHint = MAX_COMP_SEARCH_STRING_HEIGHT;
				gdtatg.grabExcessVerticalSpace = false;

				_tSearchString.setLayoutData(gd7);
				_tatTextField.setLayoutData(gdtatg);
			}
			
			_compSearchString.setLayoutData(gdssgl);
		}

		// A hidden spacer in the label column of the More options row; switchUpDialog shows it
		// together with that row.
		GridData gd11 = new GridData();
		gd11.exclude = true;
		lMO_TOP_SPACER = new Label(_pComposite,SWT.NO_FOCUS);
		lMO_TOP_SPACER.setLayoutData(gd11);
		lMO_TOP_SPACER.setVisible(false);
		
		// Setup the More Options composite
		_cMOIT = new Composite(_pComposite, SWT.NO_FOCUS);
		GridLayout gl14 = new GridLayout(1, false);
		gl14.marginBottom = 0;
		gl14.marginTop = 0;
		gl14.marginRight = 0;
		gl14.marginLeft = 0;
		gl14.verticalSpacing = 0;
		gl14.marginHeight = 0;
		gl14.marginWidth = 0;
		gl14.horizontalSpacing = 4;
		gl14.numColumns = 2;
		gl14.makeColumnsEqualWidth = false;
		_cMOIT.setLayout(gl14);
		GridData gd15 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		gd15.exclude = true;
		_cMOIT.setLayoutData(gd15);
		_cMOIT.setVisible(false);
		
		MouseAdapter mio = new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Only the primary mouse button toggles the options panel.
				if(e.button == 1 && _cMO != null)
					optionsShowHide();
			}
		};
		
		// Setup the Image Label
		_lIMO = new Label(_cMOIT,SWT.NONE);
		_lIMO.setImage(CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.plussicon"));
		_lIMO.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));
		_lIMO.addMouseListener(mio);
		
		// Setup the label
		ToolBar tb = new ToolBar(_cMOIT, SWT.FLAT);
		final ToolItem tbLabel = new ToolItem(tb, SWT.FLAT);
		tbLabel.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.moreoptions"));
		tb.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));
		
		// On Windows, selecting the toolbar item toggles the panel. Elsewhere, mouse clicks and
		// Enter, keypad Enter or Space on the focused toolbar do it.
		if(!"win32".equalsIgnoreCase(Platform.getOS())) {
			// If the platform is not Windows, then use a
			// KeyListener which will handle <Enter> key
			KeyListener kios = new KeyListener() {
				
				public void keyReleased(KeyEvent e) {
					if(e.widget instanceof ToolBar && ((ToolBar)e.widget).isFocusControl()) {
						if( e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.SPACE ) {
								optionsShowHide();
						}
					}
				}
				
				public void keyPressed(KeyEvent e) {
				}
			};
			
			tb.addMouseListener(mio);
			tb.addKeyListener(kios);
		}else {
			// If the platform is Windows then only register
			// Selectionlistener
			tbLabel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					super.widgetSelected(e);

					optionsShowHide();
				}
			});
		}
		
		_lMO_SPACER = new Label(_pComposite,SWT.NO_FOCUS);
		_lMO_SPACER.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));
		
		// The options panel has four columns: the Match label, the match check boxes, the
		// Direction label, and the direction combo with the wrap box.
		_cMO = new Composite(_pComposite,SWT.NO_FOCUS);
		GridLayout gl4 = new GridLayout(1,false);
		gl4.marginBottom = 0;
		gl4.marginRight = 0;
		gl4.marginTop = 0;
		gl4.marginLeft = 0;
		gl4.verticalSpacing = 0;
		gl4.horizontalSpacing = 0;
		gl4.marginHeight = 0;
		gl4.marginWidth = 0;
		gl4.makeColumnsEqualWidth = false;
		gl4.numColumns = 4;
		_cMO.setLayout(gl4);
		GridData gd10 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		_cMO.setLayoutData(gd10);
		
		// One layout object serves both the match box and the direction box.
		GridLayout gl5 = new GridLayout(1,false);
		gl5.marginBottom = 0;
		gl5.marginTop = 0;
		gl5.horizontalSpacing = 0;
		gl5.marginHeight = 0;
		gl5.marginWidth = 0;
		gl5.marginRight = 5;
		gl5.marginLeft = 5;
		gl5.verticalSpacing = 2;
		gl5.numColumns = 1;
		gl5.makeColumnsEqualWidth = false;
		
		// Setup the Match box
		Label lm = new Label(_cMO,SWT.NO_FOCUS);
		lm.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.match"));
		lm.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING)); 
		lm.pack();

		Composite cm = new Composite(_cMO,SWT.NO_FOCUS);
		cm.setLayout(gl5);
	
		_cbCS = new Button(cm,SWT.CHECK);
		_cbCS.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.casesensitive"));
		_cbAS = new Button(cm,SWT.CHECK);
		_cbAS.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.accentsensitive"));
		_cbWW = new Button(cm,SWT.CHECK);
		_cbWW.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.wholewords"));
		_cbID = new Button(cm,SWT.CHECK);
		_cbID.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.ignorediacritics"));

		// Setup the Direction box
		Label li = new Label(_cMO,SWT.NO_FOCUS);
		li.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.direction"));
		li.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING)); 
		li.pack();

		Composite ci = new Composite(_cMO,SWT.NO_FOCUS);
		ci.setLayout(gl5);
		ci.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		_cDir = new Combo(ci, SWT.READ_ONLY);
		_cDir.add(CSIViewsPlugin.getResourceString("str.findcombo.mo.forward"), FORWARD_INDEX);
		_cDir.add(CSIViewsPlugin.getResourceString("str.findcombo.mo.backward"), BACKWARD_INDEX);
		_cDir.select(FORWARD_INDEX);
		_cbWSE = new Button(ci,SWT.CHECK);
		_cbWSE.setText(CSIViewsPlugin.getResourceString("str.findcombo.mo.wrap"));
		_cbWSE.setSelection(true);

		// The dialog width is fixed while the options panel is still in the layout, so later
		// showing or hiding the panel changes only the height.
		Point ptComposite = _pComposite.computeSize(-1, -1);
		GridData gdComposite = (GridData) _pComposite.getLayoutData();
		gdComposite.widthHint = ptComposite.x;
		_pComposite.setLayoutData(gdComposite);
		GridData gd12 = (GridData) _lMO_SPACER.getLayoutData();
		gd12.exclude = true;
		gd10.exclude = true;
		_lMO_SPACER.setLayoutData(gd12);
		_lMO_SPACER.setVisible(false);
		_cMO.setLayoutData(gd10);
		_cMO.setVisible(false);
		// Once any find dialog has closed, the static sticky flags are set and the next dialog
		// starts with the same options.
		if(_iStickyFlags != FLAG_NOT_SET)
			setDialogStickyOptions();

		// Focus given to one of these composites is passed to its first visible child that isn't a
		// Label.
		FocusListener f6 = new FocusListener() {
			public void focusGained(FocusEvent e) {
				Object o = e.getSource();
				if(o instanceof Composite) {
					final Control[] cs = ((Composite)o).getChildren();
					for(int i = 0; i < cs.length; i++)
						if(cs[i] != null && cs[i].isVisible() && !(cs[i] instanceof Label)) {
							cs[i].setFocus();
							break;
						}
				}
			}

			public void focusLost(FocusEvent e) {}
		};

		_cFieldHelp.addFocusListener(f6);
		_compSearchString.addFocusListener(f6);
		_pComposite.addFocusListener(f6);

		// The search is treated as a text search if the initial
		// string contains any character that is not a digit
		int numLettersIn = 0;
		if(_searchString != null)
			for(int i = 0; i < _searchString.length(); i++) {
				char currentChar = _searchString.charAt(i);
				if(!Character.isDigit(currentChar)) {
					numLettersIn++;
				}
			}
		
		setColumnNames(numLettersIn > 0);
		
		// Close the date picker when the dialog is moved
		_pComposite.getShell().addControlListener(new ControlListener()
		{
			public void controlMoved(ControlEvent e)
			{
				if (_datePickerPopup != null)
				{
					_datePickerPopup.closeDatePicker();
					_datePickerPopup = null;
				}
			}

			public void controlResized(ControlEvent e) { }
		});
		
		return _pComposite;
	}
	
	/**
	 * Set up the column names.
	 * 
	 * The main job here is to set up the list of sort columns
	 * and in the process try to determine if the current sort
	 * order can be used and if not what column should be sorted
	 * prior to doing the search.
	 */
	private void setColumnNames(boolean bIsTextSearch)
	{
		if(isTracking()) debugln("*** Beginning of set column names ***");
		
		// If no design, we don't look at columns
		if(CSIDelegateUtil.getDesignDelegate(_url) == null)
			return;
		
		// Reading the calendar profile happens in its own job and doesn't block the column scan.
		if (_bForceProfileFetch) {
			// Get the profile information from our local static calendar database
			initStaticCalendarProfileItems(_bForceProfileFetch);
			_bForceProfileFetch = false;
		}

		// Recorded before any sort job is scheduled, so it is the sort the view had when the
		// dialog opened.
		_originalSortColumn = getCurrentSortColumn();
		if(isTracking()) debugln("\tOriginal sort column: " + ((_originalSortColumn == null) ? 
				"None" : "Column number: " + _originalSortColumn.getColumn() + "  Direction: " + _originalSortColumn.getDirection().getName()));

		// For deteriming the best default column to start with
		DataType dataTypeOfOriginalSort = null;
		int currentColumnIndex = 0;
		int originalSortColumnIndex = -1;
		int bestTextColumnIndex = -1;
		int bestTextColumn = -1;
		int bestDateColumnIndex = -1;
		int bestDateColumn = -1;
		
		// For determining if the preferred search column is set here
		int preferredSearchColumn = getPreferredSearchColumn();
		if(isTracking()) debugln("\tPreferred search column: " + ((preferredSearchColumn == -1) ? "None" : preferredSearchColumn));

		int preferredSearchColumnIndex = -1;
		
		FolderDesign folderDesign = _csiLabelProvider.getFolderDesign();
		List fcl = null;
		if ( folderDesign != null )
		{
			fcl = folderDesign.getColumns();
			
			_defaultSortColumn = folderDesign.getDefaultSortColumn();
			_defaultSortDirection = folderDesign.getDefaultSortDirection();

			if(isTracking()) debugln("Examining columns:");
			for (int i = 0; i < fcl.size(); i++)
			{
				FolderDesignColumn fc =	(FolderDesignColumn) fcl.get(i);
				if (fc != null)
				{
					// Columns marked as date columns are searched as dates
					DataType dataType = null;
					// A column that the design marks as a date column is searched as DATETIME
					// whatever its display type.
					if (isDateSpecifiedSearchColumn(i))
						dataType = DataType.DATETIME;
					else
						dataType = fc.getDisplayDataType();
					
					if(isTracking()) debugln("Column: " + i +
							"  Name: " + fc.getDisplayName() +
							"  DataType: " + dataType.getName());

					// Remember the first categorized column
					if (_categorizedSortColumn == -1) {
						if (fc.isCategorized()) {
							_categorizedSortColumn = i;
							_categorizedSortDirection = _defaultSortDirection;
							
							// Record its data type
							_categorizedSortColumnType = dataType;

							if(isTracking()) debugln("\tCategorized column: " + _categorizedSortColumn +
									"  Direction: " + _categorizedSortDirection.getName() +
									"  DataType: " + _categorizedSortColumnType.getName());
							
							_categorizedSortEntry = -1;
						}
					}
					
					// Record its column type if it is the column we're sorted by
					if (_originalSortColumn != null && _originalSortColumn.getColumn() == i) {
						dataTypeOfOriginalSort = dataType;
						if(isTracking()) debugln("\tOriginal sort column data type: " + dataTypeOfOriginalSort.getName());
					}
					
					if ( _defaultSortColumn == i ) {
						_defaultSortColumnType = dataType;
						if(isTracking()) debugln("\tDefault sort column: " + _defaultSortColumn +
								"  Direction: " + _defaultSortDirection.getName() +
								"  DataType: " + _defaultSortColumnType);
					}

					// Only visible, non-icon text, name or date columns that have a title
					// (or are the category or default sort column) and can be sorted are used
					if ( (dataType.equals(DataType.NAMES) || dataType.equals(DataType.TEXT) || dataType.equals(DataType.DATETIME)) &&
							(!fc.isHidden()) &&
							(!fc.isShowAsIcons()) &&
							((( fc.getDisplayName() != null ) && (!fc.getDisplayName().equals(""))) ||
							 ( _categorizedSortColumn == i ) || 
							 ( _defaultSortColumn == i )) &&
							((fc.getSortDirection().compareTo(SortDirection.NONE) != 0) ||
							 ( _defaultSortColumn == i ) ||
							 ( _categorizedSortColumn == i ))) 
					{
						boolean bIsDefaultEntry = false;
						String sColumn = "";
						SortDirection sd = null;
						
						// Get the sort direction for this column.  If it's the current
						// sort, then use its direction.
						if ( _originalSortColumn != null && _originalSortColumn.getColumn() == i )
							sd = _originalSortColumn.getDirection();
						// A column sortable both ways defaults to ascending
						else if ( fc.getSortDirection().compareTo(SortDirection.BOTH) == 0 )
							sd = SortDirection.ASCENDING;
						else
							sd = fc.getSortDirection();
						
						// The default sort of the view or the category sort
						// decides the direction of that column.
						if ( _originalSortColumn == null || _originalSortColumn.getColumn() == -1 ) {
							if ( _defaultSortColumn == i ) {
								sd = _defaultSortDirection;
								bIsDefaultEntry = true;
							}
							else if ( _categorizedSortColumn == i ) {
								sd = _categorizedSortDirection;
								bIsDefaultEntry = true;
							}
						}
						else {
							if ( _categorizedSortColumn == i ) {
								sd = _categorizedSortDirection;
								bIsDefaultEntry = true;
							}
						}
						
						// Untitled columns are only listed as the category or default sort column
						if ( fc.getDisplayName() != null && !fc.getDisplayName().equals("") )
							sColumn = fc.getDisplayName();
						else if ( ( _categorizedSortColumn == i ) || 
							 	   ( _defaultSortColumn == i ))
							sColumn = CSIViewsPlugin.getResourceString("str.findcombo.combo.field.group");
						
						// Or if it has an unusable sort order we shouldn't use it either
						if ( !sColumn.equals("") && 
								sd != null &&
								( sd.compareTo(SortDirection.ASCENDING) == 0 ||
										sd.compareTo(SortDirection.DESCENDING) == 0) )
						{
							DateFormat dateFormat = null;
							if ( dataType.equals(DataType.DATETIME) ) {
								Format format = fc.getFormat();
								if ( format instanceof DateFormat )
									dateFormat = (DateFormat)format;
							}
							
							// Example: other attributes " $Subject=true ,x" split on commas and
							// trimmed match ATTRI_SUBJECT, so the column uses the typeahead input.
							boolean bIsSubjectColumn = false;
							String otherAttributes = fc.getOtherAttributes();
							if (otherAttributes != null)
							{
								String[] otherAttributesArray = otherAttributes.split(",");
								for (int ia = 0; ia < otherAttributesArray.length; ia++)
								{
									if (ATTRI_SUBJECT.equalsIgnoreCase(otherAttributesArray[ia].trim()))
										bIsSubjectColumn = true;
								}
							}
							
							_columnInfoList.add(new ColumnInfo(sColumn, i, dataType, sd, bIsDefaultEntry, dateFormat,bIsSubjectColumn));
							if(isTracking()) debugln("\tAdding entry to combo box: " + sColumn + " " + i + " " + dataType.getName() + " " + sd.getName() + "  IsDefaultSort: " + bIsDefaultEntry);
						}
						
						if ((_originalSortColumn != null) && (_originalSortColumn.getColumn() == i))
							originalSortColumnIndex = _columnInfoList.size() - 1;
						if (_defaultSortColumn == i)
							_defaultSortEntry = _columnInfoList.size() - 1;

						if (preferredSearchColumn == i) {
							preferredSearchColumnIndex = _columnInfoList.size() - 1; 
							_iPreferredField = _columnInfoList.size() - 1; 
						}
						
						// Remember the first sortable text column that isn't the category column
						if (bestTextColumn == -1) {
							if ((dataType.compareTo(DataType.NAMES) == 0) || (dataType.compareTo(DataType.TEXT) == 0)) {
								if ((_categorizedSortColumn != i)) {
									bestTextColumn = i;
									bestTextColumnIndex = _columnInfoList.size() - 1;
									if(isTracking()) debugln("\tFirst sortable text column: " + bestTextColumn);
								}
							}
						}
						
						if (bestDateColumn == -1) {
							if ((dataType.compareTo(DataType.DATETIME) == 0)) {
								bestDateColumn = i;
								bestDateColumnIndex = _columnInfoList.size() - 1;
							}
						}
					}
				}
			}
			
			// Only the any-field entry was listed. If the design names a preferred column, it is
			// added as an unsorted TEXT entry and automatic sorting is turned off, so selecting it
			// never sorts.
			if (_columnInfoList.size() == 1) {
				// No sortable column was found.  If there is a preferred
				// search column, set up for that.
				if (preferredSearchColumn != -1)
				{
					_bAutoSort = false;
					
					FolderDesignColumn fc =	(FolderDesignColumn) fcl.get(preferredSearchColumn);
					
					DataType fieldType = DataType.TEXT;
		
					String displayName = fc.getDisplayName();
					// The designer's field label replaces both this entry's name and the any-field
					// name, using the resource keys formed with ".this" and ".all".
					if ( _sPreferredFieldLabel != null ) {
						displayName = CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".this");
						ColumnInfo ci = _columnInfoList.get(ANY_FIELD);
						if (ci != null)
							ci._displayName = CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".all");
					}
					_columnInfoList.add(new ColumnInfo(displayName, preferredSearchColumn, fieldType, null, false, null, false));
					_iPreferredField = _columnInfoList.size() - 1; 
					if(isTracking()) debugln("Adding entry to combo box: " + fc.getDisplayName() + " " + preferredSearchColumn + " " + fieldType.getName() + " " + "No Sort" + "  IsDefaultSort: " + false);

					// If there was a typed character, select the preferred field
					if( _searchString != null )
						currentColumnIndex = _columnInfoList.size() - 1;
				}
			}
		}
		else {
			if(isTracking()) debugln("folderDesign is NULL");
			return;
		}
		
		if(isTracking()) debugln("End examination of columns");
		
		// The names are copied now because the combo is filled later by a UI job.
		final String[] itemList = new String[_columnInfoList.size()];
		for (int i = 0; i < _columnInfoList.size(); i++)
		{
			ColumnInfo ci = _columnInfoList.get(i);
			itemList[i] = ci._displayName;
		}
		
		if(isTracking()) debugln("Computing sort logic:");

		// Runs only when the dialog opened with a string and automatic sorting is on. Cases 1 to
		// 10 apply when the current sort column, or else the default or category column, is
		// listed. Cases 11 to 14 apply when none is listed. Within each group, text strings and
		// all-digit strings follow separate branches.
		if (_searchString != null && _bAutoSort) {
			// Pick the entry to select and, if the current sort can't be used,
			// the column to sort on before searching.
			boolean bCDefaultSortExists = isColumnPossibleToSearch(_columnInfoList, _defaultSortColumn);
			boolean bCCategorySortExists = isColumnPossibleToSearch(_columnInfoList, _categorizedSortColumn);
			
			boolean bHaveValidSortCriteria = isSortColumnValid(_originalSortColumn);
			if ((bHaveValidSortCriteria && isColumnPossibleToSearch(_columnInfoList, _originalSortColumn.getColumn())) ||
				((bHaveValidSortCriteria == false) && (bCDefaultSortExists)) ||
				((bHaveValidSortCriteria == false) && (bCCategorySortExists)))
			{
				//////////////////////
				// Cases 1 to 5
				//////////////////////
				if (bIsTextSearch) {
					// A text string can use the current sort only when that column holds text or
					// names; otherwise the default, then the category column are tried.
					if (bHaveValidSortCriteria && isStringTypeColumn(dataTypeOfOriginalSort)) {
						// Case 1
						if(isTracking()) debugln("\tCase 1. Valid sort detected on original sort column with valid search string");
						
						// We have a sort order - use it if it works
						currentColumnIndex = originalSortColumnIndex;
					}
					else if ((bHaveValidSortCriteria == false) && (bCDefaultSortExists) &&
							(isStringTypeColumn(_defaultSortColumnType))) {
						//////
						// Case 2
						//////
						if(isTracking()) debugln("\tCase 2. Valid sort detected on default sort column with valid search string");
						
						currentColumnIndex = _defaultSortEntry;
					}
					else if ((bHaveValidSortCriteria == false) && (bCCategorySortExists) &&
							 (isStringTypeColumn(_categorizedSortColumnType))) {
						//////
						// Case 3
						//////
						if(isTracking()) debugln("\tCase 3. Valid sort detected on categorized sort column with valid search string");
						
						// See if there is a category column that is sorted on.  If there is, use it
						currentColumnIndex = findEntryByColumn(_columnInfoList, _categorizedSortColumn);
					}
					else {
						// We do not have a valid sort criteria, use the preferred search column if
						// it exists, else pick the first viable text column.
						
						//////////
						// Case 4
						//////////
						if (preferredSearchColumn != -1) {
							if(isTracking()) debugln("\tCase 4. Sorting preferred seach column with valid search string");
							
							// Adjust CI categories in controller
							toAdjustCICategories(preferredSearchColumn, getSortDirectionForColumn(_columnInfoList, preferredSearchColumn));
							
							setSortColumn(new SortColumn(preferredSearchColumn, getSortDirectionForColumn(_columnInfoList, preferredSearchColumn)), true);
							currentColumnIndex = preferredSearchColumnIndex;
						}
						//////////
						// Case 5
						//////////
						else if (bestTextColumn != -1) {
							if(isTracking()) debugln("\tCase 5. Sorting first sortable text column with valid search string");
							
							// Set this up to be in sorted state
							setSortColumn(new SortColumn(bestTextColumn, getSortDirectionForColumn(_columnInfoList, bestTextColumn)), true);
							currentColumnIndex = bestTextColumnIndex;
						}
						else {
							if(isTracking()) debugln("No sorting action performed: 5.1");
						}
					}						
				}
				else {
					//////////////////////
					// Cases 6 to 10
					//////////////////////
					if (bHaveValidSortCriteria && 
							((dataTypeOfOriginalSort.compareTo(DataType.DATETIME) == 0) ||
							(dataTypeOfOriginalSort.compareTo(DataType.NAMES) == 0) ||
							(dataTypeOfOriginalSort.compareTo(DataType.TEXT) == 0))) {
						//////
						// Case 6
						//////
						if(isTracking()) debugln("\tCase 6. Valid sort detected on original sort column with numeric search value");
						
						// We have a sort order - use it if it works
						currentColumnIndex = originalSortColumnIndex;
					}
					else if ((bHaveValidSortCriteria == false) && (_defaultSortColumn != -1) && (_categorizedSortColumn == -1) && (_defaultSortColumnType != null) &&
							((_defaultSortColumnType.compareTo(DataType.DATETIME) == 0) ||
							(_defaultSortColumnType.compareTo(DataType.NAMES) == 0) ||
							(_defaultSortColumnType.compareTo(DataType.TEXT) == 0))) {
						//////
						// Case 7
						//////
						if(isTracking()) debugln("\tCase 7. Valid sort detected on default sort column with numeric search value");
						
						currentColumnIndex = _defaultSortEntry;
					}
					else if ((bHaveValidSortCriteria == false) && (_categorizedSortColumn != -1) && (bCCategorySortExists)) {
						//////
						// Case 8
						//////
						if(isTracking()) debugln("\tCase 8. Valid sort detected on categorized sort column with numeric search value");
						
						// See if there is a category column that is sorted on.  If there is, use it
						currentColumnIndex = findEntryByColumn(_columnInfoList, _categorizedSortColumn);
					}
					else {
						// We do not have a valid sort criteria, use the preferred search column if
						// it exists, else pick the firt viable text column.						
						//////////
						// Case 9
						//////////
						if (preferredSearchColumn != -1) {
							if(isTracking()) debugln("\tCase 9. Sorting on preferred search column with numeric search value");
							
							setSortColumn(new SortColumn(preferredSearchColumn, getSortDirectionForColumn(_columnInfoList, preferredSearchColumn)), true);
							currentColumnIndex = preferredSearchColumnIndex;
						}
						//////////
						// Case 10
						//////////
						else if (bestTextColumn != -1) {
							if(isTracking()) debugln("\tCase 10. Sorting first sortable text column with numeric search value");
							
							setSortColumn(new SortColumn(bestTextColumn, getSortDirectionForColumn(_columnInfoList, bestTextColumn)), true);
							currentColumnIndex = bestTextColumnIndex;
						}
						else {
							if(isTracking()) debugln("No sorting action performed: 10.1");
						}
					}						
				}
			}
			/////////////////
			// Cases 11 - 14
			/////////////////
			else {
				// We do not have a valid sort criteria, use the preferred search column if
				// it exists, else pick the firt viable text column.
				if (bIsTextSearch) {						
					//////////
					// Case 11
					//////////
					if (preferredSearchColumn != -1) {
						if(isTracking()) debugln("\tCase 11. Current sort invalid for search - Sorting on preferred search column with search string");							
					
						setSortColumn(new SortColumn(preferredSearchColumn, getSortDirectionForColumn(_columnInfoList, preferredSearchColumn)), true);
						currentColumnIndex = preferredSearchColumnIndex;							
					}
					//////////
					// Case 12
					//////////
					else if (bestTextColumn != -1) {
						if(isTracking()) debugln("\tCase 12. Current sort invalid for search - Sorting on first sortable text column with search string");
						
						setSortColumn(new SortColumn(bestTextColumn, getSortDirectionForColumn(_columnInfoList, bestTextColumn)), true);
						currentColumnIndex = bestTextColumnIndex;
					}
					else {
						if(isTracking()) debugln("No sorting action performed: 12.1");
					}
				} else {						
					//////////
					// Case 13
					//////////
					if (preferredSearchColumn != -1) {
						if(isTracking()) debugln("\tCase 13. Current sort invalid for search - Sorting on preferred search column with numeric value");							
						
						setSortColumn(new SortColumn(preferredSearchColumn, getSortDirectionForColumn(_columnInfoList, preferredSearchColumn)), true);
						currentColumnIndex = preferredSearchColumnIndex;							
					}
					//////////
					// Case 14
					//////////
					else if (bestTextColumn != -1) {
						if(isTracking()) debugln("\tCase 14. Current sort invalid for search - Sorting on first sortable search column with numeric value");
						
						setSortColumn(new SortColumn(bestTextColumn, getSortDirectionForColumn(_columnInfoList, bestTextColumn)), true);
						currentColumnIndex = bestTextColumnIndex;
					}
					else {
						if(isTracking()) debugln("\tNo sorting action performed: 14.1");
					}
				}
			}
		}
		
		// Fill the field combo on the UI thread
		final int finalBestTextColumnIndex = currentColumnIndex;
		UIJob _uijCSFCombo = new UIJob("") {
			
			@Override
			public IStatus runInUIThread(IProgressMonitor _pmProgreesMonitor) 
			{
				// The dialog may be disposed before this delayed job runs, so the combo is checked
				// first.
				if(!_cFIF.isDisposed()) {
					// May close before this runs
					_cFIF.setItems(itemList);
					if (finalBestTextColumnIndex != -1) {
						_cFIF.select(finalBestTextColumnIndex);
					}
					else if (itemList.length >= 1) {
						_cFIF.select(0);
					}
				}	
				if(!_cFIF.isDisposed()) {
					// Setting items and selection from code fires no selection event, so the input
					// controls are switched here explicitly.
					switchUpDialog(_cFIF.getSelectionIndex());
				}
				return Status.OK_STATUS;
			}
		};
		_uijCSFCombo.setPriority(Job.INTERACTIVE);
		// Delayed by _sleep milliseconds.
		_uijCSFCombo.schedule(_sleep);
	}
	
	/**
	 * Returns the list index of the first entry for the given column, or -1. Column -1 finds the
	 * any-field entry at 0.
	 */
	private int findEntryByColumn(List<ColumnInfo> columnInfoList, int columnNumber)
	{
		int result = -1;
		for (int i = 0; i < columnInfoList.size(); i++)
		{
			ColumnInfo ci = columnInfoList.get(i);
			if (ci._column == columnNumber)
			{
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Closes an open picker, builds the date listener once, and opens a new picker anchored at the
	 * lower-left corner of the text field in display coordinates. It starts on the date parsed
	 * from the field, and bNow is passed through to the popup as given.
	 */
	private void launchDatePicker(final boolean bNow)
	{

		if (_datePickerPopup != null)
			_datePickerPopup.closeDatePicker();

		if (_listenerDP == null)
		{
			IDateListener l = new IDateListener()
			{
				// A picked date is written into the text field in the platform's long date format.
				// That fires the modify listener and marks the picker closed.
				public void dateChanged(DateChangedEvent event)
				{
					// Get the formatted date
					String txt = null;
					if (txt == null)
					{
						DateFormat df = PlatformGlobalizationPreferences.getInstance().getDateFormat(DateFormat.LONG, 3, 4, 4);
						txt = df.format(event._date);
					}
					_tSearchString.setText(txt);
					_datePickerPopup = null;
				}
			};
			_listenerDP = l;
		}
		
		// Open the picker below the search field, starting at the typed date
		Date firstDate = parseDate(_tSearchString.getText());
		Point p = _tSearchString.getDisplay().map(_tSearchString, null, 0, _tSearchString.getSize().y);
		Rectangle pt = new Rectangle(p.x, p.y, 0, 0);
		_datePickerPopup = new SDatePickerPopup(bNow, true, false, _pComposite.getShell(), pt, firstDate, _listenerDP);
	}
	
	/**
	 * Parsing falls through several steps, each used only when the one before yields nothing.
	 * First the platform long date format. Then, for a 10-character string, the lenient MM/dd/yyyy
	 * pattern. Otherwise a month number from 1 to 12 gives the first of that month this year.
	 * Anything else, including a null or empty string, gives the current date.
	 */
	private Date parseDate(String searchString)
	{
		Date result = null;
		if (searchString != null && searchString.length() != 0)
		{
			DateFormat df = PlatformGlobalizationPreferences.getInstance().getDateFormat(DateFormat.LONG, 3, 4, 4);
			try {
				// Parses the text field's content, which is the same string launchDatePicker
				// passes in.
				result = df.parse(_tSearchString.getText());
			}
			catch (ParseException x) {
				// Fall back to the formats below
			}
			if (result == null) {
				if (searchString.length() == 10) {
					// Try the short date format
					SimpleDateFormat sdf = new SimpleDateFormat("MM'/'dd'/'yyyy");
					sdf.setLenient(true);
					try {
						// The ParsePosition form returns null on failure instead of throwing, and
						// the current date is used then.
						result = sdf.parse(searchString, new ParsePosition(0));
						if (result == null)
							result = new Date();
					}
					catch (NullPointerException x) {
						result = new Date();
					}
				}
				else {
					// See if it was an int, and assume they want the first
					// day of that month this year.
					int monthParam = -1;
					try {
						monthParam = Integer.parseInt(searchString);
						Calendar c = Calendar.getInstance();
						// Calendar months run 0 to 11, so the accepted range is 1 to 12. Example:
						// "3" becomes month 2, and the result is 1 March of the current year,
						// keeping the current time of day.
						if ( (monthParam > 0) && (monthParam <= c.getActualMaximum(Calendar.MONTH) + 1) ) {
							int iDay = 1;
							int iYear = c.get(Calendar.YEAR);
							
							// There is a 1 month offset between the field and our integer here
							if ( monthParam > c.getActualMaximum(Calendar.MONTH) + 1 )
								monthParam = c.get(Calendar.MONTH);
							else
								monthParam -= 1;
							
							c.set(iYear, monthParam, iDay);
							result = c.getTime();
						}
					} catch (NumberFormatException e1) {}
						
					if (result == null) {
						result = new Date();
					}
				}
			}
		}
		else {
			result = new Date();
		}
		return result;
	}
	
	/**
	 * True only for NAMES or TEXT; null gives false.
	 */
	private boolean isStringTypeColumn(DataType dataType)
	{
		boolean result = false;
		if (dataType != null)
			if ( ( dataType.compareTo(DataType.NAMES) == 0 ) ||
					(dataType.compareTo(DataType.TEXT) == 0) )
				result = true;
		
		return result;
	}
	
	/**
	 * Two nulls count as the same sort; one null and one non-null do not. Otherwise both the
	 * column and the direction must match.
	 */
	public boolean areSortColumnsSame(SortColumn currentSort, SortColumn originalSort)
	{
		boolean result = false;
		if ( (currentSort == null && originalSort == null)||
			 ( currentSort != null && originalSort != null &&
			   currentSort.getColumn() == originalSort.getColumn() &&
			   currentSort.getDirection().compareTo(originalSort.getDirection()) == 0) )
			result = true;
		
		return result;
	}
	
	/**
	 * Debounces sorting. A previous sort job still in its start delay is cancelled, then a new one
	 * is scheduled under the shared rule. With bSleep set, the job starts after _sleep
	 * milliseconds and sleeps again afterwards while still holding the rule, so a quick find
	 * queued behind it waits. A null column does nothing.
	 */
	final private void setSortColumn(final SortColumn sc, boolean bSleep)
	{
		if (sc == null)
			return;
		
		// Cancel the sort job if it is still waiting to run
		if(_jSortColCombo != null && _jSortColCombo.getState() == Job.SLEEPING)
			_jSortColCombo.cancel();
		_jSortColCombo = null;
		
		// Then create a new job for it
		_jSortColCombo = new Job("FindComboDialog - setSortColumn job") {
			protected IStatus run(IProgressMonitor pmProgreesMonitor) 
			{
				// When the folder is missing or closed no sort is applied, but the trailing sleep
				// still runs.
				if ((_runtimeFolder != null) && !(_runtimeFolder.isClosed())) {				
					try {
						// Set the new sorting
						if(isTracking()) debugln("Sorting on column: " + sc.getColumn() +
								"  Direction: " + sc.getDirection().getName());
						
						// Stop using the page starting object so the sort starts from the beginning
						ICollectionInput collectionModel = _viewer == null ? null : _viewer.getCollectionModel();
						if (collectionModel instanceof ICSICollectionModel)
							((ICSICollectionModel)collectionModel).setIsUsingPageStartingObject(false);
						
						IRuntimeDelegate runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate(_runtimeFolder.getBookmarkUrl());
						if(runtimeDelegate!=null)
							runtimeDelegate.setSortColumn(_runtimeFolder, sc);
						
						// We set the sort column - we should check for that if we close this.
						_needToRestoreSort = true;
					}
					catch (ServiceException se)	{
						if(isTracking()) debugln("ServiceException occurred calling setSortColumn: " + se.getLocalizedMessage());
						_logger.logp(Level.SEVERE,CLASS_NAME, "setSortColumn", se.getMessage()==null?null:se.getMessage(),se);
					}
				}
				
				if(bSleep) {
					try {
						Thread.sleep(_sleep);
					}catch (InterruptedException e) {
					} 
				}
				
				return Status.OK_STATUS;
			}
		};
		
		_jSortColCombo.setRule(_issFSUR);
		_jSortColCombo.setSystem(true);
		_jSortColCombo.setPriority(Job.INTERACTIVE);
		_jSortColCombo.schedule(bSleep?_sleep:0);
	}
	
	/**
	 * Turns the calendar intelligence date categories on if the given
	 * column and direction are its primary sort, otherwise off.
	 * @param column integer SortColumn
	 * @param direction sort direction
	 */
	private void toAdjustCICategories(int column, SortDirection direction) {
		if(getCSICollectionModel() == null)
			return;

		CSIViewPart viewPart = getCSICollectionModel().getController().getViewPart();
		if (viewPart == null)
			return;

		// Check whether this is CI action category
        if (getCSICollectionModel().getCIUtil() == null || getCSICollectionModel().isCIAction() == false)
        	return;
        
		if (getCSICollectionModel().getCIUtil().isPrimarySort("CICategorizeByDate", column, direction))
			toToggleCICategories(true);
		else
			toToggleCICategories(false);
	}
	
	/**
	 * Turning categories off also resets the CI results job before clearing the sort state on the
	 * view part.
	 */
	private void toToggleCICategories(boolean checkToTurnOnCI)
	{
		if(getCSICollectionModel()==null)
			return; 
			
		CSIViewPart viewPart = getCSICollectionModel().getController().getViewPart();
		if (viewPart == null || getCSICollectionModel().getCIUtil() == null)
				return;
		
		if (checkToTurnOnCI)			
			viewPart.toggleCISortState(true);
		else {
			viewPart.resetCIResultsJob(true);
			viewPart.toggleCISortState(false);
		}
		return;
	}

	/**
	 * Get the current sort column, if possible
	 * @return CSI SortColumn object representing
	 * the column and direction the view is sorted on.
	 * If we're not using a CSICollectionModel, will return null
	 */
	public SortColumn getCurrentSortColumn()
	{
		SortColumn result = null;

		ICollectionInput collectionModel = _viewer == null ? null : _viewer.getCollectionModel();
		if (collectionModel instanceof ICSICollectionModel)
			result = ((ICSICollectionModel)collectionModel).getCurrentSortColumn();
		
		return result;
	}
	
	/**
	 * Applies without a delay because it runs while the dialog closes. When the model is a CI
	 * action, the calendar categories are brought in line with the restored sort first.
	 */
	private void restoreOriginalSort()
	{
		SortColumn currentSort = getCurrentSortColumn();
		if ((_originalSortColumn != null) && !(areSortColumnsSame(currentSort, _originalSortColumn)))
		{
			// Adjust the calendar intelligence
			if (getCSICollectionModel() != null && (getCSICollectionModel().isCIAction() == true)) {
				toAdjustCICategories(_originalSortColumn.getColumn(), _originalSortColumn.getDirection());
			}
			setSortColumn(_originalSortColumn, false);
		}
	}
	
	/**
	 * Uses the viewer's collection model when it is a CSI model. Otherwise, for a calendar viewer,
	 * it takes that viewer's model, and in any other case it returns null.
	 */
	private ICSICollectionModel getCSICollectionModel() {
		ICollectionInput collectionModel = _viewer == null ? null : _viewer.getCollectionModel();
		ICSICollectionModel csiModel = collectionModel instanceof ICSICollectionModel ? (ICSICollectionModel)collectionModel : null;
		
		// For a calendar view the collection model is taken from the calendar viewer
		if ( csiModel == null && (Object) _viewer instanceof CSICalendarViewer) {
			csiModel = ((CSICalendarViewer) (Object) _viewer).getCSICollectionModel();
		}
		return csiModel;
	}

	/**
	 * Toggles the options panel: b is true when the panel is now hidden, so it is shown. A hidden
	 * panel and its spacer get height hint 1 and are excluded. The icon changes to minus when
	 * open, and the shell is re-packed so its height follows.
	 */
	private void optionsShowHide()
	{
		if(_cMO != null && !_cMO.isDisposed()) {
			GridData gd10 = (GridData) _cMO.getLayoutData();
			GridData gd12 = (GridData) _lMO_SPACER.getLayoutData();
			boolean b = (gd10.exclude || !_cMO.isVisible());
		
			gd10.exclude = !b;
			gd12.exclude = !b;
		
			gd10.heightHint = (b) ? SWT.DEFAULT : 1;
			gd12.heightHint = (b) ? SWT.DEFAULT : 1;
		
			_lMO_SPACER.setLayoutData(gd12);
			_lMO_SPACER.setVisible(b);
			_cMO.setLayoutData(gd10);
			_cMO.setVisible(b);

			if(b)
				_lIMO.setImage(CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Minusicon"));
			else
				_lIMO.setImage(CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.plussicon"));
			
			_pComposite.getShell().pack();
			_pComposite.redraw();
		}
	}
	
	/**
	 * Adapts the dialog to the chosen Find-in entry. It sets the matching mode and OK button text,
	 * shows the one input that fits the column type while carrying the typed text over, and
	 * updates tooltips and the keyword label. It then re-packs the shell, and for a date column
	 * opens the picker.
	 */
	private void switchUpDialog(int fLB)
	{
		// Index 0 means containing mode (Find next); any column means starts-with mode (Find).
		boolean bSW = (fLB != ANY_FIELD);
		boolean bIsDate = false;
		
		if (bSW != _startsWith) {
			_startsWith = bSW;

			excludeVisibleC(lMO_TOP_SPACER, !_startsWith);
			excludeVisibleC(_cMOIT, !_startsWith);
			Button bOk = getButton(IDialogConstants.OK_ID);
			if(_startsWith) {
				bOk.setText(CSIViewsPlugin.getResourceString("str.findcombo.button.find"));
				// Starts-with mode always collapses the options panel.
				if(!((GridData) _cMO.getLayoutData()).exclude || _cMO.isVisible())
					optionsShowHide();
			} else {
				bOk.setText(CSIViewsPlugin.getResourceString("str.findcombo.button.findnext"));
				// saveExpandState stored whether the panel was hidden, so the toggle runs when the
				// panel's current hidden state differs from the saved one.
				if((((GridData) _cMO.getLayoutData()).exclude || !_cMO.isVisible()) != getExpandState())
					optionsShowHide();
			}
		}

		if ( _columnInfoList != null ) 
		{	
			ColumnInfo ci = _columnInfoList.get(fLB);
			DataType dt = (ci == null) ? null : ci._dataType;
		
			String sIF = "";
			if (_cFIF != null && !_cFIF.isDisposed())
				sIF = _cFIF.getText();
			
			// The any-field entry has no data type and is rebuilt each time; a typed entry is
			// rebuilt only when it differs from the last one applied.
			if ( ( ci == null ) || ( dt == null ) || (!ci.equals(_cInfo) ) )
			{
				Control fC = null;
				Rectangle rt = null;
				GridData gd9 = (GridData) _bDatePicker.getLayoutData();
				GridData gd6 = (GridData) _cSearchString.getLayoutData();
				GridData gd7 = (GridData) _tSearchString.getLayoutData();
				
				// Get the typeahead text field again if it is missing or disposed
				if (_tatTextField == null || _tatTextField.isDisposed()) {
					_tatTextField = _tatField.getField();
				}
				
				GridData gdATT = (GridData) _tatTextField.getLayoutData();

				// fC is the input currently in the layout, whose text is carried over. rt records
				// its bounds so the new field can take its place before the layout runs.
				if ( !gd6.exclude )
					fC = _cSearchString;
				else if ( !gd7.exclude ) {
					fC = _tSearchString;
					if (gd9.exclude)
						rt = _tSearchString.getBounds();
				}
				else if ( !gdATT.exclude ) {
					fC = _tatTextField;
					rt = _tatTextField.getBounds();
				}
				
				// The any-field entry uses the recent-strings combo with the generic tooltips.
				if(dt == null) {
					gd9.exclude = true;
					gd6.exclude = false;
					gd7.exclude = true;
					gdATT.exclude = true;

					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title.any"), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.any"));
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title.any"), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.any"));
				}
				else if ( dt.equals(DataType.DATETIME)) {
					gd9.exclude = false;
					gd6.exclude = true;
					gd7.exclude = false;
					gdATT.exclude = true;

					bIsDate = true;

					// Sized only the first time: the hints start at SWT.DEFAULT (-1). Example: a
					// natural button size of 30x26 gives hints of 24x20.
					if ( gd9.heightHint == -1 ) {
						Point pt = _bDatePicker.computeSize(SWT.DEFAULT, SWT.DEFAULT);
						gd9.heightHint = pt.y - 6;
						gd9.widthHint = pt.x - 6;
					}

					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title", sIF), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field"));
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title", sIF), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.date"));
				}
				else if ( dt.equals(DataType.NAMES)) {
					gd9.exclude = true;
					gd6.exclude = true;
					gd7.exclude = true;
					gdATT.exclude = false;
					
					Button bOk = getButton(IDialogConstants.OK_ID);
					Point p1 = _pComposite.getDisplay().map(bOk, null, 0, 0);
					Point p2 = _pComposite.getDisplay().map(_tatTextField, null, 0, 0);
					
					// Limit the popup width to the space up to the OK button
					int iLW = p1.x - p2.x;
					iLW -= 75;
					
					TypeaheadOptions options = new TypeaheadOptions();
					options.setLimitWidth(iLW);
					options.setMaxLines(TYPEAHEAD_MAX_LINES);
					options.setCommonNameOnly(true);
					options.setExcludeAwarenessIcon(true);
					options.setExcludeGroupsInList(true);
					options.setExcludeSearchInDir(true);
					options.setInitialSelection(false);
					options.setDrawEmptyList(false);
					_tatField.setTypeaheadOptions(options);
					_tatField.setBIsSubject(false);

					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title"), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field"));
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title.name"), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.name"));
				}
				else if ( dt.equals(DataType.TEXT)) {
					gd9.exclude = true;
					gd6.exclude = true;
					gd7.exclude = false;
					gdATT.exclude = true;
					
					
					// A subject column also uses the typeahead, in subject mode, with only 20
					// pixels taken off the width limit.
					if(ci._bIsSubjectColumn) {
						gd9.exclude = true;
						gd6.exclude = true;
						gd7.exclude = true;
						gdATT.exclude = false;
						
						Button bOk = getButton(IDialogConstants.OK_ID);
						Point p1 = _pComposite.getDisplay().map(bOk, null, 0, 0);
						Point p2 = _pComposite.getDisplay().map(_tatTextField, null, 0, 0);
						
						// Limit the popup width to the space up to the OK button
						int iLW = p1.x - p2.x;
						iLW -= 20;
						
						TypeaheadOptions options = new TypeaheadOptions();
						options.setLimitWidth(iLW);
						options.setMaxLines(TYPEAHEAD_MAX_LINES);
						options.setCommonNameOnly(true);
						options.setExcludeAwarenessIcon(true);
						options.setExcludeGroupsInList(true);
						options.setExcludeSearchInDir(true);
						options.setInitialSelection(false);
						options.setDrawEmptyList(false);
						_tatField.setTypeaheadOptions(options);
						_tatField.setBIsSubject(true);
					}

					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title", sIF), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field", sIF));
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title", sIF), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss", sIF.toLowerCase()));
				}
				else if ( dt.equals(DataType.NUMBER)) {
					gd9.exclude = true;
					gd6.exclude = true;
					gd7.exclude = false;
					gdATT.exclude = true;

					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title", sIF), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field", sIF));
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title", sIF), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss", sIF.toLowerCase()));
				}
				else
				{
					gd9.exclude = true;
					gd6.exclude = false;
					gd7.exclude = true;
					gdATT.exclude = true;

					_miFC.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title.any"), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.any"));
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.title.any"), CSIViewsPlugin.getResourceString("str.findcombo.tooltip.ss.any"));
				}
				
				_bDatePicker.setLayoutData(gd9);
				_bDatePicker.setVisible(!gd9.exclude);
				_cSearchString.setLayoutData(gd6);
				_cSearchString.setVisible(!gd6.exclude);
				_tSearchString.setLayoutData(gd7);
				_tSearchString.setVisible(!gd7.exclude);
				_tatTextField.setLayoutData(gdATT);
				_tatTextField.setVisible(!gdATT.exclude);
				
				// On the Mac the text is always handed over. Elsewhere it is handed over only when
				// the target field doesn't already have focus.
				if(!gdATT.exclude && (_isMac || (!_isMac && !_tatTextField.isFocusControl()))) {
					setTextAndFocus(fC, _tatTextField);
					if (rt != null)
						_tatTextField.setBounds(fC.getBounds());
					_tatField.enableKeyListener();
				}
				else if ( !gd7.exclude && (_isMac || (!_isMac && !_tSearchString.isFocusControl()))) {
					setTextAndFocus(fC, _tSearchString);
					if (rt != null && gd9.exclude)
						_tSearchString.setBounds(fC.getBounds());
				}
				else if ( !gd6.exclude ) {
					setTextAndFocus(fC, _cSearchString);
					// An empty combo is filled with the most recent string, and the whole text is
					// selected so typing replaces it.
					if (_cSearchString.getItemCount() > 0 && _cSearchString.getText().length() == 0)
						_cSearchString.setText(_cSearchString.getItem(0));
					_cSearchString.setSelection(new Point(0, _cSearchString.getText().length()));
				}
				
				// The picker belongs to date entries only, so switching to any other entry closes
				// it.
				if (_datePickerPopup != null && ( dt == null || (!dt.equals(DataType.DATETIME)) ) )
				{
					_datePickerPopup.closeDatePicker();
					_datePickerPopup = null;
				}
				
				// A designer-supplied field label overrides the tooltips just set: one set for a
				// column input, another for the any-field combo.
				if ( (_sPreferredFieldLabel != null) && gd6.exclude ) {
					_miFC.setToolTipText(CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".this.title"), CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".field"));
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".this.title"), CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".ss"));
				}
				else if ( _sPreferredFieldLabel != null ) {
					_miFC.setToolTipText(CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".all"), CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".field"));
					_miSS.setToolTipText(CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".all"), CSIViewsPlugin.getResourceString(_sPreferredFieldLabel + ".ss"));
				}

				// The category search button is only shown for the category entry
				if(_bPID != null && !_bPID.isDisposed()) {
					boolean bEnable = _startsWith && ci._displayName.equals(CSIViewsPlugin.getResourceString("str.findcombo.combo.field.group"));
					_bPID.setVisible(bEnable);
					if(bEnable)
						_miFC.setToolTipText(
								CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.title.category", sIF), 
								CSIViewsPlugin.getResourceString("str.findcombo.tooltip.field.category", sIF));
				}
				
				_cInfo = ci;
			}
		}

		// The keyword label shows the designer label for the preferred column, "on" for dates, and
		// otherwise starts with or containing.
		if ( (_sPreferredLabel != null) && (_iPreferredField == fLB)) {
			_lKeyword.setText(CSIViewsPlugin.getResourceString(_sPreferredLabel));
		}
		else if ( bIsDate )
			_lKeyword.setText(CSIViewsPlugin.getResourceString("str.findcombo.label.on"));
		else
			_lKeyword.setText((_startsWith) ? CSIViewsPlugin.getResourceString("str.findcombo.label.startswith") : CSIViewsPlugin.getResourceString("str.findcombo.label.containing"));

		_cFieldHelp.layout();
		_compSearchString.layout();
		_pComposite.layout();
		// Re-packs the shell so its size follows the controls that were just shown or hidden.
		_pComposite.getShell().pack();
		_pComposite.redraw();
		
		// Open the date picker for date fields
		if (bIsDate)
		{
			// Opens the picker without bNow, starting from the date parsed from the field.
			launchDatePicker(false);
		}
	}
	
	/**
	 * Copies the text of the old input into the new one, and moves focus there only on the first
	 * hand-over of the dialog. It returns without copying when either control is missing or
	 * disposed. Off the Mac it also returns when the old control still has focus.
	 */
	private void setTextAndFocus(Control oC, Control nC)
	{
		if(_isMac && (oC == null || oC.isDisposed() || nC == null || nC.isDisposed()))
			return;
		
		if(!_isMac && (oC == null || oC.isDisposed() || nC == null || nC.isDisposed() || oC.isFocusControl()))
			return;
		
		if ( oC instanceof Combo ) {
			if ( nC instanceof Combo ) {
				Combo ooC = (Combo) oC;
				Combo nnC = (Combo) nC;
				nnC.setText(ooC.getText());
			}
			else if ( nC instanceof Text ) {
				Combo ooC = (Combo) oC;
				Text nnC = (Text) nC;
				nnC.setText(ooC.getText());
			}
			if (_bSetFocusOnInputField)
				nC.setFocus();
		}
		else if ( oC instanceof Text ) {
			if ( nC instanceof Combo ) {
				Text ooC = (Text) oC;
				Combo nnC = (Combo) nC;
				nnC.setText(ooC.getText());
			}
			else if ( oC instanceof Text ) {
				Text ooC = (Text) oC;
				Text nnC = (Text) nC;
				nnC.setText(ooC.getText());
				
				// Workaround for the text widget on Mac
				if (_isMac)
					nnC.append("");
			}
			if (_bSetFocusOnInputField)
				nC.setFocus();
		}
		// Cleared on every call that reaches here, so later switches keep focus where the user put
		// it.
		_bSetFocusOnInputField = false;
	}
	
	/**
	 * Sets the label's width hint to the widest given text plus 3 pixels, then restores its own
	 * text. It does nothing when a hint already exists or the array is empty, which also keeps
	 * getLargestText from indexing an empty array.
	 */
	private void setWidthOfLabel(Label l, String[] texts)
	{
		if ((l == null) || (l.isDisposed()) || (texts == null) || (texts.length == 0)) return;
		
		GridData gd = (GridData) l.getLayoutData();
		if(gd.widthHint != SWT.DEFAULT) return;
		
		// Size the label to the widest of the given texts
		String s1 = l.getText();
		l.setText(getLargestText(texts));
		gd.widthHint = l.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 3; // fudge factor
		l.setText(s1);
		l.setLayoutData(gd);
	}
	
	/**
	 * Sets the combo's width hint to the width it needs to show its widest item, then puts the
	 * previous text back. It does nothing when a hint exists or the combo has no items.
	 */
	private void setWidthOfCombo(Combo c)
	{
		if ((c == null) || (c.isDisposed()) || (c.getItemCount() == 0)) return;
		
		GridData gd = (GridData) c.getLayoutData();
		if(gd.widthHint != SWT.DEFAULT) return;
		
		// Size the combo to its widest item
		String s1 = c.getText();
		c.setText(getLargestText(c.getItems()));
		gd.widthHint = c.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		c.setText(s1);
		c.setLayoutData(gd);
	}
	
	/**
	 * Picks the longest string; among equal lengths, the one with fewer space-separated words
	 * wins. Example: "ab cd" and "abcde" both have length 5; "abcde" has one word, so it is
	 * chosen. A null array gives null.
	 */
	private String getLargestText(String[] texts)
	{
		int idxK = 0;
		
		if ( texts == null ) return null;

		int iMaxLength = 0;
		int iMaxSpaces = 0;
		for (int i = 0; i < texts.length; i++) {
			int sL = texts[i].length();
			if ( (iMaxLength < sL) || ( (iMaxLength == sL) && (iMaxSpaces > texts[i].split(" ").length) ) ) {
				idxK = i;
				iMaxLength = sL;
				iMaxSpaces = texts[i].split(" ").length;
			}
		}
		
		return texts[idxK];
	}
	
	/**
	 * b true puts the control back in the layout and shows it; false excludes and hides it.
	 */
	private void excludeVisibleC(Control c, boolean b)
	{
		Object o = c.getLayoutData();
		if(o instanceof GridData) {
			((GridData) o).exclude = !b;
			c.setLayoutData(o);
		}
		c.setVisible(b);
	}
	
	/**
	 * Holds the text entered when OK closed the dialog, or the initial string otherwise.
	 */
	public String getValue() 
	{
		return _searchString;
	}
	
	public boolean isSearchWithinCategories() 
	{
		return _searchWithinCategories;
	}
	
	public boolean close()
	{
		return close(false);
	}
	
	/**
	 * A sort job still in its start delay is cancelled first. When closing with a find, the return
	 * code becomes CANCEL_ID and the new sort is kept. Otherwise the original sort is restored,
	 * unless a pending sort was just cancelled or no sort was applied. The expand state and sticky
	 * flags are saved in every case.
	 */
	public boolean close(boolean bClosingWithFind)
	{
		boolean bJobStatus =false;
		// Cancel the sort job if it is still waiting to run
		if(_jSortColCombo != null && _jSortColCombo.getState() == Job.SLEEPING)
			bJobStatus = _jSortColCombo.cancel();
		
		if (bClosingWithFind)
			setReturnCode(IDialogConstants.CANCEL_ID);
		else if	(_needToRestoreSort && (!(bJobStatus)))
		{
			_needToRestoreSort = false;
			restoreOriginalSort();
		}
		
		saveExpandState();
		setFlags();
		
		if ( _datePickerPopup != null ) {
			_datePickerPopup.closeDatePicker();
			_datePickerPopup = null;
		}
		
		return super.close();
	}
	
	/**
	 * Reads the value from whichever input is visible. For the typeahead, a chosen person gives
	 * its display name, an e-mail its address, and a query result its result text; otherwise the
	 * typed text is used.
	 */
	protected void okPressed() 
	{
		// A find was requested, so keep the new sort
		_needToRestoreSort = false;
		
		if(_cSearchString.isVisible()) {
			_searchString = _cSearchString.getText();
		} else if(_tSearchString.isVisible()) {
			_searchString = _tSearchString.getText();
		} else {
			// Use the typeahead selection if there is one
			Object result = _tatField.getCurrentSelection();
			if(result instanceof IPerson)
				_searchString = ((IPerson)result).getDisplayName();
			else if(result instanceof IEmail)
				_searchString = ((IEmail)result).getEmail();
			else if(result instanceof ServiceQueryResult)
				_searchString = ((ServiceQueryResult)result).getResult();
			else
				_searchString = _tatTextField.getText();
		}
		
		// Restart the sort job if it is still waiting to run
		if(_jSortColCombo != null && _jSortColCombo.getState() == Job.SLEEPING) {
			_jSortColCombo.cancel();
			_jSortColCombo.schedule();
		}

		super.okPressed();
	}

	/**
	 * Bit values of the find options. FLAG_NOT_SET marks that no dialog has saved options yet.
	 */
	private static int FLAG_NOT_SET = -1;
	private static int LSE_FIND_NONE = 0;
	private static int LSE_FIND_WRAP = 1;
	private static int LSE_FIND_BACKWARDS = 2;
	private static int LSE_FIND_WHOLE_WORD = 4;
	private static int LSE_FIND_IGNORE_CASE = 8;
	private static int LSE_FIND_IGNORE_ACCENT = 16;
	private static int LSE_FIND_IGNORE_PITCH = 32;
	private static int LSE_FIND_ALL_SECTIONS = 64;

	/**
	 * Static, so the options chosen in one find dialog carry over to the next one opened in the
	 * same session.
	 */
	private static int _iStickyFlags = FLAG_NOT_SET;

	// Keep the flags sticky between Find and Find Next
	private void setFlags()
	{
		_iStickyFlags = LSE_FIND_NONE;
		
		_iStickyFlags |= (!_cbCS.getSelection()) ? LSE_FIND_IGNORE_CASE : (_iStickyFlags &= ~LSE_FIND_IGNORE_CASE);
		_iStickyFlags |= (!_cbAS.getSelection()) ? LSE_FIND_IGNORE_ACCENT : (_iStickyFlags &= ~LSE_FIND_IGNORE_ACCENT);
		_iStickyFlags |= (!_cbWW.getSelection()) ? (_iStickyFlags &= ~LSE_FIND_WHOLE_WORD) : LSE_FIND_WHOLE_WORD;
		_iStickyFlags |= (!_cbID.getSelection()) ? (_iStickyFlags &= ~LSE_FIND_IGNORE_PITCH) : LSE_FIND_IGNORE_PITCH;

		_iStickyFlags |= (_cDir.getSelectionIndex() == BACKWARD_INDEX) ? LSE_FIND_BACKWARDS : (_iStickyFlags &= ~LSE_FIND_BACKWARDS);
		_iStickyFlags |= (!_cbWSE.getSelection()) ? (_iStickyFlags &= ~LSE_FIND_WRAP) : LSE_FIND_WRAP;
	}

	/**
	 * Applies the inverse mapping of setFlags, so a dialog reopens showing the options that were
	 * saved.
	 */
	private void setDialogStickyOptions()
	{
		_cbCS.setSelection(!((_iStickyFlags & LSE_FIND_IGNORE_CASE) != 0));
		_cbAS.setSelection(!((_iStickyFlags & LSE_FIND_IGNORE_ACCENT) != 0));
		_cbWW.setSelection(((_iStickyFlags & LSE_FIND_WHOLE_WORD) != 0));
		_cbID.setSelection(((_iStickyFlags & LSE_FIND_IGNORE_PITCH) != 0));
		_cDir.select(((_iStickyFlags & LSE_FIND_BACKWARDS) == 0) ? FORWARD_INDEX : BACKWARD_INDEX);
		_cbWSE.setSelection(((_iStickyFlags & LSE_FIND_WRAP) != 0));
	}
	
	/**
	 * The category-search button (id 10) sets the within-categories flag and closes like OK. OK on
	 * the any-field entry saves the flags and the recent string, then runs the quick find while
	 * the dialog stays open for Find next. Every other button takes the standard path.
	 */
	protected void buttonPressed(int buttonId)
	{
		if (10 == buttonId) // Search within categories
		{
			_searchWithinCategories = true;
			super.buttonPressed(IDialogConstants.OK_ID);
		}
		else if ( (buttonId == IDialogConstants.OK_ID) && 
			     (_cFIF != null) && !_cFIF.isDisposed() && _cFIF.getSelectionIndex() == 0 ) {
			// Any field: run the quick find action and keep the dialog open
			setFlags();
			
			updateIniFindStrings();
			
			// The guard above ensures the selection is ANY_FIELD here, so the sticky flags are
			// always passed.
			final int sI = (_cFIF.getSelectionIndex() == ANY_FIELD) ? _iStickyFlags : FLAG_NOT_SET;
			runQuickFindJob(_cSearchString.getText(), _searchWithinCategories, sI);
		}
		else
			super.buttonPressed(buttonId);
	}

	/**
	 * Adds the category-search button (id 10) for category views before the standard OK and Cancel
	 * buttons. All buttons are renamed and kept at their natural size instead of equal widths.
	 */
	protected void createButtonsForButtonBar(Composite c)
	{
		if(_isCategoryView) 
		{
			_bPID = createButton(c, 10, CSIViewsPlugin.getResourceString("str.quickfind.search.category"), false);
		}
		super.createButtonsForButtonBar(c);
		getButton(IDialogConstants.OK_ID).setText(CSIViewsPlugin.getResourceString("str.findcombo.button.find"));
		getButton(IDialogConstants.CANCEL_ID).setText(CSIViewsPlugin.getResourceString("str.findcombo.button.close"));
		
		// Set the layout data of the button bar
		GridLayout gl = (GridLayout) (getButton(IDialogConstants.OK_ID)).getParent().getLayout();
		gl.makeColumnsEqualWidth = false;
		gl.marginTop = 2;
		gl.marginHeight = 4;
		gl.marginBottom = 4;
		
		// Force buttonbar buttons not to fill the space
		getButton(IDialogConstants.OK_ID).setLayoutData(new GridData());
		getButton(IDialogConstants.CANCEL_ID).setLayoutData(new GridData());		
		if(_isCategoryView)
			getButton(10).setLayoutData(new GridData());
	}
	
	public SortColumn getOriginalSort()
	{
		return _originalSortColumn;
	}
	
	///////////////////////////////////////////////////////////////
	// Figure out what the preferred search column is - that set
	// by the designer.
	private int getPreferredSearchColumn()
	{
		int iResult = -1;
		
		if ( _csiLabelProvider != null ) {
			iResult = _csiLabelProvider.getColumnIndexWithAttribute(true, CustomAttributes.PREFERRED_SEARCH_COLUMN.getName());
			
			if (iResult != -1) {
				DesignColumnElements dce = _csiLabelProvider.getDesignColumnElements(iResult);
				_sPreferredLabel = (dce == null) ? null : dce.getAttributeValue(CustomAttributes.PREFERRED_SEARCH_STRING.getName());
				_sPreferredFieldLabel = (dce == null) ? null : dce.getAttributeValue(CustomAttributes.PREFERRED_SEARCH_FIELD.getName());
			}
		}

		return iResult;
	}

	// Whether the design marks this column as a date column
	private boolean isDateSpecifiedSearchColumn(int index)
	{
		DesignColumnElements dce = _csiLabelProvider.getDesignColumnElements(index);
		String sDateColumn = (dce == null) ? null : dce.getAttributeValue(CustomAttributes.DATE_COLUMN.getName());
		if (sDateColumn != null && sDateColumn.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

	/**
	 * Gives the direction stored on the first entry for the column. It gives NONE when no entry
	 * has the column, and null for an entry stored without a direction.
	 */
	private SortDirection getSortDirectionForColumn(List<ColumnInfo> columnInfoList, int columnNumber)
	{
		SortDirection result = SortDirection.NONE;
		for (int i = 0; i < columnInfoList.size(); i++)
		{
			ColumnInfo ci = columnInfoList.get(i);
			if (ci._column == columnNumber)
			{
				result = ci._sortDirection;
				break;
			}
		}
		return result;
	}
	
	/**
	 * A usable sort needs a non-negative column and a real direction. Example: SortColumn(-1,
	 * NONE), the folder-default request, is not valid.
	 */
	private boolean isSortColumnValid(SortColumn sc)
	{
		boolean result = false;
		if ( (sc != null) && (sc.getColumn() >= 0) && (sc.getDirection().compareTo(SortDirection.NONE) != 0) )
			result = true;
		
		return result;
	}
	
	// Take a list of column info objects and finds out if the
	// given column value in this case exists in the list as
	// a possible entry
	private boolean isColumnPossibleToSearch(List<ColumnInfo> columnInfoList, int columnNumber)
	{
		boolean result = false;
		for (int i = 0; i < columnInfoList.size(); i++)
		{
			ColumnInfo ci = columnInfoList.get(i);
			if (ci._column == columnNumber)
			{
				result = true;
				break;
			}
		}
		return result;
	}

	///////////////////////////////////////////////////////////////
	// Load the recently used search strings
	private void populateFindComboDialog() {
		if(desktopPrefs == null || _cSearchString == null || _cSearchString.isDisposed())
			return;
		
		int i = 0;
		final String dummy = "";
		String e = desktopPrefs.get(FINDSTRING + i, dummy);
		while (e != null && !e.equals(dummy)) {
			_cSearchString.add(e);
			i++;
			e = desktopPrefs.get(FINDSTRING + i, dummy);
		}
		
	}
	
	// Move the current search string to the top of the recent list and save it
	private void updateIniFindStrings(){
		if(desktopPrefs == null || _cSearchString == null || _cSearchString.isDisposed())
			return;
		String e = _cSearchString.getText();
		int j = _cSearchString.indexOf(e);
		if(j > 0)
			_cSearchString.remove(j);
		if(j != 0) {
			_cSearchString.add(e, 0);
			_cSearchString.select(0);
		}
		// take the first 5 from the combo and save
		for(int i = 0; i < Math.min(5, _cSearchString.getItemCount()); i++) {
			desktopPrefs.put(FINDSTRING + i, _cSearchString.getItem(i));
		}
	}

	
	/**
	 * Reuses an open dialog for another folder and viewer. It cancels a pending sort, clears the
	 * preferred-column state and rebuilds the column list. Automatic sorting is off, so the flag
	 * passed to setColumnNames chooses no case and no sort is started. The restore flag is
	 * cleared, so closing afterwards leaves the new view's sort alone.
	 */
	public void updateDialog(IRuntimeFolder runtimeFolder, IDocumentStoreKey dsk, AsyncStructuredViewer asv, boolean fic) 
	{
		// Cancel the sort job if it is still waiting to run
		if(_jSortColCombo != null && _jSortColCombo.getState() == Job.SLEEPING)
			_jSortColCombo.cancel();
		
		_bAutoSort = false;
		_sPreferredLabel = null;
		_sPreferredFieldLabel = null;
		_iPreferredField = -1;

		_isCategoryView = fic;	
		_runtimeFolder = runtimeFolder;
		_documentStoreKey = dsk;
		
		_viewer = asv;	
		if ( _viewer.getLabelProvider() instanceof CSILabelProvider )
			_csiLabelProvider = (CSILabelProvider)_viewer.getLabelProvider();
		
		_columnInfoList.clear();
		_columnInfoList.add(new ColumnInfo(CSIViewsPlugin.getResourceString("str.findcombo.combo.field.any"), -1, null, null, false, null, false));
		
		// Reloads it's contents
		reInit();
		
		// Set up the column names
		setColumnNames(_startsWith);
		
		// Clean up the _needToRestoreSort attribute
		_needToRestoreSort = false;
	}

	/**
	 * Forgets the sort facts of the previous folder before setColumnNames reads the new design.
	 */
	private void reInit()
	{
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
		
		// Close the date picker if it is open
		if ( _datePickerPopup != null ) {
			_datePickerPopup.closeDatePicker();
			_datePickerPopup = null;
		}
	}

	/**
	 * Fetches the calendar profile settings used by the typeahead field
	 * in a background job and stores them in the TypeaheadOptions.
	 */
	public static void initStaticCalendarProfileItems(final boolean bForceProfileFetch) {
		if(!bForceProfileFetch && (TypeaheadOptions.getMailPrefSortNameType() != null))
			return;
		
		NotesSessionJob nsj = new NotesSessionJob("TypeaheadTextField fetch profile info") {					
			@SuppressWarnings("unchecked")
			@Override
			protected IStatus runInNotesThread(Session sess, IProgressMonitor pm) throws NotesException {
				Database db = getMailDatabase(sess);
				DocumentCollection dc = db == null ? null : db.getProfileDocCollection("CalendarProfile");
				Document doc = dc == null ? null : dc.getFirstDocument();
				
				// Read the name prefix pattern
				Vector<Object> local = doc == null ? null : doc.getItemValue("PreLastInput");
				Object o = (local == null || local.size() <= 0) ? null : local.get(0);
				String s = (o instanceof String) ? (String) o : null;
				try {
					TypeaheadOptions.setExpPreLast((s == null) ? null : s.split("%"));
				} catch (PatternSyntaxException e) {
					TypeaheadOptions.setExpPreLast(null);
				}
				
				// Collect data from the suffix list field as well
				local = doc == null ? null : doc.getItemValue("SuffixList");
				Object[] oArray = (local == null) ? new Object[0] : local.toArray();
				String[] sArray = new String[oArray.length];
				
				for(int i = 0; i < oArray.length; i++) {
					// Strip the quotes from each suffix
					sArray[i] = (oArray[i] instanceof String) ? ((String) oArray[i]).replaceAll("\"", "") : null;
				}
				
				// Save the results as the suffix list
				TypeaheadOptions.setSuffixList(sArray);
				
				// Determine what type of sort names we want
				local = doc == null ? null : doc.getItemValue("SortName");
				o = (local == null || local.size() <= 0) ? null : local.get(0);
				s = (o instanceof String) ? (String) o : null;
				TypeaheadOptions.setMailPrefSortNameType(s);
				return Status.OK_STATUS;
			}
			
			// Returns null when the mail database can't be opened; the job then stores empty
			// settings.
			private Database getMailDatabase(Session sess) {
				Database db = null;
				try {
					DbDirectory DbDir = sess.getDbDirectory("");
                    db = DbDir.openMailDatabase();
				}
                catch(NotesException ne) {
                }
				
				return db;
			}
		};
		nsj.setSystem(true);
		nsj.setPriority(Job.INTERACTIVE);
		nsj.schedule();
	}
	
	/**
	 * Debugging interface
	 * @return logger
	 */
	public static Logger getLogger()
	{
		return _logger;
	}
	
	/**
	 * Debugging interface
	 * @return whether finest logging is enabled
	 */
	public static boolean isTracking()
	{
		return _loggerFinest;
	}

	/**
	 * Debugging interface
	 * @param s string to be printed in println format
	 */
	public static void debugln(String s)
	{
		if (_loggerFinest)
			_logger.finest(s);
	}
	
	// Remember the expanded state of the options so the next
	// find dialog can open the same way
	private void saveExpandState() {
		CSIViewPart viewPart = null;
		CSIViewPartController vpc = null;
		
		ICSICollectionModel _csm = getCSICollectionModel();
		if(_csm != null) {
			vpc = _csm.getController(); 
			if(vpc != null)
				viewPart = vpc.getViewPart();
		}
		
		if(viewPart != null && _cMO != null && !_cMO.isDisposed())
			viewPart.setExpandFindDialog(((GridData) _cMO.getLayoutData()).exclude || !_cMO.isVisible());
		
		return;
	}
	
	/**
	 * False when there is no view part or no stored value.
	 */
	private boolean getExpandState() {
		CSIViewPart viewPart = null;
		CSIViewPartController vpc = null;
		
		ICSICollectionModel _csm = getCSICollectionModel();
		if(_csm != null) {
			vpc = _csm.getController(); 
			if(vpc != null)
				viewPart = vpc.getViewPart();
		}
		
		Boolean result = false;
		
		if(viewPart != null)
			result = viewPart.getExpandFindDialog();
		
		return (result == null)?false:result;
	}
}
