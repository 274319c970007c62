/*
 * Sets up the builder wizard for an RSS/Atom feed reader widget. When init finds no URL set yet
 * and the selection comes from a browser, the browser document's URL and title become the widget's
 * URL and title. addPages then builds the preferences from that URL and sets the palette provider
 * and a page setting before adding the three pages in order. The URL therefore has to be set
 * before addPages runs, or the preferences are built from a null URL.
 */
package com.ibm.rcp.toolbox.feeds.wizard;

import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.pages.ActionCreationPage;
import com.ibm.rcp.toolbox.wizards.pages.ShareWidgetWizardPage;
import com.ibm.rcp.toolbox.wizards.pages.WidgetCreatorPage;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This builder allows the creation of an RSS/ATOM Feed reader.
 */
public class FeedsBuilderWizard extends BaseBuilderWizard {

    @Override
    public void addPages() {
        // Seed the preferences from the URL before the pages are added
        setPreferences(FragmentUtils.extractPreferences(getUrl()));
        setWidgetProviderId("com.ibm.rcp.toolbox.feeds.FeedPalleteProvider");
        setPageSetting("parameterizeUrl", true);

        addPage(new WidgetCreatorPage());
        addPage(new ActionCreationPage());
        addPage(new ShareWidgetWizardPage());
    }

    @Override
    public void init(final IWorkbenchPart part, final ISelection selection) {
        super.init(part, selection);

        // A URL set earlier on this wizard, for example by the getting-started page's lazy node,
        // is kept. The browser selection fills only an empty URL.
        if (selection != null && getUrl() == null && BrowserHelper.isBrowserSelection(selection)) {
            setUrl(BrowserHelper.getHTMLDocument(selection).getURL());
            setWidgetTitle(BrowserHelper.getHTMLDocument(selection).getTitle());
        }
    }
}
