package com.ibm.amw.rme.impl.util;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Some generic file services:
 * - simple file handling
 * - single instance service
 */
public class FileServices {
	/**
	 * Lazily created single instance; getInstance guards creation with the class lock.
	 */
	private static FileServices theInstance = null;

	/**
	 * Return a pointer to the one-and-only instance of this class; will create it
	 * if it doesn't exist already.
	 * 
	 * @return the single FileServices instance
	 */
	static public synchronized FileServices getInstance() {
		if (theInstance == null) theInstance = new FileServices();
		return theInstance;
	}
	
	/**
	 * Creates a new file. Same functionality of the File.createNewFile() method
	 * except the deleteIfExists protects against existing files and attempts
	 * to delete before creating (if indicated).
	 * @param file the file to create
	 * @param deleteIfExists boolean indicating if the routine must fail when a
     * file of the same path name already exists or it must be attempted to
     * delete it.
	 * @return true if the file was made, false if not
	 */
	public boolean createNewFile(File file, boolean deleteIfExists)
	{
		String methodName = "createNewFile";
		// Fails when the path exists and deleteIfExists is false, or when removing what is there
		// fails. An existing file is never reused.
		if (!createTest (file,deleteIfExists)) return false ;
		// Returns false if the path reappeared since the test. Any exception is traced and
		// reported as false.
		try {return file.createNewFile() ;}
		catch (Exception ex)
		{ if (svc != null) svc.traceException(trcComp,methodName,"Unexpected exception :",ex); return false;}
	}
	
	/**
	 * Creates a new dir. Same functionality of the File.mkdir method except
	 * that the deleteIfExists protects against existing dir and attempt
	 * to delete it before creating it if indicated.
	 * @param dir to create
	 * @param deleteIfExists boolean indicating if the routine must fail when a
     * dir of the same path name already exists or it must be attempted to
     * delete it.
	 * @return true if the dir was made, false if not
	 */
	public boolean createNewDir(File dir, boolean deleteIfExists)
	{
		if (!createTest (dir,deleteIfExists)) return false ;
		return dir.mkdir() ;
	}
	
	/**
	 * Checks if the file can be a legal directory for a subdirectory 
	 * @param dir the dir to check or create
	 * @param forceNew boolean indicating if an existing file that is not a
	 * directory should be deleted and replaced by a directory.
	 * @return true if the directory exists or has been created, false if not
	 */
	public boolean checkDir(File dir, boolean forceNew)
	{
		if (dir.exists()) 
		{
			// An existing directory is accepted as it is. A non-directory at the path is removed
			// only when forceNew is set.
			if (dir.isDirectory()) return true ;
			if (!forceNew) return false ;
			if (!dir.delete()) return false ;
		}
		// mkdir creates only the last path component and fails if the parent does not exist.
		return dir.mkdir() ;
	}


	/**
	 * Handy method to copy from a stream to another (usually reading
	 * from a disk file and writing to a JAR of ZIP or something)
	 *  
	 * @param srcStream InputStream from which to gather data
	 * @param destStream OutputStream to which to send data
	 * @throws IOException thrown in case of IO problems 
	 */
	public void copyStream(InputStream srcStream, OutputStream destStream) throws IOException
	{
		byte[] buf = new byte[BUFSIZE];
		int nRead = 0;
		// Do actual copying
		while ((nRead = srcStream.read(buf, 0, BUFSIZE)) > 0) {
			destStream.write(buf, 0, nRead);
		}    
	}

	/**
	 * Copies the data of a stream into a file
	 * @param srcStream inputstream to get the data from
	 * @param dest File to put the data into
	 * @throws IOException in case of I/O problems
	 */
	public void copyStreamToFile(InputStream srcStream, File dest) throws IOException
	{
		// The destination is cleared first, including a whole tree if it is a directory. Any
		// failure is reported as FileNotFoundException.
		if (!createNewFile(dest,true))
		{ throw new FileNotFoundException("Cannot create file " + dest) ; }
		FileOutputStream destStream = new FileOutputStream(dest);
		try { copyStream(srcStream,destStream ); }
		finally { destStream.close(); }
	}
	
