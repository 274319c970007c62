/*
 * Shows a small borderless popup that lists the active page's parts in reverse of the page's
 * sorted order, followed by the views of each visible shelf page, and activates the entry the user
 * picks. run builds and sizes the table, reads the active key bindings of the forward and backward
 * commands stored by the two setters, and then runs a local event loop until the popup is
 * disposed. The key, mouse and focus listeners either move the highlight or close the popup.
 * Closing goes through ok or cancel, which leave the chosen row's data or null in the shared
 * selection field. activate reads that field once the loop ends.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.internal.Messages;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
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
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.internal.ViewReference;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchPartReference;
import org.eclipse.ui.keys.IBindingService;

public class CyclePanelAction extends Action {

	private static Logger logger = Logger.getLogger(CyclePanelAction.class.getPackage().getName());
	private IWorkbenchWindow window;
	private ShelfPage[] shelfPages;
	/**
	 * Result of the last popup: a part reference or a ShelfView taken from the chosen row's data,
	 * or null after a cancel. It is written by ok and cancel and read by run after the event loop.
	 */
	private Object selection;
	/**
	 * True makes the popup start on the first row and sets the next-view id; false starts on the
	 * last row and sets the previous-view id.
	 */
	private boolean next;
	
	/**
	 * These stay null until the setters run. run looks up their active key bindings each time it
	 * opens the popup and stores them in the two arrays below, which the key listener matches
	 * against.
	 */
	private ParameterizedCommand commandForward = null;
	private ParameterizedCommand commandBackward = null;
	private TriggerSequence[] forwardTriggerSequences = null;
	private TriggerSequence[] backwardTriggerSequences = null;
	
	public CyclePanelAction(IWorkbenchWindow window, ShelfPage[] shelfPages, boolean next) {
		this.window = window;
		this.next = next;
		this.shelfPages = shelfPages;
		
		// Only the standard view-cycling id is set here; the forward and backward commands the
		// popup reacts to come from the separate setters.
		if (next)
			setActionDefinitionId("org.eclipse.ui.window.nextView");
		else
			setActionDefinitionId("org.eclipse.ui.window.previousView");
	}
	
	@Override
	public void run() {
		
		// A trimless child of the window's shell serves as the popup.
		final Shell dialog = new Shell(window.getShell(), SWT.NONE);
		Display display = dialog.getDisplay();
		
		dialog.setLayout(new FillLayout());
		final Table table = new Table(dialog, SWT.SINGLE | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setResizable(false);
		column.setText(Messages.str_workplace_accessibility_cyclePanels);
		
		addItems(table, window.getActivePage(), shelfPages);		
		
		// With no rows nothing can be chosen, so the shell is disposed without ever opening.
		// Otherwise forward cycling starts on row 0 and backward cycling on the last row; for
		// example, 5 rows backward starts at index 4.
		int count = table.getItemCount();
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
		
		// Packing column, table and shell in that order fits the shell to its content. The single
		// column is then widened to the table's client width so it fills the popup.
		column.pack();
		table.pack();
		dialog.pack();
		column.setWidth(table.getClientArea().width);
		
		table.setFocus();
		// Focus moving anywhere else cancels, so the popup does not stay open without a choice.
		table.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				cancel(dialog);
			}
		});
		
		// Centres the popup on its parent. For example, a parent at x=100 with width 800 and a
		// popup 200 wide gives x = 100 + (800-200)/2 = 400.
		Rectangle bounds = dialog.getBounds();
		Rectangle pBounds = dialog.getParent().getBounds();
		bounds.x = pBounds.x + (pBounds.width - bounds.width)/2;
		bounds.y = pBounds.y + (pBounds.height - bounds.height)/2;
		dialog.setLocation(bounds.x, bounds.y );
		
		// Get the adapter to the Binding service.
		IBindingService bindingService =
				PlatformUI.getWorkbench().getAdapter(IBindingService.class);
		
		// Get the Trigger Sequences bound to this command.
		forwardTriggerSequences = bindingService.getActiveBindingsFor(commandForward);
		backwardTriggerSequences = bindingService.getActiveBindingsFor(commandBackward);

		// The listeners are added only after open. The nested loop then blocks run until ok or
		// cancel closes the shell. If an exception ends the loop early, finally cancels, which
		// closes the shell and clears selection.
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

		// Runs after the popup is gone and acts on what ok or cancel stored; a null selection does
		// nothing.
		activate(selection);
		
	}
	
	/**
	 * Part rows come first, and each row's data is what activate later receives: the part
	 * reference itself, or a ShelfView for a shelf view row. Parts whose model lies in a shelf
	 * stack are left out of the first loop.
	 */
	private void addItems(Table table, IWorkbenchPage activePage, ShelfPage[] shelfPages) {
		
		if (activePage == null)
			return;

		// Casting to the internal workbench types gives access to the sorted part list and to each
		// reference's model part.
		IWorkbenchPartReference[] sortedParts = ((WorkbenchPage)activePage).getSortedParts();
		
		for (int idx=sortedParts.length-1; idx >= 0; idx--) {
			if (isInShelf(((WorkbenchPartReference)sortedParts[idx]).getModel()))
				continue;
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(sortedParts[idx].getTitle());
			item.setData(sortedParts[idx]);
		}
		
		if (shelfPages == null)
			return;
		
		for (int idx=0; idx<shelfPages.length; idx++) {
			ShelfPage shelfPage = shelfPages[idx];
			// Shelf pages in mode 1 are skipped
			if ((shelfPage.getControl().getVisible()) && 
				(shelfPage.getMode() != 1)) {
				ViewReference[] refs = shelfPage.getShelfViewReferences();
				for (int idx1=0; idx1<refs.length; idx1++) {
					TableItem item = new TableItem(table, SWT.NONE);
					item.setText(refs[idx1].getTitle());
					item.setData(new ShelfView(refs[idx1], shelfPage));
				}
			}
		}
	}
	
	/**
	 * Pairs a shelf view reference with the shelf page that owns it, so that activate can ask that
	 * page to show the view by its id.
	 */
	private static class ShelfView {
		ViewReference ref;
		ShelfPage page;
		
		public ShelfView(ViewReference ref, ShelfPage page) {
			this.ref = ref;
			this.page = page;
		}
	}
	
	
	/**
	 * Returns true only when the part's parent container has an element id ending in .shelfstack.
	 * A null part, a null parent, or a null or empty id all count as not in a shelf.
	 */
	private boolean isInShelf(MPart part) {
		if (part == null)
			return false;
		
		MElementContainer parent = part.getParent();
		if (parent == null)
			return false;
		
		String id = parent.getElementId();
		if (id == null || id.length() == 0)
			return false;
		
		return id.endsWith(".shelfstack");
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
			// Stored for run, which fetches this command's active bindings each time the popup
			// opens.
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
			// Stored for run in the same way as the backward command.
			commandForward = new ParameterizedCommand(kcommand, null);
	}

	
	private void addKeyListener(final Table table, final Shell dialog) {
		
		table.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				int key = e.keyCode;
				char ch = e.character;
				boolean isForward = false;
				boolean isBackward = false;
				
		    	// The pressed key and the modifiers held at that moment form one KeyStroke. It is
		    	// compared only with the last stroke of each bound sequence, so a multi-stroke
		    	// binding matches on its final stroke.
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

				// Enter accepts the highlighted row. A forward or backward binding moves the
				// highlight and wraps at the ends. Modifier and arrow keys are ignored, so holding
				// a modifier keeps the popup open. Any other key cancels.
				if (ch == SWT.CR || ch == SWT.LF)
			 		ok(dialog, table);
				else if (isForward) {
					int idx = table.getSelectionIndex();
					// Wraps to the top: with 4 rows, index 3 becomes (3+1)%4 = 0.
					table.setSelection((idx+1) % table.getItemCount());
				} else if (isBackward) {
					int idx = table.getSelectionIndex();
					// An index below 1 covers both row 0 and no selection (-1), and both wrap to
					// the last row.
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
				// Escape has already cancelled in the branch above; clearing doit stops the event
				// from being processed further.
				if (key == SWT.ESC) e.doit = false;
			}
			public void keyReleased(KeyEvent e) {}
		});
	}

	private void addMouseListener(final Table table, final Shell dialog) {
		
		// A press, release or double click all accept whichever row is selected at that moment.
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
		
		// Vetoing every traverse event keeps Tab, Escape and Enter from moving focus, so they
		// reach the key listener as ordinary key presses.
		table.addTraverseListener(new TraverseListener() {
			public final void keyTraversed(TraverseEvent e) {
				e.doit = false;
			}
		});
	}

	private void cancel(Shell dialog) {
		// Clearing the result before closing makes the later activate call do nothing.
		selection = null;
		dialog.close();
	}
	
	private void ok(Shell dialog, Table table) {
		// With SWT.SINGLE at most one row is selected. An empty selection yields null.
		TableItem[] items = table.getSelection();
		if (items.length > 0 && items[0] != null)
			selection = items[0].getData();
		else
			selection = null;
		dialog.close();
	}
	
	/**
	 * A ShelfView is shown through its own shelf page by view id, and a failure is logged. Any
	 * other non-null value is treated as a part reference: the part is restored if needed and
	 * activated in its own page.
	 */
	private void activate(Object selection) {
		if (selection != null) {
			if (selection instanceof ShelfView) {
				ShelfView view = (ShelfView)selection;
				try {
					view.page.showView(view.ref.getId());
				} catch (PartInitException e) {
					logger.severe(e.getMessage());
				}
			} else {
				IWorkbenchPartReference ref = (IWorkbenchPartReference)selection;
				IWorkbenchPart part = ref.getPart(true);
				if (part != null)
					part.getSite().getPage().activate(part);
			}
		}
	}

}
