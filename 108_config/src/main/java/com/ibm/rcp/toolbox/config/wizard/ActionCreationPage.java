/*
 * Wizard page that, when the "wireAsAction" page setting is on, lets the user configure an action
 * and adds it to the builder wizard on finish. createControl must run before any advance from the
 * previous page, because it builds the scroller and the controller. When the setting is off, the
 * page skips itself, or shows the form with the controller disabled if no page follows.
 */
package com.ibm.rcp.toolbox.config.wizard;

import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.toolbox.FragmentInstanceData;
import com.ibm.rcp.toolbox.config.Messages;
import com.ibm.rcp.toolbox.config.window.ConfigurationController;
import com.ibm.rcp.toolbox.wizards.WizardPageWithDefferedFinish;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ActionCreationPage extends WizardPageWithDefferedFinish {
	public ActionCreationPage() {
		super("ActionCreationPage"); //$NON-NLS-1$
		setTitle(Messages.getString("ActionCreationPage.wire_an_action_to_create_tool")); //$NON-NLS-1$
	}

	private ConfigurationController controller;
	boolean init = false;
	private Composite parent;
	private ScrolledComposite scroller;
	private Composite control;
	private boolean createAction;
	/**
	 * When the wizard holds a page setting under this key, createControl uses it as the page
	 * description.
	 */
	public static final String OVERRIDE_DESCRIPTION = ActionCreationPage.class.getName() + ".overideDescription"; //$NON-NLS-1$
	/**
	 * Set on the first advance with the setting on, so the item is bound and the form built only
	 * once; later advances only revalidate.
	 */
	private boolean pageAlreadyRun = false;

	public void createControl(Composite parent) {
		this.parent = parent;
		String s = getBuilderWizard().getPageSettingAsString(OVERRIDE_DESCRIPTION);
		if (s != null) {
			setDescription(s);
		}
		scroller = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		scroller.setLayout(new GridLayout());
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		scroller.setShowFocusedControl(true);

		// Routes controller edits into the page's own completion check, and shows validation
		// errors in the wizard's error line as "title: message".
		controller = new ConfigurationController() {
			protected void onChange() {
				super.onChange();
				ActionCreationPage.this.onChange();
			}

			protected void showValidationError(String title, String message) {
				ActionCreationPage.this.setErrorMessage(title + ": " + message); //$NON-NLS-1$
			}
		};

		setControl(scroller);
		setPageComplete(true);

	}

	private void onChange() {
		if (createAction) {
			if (controller.validateFields()) {
				setPageComplete(true);
				setErrorMessage(null);
			} else {
				setPageComplete(false);
			}
		} else {
			setPageComplete(true);
			setErrorMessage(null);
		}
	}

	/**
	 * Disposes the previous form before building a new one, and sizes the scroller to the form's
	 * preferred size so scrollbars appear when the page is smaller.
	 */
	private void updateControlUI() {
		if (control != null) {
			control.dispose();
		}

		controller.setPrefsToHide(getBuilderWizard().getPrefsToHide());
		control = controller.getControl(scroller);
		scroller.setContent(control);
		scroller.setMinSize(control.computeSize(-1, -1));

		// get the state to determine if the action should be enabled
		boolean create = createAction;
		controller.setEnabled(create);
	}

	public boolean performFinish() {
		if (createAction) {
			if (!controller.validateFields()) {
				return false;
			}

			// build the action extension and its instance data
			String id = controller.createActionIDWithRandom();
			DynamicExtension ext = controller.createActionExtension(id);
			FragmentInstanceData iData = controller.createActionInstanceData(id);

			getBuilderWizard().addAction(ext, iData);
		}

		return true;
	}

	protected boolean onNext() {
		return true;
	}

	protected void onShowPage() {
		parent.setFocus();
	}

	protected void onAdvanceFromPrevPage() {
		createAction = getBuilderWizard().getPageSettingAsBool("wireAsAction"); //$NON-NLS-1$
		if (createAction) {
			if (!pageAlreadyRun) {
				pageAlreadyRun = true;
				controller.setItem(getBuilderWizard().getItem());
				updateControlUI();
			}
			onChange();
		} else {
			// Shows the next page and sets its previous page to this page's previous one, so Back
			// skips this page; outside silent mode this is deferred with asyncExec rather than
			// done inside the current call.
			final IWizardPage prev = this.getPreviousPage();
			final IWizardPage next = this.getNextPage();
			if (null != next) {
				final IWizardContainer container = getBuilderWizard().getContainer();
				if (this.isRunSilent()) {
					container.showPage(next);
					next.setPreviousPage(prev);
				} else {
					Display.getCurrent().asyncExec(new Runnable() {
						public void run() {
							container.showPage(next);
							next.setPreviousPage(prev);
						}
					});
				}
			} else {
				controller.setItem(getBuilderWizard().getItem());
				updateControlUI();
			}
		}
	}
}
