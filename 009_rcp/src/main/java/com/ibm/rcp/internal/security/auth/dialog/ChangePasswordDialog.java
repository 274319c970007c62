/*
 * Shows a title-area dialog that asks for a new password twice and, optionally, for the current
 * password, then writes the typed characters into the caller's PasswordCallback array when OK is
 * pressed. open first loads a banner image, taken from the current theme or else from the bundle's
 * default, and then builds the shell. createContents shows that image in the title area, packs the
 * shell and centers it. close disposes the image once the shell has really closed, so the dialog
 * owns the image from open to close.
 */
package com.ibm.rcp.internal.security.auth.dialog;

import com.ibm.rcp.internal.security.auth.ui.Activator;
import com.ibm.rcp.internal.security.auth.ui.Messages;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.PasswordCallback;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

public class ChangePasswordDialog extends TitleAreaDialog {

	/**
	 * Pixel width given to the first label in the prompt; since that label also stretches to the
	 * right edge, this value sets the width of the whole prompt column.
	 */
	private static final int PROMPT_SIZE = 350;

	private static final String DEFAULT_TITLE_IMAGE = "/images/LoginBanner.gif"; //$NON-NLS-1$

	// The key - Theme Color name
	private static final String TITLE_IMAGE = "PLATFORM_LOGIN_TITLE_IMAGE";  //$NON-NLS-1$

	/**
	 * Created in open and disposed and set back to null in close, so each new open loads a fresh
	 * image.
	 */
	protected Image titleImage;

	private Text confirmPasswordText;

	private Text newPasswordText;

	private Text currentPasswordText;

	private static Logger logger = Logger.getLogger(ChangePasswordDialog.class.getPackage().getName());

	private static final String CLAZZ_NAME = ChangePasswordDialog.class.getName();

	/**
	 * When false, the current-password row is never built, currentPasswordText stays null and
	 * callbacks[0] is left untouched.
	 */
	private boolean showCurrent;

	private String titleBar;

	/**
	 * Indexed by position: 0 is current, 1 is new and 2 is confirm. okPressed always writes
	 * indexes 1 and 2, so the array needs at least three entries even when showCurrent is false.
	 */
	private PasswordCallback[] callbacks;

	public ChangePasswordDialog(boolean showCurrent, String titleBar, PasswordCallback[] callbacks) {
		// With no parent shell, setShellLocation falls back to the active workbench window, or to
		// the primary monitor if there is none.
		super(null);

		this.showCurrent = showCurrent;
		this.titleBar = titleBar;
		this.callbacks = callbacks;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (titleBar != null)
			newShell.setText(titleBar);
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);

		setTitleAreaColor(new RGB(255, 255, 255));

		// Done here rather than in open because the title area widgets exist only after
		// super.createContents; the image itself was loaded earlier by open.
		setTitleImage(titleImage);

		// The shell must reach its final size before centering, because setShellLocation works
		// from the shell's current width and height.
		super.getShell().pack();

		setShellLocation();

		return control;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite base = (Composite) super.createDialogArea(parent);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite prompt = new Composite(base, SWT.NONE);
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		prompt.setLayout(layout);

		Label currentLabel = null;
		FormData fd;

		// Reset so that okPressed sees null and skips callbacks[0] whenever the current-password
		// row is not built.
		currentPasswordText = null;
		if (showCurrent) {
			currentLabel = new Label(prompt, SWT.NONE);
			currentLabel.setText(Messages.ChangePasswordDialog_currentPassword);
			fd = new FormData();
			fd.left = new FormAttachment(0, 10);
			fd.top = new FormAttachment(0, 10);
			fd.right = new FormAttachment(100, 0);
			fd.width = PROMPT_SIZE;
			currentLabel.setLayoutData(fd);

			currentPasswordText = new Text(prompt, SWT.BORDER | SWT.PASSWORD);
			currentPasswordText.setEchoChar('*');
			fd = new FormData();
			fd.left = new FormAttachment(0, 10);
			// Each text field sits 2 px below its own label, and each following label sits 10 px
			// below the previous field.
			fd.top = new FormAttachment(currentLabel, 2);
			fd.right = new FormAttachment(100, -10);
			currentPasswordText.setLayoutData(fd);
		}

