/*
 * Tracks wrapper objects through weak references and, on a repeating SWT display timer, releases
 * the native reference of each wrapper the garbage collector has cleared. addWeakReference
 * registers a wrapper, creates the list on first use and starts the timer if it is not already
 * scheduled. Each timer run sweeps cleared entries and schedules itself again while the list
 * exists. Once the list empties it is set back to null and the timer is cancelled, while dispose
 * releases every entry whether collected or not. Registration must happen on the thread that built
 * the manager.
 */
package com.ibm.rcp.dombrowser.internal;

import com.ibm.rcp.dombrowser.dom.html.JHTMLElementFactory;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class WeakReferenceManager
{

  // The amount of time in ms to wait between checks for Finalized XPCOM objects
  private static final int TIME = 500;

  /**
   * Null while nothing is tracked; the sweep resets it to null when it empties, and the timer
   * treats null as its signal to stop.
   */
  private ArrayList weakReferences;
  /**
   * Thread that ran the constructor; checkThreadAccess compares the calling thread against it.
   */
  private Thread thread;

  /**
   * Holds the wrapper only weakly but its native interface strongly, so the native object can
   * still be released after the wrapper itself has been collected.
   */
  private static final class NsISupportsWrapperWeakReference
  {
    private WeakReference weakRef;

    private nsISupports iSupports;

    NsISupportsWrapperWeakReference(nsISupportsWrapper nsISupports)
    {
      this.weakRef = new WeakReference(nsISupports);
      // Captured now because once the wrapper is collected, weakRef.get() returns null and the
      // interface could no longer be reached through it.
      this.iSupports = nsISupports.getnsISupports();
    }

    boolean isFinalized()
    {
      if (weakRef.get() == null)
      {
        return true;
      }
      return false;
    }

    /**
     * A live wrapper releases the interface in its own dispose, so the local copy is cleared to
     * avoid a second Release; a collected wrapper is handled by releasing the captured pointer
     * directly.
     */
    void dispose()
    {
      nsISupportsWrapper wrapper = (nsISupportsWrapper) weakRef.get();
      if (wrapper != null)
      {
        wrapper.dispose();
        iSupports = null;
      }
      if (this.iSupports != null)
      {
        this.iSupports.Release();
        this.iSupports = null;
      }
    }
  }

  /**
   * Sweeps collected wrappers, then schedules itself again TIME ms later while the list still
   * exists; because the sweep nulls an empty list, the timer stops on its own. When the default
   * display is disposed nothing runs and runningTimer is left as it was.
   */
  private Runnable timer = new Runnable()
  {
    public void run()
    {
      Display display = Display.getDefault();
      if (!display.isDisposed())
      {
        disposeFinalizedXPCOMObjects(false);
        if (WeakReferenceManager.this.weakReferences != null)
        {
          display.timerExec(TIME, timer);
          runningTimer = true;
        }
        else
        {
          runningTimer = false;
        }
      }
    }
  };

  /**
   * True while a timer run is pending; keeps addWeakReference from scheduling a second copy of the
   * timer.
   */
  private boolean runningTimer;

  public WeakReferenceManager()
  {
    this.thread = Thread.currentThread();
  }

  public void dispose()
  {
    disposeFinalizedXPCOMObjects(true);
  }

  /**
   * Raises SWT's invalid-thread-access error when the calling thread is not the one that built the
   * manager.
   */
  public void checkThreadAccess()
  {
    if (thread != Thread.currentThread())
      SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
  }

  /**
   * A null wrapper is ignored. The first add creates the list and schedules the timer 500 ms out;
   * later adds only append while runningTimer is true.
   */
  public void addWeakReference(nsISupportsWrapper nsISupports)
  {
    checkThreadAccess();
    if (nsISupports != null)
    {
      if (this.weakReferences == null)
      {
        this.weakReferences = new ArrayList();
      }
      this.weakReferences.add(new NsISupportsWrapperWeakReference(nsISupports));
      if (!this.runningTimer)
      {
        // The literal 500 has the same value as TIME.
        Display.getDefault().timerExec(500, this.timer);
        this.runningTimer = true;
      }
    }
  }

  /**
   * With disregardFinalized true, every entry is released, live wrappers included; with false,
   * only those already collected. Iterator.remove lets entries be dropped during the loop without
   * a ConcurrentModificationException.
   */
  private void disposeFinalizedXPCOMObjects(boolean disregardFinalized)
  {
    if (this.weakReferences != null && !this.weakReferences.isEmpty())
    {
      Iterator iterator = this.weakReferences.iterator();
      while (iterator.hasNext())
      {
        NsISupportsWrapperWeakReference reference = (NsISupportsWrapperWeakReference) iterator.next();
        if (disregardFinalized || reference.isFinalized())
        {
          reference.dispose();
          iterator.remove();
        }
      }
      if (this.weakReferences.isEmpty())
      {
        this.weakReferences = null;
      }
    }
    if (this.weakReferences == null)
    {
      Display display = Display.getDefault();
      if (!display.isDisposed())
      {
        // A negative delay in timerExec cancels the pending run of this runnable instead of
        // scheduling one.
        display.timerExec(-1, this.timer);
        this.runningTimer = false;
      }
    }
  }

  /**
   * Returns a new factory on each call; subclasses override this to hand out a different factory
   * type.
   */
  public JHTMLElementFactory getJHTMLElementFactory()
  {
    return new JHTMLElementFactory();
  }
}
