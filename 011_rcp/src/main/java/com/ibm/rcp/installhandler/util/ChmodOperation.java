/*
 * Parses one configuration line of the form "<chmod arguments>|<tab-separated file names>" and
 * runs chmod on the files it names. The constructor does all parsing and file resolution through
 * init. A malformed line, or one whose files are all missing, therefore fails at construction with
 * a CoreException, while blank lines and lines starting with "#" become no-ops. executeOperation
 * later builds an argument array from the stored arguments and resolved files, runs chmod as a
 * child process, drains its output on two threads and turns any failure or non-zero exit into a
 * CoreException.
 */
package com.ibm.rcp.installhandler.util;

import com.ibm.rcp.installhandler.InstallHandlerMessages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Runs a chmod command on the files named in a single configuration line.
 * 
 */
public class ChmodOperation {

	private static final String CLASS_NAME = ChmodOperation.class.getName();
	private static final String PKG_NAME = ChmodOperation.class.getPackage().getName();
	private static Logger LOGGER = Logger.getLogger(PKG_NAME);

	private final String CHMOD_CMD = "chmod"; //$NON-NLS-1$

	private String line = null;

	/**
	 * Set by init for null, empty or "#" lines; executeOperation then returns true without running
	 * anything.
	 */
	private boolean isComment = false;

	/**
	 * Trimmed text before the first "|", e.g. "-R u+x"; it holds only the arguments, because
	 * "chmod" itself is prepended when the array is built.
	 */
	private String chmodCmd = null;

	/**
	 * Canonical files resolved by init, kept in line order; a name listed twice is added twice.
	 */
	private List canonicalFiles = new ArrayList(10);

	private String featureName = null;

	public ChmodOperation(String line, File featureRootDir, String name) throws CoreException {
		super();
		this.line = line;
		this.featureName = name;
		init(featureRootDir);
	}

