package com.ibm.rcp.platform.personality.internal.widgets;

import com.ibm.rcp.swt.swidgets.SViewStack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * PageSwitcherForm houses the PageSwitcher,  a central composite and the shelf
 */

public class PageSwitcherForm extends Composite {

	/* width of sashes in between control */
	public int SASH_WIDTH = 3;
	public int GRIPPER_WIDTH = 7;
	public int SKINNY_WIDTH = 70;
	/**
	 * With the defaults this is 3 + 7 = 10. It is computed once when the object is built, so later
	 * changes to SASH_WIDTH or GRIPPER_WIDTH do not update it.
	 */
	public int CLICKER_SIZE = SASH_WIDTH + GRIPPER_WIDTH;

	private Sash sashes[] = new Sash[0];
	private Color background = null;
	private Color foreground = null;
	private Control controls[] = new Control[0];
	private Control maxControl = null;
	private PageSwitcher switcherControl = null;
	private Control shelfControl = null;
	private Control pageComposite = null;
	private Listener sashListener;
	private boolean shelfVisible = false;

	private static final String LAYOUT_WIDTH_DATA = "LAYOUT_WIDTH_DATA"; //$NON-NLS-1$

	private Color backgroundColor;
	/**
	 * Constructs a PageSwitcherForm
	 * @param parent
	 * @param style
	 */
	public PageSwitcherForm(Composite parent, int style) {
		super(parent, checkStyle(style));

		this.backgroundColor = new Color(null,186,198,214); 

		addListener(SWT.Dispose, new Listener() {

			public void handleEvent(Event event) {
				backgroundColor.dispose();
			}
		});

		// Every resize reruns the full layout.
		addListener(SWT.Resize, new Listener() {

			public void handleEvent(Event event) {
				layout(true);
			}
		});

		// One listener is shared by all sashes. onDragSash finds the sash that fired by comparing
		// identity.
		sashListener = new Listener() {

			public void handleEvent(Event event) {
				onDragSash(event);
			}
		};
	}

	/**
	 * Only BORDER and the two direction bits reach Composite. All other style bits are dropped.
	 */
	private static int checkStyle(int style) {
		return (style & (SWT.BORDER | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT));
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		Control[] cArray = getControls(true);
		if (cArray.length == 0)
			return new Point(wHint, hHint);

		// The sash width counts its border on both sides, e.g. 3 + 2 * 1 = 5 with a one-pixel
		// border. Before any sash exists it is just SASH_WIDTH.
		int sashWidth;
		if (sashes.length > 0)
			sashWidth = SASH_WIDTH + sashes[0].getBorderWidth() * 2;
		else
			sashWidth = SASH_WIDTH;
		int x = 0;
		int y = 0;
		// n slots need n - 1 sashes between them. With the three fixed slots that is two sash
		// widths, even when a slot is null.
		x += (cArray.length - 1) * sashWidth;
		for (int i = 0; i < cArray.length; i++) {
			if (cArray[i] == null)
				continue;
			// Each child is measured at its natural width. The height is that of the tallest
			// child.
			Point p = cArray[i].computeSize(SWT.DEFAULT, hHint);
			x += p.x;
			y = Math.max(y, p.y);
		}
		// Explicit hints override the computed totals.
		if (wHint != SWT.DEFAULT)
			x = wHint;
		if (hHint != SWT.DEFAULT)
			y = hHint;
		return new Point(x, y);
	}
	/**
	 * The PageSwitcherForm allows one control to be maximized at one time.
	 * Thus, getMaximizedControl() returns null or the consuming user's control.
	 * @return null or the consuming user's control
	 */
	public Control getMaximizedControl() {
		return maxControl;
	}

	/**
	 * Returns the three slots in the fixed order switcher, page, shelf, whatever the argument.
	 * Unset slots are null, so callers skip nulls, and there are always two sashes.
	 */
	Control[] getControls(boolean visible) {

		return new Control[] { switcherControl, pageComposite, shelfControl };

	}

