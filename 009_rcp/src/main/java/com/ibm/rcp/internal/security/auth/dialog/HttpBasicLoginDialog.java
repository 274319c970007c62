/*
 * Shows a login dialog for an HTTP Basic challenge, built from the JAAS callback array the base
 * class holds. Callbacks are read by position: index 0 is a NameCallback, 1 a PasswordCallback,
 * and 2 to 5 supply the server text, an optional replacement intro text, a realm and an optional
 * ConfirmationCallback. createDialogArea builds the labels, fields and optional checkbox from that
 * array. okPressed copies the typed name and password into callbacks 0 and 1 before the base class
 * handles OK. Escape in either field cancels and closes the dialog.
 */
package com.ibm.rcp.internal.security.auth.dialog;

import com.ibm.rcp.internal.security.auth.OutputCallback;
import com.ibm.rcp.internal.security.auth.ui.Messages;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog for HttpBasic authentication challenge.
 */
public class HttpBasicLoginDialog extends AbstractLoginDialog {


	private Text usernameText;
	private Text passwordText;

	/**
	 * Constructs a new instance.
	 * 
	 */
	public HttpBasicLoginDialog() {
		super(null);
	}

	@Override
	protected void configureShell(Shell theShell) {
		super.configureShell(theShell);
		theShell.setText(Platform.getProduct().getName());
	}

	@Override
	protected Control createContents(Composite theParent) {
		// The base contents are created first so the title area exists before its colour and image
		// are set; the shell is then packed to fit and placed by setShellLocation.
		Control contents = super.createContents(theParent);
		setTitleAreaColor(new RGB(255, 255, 255));
		setTitleImage(titleImage);
		super.getShell().pack();
		setShellLocation();
		return contents;
	}

	@Override
	protected final Control createDialogArea(Composite theParent) {
		Composite composite = new Composite(theParent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 40;
		layout.verticalSpacing = 2;
		layout.marginTop = 10;
		composite.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gridData);

		Label label = new Label(composite, SWT.WRAP);
		label.setText(Messages.HttpBasicLoginDialog_enterCredentials);
		GridData labelLayout = new GridData(GridData.FILL_HORIZONTAL);
		// computeSize(-1, -1) is the label's unwrapped size, so the hint fixes the column at the
		// width of the default message; a longer text set from callback 4 wraps within that width.
		labelLayout.widthHint = label.computeSize(-1, -1).x; 
		label.setLayoutData(labelLayout);
		
		// Stays null only when callback 4 supplies its own text, and in that case no server line
		// is added.
		String labelStr = null;
		Callback[] callbacks = getCallbacks();
		// An OutputCallback text at index 4 replaces the introductory message
		if (4 < callbacks.length) {
			if ((callbacks[4] instanceof OutputCallback) && ((OutputCallback)callbacks[4]).getText() != null) {
				label.setText(((OutputCallback)callbacks[4]).getText());
			} else {
				// Five or more callbacks with no usable text at index 4 fall back to the server
				// message at index 3, as with exactly four callbacks.
				labelStr = new StringBuilder(Messages.HttpBasicLoginDialog_serverLabel).append(((TextOutputCallback) callbacks[3]).getMessage()).toString();
			}
		} else if (3 < callbacks.length) {
			labelStr = new StringBuilder(Messages.HttpBasicLoginDialog_serverLabel).append(((TextOutputCallback) callbacks[3]).getMessage()).toString();
		} else {
			// With three or fewer callbacks the server message is read from index 2.
			labelStr = new StringBuilder(Messages.HttpBasicLoginDialog_serverLabel).append(((TextOutputCallback) callbacks[2]).getMessage()).toString();
		}
			
		if (labelStr != null) {
			label = new Label(composite, SWT.WRAP);
			label.setText(labelStr);
			GridData labelData = new GridData();
			labelData.verticalIndent = 5;
			label.setLayoutData(labelData);
		}

		// A sixth callback adds a realm line, indented 5 pixels.
		if (5 < callbacks.length) {
			label = new Label(composite, SWT.WRAP);
			label.setText(new StringBuilder(Messages.HttpBasicLoginDialog_realmLabel).append(((TextOutputCallback)callbacks[5]).getMessage()).toString());
			GridData labelData = new GridData();
			labelData.horizontalIndent = 5;
			label.setLayoutData(labelData);
		}

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.NameAndPasswordLoginDialog_usernameLabel);
		GridData labelData = new GridData();
		labelData.verticalIndent = 5;
		label.setLayoutData(labelData);

