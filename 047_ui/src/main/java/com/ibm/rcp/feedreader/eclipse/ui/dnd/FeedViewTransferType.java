package com.ibm.rcp.feedreader.eclipse.ui.dnd;

import org.eclipse.swt.dnd.TransferData;

/**
 * Transfers feed view items between feed views: the URLs of the dragged items, one per line, as
 * a String.
 */
public class FeedViewTransferType extends FeedReaderURLTransferType {

    private static final String TYPE_NAME = "com.ibm.rcp.feedreader.eclipse.ui.dnd.FeedViewTransferType"; //$NON-NLS-1$

    private static final int TYPE_ID = registerType(TYPE_NAME);

    private static final FeedViewTransferType _instance = new FeedViewTransferType();

    private FeedViewTransferType() {
    }

    public static FeedViewTransferType getInstance() {
        return _instance;
    }

    protected int[] getTypeIds() {
        return new int[] { TYPE_ID };
    }

    protected String[] getTypeNames() {
        return new String[] { TYPE_NAME };
    }

    /**
     * @return the URLs of the items, one per line, or null
     */
    protected Object nativeToJava(TransferData transferData) {
        return readString(transferData);
    }
}
