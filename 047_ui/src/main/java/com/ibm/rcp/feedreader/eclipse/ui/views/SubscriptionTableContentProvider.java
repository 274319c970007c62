/*
 * Supplies the rows of a JFace table of feed subscriptions. getElements ignores the viewer input
 * and asks the model adapter for every subscription key, then wraps each key, together with the
 * adapter's instance ID, in a FeedSubscriptionViewItem. inputChanged only writes trace entries,
 * and dispose does nothing.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionViewItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.FeedSubscriptionViewItem;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SubscriptionTableContentProvider implements IStructuredContentProvider {
	private static final String CLASS_NAME = SubscriptionTableContentProvider.class.getName();
	/**
	 * Static, so one lazily created helper is shared by all providers.
	 */
	private static LoggingHelper _loggingHelper = null;
	private IModelAdapter _ma = null;
	
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(SubscriptionTableContentProvider.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	public SubscriptionTableContentProvider(IModelAdapter ma) {
		super();
		_ma = ma;
	}
	
	private IModelAdapter getModelAdapter() {
		return _ma;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		try {
			getLogger().logTraceEnter(CLASS_NAME, "inputChanged");
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "inputChanged", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "inputChanged");
		}
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		Object result = null;
		IFeedSubscriptionKey[] subscriptionKeys = null;
		IFeedSubscriptionViewItem[] subscriptionViewItems = null;
		ArrayList keys = null;
		
		 try {
			 
			subscriptionKeys = this.getModelAdapter().getAllSubscriptionKeys();
			if(subscriptionKeys != null) {
					subscriptionViewItems =
						new IFeedSubscriptionViewItem[subscriptionKeys.length];
					for (int i = 0; i < subscriptionKeys.length; i++) {
						// Every item gets the same instance ID from the adapter, which ties the
						// rows to this model adapter.
						subscriptionViewItems[i] = 
							new FeedSubscriptionViewItem(subscriptionKeys[i],
									this.getModelAdapter().getModelAdapterInstanceID());
					}
					
					result = subscriptionViewItems;
			} else {
				// Converting an empty list gives a zero-length result.
				keys = new ArrayList(1);
				result = keys.toArray();
			}
		} catch (Exception e) {
			// Any exception is logged and an empty array is returned.
			getLogger().printStackTrace(CLASS_NAME, "getElements", e);
			getLogger().logTraceExit(CLASS_NAME, "getElements");
			return new Object[0];
		}
		return (Object[]) result;
	}
}
