package com.ibm.rcp.core.internal.pd.manager;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.osgi.util.NLS;

/**
 * This job runs every INTERVAL days (from the Preferences service value, or 5 if none is set).
 * It checks known locations for problem determination files that may need to be removed such as ISA and
 * diagnostic dumps. It will remove them from the system if they exceed INTERVAL days in age.
 */
public class PDManagerJob extends Job {
    
	/**
	 * Evaluated in int as 86,400,000, which fits; multiplying by the int _interval widens to long,
	 * so 5 days = 432,000,000 ms.
	 */
	private static final long MILLI_DAY = 1000*60*60*24;  // milliseconds per day
	static final int DEFAULT_INTERVAL = 5;
	/**
	 * Static and shared: run refreshes it before manageFiles reads it as the age limit.
	 */
	private static int _interval = DEFAULT_INTERVAL;

	private static final String CLAZZ_NAME = PDManagerJob.class.getName();
	private static Logger _logger = Logger.getLogger(PDManagerJob.class.getPackage().getName());

	/**
	 * Constructor for the PDManagerJob.
	 */
	public PDManagerJob() {
		super(Messages.PDManagerJob);
	}

	/**
	 * Main run method for the PDManagerJob.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		File isaFiles[] = null;
		File dumpFiles[] = null;	
		
		_logger.entering(CLAZZ_NAME, "run");
		
		// Look up the interval preference to see how many days the files should be maintained
		_interval = getIntervalPreference();
		
		// Do nothing if the interval is less than 1
		if (_interval < 1) {
			// Returning here skips the reschedule, so a value below 1 stops all further runs until
			// the bundle starts again.
			_logger.logp(Level.FINE, CLAZZ_NAME, "run", "Interval (" + _interval + ") is less than 1, returning");
			_logger.exiting(CLAZZ_NAME, "run");
			return Status.OK_STATUS;
		}

		// The same value is both the file age limit and the delay before the next run.
		_logger.logp(Level.FINE, CLAZZ_NAME, "run", "Interval = " + _interval);
		
		// Identify ISA collection files in the ISA zip directory
		isaFiles = identifyISAFiles();

		// Manage the ISA collection files
		manageFiles(isaFiles);
		
		// Identify ABEND dump files in the logs directory of the instance location
		dumpFiles = identifyDumpFiles();

		// Manage the ABEND dump files
		manageFiles(dumpFiles);
		
		// Do not schedule again if the job was canceled while running
		if (monitor.isCanceled()) {
			_logger.exiting(CLAZZ_NAME, "run");
			return Status.CANCEL_STATUS;
		}

		// Schedule this job again to run after the interval
		schedule(_interval * MILLI_DAY);
		
		_logger.exiting(CLAZZ_NAME, "run");
		
		// Return OK status
		return Status.OK_STATUS;
	}
	

	/**
	 * Returns the preference, DEFAULT_INTERVAL when the key is unset, or the current _interval
	 * when there is no preferences service. Values below 1 are passed through for run to reject.
	 */
	int getIntervalPreference() {
		// Keep the current interval if the preferences service is not available.
		int interval = _interval;
		_logger.entering(CLAZZ_NAME, "getIntervalPreference");
		
		IPreferencesService prefService = Platform.getPreferencesService();
		if (prefService != null) {
			// Null contexts use the service's default scope lookup order.
			interval = prefService.getInt("com.ibm.rcp.core.pd.manager", //$NON-NLS-1$
	        		"interval", //$NON-NLS-1$
	        		DEFAULT_INTERVAL, null);
			_logger.logp(Level.FINE, CLAZZ_NAME, "getIntervalPreference", 
					"Interval preference lookup returned " + interval);
		} else {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getIntervalPreference", Messages.CWPLR1003W);
		}

		_logger.exiting(CLAZZ_NAME, "getIntervalPreference");
		return interval;
	}

