package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.api.BusinessCardService;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Clears the business card cache
 *
 */
public class BusinessCardToolsMenuDelegate implements IHandler {

	public BusinessCardToolsMenuDelegate() {
	}

	/**
	 * Becomes true after the first isEnabled call, which always returns true.
	 */
	boolean firstTime = false;
	
	/**
	 * True from execute until the background clear finishes, which keeps the command enabled
	 * meanwhile.
	 */
	volatile boolean executing = false;
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void addHandlerListener(IHandlerListener handlerListener) {
		// do nothing
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#dispose()
	 */
	public void dispose() {
		// do nothing		
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		executing = true;
		
		// Clearing runs in a Job, so execute returns at once.
		Job job = new Job("Clear Business Card Cache") {

			/* (non-Javadoc)
			 * @see org.eclipse.core.internal.jobs.InternalJob#run(org.eclipse.core.runtime.IProgressMonitor)
			 */
			protected IStatus run(IProgressMonitor monitor) {
				try {
					BusinessCardService.clearCache();
				} finally {
					executing = false;
				}
				return Status.OK_STATUS;
			}
			
		};
		job.schedule();
		
		return null;
	}

	/**
	 * Enabled the first time it is queried, while a clear is running,
	 * and otherwise only if the cache has contents
	 * @see org.eclipse.core.commands.IHandler#isEnabled()
	 */
	public boolean isEnabled() {
		// The first query returns true without consulting the cache.
		if (!firstTime) {
			firstTime = true;
			return true;
		}
		
		if (executing) {
			return true;
		}
		
		return BusinessCardService.cacheHasContents();
	}

	/**
	 * @see org.eclipse.core.commands.IHandler#isHandled()
	 */
	public boolean isHandled() {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void removeHandlerListener(IHandlerListener handlerListener) {
		// do nothing
	}

}
