package com.ibm.rcp.feedreader.modeladapter.ui.jobs;

import com.ibm.rcp.feedreader.core.internal.interfaces.IKey;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * A UI job that carries a set of keys. Its runInUIThread method does nothing
 * and returns null.
 * 
 */
public class KeyedFeedsUIJob extends AbstractFeedsUIJob
{
   protected IKey[] _keys = null;
      
   public KeyedFeedsUIJob( String jobName, IKey[] keys, IModelAdapter ma, IJobChangeListener listener  )
   {
      super( jobName, ma, listener );
      
      this._keys = keys;       
   }

   public IStatus runInUIThread( IProgressMonitor monitor )
   {
      return null;
   }
   
   public IKey[] getKeys()
   {
      return _keys;
   }
}
