package com.ibm.amw.rme;

import java.util.Properties;

/**
 * Interface to be implemented when implementing a context manager plug-in.
 * <p>
 * Contexts are named sets of variables to which Resource Models can be attached.
 * <p>
 * The following management operations are defined in the context interface:
 * <ul>
 * <li>create a context - <code>create()</code></li>
 * <li>delete a context - <code>delete()</code></li>
 * <li>clear a context - <code>clear()</code></li>
 * <li>set a context - <code>set()</code></li>
 * <li>set a variable - <code>setVariable()</code></li>
 * <li>clear a variable - <code>clearVariable()</code></li>
 * <li>get a variable value - <code>getVariable()</code></li>
 * <li>get variables names - <code>getVariablesNames()</code></li>
 * <li>get attached RMs - <code>getAttachedRMs()</code></li>
 * <li>list defined contexts - <code>list()</code></li>
 * </ul>
 */

public interface ContextManager {
	 
    /**
     * Creates a context.
     * @param name the context name
     * @exception ContextAlreadyPresentException if the context already exists
     * @exception ContextModificationFailureException if the context cannot be created
     */
    public void create(String name) throws ContextModificationFailureException, ContextAlreadyPresentException;
    
    /**
     * Creates a context and loads it with the given properties.
     * @param name the context name
     * @param prop the context variables
     * @exception ContextAlreadyPresentException if the context already exists
     * @exception ContextModificationFailureException if the context cannot be created
     */
    public void create(String name, Properties prop) throws ContextModificationFailureException, ContextAlreadyPresentException;
    
    /**
     * sets a new context definition.
     * @param name the context name
     * @param prop the context variables
     * @exception ContextModificationFailureException if the context cannot be modified
     * @exception ContextNotFoundException if the context is not found
     */
    public void set(String name, Properties prop) throws ContextModificationFailureException, ContextNotFoundException;
    
    /**
     * clears a context.
     * @param name the context name
     * @exception ContextModificationFailureException if the context cannot be modified
     * @exception ContextNotFoundException if the context is not found
     */
    public void clear(String name) throws ContextModificationFailureException, ContextNotFoundException;
   
    /**
     * Removes a context.
     * @param name the context name
     * @exception ContextNotFoundException if the context is not found
     * @exception IllegalStateException if the context cannot be removed in its current state
     */
    public void delete(String name) throws ContextNotFoundException, IllegalStateException;
    
    
    /**
     * sets a variable of a context.
     * @param name a context name
     * @param variableName a variable name
     * @param variableValue a variable value
     * @exception ContextNotFoundException if the context is not found
     * @exception ContextModificationFailureException if the context cannot be modified
     */
    public void setVariable(String name, String variableName, String variableValue)  throws ContextModificationFailureException, ContextNotFoundException;
    
    /** 
     * clears a variable of a context.
     * @param name a context name
     * @param variableName a variable name
     * @exception ContextNotFoundException if the context is not found
     * @exception ContextModificationFailureException if the context cannot be modified
     */
    public void clearVariable(String name, String variableName)  throws ContextModificationFailureException, ContextNotFoundException;
    
    /**
     * Returns the variable value for a given context name/variable name.
     * @param name a context name
     * @param variableName a variable name
     * @return the variable value
     * @exception ContextNotFoundException if the context is not found
     */
    public String getVariable(String name, String variableName) throws ContextNotFoundException;
    
    /**
     * Returns the variables names for a given context.
     * @param name a context name
     * @return variables names
     * @exception ContextNotFoundException if the context is not found
     */
    public String[] getVariablesNames(String name) throws ContextNotFoundException;
    
    /**
     * Returns the RMIdentifiers attached to a given context
     * @param name a context name
     * @return RMIdentifier array
     * @exception ContextNotFoundException if the context is not found
     */
    public RMIdentifier[] getAttachedRMs(String name) throws ContextNotFoundException;   
    
    /**
     * Returns the defined contexts.
     * @return contexts names
     */
    public String[] list();

    /**
     * Returns the defined contexts selected by the given parameter.
     * @param name the context name
     * @return contexts names
     */
    public String[] list(String name);

    /**
     * Returns the defined contexts selected by the given parameters.
     * @param name the context name
     * @param unparsed additional selection parameter
     * @return contexts names
     */
    public String[] list(String name, String unparsed);

}
