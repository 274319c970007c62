package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.services.os.Environment;
import com.ibm.rcp.services.os.EnvironmentVariable;
import com.ibm.rcp.services.os.LaunchContext;
import com.ibm.rcp.services.ui.os.OSUIService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.program.Program;

/**
 * The class NativeProgramLauncherItemHandler implements actual functionality
 * associated with the task item.
 * 
 * 
 */

public class NativeProgramLauncherItemHandler implements IHandler
{
  // Transient handler needed for OS Service Layer.
  private  OSUIService osService;
  
  // declare and instantiate the Logger instance
  private final static String CLAZZ_NAME = NativeProgramLauncherItemHandler.class.getName();
  private final static String PKG = NativeProgramLauncherItemHandler.class.getPackage()
			.getName();
  private static Logger logger = Logger.getLogger(PKG);


	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void addHandlerListener(IHandlerListener listener) 
	{
		return;
	}

	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#dispose()
	 */
	public void dispose()
	{
		return; 
	}

  /**
   * Execute the task item.
   * 
   * Arguements would include
   * <ul>
   * <li>
   * programCommand - enter the name of the native program and command
   * parameters to execute, for example: "c:\winnt\system32\calc.exe" Note:
   * embedded spaces in the native program name must be enclosed between double
   * quotes.
   * </li>
   * 
   * <li>
   * workingDirectory - Enter the working directory for the program to execute
   * with. For example: "c:\temp" (default is passed into the CreateProcess()
   * native call as null).
   * </li>
   * 
   * <li>
   * environmentVars - List of environment variables required by the native program.</li>
   * 
   * <li>
   * environmentMode - Enter the mode of manipulating environment variables for
   * this program item. Valid values: OVERWRITE CREATE (default = OVERWRITE
   * SWT event loop must be exercised and this takes OVERWRITE and APPEND)
   * 
   * <li>
   * track - only allows the user to start one process at a time. The tracked
   * program resource is referenced by the programCommand argument.
   * true -- You can only run one instance of programCommand.
   * false -- You can start multiple instances (default).
   * </li>
   * </ul>
   */
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    	// The programCommand parameter must be present, since it is dereferenced without a null
    	// check. A value with neither a leading nor a trailing quote is wrapped in quotes, so
    	// calc.exe becomes "calc.exe"; a value with a quote at either end is left as is.
    	logger.entering(CLAZZ_NAME, "execute");
    
		/*
		 * Retrieve parameters from the menu item
		 */
		String progParam = event.getParameter(
				NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND);
	
		/*
		 * Wrap parameter in quotes if needed.
		 */
		if ((!progParam.startsWith("\"")) && (!progParam.endsWith("\"")))
			progParam = '"' + progParam + '"';
	
		/*
		 * Get track argument
		 */
		String trackParam = event.getParameter(
				NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK);  
		
		/*
		 * Get working directory argument
		 */
		String workDirParam = event.getParameter(
				NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR);
	
		/*
		 * Get environment mode argument
		 */
		String envModeParam = event.getParameter(
				NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE);
	
		/*
		 * Get the environment variables ...
		 */
		Environment envData = 
			null;  // Used by OS service to launch an executable
		
		ArrayList envVariableList = null; // List of environment variables
	
		Object trigger = event.getTrigger();
		// Environment variables do not travel as command parameters; they come only from the
		// contribution item that triggered the command, so other triggers launch without them.
		if (trigger != null && trigger instanceof NativeProgramLauncherContributionItem)
		{
			NativeProgramLauncherContributionItem item = 
				(NativeProgramLauncherContributionItem)trigger;
			
			envVariableList = item.getEnvironmentVars();
			
			if (envVariableList !=null && envVariableList.size() > 0)
			{
				envData = getEnvironment(envVariableList);
			}
		}
		
		/*
		 * Obtain the OS service; without it the program is launched through SWT
		 */
		osService = OSServiceHelper.getOSService();
	
		// Without the OS service, SWT Program.launch is used, and the working directory,
		// environment and tracking all have no effect.
		if (osService == null)
		{
			 // Launch statically
			 if (!Program.launch(progParam))
				 throw new ExecutionException("Unable to launch program: " + progParam); //$NON-NLS-1$
		}
		else
		{
			 LaunchContext context = new LaunchContext(progParam);
			 context.setWorkingDirectory(workDirParam);
			 if (envVariableList != null)
				 context.setEnvironment(envData);
			 
		     if (trackParam != null && trackParam.equalsIgnoreCase("true"))
		     {
		    	 // With tracking on, a context equal to one still mapped to an open window
		    	 // restores that window instead of starting another process.
		    	 if (NativeProgramLauncherBean.mapContainsContext (context))
		    	 {
		    		 NativeProgramLauncherBean.getExistingWindow().restore();
		    	 }
		    	 else
		    	 {
		    		 // The context is stored before the launch is scheduled so that the listener
		    		 // maps the new window to this context when the window's open event arrives.
		    		 NativeProgramLauncherBean.setLaunchContext(context);
		    		 
		    		 osService.launch(context, true).schedule();		    			 
		    	 }
		     }  
			 else
			 {
				// Launch for next generation services
			    osService.launch(context, true).schedule();
			    // Untracked launches also replace the stored context, so the next window to open
			    // is paired with the most recent launch.
			    NativeProgramLauncherBean.setLaunchContext(context);
			 }	
	     }
	     
		logger.exiting(CLAZZ_NAME, "execute", "null");
		
        // The handler always returns null.
        return null;    
    }  

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#isEnabled()
	 */
	public boolean isEnabled() 
	{
		return true;
	}
  
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#isHandled()
	 */
	public boolean isHandled() 
	{
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void removeHandlerListener(IHandlerListener listener)
	{
		return;
	}

	/**
	 * The value of the attribute includes the final value of the variable.
	 * @param envVariableList
	 * @return
	 */
	private Environment getEnvironment (ArrayList envVariableList)
	{
		Environment eData = null;
		String name = null;
		String value = null;
		String iMode = null;

		if (envVariableList != null && envVariableList.size() > 0)
	  	{
			eData = new Environment();
	  		for(Iterator aIter = envVariableList.iterator(); aIter.hasNext(); )
	  		{
	  			EnvironmentVar envVar = (EnvironmentVar)aIter.next();
	  			name = envVar.getName();
	  			value = envVar.getValue();
				iMode = envVar.getMode();
				EnvironmentVariable nativeVar = new EnvironmentVariable(name, value);
				// Mode names match ignoring case. Any other name, or none, leaves the variable's
				// mode as constructed.
				if ("PREPEND".equalsIgnoreCase(iMode))
				{
					nativeVar.setMode(0);
				}
				else if ("APPEND".equalsIgnoreCase(iMode))
				{
					nativeVar.setMode(1);
				}
				else if ("OVERWRITE".equalsIgnoreCase(iMode))
				{
					nativeVar.setMode(2);
				}
	
				eData.addVariable (nativeVar);
            }
	  	}
		return eData;
	}
}
