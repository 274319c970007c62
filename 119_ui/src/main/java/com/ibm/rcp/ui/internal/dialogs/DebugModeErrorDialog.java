package com.ibm.rcp.ui.internal.dialogs;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * The Error Viewer in debug mode. It will be used to display all the errors
 * that are thrown by the plug-in.
 * 
 */
public class DebugModeErrorDialog extends Dialog {

	TableViewer errorViewer;

	Button clearButton;

	List detailsList;

	private Clipboard clipboard;

	private IStatus selectedError = null;

	/**
	 * Number of list items to show at a time.
	 */
	private static final int DETAILS_LIST_ITEM_COUNT = 7;

	private static final String NESTING_INDENT = "  ";

	private IStatus[] errors;

	/**
	 * Creates an {@link DebugModeErrorDialog}
	 * 
	 * @param parentShell
	 *            the parent shell.
	 * @param status
	 *            the {@link IStatus} to display
	 */
	public DebugModeErrorDialog(final Shell parentShell, final IStatus status) {
		// A single status is wrapped in a one-element array, so the table always works on an array
		// of statuses.
		this(parentShell, new IStatus[] { status });
	}

	/**
	 * Creates an {@link DebugModeErrorDialog}
	 * 
	 * @param parentShell
	 *            the parent shell.
	 * @param statuses
	 *            the {@link IStatus} array to display
	 */
	public DebugModeErrorDialog(final Shell parentShell,
			final IStatus[] statuses) {
		// The shell and its widgets are built only when the dialog opens, so errors is set before
		// the content provider first reads it.
		this(parentShell);
		this.errors = statuses;
	}

	/**
	 * Create <code>DebugModeErrorDialog</code> without any status
	 * elements.
	 * 
	 * @param parentShell -
	 *            the parent shell
	 */
	protected DebugModeErrorDialog(final Shell parentShell) {
		super(parentShell);
		// Do not block so that user can work in other dialogs whilst
		// DebugMode is running.
		setBlockOnOpen(false);
		/*
		 * Shell style was derived to permit resizing of dialog (via
		 * SWT.RESIZE) and to by shutdown independently of the workbench (via
		 * SWT.MODELESS).
		 */
		setShellStyle(SWT.MODELESS | SWT.DIALOG_TRIM | SWT.RESIZE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Debug Error Dialog"); //$NON-NLS-1$
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(final DisposeEvent e) {
				if (clipboard != null) {
					clipboard.dispose();
					clipboard = null;
				}
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#getShellStyle()
	 */
	protected int getShellStyle() {
		// This adds a minimize button on top of the modeless, resizable style set in the
		// constructor.
		return super.getShellStyle() | SWT.MIN;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(final Composite parent) {
		// create composite
		initializeDialogUnits(parent);
		Composite composite = (Composite) super.createDialogArea(parent);

		errorViewer = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		// Elements that implement Comparable are sorted with it; others are sorted by their
		// labels.
		errorViewer.setSorter(getViewerSorter());

		errorViewer.getControl().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(final MouseEvent e) {
				// A double-click opens a dialog only when exactly one row is selected.
				openErrorDialog();
			}
		});

		errorViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(final SelectionChangedEvent event) {
				setDetailsContents();
			}
		});

		Control control = errorViewer.getControl();
		GridData data = new GridData(GridData.FILL_BOTH);
		// The table is about 60 characters wide and 10 rows high in the dialog font.
		data.widthHint = convertWidthInCharsToPixels(60);
		data.heightHint = convertHeightInCharsToPixels(10);
		control.setLayoutData(data);
		// The content provider must be set before the label provider and before any input reaches
		// the viewer.
		initContentProvider();
		initLabelProvider();
		applyDialogFont(parent);

		// creates the list box on the dialog
		createDetailsList(composite);

		return composite;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(final Composite parent) {
		Button button = createButton(parent, IDialogConstants.CLOSE_ID,
                IDialogConstants.CLOSE_LABEL, true);
        button
                .addSelectionListener(new SelectionListener() {
        
                    public void widgetSelected(SelectionEvent e) {
                        close();
                    }
        
                    public void widgetDefaultSelected(SelectionEvent e) {
                        close();
                    }
                });

	}

	private ViewerSorter getViewerSorter() {
		return new ViewerSorter() {
			public int compare(Viewer compareViewer, Object left, Object right) {
				if (left instanceof Comparable && right instanceof Comparable) {
					return ((Comparable) left).compareTo(right);
				}
				return super.compare(compareViewer, left, right);
			}
		};
	}

	protected void initContentProvider() {
		final IStructuredContentProvider cp = new IStructuredContentProvider() {

			public Object[] getElements(final Object inputElement) {
				// This ignores inputElement and always returns the errors field, so replacing that
				// field only takes effect after refresh().
				return getErrors();
			}

			public void dispose() {

			}

			public void inputChanged(final Viewer viewer,
					final Object oldInput, final Object newInput) {
				if (newInput != null) {
					// setInput() calls this, so a non-null input refreshes the table as soon as it
					// is set.
					refresh();
				}
			}
		};

		errorViewer.setContentProvider(cp);
		errorViewer.setInput(getErrors());
	}

	private IStatus[] getErrors() {
		return errors;
	}

	/**
	 * Refreshes the viewer if available
	 */
	void refresh() {
		errorViewer.refresh();
	}

	private void initLabelProvider() {

		final ITableLabelProvider labelProvider = new ITableLabelProvider() {

			public Image getColumnImage(Object element, int columnIndex) {
				return JFaceResources.getImageRegistry().get("ERROR_JOB");
			}

			public String getColumnText(Object element, int columnIndex) {
				return ((IStatus) element).getMessage();
			}

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}
		};
		errorViewer.setLabelProvider(labelProvider);
	}