	private void init(File featureDir) throws CoreException {
		LOGGER.entering(CLASS_NAME, "init", line); //$NON-NLS-1$

		if ((this.line == null || this.line.length() == 0 || this.line.startsWith("#"))) { //$NON-NLS-1$
			this.isComment = true;
			LOGGER.exiting(CLASS_NAME, "init", "Line is comment"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		// Only the first "|" splits the line; any later "|" stays part of the file list.
		int pipeIndex = this.line.indexOf("|"); //$NON-NLS-1$

		if (pipeIndex == -1) {
			IStatus status = InstallHandlerUtils.makeStatus(NLS.bind(InstallHandlerMessages.ChmodOperation_InvalidSyntax, this.line), null);
			final CoreException ex = new CoreException(status);
			LOGGER.throwing(CLASS_NAME, "init", ex); //$NON-NLS-1$
			throw ex;
		}

		this.chmodCmd = this.line.substring(0, pipeIndex).trim();

		String s2 = this.line.substring(pipeIndex + 1, this.line.length());

		if (this.chmodCmd.length() == 0) {
			IStatus status = InstallHandlerUtils.makeStatus(NLS.bind(InstallHandlerMessages.ChmodOperation_InvalidSyntax, this.line), null);
			final CoreException ex = new CoreException(status);
			LOGGER.throwing(CLASS_NAME, "init", ex); //$NON-NLS-1$
			throw ex;
		}

		List allFiles = new ArrayList(10);
		// Only tabs separate names, so a name may contain spaces; each token is trimmed below.
		StringTokenizer stringTokenizer = new StringTokenizer(s2, "\t"); //$NON-NLS-1$

		while (stringTokenizer.hasMoreTokens()) {
			allFiles.add(stringTokenizer.nextToken());
		}

		File absoluteFile = null;
		for (Iterator iter = allFiles.iterator(); iter.hasNext();) {
			String fileName = ((String) iter.next()).trim();
			File f = new File(fileName);
			try {

				// A name is tried first as given (absolute, or relative to the working directory),
				// and only then against featureDir.
				if (f.exists()) {
					this.canonicalFiles.add(f.getCanonicalFile());
				} else {
					f = new File(featureDir, fileName);
					if (f.exists()) {
						this.canonicalFiles.add(f.getCanonicalFile());

					} else {
						LOGGER.logp(Level.INFO, CLASS_NAME, "init", InstallHandlerMessages.ChmodOperation_FileNotFound, new Object[] { featureName, fileName }); //$NON-NLS-1$
					}
				}

			} catch (IOException ex) {
				LOGGER.logp(Level.INFO, CLASS_NAME, "init", InstallHandlerMessages.ChmodOperation_GetCanonicalFailed, new Object[] { featureName, fileName }); //$NON-NLS-1$
			}
		}

		// Missing or unresolvable names are only logged, but a line where none resolved is an
		// error.
		if (this.canonicalFiles.size() == 0) {
			IStatus status = InstallHandlerUtils.makeStatus(NLS.bind(InstallHandlerMessages.ChmodOperation_NoFilesFound, new Object[] { this.featureName, this.line }),
					null);
			final CoreException ex = new CoreException(status);
			LOGGER.throwing(CLASS_NAME, "init", ex); //$NON-NLS-1$
			throw ex;
		}

		LOGGER.exiting(CLASS_NAME, "init"); //$NON-NLS-1$

		return;
	}

	public boolean executeOperation() throws CoreException {

		LOGGER.entering(CLASS_NAME, "executeOperation"); //$NON-NLS-1$

		final boolean fOperationSucceeded = true;
		if (this.isComment) {
			LOGGER.exiting(CLASS_NAME, "executeOperation", "true - comment"); //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}

		StringTokenizer st = new StringTokenizer(this.chmodCmd, " "); //$NON-NLS-1$
		// One slot for "chmod" plus one per space-separated argument; the else branch covers the
		// single-token case, which always applies when there is one token because a non-empty
		// trimmed chmodCmd has at least one. E.g. "-R u+x" gives 1+2=3 slots, so with two files
		// the array has 5 entries.
		int additionalMembers = 1;

		if (st.countTokens() > 1) {
			additionalMembers += st.countTokens();
		} else {
			additionalMembers += 1;
		}

		String[] cmdArray = new String[additionalMembers + this.canonicalFiles.size()];
		int idx = 0;
		cmdArray[idx++] = CHMOD_CMD;

		while (st.hasMoreTokens()) {
			String nextToken = st.nextToken();

			cmdArray[idx++] = nextToken;
		}

		for (Iterator iter = this.canonicalFiles.iterator(); iter.hasNext();) {
			cmdArray[idx] = ((File) iter.next()).getAbsolutePath();
			idx++;
		}

		Runtime runtime = Runtime.getRuntime();

		Process process = null;

		try {

			if (LOGGER.isLoggable(Level.FINEST)) {
				StringBuffer buf = new StringBuffer(200);
				for (int i = 0; i < cmdArray.length; i++) {
					buf.append('[').append(i).append("] ").append(cmdArray[i]).append('\n'); //$NON-NLS-1$
				}

				LOGGER.logp(Level.FINEST, CLASS_NAME, "executeOperation", "Exec'ing " + CHMOD_CMD + '\n' + buf.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// The array is exec'd directly, with no shell, so tokens get no wildcard or quote
			// expansion. Success means exec and waitFor both returned and chmod exited with 0.
			process = runtime.exec(cmdArray);
			// chmod reads no input, so its stdin is closed at once.
			process.getOutputStream().close();
			// Both streams are read on their own threads so the child cannot stall on a full pipe
			// while waitFor waits; the joins ensure both are fully read and closed before
			// returning.
			Thread outDrain = drain(process.getInputStream());
			Thread errDrain = drain(process.getErrorStream());
			int exitValue = process.waitFor();
			outDrain.join();
			errDrain.join();
			if (exitValue != 0) {
				throw new IOException(CHMOD_CMD + " exit value " + exitValue); //$NON-NLS-1$
			}

		} catch (Throwable e) {

			// Any failure, whether an exec error, an interruption or the non-zero exit thrown
			// above, is reported with the feature name and the raw line.
			IStatus status = InstallHandlerUtils.makeStatus(NLS.bind(InstallHandlerMessages.ChmodOperation_ChmodFailed, new Object[] { featureName, line }), null);
			final CoreException ex = new CoreException(status);
			LOGGER.throwing(CLASS_NAME, "executeOperation", ex); //$NON-NLS-1$
			throw ex;
		}

		LOGGER.exiting(CLASS_NAME, "executeOperation", String.valueOf(fOperationSucceeded)); //$NON-NLS-1$
		// Always true at this point; failure is signalled only by the exception.
		return fOperationSucceeded;
	}

	/**
	 * Starts a thread that reads and discards bytes until end of stream and then closes it,
	 * ignoring IOExceptions; callers join it to wait for completion.
	 */
	private static Thread drain(final InputStream in) {
		Thread t = new Thread() {
			public void run() {
				byte[] buf = new byte[512];
				try {
					while (in.read(buf) != -1) {
					}
				} catch (IOException e) {
				} finally {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		};
		t.start();
		return t;
	}

	/**
	 * @return Returns the line of text containing the chmod line.
	 */
	public String getLine() {
		return line;
	}

}
