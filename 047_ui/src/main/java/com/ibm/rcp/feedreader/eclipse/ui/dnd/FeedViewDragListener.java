/*
 * Lets the selected rows of a feed table be dragged out as URLs. dragStart and dragSetData both
 * rebuild the list from the table's current selection through getURLs, so a drag starts only when
 * at least one selected row yields a URL. Content items give their link; subscription rows are
 * looked up by key in the model adapter and give their feed URL.
 */
package com.ibm.rcp.feedreader.eclipse.ui.dnd;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionViewItem;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedTable;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Drags the selected rows of a feed table: the links of feed items and the feed URLs of
 * subscriptions. A URL transfer gets the first of them, other transfers all of them, one per line.
 */
public class FeedViewDragListener extends DragSourceAdapter {

    private final IFeedTable _table;

    private final IModelAdapter _modelAdapter;

    public FeedViewDragListener(IFeedTable table, IModelAdapter modelAdapter) {
        _table = table;
        _modelAdapter = modelAdapter;
    }

    public void dragStart(DragSourceEvent event) {
        // Setting doit to false cancels the drag when no selected row has a URL.
        event.doit = getURLs().size() > 0;
    }

    public void dragSetData(DragSourceEvent event) {
        List<String> urls = getURLs();
        if (urls.isEmpty()) {
            return;
        }
        // This transfer carries one URL, so only the first in selection order is sent.
        if (FeedReaderURLTransferType.getInstance().isSupportedType(event.dataType)) {
            event.data = urls.get(0);
        } else {
            // Each URL is followed by a newline and the final trim drops the last one: two URLs a
            // and b give "a\nb".
            StringBuffer text = new StringBuffer();
            for (String url : urls) {
                text.append(url).append('\n');
            }
            event.data = text.toString().trim();
        }
    }

    private List<String> getURLs() {
        List<String> urls = new ArrayList<String>();
        ISelection selection = _table.getStructuredSelection();
        // A selection that is not structured gives an empty list, which cancels the drag in
        // dragStart.
        if (!(selection instanceof IStructuredSelection)) {
            return urls;
        }
        for (Iterator it = ((IStructuredSelection) selection).iterator(); it.hasNext();) {
            Object item = it.next();
            URL url = null;
            if (item instanceof IFeedContentViewItem) {
                url = ((IFeedContentViewItem) item).getFeedItem().getLinkURL();
            } else if (item instanceof IFeedSubscriptionViewItem) {
                // A key with no subscription in the model, or a row of any other type, adds
                // nothing to the list.
                IFeedSubscription subscription = _modelAdapter.getFeedSubscriptionbyKey(((IFeedSubscriptionViewItem) item).getSubscriptionKey());
                url = subscription == null ? null : subscription.getFeedURL();
            }
            if (url != null) {
                urls.add(url.toString());
            }
        }
        return urls;
    }
}
