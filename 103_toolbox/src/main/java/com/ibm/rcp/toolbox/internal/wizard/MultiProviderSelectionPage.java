/*
 * A wizard selection page that shows one radio button per provider node, each with an optional
 * indented description, and one check box for sign-in. init must run before createControl, because
 * the buttons are built from the nodes it sets. Picking a radio button makes its node the selected
 * one and refreshes the check box. The check box is enabled only for ProviderWizardNodeWithAuth
 * nodes and writes its state back to that node.
 */
package com.ibm.rcp.toolbox.internal.wizard;

import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Lets the user choose one of several provider wizard nodes (the first is chosen at start) and, for
 * a node that supports it, whether the site needs the user to sign in. Next opens the chosen node's
 * wizard.
 */
public class MultiProviderSelectionPage extends WizardSelectionPage2 {

	/**
	 * Empty until init runs, so createControl before init builds no radio buttons.
	 */
	private ProviderWizardNode[] nodes = new ProviderWizardNode[0];

	private Button authButton;

	public MultiProviderSelectionPage() {
		super("MultiProviderSelectionPage"); //$NON-NLS-1$
	}

	/**
	 * With an empty array no node is selected.
	 */
	public void init(ProviderWizardNode[] nodes) {
		this.nodes = nodes;
		if (nodes.length > 0) {
			setSelectedNode(nodes[0]);
		}
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		for (int i = 0; i < nodes.length; i++) {
			final ProviderWizardNode node = nodes[i];
			Button choice = new Button(composite, SWT.RADIO);
			choice.setText(node.getTitle());
			choice.setSelection(node == getSelectedNode());
			choice.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// SWT fires widgetSelected for the radio button losing the selection as well
					// as the one gaining it, so this check ignores the deselection.
					if (((Button) e.widget).getSelection()) {
						setSelectedNode(node);
						updateAuthButton();
					}
				}
			});
			if (node.getDescription() != null) {
				Label description = new Label(composite, SWT.WRAP);
				GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
				data.horizontalIndent = 20;
				description.setLayoutData(data);
				description.setText(node.getDescription());
			}
		}
		authButton = new Button(composite, SWT.CHECK);
		authButton.setText(Toolbox.getResourceString("provider.selection.page.auth")); //$NON-NLS-1$
		// The cast only runs for ProviderWizardNodeWithAuth nodes, because updateAuthButton
		// disables the box for every other node.
		authButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				((ProviderWizardNodeWithAuth) getSelectedNode()).setAuthRequired(authButton.getSelection());
			}
		});
		// Must follow the authButton assignment, because updateAuthButton dereferences it; it sets
		// the box for the node chosen in init.
		updateAuthButton();
		setControl(composite);
	}

	private void updateAuthButton() {
		boolean withAuth = getSelectedNode() instanceof ProviderWizardNodeWithAuth;
		authButton.setEnabled(withAuth);
		// Shows the node's stored flag, so returning to a node restores its earlier choice; for
		// other nodes the box is cleared.
		authButton.setSelection(withAuth && ((ProviderWizardNodeWithAuth) getSelectedNode()).getAuthRequired());
	}
}
