/*
 * A split composite that lays out its visible non-Sash children along one axis in proportion to
 * fixed-point weights, using one custom-painted Sash that can be dragged to resize or clicked to
 * collapse. SashFormLayout reads each child's SashFormData weight, and creates a default one where
 * it is missing. onDragSash turns pixel sizes back into weights, so later layouts keep the dragged
 * ratio. Collapsing sets maxControl to the first control, which then fills the area while the
 * others are parked offscreen; their last size is kept in prevWidthData or prevHeightData for
 * restoring. The mouse listener and the drag handler coordinate through the mouseDown,
 * wasCollapsed and wasDragged flags, and colours arrive from an optional StyleService through
 * getStyledElements.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Implements StyledWidget so that the display's StyleService can fetch getStyledElements and push
 * background, foreground and border colours into the form and its sash.
 */
public class SimpleSashForm extends Composite implements StyledWidget {


	/*
	 * The width of the sash.
	 */
	private static final int SASH_WIDTH = 7;
	int sashStyle;
	/**
	 * Created lazily by setCollapsed or by layout, and then reused for every gap between children.
	 */
	Sash sash = null;
	/**
	 * Snapshot of the visible non-Sash children, refreshed on each layout; onDragSash reads
	 * entries 0 and 1, so it needs at least two of them.
	 */
	Control [] controls = new Control [0];
	/**
	 * Non-null means the form is collapsed: this control fills the area and every other child is
	 * moved offscreen.
	 */
	Control maxControl = null;
	Listener sashListener;
	/**
	 * Zero lets a pane be dragged all the way down to no width or height.
	 */
	static final int DRAG_MINIMUM = 0;
	/**
	 * Set when a press on a collapsed sash expands the form, so that the following mouseUp clears
	 * it instead of collapsing the form again.
	 */
	boolean wasCollapsed = false;
	boolean wasDragged = false;
	/**
	 * Set on press and cleared on release; onDragSash only runs its expand logic while this is
	 * true.
	 */
	boolean mouseDown = false;
	/**
	 * Last nonzero width of a pane hidden by the maximized layout; -1 means none has been recorded
	 * yet, and half the client width is used instead.
	 */
	private int prevWidthData = -1;
	private int prevHeightData = -1;
	private Color sashBackground;
	private Color sashForeground;
	private Color borderColor;

	/**
	 * Static, so a GC that throws on antialias calls turns the feature off for every instance for
	 * the rest of the run.
	 */
	private static boolean hasAntiAlias = true;
	private static boolean hasTextAntiAlias = true;

	/**
 	* This class paints arrows onto a Sash. This is done non-natively
 	*/
	private class ArrowPaintListener implements PaintListener {

		private Sash listenerSash;
		private static final int ARROW_WIDTH = 2;
		private static final int ARROW_HEIGHT = 5;
		public ArrowPaintListener (Sash listenerSash) {
			super();
			this.listenerSash = listenerSash;
			
			// The arrow is centred on the sash size, so each move or resize triggers a repaint to
			// re-centre it.
			this.listenerSash.addControlListener(new ControlListener() {
				
				@Override
				public void controlMoved(ControlEvent e) {
					ArrowPaintListener.this.listenerSash.redraw();
				}
				
				@Override
				public void controlResized(ControlEvent e) {
					ArrowPaintListener.this.listenerSash.redraw();
				}
			});
		}
		
