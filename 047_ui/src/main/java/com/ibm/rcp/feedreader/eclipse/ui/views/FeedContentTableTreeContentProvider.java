/*
 * Supplies a JFace tree viewer with a two-level tree. The roots are subscription view items and
 * the leaves are content view items, all read through the model adapter's feed content model. Each
 * getElements call rebuilds the shared root list from the model's selected subscription keys.
 * getChildren looks a root's key up in the model's subscription-items map, and getParent rebuilds
 * a root from a leaf's key. inputChanged does not keep the new input; it passes it to the content
 * model as a selection change, a refresh of one or more subscriptions, or a full refresh.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionViewItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.FeedSubscriptionViewItem;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentTable;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * FeedContentTableTreeContentProvider
 * 
 * 
 */
public class FeedContentTableTreeContentProvider implements ITreeContentProvider {

	/**
	 * List of the selected FeedSubscriptionViewItems
	 */
	private ArrayList _feedItemList = new ArrayList(10);
	
	private static final String CLASS_NAME = FeedContentTableTreeContentProvider.class.getName();
	/**
	 * Shared by all instances and created on first use by getLogger.
	 */
	private static LoggingHelper _loggingHelper = null;
	private IModelAdapter _ma =null;
	
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(FeedContentTableContentProvider.class.getPackage().getName());
		}
		return _loggingHelper;
	}	
	
	/**
	 * Returns the Model Adapter Instance
	 */
	private IModelAdapter getModelAdapter() {
		return _ma;
	}	
	
	/**
	 * A constructor which takes the IFeedContentTable and IModelAdapter
	 * as a parameter. Data queries are made via the ModelAdapter instance.
	 * 
	 * @param table a IFeedContentTable instance.
	 * @param ma IModelAdapter instance.
	 */
	public FeedContentTableTreeContentProvider(IFeedContentTable table, IModelAdapter ma) {
		
		// Only the adapter is kept; the table argument is not stored, so every later query goes
		// through _ma.
		_ma = ma;
	}	
	
	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// Content items are leaves, so they get null instead of an array.
		if (parentElement instanceof IFeedContentViewItem) {
			return null;
		}
		if (parentElement instanceof IFeedSubscriptionViewItem) {
			IFeedSubscriptionViewItem vItem = (IFeedSubscriptionViewItem)parentElement;
			IFeedContentViewItem[] citems =null;
			HashMap hs = null;
			ArrayList ls = new ArrayList(10);
			IFeedSubscription fsub = null;
			IFeedSubscriptionKey subscriptionKey = vItem.getSubscriptionKey(); 
			// The map is keyed by subscription key, and each value is itself a HashMap whose
			// values are that subscription's content items.
			HashMap hm = getModelAdapter().getFeedContentModel().getSubscriptionItems();
			// A null or empty map yields null. A non-empty map without this key yields an empty
			// array, because ls is returned unfilled.
			if (hm!=null && hm.size()>0){
				if (hm.containsKey(subscriptionKey))
				{
					ls.addAll(((HashMap)hm.get(subscriptionKey)).values());
				}
				return ls.toArray();
			}
		}
			
		return null;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		FeedSubscriptionViewItem fvItem =null;
		IFeedContentViewItem fItem =null;
		try {
		  // Only content items have a parent; subscription roots and any other object get null.
		  if (!(element instanceof IFeedContentViewItem)) {
			return null;
		  }
		  else
		  {
			  fItem = (IFeedContentViewItem)element;
			  // A fresh view item is built on each call from the leaf's key and the adapter's
			  // instance ID. The result is a new object, not the instance held in _feedItemList.
			  fvItem = new FeedSubscriptionViewItem(fItem.getSubscriptionKey(),getModelAdapter().getModelAdapterInstanceID());
			  return fvItem;
		  }
		}
		catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getParent", e);
		}
		return null;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		// Every subscription item reports children even when the model holds none for it, so the
		// viewer shows an expand control before getChildren is asked.
		if (element instanceof IFeedContentViewItem)
		  return false;
		
		if (element instanceof IFeedSubscriptionViewItem) {
			return true;
		}
		return false;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		
		Object[] result = null;
		IFeedSubscriptionKey[] key = null;
		IFeedSubscriptionKey oItem = null;
		IFeedSubscriptionViewItem vItem = null;
		IFeedSubscription[] feedSubscription = null;
		try {
			getLogger().logTraceEnter(CLASS_NAME,"getElements");
			// The model's current selection decides the roots; the inputElement argument is not
			// read.
			key = getModelAdapter().getFeedContentModel().getSelectedSubscriptions();
			if (key!=null){
				FeedSubscriptionViewItem vItem1 =null;
				// Clearing first keeps roots from an earlier call from lingering; a null key array
				// just leaves the list empty.
				_feedItemList.clear();
				feedSubscription = getModelAdapter().getFeedSubscriptionsbyKey(key);
				if (feedSubscription!=null){
					for (int i=0; i< feedSubscription.length; i++){
						vItem1 = new FeedSubscriptionViewItem(feedSubscription[i].getSubscriptionKey(),getModelAdapter().getModelAdapterInstanceID());
					    _feedItemList.add(vItem1);
				    }
				}
			}
			else{
				_feedItemList.clear();
			}
		} catch (Exception e) {
			// If the loop fails partway, the roots added before the failure are still returned
			// below.
			getLogger().printStackTrace(CLASS_NAME, "getElements", e);
		}
		finally{
			getLogger().logTraceExit(CLASS_NAME,"getElements");
		}
		// A new array is returned each call, so callers never hold the internal list.
		return _feedItemList.toArray();
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		try {
			getLogger().logTraceEnter(CLASS_NAME, "inputChanged");
			// A null input, or an object of none of the listed types, leaves the model untouched.
			if (newInput != null) {
				IFeedSubscriptionKey[] itms = null;
				if (newInput instanceof ISelectionChanged) {
					ISelectionChanged obj = null;
					obj = (ISelectionChanged) newInput;
                    getModelAdapter().getFeedContentModel().handleSelectionChanged(obj);
				}
				else if (newInput instanceof IFeedSubscriptionKey) {
					itms = new IFeedSubscriptionKey[1];
					itms[0] = (IFeedSubscriptionKey) newInput;
					// A single key is wrapped in a one-element array so both key cases share the
					// same refresh call.
					getModelAdapter().getFeedContentModel().refreshSubscriptionContent(itms, false);
				}
				else if (newInput instanceof IFeedSubscriptionKey[]) {
					itms = (IFeedSubscriptionKey[]) newInput;
					getModelAdapter().getFeedContentModel().refreshSubscriptionContent(itms, false);
				} // UIRefresh object was sent
				else if (newInput instanceof UIRefresh) {
				  // A UIRefresh marker refreshes content for every subscription, not only the
				  // selected ones.
				  getModelAdapter().getFeedContentModel().refreshAllSubscriptionContent(true);
				}	
			}
		}
		catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "inputChanged", e);
		}
		finally {
			getLogger().logTraceExit(CLASS_NAME, "inputChanged");
		}
	}

}