	/**
	 * Lays out the controls on the form
	 */
	@Override
	public void layout(boolean changed) {
		checkWidget();
		Rectangle rect = getClientArea();
		// Nothing is created or placed until the client area has a non-zero size.
		if (rect.width == 0 || rect.height == 0) {
			return;
		}
		Control[] children = getControls(true);
		if (controls.length == 0 && children.length == 0) {
			return;
		}
		controls = children;

		// Brings shelfVisible in line with the shelf's own visibility. setShelfVisible re-enters
		// layout, but the nested call finds the flag already matching and goes no deeper.
		if (shelfControl != null) {
			if (shelfControl.isVisible() && !shelfVisible) {
				setShelfVisible(true);
			} else if (!shelfControl.isVisible() && shelfVisible) {
				setShelfVisible(false);
			}
		}
		// In maximized mode the chosen control fills the client area. The others are parked
		// off-screen at (-200, -200) with zero size rather than hidden.
		if (maxControl != null && !maxControl.isDisposed()) {
			for (int i = 0; i < controls.length; i++) {
				if (controls[i] == null)
					continue;
				if (controls[i] != maxControl) {
					controls[i].setBounds(-200, -200, 0, 0);
				} else {
					controls[i].setBounds(rect);
				}
			}
			return;
		}
		//controls.length-1 specifies the -number- of sashes which would go between them
		if (sashes.length < controls.length - 1) {
			Sash[] newSashes = new Sash[controls.length - 1];
			System.arraycopy(sashes, 0, newSashes, 0, sashes.length);
			int orientation = SWT.VERTICAL;
			if ((getStyle() & SWT.BORDER) != 0)
				orientation |= SWT.BORDER;
			for (int i = sashes.length; i < newSashes.length; i++) {
				newSashes[i] = new Sash(this, orientation);
				newSashes[i].setBackground(background != null ? background : backgroundColor);
				newSashes[i].setForeground(foreground);
				newSashes[i].addListener(SWT.Selection, sashListener);
			}
			sashes = newSashes;
		}
		// Excess sashes are disposed from the end. With no controls, all of them are disposed.
		if (sashes.length > controls.length - 1) {
			if (controls.length == 0) {
				for (int i = 0; i < sashes.length; i++) {
					sashes[i].dispose();
				}
				sashes = new Sash[0];
			} else {
				Sash newSashes[] = new Sash[controls.length - 1];
				System.arraycopy(sashes, 0, newSashes, 0, newSashes.length);
				for (int i = controls.length - 1; i < sashes.length; i++) {
					sashes[i].dispose();
				}
				sashes = newSashes;
			}
		}

		if (controls.length == 0) {
			return;
		}

		int sashWidth = 0;
		if (sashes.length > 0)
			sashWidth = SASH_WIDTH + sashes[0].getBorderWidth() * 2;
		else
			sashWidth = SASH_WIDTH;
		int ccPageSwitcherControlSashWidth = 0;
		Integer swWidth = null;
		// The switcher uses its natural width when it is collapsed or has no remembered width.
		// Otherwise it uses the LAYOUT_WIDTH_DATA stored by a drag.
		if (switcherControl != null) {
			swWidth = (Integer) switcherControl.getData(LAYOUT_WIDTH_DATA);
			if (swWidth == null || switcherControl.getCollapsed())
				ccPageSwitcherControlSashWidth = switcherControl.computeSize(-1, -1).x;
			else
				ccPageSwitcherControlSashWidth = swWidth.intValue();
			switcherControl.setBounds(rect.x, rect.y, ccPageSwitcherControlSashWidth, rect.height); // set the initial bounds for the PageSwitcher.computeSize calculation
		}
		sashes[0].moveAbove(switcherControl);
		// The first sash overlaps the switcher by CLICKER_SIZE + 1 pixels, e.g. a width of 200
		// puts it at x = 189.
		sashes[0].setBounds(ccPageSwitcherControlSashWidth - CLICKER_SIZE - 1, rect.y, sashWidth, rect.height);

		// This is the width left for the page, the shelf and the second sash, e.g. 1000 - (200 +
		// 3) = 797.
		int remainingWidth = rect.width - (ccPageSwitcherControlSashWidth + sashWidth);

		int mpShelfControlSashX = 0;
		int mpShelfControlSashWidth = 0;
		mpShelfControlSashX = rect.width;
		// Shelf width by mode: 1 uses its natural width, 2 uses the skinny width, and anything
		// else uses the remembered width or a quarter of remainingWidth (797 * 0.25 = 199). Only
		// that last case stores the result, so the first default is kept for later layouts.
		if (shelfVisible) {

			// shelf mode 1 is collapsed, mode 2 is skinny
			if (((SViewStack) shelfControl).getMode() == 1) {
				mpShelfControlSashWidth = shelfControl.computeSize(-1, -1).x;
			} else {
				Integer mpWidth = (Integer) shelfControl.getData(LAYOUT_WIDTH_DATA);
				if (((SViewStack) shelfControl).getMode() == 2) {
					mpShelfControlSashWidth = ((SViewStack) shelfControl).getSkinnyWidth();
				} else {
					if (mpWidth == null)
						mpShelfControlSashWidth = (int) (remainingWidth * 0.25f);
					else
						mpShelfControlSashWidth = mpWidth.intValue();
					shelfControl.setData(LAYOUT_WIDTH_DATA, mpShelfControlSashWidth);
				}
			}

			// The shelf is anchored to the right edge of the client area.
			mpShelfControlSashX -= mpShelfControlSashWidth;

			if (shelfControl != null) {
				shelfControl.setBounds(mpShelfControlSashX, rect.y, mpShelfControlSashWidth, rect.height);
			}
		}
		// The page gets what is left after the shelf and the second sash, e.g. 797 - (199 + 3) =
		// 595.
		int applicationControlSashWidth = remainingWidth - (mpShelfControlSashWidth + sashWidth);

		int applicationControlSashX = ccPageSwitcherControlSashWidth + sashWidth;
		if (pageComposite != null) {
			pageComposite.setBounds(applicationControlSashX, rect.y, applicationControlSashWidth, rect.height);
		}
		if (shelfVisible) {
			// The second sash is placed only while the shelf shows, between the page and the
			// shelf.
			sashes[0+1].setBounds(applicationControlSashX + applicationControlSashWidth, rect.y, sashWidth, rect.height);
		}
	}

