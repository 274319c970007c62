package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STableSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTableSkin;

import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * A Canvas used to paint the STableItems of an STable. STableBody is designed to be created
 * internally by STable.
 */
class STableBody extends Canvas {

	private STable _parent;

	/**
	 * Null until setBackground is called. In high contrast, getBackground ignores this value.
	 */
	private Color _background = null;

	/**
	 * The rectangle of the header resize line, painted at the end of each paint, or null for none.
	 */
	private Rectangle resizeLineOfHeader;

	/**
	 * The parent must be an STable, or the cast throws. _background is still null at this point,
	 * so the body starts with the system list background.
	 */
	public STableBody(Composite parent, int style) {
		super(parent, style);
		_parent = (STable) parent;
		setBackground(_background == null ? getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND) : _background);
	}

	/**
	 * Paints the rows that meet the event's area, then the background below them, the header
	 * resize line, and the positions of the freeze canvases. The whole table is justified first,
	 * and each item is justified again if it has no justify data.
	 */
	void paint(Event event) {

		// check to ensure that the table is justified before it is painted
		if (!_parent.isJustified())
			_parent.justify();

		// return if no data was passed to be painted
		if (event.width == 0 || event.height == 0)
			return;

		// keep the painted area clear of the frozen columns
		if (getParentTable().isFreezeLeft && event.x < getParentTable().getLeftFreezeColumnWidth())
			event.x = getParentTable().getLeftFreezeColumnWidth();
		// Rows under a right frozen strip are left to the right canvas: the paint width is cut at
		// the strip's left edge, which uses the smaller of the body's client width and the table
		// width. For example, client width 500, table width 520 and right strip 80 give an edge at
		// 420, so a paint at x 300 with width 200 is cut to width 120.
		if (getParentTable().isFreezeRight) {
			int rightLoc = Math.min(getClientArea().width, _parent.getWidth())
					- getParentTable().getRightFreezeColumnWidth();
			if (event.x + event.width > rightLoc)
				event.width = rightLoc - event.x;
		}

		// associate this STableBody's skin to local 'skin' variable
		Skin skin = _parent.getSkin();
		Image b = null;
		GC mygc = null;
		boolean forceBufferedPaint = false;
		GC gc = event.gc;

		Rectangle e = new Rectangle(event.x, event.y, event.width, event.height);

		final int clientWidth = getClientArea().width;

		Color background;

		if (_parent.getTallestRow() == 0)
			forceBufferedPaint = false;

		// Do initial buffering if necessary
		if (forceBufferedPaint) {
			int yToBuffer = event.height;
			if (_parent.getTallestRow() > yToBuffer) {
				yToBuffer = _parent.getTallestRow();
			}

			Rectangle region = new Rectangle(0, 0, event.x + event.width, event.y + yToBuffer);
			b = new Image(getDisplay(), region.width, region.height);

			if (SWT.RIGHT_TO_LEFT == (getStyle() & SWT.RIGHT_TO_LEFT)) {
				mygc = new GC(b, SWT.RIGHT_TO_LEFT);
			} else {
				mygc = new GC(b);
			}

			gc = mygc;
			e.x = 0;
			e.y = 0;
			e.width = region.width;
			e.height = region.height;
		}

		// disable any control items from drawing if their corresponding
		// STableItem's parent table is not this STable.
		hideNotDisplayItemControls();

		// local reference to the background
		background = getBackground();

		// y location for top of each table item
		int tiTopY = 0;
		Point buff = new Point(0, 0);

		// Taken after the freeze adjustments above, so every item's clip region already leaves out
		// the frozen strips.
		Rectangle cRect = new Rectangle(event.x, event.y, event.width, event.height);

		// loop through all items from the top, stopping when we reach the items we must draw
		// BEGIN PAINT

		synchronized (_parent._tableItemMap) {
			// Items are walked from the top of the list under the item list's lock. The loop stops
			// once an item starts below the bottom of the paint area.
			for (ListIterator iterator = _parent._tableItemMap.listIterator(); iterator.hasNext();) {
				STableItem stableItem = (STableItem) iterator.next();

				// skip hidden items
				if (!stableItem.isVisible())
					continue;
				// skip disposed items
				if (stableItem.isDisposed())
					continue;

				// if the tiTopY is already below the invalidated painting area,
				// then all items from here on are not needed to be painted
				if (tiTopY > event.y + event.height)
					break;

				// must justify each STableItem prior to painting to ensure correct size
				if (stableItem.getJustifyData() == null)
					stableItem.justify();

				// An item's display height is added to tiTopY even when the item lies above the
				// paint area. Row positions therefore depend on summing every visible, undisposed
				// item in list order, and hidden items take no height.
				int heightWCtrl = 0;
				heightWCtrl = stableItem.getDisplayHeight();

				// if the next item will be drawn
				if (tiTopY + heightWCtrl > event.y) {
					STable nestedTable = null;

					// get the bounds of the TableItem we are about to paint
					Rectangle pBounds = getParentTable().getItemBounds(stableItem);

					// makes a bounds object for this STableItem
					Rectangle tiBounds = new Rectangle(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
					// The row is at least as wide as the client area, so its background reaches
					// the right edge even when the columns are narrower.
					tiBounds.width = Math.max(clientWidth, pBounds.width);
					// intersection of the paint region with the area we are about to paint on
					Rectangle tiE = cRect.intersection(tiBounds);

					// if this is not a buffered paint then x and y are to be offset from the top
					// left of the clipping area
					if (!forceBufferedPaint) {
						// Item painting is offset by the top-left corner of this item's clip
						// region.
						buff.x = tiE.x;
						buff.y = tiE.y;
					}

					// make the clipping y relative to the item
					if ((pBounds.y != 0) && (pBounds.y != Integer.MAX_VALUE)
							&& (pBounds.y != Integer.MIN_VALUE))
						tiE.y -= pBounds.y;

					// if is a controlItem assign it's nested table to nestedTable variable
					if (getParentTable().isControlItem(stableItem))
						nestedTable = (STable) stableItem.getData("table");

					// if a control item whose nested table has a height
					if (nestedTable != null && nestedTable.getSize().y > 0) {
						// A control item's row is only filled with the background here. The nested
						// table's location is clamped to the top-left corner, so a table at y -30
						// with height 100 is filled from 0 to 70.
						int y1 = nestedTable.getLocation().y;
						int h = nestedTable.getSize().y;
						if (y1 < 0) {
							h = y1 + h;
							y1 = 0;
						}
						int x = nestedTable.getLocation().x;
						int w = clientWidth;
						if (x < 0) {
							w = x + w;
							x = 0;
						}
						event.gc.setBackground(getBackground());
						event.gc.fillRectangle(tiBounds);
						event.gc.fillRectangle(x, y1, w, h);
					}

					else {
						// The item paints itself horizontally or vertically, following the parent
						// table's display mode.
						if (getParentTable().isVerticalDisplay() == false) {
							// draw the normal STableItem; its bounds are tiBounds and its
							// clipping region is tiE
							stableItem.paint(gc, buff, tiE, tiBounds, stableItem.getIndentLevel(),
									stableItem.getVirtualItemCount(), stableItem.isExpanded(), 0);
						} else {
							stableItem.paintVertical(gc, buff, tiE, tiBounds,
									stableItem.getIndentLevel(), stableItem.getVirtualItemCount(),
									stableItem.isExpanded(), 0);
						}

						// copy the buffered image onto the event's GC
						if (forceBufferedPaint && b != null && !b.isDisposed()) {
							// the copied region is limited by the Image's size

							int buffHeight = heightWCtrl;
							int buffWidth = event.width;

							if (buffHeight > b.getBounds().height) {
								buffHeight = b.getBounds().height;
							}
							if (buffWidth > b.getBounds().width) {
								buffWidth = b.getBounds().width;
							}

							if (buffWidth > 0 && buffHeight > 0 && event.width > 0
									&& heightWCtrl > 0) {
								event.gc.drawImage(b, 0, 0, buffWidth, buffHeight, event.x, tiTopY
										+ tiE.y, event.width, heightWCtrl);
							}
						}
					}
				}

				// increase the y location for the new item to be drawn at
				tiTopY += heightWCtrl;

			}
		}

		if (forceBufferedPaint) {
			if (mygc != null)
				mygc.dispose();

			if (b != null)
				b.dispose();
		}

		// END PAINT
		// -----------------------------------------------------------------------------------

		// paint the background below the last painted item within the event area
		if (event.y + event.height >= tiTopY) {
			event.gc.setBackground(background);
			e.x = event.x;
			e.y = Math.max(event.y, tiTopY);
			e.width = event.width;

			if (event.y >= tiTopY) {
				e.height = event.height;
			} else {
				e.height = event.height - (tiTopY - event.y);
			}

			if (skin != null) {
				AbstractSkinInfo innerSkin = new STableSkinInfo();
				innerSkin.part = 14;
				innerSkin.state = 0;
				skin.drawBackground(event.gc, e, innerSkin);
			} else {
				event.gc.fillRectangle(e);
			}
		}

		// The header resize line is drawn last, so it lies over the rows and the fill. Off the
		// "carbon" platform it is filled in XOR mode, so drawing it again over the same pixels
		// restores them.
		if (this.resizeLineOfHeader != null) {
			if (SWT.getPlatform().equals("carbon")) {
				event.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_CYAN));
			} else {
				event.gc.setXORMode(true);
				event.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_RED));
				event.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
			}

			event.gc.fillRectangle(this.resizeLineOfHeader);
		}

		// The frozen canvases are given their bounds again on every paint and raised to the top of
		// the z-order, so they cover the scrolled columns beneath them.
		if (_parent.isFreezeLeft) {
			_parent.leftCanvas.setBounds(new Rectangle(0, 0, _parent.getLeftFreezeColumnWidth(),
					_parent.bodyClientArea.height));
			_parent.leftCanvas.moveAbove(null);
		}
		if (_parent.isFreezeRight) {
			int rightLoc = Math.min(_parent.getWidth(), _parent.bodyClientArea.width)
					- _parent.getRightFreezeColumnWidth();
			// With both sides frozen, the right canvas never starts left of the left strip. For
			// example, a width of 200 with a left strip of 120 and a right strip of 100 puts the
			// right canvas at 120, not 100.
			if (_parent.isFreezeLeft) {
				_parent.rightCanvas.setBounds(new Rectangle(Math.max(_parent
						.getLeftFreezeColumnWidth(), rightLoc), 0,
						_parent.getRightFreezeColumnWidth(), _parent.bodyClientArea.height));
			} else {
				_parent.rightCanvas.setBounds(new Rectangle(Math.max(0, rightLoc), 0, _parent
						.getRightFreezeColumnWidth(), _parent.bodyClientArea.height));
			}
			_parent.rightCanvas.moveAbove(null);
		}

	}

	/**
	 * This paints one frozen strip of the rows into a freeze canvas. It uses the same walk and y
	 * accounting as paint, so rows in the strip line up with rows in the body.
	 */
	void paintFreeze(Event event, boolean left) {

		// return if no data was passed to be painted
		if (event.width == 0 || event.height == 0)
			return;

		// associate this STableBody's skin to local 'skin' variable
		Skin skin = _parent.getSkin();
		boolean forceBufferedPaint = false;
		GC gc = event.gc;

		Rectangle e = new Rectangle(event.x, event.y, event.width, event.height);

		// The width comes from the body's client area, because this runs for a freeze canvas
		// event.
		final int clientWidth = _parent.bodyClientArea.width;

		Color background;

		if (_parent.getTallestRow() == 0)
			forceBufferedPaint = false;

		// local reference to the background
		background = getBackground();

		// y location for top of each table item
		int tiTopY = 0;
		Point buff = new Point(0, 0);

		Rectangle cRect = new Rectangle(event.x, event.y, event.width, event.height);

		// loop through all items from the top, stopping when we reach the items we must draw
		// BEGIN PAINT
		synchronized (getParentTable()._tableItemMap) {
			for (ListIterator iterator = getParentTable()._tableItemMap.listIterator(); iterator
					.hasNext();) {
				STableItem stableItem = (STableItem) iterator.next();

				// skip hidden items
				if (!stableItem.isVisible())
					continue;
				// skip disposed items
				if (stableItem.isDisposed())
					continue;

				// if the tiTopY is already below the invalidated painting area,
				// then all items from here on are not needed to be painted
				if (tiTopY > event.y + event.height)
					break;

				// must justify each STableItem prior to painting to ensure correct size
				if (stableItem.getJustifyData() == null)
					stableItem.justify();

				int heightWCtrl = 0;
				heightWCtrl = stableItem.getDisplayHeight();

				// if the next item will be drawn
				if (tiTopY + heightWCtrl > event.y) {

					STable nestedTable = null;

					// get the bounds of the TableItem we are about to paint
					Rectangle pBounds = getParentTable().getItemBounds(stableItem);

					// The bounds are narrowed to the strip and moved to x 0, so they are relative
					// to the freeze canvas and not the body.
					pBounds.width = left ? _parent.getLeftFreezeColumnWidth() : _parent
							.getRightFreezeColumnWidth();
					pBounds.x = 0;
					// intersection of the paint region with the area we are about to paint on
					Rectangle tiE = cRect.intersection(pBounds);

					// if this is not a buffered paint then x and y are to be offset from the top
					// left of the clipping area
					if (!forceBufferedPaint) {
						buff.x = tiE.x;
						buff.y = tiE.y;
					}

					// make the clipping y relative to the item
					if ((pBounds.y != 0) && (pBounds.y != Integer.MAX_VALUE)
							&& (pBounds.y != Integer.MIN_VALUE))
						tiE.y -= pBounds.y;

					// if is a controlItem assign it's nested table to nestedTable variable
					if (getParentTable().isControlItem(stableItem))
						nestedTable = (STable) stableItem.getData("table");

					// if a control item whose nested table has a height
					if (nestedTable != null && nestedTable.getSize().y > 0) {
						int y = nestedTable.getLocation().y;
						int h = nestedTable.getSize().y;
						if (y < 0) {
							h = y + h;
							y = 0;
						}
						int x = nestedTable.getLocation().x;
						int w = clientWidth;
						if (x < 0) {
							w = x + w;
							x = 0;
						}
						event.gc.setBackground(getBackground());
						event.gc.fillRectangle(pBounds);
						event.gc.fillRectangle(x, y, w, h);
					}

					else if (getParentTable().isVerticalDisplay() == false) {

						// Draw according to freeze columns
						if (left) {
							stableItem.paintFreezeColumns(true, getParentTable()
									.getLeftFreezes(), stableItem.getIndentLevel(), pBounds, gc,
									buff, stableItem.isExpanded(), tiE, stableItem
											.getVirtualItemCount());
						} else {
							stableItem.paintFreezeColumns(false, getParentTable()
									.getRightFreezes(), stableItem.getIndentLevel(), pBounds, gc,
									buff, stableItem.isExpanded(), tiE, stableItem
											.getVirtualItemCount());
						}
					}

				}

				// increase the y location for the new item to be drawn at
				tiTopY += heightWCtrl;

			}
		}

		// End For Loop
		// -----------------------------------------------------------------------------------

		// paint the background below the last painted item within the event area
		if (event.y + event.height >= tiTopY) {
			event.gc.setBackground(background);
			e.x = event.x;
			e.y = Math.max(event.y, tiTopY);
			e.width = event.width;

			if (event.y >= tiTopY) {
				e.height = event.height;
			} else {
				e.height = event.height - (tiTopY - event.y);
			}

			if (skin != null) {
				AbstractSkinInfo innerSkin = new STableSkinInfo();
				innerSkin.part = 14;
				innerSkin.state = 0;
				skin.drawBackground(event.gc, e, innerSkin);
			} else {
				event.gc.fillRectangle(e);
			}
		}

	}

	/**
	 * @return a reference to its parent STable
	 */
	public STable getParentTable() {
		return _parent;
	}

	/**
	 * The returned size is exactly the hints given, so any sizing comes from the parent's layout.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(wHint, hHint);
	}

	/*
	 * Stores the colour locally and passes it on to a styled table skin.
	 */
	public void setBackground(Color color) {
		// In high contrast, the given colour is dropped and the system list background is kept.
		// The skin is not told.
		if (_parent.isHighContrast) {
			this._background = getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
			return;
		}
		this._background = color;
		Skin skin = _parent.getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
			((StyledTableSkin) skin).setTableBackgroundColor(color);
		}
		return;
	}

	/**
	 * @return the background Color of this TableBody
	 */
	public Color getBackground() {
		// In high contrast, the system list background is returned whatever colour was set.
		if (_parent.isHighContrast) {
			return getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		}
		return _background;
	}

	/**
	 * Checks for any controls that are not nested in this STable and makes them invisible so that
	 * they do not get painted.
	 */
	private void hideNotDisplayItemControls() {
		// Nested STables are never hidden here. Any other visible child whose "tableItem" data is
		// an item no longer in the parent's item list is hidden, and nothing here shows it again.
		STable parentTable = getParentTable();
		Control[] children = this.getChildren();
		for (int i = 0; i < children.length; i++) {
			// if control and not in the parent table's item list
			if (!(children[i] instanceof STable)) {
				if (!children[i].isDisposed() && children[i].isVisible()
						&& children[i].getData("tableItem") != null) {
					STableItem ti = (STableItem) children[i].getData("tableItem");
					if (!parentTable._tableItemMap.contains(ti)) {
						children[i].setVisible(false);
					}
				}
			}
		}
	}

	/*
	 * Passes focus to the focused nested table when the parent table is not active.
	 */
	public boolean setFocus() {
		// While the parent table is not active, focus goes to the body of the focused nested
		// table, if there is one.
		if (this.isDisposed()) {
			return false;
		} else if (!this.getParentTable().isTableActive()) {
			STable nestedTable = this.getParentTable().getFocusedNestedTable();
			if (nestedTable != null) {
				nestedTable.getBody().setFocus();
				return true;
			} else
				return this.forceFocus();
		}
		return this.forceFocus();
	}

	/*
	 * Overriden to honor STable.setRedraw();
	 */

	/**
	 * Redraws this body and the freeze canvases when the parent table allows redrawing.
	 * 
	 * @see org.eclipse.swt.widgets.Control#redraw()
	 */
	public void redraw() {
		// While the parent table's redraw is off, nothing is redrawn, including the freeze
		// canvases.
		if (getParentTable().isTableRedraw()) {
			super.redraw();
			if (_parent.isFreezeLeft) {
				_parent.getLeftCanvas().redraw();
			}
			if (_parent.isFreezeRight) {
				_parent.getRightCanvas().redraw();
			}
		}
	}

	/**
	 * Redraws the area when the parent table allows redrawing, and the parts of it that overlap the
	 * freeze canvases.
	 * 
	 * @see org.eclipse.swt.widgets.Control#redraw(int,int,int,int,boolean)
	 */
	public void redraw(int x, int y, int width, int height, boolean all) {
		// The parts of the area that overlap each frozen strip are worked out first, because the
		// freeze canvases are asked to redraw whether or not the table's redraw is on.
		Rectangle left = new Rectangle(0, 0, 0, 0);
		Rectangle right = new Rectangle(0, 0, 0, 0);

		if (_parent.isFreezeLeft) {
			left = new Rectangle(x, y, width, height).intersection(new Rectangle(0, y, _parent
					.getLeftFreezeColumnWidth(), height));
		}
		if (_parent.isFreezeRight) {
			int rightLoc = Math.min(_parent.getWidth(), _parent.bodyClientArea.width)
					- _parent.getRightFreezeColumnWidth();
			right = new Rectangle(x, y, width, height).intersection(new Rectangle(rightLoc, y,
					_parent.getRightFreezeColumnWidth(), height));
		}
		if (getParentTable().isTableRedraw()) {
			super.redraw(x, y, width, height, all);
		}
		if (left.width > 0) {
			_parent.getLeftCanvas().redraw(left.x, left.y, left.width, left.height, true);
		}
		if (right.x > 0) {
			_parent.getRightCanvas().redraw(right.x - _parent.getRightCanvas().getLocation().x,
					right.y, right.width, right.height, true);
		}

	}

	/**
	 * @param area the area of the header resize line, or null for none
	 */
	void setResizeLineOfHeader(Rectangle area) {
		this.resizeLineOfHeader = area;
	}

	/**
	 * @see org.eclipse.swt.widgets.Control#removeControlListener(org.eclipse.swt.events.ControlListener)
	 */
	public void removeControlListener(ControlListener listener) {
		// Listeners are mirrored on both freeze canvases, so frozen columns report to the same
		// listeners as the body. Each add below has a matching remove here that must be kept in
		// step.
		super.removeControlListener(listener);
		_parent.getLeftCanvas().removeControlListener(listener);
		_parent.getRightCanvas().removeControlListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#removeDragDetectListener(org.eclipse.swt.events.DragDetectListener)
	 */
	public void removeDragDetectListener(DragDetectListener listener) {
		super.removeDragDetectListener(listener);
		_parent.getLeftCanvas().removeDragDetectListener(listener);
		_parent.getRightCanvas().removeDragDetectListener(listener);
	}

	/**
	 * @see org.eclipse.swt.widgets.Control#removeFocusListener(org.eclipse.swt.events.FocusListener)
	 */
	public void removeFocusListener(FocusListener listener) {
		super.removeFocusListener(listener);
		_parent.getLeftCanvas().removeFocusListener(listener);
		_parent.getRightCanvas().removeFocusListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#removeHelpListener(org.eclipse.swt.events.HelpListener)
	 */
	public void removeHelpListener(HelpListener listener) {
		super.removeHelpListener(listener);
		_parent.getLeftCanvas().removeHelpListener(listener);
		_parent.getRightCanvas().removeHelpListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#removeKeyListener(org.eclipse.swt.events.KeyListener)
	 */
	public void removeKeyListener(KeyListener listener) {
		super.removeKeyListener(listener);
		_parent.getLeftCanvas().removeKeyListener(listener);
		_parent.getRightCanvas().removeKeyListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#removeMenuDetectListener(org.eclipse.swt.events.MenuDetectListener)
	 */
	public void removeMenuDetectListener(MenuDetectListener listener) {
		super.removeMenuDetectListener(listener);
		_parent.getLeftCanvas().removeMenuDetectListener(listener);
		_parent.getRightCanvas().removeMenuDetectListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#removeMouseListener(org.eclipse.swt.events.MouseListener)
	 */
	public void removeMouseListener(MouseListener listener) {
		super.removeMouseListener(listener);
		_parent.getLeftCanvas().removeMouseListener(listener);
		_parent.getRightCanvas().removeMouseListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#removeMouseMoveListener(org.eclipse.swt.events.MouseMoveListener)
	 */
	public void removeMouseMoveListener(MouseMoveListener listener) {
		super.removeMouseMoveListener(listener);
		_parent.getLeftCanvas().removeMouseMoveListener(listener);
		_parent.getRightCanvas().removeMouseMoveListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#removeMouseTrackListener(org.eclipse.swt.events.MouseTrackListener)
	 */
	public void removeMouseTrackListener(MouseTrackListener listener) {
		super.removeMouseTrackListener(listener);
		_parent.getLeftCanvas().removeMouseTrackListener(listener);
		_parent.getRightCanvas().removeMouseTrackListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#removeMouseWheelListener(org.eclipse.swt.events.MouseWheelListener)
	 */
	public void removeMouseWheelListener(MouseWheelListener listener) {
		super.removeMouseWheelListener(listener);
		_parent.getLeftCanvas().removeMouseWheelListener(listener);
		_parent.getRightCanvas().removeMouseWheelListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#removePaintListener(org.eclipse.swt.events.PaintListener)
	 */
	public void removePaintListener(PaintListener listener) {
		super.removePaintListener(listener);
		_parent.getLeftCanvas().removePaintListener(listener);
		_parent.getRightCanvas().removePaintListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#removeTraverseListener(org.eclipse.swt.events.TraverseListener)
	 */
	public void removeTraverseListener(TraverseListener listener) {
		super.removeTraverseListener(listener);
		_parent.getLeftCanvas().removeTraverseListener(listener);
		_parent.getRightCanvas().removeTraverseListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Widget#removeDisposeListener(org.eclipse.swt.events.DisposeListener)
	 */
	public void removeDisposeListener(DisposeListener listener) {
		super.removeDisposeListener(listener);
		_parent.getLeftCanvas().removeDisposeListener(listener);
		_parent.getRightCanvas().removeDisposeListener(listener);
	}

	/**
	 * @see org.eclipse.swt.widgets.Widget#removeListener(int, org.eclipse.swt.widgets.Listener)
	 */
	public void removeListener(int eventType, Listener listener) {
		// Nothing is removed once the parent table is disposed. The canvases are updated only when
		// neither of them is disposed.
		if (_parent.isDisposed()) {
			return;
		}
		super.removeListener(eventType, listener);

		if (!_parent.getLeftCanvas().isDisposed() && !_parent.getRightCanvas().isDisposed()) {
			_parent.getLeftCanvas().removeListener(eventType, listener);
			_parent.getRightCanvas().removeListener(eventType, listener);
		}
	}

	/**
	 * @see org.eclipse.swt.widgets.Widget#addDisposeListener(org.eclipse.swt.events.DisposeListener)
	 */
	public void addDisposeListener(DisposeListener listener) {
		super.addDisposeListener(listener);
		_parent.getLeftCanvas().addDisposeListener(listener);
		_parent.getRightCanvas().addDisposeListener(listener);
	}

	/**
	 * @see org.eclipse.swt.widgets.Widget#addListener(int, org.eclipse.swt.widgets.Listener)
	 */
	public void addListener(int eventType, Listener listener) {
		super.addListener(eventType, listener);
		// Untyped Resize and Paint listeners stay on the body only, so the canvases keep their own
		// size and paint handling.
		if (eventType == SWT.Resize || eventType == SWT.Paint)
			return;
		_parent.getLeftCanvas().addListener(eventType, listener);
		_parent.getRightCanvas().addListener(eventType, listener);
	}

	/**
	 * @see org.eclipse.swt.widgets.Control#addControlListener(org.eclipse.swt.events.ControlListener)
	 */
	public void addControlListener(ControlListener listener) {
		super.addControlListener(listener);
		_parent.getLeftCanvas().addControlListener(listener);
		_parent.getRightCanvas().addControlListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#addDragDetectListener(org.eclipse.swt.events.DragDetectListener)
	 */
	public void addDragDetectListener(DragDetectListener listener) {
		super.addDragDetectListener(listener);
		_parent.getLeftCanvas().addDragDetectListener(listener);
		_parent.getRightCanvas().addDragDetectListener(listener);
	}

	/**
	 * @see org.eclipse.swt.widgets.Control#addFocusListener(org.eclipse.swt.events.FocusListener)
	 */
	public void addFocusListener(FocusListener listener) {
		super.addFocusListener(listener);
		_parent.getLeftCanvas().addFocusListener(listener);
		_parent.getRightCanvas().addFocusListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#addHelpListener(org.eclipse.swt.events.HelpListener)
	 */
	public void addHelpListener(HelpListener listener) {
		super.addHelpListener(listener);
		_parent.getLeftCanvas().addHelpListener(listener);
		_parent.getRightCanvas().addHelpListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#addKeyListener(org.eclipse.swt.events.KeyListener)
	 */
	public void addKeyListener(KeyListener listener) {
		super.addKeyListener(listener);
		_parent.getLeftCanvas().addKeyListener(listener);
		_parent.getRightCanvas().addKeyListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#addMenuDetectListener(org.eclipse.swt.events.MenuDetectListener)
	 */
	public void addMenuDetectListener(MenuDetectListener listener) {
		super.addMenuDetectListener(listener);
		_parent.getLeftCanvas().addMenuDetectListener(listener);
		_parent.getRightCanvas().addMenuDetectListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#addMouseListener(org.eclipse.swt.events.MouseListener)
	 */
	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
		_parent.getLeftCanvas().addMouseListener(listener);
		_parent.getRightCanvas().addMouseListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#addMouseMoveListener(org.eclipse.swt.events.MouseMoveListener)
	 */
	public void addMouseMoveListener(MouseMoveListener listener) {
		super.addMouseMoveListener(listener);
		_parent.getLeftCanvas().addMouseMoveListener(listener);
		_parent.getRightCanvas().addMouseMoveListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#addMouseTrackListener(org.eclipse.swt.events.MouseTrackListener)
	 */
	public void addMouseTrackListener(MouseTrackListener listener) {
		super.addMouseTrackListener(listener);
		_parent.getLeftCanvas().addMouseTrackListener(listener);
		_parent.getRightCanvas().addMouseTrackListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#addMouseWheelListener(org.eclipse.swt.events.MouseWheelListener)
	 */
	public void addMouseWheelListener(MouseWheelListener listener) {
		super.addMouseWheelListener(listener);
		_parent.getLeftCanvas().addMouseWheelListener(listener);
		_parent.getRightCanvas().addMouseWheelListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#addPaintListener(org.eclipse.swt.events.PaintListener)
	 */
	public void addPaintListener(PaintListener listener) {
		super.addPaintListener(listener);
		_parent.getLeftCanvas().addPaintListener(listener);
		_parent.getRightCanvas().addPaintListener(listener);

	}

	/**
	 * @see org.eclipse.swt.widgets.Control#addTraverseListener(org.eclipse.swt.events.TraverseListener)
	 */
	public void addTraverseListener(TraverseListener listener) {
		super.addTraverseListener(listener);
		_parent.getLeftCanvas().addTraverseListener(listener);
		_parent.getRightCanvas().addTraverseListener(listener);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#setMenu(org.eclipse.swt.widgets.Menu)
	 */
	public void setMenu(Menu menu) {
		// A menu reaches a freeze canvas only when that side is frozen and the canvas exists and
		// is not disposed.
		super.setMenu(menu);
		if (getParentTable().isFreezeLeft) {
			Canvas leftCanvas = _parent.getLeftCanvas();
			if (leftCanvas != null && !leftCanvas.isDisposed()) {
				leftCanvas.setMenu(menu);
			}
		}
		if (getParentTable().isFreezeRight) {
			Canvas rightCanvas = _parent.getRightCanvas();
			if (rightCanvas != null && !rightCanvas.isDisposed()) {
				rightCanvas.setMenu(menu);
			}
		}
	}

}
