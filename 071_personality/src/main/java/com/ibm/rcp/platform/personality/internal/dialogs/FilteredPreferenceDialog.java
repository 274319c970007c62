/*
 * Shows a preference dialog that hides every node WorkbenchActivityHelper.filterItem reports as
 * filtered by activities. The tree viewer gets a content provider that drops filtered children and
 * parents, and findNodeMatching discards a filtered match. As a result, a hidden page can be
 * neither browsed in the tree nor opened by its id.
 */
package com.ibm.rcp.platform.personality.internal.dialogs;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceContentProvider;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceLabelProvider;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.activities.WorkbenchActivityHelper;

public class FilteredPreferenceDialog extends PreferenceDialog {

	public FilteredPreferenceDialog(Shell parentShell, PreferenceManager pm) {
		super(parentShell, pm);
	}	

	protected TreeViewer createTreeViewer(Composite parent) {
		TreeViewer tv = super.createTreeViewer(parent);
		tv.setLabelProvider(new PreferenceLabelProvider());
		tv.setContentProvider(new FilteredPreferenceContentProvider());
		return(tv);
	}
	
	protected IPreferenceNode findNodeMatching(String nodeId) {
		IPreferenceNode pn = super.findNodeMatching(nodeId);
		// A filtered node is reported as not found, just like an unknown id.
		if (WorkbenchActivityHelper.filterItem(pn)) return null;
		return pn;
	}
	
	private static class FilteredPreferenceContentProvider extends PreferenceContentProvider {
		public Object[] getChildren(Object element) {
			Object[] children = super.getChildren(element);
			// Sized to the unfiltered count, which is the most the result can hold.
			ArrayList filteredChildren = new ArrayList(children.length);
			
			for (int ii = 0; ii < children.length; ii++) {
				if (!WorkbenchActivityHelper.filterItem(children[ii])) {
					filteredChildren.add(children[ii]);
				}
			}
			// Returned as a plain Object array, keeping the order the base provider gave.
			return filteredChildren.toArray();
		}
		
		public Object getParent(Object element) {
			Object parent = super.getParent(element);
			if (WorkbenchActivityHelper.filterItem(parent)) return null;
			return parent;
		}
	}
}
