package com.ibm.rcp.ui.browser.bookmarks;

import com.ibm.rcp.ui.internal.browser.BrowserNLS;

import java.io.File;
import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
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
 * This is the dialog which prompts the user to select the folder or name they
 * would like to bookmark under.
 * 
 * 
 */
class BookmarkFolderSelectionDialog extends Dialog implements
		ISelectionChangedListener, IDoubleClickListener, KeyListener {
	/**
	 * Section name within the settings shared through BookmarkDialogHelper.
	 */
	private static final String DIALOG_SETTING_SECTION_NAME = "BookmarkThisPageDialog"; //$NON-NLS-1$
	private static final int LIST_HEIGHT = 300;
	private static final int LIST_WIDTH = 250;

	private TreeViewer tree; // The tree
	private Text nameField;
	private Button okButton;
	private Button cancelButton;
	private Button newFolderButton;

	/**
	 * The folder selected in the tree.
	 */
	private File selectedFile;

	/**
	 * The root of the bookmarks folder.
	 */
	private File bookmarkRoot;

	/**
	 * The bookmark to process.
	 */
	private Bookmark bookmark;

	/**
	 * Button id 2 is distinct from IDialogConstants.OK_ID (0) and CANCEL_ID (1).
	 */
	private int NEWFOLDER_ID = 2;

	private int marginHeight;
	private int marginWidth; // margin sizes

	/**
	 * Constructor for BookmarkFolderSelectionDialog.
	 * 
	 * @param parentShell
	 *            Parent shell
	 * @param bookmarkRoot
	 *            The bookmark root folder.
	 */
	public BookmarkFolderSelectionDialog(Shell parentShell, File bookmarkRoot,
			Bookmark bookmark) {
		super(parentShell);
		if (bookmark == null) {
			throw new IllegalArgumentException();
		}
		this.bookmarkRoot = bookmarkRoot;
		this.bookmark = bookmark;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		// OK writes the bookmark before saving the tree state. super.buttonPressed then closes for
		// OK and Cancel, but it ignores NEWFOLDER_ID, so the dialog stays open after New Folder.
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
	 * Handle OK press.
	 */
	protected void handleOkPressed() {
		File folder;
		// With nothing selected the bookmark goes in the root. updateSelection only ever sets
		// selectedFile to a directory.
		folder = (selectedFile != null) ? selectedFile : bookmarkRoot;
		if (!folder.isDirectory()) {
			folder = folder.getParentFile();
		}
		// The passed Bookmark takes the text of the name field as its title.
		bookmark.setTitle(nameField.getText());
		// The file is written only if no bookmark in the folder has this title. The change event
		// is sent either way.
		if (BookmarkDialogHelper
		        .isValidBookmarkName(bookmark.getTitle(), folder)) {
			bookmark.write(folder);
		}
		BookmarkManager.getInstance().propertyChange(
				new PropertyChangeEvent(this, "BookmarksChanged", null, null)); //$NON-NLS-1$
	}

	/**
	 * Handle new folder press.
	 */
	protected void handleNewFolderPressed() {
		BookmarkDialogHelper.handleNewFolder(getShell(), selectedFile,
				bookmarkRoot, tree);
		BookmarkManager.getInstance().propertyChange(
				new PropertyChangeEvent(this, "BookmarksChanged", null, null)); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(BrowserNLS.bookmarkFolderSelectionDialog_0);
	}

	/**
	 * @see org.eclipse.jface.window.Window#getShellStyle()
	 */
	protected int getShellStyle() {
		return super.getShellStyle() | SWT.RESIZE;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Both New Folder and OK ask to be the default button. createButton sets the shell default
		// each time, so OK, created later, ends up as the default.
		newFolderButton = createButton(parent, NEWFOLDER_ID,
				BrowserNLS.manageBookmarksDialog_11, true);
		okButton = createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		cancelButton = createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// updateButtons reads nameField and selectedFile. Dialog builds the dialog area before the
		// button bar, so nameField exists here.
		updateButtons();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		comp.setFont(parent.getFont());

		// Create margins
		marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);

		Label label = new Label(comp, SWT.NONE);
		label.setText(BrowserNLS.bookmarkFolderSelectionDialog_2);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = LIST_WIDTH;
		label.setLayoutData(data);

		nameField = new Text(comp, SWT.BORDER);
		nameField.setText(bookmark.getTitle());
		nameField.addKeyListener(this);

		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = LIST_WIDTH;
		nameField.setLayoutData(data);

		label = new Label(comp, SWT.NONE);
		label.setText(BrowserNLS.bookmarkFolderSelectionDialog_3);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = LIST_WIDTH;
		label.setLayoutData(data);

		createViewer(comp);

		data = new GridData(GridData.FILL_BOTH);
		data.widthHint = LIST_WIDTH;
		data.heightHint = LIST_HEIGHT;
		tree.getControl().setLayoutData(data);
		// Resizing is handled here and the event is consumed with doit = false.
		tree.getControl().addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				handleTreeResize();

				// Consume the resize event here
				event.doit = false;
			}
		});

		// Initialize dialog's state from dialog settings
		restoreWidgetValues();

		return comp;
	}

	private void handleTreeResize() {
		Point pt = new Point(0, 0);
		// The tree fills the area width less two margins, and from its own top down to one bottom
		// margin. Example: area 400x500, marginWidth 7, tree top 60, marginHeight 7 gives 386x433.
		pt.x = getDialogArea().getSize().x;
		pt.y = getDialogArea().getSize().y;
		tree.getControl().setSize(pt.x - (marginWidth * 2),
				pt.y - tree.getControl().getBounds().y - marginHeight);
	}

	/**
	 * Create the tree viewer
	 * 
	 * @param parent
	 *            Parent for viewer
	 */
	private void createViewer(Composite parent) {
		tree = new TreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		tree.setLabelProvider(new BookmarkLabelProvider());
		tree.setContentProvider(new BookmarkContentProvider());
		tree.setInput(bookmarkRoot);
		tree.addSelectionChangedListener(this);
		tree.addDoubleClickListener(this);
		// Set font to that of parent instead of
		// the one set for the workbench.
		tree.getTree().setFont(parent.getFont());
	}

	/**
	 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	public void doubleClick(DoubleClickEvent event) {
		Object element = ((IStructuredSelection) event.getSelection())
				.getFirstElement();
		// Double-clicking an expandable folder toggles it. Otherwise, with a folder selected, the
		// bookmark is processed as for OK and the dialog closes with OK.
		if (tree.isExpandable(element)) {
			boolean state = tree.getExpandedState(element);
			tree.setExpandedState(element, !state);
		} else if (selectedFile != null) {
			handleOkPressed();
			saveWidgetValues();
			setReturnCode(OK);
			close();
		}
	}

	/**
	 * Return the dialog settings for this dialog
	 * 
	 * @return IDialogSettings The dialog settings
	 */
	protected IDialogSettings getDialogSettings() {
		IDialogSettings settings = BookmarkDialogHelper.getDialogSettings();
		IDialogSettings result = settings
				.getSection(DIALOG_SETTING_SECTION_NAME);
		// The section is created on first use so saveWidgetValues always has a target.
		if (result == null) {
			result = settings.addNewSection(DIALOG_SETTING_SECTION_NAME);
		}
		return result;
	}

	/**
	 * Restore values for dialog widgets from dialog settings.
	 */
	protected void restoreWidgetValues() {
		BookmarkDialogHelper.restoreWidgetValues(getDialogSettings(), tree);
	}

	/**
	 * Save dialog state in dialog settings.
	 */
	protected void saveWidgetValues() {
		BookmarkDialogHelper.saveWidgetValues(getDialogSettings(), tree);
	}

	/**
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		updateSelection(event);
		updateButtons();
	}

	/**
	 * Update the button enablement state.
	 */
	protected void updateButtons() {
		String name = nameField.getText();
		boolean enabled = (name != null && name.length() > 0);
		// Checks the name against the selected folder, or the root when nothing is selected.
		boolean validName = BookmarkDialogHelper.isValidBookmarkName(name,
				(selectedFile == null) ? bookmarkRoot : selectedFile);

		okButton.setEnabled(enabled && validName);
	}

	/**
	 * Returns the selected folder
	 * 
	 * @return Object The selected folder
	 */
	protected Object getSelection() {
		return selectedFile;
	}

	/**
	 * Update the list selection.
	 * 
	 * @param event
	 *            The event
	 */
	protected void updateSelection(SelectionChangedEvent event) {
		// Reset first so an empty or non-folder selection leaves null, meaning the root. Only the
		// first selected element is considered.
		selectedFile = null;
		Iterator iter = ((IStructuredSelection) event.getSelection())
				.iterator();
		if (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof File) {
				File temp = (File) obj;
				if (temp.isDirectory()) {
					selectedFile = temp;
				}
			}
		}
	}

	/**
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
		// The name field is the only widget this listener is added to, so OK is re-evaluated after
		// each keystroke.
		updateButtons();
	}
}
