package com.ibm.rcp.feedreader.eclipse.ui.dialogs;

import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedPreviewWindow;
import com.ibm.rcp.feedreader.eclipse.ui.views.HTMLTagFilter;
import com.ibm.rcp.jface.window.Details;

import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Pop-up window that previews a feed item: its title and favorite icon in the title area, and
 * its description in a browser control.
 */
public class FeedPreviewWindow extends Details implements IFeedPreviewWindow {

    private final Image _favoriteIcon;
    private final String _feedTitle;
    private final String _html;
    private final URL _linkURL;

    /**
     * @param parent the shell of the view the preview belongs to
     * @param favIcon the icon of the item's subscription
     * @param feedTitle the title of the item
     * @param html the description of the item
     * @param linkURL the link of the item, shown as the browser's tool tip
     */
    public FeedPreviewWindow(Shell parent, Image favIcon, String feedTitle, String html, URL linkURL) {
        super();
        _favoriteIcon = favIcon;
        _feedTitle = feedTitle;
        _html = html;
        _linkURL = linkURL;
    }

    protected Image getTitleIcon() {
        return _favoriteIcon;
    }

    protected String getTitle() {
        return HTMLTagFilter.filterHTML(_feedTitle);
    }

    protected Composite createDialogArea(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayout(new FillLayout());
        Browser browser = new Browser(area, SWT.NONE);
        browser.setText(_html);
        if (_linkURL != null) {
            browser.setToolTipText(_linkURL.toString());
        }
        return area;
    }

    public void open(Shell shell, Point location, int width, int height) {
        setPreferredSize(width, height);
        open(shell, location);
    }

    public Shell getShell() {
        return super.getShell();
    }
}
