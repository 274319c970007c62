package com.ibm.rcp.ui.browser;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor part that hosts a BrowserControl configured from a BrowserInput.
 */
public class BrowserEditor extends EditorPart {

private static final String IBM_COPYRIGHT =
"\r\n\r\nLicensed Materials - Property of Example Corp\r\n" +
"Example Client Product\r\n" +
"(C) Copyright Example Corp 2003, 2005. All Rights Reserved.\r\n" +
"US Government Users Restricted Rights - Use, duplication or\r\n" +
"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n";


protected BrowserInput input;
protected BrowserControl browser;
private IActionBars actionBars = null;

/**
 * Create the embedded browser as needed.
 *
 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
 */
public void createPartControl(Composite parent) {
	// The control is built only once; the dispose listener clears it so a later call builds a new
	// one.
	if(browser == null) {

		// Record in the configuration that this browser is launched as an editor.
		Map config = input.getConfiguration();
		// The map is the input's own, so getLaunchType() on the input then returns "editor".
		if (config != null)
			config.put("launchType", "editor");

		// The launch type is put into the map before BrowserConfig is created, so the config sees
		// it.
		BrowserConfig browserConfig = new BrowserConfig(config);
		browser = new BrowserControl(browserConfig);

		// The action bars are kept so the same ones are passed back to disposePartControl.
		actionBars = getEditorSite().getActionBars();
		browser.createPartControl(parent, actionBars);

		browser.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				browser.disposePartControl(actionBars);
				browser = null;
			}
		});

		if(browserConfig.useBrowserIcon())
			setTitleImage(BrowserPlugin.getBrowserImage(browserConfig.embeddedBrowser()));

		if(browserConfig.useBrowserTitle()) {
			// The tab name follows the page title every time it changes.
			browser.addTitleListener(new TitleListener() {
				public void changed(TitleEvent event) {
					setPartName(event.title);
				}
			});
		}
		else {
			// A fixed configured title is used instead.
			setPartName(browserConfig.title());
		}
	}
}

/**
 * Set the focus on the embedded browser.
 *
 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
 */
public void setFocus() {
	if (browser != null)
		browser.setFocus();
}

/**
 * Set the BrowserInput for this editor.
 */
public void setInput(BrowserInput input) {
	this.input = input;
}

/*
 * Set the site and input for this editor.
 *
 * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite,
 *      org.eclipse.ui.IEditorInput)
 */
public void init(IEditorSite site, IEditorInput input) {

	// The input field is set only when the input is a BrowserInput; any other kind leaves it
	// unchanged.
	setSite(site);
	setInput(input);
	if(input instanceof BrowserInput)
		this.input = (BrowserInput) input;
}

/*
 * Save of the input BrowserInput for this editor type is not allowed.
 *
 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
 */
public void doSave(IProgressMonitor monitor) {
}

/*
 * Save the input BrowserInput for this editor type is not allowed.
 *
 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
 */
public void doSaveAs() {
}

/*
 * Save the input BrowserInput for this editor type is not allowed.
 *
 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
 */
public boolean isSaveAsAllowed() {
	return false;
}

/*
 * The input BrowserInput is never dirty.
 *
 * @see org.eclipse.ui.part.EditorPart#isDirty()
 */
public boolean isDirty() {
	return false;
}

/**
 *  Dispose of the editor's components when it is closed.
 */
public void dispose() {
	// The plugin gets the input before input.dispose() clears its map; setting it to null makes a
	// second dispose do nothing.
	if (input != null) {
		BrowserPlugin.dispose(input);
		input.dispose();
		input = null;
	}

	super.dispose();
}

}
