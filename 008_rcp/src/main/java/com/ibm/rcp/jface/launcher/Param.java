package com.ibm.rcp.jface.launcher;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents a JavaBean for the data used in the commands attibute/value pair.
 *
 * Clients should not implement this class.
 *
 */
public class Param {
	
	/**
	 * name and value may each be null; toString prints null as "null", e.g. "Name = null Value =
	 * x".
	 */
	private String name;
	
	private String value;
	
    /**
     * The <code>String</code> name of this class for logging purpose.
     */
    private static final String CLAZZ_NAME = Param.class.getName();

    private static final String PKG = Param.class.getPackage().getName();
    
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * Constructor
	 */
	public Param() {
		// Both constructors log a deprecation warning on every call, including each Param created
		// while reading items in nativeToJava.
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat //$NON-NLS-1$
				.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), //$NON-NLS-1$
						CLAZZ_NAME));
	}
	
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param value
	 */
	public Param(String name, String value) {
		// Stored as given, with no check; the setters can replace either value later.
		this.name = name;
		this.value = value;
		
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat //$NON-NLS-1$
				.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), //$NON-NLS-1$
						CLAZZ_NAME));
	}
	
	/**
	 * Sets the name of the parameter.
	 * 
	 * @param name
	 *            the name of the parameter.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of the parmeter.
	 * 
	 * @return name the name of the parameter.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the parameter.
	 * 
	 * @param value
	 *            the value of the parameter.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the value of the parameter.
	 * 
	 * @return value the parameter value
	 */
	public String getValue() {
		return value;
	}
	
	public String toString() {
		StringBuilder s = new StringBuilder("Name = "); //$NON-NLS-1$
		s.append(name == null ? "null" : name); //$NON-NLS-1$
		s.append(" Value = "); //$NON-NLS-1$
		s.append(value == null ? "null" : value); //$NON-NLS-1$
		return s.toString();
	}
}
