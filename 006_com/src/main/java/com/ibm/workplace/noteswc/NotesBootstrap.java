package com.ibm.workplace.noteswc;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * 
 * Singleton class the provides access to the SWT based Notes initialization methods.
 * It handles create these platform specific implementations. 
 */
public abstract class NotesBootstrap
{
	/**
	 * Set on the first successful call to getNotesBootstrap and reused afterwards. It stays null
	 * while no implementation could be created, so later calls try again.
	 */
	private static NotesBootstrap _singleton;

	
	/**
	 * get the path to notes.ini
  	 * @return the current path to notes.ini
	 */
	public abstract String getNotesPath();

	/**
	 * set the parent Notes native widget for a SWT component
	 * @param nativeHandle the SWT handle
	 * @param parentNativeHandle the notes handle
	 * @return
	 */
  	public abstract long setParent(long nativeHandle, long parentNativeHandle);
	
  	/**
  	 * set the focus to the NotesComposite
     * @param nativeHandle
     * @return
  	 */
  	public abstract long setFocus(long nativeHandle);
	
  	/**
  	 * gets the native window size at the provide native widget handle
  	 * @param nativeHandle
  	 * @return
  	 */
  	public abstract Point getWindowSize(long nativeHandle);
	
  	/**
  	 * show the current native handle
  	 * @param nativeHandle
  	 * @param nCmdShow
  	 * @return
  	 */
  	public abstract boolean showWindow(long nativeHandle, int nCmdShow);
	
  	/**
  	 * check to see if the current client version is supported by the workplace client
  	 * @return
  	 */
  	public abstract boolean isNotesClientSupportedVersion();
	
  	/**
  	 * gets the native control handle for the provide Control
  	 * @param control
  	 * @return
  	 */
  	public abstract long getControlHandle(Control control);
	
  	/**
  	 * gets the prescribed client can prodcess the provide request
  	 * @return
  	 */
  	public abstract boolean canNotesProcessRequest();
		
  	public abstract boolean isNotesClientInstalled();

  	public abstract int getOSVersion();
  	/**
  	 * gets the singleton instance of NotesBootstrap
  	 * @return
  	 */
	public static NotesBootstrap getNotesBootstrap()
	{
		// The implementations are loaded by name, so this class has no compile-time dependency on
		// them and only the one for the running platform needs to be present.
		final String WIN32_NOTES_BOOTSTRAP_IMPL_CLASS = "com.ibm.workplace.noteswc.win32.NotesBootstrapWin32"; //$NON-NLS-1$
		final String GTK_NOTES_BOOTSTRAP_IMPL_CLASS =  "com.ibm.workplace.noteswc.linux.NotesBootstrapGTK";	 //$NON-NLS-1$		
		final String MAC_NOTES_BOOTSTRAP_IMPL_CLASS = "com.ibm.workplace.noteswc.macosx.NotesBootstrapMac"; //$NON-NLS-1$
		
		try {
			if (_singleton != null) {
				return _singleton; 
			}
			else if (SWT.getPlatform().equals("win32")) { //$NON-NLS-1$
				// Windows and GTK are chosen by SWT's platform name. Mac is tested last by OS
				// name, so an SWT platform of win32 or gtk takes precedence.
				Class c = Class.forName(WIN32_NOTES_BOOTSTRAP_IMPL_CLASS);
				_singleton = (NotesBootstrap)c.newInstance();
				return _singleton; 
			}
			else if (SWT.getPlatform().equals("gtk")) { //$NON-NLS-1$
				Class c = Class.forName(GTK_NOTES_BOOTSTRAP_IMPL_CLASS);
				_singleton = (NotesBootstrap)c.newInstance();
				return _singleton; 
			}
			else if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX))	{	
				Class c = Class.forName(MAC_NOTES_BOOTSTRAP_IMPL_CLASS);
				_singleton = (NotesBootstrap)c.newInstance();
				return _singleton;
			}			
			else {
				// Any other platform gets null, and so does an implementation class that cannot be
				// found, accessed or instantiated. Callers must handle null.
				return null;	 
			}
			
	    }
		catch(ClassNotFoundException cnfe){
	      // Only these three exceptions are caught; other failures, such as a class that does not
	      // extend NotesBootstrap, propagate.
	      return null;
	    }
		catch(IllegalAccessException iae){
		  return null;		  
		}
		catch(InstantiationException ie){
		  return null;
		}
	}
}
