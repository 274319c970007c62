/*
 * Builds a launcher menu that attaches its interaction handlers only while it is shown. The
 * constructor registers the manager as its own menu listener. When the menu is about to show, it
 * attaches a context-menu listener, a drag source, a drop target and copy/paste support to the
 * SMenu, and it removes them again when the menu is about to hide. The fill methods embed the
 * manager in a parent menu or as a drop-down tool item; clicking that tool item opens the menu
 * next to the item. setDragSupport and setDropSupport each own at most one DragSource or
 * DropTarget, which forwards every event to the registered listener; the matching clear method
 * disposes it once no listener remains.
 */
package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SMenuManager;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class SMenuManagerWithListener extends SMenuManager implements
		IMenuListener, IMenuListener2, ISContributionItem {

	/**
	 * These handlers are created for the current SMenu in menuAboutToShow and released in
	 * menuAboutToHide. When getSmenu returns null at hide time, the drag, drop and copy/paste
	 * fields are left set.
	 */
	private LauncherItemContextMenuListener mouseListenerForContextMenu = null;
	private SMenuDragSourceHandler foreignDragSourceListener = null;
	private SMenuDropTargetHandler foreignDropTargetListener = null;
	private BookmarkCopyPasteHandler bookmarkListener = null;
	/**
	 * Static, so it is shared by the drop-down tool items of every instance; it remembers the last
	 * menu the selection listener opened so that a different one can be hidden first.
	 */
	private static SMenu currentMenu = null;
	
	/**
	 * Trace
	 */
  private static final String CLAZZ_NAME = SMenuManagerWithListener.class.getName();
  private static final String PKG = SMenuManagerWithListener.class.getPackage().getName();
  
  private static Logger logger = Logger.getLogger(PKG);
  /**
   * Created by setDragSupport and disposed by clearDragSupport; it is non-null only while a drag
   * listener is registered.
   */
  private DragSource dragSource;
  private DragSourceListener dragSourceListener;
  /**
   * Because setDragSupport throws while a drag source exists, this list never holds more than one
   * listener; the drop list follows the same rule.
   */
  private ArrayList dragSourceListenerList = new ArrayList();
  private DropTarget dropTarget;
  private DropTargetListener dropTargetListener;
  private ArrayList dropTargetListenerList = new ArrayList();

  /**
   * One listener instance is shared by every tool item that fill(SToolBar) creates.
   */
  static private SelectionListener selectionListener = new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		public void widgetSelected(SelectionEvent e) {
			if (e.widget instanceof SToolItem) {
				SToolItem widget = (SToolItem) e.widget;
				// The cast relies on fill(SToolBar) storing the manager under this key on the tool
				// item.
				SMenuManagerWithListener manager = (SMenuManagerWithListener) e.widget.getData(LauncherContributionItem.ITEM_DATA_KEY);
				SMenu sMenu = manager.createContextSMenu(widget.getParent().getShell());
				// Another menu is hidden only when it still exists and is visible, so two
				// drop-down menus are never open together.
				if (sMenu != currentMenu && currentMenu != null && !currentMenu.isDisposed() &&currentMenu.isVisible())
				{
					currentMenu.setVisible(false);					
				}				
				// If the menu is already visible, a second click neither moves it nor closes it.
				if (!sMenu.isVisible())					
				{  
					currentMenu = sMenu;
					// The menu opens at the item's top-right corner; for bounds x=10, y=2,
					// width=24 that is toolbar point (34,2), which is then converted to screen
					// coordinates.
					Rectangle bounds = widget.getBounds();
					// default is to align left/top
					Point pos = widget.getParent().toDisplay(new Point(bounds.x + bounds.width,bounds.y));
					sMenu.setLocation(pos.x, pos.y);
					sMenu.setVisible(true);
				}
			}
		}
  }; 

	
	
	
	public SMenuManagerWithListener(String title, ImageDescriptor descriptor,
			String id) {
		super(title, descriptor, id);
		// Self-registration routes show and hide events to this object; the manager == this checks
		// below make events for any other manager only get traced.
		this.addMenuListener(this);	
	}

	/**
	 * Register additional listeners for this submenu when it is about to be shown.
	 * @param manager The menu manager that is about to be shown
	 */
	public void menuAboutToShow(IMenuManager manager) 
	{
		String traceMsg = null;
		SMenu sMenu = null;
		if (logger.isLoggable(Level.FINER)) {
			traceMsg =  "menuAboutToShow (" + getMenuText() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
      logger.entering(CLAZZ_NAME, traceMsg);
    }
  	// The handlers created here must be removed in menuAboutToHide before the next show, because
  	// setDragSupport throws while an earlier drag source still exists.
  	if (manager == this)
  	{
  		// The new context SMenu is parented to whichever shell is active when the menu opens.
  		Shell currentActiveShell = Display.getDefault().getActiveShell();
  		if (logger.isLoggable(Level.FINER)) {
  			logger.finer("create context menu listener"); //$NON-NLS-1$
  		}
      sMenu = this.createContextSMenu(currentActiveShell);
  		if (sMenu != null) {
    		if (logger.isLoggable(Level.FINER)) {
    			logger.finer("create context menu listener"); //$NON-NLS-1$
    		}
  			mouseListenerForContextMenu = new LauncherItemContextMenuListener(sMenu);
  			mouseListenerForContextMenu.setContextMenuManager(LauncherManager.getInstance().getContextMenuManager());
    		if (logger.isLoggable(Level.FINER)) {
    			logger.finer("add context menu listener"); //$NON-NLS-1$
    		}
  			// MenuDetect fires on a context-menu request, such as a right click, inside the menu.
  			sMenu.addListener(SWT.MenuDetect, mouseListenerForContextMenu);
  			
    		if (logger.isLoggable(Level.FINER)) {
    			logger.finer("create drop listener"); //$NON-NLS-1$
    		}
        // create and set global drag listeners
        foreignDragSourceListener = new SMenuDragSourceHandler(sMenu);
    		if (logger.isLoggable(Level.FINER)) {
    			logger.finer("set drag listener"); //$NON-NLS-1$
    		}
    		// The drag operations and transfer types come from the handler itself, and the handler
    		// also receives the forwarded events.
    		setDragSupport(foreignDragSourceListener.getDragOperations(null), 
                         foreignDragSourceListener.getTransferTypes(), 
                         foreignDragSourceListener);
        // create and set global drop listeners
        foreignDropTargetListener = new SMenuDropTargetHandler(sMenu);
    		if (logger.isLoggable(Level.FINER)) {
    			logger.finer("set drop listener"); //$NON-NLS-1$
    		}
        setDropSupport(foreignDropTargetListener.getDropOperations(null), 
                       foreignDropTargetListener.getTransferTypes(), 
                       foreignDropTargetListener);
        bookmarkListener = new BookmarkCopyPasteHandler(sMenu);
    		if (logger.isLoggable(Level.FINER)) {
    			logger.finer("set Copy/Paste listener"); //$NON-NLS-1$
    		}
    		// The copy/paste handler is attached directly to the SMenu, not through the listener
    		// lists.
    		sMenu.setCopyPasteSupport(bookmarkListener);
  		}
  		else if (logger.isLoggable(Level.FINER)) {
      	logger.finer("sMenu == null !"); //$NON-NLS-1$
      }
    }
		else if (logger.isLoggable(Level.FINER)) {
			logger.finer("manager != this"); //$NON-NLS-1$
		}
		if (logger.isLoggable(Level.FINER)) {
			traceMsg = "menuAboutToShow (" + getMenuText() + ")"; //$NON-NLS-1$, //$NON-NLS-2$
      logger.exiting(CLAZZ_NAME, traceMsg);
    }
	}


	public void menuAboutToHide(IMenuManager manager) 
	{
		String traceMsg = null;
		if (logger.isLoggable(Level.FINER)) {
			traceMsg = "menuAboutToHide (" + getMenuText() + ")"; //$NON-NLS-1$, //$NON-NLS-2$
      logger.entering(CLAZZ_NAME, traceMsg);
    }
  	// Teardown mirrors menuAboutToShow; each field is set to null after removal so that a later
  	// hide does nothing twice.
  	if (manager == this)
  	{
  		if (logger.isLoggable(Level.FINER)) {
  			logger.finer("getSMenu()"); //$NON-NLS-1$
  		}
  		// Problem on running: getSMenu() may return a null pointer (no SMenu assigned yet), 
  		// then everything can be skipped
  		SMenu sMenu = getSmenu();
  		if (logger.isLoggable(Level.FINER)) {
  			logger.finer("Before sMenu != null && mouseListenerForContextMenu"); //$NON-NLS-1$
  		}
  		if ( sMenu != null 
  			&& mouseListenerForContextMenu != null)
  		{
  			if (logger.isLoggable(Level.FINER)) {
  				logger.finer("Before !sMenu.isDisposed()"); //$NON-NLS-1$
  			}
  			// problem on unmount. Maybe at this stage the original menu is disposed.
  			if (!sMenu.isDisposed())
  			{
  				if (logger.isLoggable(Level.FINER)) {
  					logger.finer("sMenu is NOT disposed. Remove context menu listener"); //$NON-NLS-1$
  				}
  				// Removal is skipped on a disposed menu, because a disposed widget can no longer
  				// take listener calls.
  				sMenu.removeListener(SWT.MenuDetect, mouseListenerForContextMenu);
  			}
  		}
  		if (logger.isLoggable(Level.FINER)) {
  			logger.finer("if not null dispose context menu listener"); //$NON-NLS-1$
  		}
  		if (mouseListenerForContextMenu != null)
  		{
  			if (logger.isLoggable(Level.FINER)) {
  				logger.finer("dispose context menu listener"); //$NON-NLS-1$
  			}
  			// The listener is disposed even when the menu was null or disposed, so its own
  			// resources are always released.
  			mouseListenerForContextMenu.dispose();
  		}
  		mouseListenerForContextMenu = null;
  		if (logger.isLoggable(Level.FINER)) {
  			logger.finer("sMenu != null && foreignDropTargetListener != null"); //$NON-NLS-1$
  		}
  		// Each clear runs only when the menu exists, because clearDragSupport returns early
  		// without an SMenu.
  		if (sMenu != null && foreignDragSourceListener != null)
  		{
  			if (logger.isLoggable(Level.FINER)) {
  				logger.finer("clearDragSupport"); //$NON-NLS-1$
  			}
  			clearDragSupport(foreignDragSourceListener);
  			foreignDragSourceListener = null;
  		}
  		if (sMenu != null && foreignDropTargetListener != null)
  		{
  			if (logger.isLoggable(Level.FINER)) {
  				logger.finer("clearDropSupport"); //$NON-NLS-1$
  			}
  			clearDropSupport(foreignDropTargetListener);
  			foreignDropTargetListener = null;
  		}
  		if (sMenu != null && bookmarkListener != null)
  		{
  			if (logger.isLoggable(Level.FINER)) {
  				logger.finer("clear bookmark CopyPaste"); //$NON-NLS-1$
  			}
  			sMenu.clearCopyPasteSupport(bookmarkListener);
  			bookmarkListener = null;
  		}
  	}
		else if (logger.isLoggable(Level.FINER)) {
			logger.finer("manager != this"); //$NON-NLS-1$
		}
  	if (logger.isLoggable(Level.FINER)) {
  		traceMsg = "menuAboutToHide (" + getMenuText() + ")"; //$NON-NLS-1$, //$NON-NLS-2$
    	logger.exiting(CLAZZ_NAME, traceMsg);
    }	
	}

	/**
	 * Attach this manager to the parent menu item
	 *  and give it a default image if it has none.
	 */
	public void fill(SMenu parent, int index) 
	{
		// The superclass creates the SMenu and its parent item; the work below needs that menu to
		// exist and not be disposed.
		super.fill(parent, index);
		
		SMenu sMenu = getSmenu();
		if (sMenu != null && !sMenu.isDisposed())
		{
			SMenuItem item = sMenu.getParentItem();
			// add the data if we are embedded as a menu
			if (item != null) 
			{
				// Stores this manager on the parent menu item under the same key the tool-item
				// path uses.
				item.setData(LauncherContributionItem.ITEM_DATA_KEY, this);
				
				if (item.getImage() == null) 
				{
					// An item without an image gets the helper's default image, in the same way as
					// the tool-item case.
					Image blankImage = DefaultImageHelper.getDefaultImage(1);
					item.setImage(blankImage);
				}
			}
		}
	}
	
	public void fill(SCoolBar parent, int index) {
		// this is not supported by the current solution
	}

	
	/**
	 * Customize the style of the button
	 *  by adding a downarrow button to tool item.
	 */	
	public void fill(SToolBar parent, int index) 
	{
		SToolItem item = null;		
		// A negative index appends the item; any other index inserts it at that position.
		if (index >= 0) 
		{
			// DROP_DOWN gives the item an arrow; a click is handled by the shared
			// selectionListener, which opens this manager's context menu.
			item = new SToolItem(parent, SWT.DROP_DOWN | SWT.WRAP, index);
		} 
		else 
		{
			item = new SToolItem(parent, SWT.DROP_DOWN | SWT.WRAP);
		}
		item.setData(LauncherContributionItem.ITEM_DATA_KEY, this);
		item.addSelectionListener(selectionListener);
		String toolTipText = getMenuText();
		if (toolTipText != null) {
			item.setToolTipText(toolTipText);
		}

		Image image = getImage();
		if (image != null) {
			item.setImage(image);
		}
		else {
			// Falls back to the same default image as menu items when the manager has no image of
			// its own.
			item.setImage(DefaultImageHelper.getDefaultImage(1));
		}
	}
	
  /**
	 * Set the support for drag
	 * 
	 * @param dragOperations
	 *          the list of supported drag operation
	 * @param transferTypes
	 *          the list of supported drag transfer
	 * @param dragListener
	 *          the listener to handle the drag events
	 */
  public void setDragSupport(int dragOperations, Transfer[] transferTypes, final DragSourceListener dragListener)
  {
  	// Without an SMenu there is no control to attach to, so the call does nothing and the listener
  	// is not recorded.
  	SMenu sMenu = getSmenu();
  	if (sMenu == null)
  	{
  		return;
  	}
    if (dragListener == null)
    {
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    }
    // SWT.error throws here, so a second registration fails while a drag source exists and the
    // code below never sees a non-null source.
    if (dragSource != null)
    {
      SWT.error(SWT.ERROR_NO_MORE_CALLBACKS);
    }
    if (dragSource == null) 
    {
    	dragSource = new DragSource(sMenu, dragOperations);
      dragSource.setTransfer(transferTypes);
      // The wrapper forwards every event to the listener captured in this call; it is kept in a
      // field so that clearDragSupport can remove that exact object.
      dragSourceListener = new DragSourceListener() 
      {
        public void dragStart(DragSourceEvent event) 
        {
          dragListener.dragStart(event);
        }

        public void dragSetData(DragSourceEvent event) 
        {
          dragListener.dragSetData(event);
        }

        public void dragFinished(DragSourceEvent event) 
        {
          dragListener.dragFinished(event);
        }
      };
      dragSource.addDragListener(dragSourceListener);
    }
    dragSourceListenerList.add(dragListener);
  }
  
  /**
   * Clear the support for drag added to this object for a given list of listeners
   * 
   * @param dragListener
   *          the listener to handle the drag events
   */
  public void clearDragSupport(final DragSourceListener dragListener) 
  {
  	// A null listener throws before any state is checked.
  	if (dragListener == null)
  	{
  		SWT.error(SWT.ERROR_NULL_ARGUMENT);
  	}
  	
  	SMenu sMenu = getSmenu();
  	if (sMenu == null)
  	{
  		return;
  	}
  	
		if (dragSourceListenerList.size() == 0)
		{
			return;
		}
  	
  	// Removes every occurrence of the listener, not just the first.
  	while (dragSourceListenerList.contains(dragListener))
  	{
  		int position = dragSourceListenerList.indexOf(dragListener);
  		dragSourceListenerList.remove(position);
  	}
  	
  	// Once no listener remains, the source is detached, disposed and set to null so that
  	// setDragSupport can create a new one.
  	if (dragSourceListenerList.size() == 0)
  	{
      dragSource.removeDragListener(dragSourceListener);
      dragSourceListener = null;
      dragSource.dispose();
      dragSource = null;
    }
  }
  
  /**
	 * Set the support for drop
	 * 
	 * @param dropOperations
	 *          the list of supported drop operation
	 * @param transferTypes
	 *          the list of supported drop transfer
	 * @param dropListener
	 *          the listener to handle the drop events
	 */
  public void setDropSupport(int dropOperations, Transfer[] transferTypes, final DropTargetListener dropListener) 
  {
  	// Same rules as setDragSupport: without an SMenu nothing happens, a null listener throws, and
  	// an existing target throws.
  	SMenu sMenu = getSmenu();
  	if (sMenu == null)
  	{
  		return;
  	}
  	
    if (dropListener == null) 
    {
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    }
    if (dropTarget != null)
    {
      SWT.error(SWT.ERROR_NO_MORE_CALLBACKS);
    }
    if (dropTarget == null)
    {
      dropTarget = new DropTarget(sMenu, dropOperations);
      dropTarget.setTransfer(transferTypes);
      // Forwards all six drop-target callbacks, in order, to the listener captured in this call.
      dropTargetListener = new DropTargetListener() 
      {
        public void dragOperationChanged(DropTargetEvent event) 
        {
          dropListener.dragOperationChanged(event);
        }

        public void dragEnter(DropTargetEvent event) 
        {
          dropListener.dragEnter(event);
        }

        public void dragLeave(DropTargetEvent event) 
        {
          dropListener.dragLeave(event);
        }

        public void dragOver(DropTargetEvent event) 
        {
          dropListener.dragOver(event);
        }

        public void drop(DropTargetEvent event) 
        {
          dropListener.drop(event);
        }

        public void dropAccept(DropTargetEvent event) 
        {
          dropListener.dropAccept(event);
        }
      };
      dropTarget.addDropListener(dropTargetListener);
    }
    dropTargetListenerList.add(dropListener);
  }
  
  /**
   * Clear the support for drop added to this object for a given list of listeners
   * 
   * @param dropListener
   *          the listener to handle the drop events
   */  
  public void clearDropSupport(final DropTargetListener dropListener) 
  {
  	// Unlike clearDragSupport, this method does not check for an SMenu; it works only from the
  	// listener list.
  	if (dropListener == null)
  	{
  		SWT.error(SWT.ERROR_NULL_ARGUMENT);
  	}
		if (dropTargetListenerList.size() == 0)
		{
			return;
		}
		
  	while (dropTargetListenerList.contains(dropListener))
  	{
  		int position = dropTargetListenerList.indexOf(dropListener);
  		dropTargetListenerList.remove(position);
  	}
  	
  	// When the list empties, the target is disposed and set to null so that setDropSupport can
  	// create it again.
  	if (dropTargetListenerList.size() == 0)
  	{
      dropTarget.removeDropListener(dropTargetListener);
      dropTargetListener = null;
      dropTarget.dispose();
      dropTarget = null;
    }
  }	
  
}
