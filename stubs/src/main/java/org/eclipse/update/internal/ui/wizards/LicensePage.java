// Stand-in for org.eclipse.update.internal.ui.wizards.LicensePage of the old Eclipse Update
// Manager (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.internal.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IURLEntry;
import org.eclipse.update.operations.IInstallFeatureOperation;

/**
 * Shows the license of each feature to be installed; the page is complete only once the user
 * accepts the terms of the license agreements.
 */
public class LicensePage extends WizardPage {

	private final boolean multiLicenseMode;

	private IInstallFeatureOperation[] jobs = new IInstallFeatureOperation[0];

	private Text text;

	public LicensePage(boolean multiLicenseMode) {
		super("License"); //$NON-NLS-1$
		this.multiLicenseMode = multiLicenseMode;
		setTitle("Feature License"); //$NON-NLS-1$
		setDescription("Some of the features have license agreements that you need to accept before proceeding with the installation."); //$NON-NLS-1$
		setPageComplete(false);
	}

	public void setJobs(IInstallFeatureOperation[] jobs) {
		this.jobs = jobs == null ? new IInstallFeatureOperation[0] : jobs;
	}

	public void createControl(Composite parent) {
		Composite client = new Composite(parent, SWT.NONE);
		client.setLayout(new GridLayout(multiLicenseMode ? 2 : 1, false));

		final List features = multiLicenseMode ? new List(client, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL) : null;
		text = new Text(client, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 400;
		gd.heightHint = 250;
		text.setLayoutData(gd);
		if (features != null) {
			features.setLayoutData(new GridData(GridData.FILL_VERTICAL));
			for (int i = 0; i < jobs.length; i++) {
				IFeature feature = jobs[i].getFeature();
				features.add(feature.getLabel() + " " + feature.getVersionedIdentifier().getVersion()); //$NON-NLS-1$
			}
			features.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					showLicense(features.getSelectionIndex());
				}
			});
			if (jobs.length > 0) {
				features.select(0);
			}
		}
		showLicense(0);

		Composite buttons = new Composite(client, SWT.NONE);
		buttons.setLayout(new GridLayout());
		final Button accept = new Button(buttons, SWT.RADIO);
		accept.setText("I accept the terms in the license agreements"); //$NON-NLS-1$
		Button decline = new Button(buttons, SWT.RADIO);
		decline.setText("I do not accept the terms in the license agreements"); //$NON-NLS-1$
		decline.setSelection(true);
		accept.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setPageComplete(accept.getSelection());
			}
		});
		setControl(client);
	}

	private void showLicense(int index) {
		if (index < 0 || index >= jobs.length) {
			text.setText(""); //$NON-NLS-1$
			return;
		}
		IURLEntry license = jobs[index].getFeature().getLicense();
		text.setText(license == null || license.getAnnotation() == null ? "" : license.getAnnotation()); //$NON-NLS-1$
	}
}
