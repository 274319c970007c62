package com.ibm.amw.rme.impl;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.RMActualId;
import com.ibm.amw.rme.impl.util.FileServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Context Class<br>
 * Context stores variable values to be used by the RM manager in replacement of the 
 * associated variables name in a RM operation instance.<br>
 * A context can be a persistent context. <br>
 * 
 * @see ContextManagerImpl
 */
class Context {
	/**
	 * Create a new context.
	 * @param	contextName		context name
	 * @param	storeFile		store file where to store the context
	 * @param	properties		initial context, contains a variables and their
	 * 							values that must be assigned before starting the RM.
	 * @throws java.io.IOException where context can't be created
	 */
	public Context(String contextName, File storeFile, Properties properties)
		throws IOException
	{
		// Entries are copied into a fresh Properties, so later changes to the caller's object do
		// not reach this context. propertyNames and getProperty also read the caller's defaults,
		// so those defaults become plain entries here.
		this(contextName);
		prop = new Properties();
		this.storeFile = storeFile; 
		if (properties != null) {
			Enumeration list = properties.propertyNames();
			while (list.hasMoreElements()) {
				String item = (String)list.nextElement();
				prop.setProperty(item, properties.getProperty(item));
			}
		}
		// The store file is written as soon as it is created, so restoring from the same file
		// straight away returns the initial variables.
		if (!fileServices.createNewFile(storeFile, true)) {
			throw new FileNotFoundException("Cannot create context store file");
		}
		store();
	}
	/**
	 * Create a new context.
	 * @param	contextName		context name
	 * @param	storeFile		store file where to store the context
	 * @throws java.io.IOException where context can't be created
	 */
	public Context(String contextName, File storeFile)
		throws IOException
	{
		this(contextName, storeFile, null);
	}
	/**
	 * Private context constructor
	 * @param	contextName		context name
	 */
	private Context(String contextName) {
		try {
			config = Config.getInstance();
		} catch (RMEException e) {};
		svc = config.getServiceabilityUtility();
		fileServices = FileServices.getInstance();
		name = contextName;
		attachedRms = new HashSet();
		// Built once for toString. For example, a context named ctx1 yields
		// "com.ibm.amw.rme.impl.Context@{name=ctx1}".
		trcComp = new StringBuffer().append(getClass().getName()).append("@{name=").append(name).append('}').toString();
	}
	/**
	 * Restore an existing context.
	 * @param	contextName		context name
	 * @param	storeFile		store file where to store the context
	 * @return	a new context
	 * @throws java.io.IOException where the context store file is missing or corrupted
	 */
	public static Context restore(String contextName, File storeFile)
		throws IOException
	{
		// Restoring goes through the private constructor, so the store file is neither created nor
		// rewritten. Attached RMs are never written by store(), so a restored context starts with
		// none attached.
		Context ctx = new Context(contextName);
		FileInputStream fileStream = new FileInputStream(storeFile);
		ObjectInputStream objStream;
		try {
			objStream = new ObjectInputStream(fileStream);
		} catch (IOException e) {
			fileStream.close();
			throw e;
		}
		try {
			ctx.prop = (Properties)objStream.readObject();
		} catch (ClassNotFoundException e) {
			// Mapped to IOException to fit the declared contract. The stream is closed in either
			// case.
			throw new IOException("Unexpexted class not found exception");
		}
		finally {
			objStream.close();
		}
		ctx.storeFile = storeFile;
		return ctx;
	}
	/**
	 * Clear this context.
	 * @throws IOException in case of IO error
	 */
	public synchronized void clear() throws IOException {
		final String methodName = "clear";
		svc.entry(Serviceability.DEBUG_MAX, this, methodName);
		// As in every mutator, the in-memory change comes first and store() then rewrites the
		// whole file. If the write fails, the exception propagates and memory stays changed.
		prop.clear();
		store();
		svc.exit(Serviceability.DEBUG_MAX, this, methodName);
	}
	/**
	 * Clear a variable of this context.
	 * @param	name		the variable name 
	 * @throws IOException in case of IO error
	 */
	public synchronized void clearVariable(String name) throws IOException {
		final String methodName = "clearVariable";
		svc.entry(Serviceability.DEBUG_MAX, this, methodName, name);
		prop.remove(name);
		store();
		svc.exit(Serviceability.DEBUG_MAX, this, methodName);
	}
	/**
	 * Set a variable value in this context.
	 * @param	name		the variable name
	 * @param	value		the variable value
	 * @throws IOException in case of IO error
	 */
	public synchronized void setVariable(String name, String value) throws IOException {
		final String methodName = "setVariable";
		svc.entry(Serviceability.DEBUG_MAX, this, methodName, name, value);
		prop.setProperty(name, value);
		store();
		svc.exit(Serviceability.DEBUG_MAX, this, methodName);
	}
	/**
	 * Get the value of a variable stored in this context.
	 * @param	name		the variable name
	 * @return	the variable value, or null if no variable named <b>name</b> is found.
	 */
	public synchronized String getVariable(String name) {
		return prop.getProperty(name);
	}
	/**
	 * Get the list of variables contained in this context.
	 * @return an array containing the variables names in this context.  
	 */
	public synchronized String[] getVariablesNames() {
		final String methodName = "getVariablesNames";
		svc.entry(Serviceability.DEBUG_MAX, this, methodName);
		String[] result = null;
		int size = prop.size();
		// Returns null, not an empty array, when the context has no variables.
		if (size > 0) {
			Enumeration enumeration = prop.keys();
			result = new String[size];
			int i = 0;
			while (enumeration.hasMoreElements()) {
				result[i] = (String)enumeration.nextElement();
				i++;
			}
		}
		svc.exit(Serviceability.DEBUG_MAX, this, methodName, result);
		return result;
	}
	/**
	 * Attach a RM instance to this context.
	 * @param	rmActualId	a RM identifier
	 */
	public synchronized void attachRM(RMActualId rmActualId) {
		attachedRms.add(rmActualId);
	}
	/**
	 * Detach a RM instance from this context.
	 * @param	rmActualId		a RM identifier
	 */
	public synchronized void detachRM(RMActualId rmActualId) {
		attachedRms.remove(rmActualId);
	}
	/**
	 * Get the list of RM attached to this context.
	 * @return an array containing attached RM instances identifiers. 
	 */
	public synchronized RMIdentifier[] getAttachedRMs() {
		final String methodName = "getAttachedRMs";
		svc.entry(Serviceability.DEBUG_MAX, this, methodName);
		int size = attachedRms.size();
		// Returns null, not an empty array, when no RM is attached.
		if (size == 0)
			return null;
		RMIdentifier[] retVal = new RMIdentifier[size];
		Iterator iter = attachedRms.iterator();
		int i = 0;
		while (iter.hasNext()) {
			// Callers receive the target identifiers, not the RMActualId keys held in the set.
			retVal[i] = ((RMActualId)iter.next()).getTargetId();
			i++;
		}
		svc.exit(Serviceability.DEBUG_MAX, this, methodName, retVal);
		return retVal;
	}
	/**
	 * Replace all the variables and their values contained in this context by
	 * this properties.
	 * @param	properties		the new set of variables and their values 
	 * @throws java.io.IOException if I/O error occurs
	 */
	public synchronized void setProperties(Properties properties)
		throws IOException
	{
		final String methodName = "setProperties";
		svc.entry(Serviceability.DEBUG_MAX, this, methodName, properties);
		// This replaces the variables rather than merging: existing variables are removed before
		// the new ones are copied in.
		prop.clear();
		Enumeration list = properties.propertyNames();
		while (list.hasMoreElements()) {
			String item = (String)list.nextElement();
			prop.setProperty(item, properties.getProperty(item));
		}
		store();
		svc.exit(Serviceability.DEBUG_MAX, this, methodName);
	}
	/**
	 * Get the variables list and their values of this context.
	 * @return properties the list of properties
	 */
	public synchronized Properties getProperties() {
		// Returns the live Properties object. Changes made through it skip store() and are not
		// persisted.
		return prop;
	}
	/**
	 * return the context name.
	 * @return the context name 
	 */
	public String toString() {
		return trcComp;
	}
	private void store() throws IOException {
		// FileOutputStream truncates the file, and the whole Properties object is serialized each
		// time in the form restore reads back.
		ObjectOutputStream objStream = new ObjectOutputStream(new FileOutputStream(storeFile));
		try {
			objStream.writeObject(prop);
		}
		finally {
			objStream.close();
		}
	}

	/**
	 * configuration
	 */
	private Config config;
	/**
	 * the set of variable and their values
	 */
	private Properties prop;
	/**
	 * where to store data
	 */
	private File storeFile = null;
	/**
	 * context name
	 */
	private String name;
	/**
	 * list of attached rms
	 */
	private Set attachedRms;
	/**
	 * service-ability object
	 */
	private Serviceability svc = null;
	/**
	 * this class trace comp
	 */
	private String trcComp;
	/**
	 * file services
	 */
	private FileServices fileServices;
	private final static String COPYRIGHT = Copyright.str;
}
