package com.ibm.rcp.services.os;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What to launch: a command line (the command, then its arguments; double quotes group a part
 * that holds blanks), with an optional working directory and environment. Two contexts with the
 * same command line and working directory stand for the same application.
 */
public class LaunchContext {

	private final String commandLine;

	private final String[] commandLineArray;

	private String workingDirectory;

	private Environment environment;

	/**
	 * @param commandLine the command line, for example <code>"C:\Program Files\app.exe" -a</code>
	 * @throws IllegalArgumentException if the command line names no command
	 */
	public LaunchContext(String commandLine) {
		this.commandLine = commandLine == null ? "" : commandLine.trim(); //$NON-NLS-1$
		this.commandLineArray = split(this.commandLine);
		if (commandLineArray.length == 0 || commandLineArray[0].length() == 0) {
			throw new IllegalArgumentException(commandLine);
		}
	}

	private static String[] split(String line) {
		List parts = new ArrayList();
		StringBuffer part = null;
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
				if (part == null) {
					part = new StringBuffer();
				}
			} else if (Character.isWhitespace(c) && !quoted) {
				if (part != null) {
					parts.add(part.toString());
					part = null;
				}
			} else {
				if (part == null) {
					part = new StringBuffer();
				}
				part.append(c);
			}
		}
		if (part != null) {
			parts.add(part.toString());
		}
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	/**
	 * @return the command, without quotes
	 */
	public String getCommand() {
		return commandLineArray[0];
	}

	/**
	 * @return the command line after the command, or null if there is none
	 */
	public String getArguments() {
		int start = commandLine.startsWith("\"") ? commandLine.indexOf('"', 1) + 1 //$NON-NLS-1$
				: commandLine.indexOf(getCommand()) + getCommand().length();
		String arguments = commandLine.substring(start).trim();
		return arguments.length() == 0 ? null : arguments;
	}

	/**
	 * @return the command followed by each argument
	 */
	public String[] getCommandLineArray() {
		return commandLineArray.clone();
	}

	public void setWorkingDirectory(String workingDirectory) {
		this.workingDirectory = workingDirectory;
	}

	/**
	 * @return the working directory, or null for that of this process
	 */
	public String getWorkingDirectoryPath() {
		return workingDirectory;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/**
	 * @return the environment to set, or null to pass this process's own
	 */
	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * Tracked contexts keep the window they opened, so launching them again restores that window.
	 */
	public boolean isTracked() {
		return false;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof LaunchContext)) {
			return false;
		}
		LaunchContext other = (LaunchContext) obj;
		return Arrays.equals(commandLineArray, other.commandLineArray)
				&& (workingDirectory == null ? other.workingDirectory == null
						: workingDirectory.equals(other.workingDirectory));
	}

	public int hashCode() {
		return Arrays.hashCode(commandLineArray);
	}
}
