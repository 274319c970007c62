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

/**
 * Provides a direct Transfer of {@link OutlineEntryTransferData} to be
 * transfered with SWT direct transfers.
 * This class should be able to be used for both as drag or drop transfer.
 * 
 */
public class OutlineEntryTransfer extends ByteArrayTransfer
{	
	// The type name registered with SWT for this transfer.
    private static final String TYPENAME = "com.ibm.rcp.csiviews.util.OutlineEntryTransfer"; 
    //$NON-NLS-1$
	private static final int TYPEID = registerType(TYPENAME);
    
    // The singleton instance.
    public static OutlineEntryTransfer INSTANCE = new OutlineEntryTransfer ();
    
    // Marker written in place of a missing path or name.
    public static String NULL = "null"; //$NON-NLS-1$
	/**
	 * When set, every transfer type is reported as supported, for testing.
	 */  
    public boolean test = false;

    /**
     * Return the singleton instance of the OutlineEntryTransfer class.
     * @return The singleton instance.
     */
    public static OutlineEntryTransfer getInstance ()
    {
    	return INSTANCE;
    }
	
//  The log
    private final static Logger LOGGER =
    		Logger.getLogger (OutlineEntryTransfer.class.getName(), 
    				"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
	
    /**
     * Returns true when in test mode, otherwise delegates to the
     * superclass check.
     * @param transferData The SWT internal transfer data object.
     * @see org.eclipse.swt.dnd.Transfer#isSupportedType(org.eclipse.swt.dnd.TransferData)
     */
    public boolean isSupportedType (TransferData transferData) 
    {
    	if (test == true)
    	{
    		return true;
    	}
    	else
    	{
    		return super.isSupportedType(transferData);
    	}
    }

    /**
     * Converts a Java representation to a platform specific representation.
     * @param object A single instance of {@link OutlineEntryTransferData}.
     * @param transferData A platform specific representation of the data to be transferred.
     */
    public void javaToNative (Object object, TransferData transferData)
    {
    	// A null object or an unsupported type writes nothing and raises nothing.
    	if (object == null || !isSupportedType (transferData)) 
    	{
    		return;
    	}
    	OutlineEntryTransferData data = (OutlineEntryTransferData) object;
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	DataOutputStream writeOut;
    	try 
    	{
    		writeOut = new DataOutputStream(out);
    		try 
    		{
    			// With no entry list nothing is handed to SWT. Otherwise getDocumentStoreKey must
    			// be non-null.
    			if (data.getOutlineEntries() != null)
    			{ 
    				// Write out the document store key:
    				byte[] buffer = data.getDocumentStoreKey().getBytes();
    				writeOut.writeInt(buffer.length);
    				writeOut.write(buffer);
    				// For each entry, write the stuff.
    				int arraysize = data.getOutlineEntries().size();
    				// Write out the size of the array ...
    				writeOut.writeInt(arraysize);
    				// The count written comes from getOutlineEntries, but the entries are read by
    				// index from getOutlineEntriesData. That list must hold at least that many
    				// OutlineEntryData items, or the RuntimeException handler logs the failure and
    				// nothing is transferred.
    				List dataList = data.getOutlineEntriesData();
    				// to be able to read it again.
    				for (int i = 0; i < arraysize; i++)
    				{
    					// Each entry is four length-prefixed strings in the order type, folder
    					// key, path, name. The type and the folder key must be non-null.
    					OutlineEntryData entryData = (OutlineEntryData) dataList.get(i);
    					// Write out the folder type.
    					buffer = entryData.getOutlineEntryType().getBytes();
    					writeOut.writeInt(buffer.length);
    					writeOut.write(buffer);
    					// Write out the folder key.
    					buffer = (entryData.getFolderKey()).getBytes();
    					writeOut.writeInt(buffer.length);
    					writeOut.write(buffer);
    					// Write the path.
    					if (entryData.getFolderPath() != null)
    					{
    						buffer = entryData.getFolderPath().getBytes();
    						writeOut.writeInt(buffer.length);
    						writeOut.write(buffer);
    					} else
    					{	// A missing path is written as the NULL marker.
    						// A real path or name spelled "null" cannot be told apart from this
    						// marker, and it is read back as null.
    						buffer = NULL.getBytes();
    						writeOut.writeInt(buffer.length);
    						writeOut.write(buffer);
    					}
    					// Write the name.
    					if (entryData.getFolderName() != null)
    					{
    						buffer = entryData.getFolderName().getBytes();
    						writeOut.writeInt(buffer.length);
    						writeOut.write(buffer);
    					} else
    					{	// A missing name is written as the NULL marker.
    						buffer = NULL.getBytes();
    						writeOut.writeInt(buffer.length);
    						writeOut.write(buffer);
    					}					
    				}
			    	// The bytes are passed on only after every entry is written, so a failure part
			    	// way through transfers nothing.
			    	buffer = out.toByteArray();
			    	super.javaToNative (buffer, transferData);
    			}
    		} catch (IOException e) 
    		{
    				if (LOGGER.isLoggable(Level.SEVERE)) 
    				{
    					LogRecord lr = new LogRecord(Level.SEVERE, "err.foldertransfer.io.exception"); //$NON-NLS-1$
    					lr.setLoggerName(LOGGER.getName());
    					lr.setResourceBundle(LOGGER.getResourceBundle());
    					lr.setResourceBundleName(LOGGER.getResourceBundleName());
    					lr.setParameters(new Object[] { data });
    					lr.setThrown(e);
    					LOGGER.log(lr);
    				}
    		} finally 
    		{
	    		if (writeOut != null) 
	    		{
	    			try {
						writeOut.close();
					} catch (IOException e) 
					{
						if (LOGGER.isLoggable(Level.SEVERE)) 
		    			{
		    				LogRecord lr = new LogRecord(Level.SEVERE, "err.foldertransfer.io.exception"); //$NON-NLS-1$
		    				lr.setLoggerName(LOGGER.getName());
		    				lr.setResourceBundle(LOGGER.getResourceBundle());
		    				lr.setResourceBundleName(LOGGER.getResourceBundleName());
		    				lr.setParameters(new Object[] { data });
		    				lr.setThrown(e);
		    				LOGGER.log(lr);
		    			}
					}
	    		}
    		}
    	} catch (RuntimeException e)
    	{
			if (LOGGER.isLoggable(Level.SEVERE)) 
			{
				LogRecord lr = new LogRecord(Level.SEVERE, "err.foldertransfer.io.exception"); //$NON-NLS-1$
				lr.setLoggerName(LOGGER.getName());
				lr.setResourceBundle(LOGGER.getResourceBundle());
				lr.setResourceBundleName(LOGGER.getResourceBundleName());
				lr.setParameters(new Object[] { data });
				lr.setThrown(e);
				LOGGER.log(lr);
			}
    	} 
    }
	
    /**
     * Converts a platform specific representation of data to a Java
     * representation.
     * @param transferData The SWT internal transfer data object.
     * @return a new instance of {@link OutlineEntryTransferData}.
     */
    public Object nativeToJava (TransferData transferData) 
    {
    	OutlineEntryTransferData data = null;
    	if (isSupportedType(transferData)) 
    	{
    		byte[] buffer = (byte[]) super.nativeToJava(transferData);
    		if (buffer == null) 
    		{
    			return null;
    		}
    		DataInputStream readIn = null;
    		try 
    		{
    			ByteArrayInputStream in = new ByteArrayInputStream(buffer);
    			readIn  = new DataInputStream(in);
    			// Read the document store key.
    			int docStoreSize = readIn.readInt();
    			byte[] buffer2 = new byte[docStoreSize];
    			readIn.read(buffer2);
    			String docStoreKey = new String (buffer2);
    			// For each entry to transfer ...
    			// Read the size of the array.
    			int arraysize = readIn.readInt();
    			// Prepare the outline entry data list to be read. 
    			List outlineEntries = new ArrayList (arraysize);
    			for (int i = 0; i < arraysize; i++)
    			{
    				int size = readIn.readInt();
    				byte[] typeBuffer = new byte[size];
					readIn.read(typeBuffer);
					String entryType = new String(typeBuffer);
    				size = readIn.readInt();
					byte[] folderKeyBuffer = new byte[size];
					readIn.read(folderKeyBuffer);
					String key = new String(folderKeyBuffer);
					size = readIn.readInt();
					byte[] pathBuffer = new byte[size];
					readIn.read(pathBuffer);
					String path = new String(pathBuffer);
					// The marker is compared by content, so any path decoded as "null" becomes
					// null.
					if (path.equals(NULL))
					{
						path = null;
					}
					size = readIn.readInt();
					byte[] nameBuffer = new byte[size];
					readIn.read(nameBuffer);
					String name = new String(nameBuffer);
					if (name.equals(NULL))
					{
						name = null;
					}
					// The constructor takes key, name, path, type, which is not the order they
					// appear in the stream.
					OutlineEntryData entryData = new OutlineEntryData(key, name, path, entryType);
					outlineEntries.add (entryData);
    			}
    			// The result is built only after every entry is read, so any failure returns null
    			// and never a partial list.
    			data = new OutlineEntryTransferData (docStoreKey);
    			data.setOutlineEntriesData(outlineEntries);
    		} 
    		catch (IOException e) 
    		{
    			if (LOGGER.isLoggable(Level.SEVERE)) 
    			{
    				LogRecord lr = new LogRecord(Level.SEVERE, "err.foldertransfer.io.exception"); //$NON-NLS-1$
    				lr.setLoggerName(LOGGER.getName());
    				lr.setResourceBundle(LOGGER.getResourceBundle());
    				lr.setResourceBundleName(LOGGER.getResourceBundleName());
    				lr.setParameters(new Object[] { transferData });
    				lr.setThrown(e);
    				LOGGER.log(lr);
    			}
    		} catch (RuntimeException e) 
    		{
    			// Runtime failures while decoding are logged and the result stays null, the same
    			// as for an IOException.
    			if (LOGGER.isLoggable(Level.SEVERE)) 
    			{
    				LogRecord lr = new LogRecord(Level.SEVERE, "err.foldertransfer.class.not.found.exception"); //$NON-NLS-1$
    				lr.setLoggerName(LOGGER.getName());
    				lr.setResourceBundle(LOGGER.getResourceBundle());
    				lr.setResourceBundleName(LOGGER.getResourceBundleName());
    				lr.setParameters(new Object[] { transferData });
    				lr.setThrown(e);
    				LOGGER.log(lr);
    			}
    		} finally 
    		{
    			// readIn is null only if creating the stream failed, and in that case there is
    			// nothing to close.
    			if (readIn != null) 
    			{
    				try {
						readIn.close();
					} catch (IOException e) 
					{
						if (LOGGER.isLoggable(Level.SEVERE)) 
		    			{
		    				LogRecord lr = new LogRecord(Level.SEVERE, "err.foldertransfer.io.exception"); //$NON-NLS-1$
		    				lr.setLoggerName(LOGGER.getName());
		    				lr.setResourceBundle(LOGGER.getResourceBundle());
		    				lr.setResourceBundleName(LOGGER.getResourceBundleName());
		    				lr.setParameters(new Object[] { readIn });
		    				lr.setThrown(e);
		    				LOGGER.log(lr);
		    			}
					}
    			}
    		}
    	}
    	return data;
    }

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeIds()
	 */
	protected int[] getTypeIds () 
	{
		return new int[] {TYPEID};
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeNames()
	 */
	protected String[] getTypeNames () 
	{
		return new String[] {TYPENAME};
	}
}
