/*
 * Builds a modal SWT dialog that shows a Mozilla print settings object and writes the user's
 * choices back into it. open lays out a printer group, a page range group, a copies group, a
 * frames group and a Print/Cancel row. Each create method fills its controls from nsIPrintSettings
 * getters and keeps them in fields, which updateSettings reads back through the matching setters
 * when Print is pressed. The dialog closes on Print only when updateSettings returns zero, and the
 * create methods must run before updateSettings because it reads the fields they assign.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintOptions;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintSettings;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISimpleEnumerator;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupportsString;

import java.util.ResourceBundle;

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
import org.eclipse.swt.layout.RowLayout;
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
 * Dialog for choosing the printer and print settings.
 * 
 */
public final class PrintDialog extends Dialog {
	
	/**
	 * Resource bundle.
	 */
	static final ResourceBundle rcBundle = ResourceBundle.getBundle("com.ibm.rcp.dombrowser.internal.ui.dialogs"); //$NON-NLS-1$
	
	/**
	 * Dialog shell.
	 */
	Shell shell;
	
	/**
	 * Assigned in createPrinterComposite; its item count decides whether Print is enabled, and
	 * updateSettings writes its selected item back as the printer name.
	 */
	private Combo printerCombo;
	
	/**
	 * Radio buttons for print range codes 0, 1 and 2, in that order, as read by GetPrintRange and
	 * written by SetPrintRange.
	 */
	private Button allBtn, pagesBtn, selectionBtn;
	/**
	 * Free-text fields that updateSettings trims and parses as int; a blank field is written as 0.
	 */
	private Text startRange, endRange, numCopies;
	
	/**
	 * Radio buttons for print frame type codes 1, 2 and 3, in that order.
	 */
	private Button screenBtn, selectedBtn, frameBtn;
	
	/**
	 * The dialog title comes from the bundle's "Print" key; the public constructor passes
	 * SWT.PRIMARY_MODAL as the style.
	 */
	PrintDialog(Shell parent, int style) {
		super(parent, style);
		setText(rcBundle.getString("Print"));
	}
	
	/**
	 * Constructor.
	 * 
	 * @param parent parent shell
	 */
	public PrintDialog(Shell parent) {
		this(parent, SWT.PRIMARY_MODAL);
	}
	
