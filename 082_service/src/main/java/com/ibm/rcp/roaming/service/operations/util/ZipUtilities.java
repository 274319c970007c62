package com.ibm.rcp.roaming.service.operations.util;

import com.ibm.rcp.roaming.service.operations.internal.exceptions.InsufficientDiskSpaceException;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.PerformanceStats;

public class ZipUtilities
{

	// -------------------------------------------------------------------------------
	// Static Class Variables
	// -------------------------------------------------------------------------------
	private final static String CLASS_NAME = ZipUtilities.class.getName();

	// -------------------------------------------------------------------------------
	// Static Class Methods
	// -------------------------------------------------------------------------------
	private static LoggingHelper _loggingHelper = null;
	/**
	 * The helper is created on first use and then reused for every call.
	 */
	protected static LoggingHelper getLogger()
	{
		if ( _loggingHelper == null )
		{
			_loggingHelper = new LoggingHelper( ZipUtilities.class.getPackage().getName() );
		}
		return _loggingHelper;
	}
	
	// -------------------------------------------------------------------------------
	// Instance Variables
	// -------------------------------------------------------------------------------
	private int _zippedFiles = 0;

	// -------------------------------------------------------------------------------
	// Access Methods - Non Public
	// -------------------------------------------------------------------------------

	private void clearZipCount()
	{
		this._zippedFiles = 0;
	}
	
	private int getZippedFileCount()
	{
		return this._zippedFiles;
	}
	
	private void incrementZippedFileCount()	{ this._zippedFiles++; };

	// isWithinLocation
	//  Descr: determines if the file resolves to a location under the base folder
	private static boolean isWithinLocation( File baseFolder, File file ) throws IOException
	{
		// A null base folder is measured against the current working directory, and both paths are
		// made canonical so that ".." segments and symbolic links are resolved before comparing.
		String basePath = ( baseFolder == null ? new File( "." ) : baseFolder ).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The separator is appended so a sibling that shares a prefix is rejected, e.g. base
		// "/data/out" does not accept "/data/outside/x". The base folder itself is accepted
		// through the equals test.
		String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
		return filePath.equals( basePath ) || filePath.startsWith( prefix );
	}

	// -------------------------------------------------------------------------------
	// Class Helpers
	// -------------------------------------------------------------------------------

	// unpackFromArchive
	//  Descr:extract the input stream contents to the specified data file
	private void unpackFromArchive(InputStream inputStream, long fileSize, File dataFile) throws IOException
	{
		final String METHOD_NAME = "unpackFromArchive";

		ReadableByteChannel rbc = null;
		FileChannel outChannel = null;
		long transferred = 0;

		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);
			
			if ( getLogger().isLoggable(Level.FINEST))
			{
				String fileName = dataFile.getPath();
				getLogger().logFinest(CLASS_NAME, METHOD_NAME, "Unzipping file {0}", new Object[] { fileName} );
			}
			
			// delete the data file if it exists, or if it doesnt, then
			//   create the right parent hierarchy to support it
			if ( dataFile.exists())
			{
				dataFile.delete();	
			}
			else
			{
				// create the parent directories for this file
				dataFile.getParentFile().mkdirs();
			}

