/*
 * Builds a wizard page whose main area is an embedded web browser in a scrollable two-column
 * layout, with controls supplied by a subclass placed above it. MyBrowser.setUrl runs each load as
 * a blocking wizard operation. A background runnable schedules a UI job that registers a progress
 * listener and starts the load, then waits on itself until the listener reports completion, the
 * static cancelled flag is set by the dialog's Cancel button, or loading still has not started
 * after about five seconds. After the operation returns, the page's browserOnComplete hook is
 * called, and a replacement listener calls it again after every later completed load. On win32 the
 * group around the browser is tinted while the browser has focus or gets mouse or key input, and
 * resetGroupBackground restores its original color.
 */
package com.ibm.rcp.toolbox.web.provider.wizards;

import com.ibm.rcp.browser.service.DocumentCompleteEvent;
import com.ibm.rcp.browser.service.DocumentCompleteListener;
import com.ibm.rcp.browser.service.ProgressEvent;
import com.ibm.rcp.browser.service.ProgressListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.toolbox.internal.wizard.WizardDialogWithBuilderCount;
import com.ibm.rcp.toolbox.web.provider.Activator;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.ie.dom.events.JUIEvent;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;

public abstract class BrowserWizardPage extends WizardPageWithDeferredFinish
{

    /**
     * Web browser.
     */
    protected MyBrowser myBrowser;
    
    /**
     * Group framing the browser; its background is tinted to show that the browser has input and
     * is restored by resetGroupBackground.
     */
    private Group locationGroup;
    
    /**
     * Background of locationGroup as created, kept as the color to restore.
     */
    private Color groupBGColor;
    
    /**
     * Static, so one flag is shared by every page instance and every MyBrowser; setUrl clears it
     * before each load and the dialog's Cancel button sets it.
     */
    static boolean cancelled = false;
    
    protected BrowserWizardPage(String pageName)
    {
        super(pageName);
    }
    
    /**
     * Disposes the browser before the page's own controls; myBrowser is only assigned in
     * createControl.
     */
    public void dispose() {
    	myBrowser.dispose();
    	super.dispose();
    }

    /**
     * WebBrowser subclass whose setUrl holds the wizard until the page has loaded, feeds load
     * progress into the wizard's progress monitor and then notifies the owning page.
     */
    public static final class MyBrowser extends WebBrowser
    {
        
        private ProgressListener updateListener;
        
        private BaseBuilderWizard wizard;
        
        BrowserWizardPage page;


        
        /**
         * Constructor for MyBrowser.
         */
        public MyBrowser(Composite parent, int arg1, String WebID, BaseBuilderWizard wizard, BrowserWizardPage page)
        {
            super(parent, arg1,WebID);
            this.wizard = wizard;
            this.page = page;
            
        }

        /**
         * Operation for the latest setUrl; the object itself is the monitor that the wait loop and
         * notifyCompleted synchronize on.
         */
        IRunnableWithProgress runnable = null;