	/**
	 * Show dialog
	 * 
	 * @param printOptions a nsIPrintOptions instance
	 * @param printSettings a nsIPrintSettings instance
	 * 
	 * @return the result code
	 */
	public int open(final nsIPrintOptions printOptions, final nsIPrintSettings printSettings) {
		// Returns 0 once Print has applied every setting. After Cancel, the result is
		// NS_ERROR_ABORT, and after a plain window close with no Print attempt it is also
		// NS_ERROR_ABORT. If Print failed and the user then closes the window from the title bar,
		// the failing code from updateSettings is returned instead.
		shell = new Shell(getParent(), SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.BORDER);
		shell.setText(getText());		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		shell.setLayout(gridLayout);
		
		// The printer and frames groups span both columns, while the range and copies groups share
		// one row with the range group taking the spare width; the button row spans both columns
		// and is aligned to the right.
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		
		Group print = new Group(shell, SWT.NONE);
		print.setLayoutData(gd);
		print.setLayout(new FillLayout());
		print.setText(rcBundle.getString("Printer"));
		
		// Must run before the Print button is built, because printerCombo is only assigned here
		// and is checked for items below.
		createPrinterComposite(printOptions, printSettings, print);
		
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		
		Group printRange = new Group(shell, SWT.NONE);
		printRange.setLayoutData(gd);
		printRange.setLayout(new FillLayout());
		printRange.setText(rcBundle.getString("PrintRange"));
		
		createPrintRangeComposite(printSettings, printRange);
		
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		
		Group copies = new Group(shell, SWT.NONE);
		copies.setLayoutData(gd);
		copies.setLayout(new FillLayout());
		copies.setText(rcBundle.getString("Copies"));
		
		createCopiesComposite(printSettings, copies);
		
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;	
		
		Group printFrames = new Group(shell, SWT.NONE);
		printFrames.setLayoutData(gd);
		printFrames.setLayout(new FillLayout());
		printFrames.setText(rcBundle.getString("PrintFrames"));
		createPrintFramesComposite(printSettings, printFrames);
		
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
		btn.setText(rcBundle.getString("Print"));
		if (printerCombo.getItemCount() <= 0) {
			// there is no printer available
			btn.setEnabled(false);
		}
		// A one-element array is used because the anonymous listeners can only capture effectively
		// final locals; they write the result into it, and it is read after the event loop ends.
		final int[] rc = new int[1];
		// NS_ERROR_ABORT until Print succeeds
		rc[0] = XPCOM.NS_ERROR_ABORT;
		btn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// On failure updateSettings has already shown a message, and the shell stays open
				// so the user can correct the fields or cancel.
				rc[0] = updateSettings(printSettings);
				if (rc[0] == 0) {
					shell.dispose();
				}
			}
		});
		
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		btn = new Button(buttons, SWT.PUSH);
		btn.setLayoutData(gd);
		btn.setText(rcBundle.getString("cmdCancel"));
		btn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				rc[0] = XPCOM.NS_ERROR_ABORT;
				shell.dispose();
			}
		});
		
		// The packed size is kept as the smallest size the resize listener allows.
		shell.pack();
		final Point minimumSize = shell.getSize();
		
		Rectangle parentRect = shell.getParent().getBounds();
		Rectangle rect = shell.getBounds();
		
		// Offsets the dialog by one sixth of the parent's width and height; for example, a parent
		// at (0, 0) sized 1200x900 places the dialog at (200, 150).
		rect.x = parentRect.x + parentRect.width / 6;
		rect.y = parentRect.y + parentRect.height / 6;
		shell.setBounds(rect);
		
		shell.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Point size = shell.getSize();
				// If either dimension falls below the packed size, both are restored; a width of
				// 300 against a minimum of 400 resets the size even when the height is large
				// enough.
				if (size.x < minimumSize.x || size.y < minimumSize.y) {
					shell.setSize(minimumSize);
				}
			}
		});
		
		shell.open();
		
		Display display = getParent().getDisplay();
		// This local loop keeps open from returning until a button or the window close disposes
		// the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		
		return rc[0];
	}
	
	/**
	 * Adds a print-to row whose Printer radio starts selected, then a combo filled from
	 * AvailablePrinters with the current printer selected, then a Preferences button.
	 */
	private void createPrinterComposite(final nsIPrintOptions printOptions, final nsIPrintSettings printSettings, final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		composite.setLayout(gridLayout);
		
		GridData gd =  new GridData();
		Composite rowComposite = new Composite(composite, SWT.NONE);
		rowComposite.setLayoutData(gd);
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.HORIZONTAL;
		rowComposite.setLayout(rowLayout);
		Label label = new Label(rowComposite, SWT.NONE);
		label.setText(rcBundle.getString("PrintTo"));
		Button printerBtn = new Button(rowComposite, SWT.RADIO);
		printerBtn.setText(rcBundle.getString("Printer"));
		printerBtn.setSelection(true);
		
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		
		Composite cmp = new Composite(composite, SWT.NONE);
		cmp.setLayoutData(gd);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		cmp.setLayout(gridLayout);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		label = new Label(cmp, SWT.NONE);
		label.setText(rcBundle.getString("Printer1"));
		label.setLayoutData(gd);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		printerCombo = new Combo(cmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		printerCombo.setLayoutData(gd);
		
		// retrieve printer name
		String printerName = null;
		long[] retval = new long[1];
		int rc = printSettings.GetPrinterName(retval);
		if (rc == XPCOM.NS_OK && retval[0] != 0) {
			// The native string is UTF-16, so the copy takes length times 2 bytes; the native
			// buffer is freed once it has been copied into a Java String.
			int length = XPCOM.strlen_PRUnichar(retval[0]);
			char[] dest = new char[length];
			XPCOM.memmove(dest, retval[0], length * 2);
			printerName = new String(dest);
			XPCOM.free(retval[0]);
			printerName = printerName.trim();
		}
		
		// fill printer list
		boolean[] bretval = new boolean[1];
		// Stays -1 unless a listed printer matches the current name or is successfully set as the
		// printer.
		int index = -1;
		retval[0] = 0;
		rc = printOptions.AvailablePrinters(retval);
		if (rc == XPCOM.NS_OK && retval[0] != 0) {
			nsISimpleEnumerator enumerator = new nsISimpleEnumerator(retval[0]);
			bretval[0] = false;
			rc = enumerator.HasMoreElements(bretval);
			// Counts only entries actually added to the combo, so it always equals the combo index
			// even when an enumerator element is skipped.
			int i = 0;
			while (rc == XPCOM.NS_OK && bretval[0]) {
				retval[0] = 0;
				rc = enumerator.GetNext(retval);
				if (rc == XPCOM.NS_OK && retval[0] != 0) {
					nsISupports supports = new nsISupports(retval[0]);
					retval[0] = 0;
					rc = supports.QueryInterface(nsISupportsString.NS_ISUPPORTSSTRING_IID, retval);
					// QueryInterface returns its own reference, so the enumerator's element can be
					// released straight away.
					supports.Release();
					if (rc == XPCOM.NS_OK && retval[0] != 0) {
						nsISupportsString supportsString = new nsISupportsString(retval[0]);
						retval[0] = 0;
						rc = supportsString.ToString(retval);
						if (rc == XPCOM.NS_OK && retval[0] != 0) {
							int length = XPCOM.strlen_PRUnichar(retval[0]);
							char[] dest = new char[length];
							XPCOM.memmove(dest, retval[0], length * 2);
							String str = new String(dest);
							XPCOM.free(retval[0]);
							str = str.trim();
							printerCombo.add(str);
							
							if (printerName == null) {
								// no printer set yet, try to use this one
								char[] p = str.toCharArray();
								// One extra char, zero-filled by Java, gives the native side a
								// NUL-terminated string.
								char[] buff = new char[str.length() + 1];
								System.arraycopy(p, 0, buff, 0, p.length);
								// If this set fails, printerName stays null and the next listed
								// printer is tried; once one succeeds, later entries are only
								// compared by name.
								rc = printSettings.SetPrinterName(buff);
								if (rc == XPCOM.NS_OK) {
									// set is successful
									printerName = str;
									index = i;
								}
							}
							else if (printerName.equalsIgnoreCase(str)) {
								// The match ignores case, and when several entries match, the last
								// one wins because index is overwritten on each match.
								index = i;
							}
							i++;
						}
						supportsString.Release();
					}
				}
				// The loop ends when HasMoreElements fails or reports none left; a failed GetNext
				// or QueryInterface only skips that element.
				rc = enumerator.HasMoreElements(bretval);
			}
			enumerator.Release();
		}
		// If no entry matched, the first listed printer is selected.
		if (index >= 0) {
			printerCombo.select(index);
		}
		else if (printerCombo.getItemCount() > 0) {
			printerCombo.select(0);
		}

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		Button btn = new Button(cmp, SWT.PUSH);
		btn.setText(rcBundle.getString("Preferences"));
		btn.setLayoutData(gd);
		btn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// The preferences dialog is parented on this shell and edits the same
				// printSettings object directly.
				PrinterPrefsDialog dlg = new PrinterPrefsDialog(shell);
				dlg.open(printSettings);
			}
		});
	}
	
	/**
	 * Five columns so the Pages radio, the from label, the start field, the to label and the end
	 * field share one row, while All and Selection each span the full row.
	 */
	private void createPrintRangeComposite(final nsIPrintSettings ps, final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		composite.setLayout(gridLayout);
		
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalSpan = 5;
		gd.grabExcessHorizontalSpace = true;
		allBtn = new Button(composite, SWT.RADIO);
		allBtn.setLayoutData(gd);
		allBtn.setText(rcBundle.getString("AllPages"));
		
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		pagesBtn = new Button(composite, SWT.RADIO);
		pagesBtn.setLayoutData(gd);
		pagesBtn.setText(rcBundle.getString("Pages"));
		
		gd = new GridData();
		Label label = new Label(composite, SWT.NONE);
		label.setText(rcBundle.getString("from"));
		label.setLayoutData(gd);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		startRange = new Text(composite, SWT.BORDER);
		// The width hint is taken from the empty field's default size, so typing never widens the
		// field.
		gd.widthHint = startRange.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		startRange.setLayoutData(gd);
		
		int[] retval = new int[1];
		int rc = ps.GetStartPageRange(retval);
		// If the getter fails, the field stays blank and updateSettings later writes 0 for it.
		if (rc == XPCOM.NS_OK) {
			startRange.setText(Integer.toString(retval[0]));
		}
		
		gd = new GridData();
		label = new Label(composite, SWT.NONE);
		label.setText(rcBundle.getString("to"));
		label.setLayoutData(gd);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		endRange = new Text(composite, SWT.BORDER);
		gd.widthHint = endRange.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		endRange.setLayoutData(gd);
		
		retval[0] = 0;
		rc = ps.GetEndPageRange(retval);
		if (rc == XPCOM.NS_OK) {
			endRange.setText(Integer.toString(retval[0]));
		}
		
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalSpan = 5;
		gd.grabExcessHorizontalSpace = true;
		selectionBtn = new Button(composite, SWT.RADIO);
		selectionBtn.setLayoutData(gd);
		selectionBtn.setText(rcBundle.getString("Selection"));
		
		short[] sretval = new short[1];
		rc = ps.GetPrintRange(sretval);
		if (rc == XPCOM.NS_OK) {
			// Any other code leaves every radio unselected; updateSettings then writes no range
			// and keeps the result from SetPrinterName.
			if (sretval[0] == 0) {
				allBtn.setSelection(true);
			}
			else if (sretval[0] == 1) {
				pagesBtn.setSelection(true);
			}
			else if (sretval[0] == 2) {
				selectionBtn.setSelection(true);
			}
		}
	}
	
	private void createPrintFramesComposite(final nsIPrintSettings ps, final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		composite.setLayout(gridLayout);
		
		screenBtn = new Button(composite, SWT.RADIO);
		screenBtn.setText(rcBundle.getString("Str1"));
		selectedBtn = new Button(composite, SWT.RADIO);
		selectedBtn.setText(rcBundle.getString("Str2"));
		frameBtn = new Button(composite, SWT.RADIO);
		frameBtn.setText(rcBundle.getString("Str3"));
		
		short[] sretval = new short[1];
		int rc = ps.GetPrintFrameType(sretval);
		if (rc == XPCOM.NS_OK) {
			// Any code other than 1, 2 or 3, for example 0, leaves all three unselected, and
			// updateSettings then writes no frame type.
			if (sretval[0] == 1) {
				screenBtn.setSelection(true);
			}
			else if (sretval[0] == 2) {
				selectedBtn.setSelection(true);
			}
			else if (sretval[0] == 3) {
				frameBtn.setSelection(true);
			}
		}
	}
	
	private void createCopiesComposite(final nsIPrintSettings ps, final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);

		GridData gd = new GridData();
		Label label = new Label(composite, SWT.NONE);
		label.setText(rcBundle.getString("Numberofcopies"));
		label.setLayoutData(gd);
		gd = new GridData();
		numCopies = new Text(composite, SWT.BORDER);
		gd.widthHint = numCopies.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		numCopies.setLayoutData(gd);
		
		int[] retval = new int[1];
		int rc = ps.GetNumCopies(retval);
		if (rc == XPCOM.NS_OK) {
			numCopies.setText(Integer.toString(retval[0]));
		}
	}
	
	/**
	 * Writes the printer, range, start page, end page, copies and frame type in that order,
	 * stopping at the first failure with a message and returning that code. Values written before
	 * a failure stay in ps. Returns NS_OK only when every step succeeds.
	 */
	final int updateSettings(final nsIPrintSettings ps) {
		int rc;
		// getSelectionIndex is -1 when nothing is selected, but Print is disabled when the combo
		// is empty, and createPrinterComposite always selects an entry whenever there is one.
		char[] printerName = printerCombo.getItem(printerCombo.getSelectionIndex()).toCharArray();
		char[] buff = new char[printerName.length + 1];
		System.arraycopy(printerName, 0, buff, 0, printerName.length);
		rc = ps.SetPrinterName(buff);
		if (rc != XPCOM.NS_OK) {
			showErrorMsg(rcBundle.getString("Msg2"));
			return rc;
		}

		// print range
		if (allBtn.getSelection()) {
			rc = ps.SetPrintRange((short)0);
		}
		else if (pagesBtn.getSelection()) {
			rc = ps.SetPrintRange((short)1);
		}
		else if (selectionBtn.getSelection()) {
			rc = ps.SetPrintRange((short)2);
		}
		// When no range radio is selected, rc still holds the NS_OK from SetPrinterName, so this
		// check passes.
		if (rc != XPCOM.NS_OK) {
			showErrorMsg(rcBundle.getString("Msg4"));
			return rc;
		}
		
		// A start page of " 12 " is trimmed and parsed as 12, while "abc" or "3.5" throws
		// NumberFormatException and returns NS_ERROR_FAILURE. A bad start page is reported before
		// the end page is even read.
		try {
			// start page range
			String text = startRange.getText().trim();
			if (text.length() > 0) {
				rc = ps.SetStartPageRange(Integer.parseInt(text));
			}
			else rc = ps.SetStartPageRange(0);
			if (rc != XPCOM.NS_OK) {
				showErrorMsg(rcBundle.getString("Msg5"));
				return rc;
			}
			// end page range
			text = endRange.getText().trim();
			if (text.length() > 0) {
				rc = ps.SetEndPageRange(Integer.parseInt(text));
			}
			else rc = ps.SetEndPageRange(0);
			if (rc != XPCOM.NS_OK) {
				showErrorMsg(rcBundle.getString("Msg6"));
				return rc;
			}
		}
		catch (NumberFormatException e) {
			showErrorMsg(rcBundle.getString("Msg7"));
			return XPCOM.NS_ERROR_FAILURE;
		}
		
		// Parsing follows the same rules as the page range, but any parse failure here shows its
		// own message.
		try {
			// number of copies
			String text = numCopies.getText().trim();
			if (text.length() > 0) {
				rc = ps.SetNumCopies(Integer.parseInt(text));
			}
			else rc = ps.SetNumCopies(0);
			if (rc != XPCOM.NS_OK) {
				showErrorMsg(rcBundle.getString("Msg8"));
				return rc;
			}
		}
		catch (NumberFormatException e) {
			showErrorMsg(rcBundle.getString("Msg9"));
			return XPCOM.NS_ERROR_FAILURE;
		}
		
		// print frame type
		if (screenBtn.getSelection()) {
			rc = ps.SetPrintFrameType((short)1);
		}
		else if (selectedBtn.getSelection()) {
			rc = ps.SetPrintFrameType((short)2);
		}
		else if (frameBtn.getSelection()) {
			rc = ps.SetPrintFrameType((short)3);
		}
		// When no frame radio is selected, rc still holds NS_OK from the copies step.
		if (rc != XPCOM.NS_OK) {
			showErrorMsg(rcBundle.getString("Msg10"));
			return rc;
		}

		// Reaching this point means every setter succeeded, so the Print listener disposes the
		// shell.
		return rc;
	}
	
	private void showErrorMsg(final String msg) {
		// Application-modal and parented on the dialog shell, so open blocks until the user
		// presses OK.
		MessageBox msgbox = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR | SWT.APPLICATION_MODAL);
		msgbox.setText(getText());
		msgbox.setMessage(msg);
		msgbox.setText(getText());
		msgbox.open();
	}
}
