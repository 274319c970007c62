/*
 * Exports the currently selected IPalleteItem objects to an XML file the user names.
 * selectionChanged filters the view selection down to IPalleteItem elements, stores them in items
 * and enables the action only when at least one was found. run then asks for a save path, collects
 * the items' IDs and passes them to FragmentManagement.exportFragments. When the returned
 * ExportResult reports failure, it shows an error dialog.
 */
package com.ibm.rcp.toolbox.management.actions;

import com.ibm.rcp.toolbox.IPalleteItem;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.management.ExportResult;
import com.ibm.rcp.toolbox.management.FragmentManagement;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ExportConfigAction extends Action implements IViewActionDelegate {

	/**
	 * Set only by selectionChanged, and only when the selection holds at least one item.
	 */
	private IPalleteItem[] items;
	
	public void run(IAction action) {
		run();
	}
	
	public void run() {
		Shell  activeShell = Display.getCurrent().getActiveShell();
		FileDialog dialog = new FileDialog(activeShell, SWT.SAVE);
		dialog.setText(Toolbox.getResourceString("export.config.message")); //$NON-NLS-1$
		dialog.setFilterExtensions(new String[]{"*.xml"}); //$NON-NLS-1$
		// open returns null when the user cancels, which ends the action with nothing exported.
		String selected = dialog.open();
		if (selected == null) {
			return;
		} else {
			// The extension is appended when the typed name lacks it, e.g. "tools" becomes
			// "tools.xml".
			if (!selected.endsWith(".xml")) { //$NON-NLS-1$
				selected = selected + ".xml"; //$NON-NLS-1$
			}
			// Only the IDs are passed on, in the same order as the captured selection.
			String[] ids = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				ids[i] = items[i].getID();
			}
			ExportResult result = FragmentManagement.exportFragments(ids, selected, true);
			// Only the overall result flag is checked; the contains* flags are not read here.
			if (!result.result) {
				String[] labels = { Toolbox.getResourceString("ok.button") }; //$NON-NLS-1$
				new MessageDialog(Display.getDefault().getActiveShell(),
						Toolbox.getResourceString("export.error.dialog.title"), //$NON-NLS-1$
						null,
						Toolbox.getResourceString("export.error.dialog.message"), //$NON-NLS-1$
						MessageDialog.ERROR, labels, 0).open();
			}
		}
	}

	public void init(IViewPart arg0) {
		
	}

	/**
	 * Elements of other types in a mixed selection are dropped. items is replaced only when
	 * enabling, so a disabled action keeps the previous array.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object [] sel = ((IStructuredSelection) selection).toArray();
			ArrayList<IPalleteItem> toexport = new ArrayList<IPalleteItem>();
			for (int i = 0; i < sel.length; i++) {
				if (sel[i] instanceof IPalleteItem) {
					toexport.add((IPalleteItem) sel[i]);
				} 
			}
			if (toexport.size() > 0) {
				action.setEnabled(true);
				items = toexport.toArray(new IPalleteItem[0]);
			} else {
				action.setEnabled(false);
			}
		} else {
			action.setEnabled(false);
		}
	}

}
