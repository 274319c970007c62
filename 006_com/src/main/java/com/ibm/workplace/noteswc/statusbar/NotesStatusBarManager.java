package com.ibm.workplace.noteswc.statusbar;

import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.internal.StatusLineManager2;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.workplace.noteswc.NotesListener;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * The NotesStatusBar class manages all the Communication, Security and Progress items on the status bar
 */
public class NotesStatusBarManager 
{
	/**
	 * Each value is a distinct power of two. They are used here only as separate switch cases.
	 */
	static final int COMMUNICATION_STATUS = 1;
	static final int FONT_STATUS = 2;
	static final int FONT_SIZE_STATUS = 4;
	static final int LANGUAGE_STATUS = 8;
	static final int PARAGRAPH_STYLE_STATUS = 16;
	static final int STATUSMSG_STATUS = 32;
    static final int SECURITY_STATUS = 64;
    static final int LOCATION_STATUS = 128;
    static final int PROGRESS_STATUS = 256;
    static final int SIG_ENCRYPT_STATUS = 512;

    private static Display s_display;
	static IStatusLineManager s_statusLineMgr;
	private static final  Hashtable s_progBarTable = new Hashtable();
	
	// jobs currently running, tracked by the job change listener
	static HashSet runningJobs = new HashSet();
	
	// maps each workbench window to its WindowStatusBar
	static final Hashtable s_windowMap = new Hashtable();

    // messages waiting to be shown until a window status bar exists
    private static ArrayList<String> s_messageList = new ArrayList<String>();
	
	private static final Hashtable s_perspectiveMap = new Hashtable();
	private static final Hashtable s_handleMap = new Hashtable();

	/**
	 * Values: -1 means no Notes related view, -2 means a Notes related view that is not a
	 * NotesView, 0 means a NotesView without a control, and any other value is that control's
	 * native handle.
	 */
	private static long s_currentPerspectiveHandle = 0;  //-1 when the active perspective has no Notes related view

    static ProgressIndicatorItem progress = null;
    static CommStatusBarItem communication = null;
    static SecurityStatusBarItem security = null;
    static SigEncryptStatusBarItem sig_encrypt = null;

	
	// show Notes status bar items, set true if the perspective has a Notes related view
	static boolean s_showNotesStatusBarItems = true;
	// show Progress indicator
	static boolean s_showProgressIndicator = false;
	
	//this will hold the progress view found in the active perspective, used to setFocus() on it
	private static IWorkbenchPart progress_view = null;
	
	static final String PROGRESS_PERSPECTIVE = "com.ibm.rcp.ui.perspectives.ProgressPerspective";
	static final String PROGRESS_VIEW = "com.ibm.rcp.ui.views.ProgressView";
	
	private static UIJob commHideJob = null;
	
	private static class CommHideJob extends UIJob {

		private CommStatusBarItem m_sbar = null;

		public CommHideJob(CommStatusBarItem s) {
			super("Comm Status Bar Item Hide UIJob");//$NON-NLS-1$
			m_sbar = s;
			setSystem(true);
		}

		public IStatus runInUIThread(IProgressMonitor monitor) {
			// Resetting the value to 0 is what lets the next nonzero update show the item again,
			// because the show step only runs when the current value is 0.
			m_sbar.setStatus(new NotesStatusData(COMMUNICATION_STATUS,0,null, (long) 0));
			return Status.OK_STATUS;
		}
		
	}
	
	/**
	 * The display is fetched once and cached.
	 */
	public static Display getDisplay()
	{
		if (s_display == null)
		{
			s_display = NotesListener.getDisplay();
		}
		return s_display;
	}
	
	/**
	 * The primary window's status line manager, as the platform's control sets fill it.
	 */
	static IStatusLineManager getPrimaryWorkbenchStatusLineManager() {
		return ControlSetHelper.getStatusLineManager(NoteswcPluginUtil.getPrimaryWindow());   		
    }

