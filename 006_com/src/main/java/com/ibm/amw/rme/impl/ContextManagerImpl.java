package com.ibm.amw.rme.impl;

import com.ibm.amw.rme.ContextAlreadyPresentException;
import com.ibm.amw.rme.ContextManager;
import com.ibm.amw.rme.ContextModificationFailureException;
import com.ibm.amw.rme.ContextNotFoundException;
import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.util.Properties;

/**
 * Context Manager class<br>
 */
public class ContextManagerImpl implements ContextManager {

	/** 
	 * Returns the context manager instance.
	 * @return ContextManagerImpl 
	 * @throws RMEException if something goes wrong
	 */
	public static synchronized ContextManagerImpl getInstance() throws RMEException {
		// Lazy singleton guarded by the class lock. The first successful call creates the only
		// instance.
		if (theInstance == null)
			theInstance = new ContextManagerImpl();
		return theInstance;
	}
	/**
	 * Create a new context.
	 * Create a new context specifying the contextName.
	 * @param		contextName		context name
	 * @throws		ContextModificationFailureException if operation stops
	 * @throws		ContextAlreadyPresentException if the context already exists
	 */
	public void create(String contextName) throws ContextModificationFailureException, ContextAlreadyPresentException {
		final String methodName = "create";
		// A null name raises NullPointerException and an empty name raises
		// IllegalArgumentException, both before the engine is touched.
		if (contextName == null)
			throw new NullPointerException("Unspecified context name");
		if (contextName.length() == 0)
			throw new IllegalArgumentException("Illegal context name");
		try {
			engine.createContext(contextName);
		} catch (ContextModificationFailureException e) {
			// Modification failures are logged as ERROR and duplicates as WARNING. The original
			// exception is rethrown unchanged in both cases.
			svc.logMsg(Serviceability.ERROR, this, methodName, "ARE1601E", contextName);
			throw e;
		} catch (ContextAlreadyPresentException e) {
			svc.logMsg(Serviceability.WARNING, this, methodName, "ARE1603W", contextName);
			throw e;
		}
	}
	/**
	 * Creates a new context specifying a name and initial variable assignments.
	 * @param	contextName		context name
	 * @param	prop			variables and their values
	 * @throws	ContextModificationFailureException if operation stops
	 * @throws	ContextAlreadyPresentException if the context already exists
	 */
	public void create(String contextName, Properties prop) throws ContextModificationFailureException, ContextAlreadyPresentException{
		final String methodName = "create";
		if (contextName == null)
			throw new NullPointerException("Unspecified context name");
		if (contextName.length() == 0)
			throw new IllegalArgumentException("Illegal context name");
		// This overload rejects null and empty properties. Use create(contextName) for a context
		// that starts with no variables.
		if (prop == null)
			throw new NullPointerException("Unspecified context value");
		if (prop.size() == 0)
			throw new IllegalArgumentException("Empty context value");
		try {
			engine.createContext(contextName, prop);
		} catch (ContextModificationFailureException e) {
			svc.logMsg(Serviceability.ERROR, this, methodName, "ARE1601E", contextName);
			throw e;
		} catch (ContextAlreadyPresentException e) {
			svc.logMsg(Serviceability.WARNING, this, methodName, "ARE1603W", contextName);
			throw e;
		}
	}
	/**
	 * Set the values of the variables included in this context.
	 * @param	contextName		context name
	 * @param	prop		variables and their values
	 * @throws	ContextModificationFailureException if operation stops
	 * @throws	ContextNotFoundException if the context can't be found
	 */
	public void set(String contextName, Properties prop) throws ContextModificationFailureException, ContextNotFoundException {
		// Unlike create and clear, set does not reject an empty name or empty properties and logs
		// nothing. Engine exceptions propagate directly.
		if (contextName == null)
			throw new NullPointerException("Unspecified context name");
		if (prop == null)
			throw new NullPointerException("Unspecified context value");
		engine.setContext(contextName, prop);
	}
	/**
	 * Clears all the values stored in this context.
	 * @param	contextName		the context name
	 * @throws	ContextModificationFailureException if operation fails
	 * @throws	ContextNotFoundException if the context can't be found
	 */
	public void clear(String contextName) throws ContextModificationFailureException, ContextNotFoundException {
		final String methodName = "clear";
		if (contextName == null)
			throw new NullPointerException("Unspecified context name");
		try {
			engine.clearContext(contextName);
		} catch (ContextModificationFailureException e) {
			svc.logMsg(Serviceability.ERROR, this, methodName, "ARE1601E", contextName);
			throw e;
		} catch (ContextNotFoundException e) {
			// A missing context is logged only as a warning, then rethrown.
			svc.logMsg(Serviceability.WARNING, this, methodName, "ARE1602W", contextName);
			throw e;
		}
	}
	/**
	 * Deletes this context.
	 * @param	contextName		context name
	 * @throws	IllegalStateException		if the context is still in use by resource managers.
	 */
	public void delete(String contextName) throws ContextNotFoundException, IllegalStateException {
		// Only the null name is checked here. IllegalStateException for a context still in use
		// comes from the engine unlogged.
		if (contextName == null)
			throw new NullPointerException("Unspecified context name");
		engine.deleteContext(contextName);
	}
	/**
	 * Sets the value of a variable in a context.
	 * @param	contextName			context name
	 * @param	variableName		variable name
	 * @param	variableValue		variable value
	 * @throws	ContextModificationFailureException if operation fails
	 * @throws	ContextNotFoundException if the context can't be found
	 */
	public void setVariable(String contextName, String variableName, String variableValue) throws ContextModificationFailureException, ContextNotFoundException {
		if (contextName == null)
			throw new NullPointerException("Unspecified context name");
		if (variableName == null)
			throw new NullPointerException("Unspecified variable name");
		// A null value is rejected. To remove a variable, use clearVariable instead.
		if (variableValue == null)
			throw new NullPointerException("Unspecified variable value");
		engine.setContextVariable(contextName, variableName, variableValue);
	}
	/**
	 * Clears a specific variable in the context.
	 * @param	contextName			context name
	 * @param	variableName		variable name
	 * @throws	ContextModificationFailureException if operation fails
	 * @throws	ContextNotFoundException if the context can't be found
	 */
	public void clearVariable(String contextName, String variableName) throws ContextModificationFailureException, ContextNotFoundException {
		if (contextName == null)
			throw new NullPointerException("Unspecified context name");
		if (variableName == null)
			throw new NullPointerException("Unspecified variable name");
		engine.clearContextVariable(contextName, variableName);
	}
	/**
	 * Returns the current value of a variable defined in the context.
	 * @param	contextName			the context name
	 * @param	variableName		the variable name
	 * @return	the variable value or null if the variable can't be found
	 */
	public String getVariable(String contextName, String variableName) throws ContextNotFoundException {
		if (contextName == null)
			throw new NullPointerException("Unspecified context name");
		if (variableName == null)
			throw new NullPointerException("Unspecified variable name");
		return engine.getContextVariable(contextName, variableName);
	}
	/**
	 * Returns the names of the variables defined in the context. 
	 * @param	contextName		the context name
	 * @return	list of variable names defined in the context
	 */
	public String[] getVariablesNames(String contextName) throws ContextNotFoundException {
		return engine.getContextVariablesNames(contextName);
	}
	/**
	 * Returns a list of the RMs that use the context to configure their operations
	 * @param	contextName		the context name
	 * @return	array containing Resource Manager's identificators
	 */
	public com.ibm.amw.rme.RMIdentifier[] getAttachedRMs(String contextName) throws ContextNotFoundException {
		if (contextName == null)
			throw new NullPointerException("Unspecified context name");
		return engine.getContextAttachedRMs(contextName);
	}
	/**
	 * Returns a list of existing contexts.
	 * @return	array of strings with the list of existing contexts
	 */
	public String[] list() {
		return engine.listContexts();
	}
	/**
	 * Returns a list of existing contexts that define a variable whose name is the one specified  
	 * @param	variableName	the variable name
	 * @return	array of strings with the list of existing contexts
	 */
	public String[] list(String variableName) {
		if (variableName == null)
			throw new NullPointerException("Unspecified variable name");
		return engine.listContexts(variableName);
	}
	/**
	 * Returns a list of existing contexts that define a variable whose name and value are
	 * the ones specified  
	 * @param	variableName	the variable name
	 * @param	variableValue	the variable value
	 * @return	array of strings with the list of existing contexts
	 */
	public String[] list(String variableName, String variableValue) {
		if (variableName == null)
			throw new NullPointerException("Unspecified variable name");
		if (variableValue == null)
			throw new NullPointerException("Unspecified variable value");
		return engine.listContexts(variableName, variableValue);
	}
	/**
	 * Private constructor
	 */
	private ContextManagerImpl()
		throws RMEException
	{
	}

	/**
	 * Instance of context manager
	 */
	private static ContextManagerImpl theInstance = null;

	/**
	 * These field initializers run inside the constructor, which is why the empty constructor
	 * declares RMEException. A Config.getInstance failure surfaces from getInstance.
	 */
	private Engine engine = Engine.getInstance();
	/**
	 * Service-ability object
	 */
	private Serviceability svc	 = Config.getInstance().getServiceabilityUtility();
	private static final String COPYRIGHT = Copyright.str;
}