		public void paintControl(PaintEvent e) {
			GC gc = e.gc;
			// Only the width and height are used, so the arrow is centred within the sash's own
			// coordinate space.
			Rectangle clipRect = listenerSash.getBounds();
			
			// Example: for a horizontal sash 100 by 7, left = 50 - 1 = 49 and top = 3 - 4 = -1,
			// and the polygon then spans x 49 to 54 at y 2 with its tip at y 4.
			Point arrowSize = new Point(ARROW_WIDTH, ARROW_HEIGHT);
			if (getOrientation() == SWT.VERTICAL)
				arrowSize = new Point(ARROW_HEIGHT, ARROW_WIDTH);
			
			// Draw the arrow
			drawArrow(gc, 
						clipRect.width/2 - arrowSize.x/2, 
						clipRect.height/2 - (arrowSize.y/2 + ARROW_WIDTH)
			);
			// The one-pixel edge line is drawn on the right column of a vertical sash and on the
			// bottom row of a horizontal one.
			if (borderColor != null) {
				gc.setForeground(borderColor);
			} else {
				gc.setForeground(getForeground());
			}
			
			if (getOrientation() == SWT.VERTICAL) {
				gc.drawLine( clipRect.width - 1, // The 1 is the border width
					0, 
					clipRect.width - 1, // The 1 is the border width
					clipRect.height
				);
			} else {
				gc.drawLine( 0, clipRect.height - 1,  // The 1 is the border width
						clipRect.width,  clipRect.height - 1// The 1 is the border width
				);
			}
			
		}
		/**
		 * Draws the arrow for collapsing or expanding the SashForm, depending on
		 * whether a control is maximized.
		 */
		private void drawArrow(GC gc, int left, int top) {
			// The box is always 2 by 5; each branch swaps which dimension runs along the sash and
			// adds a 3-pixel inset.
			Rectangle bounds = new Rectangle(left, top, ARROW_WIDTH, ARROW_HEIGHT);
			int[] arrowPoints = null;
			// Arrows pointing down/right
			if (getMaximizedControl() == null) {
				if (getOrientation() == SWT.VERTICAL) {
					arrowPoints = new int[]{
							bounds.x + 3, bounds.y,
							bounds.x + 3, bounds.y + bounds.height,
							bounds.x + 3 + bounds.width, bounds.y + bounds.height/2,
					};
				}
				else {
					arrowPoints = new int[]{
							bounds.x, bounds.y + 3,
							bounds.x + bounds.height, bounds.y + 3,
							bounds.x + bounds.height/2, bounds.y + 3 + bounds.width
					};
				}
			// Arrows pointing up/left
			} else {
				if (getOrientation() == SWT.VERTICAL) {
					arrowPoints = new int[]{
								bounds.x + bounds.width + 3, bounds.y,
								bounds.x + bounds.width + 3, bounds.y + bounds.height,
								bounds.x + 3, bounds.y + bounds.height/2,
						};
				}
				else {
					arrowPoints = new int[]{
								bounds.x, bounds.y + 3 + bounds.width,
								bounds.x + bounds.height, bounds.y + 3 + bounds.width,
								bounds.x + bounds.height/2, bounds.y + 3,
						};
				}
			}
			// fillPolygon fills with the background colour, so the sash foreground colour is set
			// as the GC background.
			if (sashForeground != null) {
				gc.setBackground(sashForeground);
			} else {
				gc.setBackground(getForeground());
			}
			gc.fillPolygon(arrowPoints);
		}
		
	}
	
	
	/**
	 * This class handles mouse events for the Sash. This is done non-natively
	 * Essentially, it is responsible for toggling the collapsed state on a click
	 */
	private class SashMouseListener implements MouseListener {
		private Sash listenerSash;
		public SashMouseListener(Sash listenerSash) {
			this.listenerSash = listenerSash;
		}
		/**
		 * Not used
		 */
		public void mouseDoubleClick(MouseEvent e) {
		}
		
		/**
		 * The user is pressing the mouse
		 */
		public void mouseDown(MouseEvent e) {
			// Lets onDragSash tell a selection event caused by a press apart from other selection
			// events.
			mouseDown = true;
		}
		
		/**
		 * The user releases the mouse
		 * 
		 * If the mouse position is inside the sash, perform
		 * the appropriate resizing
		 */
		public void mouseUp(MouseEvent e) {
			mouseDown = false;
			// Mouse coordinates are relative to the sash, so the bounds are moved to the origin
			// before the hit test.
			Rectangle clipRect = listenerSash.getBounds();
			clipRect.x = 0;
			clipRect.y = 0;
			// A release outside the sash, for example after dragging off it, only lays the form
			// out again.
			if (clipRect.contains(e.x,e.y)) {
				// If the form is collapsed, expand it
				if (isCollapsed()) {
					setCollapsed(false);
				// If this was collapsed because of a drag
				} else if (wasCollapsed) {
					wasCollapsed = false;
					listenerSash.redraw();
					layout(true);
					return;
				} else {
					setCollapsed(true);
				}
				redraw();
			}
			layout(true);
		}
		
	}
	
	public SimpleSashForm(Composite parent, int style) {
		super(parent, checkStyle(style));
		super.setLayout(new SashFormLayout());
		sashStyle = ((style & SWT.VERTICAL) == SWT.VERTICAL) ? SWT.VERTICAL : SWT.HORIZONTAL;
		if ((style & SWT.BORDER) != 0) sashStyle |= SWT.BORDER;
		if ((style & SWT.SMOOTH) != 0) sashStyle |= SWT.SMOOTH;
		sashListener = new Listener() {
			public void handleEvent(Event e) {
				onDragSash(e);
			}
		};
		// The StyleService is looked up in the display data under its class name; when none is
		// registered, no styling is applied.
		StyleService styleService = (StyleService) getDisplay().getData(StyleService.class.getName());
		if (styleService != null) {
			styleService.style(this, false, true);
		}

	}
	
