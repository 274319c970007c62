/*
 * Shows a resizable dialog with the bookmark folder tree rooted at bookmarkRoot, so the user can
 * pick a destination folder for fileToMove. Each tree selection change passes through
 * updateSelection, which keeps only a selected directory in selectedFile, and then through
 * updateButtons, which enables OK only when the move is allowed. OK or a double-click on a leaf
 * performs the move by renaming the file and then notifies BookmarkManager. Widget values of the
 * tree are handed to BookmarkDialogHelper to be restored when the dialog area is built and saved
 * on OK, Cancel or a double-click move, all under one dialog-settings section.
 */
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

/* package */class MoveToFolderDialog extends Dialog implements
		ISelectionChangedListener, IDoubleClickListener, KeyListener {
    /**
     * Pixel hints used as the preferred width of the label and tree and the preferred height of
     * the tree.
     */
    private static final int LIST_WIDTH = 250;
    private static final int LIST_HEIGHT = 300;
    /**
     * Name of the section inside BookmarkDialogHelper's settings; getDialogSettings creates it on
     * first use.
     */
    private static final String DIALOG_SETTING_SECTION_NAME = "MoveToFolderDialog"; //$NON-NLS-1$

    private TreeViewer tree;
    private Button okButton;
    private Button cancelButton;
    /**
     * The directory currently selected in the tree, or null when the selection is empty or is not
     * a directory; only updateSelection assigns it.
     */
    private File selectedFile;
    private File bookmarkRoot;
    private File fileToMove;
    /**
     * Margins in pixels, converted from dialog units in createDialogArea and used by
     * handleTreeResize.
     */
    private int marginHeight;
    private int marginWidth;

	public MoveToFolderDialog(Shell parentShell, File bookmarkRoot, File fileToMove) {
		super(parentShell);
		if (fileToMove == null)
			throw new IllegalArgumentException();
		this.bookmarkRoot = bookmarkRoot;
		this.fileToMove = fileToMove;
	}

	/**
	 * OK runs the move before saving widget values, and Cancel only saves them; the superclass
	 * then sets the return code and closes for both. Other button IDs go straight to the
	 * superclass.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			handleOkPressed();
			saveWidgetValues();
		} else if (buttonId == IDialogConstants.CANCEL_ID)
			saveWidgetValues();
		super.buttonPressed(buttonId);
	}

	/**
	 * Fits the tree to the dialog area, less a margin on each side horizontally and one margin
	 * below its top edge. Example: area 300x400, marginWidth 7, marginHeight 7, tree top at 20
	 * gives 286x373.
	 */
	private void handleTreeResize() {
		Point newSize = new Point(0, 0);
		newSize.x = getDialogArea().getSize().x;
		newSize.y = getDialogArea().getSize().y;

		tree.getControl().setSize(newSize.x - 2 * marginWidth,
				newSize.y - tree.getControl().getBounds().y - marginHeight);
	}

	/**
	 * Moves fileToMove into the selected folder by renaming it. It skips the rename when a file of
	 * that name already exists there. It then fires a BookmarksChanged event through
	 * BookmarkManager, unless the rename failed.
	 */
	protected void handleOkPressed() {
		File folder = (selectedFile != null) ? selectedFile : bookmarkRoot;
		if (!folder.isDirectory())
			folder = folder.getParentFile();

		// The target path is the selected folder plus the moved file's name. Example: selectedFile
		// /b/Work and fileToMove /b/Links/a.url give /b/Work/a.url.
		File newFile = new File(selectedFile.toString() + File.separator
				+ fileToMove.getName());
		if (!newFile.exists() && !fileToMove.renameTo(newFile))
			return;

		BookmarkManager.getInstance().propertyChange(
				new PropertyChangeEvent(this, "BookmarksChanged", //$NON-NLS-1$
						null, null));
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(BrowserNLS.moveToFolderDialog_0);
	}

	/**
	 * Adds SWT.RESIZE so the user can resize the shell; the tree follows through its resize
	 * listener.
	 */
	protected int getShellStyle() {
		return super.getShellStyle() | SWT.RESIZE;
	}

	/**
	 * Calling updateButtons here starts OK disabled, because selectedFile is still null and both
	 * branches of updateButtons then yield false.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		okButton = createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		cancelButton = createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		updateButtons();
	}

	/**
	 * Margins are computed first because the resize listener on the tree needs them. Widget values
	 * are restored last, once the tree exists and has its input.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		dialogArea.setFont(parent.getFont());
		marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);

		Label msg = new Label(dialogArea, SWT.NONE);
		msg.setText(BrowserNLS.moveToFolderDialog_1);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = LIST_WIDTH;
		msg.setLayoutData(data);

		createViewer(dialogArea);
		data = new GridData(GridData.FILL_BOTH);
		data.widthHint = LIST_WIDTH;
		data.heightHint = LIST_HEIGHT;
		tree.getControl().setLayoutData(data);
		tree.getControl().addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				handleTreeResize();
				event.doit = false;
			}
		});

		restoreWidgetValues();
		return dialogArea;
	}

	/**
	 * The dialog registers itself as the selection and double-click listener, so selectionChanged
	 * and doubleClick drive its state.
	 */
	private void createViewer(Composite parent) {
		tree = new TreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		tree.setLabelProvider(new BookmarkLabelProvider());
		tree.setContentProvider(new BookmarkContentProvider());
		tree.setInput(bookmarkRoot);
		tree.addSelectionChangedListener(this);
		tree.addDoubleClickListener(this);
		tree.getTree().setFont(parent.getFont());
	}

	/**
	 * A double-click on an expandable element toggles its expansion. On any other element, the
	 * dialog moves the entry as OK does and closes, only when a folder is selected. That path sets
	 * the return code directly and does not go through buttonPressed.
	 */
	public void doubleClick(DoubleClickEvent event) {
		// Only the first selected element is considered.
		Object selectedElement = ((IStructuredSelection) event.getSelection())
				.getFirstElement();
		if (tree.isExpandable(selectedElement))
			tree.setExpandedState(selectedElement, !tree
					.getExpandedState(selectedElement));
		else {
			if (selectedFile != null) {
				handleOkPressed();
				saveWidgetValues();
				setReturnCode(OK);
				close();
			}
		}
	}

    /**
     * Returns this dialog's section, adding it when it is missing, so save and restore both work
     * on the same section.
     */
    protected IDialogSettings getDialogSettings() {
        IDialogSettings allSettings = BookmarkDialogHelper.getDialogSettings();
        IDialogSettings settings = allSettings.getSection(DIALOG_SETTING_SECTION_NAME);
        if (settings == null) {
            settings = allSettings.addNewSection(DIALOG_SETTING_SECTION_NAME);
        }
        return settings;
    }

    protected void restoreWidgetValues() {
        IDialogSettings settings = getDialogSettings();
        BookmarkDialogHelper.restoreWidgetValues(settings, tree);
    }

    protected void saveWidgetValues() {
        IDialogSettings settings = getDialogSettings();
        BookmarkDialogHelper.saveWidgetValues(settings, tree);
    }
    
	public void selectionChanged(SelectionChangedEvent event) {
		updateSelection(event);
		updateButtons();
	}

	/**
	 * OK is enabled only for a selected directory. A folder being moved is further rejected when
	 * the target already lists an entry with the same name. A bookmark file is accepted only if
	 * BookmarkDialogHelper accepts its title in the target folder. Example: moving folder News
	 * into a folder that already holds News disables OK.
	 */
	protected void updateButtons() {
		boolean ok = false;
		if (selectedFile != null && selectedFile.isDirectory())
			ok = true;

		if (fileToMove.isDirectory()) {
			if (selectedFile != null) {
				File destination = selectedFile.getParentFile();
				String[] folderContent = selectedFile.list();
				// The loop does not stop at the first match; any equal name leaves ok false.
				for (int i = 0; i < folderContent.length; i++) {
					if (folderContent[i].equals(this.fileToMove.getName())) {
						ok = false;
					}
				}

			} else
				ok = false;
		} else
			if (selectedFile != null && selectedFile.isDirectory()) {
				// The bookmark is read from the file, so it is its title, not its file name, that
				// is checked against the target folder.
				Bookmark fileToMoveBookmark = Bookmark.createFromFile(fileToMove);
				ok = BookmarkDialogHelper.isValidBookmarkName(fileToMoveBookmark.getTitle(), selectedFile);
			} else
				ok = false;

		okButton.setEnabled(ok);
	}

	/**
	 * Returns the chosen directory, or null when none is selected.
	 */
	protected Object getSelection() {
		return selectedFile;
	}

	/**
	 * Clears the previous choice first, so a selection with no element, a non-File element or a
	 * plain file leaves selectedFile null.
	 */
	protected void updateSelection(SelectionChangedEvent event) {
		selectedFile = null;
		Iterator i = ((IStructuredSelection) event.getSelection()).iterator();
		if (i.hasNext()) {
			Object file = i.next();
			if (file instanceof File && ((File) file).isDirectory())
				selectedFile = (File) file;
		}
	}

	public void keyPressed(KeyEvent e) {
		// do nothing
	}

	/**
	 * Re-evaluates OK enablement after each key release.
	 */
	public void keyReleased(KeyEvent e) {
		updateButtons();
	}
}
