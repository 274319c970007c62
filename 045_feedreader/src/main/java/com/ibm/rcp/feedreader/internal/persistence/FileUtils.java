/*
 * Builds the feed reader's folder tree under the Eclipse state location of the providers bundle
 * and creates each folder on demand: a feedreader home folder holding temp, content and
 * subscriptions folders. Each getter resolves its parent through the chain getWorkspaceRoot, then
 * getFeedReaderHomeDir, then the subfolder, and calls mkdirs when a folder is missing, so callers
 * need no setup order. createTempFile and cleanTempDir add and remove files in the temp folder.
 * Exceptions are caught and logged, and the method then returns null or a File whose folder may
 * not exist, instead of throwing.
 */
package com.ibm.rcp.feedreader.internal.persistence;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.main.FeedReaderMain;

import java.io.File;

import org.eclipse.core.runtime.Platform;

/**
 * Utility class for File operations
 *
 */
public class FileUtils {
	
	private static final String FEED_READER_DIR = "feedreader"; //$NON-NLS-1$
	private static final String FEED_READER_TEMP = "temp"; //$NON-NLS-1$
	private static final String SUBSCRIPTION_DIR = "subscriptions"; //$NON-NLS-1$
	private static final String CONENT_DIR = "content"; //$NON-NLS-1$
    private static final String CLASS_NAME = FileUtils.class.getName();
	private static LoggingHelper _loggingHelper = null;
	
	/**
	 * Creates the shared logging helper on first use, named after the FeedReaderMain package
	 * rather than this class's package.
	 */
	private static LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(FeedReaderMain.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	/**
	 * Returns the workspace location
	 * 
	 * @return File
	 */
	public static File getWorkspaceRoot(){
		File workspacefile = null;
		try {	
			// If resolving the state location throws, the catch below leaves workspacefile null
			// and null is returned.
			workspacefile = Platform.getStateLocation(Platform.getBundle("com.ibm.rcp.feedreader.providers")).toFile();
			if(!workspacefile.exists()){
				workspacefile.mkdirs();
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getConfiguration", e);
		}
		return workspacefile;
	}

	/**
	 * Returns a temporary directory used by persistence layer for caching
	 * @return File
	 */
	public static File getTempWorkingDirectory() {

		File feedBaseFile = null;
		File tempFolder = null;

		try {
			//get the feedreader directory under workspace
			feedBaseFile = FileUtils.getFeedReaderHomeDir();

			tempFolder = new File(feedBaseFile,FEED_READER_TEMP);

			// Create the temp folder if it does not exist
			if(!tempFolder.exists()){
				tempFolder.mkdirs();
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getConfiguration", e);
		}

		return tempFolder;

	}
	
	/**
	 * Returns the feed reader home directory
	 * 
	 * @return File
	 */
	public static File getFeedReaderHomeDir() {

		File feedReaderHomeDir = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "getFeedReaderHomeDir");
			File workspaceRoot = getWorkspaceRoot();
			// File(File, String) accepts a null parent, so if getWorkspaceRoot returned null this
			// becomes the relative path feedreader, resolved against the process's working
			// directory.
			feedReaderHomeDir = new File(workspaceRoot,FEED_READER_DIR);
			if(!feedReaderHomeDir.exists()){
				feedReaderHomeDir.mkdirs();
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getFeedReaderHomeDir", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getFeedReaderHomeDir");
		}

		return feedReaderHomeDir;
	}
	
	/**
	 * Creates a new file in temporary directory and provides the handle to it.
	 * 
	 * @return File handle to the temporary file
	 */
	public static File createTempFile(){
		
		File filePtr = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "createTempFile");
			File tempDir = getTempWorkingDirectory();
			// The name is feedtempfile, then a generated unique part, then .tmp, and the file is
			// created empty. If tempDir is null, Java uses the system default temp folder instead.
			// The caller owns the file until cleanTempDir removes it.
			filePtr = File.createTempFile("feedtempfile", ".tmp", tempDir);	
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createTempFile", e);
		} finally{
			getLogger().logTraceExit(CLASS_NAME, "createTempFile");
		}
		
		return filePtr;
	}
	
	/**
	 * Returns the content directory
	 * 
	 * @return File
	 */
	public static File getContentDirectory(){
		
		File contentDir = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "getContentDirectory");
			File feedReaderHomeDir = getFeedReaderHomeDir();
			
			contentDir = new File(feedReaderHomeDir,CONENT_DIR);
			if(!contentDir.exists()){
				contentDir.mkdirs();
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getContentDirectory", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getContentDirectory");
		}

		return contentDir;
	}
	
	/**
	 * Returns the subscription directory
	 * 
	 * @return File
	 */
	public static File getSubscriptionDirectory(){
		
		File subscriptionDir = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "getSubscriptionDirectory");
			
			File feedReaderHomeDir = getFeedReaderHomeDir();
			subscriptionDir = new File(feedReaderHomeDir,SUBSCRIPTION_DIR);
			if(!subscriptionDir.exists()){
				subscriptionDir.mkdirs();
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getSubscriptionDirectory", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getSubscriptionDirectory");
		}

		return subscriptionDir;
	}
	
	/**
	 * Removes all files from temporary work directory
	 *
	 */
	public static void cleanTempDir(){
		
		File tempDir = null;
		File tempFile = null;

		try {
			getLogger().logTraceEnter(CLASS_NAME, "cleanTempDir");
			
			tempDir = getTempWorkingDirectory();

			// listFiles returns null when the path is not a readable directory, hence the guard.
			// File.delete only removes empty folders, so non-empty subfolders survive, and failed
			// deletes are ignored.
			File[] subDirFiles = tempDir.listFiles();

			if (subDirFiles != null) {
				for (int i = 0; i < subDirFiles.length; i++) {
					tempFile = subDirFiles[i];
					tempFile.delete();
				}
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "cleanTempDir", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "cleanTempDir");
		}
	}

}