	/**
	 * The form is restyled when "class" or "id" changes, because getStyledElements derives its
	 * element class and id from this data.
	 */
	public void setData(String key, Object value ) {
		super.setData(key, value);
		if ("class".equalsIgnoreCase(key) || "id".equalsIgnoreCase(key)) {
			StyleService styleService = (StyleService) getDisplay().getData(StyleService.class.getName());
			if (styleService != null) {
				styleService.style(this, false, true);
			}
		}
	}
	/**
	 * Ensures that only SWT.BORDER, SWT.LEFT_TO_RIGHT and SWT.RIGHT_TO_LEFT are set.
	 */
	static int checkStyle(int style) {
		// Example: VERTICAL | BORDER yields BORDER alone, because orientation is tracked in
		// sashStyle.
		int mask = SWT.BORDER | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
		return style & mask;
	}
	/**
	 * Returns SWT.HORIZONTAL or SWT.VERTICAL depending on the
	 * orienatation of the receiver.
	 * 
	 * @return SWT.HORIZONTAL or SWT.VERTICAL
	 */
	public int getOrientation () {
		return (sashStyle & SWT.VERTICAL) == SWT.VERTICAL ? SWT.VERTICAL : SWT.HORIZONTAL;
	}
	/**
	 * Returns the receiver's style information.
	 * <p>
	 * Note: The value which is returned by this method may differ from
	 * the value which was provided when the receiver was created, since 
	 * SWT may add or remove style bits as necessary.
	 * 
	 * @return the style bits
	 */
	public int getStyle () {
		int style = super.getStyle() | getOrientation();
		if ((sashStyle & SWT.SMOOTH) != 0) style |= SWT.SMOOTH;
		return style;
	}
	/**
	 * Returns the control that is currently maximized, or null
	 * if no control is maximized.
	 * 
	 * @return the maximized control or null
	 */
	public Control getMaximizedControl() {
		return maxControl;
	}
	/**
	 * Returns <code>true</code> if a control is currently maximized,
	 * i.e. the form is collapsed.
	 */
	public boolean isCollapsed() {
		if (getMaximizedControl() == null) {
			return false;
		}
		return true;
	}
	/**
	 * Returns an array which describes the weights (ie - widths) 
	 * that the receiver will use to layout the controls.  This is
	 * necessarily a snap shot - care must be taken 
	 * to fetch it again each time that a control is added, removed,
	 * maximized, minimized or sized.
	 * 
	 * @return the current weights that are being used for layout
	 */
	public int [] getWeights () {
		checkWidget();
		Control[] children = getControls(false);
		int[] weights = new int[children.length];
		for (int i = 0; i < children.length; i++) {
			Object data = children[i].getLayoutData();
			if (data != null && data instanceof SashFormData) {
				// Weights are 16.16 fixed-point fractions; multiplying by 1000 and shifting by 16
				// gives per-mille. Example: the default 13108 becomes 13108000 >> 16 = 200.
				weights[i] = (int) (((SashFormData) data).weight * 1000L >> 16);
			} else {
				// Children without SashFormData report 200, the same default that the layout
				// assigns to them.
				weights[i] = 200;
			}
		}
		return weights;
	}

	
	/**
	 * Returns the controls in the order that they appear in the receiver.
	 * The sash controls are not included in this list.
	 * 
	 * @param visibleOnly a <code>boolean</code> indicating that only visible controls should be returned
	 * @return the controls in the order visually experienced by the user
	 */
	Control[] getControls(boolean visibleOnly) {
		Control[] children = this.getChildren();
		Control[] controls = new Control[0];
		for (int i=0; i<children.length; i++) {
			if (!(children[i] instanceof Sash)) {
				if (visibleOnly && !children[i].getVisible()) {
					continue;
				}
				Control[] newControls = new Control[controls.length + 1];
				System.arraycopy(controls, 0, newControls, 0, controls.length);
				newControls[controls.length] = children[i];
				controls = newControls;
			}
		}
		return controls;
	}

