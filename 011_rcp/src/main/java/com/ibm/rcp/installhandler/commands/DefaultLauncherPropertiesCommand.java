/*
 * Sets or removes one launcher property, named by the key attribute of this command's
 * configuration element, in property store 0. Both execute and undo act only with effective admin
 * access and only when the action map itself contains the key. Execute writes the resolved value
 * if it differs from the stored one, and undo removes the key only if the stored value still
 * equals this feature's value. Store failures are rethrown in installer mode and otherwise logged
 * at FINE.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.util.InstallHandlerUtils;
import com.ibm.rcp.installhandler.util.PropertyFileUtils;
import com.ibm.rcp.provisioning.internal.utils.AccessUtils;

import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;

/**
 * Class to execute commands for setting defaults for launcher properties
 * 
 */
public class DefaultLauncherPropertiesCommand extends AbstractCommand 
{
	/**
	 * Hides the inherited CLASS_NAME so log records name this class.
	 */
	private final static String CLASS_NAME = DefaultLauncherPropertiesCommand.class.getName();
	
	/**
	 * @see com.ibm.rcp.installhandler.commands.ICommand#execute(java.util.Properties)
	 */
	public void execute(Properties actionMap) throws CoreException 
	{
		String operationName = getKey();
		LOGGER.entering(CLASS_NAME, "execute", operationName);

        String featureId = actionMap.getProperty("feature.name");
        
		if (InstallHandlerUtils.isEffectiveAdmin())
        {
			// hasOperation checks the raw action map, so a system property of the same name alone
			// does not trigger a write.
			if ( hasOperation( operationName, actionMap ) )
            {
			    String value = getOperation(operationName, actionMap);
		        if (value != null)
                {
		        	try
                    {
					    // only set the property if the launcher's current value differs
					    if ( !value.equals( PropertyFileUtils.getProperties(0).getProperty(operationName)) ) 
					    {
					    	LOGGER.logp(Level.FINE, CLASS_NAME, "execute",
	                                "Feature " + featureId + " setting property "
	                                + operationName ); //$NON-NLS-2$ //$NON-NLS-3$
						    PropertyFileUtils.setProperty(0, operationName, value);
					    }
					}
                    catch (CoreException e)
                    {
                        // In installer mode the caller sees the failure; otherwise execute logs it
                        // and returns normally.
                        if(AccessUtils.isInstallerMode())
			    			throw e;
                        else
                            LOGGER.logp(Level.FINE, CLASS_NAME, "execute", 
                					"Exception occurred while updating rcplauncher.properties " +
					    			"for feature " + featureId, e); //$NON-NLS-2$
					}
 				}
			}
        }
        else
        {
			LOGGER.logp(Level.FINE, CLASS_NAME, "execute",
                 "Feature " + featureId + " attempted to change rcplauncher.properties without sufficient access." ); //$NON-NLS-2$ //$NON-NLS-3$
        }

		LOGGER.exiting(CLASS_NAME, "execute");
	}

	/**
	 * @see com.ibm.rcp.installhandler.commands.ICommand#undo(java.util.Properties)
	 */
	public void undo(Properties actionMap) throws CoreException
	{
		String operationName = getKey();
		LOGGER.entering(CLASS_NAME, "undo", operationName);
		String featureId = actionMap.getProperty("feature.name");

		if (InstallHandlerUtils.isEffectiveAdmin())
        {
			if ( hasOperation( operationName, actionMap ) )
            {
			    // Resolved the same way as in execute, so undo compares against the value execute
			    // would have written.
			    String value = getOperation(operationName, actionMap);
		        if (value != null)
                {
		        	// Example: if this feature set x=A and something later set x=B, undo finds B,
		        	// logs that it kept it, and leaves x=B; if x is still A it is removed.
		        	try 
		        	{
		        		// only remove if our value hasn't been overridden
					    if (value.equals( PropertyFileUtils.getProperties(0).getProperty(operationName) ) )
					    {
				            LOGGER.logp(Level.FINE, CLASS_NAME, "undo", 
	                                "Feature " + featureId + " removing property " + operationName ); //$NON-NLS-2$ //$NON-NLS-3$
						    PropertyFileUtils.removeKey(0, operationName);
					    }
					    else
                        {
    			            LOGGER.logp(Level.FINE, CLASS_NAME, "undo", 
                                    "Feature " + featureId + " did not remove property " + operationName + " since the value does not match the expected value for this feature"); //$NON-NLS-2$ //$NON-NLS-3$
    				    }
	
					}
                    catch (CoreException e)
                    {
                        if(AccessUtils.isInstallerMode())
			    			throw e;
                        else
                            LOGGER.logp(Level.FINE, CLASS_NAME, "undo", 
                					"Exception occurred while updating rcplauncher.properties " +
					    			"for feature " + featureId, e); //$NON-NLS-2$
					}
                }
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
