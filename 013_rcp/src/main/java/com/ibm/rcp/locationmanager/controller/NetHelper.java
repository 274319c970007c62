/*
 * Registers itself with an offline service helper as a network-aware client and forwards offline
 * requests, cancellations, state changes and disconnects to the state controller. After a
 * disconnect it polls link connectivity in a background job every fifteen seconds until a link
 * appears, then reports reconnection. reconnected starts the reverse poll, which runs until no
 * link remains. Both kinds of poll job share one scheduling rule, so only one poll runs at a time.
 */
package com.ibm.rcp.locationmanager.controller;

import com.ibm.rcp.locationmanager.internal.api.IStateController;
import com.ibm.rcp.netstatus.NetStatusMonitor;
import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * NetHelper
 * 
 * 
 * 
 */
public class NetHelper implements INetworkAware {

   private static final String CLASS_NAME = NetHelper.class.getName();

   private static Logger _logger = Logger.getLogger(NetHelper.class.getPackage().getName());

   private IOfflineServiceHelper _offlineHelper = null;

   private IStateController _stateController = null;

   /* Wait time to retry connectivity polls, in milliseconds */
   private static final long INTERVAL = (15000);

   /**
    * The controller is assigned before init runs, because the helper is created with this object
    * as its callback.
    */
   public NetHelper(IStateController stateController) {
      _stateController = stateController;

      init();
   }

   public IOfflineServiceHelper getOfflineServiceHelper() {
      return _offlineHelper;
   }

   public boolean offlineRequested() {
      return _stateController.offlineRequested();
   }

   public void offlineRequestCancelled() {
      _stateController.offlineRequestCancelled();
   }

   public void goOffline() {
   }

   public void offlineStateChanged() {
      _stateController.offlineStateChanged();
   }

   public boolean onlineRequested() {
      // Approves every online request without consulting the controller.
      return true;
   }

   public void onlineRequestCancelled() {
      if (_logger.isLoggable(Level.FINEST)) {
         _logger.logp(Level.FINEST, CLASS_NAME, "onlineRequestCancelled", "Online Request Cancelled");
      }
   }

   public void goOnline() {
   }

   public void disconnected() {
      _stateController.disconnected();

      // Start polling for connectivity
      ConnectivityPollJob job = new ConnectivityPollJob("fileMenuDelegate.disconnectedPollJob")
      {
         protected IStatus run(IProgressMonitor monitor)
         {
            // Each run takes a fresh snapshot. With no link it reschedules itself after INTERVAL,
            // and once a link appears it reports reconnection and ends.
            NetStatusMonitor nstatm = new NetStatusMonitor();
            nstatm.update();

            if (nstatm.hasAnyLinkConnection())
            {
               _stateController.reconnected();
            }
            else
               schedule(INTERVAL);

            return Status.OK_STATUS;
         }
      };
      // Marked as a system job, which Eclipse hides from the normal progress views.
      job.setSystem(true);
      job.schedule();
   }

   public boolean isOffline() {
      return _offlineHelper.isOffline();
   }

   public INetworkAware init() {
      // Each init overload replaces the helper with a new one from the factory, passes
      // Integer.MAX_VALUE as its int argument, and returns this.
      _offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this, Integer.MAX_VALUE);

      return this;
   }

   public INetworkAware init(int arg0) {
      _offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this, Integer.MAX_VALUE);

      return this;
   }

   public INetworkAware init(String arg0) {
      _offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this, arg0, Integer.MAX_VALUE);

      return this;
   }

   public INetworkAware init(String arg0, int arg1) {
      _offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this, arg0, Integer.MAX_VALUE);

      return this;
   }

   public void reconnected() {
      // Start polling for disconnect
      ConnectivityPollJob job = new ConnectivityPollJob("fileMenuDelegate.reconnectedPollJob")
      {
         protected IStatus run(IProgressMonitor monitor)
         {
            NetStatusMonitor nstatm = new NetStatusMonitor();
            nstatm.update();

            // Mirror of the disconnected poll: it keeps checking while any link exists and reports
            // a disconnect once none remains.
            if (!nstatm.hasAnyLinkConnection())
            {
               _stateController.disconnected();
            }
            else
               schedule(INTERVAL);

            return Status.OK_STATUS;
         }
      };
      job.setSystem(true);
      job.schedule();
   }

   /**
    * Conflicts only with itself, so the Jobs framework never runs two poll jobs at the same time,
    * including a disconnect poll and a reconnect poll.
    */
   private static final ISchedulingRule ConnectivityPollRule = new ISchedulingRule()
   {
      public boolean contains(ISchedulingRule rule)
      {
         if (rule == this)
         {
            return true;
         }

         return false;
      }

      public boolean isConflicting(ISchedulingRule rule)
      {
         if (rule == this)
         {
            return true;
         }

         return false;
      }
   };

   abstract private static class ConnectivityPollJob extends Job
   {
      public ConnectivityPollJob(String name)
      {
         super(name);

         // Every poll job gets the shared rule here.
         setRule(ConnectivityPollRule);

         return;
      }
   }
}
