/*
 * Shows the paper name, print command, color mode and four margins held by an nsIPrintSettings in
 * a dialog, and writes any edits back when OK is pressed. createDialogArea builds the printer
 * area, the margins group and its own OK/Cancel row. createPrinterComposite and createGapComposite
 * fill their controls from ps as they are built. initializeBounds then places the dialog and fixes
 * its minimum size. The OK handler calls updateSettings, which writes each value to ps in order
 * and stops at the first failure with an error message, so values written before that failure stay
 * in ps.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintSettings;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

final class PrinterPrefsDialogEx extends Dialog {
	/**
	 * Localized labels shown in the paper combo; entry i pairs with paperNames[i], so both arrays
	 * must keep the same length and order.
	 */
	private static final String[] paperSizes = new String[] {
		PrintDialog.rcBundle.getString("paperSizes1"),
		PrintDialog.rcBundle.getString("paperSizes2"),
		PrintDialog.rcBundle.getString("paperSizes3"),
		PrintDialog.rcBundle.getString("paperSizes4"),
		PrintDialog.rcBundle.getString("paperSizes5"),
		PrintDialog.rcBundle.getString("paperSizes6")
	};

	/**
	 * Names written to ps and matched against the name read from ps; the matching ignores case.
	 */
	private static final String[] paperNames = new String[] {
		"A5",						//$NON-NLS-1$
		"A4",						//$NON-NLS-1$
		"A3",						//$NON-NLS-1$
		"Letter",					//$NON-NLS-1$
		"Legal",					//$NON-NLS-1$
		"Executive"					//$NON-NLS-1$
	};

	// SWT Controls
	private Combo paperCombo;
	/**
	 * These controls are created in createDialogArea and read by updateSettings, so updateSettings
	 * can only run after the dialog area exists.
	 */
	private Text printCommandText;
	private Button colorBtn;
	private Text topText;
	private Text bottomText;
	private Text leftText;
	private Text rightText;

	// Printer settings.
	nsIPrintSettings ps;

	/**
	 * Only stores ps; nothing is read from it until the dialog area is created.
	 */
	PrinterPrefsDialogEx(Shell parent, nsIPrintSettings ps) {
		super(parent);

		this.ps = ps;
	}

	/**
	 * Adds the three areas straight into parent, whose one-column GridLayout stacks them
	 * vertically.
	 */
	protected Control createDialogArea(Composite parent) {
		parent.getShell().setText(PrintDialog.rcBundle.getString("PrinterPrefs"));

		GridLayout gridLayout = new GridLayout();
		parent.setLayout(gridLayout);

		// Create printer composite.
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;

		Composite cmp = new Composite(parent, SWT.NONE);
		cmp.setLayoutData(gd);
		cmp.setLayout(new FillLayout());

		// Reading ps here fills the controls with the current settings before the dialog is shown.
		createPrinterComposite(ps, cmp);

		// Create gap composite.
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;

		Group gap = new Group(parent, SWT.NONE);
		gap.setLayoutData(gd);
		gap.setLayout(new FillLayout());
		gap.setText(PrintDialog.rcBundle.getString("Margins"));

		createGapComposite(ps, gap);

		// Create OK and Cancel buttons.
		gd = new GridData();
		gd.horizontalSpan = 2;
		gd.horizontalAlignment = GridData.END;

		Composite buttons = new Composite(parent, SWT.NONE);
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

		// A one-element array, so the anonymous listener can store the result of updateSettings.
		final int[] rc = new int[1];
		rc[0] = XPCOM.NS_OK;
		btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				rc[0] = updateSettings(ps);
				// On failure updateSettings has already shown an error, and the dialog stays open
				// so the user can correct the value.
				if (rc[0] == XPCOM.NS_OK) close();
			}
		});

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;

		btn = new Button(buttons, SWT.PUSH);
		btn.setLayoutData(gd);
		btn.setText(PrintDialog.rcBundle.getString("cmdCancel"));
		btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				close();
			}
		});

		// Returns parent itself rather than a new child, because the areas were added to parent
		// directly.
		return parent;
	}

	protected void initializeBounds() {
		// super sizes the shell to its contents first, so the size read next is the packed size.
		super.initializeBounds();
		final Shell shell = getShell();
		// The initial size becomes the minimum; the resize listener below snaps back to it when
		// either dimension shrinks.
		final Point minimumSize = shell.getSize();
		Rectangle parentRect = getParentShell().getBounds();
		// Offset by one sixth of the parent: at (0,0) with size 1200x900 the dialog goes to
		// (200,150).
		shell.setLocation(parentRect.x + parentRect.width / 6, parentRect.y + parentRect.height / 6);

		shell.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Point size = shell.getSize();
				// Restores the whole minimum size even if only one side is too small: with a
				// 400x300 minimum, dragging to 500x250 snaps back to 400x300.
				if (size.x < minimumSize.x || size.y < minimumSize.y) {
					shell.setSize(minimumSize);
				}
			}
		});
	}

	private void createPrinterComposite(nsIPrintSettings ps, Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		composite.setLayout(gridLayout);

		// Paper size.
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

		// Fetch default paper name.
		int[] retval = new int[1];
		// On success retval[0] holds a native pointer to a UTF-16 string; strlen_PRUnichar counts
		// characters, so the copy moves length * 2 bytes, and the native buffer is freed after the
		// copy.
		int rc = ps.GetPaperName(retval);
		if (rc == XPCOM.NS_OK && retval[0] != 0) {
			int length = XPCOM.strlen_PRUnichar(retval[0]);
			char[] dest = new char[length];
			XPCOM.memmove(dest, retval[0], length * 2);
			paperName = new String(dest);
			XPCOM.free(retval[0]);
			paperName = paperName.trim();
		}

		// With no usable name from ps, the "Letter" paper name is used and written back to ps,
		// so ps holds a name even if the dialog is cancelled.
		if (paperName == null || paperName.length() == 0) {
			paperName =  "Letter";					//$NON-NLS-1$
			char[] arg = paperName.toCharArray();
			// The extra element stays 0, so the array passed to SetPaperName ends with a null
			// terminator.
			char[] c = new char[arg.length+1];
			System.arraycopy(arg,0,c,0,arg.length);
			rc = ps.SetPaperName(c);
		}

		int index = -1;
		// Every label is added whatever the name. If no entry matches, index stays -1, the combo
		// has no selection, and updateSettings then leaves the paper name in ps unchanged.
		for (int i = 0; i < paperSizes.length; ++i) {
			paperCombo.add(paperSizes[i]);
			if (paperName.equalsIgnoreCase(paperNames[i])) {
				index = i;
			}
		}

		if (index >= 0) paperCombo.select(index);

		// Print command.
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

		// Fetch default print command.
		retval[0] = 0;
		rc = ps.GetPrintCommand(retval);
		if (rc == XPCOM.NS_OK && retval[0] != 0) {
			int length = XPCOM.strlen_PRUnichar(retval[0]);
			char[] dest = new char[length];
			XPCOM.memmove(dest, retval[0], length * 2);
			String str = new String(dest);
			XPCOM.free(retval[0]);
			printCommandText.setText(str.trim());
		}

		// Grayscale | Color button.
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;

		label = new Label(composite, SWT.NONE);
		label.setLayoutData(gd);
		label.setText(PrintDialog.rcBundle.getString("Color"));

		gd = new GridData();

		Button grayBtn = new Button(composite, SWT.RADIO);
		grayBtn.setLayoutData(gd);
		grayBtn.setText(PrintDialog.rcBundle.getString("GrayScale"));

		gd = new GridData();

		colorBtn = new Button(composite, SWT.RADIO);
		colorBtn.setLayoutData(gd);
		colorBtn.setText(PrintDialog.rcBundle.getString("Color"));

		boolean[] bretval = new boolean[1];
		// Any failure, or a false result, selects grayscale; exactly one radio button ends up
		// selected, and updateSettings reads only colorBtn.
		rc = ps.GetPrintInColor(bretval);
		if (rc == XPCOM.NS_OK && bretval[0]) {
			colorBtn.setSelection(true);
		} else {
			grayBtn.setSelection(true);
		}
	}

	private void createGapComposite(nsIPrintSettings ps, Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);

		// Top.
		GridData gd = new GridData();
		Label label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Top"));
		label.setLayoutData(gd);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;

		topText = new Text(composite, SWT.BORDER);
		topText.setLayoutData(gd);

		// Each margin is shown through Float.toString, so 0.5 appears as "0.5". If a getter fails,
		// its field stays empty, and updateSettings writes an empty field as 0.
		double[] retval = new double[1];
		int rc = ps.GetMarginTop(retval);
		if (rc == XPCOM.NS_OK) {
			topText.setText(Float.toString((float) retval[0]));
		}

		// Bottom.
		gd = new GridData();
		label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Bottom"));
		label.setLayoutData(gd);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;

		bottomText = new Text(composite, SWT.BORDER);
		bottomText.setLayoutData(gd);

		retval = new double[1];
		rc = ps.GetMarginBottom(retval);
		if (rc == XPCOM.NS_OK) {
			bottomText.setText(Float.toString((float) retval[0]));
		}

		// Left.
		gd = new GridData();
		label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Left"));
		label.setLayoutData(gd);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;

		leftText = new Text(composite, SWT.BORDER);
		leftText.setLayoutData(gd);

		retval = new double[1];
		rc = ps.GetMarginLeft(retval);
		if (rc == XPCOM.NS_OK) {
			leftText.setText(Float.toString((float) retval[0]));
		}

		// Right.
		gd = new GridData();
		label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Right"));
		label.setLayoutData(gd);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;

		rightText = new Text(composite, SWT.BORDER);
		rightText.setLayoutData(gd);

		retval = new double[1];
		rc = ps.GetMarginRight(retval);
		if (rc == XPCOM.NS_OK) {
			rightText.setText(Float.toString((float) retval[0]));
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// disable default button bar.
	}

	/**
	 * Writes the control values to ps in a fixed order: paper, command, color, then the top,
	 * bottom, left and right margins. It returns the first non-NS_OK code after showing its
	 * message, or NS_OK when every write succeeds.
	 */
	final int updateSettings(nsIPrintSettings ps) {
		// Paper size.
		char[] buff = null;
		int rc = XPCOM.NS_OK;
		// -1 means nothing is selected, which skips the paper write entirely.
		int paperIndex = paperCombo.getSelectionIndex();
		if (paperIndex >= 0) {
			char[] paperName = paperNames[paperIndex].toCharArray();
			buff = new char[paperName.length+1];
			System.arraycopy(paperName,0,buff,0,paperName.length);
			rc = ps.SetPaperName(buff);
			if (rc != XPCOM.NS_OK) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg28"));
				return rc;
			}
		}

		// Print command.
		char[] txt = printCommandText.getText().trim().toCharArray();
		// One longer than the text so the trailing 0 terminates it; an empty field writes just the
		// terminator.
		buff = new char[txt.length+1];
		System.arraycopy(txt,0,buff,0,txt.length);
		rc = ps.SetPrintCommand(buff);
		if (rc != XPCOM.NS_OK) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg29"));
			return rc;
		}

		// Color.
		rc = ps.SetPrintInColor(colorBtn.getSelection());
		if (rc != XPCOM.NS_OK) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg30"));
			return rc;
		}

		// A NumberFormatException from any margin skips the remaining margins, but those parsed
		// before it are already written to ps.
		try {
			// Top.
			String text = topText.getText().trim();
			if (text.length() > 0) {
				// Keeps one decimal, truncating toward zero: "0.57" gives 5.7, cast to 5, written
				// as 0.5; "-0.57" gives -0.5.
				double value = (int) (Double.parseDouble(text) * 10);
				rc = ps.SetMarginTop(value / 10);
			} else {
				// An empty field means a margin of 0, not an error.
				rc = ps.SetMarginTop(0);
			}
			if (rc != XPCOM.NS_OK) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg17"));
				return rc;
			}

			// Bottom.
			text = bottomText.getText().trim();
			if (text.length() > 0) {
				double value = (int) (Double.parseDouble(text) * 10);
				rc = ps.SetMarginBottom(value / 10);
			} else {
				rc = ps.SetMarginBottom(0);
			}
			if (rc != XPCOM.NS_OK) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg18"));
				return rc;
			}

			// Left.
			text = leftText.getText().trim();
			if (text.length() > 0) {
				double value = (int) (Double.parseDouble(text) * 10);
				rc = ps.SetMarginLeft(value / 10);
			} else {
				rc = ps.SetMarginLeft(0);
			}
			if (rc != XPCOM.NS_OK) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg19"));
				return rc;
			}

			// Right.
			text = rightText.getText().trim();
			if (text.length() > 0) {
				double value = (int) (Double.parseDouble(text) * 10);
				rc = ps.SetMarginRight(value / 10);
			} else {
				rc = ps.SetMarginRight(0);
			}
			if (rc != XPCOM.NS_OK) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg20"));
				return rc;
			}
		} catch (NumberFormatException e) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg21"));
			// Returns a failure code so the OK handler keeps the dialog open.
			return XPCOM.NS_ERROR_FAILURE;
		}

		// Each failing write returned earlier, so rc is NS_OK here.
		return rc;
	}

	private void showErrorMsg(String msg) {
		// The error dialog is parented to the shell that opened this dialog and uses the same
		// title as this dialog.
		MessageDialog.openError(getParentShell(), PrintDialog.rcBundle.getString("PrinterPrefs"), msg);
	}
}
