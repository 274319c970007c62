/*
 * Pops up a borderless list of the perspectives of every workbench window's active page and
 * switches to the one the user picks. If the chosen perspective belongs to another window, that
 * window is raised. run fills and sizes the table, fetches the active key bindings of the forward
 * and backward commands stored by the two setters, and runs a local event loop until the popup
 * closes. The key, mouse and focus listeners move the highlight or close the popup, leaving the
 * chosen descriptor or null in the selection field. activate consumes that field after the loop.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.internal.Messages;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.bindings.Trigger;
import org.eclipse.jface.bindings.TriggerSequence;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.keys.IBindingService;

public class CyclePerspectiveAction extends Action {

	/**
	 * True starts the highlight on the first row and sets the next-perspective id; false starts on
	 * the last row and sets the previous-perspective id.
	 */
	private boolean next;
	private IWorkbenchWindow window;
	/**
	 * Shared between the listeners and run: the chosen perspective descriptor, or null after a
	 * cancel.
	 */
	private Object selection;
	
	/**
	 * Set only through the setters. Each run asks the binding service for their active bindings,
	 * and the key listener compares key presses against those bindings.
	 */
	private ParameterizedCommand commandForward = null;
	private ParameterizedCommand commandBackward = null;
	private TriggerSequence[] forwardTriggerSequences = null;
	private TriggerSequence[] backwardTriggerSequences = null;
	
	public CyclePerspectiveAction(IWorkbenchWindow window, boolean next) {
		this.window = window;
		this.next = next;
		
		if (next)
			setActionDefinitionId("org.eclipse.ui.window.nextPerspective");
		else
			setActionDefinitionId("org.eclipse.ui.window.previousPerspective");
	}
	
	@Override
	public void run() {
		
		final Shell dialog = new Shell(window.getShell(), SWT.NONE);
		Display display = dialog.getDisplay();
		
		dialog.setLayout(new FillLayout());
		final Table table = new Table(dialog, SWT.SINGLE | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setResizable(false);
		column.setText(Messages.str_workplace_accessibility_cycleTabs);
		
		addItems(table);		
		
		int count = table.getItemCount();
		// An empty list means the popup never opens. With 3 rows, for example, backward cycling
		// starts on index 2.
		if (count == 0) {
			dialog.dispose();
			return;
		}
		else if (count == 1)
			table.setSelection(0);
		else if (next)
			table.setSelection(0);
		else 
			table.setSelection(count-1);
		
		column.pack();
		table.pack();
		dialog.pack();
		// The shell is packed first, and the column is then stretched to the table's client width
		// so the single header spans the popup.
		column.setWidth(table.getClientArea().width);
		
		table.setFocus();
		// Losing focus is treated as a cancel.
		table.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				cancel(dialog);
			}
		});
		
		Rectangle bounds = dialog.getBounds();
		Rectangle pBounds = dialog.getParent().getBounds();
		// Centres the popup on its parent shell: a parent at y=50 with height 600 and a popup 100
		// high gives y = 50 + (600-100)/2 = 300.
		bounds.x = pBounds.x + (pBounds.width - bounds.width)/2;
		bounds.y = pBounds.y + (pBounds.height - bounds.height)/2;
		dialog.setLocation(bounds.x, bounds.y );
		
		// Get the adapter to the Binding service.
		IBindingService bindingService =
				PlatformUI.getWorkbench().getAdapter(IBindingService.class);
		
		// Get the Trigger Sequences bound to this command.
		forwardTriggerSequences = bindingService.getActiveBindingsFor(commandForward);
		backwardTriggerSequences = bindingService.getActiveBindingsFor(commandBackward);

		// Blocks in a nested event loop until a listener closes the shell. If an exception ends
		// the loop early, finally closes the shell and clears the selection.
		try {
			
			dialog.open();
			addMouseListener(table, dialog);
			addKeyListener(table, dialog);
			addTraverseListener(table);
			
			while (!dialog.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();			
			}
		} finally {
			if (!dialog.isDisposed())
				cancel(dialog);
		}

		activate(selection);
		
	}
	
	/**
	 * Adds one row per sorted perspective of each window's active page, with windows in workbench
	 * order, so a perspective open in two windows gets two rows. Windows without an active page
	 * are skipped, as are descriptors whose id equals their label. Each row's data is the
	 * descriptor that activate receives.
	 */
	private void addItems(Table table) {
		
		IWorkbenchWindow[] windows = window.getWorkbench().getWorkbenchWindows();
		
		for (int idx=0; idx<windows.length; idx++) {
			IWorkbenchWindow w = windows[idx];
			if (w.getActivePage() == null)
				continue;
			IPerspectiveDescriptor[] sortedPerspectives = w.getActivePage().getSortedPerspectives();
			for (int idx1=0; idx1<sortedPerspectives.length; idx1++) {
				IPerspectiveDescriptor d = sortedPerspectives[idx1];
				if (d.getId().equals(d.getLabel()))
					continue;
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(sortedPerspectives[idx1].getLabel());
				item.setData(sortedPerspectives[idx1]);
			}
		}
	}
	
	/**
	 * Sets the action definition Id of the command that should be invoked by
	 * calling this action in the backward direction.
	 * Callers should call this method immediately after calling the constructor.
	 *
	 * @param actionDefinitionId the id of the command
	 */
	public void setBackwardActionDefinitionId(String actionDefinitionId) {
		// Get the command that corresponds to this id
		ICommandService commandService =
			this.window.getWorkbench().getAdapter(ICommandService.class);
		Command kcommand = commandService.getCommand(actionDefinitionId);
	
		// Stored for run, which looks up this command's bindings each time the popup opens.
		commandBackward = new ParameterizedCommand(kcommand, null);
	}
	
	/**
	 * Sets the action definition Id of the command that should be invoked by
	 * calling this action in the forward direction.
	 * Callers should call this method immediately after calling the constructor.
	 *
	 * @param actionDefinitionId the id of the command
	 */
	public void setForwardActionDefinitionId(String actionDefinitionId) {
		// Get the command that corresponds to this id
		ICommandService commandService =
			this.window.getWorkbench().getAdapter(ICommandService.class);
		Command kcommand = commandService.getCommand(actionDefinitionId);
	
		// Stored in the same way for forward cycling.
		commandForward = new ParameterizedCommand(kcommand, null);
	}
	

	private void addKeyListener(final Table table, final Shell dialog) {
		
		table.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				int key = e.keyCode;
				char ch = e.character;
				boolean isForward = false;
				boolean isBackward = false;
				
		    	// Builds one stroke from the key and the modifiers held, and matches it only
		    	// against the final stroke of each bound sequence.
		    	KeyStroke keyStroke = SWTKeySupport.convertAcceleratorToKeyStroke(
		    		SWTKeySupport.convertEventToUnmodifiedAccelerator(e));
		    	
				if (commandForward != null && forwardTriggerSequences != null) {
					for (int id = 0, length = forwardTriggerSequences.length; id < length; ++id) {
			           
						Trigger[] triggers = forwardTriggerSequences[id].getTriggers();
		           
						int length2 = triggers.length;
		           
						if (length2 > 0 && triggers[length2 - 1].equals(keyStroke)) 
						{
							isForward = true;
							break;
						}					
					}
				}
				if (commandBackward != null && backwardTriggerSequences != null) {
					for (int id = 0, length = backwardTriggerSequences.length; id < length; ++id) {
			           
						Trigger[] triggers = backwardTriggerSequences[id].getTriggers();
		           
						int length2 = triggers.length;
		           
						if (length2 > 0 && triggers[length2 - 1].equals(keyStroke)) 
						{
							isBackward = true;
							break;
						}					
					}
				}

				// Enter accepts the highlighted row, and bound keys move the highlight with
				// wrap-around. Modifiers and arrow keys are ignored so the popup stays open while
				// they are held. Anything else cancels.
				if (ch == SWT.CR || ch == SWT.LF)
			 		ok(dialog, table);
				else if (isForward) {
					int idx = table.getSelectionIndex();
					// With 4 rows, index 3 wraps to (3+1)%4 = 0.
					table.setSelection((idx+1) % table.getItemCount());
				} else if (isBackward) {
					int idx = table.getSelectionIndex();
					// Both row 0 and no selection (-1) wrap to the last row.
					if (idx < 1) {
						table.setSelection(table.getItemCount() - 1);
					} else
						table.setSelection(idx-1);
				} else if (key == SWT.ALT || key == SWT.SHIFT || key == SWT.CTRL || key == SWT.COMMAND 
						|| key == SWT.ARROW_DOWN || key == SWT.ARROW_LEFT || key == SWT.ARROW_RIGHT
						|| key == SWT.ARROW_UP)
					; /* Do nothing */
				else 
					cancel(dialog);
				
				// Escape has already cancelled above; clearing doit keeps the event from going
				// further.
				if (key == SWT.ESC) e.doit = false;
			}
			public void keyReleased(KeyEvent e) {}
		});
	}

	
	private void addMouseListener(final Table table, final Shell dialog) {
		
		// Any press, release or double click accepts the row selected at that moment.
		table.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				ok(dialog, table);
			}
			public void mouseDown(MouseEvent e) {
				ok(dialog, table);
			}
			public void mouseUp(MouseEvent e) {
				ok(dialog, table);
			}
		});
	}
	
	private final void addTraverseListener(final Table table) {
		
		// Vetoing traversal keeps Tab, Escape and Enter inside the table as key presses.
		table.addTraverseListener(new TraverseListener() {
			public final void keyTraversed(TraverseEvent e) {
				e.doit = false;
			}
		});
	}

	private void cancel(Shell dialog) {
		// Leaves nothing for activate to act on.
		selection = null;
		dialog.close();
	}
	
	private void ok(Shell dialog, Table table) {
		// SWT.SINGLE allows at most one selected row; no selection gives null.
		TableItem[] items = table.getSelection();
		if (items.length > 0 && items[0] != null)
			selection = items[0].getData();
		else
			selection = null;
		dialog.close();
	}
	
	/**
	 * Anything other than a perspective descriptor, including null, is ignored.
	 */
	private void activate(Object selection) {
		
		if (selection == null || !(selection instanceof IPerspectiveDescriptor))
			return;
		
		
		// Defaults to this action's window. The loop below switches to any window whose active
		// page already has the perspective open, and when several match, the last one in the
		// workbench's list wins.
		IWorkbenchWindow w = window;
		IPerspectiveDescriptor desc = (IPerspectiveDescriptor)selection;
		
		IWorkbenchWindow[] windows = window.getWorkbench().getWorkbenchWindows();
		for (int idx=0; idx<windows.length; idx++) {
			if (windows[idx].getActivePage() == null)
				continue;
			IPerspectiveDescriptor[] openPerspectives = windows[idx].getActivePage().getOpenPerspectives();
			for (int idx1=0; idx1<openPerspectives.length; idx1++)
				if (openPerspectives[idx1].equals(desc))
					w = windows[idx];
		}
			
		IWorkbenchPage page = w.getActivePage();
		// The perspective is set on the active page of the chosen window, whether or not it was
		// already open there.
		page.setPerspective(desc);
		
		// When the target is the current window nothing else is needed; otherwise the other window
		// is restored from minimized and brought to the front.
		if (w.equals(window))
			return;
		Shell shell = w.getShell();
		if (shell.getMinimized())
			shell.setMinimized(false);
		shell.setActive();
	}

}
