/*
 * Runs a progress runnable through JFace's ModalContext on the SWT UI thread. It does so only when
 * the workbench has finished starting, the caller is on the default display's thread, and the
 * current call stack is not one known to hang. run and runExt follow the same steps and differ
 * only in their exceptions: run rethrows the runnable's errors unchanged and throws a plain
 * Exception during startup, while runExt reports every failure as ServiceException. While the
 * workbench is closing, the active shell is disabled for the run and re-enabled in a finally
 * block. The stack checks inspect the current thread's frames by class and method name and depend
 * on static platform flags.
 */
package com.ibm.workplace.noteswc.util;

import com.ibm.csi.types.ServiceException;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.dialog.NotesDialogHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

public class ModalContextUtil {

	private static Logger s_logger = NotesWcLogger.get();
	
	/**
	 * Fully qualified class.method names compared against stack frames: isHangProneStack needs an
	 * exact match, isBeingHardClosed a substring match.
	 */
	private static final String SHELL_ENTERIDLE_METHOD = "org.eclipse.swt.widgets.Shell.WM_ENTERIDLE";
	private static final String SHELL_WM_ACTIVATE = "org.eclipse.swt.widgets.Shell.WM_ACTIVATE";
	private static final String DEVICE_DISPOSE_METHOD = "org.eclipse.swt.graphics.Device.dispose";
	private static final String WINDOW_HARDCLOSE_METHOD = "org.eclipse.ui.internal.WorkbenchWindow.hardClose";
	private static final String RCP_CYCLE_PERSPECTIVE_METHOD = "com.ibm.rcp.platform.personality.internal.actions.CycleActivePerspectiveAction.setFocus";
	
	public ModalContextUtil(){
		
	}
	public static void run(IRunnableWithProgress runnable) throws Exception{
		
		//Make sure that WCT is initialize fully before processing request
		if(((Workbench)PlatformUI.getWorkbench()).isStarting()){
		  
		  // During startup the refusal is logged with a stack dump before throwing.
		  s_logger.log(Level.SEVERE,NotesWcLogger.getResourceString("err.notes.modalcontext.workbenchnotready1"));
		  Thread.dumpStack();
		  throw new Exception(NotesWcLogger.getResourceString("err.notes.modalcontext.workbenchnotready2"));
		}
		
		//Verify that the current thread owns the default Display.
		Display currDisplay = Display.getDefault();
	    // Display.getCurrent is null on threads without a display, so this passes only on the
	    // thread that owns the default display; any other caller is refused in the else branch.
	    if(currDisplay==Display.getCurrent()){

	    	// Checked before any shell is touched, so a refused call leaves the UI unchanged.
	    	if(isHangProneStack()){
	    		throw new ServiceException( new IllegalThreadStateException(NotesWcLogger.getResourceString("err.notes.modalcontext.workbenchnotready3")));
	    	}
	    	
		    try
		    {
		    	boolean isEnabledBeforeRun = true;
		    	
		        Shell shell = currDisplay.getActiveShell();
		    	
		        //While the workbench is closing, disable the active shell during the run and enable it again afterwards
		        if(shell != null && PlatformUI.getWorkbench().isClosing() && shell.isEnabled() && !shell.isDisposed())
		        {
		        	long beginTime = System.currentTimeMillis();
		        	// isEnabledBeforeRun becomes false only when this code disables the shell, so
		        	// the finally block re-enables just that case and leaves an already disabled
		        	// shell as it was.
		        	isEnabledBeforeRun = false;
	            	shell.setEnabled(isEnabledBeforeRun);
	            	long endTime = System.currentTimeMillis();
	            	if(s_logger.isLoggable(Level.FINE))
	            		s_logger.log(Level.FINE, "PreModalContextRun took: " + (endTime - beginTime) + " ms");
		        }
		        
		        
		        try {
		        // With fork true, ModalContext runs the runnable in a separate thread while the UI
		        // thread keeps dispatching events until it completes; progress reports go to a
		        // NullProgressMonitor.
		        ModalContext.run(runnable, true, new NullProgressMonitor(), Display.getDefault());
		        } finally {
		        
		        // Runs even when the runnable throws; a shell disposed in the meantime is skipped.
		        if(shell != null && !isEnabledBeforeRun && !shell.isDisposed())
		        {
		        	long beginTime = System.currentTimeMillis();
		        	shell.setEnabled(!isEnabledBeforeRun);
		        	long endTime = System.currentTimeMillis();
		        	if(s_logger.isLoggable(Level.FINE))
		        		s_logger.log(Level.FINE, "PostModalContextRun took: " + (endTime - beginTime) + " ms");
		        }
		        }
		        	
		        
		    }
		    catch(InvocationTargetException ex)
		    {
		        if(s_logger.isLoggable(Level.SEVERE))
		            s_logger.log(Level.SEVERE, NotesWcLogger.getResourceString("err.notes.modalcontext.run.exception :"), ex);
		        // The original InvocationTargetException is rethrown, so callers still reach the
		        // runnable's own exception through getCause.
		        throw ex;
		    }
		    catch(InterruptedException iex)
		    {
		        if(s_logger.isLoggable(Level.SEVERE))
		            s_logger.log(Level.SEVERE, NotesWcLogger.getResourceString("err.notes.modalcontext.run.exception :"), iex);
		        throw iex;
		    }

	    } else {
	    	if(s_logger.isLoggable(Level.FINE)){
				s_logger.log(Level.FINE,"Default display object is bogus, we can't process this request");
			}
	    	throw new ServiceException(new IllegalThreadStateException(NotesWcLogger.getResourceString("err.notes.modalcontext.workbenchnotready3")));
	    }
	
	}
	
