package com.ibm.rcp.csiviews.dnd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 *
 * This class is responsible for performing the translation between the Java 
 * DocumentSummaryTransferData data object and a byte array.
 */
public class DocumentSummaryTransfer 
	extends ByteArrayTransfer
{
	/**
	 * Both sides of a transfer must register the same name to get a matching type ID.
	 */
	private static final String TYPENAME = "com.ibm.rcp.csiviews.util.DocumentSummaryTransfer"; //$NON-NLS-1$
	/**
	 * Registered once, during class initialization.
	 */
	private static final int TYPEID = registerType(TYPENAME);
	private static DocumentSummaryTransfer m_instance = new DocumentSummaryTransfer();
/*
	 set this variable to true for testing with test drag and drop 
	 dragging to test viewer 
*/	
	public boolean test = false;
	
	private static final Logger LOGGER = Logger.getLogger(DocumentSummaryTransfer.class.getName(), 
			"com.ibm.rcp.csiviews.dnd.dnd"); //$NON-NLS-1$
	
	  /**
     * Returns a singleton instance of the DocumentSummaryTransfer data transfer agent.
     *
     * @return the singleton DocumentSummaryTransfer
     */
	public static DocumentSummaryTransfer getInstance () 
	{
		return m_instance;
	}

	    /**
     * This implementation of <code>isSupportedType(TransferData)</code> ensures
     * that only the data type returned by <code>getTypeNames</code> is being
     * emitted.
     *
     * @param transferData
     *            the platform specific representation of the data to be
     *            transferred
     * @return true if the transferType is equivalent to the data type returned
     *         by <code>getTypeNames</code>
     */
	@Override
	public boolean isSupportedType (TransferData transferData) 
	{
		// While test is true, every TransferData is accepted, whatever its type.
		if(test == true)
	{
		return true;
	}
		return super.isSupportedType(transferData);
	}

    /**
     * This function is used to convert the supplied DocumentSummaryTransferData
     * object to a platform specific type that can be sent to another process
     *
     * @param object
     *            a DocumentSummaryTransferData object to be converted to a
     *            platform specific type
     * @param transferData
     *            the platform specific representation of the data to be
     *            transferred
     */
	@Override
	public void javaToNative (Object object, TransferData transferData) 
	{
		// A null object or an unsupported type writes nothing.
		if (object == null || !isSupportedType(transferData)) 
		{
			return;
		}
		
		// Any object other than DocumentSummaryTransferData throws ClassCastException, which is
		// not caught here.
		DocumentSummaryTransferData summaries = (DocumentSummaryTransferData) object;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try 
		{
			// Nothing is written when the folder key is null. Otherwise each string is written as
			// an int length followed by its bytes in the platform default charset, so a 3-byte URL
			// takes 4 + 3 = 7 bytes. Field order must match nativeToJava exactly.
			if( summaries.getFolderKey() != null )	
			{

				//url length
				byte[] buf = summaries.getDatabaseURL().getBytes();
				dataOutputStream.writeInt(buf.length);
				//url
				dataOutputStream.write(buf);
				//folder key
				buf =  summaries.getFolderKey().getBytes();
				dataOutputStream.writeInt(buf.length);
				dataOutputStream.write(buf);

				//Note IDs 
				buf = summaries.getNoteIDs().getBytes();
				dataOutputStream.writeInt(buf.length);
				dataOutputStream.write(buf);
				//Column info 
				buf = summaries.getNoteColumns().getBytes();
				dataOutputStream.writeInt(buf.length);

				dataOutputStream.write(buf);

				String tempString = summaries.getReplicaID();
				if(tempString != null)
				{
					buf = (tempString).getBytes();	
					dataOutputStream.writeInt(buf.length);
					dataOutputStream.write(buf);

				}
				else
				{
					// A null replica ID is written as length 0. The reader maps length 0 back to
					// null, so an empty string also comes back as null.
					dataOutputStream.writeInt(0);
				}

				tempString = summaries.getDatabaseName();
				if(tempString != null)
				{ 
					buf = (tempString).getBytes();	
					dataOutputStream.writeInt(buf.length);
					dataOutputStream.write(buf);
				}
				else
				{
					dataOutputStream.writeInt(0);
				}

				// The flag is written as a full 4-byte int, not a boolean.
				dataOutputStream.writeInt(summaries.isExternalDocumentSummary()? 1 : 0);

				// A null owner is written as length 0, which the reader maps back to null.
				tempString = summaries.getOwnerName();
				buf = tempString != null ? tempString.getBytes() : new byte[0];	
				dataOutputStream.writeInt(buf.length);

				dataOutputStream.write(buf);



				Date instanceDate = summaries.getInstanceDate();
				if(instanceDate != null)
				{
					// Flag 1 is followed by the 8-byte epoch millis. Flag 0 has nothing after it.
					dataOutputStream.writeInt(1);
					// write long version of date to stream 
					dataOutputStream.writeLong(instanceDate.getTime());

				}
				else
				{
					dataOutputStream.writeInt(0);
				}

				super.javaToNative(byteArrayOutputStream.toByteArray(), transferData);
			}

		} 
		catch (IOException e) 
		{
			if(LOGGER.isLoggable(Level.SEVERE)) 
			{

				LogRecord logRecord =
					new LogRecord( Level.SEVERE, "err.documentsummarytransfer.io.exception"); //$NON-NLS-1$
				logRecord.setLoggerName(LOGGER.getName());
				logRecord.setResourceBundle(LOGGER.getResourceBundle());
				logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
				logRecord.setParameters(new Object[] {summaries});

				logRecord.setThrown(e);

				LOGGER.log(logRecord);
			}
		
		} 
		finally 
		{
			try 
			{
				if (dataOutputStream != null)
					dataOutputStream.close();

			} catch (IOException e) 
			{
				if(LOGGER.isLoggable(Level.SEVERE)) 
				{

					LogRecord logRecord =
						new LogRecord( Level.SEVERE, "err.documentsummarytransfer.io.exception"); //$NON-NLS-1$
					logRecord.setLoggerName(LOGGER.getName());
					logRecord.setResourceBundle(LOGGER.getResourceBundle());
					logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
					logRecord.setParameters(new Object[] {summaries});

					logRecord.setThrown(e);

					LOGGER.log(logRecord);
				}
			}
		}
	}

    /**
     * This function is used to convert a platform specific representation of
     * data into a DocumentSummaryTransferData object.
     *
     * @param transferData
     *            the platform specific representation of the data that is to be
     *            converted to a Java object
     * @return a Java object containing the data from the byte stream
     */
	@Override
	public Object nativeToJava (TransferData transferData) 
	{
		DocumentSummaryTransferData docSumm = null;

		// An unsupported type returns null.
		if( isSupportedType(transferData)) 
		{
			byte[] buf = (byte[]) super.nativeToJava(transferData);
			if (buf == null){

				return null;
			}
				
			DataInputStream dataInputStream = null;
			try 
			{
				String folderKey = null;
				String databaseURL = null;
				String replicaID = null;
				String databaseName = null;
				String noteIDs = null;
				String noteColumns = null;
				Date instanceDate = null;


				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buf);
				dataInputStream = new DataInputStream(byteArrayInputStream);
				// parsing out database url
				int length = dataInputStream.readInt();
				buf = readBytes(dataInputStream, length);
				databaseURL = new String(buf);

				// parsing out externalDS

				boolean isExternal = false;



				//parsing out key
				length = dataInputStream.readInt();
				buf = readBytes(dataInputStream, length);
				folderKey = new String(buf);



				// parsing out note IDs 
				length = dataInputStream.readInt();
				buf = readBytes(dataInputStream, length);
				noteIDs = new String(buf);



				// parsing out column header values
				length = dataInputStream.readInt();
				buf = readBytes(dataInputStream, length);
				noteColumns = new String(buf);


				// parsing out replica ID
				length = dataInputStream.readInt();

				// A length of 0 leaves the replica ID null, matching how the writer encodes null.
				if(length > 0)
				{
					buf = readBytes(dataInputStream, length);
					replicaID = new String(buf);

				}

				// parsing out database name
				length = dataInputStream.readInt();

				if(length > 0)
				{
					buf = readBytes(dataInputStream, length);
					databaseName = new String(buf);
				}

				// Any value other than 1 reads as not external.
				if(dataInputStream.readInt() == 1)
				{
					isExternal = true;
				}


				//parsing out owner name
				length = dataInputStream.readInt();
				buf = readBytes(dataInputStream, length);
				String ownername = length > 0 ? new String(buf) : null;



				//parsing out Date 
				int dateFound = dataInputStream.readInt();
				// Any flag other than 1 means no date and no long follows.
				if(dateFound == 1)
				{		

					long l = dataInputStream.readLong();
					instanceDate = new Date(l);

				}
				// instantiate a new Document Summary Transfer Data 


				docSumm = new DocumentSummaryTransferData(folderKey, databaseURL, replicaID, databaseName, null, noteIDs, noteColumns, isExternal, ownername, instanceDate);



			} 
			catch (IOException e) 
			{
				// Truncated or malformed data yields null rather than a partially filled object.
				return null;
			} 
			finally 
			{
				try 
				{
					if (dataInputStream != null)
						dataInputStream.close();

				} catch (IOException e) 
				{
					if(LOGGER.isLoggable(Level.SEVERE)) 
					{

						LogRecord logRecord =
							new LogRecord( Level.SEVERE, "err.documentsummarytransfer.io.exception"); //$NON-NLS-1$
						logRecord.setLoggerName(LOGGER.getName());
						logRecord.setResourceBundle(LOGGER.getResourceBundle());
						logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
						logRecord.setParameters(new Object[] {dataInputStream});

						logRecord.setThrown(e);

						LOGGER.log(logRecord);
					}

				}
			} 

		}

		return docSumm;

	}	

	private static byte[] readBytes (DataInputStream in, int length) throws IOException
	{
		// The length is checked against the remaining bytes before allocating, so a corrupt length
		// cannot force a large array. With 10 bytes left, a length of 50 throws.
		if (length < 0 || length > in.available())
		{
			throw new IOException("Invalid field length: " + length); //$NON-NLS-1$
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}

	protected int[] getTypeIds () 
	{
		// Must stay parallel to getTypeNames, one ID per name.
		return new int[] { TYPEID };
	}

	protected String[] getTypeNames () 
	{
		return new String[] { TYPENAME };
	}
 
}
