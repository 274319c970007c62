package com.ibm.rcp.csiviews.dialogbox;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.rcp.csiviews.util.FindDialogListener;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * This class manages the context and contains logic to prevent
 * more than one instance of the Find dialog from being displayed
 * at one time.
 * 
 *
 */
public class FindDialogManager {
	/**
	 * This shared instance is created on the first call to getInstance.
	 */
	private static FindDialogManager _findDialogManager = null;
	private Shell _shell;
	private IRuntimeFolder _runtimeFolder;
	private IDocumentStoreKey _documentStoreKey;
	private AsyncStructuredViewer _viewer;
	private String _initialValue;
	private boolean _isCategoryView;
	private String _url;
	private com.ibm.content.operations.registry.api.Context _corContext;
	private CSIViewPart _viewPart;
	private boolean _isDialogUp  = false;
	
	/**
	 * Creates a FindDialogManager instance
	 */
	private FindDialogManager() {}
	
	/**
	 * Returns a new instance of FindDialogManager if 
	 * one does not already exist otherwise it returns
	 * the existing instance
	 * 
	 * @return FindDialogManager
	 */
	public static FindDialogManager getInstance() {
		if (_findDialogManager == null) {
			_findDialogManager = new FindDialogManager();
		}
		
		return _findDialogManager;
	}
	
	/**
	 * Returns the is category view flag
	 * 
	 * @return _isCategoryView
	 */
	public boolean isCategoryView() {
		return _isCategoryView;
	}
	
	/**
	 * Sets contextual information which is used to 
	 * later create the Find dialog.
	 * 
	 * @param shell
	 * @param viewPart
	 * @param initialValue
	 * @param categoryView
	 * @param corContext
	 */
	public void setContext(Shell shell, CSIViewPart viewPart, String initialValue, boolean categoryView, com.ibm.content.operations.registry.api.Context corContext) {
		// Every field is replaced from the given view part. Planner views use the planner viewer
		// id, and other views use the part's type id.
		_shell = shell;
		_viewPart = viewPart;
		_runtimeFolder = viewPart.getRuntimeFolder();
		_documentStoreKey = viewPart.getDocumentStoreKey();
		_viewer = viewPart.getViewer(viewPart.isPlannerViewer() 
				? "com.ibm.rcp.ui.views.CSIPlannerViewer" 
						: viewPart.getTypeID());
		_initialValue = initialValue;
		_isCategoryView = categoryView;
		_url = viewPart.getURL();
		_corContext = corContext;		
	}
	
	/**
	 * Returns shell
	 * 
	 * @return shell
	 */
	public Shell get_shell() {
		return _shell;
	}

	/**
	 * Sets shell
	 * 
	 * @param shell
	 */
	public void set_shell(Shell shell) {
		_shell = shell;
	}

	/**
	 * Returns runtime folder
	 * 
	 * @return _runtimeFolder
	 */
	public IRuntimeFolder get_runtimeFolder() {
		return _runtimeFolder;
	}

	/**
	 * Sets runtime folder
	 * 
	 * @param runtimeFolder
	 */
	public void set_runtimeFolder(IRuntimeFolder runtimeFolder) {
		_runtimeFolder = runtimeFolder;
	}

	/**
	 * Returns document store key
	 * 
	 * @return _documentStoreKey
	 */
	public IDocumentStoreKey get_documentStoreKey() {
		return _documentStoreKey;
	}

	/**
	 * Sets document store key
	 * 
	 * @param documentStoreKey
	 */
	public void set_documentStoreKey(IDocumentStoreKey documentStoreKey) {
		_documentStoreKey = documentStoreKey;
	}

	/**
	 * Returns viewer
	 * 
	 * @return _viewer
	 */
	public AsyncStructuredViewer get_viewer() {
		return _viewer;
	}

	/**
	 * Sets viewer
	 * 
	 * @param viewer
	 */
	public void set_viewer(AsyncStructuredViewer viewer) {
		_viewer = viewer;
	}

