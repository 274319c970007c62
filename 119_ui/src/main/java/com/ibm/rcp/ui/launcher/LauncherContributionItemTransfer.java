/*
 * Carries launcher items through SWT drag and drop or the clipboard as a custom byte format
 * registered under one type name. javaToNative writes three length-prefixed strings for one item,
 * namely the plugin id, item id and class name, then lets the item append its own data.
 * nativeToJava reads records in that order and loads the class from the named bundle. It
 * instantiates the class with its no-argument constructor and lets the new item read its own data
 * from the same stream. An item's nativeToJava must therefore consume exactly what its
 * javaToNative wrote, or the following record is misread.
 */
package com.ibm.rcp.ui.launcher;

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

	private static final String LAUNCHER_CONTRIBUTION_ITEM_TYPE_NAME = "launcherContributionTransferType"; //$NON-NLS-1$
	/**
	 * Registered once when the class loads. getTypeIds and getTypeNames report this single id and
	 * name.
	 */
	private static final int LAUNCHER_CONTRIBUTION_ITEM_TYPE_ID = registerType(LAUNCHER_CONTRIBUTION_ITEM_TYPE_NAME);
	private static LauncherContributionItemTransfer instance;

	/**
	 * Returns one shared transfer, creating it on the first call.
	 */
	public static LauncherContributionItemTransfer getInstance() {
		if (instance == null) {
			instance = new LauncherContributionItemTransfer();
		}
		return instance;
	}

	private LauncherContributionItemTransfer() {
	}

	protected int[] getTypeIds() {
		return new int[] { LAUNCHER_CONTRIBUTION_ITEM_TYPE_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { LAUNCHER_CONTRIBUTION_ITEM_TYPE_NAME };
	}

	public void javaToNative(Object object, TransferData transferData) {
		// Any object that is not a LauncherContributionItem is ignored and nothing is written.
		if (object == null || !(object instanceof LauncherContributionItem))
			return;

		if (isSupportedType(transferData)) {
			LauncherContributionItem[] launchers = new LauncherContributionItem[] { (LauncherContributionItem) object };
			try {
				// write data to a byte array and then ask super to convert to
				// pMedium
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream writeOut = new DataOutputStream(out);
				for (int i = 0, length = launchers.length; i < length; i++) {
					LauncherContributionItem launcher = launchers[i];
					// write out the plugin id, the id of the launcher and the
					// launcher class, and then let the launcher write its
					// data. All but the data bytes are needed to create the
					// launcher in nativeToJava

					// write pluginid
					String pluginId = launcher.getPluginId();
					// Each string is written as an int byte count followed by the bytes in the
					// platform default charset. A plugin id a.b gives 3 followed by three bytes,
					// and null gives a count of 0.
					if (pluginId != null) {
						byte[] bookmarkEtcBytes = pluginId.getBytes();
						writeOut.writeInt(bookmarkEtcBytes.length);
						writeOut.write(bookmarkEtcBytes);
					} else {
						writeOut.writeInt(0);
					}

					// write id
					String launcherId = launcher.getId();
					// An empty id is also written as a count of 0, so it reads back as no id and
					// setId is not called.
					if (launcherId != null && launcherId.length() > 0) {
						byte[] bookmarkEtcBytes = launcherId.getBytes();
						writeOut.writeInt(bookmarkEtcBytes.length);
						writeOut.write(bookmarkEtcBytes);
					} else {
						writeOut.writeInt(0);
					}

					// write launcher class
					String launcherClass = launcher.getClass().getName();
					if (launcherClass != null) {
						byte[] bookmarkEtcBytes = launcherClass.getBytes();
						writeOut.writeInt(bookmarkEtcBytes.length);
						writeOut.write(bookmarkEtcBytes);
					} else {
						writeOut.writeInt(0);
					}

					// now tell the launcher to write out its data
					launcher.javaToNative(writeOut);
				}
				byte[] buffer = out.toByteArray();
				writeOut.close();

				// The finished byte array is handed to ByteArrayTransfer for conversion to the
				// platform format.
				super.javaToNative(buffer, transferData);
			} catch (IOException e) {
				// when in doubt send nothing
				e.printStackTrace();
			}
		}
	}

	public Object nativeToJava(TransferData transferData) {

		if (isSupportedType(transferData)) {

			byte[] buffer = (byte[]) super.nativeToJava(transferData);
			if (buffer == null)
				return null;

			ArrayList bookmarks = new ArrayList();
			try {
				// extract the plugin id, launcher class and id of the
				// launcher
				ByteArrayInputStream in = new ByteArrayInputStream(buffer);
				DataInputStream readIn = new DataInputStream(in);

				// Loops while bytes remain. A bad length, an unknown bundle, or a class that
				// cannot be loaded or is not a launcher ends reading, and records already built
				// are kept.
				while (readIn.available() > 0) {
					String pluginId = null;
					int size = readIn.readInt();
					// The plugin id and class name must be non-empty and fit in the remaining
					// bytes. The item id may have length 0.
					if (size > 0 && size <= readIn.available()) {
						byte[] bytes = new byte[size];
						readIn.readFully(bytes);
						pluginId = new String(bytes);
					} else {
						break;
					}
					String launcherId = null;
					size = readIn.readInt();
					if (size > readIn.available()) {
						break;
					}
					if (size > 0) {
						byte[] bytes = new byte[size];
						readIn.readFully(bytes);
						launcherId = new String(bytes);
					}

					String launcherClass = null;
					size = readIn.readInt();
					if (size > 0 && size <= readIn.available()) {
						byte[] bytes = new byte[size];
						readIn.readFully(bytes);
						launcherClass = new String(bytes);
					} else {
						break;
					}

					LauncherContributionItem launcher = null;
					Bundle bundle = Platform.getBundle(pluginId);
					if (bundle != null) {
						try {
							Class clazz = bundle.loadClass(launcherClass);
							if (!LauncherContributionItem.class
									.isAssignableFrom(clazz)) {
								break;
							}
							// Needs an accessible no-argument constructor. Otherwise the exception
							// is printed and the loop ends.
							launcher = (LauncherContributionItem) clazz
									.newInstance();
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

					} else {
						break;
					}

					// now tell the launcher to read in its own data

					if (launcher != null) {
						launcher.nativeToJava(readIn);
						if (launcherId != null)
							launcher.setId(launcherId);

						bookmarks.add(launcher);
					}
				}
				readIn.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			// Returns an Object[] of launchers, which may be empty. The result is null if the type
			// is unsupported, the buffer is null, or an IOException occurs.
			return bookmarks.toArray();
		}
		return null;
	}
}
