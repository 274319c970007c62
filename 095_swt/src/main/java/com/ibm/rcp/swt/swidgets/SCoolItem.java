package com.ibm.rcp.swt.swidgets;

import com.ibm.rcp.swt.swidgets.skins.SCoolBarSkinInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

/**
 * SCoolItem is <code>SCoolBar</code>'s item: a gripper followed by one control. An item made with
 * SWT.DROP_DOWN shows a chevron when it is narrower than its preferred width; pressing the chevron
 * fires a Selection event with detail SWT.ARROW, whose x is where the shown part of the item ends.
 */
public class SCoolItem extends Item {
	SCoolBar parent;
	Control control;
	/** The chevron control, present while a drop-down item is cut off. */
	Canvas chevron;
	/** true when the item starts a new row. */
	boolean wrap;
	/** true when the item is aligned to the right edge of the bar. */
	boolean alignment;
	/** Skin state of the gripper (hot while the pointer is over it). */
	int gripperState;
	boolean isPreferredPositionSet;
	String toolTipText;
	Rectangle itemBounds = new Rectangle(0, 0, 0, 0);
	Point preferredSize, minimumSize;
	Point preferredLocation = new Point(-1, -1);

	public SCoolItem(SCoolBar parent, int style) {
		this(parent, style, parent.getItemCount());
	}

	public SCoolItem(SCoolBar parent, int style, int index) {
		super(parent, style);
		this.parent = parent;
		parent.createItem(this, index);
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	private int getGripperWidth() {
		SCoolBarSkinInfo info = new SCoolBarSkinInfo();
		info.part = SCoolBarSkinInfo.DEFAULT_GRIPPER;
		Point size = parent.styledSkin.getSize(info);
		return size == null ? 10 : size.x;
	}

	private Point getChevronSize() {
		SCoolBarSkinInfo info = new SCoolBarSkinInfo();
		info.part = SCoolBarSkinInfo.DEFAULT_CHEVRON;
		Point size = parent.styledSkin.getSize(info);
		return size == null ? new Point(15, 18) : size;
	}

	/**
	 * Returns the size of an item holding a control of the given size: the gripper is added to the
	 * width. A default hint takes the preferred size, or the control's own size.
	 */
	public Point computeSize(int wHint, int hHint) {
		checkWidget();
		int gripper = getGripperWidth();
		Point controlSize = null;
		if (wHint == SWT.DEFAULT || hHint == SWT.DEFAULT) {
			if (preferredSize != null) {
				controlSize = new Point(preferredSize.x - gripper, preferredSize.y);
			} else if (control != null && !control.isDisposed()) {
				controlSize = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			} else {
				controlSize = new Point(32, 32);
			}
		}
		int width = (wHint == SWT.DEFAULT ? controlSize.x : wHint) + gripper;
		int height = hHint == SWT.DEFAULT ? controlSize.y : hHint;
		return new Point(width, height);
	}

	public void dispose() {
		if (isDisposed()) return;
		if (chevron != null && !chevron.isDisposed()) chevron.dispose();
		chevron = null;
		parent.destroyItem(this);
		super.dispose();
		parent = null;
		control = null;
	}

	public Rectangle getBounds() {
		checkWidget();
		return new Rectangle(itemBounds.x, itemBounds.y, itemBounds.width, itemBounds.height);
	}

	public Control getControl() {
		checkWidget();
		return control;
	}

	/**
	 * The area of the gripper, by which the user drags the item; null while the item holds no
	 * control or the bar is locked.
	 */
	Rectangle getGripperRect() {
		if (control == null || parent.getLocked()) return null;
		return new Rectangle(itemBounds.x, itemBounds.y, getGripperWidth(), itemBounds.height);
	}

	/**
	 * The smallest size the bar may give the item: the minimum size, but at least the gripper (and
	 * chevron for a drop-down item) wide, and as high as the preferred size.
	 */
	Point getMinimumItemSize() {
		Point min = minimumSize != null ? new Point(minimumSize.x, minimumSize.y) : computeSize(0, SWT.DEFAULT);
		int least = getGripperWidth();
		if ((getStyle() & SWT.DROP_DOWN) != 0) least += getChevronSize().x;
		min.x = Math.max(min.x, least);
		min.y = Math.max(min.y, getPreferredSize().y);
		return min;
	}

	public Point getMinimumSize() {
		checkWidget();
		return minimumSize == null ? new Point(0, 0) : new Point(minimumSize.x, minimumSize.y);
	}

	public SCoolBar getParent() {
		checkWidget();
		return parent;
	}

	Point getPreferredLocation() {
		return new Point(preferredLocation.x, preferredLocation.y);
	}

	public Point getPreferredSize() {
		checkWidget();
		return preferredSize != null ? new Point(preferredSize.x, preferredSize.y) : computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	public Point getSize() {
		checkWidget();
		return new Point(itemBounds.width, itemBounds.height);
	}

	public String getToolTipText() {
		checkWidget();
		return toolTipText;
	}

	/**
	 * Paints the gripper; the hover look comes from the bar's gripper skin.
	 */
	void paint(GC gc, int y) {
		Rectangle rect = getGripperRect();
		if (rect == null || rect.width <= 0 || rect.height <= 0) return;
		SCoolBarSkinInfo info = new SCoolBarSkinInfo();
		info.state = gripperState;
		if (gripperState != 0) {
			parent.styledGripperSkin.drawBackground(gc, rect, info);
			parent.styledGripperSkin.drawBorder(gc, rect, info);
		}
		info.part = SCoolBarSkinInfo.DEFAULT_GRIPPER;
		parent.styledSkin.drawDecoration(gc, rect, info);
	}

	void setBounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height, true);
	}

