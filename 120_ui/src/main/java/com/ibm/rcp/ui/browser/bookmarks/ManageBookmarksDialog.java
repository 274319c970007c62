/*
 * Shows the bookmarks root directory as a resizable tree and lets the user create folders, move,
 * rename and delete the bookmark files and folders on disk. The tree's selection listener keeps
 * selectedFile set to the single chosen File, or null, and enables or disables the edit buttons to
 * match. Each button handler acts on selectedFile and then fires BOOKMARKS_CHANGED through the
 * BookmarkManager singleton so bookmark menus can rebuild. Move, rename and delete also reload the
 * tree from bookmarkRoot while keeping its expanded folders. Tree state is restored from a dialog
 * settings section when the dialog area is built and saved again on cancel.
 */
package com.ibm.rcp.ui.browser.bookmarks;

import com.ibm.rcp.ui.internal.browser.BrowserNLS;

import java.io.File;
import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The ManageBookmarksDialog is a utility dialog to work with the bookmark folders/bookmarks
 *
 */
class ManageBookmarksDialog extends Dialog implements ISelectionChangedListener, IDoubleClickListener, KeyListener {

    /**
     * Name of the dialog settings section created on first use by getDialogSettings.
     */
    private static final String DIALOG_SETTING_SECTION_NAME = "ManageBookmarksDialog"; //$NON-NLS-1$

    /**
     * Preferred tree height in pixels, given as a layout hint in createDialogArea.
     */
    private static final int LIST_HEIGHT = 300;

    private static final int LIST_WIDTH = 250;

    private TreeViewer tree;

    private Button cancelButton;

    private Button newFolderButton;

    private Button moveToFolderButton;

    private Button renameButton;

    private Button deleteButton;

    /**
     * The first selected tree element if it is a File, otherwise null; only updateSelection writes
     * it, and the move, rename and delete handlers return early while it is null.
     */
    private File selectedFile;

    /**
     * Directory used as the tree input and as the root for new folders and moves.
     */
    private File bookmarkRoot;

    /** Button Id used for NEW FOLDER when it is pressed */
    private static final int NEWFOLDER_ID = 2;

    /** Button Id used for MOVE TO FOLDER when it is pressed */
    private static final int MOVETOFOLDER_ID = NEWFOLDER_ID + 1;

    /** Button Id used for RENAME when it is pressed */
    private static final int RENAME_ID = MOVETOFOLDER_ID + 1;

    /** Button Id used for DELETE when it is pressed */
    private static final int DELETE_ID = RENAME_ID + 1;

    /**
     * Margins from 7 dialog units, computed in createDialogArea before the first resize uses them
     * in handleTreeResize.
     */
    private int marginHeight;

    private int marginWidth;

    /**
     * Parent shell passed to the constructor; getStringDisplayLength measures text with a GC on
     * it.
     */
    Shell shell;

    /**
     * The CustomTreeViewer is just a regular TreeViewer
     * but will make sure that when the mouse is up and there is
     * no item then this will come "unselected".
     */
    private class CustomTreeViewer extends TreeViewer {

