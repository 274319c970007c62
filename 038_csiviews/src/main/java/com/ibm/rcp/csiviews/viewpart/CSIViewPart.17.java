package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.progress.UIJob;

/**
 * A view part with preview that shows a folder's documents in an asynchronous structured viewer.
 * It reacts to folder design changes by reloading the design, switching viewers or resetting its
 * input.
 */
public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeProvider,
        IPropertyChangeListener, IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener,
        ICommunityListener, IActionProvider {

    private final static String CLASS_NAME = CSIViewPart.class.getName();
    /** logger used by CSIViewPart */
    private static final Logger _logger = Logger.getLogger(CSIViewPart.CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");

    private boolean _isDisposed = false;

    private IDocumentKey[] _restoredSelections;
    private String _restoredTypeID;
    
    private boolean _isFilterSwitchMode;

    /**
     * This is the viewer that is active.  This includes the list viewer in the stack 
     * as well as the gridded viewers
     */
    private AsyncStructuredViewer _activeViewer;

    private Composite _stackComp;

    
    private IFolderKey _lastFolderKey;
    
    private String _lastOutlineLayout;
    
    /**
     * Design-change jobs share the change-folder job family, so a join, cancel or lookup by that
     * family also reaches them.
     */
    private final Object DESIGN_CHANGED_JOB_FAMILY = CHANGE_FOLDER_JOB_FAMILY;

    private Integer _defaultDateDESColIndx;
    private FolderDesign _fDesign;

    private FolderStyle _fStyle = null;


    /* Flag to indicate data loading is in progress or not. */
    private boolean _isDataLoadingInProgress;
    private String _format;
    List _formatActions;

    private boolean _isViewerCreated = false;

    // keep track of where folderdesignchanged is moving to
    private IFolderKey changingToFolderKey;
    private String changingToOutlineLayout;
    
    private IWorkbenchSiteProgressService _siteService;

    /**
     * Handles a design change of the given runtime folder in a background job: refreshes the cached
     * folder design, switches the viewer when the folder style changed, otherwise updates the folder
     * state and continues in the UI thread.
     * <p>
     * @param runtimeFolder
     */
    protected void designChanged(IRuntimeFolder runtimeFolder) {
        if (_logger.isLoggable(Level.INFO) && runtimeFolder != null) {
            _logger.log(Level.INFO, "info.csiviewpart.designchanged.enter", runtimeFolder.getUniqueId());
        }

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "DESIGNCHANGED: 1. designchanged for runtimefolder:"
                    + runtimeFolder.getUniqueId().toString());
        }

        Job myJob = new Job("CSIViewPartDesignChangedJob") {

            public boolean belongsTo(Object family) {

                return DESIGN_CHANGED_JOB_FAMILY.equals(family);
            }

            protected IStatus run(final IProgressMonitor monitor) {

                try {
                    //dispose me?
                    if (_isDisposed) {
                        // The job runs after scheduling, and the view may have been disposed in
                        // between.
                        return Status.CANCEL_STATUS;
                    }

                    // Cleared before the design is reloaded, so an index from the previous design
                    // is not reused.
                    _defaultDateDESColIndx = null;

                    // cache the folderdesign for later use
                    _fDesign = getFolderDesign();

                    isCategorizedGBDView("CICategorizeByDate");

                    // Without a viewer there is nothing to update, but the model's changed-event
                    // flag is still cleared before leaving.
                    if (_activeViewer == null) {

                        getCSICollectionModel().setChangedEventInProgress(false);
                        return Status.OK_STATUS;
                
                    }

                    IBaseLabelProvider labelProvider = _activeViewer.getLabelProvider();

                    if (labelProvider != null && labelProvider instanceof CSILabelProvider) {

                        CSILabelProvider cslp = (CSILabelProvider) labelProvider;
                        _logger.log(Level.FINE, "DESIGNCHANGED: 2. passing cached folder design to Label Provider");

                        cslp.setFolderDesign(_fDesign);
                    }

                    if (!isCIPrimarySort() && getCSICollectionModel().isCIAction()) {
                        getSortColumn();
                    }

                    boolean folderStyleChanged = hasFolderStyleChanged(runtimeFolder, true);

                    // a changed folder style needs a different viewer
                    if (folderStyleChanged) {

                        // The restored type id is dropped before the type id for the new style is
                        // asked for.
                        _restoredTypeID = null;

                        if (_logger.isLoggable(Level.FINE)) {
                            _logger.log(Level.FINE, "DESIGNCHANGED: 3. folderStyle has changed to " + _fStyle
                                    + ", switching viewers");
                        }
                        switchViewer(getTypeID());

                        //update actions
                        if (getCalendarLayout(getOutlineLayout()) != null) {

                            if (_formatActions != null) {
                                updateFormatAction();
                            }
                        }

                        // A style change ends here after the viewer switch. Reading a new folder
                        // state and running the UI step happen only when the style is unchanged.
                        return Status.OK_STATUS;
                        
                    }
                    else
                    {
                        // save the state of the current folder (temporarily) before getting a new state for
                        // the runtime folder
                        RuntimeFolderState priorFolderState = null;
                        // The prior state must be taken before setFolderState() replaces it, or
                        // the comparison below would see the same state on both sides.
                        if (getCSICollectionModel() != null && getCSICollectionModel().getFolderState() != null) {
                            priorFolderState = getCSICollectionModel().getFolderState();
                        
                        }

                        // set the runtimefolderstate for the runtimefolder
                        try {

                            IRuntimeDelegate delegate = getRuntimeDelegate();

                            if (delegate != null) {

                                RuntimeFolderState runtimeFolderState = (delegate.getFolderState(runtimeFolder));
                                if (_logger.isLoggable(Level.FINE)) {
                                    _logger.log(Level.FINE, "DESIGNCHANGED: 4. set CollectionModel RuntimeFolderState");
                                    _logger.log(Level.FINE, "                  runtimeFolderState.getFilterMessage:"
                                            + runtimeFolderState.getFilterMessage());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.getTopLevelEntries:"
                                            + runtimeFolderState.getTopLevelEntries());
                                    _logger
                                            .log(Level.FINE, "                  runtimeFolderState.getCaretPosition:"
                                                    + (AppUtil.getCaretPosition(runtimeFolderState) == null ? ""
                                                            : AppUtil.getCaretPosition(runtimeFolderState).toString()));
                                    _logger
                                            .log(Level.FINE, "                  runtimeFolderState.isConversationMode:"
                                                    + runtimeFolderState.isConversationMode());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.isLoading:"
                                            + runtimeFolderState.isLoading());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.getFilterMessage:"
                                            + runtimeFolderState.getFilterMessage());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.isPostSearch:"
                                            + runtimeFolderState.isPostSearch());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.isContiguous:"
                                            + runtimeFolderState.isContiguous());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.isReloadActions:"
                                            + runtimeFolderState.isReloadActions());
                                }

                                getCSICollectionModel().setFolderState(runtimeFolderState);
                            }
                        }
                        catch (final ServiceException se) {
                            CSIViewErrorhandler.handleException(se);
                            if (_logger.isLoggable(Level.SEVERE)) {
                                _logger.log(Level.SEVERE, "err.csiviewpart.designchanged.getfolderstate.exception", se);

                            }
                        }

                        // Reset on every design change so the flag reflects only this change. The
                        // UI step in designChanged1() reads it later.
                        _isFilterSwitchMode = false;

                        // compare the prior contiguous indicator with the current one for filter switching
                        // compare prior total with current total for filter cache result switching

                        RuntimeFolderState currFolderState = null;
                        if (getCSICollectionModel() != null && getCSICollectionModel().getFolderState() != null) {
                            currFolderState = getCSICollectionModel().getFolderState();
                        
                    }

                        // Filter switch mode starts when contiguity flips. It also starts when
                        // contiguity and conversation mode both stay the same but the top-level
                        // count differs, for example 120 entries before and 45 after. A change in
                        // conversation mode alone does not start it.
                        if (priorFolderState != null && currFolderState != null
                                && priorFolderState.isContiguous() != currFolderState.isContiguous()) {
                            if (_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE, "This is filter switched mode, priorIsContiguous="
                                        + priorFolderState.isContiguous() + " currIsContiguous="
                                        + currFolderState.isContiguous());
                            }
                            _isFilterSwitchMode = true;
                        }
                        else if (priorFolderState != null && currFolderState != null
                                && priorFolderState.isContiguous() == currFolderState.isContiguous()
                                && priorFolderState.isConversationMode() == currFolderState.isConversationMode()
                                && priorFolderState.getTopLevelEntries() != currFolderState.getTopLevelEntries()) {
                            if (_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE, "This is filter switched mode, prior total="
                                        + priorFolderState.getTopLevelEntries() + " current total="
                                        + currFolderState.getTopLevelEntries()
                                        + ((priorFolderState.getTopLevelEntries() == currFolderState.getTopLevelEntries()) ? "SAME"
                                                : "NOT SAME"));
                            }
                            _isFilterSwitchMode = true;
                        }

                        // The background job only prepares state. Reading the selection and
                        // setting the input happen in the UI thread.
                        designChanged1(runtimeFolder);

                        return Status.OK_STATUS;
                        
                    }
                }
                catch (Exception e) {

                    _logger.logp(Level.SEVERE, CLASS_NAME, "CSIViewPartDesignChangedJob.run", e.getMessage() == null ? null
                            : e.getMessage(), e);

                    CSIViewErrorhandler.handleException(e);

                    // Errors have already been logged and reported, so the job ends with a cancel
                    // status and not an error status.
                    return Status.CANCEL_STATUS;
                
            }

            }
        };

        // A system job does not show up in the progress views.
        myJob.setSystem(true);

        myJob.schedule();
    }

    /**
     * Continues the design change in the UI thread: saves the folder state and resets the viewer input.
     * @param runtimeFolder
     */
    private void designChanged1(final IRuntimeFolder runtimeFolder) {
        schedule(new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.designChanged.job")) {
            public IStatus runInUIThread(final IProgressMonitor monitor) {

                try {

                    //dispose me?
                    if (_isDisposed) {
                        return Status.CANCEL_STATUS;
                    
                }

                    if (_logger.isLoggable(Level.FINE)) {
                        _logger.log(Level.FINE, "DESIGNCHANGED: runtimefolder="
                                + runtimeFolder.getUniqueId().toString() + " == getFolderKey()"
                                + getFolderKey().getUniqueId().toString() + " ???");
                    
                }

                    if (getFolderKey() != null) {

                        // A style is set if none is present, because its toString() is part of the
                        // map key below.
                        if (_fStyle == null) {
                            setFolderStyle(FolderStyle.LIST);
                        
                    }

                        _logger.log(Level.FINE, "saveFolderState in DesignChanged");

                        // The folder state is saved under a key built from the folder id, the
                        // outline layout and the style.
                        saveFolderState(
                                getMapKey(getFolderKey().getUniqueId(), getOutlineLayout(), _fStyle.toString()),
                                getCSICollectionModel().getFolderState());
                    
                }

                    // Without a viewer and content provider the input cannot be set, so the
                    // runtime folder job is closed and this step ends.
                    if (_activeViewer == null || _activeViewer.getContentProvider() == null) {

                        closeRuntemFolderJob();

                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, "warn.csiviewpart.changefolder.createviewer");
                        
                    }
                        return Status.OK_STATUS;

                    
                }

                    // stop when another design change is queued
                    if (getCSICollectionModel().isDesignChangeQueued()) {

                        _logger.log(Level.FINE, "isDesignChangeQueued, cancel job");
                        return Status.CANCEL_STATUS;
                    
                }

                    // bring the CI sort state in line with the search state
                    if (isCIPrimarySort() && isSearch()) {
                        resetCIResultsJob(true);

                        toggleCISortState(false);
                    }
                    else if (getCSICollectionModel().isCIAction() && isPostSearch() && isCIPrimarySortToBe1()) {
                        toggleCISortState(true);
                        }

                    // get the selection obj from the viewer
                    IDocumentKey currentFullDocKey = null;
                    ISelection sel = null;
                    sel = _activeViewer.getSelection();

                    if (sel != null && sel instanceof StructuredSelection) {
                        StructuredSelection ss = (StructuredSelection) sel;
                        if (ss.getFirstElement() instanceof DocumentSummary) {
                            DocumentSummary docSumm = (DocumentSummary) ss.getFirstElement();
                            currentFullDocKey = docSumm.getDocumentKey();
                            if (_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE, 
                                        "current selectionkey position is " + docSumm.getPosition());
                            
                        }
                    }
                }
                    RuntimeFolderState newFolderState = getCSICollectionModel().getFolderState();
                    
                    // The loading flag is cleared only once a viewer exists and the new folder
                    // state no longer reports loading.
                    if (_isViewerCreated && _isDataLoadingInProgress && !newFolderState.isLoading()) {

                        if (_logger.isLoggable(Level.FINE)) {
                            _logger.log(Level.FINE, "DESIGNCHANGED 5. _isDataLoadingInProgress=" + _isDataLoadingInProgress
                                    + " set this flag to false and setINput()");
                        }
                        _isDataLoadingInProgress = false;
                        
                    }

                    // in filter switch mode the input starts a few lines above the caret from the folder state,
                    // otherwise the current selection is used as the caret
                    if (_isFilterSwitchMode) {
                        _logger.log(Level.FINE, "setInput() with new caret from runtimefolderstate and top page = couple lines above new caret");

                        CollectionPosition newCaretPos = AppUtil.getCaretPosition(newFolderState);
                        CollectionPosition newStartingPos = getApproximateStartingPosition(newCaretPos);

                        if (_logger.isLoggable(Level.FINE)) {
                            _logger.log(Level.FINE, "ok newcaret=" + newCaretPos + " updated newStartPos="
                                    + newStartingPos);
                            }

                        setInput(true, false, false, newCaretPos, newStartingPos, getTopItemData());

                        } else {
                        _logger.log(Level.FINE, "setInput() with current selected keys as new caret");
                        setInput(true, false, false, currentFullDocKey, getTopItemDataObj(),
                                getTopItemData());
                    }

                    _logger.log(Level.FINE, "set _restoredSelections to null");
                    // Dropped so selections restored earlier are not carried past this design
                    // change.
                    _restoredSelections = null;

                    setSelections();

                    monitor.done();
                    return org.eclipse.core.runtime.Status.OK_STATUS;

                    
                }
                catch (Exception e) {

                    // As in the background job, the error is logged and reported and the job ends
                    // cancelled.
                    _logger.logp(Level.SEVERE, CLASS_NAME, "designChanged1.runInUIThread", e.getMessage() == null ? null
                            : e.getMessage(), e);

                    CSIViewErrorhandler.handleException(e);

                    return org.eclipse.core.runtime.Status.CANCEL_STATUS;
                }

            }
        });
    }

    // estimates a starting position 5 lines above the given position; falls back to the top.
    private CollectionPosition getApproximateStartingPosition(CollectionPosition currPos) {
        CollectionPosition newPos = null;
        if (currPos == null) {
            return newPos;
            }

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "getApproximateStartingPosition - currPos=" + currPos.toString() 
                                    + "  go up this many lines:"
                                    + 5 );
        }


        // The position string is split into its dotted levels. For example "3.12" becomes {3, 12},
        // and a null or empty result returns null.
        int[] levels = AppUtil.parse(currPos.toString());
        if (levels == null || levels.length == 0) {
            return newPos;
        }
        
        // go up from the last level and decrease the first level greater than 5;
        // lower levels are cleared, the top level falls back to 1
        for (int ii = levels.length - 1; ii >= 0; ii--) {
            // Worked numbers: "3.12" gives {3, 7}, which is "3.7". "8.2" gives {3, 0}, which is
            // "3". "3.4" gives {1, 0}, which is "1". "2.3.9" gives {2, 3, 4}, which is "2.3.4".
            if ( levels[ii] > 5) {
                levels[ii] -= 5;
                break;
                } else {
                if (ii == 0) {
                    levels[ii] = 1;
                } else {
                    levels[ii] = 0;
                    }
                }
            }

        StringBuffer sb = new StringBuffer();
        // rebuild the dotted position up to the first cleared level
        for (int ii = 0; ii < levels.length; ii++) {
            // A zero level ends the rebuilt position, so an input such as "3.0.7" yields "3" and
            // not "3.0.2".
            if (levels[ii] == 0) {
                break;
            }
            if (ii > 0) {
                sb.append('.');
            }
            sb.append(Integer.toString(levels[ii]));
        }

        // When no level was appended, the position falls back to "1", the first top-level entry.
        newPos = new CollectionPosition((sb.length() > 0 ? sb.toString() : "1"));

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "getEstimateHalfPageEarlierPosition, return new cp: " + newPos.toString());
            }

        return newPos;
    }

    public void switchViewer(final String id) {

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "*** switchViewer for viewer " + id);
        }

        // just casually set the _lastFolder
        _lastFolderKey = changingToFolderKey;
        _lastOutlineLayout = changingToOutlineLayout;


        schedule(new Job("CSIViewPartSwitchViewer") {

            protected IStatus run(final IProgressMonitor monitor) {

                try {

                    //dispose me?
                    if (_isDisposed) {
                        // The view may be disposed before the job runs, and then no viewer is
                        // created.
                        return Status.CANCEL_STATUS;
                        
                    }

                    _logger.log(Level.FINE, "calling createviewer");

                    createViewer(_stackComp, id, true, true, false);

                    monitor.done();
                    return Status.OK_STATUS;

                    
                }
                catch (Exception e) {

                    _logger.logp(Level.SEVERE, CLASS_NAME, "CSIViewPartSwitchViewer.run", e.getMessage() == null ? null
                            : e.getMessage(), e);

                    CSIViewErrorhandler.handleException(e);

                    return Status.CANCEL_STATUS;
                
            }

            }  // switch viewer job Object
        });
    }

    public void setFormat(String format) {
        // store the format in the CollectionModel
        getCSICollectionModel().setViewerFormat(format);
        // The model gets both the format and a changed flag, and the local copy is updated last.
        getCSICollectionModel().setViewerFormatChanged(true);

        _format = format;
    }

    String tabname = null;

}
