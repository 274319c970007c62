package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.toolbox.internal.Toolbox;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This Job is launched to handle the install of tools in the DragAndDropInstall
 * within a Job so the UI gets out of the way.
 *
 */
public class InstallXMLFilesJob extends Job {

 	private String[] names;
	private File[] tempFiles;
	/**
	 * A system job at interactive priority. The arrays are kept as given and handed to
	 * installWidgets in the same order, so names and tempFiles must line up by index.
	 */
	public InstallXMLFilesJob(String[] names, File[] tempFiles) {
		super(Toolbox.getResourceString("drop.xml.file.job")); //$NON-NLS-1$
		setSystem(true);
		setPriority(Job.INTERACTIVE);
		this.names = names;
		this.tempFiles = tempFiles;
	}
	
	/**
	 * Always reports OK, whatever the outcome of the install.
	 */
	protected IStatus run(IProgressMonitor monitor) {
		DragAndDropInstall.installWidgets(names, tempFiles);
		return Status.OK_STATUS;
	}
}
