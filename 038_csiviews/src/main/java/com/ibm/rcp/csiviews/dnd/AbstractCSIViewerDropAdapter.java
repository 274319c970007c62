package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSIEventDelegate;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.workplace.ui.widgets.dnd.AbstractViewerDropAdapter;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * <p>An AbstractCSIViewerDropAdapter is a generic class that can be used as a
 * viewer drop adapter for documents and folders. It raises the CSI events, if
 * necessary, as part of the drop process.</p>
 * 
 * <p>This basic class cannot be used by itself. A subclass must be created for
 * each view that handles the specifics for that view.</p>
 * 
 */
public abstract class AbstractCSIViewerDropAdapter
    extends
      AbstractViewerDropAdapter {
  /**
   * The delegates and the factory are fixed at construction. The folder key stays null until
   * setFolderKey is called.
   */
  private final IContentDelegate _contentDelegate;
  private final IServiceFactory _serviceFactory;
  private Color _currentDropItemEffectForeground = null;
  private Color _currentDropItemEffectBackground = null;
  private IFolderKey _folderKey = null;
  private boolean _isShowCurrentDropItemEffectEnabled = true;
  private Object _currentCSIParameter;
  // The item highlighted during the last validation; its highlight is removed on the next pass.
  private Widget _previousHighlightedItem = null;
  /**
   * The item under the cursor from the latest determineTarget. It becomes _previousHighlightedItem
   * only after a successful validation.
   */
  protected Widget _currentItemToHighlight = null;
  final CSIEventDelegate _csiEventDelegate;

  /**
   * The logger has a resource bundle, so info calls pass message keys, not text.
   */
  private static final Logger LOGGER = Logger.getLogger(AbstractCSIViewerDropAdapter.class.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
  /**
   * Results from the asynchronous event jobs. Null means there is no result yet or the job failed.
   * A result is used only by a later validation over the same item.
   */
  private boolean _isSameTargetAsLastTime = false;
  private Boolean _lastFolderEventResult = null;
  private Boolean _lastDocStoreEventResult = null;
  private final RaiseFolderEventJobChangeListener _folderEventChangeListener = new RaiseFolderEventJobChangeListener();
  private final RaiseDocStoreEventJobChangeListener _docStoreEventChangeListener = new RaiseDocStoreEventJobChangeListener();

  protected final IApplicationType _appType;
  final IRuntimeDelegate _runtimeDelegate;

  protected DropTargetEvent dropTargetEvent;

  private static final String PROMPT_USER_NO_ACCESS_MESSAGE = "str.AbstractCSIViewerDropAdapter.DnD.promptUserWithNoAccessWarning"; //$NON-NLS-1$
  /**
   * When the current CSI parameter equals this value, validateDrop fails without asking the
   * subclass.
   */
  protected static final String INVALID_DROP_TARGET = "Invalid drop target"; //$NON-NLS-1$

  /**
   * Creates the drop adapter for the given viewer.
   * 
   * @param viewer The viewer that is the target of any operations.
   * @param contentDelegate The delegate used to determine specific CSI information for this view.
   * @param serviceFactory The factory used to retrieve CSI service classes for this view.
   * @param runtimeDelegate Delegate class used to delegate any run-time or context specific
   *        information.
   * @param appType The Application Type:
   *   <ul>
   *     <li>Application Name</li>
   *     <li>Folder Key</li>
   *     <li>Document Store Key</li>
   *   </ul>
   */
  public AbstractCSIViewerDropAdapter(Viewer viewer, IContentDelegate contentDelegate, IServiceFactory serviceFactory, IRuntimeDelegate runtimeDelegate, IApplicationType appType) {
    super(viewer);
    _contentDelegate = contentDelegate;
    _serviceFactory = serviceFactory;
    _appType = appType;
    _runtimeDelegate = runtimeDelegate;
    _csiEventDelegate = new CSIEventDelegate(runtimeDelegate, appType);
  }

  /**
   * 
   * @return the runtime delegate of this adapter
   */
  public IRuntimeDelegate getRuntimeDelegate() {
    return _runtimeDelegate;
  }
  
  /**
   * @param item The {@link Item} that is selected during the drag operation
   * @return the bounds of the input item
   */
  @SuppressWarnings("javadoc")
  protected abstract Rectangle getBounds(Item item);

  /**
   *  Override to determine the specific viewer target, and then calls {@link AbstractCSIViewerDropAdapter#determineCSIViewerTarget(DropTargetEvent)}.
   *  <p>After the determined target is returned from {@link AbstractCSIViewerDropAdapter#determineCSIViewerTarget(DropTargetEvent)} immediately this call sets this information for later at which time performDrop will be called.</p>
   *  <p>See javadoc for {@link AbstractViewerDropAdapter#determineTarget(DropTargetEvent)}</p>
   *  
   */
  @Override
  protected Object determineTarget(DropTargetEvent event) {
    // remember the event that caused us here
    dropTargetEvent = event;

    // The subclass target is stored as the CSI parameter first, because validateDrop and
    // performDrop pass it along with every raised event.
    final Object determineCSIViewerTarget = determineCSIViewerTarget(event);    
    setCurrentDropItemName(determineCSIViewerTarget);
    if (isdebug())
      debugln("Setting CurrentDropItemName to (to pass to CSI later): " + determineCSIViewerTarget); //$NON-NLS-1$

    // determine the new item to highlight: the dropped item
        _currentItemToHighlight = event.item;

    if (isdebug())
      debugln("Determined Target for drop target is currently: " + event.item); //$NON-NLS-1$

    // See if we are still over the same target that we had last time.
    if (_previousHighlightedItem != null) {
      // The comparison runs only when an item was highlighted before. If event.item is null, the
      // result is false.
      _isSameTargetAsLastTime = _previousHighlightedItem.equals(_currentItemToHighlight);
    }

    // The returned target is decided by the super class.
    return super.determineTarget(event);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.workplace.ui.widgets.dnd.AbstractViewerDropAdapter#drop(org.eclipse.swt.dnd.DropTargetEvent)
   */
  @Override
  public void drop(DropTargetEvent event) {
    // Determine the target again from the drop event so that the current
    // target is up to date before super.drop ends up calling performDrop.
    determineTarget(event);
    super.drop(event);
  }
  
  /**
   * 
   * Do whatever work is necessary to determine a target item in your specific Viewer.
   * The result will then be passed to validateDrop and subsequently performDrop.
   * <p>See javadoc for {@link AbstractViewerDropAdapter#determineTarget(DropTargetEvent)}</p>
   * @param event The DnD information from conventional Viewer DnD methods
   * @return target The object that is the target of the drop
   */
  protected abstract Object determineCSIViewerTarget(DropTargetEvent event);

  /**
   *  we will call {@link AbstractCSIViewerDropAdapter#validateCSIViewerDrop} (and therein, the returned value)
   *  Along with pre- and post- to raise CSI events.
   *  
   *  <p>See javadoc for {@link AbstractViewerDropAdapter#validateDrop(java.lang.Object, int, org.eclipse.swt.dnd.TransferData)}</p>
   */
  public boolean validateDrop(Object target, int operation, TransferData transferType) {
    // The previous highlight is removed at the start of every pass, even when validation fails, so
    // a rejected target is left unhighlighted.
    boolean isSuccessfullValidation = false;

    // remove any previous
    removeCurrentDropItemEffectFromWidget(_previousHighlightedItem);
    if (isdebug())
      debugln("Removing Drop Item effect from previous item: " + _previousHighlightedItem); //$NON-NLS-1$

    if (isdebug())
      debugln("Validating drop -- look for subclass info log records for specifics"); //$NON-NLS-1$

    if (!INVALID_DROP_TARGET.equals(getCurrentCSIParameter())) {
      isSuccessfullValidation = validateCSIViewerDrop(target, operation, transferType);
    } // else
    // isSuccessfullValidation is left false

    if (isSuccessfullValidation) {
      // only raise an event if our subclass validation was successful
      Object[] folderEvents = null;
      Object[] documentEvents = null;
      // Validation events are raised only for move and copy. Any other current operation raises
      // none.
      switch (getCurrentOperation()) {
        case DND.DROP_MOVE:
          folderEvents = getValidateMoveCSIFolderEvents();
          documentEvents = getValidateMoveCSIDocStoreEvents();
          break;
        case DND.DROP_COPY:
          folderEvents = getValidateCopyCSIFolderEvents();
          documentEvents = getValidateCopyCSIDocStoreEvents();
          break;
      }

      if (folderEvents != null) {
        // The listeners record the job results. Those results change a later validation, not this
        // one.
        _csiEventDelegate.raiseFolderEvents(getFolderKey(), folderEvents, getCurrentCSIParameter(), _folderEventChangeListener);
      }

      if (documentEvents != null) {
        _csiEventDelegate.raiseDocumentStoreEvents(documentEvents, getCurrentCSIParameter(), _docStoreEventChangeListener);
      }

      // highlight accordingly
      if (isdebug())
        debugln("Adding Drop Item effect to: " + _currentItemToHighlight); //$NON-NLS-1$
      addCurrentDropItemEffectToWidget(_currentItemToHighlight, getCurrentLocation());

      if (isdebug())
        debugln( "Setting the item just hightlighted to be unhighlighted the next time around: " + _currentItemToHighlight); //$NON-NLS-1$
      // Remembered so the next validation, performDrop or dragLeave can remove this highlight.
      _previousHighlightedItem = _currentItemToHighlight;

      // If we are still over the same target, then just return the last event result.
      if (_isSameTargetAsLastTime && _lastFolderEventResult != null) {
        isSuccessfullValidation = _lastFolderEventResult;
        _isSameTargetAsLastTime = false;
        _lastFolderEventResult = null;
      }
      if (_isSameTargetAsLastTime && _lastDocStoreEventResult != null) {
        isSuccessfullValidation = _lastDocStoreEventResult;
        _isSameTargetAsLastTime = false;
        _lastDocStoreEventResult = null;
      }
      // Both results are cleared on every successful pass, so none is reused. A job that finishes
      // after this sets its result again.
      _lastFolderEventResult = null;
      _lastDocStoreEventResult = null;
    }

    return isSuccessfullValidation;
  }

  /**
   * Performs all work related to validation based on the value(s) returned
   * from {@link AbstractCSIViewerDropAdapter#determineCSIViewerTarget}  
   * 
   * @param target The object that is the target of the drop
   * @param operation The current drag operation
   * @param transferType The transfer data of the drag
   * @return True, if the drop is valid
   */
  protected abstract boolean validateCSIViewerDrop(Object target, int operation, TransferData transferType);

  /**
   * 
   * @return the CSI folder events related to the drag operation required during the validate
   */
  @SuppressWarnings("javadoc")
  protected abstract Object[] getValidateMoveCSIFolderEvents();

  /**
   * 
   * @return the CSI document store events related to the drag operation required during the validate
   */
  @SuppressWarnings("javadoc")
  protected abstract Object[] getValidateMoveCSIDocStoreEvents();

  /**
   * 
   * @return the CSI folder events related to the drag operation required during the validate
   */
  @SuppressWarnings("javadoc")
  protected abstract Object[] getValidateCopyCSIFolderEvents();

  /**
   * 
   * @return the CSI document store events related to the drag operation required during the validate
   */
  @SuppressWarnings("javadoc")
  protected abstract Object[] getValidateCopyCSIDocStoreEvents();

  /**
   * Used to remove current drop highlighting from a widget.
   * 
   * @param widget The widget to remove any current drag and drop highlighting from.
   */
  @SuppressWarnings("javadoc")
  protected abstract void removeCurrentDropItemEffectFromWidget(Widget widget);

  /**
   * Used to add current drop highlighting to the table's current drop target.
   * 
   * @param widget The widget to add the current drop item highlight to.
   * @param location The current location mask.
   */
  @SuppressWarnings("javadoc")
  protected abstract void addCurrentDropItemEffectToWidget(Widget widget, int location);

  /**
   * <p>Performs the actual drop after {@link AbstractCSIViewerDropAdapter#validateCSIViewerDrop};
   * moves and/or copies the items from the drag source to the drag target.</p>
   * 
   * <p>See {@link AbstractCSIViewerDropAdapter#validateCSIViewerDrop}</p>
   *
   * @param target The object that was found as the target of the drop.
   * @return boolean True, if the drop was successful
   */
  public boolean performDrop(Object target) {
    boolean isSuccessfullPerformDrop = true;

    // Remove highlighting from the previous drop target if applicable.
    if (isdebug())
      debugln("Removing Drop Item effect from previous item: " + _previousHighlightedItem); //$NON-NLS-1$
    // Removes the highlight before the drop changes the viewer.
    removeCurrentDropItemEffectFromWidget(_previousHighlightedItem);

    if (isdebug())
      debugln("Performing Subclass specific drop"); //$NON-NLS-1$

    // perform the drag and drop on the viewer
    isSuccessfullPerformDrop = performCSIViewerDrop(target);

    Object[] folderEvents = null;
    Object[] documentEvents = null;

    // Raise the events corresponding to the current operation.
    switch (getCurrentOperation()) {
      case DND.DROP_MOVE:
        // fall through
      case DND.DROP_DEFAULT:
        folderEvents = getMoveCSIFolderEvents();
        documentEvents = getMoveCSIDocStoreEvents();        
        break;
      case DND.DROP_COPY:
        folderEvents = getCopyCSIFolderEvents();
        documentEvents = getCopyCSIDocStoreEvents();
        break;
    }

    // Folder events are raised only after a successful drop. Document store events below are
    // also raised only after a successful drop.
    if (folderEvents != null && isSuccessfullPerformDrop) {
      if (isdebug())
        debugln("Raising CSI events:" + folderEvents + ", with parameter:" + getCurrentCSIParameter()); //$NON-NLS-1$ //$NON-NLS-2$
      // No listener is passed here, so the results of post-drop events are not recorded.
      _csiEventDelegate.raiseFolderEvents(getFolderKey(), folderEvents, getCurrentCSIParameter(), null);
    }

    if (documentEvents != null && isSuccessfullPerformDrop) {
      if (isdebug())
        debugln("Raising CSI events:" + documentEvents + ", with parameter:" + getCurrentCSIParameter()); //$NON-NLS-1$ //$NON-NLS-2$
      _csiEventDelegate.raiseDocumentStoreEvents(documentEvents, getCurrentCSIParameter(), null);
    }

    return isSuccessfullPerformDrop;
  }

  /**
   * <p>Override to perform your specific viewer DnD operation.  Any specific information that
   * you need for further CSI event handling should be set within this method for later retrieval
   * in the remaining methods of the lifecycle.</p>
   * <p>See javadoc for {@link AbstractViewerDropAdapter#performDrop(java.lang.Object)}</p>
   *  
   * @param target The object that was found as the target of the drop
   * @return boolean True, if the drop was successful
   */
  protected abstract boolean performCSIViewerDrop(Object target);

  /**
   * Job listener that records the result of raising the CSI folder events.
   */
  private final class RaiseFolderEventJobChangeListener implements IJobChangeListener {
    public void running(IJobChangeEvent event) {}

    public void scheduled(IJobChangeEvent event) {}

    public void sleeping(IJobChangeEvent event) {}

    public void aboutToRun(IJobChangeEvent event) {}

    public void awake(IJobChangeEvent event) {}

    public void done(IJobChangeEvent event) {
      // A result that is not OK clears the stored value, so validateDrop keeps the subclass
      // answer. The job property must be a Boolean or null.
      if (event.getResult().getCode() == IStatus.OK) {
        if (isdebug())
          debugln("Setting the last Event Result from raising the events through CSI"); //$NON-NLS-1$
        _lastFolderEventResult = ((Boolean) event.getJob().getProperty(CSIEventDelegate.CSI_FOLDER_EVENT_JOB_RESULT_KEY));
      }
      else {
        _lastFolderEventResult = null;
      }
    }
  }

  /**
   * Job listener that records the result of raising the CSI document store events.
   */
  private final class RaiseDocStoreEventJobChangeListener implements IJobChangeListener {
    public void running(IJobChangeEvent event) {}

    public void scheduled(IJobChangeEvent event) {}

    public void sleeping(IJobChangeEvent event) {}

    public void aboutToRun(IJobChangeEvent event) {}

    public void awake(IJobChangeEvent event) {}

    public void done(IJobChangeEvent event) {
      // Same handling as the folder listener, but the value is stored as the document store
      // result.
      if (event.getResult().getCode() == IStatus.OK) {
        if (isdebug())
          debugln("Setting the last Event Result from raising the events through CSI"); //$NON-NLS-1$
        _lastDocStoreEventResult = ((Boolean) event.getJob().getProperty(CSIEventDelegate.CSI_FOLDER_EVENT_JOB_RESULT_KEY));
      }
      else {
        _lastDocStoreEventResult = null;
      }
    }
  }

  /**
   * @return the folder events required after the move.
   */
  @SuppressWarnings("javadoc")
  protected abstract Object[] getMoveCSIFolderEvents();

  /**
   * @return the document store events required after the move.
   */
  @SuppressWarnings("javadoc")
  protected abstract Object[] getMoveCSIDocStoreEvents();
  /**
   * @return the folder events required after the copy.
   */
  @SuppressWarnings("javadoc")
  protected abstract Object[] getCopyCSIFolderEvents();

  /**
   * @return the document store events required after the copy.
   */
  @SuppressWarnings("javadoc")
  protected abstract Object[] getCopyCSIDocStoreEvents();
  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.workplace.ui.widgets.dnd.AbstractViewerDropAdapter#dragLeave(org.eclipse.swt.dnd.DropTargetEvent)
   */
  @Override
  public void dragLeave(DropTargetEvent event) {
    // remove any previous highlighting
    removeCurrentDropItemEffectFromWidget(_previousHighlightedItem);
    super.dragLeave(event);
  }

  /**
   * Debug messages are logged when the logger is set to FINEST.
   * 
   * @return boolean True if this logger will log messages of level FINEST.
   */
  protected boolean isdebug() {
    // Callers check this before debugln, so debug strings are built only when FINEST is enabled.
    return LOGGER.isLoggable(Level.FINEST);
  }

  /**
   * Logs a debug message at Level.FINEST.
   * 
   * @param string The line to be logged.
   */
  protected void debugln(String string) {
    LOGGER.finest(string);
  }

  /**
   * @return boolean whether or not all drop highlighting feedback is currently enabled.
   */
  public boolean isShowCurrentDropItemEffectEnabled() {
    return _isShowCurrentDropItemEffectEnabled;
  }

  /**
   * @param showCurrentDropItemEffectEnabled whether drop highlighting feedback is enabled.
   */
  public void setShowCurrentDropItemEffectEnabled(boolean showCurrentDropItemEffectEnabled) {
    _isShowCurrentDropItemEffectEnabled = showCurrentDropItemEffectEnabled;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.workplace.ui.widgets.dnd.AbstractDropAdapter#getTypes()
   */
  @Override
  public Transfer[] getTypes() {
    // No transfer types are accepted by default.
    return new Transfer[0];
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.workplace.ui.widgets.dnd.AbstractDropAdapter#getOperations()
   */
  @Override
  public int getOperations() {
    // performDrop handles DROP_DEFAULT like a move.
    return DND.DROP_DEFAULT;
  }

  /**
   * 
   * Retrieves the CSI IDs from the Drag and Drop Transferred data. The
   * DocumentSummary Transfer that is used in CSI drag events actually
   * marshals some of the CSI information. The DocumentSummaryTransferData
   * class wraps the CSI related information.
   * 
   * @param transfer The Drag and Drop transfer data.
   * @return DocumentSummaryTransferData Wrapper class to retrieve the
   *         CSI IDs packaged on the object.
   */
  DocumentSummaryTransferData getDataDuringDrag(TransferData transfer) {
    DocumentSummaryTransferData documentSummaryData = null;

    // Returns null when the transfer is not a document summary transfer or its data is not a
    // DocumentSummaryTransferData.
    if (DocumentSummaryTransfer.getInstance().isSupportedType(transfer)) {
      Object data = DocumentSummaryTransfer.getInstance().nativeToJava(transfer);
      if ((data != null) && (data instanceof DocumentSummaryTransferData)) {
        documentSummaryData = (DocumentSummaryTransferData) data;
      }
    } // else, not a Summary Document Data Transfer

    return documentSummaryData;
  }

  /**
   * 
   * Prompts the user with a Message indicating that the current operation
   * is restricted and cannot be completed.
   */
  void promptUserWithNoAccessWarning() {
    // Anchor the message to the active workbench window's shell.
    Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    // The message is a resource key, and the workbench shell's title is used as the dialog title.
    MessageDialog.openWarning(
      shell,
      shell.getText(),
      CSIViewsPlugin.getResourceString(PROMPT_USER_NO_ACCESS_MESSAGE));
  }

  // Getters and Setters

  /**
   * @return IContentDelegate The delegate that provides CSI content for this view.
   */
  public IContentDelegate getContentDelegate() {
    return _contentDelegate;
  }

  /**
   * @return IDocumentStoreKey The document store key of this view's application type.
   */
  public IDocumentStoreKey getDocumentStoreKey() {
    // Read from the application type on every call, not cached.
    return _appType.getDocumentStoreKey();
  }

  /**
   * @return IServiceFactory
   */
  public IServiceFactory getServiceFactory() {
    return _serviceFactory;
  }

  /**
   * @return IFolderKey The CSI Folder Key for this view.
   */
  public IFolderKey getFolderKey() {
    return _folderKey;
  }

  /**
   * @param folderKey The IFolderKey key to the CSI data store for this view.
   */
  public void setFolderKey(IFolderKey folderKey) {
    _folderKey = folderKey;
  }

  /**
   * @return The Color representing the drop row's background or null.
   */
  public Color getCurrentDropItemEffectBackground() {
    // If no color was set, the display's list selection color is taken and cached. System colors
    // belong to the display, so this class never disposes them.
    if (_currentDropItemEffectBackground == null && PlatformUI.getWorkbench().getDisplay() != null)
      // currently return SYSTEM_COLOR_LIST_SELECTION instead
      _currentDropItemEffectBackground = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
    else
      LOGGER.info("info.abstractcsiviewerdropadapter.nodefaultdropeffect"); //$NON-NLS-1$
    return _currentDropItemEffectBackground;
  }

  /**
   * Sets the background color used for current drop target feedback.
   * 
   * @param currentDropItemEffectBackground
   */
  public void setCurrentDropItemEffectBackground(Color currentDropItemEffectBackground) {
    _currentDropItemEffectBackground = currentDropItemEffectBackground;
  }

  /**
   * Returns the foreground color used for current drop target feedback.
   *
   * @return Color The Color representing the drop row's foreground or null.
   */
  public Color getCurrentDropItemEffectForeground() {
    // Same pattern as the background, using the list selection text color.
    if (_currentDropItemEffectForeground == null && PlatformUI.getWorkbench().getDisplay() != null)
      // currently return SYSTEM_COLOR_LIST_SELECTION_TEXT instead
      _currentDropItemEffectForeground = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
    else
      LOGGER.info("info.abstractcsiviewerdropadapter.nopresetvalue"); //$NON-NLS-1$
    return _currentDropItemEffectForeground;
  }

  /**
   * Sets the foreground color used for current drop target feedback.
   * 
   * @param currentDropItemEffectForeground
   */
  public void setCurrentDropItemEffectForeground(Color currentDropItemEffectForeground) {
    _currentDropItemEffectForeground = currentDropItemEffectForeground;
  }

  /**
   * @return Object The CSI parameter (or item) currently providing the target drop location.
   */
  public Object getCurrentCSIParameter() {
    return _currentCSIParameter;
  }

  /**
   * @param name The CSI parameter for the current drop target or null
   */
  public void setCurrentDropItemName(Object name) {
    // validateDrop compares the value set here with INVALID_DROP_TARGET.
    _currentCSIParameter = name;
  }
}
