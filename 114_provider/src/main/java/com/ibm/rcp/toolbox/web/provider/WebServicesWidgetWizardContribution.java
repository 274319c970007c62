/*
 * Supplies the wizards that build web widgets from a page open in a browser view. Widget creation
 * is offered only for a browser selection that holds an HTML document. Both the tool and widget
 * entry points return one GET node. When no URL is passed in, its URL is read from the selected
 * document. Each node keeps its part, selection and URL, and builds a WebWizard only when
 * createWizard is called, taking the auth flag from the ProviderWizardNodeWithAuth base.
 */
package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.internal.wizard.LazyWizardNode;
import com.ibm.rcp.toolbox.internal.wizard.ProviderWizardNodeWithAuth;
import com.ibm.rcp.toolbox.web.provider.wizards.WebWizard;
import com.ibm.rcp.toolbox.web.provider.wizards.gettingstarted.WebGettingStartedWizard;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.ui.IWorkbenchPart;

public class WebServicesWidgetWizardContribution implements
		WidgetWizardContribution {

	public static final String ID = "com.ibm.rcp.toolbox.web.provider.widgetWizard";

	private static final int ORDER = 3;
	
	/**
	 * The && short-circuits, so the HTML document is fetched and checked only once the selection
	 * is known to be a browser selection.
	 */
	public boolean canCreateWidgetFromSelection(IWorkbenchPart part,
			ISelection selection) {
		//can only create widget if the element is a web browser containing an html document
		return BrowserHelper.isBrowserSelection(selection) && 
			BrowserHelper.isHTML(BrowserHelper.getHTMLDocument(selection));
	}
	
	/**
	 * Unlike the wizard nodes, this sidebar wizard gets no URL and has auth fixed to false.
	 */
	public BaseBuilderWizard getCreateWidgetSidebarWizard(IWorkbenchPart part, ISelection selection) {
		WebWizard w = new WebWizard(2, false /*auth*/);
		w.init(part, selection);
		return w;
	}

	/**
	 * A null url makes getCreateToolWizardNodes take the URL from the selected browser document.
	 */
	public ProviderWizardNode[] getCreateWidgetWizardNodes(IWorkbenchPart part,
			ISelection selection) {
		return getCreateToolWizardNodes(part, selection, null);
	}

	private class WebHTTPGETProviderWzardNode extends ProviderWizardNodeWithAuth {
		private String url;
		private ISelection sel;
		private IWorkbenchPart part;
		public WebHTTPGETProviderWzardNode(String title, String description, IWorkbenchPart part,
				ISelection sel, String providerId, String url) {
			super(title, description, part, sel, providerId);
			this.url = url;
			this.part = part;
			this.sel = sel;
		}
		/**
		 * Builds a fresh WebWizard on each call, with 2 as its first argument and the URL given
		 * when the node was made.
		 */
		protected BaseBuilderWizard createWizard() {
			WebWizard w = new WebWizard(2, getAuthRequired());
			w.setUrl(url);
			w.init(part, sel);
			return w;
		}
		
	}
	
	private class WebHTTPPOSTProviderWzardNode extends ProviderWizardNodeWithAuth {
		private String url;
		private ISelection sel;
		private IWorkbenchPart part;
		public WebHTTPPOSTProviderWzardNode(String title, String description, IWorkbenchPart part,
				ISelection sel, String providerId, String url) {
			super(title, description, part, sel, providerId);
			this.url = url;
			this.part = part;
			this.sel = sel;
		}
		protected BaseBuilderWizard createWizard() {
			// Same as the GET node's wizard, except that 0 is passed as the first WebWizard
			// argument.
			WebWizard w = new WebWizard(0, getAuthRequired());
			w.setUrl(url);
			w.init(part, sel);
			return w;
		}
		
	}
	
	/**
	 * Web offers a single tool: a widget built from the current web page
	 */
	public ProviderWizardNode[] getCreateToolWizardNodes(IWorkbenchPart part,
			ISelection selection, String url) {
		// The result always holds exactly one node.
		ProviderWizardNode[] nodes = new ProviderWizardNode[1];
		//without a given url, take it from the selected browser document
		if (url == null && selection != null && BrowserHelper.isBrowserSelection(selection)) {
			// A URL given by the caller is kept; with no URL and no browser selection, the node is
			// built with a null url.
			url = BrowserHelper.getHTMLDocument(selection).getURL();
		}
		
		nodes[0] = new WebHTTPGETProviderWzardNode(
				Messages.getString("WebServicesPalleteProvider.ThisWebPage"), Messages
						.getString("WebServicesPalleteProvider.BuildHttpGet"), //$NON-NLS-1$
				part, selection, getProviderId(), url);
		return nodes;
	}

	public String getTitle() {
		return Messages.getString("WebServicesPalleteProvider.WebService");
	}

	/**
	 * @return The getting started wizard for the web services
	 */
	public IWizardNode getGettingStartedWidgetWizardNode() {
		// The getting started wizard is created only when getWizardLazily is called, not when this
		// node is returned.
		return new LazyWizardNode(){
			public BaseBuilderWizard getWizardLazily() {
				return new WebGettingStartedWizard();
			}
		};
	}

	public String getProviderId() {
		return WebServicesPalleteProvider.ID;
	}

	public int getOrder() {
		return ORDER;
	}

}