    /**
	 * Updates the status bar controls based on operation.
	 * @param controlType The statusbar control to update
	 * @param value The new value of the opration
	 * @param statusMsg
	 */
	public synchronized static void updateNotesStatusControls(final int controlType, final int value, final String statusMsg)
	{	
		// Handle 0 is passed, so security and sig/encrypt updates made through this overload are
		// ignored.
		updateNotesStatusControls(controlType, value, statusMsg, 0);
	}
	
	public synchronized static void updateNotesStatusControls(final int controlType, final int value, final String statusMsg, final long handle)
	{	
		switch (controlType)
		{
		
		case COMMUNICATION_STATUS:
		{			
			// Each nonzero update cancels the pending hide (unless it is already running) and
			// schedules a new one 225 ms out, so the indicator stays lit while updates keep
			// coming. For example, updates at 0, 100 and 200 ms hide it at about 425 ms.
			if (value != 0 && communication != null) 
			{		
				if (commHideJob != null && commHideJob.getState() != Job.RUNNING) {
					commHideJob.cancel();
				}
				// Only a change from 0 posts to the UI thread, so a burst of updates causes one
				// asyncExec rather than one per call.
				if (communication.getStatus().getValue() == 0) {
					// save the values because we need to be reading them inside
					// a different thread
					final NotesStatusData sd = new NotesStatusData(controlType,value, statusMsg, handle);
					getDisplay().asyncExec(new Runnable() {
						public void run()
						{		
							communication.setStatus(sd);			
						}
					});
				}
				commHideJob = new CommHideJob(communication);
				commHideJob.schedule(225);
				
			}
			break;
		}
		
		case STATUSMSG_STATUS:
		{
			UIJob job = new UIJob(NotesWcLogger.getResourceString("str.notes.statusbar.showmesg")) { //$NON-NLS-1$
                public IStatus runInUIThread(IProgressMonitor monitor)
                {
                	// Messages that arrive before any window is registered are queued. They are
                	// flushed in order, ahead of the current message, into the first window that
                	// has a status line manager. The list is then empty, so later windows don't
                	// see them.
                	if (s_windowMap.size() == 0)
					{
						// no status bar yet, keep the message for later
						s_messageList.add(statusMsg);
						return Status.OK_STATUS;
					}
                	for (Iterator i = s_windowMap.values().iterator(); i.hasNext(); )
					{
		                WindowStatusBar sbar = (WindowStatusBar) i.next(); 
						IStatusLineManager sl = sbar.getStatusLineManager();
						if (sl != null) {
							
					        while (!s_messageList.isEmpty()) {
					            sl.setMessage(s_messageList.remove(0));
					        }
							sl.setMessage(statusMsg);
						} 
					}
					return Status.OK_STATUS;
                }
			};
			
			// This rule conflicts only with itself, so message jobs never run at the same time as
			// each other.
			job.setRule(STATUS_BAR_SCHEDULING_RULE);
			job.setSystem(true);
			job.schedule();
			
			break;
		}

		case SECURITY_STATUS:
		{
			if (security != null)
			{
				// Security updates with handle 0 are dropped.
				if (handle != 0)
				{
					NotesStatusData sa = new NotesStatusData(controlType,value, statusMsg, handle);	
					
					NotesStatusData sds = security.getStatus();
					// An unchanged status skips the UI round trip.
					if (!sds.equals(sa)) {
						final NotesStatusData currentStatus = sa;
						// syncExec blocks the caller until the item is updated on the UI thread,
						// unlike the asyncExec used for communication.
						getDisplay().syncExec(new Runnable() {
							public void run()
							{
								security.setStatus(currentStatus);				
							}
                        });
					}
				}
			}
			break;
		}
		case SIG_ENCRYPT_STATUS:
		{
			if (sig_encrypt != null)
			{
				if (handle != 0)
				{
					// ignore updates that carry neither a value nor a message
					if ( ( value != 0 ) || ( statusMsg != null ) )
					{
	
						// store per handle's sig/encrypt status
						NotesStatusData ns = new NotesStatusData(controlType,value, statusMsg, handle); 
						// The sig/encrypt status is kept per handle so perspectiveActivated can
						// restore it. A new entry takes its security part from the current
						// security item.
						PerspectiveStatusData psd = (PerspectiveStatusData)s_handleMap.get(new Long(handle));
						// did item already exist in map ?
						if (psd != null)
						{
							psd.setSigEncryptStatus( ns );
						}
						else
						{
							NotesStatusData sa = security.getStatus();
							psd = new PerspectiveStatusData(sa,ns);
							s_handleMap.put(new Long(handle),psd);
						}
						
						final NotesStatusData sigEncryptData = ns;

						NotesStatusData sds = sig_encrypt.getStatus();
						if (!sds.equals(sigEncryptData)) {
							getDisplay().syncExec(new Runnable() {
								public void run()
								{
									sig_encrypt.setStatus(sigEncryptData);				
								}
							});
						}
					}

				}
			}
			break;
		}
		
		case PROGRESS_STATUS:
		{
            // If progId is 0, then it means the remote operation has completed
			if (value == 0)
			{
				if (progress_view != null) {
					getDisplay().asyncExec(new Runnable() {
						public void run()
						{
							if (progress_view != null) {
								progress_view.setFocus();
							}
						}
					});
				}
				else {
					if(NotesWcLogger.get().isLoggable(Level.FINEST))
                        NotesWcLogger.get().finest("noteswc.statusbar.NotesStatusBarManager: Could not set focus on progress view"); //$NON-NLS-1$						
				}
				return;
			}
			
			Integer progBarId = new Integer(value);
			NotesProgressJob job = (NotesProgressJob)s_progBarTable.get(progBarId);
			// A job created here is not scheduled. startProgress schedules it later under the same
			// id and keeps this title.
			if (job == null) {
	            // no progress job exists yet for this id, so create one here
				job = new NotesProgressJob(statusMsg, progBarId);
                s_progBarTable.put(progBarId, job);
			}
			job.setTitle(statusMsg);
				
			break;
		} 

		default:
			break;
	}
}
	
