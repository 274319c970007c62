/*
 * Defines an SWT byte-array transfer, registered under a single type name, that carries only a
 * menu item's id string. javaToNative writes the id's bytes in the platform default charset, and
 * nativeToJava reads the first line back, trims it and wraps it in a new SMenuItemTransferData.
 * One shared instance is returned by getInstance, so callers can compare transfers with equals.
 */
package com.ibm.rcp.ui.launcher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * 
 * SMenuItemTransfer is responsible for Drag and
 * Drop operations involving an SMenuItem.
 *
 */
class SMenuItemTransfer extends ByteArrayTransfer {

  private static final String TYPENAME = "SMenuItemTransfer"; //$NON-NLS-1$
  /**
   * registerType runs once during class initialisation, and getTypeIds returns this same id on
   * every call.
   */
  private static final int TYPEID = registerType(TYPENAME);

  private static SMenuItemTransfer _instance = new SMenuItemTransfer();
  
  private SMenuItemTransfer() {
  }

  /**
   * Returns the singleton instance of this transfer.
   * 
   * @return the singleton instance of this transfer
   */
  public static SMenuItemTransfer getInstance () {
    return _instance;
  }

  /**
   * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
   */
  protected int[] getTypeIds() {
    return new int[] { TYPEID };
  }

  /**
   * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
   */
  protected String[] getTypeNames() {
    return new String[] { TYPENAME };
  }

  /**
   * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
   */
  protected void javaToNative(Object object, TransferData transferData) {
    // Null objects, objects of other types and unsupported types produce no native data.
    if (isSupportedType(transferData) && object != null) {
      if (object instanceof SMenuItemTransferData) {
        super.javaToNative(((SMenuItemTransferData)object).getId().getBytes(), transferData);
      }
    }
  }

  /**
   * @see org.eclipse.swt.dnd.Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
   */
  protected Object nativeToJava(TransferData transferData) {
    SMenuItemTransferData data = null;

    if (isSupportedType(transferData)) {
      byte[] buffer = (byte[])super.nativeToJava(transferData);
      // The superclass gives null when no native bytes are available, so nothing is built.
      if (buffer == null) {
        return null;
      }
      
      ByteArrayInputStream in = null;
      DataInputStream dataIn = null;
      BufferedReader binReader = null;
      
      try {
        in = new ByteArrayInputStream(buffer);
        dataIn = new DataInputStream(in);

        // Reads with the default charset, matching getBytes in javaToNative; only the first line
        // is kept, so an id containing a line break is cut short.
        binReader = new BufferedReader(new InputStreamReader(in));
        String id = binReader.readLine();
        id = id.trim();
        data = new SMenuItemTransferData();
        data.setId(id);

      } catch (IOException ioe) {
        ioe.printStackTrace();
      } finally {
        // Closing dataIn also closes the underlying stream that the reader wraps.
        if (dataIn != null) {
          try { dataIn.close(); } catch (IOException e)  { e.printStackTrace();}
        }
      }
    }
    return data;
  }
}
