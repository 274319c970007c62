package com.ibm.rcp.ui.internal;

import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.rcp.ui.shortcutset.IStatusBarHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IProgressMonitorWithBlocking;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

/**
 * Status line manager that keeps a history of the shown messages
 * and offers methods such as setMessage() and setErrorMessage()
 * for manipulating its output.
 */
public class StatusLineManager2 extends StatusLineManager {
	
	private Composite statusLine;
	private HashSet initialChildControlSet;
	private StatusHistoryWindow statusHistoryWindow;
	private IJobChangeListener jobChangeListener;
	/**
	 * Created once when the class loads and shared by every instance. setStatus uses them for
	 * warning and error statuses.
	 */
	private static Image warningImage =  ImageDescriptor.createFromFile(StatusLineManager2.class , "images/warning.png").createImage(); //$NON-NLS-1$
	/**
	 * The file is looked up relative to StatusLine2, which is in the same package.
	 */
	private static Image errorImage =  ImageDescriptor.createFromFile(StatusLine2.class, "images/error.png").createImage(); //$NON-NLS-1$
	Object handler = null;
	static UIJob setHinkyItemJob;
	
	/**
	 * Boolean.valueOf returns false for a missing option, so the job listener stays off unless the
	 * debug option is "true".
	 */
	private static boolean showJobErrorsInStatusBar = Boolean.valueOf(Platform.getDebugOption("com.ibm.rcp.ui/showJobErrorsInStatusBar")); //$NON-NLS-1$
	
	public static final String GROUP_MARKER = "GROUP_MARKER"; //$NON-NLS-1$
	public static final String PRE_BEGIN_GROUP = "PRE_BEGIN_GROUP"; //$NON-NLS-1$
	
	public StatusLineManager2 (){
		if(showJobErrorsInStatusBar){
			jobChangeListener = new IJobChangeListener() {
				public void aboutToRun(IJobChangeEvent event) {
				}
	
				public void awake(IJobChangeEvent event) {
				}
	
				// done() runs on the thread that finished the job, so the status is passed to the
				// UI thread before any widget is touched.
				public void done(final IJobChangeEvent event) {
					Display.getDefault().asyncExec(new Runnable(){
						public void run() {
							setStatus(event.getResult());
						}
					});
				}
	
				public void running(IJobChangeEvent event) {
				}
	
				public void scheduled(IJobChangeEvent event) {
				}
	
				public void sleeping(IJobChangeEvent event) {
				}
			};
			// This registers with the global job manager. dispose() removes it again.
			Job.getJobManager().addJobChangeListener(jobChangeListener );
		}
		// Look up a status bar handler contributed through the extension point
		handler = getStatusBarHandler(null);
	}

	public Control getControl() {
		return statusLine;
	}
	
	public Control createControl(Composite parent){
		return createControl(parent, 0);
	}
	
