package com.ibm.rcp.swt.swidgets.table;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 
 * This class is used to manage <code>STable</code>'s header and body margin.
 * The class extends <code>Canvas</code> class.
 * 
 */
class STableMargin extends Canvas {

	/**
	 * Sum of the status widths, refreshed by setStatus and computeSize.
	 */
	private int width = 0;
	
	/** Table margin status set. */
	private TableMarginStatus[] statusSet = null;
	
	/** Table margin header. */
	private STableMarginHeader marginHeader = null;
	
	/** Table margin body. */
	private STableMarginBody marginBody = null;
	
	/** Flag that indicates whether the header of the margin will be visible. */
	private boolean tableMarginHeaderVisible = false;

	/** Layout of STable margin. */
	private TableMarginLayout marginLayout = null;
	
	/** Parent (STable) of STableMargin. */
	private STable table;
	private Listener headerListener = null;
	private Listener bodyListener = null;
	private List marginItems = null;

	private STableItem mouseDownStatusItem;

	private boolean mouseMoveSelected = true;

	private int autoScrollDirection;

	private boolean mouseDown;
	
	private boolean mouseMove;

	private STableItem targetItem;
	
	private STableItem sourceItem;

	int _preSelectCount;
	
	/**
	 * Public constructor
	 * 
	 * @param parent
	 *            STable : The parent of the STableMargin
	 * @param style
	 *            int : The style of the STableMargin
	 */
	public STableMargin(Composite parent, int style) {
		super(parent, style);
		this.table = (STable) parent;
		marginBody = new STableMarginBody(this, 538181640);
		this.hookBodyListener();

		this.initBodyAccessible();

		marginLayout = new TableMarginLayout();
		this.setLayout(this.marginLayout);
		marginItems = new LinkedList();
	}

	private void initBodyAccessible() {
		// paint body accessible listener from STable to STableMarginBody.
		this.getMarginBody().getAccessible().addAccessibleListener(
				table.getBodyAccListener());
		Vector v = table.getBodyAccListeners();
		if (v != null) {
			Accessible accessible = this.getMarginBody().getAccessible();
			for (Iterator iterator = v.iterator(); iterator.hasNext();) {
				AccessibleListener element = (AccessibleListener) iterator
						.next();
				accessible.addAccessibleListener(element);
			}
		}

		// paint body accessible control listener from STable to STableMarginBody.
		this.getMarginBody().getAccessible().addAccessibleControlListener(
				table.getBodyAccControlListener());
		v = table.getBodyAccControlListeners();
		if (v != null) {
			
			Accessible accessible = this.getMarginBody().getAccessible();
			for (Iterator iterator = v.iterator(); iterator.hasNext();) {
				AccessibleControlListener element = (AccessibleControlListener) iterator
						.next();
				accessible.addAccessibleControlListener(element);
			}
		}
	}

	/**
	 * Computes the preferred size.
	 * 
	 * @param wHint
	 *            int : Preferred width
	 * @param hHint
	 *            int : Preferred height
	 * @param changed
	 *            boolean : True if there is no change for an object is being
	 *            created
	 * @return Point : The preferred size
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// The width always comes from the statuses and wHint is ignored. The height is hHint
		// passed through.
		setWidth(computeWidth());
		return new Point(width, hHint);
	}
	
	/**
	 * Returns 0 when no statuses are set.
	 */
	public int computeWidth(){
		if (statusSet == null) {
			return 0;
		} else {
			int tmpWidth = 0;

			for (int i = 0; i < statusSet.length; i++) {
				tmpWidth += statusSet[i].getWidth();
			}
			return tmpWidth;
		}
	}
	
	/**
	 * Set the width attribute in class.
	 * 
	 * @param width
	 *            : int
	 */
	private void setWidth(int width) {
		this.width = width;
	}

	/**
	 * {@inheritDoc}
	 */
	public void redraw(){
		this.marginBody.redraw();
		// The header exists only while it is visible.
		if (this.tableMarginHeaderVisible) {
			this.marginHeader.redraw();
		}
	}
	
