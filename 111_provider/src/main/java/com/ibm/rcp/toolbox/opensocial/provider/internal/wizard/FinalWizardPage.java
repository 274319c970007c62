/*
 * Builds the last page of the share-widget wizard. createControl lays out two wrapping labels in a
 * one-column composite, and onShowPage fills the first with a completion message naming the widget
 * title, plus a side-panel or tab note chosen from the wizard's settings. A resize listener keeps
 * both labels' widths tied to the composite's width. createControl must run before onShowPage,
 * since onShowPage uses the label and composite that createControl creates.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.wizard;

import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.opensocial.provider.Messages;
import com.ibm.rcp.toolbox.wizards.pages.ShareWidgetWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class FinalWizardPage extends ShareWidgetWizardPage {

	private Label createdLabel;

	Composite comp;

	/**
	 * Wizard Page final.
	 */
	public FinalWizardPage() {
		this.setTitle(Messages.getString("OpenSocialDownloadPage.createTool"));
		this.setDescription(Messages.getString("OpenSocialDownloadPage.createTool"));
	}

	/**
	 * Controls created.
	 */
	public void createControl(Composite parent) {
		// The page asks for no input, so it is marked complete as soon as it is built.
		this.setPageComplete(true);
		comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginLeft = 30;
		layout.marginTop = 15;
		comp.setLayout(layout);
		createdLabel = new Label(comp, SWT.WRAP);
		final GridData createdGD = new GridData();
		createdGD.widthHint = 500;
		createdLabel.setLayoutData(createdGD);
		
		final GridData explGD = new GridData();
		explGD.verticalIndent = 20;
		explGD.widthHint = 500;
		final Label label = new Label(comp, SWT.WRAP);
		label.setLayoutData(explGD);
		label.setText("");
		
		comp.addListener(SWT.Resize, new Listener() {

			public void handleEvent(Event event) {
				Point p = comp.getSize();
				// A wrapping label needs a width hint to wrap, so each resize resets both hints to
				// the composite width minus 60 (a 560-pixel-wide composite gives 500) and lays out
				// again.
				createdGD.widthHint = p.x - 60;
				explGD.widthHint = p.x - 60;
				comp.layout();
			}

		});
		this.setControl(comp);
	}

	/**
	 * Next button action.
	 */
	protected boolean onNext() {
		return true;
	}

	/**
	 * On show page.
	 */
	protected void onShowPage() {
		String msg = Toolbox.getResourceString("share.tools.page.complete",
				new String[] { getBuilderWizard().getWidgetTitle() });
		String trayAreaMsg = "";
		// The side-panel setting is checked first and wins when both are set; with neither set,
		// only the completion message is shown.
		if (getBuilderWizard().getPageSettingAsBool("setContributeOnStartup")) {
			trayAreaMsg = Toolbox.getResourceString("share.tools.page.sidepanel.msg");
		} else if (getBuilderWizard().getPageSettingAsBool("setContributeTabOnStartup")) {
			trayAreaMsg = Toolbox.getResourceString("share.tools.page.tab.msg");
		}
		createdLabel.setText(msg + trayAreaMsg);
		// The new text can change how many lines the label wraps to, so the composite is laid out
		// again.
		comp.layout();
	}
}
