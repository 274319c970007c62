/*
 * Hosts a browser control as a workbench editor that has no save support. init stores the site and
 * input, keeping the input in the field only when it is a BrowserInput, which createPartControl
 * needs for its configuration. createPartControl builds the control once, marks the configuration
 * with an editor launch type, wires selection, icon and title, and registers the embedded browser
 * under the input's ID. When the control's widget is disposed, its part controls are torn down and
 * the field is cleared, so the getters then return null.
 */
package com.ibm.rcp.ui.internal.browser;

import com.ibm.rcp.browser.service.TitleEvent;
import com.ibm.rcp.browser.service.TitleListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.ui.browser.BrowserFactory;
import com.ibm.rcp.ui.browser.BrowserInput;
import com.ibm.rcp.ui.browser.EmbeddedBrowser;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;

public class BrowserEditor extends EditorPart {
	protected BrowserInput input;
	protected BrowserControl browser;
	private IActionBars actionBars = null;

	public void createPartControl(Composite parent) {
		// Guards against a second call building a second control over the same input.
		if (this.browser == null) {
			Map configuration = input.getConfiguration();
			if (configuration != null) {
				// The launch type is added only when a configuration map exists; a null map goes
				// to BrowserConfig unchanged.
				configuration.put("launchType", "editor");
			}
			BrowserConfig config = new BrowserConfig(configuration);
			this.browser = new BrowserControl(config);
			this.actionBars = this.getEditorSite().getActionBars();
			this.browser.createPartControl(parent, this.actionBars);
			getSite().setSelectionProvider(this.browser.getSelectionProvider());
			// Clearing the field here makes setFocus and both getters skip a control whose widget
			// is gone.
			this.browser.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					BrowserEditor.this.browser.disposePartControl(BrowserEditor.this.actionBars);
					BrowserEditor.this.browser = null;
				}
			});
			if (config.useBrowserIcon()) {
				setTitleImage(BrowserUtil.getBrowserImage(config.embeddedBrowser()));
			}
			// The tab either follows each page title through the listener or keeps the fixed
			// configured title.
			if (config.useBrowserTitle()) {
				browser.addTitleListener(new TitleListener() {
					public void changed(TitleEvent event) {
						setPartName(event.getTitle());
					}
				});
			} else {
				setPartName(config.title());
			}
			BrowserFactory.setBrowser(input.getID(), browser.getBrowser());
		}
	}

	public void setFocus() {
		if (browser != null) {
			browser.setFocus();
		}
	}

	public void setInput(BrowserInput input) {
		this.input = input;
	}

	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		// The inherited setInput records any input, but the field changes only for a BrowserInput.
		if (input instanceof BrowserInput) {
			this.input = (BrowserInput) input;
		}
	}

	public void doSave(IProgressMonitor monitor) {
		// Not supported
	}

	public void doSaveAs() {
		// Not supported
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public boolean isDirty() {
		return false;
	}

	@Override
	public void dispose() {
		// Nulling the input afterwards makes a repeated dispose skip the factory release.
		if (input != null) {
			BrowserFactory.dispose(input);
			input.dispose();
			input = null;
		}
		super.dispose();
	}

	/**
	 * Returns the EmbeddedBrowser associated with the editor
	 * 
	 * @return the browser associated with this editor
	 */
	public EmbeddedBrowser getBrowser() {
		if (browser != null) {
			return browser.getBrowser();
		}
		return null;
	}

	/**
	 * Returns the WebBrowser widget associated with the editor
	 * 
	 * @return the webbrowser widget associated with this editor
	 */
	public WebBrowser getWebBrowserWidget() {
		if (browser != null) {
			return browser.getWebBrowser();
		}
		return null;
	}
}
