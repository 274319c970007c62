/*
 * Pairs a native interface with a WeakReferenceManager. Each constructor AddRefs the interface and
 * registers the wrapper, so the manager can Release it once the wrapper becomes unreachable.
 * dispose releases it right away instead.
 */
package com.ibm.rcp.dombrowser.internal;

import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

public final class nsISupportsWrapper
{
  private WeakReferenceManager weakReferenceManager;

  private nsISupports iSupports;
  /**
   * Optional callback that dispose runs after the release and then clears.
   */
  public Runnable RunOnDispose=null;

  /**
   * Takes the parent's manager, so the parent must be non-null and must already have a manager.
   */
  public nsISupportsWrapper(nsISupportsWrapper parent, nsISupports iSupports)
  {
    this.weakReferenceManager = parent.getWeakReferenceManager();
    this.iSupports = iSupports;
    this.iSupports.AddRef();
    this.weakReferenceManager.addWeakReference(this);
  }

  public nsISupportsWrapper(WeakReferenceManager weakReferenceManager, nsISupports iSupports)
  {
    this.weakReferenceManager = weakReferenceManager;
    this.iSupports = iSupports;
    this.iSupports.AddRef();
    this.weakReferenceManager.addWeakReference(this);
  }

  public WeakReferenceManager getWeakReferenceManager()
  {
    return this.weakReferenceManager;
  }

  public nsISupports getnsISupports()
  {
    return this.iSupports;
  }

  /**
   * Release happens at most once because iSupports is cleared afterwards. The callback still runs
   * after an earlier dispose if it was set again in between.
   */
  public void dispose()
  {
    if (this.iSupports != null)
    {
      this.iSupports.Release();
      this.iSupports = null;
    }
    if (RunOnDispose != null) {
      RunOnDispose.run();
      RunOnDispose = null;
    }
  }

}
