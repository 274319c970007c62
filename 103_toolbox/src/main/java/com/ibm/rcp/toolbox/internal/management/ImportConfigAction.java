/*
 * Lets the user pick one or more .xml or .zip configuration files and imports them in the
 * background. Either run entry point opens a multi-select file dialog and turns each chosen name
 * into a full path, a File and that file's URI string. It then schedules a Job that passes both
 * parallel arrays to FragmentManagement.importConfigurations with the "user.import" tag, while the
 * "showWidgetsUpdateProgress" system property is set to "true".
 */
package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.toolbox.internal.Toolbox;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ImportConfigAction extends Action implements IViewActionDelegate {

    public void init(IViewPart view) {
    }

    /**
     * The action-delegate entry point ignores the IAction and shares the plain run() path.
     */
    public void run(IAction action) {
		run();
    }

	@Override
	public void run() {
		Shell shell = Display.getCurrent().getActiveShell();
		FileDialog resourceDialog = new FileDialog(shell, SWT.MULTI);
		resourceDialog.setText(Toolbox.getResourceString("import.config.message")); //$NON-NLS-1$
		resourceDialog.setFilterExtensions(new String [] {"*.xml", "*.zip"}); //$NON-NLS-1$ //$NON-NLS-2$
		resourceDialog.open();
		String [] fileNames = resourceDialog.getFileNames();
		String path = resourceDialog.getFilterPath();
		if (fileNames == null)
			return;
		
		for(int i=0; i<fileNames.length; i++) {
			// SWT returns bare names relative to the filter path, so each is joined to it;
			// "/home/u/cfg" plus "a.xml" becomes "/home/u/cfg/a.xml".
			fileNames[i] = path + File.separatorChar + fileNames[i];
		}
		
		// Index i in filesF and urlsF always names the same file; both are final so the Job can
		// capture them.
		final File[] filesF = new File[fileNames.length];
		final String[] urlsF = new String[fileNames.length];
		for(int i=0; i<fileNames.length; i++) {
			File file = new File(fileNames[i]);
			filesF[i] = file;
			urlsF[i] = file.toURI().toString();
		}
		Job job = new Job(Toolbox.getResourceString("edit.tool.from.catalog.dialog.title")) { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				System.setProperty("showWidgetsUpdateProgress", "true");		    			 //$NON-NLS-1$ //$NON-NLS-2$
				FragmentManagement.importConfigurations(urlsF, filesF, null, "user.import");
				System.setProperty("showWidgetsUpdateProgress", "false");		    			 //$NON-NLS-1$ //$NON-NLS-2$
				return Status.OK_STATUS;
			}
		};
		// Scheduling moves the import off the UI thread so the dialog's caller returns at once.
		job.schedule();
	}

    public void selectionChanged(IAction action, ISelection selection) {
    }
}