		/**
		 * Runs the load as a forked, cancelable wizard operation and returns only after it
		 * finishes, times out or is cancelled; the result is always true.
		 */
		public boolean setUrl(final String url)
        {
        	cancelled = false;
            // remove old listener if we have one, so that we don't pile up
            wizard.setNeedsProgressMonitor(true);
            // Removing the previous updateListener keeps at most one registered, so
            // browserOnComplete is not called once for every earlier URL.
            if (updateListener != null)
                removeProgressListener(updateListener);
           
            runnable = new IRunnableWithProgress() {
            	
            	// completed is set by notifyCompleted; started is set by any progress event, and
            	// the wait loop reads both.
            	boolean completed=false;
            	boolean started=false;
            	
            	public boolean isCompleted() {
            		return completed;
            	}
            	public boolean started() {
            		return started;
            	}
            	// Synchronizes on the runnable itself, the object the waiting loop holds, so
            	// notifyAll wakes the loop before its one-second timeout expires.
            	public synchronized void notifyCompleted() {
            		completed=true;
            		notifyAll();
            	}
				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException,
                    InterruptedException
				{
					// create listener first
	                final ProgressListener listener = new ProgressListener()
	                {

	                    // Whether beginTask has been called for this load; workedSoFar keeps the
	                    // last current value reported.
	                    boolean working = false;
	                    
	                    int workedSoFar;
	                    
	                    public void changed(ProgressEvent arg0)
	                    {
	                    	started=true;
	                        try{
		                    	if (monitor == null) 
		                    		return;
		                    	// Events without a known total are skipped, and an event already
		                    	// at its total before work has begun does not start a task.
		                    	if (arg0.getTotal() == 0) 
		                    		return;
		                    	if (!working) {
		                    	if (arg0.getCurrent() == arg0.getTotal()) {
		                    		return;
		                    	}
	                            int total = arg0.getTotal();
		                    	monitor.beginTask(url, total);
		                    	workedSoFar=0;
		                    	working=true;
		                    	}
	                            // worked takes an increment, so only the difference from the last
	                            // current value is reported: with a total of 100 and events at 30
	                            // then 70, the monitor receives 30 and then 40.
	                            monitor.worked(arg0.getCurrent()-workedSoFar);
	                            workedSoFar = arg0.getCurrent();
	                            
		                    	} catch (Exception e) {
		                    		e.printStackTrace();
		                    	}
	                    }

	                    public void completed(ProgressEvent arg0)
	                    {
	                        try {
	                        started=true;
                        	// Marks the load done, wakes the waiting loop and unregisters itself
                        	// so later loads do not report into this finished monitor.
                        	working=false;
	                        notifyCompleted();
	                        removeProgressListener(this);
	                        // remove the listener after finished
	                        
		                    	if (monitor == null) 
		                    		return;
		                    	monitor.done();
		                    	} catch (Exception e) {
		                    		e.printStackTrace();
		                    	}
	                    }
	                };
	    
	                // register the listener and load the page on the UI thread
	                UIJob j;
	                (j = new UIJob("browserProgressInUIJob")
	                {
	    
	                    // Adding the listener and starting the load happen on the UI thread, and
	                    // the listener comes first so the load's first events reach it.
	                    public IStatus runInUIThread(IProgressMonitor monitor)
	                    {
	                        addProgressListener(listener);
	                        // Calls the inherited WebBrowser.setUrl directly; calling setUrl here
	                        // would re-enter this override and start another blocking operation.
	                        MyBrowser.super.setUrl(url);
	                        return Status.OK_STATUS;
	                    }
	    
	                }).schedule();
	    
	                // wait requires holding the runnable's monitor.
	                synchronized (runnable) {
	                	int ignore=0;
	                	boolean loop=true;
	                	// Each pass waits up to one second. While no progress event has arrived,
	                	// ignore counts the passes, and on the fifth (ignore already 4) the load
	                	// is marked completed, the listener is removed on the UI thread and the
	                	// loop exits. Once loading has started, the loop ends when the load
	                	// completes or the Cancel flag is set.
	                	while (!isCompleted()&&loop) {
	                		runnable.wait(1000);
	                		if (!started()) {
	                			// give up if loading has not started after a few seconds
	                			if (ignore>3) {
	                				notifyCompleted();
	                				(j = new UIJob("browserProgressInUIJob")
	                                {
	                    
	                                    public IStatus runInUIThread(IProgressMonitor monitor)
	                                    {
	                    						try {
	                    							removeProgressListener(listener);
	                    						} catch (Exception e) {
	                    							Activator.getLogger().log(Level.SEVERE, e.getMessage(), e);
	                    						}
	                                            return Status.OK_STATUS;
	                                        }
	                    
	                                    }).schedule();
	                				break;
	                			} else
	                				ignore++;
	                		}
	                		else if (isCompleted()||cancelled)
	                			loop = false;
	                	}
	                }
				}
            };
            // With fork and cancelable true, the runnable runs on a separate thread while the
            // dialog keeps dispatching UI events, which the UI job and progress callbacks need;
            // this call returns when run does.
            wizard.run(true, true, runnable);
            // Called once after the operation however it ended, including timeout and cancel.
            page.browserOnComplete();
            
            // listener gets replaced anytime a new url is set
            updateListener = new ProgressListener()
            {

                public void completed(ProgressEvent arg0)
                {
                    page.browserOnComplete();
                }

                public void changed(ProgressEvent arg0)
                {
                }

            };
            addProgressListener(updateListener);

            return true;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite area)
    {
        // setUrl runs its load through the wizard's run, which needs the container's progress
        // monitor.
        getBuilderWizard().setNeedsProgressMonitor(true);
        
        // The scrolled composite wraps a two-column composite: the subclass's top controls first,
        // then the browser group spanning both columns.
        ScrolledComposite sc = new ScrolledComposite(area, SWT.V_SCROLL | SWT.H_SCROLL);
		sc.setShowFocusedControl(true);
		GridData gd  = new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL);
		sc.setLayoutData(gd);
		
