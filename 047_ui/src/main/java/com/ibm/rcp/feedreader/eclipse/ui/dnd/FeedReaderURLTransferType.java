package com.ibm.rcp.feedreader.eclipse.ui.dnd;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfers a URL, as a String, in the platform's URL format, so that feed links can be dragged
 * to browsers and other applications.
 */
public class FeedReaderURLTransferType extends ByteArrayTransfer {

    private static final String TYPE_NAME = Platform.OS_WIN32.equals(Platform.getOS())
            ? "UniformResourceLocator" : "text/uri-list"; //$NON-NLS-1$ //$NON-NLS-2$

    private static final int TYPE_ID = registerType(TYPE_NAME);

    private static final FeedReaderURLTransferType _instance = new FeedReaderURLTransferType();

    protected FeedReaderURLTransferType() {
    }

    public static FeedReaderURLTransferType getInstance() {
        return _instance;
    }

    protected int[] getTypeIds() {
        return new int[] { TYPE_ID };
    }

    protected String[] getTypeNames() {
        return new String[] { TYPE_NAME };
    }

    protected void javaToNative(Object object, TransferData transferData) {
        if (object instanceof String) {
            super.javaToNative(((String) object).getBytes(StandardCharsets.UTF_8), transferData);
        }
    }

    /**
     * @return the first URL of the data, or null
     */
    protected Object nativeToJava(TransferData transferData) {
        String text = readString(transferData);
        int end = text == null ? -1 : text.indexOf('\n');
        return end == -1 ? text : text.substring(0, end).trim();
    }

    /**
     * @return the text of the data, or null
     */
    protected String readString(TransferData transferData) {
        byte[] bytes = (byte[]) super.nativeToJava(transferData);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8).replace('\0', '\n').trim();
    }
}
