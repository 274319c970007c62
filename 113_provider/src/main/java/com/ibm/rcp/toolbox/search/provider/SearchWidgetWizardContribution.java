/*
 * Offers search-engine creation wizards for the web page held by a browser selection.
 * canCreateWidgetFromSelection has to run first. It stores the selected HTML document in
 * currentDocument only when WebSearchFactory finds a search type in it. Both wizard methods then
 * read that stored document and ignore their own selection argument. Each wizard node stands for
 * one search description found in the document, and each node builds its wizard only when asked.
 */
package com.ibm.rcp.toolbox.search.provider;

import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.search.provider.types.SearchDescription;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.ui.IWorkbenchPart;
import org.w3c.dom.html.HTMLDocument;

/**
 * The wizard contribution for web searches
 * 
 * 
 */
public class SearchWidgetWizardContribution implements
		WidgetWizardContribution {
	private static final int ORDER = 6;

	/**
	 * Shared between calls: set by canCreateWidgetFromSelection and read by the two wizard
	 * getters. It is null when the last selection was not a searchable browser page.
	 */
	private HTMLDocument currentDocument;

	/**
	 * @see com.ibm.rcp.toolbox.wizards.WidgetWizardContribution#canCreateWidgetFromSelection(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public boolean canCreateWidgetFromSelection(IWorkbenchPart part,
			ISelection selection) {
		boolean ok = false;

		// Cleared first so that a document from an earlier selection is never reused when this
		// selection fails any check.
		currentDocument = null;
		if (BrowserHelper.isBrowserSelection(selection)) {
			HTMLDocument document = BrowserHelper.getHTMLDocument(selection);
			if (document != null) {
				ok = WebSearchFactory.hasType(document);
				if (ok) {
					currentDocument = document;
				}
			}
		}

		return ok;
	}

	/**
	 * @see com.ibm.rcp.toolbox.wizards.WidgetWizardContribution#getCreateWidgetSidebarWizard(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public BaseBuilderWizard getCreateWidgetSidebarWizard(
			IWorkbenchPart sourcePart, ISelection selection) {
		// Builds the wizard from the first description of the stored document. The result is null
		// when the document has none.
		return WebSearchFactory.getFirstWizard(currentDocument);
	}

	/**
	 * @see com.ibm.rcp.toolbox.wizards.WidgetWizardContribution#getCreateWidgetWizardNodes(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public ProviderWizardNode[] getCreateWidgetWizardNodes(
			IWorkbenchPart sourcePart, ISelection selection) {
		// One node per description, in factory order: OpenSearch link descriptions first, then the
		// parameter description if the page has one.
		final List descs = WebSearchFactory.getSearchDescriptions(currentDocument);
		if (descs.size() == 0) {
			return new ProviderWizardNode[0];
		}
		ProviderWizardNode[] nodes = new ProviderWizardNode[descs.size()];
		int i=0;
		for (Iterator iter = descs.iterator(); iter.hasNext();) {
			final SearchDescription sd = (SearchDescription) iter.next();
			// The node label is the add.engine.wizard resource with the description title filled
			// in.
			String name = Activator.getResourceString("add.engine.wizard", new String[] {sd.getTitle()});
			nodes[i++] = new ProviderWizardNode(name, sd.getDescription(), sourcePart,
					selection, getProviderId()) {

				// The wizard is built when the node asks for it, from the description this node
				// captured; sd is final so the anonymous class can use it.
				protected BaseBuilderWizard createWizard() {
					return WebSearchFactory.getWizard(sd);
				}
			};
		}
		return nodes;
	}

	/**
	 * @see com.ibm.rcp.toolbox.wizards.WidgetWizardContribution#getGettingStartedWidgetWizardNode()
	 */
	public IWizardNode getGettingStartedWidgetWizardNode() {
		return null;
	}

	/**
	 * @see com.ibm.rcp.toolbox.wizards.WidgetWizardContribution#getTitle()
	 */
	public String getTitle() {
		// Uses the palette provider's constants, so the wizard title and provider id match the
		// provider that createWidget belongs to.
		return SearchPalleteProvider.SEARCH_LIST_ENGINE;
	}

	
	
	/**
	 * @see com.ibm.rcp.toolbox.wizards.WidgetWizardContribution#getProviderId()
	 */
	public String getProviderId() {
		return SearchPalleteProvider.ID;
	}

	
	/**
	 * @see com.ibm.rcp.toolbox.wizards.WidgetWizardContribution#getOrder()
	 */
	public int getOrder() {
		return ORDER;
	}
}
