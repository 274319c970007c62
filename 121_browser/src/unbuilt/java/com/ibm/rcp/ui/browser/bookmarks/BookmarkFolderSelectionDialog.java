package com.ibm.rcp.ui.browser.bookmarks;

import com.ibm.rcp.ui.browser.BrowserPlugin;

import java.io.File;
import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog that allows the user to bookmark the current page.
 */
public class BookmarkFolderSelectionDialog extends Dialog implements
		ISelectionChangedListener, IDoubleClickListener, KeyListener {

	/**
	 * Expanded folders are persisted under this section name. Renaming it loses the state already
	 * saved.
	 */
	private static final String DIALOG_SETTING_SECTION_NAME = "BookmarkThisPageDialog"; //$NON-NLS-1$

	private static final int LIST_HEIGHT = 300;

	private static final int LIST_WIDTH = 250;

	private TreeViewer tree;

	private Text nameField;

	private Button okButton;

	private Button cancelButton;

	private Button newFolderButton;

	private File selectedFile;

	private File bookmarkRoot;

	private Bookmark bookmark;

	/**
	 * This must differ from IDialogConstants.OK_ID (0) and CANCEL_ID (1) so buttonPressed can tell
	 * the buttons apart.
	 */
	private int NEWFOLDER_ID = 2;

	/**
	 * These are pixel values set in createDialogArea and used by handleTreeResize.
	 */
	private int marginHeight, marginWidth;

	/**
	 * Create a dialog that lets the user choose a folder for the bookmark.
	 * 
	 * @param parent
	 * @param historyLocation
	 * @param bookmark
	 */
	public BookmarkFolderSelectionDialog(Shell parent, File historyLocation, Bookmark bookmark) {
		super(parent);
		// A null bookmark is rejected up front because createDialogArea reads its title and OK
		// writes it.
		if (bookmark == null) {
			throw new IllegalArgumentException();
		}
		this.bookmarkRoot = historyLocation;
		this.bookmark = bookmark;
	}

	/**
	 * overrides Dialog method.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int buttonId) Handle
	 *      button pressed.
	 */
	protected void buttonPressed(int buttonId) {
		// super.buttonPressed closes the dialog only for OK and Cancel, so the dialog stays open
		// after New Folder.
		if (buttonId == IDialogConstants.OK_ID) {
			handleOkPressed();
			saveWidgetValues();
		} else if (buttonId == NEWFOLDER_ID) {
			handleNewFolderPressed();
		} else if (buttonId == IDialogConstants.CANCEL_ID) {
			saveWidgetValues();
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * Handles the pressing of the OK button. OK was pressed, add a bookmark.
	 */
	protected void handleOkPressed() {
		// When no folder is selected, the bookmark is written into the root.
		File f = selectedFile != null ? selectedFile : bookmarkRoot;
		if (!f.isDirectory()) {
			f = f.getParentFile();
		}
		bookmark.setTitle(nameField.getText());
		bookmark.write(f);

		// Notify property change listeners that a bookmark has been bookmarked
		BookmarkManager.getInstance().propertyChange(
				new PropertyChangeEvent(this, BookmarkManager.BOOKMARKS_CHANGED, null,
						null));
	}

	/**
	 * Handles the pressing of the new folder button. Creates a new folder.
	 */
	protected void handleNewFolderPressed() {
		// Listeners are notified whether or not a folder was actually created.
		BookmarkDialogHelper.handleNewFolder(getShell(), selectedFile,
				bookmarkRoot, tree);
		
		// Notify property change listeners that a new folder has been added
		BookmarkManager.getInstance().propertyChange(
				new PropertyChangeEvent(this, BookmarkManager.BOOKMARKS_CHANGED, null,
						null));
	}

	/**
	 * @see Dialog#configureShell(Shell).
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(BrowserPlugin
				.getResourceString("BookmarkFolderSelectionDialog.0"));
	}

	/**
	 * @see Dialog#getShellStyle
	 */
	protected int getShellStyle() {
		return super.getShellStyle() | SWT.RESIZE;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Both New Folder and OK ask to be the default button. OK is created later, so it ends up
		// as the shell's default.
		newFolderButton = createButton(parent, NEWFOLDER_ID, BrowserPlugin
				.getResourceString("BookmarkFolderSelectionDialog.1"), true); //$NON-NLS-1$
		okButton = createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		cancelButton = createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// The dialog area, and with it nameField, already exists here, so OK starts disabled when
		// the title is empty.
		updateButtons();
	}

	protected Control createDialogArea(Composite parent) {
		// create a composite with standard margins and spacing
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setFont(parent.getFont());
		marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);

		// Name field				
		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(BrowserPlugin
				.getResourceString("BookmarkFolderSelectionDialog.2"));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = LIST_WIDTH;
		nameLabel.setLayoutData(gd);		
		
		nameField = new Text(composite, SWT.BORDER);
		// The title is read from the name field only when OK is pressed.
		nameField.setText(bookmark.getTitle());
		// The name is re-validated on every key release.
		nameField.addKeyListener(this);
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
		gd2.widthHint = LIST_WIDTH;
		nameField.setLayoutData(gd2);

		// Create a tree viewer to display the bookmark folders
		Label folderLabel = new Label(composite, SWT.NONE);
		folderLabel.setText(BrowserPlugin
				.getResourceString("BookmarkFolderSelectionDialog.3"));
		GridData labelGd = new GridData(GridData.FILL_HORIZONTAL);
		labelGd.widthHint = LIST_WIDTH;
		folderLabel.setLayoutData(labelGd);
		createViewer(composite);
		
		// Create data for viewer
		GridData viewerData = new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL);
		viewerData.widthHint = LIST_WIDTH;
		viewerData.heightHint = LIST_HEIGHT;
		tree.getControl().setLayoutData(viewerData);
		// handle changes to the control size
		tree.getControl().addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				handleTreeResize();
				e.doit = false;
			}
		});
		// Set initial values of components
		restoreWidgetValues();

		return composite;
	}

	private void handleTreeResize() {

		Point size = new Point(0, 0);
		// Example: an area of 300x400, a tree top at y=40 and both margins at 7 give a tree of
		// 286x353.
		size.x = this.getDialogArea().getSize().x;
		size.y = this.getDialogArea().getSize().y;
		tree.getControl().setSize(size.x - marginWidth * 2,
				size.y - tree.getControl().getBounds().y - marginHeight);
	}

	private void createViewer(Composite parent) {
		// The tree must exist before restoreWidgetValues runs so that the saved expanded folders
		// can be applied.
		tree = new TreeViewer(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		tree.setLabelProvider(new BookmarkLabelProvider());
		tree.setContentProvider(new BookmarkContentProvider());
		tree.setInput(bookmarkRoot);
		tree.addSelectionChangedListener(this);
		tree.addDoubleClickListener(this);
		tree.getTree().setFont(parent.getFont());
	}

	public void doubleClick(DoubleClickEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event
				.getSelection();
		Object element = selection.getFirstElement();
		// Double-clicking a folder with entries toggles it. Double-clicking a selected empty
		// folder writes the bookmark as OK does, saves the expanded state and closes the dialog.
		if (tree.isExpandable(element)) {
			tree.setExpandedState(element, !tree.getExpandedState(element));
		} else if (selectedFile != null) {
			handleOkPressed();
			saveWidgetValues();
			setReturnCode(OK);
			close();
		}
	}

	protected IDialogSettings getDialogSettings() {
		IDialogSettings settings = BrowserPlugin.getDefault()
				.getDialogSettings();
		IDialogSettings section = settings
				.getSection(DIALOG_SETTING_SECTION_NAME);
		// The section is created on first use, so later reads and writes always have a section to
		// use.
		if (section == null) {
			section = settings.addNewSection(DIALOG_SETTING_SECTION_NAME);
		}
		return section;
	}

	/**
	 * Restores the state of the dialog. Sets all of the controls to their
	 * remembered states.
	 */
	protected void restoreWidgetValues() {
		BookmarkDialogHelper.restoreWidgetValues(getDialogSettings(), tree);
	}

	/**
	 * Store the current values int the dialog settings.
	 */
	protected void saveWidgetValues() {
		BookmarkDialogHelper.saveWidgetValues(getDialogSettings(), tree);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		updateSelection(event);
		updateButtons();
	}

	/**
	 * Enables or disables the OK button. Disables it if the name field is
	 * empty or not a valid bookmark name.
	 */
	protected void updateButtons() {
		// OK is enabled only for a non-empty name that passes isValidBookmarkName.
		boolean enabled = true;

		// Check if text field contains text
		String name = nameField.getText();
		if (name == null || name.length() <= 0) {
			enabled = false;
		} else {
			if (!BookmarkDialogHelper.isValidBookmarkName(name))
				enabled = false;
		}
		okButton.setEnabled(enabled);
	}

	protected Object getSelection() {
		return selectedFile;
	}

	/*
	 * Handles the selection changed event
	 */
	protected void updateSelection(SelectionChangedEvent event) {
		// This is cleared first, so an empty or non-directory selection leaves no target folder.
		// Only the first selected element counts.
		selectedFile = null;

		ISelection selection = event.getSelection();
		Iterator iter = ((IStructuredSelection) selection).iterator();
		if (!iter.hasNext())
			return;
		Object element = iter.next();
		if (element instanceof File) {
			File f = (File) element;
			if (f.isDirectory())
				selectedFile = f;
		}
	}

	public void keyPressed(KeyEvent e) {

	}

	/**
	 * This runs on release rather than press because the text has already changed by then.
	 */
	public void keyReleased(KeyEvent e) {
		updateButtons();
	}
}
