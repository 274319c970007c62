package com.ibm.rcp.toolbox.wizards;

import com.ibm.rcp.browser.service.ProgressEvent;
import com.ibm.rcp.browser.service.ProgressListener;
import com.ibm.rcp.browser.service.WebBrowser;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.progress.UIJob;

/**
 * Abstract class for a wizard page that uses a browser.
 * The sub class must provide the top controls in {@link #createTopControls(Composite)}
 * and implements {@link #browserOnComplete(Composite)}.
 *
 */
public abstract class BrowserWizardPage extends WizardPageWithDefferedFinish {

  /**
   * The browser.
   */
  protected MyBrowser myBrowser;

  /**
   * MyBrowser wrapping a BuilderWizard.
   */
  protected final static class MyBrowser extends WebBrowser {
    private BaseBuilderWizard w;

    // The runnable currently loading a URL; it is also the lock used to wait for completion.
    IRunnableWithProgress runnable = null;

    /**
     * Constructs a browser wrapping a builder.
     * @param parent The parent component.
     * @param style The style used.
     * @param type The browser type.
     * @param w The builder.
     */
    public MyBrowser(Composite parent, int style, String type, BaseBuilderWizard w) {
      super(parent, style, type);
      this.w = w;
    }

    /**
     * Always returns true; the load itself runs through the wizard's run(true, true, ...), which
     * needs the progress monitor enabled first.
     */
    public boolean setUrl(final String url) {
      w.setNeedsProgressMonitor(true);

      // Loads the URL in the UI thread while the wizard's progress monitor follows the
      // browser progress; the runnable blocks until loading has completed.
      runnable = new IRunnableWithProgress() {
        // Set only through notifyCompleted, which holds this runnable's lock, the same lock the
        // wait loop in run holds while it reads the flag.
        boolean completed = false;
        public boolean isCompleted() {
          return completed;
        }
        
        public synchronized void notifyCompleted() {
          completed = true;
          this.notifyAll();
        }
        /* (non-Javadoc)
         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
        {
          final ProgressListener listener = new ProgressListener() {
            boolean working = false;
            int workedSoFar;
    
            public void changed( ProgressEvent event )
            {
              try {
                if (monitor == null) {
                  return;
                }
                // A total of zero gives no measurable progress, so beginTask is never called with
                // zero work.
                if (event.getTotal() == 0) {
                  return;
                }
                // The first event of a load starts the task. An event already at current == total
                // is ignored, so no task is begun for a load that is already finished.
                if (!working) {
                  if (event.getCurrent() == event.getTotal()) {
                    return;
                  }
                  int total = event.getTotal();
                  monitor.beginTask(url, total);
                  workedSoFar = 0;
                  working = true;
                }
                // worked() takes increments, not positions, so the delta since the last event is
                // reported. For example, events at 20, 50 and 100 of 100 give worked(20),
                // worked(30), then worked(50).
                monitor.worked(event.getCurrent()-workedSoFar);
                workedSoFar = event.getCurrent();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
    
    
    
            public void completed( ProgressEvent event )
            {
              try {
                // Cleared so that a later load begins a new task.
                working = false;
                if (monitor == null) {
                  return;
                }
                monitor.done();
                // Wakes the thread blocked in run below.
                notifyCompleted();
                // The listener removes itself, so it follows exactly one load.
                MyBrowser.this.removeProgressListener( this );
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          };
          
          
          // Register a listener and only then set the URL.
          UIJob uiJob = new UIJob("browserProgressInUIJob") {

            public IStatus runInUIThread(IProgressMonitor monitor_) {
              // Both calls run in the UI thread. The listener is added before the URL is set, so
              // no progress event of this load is missed.
              MyBrowser.this.addProgressListener( listener );
              MyBrowser.super.setUrl(url);
              return Status.OK_STATUS;
            }
          };
          uiJob.schedule();
          
          // run is forked by the wizard, so this blocking wait is off the UI thread. The loop
          // rechecks the flag, so a completion that came before the wait or a spurious wakeup
          // cannot hang it.
          synchronized (runnable) {
            while (!isCompleted()) {
              runnable.wait();
            }
          }
        }
      };
      
      // Forked and cancelable. Cancel does not stop the browser itself; the cancel button listener
      // in createControl does that.
      w.run(true, true, runnable);
      return true;
    }
  }

  protected BrowserWizardPage(String pageName) {
    super(pageName);
  }

  /**
   * Creates the top controls and the browser below them.
   */
  public void createControl(Composite parent)
  {
    getBuilderWizard().setNeedsProgressMonitor(true);
    final Composite comp = new Composite(parent, SWT.NONE);
    GridLayout gl = new GridLayout();
    gl.numColumns = 2;
    comp.setLayout(gl);

    createTopControls(comp);

    // Type "ie" is passed to the browser service as it stands.
    myBrowser = new MyBrowser(comp, SWT.BORDER, "ie", getBuilderWizard());

    GridData gd = new GridData(GridData.FILL_BOTH);
    gd.horizontalSpan = 2;
    myBrowser.setLayoutData(gd);

    // Every completed load, including later ones, calls browserOnComplete.
    myBrowser.addProgressListener( new ProgressListener() {

      public void completed( ProgressEvent event )
      {
        browserOnComplete(comp);
      }

      public void changed(ProgressEvent event)
      {}
    });

    comp.addListener(SWT.Resize, new Listener() {
      public void handleEvent(Event event) {
        // On resize, the page is sized to the parent's client area.
        Rectangle r = comp.getParent().getClientArea();
        Point point = comp.computeSize(r.width, r.height);          
        comp.setSize(point);                
      }
    });
    // -1 is SWT.DEFAULT, so the initial size is the preferred size.
    comp.setSize(comp.computeSize(-1, -1));
    setControl(comp);
    
    // The cancel hook needs this dialog type; with any other container, cancel does not stop the
    // browser.
    if (getContainer() instanceof WizardDialogWithBuilderCount) {
      WizardDialogWithBuilderCount d = (WizardDialogWithBuilderCount)getContainer();
      d.getWizardCancelButton().addSelectionListener(new SelectionListener() {              
        public void widgetDefaultSelected(SelectionEvent e) {
        }              
        public void widgetSelected(SelectionEvent e) {
          //if the user clicks cancel stop the browser from being busy/doing loading in the background.
          //Some long running browser operations can not be stopped via a progress monitor being canceled
          if (myBrowser != null && !myBrowser.isDisposed()) {
            myBrowser.stop();
          }}
      });
    }
  }

  /**
   * Creates the top controls that appears on the browser's UI top.
   * @param parent The parent composite.
   */
  protected abstract void createTopControls(Composite parent);

  /**
   * Event handler when the browser completes loading.
   * @param parent The parent composite.
   */
  protected abstract void browserOnComplete(Composite parent);

  /**
   * Try to retrieve the URL, unless it was already set.
   */
  protected void onShowPage() {
    final String url = getBuilderWizard().getUrl();
    setPageComplete(false);
    
    // Precondition: the wizard URL is not null. If the browser already shows this URL, it is not
    // loaded again, but the page is still marked incomplete.
    if (!url.equals(myBrowser.getUrl())) {
      // Scheduled as a UIJob so that setUrl starts in the UI thread.
      UIJob uiJob = new UIJob("Set URL Job") {
        public IStatus runInUIThread(IProgressMonitor monitor) {
          myBrowser.setUrl(url);
          return Status.OK_STATUS;
        }
      };
      uiJob.schedule();
    }
  }
}
