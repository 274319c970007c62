package com.ibm.amw.rme.util;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/*
 * This class encapsulates shell command execution requests. It is
 * implemented as a singleton.
 */

public class ShellCmd {

	/**
	 * @return the singleton instance of this class
	 */
	public static synchronized ShellCmd getInstance() {
		if (theInstance == null) {
			theInstance = new ShellCmd();
		}
		return theInstance;
	}

	/**
	 * Execute a shell command.
	 * @param shell the name of the shell to be used.
	 * @param command the command to be executed.
	 * @param env the environment to execute the command with.
	 * @param output the command output.
	 * @param error the command error.
	 * @return the return code from the shell.
	 * @throws IOException if any IO error is found
	 * @throws InterruptedException if the process is interrupted 
	 */
	public int exec(String shell, String command, Properties env,
		Vector output, Vector error)
		throws IOException, InterruptedException {

		String methodName = "exec";

		if (shell == null) {
			throw new NullPointerException("The shell cannot be null");
		}
		if (command == null || command.length() == 0) {
			throw new NullPointerException("The command cannot be null" +
					" or empty");
		}

		svc.entry(2,this,methodName,shell,
				command);

		Runtime runtime = Runtime.getRuntime();

	    // The shell is started on its own and the command is written to its standard input, so the
	    // shell parses the command, not Runtime.exec.
	    Process process = runtime.exec(shell,
	    	getEnvironment(env));
	    InputStream inStream = process.getInputStream();	
	    OutputStream outStream = process.getOutputStream();
	    InputStream errStream = process.getErrorStream();
	    PrintStream printStream = new PrintStream(outStream,true);
	    printStream.println(command);
	    // Closing standard input after the single line gives the shell end of input, so it exits
	    // once the command has run.
	    printStream.close();
	    outStream.close();

		// Read data from process stderr putting it in to
		// vector parameter, on its own thread so that neither
		// pipe can fill while the other is being read

		final Vector errLines = error;
		final InputStream errIn = errStream;
		final String errMethod = methodName;
		final IOException[] errFailure = new IOException[1];
		Thread errThread = new Thread() {
			public void run() {
				try {
					BufferedReader buffReader = new
						BufferedReader(new InputStreamReader(errIn));

					String str;

					while ((str = buffReader.readLine()) != null) {
						if (errLines != null) {
							svc.traceMsg(2,
									ShellCmd.this,errMethod,
									"stderr line =  {0}",str);
							errLines.addElement(str);
						}
					}

					buffReader.close();
				} catch (IOException ex) {
					errFailure[0] = ex;
				}
			}
		};
		errThread.start();

		int retVal;

		try {

			// Read data from process stdout putting it in to
			// vector parameter

			BufferedReader buffReader = new
				BufferedReader(new InputStreamReader(inStream));

			String str;

			while ((str = buffReader.readLine()) != null) {
				if (output != null) {
					svc.traceMsg(2,
							this,methodName,
							"stdout line =  {0}",str);
				    output.addElement(str);
				}
			}

			buffReader.close();

			errThread.join();
			if (errFailure[0] != null) {
				throw errFailure[0];
			}

			// waitFor comes after both reads, so exitValue below returns instead of throwing
			// IllegalThreadStateException.
			process.waitFor();

			retVal = process.exitValue();

		} finally {
			inStream.close();
			errStream.close();
			process.destroy();
		}

		svc.exit(2,this,methodName,new Integer(retVal));

		return retVal;

	}

	private ShellCmd() {
		super();
		try {
			svc = Config.getInstance().getServiceabilityUtility();
		} catch (Exception ex) {
			// Can't do much here
		}
	}

	/**
	 * Builds name=value entries from env.properties on the class path, overlaid by addedEnv. A
	 * PATH from the file is put in front of the added PATH, e.g. /a and /b give /a:/b on Unix.
	 * addedEnv is changed in place.
	 */
	private String[] getEnvironment(Properties addedEnv) {

		Properties envProps = new Properties();

		InputStream is =
			ClassLoader.getSystemResourceAsStream("env.properties");

		if (is != null) {
			try {
				envProps.load(is);
			} catch (IOException ex) {
				// Can't do much here
			}
			try {
				is.close();
			} catch (IOException ex) {
				// Can't do much here
			}
		}

		// If found a path on env.properties add it to the
		// path specified in the map

		String defPathVal = envProps.getProperty(VAR_PATH);

		if ((defPathVal != null) && (addedEnv != null)) {
			String addedPathVal = addedEnv.getProperty(VAR_PATH);
			if (addedPathVal != null) {
				addedEnv.setProperty(VAR_PATH,defPathVal +
						File.pathSeparator + addedPathVal);
			} else {
				addedEnv.setProperty(VAR_PATH,defPathVal);
			}
		}

		// merge addedEnv properties in to envProps properties

		if (addedEnv != null) {
			// putAll lets addedEnv entries replace same-named entries from the file.
			envProps.putAll( addedEnv );
		}

		// convert properties in to an array of strings

		int len = envProps.size();

		if (len == 0) {
			// A null array makes Runtime.exec give the child this process's environment.
			return null;
		}

		String [] result = new String[len];

		Enumeration names = envProps.propertyNames();

		int i = 0;

		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String val = envProps.getProperty(name);
			result[i] = name + "=" + val;
			i++;
		}

		return result;

	}

	private static ShellCmd theInstance = null;

	private static final String VAR_PATH = "PATH";

    private Serviceability svc;

	private static final String COPYRIGHT = Copyright.str;

}
