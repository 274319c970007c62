package com.ibm.rcp.collectionutility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Command line tool that reads a list of file locations and expands placeholders and wildcards
 * against the install layout. It zips the files into <rcpLocation>/deploy/installHistory. All
 * state is held in static fields that main fills in one pass.
 */
public class CollectionUtility {
	
	private static String CLAZZ_NAME = CollectionUtility.class.getName();

	private final static String PKG_NAME =  CollectionUtility.class.getPackage().getName();
	
	public static Logger LOGGER = Logger.getLogger(PKG_NAME);

	
	// Command line arguments
	private static final String PRODUCTNAME = "-productName";	
	private static final String PRODUCTVERSION = "-productVersion";
	private static final String INSTALLACTION = "-action";	
	private static final String WORKSPACELOCATION ="-workspace";	
	private static final String LOGLOCATION = "-logLocation";
	private static final String FILELISTLOCATION = "-fileListLocation";	
	private static final String SHAREDLOCATION = "-sharedLocation";
	private static final String TEMPDIR = "-tempDir";
	private static final String VERBOSE = "-verbose";
	private static final String VERBOSE2 = "-v";
	private static final String SILENT = "-s";

	
	// Return codes
	public static final int RC_SUCCESS=0;
	public static final int RC_FAILURE_PARAMETERS=1;
	public static final int RC_FAILURE=2;
	public static final int RC_FAILURE_PERMISSIONS=3;
	public static final int RC_FAILURE_FILELIST = 4;
	
	 private static String productName = null;
	 private static String productVersion = null;
	 private static String installAction = null;
	 private static String workspaceLocation = null;
	 private static String logLocation = null;
	 private static String fileListLocation = null;
	 private static String tempDir = null;
	 private static String sharedLocation = null;
	 private static String installLocation = null;
	 private static String rcpLocation = null;
	 private static String collectionLog = null;
	 
	 private static boolean verbose = false;
	 private static boolean formatResults = false;
	
	 /**
	  * Paths of files this run generates (list files and the environment store). They are zipped
	  * first and only scheduled for deletion in cleanupAndExit.
	  */
	 private static HashSet deleteList = new HashSet();
	 
	 /**
	  * Captured once at class load, so the writability probe, the zip file name and the error
	  * messages of one run all use the same value.
	  */
	 private final static String savedTimeStamp = String.valueOf(System.currentTimeMillis());
	
	public static void main(String[] args) {
		final String _method = "main";
		
		// Order matters: the loggers must exist before argument parsing logs anything. Arguments
		// must be read before finalizeArgs fills defaults for unset values, and expandPath and
		// getOutputZipName read the finalized values.
		addLoggers(args);
		
		getCollectionUtilityArgs(args);
		
		finalizeArgs(args);
		
		Properties unexpandedFileList = getFileList(getFileListLocation());

		Properties p = expandPath(unexpandedFileList);
		
		writeFiles(p, getOutputZipName());
		
		LOGGER.logp(Level.INFO, CLAZZ_NAME,_method,"Completed");
		// The success path also goes through cleanupAndExit, so generated temporary files are
		// scheduled for deletion.
		cleanupAndExit(RC_SUCCESS);
	}
	
	 private static void addLoggers(String[] args) {
		 
		 final String _method = "addLoggers";
		
		 // Parent handlers are disabled so records reach only the handlers added here and are not
		 // also printed by the root handler.
		 LOGGER.setUseParentHandlers(false);

		 if (args != null) {
			List argsList = Arrays.asList(args);
			// These flags are checked before full parsing because the console level depends on
			// them. getCollectionUtilityArgs does not act on them.
			if(argsList.contains(VERBOSE) || argsList.contains(VERBOSE2)){
				setVerbose(true);
			}

			// -s removes only console output; the file log is still written.
			if(!argsList.contains(SILENT)){
				Handler console= new java.util.logging.ConsoleHandler();
				// A message that is exactly a newline prints as a blank line; callers log "\n" to
				// separate sections.
				class ConsoleFormatter extends java.util.logging.Formatter {
					public String format(java.util.logging.LogRecord record)
					{
						//note that record.getMessage() seems to return the argument
						//to the last call with message level. 
						String output = new String("\n");
						//if the message is a single newline character, get rid of it
						if (!"\n".equals(record.getMessage())) {
							output = new String(formatResults ? (record.getLevel()+": ") :"") 
							+ record.getMessage()+"\n";
						}
						//print the stack trace of any exceptions that are sent along
						if (record.getThrown() != null) {
							// The stack trace goes straight to System.err and is not part of the
							// returned text.
							record.getThrown().printStackTrace();
						}
						return output;
					}
				}
				console.setFormatter(new ConsoleFormatter());
				LOGGER.addHandler(console);
			
				if(isVerbose()){
					// ConsoleHandler publishes only INFO and above by default, so FINEST detail
					// reaches the console only in verbose mode.
					console.setLevel(Level.FINEST);
				}

			}
		
		}
		try {
			  String tempUtilityDir = null;
			  tempUtilityDir = System.getProperty("java.io.tmpdir");
			  // The run log is always <java.io.tmpdir>/collectionutility.xml. FileHandler writes
			  // XML by default, and expandPath zips this file under the key collectionutility.xml.
			  setCollectionLog(new File(tempUtilityDir, "collectionutility.xml").getAbsolutePath());

			  if (collectionLog != null) {
				  // The path is used as a FileHandler pattern, so % sequences in it are
				  // interpreted by FileHandler.
				  Handler fileHandler = new FileHandler(collectionLog);
				  fileHandler.setEncoding("UTF-8");
				  LOGGER.addHandler(fileHandler);
				  fileHandler.setLevel(Level.ALL);
				  LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Output file is: ", collectionLog);
				  
			  }
		} catch (SecurityException se) {
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Unable to log output to file", se);
		} catch (IOException ioe) {
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Unable to log output to file", ioe);
		}
		
		// The logger level decides what reaches the handlers, and each handler then filters by its
		// own level.
		LOGGER.setLevel(Level.FINEST);
	}
	
