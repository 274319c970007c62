package com.ibm.rcp.ui.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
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

/**
 * This class creates the help pop-up that describes the features of
 * the generic web browser.
 */
public class BrowserHelp extends Dialog {

	/** The configuration for the browser */
	private BrowserConfig config;

	/** The window that shows the help */
	private Shell shell;

	/** The panel that describes the features of the browser */
	private Composite help;

	/** The panel that describes the keyboard shortcuts for the browser */
	private Composite keys;

	/** The white color */
	private Color white;
	
	/** The width of the text to use for each feature description */
	private final int TEXT_WIDTH = 500;
	
	/** The number of pixels to indent the text for each feature description */
	private final int TEXT_INDENT = 5;

	/**
	 * The constructor for the help pop-up. This creates the help pop-up window based 
	 * on the configuration and the shell.
	 * 
	 * @param config the browser configuration
	 * @param shell the shell where the features are hosted
	 */
	public BrowserHelp(BrowserConfig config, Shell shell) {		
		// The style value is handed to Dialog as is; open() builds its own shell with its own
		// style bits and does not read this value.
		super(shell, 65570);		
		this.config = config;
	}

	/**
	 * Opens the help shell, lays out the fields, and creates the help for the browser features.
	 */
	public int open() {
		// A new modal shell is made on each call, on the current display, so open() must run on
		// the UI thread, where Display.getCurrent() is not null.
		shell = new Shell(Display.getCurrent(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		white = shell.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		shell.setLayout(layout);
		shell.setBackground(white);
		
		// The scrolled area holds both panels so long help text can scroll; its scroll range is
		// set at the end of open(), once every row exists.
		ScrolledComposite swin = new ScrolledComposite(shell, SWT.H_SCROLL | SWT.V_SCROLL);
	
		Composite pane = new Composite(swin, SWT.NONE);
		GridLayout panelLayout = new GridLayout();
		panelLayout.numColumns = 1;
		pane.setLayout(panelLayout);
		pane.setBackground(white);
		
		// Expanding both ways lets the pane fill the viewport; scroll bars appear only when the
		// viewport is smaller than the minimum size set later.
		swin.setExpandVertical(true);
		swin.setExpandHorizontal(true);
		swin.setContent(pane);

		// Both panels use two columns, name on the left and text on the right, so every row added
		// must be an item and text pair or the grid shifts by one cell.
		help = new Composite(pane, SWT.NONE);
		GridLayout helpLayout = new GridLayout();
		helpLayout.numColumns = 2;
		help.setLayout(helpLayout);
		help.setBackground(white);

		// The header spans both columns, so the item and text pairs that follow start on a fresh
		// row.
		Label spacerLabel = new Label(help, SWT.NONE);
		genHeader(spacerLabel, BrowserPlugin.getResourceString("BrowserHelp.Heading"));

		keys = new Composite(pane, SWT.NONE);
		GridLayout keyLayout = new GridLayout();
		keyLayout.numColumns = 2;
		keys.setLayout(keyLayout);
		keys.setBackground(white);

		// Kept in a local so the shortcut heading can be blanked later when no shortcut rows are
		// wanted.
		Label spacerKeys = new Label(keys, SWT.NONE);
		genHeader(spacerKeys, 
		          BrowserPlugin.getResourceString("BrowserHelp.Shortcut.Heading"));
		
		// The button is a child of the shell, not the scrolled pane, so it stays visible while the
		// help scrolls.
		Button ok = new Button(shell, SWT.NONE);
		ok.setText(BrowserPlugin.getResourceString("BrowserHelp.OK"));
		ok.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		ok.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				shell.close();
			}
		});
		
		// Cleared by the feature blocks below; if it is still true at the end, the full-kiosk
		// message is shown instead of a feature list.
		boolean noFeature = true;
		
