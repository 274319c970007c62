/*
 * Builds a modal print dialog that reads the current values from a Mozilla nsIPrintSettings object
 * into SWT widgets and writes the user's choices back into the same object. createDialogArea lays
 * out four groups and then the Print and Cancel buttons. Each create* helper fills the widget
 * fields from the settings. updateSettings reads those fields back when Print is pressed. The
 * printer combo must exist before the Print button is built, because the button's enabled state
 * depends on its item count. The settings object passed to the constructor is changed in place, so
 * the caller sees every value that was written before any failure.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintOptions;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIPrintSettings;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISimpleEnumerator;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupportsString;

import java.util.ResourceBundle;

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
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class PrintDialogEx extends Dialog {
	// Resource bundle for property file
	static final ResourceBundle rcBundle = ResourceBundle.getBundle("com.ibm.rcp.dombrowser.internal.ui.dialogs"); //$NON-NLS-1$
	/**
	 * Widget fields are set by the create* helpers during createDialogArea and read later by
	 * updateSettings, so they are only valid after the dialog area exists.
	 */
	private Combo printerCombo;
	private Button allBtn, pagesBtn, selectionBtn;
	private Text startRange, endRange, numCopies;
	private Button screenBtn, selectedBtn, frameBtn;
	/**
	 * Native option and settings wrappers supplied by the caller; the dialog reads from and writes
	 * to them but never releases them.
	 */
	private nsIPrintOptions po;
	private nsIPrintSettings ps;

	public PrintDialogEx(Shell parent, nsIPrintOptions printOptions,
			nsIPrintSettings printSettings) {
		super(parent);
		po = printOptions;
		ps = printSettings;
	}

	protected Control createDialogArea(Composite parent) {
		// Set dialog title
		parent.getShell().setText(rcBundle.getString("Print")); //$NON-NLS-1$

		// Set 1st level of layout on parent
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		parent.setLayout(layout);

		// Create Printer Group composite
		// Add GridData configuration on parent.
		GridData printerData = new GridData();
		printerData.horizontalAlignment = SWT.FILL;
		printerData.verticalAlignment = SWT.FILL;
		printerData.horizontalSpan = 2;
		printerData.grabExcessHorizontalSpace = true;
		Group printerGroup = new Group(parent, SWT.NONE);
		printerGroup.setLayoutData(printerData);
		printerGroup.setLayout(new FillLayout());
		printerGroup.setText(rcBundle.getString("Printer")); //$NON-NLS-1$

		// Must run before the Print button is created, since it assigns printerCombo, which the
		// enablement check below reads.
		createPrinterComposite(po, ps, printerGroup);

		// Create Print Range Group composite
		// Add GridData configuration on parent.
		GridData printData = new GridData();
		printData.horizontalAlignment = SWT.FILL;
		printData.verticalAlignment = SWT.FILL;
		printData.grabExcessHorizontalSpace = true;
		Group printRangeGroup = new Group(parent, SWT.NONE);
		printRangeGroup.setLayoutData(printData);
		printRangeGroup.setLayout(new FillLayout());
		printRangeGroup.setText(rcBundle.getString("PrintRange")); //$NON-NLS-1$

		createPrintRangeComposite(ps, printRangeGroup);

		// Create Copies Group composite
		// Add GridData configuration on parent.
		GridData copiesData = new GridData();
		copiesData.horizontalAlignment = SWT.FILL;
		copiesData.verticalAlignment = SWT.FILL;
		Group copiesGroup = new Group(parent, SWT.NONE);
		copiesGroup.setLayoutData(copiesData);
		copiesGroup.setLayout(new FillLayout());
		copiesGroup.setText(rcBundle.getString("Copies")); //$NON-NLS-1$

		createCopiesComposite(ps, copiesGroup);

		// Create Print Frames Group composite
		// Add GridData configuration on parent.
		GridData framesData = new GridData();
		framesData.horizontalAlignment = SWT.FILL;
		framesData.verticalAlignment = SWT.FILL;
		framesData.horizontalSpan = 2;
		framesData.grabExcessHorizontalSpace = true;
		Group framesGroup = new Group(parent, SWT.NONE);
		framesGroup.setLayoutData(framesData);
		framesGroup.setLayout(new FillLayout());
		framesGroup.setText(rcBundle.getString("PrintFrames")); //$NON-NLS-1$

		createPrintFramesComposite(ps, framesGroup);

		// Create Button composite
		// Add GridData configuration on parent.
		GridData buttonData = new GridData();
		buttonData.horizontalSpan = 2;
		buttonData.horizontalAlignment = GridData.END;
		Composite buttonComposite = new Composite(parent, SWT.NONE);
		buttonComposite.setLayoutData(buttonData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.makeColumnsEqualWidth = true;
		buttonComposite.setLayout(layout);

		GridData printGridData = new GridData();
		printGridData.horizontalAlignment = SWT.FILL;
		// A one-element array, so the anonymous listeners can store the result code they compute.
		final int[] rc = new int[1];
		rc[0] = 0;
		Button printButton = new Button(buttonComposite, SWT.PUSH);
		printButton.setLayoutData(printGridData);
		printButton.setText(rcBundle.getString("Print")); //$NON-NLS-1$
		// With no printers listed, Print stays disabled, so updateSettings is never reached with
		// an empty combo.
		if (printerCombo.getItemCount() <= 0)
			printButton.setEnabled(false);

		printButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A nonzero code means updateSettings has already shown an error; the dialog stays
				// open so the user can correct the input.
				rc[0] = updateSettings(ps);
				if (rc[0] == 0)
					close();
			}
		});

		GridData cancelGriData = new GridData();
		cancelGriData.horizontalAlignment = SWT.FILL;
		Button cancelButton = new Button(buttonComposite, SWT.PUSH);
		cancelButton.setLayoutData(cancelGriData);
		cancelButton.setText(rcBundle.getString("cmdCancel")); //$NON-NLS-1$
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Cancel reports NS_ERROR_ABORT as the dialog's return code and writes nothing
				// into the settings.
				rc[0] = XPCOM.NS_ERROR_ABORT;
				setReturnCode(rc[0]);
				close();
			}
		});

		return parent;
	}

	protected void initializeBounds() {
		// offset the dialog's position and keep its initial size as the minimum size on resize
		super.initializeBounds();
		final Shell shell = getShell();
		// Captured after super.initializeBounds has sized the shell, so the minimum equals the
		// computed initial size.
		final Point minimumSize = shell.getSize();
		Rectangle shellBounds = getParentShell().getBounds();
		// The offset is a sixth of the parent's size. For example, a 300x240 parent at (0,0) puts
		// the dialog at (50,40).
		shell.setLocation(shellBounds.x + shellBounds.width / 6, shellBounds.y + shellBounds.height / 6);
		// Any shrink below the initial size snaps back to it on both axes, even if only one axis
		// was too small.
		shell.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent event) {
				Point currentSize = shell.getSize();
				if (currentSize.x < minimumSize.x
						|| currentSize.y < minimumSize.y)
					shell.setSize(minimumSize);
			}
		});
	}

	/**
	 * Left empty so Dialog adds no OK/Cancel bar; the dialog's own Print and Cancel buttons take
	 * that role.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// This is empty override otherwise default buttons will show
		return;
	}

	/**
	 * Fills the printer combo from the enumerator that po.AvailablePrinters returns, and picks the
	 * entry that matches the printer name in ps. If ps has no name, it adopts the first listed
	 * printer that ps accepts.
	 */
	private void createPrinterComposite(nsIPrintOptions po,
			nsIPrintSettings ps, Composite parent) {
		// Create composite that will hold the buttons and
		// the printer names in combo box
		// Add layout configuration on parent.
		GridLayout layout = null;
		Composite mainComposite = new Composite(parent, SWT.NONE);
		layout = new GridLayout();
		mainComposite.setLayout(layout);

		// Create composite that will hold the RadioButtons
		// Add layout configuration on parent.
		RowLayout rowLayout = null;
		GridData gridData = new GridData();
		Composite radioButtonComposite = new Composite(mainComposite, SWT.NONE);
		radioButtonComposite.setLayoutData(gridData);
		rowLayout = new RowLayout();
		rowLayout.type = SWT.HORIZONTAL;
		radioButtonComposite.setLayout(rowLayout);

		// Create Label
		Label printToLabel = new Label(radioButtonComposite, SWT.NONE);
		printToLabel.setText(rcBundle.getString("PrintTo")); //$NON-NLS-1$

		// Create RadioButtons
		Button printerButton = new Button(radioButtonComposite, SWT.RADIO);
		printerButton.setText(rcBundle.getString("Printer")); //$NON-NLS-1$
		printerButton.setSelection(true);

		// Create composite that will hold the printer combo box and preferences
		// button
		// Add GridData configuration on parent.
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = SWT.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		Composite combo_pref_Composite = new Composite(mainComposite, SWT.NONE);
		combo_pref_Composite.setLayoutData(gridData1);
		layout = new GridLayout();
		layout.numColumns = 3;
		combo_pref_Composite.setLayout(layout);

		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.END;
		Label printerLabel = new Label(combo_pref_Composite, SWT.NONE);
		printerLabel.setText(rcBundle.getString("Printer1")); //$NON-NLS-1$
		printerLabel.setLayoutData(gridData2);

		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = SWT.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		printerCombo = new Combo(combo_pref_Composite, SWT.DROP_DOWN
				| SWT.READ_ONLY);
		printerCombo.setLayoutData(gridData3);

		String currentPrinterName = null;
		long[] printers = new long[1];
		int rc, index = -1;
		// The name arrives as a native PRUnichar string: strlen_PRUnichar counts characters,
		// memmove copies twice that many bytes (two per UTF-16 char), and the native buffer is
		// freed once it is copied.
		if (((rc = ps.GetPrinterName(printers)) == 0) && printers[0] != 0) {
			int strlen = XPCOM.strlen_PRUnichar(printers[0]);
			char[] resultArray = new char[strlen];
			XPCOM.memmove(resultArray, printers[0], strlen * 2);
			String printer = new String(resultArray);
			XPCOM.free(printers[0]);
			currentPrinterName = printer.trim();
		}

		boolean[] hasMore = new boolean[1];
		// IDL: nsISimpleEnumerator:
		// HasMoreElements()
		// GetNext(out nsISupports aItem);
		printers[0] = 0;
		if (((rc = po.AvailablePrinters(printers)) == 0) && printers[0] != 0) {
			nsISimpleEnumerator printerList = new nsISimpleEnumerator(
					printers[0]);
			hasMore[0] = false;
			int printerIndex = 0;
			// The loop stops when HasMoreElements fails or reports no more elements, whichever
			// comes first.
			for (rc = printerList.HasMoreElements(hasMore); rc == 0
					&& hasMore[0]; rc = printerList.HasMoreElements(hasMore)) {
				printers[0] = 0;
				if (((rc = printerList.GetNext(printers)) == 0)
						&& printers[0] != 0) {
					// Each element is queried for nsISupportsString; the generic nsISupports
					// reference is released right after the query, whether or not it succeeded.
					nsISupports isISup = new nsISupports(printers[0]);
					printers[0] = 0;
					rc = isISup.QueryInterface(
							nsISupportsString.NS_ISUPPORTSSTRING_IID, printers);
					isISup.Release();
					if ((rc == 0) && printers[0] != 0) {
						nsISupportsString isISupStr = new nsISupportsString(
								printers[0]);
						printers[0] = 0;
						if (((rc = isISupStr.ToString(printers)) == 0)
								&& printers[0] != 0) {
							int strlen = XPCOM.strlen_PRUnichar(printers[0]);
							char[] resultArray = new char[strlen];
							XPCOM.memmove(resultArray, printers[0], strlen * 2);
							String printer = new String(resultArray);
							XPCOM.free(printers[0]);
							printer = printer.trim();
							// Names are trimmed both here and for currentPrinterName, so stray
							// whitespace from the native side does not block the match below.
							printerCombo.add(printer);
							if (currentPrinterName == null) {
								char[] printerName = printer.toCharArray();
								// One char longer than the name, so the new array ends in a zero
								// char that serves as the native string terminator.
								char[] chars = new char[printer.length() + 1];
								System.arraycopy(printerName, 0, chars, 0,
										printerName.length);
								// When ps had no printer name, the first enumerated printer that
								// SetPrinterName accepts becomes current. Later printers then only
								// match against it.
								if (ps.SetPrinterName(chars) == 0) {
									currentPrinterName = printer;
									index = printerIndex;
								}
							} else {
								// The match ignores case, and a later match overwrites an earlier
								// one; for example, "LPT" and "lpt" both listed selects the
								// second.
								if (currentPrinterName
										.equalsIgnoreCase(printer))
									index = printerIndex;
							}
							// Incremented only when a name was added, so printerIndex always
							// equals the combo index of the next added item.
							printerIndex++;
						}
						isISupStr.Release();
					}
				}
			}
			printerList.Release();
		}
		// If nothing matched, the first listed printer is selected.
		if (index >= 0)
			printerCombo.select(index);
		else if (printerCombo.getItemCount() > 0)
			printerCombo.select(0);

		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = SWT.FILL;
		Button prefButton = new Button(combo_pref_Composite, SWT.PUSH);
		prefButton.setText(rcBundle.getString("Preferences")); //$NON-NLS-1$
		prefButton.setLayoutData(gridData4);
		prefButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Open printer preferences dialog
				PrinterPrefsDialogEx ppd = new PrinterPrefsDialogEx(parent
						.getShell(), ps);
				ppd.open();
			}
		});
	}

	/**
	 * Places the three range radio buttons and the from/to text fields in a five-column grid, and
	 * fills them from ps. All Pages and Selection span the whole row; Pages, from, start, to and
	 * end share the middle row.
	 */
	private void createPrintRangeComposite(nsIPrintSettings ps,
			Composite parent) {
		// Create composite that will hold the buttons and
		// the range values in text boxes
		// Add GridData configuration on parent.
		GridLayout layout = null;
		Composite mainComposite = new Composite(parent, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 5;
		mainComposite.setLayout(layout);

		// Create composite that will hold the RadioButtons
		// Add layout configuration on parent.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.verticalAlignment = SWT.FILL;
		gridData.horizontalSpan = 5;
		gridData.grabExcessHorizontalSpace = true;

		allBtn = new Button(mainComposite, SWT.RADIO);
		allBtn.setLayoutData(gridData);
		allBtn.setText(rcBundle.getString("AllPages")); //$NON-NLS-1$

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = SWT.FILL;
		gridData1.verticalAlignment = SWT.FILL;
		pagesBtn = new Button(mainComposite, SWT.RADIO);
		pagesBtn.setLayoutData(gridData1);
		pagesBtn.setText(rcBundle.getString("Pages")); //$NON-NLS-1$

		GridData gridData2 = new GridData();
		Label fromLabel = new Label(mainComposite, SWT.NONE);
		fromLabel.setText(rcBundle.getString("from")); //$NON-NLS-1$
		fromLabel.setLayoutData(gridData2);

		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = SWT.FILL;
		startRange = new Text(mainComposite, SWT.BORDER);
		// computeSize(-1, -1) on an empty Text gives its default size, so the from and to fields
		// start narrow and fit short page numbers.
		Point point = startRange.computeSize(-1, -1);
		gridData3.widthHint = point.x;
		startRange.setLayoutData(gridData3);
		int[] print_startRange = new int[1];
		int rc;
		// If the getter fails, the field stays empty, and updateSettings later writes 0 for it.
		if ((rc = ps.GetStartPageRange(print_startRange)) == 0)
			startRange.setText(Integer.toString(print_startRange[0]));

		GridData gridData4 = new GridData();
		Label toLabel = new Label(mainComposite, SWT.NONE);
		toLabel.setText(rcBundle.getString("to")); //$NON-NLS-1$
		toLabel.setLayoutData(gridData4);

		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = SWT.FILL;
		endRange = new Text(mainComposite, SWT.BORDER);
		point = endRange.computeSize(-1, -1);
		gridData5.widthHint = point.x;
		endRange.setLayoutData(gridData5);
		// The same out array is reused for the end page and reset first.
		print_startRange[0] = 0;
		if ((rc = ps.GetEndPageRange(print_startRange)) == 0)
			endRange.setText(Integer.toString(print_startRange[0]));

		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = SWT.FILL;
		gridData6.verticalAlignment = SWT.FILL;
		gridData6.horizontalSpan = 5;
		gridData6.grabExcessHorizontalSpace = true;
		selectionBtn = new Button(mainComposite, SWT.RADIO);
		selectionBtn.setLayoutData(gridData6);
		selectionBtn.setText(rcBundle.getString("Selection")); //$NON-NLS-1$

		short[] range = new short[1];
		// IDL: nsIPrintSettings:
		// PRInt16 GetPrintRange(out PRInt16 aPrintRange);
		if ((rc = ps.GetPrintRange(range)) == 0) {
			// Any range value other than these three leaves every radio unselected. Then
			// updateSettings does not call SetPrintRange at all.
			switch (range[0]) {
			case nsIPrintSettings.kRangeAllPages:
				allBtn.setSelection(true);
				break;

			case nsIPrintSettings.kRangeSpecifiedPageRange:
				pagesBtn.setSelection(true);
				break;

			case nsIPrintSettings.kRangeSelection:
				selectionBtn.setSelection(true);
				break;
			}
		}
	}

	/**
	 * Shows one radio per frame print mode, and preselects the one that matches the stored frame
	 * type.
	 */
	private void createPrintFramesComposite(nsIPrintSettings ps,
			Composite parent) {
		// Create composite that will hold the radio buttons.
		GridLayout layout = null;
		Composite mainComposite = new Composite(parent, SWT.NONE);
		layout = new GridLayout();
		mainComposite.setLayout(layout);

		screenBtn = new Button(mainComposite, SWT.RADIO);
		screenBtn.setText(rcBundle.getString("Str1")); //$NON-NLS-1$

		selectedBtn = new Button(mainComposite, SWT.RADIO);
		selectedBtn.setText(rcBundle.getString("Str2")); //$NON-NLS-1$

		frameBtn = new Button(mainComposite, SWT.RADIO);
		frameBtn.setText(rcBundle.getString("Str3")); //$NON-NLS-1$

		short[] type = new short[1];
		int rc;
		if ((rc = ps.GetPrintFrameType(type)) == 0) {
			switch (type[0]) {
			// kNoFrames maps to no button, so all three stay unselected and no frame type is
			// written back on Print.
			case nsIPrintSettings.kNoFrames:
				break;

			case nsIPrintSettings.kFramesAsIs:
				screenBtn.setSelection(true);
				break;

			case nsIPrintSettings.kSelectedFrame:
				selectedBtn.setSelection(true);
				break;

			case nsIPrintSettings.kEachFrameSep:
				frameBtn.setSelection(true);
				break;
			}
		}
	}

	/**
	 * Shows a label and a narrow text field prefilled with ps's copy count; the field is left
	 * empty if the getter fails.
	 */
	private void createCopiesComposite(nsIPrintSettings ps, Composite parent) {
		GridLayout layout = null;
		Composite mainComposite = new Composite(parent, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		mainComposite.setLayout(layout);

		GridData gridData = new GridData();
		Label numLabel = new Label(mainComposite, SWT.NONE);
		numLabel.setText(rcBundle.getString("Numberofcopies")); //$NON-NLS-1$
		numLabel.setLayoutData(gridData);

		GridData gridData1 = new GridData();
		numCopies = new Text(mainComposite, SWT.BORDER);
		Point point = numCopies.computeSize(-1, -1);
		gridData1.widthHint = point.x;
		numCopies.setLayoutData(gridData1);
		int[] copies = new int[1];
		int rc;
		// IDL : nsIPrintSettings:
		// PRInt32 GetNumCopies(out PRInt32 aNumCopies);
		if ((rc = ps.GetNumCopies(copies)) == 0)
			numCopies.setText(Integer.toString(copies[0]));
	}

	/**
	 * Writes the printer, print range, start and end page, copy count and frame type to ps in that
	 * order. It stops at the first failure, shows its message and returns that code. Values
	 * written before the failure stay in ps. Returns 0 only when every step succeeded.
	 */
	private int updateSettings(nsIPrintSettings ps) {
		int rc;
		// Print is only enabled when the combo has items, and createPrinterComposite selects one
		// whenever items exist, so the selection index here is a valid item.
		char[] printerName = printerCombo.getItem(
				printerCombo.getSelectionIndex()).toCharArray();
		// As in createPrinterComposite, a zero char is appended as the native terminator.
		char[] chars = new char[printerName.length + 1];
		System.arraycopy(printerName, 0, chars, 0, printerName.length);
		// IDL : SetPrinterName(in PRUnichar aPrinterName);
		if ((rc = ps.SetPrinterName(chars)) != 0) {
			showErrorMsg(rcBundle.getString("Msg2")); // Cant set printer name. //$NON-NLS-1$
			return rc;
		}

		// If no range radio is selected, rc keeps the 0 from SetPrinterName, and the range check
		// below passes without writing anything.
		if (allBtn.getSelection())
			rc = ps
					.SetPrintRange(nsIPrintSettings.kRangeAllPages);
		else if (pagesBtn.getSelection())
			rc = ps
					.SetPrintRange(nsIPrintSettings.kRangeSpecifiedPageRange);
		else if (selectionBtn.getSelection())
			rc = ps
					.SetPrintRange(nsIPrintSettings.kRangeSelection);

		if (rc != 0) {
			showErrorMsg(rcBundle.getString("Msg4")); // Cant set print range //$NON-NLS-1$
			return rc;
		}

		try {
			// Trimmed text that is empty writes 0; text that is not a valid int, or is out of int
			// range (for example "abc" or "99999999999"), throws NumberFormatException and returns
			// NS_ERROR_FAILURE. " 5 " writes 5.
			String startRangePrinter = startRange.getText().trim();
			if (startRangePrinter.length() > 0)
				rc = ps.SetStartPageRange(Integer.parseInt(startRangePrinter));
			else
				rc = ps.SetStartPageRange(0);

			if (rc != 0) {
				showErrorMsg(rcBundle.getString("Msg5")); // Cant set start range //$NON-NLS-1$
				return rc;
			}

			String endRangePrinter = endRange.getText().trim();
			if (endRangePrinter.length() > 0)
				rc = ps.SetEndPageRange(Integer.parseInt(endRangePrinter));
			else
				rc = ps.SetEndPageRange(0);

			if (rc != 0) {
				showErrorMsg(rcBundle.getString("Msg6")); // Cant set end range //$NON-NLS-1$
				return rc;
			}
		} catch (NumberFormatException nfe) {
			showErrorMsg(rcBundle.getString("Msg7")); // Invalid page number //$NON-NLS-1$
			// If the end page fails to parse, the start page has already been written to ps.
			return XPCOM.NS_ERROR_FAILURE;
		}

		try {
			// Same parsing rule as the page fields: empty text gives 0, and non-numeric text gives
			// the Msg9 error with NS_ERROR_FAILURE.
			String numCopiesPrinter = numCopies.getText().trim();
			if (numCopiesPrinter.length() > 0)
				rc = ps.SetNumCopies(Integer.parseInt(numCopiesPrinter));
			else
				rc = ps.SetNumCopies(0);

			if (rc != 0) {
				showErrorMsg(rcBundle.getString("Msg8")); // Cant set no of copies //$NON-NLS-1$
				return rc;
			}
		} catch (NumberFormatException nfe) {
			showErrorMsg(rcBundle.getString("Msg9")); // Invalid number of copies //$NON-NLS-1$
			return XPCOM.NS_ERROR_FAILURE;
		}

		// If no frame radio is selected, rc still holds the 0 from SetNumCopies, so the method
		// returns success without writing a frame type.
		if (screenBtn.getSelection())
			rc = ps
					.SetPrintFrameType(nsIPrintSettings.kFramesAsIs);
		else if (selectedBtn.getSelection())
			rc = ps
					.SetPrintFrameType(nsIPrintSettings.kSelectedFrame);
		else if (frameBtn.getSelection())
			rc = ps
					.SetPrintFrameType(nsIPrintSettings.kEachFrameSep);

		if (rc != 0) {
			showErrorMsg(rcBundle.getString("Msg10")); // Cant set print frames //$NON-NLS-1$
		}
		return rc;
	}

	/**
	 * Opens an error box over the parent shell, titled with the bundle's "Print" text.
	 */
	private void showErrorMsg(String msg) {
		MessageDialog.openError(getParentShell(), PrintDialog.rcBundle
				.getString("Print"), msg); //$NON-NLS-1$
	}
}