	/**
	 * Moves the item; when resize is set, or the size changed, the control is fitted between the
	 * gripper and the chevron.
	 */
	void setBounds(int x, int y, int width, int height, boolean resize) {
		boolean sizeChanged = itemBounds.width != width || itemBounds.height != height;
		itemBounds = new Rectangle(x, y, width, height);
		if (control == null || control.isDisposed()) return;
		int gripper = getGripperWidth();
		boolean cut = (getStyle() & SWT.DROP_DOWN) != 0 && width < getPreferredSize().x;
		int chevronWidth = cut ? getChevronSize().x : 0;
		int controlWidth = Math.max(0, width - gripper - chevronWidth);
		if (resize || sizeChanged) {
			control.setBounds(x + gripper, y, controlWidth, height);
		} else {
			control.setLocation(x + gripper, y);
		}
		updateChevron(cut, x + gripper + controlWidth, y, chevronWidth, height);
	}

	private void updateChevron(boolean show, int x, int y, int width, int height) {
		if (!show) {
			if (chevron != null && !chevron.isDisposed()) chevron.setVisible(false);
			return;
		}
		if (chevron == null || chevron.isDisposed()) {
			chevron = new Canvas(parent, SWT.NO_FOCUS | SWT.DOUBLE_BUFFERED);
			chevron.setToolTipText(parent.getItemChevronToolTipText());
			Listener listener = new Listener() {
				int state;
				public void handleEvent(Event e) {
					switch (e.type) {
					case SWT.Paint:
						SCoolBarSkinInfo info = new SCoolBarSkinInfo();
						info.part = SCoolBarSkinInfo.DEFAULT_CHEVRON;
						info.state = state;
						parent.styledSkin.drawDecoration(e.gc, chevron.getClientArea(), info);
						break;
					case SWT.MouseEnter:
						state = SCoolBarSkinInfo.HOT;
						chevron.redraw();
						break;
					case SWT.MouseExit:
						state = 0;
						chevron.redraw();
						break;
					case SWT.MouseDown:
						if (e.button != 1) return;
						Rectangle r = chevron.getBounds();
						Event event = new Event();
						event.detail = SWT.ARROW;
						event.x = r.x;
						event.y = r.y + r.height;
						notifyListeners(SWT.Selection, event);
						break;
					}
				}
			};
			int[] events = { SWT.Paint, SWT.MouseEnter, SWT.MouseExit, SWT.MouseDown };
			for (int i = 0; i < events.length; i++) chevron.addListener(events[i], listener);
		}
		Point size = getChevronSize();
		chevron.setBounds(x, y + Math.max(0, (height - size.y) / 2), width, Math.min(height, size.y));
		chevron.setVisible(true);
		chevron.moveAbove(null);
	}

	public void setControl(Control control) {
		checkWidget();
		if (control != null) {
			if (control.isDisposed()) SWT.error(SWT.ERROR_INVALID_ARGUMENT);
			if (control.getParent() != parent) SWT.error(SWT.ERROR_INVALID_PARENT);
		}
		this.control = control;
		if (control != null) {
			setBounds(itemBounds.x, itemBounds.y, itemBounds.width, itemBounds.height, true);
			parent.relayout();
		}
	}

	public void setMinimumSize(Point size) {
		checkWidget();
		if (size == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		minimumSize = new Point(size.x, size.y);
	}

	/**
	 * Sets where the user last left the item; (-1, -1) lets the bar place it.
	 */
	public void setPreferredLocation(int x, int y) {
		preferredLocation = new Point(x, y);
		isPreferredPositionSet = x >= 0 && y >= 0;
	}

	public void setPreferredSize(Point size) {
		checkWidget();
		if (size == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		preferredSize = new Point(size.x, size.y);
	}

	public void setSize(Point size) {
		checkWidget();
		if (size == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		setBounds(itemBounds.x, itemBounds.y, size.x, size.y, true);
		parent.relayout();
	}

	public void setToolTipText(String string) {
		checkWidget();
		toolTipText = string;
	}
}
