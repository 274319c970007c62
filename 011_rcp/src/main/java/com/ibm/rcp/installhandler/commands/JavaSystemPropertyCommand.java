package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.util.PropertyFileUtils;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * Command to add/remove Java system properties.
 */
public class JavaSystemPropertyCommand extends AbstractCommand
{
    private static final String CLASS_NAME = JavaSystemPropertyCommand.class.getName();

    /**
     * Keys such as "-Dname" are stored with the "-D" prefix kept, so undo can remove the same key.
     */
    private static final String KEY = "-D"; //$NON-NLS-1$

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
            // A null value skips the key in both execute and undo.
            if (operation == null)
            {
                // Nothing to run, skip this property
                continue;
            }
            // The value overwrites whatever property file 1 already holds for this key.
            PropertyFileUtils.setProperty(1, propertyKey, operation);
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
            // The key is removed whatever value it currently has. The value is only checked for
            // null.
            PropertyFileUtils.removeKey(1, propertyKey);
        }

        LOGGER.exiting(CLASS_NAME, "undo"); //$NON-NLS-1$
    }
}
