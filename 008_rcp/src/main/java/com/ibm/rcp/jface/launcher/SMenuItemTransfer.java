/*
 * Defines a custom SWT drag-and-drop transfer type that carries one menu item id as bytes. The
 * type name is registered once when the class loads, and every caller shares the single instance
 * from getInstance. On the way out, javaToNative turns an SMenuItemTransferData's id into bytes.
 * On the way in, nativeToJava reads those bytes back as text and wraps the first line, trimmed, in
 * a new SMenuItemTransferData. Both directions use the platform default charset, so the encoding
 * and decoding match.
 */
package com.ibm.rcp.jface.launcher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Definition of custom data transfer for SMenu drag and drop (DnD).
 */
class SMenuItemTransfer extends ByteArrayTransfer {
	private static final String TYPENAME = "SMenuItemTransfer"; //$NON-NLS-1$
	/**
	 * Registered once at class load, so the id and the name stay paired for every type check made
	 * by isSupportedType.
	 */
	private static final int TYPEID = registerType(TYPENAME);

	private static SMenuItemTransfer _instance = new SMenuItemTransfer();

	private SMenuItemTransfer() {}

	public static SMenuItemTransfer getInstance() {
		return _instance;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPENAME };
	}

	protected void javaToNative(Object object, TransferData transferData) {
		// For an unsupported type or any other object, nothing is written and the transfer gets no
		// data.
		if(isSupportedType(transferData) && object != null && object instanceof SMenuItemTransferData) {
			String id = ((SMenuItemTransferData) object).getId();
			byte[] bytes = id.getBytes();
			super.javaToNative(bytes, transferData);
		}
	}

	protected Object nativeToJava(TransferData transferData) {
		SMenuItemTransferData menuItem = null;
		DataInputStream datain = null;
		
		if(isSupportedType(transferData)) {
			// A null result means there is nothing to read, so the method returns null instead of
			// an empty item.
			byte[] bytes = (byte[]) super.nativeToJava(transferData);
			if(bytes == null)	return null;
			
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes); // Create accumulation byte stream
				datain = new DataInputStream(bais);    // Decorated stream

				BufferedReader di = new BufferedReader(new InputStreamReader(bais));
				// Only text up to the first line terminator becomes the id, with surrounding
				// whitespace trimmed.
				String id = di.readLine().trim();
				
				menuItem = new SMenuItemTransferData();
				menuItem.setId(id);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(datain != null) {
					try {
						// Closing the data stream also closes the shared byte stream the reader
						// was built on.
						datain.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
		return menuItem;
	}
}