		if (config.showHistory()) {
			genHelpItem(BrowserPlugin.getResourceString("BrowserHelp.Backward"));
			genHelpText(BrowserPlugin.getResourceString("BrowserHelp.Backward.Help"));
			genHelpItem(BrowserPlugin.getResourceString("BrowserHelp.Forward"));
			genHelpText(BrowserPlugin.getResourceString("BrowserHelp.Forward.Help"));
			// Shortcut rows reuse the feature names as labels, so a feature reads the same in both
			// panels.
			genKeysItem(BrowserPlugin.getResourceString("BrowserHelp.Backward"));
			genKeysText(BrowserPlugin.getResourceString("BrowserHelp.Backward.Shortcut"));
			genKeysItem(BrowserPlugin.getResourceString("BrowserHelp.BackwardList"));
			genKeysText(BrowserPlugin.getResourceString("BrowserHelp.BackwardList.Shortcut"));
			genKeysItem(BrowserPlugin.getResourceString("BrowserHelp.Forward"));
			genKeysText(BrowserPlugin.getResourceString("BrowserHelp.Forward.Shortcut"));
			genKeysItem(BrowserPlugin.getResourceString("BrowserHelp.ForwardList"));
			genKeysText(BrowserPlugin.getResourceString("BrowserHelp.ForwardList.Shortcut"));			
			noFeature = false;
		}
		
		if (config.showPageCtrl()) {
			genHelpItem(BrowserPlugin.getResourceString("BrowserHelp.Stop"));
			genHelpText(BrowserPlugin.getResourceString("BrowserHelp.Stop.Help"));
			genKeysItem(BrowserPlugin.getResourceString("BrowserHelp.Stop"));
			genKeysText(BrowserPlugin.getResourceString("BrowserHelp.Stop.Shortcut"));
			genHelpItem(BrowserPlugin.getResourceString("BrowserHelp.Refresh"));
			genHelpText(BrowserPlugin.getResourceString("BrowserHelp.Refresh.Help"));
			genKeysItem(BrowserPlugin.getResourceString("BrowserHelp.Refresh"));
			genKeysText(BrowserPlugin.getResourceString("BrowserHelp.Refresh.Shortcut")); 
			noFeature = false;
		}
		
		if (config.showBookmark()) {
			genHelpItem(BrowserPlugin.getResourceString("BrowserHelp.Bookmark"));
			genHelpText(BrowserPlugin.getResourceString("BrowserHelp.Bookmark.Help"));
			genKeysItem(BrowserPlugin.getResourceString("BrowserHelp.Bookmark"));
			genKeysText(BrowserPlugin.getResourceString("BrowserHelp.Bookmark.Shortcut"));
			noFeature = false;
		}

		if (config.showHome()) {
			genHelpItem(BrowserPlugin.getResourceString("BrowserHelp.Home"));
			genHelpText(BrowserPlugin.getResourceString("BrowserHelp.Home.Help"));
			genKeysItem(BrowserPlugin.getResourceString("BrowserHelp.Home"));
			genKeysText(BrowserPlugin.getResourceString("BrowserHelp.Home.Shortcut"));
			noFeature = false;
		}
		
		if (config.showURLEntry()) {
			genHelpItem(BrowserPlugin.getResourceString("BrowserHelp.Address"));
			genHelpText(BrowserPlugin.getResourceString("BrowserHelp.Address.Help"));
			// Address entry adds only a help row and no shortcut row.
			if (noFeature && !config.showPrint()) {
				/* 
				 * No shortcuts are shown, so the shortcut heading
				 * is cleared.
				 */
				spacerKeys.setText("");
				noFeature = false;
			}
		}
		
		if (config.showPrint()) {
			genHelpItem(BrowserPlugin.getResourceString("BrowserHelp.Print"));
			genHelpText(BrowserPlugin.getResourceString("BrowserHelp.Print.Help"));
			genKeysItem(BrowserPlugin.getResourceString("BrowserHelp.Print"));
			genKeysText(BrowserPlugin.getResourceString("BrowserHelp.Print.Shortcut"));
			genKeysItem(BrowserPlugin.getResourceString("BrowserHelp.PrintMenu"));
			genKeysText(BrowserPlugin.getResourceString("BrowserHelp.PrintMenu.Shortcut"));
			noFeature = false;
		}
			