	/**
	 * Handles Sash selection events: it first expands a collapsed form when the event follows a
	 * press, then applies the event position to the first two controls and rewrites their weights.
	 */
	void onDragSash(Event event) {
		// In vertical orientation the controls are laid out side by side
		boolean isVertical = getOrientation() != SWT.HORIZONTAL;
		if (mouseDown) {
			// A press on a collapsed sash clears maxControl, fires SWT.Collapse, and then either
			// lets the drag carry on or restores the remembered pane size.
			if (isCollapsed()) {
				wasCollapsed = true;
				setMaximizedControl(null);
				Event e = new Event();
				e.data = this;
				notifyListeners(SWT.Collapse, e);
				if (event.detail == SWT.DRAG) {
					wasDragged = true;
					wasCollapsed = false;
				} else {
					// Example: with a client width of 400 and no recorded width, prevWidthData
					// becomes 200, so the second pane is placed at x 200 with width 200 and the
					// first pane shrinks by 200.
					Rectangle rect0 = controls[0].getBounds();
					Rectangle rect1 = controls[1].getBounds();
					if (isVertical) {
						if (prevWidthData == -1) prevWidthData = getClientArea().width / 2;
						rect1.x = getClientArea().width - prevWidthData;
						rect1.width = prevWidthData;
						rect0.width -= prevWidthData;
					} else {
						if (prevHeightData == -1) prevHeightData = getClientArea().height / 2;
						rect1.y = getClientArea().height - prevHeightData;
						rect1.height = prevHeightData;
						rect0.height -= prevHeightData;
					}
					controls[0].setBounds(rect0);
					controls[1].setBounds(rect1);
				}
			} else {
				// Once a drag has ended with a non-DRAG event, the drag flag is cleared.
				if (wasDragged && event.detail != SWT.DRAG) {
					wasDragged = false;
				}
			}
		}
		// The resize below runs for every selection event, whether or not the mouse is pressed.
		Sash sash = (Sash) event.widget;
		Control c0 = controls[0];
		Control c1 = controls[1];

		Rectangle c0Bounds = c0.getBounds();
		Rectangle c1Bounds = c1.getBounds();
		Rectangle sashBounds = sash.getBounds();
		Rectangle bounds = getClientArea();
		boolean changed = false;
		if (isVertical) {
			// Records whether a pane was already below the minimum before the shift; with a
			// minimum of 0 this only catches negative sizes.
			changed = c0Bounds.width < DRAG_MINIMUM || c1Bounds.width < DRAG_MINIMUM;
			// right is the total span from the first pane's left edge to the second pane's right
			// edge, and is used for clamping.
			int right = c1Bounds.x + c1Bounds.width - c0Bounds.x;
			// Example: a sash at x 200 with event.x 230 gives a shift of 30, so the first pane
			// grows by 30 while the second moves right 30 and shrinks by 30.
			int shift = event.x - sashBounds.x;
			c0Bounds.width += shift;
			c1Bounds.x += shift;
			c1Bounds.width -= shift;
			// When a pane would go below the minimum, the panes are clamped, event.x is moved to
			// the clamped edge, and doit is cleared so the Sash does not go where the user
			// pointed.
			if (c0Bounds.width < DRAG_MINIMUM) {
				c0Bounds.width = DRAG_MINIMUM;
				c1Bounds.x = c0Bounds.x + c0Bounds.width + sashBounds.width;
				c1Bounds.width = right - c1Bounds.x;
				event.x = c0Bounds.x + c0Bounds.width;
				event.doit = false;
			}
			if (c1Bounds.width < DRAG_MINIMUM) {
				c0Bounds.width = right - DRAG_MINIMUM - sashBounds.width;
				c1Bounds.x = c0Bounds.x + c0Bounds.width + sashBounds.width;
				c1Bounds.width = DRAG_MINIMUM;
				event.x = c0Bounds.x + c0Bounds.width;
				event.doit = false;
			}
			// Both weights are rewritten as rounded-up 16.16 fractions of the client width.
			// Example: 230 of 400 pixels gives ((230 << 16) + 399) / 400 = 37684.
			Object data = c0.getLayoutData();
			if (data == null || !(data instanceof SashFormData)) {
				data = new SashFormData();
				c0.setLayoutData(data);
			}
			Object data1 = c1.getLayoutData();
			if (data1 == null || !(data1 instanceof SashFormData)) {
				data1 = new SashFormData();
				c1.setLayoutData(data1);
			}
			((SashFormData) data).weight = ((((long) c0Bounds.width) << 16) +  bounds.width - 1) / bounds.width;
			((SashFormData) data1).weight = ((((long) c1Bounds.width) << 16) +  bounds.width - 1) / bounds.width;
			
		} else {
			// The same steps as in the vertical branch, along the y axis with heights.
			changed = c0Bounds.height < DRAG_MINIMUM || c1Bounds.height < DRAG_MINIMUM;
			int bottom = c1Bounds.y + c1Bounds.height - c0Bounds.y;
			int shift = event.y - sashBounds.y;
			c0Bounds.height += shift;
			c1Bounds.y += shift;
			c1Bounds.height -= shift;
			if (c0Bounds.height < DRAG_MINIMUM) {
				c0Bounds.height = DRAG_MINIMUM;
				c1Bounds.y = c0Bounds.y + c0Bounds.height + sashBounds.height;
				c1Bounds.height = bottom - c1Bounds.y;
				event.y = c0Bounds.y + c0Bounds.height;
				event.doit = false;
			}
			if (c1Bounds.height < DRAG_MINIMUM) {
				c0Bounds.height = bottom - DRAG_MINIMUM - sashBounds.height;
				c1Bounds.y = c0Bounds.y + c0Bounds.height + sashBounds.height;
				c1Bounds.height = DRAG_MINIMUM;
				event.y = c0Bounds.y + c0Bounds.height;
				event.doit = false;
			}
			Object data = c0.getLayoutData();
			if (data == null || !(data instanceof SashFormData)) {
				data = new SashFormData();
				c0.setLayoutData(data);
			}
			Object data1 = c1.getLayoutData();
			if (data1 == null || !(data1 instanceof SashFormData)) {
				data1 = new SashFormData();
				c1.setLayoutData(data1);
			}
			((SashFormData) data).weight = ((((long) c0Bounds.height) << 16) +  bounds.height - 1) / bounds.height;
			((SashFormData) data1).weight = ((((long) c1Bounds.height) << 16) +  bounds.height - 1) / bounds.height;
		}
		// Bounds are applied only when a pane was already below the minimum, or for a final,
		// uncancelled event; live DRAG events only update the weights.
		if (changed || (event.doit && event.detail != SWT.DRAG)) {
			c0.setBounds(c0Bounds);
			sash.setBounds(event.x, event.y, event.width, event.height);
			c1.setBounds(c1Bounds);

		}
	}
	
