/*
 * Asks a native library shipped in the feature's directory whether running processes hold the
 * given files or names, as part of installing or removing a feature. CheckRunningProcesses builds
 * the library path from the feature URL and loads it. It then makes every name absolute unless the
 * caller says it already is, and calls the native CheckProcesses again for as long as it answers
 * RETRY. A missing library counts as DONE, a failed load leaves CANCEL, and any other native
 * answer aborts the install.
 */
package com.ibm.collaboration.realtime.installhandler.oi;

import com.ibm.collaboration.realtime.installhandler.base.BaseRtcInstallHandler;
import com.ibm.collaboration.realtime.installhandler.base.InstallHandlerUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.model.InstallAbortedException;

public class ProcessCheckerNative {
  private static final Logger logger = Logger.getLogger(BaseRtcInstallHandler.class.getPackage().getName());  
  private static final String PROCESS_CHECKER_LIB_NAME = "ProcessChecker.dll";
  /**
   * Bound only after System.load succeeds in CheckRunningProcesses; the share argument receives
   * the isInstall flag.
   */
  private native int CheckProcesses(String[] processNames, boolean share);
  public native boolean isWindows64bit();
  
  /**
   * Result codes of the native check; only RETRY and DONE let the install go on.
   */
  private static final int RETRY = 0x00000004;
  private static final int CANCEL = 0x00000002;
  private static final int DONE = 0x00000008;
  
  public int CheckRunningProcesses(IFeature feature, boolean isInstall, String[] lockingFiles, boolean absolutePaths) throws InstallAbortedException
  {
	  // CANCEL stays as the result when the library exists but loading or linking it fails, since
	  // both catch blocks only log.
	  int result = CANCEL;
	  if(logger.isLoggable(Level.FINER))
	  {
		  logger.entering(ProcessCheckerNative.class.getName(), "CheckRunningProcesses", new Object[] {feature, lockingFiles, isInstall ? Boolean.TRUE : Boolean.FALSE, absolutePaths ? Boolean.TRUE : Boolean.FALSE});
	  }
	  
	  //Construct full library path
	  String featureURLPath = InstallHandlerUtils.getFeatureURL(feature).getPath().substring(1);
	  String libPath = featureURLPath + PROCESS_CHECKER_LIB_NAME;
	  File libFile = new File(libPath);
	  if(libFile.exists())
	  {
		  try
		  {		  
			  //Load the native library
			  System.load(libPath);
			  
			  // In the absolutePaths branch this array is replaced by the caller's own array,
			  // which is then passed to native code as is.
			  String[] itemsForNativeCheck = new String[lockingFiles.length];
			  if(absolutePaths)
			  {
				  //When working with processes to check then there is no change
				  //the way we process paths.
				  itemsForNativeCheck = lockingFiles;
				  for(int i=0; i<lockingFiles.length; ++i)
				  {
					  if(logger.isLoggable(Level.FINE))
						  {
							  logger.logp(Level.FINE, ProcessCheckerNative.class.getName(), "CheckRunningProcesses", "Will check for process " + itemsForNativeCheck[i]);
						  }
				  }
			  } else {
				  //Format lock library path names into absolute names
				  String targetDirectory = InstallHandlerUtils.getInstallPath();
				  File targetFile = new File(targetDirectory);
				  for(int i=0; i<lockingFiles.length; ++i)
				  {
					  // Relative names are resolved against the install directory, so "lib/a.dll"
					  // becomes that directory's lib/a.dll as an absolute path.
					  File fileResult = new File(targetFile, lockingFiles[i]);
					  itemsForNativeCheck[i] = fileResult.getAbsolutePath();
					  
					  if(logger.isLoggable(Level.FINE))
					  {
						  logger.logp(Level.FINE, ProcessCheckerNative.class.getName(), "CheckRunningProcesses", "Will check for library " + itemsForNativeCheck[i]);
					  }
				  }
			  }

			  // RETRY repeats the native check and DONE ends the loop; CANCEL or any other code
			  // throws InstallAbortedException, which this method does not catch.
			  do
			  {
				  result = CheckProcesses(itemsForNativeCheck, isInstall);
				  
				  if(logger.isLoggable(Level.FINE))
				  {
					  logger.logp(Level.FINE, ProcessCheckerNative.class.getName(), "CheckRunningProcesses", "CheckProcess returned " + result);
				  }
				  
				  if((RETRY == result) || (DONE == result))
				  {
					  //Ok to continue, so we exit do/while loop
				  }
				  else
				  {
					  //Process did not return something that can be processed - throw an exception an exit
					  throw new InstallAbortedException("", new IOException());
				  }
			  }while(result == RETRY);
		  }
		  catch(SecurityException ex)
		  {
			  //No permission granted to load the native library
			  if(logger.isLoggable(Level.FINE))
			  {
				  logger.logp(Level.FINE, ProcessCheckerNative.class.getName(), "CheckRunningProcesses", ex.getMessage(), ex);
			  }
		  }
		  catch(UnsatisfiedLinkError ex)
		  {
			  //Native library FAILED
			  if(logger.isLoggable(Level.FINE))
			  {
				  logger.logp(Level.FINE, ProcessCheckerNative.class.getName(), "CheckRunningProcesses", ex.getMessage(), ex);
			  }
		  }
	  }
	  else
	  {
		  //Native library is not there
		  if(logger.isLoggable(Level.FINE))
		  {
			  logger.logp(Level.FINE, ProcessCheckerNative.class.getName(), "CheckRunningProcesses", "Native library '" + PROCESS_CHECKER_LIB_NAME + "' not found at " + libPath);
		  }
		  
		  // With no library there is nothing to check, so the install goes ahead.
		  result = DONE;
	  }

	  if(logger.isLoggable(Level.FINER))
	  {
		  logger.exiting(ProcessCheckerNative.class.getName(), "CheckRunningProcesses", new Integer(result));
	  }
	  
	  // Only DONE or CANCEL can reach here, because the loop exits only on DONE or by throwing.
	  return result;
  }
  
}
