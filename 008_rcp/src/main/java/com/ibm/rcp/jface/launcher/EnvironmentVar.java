package com.ibm.rcp.jface.launcher;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * @deprecated Programmatic definition of a Launcher is no longer supported.
 *	Environment entity. 
 */
public class EnvironmentVar extends Param {
	/**
	 * Append mode.
	 */
	public static final String MODE_APPEND = "APPEND";
	/**
	 * Prepend mode.
	 */
	public static final String MODE_PREPEND = "PREPEND";
	/**
	 * Overwrite mode.
	 */
	public static final String MODE_OVERWRITE = "OVERWRITE";
	/**
	 * Replace mode.
	 */
	public static final String MODE_REPLACE = "REPLACE";
	
	/**
	 * Stores any string without checking it against the MODE_ constants. It is null until setMode
	 * is called.
	 */
	private String mode;

	/** Class name to shorten logger calls. */
	private static final String CLAZZ_NAME = EnvironmentVar.class.getName();
	
	/** The name of this component. */
	private static final String PKG = EnvironmentVar.class.getPackage().getName();

	/** Logger for this class. */
	private static Logger logger =  Logger.getLogger(PKG);

	/**
	 * Default constructor.
	 */
	public EnvironmentVar() {
		super();

		// Only this no-argument constructor logs the deprecation warning; the two-argument
		// constructor does not.
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"),
				new Object[] { CLAZZ_NAME }));
	}

	/**
	 * @param name of the environment variable.
	 * @param value for the environment variable.
	 */
	public EnvironmentVar(String name, String value) {
		super(name, value);
	}
	
	/**
	 * Set the processing mode.
	 * 
	 * @param mode of processing for this environment variable.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	/**
	 * Get the processing mode.
	 * 
	 * @return the mode of processing for this environment variable.
	 */
	public String getMode() {
		return mode;
	}
	
	/**
	 * Return a human readable string representation of this instance.
	 * 
	 * @return the string representation of this instance.
	 */
	@Override
	public String toString()
	{
		// String.valueOf keeps a null from super.toString() from failing, printing "null" instead.
		// The result ends with, for example, " Mode = APPEND", or " Mode = null" when no mode is
		// set.
		StringBuilder builder = new StringBuilder(String.valueOf(super.toString()));
		builder.append(" Mode = ").append(mode == null ? "null" : mode);
		
		return builder.toString();
	}
	
}