	/**
	 * Returns the initial value
	 * 
	 * @return _initialValue
	 */
	public String get_initialValue() {
		return _initialValue;
	}

	/**
	 * Sets the initial value
	 * 
	 * @param intialValue
	 */
	public void set_initialValue(String intialValue) {
		_initialValue = intialValue;
	}

	/**
	 * Sets the is category view flag
	 * 
	 * @param isCategoryView
	 */
	public void set_isCategoryView(boolean isCategoryView) {
		_isCategoryView = isCategoryView;
	}

	/**
	 * Returns url
	 * 
	 * @return _url
	 */
	public String get_url() {
		return _url;
	}

	/**
	 * Sets url
	 * 
	 * @param url
	 */
	public void set_url(String url) {
		_url = url;
	}

	/**
	 * Returns COR context
	 * 
	 * @return _corContext
	 */
	public com.ibm.content.operations.registry.api.Context get_corContext() {
		return _corContext;
	}

	/**
	 * Sets COR context
	 * 
	 * @param context
	 */
	public void set_corContext(com.ibm.content.operations.registry.api.Context context) {
		_corContext = context;
	}

	/**
	 * Test if the Find Dialog is up
	 * 
	 * @return
	 */
	public boolean isDialogUp() {
		return _isDialogUp;
	}
	
	/**
	 * Locks the Find Dialog
	 * @return Returns true if the dialog was not already up. otherwise, false.
	 */
	public synchronized boolean lockDialog() {
		boolean retVal = false;
		
		if (!_isDialogUp) {
			_isDialogUp = true;
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Creates the Find Dialog and runs the Quick Find
	 * Job when the Find button is clicked.
	 * 
	 * @return response code
	 */
	public int open() {
		int retVal = 0;
		
		// The rule is handed to the dialog, so jobs sharing this instance run one at a time.
		FindSortRunRule findSortRunRule = new FindSortRunRule();
		
		FindComboDialog dialog = new FindComboDialog(
				get_shell(), get_runtimeFolder(),
				get_documentStoreKey(), get_viewer(),
				get_initialValue(), isCategoryView(),
				get_url(), get_corContext(), findSortRunRule);
		
		FindDialogListener findDialogListener = new FindDialogListener();
		findDialogListener.setViewPart(_viewPart);
		findDialogListener.setDialog(dialog);
		
		//turn on listener 
		_viewPart.getSite().getPage().addPartListener(findDialogListener);
		
		//open dialog
		retVal = dialog.open();
		
		//turn off listener
		_viewPart.getSite().getPage().removePartListener(findDialogListener);
		
		//kick off job if find button was pressed
		if (retVal == Window.OK) {
			// The search runs only after OK, using the value and the category option read from the
			// closed dialog.
			dialog.runQuickFindJob(dialog.getValue(), 
					dialog.isSearchWithinCategories(), -1);
		}
		
		// Cleared whether the dialog was confirmed or cancelled, so that a later lockDialog can
		// succeed.
		_isDialogUp = false;
		return retVal;
	}
	
	/**
	 * Scheduling rule that indicates a job is find or sort job
	 */
	public class FindSortRunRule implements ISchedulingRule {
		
		/**
		 * Returns true if rule is the same instance of FindSortRunRule
		 * 
		 * @return boolean
		 */
		public boolean contains(ISchedulingRule rule) {
			/**
			 *  Only search and sort jobs interfere with each other
			 */
			if (rule == this) {
				// Identity only: the rule contains itself and no other rule.
				return true;
			}
			return false;
		}

		/**
		 * Returns true if rule is the same instance of FindSortRunRule
		 * 
		 * @return boolean
		 */
		public boolean isConflicting(ISchedulingRule rule) {
			// Conflicts only with the same instance. A rule from another open call does not block
			// this one.
			if (rule == this)
				return true;
			return false;
		}

	}
}
