/*
 * Saves each action-map property whose name starts with "env.set." into property store 1 on
 * execute, and removes those keys from store 1 on undo. It performs no admin check and catches
 * nothing, so a CoreException thrown while writing or removing ends the loop and reaches the
 * caller.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.util.PropertyFileUtils;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * Command class for saving all "env.set.*" properties into the install properties.
 */
public class EnvSetCommand extends AbstractCommand 
{
	private final static String CLASS_NAME = EnvSetCommand.class.getName();
    private final static String KEY = "env.set.";

	/**
	 * @see com.ibm.rcp.installhandler.commands.ICommand#execute(java.util.Properties)
	 */
	public void execute(Properties actionMap) throws CoreException 
	{
		LOGGER.entering(CLASS_NAME, "execute", getKey());
		
		List entries = getValidPropertiesStartsWith(actionMap, KEY);
        for (int i = 0; i < entries.size(); i++)
        {
            String property = (String)entries.get(i);
            String value = getOperation(property, actionMap);
            // Properties whose value resolves to null are skipped, and undo skips them the same
            // way.
            if (value != null)
            {
                PropertyFileUtils.setProperty( 1, property, value );
            }
        }	
		
		LOGGER.exiting(CLASS_NAME, "execute");
	}

	/**
	 * @see com.ibm.rcp.installhandler.commands.ICommand#undo(java.util.Properties)
	 */
	public void undo(Properties actionMap) throws CoreException
	{
		LOGGER.entering(CLASS_NAME, "undo", getKey());
		
		List entries = getValidPropertiesStartsWith(actionMap, KEY);
        for (int i = 0; i < entries.size(); i++)
        {
            String property = (String)entries.get(i);
            // A key is removed whenever it resolves to a value, without comparing that value with
            // what store 1 holds.
            if ( getOperation( property, actionMap) != null ) 
            {
                PropertyFileUtils.removeKey( 1, property );
            }
        }

		LOGGER.exiting(CLASS_NAME, "undo");
	}
}
