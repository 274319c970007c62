// Stand-in for the realtime (chat) client API: drag and drop transfer of a list of person names.
package com.ibm.collaboration.realtime.people;

import java.io.UnsupportedEncodingException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfers a String[] of names, as UTF-8 text with one name per line.
 */
public class NameListTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "com.ibm.collaboration.realtime.people.NameList"; //$NON-NLS-1$

	private static final int TYPE_ID = registerType(TYPE_NAME);

	private static final NameListTransfer INSTANCE = new NameListTransfer();

	private NameListTransfer() {
	}

	public static NameListTransfer getInstance() {
		return INSTANCE;
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected boolean validate(Object object) {
		return object instanceof String[];
	}

	protected void javaToNative(Object object, TransferData transferData) {
		if (!validate(object) || !isSupportedType(transferData)) {
			return;
		}
		String[] names = (String[]) object;
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				text.append('\n');
			}
			text.append(names[i]);
		}
		try {
			super.javaToNative(text.toString().getBytes("UTF-8"), transferData); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
	}

	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null) {
			return null;
		}
		try {
			String text = new String(bytes, "UTF-8"); //$NON-NLS-1$
			return text.length() == 0 ? new String[0] : text.split("\n"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
