package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * Background job that saves the read/unread marks of feed content items.
 */
public class UnreadMarkUpdateJob extends AbstractFeedsJob
{
	private final IFeedContentViewItem[] _items;

	public UnreadMarkUpdateJob(IJobChangeListener listener, IModelAdapter ma, IFeedContentViewItem[] items)
	{
		super(JobMessages.job_name_unread_marks_update, ma, listener);
		setRule(new UnreadMarkSchedulingRule());
		_items = items;
	}

	/**
	 * The marks are saved through the model adapter, which logs any failure.
	 */
	protected IStatus run(IProgressMonitor monitor)
	{
		getModelAdapter().updateUnreadMarks(_items);
		return Status.OK_STATUS;
	}
}
