/*
 * Carries launcher contribution items through drag and drop or the clipboard as a byte stream
 * registered under one custom type name. Writing records the item's plugin id and class name as
 * length-prefixed byte strings and then lets the item append its own data. Reading walks the
 * records, loads each class from the named bundle, creates it with its no-argument constructor and
 * lets it read back its data. The transfer is a single lazily created instance.
 */
package com.ibm.rcp.jface.launcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.osgi.framework.Bundle;

class LauncherContributionItemTransfer extends ByteArrayTransfer {
	
	
	private static final String LAUNCHER_CONTRIBUTION_ITEM_TYPE_NAME = 
		"launcherContributionTransferType"; //$NON-NLS-1$
	/**
	 * registerType maps the type name to the platform's transfer type id once, when the class is
	 * initialized.
	 */
	private static final int LAUNCHER_CONTRIBUTION_ITEM_TYPE_ID = 
		registerType(LAUNCHER_CONTRIBUTION_ITEM_TYPE_NAME);

	private static LauncherContributionItemTransfer instance;
	
/**
 * Returns the singleton instance of the LauncherContributionItemTransfer class.
 * 
 * @return the singleton instance of the LauncherContributionItemTransfer class
 */
public static LauncherContributionItemTransfer getInstance () {
	if (instance == null) {
		instance = new LauncherContributionItemTransfer();
	}
	return instance;
}

/** 
 * The LauncherContributionItemTransfer is a singleton, use getInstance() instead.
 */
private LauncherContributionItemTransfer () {
}

protected int[] getTypeIds() {
	return new int [] {LAUNCHER_CONTRIBUTION_ITEM_TYPE_ID};
}

protected String [] getTypeNames() {
	return new String [] {LAUNCHER_CONTRIBUTION_ITEM_TYPE_NAME};
}
/*
 * Method declared on Transfer.
 */
public void javaToNative(Object object, TransferData transferData) {
	// Only one item is written at a time; any other object is ignored and nothing is stored.
	if (object == null || !(object instanceof LauncherContributionItem)) return;

	if (isSupportedType(transferData)) {
		LauncherContributionItem[] items = new LauncherContributionItem[] {
        	(LauncherContributionItem)object
		};
		
		try {
			// write data to a byte array and then ask super to convert to pMedium
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream writeOut = new DataOutputStream(out);
			for (int i = 0, length = items.length; i < length; i++) {
				LauncherContributionItem item = items[i];
				String pluginId = item.getPluginId();
				byte[] buffer;
				// Each string is written as a 4-byte big-endian length and then its bytes, so a
				// plugin id of "a.b" becomes the length 3 followed by 3 bytes. A null id writes
				// the length 0, which the reader treats as the end of the data.
				if (pluginId != null) {
					buffer = pluginId.getBytes();
					writeOut.writeInt(buffer.length);
					writeOut.write(buffer);
				} else {
					writeOut.writeInt(0);
				}
				Class clazz = item.getClass();
				String clazzName = clazz.getName();
				if (clazzName != null) {
					buffer = clazzName.getBytes();
					writeOut.writeInt(buffer.length);
					writeOut.write(buffer);
				} else {
					writeOut.writeInt(0);
				}
				// The item's own data follows its header, so the reader must hand the same stream
				// to the same class's nativeToJava.
				item.javaToNative(writeOut);
			}
			byte[] buffer = out.toByteArray();
			writeOut.close();
	
			super.javaToNative(buffer, transferData);
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
/*
 * Method declared on Transfer.
 */
public Object nativeToJava(TransferData transferData) {
	if (isSupportedType(transferData)) {
		byte[] buffer = (byte[])super.nativeToJava(transferData);
		if (buffer == null) return null;

		ArrayList lcisList = new ArrayList();
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(buffer);
			DataInputStream readIn = new DataInputStream(in);
			// Reads records until the bytes run out. A length of zero or less, or one larger than
			// the bytes left, stops the loop, as do a missing bundle, an unloadable or unrelated
			// class, or a failed instantiation; items already read are still returned.
			while (readIn.available() > 0) {
				int bufferSize = readIn.readInt();
				if (bufferSize <= 0 || bufferSize > readIn.available()) break;
				buffer = new byte[bufferSize];
				readIn.readFully(buffer);
				String pluginId = new String(buffer);
				bufferSize = readIn.readInt();
				if (bufferSize <= 0 || bufferSize > readIn.available()) break;
				buffer = new byte[bufferSize];
				readIn.readFully(buffer);
				String instanceClazz = new String(buffer);
				LauncherContributionItem lci = null;
				Bundle bundle = Platform.getBundle(pluginId);
				if (bundle == null) break;
				try {
					Class itemClass = bundle.loadClass(instanceClazz);
					// Only subclasses of LauncherContributionItem are instantiated.
					if (!LauncherContributionItem.class.isAssignableFrom(itemClass)) break;
					lci = (LauncherContributionItem)itemClass.newInstance();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					break;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					break;
				} catch (InstantiationException e) {
					e.printStackTrace();
					break;
				}
				if (lci != null) {
					lci.nativeToJava(readIn);
					lcisList.add(lci);
				}
			}
			readIn.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Returns an Object[] that may be empty, or null when the type is not supported, there is
		// no data, or reading fails.
		return lcisList.toArray();
	}
	return null;
}
}