	// constrains a sash drag and resizes the controls on either side of the sash
	private void onDragSash(Event event) {
		// Both drag limits come from the switcher. With no switcher paneMax is 0, and the maximum
		// check is skipped.
		int paneSize = switcherControl != null ? switcherControl.getMinimumWidth() : 0;
		int paneMax = switcherControl != null ? switcherControl.getMaximumWidth() - CLICKER_SIZE : 0;

		Sash sash = (Sash) event.widget;
		int index = -1;
		for (int i = 0; i < sashes.length; i++) {
			if (sashes[i] == sash) {
				index = i;
				break;
			}
		}
		// A selection from a sash that is not in the current array is ignored.
		if (index == -1)
			return;
		Rectangle sashRect = sash.getBounds();
		// Sash i lies between controls i and i + 1, following the fixed switcher, page, shelf
		// order.
		Control above = controls[index];
		Control below = controls[index + 1];
		int limit = 0;
		// While dragging, only event.x is clamped and the method returns. The controls are resized
		// when the drag ends.
		if (event.detail == SWT.DRAG) {
			if (above == switcherControl || below == switcherControl) {
				// user is moving the sash next to the PageSwitcher
				Rectangle cRect = getClientArea();
				limit = cRect.width - paneSize;
				// event.x is kept within [paneSize - CLICKER_SIZE, width - paneSize], e.g. a
				// minimum of 60 gives a floor of 50.
				event.x = Math.min(Math.max(paneSize - CLICKER_SIZE, event.x), limit);
				// Past the switcher's maximum, x is pulled back to the smaller of paneMax and
				// width - paneMax.
				if (paneMax > 0 && event.x > paneMax)
					event.x = Math.min(paneMax, cRect.width - paneMax);
				return;
			}

			// did the user try to drag the shelf sash
			if (above == shelfControl || below == shelfControl) {
				limit = event.x;
				int mpPaneSize = paneSize;
				int cwidth = getClientArea().width;
				// The shelf sash keeps paneSize plus the sash width on the right, with
				// CLICKER_SIZE of slack. It also keeps at least paneSize on the left.
				limit = Math.min(limit, (cwidth - (mpPaneSize + sashRect.width)) + CLICKER_SIZE);
				limit = Math.max(limit, mpPaneSize);

				event.x = limit;
				return;

			}
		}

		Rectangle belowRect = below.getBounds();
		Rectangle aboveRect = above.getBounds();

		Rectangle cRect = getClientArea();
		
		int oldX = sashRect.x;

		// The shared edge moves by the drag distance. Dragging from 189 to 209 widens above by 20,
		// and below moves right and shrinks by 20.
		aboveRect.width += event.x - oldX;
		belowRect.x += event.x - oldX;
		belowRect.width -= event.x - oldX;
		
		// A release that would leave either side narrower than paneSize is dropped, and all bounds
		// stay unchanged.
		if (aboveRect.width < paneSize || belowRect.width < paneSize) {
			return;
		}
		// Widths are remembered only while both sides exceed SKINNY_WIDTH. Layout then reads them
		// back from LAYOUT_WIDTH_DATA.
		if (aboveRect.width > SKINNY_WIDTH && belowRect.width > SKINNY_WIDTH) {
			if (aboveRect.width > paneSize - CLICKER_SIZE) {
				above.setData(LAYOUT_WIDTH_DATA, aboveRect.width);
			}
			if (belowRect.width > paneSize + CLICKER_SIZE) {
				below.setData(LAYOUT_WIDTH_DATA, belowRect.width);
			}
		}

		above.setBounds(aboveRect);
		sash.setBounds(event.x, event.y, event.width, event.height);
		below.setBounds(belowRect);
		int belowSashX = event.x;
		if (belowSashX <= (paneSize - (CLICKER_SIZE - 3))) { // set this three pixels so if the sash was dragged in, it expands all the way to the minimum width for PageSwitcher
			setPageSwitcherCollapsed(true);
		}
		// Releasing at or past the shelf sash's right-hand limit collapses the shelf.
		if (belowSashX >= ((cRect.width - (paneSize + sashRect.width)) + CLICKER_SIZE)) {
			setShelfCollapsed(true);
		}

	}

