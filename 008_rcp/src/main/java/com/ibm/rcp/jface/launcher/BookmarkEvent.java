package com.ibm.rcp.jface.launcher;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Deprecated: every construction logs a warning. BOOKMARK_EVENT_FOLDER_MODIFIED (1) is the only
 * type defined here.
 */
public class BookmarkEvent {
    public static final int BOOKMARK_EVENT_FOLDER_MODIFIED = 1;
    private int type;
    private int[] folderIds;

    private static final String CLAZZ_NAME = BookmarkEvent.class.getName();
    private static final String PKG = BookmarkEvent.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG);

    /**
     * Creates a new bookmark event.
     * 
     * @param type
     *            the event type, one of the constants defined in this class.
     * @param folderIds
     *            the (new) child folder IDs - may be <code>null</code>
     */
    public BookmarkEvent(int type, int[] folderIds) {
        this.type = type;
        // The array is kept by reference and getFolderIds returns that same array, so changes by
        // either side show through.
        this.folderIds = folderIds;
        logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat.format(
                Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), CLAZZ_NAME));
    }

    /**
     * Returns the event type, one of the constants defined in this class.
     * 
     * @return the event type, one of the constants defined in this class.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the (new) child folder IDs.
     * 
     * @return the (new) child folder IDs - may be <code>null</code>
     */
    public int[] getFolderIds() {
        return folderIds;
    }
}
