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

/**
 * Printer Properties Dialog of the Print dialog.
 */
final class PrinterPropertiesDialog extends Dialog {

	// Constants of paper sizes
	private static final String[] paperSizes = new String[] {
		"A5 (5.8x8.3 inch)",
		"A4 (8.3x11.7 inch)",
		"A3 (11.7x16.5 inch)",
		"Letter (8.5x11 inch)",
		"Legal (8.5x14 inch)",
		"Executive (7.5x10 inch)"
	};
	
	/**
	 * Must stay index-aligned with paperSizes: the combo is filled from paperSizes, and
	 * updateSettings maps the selected combo index back into this array to get the name stored in
	 * the settings.
	 */
	private static final String[] paperNames = new String[] {
		"A5",
		"A4",
		"A3",
		"Letter",
		"Legal",
		"Executive"
	};
	
	// Dialog shell
	Shell shell;
	
	// UI components
	private Combo paperCombo;
	private Text printCommandText;
	private Button colorBtn;
	private Text topText;
	private Text bottomText;
	private Text leftText;
	private Text rightText;
	
	
	/**
	 * Constructor of the dialog.
	 * 
	 * @param parent  the parent of the dialog
	 * @param   style the style of the dialog
	 */
	PrinterPropertiesDialog(Shell parent, int style) {
		// The title is set here, and open() copies it onto the shell it creates.
		super(parent, style);
		
		setText(PrintDialog.rcBundle.getString("PrinterProperties"));
	}

	/**
	 * Constructor of the dialog.
	 * 
	 * @param  parent  the parent of the dialog
	 */
	PrinterPropertiesDialog(Shell parent) {
		this(parent, SWT.PRIMARY_MODAL);
	}

