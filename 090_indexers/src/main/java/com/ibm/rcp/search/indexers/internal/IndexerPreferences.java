package com.ibm.rcp.search.indexers.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Shared view of the plug-in preferences. Registered listeners run on a system job shortly after
 * any preference changes.
 */
public class IndexerPreferences {

	private static IndexerPreferences instance;
	

	/**
	 * Gets instance.
	 * @return the instance
	 */
	public static synchronized IndexerPreferences getInstance() {
		if (instance == null) {
			instance = new IndexerPreferences();
		}
		return instance;
	}
	

	private static final String IDLE = "idle";
	private static final String PRIVATE_BROWSE = "private.browse";
	private static final String PRE_DISABLED = "DISABLE_";
	private Preferences pref;
	private List listeners;
	
	/**
	 * Creates a new instance
	 */
	public IndexerPreferences() {
		super();
		// Needs the Activator instance. After the bundle stops, getDefault returns null.
		pref = Activator.getDefault().getPluginPreferences();
		listeners = new ArrayList();
		// Defaults are 300 seconds of idle delay and private browsing off.
		pref.setDefault(IDLE, 300);
		pref.setDefault(PRIVATE_BROWSE, false);
		// changeListener is a field initializer, so it is already assigned when the constructor
		// body runs.
		pref.addPropertyChangeListener(changeListener);
	}

	/**
	 * Gets the seconds indexing should wait before
	 * starting on idle
	 * @see Job#schedule(long)
	 */
	public long getIdleSeconds() {
		return pref.getLong(IDLE);
	}
	
	/**
	 * Set the number of seconds indexing should wait before
	 * starting on idle
	 * @see Job#schedule(long)
	 */
	public void setIdleSeconds(long seconds) {
		pref.setValue(IDLE, seconds);
	}
	
	/**
	 * Set the private browsing flag.
	 * @param privateMode true if private
	 */
	public void setPrivateBrowsing(boolean privateMode) {
		pref.setValue(PRIVATE_BROWSE, privateMode);
	}
	
	/**
	 * Checks status of private browsing flag
	 * @return true if in private mode
	 */
	public boolean isPrivateBrowsing() {
		return pref.getBoolean(PRIVATE_BROWSE);
	}
	
	/**
	 * Checks to see if document type is enabled
	 * in preferences
	 * @param typeId
	 * @return true if enabled
	 */
	public boolean isTypeEnabled(String typeId) {
		// A null or empty id counts as disabled.
		if (typeId == null || typeId.length() == 0) {
			return false;
		}
		// The flag is stored inverted under "DISABLE_" + id, so a type with no stored value reads
		// as enabled.
		return !pref.getBoolean(PRE_DISABLED + typeId);
	}

	/**
	 * Sets a types enabled.
	 * @param typeId
	 * @param enabled
	 */
	public void setTypeEnabled(String typeId, boolean enabled) {
		pref.setValue(PRE_DISABLED + typeId, !enabled);
	}

	/**
	 * Adds a change listener.
	 * @param listener
	 */
	public void addListener(Runnable listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes a change listener
	 * @param listener
	 */
	public void removeListener(Runnable listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private static class NotifyJob extends Job {

		private List notifyList;

		/**
		 * @param notify
		 */
		public NotifyJob(List notify) {
			super("Notfy Search Status Listeners");
			setSystem(true);
			// Copied while the caller holds the listeners lock, so later add or remove calls do
			// not change this run.
			this.notifyList = new ArrayList(notify);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		protected IStatus run(IProgressMonitor monitor) {
			// A job cancelled before it starts has been replaced by a newer change and runs no
			// listeners.
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			Iterator it = notifyList.iterator();
			while (it.hasNext()) {
				Runnable current = (Runnable) it.next();
				current.run();
			}
			return Status.OK_STATUS;
		}
		
	}

	private Job notifyJob = null;

	private Preferences.IPropertyChangeListener changeListener = new Preferences.IPropertyChangeListener() {

		public void propertyChange(Preferences.PropertyChangeEvent event) {
			
			// Each change cancels the pending job and schedules a new one 1000 ms out. A burst of
			// changes therefore notifies once, about a second after the last change. A job that is
			// already running is not interrupted.
			synchronized (listeners) {
				if (notifyJob != null) {
					notifyJob.cancel();
				}
				notifyJob = new NotifyJob(listeners);
				notifyJob.schedule(1000);
			}
			
		}

	};
	
}
