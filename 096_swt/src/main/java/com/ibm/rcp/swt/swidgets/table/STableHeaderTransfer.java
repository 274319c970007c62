/*
 * Moves a header drag's type string between Java and the platform drag-and-drop system.
 * javaToNative writes the string as a 4-byte length followed by its bytes and hands that buffer to
 * ByteArrayTransfer; nativeToJava reads the same layout back into a new MyType. The type is
 * registered once under a single name, and one shared instance is handed out by getInstance.
 */
package com.ibm.rcp.swt.swidgets.table;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

/**
 * The transfer to transfer the drag data
 */
public class STableHeaderTransfer extends ByteArrayTransfer {
    private static final String MYTYPENAME = "name_for_stableheader_type";

    static class MyType {
        String dragType;
    }

    /**
     * Registered while the class loads, before _instance is built, so getTypeIds always sees the
     * id.
     */
    private static final int MYTYPEID = registerType(MYTYPENAME);

    private static STableHeaderTransfer _instance = new STableHeaderTransfer();

    /**
     * Returns the singleton instance of the STableHeaderTransfer data type.
     *
     * @return the singleton instance of the STableHeader Transfer data type
     */
    public static STableHeaderTransfer getInstance() {
        return _instance;
    }

    public void javaToNative(Object object, TransferData transferData) {
        // DND.error throws, so the cast on the next line is only reached with a MyType and a
        // supported transfer type.
        if (!checkType(object) || !isSupportedType(transferData)) {
           DND.error(DND.ERROR_INVALID_DATA);
        }
        MyType myType = (MyType) object;
        try {
            // write data to a byte array and then ask super to convert it
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream writeOut = new DataOutputStream(out);

            // getBytes uses the platform default charset, and nativeToJava decodes with the same
            // default; a dragType whose encoding takes 2 bytes becomes 6 bytes, a 4-byte length of
            // 2 followed by those 2 bytes.
            byte[] buffer = myType.dragType.getBytes();
            writeOut.writeInt(buffer.length);
            writeOut.write(buffer);
            buffer = out.toByteArray();
            writeOut.close();

            super.javaToNative(buffer, transferData);
        }
        catch (IOException e) {
        }
    }

    public Object nativeToJava(TransferData transferData) {
        if (isSupportedType(transferData)) {
            byte[] buffer = (byte[]) super.nativeToJava(transferData);
            if (buffer == null) {
                return null;
            }

            MyType myData = new MyType();
            try {
                ByteArrayInputStream in = new ByteArrayInputStream(buffer);
                DataInputStream readIn = new DataInputStream(in);
                // Sizes the buffer from the length prefix that javaToNative wrote before the
                // string bytes.
                buffer = new byte[readIn.readInt()]; // buffer size
                readIn.read(buffer);
                myData.dragType = new String(buffer);
                readIn.close();
                return myData;
            }
            catch (IOException ex) {
            }
        }
        return null;
    }

    protected String[] getTypeNames() {
        return new String[]{MYTYPENAME};
    }

    protected int[] getTypeIds() {
        return new int[]{MYTYPEID};
    }

    /**
     * Accepts only non-null MyType instances; any other object makes javaToNative fail.
     */
    boolean checkType(Object object) {
        if (object == null || !(object instanceof MyType)) {
            return false;
        }
        return true;
    }

}