	public static boolean isBeingHardClosed() {

		// Only the Mac platform scans the stack; on any other platform the method returns false.
		if (NoteswcPluginUtil._isMacPlatform) {
			/*
			  Detects a hard close of the workbench window by looking for
			  WorkbenchWindow.hardClose on the current stack.
			 */
			long beginTime = System.currentTimeMillis();
			try{

				Exception e = new Exception("");
				// A new Exception captures the current thread's stack, innermost frame first.
				StackTraceElement[] stacks = e.getStackTrace();
				if(stacks != null){
					for (int i = 0; i < stacks.length; i++) {
						String stackFrame = stacks[i].getClassName() + "."+ stacks[i].getMethodName();

						// Frames are scanned from the innermost outward. A cycle-perspective
						// setFocus frame reached before any hardClose frame yields false, and a
						// hardClose frame reached first yields true.
						if(stackFrame.indexOf(RCP_CYCLE_PERSPECTIVE_METHOD)!=-1){
							return false;
						}

						if (stackFrame.indexOf(WINDOW_HARDCLOSE_METHOD) != -1) {
							return true;
						}
					}
				}
			}finally{
				// The finally block logs the scan time even when a return leaves the loop early.
				if(s_logger.isLoggable(Level.FINE)){
					long endTime = System.currentTimeMillis();
					s_logger.log(Level.FINE,"The new stack checking logic took: "+(endTime-beginTime)+" ms");
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Checks if the current stack is one of the bad/hang-prone stacks
	 * @return true if the current stack is bad/hang-prone else false
	 */
	public static boolean isHangProneStack() {
		
		// The stack is scanned only on Windows, and only while a dialog is up or the workbench is
		// closing; otherwise the result is false without a scan.
		if(NoteswcPluginUtil.s_isWinPlatform && 
				(NotesDialogHandler.isDialogUp() || 
					PlatformUI.getWorkbench().isClosing())) {
			StackTraceElement ste[] = new Exception("").getStackTrace();
			
			if (ste != null) {
				for (int i = 0; i < ste.length; i++) {
					String stackFrame = ste[i].getClassName() + "." + ste[i].getMethodName();

					// isDialogUp is checked again for each frame. While a dialog is up only the
					// two Shell message frames count, and Device.dispose is not looked for even if
					// the workbench is closing.
					if (NotesDialogHandler.isDialogUp()) {
						if(SHELL_ENTERIDLE_METHOD.equals(stackFrame)) {
							if(s_logger.isLoggable(Level.FINE)){
								s_logger.log(Level.FINE,"It is WM_ENTERIDLE mode, so can not process this IPC runnable");
							}
							return true;
						}

						if(SHELL_WM_ACTIVATE.equals(stackFrame)){
							// Unlike the idle case, this is logged at SEVERE without a level check
							// and followed by a stack dump.
							s_logger.log(Level.SEVERE,"It is WM_ACTIVATE mode, so can not process this IPC runnable");
							Thread.dumpStack();
							return true;
						}
					} // dialog up
					else if( PlatformUI.getWorkbench().isClosing() && DEVICE_DISPOSE_METHOD.equals(stackFrame) ) {
						if(s_logger.isLoggable(Level.FINE)){
							s_logger.log(Level.FINE, "Display is being disposed,"
								+ "which leads to deadlock due to Device lock's acquisition, so can not process this IPC runnable");
						}
						return true;
					}
				}//for
			}//stack trace for current thread
		}// dialogup || closing workbench
		
		return false;
	}
	
	/**
	 * Same checks and run as run, but every refusal and every failure of the runnable reaches the
	 * caller as ServiceException, and startup is refused without a log entry or stack dump.
	 */
	public static void runExt(IRunnableWithProgress runnable) throws ServiceException{
		
		//Make sure that WCT is initialize fully before processing request
		boolean isWorkbenchStarted = (((Workbench)PlatformUI.getWorkbench()).isStarting())?false:true;
		if(!isWorkbenchStarted){
			throw new ServiceException(new IllegalThreadStateException(NotesWcLogger.getResourceString("err.notes.modalcontext.workbenchnotready3")));
		}
		
		//Verify that the current thread owns the default Display.
		Display currDisplay = Display.getDefault();
	    if(currDisplay==Display.getCurrent()){

	    	if(isHangProneStack()){
	    		throw new ServiceException( new IllegalThreadStateException(NotesWcLogger.getResourceString("err.notes.modalcontext.workbenchnotready3")));
	    	}
	    	
		    try
		    {
		    	boolean isEnabledBeforeRun = true;
		    	
		        Shell shell = currDisplay.getActiveShell();
		    	
		        //While the workbench is closing, disable the active shell during the run and enable it again afterwards
		        if(shell != null && PlatformUI.getWorkbench().isClosing() && shell.isEnabled() && !shell.isDisposed())
		        {
		        	long beginTime = System.currentTimeMillis();
		        	isEnabledBeforeRun = false;
	            	shell.setEnabled(isEnabledBeforeRun);
	            	long endTime = System.currentTimeMillis();
	            	if(s_logger.isLoggable(Level.FINE))
	            		s_logger.log(Level.FINE, "PreModalContextRunExt took: " + (endTime - beginTime) + " ms");
		        }
		        
		        
		        try {
		        ModalContext.run(runnable, true, new NullProgressMonitor(), Display.getDefault());
		        } finally {
		        
		        if(shell != null && !isEnabledBeforeRun && !shell.isDisposed())
		        {
		        	long beginTime = System.currentTimeMillis();
		        	shell.setEnabled(!isEnabledBeforeRun);
		        	long endTime = System.currentTimeMillis();
		        	if(s_logger.isLoggable(Level.FINE))
		        		s_logger.log(Level.FINE, "PostModalContextRunExt took: " + (endTime - beginTime) + " ms");
		        }
		        }
		        	
		        
		    }
		    catch(InvocationTargetException ex)
		    {
		        if(s_logger.isLoggable(Level.SEVERE))
		            s_logger.log(Level.SEVERE, NotesWcLogger.getResourceString("err.notes.modalcontext.run.exception :"), ex);
		        // Wrapped in ServiceException instead of rethrown as run does; the interrupted
		        // case below is handled the same way.
		        throw new ServiceException(ex);
		    }
		    catch(InterruptedException iex)
		    {
		        if(s_logger.isLoggable(Level.SEVERE))
		            s_logger.log(Level.SEVERE, NotesWcLogger.getResourceString("err.notes.modalcontext.run.exception :"), iex);
		        throw new ServiceException(iex);
		    }

	    } else {
	    	if(s_logger.isLoggable(Level.FINE)){
				s_logger.log(Level.FINE,"Default display object is bogus, we can't process this request");
			}
	    	throw new ServiceException(new IllegalThreadStateException(NotesWcLogger.getResourceString("err.notes.modalcontext.workbenchnotready3")));
	    }
	
	}
}