		Label newLabel = new Label(prompt, SWT.NONE);
		newLabel.setText(Messages.ChangePasswordDialog_newPassword);
		// If the current-password row exists, this label follows its field; otherwise it is the
		// first row, so it takes the top offset and the PROMPT_SIZE width that sizes the column.
		if (showCurrent) {
			fd = new FormData();
			fd.left = new FormAttachment(0, 10);
			fd.top = new FormAttachment(currentPasswordText, 10);
			newLabel.setLayoutData(fd);
		} else {
			fd = new FormData();
			fd.left = new FormAttachment(0, 10);
			fd.top = new FormAttachment(0, 10);
			fd.right = new FormAttachment(100, 0);
			fd.width = PROMPT_SIZE;
			newLabel.setLayoutData(fd);
		}

		newPasswordText = new Text(prompt, SWT.BORDER | SWT.PASSWORD);
		newPasswordText.setEchoChar('*');
		fd = new FormData();
		fd.left = new FormAttachment(0,10);
		fd.top = new FormAttachment(newLabel, 2);
		fd.right = new FormAttachment(100, -10);
		newPasswordText.setLayoutData(fd);

		Label confirmLabel = new Label(prompt, SWT.NONE);
		confirmLabel.setText(Messages.ChangePasswordDialog_confirmPassword);
		fd = new FormData();
		fd.left = new FormAttachment(0, 10);
		fd.top = new FormAttachment(newPasswordText, 10);
		confirmLabel.setLayoutData(fd);

		confirmPasswordText = new Text(prompt, SWT.BORDER | SWT.PASSWORD);
		confirmPasswordText.setEchoChar('*');
		fd = new FormData();
		fd.left = new FormAttachment(0, 10);
		fd.top = new FormAttachment(confirmLabel, 2);
		fd.right = new FormAttachment(100, -10);
		confirmPasswordText.setLayoutData(fd);

		prompt.pack();

		return prompt;
	}

	@Override
	public int open() {
		if (titleImage == null) {
			// Get the title image through Theme.
			ITheme theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
			String tempStr;
			// The theme string is parsed as a URL and resolved through FileLocator so
			// ImageDescriptor can read it; a malformed URL also throws an IOException, which is
			// logged and leaves the default to be tried.
			if (theme != null && (tempStr = theme.getString(TITLE_IMAGE)) != null) {
				try {
					titleImage = ImageDescriptor.createFromURL(FileLocator.resolve(new URL(tempStr))).createImage(
							false);
				} catch (IOException e) {
					logger.logp(
							Level.INFO,
							CLAZZ_NAME,
							"open", Messages.AbstractLoginDialog_title_open_error, e); //$NON-NLS-1$
				}
			}
		}

		// Any failure here is logged and titleImage stays null, so the title area is shown without
		// an image.
		if (titleImage == null) {
			// If the title image is still not created properly
			// use the one that defined by platform 
			try {
				titleImage = ImageDescriptor.createFromURL(
					Activator.getDefault()
						.getBundle()
						.getEntry(DEFAULT_TITLE_IMAGE))
					.createImage(false);
			} catch (Exception e) {
				logger.logp(Level.INFO, CLAZZ_NAME, "open", //$NON-NLS-1$
					Messages.AbstractLoginDialog_title_open_error, e);
			}
		}

		// create builds the shell now, so super.open finds it already present and only shows it.
		super.create();
		return super.open();
	}

	/** Make this dialog appear in the center of the current parent.
	 */
	protected void setShellLocation(){
		Shell shell = getShell();
		Composite parentShell = getParentShell();
		if(parentShell == null) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window == null) {
				Rectangle bounds = shell.getDisplay().getPrimaryMonitor().getBounds();
				// Example: for a monitor 1920 px wide at x 0 and a shell 400 px wide, x becomes
				// (1920 - 400) / 2 + 0 = 760.
				shell.setLocation(
						(bounds.width - shell.getSize().x) / 2 + bounds.x,
						(bounds.height - shell.getSize().y) / 2 + bounds.y);
				return;
			}
			parentShell = window.getShell();
		}

		Point parentLocation = parentShell.getLocation();
		Point parentSize = parentShell.getSize();

		shell.setLocation(
				(parentSize.x - shell.getSize().x) / 2 + parentLocation.x,
				(parentSize.y - shell.getSize().y) / 2 + parentLocation.y);
	}

	/* @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		if (currentPasswordText != null)
			callbacks[0].setPassword(currentPasswordText.getTextChars());
		callbacks[1].setPassword(newPasswordText.getTextChars());
		callbacks[2].setPassword(confirmPasswordText.getTextChars());
		super.okPressed();
	}

	@Override
	public boolean close() {
		// The image is disposed only when the shell actually closed, since a shell that stays open
		// still shows it.
		boolean closed = super.close();
		if (closed && titleImage != null) {
			titleImage.dispose();
			titleImage = null;
		}
		return closed;
	}
}
