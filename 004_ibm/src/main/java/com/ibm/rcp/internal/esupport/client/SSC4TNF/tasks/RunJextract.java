package com.ibm.rcp.internal.esupport.client.SSC4TNF.tasks;

import com.ibm.rcp.internal.esupport.client.utils.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.osgi.util.NLS;

/**
 * Executes the jextract script located in the java.home/bin directory.
 */
public class RunJextract extends Task {

	private static String JAVA_HOME_PROP = "java.home"; //$NON-NLS-1$
	private static String BIN_DIR = "bin"; //$NON-NLS-1$
	private static String JEXTRACT_COMMAND = "jextract"; //$NON-NLS-1$
	private static String DMP_EXTENSION = ".dmp"; //$NON-NLS-1$
	private static String ZIP_EXTENSION = ".zip"; //$NON-NLS-1$
	private static String XML_EXTENSION = ".xml"; //$NON-NLS-1$
	private static String IEOOP_PREFIX = "IEOOP"; //$NON-NLS-1$
	private static String RCPMON_PREFIX = "rcpmon"; //$NON-NLS-1$

	
	private String _logsDir = null;
	
	private static final String CLAZZ_NAME =
		RunJextract.class.getName();
	/**
	 * Logger name for logging messages.
	 */
	private static final String LOGGER_NAME =
		RunJextract.class.getPackage().getName();
		
    private static Logger _logger =
    	Logger.getLogger(LOGGER_NAME);
	
	public RunJextract() {
	}
	
	public void execute() {
		
		String methodName = "execute"; //$NON-NLS-1$
		
		// logsDir is required; the task fails the build without it.
		if (_logsDir == null) {
			throw new BuildException("Task " + getTaskName() + ":  logsDir is a required attribute.");
		}
		
		// Get a list of all the .dmp files in the directory
		FilenameFilter cont = new FilenameFilter() {
			// Selects .dmp files, except those whose names start with IEOOP or rcpmon. All checks
			// are case-sensitive.
			public boolean accept(File dir, String name) {
				if (!name.endsWith(DMP_EXTENSION) ||
						name.startsWith(IEOOP_PREFIX) ||
						name.startsWith(RCPMON_PREFIX)) {
					return false;
				}
				return true;
			}
		};
		
		File logsDirFile = new File(_logsDir);
		File[] dmpfilesArray = logsDirFile.listFiles(cont);
		if (dmpfilesArray == null) {
			dmpfilesArray = new File[0];
		}

		// Run jextract on each file in the list. Check for success
		// and delete the .dmp files and the jextract-generated compressed file
		// if jextract was successful
		for (int i = 0; i < dmpfilesArray.length ; i++) {
			File dmpf = dmpfilesArray[i];
			String dmpfn = dmpf.getAbsolutePath();
			try {
				int rc = runJextractOnFile(dmpfn); 
				// The dump and its .xml companion are deleted only when jextract exits with 0 and
				// the .zip exists. For core.dmp those are core.dmp.zip and core.dmp.xml. Otherwise
				// the dump stays in place.
				if (rc == 0) {
					File zipf = new File(dmpfn+ZIP_EXTENSION);
					if (zipf.exists()) {
						dmpf.delete();
						new File(dmpfn+XML_EXTENSION).delete();
					}
				} else {
					// A nonzero exit code is logged with the dump path, and the dump is kept.
					_logger.logp(Level.WARNING, CLAZZ_NAME, methodName, NLS.bind(Messages.CWPSA2010W, rc, dmpfn));
				}
			} catch (IOException e) {
				_logger.logp(Level.WARNING, CLAZZ_NAME, methodName, NLS.bind(Messages.CWPSA2011W, dmpfn), e);
			} catch (InterruptedException e) {
				_logger.logp(Level.WARNING, CLAZZ_NAME, methodName, NLS.bind(Messages.CWPSA2011W, dmpfn), e);
			}
		}
	}

	private int runJextractOnFile(String fname) 
		throws IOException, InterruptedException {
		
		String[] command = new String[2];
		
		// Runs jextract from the running JVM's own java.home. The array form keeps a path with
		// spaces as a single argument.
		command[0] = System.getProperty(JAVA_HOME_PROP) +
			File.separator + BIN_DIR + File.separator + JEXTRACT_COMMAND;
		command[1] = fname;
		
		// Execute command
		Runtime runtime = Runtime.getRuntime();
		Process process = runtime.exec(command);
		
		// Print any output or error streams they want to log
		StreamProcessor errorStreamProcessor =
			new StreamProcessor(process.getErrorStream(), "stderr"); //$NON-NLS-1$
		StreamProcessor outputStreamProcessor =
			new StreamProcessor(process.getInputStream(), "stdout"); //$NON-NLS-1$
		
		// kick them off
		errorStreamProcessor.start();
		outputStreamProcessor.start();
		
		// Check status of command
		int exitValue;
		try {
			exitValue = process.waitFor();
		} finally {
			process.getOutputStream().close();
		}
		
		return exitValue;
		
	}
	
	public void setLogsDir(String logsDir) {
		_logsDir = logsDir;
	}
	
	/**
	 * Helper class which will convert the output of a stream 
	 * to a logging message depending on if the configured logger wants it.
	 */
	static class StreamProcessor extends Thread  {
	
	    private InputStream is;
	   /** identifies the stream for better logging */
	    private String name;
	    
	    /**
	     * Construct a StreamProcessor object on the input 
	     * stream and send output to the stdout
	     * @param is to process
	     */
	    public StreamProcessor(InputStream is) {
	        this(is, "unknown");
	    }
	    /**
	     * Construct a StreamProcessor object on the input stream and send
	     * output to the stdout
	     * 
	     * @param is the Input Stream
	     * @param name the name of the stream (for identification).
	     */
	    public StreamProcessor(InputStream is, String name) {
	        this.is = is;
	        this.name = name;
	    }
	    
	    
	    public void run() {
	    	try {
	    		InputStreamReader isr = new InputStreamReader (is);
	    		BufferedReader br = new BufferedReader (isr);
	    		
	    		// Just read the standard output as input streams
	    		if (_logger.isLoggable(Level.FINEST)) {
		    		while (true) {
		    			String s = br.readLine();
		    			if (s == null) break;
		    			String mssg = 
		    				NLS.bind("Script Output[{0}] = {1}", 
		    						new Object[] { name, s });
		    			_logger.logp(Level.FINEST, CLAZZ_NAME, "run", mssg);
	    			}
	    		} else {
	    			for (String line = br.readLine() ; line != null ; line = br.readLine() ) {
	    				// Nothing to do with any of this
	    			}
	    		}
	    	} catch (IOException e) {
				 // Read errors are logged at FINEST only and end the thread.
				 _logger.logp(Level.FINEST, CLAZZ_NAME,
						 "run",
						 "Error manipulating streams while executing command");
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					// Nothing more to do with this stream
				}
			}
	    }
	}
}
