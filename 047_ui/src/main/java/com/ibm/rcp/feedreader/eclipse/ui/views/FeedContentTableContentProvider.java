/*
 * Supplies the rows of a JFace table of feed items from an adapter's feed content model. The
 * viewer passes new input to inputChanged, which picks a refresh or selection action on the model
 * by the input's runtime type. The viewer then calls getElements, which gathers the items of the
 * model's selected subscriptions into one list. Both methods log and swallow exceptions rather
 * than passing them to the viewer.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class FeedContentTableContentProvider implements IStructuredContentProvider
{
    /**
     * Reused across calls: getElements clears and refills it each time, then returns a fresh array
     * copy.
     */
    private ArrayList _feedItemList = new ArrayList(10);

    private static final String CLASS_NAME = FeedContentTableContentProvider.class.getName();
    /**
     * Static, so all instances share one logger, created on first use by getLogger.
     */
    private static LoggingHelper _loggingHelper = null;

    private IModelAdapter _ma = null;
    
    private LoggingHelper getLogger()
    {
        if (_loggingHelper == null)
        {
            _loggingHelper = new LoggingHelper(FeedContentTableContentProvider.class.getPackage().getName());
        }
        return _loggingHelper;
    }

    public FeedContentTableContentProvider(IModelAdapter modelAdapter)
    {
        _ma = modelAdapter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
     *      java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        try
        {
            getLogger().logTraceEnter(CLASS_NAME, "inputChanged");
    
            ISelectionChanged sc = null;
            IFeedSubscriptionKey[] skArray = null;
                
            // A null input leaves the model untouched; the finally block still logs the trace
            // exit.
            if (null == newInput) 
                return;
                
            // Branches are exclusive, and an input of any type not listed here is ignored.
            if (newInput instanceof ISelectionChanged)//Handling the selectionChanged event first
            {
                sc = (ISelectionChanged)newInput;
                _ma.getFeedContentModel().handleSelectionChanged(sc);
            }else
                if ( newInput instanceof IFeedSubscriptionKey) //Refresh only this node
                {
                    // A single key is wrapped in a one-element array so it takes the same model
                    // call as the array case.
                    skArray = new IFeedSubscriptionKey[1];
                    skArray[0] = (IFeedSubscriptionKey)newInput;
                    _ma.getFeedContentModel().refreshSubscriptionContent(skArray, false);
                }else
                if (newInput instanceof IFeedSubscriptionKey[])
                {
                    skArray = (IFeedSubscriptionKey[])newInput;
                    _ma.getFeedContentModel().refreshSubscriptionContent(skArray, false);
                }else
                if (newInput instanceof UIRefresh)//Refresh the content of all subscriptions
                {
                    _ma.getFeedContentModel().refreshAllSubscriptionContent(true);
                }
        }
        catch (Exception ex)
        {
            // Exceptions are logged and not rethrown, so the viewer never sees a failure from
            // here.
            getLogger().printStackTrace(CLASS_NAME, "inputChanged", ex);
        }
        finally
        {
            getLogger().logTraceExit(CLASS_NAME, "inputChanged");
        }
    }

    /**
     * Nothing to release; the list and adapter are not cleaned up here.
     */
    public void dispose()
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object inputElement)
    {
        IFeedSubscriptionKey[] subscriptions = null;
        HashMap                itemMap    = null;
        HashMap fic = null;

        try
        {
            getLogger().logTraceEnter(CLASS_NAME, "getElements");
            
            // The inputElement argument is ignored; the rows always come from the model's current
            // selection.
            subscriptions = _ma.getFeedContentModel().getSelectedSubscriptions(); 
            itemMap = _ma.getFeedContentModel().getSubscriptionItems();
            if (subscriptions != null)
            {
                _feedItemList.clear();
                for(int i = 0 ; i < subscriptions.length; i++)
                {
                    // Keys absent from the map add nothing: with two selected keys, one mapped to
                    // three items, the table gets three rows.
                    if (itemMap.containsKey(subscriptions[i]))
                    {
                        fic = (HashMap)(itemMap.get(subscriptions[i]));
                        // Row order follows HashMap iteration, which is unspecified.
                        _feedItemList.addAll(fic.values());
                    }
                }
            }
            else
                _feedItemList.clear();
                
        }
        catch (Exception ex)
        {
            // If an error occurs mid-loop, the items added so far are still returned.
            getLogger().printStackTrace(CLASS_NAME, "getElements", ex);
        }
        finally
        {
            getLogger().logTraceExit(CLASS_NAME, "getElements");
        }
        return _feedItemList.toArray();
    }
}