	/**
	 * Sets the visibility of the header of the margin.
	 * 
	 * @param tableMarginHeaderVisible
	 *            the visibility of the header of the margin
	 */
	public void setTableMarginHeaderVisible(boolean tableMarginHeaderVisible) {
		// The header is created only on a change from hidden to shown. Hiding it disposes it.
		if (tableMarginHeaderVisible != this.tableMarginHeaderVisible) {
			this.tableMarginHeaderVisible = tableMarginHeaderVisible;
			
			if (this.tableMarginHeaderVisible) {
				this.marginHeader = new STableMarginHeader(this, 1835016);
				this.hookHeaderListeners();
			} else {
				this.marginHeader.dispose();
				this.marginHeader = null;
			}
		}
	}
	
	/**
	 * 
	 * @return the parent table
	 */
	STable getParentTable(){
		return this.table;
	}
	
	/**
	 * Hooks event listeners for the margin header.
	 */
	private void hookHeaderListeners() {
		this.headerListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint:
					onHeaderPaint(e);
					break;
				default:
					break;
				}
			}
		};
		int[] headerEvents = { SWT.Paint };

		for (int i = 0; i < headerEvents.length; i++) {
			this.marginHeader.addListener(headerEvents[i], this.headerListener);
		}
	}

	/**
	 * Hooks event listeners for the margin body.
	 */
	private void hookBodyListener() {
		this.bodyListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint:
					onBodyPaint(e);
					break;
				case SWT.MouseMove:
					onBodyMouseMove(e);
					break;
				case SWT.MouseDown:
					onBodyMouseDown(e);
					break;
				case SWT.MouseUp:
					onBodyMouseUp(e);
					break;
				default:
					break;
				}
			}
		};
		int[] bodyEvents = { SWT.Paint, SWT.MouseMove, SWT.MouseDown,
				SWT.MouseUp };

		for (int i = 0; i < bodyEvents.length; i++) {
			this.marginBody.addListener(bodyEvents[i], this.bodyListener);
		}
	}
	
	/**
	 * Calls <code>marginHeader.paint()</code> method.
	 * 
	 * @param e
	 *            The <code>Event</code> which has the information
	 */
	private void onHeaderPaint(Event e) {
		if (this.tableMarginHeaderVisible) {
			// Keeps the header height in step with the table header on each paint, then lays out
			// again.
			if (this.marginHeader.getHeight() != this.table.getHeaderHeight()) {
				this.marginHeader.setBounds(e.x, e.y, e.width, this.table
						.getHeaderHeight());
				layout();
			}
			this.marginHeader.paint(e);
		}
	}

	/**
	 * Calls <code>marginBody.paint()</code> method.
	 * 
	 * @param e
	 *            The <code>Event</code> which has the information
	 */
	private void onBodyPaint(Event e) {
		this.marginBody.paint(e);
	}
	
	/**
	 * The y of the latest drag move. A pending auto-scroll step stops when it no longer matches
	 * this value.
	 */
	int lastMouseMoveY = -1; 
	/** The most recently queued auto-scroll step. Older steps stop when they are replaced. */
	private Runnable autoScrollRunnable = null;
	/**
	 * Handles mouse move on STableMarginBody.
	 * 
	 * @param e
	 *            The <code>Event</code> which has the information
	 */
	private void onBodyMouseMove(Event e) {

		// Moves matter only while the button is held down after a press on a selectable item.
		if (!mouseDown) {
			return;
		}
		mouseMove = true;

		Rectangle clientArea = marginBody.getClientArea();

		targetItem = table.getItem(new Point(e.x, e.y));
		lastMouseMoveY = e.y; 
		// Dragging below or above the body starts auto-scroll. Moving back inside stops it.
		if (e.y > clientArea.height) {
			autoScrollDirection = SWT.DOWN;
			doAutoScroll(e.y);

		} else if (e.y < 0) {
			autoScrollDirection = SWT.UP;
			doAutoScroll(e.y);

		} else {
			endScroll();
		}

		if (targetItem == null || targetItem.isDisposed()) {
			return;
		}

		if (!targetItem.isSelectable()) {
			return;
		}

		// Nothing new has been crossed since the last move.
		if (targetItem == mouseDownStatusItem) {
			return;
		}

		boolean scrollDirectionDown = true;
		if (targetItem.isBefore(mouseDownStatusItem)) {
			scrollDirectionDown = false;
		}

		ListIterator iter = getParentTable().getItemListIterator(
				mouseDownStatusItem);

		// Steps over one element, then applies mouseMoveSelected to each item up to and including
		// targetItem.
		if (scrollDirectionDown) {
			iter.next();
			while (iter.hasNext()) {
				STableItem item = (STableItem) iter.next();
				getParentTable().gutterMouseMoveToggleSelectionState(e,
						mouseMoveSelected, item);
				if (item == targetItem) {
					break;
				}
			}
		} else {
			iter.previous();
			while (iter.hasPrevious()) {
				STableItem item = (STableItem) iter.previous();
				getParentTable().gutterMouseMoveToggleSelectionState(e,
						mouseMoveSelected, item);
				if (item == targetItem) {
					break;
				}
			}
		}

		// The next move starts from here, so each move toggles only the newly crossed items.
		mouseDownStatusItem = targetItem;
	}

	protected void endScroll() {
		autoScrollDirection = SWT.NULL;
	}

	/**
	 * Queues a step on the UI thread that re-queues itself. It stops once the direction is
	 * cleared, the button is released, or the mouse has moved to another y. Each step sleeps 20 ms
	 * on the UI thread, which limits the scroll speed.
	 */
	protected void doAutoScroll(final int mouseMoveY) {
		
		if (autoScrollDirection == SWT.NULL) {
			return;
		}

		final Display display = getDisplay();
		display.asyncExec(autoScrollRunnable = new Runnable() {
			public void run() {

				if (autoScrollRunnable != this) {
					return;
				}
				if (autoScrollDirection == SWT.NULL) {
					return;
				}
				if (!mouseDown) {
					return;
				}

				if (mouseMoveY != lastMouseMoveY) {
					return;
				}
				
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}

				// autoScroll returns the item reached by this step, which becomes the new target.
				targetItem = table.autoScroll(sourceItem, targetItem, autoScrollDirection);

				Event event = new Event();
				event.item = targetItem;
				event.data = targetItem.getData();
				event.x = targetItem.getBounds().x;
				event.y = targetItem.getBounds().y;
				getParentTable().gutterMouseMoveToggleSelectionState(event, mouseMoveSelected,
						targetItem);

				targetItem.getMarginItem().redraw();
				
				display.asyncExec(this);
			}
		});
	}

	/**
	 * Restarts the loop at the last recorded drag position.
	 */
	public void setAutoScroll(int autoScroll) {
		autoScrollDirection = autoScroll;
		this.doAutoScroll(lastMouseMoveY);
	}

	/**
	 * True only for a drag that moved, never for a click.
	 */
	boolean isAutoScroll(boolean isClick) {
		if (isClick) {
			return false;
		}

		if (this.mouseMove) {
			return true;
		}

		return false;
	}

	private void onBodyMouseDown(Event event) {

		// Focus goes to the table body so keyboard handling continues there.
		getParentTable().getBody().forceFocus();

		Point point = new Point(event.x, event.y);
		sourceItem = table.getItem(point);
		
		if (sourceItem == null || sourceItem.isDisposed()) {
			return;
		}

		if (!sourceItem.isSelectable()) {
			return;
		}

		// The right button only moves the focus. mouseDown stays false, so no drag selection
		// follows.
		if (event.button == 3) { // right mouse button
			table.setFocusItem(sourceItem);
			return ;
		}

		// Dragging applies the opposite of the pressed item's state, so a press on a selected item
		// deselects while dragging.
		if (sourceItem.isSelected()) {
			mouseMoveSelected = false;
		} else {
			mouseMoveSelected = true;
		}

		mouseDownStatusItem = sourceItem;
		
		_preSelectCount = getParentTable().getSelectionCount();
		getParentTable().getFocusItem();
		//select.
		boolean isShiftDown = (event.stateMask & SWT.SHIFT) != 0;
		boolean isCtrlDown = (event.stateMask & SWT.CTRL) != 0;

		// Shift keeps an existing anchor or falls back to the focus item. Without Shift the anchor
		// is cleared.
		if (isShiftDown) {

			if (getParentTable().getAnchorItem() == null) {
				getParentTable().setAnchorItem(getParentTable().getFocusItem());
			}
		} else {
			getParentTable().setAnchorItem(null);
		}

		if (!isShiftDown && !isCtrlDown) {
			selectItem(event, sourceItem);

		} else {
			getParentTable().mouseDownAction(event, sourceItem, isShiftDown,
					isCtrlDown);
		}

		mouseDown = true;
	}

	private void selectItem(Event event, STableItem atItem) {
		if (atItem == null || atItem.isDisposed()) {
			return;
		}

		table.gutterToggleState(event, atItem);

	}
	/**
	 * Resets all drag state. endScroll makes any queued auto-scroll step return.
	 */
	private void onBodyMouseUp(Event e) {
		mouseDownStatusItem = null;
		mouseDown = false;
		mouseMove = false;
		targetItem = null;
		this.endScroll();
		getParentTable().getFocusItem();
		getParentTable().getSelectionCount();
	}
	
	protected STableItem getSourceItem() {
		return sourceItem;
	}
	
	/**
	 * Sets statuses of the margin.
	 * 
	 * @param status
	 *            an array of the <code>TableMarginStatus</code>
	 */
	public void setStatus(TableMarginStatus[] status) {
		// Padding is added to the caller's status objects in place, so passing the same array
		// twice adds it twice. The first status gets left padding. The last gets right plus object
		// padding, and the middle ones get object padding. A table value of 0 means the status's
		// own cell padding is used. A single status gets left padding only. For example, three
		// widths of 16 with left 3, right 4 and object 2 give 19, 18 and 22, so width is 59.
		int currentWidth = 0;
		statusSet = status;
		for (int i = 0; i < statusSet.length; i++) {
			if (i == 0) {
				status[i]
						.setWidth(status[i].getWidth()
								+ (table._cellPaddingLeft == 0 ? status[i]
										.getCellPadding() : table._cellPaddingLeft));
			} else if (i == status.length - 1) {
				status[i]
						.setWidth(status[i].getWidth()
								+ (table._cellPaddingRight == 0 ? status[i]
										.getCellPadding() : table._cellPaddingRight));
			}
			if (i != 0) {
				status[i]
						.setWidth(status[i].getWidth()
								+ (table._objectPadding == 0 ? status[i]
										.getCellPadding() : table._objectPadding));
			}
			currentWidth += status[i].getWidth();
		}

		width = currentWidth;
	}

	/**
	 * Gets statuses of margin.
	 * 
	 * @return a array of the TableMarginStatus
	 */
	public TableMarginStatus[] getStatus() {
		return statusSet;
	}
	
	List getMarginItems() {
		return marginItems;
	}

	int getWidth() {
		return width;
	}
	
	/**
	 * Builds one margin item per visible table item from the top item on. It matches the row's y
	 * and height, uses the margin width, and links each pair both ways.
	 */
	void updateMarginItems() {
				
		STableItem topItem = table.getTopItem();

		int visible = 0;

		ListIterator iter = table.getItemListIterator(topItem);
		while (iter.hasNext()) {
			STableItem tableItem = (STableItem) iter.next();
			// Hidden items get no margin row.
			if (!tableItem.isVisible()) {
				continue;
			}

			STableMarginItem marginItem = null;

			if (visible < marginItems.size()) {
				marginItem = (STableMarginItem) marginItems.get(visible);
			} else {
				marginItem = new STableMarginItem(this, SWT.NONE);
				marginItems.add(marginItem);
			}

			marginItem.setBounds(new Rectangle(0, tableItem.getBounds().y, width,
					tableItem.getBounds().height));
			visible++;
			marginItem.setTableItem(tableItem);
			tableItem.setMarginItem(marginItem);
		}

		// Margin items no longer needed are disposed.
		while (marginItems.size() > visible) {
			((STableMarginItem) marginItems.remove(marginItems.size() - 1)).dispose();
		}
	}
	
	/**
	 * Gets the margin body canvas.
	 * 
	 * @return the body canvas
	 */
	STableMarginBody getMarginBody() {
		return this.marginBody;
	}
}
