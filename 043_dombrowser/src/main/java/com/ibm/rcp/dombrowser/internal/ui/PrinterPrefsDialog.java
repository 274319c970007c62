/*
 * Builds a modal SWT dialog that shows and edits print preferences held in an nsIPrintSettings
 * object: paper size, print command, color or grayscale, and four page margins. open creates the
 * shell, fills the widgets from the settings through createPrinterComposite and
 * createGapComposite, then runs its own event loop until the shell is disposed. Pressing OK calls
 * updateSettings, which writes the widget values back in a fixed order and stops at the first
 * failed write, reporting it through showErrorMsg. The widget fields are shared between the
 * building methods and updateSettings, so updateSettings relies on open having built them first.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintSettings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

final class PrinterPrefsDialog extends Dialog {
	/**
	 * paperSizes and paperNames are parallel arrays: row i of the combo shows paperSizes[i], and
	 * paperNames[i] is the name stored in the settings, so both must keep the same length and
	 * order.
	 */
	private static final String[] paperSizes = { "A5 (5.8x8.3 inch)", "A4 (8.3x11.7 inch)", "A3 (11.7x16.5 inch)", "Letter (8.5x11 inch)", "Legal (8.5x14 inch)", "Executive (7.5x10 inch)" };
	private static final String[] paperNames = { "A5", "A4", "A3", "Letter", "Legal", "Executive" };

	/**
	 * Assigned by open and used as the parent of the error message boxes.
	 */
	Shell shell;
	private Combo paperCombo;
	private Text printCommandText;
	private Button colorBtn;
	private Text topText;
	private Text bottomText;
	private Text leftText;
	private Text rightText;

	/**
	 * Create the Dialog
	 *
	 * @param parent
	 * @param style
	 */
	PrinterPrefsDialog(final Shell parent, final int style) {
		super(parent, style);
		setText(PrintDialog.rcBundle.getString("PrinterPrefs"));
	}

	/**
	 * Create the Dialog with default style.
	 *
	 * @param parent
	 */
	PrinterPrefsDialog(final Shell parent) {
		// The style only reaches the Dialog superclass; open builds its shell with its own fixed
		// style bits.
		this(parent, SWT.PRIMARY_MODAL);
	}

	/**
	 * Open the dialog
	 *
	 * @return Dialog close status;
	 */
	int open(final nsIPrintSettings ps) {
		// Returns 0 after a successful OK, and also after Cancel or closing the window if OK was
		// never pressed. If OK failed and the user then cancels, the last failing code is returned
		// instead.
		this.shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText(getText());
		GridLayout gridLayout = new GridLayout();
		shell.setLayout(gridLayout);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		final Composite cmp = new Composite(shell, SWT.NONE);
		cmp.setLayoutData(gd);
		cmp.setLayout(new FillLayout());
		createPrinterComposite(ps, cmp);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		final Group gap = new Group(shell, SWT.NONE);
		gap.setLayoutData(gd);
		gap.setLayout(new FillLayout());
		gap.setText(PrintDialog.rcBundle.getString("Margins"));
		createGapComposite(ps, gap);

		gd = new GridData();
		gd.horizontalSpan = 2;
		gd.horizontalAlignment = GridData.END;
		final Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(gd);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 0;
		gridLayout.makeColumnsEqualWidth = true;
		buttons.setLayout(gridLayout);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		Button btn = new Button(buttons, SWT.PUSH);
		btn.setLayoutData(gd);
		btn.setText(PrintDialog.rcBundle.getString("cmdOK"));
		// A one-element array lets the OK listener store the result that open returns after the
		// loop ends.
		final int[] rc = { 0 };
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The shell stays open when any write fails, so the user can correct the input and
				// press OK again.
				rc[0] = updateSettings(ps);
				if (rc[0] == 0) {
					shell.dispose();
				}
			}
		});

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		btn = new Button(buttons, SWT.PUSH);
		btn.setLayoutData(gd);
		btn.setText(PrintDialog.rcBundle.getString("cmdCancel"));
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				shell.dispose();
			}
		});

		// pack sizes the shell to its preferred size, which is recorded as the smallest size the
		// resize listener allows.
		shell.pack();
		final Point minimumSize = shell.getSize();

		final Rectangle parentRect = shell.getParent().getBounds();
		final Rectangle rect = shell.getBounds();
		// The dialog is placed one sixth of the way into the parent; a parent at x=100 with width
		// 1200 gives x = 100 + 200 = 300.
		rect.x = parentRect.x + parentRect.width / 6;
		rect.y = parentRect.y + parentRect.height / 6;
		shell.setBounds(rect);
		shell.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(final ControlEvent e) {
				final Point size = shell.getSize();
				// If either dimension drops below the packed size, both are reset, so a width of
				// 300 against a minimum of 400 also restores the minimum height.
				if (size.x < minimumSize.x || size.y < minimumSize.y) {
					shell.setSize(minimumSize);
				}
			}
		});

		shell.open();
		final Display display = getParent().getDisplay();
		// Blocks until OK succeeds, Cancel is pressed, or the window is closed, since each of
		// these disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return rc[0];
	}

	private void createPrinterComposite(final nsIPrintSettings ps, final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		composite.setLayout(gridLayout);

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(gd);
		label.setText(PrintDialog.rcBundle.getString("PaperSize"));

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		paperCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		paperCombo.setLayoutData(gd);

		String paperName = null;
		final int[] retval = new int[1];
		// On success retval[0] holds a native pointer to a null-terminated UTF-16 string.
		int rc = ps.GetPaperName(retval);
		if (rc == 0 && retval[0] != 0) {
			final int length = XPCOM.strlen_PRUnichar(retval[0]);
			final char[] dest = new char[length];
			// The copy is length * 2 bytes because each PRUnichar is two bytes; the native buffer
			// is freed only after the copy into Java memory.
			XPCOM.memmove(dest, retval[0], length * 2);
			paperName = new String(dest);
			XPCOM.free(retval[0]);
			paperName = paperName.trim();
		}
		// When no name is stored, the "Letter" paper name is shown and also written back, so the
		// settings hold a name even if the dialog is cancelled.
		if (paperName == null || paperName.length() == 0) {
			paperName = "Letter";
			char[] c = paperName.toCharArray();
			// The extra element stays 0 and serves as the null terminator expected on the native
			// side.
			final char[] arg = new char[c.length + 1];
			System.arraycopy(c, 0, arg, 0, c.length);
			rc = ps.SetPaperName(arg);
		}
		int index = -1;
		for (int i = 0; i < PrinterPrefsDialog.paperSizes.length; i++) {
			paperCombo.add(PrinterPrefsDialog.paperSizes[i]);
			// Matching ignores case, so a stored "letter" selects row 3. A name not in paperNames
			// leaves no row selected.
			if (paperName.equalsIgnoreCase(PrinterPrefsDialog.paperNames[i])) {
				index = i;
			}
		}
		if (index >= 0) {
			paperCombo.select(index);
		}

		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		label = new Label(composite, SWT.NONE);
		label.setLayoutData(gd);
		label.setText(PrintDialog.rcBundle.getString("PrintCommand"));

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		printCommandText = new Text(composite, SWT.BORDER);
		printCommandText.setLayoutData(gd);
		// retval is cleared before reuse so a stale pointer from the paper-name call is never
		// read.
		retval[0] = 0;
		rc = ps.GetPrintCommand(retval);
		if (rc == 0 && retval[0] != 0) {
			final int length = XPCOM.strlen_PRUnichar(retval[0]);
			final char[] dest = new char[length];
			XPCOM.memmove(dest, retval[0], length * 2);
			final String str = new String(dest);
			XPCOM.free(retval[0]);
			printCommandText.setText(str.trim());
		}

		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		label = new Label(composite, SWT.NONE);
		label.setLayoutData(gd);
		label.setText(PrintDialog.rcBundle.getString("Color"));

		gd = new GridData();
		// Both radio buttons share one parent composite, so selecting one clears the other.
		final Button grayBtn = new Button(composite, SWT.RADIO);
		grayBtn.setLayoutData(gd);
		grayBtn.setText(PrintDialog.rcBundle.getString("GrayScale"));

		gd = new GridData();
		colorBtn = new Button(composite, SWT.RADIO);
		colorBtn.setLayoutData(gd);
		colorBtn.setText(PrintDialog.rcBundle.getString("Color"));
		final boolean[] bretval = new boolean[1];
		rc = ps.GetPrintInColor(bretval);
		// If the color flag cannot be read, grayscale is selected.
		if (rc == 0 && bretval[0]) {
			colorBtn.setSelection(true);
		} else {
			grayBtn.setSelection(true);
		}
	}

	/**
	 * Lays out four label and text rows in two columns. Each margin is shown through a float
	 * conversion, so 0.5 appears as "0.5"; if a read fails the field stays empty, which
	 * updateSettings later writes as 0.
	 */
	private void createGapComposite(final nsIPrintSettings ps, final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);

		GridData gd = new GridData();
		Label label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Top"));
		label.setLayoutData(gd);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		topText = new Text(composite, SWT.BORDER);
		topText.setLayoutData(gd);
		final double[] retval = new double[1];
		int rc = ps.GetMarginTop(retval);
		if (rc == 0) {
			topText.setText(Float.toString((float) retval[0]));
		}

		gd = new GridData();
		label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Bottom"));
		label.setLayoutData(gd);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		bottomText = new Text(composite, SWT.BORDER);
		bottomText.setLayoutData(gd);
		retval[0] = 0;
		rc = ps.GetMarginBottom(retval);
		if (rc == 0) {
			bottomText.setText(Float.toString((float) retval[0]));
		}

		gd = new GridData();
		label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Left"));
		label.setLayoutData(gd);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		leftText = new Text(composite, SWT.BORDER);
		leftText.setLayoutData(gd);
		retval[0] = 0;
		rc = ps.GetMarginLeft(retval);
		if (rc == 0) {
			leftText.setText(Float.toString((float) retval[0]));
		}

		gd = new GridData();
		label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Right"));
		label.setLayoutData(gd);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		rightText = new Text(composite, SWT.BORDER);
		rightText.setLayoutData(gd);
		retval[0] = 0;
		rc = ps.GetMarginRight(retval);
		if (rc == 0) {
			rightText.setText(Float.toString((float) retval[0]));
		}
	}

	/**
	 * Returns 0 when every write succeeds, otherwise the failing code from the settings object or
	 * NS_ERROR_FAILURE for unparsable margin text. Writes made before a failure are not rolled
	 * back.
	 */
	final int updateSettings(final nsIPrintSettings ps) {
		// The combo's rows were added in paperSizes order, so the selected index is used directly
		// as an index into paperNames.
		// With no row selected, the stored paper name is left as it is.
		int rc = 0;
		final int paperIndex = paperCombo.getSelectionIndex();
		if (paperIndex >= 0) {
			final char[] paperName = PrinterPrefsDialog.paperNames[paperIndex].toCharArray();
			final char[] nameBuff = new char[paperName.length + 1];
			System.arraycopy(paperName, 0, nameBuff, 0, paperName.length);
			rc = ps.SetPaperName(nameBuff);
			if (rc != 0) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg28"));
				return rc;
			}
		}
		// The trimmed command gets a trailing zero char as terminator; an empty field writes only
		// that terminator.
		final char[] txt = printCommandText.getText().trim().toCharArray();
		char[] buff = new char[txt.length + 1];
		System.arraycopy(txt, 0, buff, 0, txt.length);
		rc = ps.SetPrintCommand(buff);
		if (rc != 0) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg29"));
			return rc;
		}
		// The color flag follows the color radio button; when grayscale is selected false is
		// written.
		rc = ps.SetPrintInColor(colorBtn.getSelection());
		if (rc != 0) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg30"));
			return rc;
		}
		// A parse error in any margin jumps straight to the catch block, leaving earlier margins
		// already written.
		try {
			String text = topText.getText().trim();
			if (text.length() > 0) {
				double value = Double.parseDouble(text);
				// Margins are cut to one decimal place toward zero: 0.57 becomes 5.7, then 5, then
				// 0.5; -0.57 becomes -0.5.
				value = (int) (value * 10);
				rc = ps.SetMarginTop(value / 10);
			} else {
				// An empty field writes a margin of 0.
				rc = ps.SetMarginTop(0);
			}
			if (rc != 0) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg17"));
				return rc;
			}

			text = bottomText.getText().trim();
			if (text.length() > 0) {
				double value = Double.parseDouble(text);
				value = (int) (value * 10);
				rc = ps.SetMarginBottom(value / 10);
			} else {
				rc = ps.SetMarginBottom(0);
			}
			if (rc != 0) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg18"));
				return rc;
			}

			text = leftText.getText().trim();
			if (text.length() > 0) {
				double value = Double.parseDouble(text);
				value = (int) (value * 10);
				rc = ps.SetMarginLeft(value / 10);
			} else {
				rc = ps.SetMarginLeft(0);
			}
			if (rc != 0) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg19"));
				return rc;
			}

			text = rightText.getText().trim();
			if (text.length() > 0) {
				double value = Double.parseDouble(text);
				value = (int) (value * 10);
				rc = ps.SetMarginRight(value / 10);
			} else {
				rc = ps.SetMarginRight(0);
			}
			if (rc != 0) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg20"));
				return rc;
			}
		} catch (final NumberFormatException e) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg21"));
			// The generic XPCOM failure code makes the OK listener keep the dialog open.
			return XPCOM.NS_ERROR_FAILURE;
		}

		return 0;
	}

	private void showErrorMsg(final String msg) {
		// The box is application modal with the dialog shell as parent, so open blocks until the
		// user dismisses it, and it carries the dialog's title.
		final MessageBox msgbox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK | SWT.APPLICATION_MODAL);
		msgbox.setText(getText());
		msgbox.setMessage(msg);
		msgbox.setText(getText());
		msgbox.open();
	}
}
