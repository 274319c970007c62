package com.ibm.rcp.toolbox.prov.provider.wizard;

import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.toolbox.prov.provider.Activator;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Allows the user to preview and edit the installManifest
 * built from the selected features.
 */
public class EditManifestPage extends WizardPageWithDeferredFinish {

	private Text manifestBox;
	/**
	 * Set in buildManifest and read in performFinish, so it holds the first feature of the list
	 * last shown.
	 */
	private String installFeatureID;
	
	EditManifestPage() {
		super("EditManifestPage"); //$NON-NLS-1$
		setTitle(Activator.getResourceString("prov.wizard.page.title")); //$NON-NLS-1$
		setDescription(Activator.getResourceString("prov.wizard.preview.page.desc")); //$NON-NLS-1$
	}
	
	public void createControl(Composite parent) {

		/*
		 * This is the root composite for all our controls. It is needed
		 * so we can set a minimum size on the scrolled composite.
		 */
		final ScrolledComposite sc = new ScrolledComposite(parent,
				SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setShowFocusedControl(true);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		sc.setLayoutData(gridData);
		sc.setLayout(new GridLayout());

		
		/*
		 * Container for the rest of the controls.
		 */
		Composite composite = new Composite(sc, SWT.NONE);
		GridLayout grid = new GridLayout();
		grid.numColumns = 1;
		composite.setLayout(grid);

		/* Manifest content preview */
		Label label = new Label(composite, SWT.NONE);
		label.setText(Activator
				.getResourceString("prov.wizard.preview.page.manifest.label")); //$NON-NLS-1$
		gridData = new GridData();
		label.setLayoutData(gridData);

		manifestBox = new Text(composite, SWT.BORDER | SWT.V_SCROLL);
		gridData = new GridData(GridData.FILL_BOTH);
		manifestBox.setLayoutData(gridData);
		
		/*
		 * Assign the composite with all the controls to the scrolled
		 * composite and configure the scrolled frame accordingly.
		 */
		sc.setContent(composite);
		Point size = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		sc.setMinSize(size.x, size.y + 100);
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);

		/*
		 * Pass the root scrolled composite, which contains _all_ the other controls,
		 * as the 'control' for this wizard page. 
		 */
		setControl(sc);
	}

	
	/**
	 * Rebuilds the manifest each time the page is shown, which overwrites any earlier edits in the
	 * box.
	 */
	protected void onShowPage() {
		String s = buildManifest(getBuilderWizard().getUrl(),
				getBuilderWizard().getWidgetTitle(),
				getProvRequests());
		manifestBox.setText(s);
	}
	
	private ProvisioningRequest[] getProvRequests() {
		// The array stored by BrowseUpdateSitePage.onNext under the same key.
		return (ProvisioningRequest[])getBuilderWizard().getWidgetData()
		                                 .get("provisioningRequests");
	}

	
	@Override
	public boolean performFinish() {
		// The box text, including the user's edits, is what gets stored.
		String installManifest = manifestBox.getText();
		
		/* Remember what we will need later for the Widget definition */
		getBuilderWizard().getWidgetData().put("installManifest", installManifest);
		getBuilderWizard().getWidgetData().put("installFeatureID", installFeatureID);
		getBuilderWizard().createWidget();
		return super.performFinish();
	}

	protected boolean onNext() {
		return true;
	}

	private String buildManifest(String url, String title,
			ProvisioningRequest[] provisioningRequests) {
		String manifest = getTemplate();
		// Each placeholder is replaced wherever it occurs in the template.
		manifest = manifest.replaceAll("%updateSiteUrl%", Matcher.quoteReplacement(url));
		manifest = manifest.replaceAll("%title%", Matcher.quoteReplacement(getBuilderWizard()
				.getWidgetTitle()));

		/*
		 * The first of the selected features is used as the install feature.
		 */
		installFeatureID = provisioningRequests[0].getId();
		String installFeatureVersion = provisioningRequests[0].getVersion();

		manifest = manifest.replaceAll("%installFeatureID%", installFeatureID);
		manifest = manifest
				.replaceAll("%installFeatureVersion%", installFeatureVersion);

		manifest = manifest.replaceAll("%features%", buildFeatures(provisioningRequests));

		return manifest;
	}

	private String buildFeatures(ProvisioningRequest[] provisioningRequests) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < provisioningRequests.length; i++) {
			ProvisioningRequest feature = provisioningRequests[i];
			// Emits one self-closing element per feature, separated by newlines with none after
			// the last. For example, two features give two lines.
			b.append("<feature id=\"" + feature.getId() + "\" ");
			b.append("version=\"" + feature.getVersion() + "\" ");
			b.append("match=\"" + feature.getMatch() + "\" ");
			b.append("/>");
			if (i < provisioningRequests.length - 1) {
				b.append("\n");
			}
		}

		return b.toString();
	}

	/**
	 * Reads the template bundled in this plug-in and appends "\n" after each line. Returns null if
	 * reading fails.
	 */
	private String getTemplate() {
		StringBuffer b = new StringBuffer();
		URL url = Activator.getDefault().getBundle().getResource("installManifest_template");
		BufferedReader br = null;
		InputStream is = null;
		try {
			is = url.openStream();
			br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				b.append(line + "\n"); //$NON-NLS-1$
			}
			return b.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
}
