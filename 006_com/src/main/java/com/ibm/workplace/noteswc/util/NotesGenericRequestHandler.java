package com.ibm.workplace.noteswc.util;

import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.LauncherItemProvider;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesWcDefaultUIJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.transaction.NotesTransactionService;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Notes transaction handler that handles requests (via XML) received from NLN
 * back-end. There is no definite relationship between the request and the
 * "current" view since requests to open Host windows can arrive when Client
 * is busy in one view. The Notes back-end will let the Client know by passing
 * the information in the request itself. The following are handled in this
 * class: 
 * 1. Windows ShellHandle -> NotesWc reference ID which will then
 * be used to locate the correct window on which the Host views should open
 * 2. Notifications to clear the Client busy state - since the Client will
 * be blocking actions on all views (not specific to one view) we do not
 * have a view to pass in a transaction. Other transactions going from the
 * Client will supply the view id, but the removal of the blocked state
 * does not.
 *
 */
public class
NotesGenericRequestHandler implements IpcListener
{
    //
    // Instance of this class
    //
    private static NotesGenericRequestHandler _genericRequestHandler = null;
    //
    // Reader for the most recently received request
    //
    private NotesGenericRequestReader _request = null;
    //
    // This is the id of the native window that had focus before
    // the Client had displayed a Server control in an SWT
    // shell.
    //
    private long _nativeFocusHwnd = 0;
    
    /**
     * Instance method.
     */
    public static NotesGenericRequestHandler
    getInstance()
    {
        // One instance is created on first call and returned on every later call.
        if (_genericRequestHandler == null)
        {
            _genericRequestHandler = new NotesGenericRequestHandler();
        }
        
        return _genericRequestHandler;
    }
    
    /**
     * Handle Notes events via the IPC listener interface.
     */
    public void
    handleEvent(IpcEvent ipcEvent)
    {
        // 150 is the generic request event type
        if (ipcEvent.type == 150)
        {
            // Only byte array payloads are parsed; any other payload for this event type is
            // ignored.
            Object obj = ipcEvent.data;
            if (obj instanceof byte[])
            {
                try
                {
                    byte[] byteVal = (byte[])obj;
                    
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                    {
                        // The bytes are decoded with the platform default charset, and only when
                        // FINEST logging is on.
                        NotesWcLogger.get().finest("Generic Notes request received : " + new String(byteVal));
                    }
                    // Each event replaces the stored reader, so _request always holds the most
                    // recent request.
                    _request = new NotesGenericRequestReader(new ByteArrayInputStream(byteVal));
                    _request.Parse();
                    // A request type with no case here is parsed and then ignored.
                    switch (_request.getRequestType())
                    {
                    case NotesGenericRequestReader.OPEN_IN_NEW_WINDOW:
                        /* Associate the shellhandle with WreferenceId */
                        final long shellhandle = _request.getShellHandle();
                        // The handle and reference ID are copied into final locals because the
                        // runnable runs later, after another event may have replaced _request.
                        final String refID = _request.getWndRefID();
                        //Invoke the code on the display thread.
                        final Display display = PlatformUI.getWorkbench().getDisplay();
                        // Workbench windows and shells are touched only on the display thread, so
                        // this returns before the association is made.
                        display.asyncExec(new Runnable() {
                            public void run() {
                                IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
                                for (int i = 0; i < windows.length; i++)
                                {
                                    // The first window whose shell's native handle matches gets
                                    // the reference; if none matches, nothing is associated.
                                    if (NotesBootstrap.getNotesBootstrap().getControlHandle(windows[i].getShell()) == shellhandle)
                                    {
                                        windows[i].getShell().setData("winref", refID);
                                        GroupingInfoUtil.getInstance().setReferenceWindow(refID, windows[i]);
                                        break;
                                    }
                                }

                            }
                        });
                        
                        break;
                    case NotesGenericRequestReader.BLOCKING_BUSY_STATE:
                        // A handle of 0 means the request carried none, so the previously stored
                        // focus window is kept.
                        if (_request.getNativeFocusHwnd() != 0)
                        {
                            setNativeFocusHwnd(_request.getNativeFocusHwnd());
                        }
                        
                        // The busy state from the request decides how the client is unblocked.
                        boolean lastBusyState = _request.getBusyState();
                        
                        NotesTransactionService.getInstance().unBlockClient(lastBusyState);
                        
                        break;
                    /* Case for "Updates" and "Getting Started" urls from Notes back-end */
                    case NotesGenericRequestReader.OPEN_DISCOVER_PAGE:
                    	// The launcher item is used on the UI thread, and only if it is a
                    	// LauncherContributionItem; otherwise the job does nothing.
                    	NotesWcDefaultUIJob job = new NotesWcDefaultUIJob("OpenDiscoverPage") {
							public IStatus runInUIThread(IProgressMonitor monitor) {
								IContributionItem item = LauncherItemProvider.getGettingStartItem();
								if (item instanceof LauncherContributionItem) {
									((LauncherContributionItem) item).launch(NoteswcPluginUtil.getPrimaryWindow());
								}
								return Status.OK_STATUS;
							}    		
                    	};
                    	job.setPriority(Job.SHORT);
                    	job.schedule();                  	
                    	break;                   	
                    case NotesGenericRequestReader.OPEN_UPDATES_PAGE:
                    	// Unlike the discover page, this runs directly on the calling thread.
                    	LauncherItemProvider.openUpdates();
                    	break;                    	
                    } 
                  
                }
                catch (ParserException pe)
                {
                    // Parse failures are only logged at FINEST, and the request is dropped.
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                    {
                        NotesWcLogger.get().finest("Exception during parsing of Request XML: " + pe.getMessage());
                    }
                }
                catch (Exception e)
                {
                    // Any other failure, such as a bad number in an attribute, is also only logged
                    // and the request dropped.
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                    {
                        NotesWcLogger.get().finest("Exception during parsing of Request XML: " + e.getMessage());
                    }
                }
            }
        }
    }
    
    /**
     * Holds the last nonzero window handle received, until it is set again.
     */
    public void
    setNativeFocusHwnd(long hwnd)
    {
        _nativeFocusHwnd = hwnd;
    }
    
    public long
    getNativeFocusHwnd()
    {
        return _nativeFocusHwnd;
    }
    
}
