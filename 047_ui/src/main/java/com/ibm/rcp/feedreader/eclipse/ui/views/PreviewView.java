/*
 * Shows the link of the feed item selected in the workbench page in an embedded browser.
 * createPartControl creates the Browser and registers the view as a page selection listener.
 * selectionChanged takes a feed content item from each structured selection and passes its link
 * URL to setURLJob, which loads it in a UIJob on the UI thread. dispose removes the listener so
 * the page stops calling into a closed view.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

public class PreviewView extends ViewPart implements ISelectionListener {
	/**
	 * ID the workbench uses to find and open this view.
	 */
	public static final String VIEW_ID = "com.ibm.rcp.feedreader.eclipse.ui.views.PreviewView";
	/**
	 * Created in createPartControl and null before then; the load job checks for null and for
	 * disposal.
	 */
	protected Browser _browser = null;
	
	private static final String CLASS_NAME = PreviewView.class.getName();
	private static LoggingHelper _loggingHelper = null;
	
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(PreviewView.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	/**
	 * Only logs that the browser widget was disposed and holds no state.
	 */
	protected class PreviewViewDisposeListener implements DisposeListener {
		private final String INNER_CLASS_NAME = PreviewViewDisposeListener.class.getName();
		
		public void widgetDisposed(DisposeEvent e) {
			
			getLogger().logFinest(INNER_CLASS_NAME, "widgetDisposed", "Preview Window has been closed", null);
		}
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		
		_browser = new Browser(parent, SWT.LEFT);
		_browser.addDisposeListener(new PreviewViewDisposeListener());
		
		// Registers with the page rather than with a single part, so selections from any part
		// reach selectionChanged until dispose removes the listener.
		this.getViewSite().getPage().
				addSelectionListener(this);
		
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {

	}
	
	 /* (non-Javadoc)
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // Only the first element of a structured selection counts, and only when it is an
        // IFeedContentViewItem; any other selection leaves the browser unchanged.
        if (selection instanceof IStructuredSelection) {
           Object object = ((IStructuredSelection)selection).getFirstElement();
           if (object instanceof IFeedContentViewItem) {
        	   
                  Object adapter = null;
                  IFeedContentViewItem fcvi = (IFeedContentViewItem)object;
                  
                  this.setURLJob(fcvi.getFeedItem().getLinkURL());
           }
        }
    }

    /**
     * Defers loading to a UIJob so the browser is touched only on the UI thread, after the
     * listener has returned. The job name, built from the URL, is also the progress message.
     */
    private void setURLJob(final URL url) {
            final String msg = NLS.bind(ViewMessages.progress_monitor_preview_fetching, url.toString());// NON-NLS-1
            try {
            		
                    new UIJob(msg) { // NON-NLS-1
                           
                            public IStatus runInUIThread(IProgressMonitor monitor) {
                                    try {
                                          // The view may have closed between scheduling and
                                          // running, so a null or disposed browser turns the job
                                          // into a no-op.
                                          if (_browser != null && _browser.isDisposed() == false) {
                                                    // Two work units are declared, and both are reported
                                                    // at once after setUrl starts the load.
                                                    monitor.beginTask(msg, 2);
                                                    _browser.setUrl(url.toString());
                                                    monitor.worked(2);
                                            }
                                    } catch (Exception e) {
                                            getLogger().printStackTrace(CLASS_NAME,"runInUIThread", e);
                                    }
                                    return Status.OK_STATUS;
                            }
                    }.schedule();
            }
            catch (Exception e) {
                    getLogger().printStackTrace(CLASS_NAME, "setURLJob", e);
            }
    }

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {
		this.getLogger().logFinest(CLASS_NAME, "dispose", "Preview Window dispose has been called", null);
		// Must run before super.dispose so the page no longer holds this view as a listener.
		this.getViewSite().getPage().removeSelectionListener(this);
		super.dispose();
	}
}
