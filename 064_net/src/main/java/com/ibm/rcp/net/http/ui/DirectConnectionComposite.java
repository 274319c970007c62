/*
 * Keeps the hosts in a list that the table viewer shows as its input, so each change edits the
 * list and then refreshes the viewer. Add and edit ask for text in an input dialog and split it
 * into hosts, while remove drops every selected host. setList and getList move the whole list in
 * and out, and setEnabled turns the table and all three buttons on or off together.
 */
package com.ibm.rcp.net.http.ui;

import com.ibm.rcp.net.http.internal.protocol.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits the list of hosts that are reached without the proxy: a list with buttons to add, edit
 * and remove hosts.
 */
public class DirectConnectionComposite extends Composite {

	/**
	 * The viewer's input; addHosts keeps duplicates out, but setList does not.
	 */
	private final List<String> hosts = new ArrayList<String>();

	private final TableViewer viewer;

	private final Button addButton;

	private final Button editButton;

	private final Button removeButton;

	public DirectConnectionComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		viewer = new TableViewer(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		viewer.setContentProvider(new DirectConnectionContentProvider());
		viewer.getTable().setToolTipText(Messages.proxy_no_proxy_tooltip);
		viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The viewer holds this same list, so later changes only need refresh, not a new setInput.
		viewer.setInput(hosts);

		Composite buttons = new Composite(this, SWT.NULL);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		addButton = createButton(buttons, Messages.proxy_add_host);
		editButton = createButton(buttons, Messages.proxy_edit);
		removeButton = createButton(buttons, Messages.proxy_remove);

		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String entry = askHosts(""); //$NON-NLS-1$
				if (entry != null) {
					addHosts(hosts.size(), entry);
				}
			}
		});
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String host = (String) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
				if (host != null) {
					String entry = askHosts(host);
					if (entry != null) {
						// The old host is removed first so that addHosts puts the edited entry
						// back at its place: editing b in a, b, c to x gives a, x, c. If the entry
						// is empty or all its hosts already exist, the host is simply dropped.
						int index = hosts.indexOf(host);
						hosts.remove(index);
						addHosts(index, entry);
					}
				}
			}
		});
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				hosts.removeAll(((IStructuredSelection) viewer.getSelection()).toList());
				viewer.refresh();
			}
		});
	}

	private static Button createButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return button;
	}

	/**
	 * @return the text entered, or null if the dialog was cancelled
	 */
	private String askHosts(String initial) {
		InputDialog dialog = new InputDialog(getShell(), Messages.proxy_no_proxy_title,
				Messages.proxy_enter_hosts, initial, null);
		return dialog.open() == Window.OK ? dialog.getValue() : null;
	}

	/**
	 * Adds the hosts of the entry (separated as in the stored preference: '|', blank or comma).
	 */
	private void addHosts(int index, String entry) {
		// Splits on any single '|', blank or comma, so "a, b" yields "a", "" and "b"; the empty
		// pieces are skipped below.
		String[] entered = entry.split("\\|| |,"); //$NON-NLS-1$
		for (int i = 0; i < entered.length; i++) {
			if (entered[i].length() > 0 && !hosts.contains(entered[i])) {
				// index++ keeps the entered order: "x y" at index 1 puts x at 1 and y at 2, and a
				// host already in the list is skipped.
				hosts.add(index++, entered[i]);
			}
		}
		viewer.refresh();
	}

	/**
	 * @return the hosts in the list
	 */
	public String[] getList() {
		return hosts.toArray(new String[hosts.size()]);
	}

	/**
	 * @param list the hosts to show, or null for none
	 */
	public void setList(String[] list) {
		hosts.clear();
		if (list != null) {
			// Copied in as given, so duplicate or empty names in the array stay.
			hosts.addAll(Arrays.asList(list));
		}
		viewer.refresh();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		viewer.getTable().setEnabled(enabled);
		addButton.setEnabled(enabled);
		editButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
	}
}
