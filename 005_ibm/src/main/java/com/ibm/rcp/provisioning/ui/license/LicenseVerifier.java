package com.ibm.rcp.provisioning.ui.license;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.update.internal.ui.wizards.LicensePage;
import org.eclipse.update.internal.ui.wizards.ResizableInstallWizardDialog;
import org.eclipse.update.operations.IInstallFeatureOperation;

/**
 * This class is responsible for showing the user a UI for accepting the licenses
 * of the features being installed.
 * <p>
 * <b>PRIVATE:</b> This class or its methods are not intended for clients to use in
 * general.
 * </p>
 * 
 */
public class LicenseVerifier {

	/**
	 * The description of the UI operation for the job manager.
	 * <p>
	 * <b>PRIVATE:</b> This class or its methods are not intended for clients to use in
	 * general.
	 * </p>   
	 */
	public static final String LICENSE_UI_OPERATION = "License UI Operation"; //$NON-NLS-1$
	
	/**
	 * The installation operations that need to be confirmed.
	 * <p>
	 * <b>PRIVATE:</b> This class or its methods are not intended for clients to use in
	 * general.
	 * </p>   
	 */
	private IInstallFeatureOperation[] operations;
	
	/**
	 * The product name being used in the dialog.
	 * <p>
	 * <b>PRIVATE:</b> This class or its methods are not intended for clients to use in
	 * general.
	 * </p>
	 */
	private String productName;
	
	/**
	 * Create a new license verifier.
	 * <p>
	 * <b>PRIVATE:</b> This class or its methods are not intended for clients to use in
	 * general.
	 * </p>
	 */
	public LicenseVerifier() {
		// The product name is read once, at construction. Platform.getProduct() returns null when
		// no product is defined, and this line would then throw.
		productName = Platform.getProduct().getName();
	}
	
	/**
	 * Verify the operations to be performed via a UI wizard page.
	 * @param operations the operations to be performed.
	 * <p>
	 * <b>PRIVATE:</b> This class or its methods are not intended for clients to use in
	 * general.
	 * </p>  
	 * @return an OK status if the operation should continue and a CANCEL otherwise
	 */
	public IStatus verify(IInstallFeatureOperation[] operations) {
		// The operations are kept in a field because the wizard page is built later, on the UI
		// thread, and reads them from here.
		this.operations = operations;
		LicenseWizardJob job = new LicenseWizardJob(LICENSE_UI_OPERATION);
		job.schedule();
		try {
			// join blocks until the dialog closes. Since the job needs the UI thread, verify must
			// not be called from the UI thread, or it waits forever.
			job.join();
			if (job.getResult().isOK()) {
				return Status.OK_STATUS;
			} else {
				return Status.CANCEL_STATUS;
			}
		} catch (InterruptedException e) {
			return Status.CANCEL_STATUS;
		}
	}
	
	
	/**
	 * The license wizard job that shows the license acceptance wizard in the UI thread.
	 */
	class LicenseWizardJob extends UIJob {

		public LicenseWizardJob(String name) {
			super(name);
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus runInUIThread(IProgressMonitor monitor) {
			Wizard wizard = new Wizard(){
				public void addPages() {
					LicensePage p = new LicensePage(true);
					p.setJobs(operations);
					addPage(p);
				}

				// Finish always succeeds, so the dialog returns OK exactly when the user finishes
				// the license page.
				public boolean performFinish() {
					return true;
				}
			};
			WizardDialog dialog = new ResizableInstallWizardDialog(Display.getDefault().getActiveShell(), wizard, productName);
			dialog.create();
			// Any other close, including Cancel or closing the window, gives CANCEL, and verify
			// passes that on.
			if (dialog.open() == Window.OK) {
				return Status.OK_STATUS;
			} else {
				return Status.CANCEL_STATUS;
			}
		}
		
	}
	
}