	/**
	 * Returns null when autopd.instance.area is unset or not a directory, or when listing fails;
	 * manageFiles skips a null list.
	 */
	File[] identifyISAFiles() {
		File[] isaDirList = null;
        File isaDir = null;

        _logger.entering(CLAZZ_NAME, "identifyISAFiles");

        // Determine whether autopd.instance.area is set. If not, the ISA files will not be managed.
        String isaInstance = System.getProperty("autopd.instance.area", null); //$NON-NLS-1$
        if (isaInstance != null) {
        	isaDir = new File(isaInstance);
        } 
		// If the isaDir exists, then make a list of the zip files that exist in it (one level only).
		if (isaDir != null && isaDir.isDirectory()) {
			_logger.logp(Level.FINEST, CLAZZ_NAME, "identifyISAFiles", "ISA collection zip dir is " + isaDir + " and it exists");
			isaDirList = isaDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// matches() must cover the whole name, so only names starting with collector_
					// and ending in zip qualify.
					return Pattern.matches("collector_.*.zip", name); //$NON-NLS-1$
				}
			});
		} else {
			_logger.logp(Level.FINE, CLAZZ_NAME, "identifyISAFiles", 
					"ISA collection zip dir was null. No ISA files can be managed. Please set the autopd.instance.area system property.");
		}
			
		_logger.exiting(CLAZZ_NAME, "identifyISAFiles");
		return isaDirList;
	}

	/**
	 * Lists only the top level of the instance location's logs directory; returns null when it is
	 * absent or cannot be listed.
	 */
	File[] identifyDumpFiles() {
		File[] logDirList = null;

		_logger.entering(CLAZZ_NAME, "identifyDumpFiles");
		
		// Navigate to the "logs" directory below the instance location
		Location instLoc = Platform.getInstanceLocation();
		URL instUrl = instLoc.getURL();
		File instDir = new File(instUrl.getPath());
		File logDir = new File(instDir, "logs"); //$NON-NLS-1$
		
		// If the logsDir exists, then make a list of any problem determination file that exists in it (one level only)
		if (logDir.isDirectory()) {
			_logger.logp(Level.FINEST, CLAZZ_NAME, "identifyDumpFiles", "Logs dir is {0} and it exists", logDir);
			logDirList = logDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Prefix tests are case-sensitive; any name ending in .dmp qualifies whatever
					// its prefix.
					if (name.startsWith("javacore") //$NON-NLS-1$
							|| name.startsWith("heapdump") //$NON-NLS-1$
							|| name.startsWith("core") //$NON-NLS-1$
							|| name.startsWith("Snap") //$NON-NLS-1$
							|| name.startsWith("IEOOP") //$NON-NLS-1$
							|| name.endsWith(".dmp")){ //$NON-NLS-1$
						return true;
					}
					return false;
				}
			});
		}
		
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLAZZ_NAME, "identifyDumpFiles", Arrays.toString(logDirList));
		return logDirList;
	}
	
	/**
	 * Deletes entries last modified more than _interval days ago; a null list, null entries and
	 * files that no longer exist are skipped.
	 */
	void manageFiles(File[] fileList) {
		_logger.entering(CLAZZ_NAME, "manageFiles");

		// Remove any files over INTERVAL days old
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i] != null && fileList[i].exists()) {
					// Example: with interval 5, a 6-day-old file gives about 518,400,000 ms, above
					// the 432,000,000 limit.
					long timeDiff = System.currentTimeMillis() - fileList[i].lastModified();
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, CLAZZ_NAME, "manageFiles", "File[" + i + "] = " +
									fileList[i] +
									" mod time = " + fileList[i].lastModified() + " timeDiff = " + timeDiff);
					// Strictly greater, so a file exactly _interval days old is kept until a later
					// run.
					if (timeDiff > (_interval * MILLI_DAY)) {
						// A failed delete is only logged; the file remains and is tried again on
						// the next run.
						if (fileList[i].delete())
							_logger.logp(Level.INFO, CLAZZ_NAME, "manageFiles", 
									NLS.bind(com.ibm.rcp.core.internal.pd.manager.Messages.CWPLR1001I, 
									fileList[i].getAbsolutePath(), Integer.toString(_interval)));
						else
							_logger.logp(Level.SEVERE, CLAZZ_NAME, "manageFiles", 
									NLS.bind(com.ibm.rcp.core.internal.pd.manager.Messages.CWPLR1002W, 
									fileList[i].getAbsolutePath(), Integer.toString(_interval)));
					}
				}
			}
		}
		
		_logger.exiting(CLAZZ_NAME, "manageFiles");
	}




}
