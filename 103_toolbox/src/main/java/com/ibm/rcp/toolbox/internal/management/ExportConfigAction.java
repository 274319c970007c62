/*
 * Exports the selected widget to an XML file chosen in a save dialog. selectionChanged stores the
 * selection in items and enables the action only when exactly one Widget is selected. run, reached
 * directly or through the delegate entry point, passes those widget IDs to
 * FragmentManagementUtils.exportWidgets. It shows an error dialog when the export reports failure.
 */
package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.Toolbox;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ExportConfigAction extends Action implements
IViewActionDelegate {

	/**
	 * Holds the last valid selection. It is not cleared when the selection becomes invalid, and
	 * run does nothing while it is still null.
	 */
	private Widget[] items;
	
	public void run(IAction action) {
		run();
	}
	
	public void run() {
        if (items == null) {
            return;
        }
        // Display.getCurrent returns a display only on the UI thread, so run must be called there.
        final Shell shell  = Display.getCurrent().getActiveShell();
        
        FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
        
			fileDialog.setText(Toolbox
					.getResourceString("export.config.message")); //$NON-NLS-1$
					// Setting filter for just xml files
			fileDialog.setFilterExtensions(new String[] {"*.xml" }); //$NON-NLS-1$
			String path = fileDialog.open();

			// We cancelled the dialog
			if (path == null) {
				return;
			}

			// Forces the extension, so choosing report gives report.xml; the check is
			// case-sensitive, so report.XML becomes report.XML.xml.
			if (!path.endsWith(".xml")) { //$NON-NLS-1$
				path = path + ".xml"; //$NON-NLS-1$
			}

			String[] list = new String[items.length];			
			for(int i=0;i<items.length;i++) {
				list[i] = items[i].getID();
			}
			ExportResult results = FragmentManagementUtils.exportWidgets(list, path);
			
			if(results.result == false) { // failed export process
				
				String[] labels = { IDialogConstants.OK_LABEL };

				MessageDialog dlg = new MessageDialog(Display.getDefault().getActiveShell(),
						Toolbox.getResourceString("export.error.dialog.title"), null,
						Toolbox.getResourceString("export.error.dialog.message"),
						MessageDialog.ERROR, labels, 0);
				
				dlg.open();
			}

	}

	
	public void init(IViewPart view) {

	}

	
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			
			Object[] selArray = (((IStructuredSelection) selection).toArray());
			
			// More than one selected element disables the action and leaves items as it was.
			if (selArray.length > 1) {
				action.setEnabled(false);
				
				return;
			}

			ArrayList list = new ArrayList();
			for (int i=0;i<selArray.length;i++) {
				if (selArray[i] instanceof Widget) {
					list.add(selArray[i]);
				}
			}
			
			if (list.size() > 0) {
				action.setEnabled(true);
				items = (Widget[]) list.toArray(new Widget[0]);
			} else {
				action.setEnabled(false);

			}
		} else {
			action.setEnabled(false);

		}
	}

}
