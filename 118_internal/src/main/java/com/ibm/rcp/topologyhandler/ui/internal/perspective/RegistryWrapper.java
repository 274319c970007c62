/*
 * Runs perspective lookups, deletions and clones on the display's UI thread through syncExec, so
 * callers on any thread get a synchronous answer. Each public method wraps its work in a Runnable,
 * uses the current display or falls back to the default one, and blocks until the Runnable has
 * run. Lookups and clones pass their result back through the shared desc field. The registry is
 * fetched once, on first use, and then cached.
 */
package com.ibm.rcp.topologyhandler.ui.internal.perspective;

import com.ibm.rcp.ui.internal.PerspectiveHelper;

import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.PlatformUI;

public class RegistryWrapper 
{
	/**
	 * Filled lazily by getRegistry, which the shown code calls only from inside the Runnables, so
	 * it is first read on the UI thread.
	 */
	private IPerspectiveRegistry registry;
	/**
	 * Carries the descriptor from the UI-thread Runnable back to the caller, and holds whatever
	 * the last lookup or clone stored.
	 */
	private IPerspectiveDescriptor desc;
	
	/** Logger handle */
    private final static Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.ui"); //$NON-NLS-1$

    /** Class name */
    private final static String CLASS_NAME = RegistryWrapper.class.getName();

    private synchronized IPerspectiveRegistry getRegistry() 
    {
		if(registry == null)
			registry = PlatformUI.getWorkbench().getPerspectiveRegistry();
		return registry;	
    }
    
    public IPerspectiveDescriptor findPerspectiveWithId(final String pid) 
    {   	
    	Runnable r = new Runnable()
    	{
			public void run()    		
			{
				try
				{
					logger.entering(CLASS_NAME,"findPerspectiveWithId().display.synExec()"); //$NON-NLS-1$    					
					desc = PerspectiveHelper.findPerspectiveWithId(getRegistry(), pid);
				}
				finally
				{
					logger.exiting(CLASS_NAME,"findPerspectiveWithId().display.synExec()"); //$NON-NLS-1$	
				}
			}
    	};

    	logger.entering(CLASS_NAME, "findPerspectiveWithId()"); //$NON-NLS-1$
    	try
    	{
			Display display = Display.getCurrent();
			if(display == null)
				display = Display.getDefault();
			display.syncExec(r);

			// Reading desc here works only because syncExec returns after r has run and set it.
			return desc;
    	}
    	finally
    	{	
        	logger.exiting(CLASS_NAME,"findPerspectiveWithId()"); //$NON-NLS-1$			
    	}
    }
    
    public void deletePerspective(final String pid) 
    {
    	logger.entering(CLASS_NAME, "deletePerspective"); //$NON-NLS-1$
    	try
    	{
    		Runnable r = new Runnable()
    		{
				public void run()
				{
					// If no perspective has this id, nothing is deleted and the call just returns.
					IPerspectiveDescriptor per = getRegistry().findPerspectiveWithId(pid);
					if(per != null)
						getRegistry().deletePerspective(per);
				}
			};

			Display display = Display.getCurrent();
			if(display == null)
				display = Display.getDefault();
			display.syncExec(r);
    	}
    	finally
    	{	
        	logger.exiting(CLASS_NAME,"deletePerspective"); //$NON-NLS-1$			
    	}
    }

    public IPerspectiveDescriptor clonePerspective(final String id, String label, final IPerspectiveDescriptor original)
    {
    	logger.entering(CLASS_NAME, "clonePerspective"); //$NON-NLS-1$
    	try
    	{
    		final String pid = id;
    		// A null label falls back to the id, so clonePerspective("p1", null, d) names the
    		// clone "p1".
    		final String pname = label == null ? id : label;
    		Runnable r = new Runnable()
    		{
				public void run()
				{
					desc = PerspectiveHelper.clonePerspective(getRegistry(), pid, pname, original);
				}
			};

			Display display = Display.getCurrent();
			if(display == null)
				display = Display.getDefault();
			
			display.syncExec(r);
    		return desc;
    	}
    	finally
    	{	
        	logger.exiting(CLASS_NAME,"clonePerspective"); //$NON-NLS-1$			
    	}
    }
}