	/**
	 * The widgets are built only once while the status line is alive. Later calls return the
	 * existing control and ignore the new parent and style.
	 */
	public Control createControl(final Composite parent, final int style){
		if (!statusLineExist() && parent != null){
			statusLine = new StatusLine2(parent, style);
			statusLine.setBackgroundMode(SWT.INHERIT_FORCE);
			statusHistoryWindow = new StatusHistoryWindow(parent.getShell());
			
			final Control messageArea = ((StatusLine2)statusLine).getMessageArea();
			messageArea.addMouseListener(new MouseAdapter(){
				public void mouseDown(MouseEvent e) {
					// Outside the V11 theme, a click on the message area opens the history. It
					// does not open it again while the hinky item is already selected.
					if (!((StatusLine2)statusLine).getHinkyItem().getSelection() && !ThemeUtils.isV11Theme()) {
						((StatusLine2)statusLine).setHinkyExpanded();
						showHistoryWindow(messageArea);
					}
				}
			});
			
			//------------------------Event handling for the hinky item-------------------------
			final SToolItem hinkyItem = ((StatusLine2)statusLine).getHinkyItem();
			if (ThemeUtils.isV11Theme()) {
				setHinkyItemJob = new UIJob("Set Hinky Item Job") {	//$NON-NLS-1$
	
					public IStatus runInUIThread(IProgressMonitor monitor) {
						// The job runs some time after it is created, so by then the status line
						// may already be disposed.
						if (handler != null && handler instanceof IStatusBarHandler && statusLine != null && !statusLine.isDisposed()) {
							((IStatusBarHandler)handler).setHinkyItem(((StatusLine2)statusLine).getHinkyItem(), StatusLine2.newV11HinkyImageDescriptor);
							((StatusLine2)statusLine).layout();
						} 
						return Status.OK_STATUS;
					}
				};
				setHinkyItemJob.setSystem(true);
				setHinkyItemJob.addJobChangeListener(new JobChangeAdapter(){

					// The badge is refreshed only after a run that returned OK.
					public void done(IJobChangeEvent event) {
						if (event.getResult().isOK()) {
							if (handler instanceof IStatusBarHandler) {
								((IStatusBarHandler)handler).updateBadgeNotificationIfAny();
							}
						}
					}
					
				});
			}
			hinkyItem.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					if (!ThemeUtils.isV11Theme()) {
						if (hinkyItem.getSelection()){
							((StatusLine2)statusLine).setHinkyExpanded();
							showHistoryWindow(messageArea);
						}
					} else if (ThemeUtils.isV11Theme() && handler != null) {
						// The handler is stored on the widget so that code holding only the item
						// can reach it.
						hinkyItem.setData("handler", handler); //$NON-NLS-1$
						if (hinkyItem.getSelection()) {
							((StatusLine2)statusLine).setHinkyExpanded();
							// The popup width covers the message area plus the hinky tool bar,
							// e.g. 400 + 24 = 424 pixels.
							int prefWidth = messageArea.getBounds().width + ((StatusLine2)statusLine).getHinkyItem().getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT).x; // Hinky item width should be added
							if (handler instanceof IStatusBarHandler) {					
								((IStatusBarHandler)handler).open(1, "", messageArea, prefWidth, parent.getShell(), e.widget.getDisplay().getCursorLocation(), hinkyItem); //$NON-NLS-1$
							}
						}
					}					
				}		
			});
			
			
			//-----------------Initialization of the status line with base elements--------------- 
			// begin marker.
			if (find("BEGIN_GROUP") == null) //$NON-NLS-1$
				add(new GroupMarker("BEGIN_GROUP")); //$NON-NLS-1$
				
			// middle marker.
			if (find("MIDDLE_GROUP") == null) //$NON-NLS-1$
				add(new GroupMarker("MIDDLE_GROUP")); //$NON-NLS-1$
			
			// end marker
			if (find("END_GROUP") == null) //$NON-NLS-1$
				add(new GroupMarker("END_GROUP")); //$NON-NLS-1$
			
			// Call update to create the controls for these basic elements
			Control[] initialChildControls = statusLine.getChildren();
			// This is a snapshot of the children present before any contribution is filled.
			// getContributedControls skips these, so update() never reuses or disposes them.
			// Taking it after update(false) would treat contributed controls as built-in.
			initialChildControlSet = new HashSet();
	        for (int i = 0; i < initialChildControls.length; i++) {
	            initialChildControlSet.add(initialChildControls[i]);
	        }
			// Adding the markers marks the manager dirty, so this non-forced update still builds
			// the controls.
			update(false);		
		}
		return statusLine;
	}

	/**
	 * Gives access to the status bar handler of the extension point,
	 * if there is any.
	 * @param handler the handler to use; when null, one is created from the extension point
	 * @return the handler, or null if none could be created
	 */
	  
	public Object getStatusBarHandler(Object handler) {
		 IConfigurationElement targetElement = null;
		 IExtensionRegistry registry = Platform.getExtensionRegistry();
		    IExtensionPoint point = registry.getExtensionPoint("com.ibm.rcp.ui.statusBarExt"); //$NON-NLS-1$
		    IExtension[] extensions = point.getExtensions();
		    // Every element of every extension is visited, and the last one found is the one used.
		    for (int i = 0; i < extensions.length; i++) {
		    	IConfigurationElement[] configurationElements = extensions[i].getConfigurationElements();
		    	for (int j = 0; j < configurationElements.length; j++) {
		    		System.out.println("CE" +configurationElements[j].getName()); //$NON-NLS-1$
		    		targetElement = configurationElements[j];
		    	}
			}
		
		// A non-null argument is returned unchanged, although the registry is still scanned.
		if(handler == null){
			try {
				// With no contributed element, targetElement is null. That exception, like any
				// other failure to create the handler, ends in a null return.
				handler = targetElement.createExecutableExtension("handler"); //$NON-NLS-1$
				return handler;
			} catch (Exception e) {
				return null;
			}
		}else   {
			
			return handler;
		}
	}

	protected IProgressMonitor getProgressMonitorDelegate() {
		// This relies on the status line control implementing IProgressMonitor. Before
		// createControl it is null.
		return (IProgressMonitor)getControl();
	}
	
	private void showHistoryWindow(Control messageArea){
		// Same width rule as the V11 popup: the message area plus the hinky tool bar.
		int prefWidth = messageArea.getBounds().width + ((StatusLine2)statusLine).getHinkyItem().getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT).x; // Hinky item width should be added
		statusHistoryWindow.show(messageArea, prefWidth);
		
		statusHistoryWindow.addDisposeListener(new DisposeListener(){
 
			public void widgetDisposed(DisposeEvent e) {
				//The sequence of dispose and selection event is dispose -> selection event
				//This line is to compensate this
				Display.getDefault().asyncExec(new Runnable(){
					public void run(){
						((StatusLine2)statusLine).setHinkyCollapsed();
					}
				});
			}
			
		});
	}
	
	/** 
	 * Check if statusLine is exists
	 * @return true/false
	 */
	private boolean statusLineExist(){
		if (statusLine != null && !statusLine.isDisposed()) {
			return true;				
		}
		return false;
	}
		
	public void dispose () {
		// Nulling the field below makes statusLineExist() false, so later message calls do
		// nothing.
		if (statusLineExist()) {
			statusLine.dispose();
		}
		
		statusLine = null;
		
		IContributionItem[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			items[i].dispose();
		}
		// Only set when the debug option was on at construction.
		if (jobChangeListener != null) {
			Job.getJobManager().removeJobChangeListener(jobChangeListener);
		}
	}
	
	/* (non-Javadoc)
	 * Method declared on StatusLineManager.
	 */
	public IProgressMonitor getProgressMonitor() {		
		return new IProgressMonitorWithBlocking() {
			// The delegate is fixed when this monitor is created, so a status line created later
			// is not picked up.
			IProgressMonitor progressDelegate = getProgressMonitorDelegate();
			/* (non-Javadoc)
			 * @see IProgressMonitor#beginTask(String, int)
			 */
			public void beginTask(String name, int totalWork) {
				progressDelegate.beginTask(name, totalWork);
			}
			/* (non-Javadoc)
			 * @see IProgressMonitor#done()
			 */
			public void done() {
				progressDelegate.done();				
			}
			/* (non-Javadoc)
			 * @see IProgressMonitor#internalWorked(double)
			 */
			public void internalWorked(double work) {
				progressDelegate.internalWorked(work);
			}
			/* (non-Javadoc)
			 * @see IProgressMonitor#isCanceled()
			 */
			public boolean isCanceled() {
				return progressDelegate.isCanceled();
			}
			/* (non-Javadoc)
			 * @see IProgressMonitor#setCanceled(boolean)
			 */
			public void setCanceled(boolean value) {
				// Only cancellation checks for disposal. The other calls go straight to the
				// delegate.
				if (statusLine == null || statusLine.isDisposed()) { //Nothing to cancel once the statusLine is disposed
					return;
				}	
				progressDelegate.setCanceled(value);
			}
			/* (non-Javadoc)
			 * @see IProgressMonitor#setTaskName(String)
			 */
			public void setTaskName(String name) {
				progressDelegate.setTaskName(name);
			}
			/* (non-Javadoc)
			 * @see IProgressMonitor#subTask(String)
			 */
			public void subTask(String name) {
				progressDelegate.subTask(name);
			}
			/* (non-Javadoc)
			 * @see IProgressMonitor#worked(int)
			 */
			public void worked(int work) {
				progressDelegate.worked(work);
			}
			/* (non-Javadoc)
			 * @see IProgressMonitorWithBlocking#clearBlocked()
			 */
			public void clearBlocked() {
			}
			/* (non-Javadoc)
			 * @see IProgressMonitorWithBlocking#setBlocked(IStatus)
			 */
			public void setBlocked(IStatus reason) {
			}
			
		};
	}
	
	public boolean isCancelEnabled() {
		if (statusLineExist() && ((StatusLine2)statusLine).isCancelEnabled()) {
			return true;
		}	
		return false;
	}
	
	public void setCancelEnabled(boolean enabled) {
		if (statusLineExist()) {
			((StatusLine2)statusLine).setCancelEnabled(enabled);
		}
	}
	
	public void setErrorMessage(String message) {
		if (statusLineExist()) {
				//		Check if message should be in the
			// hinky dock
			boolean hideMessageInDock = hideMessageFromHistory(message);
			// Must come after hideMessageFromHistory, because trimming removes the leading space
			// that marks a message as hidden. E.g. " Saving" is shown as "Saving" but kept out of
			// the history.
			message = trim(message);
			((StatusLine2)statusLine).setErrorMessage(message);
			// Blank messages still replace the text on the line but are not recorded.
			if (message != null && message.trim().length() > 0) {
				if (!hideMessageInDock){
					if(handler != null && handler instanceof IStatusBarHandler){
						((IStatusBarHandler)handler).addHistory(message, true, null, null);
					}
					// The true flag records the entry as an error.
					statusHistoryWindow.addHistory(statusHistoryWindow.new HistoryItem(null, message), true);
				}
			}
		}
	}
	
	/*
	 * Sets the error message to display.
	 */
	public void setErrorMessage(Image image, String message) {
		if (statusLineExist()) {
				//		Check if message should be in the
			// hinky dock
			boolean hideMessageInDock = hideMessageFromHistory(message);
			message = trim(message);
			((StatusLine2)statusLine).setErrorMessage(image, message);
			if (message != null && message.trim().length() > 0) {		
				if (!hideMessageInDock) {
					if(handler != null && handler instanceof IStatusBarHandler){
						((IStatusBarHandler)handler).addHistory(message, true, image, null);
					}
					statusHistoryWindow.addHistory(statusHistoryWindow.new HistoryItem(image, message), true);
				}
			}
		}
	}

	public void setMessage(String message) {
		if (statusLineExist()) {
				//		Check if message should be in the
			// hinky dock
			boolean hideMessageInDock = hideMessageFromHistory(message);
			message = trim(message);
			((StatusLine2)statusLine).setMessage(message);
			if (message != null && message.trim().length() > 0) {
				if (!hideMessageInDock) {
					if(handler != null && handler instanceof IStatusBarHandler){
						((IStatusBarHandler)handler).addHistory(message, false, null, null);
					}
					// Plain messages use the overload without the error flag.
					statusHistoryWindow.addHistory(statusHistoryWindow.new HistoryItem(null, message));
				}
			}
		}
	}
	
	/*
	 * Sets the message to display.
	 */
	public void setMessage(Image image, String message) {
		if (statusLineExist()) {
				//		Check if message should be in the
			// hinky dock
			boolean hideMessageInDock = hideMessageFromHistory(message);
			message = trim(message);
			((StatusLine2)statusLine).setMessage(image, message);
			if (message != null && message.trim().length() > 0) {
				if (!hideMessageInDock) {
					if(handler != null && handler instanceof IStatusBarHandler){
						((IStatusBarHandler)handler).addHistory(message, false, image, null);
					}
					statusHistoryWindow.addHistory(statusHistoryWindow.new HistoryItem(image, message));
				}
			}
		}
	}

	/**
	 * "Trim" the given message's preceding space if there is one.
	 * This is to allow some platform messages to be filter off from
	 * the hinky dock.
	 * @param message
	 * @return filtered message
	 */
	private String trim(String message){
		// Only one leading space is removed: "  a" becomes " a".
		String tempMsg = message;
		if (message != null && message.startsWith(" ")){ //$NON-NLS-1$
			tempMsg = message.substring(1, message.length());
		}
		return tempMsg;
	}
	
	/**
	 * Checks if the given message should be filtered off based on whether
	 * it starts with a certain signature or not.
	 * @param message
	 * @return true if the message is null or starts with a space
	 */
	private boolean hideMessageFromHistory(String message){
		// A null message also counts as hidden.
		if (message != null && !message.startsWith(" ")){ //$NON-NLS-1$
			return false;
		}else{
			return true;
		}
	}
	
	public void setStatus(IStatus status) {
		
		// Only the shared OK and CANCEL status constants are filtered here. Other statuses,
		// including other OK ones, go on to the message check.
		if(status == null || status.equals(Status.OK_STATUS) || status.equals(Status.CANCEL_STATUS)){
			return;
		}
		// Get message in the status
		String message = status.getMessage();
		// Ensure message is not empty
		if (message != null && message.trim().length() > 0){
			// No image unless the status is a warning or an error
			Image image = null;
			int severity = status.getSeverity();
			boolean isErrorMessage = false;
			// Display the appropriate icon for warning or error
			switch (severity) {
				// Warnings are flagged as errors in the history, like ERROR. Other severities get
				// no image and a plain entry.
				case IStatus.WARNING:
					image = warningImage;
					isErrorMessage = true;
					break;
				case IStatus.ERROR:
					image = errorImage;
					isErrorMessage = true;
					break;
			}
			// Nothing is shown or recorded without a live status line.
			if (statusLineExist()){
				StatusLine2 sl2 = (StatusLine2)statusLine;
				if (image != null){
					// This writes to StatusLine2 directly and bypasses this class's setMessage
					// overrides.
					sl2.setMessage(image, message);
				}else{
					sl2.setMessage(message);
				}
				// Unlike setMessage, the message is not trimmed here. A leading space is displayed
				// but still keeps the entry out of the history.
				if (!message.startsWith(" ")) { // $NON-NLS-1$
					if(handler != null && handler instanceof IStatusBarHandler){
						((IStatusBarHandler)handler).addHistory(message, isErrorMessage, image, status);
					}
					statusHistoryWindow.addHistory(statusHistoryWindow.new HistoryItem(image, message, status), isErrorMessage);
				}
			}
		}
			
	}
	
	// override to prevent unnecessary clearing of the status line
	public void update(boolean force) {		
		// Rebuilds only when contributions have changed or a rebuild is forced.
		if (isDirty() || force) {
			if (statusLineExist()) {
				// This is use to determine where to put this GroupMarker, single element can be put in BEGIN_GROUP, MIDDLE_GROUP or END_GROUP. 
				int beginIndex = 0;
				int midIndex = 0;
				int endIndex = 0;
							
				IContributionItem lastSeparator = null;
				// get items and only add visible ones
				IContributionItem [] items = getItems();
				ArrayList items2 = new ArrayList(items.length);
				int startItem=0;

				// Leading and trailing separators are dropped, and runs collapse to the last one:
				// [sep, A, sep, sep, B, sep] gives [A, sep, B].
				for (; startItem < items.length; startItem++) {
					IContributionItem item = items[startItem];
					if (item.isVisible()) {
						if (item.isSeparator()) {
							lastSeparator = item;
						} else {
							if (lastSeparator != null) {
								if (items2.size() > 0)
									items2.add(lastSeparator);
								 lastSeparator = null;
							}	
							items2.add(item);
						}
					}
				}
				
				IContributionItem[] visibleEnabled = new IContributionItem[items2.size()];
				items2.toArray(visibleEnabled);

				Control[] children = getContributedControls();
				
				ArrayList toDispose = new ArrayList(children.length);
				for (int j = 0; j < children.length; j++) {
					Control control = children[j];
					Object data = control.getData();
					// A control is removed if it has no item, its item is no longer visible, or
					// its item is dynamic and so is always rebuilt.
					if (data == null || !items2.contains(data)
	                                || data instanceof IContributionItem
	                                && ((IContributionItem)data).isDynamic()) {
						toDispose.add(control);	
					}
				}
				// Counts the controls still to be created. With 3 or more, redrawing is suspended.
				// E.g. 5 visible items, 4 controls and 1 to dispose gives 5 - 3 = 2, so redraw
				// stays on.
				boolean canUpdate = (visibleEnabled.length - (children.length - toDispose.size())) < 3;
				
				try {
					if (!canUpdate) {
						statusLine.setRedraw(false);
					}
					// dispose of all items to be disposed.
					for (int eachItem = toDispose.size() - 1; eachItem >= 0; eachItem--) {
						Control disposedItem = (Control)toDispose.get(eachItem);						
						if(!disposedItem.isDisposed())
							disposedItem.dispose();
					}
	
					// Build a list of the contributed Controls.
					Control[] contributedControls = getContributedControls();
	
					int controlIndex = 0;
					int visibleEnabledIndex = 0;

	
					Iterator iter = items2.iterator();
					while (iter.hasNext()) {
						IContributionItem item = (IContributionItem)iter.next();
						// get the control data for this existing control
						IContributionItem data = null;
						if (controlIndex < contributedControls.length
										&& contributedControls[controlIndex] != null) {
							data = (IContributionItem) contributedControls[controlIndex]
									.getData();
						}
						// if this item is the same as the item for this control
						if (data != null && item.equals(data)) {
							// the contributions are the same so create nothing
							controlIndex++;
							visibleEnabledIndex++;
						} else if (data != null && data.isSeparator() && item.isSeparator()) {
							contributedControls[controlIndex].setData(item);
							controlIndex++;
							visibleEnabledIndex++;
						} else {
							// create a control for this item
							int oldItemCount = getContributedControls().length;
	
							// dispose of the SToolItems that will be recreated
							// An SToolItem will expand to fill its
							// parent, so any following items may be hidden.
							if (visibleEnabledIndex < oldItemCount) {
								for (int eachItem = visibleEnabledIndex; eachItem < contributedControls.length; eachItem++) {
									if (contributedControls[eachItem] != null) {
										if(!contributedControls[eachItem].isDisposed())
											contributedControls[eachItem]
												.dispose();
										// Set to null so the loops below skip it.
										contributedControls[eachItem] = null;
									}
								}
								// Recounted after disposal so that diff counts only what fill()
								// creates.
								oldItemCount = getContributedControls().length;
							}
	
							item.fill(statusLine);
	
							String groupMarker = null;
							
							// Look up the group marker positions only once.
							if(beginIndex == 0 && midIndex == 0 && endIndex == 0){
								for (int i = 0; i < items.length; i++){
									if(items[i].isGroupMarker()){
										String s = items[i].getId();
										if(s != null){
											if(s.compareTo("BEGIN_GROUP") == 0){ //$NON-NLS-1$
												beginIndex = i;
											} else if(s.compareTo("MIDDLE_GROUP") == 0){ //$NON-NLS-1$
												midIndex = i;
											} else if(s.compareTo("END_GROUP") == 0){ //$NON-NLS-1$
												endIndex = i;
											}
										}
									}	
								}
							}
							int indexOfContributionItem = indexOf(item);
						    if (indexOfContributionItem >= 0){
						    	// Items sitting exactly on a marker get no tag. E.g. [X, BEGIN, A,
						    	// MIDDLE, B, END, C] tags X PRE_BEGIN_GROUP, A BEGIN_GROUP, B
						    	// MIDDLE_GROUP and C END_GROUP.
						    	if(indexOfContributionItem < beginIndex){ //Element exist before the BEGIN_GROUP
						    		groupMarker = StatusLineManager2.PRE_BEGIN_GROUP;
						    	} else if(indexOfContributionItem > beginIndex && indexOfContributionItem < midIndex) { //Element exist after the BEGIN_GROUP
						    		groupMarker = "BEGIN_GROUP"; //$NON-NLS-1$
						    	} else if(indexOfContributionItem > midIndex && indexOfContributionItem < endIndex){ //Element exist after the MID_GROUP
						    		groupMarker = "MIDDLE_GROUP"; //$NON-NLS-1$
						    	} else if(indexOfContributionItem > endIndex){ //Element exist after the END_GROUP
						    		groupMarker = "END_GROUP"; //$NON-NLS-1$
						    	}
						    }
						    
							// Set the control data for each contributed control.
							// Assume here that each item updates at least one
							// control.
							Control[] controlAfter = getContributedControls();
							// The number of controls fill() created for this item. Each gets the
							// item as data, plus the group tag when one was found.
							int diff = controlAfter.length
									- oldItemCount;
							for (int i = 0; i < diff; i++) {
								// visibleEnabledIndex counts controls, not items, so an item that
								// fills two controls advances it twice.
								Control control = controlAfter[visibleEnabledIndex++];
								if(!control.isDisposed()) {
									control.setData(item);
									
									if(groupMarker != null){
										control.setData(StatusLineManager2.GROUP_MARKER, groupMarker);
									} 
								}
							}
	
						}
					}
	
					// Dispose of old contributions that were not reused.
					for (int i = contributedControls.length - 1; i >= controlIndex; i--) {
						Control disposedItem = contributedControls[i];
						if (disposedItem != null && !disposedItem.isDisposed()){
							// Keep this dispose, very important in case of trimmed
							// SToolItems being overlapped onto other SToolItems.
							disposedItem.dispose();
						}
					}
					// Reached only if the rebuild finished, so a failure leaves the manager dirty
					// and the next update tries again.
					setDirty(false);
					statusLine.layout();
				} finally {
					// Redraw is turned back on even when the rebuild throws.
					if (!canUpdate) {
						statusLine.setRedraw(true);
					}
				}	
			}
		}
	}
	
	/**
	 * Get the currently contributed controls, ignoring the children which were
	 * created when this control was initially added.
	 * 
	 */
	private Control[] getContributedControls() {
		ArrayList controls = new ArrayList();
		// With no status line the result is an empty array. initialChildControlSet is set whenever
		// a status line exists.
		if (statusLine != null && !statusLine.isDisposed()){
			Control[] children = statusLine.getChildren();
			for (int i = 0; i < children.length; i++) {
				if (children[i] != null 
						&& !children[i].isDisposed()
						&& !initialChildControlSet.contains(children[i])) {
					controls.add(children[i]);
				}
			}
		}
		return (Control[]) controls.toArray(new Control[0]);
	}
	
	/**
	 * Add a ContributionItem at the last.
	 */
	public void add(IContributionItem item) {
		super.add(item);
	}

	/**
	 * Add a ContributionItem to the specific groupName.
	 */
	public void appendToGroup(String groupName, IContributionItem item) {
		super.appendToGroup(groupName, item);
	}

	/**
	 * Add a ContributionItem to the start of the specific groupName.
	 */
	public void prependToGroup(String groupName, IContributionItem item) {
		super.prependToGroup(groupName, item);
	}

	/**
	 * Insert a ContributionItem just before the specific groupName.
	 */
	public void insertBefore(String groupName, IContributionItem item) {
		StatusLineSeparator separator;
		super.insertBefore(groupName, item);
		// groupName must not be null. Inserting before BEGIN_GROUP also places a vertical
		// separator right after the new item, located by the item's id.
		if(groupName.compareTo("BEGIN_GROUP") == 0){ // Seperator used when inserting items before the BEGIN_GROUP //$NON-NLS-1$
			separator = new StatusLineSeparator(SWT.VERTICAL);
			insertAfter(item.getId(), separator);
		}
	}	

	/**
	 * Returns the bounds of the given control in display coordinates.
	 * 
	 * @param c
	 *            the control to get the bounds of
	 * @return the display bounds of the given control
	 */
	public static Rectangle getDisplayBounds(Control c) {
		Composite composite = c.getParent();
		if(composite == null){
			// A control without a parent, such as a top-level shell, already has bounds in display
			// coordinates.
			return c.getBounds();
		}
      return Geometry.toDisplay(composite, c.getBounds());
	}
	
}