	/**
	 * Given the input parameters, sets defaults for other values that were not supplied.
	 * 
	 * @param programArgs Command line arguments passed in to launcher
	 */
	private static void finalizeArgs(String[] programArgs){
		   final String _method = "finalizeArgs";

		   // Set default for temp directory
		   LOGGER.finest("\n");
		   if(getTempDir() == null){
			   setTempDir(new File(System.getProperty("java.io.tmpdir")).getAbsolutePath());
			   LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Using default temporary directory: " + getTempDir());
		   } else {
			   // When a temp dir was specified, verify it can be used
			   File tempTest = new File(tempDir, savedTimeStamp + ".tmp"); 
			   try {
				   // A probe file named from savedTimeStamp checks that tempDir is writable.
				   // createNewFile returns false when that name already exists, and that case is
				   // treated as failure with exit code 1.
				   if(tempTest.createNewFile()){
					   // File was written so we can delete it
					   tempTest.delete(); 
				   } else {
					   LOGGER.info("\n");
					   LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to create temporary directory in " + tempDir);
					   cleanupAndExit(RC_FAILURE_PARAMETERS);
				   }
			   } catch (IOException ie) {
				   LOGGER.info("\n");
				   LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to write to " + tempDir);
				   cleanupAndExit(RC_FAILURE_PARAMETERS);
			   }
		   }
		   
		    // Set default for optional WORKSPACELOCATION parameter, if necessary
			if(workspaceLocation ==null||"".equals(workspaceLocation)) {
				setWorkspaceLocation(getTempDir());
				LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Using default temporary directory for workspace: " + getWorkspaceLocation());
			}
			
		   // Set default for optional log location
			if(logLocation ==null||"".equals(logLocation)) {
				// The default is <tempDir>/rcp_install.log. This path is zipped under the key
				// log.location, whatever value the file list gives.
				setLogLocation(new File(getTempDir(), "rcp_install.log").getAbsolutePath());
				LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Using default temporary directory for log location: " + getLogLocation());
			}
			

		   	// Set default for optional file list location
			if(fileListLocation ==null){
				// An empty string makes getFileList load the file list bundled with the class.
				setFileListLocation("");
				LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Using default internal file list");
			}

			
		   // Set default for install action 
			if(installAction ==null || "".equals(installAction)) {
				setInstallAction("unknown");
				LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"No install action was specified");
			}

			
		   // Ensure there is no embedded whitespace in the product name
			if(productName !=null && !"".equals(productName)){
				// The product name becomes the first part of the zip file name. Only spaces are
				// removed, so "My Product" gives "MyProduct".
				setProductName(removeSpaces(productName));
			} else {
				setProductName("unknown");
				LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"No product name was specified");
			}

			
		   // Set default for optional product version	
			if(productVersion == null){
				// An empty version is left out of the zip file name.
				setProductVersion("");
				LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"No product version was specified");
			}
			
		
			// Find RCP location
		   
			try {
				// The class or jar location is taken as the code location, and its parent
				// directory becomes rcpLocation. Example: /opt/app/rcp/cu.jar gives rcpLocation
				// /opt/app/rcp, install location /opt/app and shared location /opt/app/shared.
				File currentLocation = new File(CollectionUtility.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				setRcpLocation(currentLocation.getParentFile().getAbsolutePath());
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, _method, "RCP directory was: " + getRcpLocation());
			} catch (URISyntaxException e) {
				LOGGER.logp(Level.INFO, CLAZZ_NAME,_method,"Unable to detect rcp location - defaulting to temporary directory");	
				setRcpLocation(getTempDir());
			}
			
			// Find Install location and set shared location if needed
		   
			if(installLocation == null || "".equals(installLocation)){
				// installLocation has no command line flag, so it always comes from here as the
				// parent of rcpLocation.
				String installRelativeLocation = new File(getRcpLocation()).getParent();
				// Set install location to one level up from RCP
				setInstallLocation(installRelativeLocation);

				LOGGER.logp(Level.FINEST, CLAZZ_NAME, _method, "Install directory was: " + getInstallLocation());
			}
			if (sharedLocation == null || "".equals(sharedLocation)) {
				// The default shared location is a sibling of rcpLocation named shared. It is used
				// only when -sharedLocation is not given.
				String sharedRelativeLocation = new File(getRcpLocation()).getParent();
				sharedRelativeLocation = new File(sharedRelativeLocation, "shared").getAbsolutePath();

				// By default, set shared location to rcp/../shared
				setSharedLocation(sharedRelativeLocation);

				LOGGER.logp(Level.FINEST, CLAZZ_NAME, _method, "Shared directory was: " + getSharedLocation());
			}	 
		   
			LOGGER.finest("\n"); 
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Command line:" );	 
			for(int i=0; i< programArgs.length; i++){
				 LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Argument " + (i +1) + " = " + programArgs[i]);
			 }
		   	
		 	LOGGER.finest("\n"); 

			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Product Name: " + getProductName());
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Product Version: " + getProductVersion());
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Install Action: " + getInstallAction());
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Workspace Location: " + (getWorkspaceLocation() != null ? getWorkspaceLocation() : "not set"));
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"RCP Location: " + (getRcpLocation() != null ? getRcpLocation() : "not set"));
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Shared Location: " + (getSharedLocation() != null ? getSharedLocation() : "not set"));
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Install Location: " + (getInstallLocation() != null ? getInstallLocation() : "not set"));
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Log Location: " + (getLogLocation()!= null ? getLogLocation() : "not set"));
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Temporary Directory: " + (getTempDir()!= null ? getTempDir() : "not set"));
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Properties Location: " + (getFileListLocation()!= null ? getFileListLocation() : "not set"));
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Verbose: " + (isVerbose() ? "true" : "false"));

	}
	

	

	/**
	 * Reads command line arguments given to jar and sets values
	 * 
	 * @param args
	 */
	private static void getCollectionUtilityArgs(String[] args) {
	    final String _method = "getCollectionUtilityArgs";     
		LOGGER.entering(CLAZZ_NAME, "getCollectionUtilityArgs");
	
		String arg = null;
	
		try {
			// Each value flag consumes the next argument through args[++i]. A flag at the end with
			// no value throws ArrayIndexOutOfBoundsException and exits with code 1. The value is
			// taken as is, even if it starts with a dash. Unknown arguments are ignored, and a
			// repeated flag keeps its last value.
			for (int i = 0; i < args.length; i++) {
				
				arg = args[i];
			
	
				if (arg.equalsIgnoreCase(PRODUCTNAME)){
					setProductName(args[++i]);
				}
								
				if (arg.equalsIgnoreCase(PRODUCTVERSION)){
					setProductVersion(args[++i]);
				}
				
				if (arg.equalsIgnoreCase(INSTALLACTION)){
					setInstallAction(args[++i]);
				}
				
				if (arg.equalsIgnoreCase(WORKSPACELOCATION)){
					setWorkspaceLocation(args[++i]);
				}
				 
				if (arg.equalsIgnoreCase(LOGLOCATION)) {
				    setLogLocation(args[++i]);
				}
	
				
				if (arg.equalsIgnoreCase(SHAREDLOCATION)) {
					setSharedLocation(args[++i]);
				}
				
				if (arg.equalsIgnoreCase(FILELISTLOCATION)) {
				    setFileListLocation(args[++i]);
				}
				
				// -tempDir is matched case-sensitively; the other flags ignore case.
				if (arg.equals(TEMPDIR)) {
				    setTempDir(args[++i]);
				}
				
			}
		}
		catch (ArrayIndexOutOfBoundsException aie) {
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Missing parameter for " + arg);
			cleanupAndExit(RC_FAILURE_PARAMETERS);
		}
	
	
		LOGGER.exiting(CLAZZ_NAME, "getCollectionUtilityArgs");
	
	
	}
	
	/**
	 * @return String defining the output zip file name
	 */
	private static String getOutputZipName(){
        final String _method = "getOutputZipName";;

 		LOGGER.entering(CLAZZ_NAME, "getOutputZipName");
		
		// Worked example: product MyProduct, empty version, action install and savedTimeStamp 123
		// give MyProduct_install_123.zip. With version 2.0 the name is
		// MyProduct_2.0_install_123.zip.
		String outputZipName = getProductName() + "_" + ((!"".equals(getProductVersion())) ? getProductVersion() + "_" : "") + getInstallAction() 
			+ "_" + savedTimeStamp + ".zip";
				
		LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Output zip file: " +  outputZipName);
		
		LOGGER.exiting(CLAZZ_NAME, "getOutputZipName", outputZipName);
		
		return outputZipName;
	}
	
	
	/**
	 * Writes file list to zip file
	 * 
	 * @param files  Properties containing list of files to store in zip
	 * @param outputZipName Name of the zip file to create
	 */
	private static void writeFiles(Properties files, String outputZipName) {
		final String _method = "writeFiles";
	    LOGGER.entering(CLAZZ_NAME, "writeFiles");
	    
	    ZipOutputStream zipStream = null;
	    FileInputStream inputStream = null;
	    	    
	    try {
	    		    	
	    	// Output goes to <rcpLocation>/deploy/installHistory.
	    	File installHistoryDir = new File(getRcpLocation(), "deploy");
	    	installHistoryDir = new File(installHistoryDir, "installHistory");
	    	
	    	LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Install history path: " + installHistoryDir);
	    	
	    	if(!installHistoryDir.exists()){
	    		boolean createdDirs = installHistoryDir.mkdirs();
	    		// Exit code 3; cleanupAndExit does not return.
	    		if(!createdDirs){
	    		    LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to create directory " + installHistoryDir);
	                cleanupAndExit(RC_FAILURE_PERMISSIONS);
	    		}
	    	} else {
	    		LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Directory " + installHistoryDir + " already exists - no need to create");
	    	}
	    	
	    	File newZipFile = new File( installHistoryDir, outputZipName);
	    	zipStream = new ZipOutputStream(new FileOutputStream(newZipFile));
	    	LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Created new zip stream for " + newZipFile.getAbsolutePath());

	    	//Keep a running list of filenames that were written to zip stream
	    	ArrayList zipTableEntries = new ArrayList();

	    	// Only the values are read; keys only label the entries. Properties enumeration order
	    	// is unspecified, so which of two colliding paths wins is not fixed.
	    	Enumeration fileList = files.elements();
	    	
	    	while(fileList.hasMoreElements()){
	    		String fileLocation = (String)fileList.nextElement();
	    		
	    		try {
	    			inputStream = new FileInputStream(fileLocation);
	    			LOGGER.logp(Level.FINEST, CLAZZ_NAME, _method, "Opening input stream for " + fileLocation);

	    		} catch (FileNotFoundException fnfe){
	    			// Skip missing file and continue to next
	    			LOGGER.logp(Level.FINEST, CLAZZ_NAME, _method, "Skipping missing file: " + fileLocation);
	    			// A listed file that cannot be opened is skipped, and collection continues
	    			// with the next one.
	    			continue;
	    		}
	    		
	    		String zipFileLocationEntry = normalizeZipEntryPath(fileLocation);
	    		
    			// Distinct paths can normalize to the same entry name; C:\x.log and /x.log both
    			// become colutil/x.log. ZipOutputStream rejects a second entry with an existing
    			// name, so only the first path seen is stored.
    			if( zipTableEntries.contains(zipFileLocationEntry)){
    				// Skip this file if it was previously stored in zip 
    				LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Skipping already stored file: " + fileLocation);
    				inputStream.close();
					continue;
    			} else {
    				zipTableEntries.add(zipFileLocationEntry);
    			}
	    		
	    		zipStream.putNextEntry(new ZipEntry(zipFileLocationEntry));
    			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Zip table entry created for " + zipFileLocationEntry);
	    		
    			int len; 
	    		byte[] buf = new byte[4096];
	    		
	    		// The file is copied in 4096-byte chunks until read returns -1. The bytes belong
	    		// to the entry opened above until closeEntry.
	    		while ((len= inputStream.read(buf)) > 0)   {
	    			zipStream.write(buf, 0, len); 
	    		}
	    		
	    		LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Zip entry for " + zipFileLocationEntry + " completed");
	    		
	    		zipStream.closeEntry(); 

	    		inputStream.close(); 
	    	    
	    		LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Streams closed for "+fileLocation);

	    		
	    	}
    		// info.txt is added last, after all listed files. It is present even when no listed
    		// file exists.
    		zipStream.putNextEntry(new ZipEntry("info.txt"));
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Zip table entry created for info.txt");
	    		
			zipStream.write(new String("This file contains critical provisioning debugging information.  " +
					"Please do not remove this file unless directed to by an Example Corp representative.").getBytes());

    		LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Zip entry for info.txt completed");
    			    		
    		zipStream.closeEntry(); 
	    	
	    	zipStream.close(); 
	    	
	    	LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Zip file " + newZipFile.getAbsolutePath() + " completed");

	    } catch (IOException e) {	
		    // Any I/O failure while writing the zip ends the run with code 3. The name is
		    // recomputed here, but it matches because savedTimeStamp is fixed.
		    LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Failure occured while writing zip file " + getOutputZipName());
		    cleanupAndExit(RC_FAILURE_PERMISSIONS);
		} finally {
    		if (zipStream != null) {
		    	try{
            		zipStream.close();
		    	} catch (IOException e) {
		    	    LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to close zip file " + getOutputZipName(), e);
		    	}
			}
	    	if (inputStream != null) {
	    		try{
            		inputStream.close();
	    		} catch (IOException e) {
	    		    LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to close input file " + getOutputZipName(), e);
	    		}
	    	}
	    }
      
        LOGGER.exiting(CLAZZ_NAME, "writeFiles");

	    
		return;
	}
	/**
	 * Normalizes a file path so it may be saved in a zip file
	 * Replaces -Tmp- darwin temporary location substrings with Tmp and places the entry under a directory named colutil, 
	 * <driveletter>: or <driveletter>:/ is stripped from the beginning of a windows path
	 * @param fileLocation
	 * 
	 * @return Zip file entry string
	 */
	private static String normalizeZipEntryPath(String fileLocation){
	    // Worked example on Windows: C:\data\a.log loses its drive prefix to become data\a.log and
	    // gets colutil\ in front. All backslashes then become slashes, giving colutil/data/a.log.
	    // On Unix, /tmp/-Tmp-/a.log becomes colutil/tmp/Tmp/a.log. Every entry therefore starts
	    // with colutil/, which keeps it apart from the fixed info.txt entry. Null input returns
	    // null.
	    final String _method = "normalizeZipEntryPath";
	    
	    if(null == fileLocation) return null; 
	    
	    LOGGER.logp(Level.FINEST, CLAZZ_NAME, _method, "Path name before normalization " + fileLocation);

	    // Get rid of any heading drive letters
	    String zipFileLocationEntry = fileLocation.replaceFirst("\\A\\p{Alpha}:[\\\\,/]", "");
	    
	    // Remove beginning "/" if it exists
	    if(zipFileLocationEntry.startsWith("/"))
	    	zipFileLocationEntry = zipFileLocationEntry.substring(1);

	    //Get rid of any substrings that the MacOS uses
	    zipFileLocationEntry = zipFileLocationEntry.replace("-Tmp-", "Tmp");
	    
	    //For readability, set default parent directory to colutil
	    zipFileLocationEntry = "colutil" + File.separator + zipFileLocationEntry;
	    
	    //Replace any backslashes with slashes - needed for windows directories
	    zipFileLocationEntry = zipFileLocationEntry.replaceAll("\\\\", "/");
	    
	// The backslash rewrite runs after the colutil prefix so that the platform separator added
	// there is converted too. Zip entry names use forward slashes.
	return zipFileLocationEntry;
	
	}
	/**
	 * Turns file list entries into concrete paths, keyed by the same or derived keys. Must run
	 * after finalizeArgs, because String.replace throws NullPointerException when a substituted
	 * location is still null. Entries that cannot be resolved are logged and left out.
	 */
	private static Properties expandPath(Properties unexpandedProperties) {
		final String _method = "expandPath";
		
		Properties expandedProperties = new Properties(); 
		
		String BEGIN_PROPERTY_EXPANSION_DELIMITER = "${";
		String END_PROPERTY_EXPANSION_DELIMITER = "}";
		
		String rcpSubstitution = "${rcp.home}";
		String installSubstitution = "${install.dir}";
		String workspaceSubstitution = "${workspace.location}";
		String sharedSubstitution = "${shared.dir}";
		String tempSubstitution = "${temp.dir}";
		String envSubstitution = "${env.";
		
		Enumeration keyList = unexpandedProperties.keys();
		
		while(keyList.hasMoreElements()){
			
			String key = (String)keyList.nextElement();
			String unexpandedProperty = (String)unexpandedProperties.get(key);
			
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Processing key " + key + " with unexpanded property " + unexpandedProperty);

			//Substitute collection utility location directly - do not try to parse
			if("collectionutility.xml".equals(key)){
				// These two keys are replaced by the paths this run actually uses, whatever value
				// the file list gives them.
				expandedProperties.setProperty(key, getCollectionLog());
				continue;
			}
			
			//Substitute log location directly - do not try to parse
			if("log.location".equals(key)){
				expandedProperties.setProperty(key, getLogLocation());
				continue;
				
			}
			
			
			//If this line does does not contain substitution characters or is a special case, then do not try to expand it
			if(unexpandedProperty.indexOf(BEGIN_PROPERTY_EXPANSION_DELIMITER) ==-1 && unexpandedProperty.indexOf("*") ==-1 && !key.startsWith("dir.") && !key.startsWith("env.")
					&& !key.startsWith("list.") && !key.startsWith("fulllist.") && !key.startsWith("parse.")){
				// Plain values without ${ or * and without a special key prefix are copied
				// unchanged.
				expandedProperties.setProperty(key, unexpandedProperty);
				continue;
			}
			
			//Skip any property with an unclosed bracket
			if(unexpandedProperty.indexOf(BEGIN_PROPERTY_EXPANSION_DELIMITER) != -1 && unexpandedProperty.indexOf(END_PROPERTY_EXPANSION_DELIMITER)==-1){
				// A ${ with no } anywhere is dropped, since no substitution below could complete
				// it.
				LOGGER.logp(Level.WARNING, CLAZZ_NAME,_method,"Skipping key due to missing closing substitution bracket: " +  key);
				continue;
			}
			
			//Substitute rcp location
			String expandedProperty = unexpandedProperty.replace(rcpSubstitution, getRcpLocation());
			//Substitute workspace location
			expandedProperty = expandedProperty.replace(workspaceSubstitution, getWorkspaceLocation());
			
			//Substitute shared dir
			expandedProperty = expandedProperty.replace(sharedSubstitution, getSharedLocation());
			
			// Substitute install dir
			expandedProperty = expandedProperty.replace(installSubstitution, getInstallLocation());
			
			// Substitute temp dir
			expandedProperty = expandedProperty.replace(tempSubstitution, getTempDir());
			
			//Substitute environment parameter if it exists 
			int environmentLocation = expandedProperty.indexOf(envSubstitution);
			// Only the first ${env.NAME} reference is resolved, and replace then swaps every
			// occurrence of that same reference. Example: ${env.HOME}/a with HOME=/home/u gives
			// /home/u/a. An unset variable drops the whole key. Any other ${env. name stays in the
			// value and is dropped by the check below.
			if(environmentLocation != -1){
				int environmentEnd = expandedProperty.indexOf(END_PROPERTY_EXPANSION_DELIMITER, environmentLocation);
				String environmentKey = environmentEnd != -1 ? expandedProperty.substring(environmentLocation + envSubstitution.length(), environmentEnd) : null;
				if(environmentKey != null){
					String environmentValue = System.getenv(environmentKey);
					if(environmentValue == null){
						LOGGER.logp(Level.WARNING, CLAZZ_NAME,_method,"Unable to read environment variable " + environmentKey + " for key: " + key);
						continue;
					}
					//remove delimiter and key from the string
					String fullEnvironmentKey = envSubstitution + environmentKey + END_PROPERTY_EXPANSION_DELIMITER;
					expandedProperty = expandedProperty.replace(fullEnvironmentKey, environmentValue);
				}
			}
			
			//Skip any line or file entry that has unknown substitution directives
			if(expandedProperty.indexOf(BEGIN_PROPERTY_EXPANSION_DELIMITER) != -1){
				// Anything still holding ${ after all substitutions, such as an unsupported name,
				// is dropped.
				LOGGER.logp(Level.WARNING, CLAZZ_NAME,_method,"Skipping unknown expansion parameter for key: " +  key);
				continue;
				
			}
			
			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Key " + key + " expanded property "+ expandedProperty);
			
		  // The wildcard test comes first, so a dir., list. or fulllist. key whose value contains
		  // * is expanded as a wildcard instead.
		  if(expandedProperty.indexOf("*")!=-1){
			  List filesToFilter = getFilteredListOfFiles(new File(expandedProperty));

			  if(filesToFilter != null){
				  Iterator i = filesToFilter.iterator();
				  int j=0;
				  while(i.hasNext()){
					  String fileLocation = ((File)i.next()).getAbsolutePath();
					  // Each match gets its own key made from the original key and a zero-based
					  // index. Example: key wild with two matches gives wild.0 and wild.1.
					  expandedProperties.setProperty(key + "." + j, fileLocation);
					  j++;
				  }
			  } else {
				  LOGGER.logp(Level.WARNING, CLAZZ_NAME,_method,"Skipping invalid file filter for key: " + key);
			  }
			  
		  } else if(key.startsWith("dir.")) {
			  
				// dir. keys collect every file under the directory recursively, together with the
				// subdirectories themselves. Java core files in log directories are skipped.
				List filesToGather = getListOfFiles(new File(expandedProperty), true, true, true);
				if(filesToGather != null){
					  Iterator i = filesToGather.iterator();
					  int j=0;
					  while(i.hasNext()){
						  String fileLocation = ((File)i.next()).getAbsolutePath();
						  expandedProperties.setProperty(key + "." + j, fileLocation);
						  j++;
					  }
				  } else {
					  LOGGER.logp(Level.WARNING, CLAZZ_NAME,_method,"Skipping invalid directory for key: " + key);
				  }
		  } else if(key.startsWith("list.")){
			  
				// list. keys zip a generated text file that names the top-level entries of the
				// directory, not the files themselves.
				List filesToGather = getListOfFiles(new File(expandedProperty), false, false, false);
				if(filesToGather != null){
					expandedProperty = generateListFile(key, filesToGather);
					if(expandedProperty != null){
						expandedProperties.setProperty(key, expandedProperty);
						// The generated file is zipped and later scheduled for deletion.
						deleteList.add(expandedProperty);
					} else {
						LOGGER.logp(Level.WARNING, CLAZZ_NAME,_method,"Skipping invalid list file directory for key: " + key);
					}
				  } else {
					  LOGGER.logp(Level.WARNING, CLAZZ_NAME,_method,"Skipping invalid list directory for key: " + key);
				  }
			  
		  } else if (key.startsWith("fulllist.")){
			  
			  // fulllist. works like list. but is recursive, includes subdirectories and applies
			  // no java core filtering.
			  List filesToGather = getListOfFiles(new File(expandedProperty), true, true, false);
				if(filesToGather != null){
					expandedProperty = generateListFile(key, filesToGather);
					if(expandedProperty != null){
						expandedProperties.setProperty(key, expandedProperty);
						deleteList.add(expandedProperty);
					} else {
						LOGGER.logp(Level.WARNING, CLAZZ_NAME,_method,"Skipping invalid fulllist file directory for key: " + key);
					}
				  } else {
					  LOGGER.logp(Level.WARNING, CLAZZ_NAME,_method,"Skipping invalid fulllist directory for key: " + key);
				  }
			  
		  } else if("env.store".equals(key)){
			  
			  // The value is the path to write. The environment is stored there, zipped and
			  // scheduled for deletion.
			  if(generateEnvironmentStoreFile(expandedProperty)){
				  expandedProperties.setProperty(key, expandedProperty);
				  deleteList.add(expandedProperty);
			  } else {
				  LOGGER.logp(Level.WARNING, CLAZZ_NAME,_method,"Unable to gather and store environment data for key: " + key);
			  }
		  } else if ("parse.rcplauncher.log".equals(key)){
			  
			  // The value names the rcplauncher log. What gets zipped is the jvm.properties path
			  // found inside it, not the log itself.
			  expandedProperty = getJvmPropertiesLocation(expandedProperty);
			  if(expandedProperty != null){
				  expandedProperties.setProperty(key, expandedProperty);
			  } else {
				  LOGGER.logp(Level.WARNING, CLAZZ_NAME, _method, "Skipping unparsable entry: " + key);
			  }
			  
		  } else {
		    expandedProperties.setProperty(key, expandedProperty);
		  }
		
	}
		return expandedProperties;
}
	
	/**
	 * Schedules any temporary files for deletion on exit and
	 * ends the java virtual machine with the specified return code
	 *  
	 * @param returnCode Return code to exit with
	 */
	private static void cleanupAndExit(int returnCode){
		// Only files that exist now are scheduled. deleteOnExit runs at JVM shutdown, which
		// System.exit starts, so on the success path deletion comes after the zip is written. This
		// method never returns.
		Iterator tempListIterator = deleteList.iterator();
		while(tempListIterator.hasNext()){
			
			File fileToDelete = new File((String)tempListIterator.next());
			if(fileToDelete.exists()){
				fileToDelete.deleteOnExit();
			} 
		}
		System.exit(returnCode);
	}	
	
	private static String removeSpaces(String stringWithSpace){
		String stringWithoutSpace = "";
		// Only the space character is a delimiter; tabs and other whitespace stay.
		StringTokenizer st = new StringTokenizer(stringWithSpace, " ", false);
		while (st.hasMoreElements()) stringWithoutSpace += st.nextElement();
		return stringWithoutSpace;
	}
	


	/**
	 * Returns the list of files contained in the properties file specified. If the path string is 
	 * empty, the file list contained in the jar file are used.
	 * 
	 * @param fileListLocation Location of the properties file to load
	 * 
	 * @return Properties file containing list of files to include in the log zip
	 */
	private static Properties getFileList(String fileListLocation) {
		 final String _method = "getFileList";

		 Properties fileListProperties = new Properties();
		 InputStream inputStream = null;
		 
		 // An empty location selects the filelist.properties resource in this package; otherwise
		 // the path is read from disk. Any failure to open or load the list exits with code 4.
		 if(("").equals(fileListLocation)){
			 //No file list specified
			 inputStream = CollectionUtility.class.getResourceAsStream("/com/ibm/rcp/collectionutility/filelist.properties");
		 } else {
			 
			 try {
				 inputStream = new FileInputStream(fileListLocation);
			 } catch (FileNotFoundException fnfe) {
				 // File list is missing; log it and exit
				 LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to locate file list: " + fileListLocation, fnfe);
				 cleanupAndExit(RC_FAILURE_FILELIST);
			 }
		 } 

		 if(null == inputStream){
			 // File list is unavailable; log it and exit
			 LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to read file list: " + fileListLocation);
			 cleanupAndExit(RC_FAILURE_FILELIST);
		 }
		 
		try {
			fileListProperties.load(inputStream);
		} catch(IOException e) {
			// File list is corrupt; log it and exit
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to read file list: " + fileListLocation, e);
			cleanupAndExit(RC_FAILURE_FILELIST);
		} finally {
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException ioe){
					LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to close file list: " + fileListLocation, ioe);
				}
			}
		}
		
		return fileListProperties;			
	}
		
	/**
	 * Accepts a string containing a wildcard character and returns list of files that
	 * matches the wildcard for the specified directory
	 * Must format filter(String) as <path>*<matchString>
	 * 
	 * @param wildPath Wild card representation of file name (BLAH-*.log))
	 */
	private static List getFilteredListOfFiles(File wildPath){
		final String _method = "getFilteredListOfFiles";		

		 File dir = wildPath.getParentFile();
		 String wildName = wildPath.getName();
		 // Only the last path component may hold wildcards. * becomes .* and the rest is used as a
		 // regular expression, so a dot matches any character. Example: /logs/trace*.log lists
		 // /logs and matches trace1.log.
		 String wildExpression = wildName.toLowerCase().replaceAll("\\*", ".*");
		 
		 FilenameFilter fileFilter = 
			 new FilenameFilter(){
			 public boolean accept(File dir, String name){
				 LOGGER.logp(Level.FINEST, CLAZZ_NAME, _method, "Comparing file " + name +" for " + dir);
				 return name.toLowerCase().matches(wildExpression);
			 }
		 };
		 List result = new ArrayList();
		 // A directory that cannot be listed gives an empty list.
		 File[] filteredFiles = dir.listFiles(fileFilter);
		 
		 if(filteredFiles != null && filteredFiles.length > 0){
			 result.addAll(Arrays.asList(filteredFiles));
		 }
		 
		 return result;
	}
	
	/**
	 * Gets a list of files under the given directory.
	 * 
	 * @param dir File containing directory to scan for files
	 * @param recursive Is true if subdirectories should be scanned
	 * @param includeDir Is true if the scanned subdirectories should be included in the list
	 * @param filterJavaCore Is true if java core files should be filtered
	 * @return List containing directory of files, or null if the directory could not be listed
	 */
	private static List getListOfFiles(File dir, boolean recursive, boolean includeDir, boolean filterJavaCore){
		final String _method = "getListOfFiles";		
		
		// Filters out dump and trace files by name prefix and suffix, for example javacore1.txt or
		// core.1.dmp.
		FilenameFilter javaCoreFileFilter = new FilenameFilter(){
			
			 public boolean accept(File dir, String name){
				 LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Checking to see if file " + name +" is a java core file in " + dir );
				 
				 return (
					 
					 //Java core file
					 !(name.startsWith("javacore") && name.endsWith(".txt"))
						 
						 //Linux javacore dump
						 && !(name.startsWith("heapdump") && name.endsWith(".phd"))
						 
						 //Linux core dump
						 && !(name.startsWith("core") && name.endsWith(".dmp"))
						 
						 //Linux system trace file
						 && !(name.startsWith("Snap") && name.endsWith(".trc"))
						 
						 //Windows mini dump
						 && !(name.startsWith("IEOOP") && name.endsWith(".dmp"))
				 );

			 }

		 };
		 
		LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Passed in dir " + dir +" recursive " + recursive + " includeDir " + includeDir + " filterJavaCore " + filterJavaCore);

		List result = new ArrayList();
		File[] topDirList = null;
		 
		 //Filter java core dumps if we are checking the top level logs directory
		 if(filterJavaCore && (dir.getAbsolutePath().indexOf(new File("systemdata", "logs").getPath()) != -1 ||
			 dir.getAbsolutePath().equals(new File(getWorkspaceLocation(), "logs").getAbsolutePath()))){
			 // The filter applies to any directory whose absolute path contains systemdata/logs
			 // (with the platform separator), which includes its subdirectories. It also applies
			 // to a directory equal to <workspace>/logs exactly.
			 LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Filtering java core files from top level workspace logs directory");
			 topDirList = dir.listFiles(javaCoreFileFilter);
		 } else {
			 topDirList = dir.listFiles();
		 }
		 // null tells the caller that the top directory could not be listed. A subdirectory that
		 // cannot be listed is left out without notice.
		 if(null == topDirList){
			return null; 
		 }
		 
		 List filesDirs = Arrays.asList(topDirList);
		 
		 for( int i =0; i< filesDirs.size(); i++){		 
		 File file = (File)filesDirs.get(i);	
		 
		    if(recursive){
		    	if (file.isDirectory()){
		    		//Skip the installHistory and extras directories under the RCP location
		    		if(dir.getAbsolutePath().indexOf(getRcpLocation()) != -1 && (file.getAbsolutePath().indexOf("installHistory") != -1 || file.getAbsolutePath().indexOf("extras")!=-1)){
		    			// Under rcpLocation, any subdirectory whose path contains installHistory
		    			// or extras is skipped. This keeps earlier zips in deploy/installHistory
		    			// from being collected again.
		    			LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Skipping installHistory/extras dir");
		    			continue;
		    		}
		    		List searchList = getListOfFiles(file, recursive, includeDir, filterJavaCore);
		    		if(searchList!=null){
					    result.addAll(searchList);
		    		}
				   	// A directory is added after its contents.
				   	if(includeDir){
				   		result.add(file);
				   		LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Including file " + file +" for " + dir );
	
			   		}
		    	}
		    	else {
		    		result.add(file);
			   	}
		   }
		   else {
			   // Without recursion, subdirectories are listed as entries alongside files.
			   result.add(file);	
		   }
	   }
			 
		 return result;
	}
	
	/**
	 * Generates a list file using a list of file locations
	 * 
	 * @param name File name to use
	 * @param files File list to write to the list file
	 */
	private static String generateListFile(String name, List files){
		final String _method = "generateListFile";		
		
		// The list file is named after the key and holds one absolute path per line. Example: key
		// list.plugins gives <tempDir>/list.plugins. An existing file of that name is overwritten.
		String listFileLocation = new File(getTempDir(), name).getAbsolutePath();
		LOGGER.logp(Level.FINEST, CLAZZ_NAME, _method, "Generating list file " + listFileLocation + " for " + name);	

		FileOutputStream outputStream = null;
		try{
			outputStream= new FileOutputStream(listFileLocation);
			PrintStream printStream = new PrintStream(outputStream);
			
			
			Iterator fileNames = files.iterator();
			while(fileNames.hasNext()){
				String filePath = ((File)fileNames.next()).getAbsolutePath(); 
				printStream.println(filePath);
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, _method, "Added file " + filePath + " for " + name);	
			}
			outputStream.close();
		} catch(IOException ioe){
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to write to file: " + listFileLocation, ioe);
			return null;
		} finally {
			try {
				if(outputStream != null)
				     outputStream.close();
			} catch (IOException ioe){
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to close list file: " + listFileLocation, ioe);
			}
		}
		
		return listFileLocation;
	}
	
	/**
	 * Searches the rcplauncher log file for the location of the jvm.properties file
	 * @param rcpLauncherLog The location of the eclipseApplications rcplauncher.log file
	 * @return The location of the jvm.properties file or null if it could not be found
	 */
	private static String getJvmPropertiesLocation(String rcpLauncherLog){
		final String _method = "getJvmPropertiesLocation";		
		FileReader inputReader = null;
		BufferedReader bufferedReader = null;
		String jvmPropertiesLocation = null;
		String key = "jvm.properties";
		
		LOGGER.logp(Level.FINEST, CLAZZ_NAME,_method,"Parsing file " + rcpLauncherLog + " for jvm.properties");	
	
		// A missing log returns null, so the caller drops the key.
		if(new File (rcpLauncherLog).exists()){
		
		try {
			 
			 String entry = null;
			 inputReader = new FileReader(rcpLauncherLog);
			 bufferedReader = new BufferedReader(inputReader);
			 

			 while ((entry = bufferedReader.readLine()) != null) {
				
				// Use the first quoted value following the key on a matching line
				if(entry.contains(key) && entry.contains("\"")){
					int locationOfPropKey = entry.indexOf(key) + key.length();
					// Worked example: for the line x jvm.properties "abc", the key ends at 16 and
					// the first quote is at 17, so the value starts at 18. The next quote is at
					// 21, which gives abc. Only the first line that yields a value is used.
					int locationOfFirstQuote = locationOfPropKey + entry.substring(locationOfPropKey).indexOf("\"") + ("\"").length();
					int locationOfSecondQuote = locationOfFirstQuote + entry.substring(locationOfFirstQuote).indexOf("\"");
					
					 if(locationOfFirstQuote != -1 && locationOfSecondQuote != -1 && locationOfSecondQuote > locationOfFirstQuote){	
						 jvmPropertiesLocation =  entry.substring(locationOfFirstQuote, locationOfSecondQuote);
						 break;
				     }
						 
				}
			}	
			
			if(null == jvmPropertiesLocation){
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Skipping missing value for parse: " +  key);
			}
		    bufferedReader.close();
		    inputReader.close();
		 } catch (IOException ioe){
			 LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to parse file: " + rcpLauncherLog, ioe);
			 return null;	
		 } finally {
			 try {
				 if(bufferedReader != null)
				   bufferedReader.close();
			 } catch(IOException ioe){
				 LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to close buffered reader for file: " + rcpLauncherLog, ioe);
			 }
			 try {
				 if(inputReader != null){
					 inputReader.close();
				 }
			 } catch(IOException ioe){
				 LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to close input reader for file: " + rcpLauncherLog, ioe);
			 }
		 }
		
		} else {
			LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Skipping invalid file to parse: " + rcpLauncherLog);
		}
		return jvmPropertiesLocation;
	}
	
	/** 
	 * Generates a file containing the environment variables for the currently running environment
	 * @param name Location of the file to write
	 * @return True if the file was written; false otherwise
	 */
	 private static boolean generateEnvironmentStoreFile(String name){
		 final String _method = "generateEnvironmentStoreFile";
		 
		 File environmentStoreFileLocation = new File(name);
		 LOGGER.logp(Level.FINEST, CLAZZ_NAME, _method, "Generating list file " + environmentStoreFileLocation + " for " + name);	

		 
		 boolean success = false;
		 
		 Map environmentMap = System.getenv();
		 Properties environmentStoreProperties = new Properties();
		 // Environment variables are copied into Properties so that store() writes them as escaped
		 // key=value lines under a comment header.
		 environmentStoreProperties.putAll(environmentMap);
		 
		 FileOutputStream fos = null;
		 
		 try {
			 environmentStoreFileLocation.createNewFile();
			 fos = new FileOutputStream(environmentStoreFileLocation);
			 environmentStoreProperties.store(fos, "This file contains the environment variables at the time of execution");
			 fos.close();
			 success = true;
		 } catch (IOException ioe){
			 LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to write to file: " + environmentStoreFileLocation, ioe);
		 } finally {

			 try {
				 if(fos != null)
				   fos.close();
			 } catch(IOException ioe){
				 LOGGER.logp(Level.SEVERE, CLAZZ_NAME,_method,"Unable to close file: " + environmentStoreFileLocation, ioe);
			 }
		 }
		 
		 return success;
	   
	}

	public static String getProductName() {
		return productName;
	}

	public static void setProductName(String productName) {
		CollectionUtility.productName = productName;
	}

	public static String getProductVersion() {
		return productVersion;
	}

	public static void setProductVersion(String productVersion) {
		CollectionUtility.productVersion = productVersion;
	}

	public static String getInstallAction() {
		return installAction;
	}

	public static void setInstallAction(String installAction) {
		CollectionUtility.installAction = installAction;
	}

	public static String getWorkspaceLocation() {
		return workspaceLocation;
	}

	public static void setWorkspaceLocation(String workspaceLocation) {
		CollectionUtility.workspaceLocation = workspaceLocation;
	}


	public static String getLogLocation() {
		return logLocation;
	}


	public static void setLogLocation(String logLocation) {
		CollectionUtility.logLocation = logLocation;
	}

	public static String getSharedLocation() {
		return sharedLocation;
	}

	public static void setSharedLocation(String sharedLocation) {
		CollectionUtility.sharedLocation = sharedLocation;
	}


	public static String getInstallLocation() {
		return installLocation;
	}


	public static void setInstallLocation(String installLocation) {
		CollectionUtility.installLocation = installLocation;
	}

	public static String getTempDir() {
		return tempDir;
	}

	public static void setTempDir(String tempDir) {
		CollectionUtility.tempDir = tempDir;
	}

	public static boolean isVerbose() {
		return verbose;
	}

	public static void setVerbose(boolean verbose) {
		CollectionUtility.verbose = verbose;
	}

	public static String getRcpLocation() {
		return rcpLocation;
	}

	public static void setRcpLocation(String rcpLocation) {
		CollectionUtility.rcpLocation = rcpLocation;
	}


	public static void setFileListLocation(String fileListLocation) {
		CollectionUtility.fileListLocation = fileListLocation;
	}
	
	
	public static String getFileListLocation() {
		return fileListLocation;
	}

	public static String getCollectionLog() {
		return collectionLog;
	}

	public static void setCollectionLog(String collectionLog) {
		CollectionUtility.collectionLog = collectionLog;
	}



}