	/**
	 * Sets the background color of the PageSwitcherForm
	 */
	@Override
	public void setBackground(Color c) {
		super.setBackground(c);
		background = c;
		for (int i = 0; i < sashes.length; i++) {
			sashes[i].setBackground(background);
		}
	}

	/**
	 * Sets the consuming user's PageSwitcher control
	 * @param leftControl the consuming user's PageSwitcher control
	 */
	public void setPageSwitcher(PageSwitcher leftControl) {
		this.checkWidget();
		// Does not lay out. The control is placed on the next layout.
		switcherControl = leftControl;
	}

	/**
	 * Sets the consuming user's shelf control
	 * @param mpControl the consuming user's shelf control
	 */
	public void setShelfControl(Control mpControl) {
		checkWidget();
		shelfControl = mpControl;
	}

	/**
	 * Sets the consumer's page composite holding the application content
	 * @param applicationControl the consuming user's application control
	 */
	public void setPageComposite(Control applicationControl) {
		checkWidget();
		pageComposite = applicationControl;
	}

	/**
	 * Sets the foreground color of the PageSwitcherForm sashes
	 * @param c
	 */
	@Override
	public void setForeground(Color c) {
		super.setForeground(c);
		foreground = c;
		for (int i = 0; i < sashes.length; i++) {
			sashes[i].setForeground(foreground);
		}
	}

	/**
	 * Does not allow the layout to be set by consumer.
	 * See layout function
	 * @param arg0
	 */
	@Override
	public void setLayout(Layout arg0) {
		// The layout is ignored. Positioning is done only by layout(boolean).
		checkWidget();
	}

	/**
	 * Sets a maximized control for temporary display expanding to fill the PageSwitcherForm
	 * @param control
	 */
	public void setMaximizedControl(Control control) {
		this.checkWidget();
		// Clearing when nothing is maximized does nothing. Otherwise the form lays out first, then
		// shows the sashes again.
		if (control == null) {
			if (maxControl != null) {
				maxControl = null;
				layout();
				for (int i = 0; i < sashes.length; i++) {
					sashes[i].setVisible(true);
				}
			}
			return;
		} else {
			// Sashes are hidden here because the maximized layout returns before it touches them.
			for (int i = 0; i < sashes.length; i++) {
				sashes[i].setVisible(false);
			}
		}
		maxControl = control;
		layout();
	}

	/**
	 * Returns whether the PageSwitcher is collapsed or not. If it is not collapsed, return false
	 * @return whether the current PageSwitcher is collapsed
	 */
	public boolean getPageSwitcherCollapsed() {
		if (switcherControl == null) {
			return false;
		} else {
			return switcherControl.getCollapsed();
		}
	}

	/**
	 * This calls the PageSwitcher to collapse itself
	 * @param isCollapsed boolean variable describing desired collapsed state
	 */
	public void setPageSwitcherCollapsed(boolean isCollapsed) {
		if (switcherControl != null) {
			switcherControl.setCollapsed(isCollapsed);
			layout(true);
		}
	}

	/**
	 * returns the collapsed status of the PageSwitcherforms shelf
	 * @return whether the shelf is in collapsed mode
	 */
	public boolean getShelfCollapsed() {
		// shelf mode 1 is collapsed
		if (((SViewStack) shelfControl).getMode() == 1)
			return true;
		else
			return false;
	}

	/**
	 * sets the collapsed status of the PageSwitcherForms shelf
	 * @param mode
	 */
	public void setShelfCollapsed(boolean mode) {
		if (mode == getShelfCollapsed())
			return;
		((SViewStack) shelfControl).setMode(mode ? 1 : 3);
		layout(true);
	}

	/**
	 * Sets PageSwitcherForms shelf visibility
	 * @param visible
	 */
	public void setShelfVisible(boolean visible) {
		// The flag is set before laying out so the nested layout does not call back here.
		shelfVisible = visible;
		setMaximizedControl(null);
		layout(true);
	}

}