		// The message spans both columns so it does not break the two-column pairing; the width
		// hint makes it wrap at TEXT_WIDTH.
		if (noFeature) {
			Label label = new Label(help, SWT.WRAP);
			label.setText(BrowserPlugin.getResourceString("BrowserHelp.FullKiosk"));
			GridData spanGridData = new GridData();
			spanGridData.horizontalSpan = 2;
			spanGridData.widthHint = TEXT_WIDTH;
			label.setLayoutData(spanGridData);
			label.setBackground(white);
			spacerKeys.setText("");
		}

		this.setText(config.title());
		shell.setText(getText());		
		// The minimum size is taken only after all rows exist; computed earlier, later rows would
		// fall outside the scroll range.
		swin.setMinSize(pane.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		shell.pack();		
		shell.open();

		// Blocks here until the shell is disposed, by OK or by closing the window; either way the
		// result is SWT.OK.
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		} 
		return SWT.OK;
	}

	/**
	 * Sets up the given label as a bold header with the given text. This is used to
	 * provide headers to each of the sections for the help and the shortcuts.
	 * 
	 * @param label the label originally created by the caller
	 * @param text the text of the label.
	 */
	private void genHeader(Label label, String text) {
		label.setText(text);
		GridData spanGridData = new GridData();
		spanGridData.horizontalSpan = 2;
		spanGridData.horizontalAlignment = SWT.LEFT;	
		label.setLayoutData(spanGridData);
		label.setBackground(white);
		
		/* Make it bold. */
		FontData[] fd = label.getFont().getFontData();
		// Only the first FontData entry is made bold. The new font uses the shell's display, so
		// the shell must already exist when this is called.
		int style = fd[0].getStyle();
		fd[0].setStyle(style | SWT.BOLD);			
		final Font font = new Font(shell.getDisplay(), fd);
		label.setFont(font);
		label.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				font.dispose();
			}
		});
	}

	/**
	 * Generates an item that describes a feature of the browser. This item will just have
	 * the name of the feature with the white background.
	 * 
	 * @param text the name of the feature
	 */
	private void genHelpItem(String text) {
		Label item = new Label(help, SWT.NONE);
		item.setText(text);
		item.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		item.setBackground(white);
	}

	/**
	 * Generates an item that describes what a feature does. This item will just have
	 * the description text with a white background. This text will wrap automatically at
	 * 500 pixels and it will have an indent from the left edge of 5 pixels.
	 * 
	 * @param text the description of the feature.
	 */
	private void genHelpText(String text) {
		Label item = new Label(help, SWT.WRAP);
		item.setText(text);
		// FILL_BOTH with a width hint makes the text wrap near 500 pixels in the right column, set
		// 5 pixels in from the name column.
		GridData itemGridData = new GridData(GridData.FILL_BOTH);
		itemGridData.horizontalIndent = TEXT_INDENT;
		itemGridData.widthHint = TEXT_WIDTH;
		item.setLayoutData(itemGridData);
		item.setBackground(white);			
	}

	/**
	 * Generates an item that describes the name of a keyboard shortcut. This item will just have
	 * the shortcut name with a white background. This item will be put in the shortcuts panel and 
	 * will not have the indent of the features panel.
	 * 
	 * @param text the name of the shortcut.
	 */
	private void genKeysItem(String text) {
		Label item = new Label(keys, SWT.NONE);
		item.setText(text);
		GridData itemGridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		// A zero indent keeps shortcut names flush left; only the text column gets TEXT_INDENT.
		itemGridData.horizontalIndent = 0;
		item.setLayoutData(itemGridData);
		item.setBackground(white);			
	}

	/**
	 * Generates an item that describes what a keyboard shortcut does. This item will just have
	 * the description text with a white background. This text will wrap automatically at
	 * 500 pixels and it will have an indent from the left edge of 5 pixels.
	 * 
	 * @param text the description of the keyboard shortcut.
	 */
	private void genKeysText(String text) {
		Label item = new Label(keys, SWT.WRAP);
		item.setText(text);
		GridData itemGridData = new GridData(GridData.FILL_BOTH);
		itemGridData.horizontalIndent = TEXT_INDENT;
		itemGridData.widthHint = TEXT_WIDTH;
		item.setLayoutData(itemGridData);
		item.setBackground(white);			
	}
}
