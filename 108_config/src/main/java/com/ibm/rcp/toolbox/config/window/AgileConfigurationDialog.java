package com.ibm.rcp.toolbox.config.window;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.config.Messages;
import com.ibm.rcp.toolbox.internal.action.ConfigurationController;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.util.ActionUtils;
import com.ibm.rcp.toolbox.internal.util.UIUtils;

import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * Main configuration Dialog
 * 
 */
public class AgileConfigurationDialog extends Dialog {

	Widget item;
	boolean editMode = false;
	protected Map typesMap;

	private ConfigurationController controller;

	private int STYLE_FLAGS = SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL;

	/**
	 * Constructs a Configuration Window
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param point
	 *            the point that represents where to open this window
	 */
	public AgileConfigurationDialog(Shell parentShell, Point point) {
		super(parentShell);

		setShellStyle(STYLE_FLAGS);
		// Non-blocking, so open() returns at once and the caller keeps running while the dialog is
		// shown.
		setBlockOnOpen(false);
		controller = new ConfigurationController();
	}

	/**
	 * Constructs a Configuration Window
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param point
	 *            the point that represents where to open this window
	 */
	public AgileConfigurationDialog(Shell parentShell, Widget item, Point point) {
		super(parentShell);

		setShellStyle(STYLE_FLAGS);
		setBlockOnOpen(false);
		// Create mode: the controller is built for the widget alone.
		controller = new ConfigurationController(item);
		this.item = item;

	}

	public AgileConfigurationDialog(Shell parentShell, Widget item, Point point,
			FragmentInstanceData data) {
		super(parentShell);

		setShellStyle(STYLE_FLAGS);
		setBlockOnOpen(false);
		// Edit mode: the controller gets the existing instance data, and the shell title switches
		// to the edit text.
		editMode = true;
		this.item = item;
		controller = new ConfigurationController(item, data);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);

		// item must be non-null here in edit mode. In edit mode the title is the edit prefix
		// followed by the widget title.
		String text = editMode ? item.getTitle() : null;
		shell
				.setText(editMode ? new StringBuilder().append(Messages
						.getString("AgileConfigurationDialog.edit.")).append(
						text).toString() : Messages
						.getString("AgileConfigurationDialog.create_new_action")); //$NON-NLS-1$
	}

	/**
	 * Create the dialog area
	 * 
	 * @param parent
	 * @return Composite
	 */
	protected Control createDialogArea(Composite parent) {

		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL
				| SWT.V_SCROLL);
		sc.setShowFocusedControl(true);
		sc.setLayoutData(new GridData(GridData.FILL_BOTH));
		sc.setLayout(new GridLayout());

		Composite composite = new Composite(sc, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(UIUtils.getDefaultLayout());

		// Retrieve and set the contents for this composite
		controller.getControl(composite);

		sc.setContent(composite);

		// Set the minimum size of the scrolled window
		sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);

		return composite;
	}

	protected void okPressed() {
		// Settings are applied before the slide-out. Cancel closes without applying them.
		controller.performOk();
		slideClose();
	}

	protected void cancelPressed() {
		slideClose();
	}

	private void slideClose() {
		Event ev = new Event();
		ev.type = SWT.NONE;
		ActionUtils.slideClose(this, ev);
	}
}