		usernameText = new Text(composite, SWT.BORDER);
		// An existing name in the NameCallback pre-fills the field; null leaves it empty.
		String defaultUsername = ((NameCallback) callbacks[0]).getName();
		if (defaultUsername != null) {
			usernameText.setText(defaultUsername);
		}
		usernameText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		usernameText.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent theEvent) {
			}
			@Override
			public void keyPressed(KeyEvent theEvent){
				// The return code is set to CANCEL before closing so callers see a cancel, just as
				// with the Cancel button.
				if (theEvent.keyCode == SWT.ESC) {
					setReturnCode(CANCEL);
					close();
				}
			}
		});

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.NameAndPasswordLoginDialog_passwordLabel);

		passwordText = new Text(composite, SWT.BORDER);
		passwordText.setEchoChar('*');
		passwordText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		passwordText.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent theEvent) {
			}
			@Override
			public void keyPressed(KeyEvent theEvent){
				if (theEvent.keyCode == SWT.ESC) {
					setReturnCode(CANCEL);
					close();
				}
			}
		});

		// A ConfirmationCallback at index 2 adds a checkbox whose label is the callback's prompt.
		if (callbacks[2] instanceof ConfirmationCallback) {
			final ConfirmationCallback theConfCallback = (ConfirmationCallback)callbacks[2];
			Button theRememberMeButton = new Button(composite, SWT.CHECK);
			theRememberMeButton.setText(((ConfirmationCallback)callbacks[2]).getPrompt());
			theRememberMeButton.addSelectionListener(new SelectionListener() {	
				public void widgetSelected(SelectionEvent theEvent){
					final Button widget = (Button) theEvent.widget;
					// Each toggle writes YES or NO back, so the callback's selected index always
					// follows the box.
					theConfCallback.setSelectedIndex(widget.getSelection() ? ConfirmationCallback.YES : ConfirmationCallback.NO);
				}

				public void widgetDefaultSelected(SelectionEvent theEvent) {
				}
			});
			// The box starts from the callback's default option, and the next line stores that
			// state at once so the callback holds a choice even if the box is never touched.
			theRememberMeButton.setSelection(theConfCallback.getDefaultOption() == ConfirmationCallback.YES);
			theConfCallback.setSelectedIndex(theRememberMeButton.getSelection() ? ConfirmationCallback.YES : ConfirmationCallback.NO);
			GridData confirmButtonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_END);
			confirmButtonLayoutData.verticalIndent = 10;
			theRememberMeButton.setLayoutData(confirmButtonLayoutData);
		}

		composite.pack();

		return composite;
	}

	@Override
	protected Control createButtonBar(Composite theParent) {
		return (Composite) super.createButtonBar(theParent);
	}

	
	public void handleLoginException(final LoginException e) {
		// Nothing to do here.
	}


	/**
	 * This dialog does not support progress monitor
	 */
	public IProgressMonitor getProgressMonitor() {
		return null;
	}

	/**
	 * The text is read here, while the widgets still exist, and stored in callbacks 0 and 1 before
	 * the base class handles OK; getTextChars gives the char array that PasswordCallback takes.
	 */
	protected void okPressed() {
		Callback[] callbacks = getCallbacks();
		((NameCallback)callbacks[0]).setName(usernameText.getText());
		((PasswordCallback)callbacks[1]).setPassword(passwordText.getTextChars());
		super.okPressed();
	}

}