		GridLayout  layout=new GridLayout();
		sc.setLayout(layout);
		
		Composite composite=new Composite(sc, SWT.None);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		composite.setLayout(gl);

        createTopControls( composite);
        
        locationGroup = new Group(composite, SWT.NONE);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        locationGroup.setLayoutData(gd);
        gl = new GridLayout(2, true);
        locationGroup.setLayout(gl);
        // Captured before any tint is applied so it can be restored later.
        groupBGColor = locationGroup.getBackground();    

       
        // The browser receives the wizard and this page so its loads can drive the wizard's
        // progress and call browserOnComplete.
        myBrowser = new MyBrowser(locationGroup, SWT.BORDER, "xulrunner", getBuilderWizard(), this);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        myBrowser.setLayoutData(gd);
        
        // Focus tinting is set up only on win32, compared without case; on other platforms the
        // group keeps its color.
        if ("win32".equalsIgnoreCase(SWT.getPlatform())) {
	    	myBrowser.getBrowserComposite().addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event event) {
	    			locationGroup.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND));
	    		}
	    	});
	    	myBrowser.getBrowserComposite().addListener(SWT.FocusOut, new Listener() {
				public void handleEvent(Event event) {
					locationGroup.setBackground(groupBGColor);
	    		}
	    	});
	    	// Clicks and key presses inside a loaded document are caught by DOM listeners added to
	    	// each completed document, so they tint the group as well.
	    	myBrowser.addDocumentCompleteListener(new DocumentCompleteListener() {
	    		public void changed(DocumentCompleteEvent e) {
	    			HTMLDocument htmlDoc = e.getDocument();
	    			if (htmlDoc == null)
	    				return;
	    			// Only documents implementing the DOM EventTarget interface get listeners.
	    			if (htmlDoc instanceof EventTarget) {
						EventTarget target = (EventTarget)htmlDoc;
						target.addEventListener("mousedown", new EventListener() {
							public void handleEvent(org.w3c.dom.events.Event evt) {
								// change color here
								locationGroup.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND));
							}
						} ,false);
						target.addEventListener("keydown", new EventListener() {
							public void handleEvent(org.w3c.dom.events.Event evt) {
								// Only JUIEvent key events are checked; other event types change
								// nothing.
								if (evt instanceof JUIEvent) {
									JUIEvent e = (JUIEvent)evt;
									// 17 is the Windows virtual key code of the Ctrl key
									if (e.getKeyCode() == 17) {
										// change color here
										resetGroupBackground();
									} else {
										locationGroup.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND));
									}
								}
							}
						} ,false);
					}
	    		}
	    	});
        }

        sc.setContent(composite);
        // The minimum content size is the shell's size at this moment, so scroll bars appear once
        // the page area is smaller than that.
        sc.setMinSize(getShell().getSize());
        sc.setExpandVertical(true);
        sc.setExpandHorizontal(true);
        
        setControl(sc);
        
        // The Cancel hook exists only with a WizardDialogWithBuilderCount container; with any
        // other container this page never sets cancelled.
        IWizardContainer container = getContainer();
        if (container instanceof WizardDialogWithBuilderCount) {
        	((WizardDialogWithBuilderCount)container).getWizardCancelButton().addSelectionListener(new SelectionListener() {
				
				public void widgetDefaultSelected(SelectionEvent e) {}
				
				public void widgetSelected(SelectionEvent e) {
					// The flag ends a wait loop that has already seen progress, and stop halts the
					// current load; the disposal check covers Cancel after the browser is gone.
					cancelled = true;
					if (myBrowser != null && !myBrowser.isDisposed())
						myBrowser.stop();
					
				}
			});
        }
    }

    /**
     * Override in sub-classes to create the bottom panel.
     * 
     * @param area
     */
    protected void createBottomControls(Composite area)
    {
    }

    /**
     * Override in sub-classes to create the top panel.
     * 
     * @param area
     */
    protected abstract void createTopControls(Composite area);
    
    /**
     * Enables the finish button after the browser loads
     */
    protected abstract void browserOnComplete();

	/**
	 * Default showing behavior: marks the page complete, restores the group color and calls the
	 * hook without loading any URL.
	 */
	protected void onShowPage()
    {


		String url = getBuilderWizard().getUrl();

	    		setPageComplete(true);
	    		resetGroupBackground();
	
	        browserOnComplete();
    }

    /**
     * Restores the color captured in createControl, so createControl must have run first.
     */
    protected void resetGroupBackground() {

    	locationGroup.setBackground(groupBGColor);
    }

}
