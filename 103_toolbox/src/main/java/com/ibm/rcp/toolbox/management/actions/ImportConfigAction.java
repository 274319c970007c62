/*
 * Imports configurations from one XML file the user picks, doing the work in a background job. run
 * shows an open dialog and turns the chosen path into a File and its file URI string. It then
 * schedules a Job that hands both arrays to FragmentManagement.importConfigurations with the
 * source tag "user.import". The action keeps no state and never changes its enabled state on
 * selection.
 */
package com.ibm.rcp.toolbox.management.actions;

import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.management.FragmentManagement;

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

	
	public void init(IViewPart arg0) {}

	public void run(IAction action) {
		run();
	}
	
	public void run() {
		Shell  activeShell = Display.getCurrent().getActiveShell();
		FileDialog dialog = new FileDialog(activeShell, SWT.NONE);
		dialog.setText(Toolbox.getResourceString("import.config.message")); //$NON-NLS-1$
		dialog.setFilterExtensions(new String[]{"*.xml"}); //$NON-NLS-1$
		String selected = dialog.open();
		if (selected == null) {
			return;
		} else {
			// files[i] and urls[i] describe the same path, e.g. /tmp/a.xml gives the URI string
			// file:/tmp/a.xml.
			String[] paths = { selected };
			final File[] files = new File[paths.length];
			final String[] urls = new String[paths.length];
			for (int i = 0; i < paths.length; i++) {
				File f = new File(paths[i]);
				files[i] = f;
				urls[i] = f.toURI().toString();
			}
			// The import runs off the UI thread, and the job returns OK_STATUS whatever
			// importConfigurations does.
			Job edit = new Job(Toolbox.getResourceString("edit.tool.from.catalog.dialog.title")) { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					FragmentManagement.importConfigurations(urls, files, null, "user.import"); //$NON-NLS-1$
					return Status.OK_STATUS;
				}
			};
			// schedule returns at once, so run finishes before the import does.
			edit.schedule();
			
		}
	}
	
	public void selectionChanged(final IAction action, ISelection selection) {}

}