	/**
	 * Sets the orientation of the receiver, which must be one of
	 * the constants <code>SWT.HORIZONTAL</code> or <code>SWT.VERTICAL</code>.
	 * 
	 * @param orientation the new orientation for the receiver
	 */
	public void setOrientation(int orientation) {
		checkWidget();
		if (getOrientation() == orientation) return;
		// An invalid value is rejected only when it differs from the current orientation, since
		// the equality check returns first.
		if (orientation != SWT.HORIZONTAL && orientation != SWT.VERTICAL) SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		sashStyle &= ~(SWT.HORIZONTAL | SWT.VERTICAL);
		sashStyle |= orientation == SWT.VERTICAL ? SWT.VERTICAL : SWT.HORIZONTAL;
		// A Sash's style is fixed when it is created, so changing orientation replaces it with one
		// built from the new sashStyle.
		if (sash != null) {
			sash.dispose();
			sash = createSash(this);
		}
		layout(false);
	}
	
	/**
	 * Sets the receiver's foreground colour to the colour specified
	 * by the argument.
	 * 
	 * @param colour The new colour (or null)
	 */
	public void setForeground(Color colour) {
		super.setForeground(colour);
		if (sash != null) {
			sash.setForeground(colour);
		}
	}
	/**
	 * Caller layouts are ignored, so the SashFormLayout installed by the constructor stays in
	 * place.
	 */
	public void setLayout(Layout layout) {
		checkWidget();
		return;
	}

	/**
	 * Sets the Maximized control
	 */
	public void setMaximizedControl(Control control) {
		checkWidget();
		// Clearing only lays out and re-shows the sash when something was actually maximized.
		if (control == null) {
			if (maxControl != null) {
				maxControl = null;
				layout(false);
				if (sash != null) sash.setVisible(true);
			}
		} else {
			if (sash != null) sash.setVisible(true);
			maxControl = control;
			layout(true);
		}
	}

	public void setCollapsed(boolean collapsed){
		// Ensure that arrows get drawn 
		if (sash == null) {
			sash = createSash(this);
		}
		Rectangle clipRect = sash.getBounds();
		clipRect.x = 0;
		clipRect.y = 0;
		// Asking for the state the form is already in does nothing and fires no event.
		if (this.isCollapsed() && collapsed)
			return;
		if (!this.isCollapsed() && !collapsed)
			return;
		
		// If the controls have not been collected yet
		if (controls.length == 0) {
			controls = getControls(true);
		} else {
			// If we want to maximize the first control
			if (collapsed) {
				// Collapsing always maximizes the first collected control.
				setMaximizedControl(controls[0]);
				sash.redraw();
			}
			// If we want to "un-maximize" the currently maximized control
			else {
				setMaximizedControl(null);
			}
			
			wasCollapsed = false;
			layout(true);
		}
		redraw();
		// Listeners receive the form in e.data; onDragSash fires the same event type when a press
		// expands the form.
		Event e = new Event ();
		e.data = this;
		notifyListeners (SWT.Collapse, e);
	
	}

