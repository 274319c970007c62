package com.ibm.rcp.feedreader.modeladapter.interfaces;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Item;

/**
 * This interface defines methods to be implemented by feed table
 * classes.  Implementations of this interface associate with the
 * subscription and content table.
 */
public interface IFeedTable {
	
	/**
	 * Dispose the implementations SWT resources and references.
	 */
	public void dispose();
	
	/**
	 * Return the implementation's Viewer's structured selection.
	 * @return ISelection
	 */
	public ISelection getStructuredSelection();

	/**
	 * Return the implementation's Viewer's current selection.
	 * @return Item[]
	 */
	public Item[] getSelection();

	/**
	 * Add drop support to the current table viewer
	 * @param dropOperations
	 * @param dragTransferList
	 * @param listener
	 * @return true if successful
	 */
	public boolean addDropSupport(int dropOperations,
						Transfer[] dragTransferList,
						DropTargetListener listener);

	/**
	 * Add drag support to the current table viewer
	 * @param dropOperations
	 * @param dragTransferList
	 * @param listener
	 * @return true if successful
	 */
	public boolean addDragSupport(int dropOperations,
						Transfer[] dragTransferList,
						DragSourceListener listener);

	/**
	 * Updates the specified elements and properties in a viewer.
	 * @param elements
	 * @param properties
	 */
	public void update(Object[] elements,String[] properties);

	/**
	 * Updates the specified elements and properties in a viewer.
	 * @param element
	 * @param properties
	 */	
	public void update(Object element, String[] properties);

	/**
	 * Adds a listener for post selection changes in this viewer.
	 * Has no effect if an identical listener is already registered.
	 * @param listener
	 */
	public void addPostSelectionChangedListener(ISelectionChangedListener listener);
	
	/**
	 * Adds a listener for double-clicks in this viewer.
	 * Has no effect if an identical listener is already registered.
	 * @param listener
	 */	
	public void addDoubleClickListener(IDoubleClickListener listener);
	
	/**
	 * Adds a listener for mouse events in this viewer.
	 * Has no effect if an identical listener is already registered.
	 * @param listener
	 */	
	public void addMouseListener(MouseListener listener);
	
	/**
	 * Adds a listener for key events in this viewer.
	 * Has no effect if an identical listener is already registered.
	 * @param listener
	 */		
	public void addKeyListener(KeyListener listener);

	/**
	 * Initialize the implementation viewer input and associated 
	 * table related content elements.
	 */
	public void initialize();
}
