package com.ibm.rcp.netstatus.os.linux;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Starts the namedPipe.sh script with this process's pipe file path as its argument. Each line of
 * the script's standard output goes to every listener on a daemon thread. Reading is stopped by
 * echoing EXIT_FLAG into the pipe file.
 */
public class NamedPipe {
	private static final Logger logger = Logger.getLogger(NamedPipe.class.getName());
	private static final String CNAME = NamedPipe.class.getPackage().getName();
	
    public static final String JAVA_PROPERTY_APPLICATION_PROCESS_ID = "sun.java.launcher.pid"; //$NON-NLS-1$
    public static final String JAVA_PROPERTY_TEMP_DIR = "java.io.tmpdir"; //$NON-NLS-1$
	
	public static final String DEFAULT_PIPE_NAME_PREFIX = "stp."; //$NON-NLS-1$
    public static final String READ_PIPE_COMMAND = "namedPipe.sh"; //$NON-NLS-1$
    public static final String COMMAND_ECHO = "echo" ; //$NON-NLS-1$
    /**
     * Written into the pipe file by ReadPipeThread.stopReading().
     */
    public static final String EXIT_FLAG = "***exit***"; //$NON-NLS-1$
    public static final String DUMMY_COMMAND = "...dummy..."; //$NON-NLS-1$

    public static final int MAX_LINE = 1000;
	
	private ReadPipeThread readPipeThread = null;
	private ArrayList<NamedPipeListener> listeners = new ArrayList<NamedPipeListener>();
	private InputStream processInputStream;
	private String pipeFileName = null;
	private String commandPath = null;
	private boolean reading = false;

	/**
	 * Constructs a Named Pipe. The pipe file name is created by using the default
	 * named pipe file name prefix and the the application's process ID. 
	 */
	public NamedPipe() {
		this(DEFAULT_PIPE_NAME_PREFIX);
	}

	/**
	 * Creats a new NamedPipe with the path to a pipe file for communication built with,
	 * with the given prefix file name. The name of the file used for the pipe 
	 * is built from the prefix plus the application's process ID.
	 */
	public NamedPipe(String prefix) {
		//Create the pipeFileName
		createPipeFileName(prefix);

		//Get path to command
	    commandPath = getCommandPath();
	}

