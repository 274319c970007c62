package com.ibm.rcp.ui.browser.bookmarks;

import com.ibm.rcp.ui.browser.BrowserPlugin;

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
 * Manages the display of the user's bookmarks and the actions available to the user. It also
 * handles persisting the widget state so it can be restored next time the dialog is open.
 * 
 * <p>This dialog displays a tree view of the user's bookmarks together with a set of buttons
 * for creating folders and moving, renaming and deleting entries. When a node in the tree view
 * is selected, these buttons will be disabled or enabled depending on the selection.
 * 
 * @see			Dialog
 */
public class ManageBookmarksDialog extends Dialog
implements ISelectionChangedListener, IDoubleClickListener, KeyListener
{
 	private static final String DIALOG_SETTING_SECTION_NAME = "ManageBookmarksDialog";  //$NON-NLS-1$
	private static final int LIST_HEIGHT = 300;
	private static final int LIST_WIDTH = 250;
	
	private TreeViewer tree;
	
	/*
	 * Buttons.
	 */
	private Button cancelButton;
	private Button newFolderButton;
	private Button moveToFolderButton;
	private Button renameButton;
	private Button deleteButton;
	
	private File selectedFile;
	
	/*
	 * Root directory for the bookmarks.
	 */
	private File bookmarkRoot;
	
	/**
	 * Custom button ids start at 2 so they never collide with IDialogConstants.OK_ID (0) or
	 * CANCEL_ID (1), which buttonPressed and the superclass treat specially.
	 */
	private static final int NEWFOLDER_ID = 2;
	private static final int MOVETOFOLDER_ID = 3;
	private static final int RENAME_ID = 4;
	private static final int DELETE_ID = 5;
	
	/*
	 * Spacing constants.
	 */
	private int marginHeight;
	private int marginWidth;
	
	/*
	 * Shell. This is used for computing pixel sizes based on length of labels.
	 */
	Shell shell;
	
	/*
	 * Button identifier strings.
	 */
	String[] buttonStrs = new String[] {BrowserPlugin.getResourceString("ManageBookmarksDialog.11"),  //$NON-NLS-1$ 
										BrowserPlugin.getResourceString("ManageBookmarksDialog.12"),  //$NON-NLS-1$
										BrowserPlugin.getResourceString("ManageBookmarksDialog.13"),  //$NON-NLS-1$
										BrowserPlugin.getResourceString("ManageBookmarksDialog.14"),  //$NON-NLS-1$
										BrowserPlugin.getResourceString("ManageBookmarksDialog.15")};  //$NON-NLS-1$
	
	public ManageBookmarksDialog(Shell parentShell, File bookmarkRoot) {
		super(parentShell);
		shell = parentShell;
		this.bookmarkRoot = bookmarkRoot;
	}
	
	/**
	 * Every id falls through to super.buttonPressed. JFace only acts on OK and Cancel there, so
	 * the folder, move, rename and delete buttons leave the dialog open.
	 */
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case IDialogConstants.CANCEL_ID:
			// Save widget values before closing
			saveWidgetValues();
			break;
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
		default:
			break;
		};
		
		// For Cancel, the widget state must already be saved here, because the superclass call
		// closes the dialog and disposes the tree.
		super.buttonPressed(buttonId);
	}
	
	/**
	 * Handle creation of a new folder. This is a simple command--just pass the selection
	 * and the tree, over to the BookmarkDialogHelper.
	 */
	protected void handleNewFolderPressed() {
		// Listeners are notified even if the helper created nothing.
		BookmarkDialogHelper.handleNewFolder(getShell(), selectedFile, bookmarkRoot, tree);
		// Notify all listeners that a bookmark was changed.
		BookmarkManager.getInstance().propertyChange(new PropertyChangeEvent(this, "BookmarksChanged", null, null)); //$NON-NLS-1$
	}
	
	/**
	 * This press on the "Move to Folder" button brings up another dialog and allows the user
	 * to move a Bookmark or folder to any folder in the tree.
	 */
	protected void handleMoveToFolderPressed() {
		// This returns before any notification, so listeners hear nothing when there is no
		// selection.
		if(selectedFile == null)
			// Button should have been disabled if this was the case
			return;
		
		/*
		 * Get the move location.
		 */
		MoveToFolderDialog dialog = new MoveToFolderDialog(getShell(), bookmarkRoot, selectedFile);
		// open() blocks until the move dialog closes, so the refresh below sees its result.
		dialog.open();
		
		// Refresh regardless of how the dialog was closed
		refreshTree();
		
		// Notify all listeners that a bookmark was changed.
		BookmarkManager.getInstance().propertyChange(new PropertyChangeEvent(this, "BookmarksChanged", null, null)); //$NON-NLS-1$
	}
	
	/**
	 * This press on the "Rename" button brings up another dialog prompting for the new name and 
	 * performs the rename.
	 */
	protected void handleRenamePressed() {
		if(selectedFile == null)
			// Button should have been disabled if this was the case
			return;
		
		/*
		 * Bring up input dialog for new name. The default name is the folder name, or the
		 * title of the selected Bookmark.
		 */
		File parent = null;
		// A folder's default name is its file name. A bookmark file's default is the title stored
		// inside it.
		String defaultName = selectedFile.getName();
		if(!selectedFile.isDirectory()) {
			defaultName = Bookmark.createFromFile(selectedFile).getTitle();
		}

		InputDialog renameDialog = new InputDialog(getShell(),
												BrowserPlugin.getResourceString("ManageBookmarksDialog.1"),  //$NON-NLS-1$
												BrowserPlugin.getResourceString("ManageBookmarksDialog.2"),  //$NON-NLS-1$
												defaultName,
												// Simple input validator. Returns null for valid input.
												new IInputValidator() {
													// Any non-null return disables OK in the
													// InputDialog. The empty string rejects the input
													// without showing any message text.
													public String isValid(String input) {
														// Empty names are illegal
														if (input == null || input.length() <= 0 || !BookmarkDialogHelper.isValidBookmarkName(input))
															return ""; //$NON-NLS-1$

														/*
														 * The parent is the containing folder of a Bookmark, or the
														 * folder containing the selected folder.
														 */
														File parent = null;
														if(!selectedFile.isDirectory())
															parent = selectedFile.getParentFile();
														else
															parent = selectedFile.getParentFile();
														
														/*
														 * Make sure the proposed name doesn't match any of the names
														 * listed in the parent folder.
														 */						
														String[] nameArray = parent.list();
														
														// list() returns null when parent is not a
														// readable directory, and the name is then accepted.
														if(nameArray == null)
															return null;
														
														// Go through list and check for same name
														for(int i=0; i<nameArray.length; i++) {
															// The comparison is exact and case-sensitive, so
															// names differing only in case pass.
															if (nameArray[i].equals(input))
																return input + BrowserPlugin.getResourceString("ManageBookmarksDialog.4");  //$NON-NLS-1$
														}
														
														// Inputed name was not found in list of existing names
														return null;
													}
												});
		// This blocks until the dialog closes. getValue() holds the text only when OK was pressed.
		renameDialog.open();

		// Get new name from dialog
		String newBookmarkName = renameDialog.getValue();
		// Null signals cancel was pressed
		if (newBookmarkName != null) {
			// Perform rename
			
			/*
			 * Renaming requires different operations, depending on what type of thing
			 * we're renaming.
			 */
			if(selectedFile.isDirectory()) {
				// Rename the file
				File newFile = new File(selectedFile.getParent().toString() + File.separator + newBookmarkName);
				
				// Make sure file doesn't already exist
				if(!newFile.exists()) {
					// If the target name already exists, the folder keeps its old name, but
					// listeners are still notified below.
					selectedFile.renameTo(newFile);
				}
			} else {
				// Selection was a Bookmark--rewrite it with the new title
				Bookmark bookmarkToRename = Bookmark.createFromFile(selectedFile);
				// The URL is carried over and only the title is replaced. The old file is removed
				// before the rewritten bookmark goes into the same folder.
				Bookmark newBookmark = new Bookmark(newBookmarkName, bookmarkToRename.getUrl());
				// Delete old bookmark and write new one to same directory
				selectedFile.delete();
				newBookmark.write(selectedFile.getParentFile());
			}
			
			// The tree is refreshed only when a new name was accepted, but the notification below
			// fires in every case.
			refreshTree();
		}
		// Notify all listeners that a bookmark was changed.
		BookmarkManager.getInstance().propertyChange(new PropertyChangeEvent(this, "BookmarksChanged", null, null)); //$NON-NLS-1$
	}
	
	/**
	 * Use this to refresh the tree in response to changes--it preserves the expansion state.
	 */
	private void refreshTree() {
		// Expanded elements are File objects, and File equality compares paths. Folders still at
		// the same path re-expand after setInput, while renamed or moved ones stay collapsed.
		Object[] expandedElements = tree.getExpandedElements();
		tree.setInput(bookmarkRoot);
		tree.setExpandedElements(expandedElements);		
	}
	
	/**
	 * When the "Delete" button is pressed, that is handled here. 
	 * If anything other than a folder is selected, the user is not given a second opportunity to
	 * back out of the deletion.
	 */
	protected void handleDeletePressed() {
		if(selectedFile == null)
			// Button should have been disabled if this was the case
			return;
		

		// MessageDialog.OK is 0, so a bookmark file, which never shows the prompt, keeps this
		// value and is deleted at once. Closing the prompt without pressing a button returns
		// neither index, so nothing is deleted.
		int deleteConfirm = 0;	// index of the pressed button; 0 confirms the delete
		
		if(selectedFile.isDirectory()) {
			String title = BrowserPlugin.getResourceString("ManageBookmarksDialog.5");//$NON-NLS-1$
			MessageDialog messageDialog = new MessageDialog(getShell(), 
					title, 
					null,
					BrowserPlugin.getResourceString("ManageBookmarksDialog.6") + " \"" + selectedFile.getName() + "\"" + BrowserPlugin.getResourceString("ManageBookmarksDialog.7"), //$NON-NLS-1$ //$NON-NLS-2$
					MessageDialog.QUESTION,
					new String[] {BrowserPlugin.getResourceString("ManageBookmarksDialog.8"), //$NON-NLS-1$
								  BrowserPlugin.getResourceString("ManageBookmarksDialog.9")}, //$NON-NLS-1$
					0);
			messageDialog.open();
			
			deleteConfirm = messageDialog.getReturnCode();
		}
		
		// The tree is refreshed only after a delete, but listeners are notified even when the user
		// declines.
		if(deleteConfirm == MessageDialog.OK) {
			// A folder's contents are deleted recursively before the folder itself.
			if(selectedFile.isDirectory()) {
				recurseDeleteChildren(selectedFile);
			}
			else
				// Simple case of Bookmark file
				selectedFile.delete();
			
			refreshTree();
		}
		// Notify all listeners that a bookmark was changed.
		BookmarkManager.getInstance().propertyChange(new PropertyChangeEvent(this, "BookmarksChanged", null, null)); //$NON-NLS-1$
	}

	/**
	 * Fixes resize bug.
	 */
	private void handleTreeResize() {
		// Get the overall shell size	
		Point size = new Point(0,0);
		// The tree gets the dialog area width minus both side margins, and the height below its
		// own top edge minus one bottom margin. For example, a 400x350 area, 10px margins and a
		// tree top at 25 give a 380x315 tree.
		size.x = getDialogArea().getSize().x;
		size.y = getDialogArea().getSize().y;

		// Reduce by margins and bottom controls (cancel)
		tree.getControl().setSize(size.x-(marginWidth*2), size.y-tree.getControl().getBounds().y-marginHeight);
	}
		
	/**
	 * This deletes the contents of a folder recursively--request could be denied by the underlying
	 * file system if don't have permissions, etc. It doesn't try to undo any of the deletes if one
	 * in the middle fails.
	 * 
	 * @param parent Folder for which to delete contents.
	 */
	private void recurseDeleteChildren(File parent) {
		// File.delete removes only empty folders, so each child folder is emptied depth-first
		// before its parent. Failed deletes are ignored and the loop continues.
		File [] childList = parent.listFiles();
		for(int i=0; i < childList.length; i++) {
			if(childList[i].isDirectory())
				recurseDeleteChildren(childList[i]);
			childList[i].delete();
		}
		// When done with children, can delete this folder
		parent.delete();		
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(BrowserPlugin.getResourceString("ManageBookmarksDialog.10")); //$NON-NLS-1$
	}
	
	protected int getShellStyle() {
		return super.getShellStyle()|SWT.RESIZE;				
	}	
	
	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout)parent.getLayout()).makeColumnsEqualWidth = false;

		// Get max label width for the first three buttons
		int newFolderLabelWidth = getStringDisplayLength(buttonStrs[0]);
		int moveToFolderLabelWidth = getStringDisplayLength(buttonStrs[1]);
		int renameLabelWidth = getStringDisplayLength(buttonStrs[2]);

		int longLabelWidth = 0;
		if(newFolderLabelWidth > moveToFolderLabelWidth)
			longLabelWidth = newFolderLabelWidth > renameLabelWidth ? newFolderLabelWidth : renameLabelWidth;
		else
			longLabelWidth = moveToFolderLabelWidth > renameLabelWidth ? moveToFolderLabelWidth : renameLabelWidth;
		
		// Set widths
		GridData ngd = new GridData();
		ngd.widthHint = longLabelWidth;
		newFolderButton = createButton(parent, NEWFOLDER_ID, buttonStrs[0], true);
		newFolderButton.setLayoutData(ngd);
		GridData mgd = new GridData();
		mgd.widthHint = longLabelWidth;
		moveToFolderButton = createButton(parent, MOVETOFOLDER_ID, buttonStrs[1], true);
		moveToFolderButton.setLayoutData(mgd);
		GridData rgd = new GridData();
		rgd.widthHint = longLabelWidth;
		renameButton = createButton(parent, RENAME_ID, buttonStrs[2], true);
		renameButton.setLayoutData(rgd);

		// Get lengths for latter two
		int deleteLabelWidth = getStringDisplayLength(buttonStrs[3]);
		// Delete and Cancel form a second group sized to the wider of their two labels.
		int cancelLabelWidth = getStringDisplayLength(buttonStrs[4]);
		longLabelWidth = (deleteLabelWidth > cancelLabelWidth) ? deleteLabelWidth : cancelLabelWidth;
		
		// Set widths
		GridData dgd = new GridData();
		dgd.widthHint = longLabelWidth;
		deleteButton = createButton(parent, DELETE_ID, buttonStrs[3], false);
		deleteButton.setLayoutData(dgd);
		GridData cgd = new GridData();
		cgd.widthHint = longLabelWidth;
		cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, buttonStrs[4], false);
		cancelButton.setLayoutData(cgd);

		// The buttons exist only from here on. With no selection yet, Move, Rename and Delete
		// start disabled.
		updateButtons();
	}

	/**
	 * Computes length in pixels given string, using dialog's shell.
	 * @param string
	 * @return
	 */
	private int getStringDisplayLength(String string) {
		// The GC is created on the parent shell so text is measured with its font. It must be
		// disposed after each call.
		GC gc = new GC(shell);
		int length = gc.textExtent(string).x;
		// Pad string a little
		length+= 2;
		gc.dispose();
		return length;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);
		// Set the current composite with parent's font.
		composite.setFont(parent.getFont());

		/**
		 * Use this for positioning instead of hard-coded pixels. This is needed to compute the 
		 * marginHeight and marginWidth.
		 */
		// Fonts and metrics are looked up and cached here.
		marginHeight = convertVerticalDLUsToPixels(7);
		marginWidth = convertHorizontalDLUsToPixels(7);
		
		/*
		 * First create a label at the top of the dialog.
		 */
		Label label = new Label(composite, SWT.NONE);
		label.setText(BrowserPlugin.getResourceString("ManageBookmarksDialog.16"));//$NON-NLS-1$
		/*
		 * Make label fill the entire width of the screen.
		 */		
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = LIST_WIDTH;
		label.setLayoutData(gridData);		
		
		createViewer(composite);
		// If width or heights are set, the viewer will NOT expand when resized. If not set, then
		// the viewer is created at the default size and resized whenever possible.
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = LIST_WIDTH;
		data.heightHint = LIST_HEIGHT;
		tree.getControl().setLayoutData(data);
		
		// This fixes the resize bug.
		tree.getControl().addListener(SWT.Resize,
						new Listener() {
		 					// This runs on every tree resize, so the tree is re-sized against the
		 					// current dialog area each time.
		 					public void handleEvent(Event e) {
		 						handleTreeResize();
								e.doit = false;
		 					}
						}
						);			
		
		// Now try to restore state (the location of the selection and the scroll state) from
		// the last time the dialog was opened.
		restoreWidgetValues();
		return composite;
	}

	/**
	 * Helper method to create the bookmark root viewer.
	 * @param parent The parent composite for the viewer.
	 */
	private void createViewer(Composite parent) {
		tree = new TreeViewer(parent, SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER);
		tree.setLabelProvider(new BookmarkLabelProvider());
		tree.setContentProvider(new BookmarkContentProvider());
		// The root folder is the input. The content provider supplies File children beneath it.
		tree.setInput(bookmarkRoot);

		tree.addSelectionChangedListener(this);
		tree.addDoubleClickListener(this);
		tree.getTree().setFont(parent.getFont());
	}	

	public void doubleClick(DoubleClickEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object o = selection.getFirstElement();
	}

	protected IDialogSettings getDialogSettings() {
		IDialogSettings settings = BrowserPlugin.getDefault().getDialogSettings();
		// Each dialog stores its state under its own section name. The section is created on first
		// use and reused afterwards.
		IDialogSettings addBookmarkSettings = settings.getSection(DIALOG_SETTING_SECTION_NAME);
		if(addBookmarkSettings == null)
			addBookmarkSettings = settings.addNewSection(DIALOG_SETTING_SECTION_NAME);
		
		return addBookmarkSettings;
	}
	
	protected void restoreWidgetValues() {
		BookmarkDialogHelper.restoreWidgetValues(getDialogSettings(), tree);
 	}

	protected void saveWidgetValues() {
		BookmarkDialogHelper.saveWidgetValues(getDialogSettings(), tree);
	 }	
	
	
	/**
	 * The selection is updated first, because the enable state of the buttons reads selectedFile.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		updateSelection(event);
		updateButtons();
	}

	
	protected void updateButtons() {
		// New Folder stays enabled without a selection, and then null is passed to the helper.
		moveToFolderButton.setEnabled(selectedFile != null);
		renameButton.setEnabled(selectedFile != null);
		deleteButton.setEnabled(selectedFile != null);
	}

	protected Object getSelection() {
		return selectedFile;
	}

	/**
	 * Only the first element counts. Any non-File element leaves selectedFile null, which disables
	 * the selection-dependent buttons.
	 */
	protected void updateSelection(SelectionChangedEvent event) {
		selectedFile = null;
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Iterator elements = selection.iterator();
		if (elements.hasNext()) {
			Object next = elements.next();
			if(next instanceof File) {
				selectedFile = (File) next;
			}
		}
	}

	public void keyPressed(KeyEvent e) {
		// Ignore
	}

	public void keyReleased(KeyEvent e) {
		updateButtons();
	}
}
