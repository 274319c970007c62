/*
 * Reports Eclipse progress on the OSGi console by printing only task and subtask names, each as a
 * "Progress:" line. Work amounts are ignored, and the monitor never reports cancellation.
 */
package com.ibm.rcp.portal.app.internal.console;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.framework.console.CommandInterpreter;

/**
 * Progress monitor that prints out progress with the console
 *
 */
public class ConsoleProgressMonitor implements IProgressMonitor
{
    CommandInterpreter ci = null;
    /**
     * The current task name is kept so that subTask lines can be prefixed with it.
     */
    String taskName = null;
    String subTaskName = null;
    
    public ConsoleProgressMonitor( CommandInterpreter ci )
    {
        this.ci = ci;
    }
    
    public void beginTask( String taskName, int totalWork )
    {
        this.taskName = taskName;
        ci.println("Progress: " + taskName );
    }

    
    public void done()
    {
        // Don't need this
    }

    
    public void internalWorked( double work )
    {
        
    }

    
    /**
     * Always returning false means callers never stop early because of this monitor.
     */
    public boolean isCanceled()
    {
        // Never canceled
        return false;
    }

    
    public void setCanceled( boolean value )
    {
        // These are never canceled by this monitor
    }

    
    public void setTaskName( String name )
    {
        ci.println("Progress: " + name );
        taskName = name;        
    }
    
    public void subTask( String name )
    {
        subTaskName = name;
        // For example, beginTask("Install") followed by subTask("f1") prints "Progress: Install,
        // f1"; before any task is set, the prefix is "null".
        ci.println("Progress: " + taskName + ", " + subTaskName );     
    }
    
    public void worked( int work )
    {
        
    }

}
