/*
 * Serializes an OutlineEntryTransferData into a flat byte array for SWT drag and drop, and
 * rebuilds one from those bytes on the drop side, under one custom transfer type registered by
 * name when the class loads. javaToNative pulls the entries through the data object's getters,
 * writes length-prefixed strings with DataOutputStream and hands the array to ByteArrayTransfer.
 * nativeToJava reads the same layout back, in the same order, into OutlineEntryData records. Both
 * directions log I/O and runtime failures through the resource-bundle logger and swallow them, so
 * a failed conversion gives no data or null rather than an exception.
 */
package com.ibm.rcp.csiviews.dnd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class OutlineEntryTransfer
extends ByteArrayTransfer
{
    /**
     * Registered with the platform below; a drag source and a drop target only exchange this data
     * when they agree on this name.
     */
    private static final String TYPENAME = "com.ibm.rcp.csiviews.util.OutlineEntryTransfer"; //$NON-NLS-N$

    /**
     * Evaluated once at class initialization; getTypeIds and getTypeNames return this id and
     * TYPENAME as a matching one-element pair.
     */
    private static final int TYPEID = registerType(TYPENAME);

    /**
     * Shared instance returned by getInstance; the field is public and not final, so assigning it
     * changes what getInstance returns.
     */
    public static OutlineEntryTransfer INSTANCE = new OutlineEntryTransfer();

    /**
     * Sentinel text written in place of a null folder path or name and mapped back to null when
     * read, so a real path or name equal to this text also decodes as null.
     */
    public static String NULL = "null"; //$NON-NLS-N$
    
    /**
     * When true, isSupportedType accepts every TransferData, so both conversions run without the
     * platform type check.
     */
    public boolean test = false;

    /**
     * logger
     */
    private static final Logger LOGGER = Logger.getLogger(OutlineEntryTransfer.class
            .getName(), "com.ibm.rcp.csiviews.dnd.dnd"); //$NON-NLS-N$

    /**
     * @return the shared instance
     */
    public static OutlineEntryTransfer getInstance()
    {
        return INSTANCE;
    }

    public boolean isSupportedType(TransferData transferData)
    {
        if(test)
            return true;
        else
            return super.isSupportedType(transferData);
    }
    
    /**
     * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
     */
    protected int[] getTypeIds()
    {
        return new int[] {TYPEID};
    }

    /**
     * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
     */
    protected String[] getTypeNames()
    {
        return new String[] {TYPENAME};
    }

    /**
     * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
     */
    public void javaToNative(final Object object, final TransferData transferData)
    {
        // A null object or an unsupported type leaves transferData unfilled, so the platform
        // receives no bytes for this format.
        if ((object == null) || (!isSupportedType(transferData)))
        {
            return;
        }

        // Any other object type throws ClassCastException, which the outer RuntimeException
        // handler logs instead of propagating.
        final OutlineEntryTransferData outlineEntryTransferData = (OutlineEntryTransferData) object;
        
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try
        {
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try
            {
                // getOutlineEntries rebuilds the entries from the data list when one is set, so
                // this is null only when neither list was set; returning here still closes the
                // stream in the finally block and transfers nothing.
                if(outlineEntryTransferData.getOutlineEntries() == null)
                    return;
                    
                // Layout, with all ints big-endian: key length, key bytes, entry count, then for
                // each entry a length-prefixed type, folder key, path and name. Example: key "ab"
                // and one entry with type "T", key "k1", a null path and name "N" gives
                // (4+2)+4+(4+1)+(4+2)+(4+4)+(4+1) = 34 bytes, where the null path is written as
                // the 4-byte NULL text. getBytes uses the platform default charset, and
                // nativeToJava decodes with that same default.
                byte[] stringBytes = outlineEntryTransferData.getDocumentStoreKey().getBytes();
                
                // write the length of the array
                dataOutputStream.writeInt(stringBytes.length);
                
                // then write the array's content
                dataOutputStream.write(stringBytes);
                
                // write the number of entries
                final int outlineEntryCount = outlineEntryTransferData.getOutlineEntries().size();
                // The count comes from the entries list, and the loop below indexes the data list
                // up to this count.
                dataOutputStream.writeInt(outlineEntryCount);

                // Rebuilt from the entries list on this call: one OutlineEntryData for each entry
                // whose source is a Folder, with other entries skipped.
                List outlineEntryDataList = outlineEntryTransferData.getOutlineEntriesData();
                // For each OutlineEntry, write its properties
                for (int aLoop1 = 0; aLoop1 < outlineEntryCount; aLoop1++)
                {
                    OutlineEntryData outlineEntryData = (OutlineEntryData)outlineEntryDataList.get(aLoop1);
                    // The type and folder key are written without a null check; a null in either
                    // throws NullPointerException, which ends in the outer handler with nothing
                    // transferred.
                    stringBytes = outlineEntryData.getOutlineEntryType().getBytes();

                    // write the length of the array
                    dataOutputStream.writeInt(stringBytes.length);
                    
                    // then write the array's content
                    dataOutputStream.write(stringBytes);
                    
                    // the folderKey
                    stringBytes = outlineEntryData.getFolderKey().getBytes();
                    
                    // write the length of the array
                    dataOutputStream.writeInt(stringBytes.length);
                    
                    // then write the array's content
                    dataOutputStream.write(stringBytes);
                    
                    // the paths
                    if (outlineEntryData.getFolderPath() != null) {
                    	stringBytes = outlineEntryData.getFolderPath().getBytes();
                    	// write the length of the array
                    	dataOutputStream.writeInt(stringBytes.length);
                    	// then write the array's content
                    	dataOutputStream.write(stringBytes);
                    }
                    else {
                        // Writing the sentinel keeps every entry at exactly four length-prefixed
                        // fields, so the reader parses each entry the same way without a presence
                        // flag.
                        stringBytes = NULL.getBytes();

                        dataOutputStream.writeInt(stringBytes.length);
                        dataOutputStream.write(stringBytes);
                    }
                    
                    // the names
                    if (outlineEntryData.getFolderName() != null) {
                    	stringBytes = outlineEntryData.getFolderName().getBytes();
                    	// write the length of the array
                    	dataOutputStream.writeInt(stringBytes.length);
                    	// then write the array's content
                    	dataOutputStream.write(stringBytes);
                    }
                    else {
                        stringBytes = NULL.getBytes();

                        dataOutputStream.writeInt(stringBytes.length);
                        dataOutputStream.write(stringBytes);
                    }
                }
                
                // Pass the data to super 
                super.javaToNative(byteArrayOutputStream.toByteArray(), transferData);
            }
            catch (IOException ioException)
            {
                // The message key is resolved through the logger's resource bundle; parameter 0 is
                // the data object being converted.
                if (LOGGER.isLoggable(Level.SEVERE))
                {
                    // 0: The object that couldn't be data drop transferred into a byte array output stream.
                    final LogRecord logRecord = new LogRecord(Level.SEVERE, "err.foldertransfer.io.exception"); //$NON-NLS-N$
                    logRecord.setLoggerName(LOGGER.getName());
                    logRecord.setResourceBundle(LOGGER.getResourceBundle());
                    logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
                    logRecord.setParameters(new Object[] {outlineEntryTransferData});
                    logRecord.setThrown(ioException);
                    LOGGER.log(logRecord);
                }
            }
            finally
            {
                // dataOutputStream was assigned before this try, so it is non-null here; this
                // close also runs after the early return above.
                if(dataOutputStream != null)
                {
                    try
                    {
                        dataOutputStream.close();
                    }
                    catch (final IOException ioException)
                    {
                        if (LOGGER.isLoggable(Level.SEVERE))
                        {
                            // 0: The object that could not be closed.
                            final LogRecord logRecord = new LogRecord(Level.SEVERE, "err.foldertransfer.io.exception"); //$NON-NLS-N$
                            logRecord.setLoggerName(LOGGER.getName());
                            logRecord.setResourceBundle(LOGGER.getResourceBundle());
                            logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
                            logRecord.setParameters(new Object[] {outlineEntryTransferData});
                            logRecord.setThrown(ioException);
                            LOGGER.log(logRecord);
                        }
                    }
                }
            }
        }
        catch (final RuntimeException runtimeException)
        {
            // Runtime failures, such as the cast or a null field, are logged and dropped, so the
            // drag provides no bytes for this format.
            if (LOGGER.isLoggable(Level.SEVERE))
            {
                // 0: The object that couldn't be transferred.
                final LogRecord logRecord = new LogRecord(Level.SEVERE, "err.foldertransfer.io.exception"); //$NON-NLS-N$
                logRecord.setLoggerName(LOGGER.getName());
                logRecord.setResourceBundle(LOGGER.getResourceBundle());
                logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
                logRecord.setParameters(new Object[] {outlineEntryTransferData});
                logRecord.setThrown(runtimeException);
                LOGGER.log(logRecord);
            }
        }
    }

    /**
     * @see org.eclipse.swt.dnd.Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
     */
    public Object nativeToJava(final TransferData transferData)
    {
        // Unsupported types fall through to return null without reading the native data.
        if (isSupportedType(transferData))
        {
            OutlineEntryTransferData outlineEntryData = null;
            // ByteArrayTransfer supplies the raw bytes, or null when no data of this type is
            // available.
            final byte[] bytes = (byte[])super.nativeToJava(transferData);
            if (bytes == null) return null;
            
            DataInputStream dataInputStream = null;
            try
            {
                final ByteArrayInputStream basis = new ByteArrayInputStream(bytes);
                dataInputStream = new DataInputStream(basis);

                byte[] stringBytes = null;

                // get the array of bytes
                int count = dataInputStream.readInt();
                // Fields are read back in the writer's order. A negative length throws
                // NegativeArraySizeException and an int read past the end throws EOFException, and
                // both handlers below then return null.
                stringBytes = new byte[count];
                dataInputStream.read(stringBytes);
                String docStoreKey = new String(stringBytes);

                int outlineEntryCount = dataInputStream.readInt();

                // The count is used as the initial capacity, so a negative value throws
                // IllegalArgumentException and is handled as a runtime failure.
                List outlineEntries = new ArrayList(outlineEntryCount);
                for (int aLoop1 = 0; aLoop1 < outlineEntryCount; aLoop1++)
                {
                    count = dataInputStream.readInt();
                    stringBytes = new byte[count];
                    dataInputStream.read(stringBytes);
                    String outlineEntryType = new String(stringBytes);
                    
                    count = dataInputStream.readInt();
                    stringBytes = new byte[count];
                    dataInputStream.read(stringBytes);
                    String folderKey = new String(stringBytes);

                    count = dataInputStream.readInt();
                    stringBytes = new byte[count];
                    dataInputStream.read(stringBytes);
                    String folderPath = new String(stringBytes);
                    // Reverses the NULL sentinel that javaToNative writes for a missing path.
                    if (folderPath.equals(NULL))
                    {
                        folderPath = null;
                    }

                    count = dataInputStream.readInt();
                    stringBytes = new byte[count];
                    dataInputStream.read(stringBytes);
                    String folderName = new String(stringBytes);
                    if (folderName.equals(NULL))
                    {
                        folderName = null;
                    }

                    
                    // The constructor order is key, name, path, type, which differs from the order
                    // the fields were read.
                    outlineEntries.add(new OutlineEntryData(
                            folderKey,
                            folderName,
                            folderPath,
                            outlineEntryType));
                }
                // The result carries only the data list and no service factory, so its
                // getOutlineEntries builds folders whose keys stay null until setServiceFactory is
                // called.
                outlineEntryData = new OutlineEntryTransferData(docStoreKey);
                outlineEntryData.setOutlineEntriesData(outlineEntries);
            }
            catch (final IOException ioException)
            {
                // Decoding failures are logged with the TransferData as parameter 0, and null is
                // returned.
                if (LOGGER.isLoggable(Level.SEVERE))
                {
                    // 0: The transfer data that couldn't be data drop transferred into an object.
                    final LogRecord logRecord = new LogRecord(Level.SEVERE, "err.foldertransfer.io.exception"); //$NON-NLS-N$
                    logRecord.setLoggerName(LOGGER.getName());
                    logRecord.setResourceBundle(LOGGER.getResourceBundle());
                    logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
                    logRecord.setParameters(new Object[] {transferData});
                    logRecord.setThrown(ioException);
                    LOGGER.log(logRecord);
                }
                // The finally block below still closes the stream before this null is returned.
                return null;
            }
            catch (final RuntimeException runtimeException)
            {
                if (LOGGER.isLoggable(Level.SEVERE))
                {
                    // 0: The transfer data that couldn't be data drop transferred into an object.
                    final LogRecord logRecord = new LogRecord(Level.SEVERE, "err.foldertransfer.class.not.found.exception"); //$NON-NLS-N$
                    logRecord.setLoggerName(LOGGER.getName());
                    logRecord.setResourceBundle(LOGGER.getResourceBundle());
                    logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
                    logRecord.setParameters(new Object[] {transferData});
                    logRecord.setThrown(runtimeException);
                    LOGGER.log(logRecord);
                }
                return null;
            }
            finally
            {
                if(dataInputStream != null)
                {
                    try
                    {
                        dataInputStream.close();
                    }
                    catch (final IOException ioException)
                    {
                        if (LOGGER.isLoggable(Level.SEVERE))
                        {
                            // 0: The object that could not be closed.
                            final LogRecord logRecord = new LogRecord(Level.SEVERE, "err.foldertransfer.io.exception"); //$NON-NLS-N$
                            logRecord.setLoggerName(LOGGER.getName());
                            logRecord.setResourceBundle(LOGGER.getResourceBundle());
                            logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
                            logRecord.setParameters(new Object[] {dataInputStream});
                            logRecord.setThrown(ioException);
                            LOGGER.log(logRecord);
                        }
                    }
                }
            }
            // Reached only when decoding finished without an exception, so the value is non-null
            // here.
            return outlineEntryData;
        }
        return null;
    }
}
