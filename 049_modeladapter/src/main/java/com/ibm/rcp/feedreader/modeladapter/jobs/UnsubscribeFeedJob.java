package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * Background job that unsubscribes feeds: each subscription and its offline content are deleted
 * and its items removed from the content model.
 */
public class UnsubscribeFeedJob extends AbstractFeedsJob
{
	private final IFeedSubscriptionKey[] _keys;

	public UnsubscribeFeedJob(IFeedSubscriptionKey[] keys, IModelAdapter ma, IJobChangeListener listener)
	{
		super("Unsubscribe Feeds", ma, listener); //$NON-NLS-1$
		_keys = keys;
	}

	protected IStatus run(IProgressMonitor monitor)
	{
		IModelAdapter ma = getModelAdapter();
		for (int i = 0; _keys != null && i < _keys.length && !monitor.isCanceled(); i++)
		{
			ma.deleteFeedSubscription(_keys[i]);
			ma.getFeedContentModel().removeItemsbySubscriptionKey(_keys[i]);
		}
		return Status.OK_STATUS;
	}
}
