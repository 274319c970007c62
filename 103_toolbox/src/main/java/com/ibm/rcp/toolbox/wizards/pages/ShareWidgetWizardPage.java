package com.ibm.rcp.toolbox.wizards.pages;

import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.Toolbox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The page that lets the user know that their tool was created successfully. It should
 * only be a placeholder - there should be no interaction with the wizard.
 */
public class ShareWidgetWizardPage extends WizardPageWithDeferredFinish {
	
    private String title = Toolbox.getResourceString("share.tools.page.title");
    private String desc = Toolbox.getResourceString("share.tools.page.desc");

    private Label createdLabel;
    Composite comp;
	/**
	 * Create the page.
	 */
	public ShareWidgetWizardPage() {
		super(Toolbox.getResourceString("shared.tool.wizard.page.title"));
        setTitle(title);
        setDescription(desc);
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	@Override
	public void createControl(Composite parent) {
		
		// Complete from the start, since the page has nothing to enter or validate.
		setPageComplete(true);
		// Create a scrollable composite to hold everything included on this page
		ScrolledComposite sc = new ScrolledComposite(parent,SWT.H_SCROLL | SWT.V_SCROLL  );
		sc.setShowFocusedControl(true);
		sc.setLayoutData(new GridData(GridData.FILL_BOTH| GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL));
		sc.setLayout(new GridLayout());		
		// Create the composite that holds our swt elements
		comp = new Composite(sc, SWT.NONE);
		GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.marginLeft = 30;
		gl_comp.marginTop = 15;
		comp.setLayout(gl_comp);

		createdLabel = new Label(comp, SWT.WRAP);
		GridData createdLabelGridData = new GridData();
		// The width hint makes the wrapping label break at 500 pixels instead of widening to fit
		// its text.
		createdLabelGridData.widthHint = 500;
		createdLabel.setLayoutData(createdLabelGridData);

		GridData infoLabelGridData = new GridData();
		infoLabelGridData.verticalIndent = 20;
		infoLabelGridData.widthHint = 500;
		Label infoLabel = new Label(comp, SWT.WRAP);
		infoLabel.setLayoutData(infoLabelGridData);
		String infoText=null;
		// The default keeps prov non-null when no catalog provider is configured.
		String prov=PolicyUtil.getAdminPreferences().get("catalog.provider","");
		// The web catalog provider gets a message variant that leaves out publishing.
		if (prov.equals("web.catalog.provider")) {
			infoText=Toolbox.getResourceString("share.tools.page.msg.no.publish");
		} else {
			infoText=Toolbox.getResourceString("share.tools.page.msg");
		}
		infoLabel.setText(infoText);
		// Set the composite with the swt elements as content of the scrollable composite.
		sc.setContent(comp);
		// Find out how big the composite with the swt elements is and then set the
		// scrollable composite min size
		Point minSize= comp.computeSize (SWT.DEFAULT, SWT.DEFAULT);
		// Adds 100 pixels of vertical room to the measured size, for example 520x180 becomes a
		// minimum of 520x280.
		sc.setMinSize(minSize.x, minSize.y+100);
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);
		setControl(sc);
	}

	/**
	 * Nothing to validate on this page, so advancing is always allowed.
	 */
	protected boolean onNext() {
		return true;
	}

	/**
	 * Shows the completion message for the created tool.
	 */
	@Override
	protected void onShowPage() {
		// Built each time the page is shown so the text uses the current tool title and settings.
		// The side panel message takes precedence over the tab message.
		String createdText = Toolbox.getResourceString("share.tools.page.complete", new String[] { getBuilderWizard().getWidgetTitle()});	
		String additionalText ="";
		if (getBuilderWizard().getPageSettingAsBool("setContributeOnStartup")) {
			additionalText = Toolbox.getResourceString("share.tools.page.sidepanel.msg");
		} else if (getBuilderWizard().getPageSettingAsBool("setContributeTabOnStartup")) {
			additionalText = Toolbox.getResourceString("share.tools.page.tab.msg");
		}

		createdLabel.setText(createdText +   additionalText);
		// Relaid out because the label text, and so its wrapped height, has changed.
		comp.layout();
	}
}
