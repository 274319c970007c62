/*
 * Turns a drop on a feed view into a subscription. dragEnter picks the operation; drop reads the
 * dropped string, keeps only the first href value when the data is HTML, then splits it on
 * whitespace and offers each piece that parses as a URL to the feed view until one is accepted.
 */
package com.ibm.rcp.feedreader.eclipse.ui.dnd;

import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.HTMLTransfer;

/**
 * Subscribes a feed view to a dropped URL: the first URL of dropped text, or the first link of
 * dropped HTML.
 */
public class DropListener extends DropTargetAdapter {

    /**
     * Matches "href", optional spaces around "=", and a single- or double-quoted value in any
     * letter case; group 1 is the value without quotes.
     */
    private static final Pattern HREF = Pattern.compile("href\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

    private final IFeedView _feedView;

    public DropListener(IFeedView feedView) {
        _feedView = feedView;
    }

    /**
     * Copy wins when both are allowed; with neither allowed, detail stays as the event set it.
     */
    public void dragEnter(DropTargetEvent event) {
        if ((event.operations & DND.DROP_COPY) != 0) {
            event.detail = DND.DROP_COPY;
        } else if ((event.operations & DND.DROP_LINK) != 0) {
            event.detail = DND.DROP_LINK;
        }
    }

    public void drop(DropTargetEvent event) {
        if (!(event.data instanceof String)) {
            event.detail = DND.DROP_NONE;
            return;
        }
        String text = (String) event.data;
        if (HTMLTransfer.getInstance().isSupportedType(event.currentDataType)) {
            Matcher m = HREF.matcher(text);
            text = m.find() ? m.group(1) : text;
        }
        for (String line : text.trim().split("\\s+")) { //$NON-NLS-1$
            try {
                if (_feedView.dropUrl(new URL(line))) {
                    return;
                }
            } catch (MalformedURLException e) {
                // not a URL: try the next piece
            }
        }
        // No piece was a URL the view accepted, so DROP_NONE reports that nothing was dropped.
        event.detail = DND.DROP_NONE;
    }
}