	/**
	 * Identity-based. The rule contains and conflicts with no rule but itself.
	 */
	private static final ISchedulingRule STATUS_BAR_SCHEDULING_RULE = new ISchedulingRule() {

		public boolean contains(ISchedulingRule rule) {
			if (rule == STATUS_BAR_SCHEDULING_RULE) {
				return true;
			}
			return false;
		}

/**
		 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#isConflicting()
		 */
		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == STATUS_BAR_SCHEDULING_RULE) {
				return true;
			}
			return false;
		}
		
	};
	
	    /**
     * Tells Notes that the user cancelled the progress.
     * @param progressId
     */
    static void cancelNotesProgress(final int progressId)
    {
		if(NotesWcLogger.get().isLoggable(Level.FINEST))
            NotesWcLogger.get().finest("noteswc.statusbar.NotesStatusBarManager#cancelNotesProgress: informing notes that user cancelled progress of progId: "+progressId); //$NON-NLS-1$
        
        Job j = new Job(NotesWcLogger.getResourceString("str.notes.statusbar.cancelprogress")) //$NON-NLS-1$
        {

            // The native cancel call runs in a background job, off the calling thread.
            protected IStatus run(IProgressMonitor monitor)
            {
                //Do the actual work of cancel the progress
                NotesNativeCalls.cancelProgress(progressId,NotesStatusBarManager.class);                
                return Status.OK_STATUS;
            }
        };
        
        j.setSystem(true);
        j.schedule(); //Run in the background
    }

	public synchronized static void startProgress(int progId, int progRange) {
		if(NotesWcLogger.get().isLoggable(Level.FINEST))
            NotesWcLogger.get().finest("noteswc.statusbar.NotesStatusBarManager: Notes called startProgress with progId: " + progId + " and progRange: " + progRange); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	    Integer progBarId = new Integer(progId);
        // The job may already exist from a PROGRESS_STATUS title update, and it is reused so that
        // title is kept.
        NotesProgressJob job = (NotesProgressJob)s_progBarTable.get(progBarId);
        if (job == null) {
		    job = new NotesProgressJob("", progBarId); //$NON-NLS-1$
		    s_progBarTable.put(progBarId, job);
	    }
        
        job.schedule(); //Run in the background
	}
	
	public synchronized static void setProgressValue(int progId, int progValue)
	{
		if(NotesWcLogger.get().isLoggable(Level.FINEST))
            NotesWcLogger.get().finest("noteswc.statusbar.NotesStatusBarManager: Notes called setProgressValue() called for Id: "+progId+ " and progValue: "+progValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		
		//The Job is created when progress is started.
	    Integer progBarId = new Integer(progId);
        
        // Values for an id that was never started, or has already been stopped, are ignored.
        if(!s_progBarTable.containsKey(progBarId))
        {
            if(NotesWcLogger.get().isLoggable(Level.FINEST))
                NotesWcLogger.get().finest("NotesStatusbarManager#setProgressValue(): We don't have a progressbar for this Id: "+progId+". Ignoring setProgressValue request."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return;
        }
		
        NotesProgressJob job = (NotesProgressJob)s_progBarTable.get(progBarId);
        job.setWorked(progValue);
	}
	
	/**
	 * Receive a progress bar request from Notes and stop the progress
	 * @param progId
	 */
	public synchronized static void stopProgress(int progId) {
		if(NotesWcLogger.get().isLoggable(Level.FINEST))
            NotesWcLogger.get().finest("noteswc.statusbar.NotesStatusBarManager: Notes called stopProgress for progBarId: "+progId); //$NON-NLS-1$ //$NON-NLS-2$
		
	    final Integer progBarId = new Integer(progId);
	    
		if(!s_progBarTable.containsKey(progBarId))
        {
            if(NotesWcLogger.get().isLoggable(Level.FINEST))
                NotesWcLogger.get().finest("NotesStatusbarManager::stopProgress():We don't have a progressbar for this Id:"+progId+". Ignoring stopProgress request."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return;
        }
		
        NotesProgressJob job = (NotesProgressJob)s_progBarTable.get(progBarId);
        // Removing the id after stopping means a later call with the same id creates a new job.
        job.stop();
        //Then remove it from the ht
        s_progBarTable.remove(progBarId);
    }

    /**
     * Adds the Notes status bar items to the status line of the given window
     * @param window
     */
    public static void addNotesStatusBarItems(IWorkbenchWindow window)
    {
        if (window == null) {
        	return;
        }
        
        IStatusLineManager sl = ControlSetHelper.getStatusLineManager(window);
        
        if(sl != null)
        {
        	// Only a StatusLineManager2 with a live control gets items. Otherwise the window is
        	// not added to s_windowMap at all.
        	if(!(sl instanceof StatusLineManager2) || 
				((StatusLineManager2)sl).getControl() == null)
        	{
            	return;
        	}
			
			// Created for every window not just the first one.
	        communication = new CommStatusBarItem();
	        if(ThemeUtils.isV11Theme())
	        {
	        	sl.insertAfter("BEGIN_GROUP",communication); //$NON-NLS-1$
	        }
	        else
	        {
	        	sl.insertBefore("BEGIN_GROUP",communication); //$NON-NLS-1$
		    }

	        progress = new ProgressIndicatorItem();
			// insertAfter places the item right after the marker, so with the V11 theme progress
			// comes before communication.
			sl.insertAfter("BEGIN_GROUP",progress); //$NON-NLS-1$
	        
	        security = new SecurityStatusBarItem();
			sl.insertBefore("MIDDLE_GROUP",security); //$NON-NLS-1$
		
	        sig_encrypt = new SigEncryptStatusBarItem();
			// Both items are inserted right before MIDDLE_GROUP, so sig_encrypt ends up after
			// security.
			sl.insertBefore("MIDDLE_GROUP", sig_encrypt); //$NON-NLS-1$
			
			s_windowMap.put(window, new WindowStatusBar(sl,communication, security, sig_encrypt, progress));
			// The workbench does not update the control sets' status line with its action bars,
			// so the new items are filled here.
			sl.update(true);
        }
        
    }


	public static void setupListeners()
	{
		final IWorkbench w = PlatformUI.getWorkbench();
		// Windows and their listeners are touched on the UI thread. The job listener below is
		// added straight away, from the calling thread.
		w.getDisplay().asyncExec(new Runnable() {

			public void run() {

				IWorkbenchWindow window;
				
				for (int i = 0; i < w.getWorkbenchWindowCount(); ++i) {
					window = w.getWorkbenchWindows()[i];
					
                    addNotesStatusBarItems(window);
					
					// Removing before adding keeps the listener from being registered twice on a
					// window when this runs again.
					window.removePerspectiveListener(perspectiveListener);
					window.addPerspectiveListener(perspectiveListener);
				}
			}
		});
		
		Job.getJobManager().addJobChangeListener(jobChangeListener);		
	}
	
	public static void stop()
	{
		stopLoadingMessage();
		Job.getJobManager().removeJobChangeListener(jobChangeListener);
	}
	
	static IJobChangeListener jobChangeListener = new JobChangeAdapter(){
    	
    public void running(IJobChangeEvent event)
        {
            // Only jobs in NCOMMRunner.JOB_FAMILY are tracked. A job stays in runningJobs from
            // running until done.
            if (event.getJob().belongsTo(NCOMMRunner.JOB_FAMILY))
            	synchronized (runningJobs) { runningJobs.add(event.getJob()); }
        }
    	
    	public void done(IJobChangeEvent event)
        {
            if (event.getJob().belongsTo(NCOMMRunner.JOB_FAMILY))
        	    synchronized (runningJobs) { runningJobs.remove(event.getJob()); }
        }
    };
	
	static IPerspectiveListener perspectiveListener = new PerspectiveAdapter() {
		public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) 
		{
			// Besides the handle, this call refreshes progress_view and this perspective's entry
			// in s_perspectiveMap.
			s_currentPerspectiveHandle = getSubprogHandle(page, perspective);
			
            // Store if we should show Notes status bar items
            s_showNotesStatusBarItems = (s_currentPerspectiveHandle != -1);

			if (security == null || sig_encrypt == null)
				return;

			boolean isVisibilityChanged = false;
            if (security.isVisible() != s_showNotesStatusBarItems)
            {
            	security.setVisible(s_showNotesStatusBarItems);
            	isVisibilityChanged = true;
            }
            if (sig_encrypt.isVisible() != s_showNotesStatusBarItems)
            {
            	sig_encrypt.setVisible(s_showNotesStatusBarItems);
            	isVisibilityChanged = true;
            }
            // A relayout is forced only when at least one item actually changed visibility.
            if (isVisibilityChanged){
            	IContributionManager cm = security.getParent();
            	if (cm != null) {
            		cm.update(true);
            	}
            }
            
            // If the perspective is not Notes related, just return
            if (!s_showNotesStatusBarItems)
              return;


        	// Empty statuses are the fallback. For handles 0 and -2 sig_encrypt is cleared to
        	// them. The security item is not set here.
        	PerspectiveStatusData psd = new PerspectiveStatusData(
					new NotesStatusData(SECURITY_STATUS, 0, null, s_currentPerspectiveHandle),
					new NotesStatusData(SIG_ENCRYPT_STATUS, 0, null, s_currentPerspectiveHandle));
            if (s_currentPerspectiveHandle == 0)
            {
				sig_encrypt.setStatus(psd.getSigEncryptStatus());
				return;
            }
            
            // -2 marks a Notes related view that is not a NotesView
			if (s_currentPerspectiveHandle == -2)
			{
				sig_encrypt.setStatus(psd.getSigEncryptStatus());
				return;
			}

            // use the stored status for this handle if there is one
			Long key = new Long(s_currentPerspectiveHandle);
			// A handle with a stored status shows its last sig/encrypt value. Otherwise it shows
			// the empty one.
			if (s_handleMap.containsKey(key)) 
			{
				psd = (PerspectiveStatusData)s_handleMap.get(key);
			}

			sig_encrypt.setStatus(psd.getSigEncryptStatus());
		}
		
		public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) 
		{
			//A perspective was closed so lets clean up its handle from the lookup map
			Object o = s_perspectiveMap.get(perspective);  //the NotesView or the -2 marker
			if (o != null )
			{
				Object obj2 = null;
				if (o instanceof NotesView && ((NotesView)o).getNotesControl() != null)  //the NotesView still has its control, so remove its handle
				{
					Long key = new Long(((NotesView)o).getNotesControl().getHandleNative());
					s_handleMap.remove(key);
				}
				else  //otherwise remove all the handles that belong to Notes views
				{
					// Keys are gathered first and removed afterwards, because removing from the
					// Hashtable while its keySet iterator is live would make the iterator fail.
					ArrayList v = new ArrayList();
					Set s = s_handleMap.keySet();
					Iterator i = s.iterator();
					while (i.hasNext())
					{
						Long nsh = (Long)i.next();
						if (NotesView.hasNotesViewHandle(nsh))
							v.add(nsh);
					}
					
					for (int j = 0; j < v.size(); j++)
					{
						Long lp = (Long)v.get(j);
						s_handleMap.remove(lp);
					}
					
				}
				//Finally remove the entry from s_perspectiveMap
				s_perspectiveMap.remove(perspective);
			}
		}
		

		public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective) 
		{  
			
		}

		
		public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) 
		{
			
		}
	};

	/**
	 * Determines if there are any Notes views present in this perspective
	 * @param page - active page of workbench
	 * @return the handle of the Notes view found, -2 if the Notes related view is not a NotesView,
	 * 								       -1 if no Notes related view is present
	 */
	private static long getSubprogHandle(IWorkbenchPage page, IPerspectiveDescriptor perspective)
	{
		long retHandle = 0;
		// This is reset on every activation. The progress view is only recorded if the loop sees
		// it before it returns on a Notes related view.
		progress_view = null;
		IViewReference[] ivr = page.getViewReferences();
		for (int i=0; i< ivr.length; i++)
		{
			// getView(false) does not restore parts, so views that have not been created yet are
			// skipped.
			IViewPart ivp = ivr[i].getView(false);
			if (ivp ==null) continue;
			
			if (ivp.getClass() == null) continue;
			
			if (ivp.getClass().getName() == null) continue;
			
			// Views are matched by class name string, so none of these classes has to be loadable
			// here.
			if (ivp.getClass().getName().compareTo("com.ibm.workplace.noteswc.views.NotesViewPart") == 0 ||
					ivp.getClass().getName().compareTo("com.ibm.notes.toolbox.provider.NotesView2") == 0 ||
					ivp.getClass().getName().compareTo("com.ibm.workplace.noteswc.views.NotesHomepage") == 0 ||
					ivp.getClass().getName().compareTo("com.ibm.workplace.ui.SideCalendar.views") == 0 ||
					ivp.getClass().getName().compareTo("com.ibm.collaboration.realtime.imhub.workbench.ImHubViewPart") == 0	||
					ivp.getClass().getName().compareTo("com.ibm.workplace.ui.sidecalendar.views.SideCalendarViewPart") == 0	||
					ivp.getClass().getName().compareTo("com.ibm.notes.toolbox.provider.NotesView2") == 0 ||
					ivp.getClass().getName().compareTo("com.ibm.workplace.ae.client.activityshelf.views.AEShelfViewPart") == 0 ||
					ivp.getClass().getName().compareTo("com.ibm.rcp.csiviews.viewpart.CSINavViewPart") == 0 ||
					ivp.getClass().getName().compareTo("com.ibm.rcp.csiviews.viewpart.CSIViewPart") == 0)
			{
				// A NotesView whose control is still null yields handle 0.
				if (ivp instanceof NotesView) {
					NotesView nv = (NotesView)ivp;
					s_perspectiveMap.put(perspective, nv);
				    if (nv.getNotesControl() != null)
			        	retHandle = nv.getNotesControl().getHandleNative();
				}
				else
				{
					s_perspectiveMap.put(perspective, new Integer(-2));
					return -2;
				}
				return retHandle;
			}
			//If one of these is the Progress View, note which one it is
			else if (ivp.getClass().getName().equals("com.ibm.rcp.ui.views.ProgressView"))
			{
				progress_view = ivp;
			}
		}
		
		//If the Notes editor is the active part, the above loop will not find it.
		IWorkbenchPart activePart = page.getActivePart();
		// This is reached only when no listed view matched. An active part with this id that is
		// not a NotesView still counts as no Notes related view (-1).
		if (activePart != null && activePart.getSite().getId().equals("com.ibm.workplace.noteswc.editors.NotesEditorPart") 
			&& activePart instanceof NotesView) {
				
			NotesView nv = (NotesView) activePart;
			s_perspectiveMap.put(perspective, nv);
			if (nv.getNotesControl() != null) {
		        retHandle = nv.getNotesControl().getHandleNative();
			}
		} else {
			//no Notes related view in this perspective
			retHandle = -1; 
		}
		
		return retHandle;	
	}
	
	
	//This class holds the security and sig/encrypt status of a subprog handle.
	//This is kept so when you switch perspectives they get updated correctly.  
	private static class PerspectiveStatusData
	{
		/**
		 * The defaults take s_currentPerspectiveHandle as it is when the object is built, not when
		 * it is read.
		 */
		private NotesStatusData m_security     = new NotesStatusData(SECURITY_STATUS,    0, null, s_currentPerspectiveHandle);
		private NotesStatusData m_sig_encrypt = new NotesStatusData(SIG_ENCRYPT_STATUS, 0, null, s_currentPerspectiveHandle);
		
		
		/**
		 * Each argument is stored by its own control type, not by its position, so (security,
		 * sigEncrypt) and (sigEncrypt, security) give the same result. If both have
		 * SIG_ENCRYPT_STATUS, the second wins. If both have SECURITY_STATUS, the first wins. Any
		 * other type leaves the default.
		 */
		public PerspectiveStatusData( NotesStatusData signStatus, NotesStatusData encryptStatus)
		{ 
			if (signStatus == null)
				signStatus= new NotesStatusData(SECURITY_STATUS,0,null,s_currentPerspectiveHandle);

			if (encryptStatus == null)
				encryptStatus = new NotesStatusData(SIG_ENCRYPT_STATUS,0,null,s_currentPerspectiveHandle);

			if (signStatus.getControlType()== SIG_ENCRYPT_STATUS) m_sig_encrypt = signStatus;
			if (encryptStatus.getControlType()== SECURITY_STATUS) m_security = encryptStatus;
			
			if (signStatus.getControlType()== SECURITY_STATUS) m_security = signStatus;
			if (encryptStatus.getControlType()== SIG_ENCRYPT_STATUS)m_sig_encrypt = encryptStatus;
		}
		
		 
		public NotesStatusData getSecurityStatus() 		     {return m_security;}
		public NotesStatusData getSigEncryptStatus() {return m_sig_encrypt;}
		
		public void setSecurityStatus(NotesStatusData d)     {m_security = d;} 
		public void setSigEncryptStatus(NotesStatusData d) {m_sig_encrypt = d;} 
	}

	//This class holds all of the status bar items per status bar
	static class WindowStatusBar
	{
		private IStatusLineManager m_statusLineMgr;
		//Status Bar Items
		private CommStatusBarItem m_communication = null;
		private SecurityStatusBarItem m_security = null;
		private SigEncryptStatusBarItem m_sig_encrypt = null;
		private ProgressIndicatorItem m_progress = null;
		
		public WindowStatusBar(IStatusLineManager slm, CommStatusBarItem comm, SecurityStatusBarItem security, SigEncryptStatusBarItem sig_encrypt, ProgressIndicatorItem progress)
		{
			m_statusLineMgr = slm;
			m_communication = comm;
			m_security = security;
			m_sig_encrypt = sig_encrypt;
			m_progress = progress;
		}
		
		public IStatusLineManager    getStatusLineManager() {return m_statusLineMgr;} 
		public CommStatusBarItem     getCommunicationItem() {return m_communication;} 
		public SecurityStatusBarItem getSecurityItem()          {return m_security;}
		public SigEncryptStatusBarItem getSigEncryptItem()  {return m_sig_encrypt;}
		public ProgressIndicatorItem getProgressIndicatorItem() {return m_progress;}

		public void setStatusLineManager(IStatusLineManager s)  { m_statusLineMgr = s;}
		public void setCommunicationItem(CommStatusBarItem c)   { m_communication = c;}
		public void setSecurityItem(SecurityStatusBarItem s)    { m_security = s;}
		public void setSigEncryptItem(SigEncryptStatusBarItem s){ m_sig_encrypt = s;}  
		public void setProgressIndicator(ProgressIndicatorItem s) { m_progress = s;}
	}
	//	---------------------------------------------------------------
	// This section is for the Notes Loading Status Bar Items
	// 
	
	private static final String s_LoadingResourceKey = "str.statbar.status.loading";
	private static final String s_LoadingResourceValue = NoteswcPlugin.getResourceString(s_LoadingResourceKey);	
	/**
	 * If the lookup returns the key itself, the resource is taken as missing and the text is
	 * empty.
	 */
	public static Blinker m_LoadingMessage = new Blinker(NotesStatusBarManager.s_LoadingResourceValue.equals(NotesStatusBarManager.s_LoadingResourceKey)?
    												""	
    											:	NotesStatusBarManager.s_LoadingResourceValue);
	
	static class Blinker extends Job {
			String text;
			private volatile boolean done = false;
			public Blinker(String t) {
				super(t);
				// The leading space is kept even for empty text.
				text = " "+t;	 //$NON-NLS-1$
				setSystem(true);
			}
			
			protected IStatus run(IProgressMonitor monitor) {
				// One cycle shows the text for 1000 ms and blanks it for 100 ms, so 1.1 s per
				// cycle. stop() only takes effect at the top of the loop, up to about 1.1 s later.
				// Cancellation is checked at the same point.
				while (!done) //The loop creates the blinking behavior
				{
					if (monitor.isCanceled())
					{
						if(NotesWcLogger.get().isLoggable(Level.FINEST))
							NotesWcLogger.get().finest("noteswc.statusbar.NotesStatusBarManager: 'Loading Notes...' Thread was cancelled prematurely.");
						return Status.OK_STATUS;
					}
					//Show the loading message
					NotesStatusBarManager.getDisplay().asyncExec(new Runnable(){
						     
						public void run()
						    {
								// This always writes to the primary window's status line, whatever
								// window is active.
								getPrimaryWorkbenchStatusLineManager().setMessage(text);
							}
					});
		                
					//Show it for one second (sleep=1000)
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						if(NotesWcLogger.get().isLoggable(Level.FINEST))
							NotesWcLogger.get().finest("noteswc.statusbar.NotesStatusBarManager: InterruptedException in 'Loading Notes...' Thread.");
					}		                

					//Hide the loading message
					NotesStatusBarManager.getDisplay().asyncExec(new Runnable(){
			            public void run()
			            {
							getPrimaryWorkbenchStatusLineManager().setMessage(" ");
			            }
			        });
					//Stay hidden for 100ms (sleep=100)
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						if(NotesWcLogger.get().isLoggable(Level.FINEST))
							NotesWcLogger.get().finest("noteswc.statusbar.NotesStatusBarManager: InterruptedException in 'Loading Notes...' Thread.");
					}
				}
				return Status.OK_STATUS;
			}
			
			public void stop()
			{
				done = true;
			}
			
			public void start()
			{
				// done is cleared before scheduling, so a job stopped earlier can be started
				// again.
				done = false;
				schedule();				
			}
		}
	

	public static void startLoadingMessage()
	{
		m_LoadingMessage.start();
	}
	
	public static void stopLoadingMessage()
	{
		m_LoadingMessage.stop();
	}

}
