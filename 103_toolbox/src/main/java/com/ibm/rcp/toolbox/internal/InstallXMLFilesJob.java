/*
 * Installs dropped XML tool definitions in a background system job. run rejects the whole batch
 * with error code 8 if any name does not end in ".xml"; the check is case-sensitive. Otherwise
 * addFileToSystemToolbox uses the scheme of the first name alone to choose how the batch is
 * imported through FragmentManagement.importConfigurations. Catalog URLs become ToolDescriptors
 * from the catalog provider, and entries the catalog marks as ignored are dropped from every
 * parallel array. Admin policy flags decide whether catalog imports and other imports happen at
 * all.
 */
package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.admin.ICatalogProvider;
import com.ibm.rcp.toolbox.management.FragmentManagement;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.admin.ToolDescriptor;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A background job responsible for the validation of a list of file names
 * and adding the files to the user toolbox
 */
public class InstallXMLFilesJob extends Job {
	
	/**
	 * names and tempFiles match by index; both may be shortened when catalog entries are dropped.
	 */
	private String[] names;
	private File[] tempFiles;
	
	/**
	 * creates a InstallXMLFilesJob
	 * @param names paths or URLs pointing to the files to be accepted into the system
	 * @param tempFiles the files belonging to the names
	 * @param ignore unused
	 */
	public InstallXMLFilesJob(String [] names, File[] tempFiles, boolean ignore) {
		// A system job is hidden from the progress views; the third constructor argument is not
		// read.
		super(Toolbox.getResourceString("drop.xml.file.job"));
		setSystem(true);
		setPriority(Job.INTERACTIVE);
		this.names = names;
		this.tempFiles = tempFiles;
	}
	
	public InstallXMLFilesJob(String [] names, File[] tempFiles) {
		super(Toolbox.getResourceString("drop.xml.file.job"));
		setSystem(true);
		setPriority(Job.INTERACTIVE);
		this.names = names;
		this.tempFiles = tempFiles;
	}

	protected IStatus run(IProgressMonitor monitor) {
		if(!validateNames(names)) {
			return new Status (IStatus.ERROR, "com.ibm.rcp.toolbox", 8, Toolbox.getResourceString("drop.widget.err"), null);
		}
		
		addFileToSystemToolbox();
		return Status.OK_STATUS;
	}
	
	/**
	 * An empty array passes, and then addFileToSystemToolbox does nothing.
	 */
	private boolean validateNames(String[] names) {
		for (int i = 0; i < names.length; i++) {
			if(!names[i].endsWith(".xml"))
				return false;
		}
		return true;
	}
	
	private void addFileToSystemToolbox() {
		// This admin preference counts as true when it is not set.
		boolean importFromDragFile = PolicyUtil.getAdminPreferences().getBoolean("toolboxinstallFromOther",true);
		boolean installFromCatalog = PolicyUtil.getCanInstallFromCatalog();
		ICatalogProvider cm = CatalogManager.getProvider();
		
		if(names.length > 0) {
			// Only the first name is checked; the rest of the batch goes down the same branch.
			if(names[0].toLowerCase().startsWith("nrpc") || names[0].toLowerCase().startsWith("http")) {
				//handle install URLs or catalog urls
				if (cm != null && cm.isConfigured()) {
					ToolDescriptor[] tdList = null;
					ArrayList removeList = new ArrayList();
					// Set to "user.catalog" as soon as any name is a catalog URL, and then the
					// whole batch takes the catalog path.
					String type = "user.import";
					tdList = new ToolDescriptor[names.length];
					//check if there are urls from catalogs
					for(int i = 0; i < names.length; i++) {
						// When catalog installs are not allowed, catalog URLs get no descriptor
						// and their slot in tdList stays null.
						if(cm.isURLFromCatalog(names[i])) {
							type = "user.catalog";
							if(installFromCatalog) {
								ToolDescriptor td = null;
								try {
									// If the URI cannot be parsed, td stays null and the fallback
									// below runs.
									td = cm.getToolDescriptor(new URI(names[i]));
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
								// The fallback descriptor uses the current time in milliseconds as
								// modified and the name itself as title.
								if(td==null) {
									td = new ToolDescriptor();
									Date dt = new Date();
									td.modified = Long.toString(dt.getTime());
									td.title = names[i];
									try {
										td.uri = cm.convertUri(new URI(names[i]),"extension.xml");
									} catch (URISyntaxException e) {
										e.printStackTrace();
									}
									tdList[i] = td;
								} else {
									// A descriptor titled "dnd.ignore" marks its entry to be
									// dropped from every list.
									if(td.title.equals("dnd.ignore"))
										removeList.add(new Integer(i));
									else {
										tdList[i] = td;
										tdList[i].uri = cm.convertUri(tdList[i].uri, "extension.xml");
									}
								}
							} 
						}
					}
					// For example, with names a, b, c and removeList [0, 2], index 2 is removed,
					// then index 0, which leaves b. The size check covers tempFiles that are
					// shorter than names, or null.
					if(removeList.size() > 0) {
						List l = new LinkedList();
						List toolList = new LinkedList();
						for(int i = 0; i < names.length; i++) {
							l.add(names[i]);
						}
						for(int j = 0; j < tdList.length; j++) {
							toolList.add(tdList[j]);
						}
						List fileList = new LinkedList();
						if(tempFiles != null) {
							for(int f = 0; f < tempFiles.length; f++) {
								fileList.add(tempFiles[f]);
							}
						}
						// remove from the highest index down so earlier removals don't shift later ones
						for(int k = removeList.size() - 1; k >= 0; k--) {
							int val = ((Integer) removeList.get(k)).intValue();
							l.remove(val);
							toolList.remove(val);
							if(val < fileList.size())
								fileList.remove(val);
						}
						names = (String[]) l.toArray(new String[l.size()]);
						if(tempFiles != null)
							tempFiles = (File[]) fileList.toArray(new File[fileList.size()]);
						tdList = (ToolDescriptor[]) toolList.toArray(new ToolDescriptor[toolList.size()]);
					}
					// The catalog branch returns whether or not the import ran, so names in the
					// batch that are not from a catalog are not imported as user imports.
					if(type.equals("user.catalog")) {
						//import componenets from the catalog
						if(installFromCatalog)
							FragmentManagement.importConfigurations(tdList, tempFiles, cm.getIndentifier(),
								"user.catalog");
						return;
					} else {
						//import components from any other url
						if(importFromDragFile)
							FragmentManagement.importConfigurations(names, tempFiles, null, 
									"user.import");
					}
				} else {
					// With no configured provider, http and nrpc names are imported as plain user
					// imports.
					if(importFromDragFile)
						FragmentManagement.importConfigurations(names, tempFiles, null, 
								"user.import");
				}
			} else if(names[0].toLowerCase().startsWith("file")) {
				//handle file URLs
				if(importFromDragFile)
					FragmentManagement.importConfigurations(names, tempFiles, null, "user.import");
			} else {
				// Plain paths become file URIs, and the File objects built here replace tempFiles
				// for this import.
				File[] files = new File[names.length];
				String[] tempNames = new String[names.length];
				for(int i = 0; i < names.length; i++) {
					File editFile = new File(names[i]);
					files[i] = editFile;
					tempNames[i] = editFile.toURI().toString();
				}
				if(importFromDragFile)
					FragmentManagement.importConfigurations(tempNames, files, null, "user.import");
			}
		}
	}
}
