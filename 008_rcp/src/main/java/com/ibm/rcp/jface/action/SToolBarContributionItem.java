package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SCoolItem;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Puts the SToolBar of an SToolBarManager into an SCoolItem of an SCoolBar. Besides what the JFace
 * tool bar contribution item keeps, it holds the item's right or left alignment, whether it starts
 * a new row, its saved position, a preferred width and a tool tip; SCoolBarManager applies the
 * alignment and wrap to the cool bar.
 */
public class SToolBarContributionItem extends ToolBarContributionItem implements ISContributionItem {

	private SCoolItem coolItem = null;

	private int alignment = SWT.LEFT;

	private int defaultAlignment = SWT.LEFT;

	private boolean wrap = false;

	private int currentX = -1;

	private int currentY = -1;

	private String preferredWidth = null;

	private String toolTipText = null;

	public SToolBarContributionItem(SToolBarManager toolBarManager, String id) {
		super(toolBarManager, id);
	}

	/**
	 * Creates the cool item holding the manager's SToolBar, once; later calls do nothing while the
	 * item is alive.
	 */
	public void fill(SCoolBar parent, int index) {
		if (coolItemExist() || parent == null || !(getToolBarManager() instanceof SToolBarManager)) {
			return;
		}
		Control toolBar = ((SToolBarManager) getToolBarManager()).createControl2(parent);
		if (toolBar == null) {
			return;
		}
		if (index >= 0) {
			coolItem = new SCoolItem(parent, SWT.DROP_DOWN, index);
		} else {
			coolItem = new SCoolItem(parent, SWT.DROP_DOWN);
		}
		coolItem.setData(this);
		coolItem.setControl(toolBar);
		if (toolTipText != null) {
			coolItem.setToolTipText(toolTipText);
		}
		updateSize();
		if (currentX >= 0 && currentY >= 0) {
			coolItem.setPreferredLocation(currentX, currentY);
		}
	}

	/**
	 * Tool bars hold no cool items; nothing is added.
	 */
	public void fill(SToolBar parent, int index) {
	}

	private boolean coolItemExist() {
		return coolItem != null && !coolItem.isDisposed();
	}

	/**
	 * Sizes the cool item to its tool bar; a numeric preferred width replaces the computed width.
	 */
	private void updateSize() {
		Control control = coolItem.getControl();
		if (control == null || control.isDisposed()) {
			return;
		}
		Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point itemSize = coolItem.computeSize(size.x, size.y);
		if (preferredWidth != null) {
			try {
				itemSize.x = Integer.parseInt(preferredWidth.trim());
			} catch (NumberFormatException e) {
				// not a number of pixels: keep the computed width
			}
		}
		coolItem.setMinimumSize(coolItem.computeSize(0, size.y));
		coolItem.setPreferredSize(itemSize);
		coolItem.setSize(itemSize);
	}

	public void update(String propertyName) {
		super.update(propertyName);
		if (coolItemExist()) {
			getToolBarManager().update(true);
			if (propertyName == null || propertyName.equals(ICoolBarManager.SIZE)) {
				updateSize();
			}
		}
	}

	/**
	 * Right (SWT.RIGHT) or left (SWT.LEFT); read from the cool bar while the item is shown.
	 */
	public int getAlignment() {
		if (coolItemExist()) {
			SCoolBar coolBar = coolItem.getParent();
			int[] indices = coolBar.getAlignmentIndices();
			int index = coolBar.indexOf(coolItem);
			for (int i = 0; i < indices.length; i++) {
				if (indices[i] == index) {
					return SWT.RIGHT;
				}
			}
			return SWT.LEFT;
		}
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getDefaultAlignment() {
		return defaultAlignment;
	}

	/**
	 * Sets the alignment the item starts with, and its current alignment.
	 */
	public void setDefaultAlignment(int alignment) {
		defaultAlignment = alignment;
		this.alignment = alignment;
	}

	/**
	 * Whether the item starts a new row; read from the cool bar while the item is shown.
	 */
	public boolean getWrap() {
		if (coolItemExist()) {
			SCoolBar coolBar = coolItem.getParent();
			int[] indices = coolBar.getWrapIndices();
			int index = coolBar.indexOf(coolItem);
			for (int i = 0; i < indices.length; i++) {
				if (indices[i] == index) {
					return true;
				}
			}
			return false;
		}
		return wrap;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public int getCurrentX() {
		if (coolItemExist()) {
			return coolItem.getBounds().x;
		}
		return currentX;
	}

	public void setCurrentX(int x) {
		currentX = x;
	}

	public int getCurrentY() {
		if (coolItemExist()) {
			return coolItem.getBounds().y;
		}
		return currentY;
	}

	public void setCurrentY(int y) {
		currentY = y;
	}

	public int getCurrentWidth() {
		if (coolItemExist()) {
			return coolItem.getBounds().width;
		}
		return super.getCurrentWidth();
	}

	public int getCurrentHeight() {
		if (coolItemExist()) {
			Rectangle bounds = coolItem.getBounds();
			return bounds.height;
		}
		return super.getCurrentHeight();
	}

	public void setPreferredWidth(String width) {
		preferredWidth = width;
	}

	public void setToolTipText(String text) {
		toolTipText = text;
		if (coolItemExist()) {
			coolItem.setToolTipText(text);
		}
	}

	public void dispose() {
		// The tool bar itself goes with its manager, in super.dispose().
		if (coolItemExist()) {
			coolItem.setControl(null);
			coolItem.dispose();
		}
		coolItem = null;
		super.dispose();
	}
}
