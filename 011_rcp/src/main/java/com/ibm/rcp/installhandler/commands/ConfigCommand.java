/*
 * Copies every action-map property whose name starts with "config." into property store 0 (the
 * file the log messages call rcplauncher.properties) on execute, and deletes those keys from it on
 * undo. Both happen only when InstallHandlerUtils reports effective admin access; otherwise both
 * methods log at FINE and change nothing. Values come from getOperation, which resolves them
 * against system properties merged with the action map.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.util.InstallHandlerUtils;
import com.ibm.rcp.installhandler.util.PropertyFileUtils;
import com.ibm.rcp.provisioning.internal.utils.AccessUtils;

import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;

/**
 * Configure an application.
 * 
 */
public class ConfigCommand extends AbstractCommand {

	/**
	 * Hides AbstractCommand.CLASS_NAME so the entering, exiting and logp records carry this
	 * class's name.
	 */
	public final static String CLASS_NAME = ConfigCommand.class.getName();

	/**
	 * The trailing dot means "config.x" matches but "configx" does not.
	 */
	private final static String KEY = "config.";

	/**
	 * @see com.ibm.rcp.installhandler.commands.ICommand#execute(java.util.Properties)
	 */
	public void execute(Properties actionMap) throws CoreException
	{
		LOGGER.entering(CLASS_NAME, "execute", getKey());
		
		// check for effective admin access
		if (InstallHandlerUtils.isEffectiveAdmin())
		{		
			List configs = getValidPropertiesStartsWith(actionMap, KEY);
			
			for ( int i = 0; i < configs.size(); i++ )
			{
				String property = (String)configs.get( i );
				String propertyValue = getOperation(property, actionMap);
				// A null value is skipped, and a write happens only when the stored value differs:
				// if the action map gives X and store 0 already holds config.a=X, nothing is
				// written, while config.a=Y becomes X.
				if ( propertyValue != null && !propertyValue.equals( PropertyFileUtils.getProperties(0).getProperty(property)  ) )
				{
					PropertyFileUtils.setProperty( 0, property, propertyValue );
				}
			}
		}
		else
		{
			LOGGER.logp(Level.FINE, CLASS_NAME, "execute",
					"Feature " + actionMap.getProperty("feature.name") + //$NON-NLS-2$
					" attempted to change rcplauncher.properties without sufficient access."); //$NON-NLS-2$
		}
		
		LOGGER.exiting(CLASS_NAME, "execute");
	}

	/**
	 * @see com.ibm.rcp.installhandler.commands.ICommand#undo(java.util.Properties)
	 */
	public void undo(Properties actionMap) throws CoreException
	{
		LOGGER.entering(CLASS_NAME, "undo", getKey());
		
		String featureId = actionMap.getProperty("feature.name");

		if (InstallHandlerUtils.isEffectiveAdmin())
        {
			try 
            {
                List configs = getValidPropertiesStartsWith(actionMap, KEY);			
				// For each selected config property .
				for (int i = 0; i < configs.size(); i++)
				{
					String property = (String)configs.get( i );
					// Unlike execute, the key is removed whenever the action map resolves a value,
					// even if store 0 now holds a different one.
					if ( getOperation( property, actionMap) != null ) 
                    {
						PropertyFileUtils.removeKey( 0, property );
					}
				}
			}
			catch (CoreException e)
			{
                // Outside installer mode the failure is only logged and undo returns normally;
                // because the catch wraps the whole loop, keys after the failing one stay in store
                // 0.
                if(AccessUtils.isInstallerMode())
    				throw e;
                else
                    LOGGER.logp(Level.FINE, CLASS_NAME, "undo", 
            					"Exception occurred while updating rcplauncher.properties " +
        						"for feature " + featureId, e); //$NON-NLS-2$
			}
        }
        else
        {		  
			LOGGER.logp(Level.FINE, CLASS_NAME, "undo",
					"Feature " + actionMap.getProperty("feature.name") + //$NON-NLS-2$
					" attempted to change rcplauncher.properties without sufficient access."); //$NON-NLS-2$
		}
		
		LOGGER.exiting(CLASS_NAME, "undo");
	}
}
