package com.ibm.workplace.noteswc;

import com.ibm.workplace.noteswc.listeners.INotesLogoutListener;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * NotesLogoutHandler manages the update of Notes logout status and
 * maintains a pool of NotesComposite and NotesEditor listeners
 * to be called when Notes logout is invoked or any IPC disconnect is detected.
 * <p>Any user who is interested in monitoring the Notes login status can add
 * a INotesLogoutListener to NotesComposite or NotesEditor.<p>
 *
 */

public class NotesLogoutHandler {
	
    /**
     * A ListenerList built with the default constructor compares by equals, so adding a listener
     * that is already present has no effect.
     */
    static ListenerList<INotesLogoutListener> _logoutListeners = null; 
    
    /**
     * Add the INotesLogoutListener to get notified of the Notes logout event.
     * @param listener Any class that implements INotesLogoutListener interface.
     */
	public static void addNotesLogoutListener(INotesLogoutListener listener){
		if (listener != null) {
			getLogoutListeners().add(listener);
		}
	}

    /**
     * Remove the INotesLogoutListener from event listeners.
     * @param listener
     */
	public static void removeNotesLogoutListener(INotesLogoutListener listener){
		if (listener != null) {
			getLogoutListeners().remove(listener);
		}
	}

    static ListenerList getLogoutListeners(){
		if (_logoutListeners == null){
			_logoutListeners = new ListenerList();
		}
		return _logoutListeners;
	}
	
   	static void fireNotesLoggedOut(boolean loggedOut){
		
		IWorkbenchPart activePart = null;
		
		boolean activeIsViewPart = false;
		
		// getListeners returns a snapshot, so listeners added or removed during dispatch do not
		// change this round.
		Object[] listeners = getLogoutListeners().getListeners();
		if (listeners != null && listeners.length > 0){
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// Without an active window or page, no listener is notified at all.
			if(window == null){
						return;
			}
			
			IWorkbenchPage page = window.getActivePage();
			
			if(page == null){
				return;
			}

			activePart = page.getActivePart();
			
			for (int i = 0; i < listeners.length; i++) { 
				
				// If the active part is a registered ViewPart, it is skipped here and notified
				// after all others. Every other listener is called in registration order.
				if(listeners[i] instanceof ViewPart){
					
					if (activePart == listeners[i]){
						activeIsViewPart = true;
						continue;
					}
				}

				((INotesLogoutListener)listeners[i]).handleNotesLogout(loggedOut);
			}
			
			//if it turns out that the activePart is a ViewPart, then trigger it last
			if(activeIsViewPart){
				((INotesLogoutListener)activePart).handleNotesLogout(loggedOut);
			}
			
		}
		    	
	}

	static String _logoutStr = null;
	/**
	 * get the localized strings BaseApplication.LogOut
	 * @return the localized strings BaseApplication.LogOut
	 */
	 public static String getNotesLogoutString(){
		 // A null result is not cached, so the string is requested again on the next call.
		 if (_logoutStr == null) {
			 _logoutStr = NoteswcPluginUtil.getNotesString(34992);			 
		 }
		 return _logoutStr;
		 
	 }
}
