package com.ibm.rcp.installhandler.commands;

import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * An ICommand represents an operation that can be executed or undone.
 */
public interface ICommand
{
    /**
     * Interface fields are implicitly public static final, so every implementing command shares
     * this constant.
     */
    static final String EMPTY_STRING = ""; //$NON-NLS-1$

    /**
     * Execute the command with the given properties.
     * 
     * @param properties
     *            the Properties object providing context to the command
     * @throws CoreException
     *             if a problem occurs running the command
     */
    void execute(Properties properties) throws CoreException;

    /**
     * Undo a previously run command with the given properties.
     * 
     * @param properties
     *            the Properties object providing context to the command
     * @throws CoreException
     *             if a problem occurs undoing the command
     */
    void undo(Properties properties) throws CoreException;

    /**
     * Returns the command key for this command.
     * 
     * @return the key for this command
     */
    String getKey();
}