	/**
	 * Sets the receiver's controls to wieghted percentages using an array
	 * of weights. 
	 * 
	 * @param weights the weights to use to lay out the controls
	 */
	public void setWeights (int[] weights) {
		checkWidget();
		Control[] children = getControls(false);
		if (weights == null || weights.length != children.length) SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		int total = 0;
		for (int i = 0; i < weights.length; i++) {
			// Negative weights, and weights that sum to zero, are rejected before any layout data
			// is touched.
			if (weights[i] < 0) SWT.error(SWT.ERROR_INVALID_ARGUMENT);
			total += weights[i];
		}
		if (total == 0) SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		// Each weight becomes a rounded-up 16.16 share of the total. Example: {1, 3} gives (65536
		// + 3) / 4 = 16384 and (196608 + 3) / 4 = 49152.
		for (int i = 0; i < children.length; i++) {
			Object data = children[i].getLayoutData();
			if (data == null || !(data instanceof SashFormData)) {
				data = new SashFormData();
				children[i].setLayoutData(data);
			}
			((SashFormData) data).weight = ((((long) weights[i]) << 16) + total - 1) / total;
		}
		layout(false);
	}
	/*
	 * Creates/Configures a Sash
	 */
	private Sash createSash(SimpleSashForm form) {
		Sash sash = new Sash(form, form.sashStyle);
		// Tags the sash with the class "Preview", the same fallback class that the sash
		// StyledElement uses.
		sash.setData("class", "Preview");
		if (sashBackground != null) {
			sash.setBackground(form.sashBackground);
		} else {
			sash.setBackground(form.getBackground());
		}
		// Each listener is bound to this specific sash, so a sash recreated by setOrientation gets
		// its own set.
		sash.addPaintListener(new ArrowPaintListener(sash));
		sash.addMouseListener(new SashMouseListener(sash));
		sash.addListener(SWT.Selection, form.sashListener);
		return sash;
	}

	class SashFormLayout extends Layout {

		/**
		 * Computes the preferred size by scaling the largest child across the axis up to the whole
		 * form through its weight share, then adding the gaps and the border.
		 */
		protected Point computeSize (Composite composite, int wHint, int hHint, boolean changed) {
			SimpleSashForm sashForm = (SimpleSashForm) composite;
			Control[] children = sashForm.getControls(true);
			int width = 0, height  = 0;
			if (children.length == 0) {
				if (wHint != SWT.DEFAULT) width = wHint;
				if (hHint != SWT.DEFAULT) height = hHint;
				return new Point (width, height);
			}
			boolean horizontal = sashForm.getOrientation() != SWT.VERTICAL;
			
			int maxSize=0;
			int maxIndex = 0;
			// A horizontal form stacks its children top to bottom, so it tracks the tallest child
			// and the widest width; a vertical form does the reverse.
			for (int i = 0; i < children.length; i++) {
				if (horizontal) {
					Point point = children[i].computeSize(wHint, SWT.DEFAULT, changed);
					if (point.y > maxSize) {
						maxIndex = i;
						maxSize = point.y;
					}
					width = Math.max(width, point.x);
				}
				else {
					Point point = children[i].computeSize(SWT.DEFAULT, hHint, changed);
					if (point.x > maxSize) {
						maxIndex = i;
						maxSize = point.x;
					}
					height = Math.max(height, point.y);
				}
			}
			long weightTotal = 0;
			long[] weights;
			weights = new long[children.length];
			for (int i = 0; i < children.length; i++) {
				Object data = children[i].getLayoutData();
				if (data != null && data instanceof SashFormData) {
					weights[i] = ((SashFormData)data).weight;
				} else {
					// Fills in missing data with the default 200 per mille, so later layouts and
					// getWeights read the same value.
					SashFormData tmp = new SashFormData();
					data = tmp;
					children[i].setLayoutData(data);
					// default weight of 200 out of 1000
					weights[i] = ((200L << 16) + 999) / 1000;
					((SashFormData) data).weight = weights[i];
				}
				weightTotal += weights[i];
			}
			int sash_width = SASH_WIDTH;
			// Example: two default weights of 13108 and a tallest child of 100 give 26216 * 100 /
			// 13108 = 200, plus one 7-pixel gap, for 207.
			if (weights[maxIndex] > 0) {
				if (horizontal)
					height += ((int)(weightTotal*maxSize/weights[maxIndex])) + (children.length-1) * sash_width;
				else 
					width += ((int)(weightTotal*maxSize/weights[maxIndex])) + (children.length-1) * sash_width;
			}
			width +=  sashForm.getBorderWidth() * 2;
			height +=  sashForm.getBorderWidth() * 2;
			// An explicit hint replaces the computed value on that axis.
			if (wHint != SWT.DEFAULT) width = wHint;
			if (hHint != SWT.DEFAULT) height = hHint;
			return new Point (width, height);
		}

		protected boolean flushCache (Control control) {
			return true;
		}