	private void openErrorDialog() {
		final IStatus singleSelection = getSingleSelection();

		if (singleSelection == null) {
			return;
		}

		// The status message becomes the dialog title, and the null message lets ErrorDialog take
		// its text from the status.
		ErrorDialog.openError(getShell(), singleSelection.getMessage(), null,
				singleSelection);
	}

	/**
	 * Gets the single IStatus selection.
	 * 
	 * @return The selected {@link IStatus}, or <code>null</code> if there is no
	 *         current selection.
	 */
	private IStatus getSingleSelection() {
		ISelection selection = errorViewer.getSelection();
		// This returns null for a non-structured selection, and for an empty or multiple
		// selection.
		if (selection == null || !(selection instanceof IStructuredSelection)) {
			return null;
		}
		IStructuredSelection ss = (IStructuredSelection) selection;
		if (ss.size() != 1) {
			return null;
		}
		return (IStatus) ss.getFirstElement();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#close()
	 */
	public boolean close() {
		return super.close();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#initializeBounds()
	 */
	protected void initializeBounds() {
		super.initializeBounds();
	}

	/**
	 * Creates the listbox portion of the dialog, which shows details on the
	 * selected status.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	private void createDetailsList(Composite parent) {
		detailsList = new List(parent, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		// With DETAILS_LIST_ITEM_COUNT at 7 and a 16-pixel item height, the list asks for 112
		// pixels.
		data.heightHint = detailsList.getItemHeight() * DETAILS_LIST_ITEM_COUNT;
		data.horizontalSpan = 2;
		detailsList.setLayoutData(data);
		Menu menu = new Menu(detailsList);
		MenuItem item = new MenuItem(menu, SWT.NONE);
		item.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				copyToClipboard();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				copyToClipboard();
			}
		});
		// The only menu entry copies the whole selected status tree, not just the selected list
		// lines.
		item.setText(JFaceResources.getString("copy")); //$NON-NLS-1$
		detailsList.setMenu(menu);
	}

	/**
	 * Set the Details list contents based on the current selection.
	 */
	private void setDetailsContents() {
		// When there is no single selection, items stays empty and the list is cleared, but
		// selectedError keeps the last single selection for Copy.
		Collection items = new ArrayList();
		final IStatus singleSelection = getSingleSelection();
		if (singleSelection != null) {
			selectedError = singleSelection;
			items.add(selectedError.getMessage());
			// The message comes first, then the exception, then one line for each stack frame.
			if (selectedError.getException() != null) {
				Throwable t = selectedError.getException();
				items.add(t.toString());
				StackTraceElement[] stack = t.getStackTrace();
				for (int i = 0; i < stack.length; i++) {
					items.add(stack[i].toString());
				}
			}
			// Only direct children are listed here, each indented once, while the copy walks the
			// full tree.
			IStatus[] children = selectedError.getChildren();
			for (int i = 0; i < children.length; i++) {
				items.add(NESTING_INDENT + children[i].getMessage());
			}
		}
		String[] tmp = new String[items.size()];
		items.toArray(tmp);
		detailsList.setItems(tmp);
	}

	/**
	 * Creates the clipboard if required and copies the selected text to it. The
	 * clipboard is updated with a concatenation of the selected statuses.
	 */
	private void copyToClipboard() {
		if (selectedError == null)
			return;
		// Only one clipboard is kept at a time, so the previous one is disposed before a new one
		// is made.
		if (clipboard != null)
			clipboard.dispose();

		StringBuffer sb = new StringBuffer();
		populateCopyBuffer(selectedError, sb, 0);
		clipboard = new Clipboard(detailsList.getDisplay());
		clipboard.setContents(new Object[] { sb.toString() },
				new Transfer[] { TextTransfer.getInstance() });
	}

	/**
	 * Adds the contents of the status and its children to the provided buffer,
	 * appending a newline character to each entry.
	 */
	private void populateCopyBuffer(IStatus status, StringBuffer sb,
			int indentLevel) {
		// Each nesting level adds two spaces, so a grandchild message starts with four.
		for (int i = 0; i < indentLevel; i++) {
			sb.append(NESTING_INDENT);
		}
		sb.append(status.getMessage());
		if (status.getException() != null) {
			Throwable t = status.getException();
			sb.append("\n");
			sb.append(t.toString());
			StackTraceElement[] stack = t.getStackTrace();
			for (int i = 0; i < stack.length; i++) {
				sb.append("\n");
				sb.append(stack[i].toString());
			}
		}
		// Each entry ends with a newline, so child entries start on their own lines.
		sb.append("\n"); //$NON-NLS-1$
		IStatus[] children = status.getChildren();
		for (int i = 0; i < children.length; i++) {
			populateCopyBuffer(children[i], sb, indentLevel + 1);
		}
	}
}
