package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.IDesignLabelProvider;
import com.ibm.rcp.csiviews.util.CIUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

/**
 * A view part, based on AbstractViewPartWithPreview, that is specifically
 * created to view CSI data.
 * 
 */
public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeProvider, IPropertyChangeListener, IRegistryChangeListener,
		IDocumentStoreListener, IHandler, ITransactionStatusListener, ICommunityListener, IActionProvider {

	/**
	 * Restored selection and collection position, consumed by setSelections and setInput.
	 */
	private IDocumentKey[] _restoredSelections;
	private String _restoredCollPos;

	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");
 

	private Composite _parent;
	private AsyncStructuredViewer _activeViewer;

	private String _activeViewerTypeID;
	private HashMap _viewerMap;

	// HashMap that stores the viewer as the key and the corresponding CSIContextMenuProvider object as the value.
	private HashMap contextMenuProviderMap;
	private Composite _viewerComp = null;
	private Composite _stackComp;

	/**
	 * While true, setInput does not reset the viewer input.
	 */
	private boolean _isDataLoadingInProgress;
	private boolean _isChangeFolderDoneWhenDateLoadingIsTrue;
	
	private boolean _pageKeyDown;

	private Composite _topControl = null;
        private Composite _filterBar = null;

	

	/**
	 * Returns the viewer's IPagedContentProvider object.
	 * 
	 * @return the viewer's IPagedContentProvider object
	 */
	public IPagedContentProvider getPagedContentProvider(AsyncStructuredViewer viewer) {
		if (viewer == null) {
			_logger.log(Level.WARNING, "warn.csiviewpart.getpagedcontentprovider");
			return null;
		}
		IContentProvider contentProvider = viewer.getContentProvider();
		// A CollectionContentProvider is checked first, and its inner paged provider is returned
		// instead of the wrapper itself.
		if (contentProvider instanceof CollectionContentProvider) 
		{
			CollectionContentProvider ccp = (CollectionContentProvider) contentProvider;
			return ccp == null ? null : ccp.getPagedContentProvider();
		}
		if (contentProvider instanceof IPagedContentProvider) {
			return (IPagedContentProvider) contentProvider;
		}
		
		// Any other provider type yields null with a warning.
		_logger.log(Level.WARNING, "warn.csiviewpart.getpagedcontentprovider2");
		return null;

	}

	private void layout() {
		_stackComp.layout();
		_viewerComp.layout();
		_parent.layout();
	        // The filter bar is optional; the other composites must already exist, or this throws
	        // NullPointerException.
	        if (_filterBar != null) _filterBar.layout();
		_topControl.layout();
		
	}

	private IDocumentKey[] getSelections() {
		if (_activeViewer == null)
			return null;
		ISelection selection = _activeViewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection strSelection = (IStructuredSelection) selection;
			if (strSelection == null) {
				_logger.log(Level.FINE, "getSelections() - selection is null");
				return null; // No Selection
			}

			Object[] selectedObjs = strSelection.toArray();
			if (selectedObjs == null || selectedObjs.length == 0) {
				_logger.log(Level.FINE, "getSelections() - no selection");
			} else if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "getSelections() - " + selectedObjs.length
						+ " documents were marked as selected");
			}
			if (selectedObjs != null) {
				// The returned array matches the selection length. Entries that are not
				// DocumentSummary stay null, and an empty selection gives an empty array rather
				// than null.
				IDocumentKey[] docKeys = new IDocumentKey[selectedObjs.length];
				for (int i = 0; i < docKeys.length; i++) {
					if (selectedObjs[i] instanceof DocumentSummary) {
						DocumentSummary ds = (DocumentSummary) selectedObjs[i];
						if (ds != null) {
							docKeys[i] = ds.getDocumentKey();
						}
					}
				}
				printDocKeys(Level.FINEST, "DocumentKeys returned in getselections()", docKeys);
				return docKeys;
			}
		}
		return null;
	}

	private void setSelections() {
		if (_activeViewer == null)
			return;
		// A null or empty restored selection clears the model's selected keys instead of keeping
		// old ones.
		if (_restoredSelections == null || _restoredSelections.length == 0) {
			_logger.log(Level.FINE, "_restoredSelections==null, getCSICollectionModel().setSelectedDocumentKeys(null)");
			getCSICollectionModel().setSelectedDocumentKeys(null);
		} else {
			getCSICollectionModel().setSelectedDocumentKeys(_restoredSelections);
			printDocKeys(Level.FINEST, "getCSICollectionModel().setSelectedDocumentKeys to _restoredSelections",
					_restoredSelections);
		}
	}

	private boolean isSameViewerType(String newActiveViewerTypeID) {
		if (_activeViewerTypeID == null)
			return false;
		// Viewer type IDs compare without regard to case. With no active type yet, no ID counts as
		// the same.
		if (_activeViewerTypeID.equalsIgnoreCase(newActiveViewerTypeID))
			return true;
		else
			return false;
	}

	private boolean hasCreated(String viewerID) {
		if (_viewerMap == null || _viewerMap.isEmpty())
			return false;
		// An ID that maps to a null value counts as not created.
		Object obj = _viewerMap.get(viewerID);
		if (obj == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Getting an Active Viewer associated with the View.
	 * 
	 * @return AsyncStructuredViewer
	 */
	public AsyncStructuredViewer getActiveViewer() {
		return _activeViewer;
		
	}
	
	/**
	 * Method to get the viewer which is mapped to the viewer id passed to the
	 * method.
	 * 
	 * @param viewerID a String representing the viewer id.
	 * @return an AsyncStructuredViewer object 
	 */
	public AsyncStructuredViewer getViewer(String viewerID) {
		// Returns null before any viewer has been registered or for an unknown ID.
		if (_viewerMap != null && !_viewerMap.isEmpty()){
				return (AsyncStructuredViewer)_viewerMap.get(viewerID);
		}
		return null;
	}
	public CSIContextMenuProvider getContextMenuProvider(AsyncStructuredViewer viewer) {
		CSIContextMenuProvider cmenuProvider = null;
		// Returns null when no provider is registered for the viewer.
		if (contextMenuProviderMap != null && !contextMenuProviderMap.isEmpty()){
			cmenuProvider = (CSIContextMenuProvider) contextMenuProviderMap.get(viewer);
		}
		return cmenuProvider;
	}

	/**
	 * Builds the page start and caret from the restored state, then delegates to the full
	 * setInput.
	 */
	private void setInput(boolean isDesignChanged, boolean isSwitchingViewer, boolean isDesignChangeQueued) {
		Object newPageCarat = null;
		Object pageStartingObject;
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "==> _restoredCollPos=" + (_restoredCollPos == null ? "null" : _restoredCollPos));
			_logger.log(Level.FINE, "    _restoredSelections.length="
					+ (_restoredSelections == null ? 0 : _restoredSelections.length));
		}

		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "setInput with _restoredSelections[0] && _restoredCollPos");
		}

		// A restored position that CIUtil.getCIId1 accepts is passed through as the raw string.
		// Otherwise null or "0" means the start of the collection, and any other text is parsed
		// into a CollectionPosition.
		if (_restoredCollPos != null && _restoredCollPos instanceof String && CIUtil.getCIId1(_restoredCollPos)!= null){
			pageStartingObject = _restoredCollPos;
		}else{
			pageStartingObject = ((_restoredCollPos == null) || _restoredCollPos.equals("0")) ? new CollectionPosition()
					: new CollectionPosition(_restoredCollPos);
		}
		// The first restored selection becomes the new page caret, or null when nothing was
		// restored. The display start comes from the current top item.
		this.setInput(isDesignChanged, isSwitchingViewer, isDesignChangeQueued, (_restoredSelections == null
						|| _restoredSelections.length == 0 ? null : _restoredSelections[0]), pageStartingObject,
				getTopItemData());

	}

	/**
	 * Set input for AsyncStructuredViewers
	 * (DesignChanged, SwitchingViewer, DesignChangeQueued, DisplayStartPos, NewPageCarat and PageStartingObject)
	 * 
	 * @param isDesignChanged
	 * @param isSwitchingViewer
	 * @param isDesignChangeQueued
	 * @param newPageCarat
	 * @param pageStartingObject
	 * @param displayStartPos
	 */
	protected void setInput(boolean isDesignChanged, boolean isSwitchingViewer, boolean isDesignChangeQueued,
			Object newPageCarat, Object pageStartingObject, CollectionPosition displayStartPos) {
		// Does nothing until a viewer is active.
		if (_activeViewer == null)
			return;
		// Timing lines are logged at WARNING so they appear when only performance logging is
		// turned on.
		if(CSIViewsPlugin.getDefault().isLogPerformance()) {
			_logger.log(Level.WARNING, "CSIViewPart.setInput start:" + System.currentTimeMillis());
		}
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "setInput,isDesignChanged=" + isDesignChanged + " isSwitchingViewer="
					+ isSwitchingViewer + " isDesignChangeQueued=" + isDesignChangeQueued + " newPageCarat"
					+ (newPageCarat == null ? " is null" : " is NOT null"));
		}

		getCSICollectionModel().setDesignChanged(isDesignChanged);
		getCSICollectionModel().setSwitchingViewer(isSwitchingViewer);
		getCSICollectionModel().setDesignChangeQueued(isDesignChangeQueued);
		getCSICollectionModel().setDisplayStartPos(displayStartPos);
		// A null caret or page start leaves the model's previous value in place, while the four
		// flags above are overwritten on every call.
		if (newPageCarat != null) {
			if (newPageCarat instanceof CollectionPosition) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "setInput()- setNewPageCarat(CollectionPosition)=" + 
						((CollectionPosition)newPageCarat).toString());
				}
			} else if (newPageCarat instanceof IDocumentKey){
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "setInput()- setNewPageCarat(IDocumentKey)=" + 
						((IDocumentKey)newPageCarat).getUniqueId().toString());
				}
			} else {
				_logger.log(Level.FINE, "setInput()- setNewpagecarat");
			}
			getCSICollectionModel().setNewPageCarat(newPageCarat);
		}
		if (pageStartingObject != null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "setInput()- setPageStartingObject=" + pageStartingObject);
			}
			getCSICollectionModel().setPageStartingObject(pageStartingObject);
		}

		//only worry about categories if the table is sorted on this column
		String catToSelect = null;
		// A category is chosen only under a CI primary sort and only if none is already pending in
		// the model. After a folder change it comes from the caret key; otherwise it comes from
		// the viewer's current first selected element.
		if (isCIPrimarySort() && getCSICollectionModel().getCICatToSelect () == null) {
			if (getCSICollectionModel().isFolderChanged ()) {
				if (newPageCarat != null && newPageCarat instanceof IDocumentKey && isCICategory((IDocumentKey)newPageCarat)) {
					catToSelect = CIUtil.getCIId((IDocumentKey)newPageCarat);
					if (catToSelect != null) {
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "CSIViewPart... Memento selection points to category, setCICatToSelect to " + catToSelect);
						}
						getCSICollectionModel().setCICatToSelect(catToSelect);
					}
				}
			}
                        else {
				ISelection selection = _activeViewer.getSelection();
				if (selection != null) {
					Object curSelection = ((StructuredSelection) selection).getFirstElement();
					if (curSelection != null && curSelection instanceof DocumentSummary) {
						catToSelect = CIUtil.getCIId((DocumentSummary) curSelection);
						if (catToSelect != null) {
							if (_logger.isLoggable(Level.FINE)) {
								_logger.log(Level.FINE, "CSIViewPart... REFRESH and table selection points to category, setCICatToSelect to " + catToSelect);
							}
							getCSICollectionModel().setCICatToSelect(catToSelect);
						}
					}
				}
			}
		}
		IBaseLabelProvider prov = _activeViewer.getLabelProvider();
		if (prov instanceof IDesignLabelProvider) {
			IDesignLabelProvider csiProvider = (IDesignLabelProvider) prov;
			// Design elements are normally refetched on every input, but during a load only if the
			// label provider has none yet.
			if (!_isDataLoadingInProgress || csiProvider.getDesignElements() == null) {
				// method that sets the design
				// elements for Labelprovider
				_logger.log(Level.FINE, "calling LabelProvider.getFolderDesignElements()");
				if (isCIPrimarySort())
					setCICatColumnHidden(false);
				else
					setCICatColumnHidden(true);
				csiProvider.getFolderDesignElements();
			}
		}
		if(CSIViewsPlugin.getDefault().isLogPerformance()) {
			_logger.log(Level.WARNING, "CSIViewPart _activeViewer.setInput start:" + System.currentTimeMillis());
		}
		// A pending data-source change always resets the viewer input, even while loading, and its
		// flag is cleared first so it is handled only once.
		if (isDataSourceChanged()) {
			setIsDataSourceChanged(false);
			_logger.log(Level.FINE, "source changed, viewer.setInput()");
			if(getCSICollectionModel()!=null && _activeViewer !=null && _activeViewer.getContentProvider()!=null){
				_activeViewer.setInput(getCSICollectionModel());
			}
		} else {
			// Without a data-source change, the model's data source is cleared. While loading is
			// in progress the input is not reset; the flag set below records that a folder change
			// arrived during the load.
			getCSICollectionModel().setDataSource(null);
			if (!_isDataLoadingInProgress) {
				_logger.log(Level.FINE, "NOT _isDataLoadingInProgress, viewer.setInput()");
				_activeViewer.setInput(getCSICollectionModel());
			} else {
				_logger.log(Level.FINE, "_isDataLoadingInProgress, no viewer.setInput, setFOCUS() instead");
				_activeViewer.getControl().setFocus();
				_isChangeFolderDoneWhenDateLoadingIsTrue = true;
			}
		}
		if(CSIViewsPlugin.getDefault().isLogPerformance()) {
			_logger.log(Level.WARNING, "CSIViewPart setInput end::" + System.currentTimeMillis());
		}
	}

	/**
	 * Method that returns selection object for current active viewer.
	 * 
	 * @return an ISelection object
	 */
	protected ISelection getSelection() {
		if (_activeViewer != null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Returning Selection from active Viewer --" + _activeViewer.getSelection());
			}
			return _activeViewer.getSelection();
		}

		return null;
	}

	/**
	 * Method that sets selection object for current active viewer.
	 * 
	 * @param selection is an ISelection object
	 */
	protected void setSelection(ISelection selection) {
		if (_activeViewer != null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Setting Selection from active Viewer --" + selection);
			}
			_activeViewer.setSelection(selection);
		}
	}
		
		
		/**
		 * @return Returns the is page KEYDown variable.
		 */
		public boolean getIsPageKeyDown() {
			return _pageKeyDown;
		}
		

	 /**
	  * A one-element array so the count can change through a final reference, for example from an
	  * anonymous inner class.
	  */
	 final int[] focusCount = new int[1];
	 private boolean _keyDown; 
	 private List eventsToProcessOnPartActivation = new ArrayList();
	 /**
	  * Volatile so a change made on one thread is seen by reads on another.
	  */
	 private volatile boolean _isPartActivationRunning = false;
	 private boolean _skipCheckingSameDoc = false;
	 private boolean isSearchMode;
}
