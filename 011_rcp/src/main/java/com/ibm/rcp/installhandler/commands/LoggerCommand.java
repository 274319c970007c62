package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.util.PropertyFileUtils;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * Command to add/remove logging keys. In order to use this command, provide key-value pairs with
 * the logger. prefix, ie: logger.com.ibm.rcp=all; the prefix is stripped from the stored key.
 */
public class LoggerCommand extends AbstractCommand
{
    private static final String CLASS_NAME = LoggerCommand.class.getName();

    /**
     * This prefix is removed before the key is stored.
     */
    private static final String KEY = "logger."; //$NON-NLS-1$

    @Override
    public void execute(Properties properties) throws CoreException
    {
        LOGGER.entering(CLASS_NAME, "execute", getKey()); //$NON-NLS-1$

        // Get all of the valid property keys for this command. Only keys that
        // start with the current key are valid property keys.
        List validKeys = getValidPropertiesStartsWith(properties, KEY);
        for (int i = 0; i < validKeys.size(); i++)
        {
            // Get the specific key
            String propertyKey = (String) validKeys.get(i);
            // Retrieve the value
            String operation = getOperation(propertyKey, properties);
            if (operation == null)
            {
                // Nothing to run, skip this property
                continue;
            }
            // Get the key without the logger.
            String edittedPropKey = propertyKey.substring(propertyKey.indexOf(KEY) + KEY.length());
            Properties props = PropertyFileUtils.getProperties(1);
            // The key is written only when the stored value differs. A key with no stored value
            // always counts as different.
            if (!operation.equals(props.getProperty(edittedPropKey)))
            {
                // If the key,value is not set, then set it.
                PropertyFileUtils.setProperty(1, edittedPropKey,
                        operation);
            }

        }

        LOGGER.exiting(CLASS_NAME, "execute"); //$NON-NLS-1$
    }

    @Override
    public void undo(Properties properties) throws CoreException
    {
        LOGGER.entering(CLASS_NAME, "undo", getKey()); //$NON-NLS-1$

        // Get all of the valid property keys for this command. Only keys that
        // start with the current key are valid property keys.
        List validKeys = getValidPropertiesStartsWith(properties, KEY);
        for (int i = 0; i < validKeys.size(); i++)
        {
            // Get the specific key
            String propertyKey = (String) validKeys.get(i);
            // Retrieve the value
            String operation = getOperation(propertyKey, properties);
            if (operation == null)
            {
                // Nothing to run, skip this property
                continue;
            }
            // Get the key without the logger.
            String edittedPropKey = propertyKey.substring(propertyKey.indexOf(KEY) + KEY.length());
            // The key is removed whatever its current value, even if it was set before this
            // install.
            PropertyFileUtils.removeKey(1, edittedPropKey);
        }

        LOGGER.exiting(CLASS_NAME, "undo"); //$NON-NLS-1$
    }
}
