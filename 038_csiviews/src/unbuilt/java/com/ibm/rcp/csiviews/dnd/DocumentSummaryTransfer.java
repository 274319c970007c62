package com.ibm.rcp.csiviews.dnd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Provides a direct Transfer of {@link DocumentSummaryTransferData} to be
 * transfered with SWT direct transfers.
 * This class should be able to be used for both as drag or drop transfer.
 */
public class DocumentSummaryTransfer extends ByteArrayTransfer
{
	// The type name registered with SWT for this transfer.
    private static final String TYPENAME = "com.ibm.rcp.csiviews.util.DocumentSummaryTransfer"; 
    //$NON-NLS-1$
	private static final int TYPEID = registerType(TYPENAME);
	    
    // Setup a singleton instance.
    private static DocumentSummaryTransfer m_instance = new DocumentSummaryTransfer();
    
    /**
     * When true, isSupportedType accepts any TransferData, so both conversions run without a
     * registered native type.
     */
    public boolean test = false;

	/**
     * Return the singleton instance of the DocumentSummaryTransfer class.
     * @return The singleton instance.
     */
    public static DocumentSummaryTransfer getInstance ()
    {
    	return m_instance;
    }
	
//  The log
    private final static Logger LOGGER =
    		Logger.getLogger (AbstractCSIViewerDropAdapter.class.getName(), 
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
     * @param object A single instance of {@link DocumentSummaryTransferData}.
     * @param transferData A platform specific representation of the data to be transferred.
     */
    public void javaToNative (Object object, TransferData transferData)
    {
    	// A null object or an unsupported type leaves the transfer data untouched and raises
    	// nothing.
    	if (object == null || !isSupportedType (transferData)) 
    	{
    		return;
    	}
    	DocumentSummaryTransferData data = (DocumentSummaryTransferData) object;
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	DataOutputStream writeOut = new DataOutputStream(out);
    	try 
    	{
    		// With a null folder key nothing is handed to SWT. When the key is set, getDatabaseURL
    		// must be non-null, because only IOException is caught here.
    		if (data.getFolderKey() != null)
    		{ 
    			// Each string goes out as a 4-byte big-endian length, then its bytes in the
    			// platform default charset. For example, "ab" becomes length 2 plus 2 bytes, 6
    			// bytes in all. The field order URL, key, replica ID, name must match
    			// nativeToJava.
    			byte[] buffer = data.getDatabaseURL().getBytes();
    			writeOut.writeInt(buffer.length);
    			writeOut.write(buffer);
    			
    			buffer = data.getFolderKey().getBytes();
    			writeOut.writeInt(buffer.length);
    			writeOut.write(buffer);
    			
    			// Replica ID and database name are written together or not at all. The reader only
    			// checks whether any bytes remain after the folder key, so writing just one of
    			// them would make it hit end of stream and return null.
    			if (data.getReplicaID() != null && data.getDatabaseName() != null)
    			{
		    		buffer = data.getReplicaID().getBytes();
					writeOut.writeInt(buffer.length);
					writeOut.write(buffer);
					
					buffer = data.getDatabaseName().getBytes();
					writeOut.writeInt(buffer.length);
					writeOut.write(buffer);
    			}
		    	// The bytes are handed over only after every field is written, so a failed write
		    	// passes nothing to SWT.
		    	buffer = out.toByteArray();
		    	super.javaToNative (buffer, transferData);
    		}
    	} catch (IOException e) 
    	{
    		if (LOGGER.isLoggable(Level.SEVERE)) 
    		{
    			LogRecord lr = new LogRecord(Level.SEVERE, "err.documentsummarytransfer.io.exception"); //$NON-NLS-1$
    			lr.setLoggerName(LOGGER.getName());
    			lr.setResourceBundle(LOGGER.getResourceBundle());
    			lr.setResourceBundleName(LOGGER.getResourceBundleName());
    			lr.setParameters(new Object[] { data });
    			lr.setThrown(e);
    			LOGGER.log(lr);
    		}
    	} finally 
    	{
    		// Closing here releases nothing beyond the in-memory stream, and the bytes were
    		// already taken by toByteArray.
    		if (writeOut != null) 
    		{
    			try {
					writeOut.close();
				} catch (IOException e) 
				{
					if (LOGGER.isLoggable(Level.SEVERE)) 
	    			{
	    				LogRecord lr = new LogRecord(Level.SEVERE, "err.documentsummarytransfer.io.exception"); //$NON-NLS-1$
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
    }
	
    /**
     * Converts a platform specific representation of data to a Java
     * representation.
     * @param transferData The SWT internal transfer data object.
     * @return a new instance of {@link DocumentSummaryTransferData}.
     */
    public Object nativeToJava (TransferData transferData) 
    {
    	DocumentSummaryTransferData data = null;
    	if (isSupportedType(transferData)) 
    	{
    		// The superclass returns null when no bytes are available, and this method returns
    		// null in that case too.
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
    			// The read order URL, then folder key, must mirror javaToNative. Note that the
    			// constructors take the folder key first.
    			int size = readIn.readInt();
				byte[] buffer2 = new byte[size];
				readIn.read(buffer2);
				String databaseURL = new String (buffer2);
				
				size = readIn.readInt();
				buffer2 = new byte[size];
				readIn.read(buffer2);
				String folderKey = new String(buffer2);
				
				// Replica ID and database name are only present if they were written.
				if (readIn.available() > 0)
				{
					size = readIn.readInt();
					buffer2 = new byte[size];
					readIn.read(buffer2);
					String repID = new String (buffer2);
					
					size = readIn.readInt();
					buffer2 = new byte[size];
					readIn.read(buffer2);
					String dbName = new String (buffer2);
					// The server name is never written, so after a round trip it is always null.
					data = new DocumentSummaryTransferData (folderKey, databaseURL, repID, dbName, null);
				}
				else
				{
					data = new DocumentSummaryTransferData (folderKey, databaseURL);
				}
    		} 
    		catch (IOException e) 
    		{
    			// Any IOException, such as a length that promises more bytes than remain, yields
    			// null rather than a partly filled object.
    			data = null;
    		} finally 
    		{
    			if (readIn != null) 
    			{
    				try {
						readIn.close();
					} catch (IOException e) 
					{
						if (LOGGER.isLoggable(Level.SEVERE)) 
		    			{
		    				LogRecord lr = new LogRecord(Level.SEVERE, "err.documentsummarytransfer.io.exception"); //$NON-NLS-1$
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