	/**
	 * Create the pipe file name from the given prefix and application process ID, and store it in this class.
	 * 
	 * @param prefix A prefix for the pipe file name 
	 * @return true if the pipe file name was created successfully, false otherwise
	 */
	protected boolean createPipeFileName(String prefix) {
		// Example: java.io.tmpdir "/tmp", prefix "stp." and process id 1234 give "/tmp/stp.1234".
		// A separator is added only when the temp dir lacks one.
		boolean result = false;
		String tempDir = System.getProperty(JAVA_PROPERTY_TEMP_DIR);
		if (tempDir != null) {
			if (!tempDir.endsWith(File.separator)) {
				tempDir = tempDir + File.separator;
			}
			String processId = getProcessId();
			if (processId != null) {
				pipeFileName = tempDir + prefix + processId;

				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CNAME, "createPipeFileName", "pipeFileName is " + pipeFileName); //$NON-NLS-1$ //$NON-NLS-2$
				}
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Adds a listener to receive lines of output from the Pipe.
	 * 
	 * @param listener
	 */
	public synchronized void addListener(NamedPipeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a listener.
	 * 
	 * @param listener
	 */
	public synchronized void removeListener(NamedPipeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Start running the Named Pipe in its own thread.  You can still Start the
	 * NamedPipe again after you Stop it.
	 * 
	 * @return true if the NamedPipe was started successfully and false otherwise
	 */
	public synchronized boolean startReading() {
		// A new ReadPipeThread is made on every start because a Java Thread can only be started
		// once. This is what lets reading restart after stopReading().
		boolean result = false; 

		if (pipeFileName != null && commandPath != null) {
			if (reading) {
				// Already reading
				result = true;
			} else {
				reading = true;
				readPipeThread = new ReadPipeThread();
				readPipeThread.startReading();
				result = true;
			}
		}
		return result;
	}	

	/**
	 * Stop reading from the Named Pipe.  You can still startReading()
	 * again after you Stop.
	 */
	public synchronized void stopReading() {
		// Holds this object's lock for at least the one-second wait in
		// ReadPipeThread.stopReading().
		if (reading) {
			readPipeThread.stopReading();
			reading = false;
		}
		readPipeThread = null;
	}
	
	/**
	 * Returns the application's process ID
	 * 
	 * @return the application's process ID
	 */
	private String getProcessId() {
		// Prefers the launcher's pid property. Otherwise it asks bash for $PPID, which is this JVM
		// because the JVM starts bash directly. Returns null unless the result parses as an int.
		String result = null;

		//Set Process ID, using the Application Java Launcher Process ID
		String processId = System.getProperty(JAVA_PROPERTY_APPLICATION_PROCESS_ID);

		if (processId != null) {
			result = processId;
		} else {
			//Fallback solution: ask a shell for its parent's process ID
			boolean failed = false;
			String output = null;
			BufferedReader in = null;

			try {
				String shell = "/bin/bash"; //$NON-NLS-1$
				String option = "-c"; //$NON-NLS-1$
				String cmd = "echo $PPID"; //$NON-NLS-1$
				String[] command = {shell, option, cmd};
				
				ProcessBuilder pb = new ProcessBuilder(command);
				
				//Start the process to output the process ID. 
				Process p = pb.start();
				
				InputStream pis = p.getInputStream();
				//Now call a buffered InputStream to read from our InputStream.
				in = new BufferedReader(new InputStreamReader(pis));
				
				//Read the output of the process with our BufferedReader.
				output = in.readLine();
				
				in.close();
				in = null;
				
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, CNAME, "getProcessId", "output from command to output process ID is " + output); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				try {
					p.waitFor();
	
					int exitValue = p.exitValue();
					if (exitValue != 0) {
						failed = true;
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, CNAME, "getProcessId", "Command to output process ID failed with exit code " + exitValue); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				} catch(InterruptedException ie) {
					failed = true;
				}
			} catch (Exception e) {
				logger.logp(Level.FINE, CNAME, "getProcessId", "An unexpected exception occurred", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ioe) {
						//do nothing, can't do anything about a closed stream
					}
				}
			}
			// If bash exits non-zero or the wait is interrupted, the result stays null.
			if (!failed && output != null) {
				try {
					//Make sure result from output is an integer
					result = output.trim();
					// The parsed value is discarded; this only checks the text. Text that is
					// non-numeric or outside int range throws and yields null.
					Integer.parseInt(result);
				} catch(NumberFormatException nfe) {
					//Want to ignore any non-integer output, and just return null as the Process ID
					result = null;
				}
			}
		} 
		return result;
	}

	/**
	 * Looks among the bundles first, then falls back to a namedPipe.sh in the current working
	 * directory. Returns null if neither has it.
	 */
	private String getCommandPath() {
		String commandPath = null;
		final String name = "namedPipe.sh"; //$NON-NLS-1$

		String pluginID = "com.ibm.rcp.os.linux"; //$NON-NLS-1$

		//Try to find command among the bundles		
		commandPath = NamedPipe.getExecutablePath(pluginID, name);
		if (commandPath == null) {
			//If didn't find the command yet, try the current working directory
			final File f = new File(name);
			if (f.exists()) {
				commandPath = f.getAbsolutePath();
			}
		}
		return commandPath;
	}

	/**
	 * Runs on the reader thread. Any Throwable is logged rather than allowed to end the thread
	 * with an uncaught error.
	 */
	private void listenToPipe() {
		final String m = "listenToPipe";
		try {				
			if (commandPath != null) {	
				ArrayList<String> cmdline = new ArrayList<String>();	
				cmdline.add(commandPath);
				cmdline.add(pipeFileName);

				if (logger.isLoggable(Level.FINE)) {
					final StringBuffer buf = new StringBuffer();
					buf.append(cmdline.get(0));
					buf.append(' ');
					buf.append(cmdline.get(1));
					for(int i=2; i < cmdline.size(); i++) {
						buf.append(" \""); //$NON-NLS-1$
						buf.append(cmdline.get(i));
						buf.append('"');
					}
					logger.logp(Level.FINE, CNAME, m, "Named Pipe command is " + buf.toString()); //$NON-NLS-1$
				}

				//Run our command to listen to the named pipe
				Process process = null;
				BufferedReader stdReader = null;
				
				try {
				    final ProcessBuilder pb = new ProcessBuilder(cmdline);
					process = pb.start();
					processInputStream = process.getInputStream();
					stdReader = new BufferedReader(new InputStreamReader(processInputStream)); 

		            String line;
		            // readLine() returns null at end of the script's output. Reading then ends.
		            while (reading) {
		                while ((line = stdReader.readLine()) != null) {
		                	//Send the line to each of the listeners
		                	NamedPipeListener[] current;
		                	synchronized (this) {
		                		current = listeners.toArray(new NamedPipeListener[listeners.size()]);
		                	}
		                	for(NamedPipeListener listener : current) {
		                		// Listeners run on the reader thread in the order they were added.
		                		// An exception from one skips the rest and ends reading via the
		                		// generic catch below.
		                		listener.processLine(line);
		                	}
	                    }
		                break;
		            }
		            stdReader.close();
		            reading = false;
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "listenToPipe", "Named pipe reading of "+pipeFileName+" ended");
                    }
                } catch (IOException ioe) {
		            // While reading is still set, an IOException is unexpected and logged as a
		            // warning. Once reading is cleared, it is the expected result of stopReading()
		            // closing the stream.
		            if (reading) {
	                    logger.logp(Level.WARNING, CNAME, "listenToPipe", ioe.getMessage(), ioe);
                    } else {
                        if (logger.isLoggable(Level.FINE)) {
                            logger.logp(Level.FINE, CNAME, "listenToPipe", "Named pipe reading of "+pipeFileName+" ended");
                        }
                    }
				} catch (Exception e) {
					reading = false;
					logger.logp(Level.WARNING, CNAME, "listenToPipe", "An unexpected exception occurred", e);
				} finally {
					if (stdReader != null) {
						//Close the reader.  We are done with the process.
						if (logger.isLoggable(Level.FINE)) {
							logger.logp(Level.FINE, CNAME, "listenToPipe", "Attempting to close NamedPipe reader"); //$NON-NLS-1$
						}
						try {
							stdReader.close();
							if (logger.isLoggable(Level.FINE)) {
								logger.logp(Level.FINE, CNAME, m, "Done closing NamedPipe reader"); //$NON-NLS-1$
							}
						} catch (IOException ioe) {
							logger.logp(Level.WARNING, CNAME, m, ioe.getMessage());
						}
					}
					// Cleared so a later stopReading() does not close the stream of a finished
					// process. The script process is destroyed on every exit path.
					processInputStream = null;
					if (process != null) {
						if (logger.isLoggable(Level.FINE)) {
							logger.logp(Level.FINE, CNAME, m, "Attempting to destroy NamedPipe process"); //$NON-NLS-1$
						}
						process.destroy();
						if (logger.isLoggable(Level.FINE)) {
							logger.logp(Level.FINE, CNAME, m, "Done destroying NamedPipe process"); //$NON-NLS-1$
						}
					}
				}
			}
		} catch (Throwable t) {
			logger.logp(Level.SEVERE, CNAME, m, t.getMessage(), t);
		}
	}
	
	/**
	 * Daemon so this thread never keeps the JVM alive.
	 */
	class ReadPipeThread extends Thread {
		private final String CLNAME = CNAME + ".ReadPipe"; //$NON-NLS-1$
		private boolean started = false;

		public ReadPipeThread() {
			super();
			setName("Sametime Read Pipe Thread"); //$NON-NLS-1$
			//Make daemon so it will exit as soon as JVM no longer needs it
			setDaemon(true);
		}
		
		public void run() {
			listenToPipe();
		}
			
		public void startReading() {
			// The started flag ensures start() is called at most once on this Thread. Nothing
			// starts without a command path.
			if (!started && commandPath != null) {
				started = true;
				start();
			}
		}
		
		/**
		 * Does nothing unless this thread was started. After echoing the exit flag, it also closes
		 * the script's output stream so a blocked readLine() in listenToPipe returns.
		 */
		public void stopReading() {
			if (started) {
				try {
					//Let pipe file know to tell listening thread to exit by echoing the exit flag to it
					String [] shellCmd = new String [] {"/bin/bash", "-c", //$NON-NLS-1$ //$NON-NLS-2$
						NamedPipe.COMMAND_ECHO + " " + NamedPipe.EXIT_FLAG + ">" + pipeFileName}; //$NON-NLS-1$ //$NON-NLS-2$
					
					Process process = Runtime.getRuntime().exec(shellCmd);
					try {
						//Give the echo command time to write to the pipe
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
						//do nothing if interrupted
					}
					//Echo should have happened by now, so clean up the processes
					//destroy the echo process if still there
					try {
						process.destroy();
					} catch (Exception e) {
						//if process already destroyed, that is fine by us
					}
					if (processInputStream != null) {
						try {
							processInputStream.close();
						} catch (Exception ex) { 
							logger.logp(Level.WARNING, CNAME, "stopReading", ex.getMessage(), ex);
						}
					}
				} catch (Exception e) {
					logger.logp(Level.SEVERE, CLNAME, "stopReading", e.getMessage(), e);
				}
				// Cleared even if the echo or close failed, so repeat calls do nothing.
				started = false;
			}
		}
	}

	/**
	 * Returns the absolute path to this application's configuration directory
	 * 
	 *  @return the abolute path to this running application's configuration directory
	 */
	public static String getConfigPath () {
		// Only "file:" instance locations are used; anything else gives ".". Example:
		// file:/home/u/ws/ becomes "/home/u/ws".
		String configPath = "."; //$NON-NLS-1$

	    //getInstanceLocation provide a URL which points to the app's config directory ...
	    URL appConfigDirURL = Platform.getInstanceLocation().getURL();
	    if (appConfigDirURL.getProtocol().equals("file")) { //$NON-NLS-1$
	    	configPath = appConfigDirURL.getPath();
	    	// If path ends with a separator, remove it
	    	if (configPath.endsWith(File.separator)) {
	    		configPath = configPath.substring(0, configPath.length() - 1);
	    	}
	    }
		//Otherwise if it is not a "file", fall back to just using the "." relative path.
		return configPath;
	}
	
	/**
	 * Returns the absolute path to the named native binary.  Searches in the
	 * configuration's "native" sub-directory first, and then the Application Installation directory next.
	 * The runtime plugin must have already been setup, and the Application Configuration Directory
	 * and Application Installation Directory must be available for this method to work.
	 * 
	 * @param name The name of the native binary to file
	 * @return The absolute path to the native binary, or null if could not be found.
	 */
	public static String getExecutablePath(String name) {
		String result = null;

		//Get Config Path
		String configPath = NamedPipe.getConfigPath();
		
		//First try getting the command from the config directory 
		File f = new File(configPath + File.separator + "native" + File.separator + name); //$NON-NLS-1$
		if (!f.exists() || !f.canRead()) {
			//If command not found, next try getting the command from the installation dir
			String installPath = NamedPipe.getInstallPath();
			if (installPath != null) {
				f = new File(installPath + File.separator + "native" + File.separator + name); //$NON-NLS-1$
				if (!f.exists() || !f.canRead()) {
					f = null;
				}
			}
		}
		if (f != null) {
			result = f.getAbsolutePath();
		}
		return result;
	}

	/**
	 * Locates a binary in the bundle with give id.  Uses the given fileName to find it
	 * in the given bundle directory.
	 * 
	 * @param bundleId The bundle id to search for the executable
	 * @param fileName The directory and file name of the file relative to/in the  bundle to search for
	 * @return The full path to the file, or null if not found in the bundle
	 * 
	 * @see getExecutablePath(Bundle bundle, String fileName)
	 */
	public static String getExecutablePath(String bundleId, String fileName) {
		String commandURL = null;
		Bundle bundle = Platform.getBundle(bundleId);
		if (bundle != null) {
			commandURL = getExecutablePath(bundle, fileName);
		}
		return commandURL;
	}
	
	/**
	 * Return the full path to the fileName within the given bundle.  Searches first
	 * in this application's configuration directory under "native", second within 
	 * the given bundle, and lastly within this application's installation directory
	 * under "native".  The runtime plugin must already be set up, and the configuration
	 * directory and installation directory must be available for this method to work. 
	 *
	 * @param bundle The bundle to look in (will look in entire bundle directory and sub-directories)
	 * @param fileName The directory and file name of the file relative to/in the bundle to search for
	 * @return The full path to the file, or null if not found in the given bundle
	 */
	public static String getExecutablePath(Bundle bundle, String fileName) {
		// Search order is the config dir "native" folder, then the bundle, then the install dir
		// "native" folder. canRead() is false for a missing file, so one check covers both cases.
		String executableFilePath = null;

		//Get Config Path
		String configPath = NamedPipe.getConfigPath();

		//First try getting the command from the config directory 
		File f = new File(configPath + File.separator + "native" + File.separator + fileName); //$NON-NLS-1$
		if (f.canRead()) {
			executableFilePath = f.getAbsolutePath();
		}

		if (executableFilePath == null) {
			Path path = new Path(fileName);
			URL binaryURL = FileLocator.find(bundle, path, null);
			if (binaryURL != null) {
				//Translate the bundle path to a file url
				executableFilePath = NamedPipe.getFilePathFromURL(binaryURL);
			}
		}
		if (executableFilePath == null) {
			//If command not found, next try getting the command from the installation dir
			String installPath = NamedPipe.getInstallPath();
			if (installPath != null) {
				f = new File(installPath + File.separator + "native" + File.separator + fileName); //$NON-NLS-1$
				if (f.canRead()) {
					executableFilePath = f.getAbsolutePath();
				}
			}
		}
		return executableFilePath;
	}	

	/**
	 * Returns the install path as a File Path.
	 * Currenly works for "bundleentry" and "file" protocols.
	 * Note: Basically eliminates the "/eclipse" or "/rcp" part of the install location to get the base path.
	 *
	 * @return The install path as a File Path.
	 */
	public static String getInstallPath() {
		String installPath = "."; //$NON-NLS-1$
		URL installURL = Platform.getInstallLocation().getURL();
		installPath = getFilePathFromURL(installURL);

		//Remove "eclipse" or "rcp" part of the installation path, if there
		int index = installPath.lastIndexOf("eclipse"); //$NON-NLS-1$
		if (index > -1) {
			installPath = installPath.substring(0, index);
		}
		index = installPath.lastIndexOf("rcp"); //$NON-NLS-1$
		if (index > -1) {
			installPath = installPath.substring(0, index);
		}
		File f = new File(installPath);
		return f.toString();
	}

	/**
	 * Converts a bundle url into a File Path
	 * @param url The url to convert
	 * @return The given URL as a file path
	 */
	public static String getFilePathFromURL(URL url) {
		// Returns null for a null URL, for protocols other than "file" and "bundleentry", and for
		// a bundle entry that cannot be turned into a file URL.
		String filePath = null;
		if (url != null) {
			String protocol = url.getProtocol();
			if (protocol.equals("file")) { //$NON-NLS-1$
				//Path for a local file
				filePath = url.getPath();					
				//remove trailing separator from folders
				if (filePath.endsWith(File.separator) || filePath.endsWith("/")) { //$NON-NLS-1$
					filePath = filePath.substring(0, filePath.length() - 1);
				}
				//if Windows, the path might be "/c:/dir" so strip the leading slash off of this
				if (org.eclipse.core.runtime.Platform.getOS().equalsIgnoreCase(org.eclipse.core.runtime.Platform.OS_WIN32) && filePath.length() > 3) {
					char firstChar = filePath.charAt(0);
					if (firstChar == '\\' || firstChar == '/') {
						char charAfterSlash = filePath.charAt(2);
						if (charAfterSlash == ':') {
							//Remove the leading slash in front of the drive letter
							filePath = filePath.substring(1);
						} 
					}
				}
			} else if (protocol.equals("bundleentry")) { //$NON-NLS-1$
				try {
					// Recursing on the resulting file: URL reuses the trailing-slash and
					// drive-letter handling above.
					URL fileLocatorUrl = FileLocator.toFileURL(url);
					if (fileLocatorUrl != null) {
						protocol = fileLocatorUrl.getProtocol();
						if (protocol.equals("file")) { //$NON-NLS-1$
							//Use this fileLocatorUrl to get the filePath
							filePath = getFilePathFromURL(fileLocatorUrl);
						}
					}
				} catch(Throwable t) {
					//Not a bundle URL, return null
					filePath = null;
				}
			}
		}
		return filePath;
	}
}
