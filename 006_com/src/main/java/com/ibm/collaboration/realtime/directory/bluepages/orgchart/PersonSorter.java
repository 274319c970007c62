/*
 * Orders siblings with people before the marker, then orders people by their displayed label,
 * ignoring case.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class PersonSorter extends ViewerSorter {

	public int category(Object element) {
		PersonModel pm = (PersonModel) element;
		if (pm.isMarker()) {
			return 2;
		} else {
			return 1;
		}
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		int cat1 = category(e1);
		int cat2 = category(e2);
		if (cat1 != cat2) {
			// For example, a person (1) compared with a marker (2) returns -1, so the marker
			// always sorts last.
			return cat1 - cat2;
		}

		// Sorting uses the viewer's label provider, so the order matches the shown text, including
		// reformatted names.
		ILabelProvider lp = (ILabelProvider) ((ContentViewer) viewer).getLabelProvider();
		String name1 = lp.getText(e1);
		String name2 = lp.getText(e2);
		if (name1 == null) {
			name1 = ""; //$NON-NLS-1$
		}
		if (name2 == null) {
			name2 = ""; //$NON-NLS-1$
		}
		return name1.compareToIgnoreCase(name2);
	}

}