        public CustomTreeViewer(Composite composite) {
            super(composite, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
            getControl().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseUp(MouseEvent event) {

                    // A release over empty space clears the selection; the selection listener then
                    // sets selectedFile to null and disables the edit buttons.
                    if (getItemAt(new Point(event.x, event.y)) == null) {
                        setSelection(null, false);
                    }
                }
            });
        }
    }

    /**
     * Labels for the five buttons in creation order: new folder, move, rename, delete, cancel.
     */
    String buttonStrs[] = { BrowserNLS.manageBookmarksDialog_11, BrowserNLS.manageBookmarksDialog_12, BrowserNLS.manageBookmarksDialog_13, BrowserNLS.manageBookmarksDialog_14, BrowserNLS.manageBookmarksDialog_15 };

    /**
     * Constructor
     *
     * This is running off the main bookmarks directory
     * @param shell
     * @param bookmarkRoot
     */
    public ManageBookmarksDialog(Shell shell, File bookmarkRoot) {
        super(shell);
        this.shell = shell;
        this.bookmarkRoot = bookmarkRoot;
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    protected void buttonPressed(int buttonId) {
        // Custom ids 2 to 5 stay clear of the JFace OK (0) and CANCEL (1) ids, so each case is
        // unambiguous.
        switch (buttonId) {
            case NEWFOLDER_ID:
                handleNewFolderPressed();
                break;
            case MOVETOFOLDER_ID:
                handleMoveToFolderPressed();
                break;
            case RENAME_ID:
                handleRenamePressed();
                break;
            case DELETE_ID:
                handleDeletePressed();
                break;
            case IDialogConstants.CANCEL_ID:
                saveWidgetValues();
                break;
        }
        // For the custom ids the base Dialog does nothing, so the dialog stays open after an edit;
        // for cancel it closes the dialog after the settings were saved above.
        super.buttonPressed(buttonId);
    }

    /**
     * Handle NEW FOLDER when pressed
     *
     */
    protected void handleNewFolderPressed() {
        // The current selection, which may be null, and the root are handed over so the helper can
        // choose where the folder goes.
        BookmarkDialogHelper.handleNewFolder(getShell(), selectedFile, bookmarkRoot, tree);

        // notify listeners of the addition of the new folder
        BookmarkManager.getInstance().propertyChange(new PropertyChangeEvent(this, BookmarkManager.BOOKMARKS_CHANGED, null, null));
    }

    /**
     * Handle MOVETOFOLDER when pressed
     */
    protected void handleMoveToFolderPressed() {
        if (selectedFile == null) {
            return;
        }

        MoveToFolderDialog dialog = new MoveToFolderDialog(getShell(), bookmarkRoot, selectedFile);
        dialog.open();
        // Runs even when the move dialog was cancelled, reloading the tree either way.
        refreshTree(); // keeps the expansion of the tree
        BookmarkManager.getInstance().propertyChange(new PropertyChangeEvent(this, BookmarkManager.BOOKMARKS_CHANGED, null, null));
    }

    /**
     * Handle RENAME when pressed
     */
    protected void handleRenamePressed() {
        if (selectedFile == null) {
            return;
        }

        // A folder's display name is its file name, while a bookmark shows the title read from its
        // file.
        String file_name = selectedFile.getName(); // uses for both folders
        // and Bookmarks
        String oldName;
        if (selectedFile.isDirectory())
            oldName = file_name;
        else {
            oldName = Bookmark.createFromFile(selectedFile).getTitle();
        }
        InputDialog inputDialog = new InputDialog(getShell(), BrowserNLS.manageBookmarksDialog_1, BrowserNLS.manageBookmarksDialog_2, oldName, new IInputValidator() {

            public String isValid(String newName) {
                // An empty string rejects the input without a message, so the dialog's OK button
                // stays disabled for empty names or names the helper refuses.
                if (newName == null || newName.length() <= 0 || !BookmarkDialogHelper.isValidBookmarkName(newName, selectedFile.getParentFile())) {
                    return ""; //$NON-NLS-1$
                }
                // For a folder the siblings in its parent are searched for a clash; for a bookmark
                // the search runs on the bookmark file itself.
                File f = selectedFile.isDirectory() ? selectedFile.getParentFile() : selectedFile;
                String[] children = f.list();
                if (children == null) {
                    return null;
                }
                for (int i = 0; i < children.length; i++) {
                    // A duplicate yields a message made of the name plus a localized suffix, which
                    // the input dialog shows as its error.
                    if (children[i].equals(newName)) {
                        return newName + BrowserNLS.manageBookmarksDialog_4;
                    }
                }

                return null;
            }
        });
        inputDialog.open();
        // The value is null when the input dialog was cancelled, so nothing on disk changes.
        String newName = inputDialog.getValue();
        if (newName != null) {
            if (selectedFile.isDirectory()) {
                File newFile = new File(selectedFile.getParent().toString() + File.separator + newName);
                // A folder is renamed only when no file of the new name exists in the same parent.
                if (!newFile.exists()) {
                    selectedFile.renameTo(newFile);
                }
            } else {
                // A bookmark is renamed by rebuilding it with the new title and the same URL,
                // deleting the old file and writing the new bookmark into the same folder.
                Bookmark b2 = Bookmark.createFromFile(selectedFile);
                b2 = new Bookmark(newName, b2.getUrl());
                selectedFile.delete();
                b2.write(selectedFile.getParentFile());
            }
            refreshTree();
        }

        // notify listeners of the rename
        BookmarkManager.getInstance().propertyChange(new PropertyChangeEvent(this, BookmarkManager.BOOKMARKS_CHANGED, null, null));
    }

    /**
     * After doing a move or rename, it is needed to refresh, however this is done maintaining
     * the expansion of the tree
     */
    private void refreshTree() {
        // The expanded elements are Files, so they can be expanded again once setInput has
        // reloaded the tree from disk.
        Object[] expandedItems = tree.getExpandedElements();
        tree.setInput(bookmarkRoot);
        tree.setExpandedElements(expandedItems);
    }

    /**
     * Handle DELETE when pressed
     */
    protected void handleDeletePressed() {
        if (selectedFile == null) {
            return;
        }

        // Starts at 0, the index of the first (confirming) button, so a bookmark file is deleted
        // without asking and only folders get the question.
        int answer = 0;
        if (selectedFile.isDirectory()) {
            MessageDialog md = new MessageDialog(getShell(), BrowserNLS.manageBookmarksDialog_5, // dialog
                    // title
                    null, // dialog title icon
                    BrowserNLS.manageBookmarksDialog_6 + " \"" + selectedFile.getName() + "\"" + BrowserNLS.manageBookmarksDialog_7, // dialog // message 
                    MessageDialog.QUESTION, // dialog image 
                    new String[] { BrowserNLS.manageBookmarksDialog_8, BrowserNLS.manageBookmarksDialog_9 }, // buttons
                    0); // default index
            md.open();
            // The return code is the index of the pressed button; only index 0 leads to deletion.
            answer = md.getReturnCode();
        }
        if (answer == 0) {
            if (selectedFile.isDirectory()) {
                // A folder must be emptied first because File.delete removes only empty
                // directories.
                recurseDeleteChildren(selectedFile);
            } else {
                selectedFile.delete();
            }
            refreshTree();
        }

        // notify listeners of the delete
        BookmarkManager.getInstance().propertyChange(new PropertyChangeEvent(this, BookmarkManager.BOOKMARKS_CHANGED, null, null));
    }

    /**
     * Fits the tree to the dialog area; for example a 300 by 400 area with 10-pixel margins and
     * the tree starting at y 20 gives a 280 by 370 tree.
     */
    private void handleTreeResize() {
        Point NodePos = new Point(0, 0);
        NodePos.x = getDialogArea().getSize().x;
        NodePos.y = getDialogArea().getSize().y;
        tree.getControl().setSize(NodePos.x - marginWidth * 2, NodePos.y - tree.getControl().getBounds().y - marginHeight);
    }

    /**
     * Depth first: each subfolder is emptied before its own delete call, and the folder itself
     * goes last.
     */
    private void recurseDeleteChildren(File file) {
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                recurseDeleteChildren(files[i]);
            }
            files[i].delete();
        }

        // Now delete the passed in directory.
        file.delete();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell) {

        super.configureShell(newShell);

        newShell.setText(BrowserNLS.manageBookmarksDialog_10);
    }

    protected int getShellStyle() {

        // Adds SWT.RESIZE so the user can resize the window, which drives handleTreeResize.
        return super.getShellStyle() | SWT.RESIZE;
    }

    protected void createButtonsForButtonBar(Composite parent) {

        ((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;

        // Create buttons for this dialog

        getStringDisplayLength(buttonStrs[0]);
        getStringDisplayLength(buttonStrs[1]);
        getStringDisplayLength(buttonStrs[2]);
        getStringDisplayLength(buttonStrs[3]);
        getStringDisplayLength(buttonStrs[4]);

        GridData data = new GridData();
        // -1 is SWT.DEFAULT, so each button keeps its natural width; with unequal columns the
        // buttons may differ in width.
        data.widthHint = -1;
        newFolderButton = createButton(parent, NEWFOLDER_ID, buttonStrs[0], true);
        newFolderButton.setLayoutData(data);

        moveToFolderButton = createButton(parent, MOVETOFOLDER_ID, buttonStrs[1], true);
        GridData data1 = new GridData();
        data1.widthHint = -1;
        moveToFolderButton.setLayoutData(data1);

        GridData data2 = new GridData();
        data2.widthHint = -1;
        renameButton = createButton(parent, RENAME_ID, buttonStrs[2], true);
        renameButton.setLayoutData(data2);

        deleteButton = createButton(parent, DELETE_ID, buttonStrs[3], false);
        GridData data3 = new GridData();
        data3.widthHint = -1;
        deleteButton.setLayoutData(data3);

        cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, buttonStrs[4], false);
        GridData data4 = new GridData();
        data4.widthHint = -1;
        cancelButton.setLayoutData(data4);

        // Nothing is selected yet, so the move, rename and delete buttons start disabled.
        updateButtons();

    }

    /**
     * Returns the text width in pixels plus 2; the GC is disposed at once because it holds a
     * native resource.
     */
    private int getStringDisplayLength(String string) {
        GC gc = new GC(shell);
        int result = gc.textExtent(string).x + 2;
        gc.dispose();
        return result;
    }

    protected Control createDialogArea(Composite parent) {

        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setFont(parent.getFont());

        // margins used when resizing the tree
        marginHeight = convertVerticalDLUsToPixels(7);
        // Must be set before the tree exists, since its resize listener reads both margins.
        marginWidth = convertHorizontalDLUsToPixels(7);

        Label note = new Label(composite, SWT.NONE);
        note.setText(BrowserNLS.manageBookmarksDialog_16);
        GridData noteData = new GridData(GridData.FILL_HORIZONTAL);
        noteData.widthHint = LIST_WIDTH;
        note.setLayoutData(noteData);

        createViewer(composite);
        GridData data = new GridData(GridData.FILL_VERTICAL | GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL);
        data.widthHint = LIST_WIDTH;
        data.heightHint = LIST_HEIGHT;
        tree.getControl().setLayoutData(data);

        tree.getControl().addListener(SWT.Resize, new Listener() {

            public void handleEvent(Event arg0) {
                handleTreeResize();
                arg0.doit = false;
            }
        });
        // Runs after createViewer because the helper restores state into the tree.
        restoreWidgetValues();

        return composite;
    }

    /**
     * Create the viewer to display the tree of folders.
     *
     * @param parent
     *            The parent composite
     */
    private void createViewer(Composite parent) {

        tree = new CustomTreeViewer(parent);
        // The label and content providers turn the File input into tree items, so tree elements
        // are Files.
        tree.setLabelProvider(new BookmarkLabelProvider());
        tree.setContentProvider(new BookmarkContentProvider());
        tree.setInput(bookmarkRoot);
        // The dialog itself listens, so selectionChanged keeps selectedFile and the buttons in
        // step.
        tree.addSelectionChangedListener(this);
        tree.addDoubleClickListener(this);
        tree.getTree().setFont(parent.getFont());
    }

    public void doubleClick(DoubleClickEvent event) {
        ((IStructuredSelection) event.getSelection()).getFirstElement();
    }

    protected IDialogSettings getDialogSettings() {

        IDialogSettings settings = BookmarkDialogHelper.getDialogSettings();
        IDialogSettings section = settings.getSection(DIALOG_SETTING_SECTION_NAME);
        // Creating a missing section means restore and save always get a non-null section.
        if (section == null) {
            section = settings.addNewSection(DIALOG_SETTING_SECTION_NAME);
        }

        return section;
    }

    protected void restoreWidgetValues() {
        IDialogSettings dialogSettings = getDialogSettings();
        BookmarkDialogHelper.restoreWidgetValues(dialogSettings, tree);
    }

    protected void saveWidgetValues() {
        IDialogSettings dialogSettings = getDialogSettings();
        BookmarkDialogHelper.saveWidgetValues(dialogSettings, tree);
    }

    /**
     * The selection is updated first, because updateButtons reads selectedFile.
     */
    public void selectionChanged(SelectionChangedEvent event) {
        updateSelection(event);
        updateButtons();
    }

    protected void updateButtons() {
        // New folder and cancel are not included here: they stay enabled with or without a
        // selection.
        moveToFolderButton.setEnabled(selectedFile != null);
        renameButton.setEnabled(selectedFile != null);
        deleteButton.setEnabled(selectedFile != null);
    }

    protected Object getSelection() {
        return selectedFile;
    }

    protected void updateSelection(SelectionChangedEvent event) {
        selectedFile = null;
        // Only the first selected element counts; an empty selection or a non-File element leaves
        // selectedFile null.
        Iterator iter = ((IStructuredSelection) event.getSelection()).iterator();
        if (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof File) {
                selectedFile = (File) obj;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
        // Re-syncs the edit buttons with selectedFile after each key release.
        updateButtons();
    }
}
