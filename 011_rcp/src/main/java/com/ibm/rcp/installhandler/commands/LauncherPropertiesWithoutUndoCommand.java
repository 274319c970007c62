package com.ibm.rcp.installhandler.commands;

import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * Version of the DefaultLauncherPropertiesCommand whose undo does nothing.
 */
public class LauncherPropertiesWithoutUndoCommand extends DefaultLauncherPropertiesCommand
{
    /**
     * Settings written by execute stay in place when the command is undone.
     */
    @Override
    public void undo(Properties properties) throws CoreException
    {
    }
}