			// get a ReadableByteChannel from the entry stream and a FileChannel
			// from an output stream pointing to the data file
			rbc = Channels.newChannel( inputStream );
			FileOutputStream outputStream = new FileOutputStream ( dataFile );
			outChannel = outputStream.getChannel();
			transferred = outChannel.transferFrom( rbc, 0, fileSize );
			// Closing the channel made by Channels.newChannel also closes the entry stream it
			// wraps.
			rbc.close();
			outChannel.close();
			// A short count is reported as lack of disk space, and the partial file is removed.
			// E.g. with fileSize 1000 and transferred 600, the exception carries 400.
			if ( transferred < fileSize )
			{
				// delete the data file
				dataFile.delete();
				throw new InsufficientDiskSpaceException( dataFile.getPath(), (fileSize - transferred));
			}
		}
		catch ( IOException e )
		{
			String fileName = dataFile.getPath();
			getLogger().logError( CLASS_NAME, METHOD_NAME, UtilMessages.error_unpack_failed, new Object[] { fileName } );
			getLogger().printStackTrace( CLASS_NAME, METHOD_NAME, e) ;
			throw e;
		}
		finally
		{
			getLogger().logTraceExit( CLASS_NAME, METHOD_NAME );
			if ( outChannel != null ) outChannel.close();
			if ( rbc != null ) rbc.close();
		}		
	}
	
	// -------------------------------------------------------------------------------
	// Public Methods
	// -------------------------------------------------------------------------------

	// unzipFile
	//  Descr: Unzip the zipped file
	public void unzipFile( File zippedFile, File targetLocation, String[] excludeList, boolean removeOnFailure )
	{
		final String METHOD_NAME = "unzipFile";

		ZipFile zipFile = null;
		ZipEntry entry = null;
		File dataFile = null;

		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);
			
			zipFile = new ZipFile ( zippedFile );
			Enumeration enumeration = zipFile.entries();
			
			if ( getLogger().isLoggable(Level.FINEST))
			{
				String zipFilePath = zippedFile.getPath();
				getLogger().logFinest(CLASS_NAME, METHOD_NAME, "Unzipping {0} to {1}", new Object[] { zipFilePath, targetLocation } );
			}
			
			while ( enumeration.hasMoreElements() )
			{
				entry = (ZipEntry) enumeration.nextElement();

				// create a directory if the entry is a directory
				if ( entry.isDirectory()) 
				{
					File subdir = new File( targetLocation, entry.getName() );
					// The single mkdir only creates the last level, so it fails when the parent
					// does not exist yet. File entries still get their parents through mkdirs in
					// unpackFromArchive.
					if ( !isWithinLocation( targetLocation, subdir ) )
					{
						continue;
					}
					subdir.mkdir();
					continue;
				}

				// check the entry to see if it is on the list of files to exclude
				if ( excludeList != null )
				{
					String zipEntryName = entry.getName();
					boolean excludeFile = false;
					for ( int i=0; i<excludeList.length; i++ )
					{
						// Exclusion matches by suffix on the raw entry name, before backslashes
						// are converted. "a.log" excludes "logs/a.log" and also "data.log".
						if ( zipEntryName.endsWith(excludeList[i]) )
						{
							excludeFile = true;
							break;
						}
					}
					
					if ( excludeFile )
					{
						// this file is on the list of files to exclude, so continue to the next file
						continue;
					}
				}

				// unpack the file
				// get the dataFile object 
				// replace any occurrances of the Windows slash from the zip entries with a forward slash for Unix
				String zipEntryName = entry.getName();
				if ( zipEntryName.indexOf( "\\" ) != -1 )
				{
					// replaceAll takes a regular expression, so the four-character literal matches
					// one backslash.
					zipEntryName = zipEntryName.replaceAll( "\\\\", "/" );
				}

				dataFile = new File( targetLocation, zipEntryName );
				// Entries whose resolved path falls outside the target, such as "../x" or an
				// absolute name, are skipped without notice, and extraction continues with the
				// next entry.
				if ( !isWithinLocation( targetLocation, dataFile ) )
				{
					continue;
				}

				// extract the entry to an output file using the output file path
				unpackFromArchive( zipFile.getInputStream( entry ), entry.getSize(), dataFile );
			}
			zipFile.close();
		}
		catch ( IOException e )
		{
			String zipFilePath = zippedFile.getPath();
			getLogger().logError( CLASS_NAME, METHOD_NAME, UtilMessages.error_unzip_failed, new Object[] { zipFilePath } );
			getLogger().printStackTrace( CLASS_NAME, METHOD_NAME, e) ;
			if ( zipFile != null )
			{
				try { zipFile.close(); } catch ( IOException ce ) { }
			}
			// All failures end here, so the caller learns of them only through the log and, when
			// asked, through deletion of the archive.
			if (removeOnFailure) zippedFile.delete();
		}
	}

	// findEntry
	//  Descr: determines if the zip file contains the specified zip entry
	public boolean findEntry(String zipFile, String zipEntryName )
	{
		final String METHOD_NAME = "findEntry";
		
		ZipFile zFile = null;
		
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);				

			zFile = new ZipFile(zipFile);
			
			// Matches the entry name exactly, with no separator conversion.
			ZipEntry entry = zFile.getEntry( zipEntryName );
			if ( entry == null )
			{
				// entry not found
				return false;
			}
		}
		catch( IOException e )
		{
			getLogger().printStackTrace( CLASS_NAME, METHOD_NAME, e );
			
			// Any error opening or reading the archive is reported as "not found".
			return false;
		}
		finally
		{
			if ( zFile != null )
			{
				try { zFile.close(); } catch ( IOException ce ) { }
			}
			getLogger().logTraceExit( CLASS_NAME, METHOD_NAME );
		}
		
		return true;
	}

	// zipFiles
	//  Descr: Create a zip file and populate it with the files in the folder specified
	public boolean zipFiles( File folder, String zipFileName, File zipFile )
	{
		final String METHOD_NAME = "zipFiles";

		ZipOutputStream zeo = null;
		FileOutputStream fileOutputStream = null;
		WritableByteChannel wbc = null;
		boolean successful = false;
		
		PerformanceStats logStats = null;
			
		try 
		{
			if ( PerformanceStats.ENABLED )
			{
				logStats = PerformanceStats.getStats( CLASS_NAME + "/zipFiles", this );
				logStats.startRun();
			}

			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);			
			// The count is kept per instance and decides success, so it must be reset at the start
			// of each call.
			clearZipCount();
			if ( folder == null )
			{
				return false;
			}
			if ( folder.exists() )
			{
				fileOutputStream = new FileOutputStream( zipFile );
				zeo = new ZipOutputStream( fileOutputStream );
				zeo.setMethod(Deflater.DEFLATED);
				wbc = Channels.newChannel( zeo );
				
				// zip up the files in this folder
				File[] filesToZip = folder.listFiles();
				// listFiles returns null when the folder is not a directory. The resulting
				// exception is caught below, so the method returns false.
				for ( int i=0; i<filesToZip.length; i++ )
				{
					if ( filesToZip[i].isDirectory() )
					{
						zipDirectory(filesToZip[i], folder, folder, zeo, wbc, Deflater.DEFLATED);
						continue;
					}
					
					zipFile(filesToZip[i].getName(), folder, zeo, wbc, Deflater.DEFLATED );
				}
				
				// close the ZipOutputStream
				if ( this.getZippedFileCount() > 0 )
				{
					zeo.finish();
					zeo.close();
					wbc.close();
					successful = true;
					if ( getLogger().isLoggable(Level.FINEST) )
					{
						getLogger().logFinest(CLASS_NAME, "zipFile", "{0} files zipped from {1}", new Object[] { this.getZippedFileCount(), folder.toString()} );		
					}
				}
			}
			// On the success path this stream is already closed through zeo. This call covers the
			// path where nothing was zipped.
			if ( fileOutputStream != null )
			{
				fileOutputStream.close();
			}
			
			// Timing ends only on the normal path. A caught exception leaves the run without an
			// end.
			if ( PerformanceStats.ENABLED )
			{
				logStats.endRun();
			}
		}
		catch( Exception e )
		{
			getLogger().printStackTrace( CLASS_NAME, METHOD_NAME, e );
			if ( zeo != null )
			{
				try { zeo.close(); } catch ( IOException ce ) { }
			}
			if ( fileOutputStream != null )
			{
				try { fileOutputStream.close(); } catch ( IOException ce ) { }
				zipFile.delete();
			}
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);			
		}
		
		return successful;
	}

	// Zips the files listed in names[] in the folder pointed to by directory
	public boolean zipFiles( File directory, String[] names, String zipFileName, File zipFile) throws IOException {

		ZipOutputStream zeo = null;
		FileOutputStream fileOutputStream = null;
		WritableByteChannel wbc = null;
		boolean successful = false;

		PerformanceStats logStats = null;
			
		try 
		{
			if ( PerformanceStats.ENABLED )
			{
				logStats = PerformanceStats.getStats( CLASS_NAME + "/zipFiles", this );
				logStats.startRun();
			}

			getLogger().logTraceEnter(CLASS_NAME, "zipFiles");			
			clearZipCount();
			if ( directory == null )
			{
				return false;
			}
			if ( directory.exists() )
			{
				fileOutputStream = new FileOutputStream( zipFile );
				zeo = new ZipOutputStream( fileOutputStream );
				zeo.setMethod(Deflater.DEFLATED);
				wbc = Channels.newChannel( zeo );
				
				// go through the names array and zip up each named item in the directory
				for (int i = 0; i < names.length; i++) {
					File filesToZip = new File( directory , names[i]);
					if ( filesToZip.isDirectory() )
					{
						// The directory is passed as both origin and base, so entry names stay
						// relative to it.
						zipDirectory(filesToZip, directory, directory, zeo, wbc, Deflater.DEFLATED);
					} else {
					zipFile(filesToZip.getName(), directory, zeo, wbc, Deflater.DEFLATED );
					}
				}	


				// close the ZipOutputStream
				if ( this.getZippedFileCount() > 0 )
				{
					zeo.finish();
					zeo.close();
					wbc.close();
					successful = true;
					if ( getLogger().isLoggable(Level.FINEST) )
					{
						getLogger().logFinest(CLASS_NAME, "zipFile", "{0} files zipped from {1}", new Object[] { this.getZippedFileCount(), directory.toString()} );		
					}
				}
				
			}

			if ( fileOutputStream != null )
			{
				fileOutputStream.close();
			}

			if ( PerformanceStats.ENABLED )
			{
				logStats.endRun();
			}
		}
		catch( Exception e )
		{
			getLogger().printStackTrace( CLASS_NAME, "zipFiles", e );
			if ( zeo != null )
			{
				try { zeo.close(); } catch ( IOException ce ) { }
			}
			if ( fileOutputStream != null )
			{
				try { fileOutputStream.close(); } catch ( IOException ce ) { }
			}
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, "zipFiles");			
		}
		return successful;
	}	
	// zipFile
	//  Descr: Add a new file to the zip file, using the base path of the zip
	private boolean zipFile( String entryName, File basePath, ZipOutputStream zip, WritableByteChannel dest, int compress )
	{
		int count = 0;
		byte data[] = new byte[1024];
		
		FileInputStream inputStream = null;
		ZipEntry entry = null;
		File sourceFile = null;
		
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, "zipFile");			
			
			// create a file object off the source file name
			sourceFile = new File( basePath, entryName );
			if ( !sourceFile.exists() )
			{
				if ( getLogger().isLoggable(Level.FINEST) )
				{
					getLogger().logFinest(CLASS_NAME, "zipFile", "Skipping file = {0}, it is does not exist", new Object[] { sourceFile.toString()} );							
				}	
				return false;
			}

			// - if the zip file has zero bytes, then skip it
			if ( sourceFile.length() == 0 )
			{
				if ( getLogger().isLoggable(Level.FINEST) )
				{
					getLogger().logFinest(CLASS_NAME, "zipFile", "Skipping file = {0}, it is zero bytes", new Object[] { sourceFile.toString(), sourceFile.length()} );							
				}	
				return false;
			}
			
			if ( getLogger().isLoggable(Level.FINEST) )
			{
				getLogger().logFinest(CLASS_NAME, "zipFile", "Zipping file = {0}, size = {1}", new Object[] { sourceFile.toString(), sourceFile.length()} );							
			}	
			
			entry = new ZipEntry( entryName );
			inputStream = new FileInputStream( sourceFile );
			
			// set the entry sizes if the compression method is none
			if ( compress == Deflater.NO_COMPRESSION)
			{
				CRC32 crc = new CRC32();
				crc.reset();
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				while ((count = bis.read(data)) != -1) {
					crc.update(data, 0, count);
				}
				bis.close();
				entry.setCompressedSize(sourceFile.length());
				entry.setSize(sourceFile.length());
				entry.setCrc(crc.getValue());				
			}
			
			// The channel writes through zip, so the copy must happen between putNextEntry and
			// closeEntry for the bytes to land in this entry.
			zip.putNextEntry(entry);
			FileChannel source = inputStream.getChannel();
			source.transferTo( 0, source.size(), dest );
			source.close();
			zip.closeEntry();
			
			// Only files that were fully written are counted.
			this.incrementZippedFileCount();
		}
		catch( Exception e )
		{
			getLogger().printStackTrace( CLASS_NAME, "zipFile", e );
			if ( getLogger().isLoggable(Level.FINEST) )
			{
				getLogger().logFinest(CLASS_NAME, "zipFile", "Error zipping file = {0}, size = {1}", new Object[] { sourceFile.toString(), sourceFile.length()} );							
			}				
			return false;
		}
		finally
		{
			if ( inputStream != null )
			{
				try { inputStream.close(); } catch ( IOException ce ) { }
			}
			getLogger().logTraceExit(CLASS_NAME, "zipFile");			
		}
		
		return true;
	}
	
	// zipDirectory
	//  Descr: zip all files under the supplied directory
	private boolean zipDirectory( File dir, File originirector, File dest, ZipOutputStream zip, WritableByteChannel destChannel, int compress )
	{
		File contents[] = null;
		
		try 
		{
			getLogger().logTraceEnter(CLASS_NAME, "zipDirectory");			
			if ( dir == null || !dir.exists() ) 
			{ 
				// nothing to zip
				return true; 
			}

			contents = dir.listFiles();
			for ( int i=0; i<contents.length; i++ )
			{
				// if the contents is a directory, zip the files in the subfolder
				if ( contents[i].isDirectory() )
				{
					zipDirectory( contents[i], originirector, dest, zip, destChannel, compress );
				}
				else
				{
					// zip up this file, named relative to dest
					int initialIndex = dest.toString().length();
					// The entry name keeps the leading separator. E.g. dest "/data" (length 5) and
					// file "/data/sub/a.txt" give "/sub/a.txt", and new File(dest, entryName)
					// resolves back to the same file.
					String entryName = contents[i].toString().substring(initialIndex);
					zipFile(entryName, dest, zip, destChannel, compress);
				}
			}
		}
		catch( Exception e )
		{
			getLogger().printStackTrace( CLASS_NAME, "zipDirectory", e );
			return false;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, "zipDirectory");			
		}
		
		return true;
	}
}