		/**
		 * Places the children by weight share, or, when a control is maximized, gives it the whole
		 * area except a sash strip along the far edge.
		 */
		protected void layout(Composite composite1, boolean flushCache) {
			SimpleSashForm sash = (SimpleSashForm) composite1;
			Rectangle area = sash.getClientArea();
			// Skips the layout while the area is still degenerate, for example before the first
			// real resize.
			if (area.width <= 1 || area.height <= 1) return;
			Control[] children = sash.getControls(true); 
			if (sash.controls.length == 0 && children.length == 0) {
				return;
			} else {
				// Refreshes the controls cache that onDragSash and setCollapsed rely on.
				sash.controls = children;
				children = sash.controls;
			}
		
			// Every non-maximized child is moved to (-200, -200) with size 0, after its last
			// nonzero width or height has been stored for onDragSash to restore.
			if (sash.maxControl != null && !sash.maxControl.isDisposed()) {
				if (sash.getOrientation() == SWT.VERTICAL) {
	
					for (int i=0; i < children.length; i++) {
						if (children[i] == sash.maxControl) {
							children[i].setBounds(area.x, area.y, area.width - SASH_WIDTH, area.height);
							if (SimpleSashForm.this.sash == null) {
								SimpleSashForm.this.sash = createSash(sash);
								SimpleSashForm.this.sash.redraw();
							}
							if (children.length == 0) return;
							SimpleSashForm.this.sash.setBounds(
								area.x + area.width - SASH_WIDTH,
								area.y,
								SASH_WIDTH,
								area.height
							);
						} else {
							if (children[i].getBounds().width > 0){
								prevWidthData = children[i].getBounds().width;
							}
							children[i].setBounds(-200,-200,0,0);
						}
					}
					// The weights are left untouched, so clearing the maximized control brings
					// back the earlier proportions.
					return;
				}
				
				// Horizontal counterpart: the maximized child takes the full width, and the sash
				// sits along the bottom edge.
				for (int i=0; i < children.length; i++) {
					if (children[i] == sash.maxControl) {
						children[i].setBounds(area.x, area.y, area.width, area.height - SASH_WIDTH);
						if (SimpleSashForm.this.sash == null) {
							SimpleSashForm.this.sash = createSash(sash);
							SimpleSashForm.this.sash.redraw();
						}
						sash.sash.setBounds(
							area.x,
							area.y + area.height - SASH_WIDTH,
							area.width,
							SASH_WIDTH
						);
					} else {
						if (children[i].getBounds().height > 0){
							prevHeightData = children[i].getBounds().height;
						}
						children[i].setBounds(-200,-200,0,0);
					}
				}
				return;
			}
			
			// The sash is only created when more than one child is visible.
			if (SimpleSashForm.this.sash == null && children.length > 1) {
				SimpleSashForm.this.sash = createSash(sash);
				SimpleSashForm.this.sash.redraw();
			}
			long weightTotal = 0;
			long[] weights;
			weights = new long[children.length];
			for (int i = 0; i < children.length; i++) {
				Object data = children[i].getLayoutData();
				if (data != null && data instanceof SashFormData) {
					weights[i] = ((SashFormData)data).weight;
				} else {
					SashFormData tmp = new SashFormData();
					data = tmp;
					children[i].setLayoutData(data);
					// default weight of 200 out of 1000
					weights[i] = ((200L << 16) + 999) / 1000;
					((SashFormData) data).weight = weights[i];
				}
				weightTotal += weights[i];
			}
			int sash_width = SASH_WIDTH;
			// The gap includes the sash border on both sides.
			if (SimpleSashForm.this.sash != null) 
				sash_width = SASH_WIDTH + 
				(SimpleSashForm.this.sash.getBorderWidth() * 2);
			if (sash.getOrientation() == SWT.VERTICAL) {
				int rightX = 0;
				// Example: an area 400 wide, a gap of 7 and equal weights give 13108 * 393 / 26216
				// = 196 for the first pane, the sash at 196, and the last pane 400 - 203 = 197
				// wide, so rounding leftovers go to the last pane.
				rightX = SimpleSashForm.this.sash != null ?
					(int) (weights[0] * (area.width - sash_width) / weightTotal) :
					(int) (weights[0] * area.width / weightTotal);
				int sashX = area.x;
				children[0].setBounds(sashX, area.y, rightX, area.height);
				sashX += rightX;
				// Middle panes exist only with three or more children; each setBounds moves the
				// same single sash, so it ends up at the last gap.
				for (int i = 1; i < children.length -1; i++) {
					SimpleSashForm.this.sash.setBounds(sashX, area.y, sash_width, area.height);
					sashX += sash_width;
					rightX = (int) (weights[i] * (area.width - sash_width) / weightTotal);
					children[i].setBounds(sashX, area.y, rightX, area.height);
					sashX += rightX;
				}
				if (children.length > 1) {
					SimpleSashForm.this.sash.setBounds(sashX, area.y, sash_width, area.height);
					sashX += sash_width;
					rightX = area.width - sashX;
					children[children.length - 1].setBounds(sashX, area.y, rightX, area.height);
				}
			} else {
				// The same arithmetic as the vertical branch, with heights and y positions.
				int bottomY = 0;
				bottomY = SimpleSashForm.this.sash != null ?
					(int) (weights[0] * (area.height - sash_width) / weightTotal) :
					(int) (weights[0] * area.height / weightTotal);
				int sashY = area.y;
				children[0].setBounds(area.x, sashY, area.width, bottomY);
				sashY += bottomY;
				for (int i = 1; i < children.length -1; i++) {
					SimpleSashForm.this.sash.setBounds(area.x, sashY, area.width, sash_width);
					sashY += sash_width;
                    bottomY = (int) (weights[i] * (area.height - sash_width) / weightTotal);
					children[i].setBounds(area.x, sashY, area.width, bottomY);
					sashY += bottomY;
				}
				if (children.length > 1) {
					SimpleSashForm.this.sash.setBounds(area.x, sashY, area.width, sash_width);
					sashY += sash_width;
					bottomY = area.height - sashY;
					children[children.length - 1].setBounds(area.x, sashY, area.width, bottomY);
				}
			}
		}
	}

