/*
 * Defines a drag-and-drop and clipboard transfer for chat text under a type name registered as
 * "ST_RICH_TEXT". Strings go out as UTF-8 bytes, and bytes coming in are decoded back as UTF-8.
 */
package com.ibm.collaboration.realtime.ui.util;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfer for rich chat text, carried as UTF-8 encoded bytes.
 * 
 *
 */
public class ChatTextTransfer extends ByteArrayTransfer
{

    private static final ChatTextTransfer instance = new ChatTextTransfer();
    public static final String TYPE_NAME = "ST_RICH_TEXT"; //$NON-NLS-1$
    /**
     * registerType asks the platform for the id bound to TYPE_NAME; both getTypeIds and
     * getTypeNames must report this matching pair.
     */
    private static final int TYPE = registerType(TYPE_NAME);

    public static ChatTextTransfer getInstance()
    {
        return instance;
    }

    /**
     * Method declared on Transfer .
     */
    @Override
	protected int[] getTypeIds()
    {
        return new int[] { TYPE };
    }

    /**
     * Method declared on Transfer.
     */
    @Override
	protected String[] getTypeNames()
    {
        return new String[] {TYPE_NAME};
    }
    
    /**
     * Method declared on ByteArrayTransfer.
     */
    @Override
	protected void javaToNative(Object object, TransferData transferData) {
        // Any object that is not a String is dropped and nothing is written to the transfer data.
        if (!(object instanceof String))
            return;
        try {
            super.javaToNative(((String)object).getBytes("UTF-8"), transferData); //$NON-NLS-1$
        } catch (Exception e) {
        }
    }

    /**
     * Method declared on ByteArrayTransfer.
     */
    @Override
	protected Object nativeToJava(TransferData transferData) {
        Object object = super.nativeToJava(transferData);
        if (object == null)
            return null;
        if (object instanceof byte[]) {
            try {
                return new String((byte[]) object, "UTF-8"); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
        // This is reached when UTF-8 decoding throws; the bytes are then decoded with the platform
        // default charset.
        return new String((byte[]) object);
    }
}
