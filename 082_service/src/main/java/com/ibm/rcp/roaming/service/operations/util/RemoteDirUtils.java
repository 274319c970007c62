package com.ibm.rcp.roaming.service.operations.util;

import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import java.io.File;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * File contains the utilities for working with remote directories (like replicated data or roaming profiles).
 */
public class RemoteDirUtils {
	
	private static final String CLASS_NAME = RemoteDirUtils.class.getName();
	private static LoggingHelper _loggingHelper = null;   
	protected static LoggingHelper getLogger() {
		if (_loggingHelper==null) {
			_loggingHelper = new LoggingHelper(RemoteDirUtils.class.getPackage().getName());
		}		             
		return _loggingHelper;
	}
	
	// The separator character is as follows:
	public static String separator = System.getProperty("file.separator");
	// The directory path of the Notes data directory relative to the remote personal data directory:
	static String notesDataPath = "localAppData".concat(separator).concat("lotus").concat(separator).concat("notes").concat(separator).concat("data");
	/**
	 * Locate the remote location where we store the personal data directory. Assumes that the passed
	 *  in path may need to have variables resolved.
	 * 
	 * @param baseDir - The base directory to use when locating
	 * @param userId - The username for the personal data directory if specified; the current user otherwise
	 * 
	 */
	public static File locateRemoteDataDirectory (String baseDir, String userId)  {
		// Stays null if anything below throws, for example when baseDir is null; the exception is
		// only logged.
		File personalDataDir = null;
		File userDir = null;
		
		try {
			// Convert env var formatted items to the value
	        String resolvedBaseDir = resolveEnvVars(baseDir);
	        
	    	// A null userId falls back to the user.name system property.
	    	if (userId==null)
	    		userId = System.getProperty("user.name");  		
	        userDir = new File(resolvedBaseDir, userId);
			
	        // if user directory does not exist, continue anyway (we will create it)
	        // This is the Notes data directory
	        personalDataDir = new File(userDir, notesDataPath);
	        
			if(FileCopyUtils.getLogger().isLoggable(Level.FINEST)) {
				Object[] args = {personalDataDir.getPath() };
				FileCopyUtils.getLogger().logFinest( CLASS_NAME, "locatePersonalDataDirectory", "Remote data dir is {0}", args );
			}
	    	
		   } catch (Exception e) {
			   FileCopyUtils.getLogger().printStackTrace(CLASS_NAME, "locatePersonalDataDirectory", e);
			   }
			
		return personalDataDir;
		
	}
	
	/**
	 * Gets the default subdirectory to the roaming directory to start roaming in,
	 * relative to the resolved base directory. If no user is given, the current user is used.
	 * 
	 * @param baseDir - The base directory to use when locating
	 * @param userId - The username for the personal data directory if specified; the current user otherwise
	 */
	public static String getDefaultRoamingSubdirectory(String baseDir, String userId) {
		
		File dataDir = null;
		String subDir = null;
		dataDir = locateRemoteDataDirectory(baseDir, userId);
		String resolvedDir = resolveEnvVars(baseDir);
		int subDirLocation = new File(resolvedDir).getPath().length();
		subDir = dataDir.getPath().substring(subDirLocation);
		if(FileCopyUtils.getLogger().isLoggable(Level.FINEST)) {
			Object[] args = {subDir};
			FileCopyUtils.getLogger().logFinest( CLASS_NAME, "getDefaultRoamingSubdirectory", "Roaming subDirectory is {0}", args );
		}		
	    return subDir;
		
	}
	
	
	/**
	 * Utility method to validate access to (and create if needed) the remote data directory.
	 */
	public static boolean validateRemoteDataDir(File personalDataDir ) {
		//need to see if we can create it.  If not, and it doesn't exist return false
		if (!personalDataDir.exists() && !personalDataDir.mkdirs()) {
			// Reached only when the path is missing and mkdirs fails; an existing path returns
			// true even if it is a plain file.
			if(FileCopyUtils.getLogger().isLoggable(Level.SEVERE)) {
				Object[] args = { personalDataDir };
				FileCopyUtils.getLogger().logError( CLASS_NAME, "validateRemoteDataDir", UtilMessages.error_cant_access_server, args, null );
			}
			return false;
		}
		return true;
	}
	
	
	
		
	/**
	 * utility method to add an escape character if necessary since 
	 * backslashes and dollar signs are special to the regex replace methods
	 * @param s the replacement text
	 * @return the escaped replacement text
	 */
	private static String escapeSlashes(String s) {
		
		// Without a backslash or dollar sign the text is returned unchanged.
		if (s.indexOf("\\") == -1 && s.indexOf("$") == -1) 
			return s;
						
		StringBuffer sb = new StringBuffer();
		
		for (int i=0;i<s.length();i++) {
			char a = s.charAt(i);
			// appendReplacement treats a backslash as an escape and $ as a group reference, so
			// each gets a preceding backslash: C:\a$b becomes C:\\a\$b.
			if (a == '\\' || a == '$') 
				sb.append('\\');
			
			sb.append(a);				
		}
						
		return sb.toString();
		
	}
	
	/**
	 * Resolves an item formatted either like %xyz% (Windows style) or formatted like ${xyz}
	 * into their string contents.
	 * 
	 * @param s the text to resolve
	 * @return The replaced variables, or the input String if there is no match or a variable is not set
	 */
	public static String resolveEnvVars (String s) {
		
		Pattern pattern = null;
		
		// determine the format used
		if (s.indexOf("%") != -1) {
			// Only one syntax is resolved per string: if any % is present, ${...} references are
			// left as they are. The match is non-greedy, so "%A%\%B%" yields A and B separately.
			pattern = Pattern.compile("%(.*?)%"); // %blah%
		} 
		else if (s.indexOf("$") != -1) {		
			pattern = Pattern.compile("\\$\\{(.*?)\\}");  // ${blah}
		}
		else {
			return s;
		}
		
		Matcher matcher = pattern.matcher(s);		
		StringBuffer sb = new StringBuffer();
		while(matcher.find())
		{
			  String envMatch = System.getenv(matcher.group(1));
			  // One unset variable discards all replacements made so far and returns the input
			  // unchanged. A lone % or an unclosed ${ simply finds no match.
			  if (envMatch==null) {
				  if(FileCopyUtils.getLogger().isLoggable(Level.SEVERE)) {
						Object[] args = { matcher.group(1), s };
						FileCopyUtils.getLogger().logError( CLASS_NAME, "resolveEnvVars", UtilMessages.error_remote_no_env, args, null );
				  }
				  return s;
			  }
			  matcher.appendReplacement(sb, escapeSlashes(envMatch));
		}
		matcher.appendTail(sb);
		
		return sb.toString();	
	}
	

}
