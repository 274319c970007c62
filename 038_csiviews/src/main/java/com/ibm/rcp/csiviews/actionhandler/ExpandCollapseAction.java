/*
 * Expands or collapses one row of a CSITableViewer, in the direction fixed at construction. run()
 * starts from the first selected row, or the focus row when the gutter is enabled. In CI mode, a
 * row that is not a thread operation goes to fireCIExpFromMenu; otherwise the row's expanded state
 * is set directly.
 */
package com.ibm.rcp.csiviews.actionhandler;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import org.eclipse.jface.action.Action;

public class ExpandCollapseAction extends Action {

  private final CSITableViewer _csiTableViewer;

  private boolean _expand = false;

  /**
   * Read only when the request is forwarded through fireCIExpFromMenu; the two-argument
   * constructor leaves it false.
   */
  private boolean _isAll = false;

  public ExpandCollapseAction(CSITableViewer csiTableViewer, boolean isExpand) {
    super("", null);
    this._csiTableViewer = csiTableViewer;
    this._expand = isExpand;
  }

  public ExpandCollapseAction(CSITableViewer csiTableViewer, boolean isExpand, boolean isAll_) {
    super("", null);
    this._csiTableViewer = csiTableViewer;
    this._expand = isExpand;
    this._isAll = isAll_;
  }

  @Override
  public boolean isEnabled() {
    return true; // always enabled; run() checks for a missing item
  }

  @Override
  public void run() {
    STableItem itemToExpand = null;
    STableItem[] items = _csiTableViewer.getTable().getSelection();

    if (items.length > 0) {
      itemToExpand = items[0];
    }
    else {
      itemToExpand = null;
    }
    
    // In the CI case a gutter-enabled table uses the focus item, replacing even a selected row.
    if (_csiTableViewer.getCSICollectionModel().isCIAction() && _csiTableViewer.getCSICollectionModel().isCIPrimarySort()) {
      if (_csiTableViewer.isGutterEnabled()) {
        itemToExpand = _csiTableViewer.getTable().getFocusItem();
      }
      
      if (itemToExpand != null && _csiTableViewer.getCSICollectionModel().getCIUtil() != null) {
        if (!_csiTableViewer.getCSICollectionModel().getCIUtil().isThreadOperation((DocumentSummary) itemToExpand.getData(), _expand)) {
          _csiTableViewer.fireCIExpFromMenu(itemToExpand.getData(), _expand, _isAll);
          return;
        }
      }
    }

    AsyncStructuredViewer subViewer = _csiTableViewer.getSubViewer();

    if (itemToExpand == null && _csiTableViewer.isGutterEnabled()) {
      itemToExpand = _csiTableViewer.getTable().getFocusItem();
    }
    
    boolean isSubViewerExpanded = false;
    if (subViewer instanceof CSITableViewer) {
      CSITableViewer subCSITableViewer = (CSITableViewer)subViewer;
      if(subCSITableViewer.getSubViewerParent() != null) {
        isSubViewerExpanded = subCSITableViewer.getSubViewerParent().isExpanded();
      }
    }

    // Skips the change when the subviewer parent's expanded state already matches the request;
    // without a CSITableViewer subviewer the state counts as collapsed, so a collapse then does
    // nothing.
    if (itemToExpand != null && (isSubViewerExpanded != _expand)) {
      if(!_expand) {
        itemToExpand.setExpanded(_expand, true);        
      }
      else {
        // only expand real threads, not categories
        Object object = itemToExpand.getData();
        if(object instanceof DocumentSummary) {
          DocumentSummary docSummary = (DocumentSummary)object;
          // Expanding needs more than one thread entry and a non-category summary; a thread count
          // of 1 leaves the row unchanged.
          if(docSummary.getThreadCount() > 1 && !docSummary.isCategory()) {
            itemToExpand.setExpanded(_expand, true);
          }
        }
      }
    }
  }
}
