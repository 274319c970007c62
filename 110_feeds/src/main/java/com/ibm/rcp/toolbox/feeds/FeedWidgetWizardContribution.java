/*
 * Decides whether a browser selection can become a feed widget and builds the wizards that create
 * it. Every method follows the same path over the selection's HTML document. A document that is
 * itself a feed uses its own URL as both feed URL and title. An HTML page has its linked feeds
 * extracted. Anything else yields nothing. canCreateWidgetFromSelection applies the same feed and
 * HTML tests as the wizard-building methods.
 */
package com.ibm.rcp.toolbox.feeds;

import com.ibm.rcp.toolbox.feeds.wizard.FeedsBuilderWizard;
import com.ibm.rcp.toolbox.feeds.wizard.FeedsGettingStartedWizard;
import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.internal.wizard.LazyWizardNode;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.ui.IWorkbenchPart;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;

/**
 * A wizard contribution for feeds shown in the browser or linked from HTML pages.
 */

public class FeedWidgetWizardContribution implements WidgetWizardContribution {
    private static final int ORDER = 4;

    public boolean canCreateWidgetFromSelection(IWorkbenchPart part,
            ISelection selection) {
        // Non-browser selections are rejected before the document is fetched.
        if (!BrowserHelper.isBrowserSelection(selection))
            return false;

        HTMLDocument htmlDocument = BrowserHelper.getHTMLDocument(selection);
        if (BrowserHelper.isFeed(htmlDocument)) {
            return true;
        } else if (BrowserHelper.isHTML(htmlDocument)) {
            String urlAsString = BrowserHelper.getUrlAsString(selection);
            BrowserHelper.Feed[] feeds = BrowserHelper.extractFeeds(urlAsString, htmlDocument);
            // A page qualifies only when it links at least one feed.
            if (feeds.length > 0)
                return true;
            return false;
        }
        return false;
    }

    public BaseBuilderWizard getCreateWidgetSidebarWizard(IWorkbenchPart part,
            ISelection selection) {
        String feedUrl = null;
        String feedTitle = null;
        HTMLDocument htmlDocument = BrowserHelper.getHTMLDocument(selection);
        if (BrowserHelper.isFeed(htmlDocument)) {
            feedUrl = htmlDocument.getURL();
            NodeList nodeList = htmlDocument.getElementsByTagName("title"); //$NON-NLS-1$
            // A feed document has no separate title here; its URL serves as the title.
            feedTitle=feedUrl;
            nodeList.getLength();
        } else if (BrowserHelper.isHTML(htmlDocument)) {
            String urlAsString = BrowserHelper.getUrlAsString(selection);
            BrowserHelper.Feed[] feeds = BrowserHelper.extractFeeds(urlAsString, htmlDocument);
            // When a page links several feeds, the sidebar wizard uses only the first, while the
            // node method offers all of them.
            if (feeds.length >= 1) {
                feedUrl = feeds[0].getUrl();
                feedTitle = feeds[0].getTitle();
            }
        }
        // Neither a feed nor a page with feeds, so no wizard.
        if (feedUrl == null)
            return null;

        BaseBuilderWizard wizard = null;
        // Only the title fallback depends on this test. The wizard below is built for every
        // selection that got this far, and it receives the URL and the title, which falls back to
        // the URL.
        if (feedTitle == null)
            feedTitle = feedUrl;
            wizard = new FeedsBuilderWizard();
            wizard.init(part, selection);
            ((FeedsBuilderWizard)wizard).setUrl(feedUrl);
            wizard.setWidgetTitle(feedTitle);
        return wizard;
    }

    public ProviderWizardNode[] getCreateWidgetWizardNodes(IWorkbenchPart part,
            ISelection selection) {
        HTMLDocument htmlDocument = BrowserHelper.getHTMLDocument(selection);

        if (BrowserHelper.isFeed(htmlDocument)) {
            final String feedUrl = htmlDocument.getURL();
            final String feedTitle = feedUrl;
            NodeList nodeList = htmlDocument.getElementsByTagName("title"); //$NON-NLS-1$
            nodeList.getLength();
            // The node carries the title and URL. Its createWizard builds a new FeedsBuilderWizard
            // from the captured values each time it is called.
            ProviderWizardNode node = new ProviderWizardNode(feedTitle, feedUrl,
                    part, selection, getProviderId()) {
                protected BaseBuilderWizard createWizard(){
                    BaseBuilderWizard wizard = new FeedsBuilderWizard();
                    wizard.setWidgetTitle(feedTitle);
                    ((FeedsBuilderWizard)wizard).setUrl(feedUrl);
                    return wizard;
                }
            };
            return new ProviderWizardNode[] { node };
        } else if (BrowserHelper.isHTML(htmlDocument)) {
            String urlAsString = BrowserHelper.getUrlAsString(selection);
            BrowserHelper.Feed[] feeds = BrowserHelper.extractFeeds(urlAsString, htmlDocument);
            // One node per linked feed, in the order extractFeeds returns them. A page with no
            // feeds gives an empty array rather than null.
            ProviderWizardNode[] res = new ProviderWizardNode[feeds.length];
            for (int i = 0; i < feeds.length; i++) {
                final String url = feeds[i].getUrl();
                // Each page feed's title gets a localized prefix, and the same prefixed title is
                // used for both the node and its wizard.
                final String title = Messages.getString("FeedPalleteProvider.1")+ feeds[i].getTitle(); //$NON-NLS-1$
                ProviderWizardNode node = new ProviderWizardNode(title, url, part,
                        selection, getProviderId()) {
                    protected BaseBuilderWizard createWizard(){
                        BaseBuilderWizard wizard = new FeedsBuilderWizard();
                        wizard.setWidgetTitle(title);
                        ((FeedsBuilderWizard)wizard).setUrl(url);
                        return wizard;
                    }
                };
                res[i] = node;
            }
            return res;
        }
        // Null, not an empty array, when the document is neither a feed nor HTML.
        return null;
    }

    public String getProviderId() {
        return FeedPalleteProvider.ID;
    }

    public int getOrder() {
        return ORDER;
    }

    public IWizardNode getGettingStartedWidgetWizardNode() {
        // The node builds a new getting-started wizard each time getWizardLazily is called.
        return new LazyWizardNode() {
            public BaseBuilderWizard getWizardLazily() {
                return new FeedsGettingStartedWizard();
            }
        };
    }

    public String getTitle() {
        return Messages.getString("FeedPalleteProvider.feed");//$NON-NLS-1$
    }

}
