package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeEvent;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Raises CSI document store and folder events on background jobs. All of those jobs share one
 * scheduling rule, so they run one at a time.
 */
public class CSIEventDelegate {

	/** The CSI runtime delegate. */
	private final IRuntimeDelegate runtimeDelegate;

	/** The CSI Views application type. */
	private final IApplicationType applicationType;

	/** The CSI document store key. */
	private IDocumentStoreKey docStoreKey = null;

	/** The logger. */
	private static final Logger LOGGER = Logger.getLogger(CSIEventDelegate.class.getName(), "com.ibm.rcp.csiviews.csiviews");

	/** The Constant CSI_FOLDER_EVENT_JOB_RESULT_KEY. */
	public final static QualifiedName CSI_FOLDER_EVENT_JOB_RESULT_KEY = new QualifiedName(CSIEventDelegate.class.getPackage().toString(),
		".raise.folder.event.result");

	/**
	 * The Constant schedulingRule. Mutually exclusive rule for the event jobs.
	 */
	public static final ISchedulingRule schedulingRule = new ISchedulingRule()
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.core.runtime.jobs.ISchedulingRule#contains(org.eclipse
		 * .core.runtime.jobs.ISchedulingRule)
		 */
		public boolean contains(ISchedulingRule rule)
		{
			// The rule contains and conflicts only with itself. Every job given this rule is
			// therefore exclusive with every other such job, and with nothing else.
			if (schedulingRule == rule)
			{
				return true;
			}
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.core.runtime.jobs.ISchedulingRule#isConflicting(org.eclipse
		 * .core.runtime.jobs.ISchedulingRule)
		 */
		public boolean isConflicting(ISchedulingRule rule)
		{
			if (schedulingRule == rule)
			{
				return true;
			}
			return false;
		}
	};

	/**
	 * Instantiates a new CSI event delegate.
	 * 
	 * @param runtimeDelegate
	 *            the runtime delegate
	 * @param applicationType
	 *            the application type
	 */
	public CSIEventDelegate(IRuntimeDelegate runtimeDelegate, IApplicationType applicationType)
	{
		this.runtimeDelegate = runtimeDelegate;
		this.applicationType = applicationType;
	}
	/**
	 * Set the document store key.
	 *
	 * @param docStoreKey the document store key to set or null to use the default
	 */
	public void setDocumentStoreKey(IDocumentStoreKey docStoreKey)
	{
		this.docStoreKey = docStoreKey;
	}

	/**
	 * Gets the doc store key.
	 *
	 * @return the doc store key.
	 */
	public IDocumentStoreKey getDocumentStoreKey()
	{
		// The fallback is resolved on every call, so a null key always follows the application
		// type's current key.
		if (docStoreKey == null)
		{
			return applicationType.getDocumentStoreKey();
		}
		return docStoreKey;
	}

	/**
	 * The Class CSIDocumentStoreEventJob.
	 */
	private final class CSIDocumentStoreEventJob extends Job
	{
		private IDocumentStoreKey docStoreKey;

		/** The events. */
		private final Object[] events;

		/** The complete result. */
		private boolean completeResult = true;

		/** A job name. */
		private static final String JOB_NAME = "CSIFolderActionBackgroundJob"; //$NON-NLS-1$

		/** The event parameter. */
		private final Object eventParameter;

		/**
		 * Instantiates a new document store event job.
		 * 
		 * @param events
		 *            the events
		 * @param eventParameter
		 *            the event parameter
		 */
		protected CSIDocumentStoreEventJob(Object[] events, Object eventParameter)
		{
			super(JOB_NAME);
			// System jobs are not shown to the user in progress views.
			setSystem(true);
			this.events = events;
			this.eventParameter = eventParameter;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.
		 * IProgressMonitor)
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor)
		{
			RuntimeEvent event = null;
			try
			{
				// The key is read when the job runs, not when it is scheduled. A
				// setDocumentStoreKey call made before the job starts still applies to it.
				docStoreKey = CSIEventDelegate.this.getDocumentStoreKey();
				IRuntimeDocumentStore rds = null;
				try
				{
					// A key that is already a runtime store is used as is; any other key is opened
					// through the runtime delegate.
					if (!(docStoreKey instanceof IRuntimeDocumentStore))
					{
						rds = CSIEventDelegate.this.runtimeDelegate.openDocumentStore(docStoreKey);
					}
					else
					{
						rds = (IRuntimeDocumentStore) docStoreKey;
					}
					// The loop stops at the first event that returns false, and entries that are
					// not RuntimeEvent are skipped. An empty array leaves the result true.
					for (int i = 0; i < events.length && completeResult; i++)
					{
						if (events[i] instanceof RuntimeEvent)
						{
							event = (RuntimeEvent) events[i];
							if (CSIEventDelegate.this.isdebug())
							{
								CSIEventDelegate.this.debugln("Raising DocStoreEvent on background job: " + event.getName());
							}
							boolean result;
							result = CSIEventDelegate.this.runtimeDelegate.raiseDocumentStoreEvent(rds, event, eventParameter);
							if (CSIEventDelegate.this.isdebug() && eventParameter instanceof OutlineEntry)
							{
								CSIEventDelegate.this.debugln("Intermediate DocStore Result: " + result + ", parameter: "
										+ ((OutlineEntry) eventParameter).getName());
							}
							// Once this is false it stays false for the rest of the run.
							completeResult = completeResult && result;
						}
					}
				}
				catch (ServiceException e)
				{
					completeResult = false;
					if (LOGGER.isLoggable(Level.SEVERE))
					{
						// The message is a resource bundle key. The store is null if opening it
						// failed, and the event is null if no event had been reached yet.
						final LogRecord record = new LogRecord(Level.SEVERE, "err.csieventdelegate.csidocumentstoreeventjob.runtime.exception");
						record.setLoggerName(LOGGER.getName());
						record.setResourceBundle(LOGGER.getResourceBundle());
						record.setResourceBundleName(LOGGER.getResourceBundleName());
						record.setParameters(new Object[] { rds, event });
						record.setThrown(e);
						LOGGER.log(record);
					}
				}
				// After a ServiceException the remaining events are not raised, and the result
				// reported is false.
				if (CSIEventDelegate.this.isdebug())
				{
					CSIEventDelegate.this.debugln("Complete Folder Event Result: " + completeResult);
				}
				// Listeners read the outcome from this job property. The returned status is always
				// OK and carries no result.
				setProperty(CSI_FOLDER_EVENT_JOB_RESULT_KEY, Boolean.valueOf(completeResult));
			}
			catch (final RuntimeException e)
			{
				// A RuntimeException is logged and not rethrown. In that case the result property
				// is never set, so a listener finds it null.
				if (LOGGER.isLoggable(Level.SEVERE))
				{
					final LogRecord record = new LogRecord(Level.SEVERE, "err.csifoldereventdelegate.backgroundjob.runtime.exception"); //$NON-NLS-1$
					record.setLoggerName(LOGGER.getName());
					record.setResourceBundle(LOGGER.getResourceBundle());
					record.setResourceBundleName(LOGGER.getResourceBundleName());
					record.setParameters(new Object[] { docStoreKey, events });
					record.setThrown(e);
					LOGGER.log(record);
				}
			}
			return Status.OK_STATUS;
		}

		/**
		 * Gets the complete result.
		 * 
		 * @return the complete result
		 */
		protected boolean getCompleteResult()
		{
			return completeResult;
		}
	}

	/**
	 * The Class CSIFolderEventJob.
	 */
	private final class CSIFolderEventJob extends Job
	{
		/** The folder key. */
		private final IFolderKey folderKey;

		/** The events. */
		private final Object[] events;

		/** The complete result. */
		private boolean completeResult = true;

		/** A job name. */
		private static final String JOB_NAME = "CSIFolderActionBackgroundJob"; //$NON-NLS-1$

		/** The event parameter. */
		private final Object eventParameter;

		/**
		 * Instantiates a new folder event job.
		 * 
		 * @param folderKey
		 *            the folder key
		 * @param events
		 *            the events
		 * @param eventParameter
		 *            the event parameter
		 */
		protected CSIFolderEventJob(IFolderKey folderKey, Object[] events, Object eventParameter)
		{
			super(JOB_NAME);
			setSystem(true);
			this.folderKey = folderKey;
			this.events = events;
			this.eventParameter = eventParameter;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.
		 * IProgressMonitor)
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor)
		{
			try
			{
				IRuntimeFolder folder = CSIDelegateUtil.openRuntimeFolder(this.folderKey, applicationType.getDBUrl());
				boolean result = true;
				// This follows the same rule as the document store loop: it stops at the first
				// false and skips non-RuntimeEvent entries.
				for (int i = 0; i < this.events.length && this.completeResult; i++)
				{
					if (this.events[i] instanceof RuntimeEvent)
					{
						RuntimeEvent event = (RuntimeEvent) events[i];
						if (CSIEventDelegate.this.isdebug())
						{
							CSIEventDelegate.this.debugln("Raising FolderEvent on background job: " + event.getName());
						}
						// A ServiceException here is logged and counts as a failed event, so the
						// loop stops.
						try
						{
							result = CSIEventDelegate.this.runtimeDelegate.raiseFolderEvent(folder, event, eventParameter);
						}
						catch (ServiceException e)
						{
							result = false;
							if (LOGGER.isLoggable(Level.SEVERE))
							{
								final LogRecord record = new LogRecord(Level.SEVERE, "err.csieventdelegate.raisingfolderevent"); //$NON-NLS-1$
								record.setLoggerName(LOGGER.getName());
								record.setResourceBundle(LOGGER.getResourceBundle());
								record.setResourceBundleName(LOGGER.getResourceBundleName());
								record.setParameters(new Object[] { folderKey, event });
								record.setThrown(e);
								LOGGER.log(record);
							}
						}
						if (CSIEventDelegate.this.isdebug() && eventParameter instanceof OutlineEntry)
						{
							CSIEventDelegate.this.debugln("Intermediate Folder Event Result: " + result + ", parameter: "
									+ ((OutlineEntry) eventParameter).getName());
						}
						completeResult = completeResult && result;
					}
				}
				if (CSIEventDelegate.this.isdebug())
				{
					CSIEventDelegate.this.debugln("Complete Folder Event Result: " + completeResult);
				}
				// The result is published before the folder is closed.
				setProperty(CSI_FOLDER_EVENT_JOB_RESULT_KEY, Boolean.valueOf(completeResult));
				CSIDelegateUtil.closeRuntimeFolder(folderKey, applicationType.getDBUrl());
			}
			catch (final RuntimeException e)
			{
				if (LOGGER.isLoggable(Level.SEVERE))
				{
					final LogRecord record = new LogRecord(Level.SEVERE, "err.csieventdelegate.csifoldereventjob.runtime.exception"); //$NON-NLS-1$
					record.setLoggerName(LOGGER.getName());
					record.setResourceBundle(LOGGER.getResourceBundle());
					record.setResourceBundleName(LOGGER.getResourceBundleName());
					record.setParameters(new Object[] { folderKey, events });
					record.setThrown(e);
					LOGGER.log(record);
				}
			}
			// The status is always OK; the outcome is available only through
			// CSI_FOLDER_EVENT_JOB_RESULT_KEY.
			return Status.OK_STATUS;
		}

		/**
		 * Gets the complete result.
		 * 
		 * @return the complete result
		 */
		protected boolean getCompleteResult()
		{
			return completeResult;
		}
	}

	/**
	 * Raise document store events.
	 * 
	 * @param events
	 *            the events
	 * @param eventParameter
	 *            the parameter, may be a OutlineEntry
	 * @param listener
	 *            an optional job change listener
	 */
	public void raiseDocumentStoreEvents(Object[] events, Object eventParameter, IJobChangeListener listener)
	{
		Job job = new CSIDocumentStoreEventJob(events, eventParameter);
		if (listener != null)
		{
			// The listener is added before scheduling, so it sees every state change, including
			// done.
			job.addJobChangeListener(listener);
		}
		// The shared rule keeps this job from overlapping any other document store or folder event
		// job.
		job.setRule(schedulingRule);
		job.schedule();
	}

	/**
	 * Raises CSI folder events non-blocking.
	 * 
	 * @param folderKey
	 *            the folder key
	 * @param events
	 *            the array of events
	 * @param eventParameter
	 *            the parameter object that is passed along with the events, may
	 *            by a OutlineEntry
	 * @param listener
	 *            an optional job change listener
	 */
	public void raiseFolderEvents(IFolderKey folderKey, Object[] events, Object eventParameter, IJobChangeListener listener)
	{
		// The job runs asynchronously, so this method returns before any event has been raised.
		Job job = new CSIFolderEventJob(folderKey, events, eventParameter);
		if (listener != null)
		{
			job.addJobChangeListener(listener);
		}
		job.setRule(schedulingRule);
		job.schedule();
	}
	/**
	 * Gets the folder style.
	 *
	 * @return always <code>null</code>
	 */
	public String getFolderStyle()
	{
		return null;
	}

	/**
	 * Checks if is debug.
	 * 
	 * @return true, if is debug
	 */
	protected boolean isdebug()
	{
		// Debug output appears only when FINEST logging is enabled for this class's logger.
		return LOGGER.isLoggable(Level.FINEST);
	}

	/**
	 * Debugln.
	 * 
	 * @param message
	 *            the message
	 */
	protected void debugln(String message)
	{
		LOGGER.finest(message);
	}
}