	/**
	 * Copies data from one of files into another.
	 * 
	 * @param src file to copy from
	 * @param dest file to copy into (replaced if it exists)
	 * @throws IOException in case of I/O problems or a missing source file
	 */
	public void copyFile(File src, File dest) throws IOException
	{ 
		// Checked up front so a missing source or a directory gives a clear message instead of a
		// stream error.
		if (!src.exists() || src.isDirectory()) 
			throw new FileNotFoundException("The source  file " + src 
				+ " does not exist or is a directory");
		FileInputStream srcStream = new FileInputStream(src);
		try { copyStreamToFile(srcStream, dest); }
		finally { srcStream.close(); }
	}
	
	/**
	 * Retrieves a file as a string
	 * 
	 * @param file File from which to retrieve data as string
	 * @return String holding the data from the file
	 * @throws IOException in case of problems reading the file
	 */
	public String getFileAsString(File file) throws IOException 
	{
		FileInputStream inStream = new FileInputStream (file) ;
		int len = (int) file.length() ;
		byte[] buff = new byte[len] ;
		int off = 0 ;
		try {
			int n ;
			while (off < len && (n = inStream.read(buff, off, len - off)) > 0) off += n ;
		} finally { inStream.close() ; }
		// Decoded as UTF-8, matching the encoding putStringIntoFile writes.
		return new String(buff, 0, off, "UTF8") ;
	}

	/**
	 * Stores a string into a file
	 * 
	 * @param data the string to save
	 * @param file file into which to save the data
	 * @throws IOException in case of problems writing the file
	 */
	public void putStringIntoFile(String data, File file) throws IOException
	{
		// FileOutputStream truncates an existing file. Auto-flush applies only to println; close
		// flushes the print.
		PrintWriter prtStream = new PrintWriter(new OutputStreamWriter
				(new FileOutputStream(file), "UTF8"), true) ;
		prtStream.print(data) ;
		prtStream.close() ;
		if (prtStream.checkError()) throw new IOException("Cannot write file " + file) ;
	}
	
	/**
	 * Completely clears a directory (all its files, AND the directory itself).
	 * Fails when any file cannot be deleted.
	 *  
	 * @param dir directory to clear
	 * @return true if the directory has been deleted, false if not.
	 */
	public boolean removeDir(File dir) 
	{
		// listFiles returns null when dir is not a readable directory. Then only dir.delete() is
		// tried, so a plain file is removed too.
		File[] list = dir.listFiles();
		if ( list != null ) 
		{
			for (int i=0; i<list.length; i++)
			{
				// Depth-first, so each directory is empty before it is deleted. Stops at the first
				// failure, leaving whatever was already removed.
				if (list[i].isDirectory()) 
				{ if (!removeDir(list[i])) return false ;}
				else if (!list[i].delete()) return false ;
			}   
		}
		return dir.delete() ;
	}
	
	/**
	 * True when the path is free, or was occupied and has been removed because deleteIfExists is
	 * set.
	 */
	private boolean createTest(File file, boolean deleteIfExists)
	{
		if (!file.exists()) return true ;
		if (!deleteIfExists) return false ;
		if (file.isDirectory()) return (removeDir(file)) ;
		else return file.delete() ;
	}
	
	private Serviceability svc;
	private static final int BUFSIZE = 4096;
	private static final String trcComp = "FileServices";
	private static final String COPYRIGHT = Copyright.str;
	
	/**
	 * Constructor (private to force singleton pattern)
	 */
	private FileServices()
	{
		// If the lookup throws, svc stays null.
		try {
	        svc = Config.getInstance().getServiceabilityUtility();
        } catch(RMEException e) {
        }
	}	
}
