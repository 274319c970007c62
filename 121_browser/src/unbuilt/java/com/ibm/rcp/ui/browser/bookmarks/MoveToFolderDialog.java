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

/**
 * Like the "ManageBookmarks..." dialog, this displays a tree view of the user's bookmarks.
 * This dialog, however, allows only folders to be selected. It supports the move-to-folder
 * operation from the ManageBookmarks dialog.
 * 
 * @see			Dialog
 */
public class MoveToFolderDialog extends Dialog
implements ISelectionChangedListener, IDoubleClickListener, KeyListener
{
	private static final String DIALOG_SETTING_SECTION_NAME = "MoveToFolderDialog";  //$NON-NLS-1$
	private static final int LIST_HEIGHT = 300;
	private static final int LIST_WIDTH = 250;
	
	private TreeViewer tree;
	
	// Buttons
	private Button okButton;
	private Button cancelButton;
	
	// Currently selected directory
	private File selectedFile;
	
	/*
	 * Root directory for the bookmarks.
	 */
	private File bookmarkRoot;
	
	/*
	 * Bookmark file (directory) to move to other folder.
	 */
	private File fileToMove;
	
	/* Spacing constants */
	private int marginHeight;
	private int marginWidth;
	
	public MoveToFolderDialog(Shell parentShell, File bookmarkRoot, File fileToMove) {
		super(parentShell);
		// A null file to move is rejected at once. bookmarkRoot is not checked.
		if(fileToMove == null)
			throw new IllegalArgumentException();
		this.bookmarkRoot = bookmarkRoot;
		this.fileToMove = fileToMove;
	}
	
	protected void buttonPressed(int buttonId) {
		// The move runs first, then state is saved, and only then does the superclass close the
		// dialog and dispose the tree.
		if(buttonId == IDialogConstants.OK_ID) {
			handleOkPressed();
			saveWidgetValues();
		} else if (buttonId == IDialogConstants.CANCEL_ID) {
			// Save widget values before closing
			saveWidgetValues();
		}
		
		super.buttonPressed(buttonId);
	}
	
	/**
	 * Fixes resize bug. Same as the ManageBookmarksDialog version.
	 *
	 */
	private void handleTreeResize() {
		// Get the overall shell size	
		Point size = new Point(0,0);
		size.x = getDialogArea().getSize().x;
		size.y = getDialogArea().getSize().y;

		// Reduce by margins and bottom controls (cancel)
		tree.getControl().setSize(size.x-(marginWidth*2), size.y-tree.getControl().getBounds().y-marginHeight);
	}

	/**
	 * Moves fileToMove into the selected folder by renaming it, keeping its file name. Nothing
	 * is moved if a file of the same name already exists there.
	 */
	protected void handleOkPressed() {
		File parent = null;
		
		if(selectedFile != null) {
			parent = selectedFile;
		} else {
			parent = bookmarkRoot;
		}
		if(!parent.isDirectory())
			parent = parent.getParentFile();

		
		// The moved entry keeps its name. For example, moving a/x into folder b gives b/x.
		File newFile = new File (selectedFile.toString() + File.separator + fileToMove.getName());
		// Make sure file doesn't already exist
		if(!newFile.exists()) {
			// If b/x already exists, nothing moves and no message is shown, but listeners are
			// still notified. If the rename fails, listeners are not notified.
			if(!fileToMove.renameTo(newFile))
				return;
		}

		// Notify all listeners that a bookmark was changed.
		BookmarkManager.getInstance().propertyChange(new PropertyChangeEvent(this, "BookmarksChanged", null, null)); //$NON-NLS-1$
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(BrowserPlugin.getResourceString("MoveToFolderDialog.0"));//$NON-NLS-1$
	}
	
	protected int getShellStyle() {
		return super.getShellStyle() |SWT.RESIZE;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// Create OK and Cancel buttons by default
		okButton = createButton(parent, IDialogConstants.OK_ID,IDialogConstants.OK_LABEL, true);
		cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		updateButtons();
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
		label.setText(BrowserPlugin.getResourceString("MoveToFolderDialog.1"));//$NON-NLS-1$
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
		 					public void handleEvent(Event e) {
		 						handleTreeResize();
								e.doit = false;
		 					}
						}
						);			
		
		restoreWidgetValues();
		return composite;
	}

	/**
	 * Helper method to create the bookmark root viewer. Same as the ManageBookmarksDialog version.
	 * @param parent The parent composite for the viewer.
	 */
	private void createViewer(Composite parent) {
		tree = new TreeViewer(parent, SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER);
		tree.setLabelProvider(new BookmarkLabelProvider());
		tree.setContentProvider(new BookmarkContentProvider());
		tree.setInput(bookmarkRoot);

		tree.addSelectionChangedListener(this);
		tree.addDoubleClickListener(this);
		tree.getTree().setFont(parent.getFont());
	}	
	
	public void doubleClick(DoubleClickEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		// Folders with children toggle open or closed. Other items close the dialog only when a
		// folder is selected.
		Object o = selection.getFirstElement();
		// Clicking on an expandable item simply expands/collapses; otherwise the dialog closes
		if(tree.isExpandable(o))
			tree.setExpandedState(o, !tree.getExpandedState(o));
		else {
			// Simulate OK button selection
			if(selectedFile != null) {
				// State must be saved before close() disposes the tree. The return code is OK_ID,
				// as if OK had been pressed.
				handleOkPressed();
				saveWidgetValues();
				setReturnCode(IDialogConstants.OK_ID);
				close();
			}
		}
	}

	protected IDialogSettings getDialogSettings() {
		IDialogSettings settings = BrowserPlugin.getDefault().getDialogSettings();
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
	

	public void selectionChanged(SelectionChangedEvent event) {
		updateSelection(event);
		updateButtons();
	}

	
	protected void updateButtons() {
		// Tree has to have a folder selected--if it doesn't the value will be null
		okButton.setEnabled(selectedFile != null);
	}

	protected Object getSelection() {
		return selectedFile;
	}

	/**
	 * Only directories are accepted. Selecting a bookmark file leaves selectedFile null, which
	 * disables OK.
	 */
	protected void updateSelection(SelectionChangedEvent event) {
		selectedFile = null;
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Iterator elements = selection.iterator();
		if (elements.hasNext()) {
			Object next = elements.next();
			if(next instanceof File) {
				File fileObject = (File) next;
				if(fileObject.isDirectory())
					selectedFile = fileObject;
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
