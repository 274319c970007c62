package com.ibm.rcp.ui.launcher;

import org.eclipse.swt.dnd.TransferData;

/**
 * TransferData subclass to allow the passing
 * of an IBookmark ID during a Drag & Drop operation.
 *
 */
class SMenuItemTransferData extends TransferData {
  /**
   * The bookmark id; it is the only field SMenuItemTransfer sends.
   */
  String id;
  
  public SMenuItemTransferData() {}

  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
