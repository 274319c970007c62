/*
 * Wizard page that lets the user opt in to the embedded-experiences render capability and give a
 * URL for it. createControl builds a checkbox, a label and a text field inside a scrolled
 * composite; the checkbox enables the field, losing focus on the field runs validation, and edits
 * clear any shown error. onNext refuses a URL that fails to parse or has a wildcard host, but only
 * while the box is checked. performFinish registers the capability for the wizard's widget with
 * the entered URL. onShowPage and setErrorMessage move keyboard focus to the dialog's description
 * text control, found by a fixed child index.
 */
package com.ibm.rcp.toolbox.web.provider.wizards;

import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class WebWidgetEEPage extends WizardPageWithDeferredFinish {

	/**
	 * The only capability name that performFinish registers.
	 */
	private static final String EE_RENDER_CAPABILITY = "embedded-experiences-render";

	/**
	 * Index of the description control that displays the description of the
	 * wizard page.
	 */
	protected static final int WIZARD_PAGE_DESCRIPTION_CONTROL_INDEX = 4;

	// receives focus when the description control cannot be found
	private Composite parent;
	/**
	 * While unchecked, onNext and performFinish ignore the URL field entirely.
	 */
	private Button enableEEButton;
	/**
	 * Holds the URL passed to the registry; prefilled from the widget's URL in createControl and
	 * onShowPage.
	 */
	private Text capUrl;
	private Label urlLabel;

	@Override
	protected boolean onNext() {
		if (enableEEButton.getSelection()) {
			// validateUrl has already set the error message and marked the page incomplete when it
			// returns false.
			return validateUrl();
		}
		return true;
	}

	private boolean validateUrl() {
		try {
			// new URL checks only syntax and a known protocol; for example "example.org" with no
			// scheme throws MalformedURLException.
			URL url = new URL(capUrl.getText());

			// wildcard hostnames are not allowed for capabilities
			String host = url.getHost();
			if (host.contains("*")) {
				setErrorMessage(Messages.getString("invalid.ee.url.star")); //$NON-NLS-1$
				setPageComplete(false);
				return false;
			}
		} catch (MalformedURLException e) {
			setErrorMessage(Messages.getString("invalid.ee.url")); //$NON-NLS-1$
			setPageComplete(false);
			return false;
		}
		return true;
	}

	@Override
	protected void onShowPage() {
		// Fills only an empty field, so a URL the user already typed survives a return to this
		// page.
		if (capUrl.getText().trim().length() == 0) {
			capUrl.setText(getBuilderWizard().getWidget().getUrl());
		}
		if (!getBuilderWizard().isRunningSilently()) {
			// Focus is set from a scheduled UIJob, so it runs later on the UI thread instead of
			// during the current page change.
			new UIJob("SetFocus") {

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					Shell shell = getShell();
					// find the description control...

					Control[] controls = ((Composite) shell.getChildren()[0]).getChildren();
					// Relies on the shell's first child holding the description Text at index 4;
					// any other control there falls back to the parent composite.
					Control c = controls[WIZARD_PAGE_DESCRIPTION_CONTROL_INDEX];

					if (c instanceof Text) {
						c.setFocus();
					} else {
						// user has removed the description widget or made it
						// invisible
						parent.setFocus();
					}
					return Status.OK_STATUS;
				}
			}.schedule();
		}
	}

	protected WebWidgetEEPage() {
		super("WebWidgetEEPage");
		setTitle(Messages.getString("eewizard.page.title")); //$NON-NLS-1$
		setDescription(Messages.getString("eewizard.page.description")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {

		// Kept so onShowPage can focus it when the description control is not a Text.
		this.parent = parent;

		Composite root = new Composite(parent, SWT.NONE);
		root.setLayout(new GridLayout(1, true));
		root.setLayoutData(new GridData(GridData.FILL_BOTH));

		ScrolledComposite scroller1 = new ScrolledComposite(root, SWT.H_SCROLL | SWT.V_SCROLL);
		scroller1.setLayout(new GridLayout());
		scroller1.setExpandHorizontal(true);
		scroller1.setExpandVertical(true);
		GridData scroller1Layout = new GridData(GridData.FILL_BOTH);
		scroller1Layout.grabExcessHorizontalSpace = true;
		scroller1Layout.grabExcessVerticalSpace = true;
		scroller1.setLayoutData(scroller1Layout);

		Composite colorControls = new Composite(scroller1, SWT.NONE);
		colorControls.setLayout(new GridLayout(1, true));
		colorControls.setLayoutData(new GridData(GridData.FILL_BOTH));

		enableEEButton = new Button(colorControls, SWT.CHECK);
		enableEEButton.setText(Messages.getString("enable.ee.button.label")); //$NON-NLS-1$
		enableEEButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing...
			}

			public void widgetSelected(SelectionEvent e) {
				boolean enable = enableEEButton.getSelection();
				urlLabel.setEnabled(enable);
				capUrl.setEnabled(enable);
				if (enable) {
					// check URL again
					urlModified();
				} else {
					// No URL is needed when unchecked, so the page is completed and any error
					// cleared.
					setErrorMessage(null);
					setPageComplete(true);
				}
			}
		});
		urlLabel = new Label(colorControls, SWT.WRAP);
		urlLabel.setText(Messages.getString("capability.url.label")); //$NON-NLS-1$
		// Starts disabled to match the initially unchecked box.
		urlLabel.setEnabled(false);

		capUrl = new Text(colorControls, SWT.BORDER | SWT.SINGLE);
		// With no widget yet the field stays empty; onShowPage fills it later.
		if (getBuilderWizard().getWidget() != null) {
			capUrl.setText(getBuilderWizard().getWidget().getUrl());
		}

		capUrl.setEnabled(false);
		GridData textLayout = new GridData(GridData.FILL_HORIZONTAL);
		textLayout.widthHint = 500;
		capUrl.setLayoutData(textLayout);
		capUrl.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				// do nothing;
			}

			public void focusLost(FocusEvent e) {
				// validate URL!
				urlModified();
			}

		});

		// clears validation errors while the URL is being edited
		capUrl.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Edits only clear state while enabled; the check happens again on focus loss or
				// onNext, so typing never shows a half-typed URL as an error.
				if (enableEEButton.getSelection()) {
					setErrorMessage(null);
					setPageComplete(true);
				}
			}

		});

		scroller1.setContent(colorControls);
		scroller1.setExpandHorizontal(true);
		scroller1.setExpandVertical(true);
		// A minimum size from the whole tree makes the scroller show bars once the page is smaller
		// than its content.
		scroller1.setMinSize(root.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// set up scroll bar increment amounts
		setScrollerIncrements(scroller1, 10);

		setControl(root);
	}

	private void urlModified() {
		// Empty or whitespace-only text marks the page incomplete without showing an error
		// message.
		if (capUrl.getText().trim().length() == 0) {
			setPageComplete(false);

		} else { // url has text. Validate URL
			// On failure validateUrl has already set the error and the incomplete state.
			if (validateUrl()) {
				setErrorMessage(null);
				setPageComplete(true);
			}
		}
	}

	private void setScrollerIncrements(final ScrolledComposite scroller, final int incrHeight) {
		ScrollBar bar = scroller.getVerticalBar();
		if (bar != null) {
			// The page step is the visible height minus two line steps; for example a 300-pixel
			// client area with step 10 pages by 280.
			bar.setPageIncrement(scroller.getClientArea().height - incrHeight * 2);
			bar.setIncrement(incrHeight);

		}

		// The client height changes on resize, so the page step is recomputed each time.
		scroller.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				if (scroller.getVerticalBar() != null) {
					scroller.getVerticalBar().setPageIncrement(scroller.getClientArea().height - incrHeight * 2);
				}
			}

			public void controlMoved(ControlEvent e) {
				// Do nothing
			}
		});

	}

	@Override
	public boolean performFinish() {
		// Nothing is registered while unchecked; the method returns true in both cases.
		if (enableEEButton.getSelection()) {
			List<String> caps = new ArrayList<String>();
			caps.add(EE_RENDER_CAPABILITY);
			// Passes the widget ID, the raw field text and a one-element list holding
			// EE_RENDER_CAPABILITY.
			CapabilitiesRegistry.getInstance().addUntrustedWidgetCapabilities(
					getBuilderWizard().getWidget().getID(), capUrl.getText(), caps);
		}
		return true;
	}

	@Override
	public void setErrorMessage(String newMessage) {
		// Read before super overwrites it, so a repeated message can be detected.
		String oldMessage = getErrorMessage();
		super.setErrorMessage(newMessage);
		// Focus moves only for a new non-null message; clearing the error or setting the same text
		// again leaves focus where it is.
		if (newMessage != null && (!newMessage.equals(oldMessage))) {
			Control c = ((Composite) getShell().getChildren()[0]).getChildren()[WIZARD_PAGE_DESCRIPTION_CONTROL_INDEX];
			if (c instanceof Text) {
				c.setFocus();
			}
		}
	}
}