	/**
	 * Opens the dialog.
	 * 
	 * @param  ps  the print settings
	 *  
	 * @return     0 if no error; error code otherwise
	 */
	int open(final nsIPrintSettings ps) {
		// Create the dialog
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setText(getText());

		// Setup the dialog layout
		GridLayout gridLayout = new GridLayout();
		shell.setLayout(gridLayout);

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;

		// Create the sub components - printer, margin and buttons
		Composite cmp = new Composite(shell, SWT.NONE);
		cmp.setLayoutData(gd);
		cmp.setLayout(new FillLayout());
		createPrinterComposite(ps, cmp);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		Group gap = new Group(shell, SWT.NONE);
		gap.setLayoutData(gd);
		gap.setLayout(new FillLayout());
		gap.setText(PrintDialog.rcBundle.getString("Margins"));
		createGapComposite(ps, gap);

		gd = new GridData();
		gd.horizontalSpan = 2;
		gd.horizontalAlignment = GridData.END;

		Composite buttons = new Composite(shell, SWT.NONE);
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
		// Held in an array so the OK listener can write it. Cancel and closing the window leave it
		// at 0, so open() returns 0 both for a cancel and for a successful OK.
		final int[] rc = new int[] { 0 };
		btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				rc[0] = updateSettings(ps);
				// A nonzero code keeps the dialog open, so the user can correct the input after
				// the error box.
				if (rc[0] == 0) shell.dispose();
			}
		});
		
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		btn = new Button(buttons, SWT.PUSH);
		btn.setLayoutData(gd);
		btn.setText(PrintDialog.rcBundle.getString("cmdCancel"));
		btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		
		// Location the dialog to 1/6 of the parent
		shell.pack();
		// This is the packed size, and it becomes the floor for later resizes.
		final Point minimumSize = shell.getSize();
		Rectangle parentRect = shell.getParent().getBounds();
		Rectangle rect = shell.getBounds();
		// Offsets the dialog by a sixth of the parent's size. A parent at x=0 that is 1200 wide
		// puts the dialog at x=200.
		rect.x = parentRect.x + parentRect.width / 6;
		rect.y = parentRect.y + parentRect.height / 6;
		shell.setBounds(rect);
		
		shell.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Point size = shell.getSize();
				// If either dimension drops below the packed size, both are reset. A
				// 50-pixel-wider but too short shell also loses its extra width.
				if (size.x < minimumSize.x || size.y < minimumSize.y) {
					shell.setSize(minimumSize);
				}
			}
		});

		// Open the dialog
		shell.open();
		
		// Wait for the dialog to complete
		Display display = getParent().getDisplay();
		// Blocks until OK succeeds, Cancel is pressed, or the window is closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		return rc[0];
	}

	/**
	 * Creates the UI component about the printer.
	 * 
	 * @param  ps      the print settings
	 * @param  parent  the parent of the UI component
	 */
	private void createPrinterComposite(nsIPrintSettings ps, Composite parent) {
		// Setup the page layout - grid
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Each row is a label followed by a control spanning two columns, except the colour row,
		// which holds one radio button in each column.
		gridLayout.numColumns = 3;
		composite.setLayout(gridLayout);

	    // Create the paper combo and initialize/associate with the print settings
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(gd);
		label.setText(PrintDialog.rcBundle.getString("PaperSize") + ":");
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		paperCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		paperCombo.setLayoutData(gd);
		
		String paperName = null;
		int[] retval = new int[1];
		int rc = ps.GetPaperName(retval);
		if (rc == 0 && retval[0] != 0) {
			int length = XPCOM.strlen_PRUnichar(retval[0]);
			char[] dest = new char[length];
			// PRUnichar is two bytes, so the byte count is twice the character count.
			XPCOM.memmove(dest, retval[0], length * 2);
			paperName = new String(dest);
			// The native buffer is freed only after its characters have been copied into the Java
			// array.
			XPCOM.free(retval[0]);
			paperName = paperName.trim();
		}
		// When there is no paper name, or a blank one, the "Letter" paper name is used and
		// written back to the settings.
		if (paperName == null || paperName.length() == 0) {
			paperName = "Letter";
			char[] arg = paperName.toCharArray();
			// One slot longer than the text, so the last char stays '\0' and terminates the native
			// string.
			char[] c = new char[arg.length + 1];
			System.arraycopy(arg, 0, c, 0, arg.length);
			rc = ps.SetPaperName(c);
		}
		int index = -1;
		for (int i = 0; i < paperSizes.length; i++) {
			paperCombo.add(paperSizes[i]);
			if (paperName.equalsIgnoreCase(paperNames[i])) index = i;
		}
		// When the name matches none of paperNames, ignoring case, nothing is selected.
		if (index >= 0) paperCombo.select(index);

		// Create the print command input text field and 
		// initialize/associate with the print settings
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		label = new Label(composite, SWT.NONE);
		label.setLayoutData(gd);
		label.setText(PrintDialog.rcBundle.getString("PrintCommand") + ":");
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		printCommandText = new Text(composite, SWT.BORDER);
		printCommandText.setLayoutData(gd);
		
	    // Cleared so that a failed GetPrintCommand cannot leave the pointer from the paper-name
	    // read, which was already freed.
	    retval[0] = 0;
		rc = ps.GetPrintCommand(retval);
		if (rc == 0 && retval[0] != 0) {
			int length = XPCOM.strlen_PRUnichar(retval[0]);
			char[] dest = new char[length];
			XPCOM.memmove(dest, retval[0], length * 2);
			String str = new String(dest);
			XPCOM.free(retval[0]);
			printCommandText.setText(str.trim());
		}
		
		// Create the radio buttons for gray scale / color printing and 
		// initialize/associate with the print settings
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		label = new Label(composite, SWT.NONE);
		label.setLayoutData(gd);
		label.setText(PrintDialog.rcBundle.getString("Color") + ":");
		gd = new GridData();
		Button grayBtn = new Button(composite, SWT.RADIO);
		grayBtn.setLayoutData(gd);
		grayBtn.setText(PrintDialog.rcBundle.getString("GrayScale"));
		gd = new GridData();
		colorBtn = new Button(composite, SWT.RADIO);
		colorBtn.setLayoutData(gd);
		colorBtn.setText(PrintDialog.rcBundle.getString("Color"));
		
		boolean[] bretval = new boolean[1];
		rc = ps.GetPrintInColor(bretval);
		// Gray scale is selected whenever the getter fails.
		if (rc == 0 && bretval[0] == true) {
			colorBtn.setSelection(true);
		} else {
			grayBtn.setSelection(true);
		}
	}

	/**
	 * Creates the UI component about the margins.
	 * 
	 * @param  ps      the print settings
	 * @param  parent  the parent of the UI component
	 */
	private void createGapComposite(nsIPrintSettings ps, Composite parent) {
		// Setup the page layout - grid
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Holds the four label/text pairs in a single row.
		gridLayout.numColumns = 8;
		composite.setLayout(gridLayout);

	    // Create the top margin text field and initialize/associate with the 
		// print settings 
		GridData gd = new GridData();
		Label label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Top") + ":");
		label.setLayoutData(gd);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		topText = new Text(composite, SWT.BORDER);
		topText.setLayoutData(gd);
	    // Gets the top margin and converts it to string
		double[] retval = new double[1];
		int rc = ps.GetMarginTop(retval);
		// When the getter fails the field stays empty, and OK then stores 0 for this margin.
		if (rc == 0) 
			topText.setText(Float.toString((float) retval[0]));
		
	    // Create the bottom margin text field and initialize/associate with the 
		// print settings 
		gd = new GridData();
		label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Bottom") + ":");
		label.setLayoutData(gd);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		bottomText = new Text(composite, SWT.BORDER);
		bottomText.setLayoutData(gd);
	    // Gets the bottom margin and converts it to string
		retval = new double[1];
		rc = ps.GetMarginBottom(retval);
		if (rc == 0) 
			bottomText.setText(Float.toString((float) retval[0]));

	    // Create the left margin text field and initialize/associate with the 
		// print settings 
		gd = new GridData();
		label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Left") + ":");
		label.setLayoutData(gd);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		leftText = new Text(composite, SWT.BORDER);
		leftText.setLayoutData(gd);
	    // Gets the left margin and converts it to string
		retval = new double[1];
		rc = ps.GetMarginLeft(retval);
		if (rc == 0) 
			leftText.setText(Float.toString((float) retval[0]));
		
	    // Create the right margin text field and initialize/associate with the 
		// print settings 
		gd = new GridData();
		label = new Label(composite, SWT.NONE);
		label.setText(PrintDialog.rcBundle.getString("Right") + ":");
		label.setLayoutData(gd);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		rightText = new Text(composite, SWT.BORDER);
		rightText.setLayoutData(gd);
	    // Gets the right margin and converts it to string
		retval = new double[1];
		rc = ps.GetMarginRight(retval);
		if (rc == 0) 
			rightText.setText(Float.toString((float) retval[0]));
	}

	/**
	 * This method is called when user closes the dialog by the 'ok'
	 * button. This method updates the print settings with what user has
	 * entered to the dialog.
	 * 
	 * @param  ps  the print settings
	 */
	final int updateSettings(nsIPrintSettings ps) {
		// Validates user entered text and update the print settings
		// Settings are written in order: paper, command, colour, then margins. The first failure
		// returns at once, and the values already written stay applied. With no paper row
		// selected, the stored paper name is left as it is.
		int rc = 0;
		int paperIndex = paperCombo.getSelectionIndex();
		if (paperIndex >= 0) {
			char[] paperName = paperNames[paperIndex].toCharArray();
			// The extra trailing slot stays '\0', giving the native side a terminated string.
			char[] nameBuff = new char[paperName.length + 1];
			System.arraycopy(paperName, 0, nameBuff, 0, paperName.length);
			rc = ps.SetPaperName(nameBuff);
			if (rc != 0) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg28"));
				return rc;
			}
		}
		
		char[] txt = printCommandText.getText().trim().toCharArray();
		char[] buff = new char[txt.length + 1];
		System.arraycopy(txt, 0, buff, 0, txt.length);
		rc = ps.SetPrintCommand(buff);
		if (rc != 0) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg29"));
			return rc;
		}

		rc = ps.SetPrintInColor(colorBtn.getSelection());
		if (rc != 0) {
			showErrorMsg(PrintDialog.rcBundle.getString("Msg30"));
			return rc;
		}
		
		try {
			String text = topText.getText().trim();
			if (text.length() > 0) {
				// Multiplying by 10 and casting to int truncates toward zero at one decimal.
				// "0.57" becomes 5.7, then 5, and is stored as 0.5. "-0.57" is stored as -0.5.
				int tx = (int) (Double.parseDouble(text) * 10);
				rc = ps.SetMarginTop(((double) tx) / 10.0);				
			} else {
				// An empty field stores a margin of 0.
				rc = ps.SetMarginTop(0);
			}
			if (rc != 0) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg17"));
				return rc;
			}

			text = bottomText.getText().trim();
			if (text.length() > 0) {
				int tx = (int) (Double.parseDouble(text) * 10);
				rc = ps.SetMarginBottom(((double) tx) / 10.0);				
			} else {
				rc = ps.SetMarginBottom(0);
			}

			if (rc != 0) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg18"));
				return rc;
			}

			text = leftText.getText().trim();
			if (text.length() > 0) {
				int tx = (int) (Double.parseDouble(text) * 10);
				rc = ps.SetMarginLeft(((double) tx) / 10.0);				
			} else {
				rc = ps.SetMarginLeft(0);
			}

			if (rc != 0) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg19"));
				return rc;
			}

			text = rightText.getText().trim();
			if (text.length() > 0) {
				int tx = (int) (Double.parseDouble(text) * 10);
				rc = ps.SetMarginRight(((double) tx) / 10.0);				
			} else {
				rc = ps.SetMarginRight(0);
			}

			if (rc != 0) {
				showErrorMsg(PrintDialog.rcBundle.getString("Msg20"));
				return rc;
			}
		} catch (NumberFormatException e) {
			// A non-numeric margin arrives here after any earlier margins have already been
			// stored. For example, a valid top and a bad bottom still change the top.
			showErrorMsg(PrintDialog.rcBundle.getString("Msg21"));
			return XPCOM.NS_ERROR_FAILURE;
		}
		
		return rc;
	}
	
	/**
	 * Displays the error message in a message box.
	 * 
	 * @param  msg  the error message
	 */
	private void showErrorMsg(String msg) {
		// Parented to the dialog shell so the error box appears over the dialog.
		MessageBox msgbox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK | SWT.APPLICATION_MODAL);
		msgbox.setText(getText());
		msgbox.setMessage(msg);
		msgbox.setText(getText());
		msgbox.open();
	}
}
