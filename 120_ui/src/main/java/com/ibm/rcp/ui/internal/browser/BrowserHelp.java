/*
 * Builds and runs a modal help window for a browser view. It lists each browser control the config
 * shows with a description, and in a second table the matching keyboard shortcuts. open() creates
 * the shell and a scrolled white panel holding two two-column grids, help and keys. It then adds
 * one label pair per shown control through the gen helpers, which write into those shared
 * composites. If no control is shown, a spanning message replaces the entries. open() blocks in an
 * event loop until the shell is disposed.
 */
package com.ibm.rcp.ui.internal.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class BrowserHelp extends Dialog {

	/**
	 * Set by the constructor; open() reads which controls are shown and the window title from it.
	 */
	private BrowserConfig config;
	/**
	 * The fields shell, help, keys and white are assigned in open() before any gen helper runs,
	 * and the helpers read them, so calling a helper first would fail.
	 */
	private Shell shell;
	private Composite help;
	private Composite keys;
	private Color white;

	/**
	 * Width hint, in pixels, that makes description and shortcut labels wrap instead of widening
	 * the window.
	 */
	private final int TEXT_WIDTH = 500;
	private final int TEXT_INDENT = 5;

	public BrowserHelp(BrowserConfig config, Shell parent) {
		// open() builds its own shell on the current display rather than on the parent passed
		// here.
		super(parent, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.MULTI);
		this.config = config;
	}
	public int open() {
		// Display.getCurrent() returns null off the UI thread, so open() must run on that thread.
		shell = new Shell (Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		this.white = shell.getDisplay().getSystemColor (SWT.COLOR_WHITE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		shell.setLayout(gridLayout);
		shell.setBackground(this.white);

		ScrolledComposite scrolled = new ScrolledComposite(shell, SWT.H_SCROLL | SWT.V_SCROLL);
		Composite panel = new Composite(scrolled, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		panel.setLayout(gl);
		panel.setBackground(this.white);
		// Expanding both ways, together with the minimum size set after layout, makes scroll bars
		// appear only when the shell is smaller than the panel's preferred size.
		scrolled.setExpandVertical(true);
		scrolled.setExpandHorizontal(true);
		scrolled.setContent(panel);

		help = new Composite(panel, SWT.NONE);
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		help.setLayout(gridLayout2);
		help.setBackground(this.white);

		// The header is the first child and spans both columns. Each later item/text call pair
		// then fills one row, name on the left and text on the right, so the calls must stay in
		// that order.
		Label helpHeaderItem = new Label(help, SWT.NONE);
		genHeader(helpHeaderItem, BrowserNLS.browserHelp_Heading);

		keys = new Composite(panel, SWT.NONE);
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 2;
		keys.setLayout(gridLayout3);
		keys.setBackground(this.white);

		Label keysHeaderItem = new Label(keys, SWT.NONE);
		genHeader(keysHeaderItem, BrowserNLS.browserHelp_Shortcut_Heading);

		Button ok = new Button(shell, SWT.NONE);
		ok.setText(BrowserNLS.browserHelp_OK);
		ok.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		ok.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		// Stays true only if none of the control sections below adds rows.
		boolean isKioskModeFull = true;

		if (config.showHistory()) { // Back & Forward
			genHelpItem(BrowserNLS.browserControl_Backward);
			genHelpText(BrowserNLS.browserHelp_Backward_Help);
			genHelpItem(BrowserNLS.browserControl_Forward);
			genHelpText(BrowserNLS.browserHelp_Forward_Help);

			// History adds four shortcut rows (back, back list, forward, forward list) but only
			// two help rows.
			genKeysItem(BrowserNLS.browserControl_Backward);
			genKeysText(BrowserNLS.browserHelp_Backward_Shortcut);
			genKeysItem(BrowserNLS.browserHelp_BackwardList);
			genKeysText(BrowserNLS.browserHelp_BackwardList_Shortcut);
			genKeysItem(BrowserNLS.browserControl_Forward);
			genKeysText(BrowserNLS.browserHelp_Forward_Shortcut);
			genKeysItem(BrowserNLS.browserHelp_ForwardList);
			genKeysText(BrowserNLS.browserHelp_ForwardList_Shortcut);

			isKioskModeFull = false;
		}

		if (config.showPageCtrl()) { // Stop & Refresh
			genHelpItem(BrowserNLS.browserControl_Stop);
			genHelpText(BrowserNLS.browserHelp_Stop_Help);

			genKeysItem(BrowserNLS.browserControl_Stop);
			genKeysText(BrowserNLS.browserHelp_Stop_Shortcut);

			genHelpItem(BrowserNLS.browserControl_Refresh);
			genHelpText(BrowserNLS.browserHelp_Refresh_Help);

			genKeysItem(BrowserNLS.browserControl_Refresh);
			genKeysText(BrowserNLS.browserHelp_Refresh_Shortcut);

			isKioskModeFull = false;
		}

		if(config.showBookmark()) { // BOOKMARK
			genHelpItem(BrowserNLS.browserControl_Bookmark);
			genHelpText(BrowserNLS.browserHelp_Bookmark_Help);

			genKeysItem(BrowserNLS.browserControl_Bookmark);
			genKeysText(BrowserNLS.browserHelp_Bookmark_Shortcut);

			isKioskModeFull = false;
		}

		if (config.showHome()) { // Home
			genHelpItem(BrowserNLS.browserControl_Home);
			genHelpText(BrowserNLS.browserHelp_Home_Help);

			genKeysItem(BrowserNLS.browserControl_Home);
			genKeysText(BrowserNLS.browserHelp_Home_Shortcut);

			isKioskModeFull = false;
		}

		if (config.showURLEntry()) { // Address line
			genHelpItem(BrowserNLS.browserHelp_Address);
			genHelpText(BrowserNLS.browserHelp_Address_Help);

			// The address line has no shortcut, so if it is the first control shown, the keys
			// header is blanked; the print rows below set it again. Clearing the flag still stops
			// the full-kiosk message from appearing.
			if (isKioskModeFull) {
				keysHeaderItem.setText("");
				isKioskModeFull = false;
			}
		}

		if (config.showPrint()) { // PRINT
			genHelpItem(BrowserNLS.browserControl_Print);
			genHelpText(BrowserNLS.browserHelp_Print_Help);

			genKeysItem(BrowserNLS.browserControl_Print);
			genKeysText(BrowserNLS.browserHelp_Print_Shortcut);
			genKeysItem(BrowserNLS.browserHelp_PrintMenu);
			genKeysText(BrowserNLS.browserHelp_PrintMenu_Shortcut);
			// Restores the keys heading in case the address section blanked it.
			keysHeaderItem.setText(BrowserNLS.browserHelp_Shortcut_Heading);

			isKioskModeFull = false;
		}
		
		// This is reached only when no history, page, bookmark, home, address or print control is shown. The
		// message spans both columns.
		if (isKioskModeFull) {
			// Full Kiosk Mode with no web controls
			Label allCtrlsHiddenMsgItem = new Label(help, SWT.WRAP);
			allCtrlsHiddenMsgItem.setText(BrowserNLS.browserHelp_FullKiosk);
			GridData srcdata = new GridData();
			srcdata.horizontalSpan = 2;
			srcdata.widthHint = TEXT_WIDTH;
			allCtrlsHiddenMsgItem.setLayoutData(srcdata);
			allCtrlsHiddenMsgItem.setBackground(this.white);
			// With no shortcut rows, the keys grid is left empty instead of showing a bare
			// heading.
			keysHeaderItem.setText("");
		}
		
		// The config title is stored as the dialog text and then copied onto the shell.
		setText(config.title());
		shell.setText(getText());
		
		// The panel's preferred size is computed before pack so the scrolled composite knows when
		// to start scrolling.
		Point size = panel.computeSize (SWT.DEFAULT, SWT.DEFAULT);		
		scrolled.setMinSize(size);
		shell.pack();	
		
		shell.open();
		
		Display display = shell.getDisplay();
		
		// Blocks until the OK button or the window trim closes the shell. The method returns
		// SWT.OK either way.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return SWT.OK;
	}
	/**
	 * Copies the label's current font data and ORs BOLD into the first entry, so a plain style of
	 * 0 becomes SWT.BOLD. The new Font is created here, and it is released by the label's dispose
	 * listener because fonts created in code are not freed automatically.
	 */
	private void genHeader(Label item, String itemName) {
		item.setText(itemName);
		GridData srcdata = new GridData();
		srcdata.horizontalSpan = 2;
		srcdata.horizontalAlignment = SWT.LEFT;
		item.setLayoutData(srcdata);
		item.setBackground(this.white);

		FontData[] fontData = item.getFont().getFontData();
		int fontStyle = fontData[0].getStyle();
		fontData[0].setStyle(fontStyle | SWT.BOLD);
		final Font boldFont = new Font(shell.getDisplay(), fontData);
		item.setFont(boldFont);
		item.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				boldFont.dispose();
			}
		});
	}
	private void genHelpItem(String itemName) {
		Label item = new Label(help, SWT.NONE);
		item.setText(itemName);
		// Top alignment keeps the control name level with the first line when its description
		// wraps over several lines.
		item.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		item.setBackground(this.white);
	}
	private void genHelpText(String itemName) {
		Label item = new Label(help, SWT.WRAP);
		item.setText(itemName);
		// FILL_BOTH lets the text take the rest of the row. The indent of 5 separates it from the
		// name column, and the 500 width hint sets where it wraps.
		GridData srcdata = new GridData(GridData.FILL_BOTH);
		srcdata.horizontalIndent = TEXT_INDENT;
		srcdata.widthHint = TEXT_WIDTH;
		item.setLayoutData(srcdata);
		item.setBackground(this.white);
	}
	private void genKeysItem(String itemName) {
		Label item = new Label(keys, SWT.NONE);
		item.setText(itemName);
		GridData srcdata = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		// Keeps shortcut names flush with the column edge, while their texts get the same indent
		// as help texts.
		srcdata.horizontalIndent = 0;
		item.setLayoutData(srcdata);
		item.setBackground(this.white);
	}
	private void genKeysText(String itemName) {
		Label item = new Label(keys, SWT.WRAP);
		item.setText(itemName);
		GridData srcdata = new GridData(GridData.FILL_BOTH);
		srcdata.horizontalIndent = TEXT_INDENT;
		srcdata.widthHint = TEXT_WIDTH;
		item.setLayoutData(srcdata);
		item.setBackground(this.white);
	}
}
