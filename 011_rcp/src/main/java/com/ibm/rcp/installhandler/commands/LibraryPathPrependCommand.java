package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.util.PropertyFileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;

/**
 * Command to add paths to JVM library path property.
 */
public class LibraryPathPrependCommand extends AbstractCommand
{
    private static final String KEY = "library.path.prepend"; //$NON-NLS-1$
    /**
     * This separator splits the values given in the install properties. The stored value is joined
     * with File.pathSeparator instead.
     */
    private static final String PS = ";"; //$NON-NLS-1$
    private static final String CLASS_NAME = LibraryPathPrependCommand.class.getName();

    @Override
    public void execute(Properties properties) throws CoreException
    {
        LOGGER.entering(CLASS_NAME, "execute", properties); //$NON-NLS-1$

        // Get the list of library paths from the property file.
        Object property = PropertyFileUtils.getProperties(1).get(
                KEY);
        String libPathValues = ""; //$NON-NLS-1$
        if (property != null)
        {
            libPathValues = property.toString();
        }

        try
        {
            // Create a list of the existing ones.
            List libPathList = createFileList(libPathValues);
            StringBuffer valuesBuffer = new StringBuffer();

            // Get the library path properties specified in this properties file
            List operations = getOperations(KEY, PS, properties);
            for (Iterator iter = operations.iterator(); iter.hasNext();)
            {
                String operation = ((String) iter.next()).trim();
                // Only add a path that is not already on the list.
                if (!libPathList.contains(operation))
                {
                    valuesBuffer.append(operation).append(File.pathSeparator);
                }

            }

            // If every path is already present, the property file is left untouched.
            if (valuesBuffer.length() > 0)
            {
                // There are new paths; add the existing ones after them and save the property.
                valuesBuffer.append(libPathValues);
                // Quotes are removed from the whole value, including the existing paths.
                PropertyFileUtils.setProperty(1, KEY, valuesBuffer
                        .toString().replaceAll("\"", "")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        catch (CoreException e)
        {
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "execute", //$NON-NLS-1$
                    InstallHandlerMessages.LibraryPathCommand_ExecutionError, e);
            throw e;
        }

        LOGGER.exiting(CLASS_NAME, "execute"); //$NON-NLS-1$
    }

    @Override
    public void undo(Properties properties) throws CoreException
    {
        LOGGER.entering(CLASS_NAME, "undo", properties); //$NON-NLS-1$

        undoPathOperations(KEY, properties);

        LOGGER.exiting(CLASS_NAME, "undo", properties); //$NON-NLS-1$
    }
}
