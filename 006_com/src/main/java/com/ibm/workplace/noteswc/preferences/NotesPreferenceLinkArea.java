package com.ibm.workplace.noteswc.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

/**
 * A link (text with an &lt;a&gt; part) that opens another preference page in the preference
 * dialog that shows it: the container of the given page, or else the dialog of the link's shell.
 */
public class NotesPreferenceLinkArea extends Composite {

	public NotesPreferenceLinkArea(Composite parent, int style, final String pageId, String linkText,
			final IWorkbenchPreferencePage page) {
		super(parent, style);
		setLayout(new FillLayout());
		Link link = new Link(this, SWT.NONE);
		link.setText(linkText == null ? "" : linkText); //$NON-NLS-1$
		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object container = page instanceof PreferencePage
						&& ((PreferencePage) page).getContainer() instanceof IWorkbenchPreferenceContainer
						? ((PreferencePage) page).getContainer() : getShell().getData();
				if (container instanceof IWorkbenchPreferenceContainer) {
					((IWorkbenchPreferenceContainer) container).openPage(pageId, null);
				}
			}
		});
	}
}