	/**
	 * weight is a 16.16 fixed-point share of the form's length, where 65536 stands for the whole.
	 */
	static class SashFormData {
		long weight;

		String getName () {
			// Example: this nested class name has no dot after the package, so the result is
			// "SimpleSashForm$SashFormData".
			String string = getClass().getName();
			int index = string.lastIndexOf('.');
			if (index == -1) return string;
			return string.substring(index + 1, string.length());		
		}
	
		/**
		 * Returns a string containing a concise, human-readable
		 * description of the receiver.
		 *
		 * @return a string representation of the layout data 
		 */	
		public String toString () {
			return getName() + " {weight=" + weight + "}";
		}
	}

	/**
	 * Returns two elements, one for the form background and one for the sash colours, both keyed
	 * by the form's class and id.
	 */
	@Override
	public StyledElement[] getStyledElements() {
		String clazz = DefaultStyledElement.getElementClassFromWidget(this);
		String id = DefaultStyledElement.getElementIdFromWidget(this);
		
		StyledElement simpleSashFormElement = new DefaultStyledElement("sashform", null, clazz, null, id, this) {
			@Override
			public void setStyles(Map representation) {
				// A null map clears the background back to the default.
				Color bk = representation == null ? null : (Color) representation.get("BACKGROUND_COLOR_PROPERTY");
				SimpleSashForm.this.setBackground(bk);
			}
		};
		
		// Without a class on the form, the sash element uses "Preview", the class that createSash
		// assigns.
		StyledElement sashElement = new DefaultStyledElement("sash", null, clazz != null ? clazz : "Preview",null, null, this) {
			
            @Override
            public void setStyles(Map representation) {
                Color bk = (representation == null ? null : (Color) representation.get("BACKGROUND_COLOR_PROPERTY"));
                // The colours are stored so that sashes created later and later paints pick them
                // up; the foreground and border colours trigger no redraw here.
                SimpleSashForm.this.sashBackground = bk;
                if (SimpleSashForm.this.sash != null) {
					SimpleSashForm.this.sash.setBackground(sashBackground);
                }
 
                Color fg = representation == null ? null : (Color) representation.get("COLOR_PROPERTY");
                SimpleSashForm.this.sashForeground = fg;
             
                Color bdr = representation == null ? null : (Color) representation.get("TOP_BORDER_COLOR_PROPERTY");
                SimpleSashForm.this.borderColor = bdr;
            }
        };
	
		return new StyledElement[] {simpleSashFormElement, sashElement};
	}

	/**
	 * Ignores the flag; the sash is always painted by the listeners above.
	 */
	public void setNative(boolean nativeFlag) {
		return;
	}

    /**
     * Turns on antialiasing for both shapes and text on the given GC.
     */
    protected void initGc(GC gc) {
		// set the GC to anti-alised, if the widgeting system supports it
		safeSetAntialias(gc, SWT.ON);				
		safeSetTextAntialias(gc, SWT.ON);
	}
    /**
     * Returns the previous setting, or 0 when the feature is disabled or the call threw; the first
     * failure disables it for every instance.
     */
    protected int safeSetAntialias(GC gc, int value) {
		int old = 0;
		if (hasAntiAlias) {
			try {
				old = gc.getAntialias();
				if (old != value) {
					gc.setAntialias(value);
				}
			} catch (Exception e) {
				hasAntiAlias = false;
				old = 0;
			}
		}
		return old;
	}
	
	/**
	 * The text counterpart of safeSetAntialias, with its own static flag.
	 */
	protected int safeSetTextAntialias(GC gc, int value) {
		int old = 0;
		if (hasTextAntiAlias) {
			try {
				old = gc.getTextAntialias();
				if (old != value) {
					gc.setTextAntialias(value);
				}
			} catch (Exception e) {
				hasTextAntiAlias = false;
				old = 0;
			}
		}
		return old;
	}

}
