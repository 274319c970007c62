package com.ibm.rcp.platform.personality.internal.widgets;

import com.ibm.rcp.jface.themes.IThemeService;
import com.ibm.rcp.platform.personality.internal.Messages;
import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.swt.swidgets.StyleService;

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
 * The <code>MultiPageForm</code> widget is a container used to reveal
 * multiple sub widgets horizontally. The MultiPageForm is build to
 * take three controls and make them seem like one piece of content.
 * 
 * Features: maximize, collapse of the side controls.
 * @noextend
 * @noinstantiate
 */
public class MultiPageForm extends Composite {

	//Sash stuff
	private static int SASH_WIDTH = 6;
	/**
	 * A side control whose width equals this value counts as collapsed; layout then falls back to
	 * the control's preferred width.
	 */
	private static int GRIPPER_WIDTH = 0;
	//Width used for a side control that has been dragged narrower than SNAP_WIDTH
	private static int SKINNY_WIDTH = 35;
	//Keep anything wide then this from snapping to the non-expanded version.
	private static int SNAP_WIDTH = 70;
	//When size the arrows for clicking, re-calc the sash + gripper with
	//this ammount of padding
	private static int CLICKER_SIZE = SASH_WIDTH + GRIPPER_WIDTH;
	//The padding for the multi page form
	private static int PADDING = 3;
	/**
	 * Layout keeps one fewer sash than entries in controls, so three controls give two sashes.
	 */
	private Sash sashes[] = new Sash[0];
	/**
	 * Snapshot of getControls taken at each layout; onDragSash indexes it by sash position, so
	 * order must match sashes.
	 */
	private Control controls[] = new Control[0];
	//The current max'd control
	private Control maxControl = null;
	//The controls for this complex layout manager
	private Control shelfControl = null;
	private Control leftControl = null;
	private Control pageComposite = null;
	//The listener for resizing the sashes
	private Listener sashListener;

	//Keys for control data
	private static final String LAYOUT_WIDTH_DATA = "LAYOUT_WIDTH_DATA";
	/**
	 * Width saved when a side control collapses, and used to restore it on expand. It is only
	 * saved when wider than SNAP_WIDTH.
	 */
	private static final String PREVIOUS_WIDTH_DATA = "PREVIOUS_WIDTH_DATA";

	//Width used when expanding a side control that has no remembered width
	private static final int DEFAULT_WIDTH = 186;
	/**
	 * Orientation tags telling the arrow painter and the mouse listener which side control a sash
	 * belongs to.
	 */
	private static final int LEFT = 2;
	private static final int RIGHT = 4;
	
	//Used for tracking mouse clicks for control show/hide, width set
	boolean mouseDown = false;

	/** True if the GC class for this platform implements getAntialias() */
    private static boolean hasAntiAlias = true;

    /** True if the GC class for this platform implements getTextAntialias() */
    private static boolean hasTextAntiAlias = true;
    
	/**
	 * @param parent the composite parent of this control
	 * @param style SWT model
	 */
	public MultiPageForm(Composite parent, int style) {
		// Only the border and text-direction bits are passed to Composite; every other style bit
		// given by the caller is dropped.
		super(parent, checkStyle(style));
		//Lay out again whenever this control is resized
		addListener(SWT.Resize, new Listener(){
			public void handleEvent(Event e) {
				// Every resize recomputes all bounds, because no Layout object is used.
				layout(true);
			}});

		sashListener = new Listener(){

			public void handleEvent(Event event) {
				onDragSash(event);
			}
			
		};

	}

	/*
	 * Only accept an valid sash-form style.
	 */
	private static int checkStyle(int style) {
		int mask =  SWT.BORDER | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
		return style & mask;
	}

	
	
	/**
	 * Computes the preferred size of the Composite.
	 * 
	 * @return see {@link org.eclipse.swt.widgets.Composite#computeSize(int,int,boolean)}.
	 * 
	 * @param wHint the horizontal size hint.
	 * @param hHint the vertical size hint.
	 * @param changed tell the layout that something has changed.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();

		Control [] clist = getControls(true);
		if (clist.length == 0) {
			return new Point(wHint, hHint);
		} else {
			int sashSize = 0;
			int widthSum = 0;
			int heightSum = 0;

			// The sash occupies its width plus a border on each side, e.g. 6 + 2*1 = 8.
			sashSize = sashes.length>0 ? SASH_WIDTH + 2*sashes[0].getBorderWidth() : SASH_WIDTH;
			// N controls are separated by N-1 sashes.
			widthSum = sashSize * (clist.length - 1);
			for (int i = 0; i < clist.length; i++) {
				if (clist[i] != null) {
					Point controlSize;
					controlSize = clist[i].computeSize(SWT.DEFAULT, hHint);
					widthSum += controlSize.x;
					heightSum = Math.max(heightSum, controlSize.y);
				}
			}

			if (wHint != SWT.DEFAULT) {
				// An explicit hint always wins over the summed preferred sizes.
				widthSum = wHint;
			}
			if (hHint != SWT.DEFAULT) {
				heightSum = hHint;
			}

			return new Point(widthSum, heightSum);
		}
	}

	/**
	 * Get the control which is currently maximized. Returns null if no sub-control is maximized.
	 * 
	 * @return the maximized control or <code>null</code>.
	 * 
	 * @see #setMaximizedControl(Control)
	 */
	public Control getMaximizedControl() {
		return maxControl;
	}

	
	/**
	 * Return the controls of the MultiPageForm.
	 * 
	 * @param onlyVisible only visible controls in the current layout.
	 * @return The controls of the MultiPageForm as an array.
	 */
	Control [] getControls(boolean onlyVisible) {
		// Always three slots in the fixed order left, page, shelf; a slot is null until its setter
		// is called. Sash 0 sits after slot 0 and sash 1 after slot 1.
		return new Control [] {leftControl, pageComposite, shelfControl};
	}

	/** 
	 * Returns the bounds of this control inset by the padding on the left, right
	 * and bottom, so the sashes are not squeezed out on the edge.
	 */
	public Rectangle getClientArea() {
		Rectangle r = getBounds();
		// Uses the outer bounds rather than the trimmed area. For example, 800x600 gives (3, 0,
		// 794, 597): padding on the left, right and bottom only.
		return new Rectangle(PADDING,0,r.width-PADDING*2,r.height-PADDING);
	}
	/**
	 * Lays out the receiver.
	 *
	 * @param changed <code>true</code> when the receiver can not make a valuable layout based on its current size.
	 */
	public void layout (boolean changed) {
		
		
		checkWidget();
		
		//The control calculates it's controls based on it's client area.
		Rectangle area = getClientArea();

		//bail, if the area has gone to zero ( min form is not yet supported )
		if (area.width==0 || area.height==0) return;
		

		Control [] clist = getControls(true);
		
		//If there are no old controls and there are no new controls. So no need to layout.
		if (controls.length == 0 && clist.length == 0) {
			return;
		} else {
			// Cached here so drag handling sees the same order as this layout.
			controls = clist;

		
			/*
			A visible side control cancels the maximized state.
			 */
			if (shelfControl != null && shelfControl.getVisible() && getMaximizedControl() != null) {
				// Showing either side control cancels the maximized state.
				setMaximizedControl(null);
			}

			if (leftControl != null && leftControl.getVisible() && getMaximizedControl() != null) {
				setMaximizedControl(null);
			}
			
			if (maxControl != null && !maxControl.isDisposed()) {
				//There is a maximized control, lay it out differently.
				for (int i = 0; i < controls.length; i++) {
					if (controls[i] != null) {
						if (controls[i] != maxControl) {
							// Other controls are parked off-screen at zero size instead of being
							// hidden, so their visibility flag is left untouched.
							controls[i].setBounds(-200,-200,0,0); //out of the way
						} else {
							controls[i].setBounds(area);
						}
					}
				}
			} else {
				// Arrow and click listeners are attached only when a sash is created. A side
				// control must therefore be set before the first non-maximized layout for its sash
				// to get them.
				if(sashes.length < controls.length-1) {
					Sash[] newSashes = new Sash[controls.length-1];
					System.arraycopy(sashes,0,newSashes,0,sashes.length);
					int style = SWT.VERTICAL;
					if((getStyle() & SWT.BORDER)!=0) {
						style |= SWT.BORDER;
					}
					for (int i=sashes.length; i<newSashes.length; i++) {
						newSashes[i] = new Sash(this,style);
						styleSash(newSashes[i]);
						newSashes[i].addListener(SWT.Selection,sashListener);
						if(i==0 && leftControl!=null) {
							newSashes[i].addPaintListener(new ArrowPaintListener(newSashes[i],LEFT));
							newSashes[i].addMouseListener(new SashMouseListener(newSashes[i],LEFT));
						}
						if(i==newSashes.length-1 && shelfControl!=null) {
							newSashes[i].addPaintListener(new ArrowPaintListener(newSashes[i],RIGHT));
							newSashes[i].addMouseListener(new SashMouseListener(newSashes[i],RIGHT));
							newSashes[i].setToolTipText(Messages.str_workplace_sidebar_tooltip_message);
						}			
					}
					sashes = newSashes;						
				}

				if (sashes.length > controls.length-1) {
					if(controls.length == 0 ) {
						for (int i=0; i<sashes.length; i++) {
							sashes[i].dispose();
						}
						sashes = new Sash[0];
					} else {
						Sash [] newSashes = new Sash [controls.length - 1];
						System.arraycopy(sashes,0,newSashes,0,newSashes.length);
						for (int i=controls.length-1; i<sashes.length; i++) {
							sashes[i].dispose();
						}
						sashes = newSashes;
					}
				}

				if(controls.length == 0) {
					return;
				}

				// Must be recomputed here because the sashes may have just been created.
				int sashSize = sashes.length>0 ? SASH_WIDTH + 2*sashes[0].getBorderWidth() : SASH_WIDTH;
				int width = area.width;
				int height = area.height;

				int leftSize  =0;
				Integer leftData = null;

				if (leftControl != null) {
					int maxleftWidth = leftControl.getSize().x;
					// A collapsed left control is laid out at its preferred width.
					if (maxleftWidth == GRIPPER_WIDTH) {
						leftSize = leftControl.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
					} else {
						Integer tmpLeftData = (Integer) leftControl.getData(LAYOUT_WIDTH_DATA);
						// Any width above the gripper up to SNAP_WIDTH is drawn at
						// SKINNY_WIDTH (35).
						if (maxleftWidth <= SNAP_WIDTH && maxleftWidth > GRIPPER_WIDTH) {
							leftSize = SKINNY_WIDTH;
						} else if (tmpLeftData == null) {
							// The first layout gives the left control a quarter of the area and
							// remembers it, e.g. 794 * 0.25 = 198.
							leftSize = (int) (area.width * 0.25f);
							leftControl.setData(LAYOUT_WIDTH_DATA, leftSize);
						} else {
							leftSize = tmpLeftData.intValue();
							leftControl.setData(LAYOUT_WIDTH_DATA, leftSize);
						}
						
					}

					if(leftControl.getVisible()) {
						//Compute the metrics for the leftControl
						leftControl.setBounds(area.x,area.y,leftSize,height);
						sashes[0].setBounds(area.x+leftSize,area.y,sashSize,height);
						width = area.width - (leftSize+sashSize);
					}
				}

				//For this sequence to work, if this is a normal layout with left, center, shelf
				//you need to lay out the shelf control LAST, so it keeps track when you show/hide

				int shelfSizeRemoval = 0;
				// Right edge of the client area; the shelf is positioned back from this edge.
				int arScreen = area.x + area.width;
				
				if(shelfControl != null) {
					int shelfMaxSize = shelfControl.getSize().x;
					int shelfWidth = 0;
					if(shelfMaxSize == GRIPPER_WIDTH) {
						shelfWidth = shelfControl.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
					} else {
						Integer shelfData = (Integer)shelfControl.getData(LAYOUT_WIDTH_DATA);
						if(shelfMaxSize <= SNAP_WIDTH && shelfMaxSize > GRIPPER_WIDTH) {
							shelfWidth = SKINNY_WIDTH;
						} else if (shelfData == null) {
							// A quarter of what the left control leaves, e.g. 794 - (198 + 8) =
							// 588, and 588 * 0.25 = 147.
							shelfWidth = (int) (width*0.25f);
							shelfControl.setData(LAYOUT_WIDTH_DATA,shelfWidth);
						} else {
							shelfWidth = shelfData.intValue();
							shelfControl.setData(LAYOUT_WIDTH_DATA,shelfWidth);
						}
					}
					shelfSizeRemoval = shelfWidth + sashSize;
					// With the numbers above, 3 + 794 - (147 + 8) = 642.
					int shelfXOffset = (arScreen - shelfSizeRemoval);

					if(shelfControl.getVisible()) {
						// Relies on exactly two sashes, i.e. three control slots.
						sashes[1].setBounds(shelfXOffset,area.y,sashSize,height);
						shelfControl.setBounds(shelfXOffset+sashSize, area.y,shelfWidth,height);
						width = width - shelfWidth - sashSize;
					}
				}

				// The page gets whatever width the visible side controls leave.
				int pageSize = width;
				int pageOffset = area.x;
				
				
				if(leftControl != null && leftControl.getVisible()) {
					pageOffset += leftSize + sashSize;
				}
				
				if (pageComposite != null && !pageComposite.isDisposed()) {
					pageComposite.setBounds(pageOffset, area.y, pageSize, height);
				}
			}
		}
	}



	/* Notifies that the receiver image has moved or is being moved.
	 *
	 * @param event the Event which contains the information about the drag
	 */
	private void onDragSash(Event event) {
	
		int min = 0;
		int area = getClientArea().width;
		Sash sash = (Sash) event.widget;
		int sashIndex = -1;
		for (int i=0; i<sashes.length; i++) {
			if (sashes[i] == sash) {
				sashIndex = i;
				break;
			}
		}
		//If we don't know who you are, go cry in your beer.
		if (sashIndex == -1) {
			return;
		}
		if(sashIndex == 0 && shelfControl != null) {
			// The expression evaluates as area - shelfWidth + SASH_WIDTH, e.g. 794 - 147 + 6 =
			// 653; this becomes the upper bound for the left sash.
			area -= shelfControl.getSize().x - SASH_WIDTH;
		}
		if(sashIndex == 1) {
			area -= leftControl.getSize().x - SASH_WIDTH;
		}

		Rectangle sashRect = sash.getBounds();
		Control c1 = controls [sashIndex], c2 = controls [sashIndex + 1];

		// During a drag only the feedback position in event.x is clamped. Controls are resized on
		// the final selection event, whose detail is not DRAG.
		if (event.detail == SWT.DRAG) {
			if(c1 == leftControl || c2 == leftControl) {
				//Scrub the delta for the mouse point.
				//Screen boundary checks
				Rectangle shellBounds = getClientArea();
				// With min 0 the sash may travel from -CLICKER_SIZE (-6) to the full client width.
				event.x = Math.min(Math.max(min-CLICKER_SIZE, event.x), shellBounds.width - min);
				//One child checks
				if (area > 0 && event.x > area) { //Obey the absolute!
					event.x = Math.min(area, shellBounds.width - min);
				}

				//Pack up your motions, you are not moving so swift...
				return;
			} else if (c1 == shelfControl || c2 == shelfControl) {
				event.x = Math.max(Math.min(getClientArea().width - (min + sashRect.width) + CLICKER_SIZE, event.x), min);
				return;
			}
		}

		Rectangle left = c1.getBounds(),
		right = c2.getBounds();

		Rectangle r = getClientArea();
		// Positive when the sash moves right: the first control grows and the second shrinks by
		// the same amount.
		int shift = event.x - sashRect.x;
		left.width += shift;
		right.x += shift;
		right.width -= shift;

		// Since min is 0, this rejects only a drag that would give a control negative width.
		if (left.width < min || right.width < min) {
			// don't allow dragged position to go beyond minimum widths
			return;
		}

		//Remember this last width for the controls
		if((left.width > (SNAP_WIDTH)) && (right.width > SNAP_WIDTH)) {
			//are you originating from the gripper?!?! if so, skinny is A-OK

			if(left.width > (min-CLICKER_SIZE)) {
				// A width is remembered only while both neighbours are wider than SNAP_WIDTH, so
				// narrow states never overwrite the stored width.
				c1.setData(LAYOUT_WIDTH_DATA, left.width);
			}
			if(right.width > (min+CLICKER_SIZE)) {
				c2.setData(LAYOUT_WIDTH_DATA, right.width);
			}
		}

		/*Moves the activity border currently occupied by witdget over the new width*/
		c1.setBounds(left);
		// The sash takes exactly the position reported by the event.
		sash.setBounds(event.x, event.y, event.width, event.height);
		c2.setBounds(right);
			
		// Tolerance for the collapse checks: the left side collapses once the sash reaches 0 - (6
		// - 3) = -3 or less.
		int snapTolerance = 3;

		//Allow the sash to be simulately colapsed
		if(event.x <= min-(CLICKER_SIZE-snapTolerance)) {
			setLeftCollapsed(true);
		}

		if(event.x >= r.width-(min+sashRect.width)) {
			// Dragging to the right edge minus one sash width collapses the shelf.
			setShelfCollapsed(true);
		}

		//Repaint the graphics for this rect
		layout(true);
	}

	/**
	 * @see org.eclipse.swt.widgets.Control#setBackground(org.eclipse.swt.graphics.Color)
	 */
	public void setBackground(Color color) {
		// Sashes follow the form's colours.
		super.setBackground(color);
		for (int i = 0; i < sashes.length; i++) {
			sashes[i].setBackground(color);
		}
	}

	
	/**
	 * Sets the shelf <code>Control</code>.
	 * 
	 * @param shelfControl a <code>Control</code> object.
	 */
	public void setShelfControl(Control shelfControl) {
		checkWidget();
		// No layout is triggered here; call layout afterwards.
		this.shelfControl = shelfControl;
	}

	
	/**
	 * Sets the left <code>Control</code>.
	 * 
	 * @param leftControl a <code>Control</code> object.
	 */
	public void setLeftControl(Control leftControl) {
		checkWidget();
		this.leftControl = leftControl;
	}

	
	/**
	 * Sets the center <code>Control</code>.
	 * 
	 * @param pageComposite a <code>Control</code> object.
	 */
	public void setPageComposite(Control pageComposite) {
		checkWidget();
		this.pageComposite = pageComposite;
	}

	
	/**
	 * @see org.eclipse.swt.widgets.Control#setForeground(org.eclipse.swt.graphics.Color)
	 */
	public void setForeground(Color color) {
		super.setForeground(color);
		for (int i = 0; i < sashes.length; i++) {
			sashes [i].setForeground(color);
		}
	}

	
	/**
	 * Setting the layout for this widget is not allowed.
	 * Disabling the inherited behavior.
	 * 
	 * @param layout the valid layout object
	 * 
	 * @see org.eclipse.swt.widgets.Composite#setLayout(org.eclipse.swt.widgets.Layout)
	 */
	public void setLayout(Layout layout) {
		checkWidget();
		// The layout is ignored; MultiPageForm positions its children in layout(boolean) itself.
		return;
	}

	
	/**
	 * Set, with a composite, the maximized state of that control.
	 * 
	 * @param maximized the maximized state of the <code>control</code>.
	 */
	public void setMaximizedControl(Control maximized) { 
		checkWidget();
	
		//If you are bringing yourself "out" of maximized state. Set to null.
		if(maximized == null) {
			// Already not maximized, so there is no layout and no sash change.
			if (maxControl == null) return; //redundant
			
			maxControl = null;
			// Lay out first, so the sashes get fresh bounds before they are shown again.
			layout();
			//Show the sashes, otherwise leave alone
			for(int i=0; i<sashes.length; i++) {
				sashes[i].setVisible(true);
			}
		} else {
			//The maximize hides the sashes
			for(int i=0; i<sashes.length; i++) {
				sashes[i].setVisible(false);
			}
			
			maxControl = maximized;
			layout();
		}
	}

	/**
	 * Collapses the left sash.
	 *  
	 * @param leftCollapsed collapses on <code>true</code>, expands on <code>false</code>
	 */
	public void setLeftCollapsed(boolean leftCollapsed) {
		//Ignore current state
		if(leftCollapsed == getLeftCollapsed()) return;
		
		if(leftCollapsed) {
			// The restore width is kept only when wider than SNAP_WIDTH, so expanding never brings
			// back a skinny width.
			Integer leftData = (Integer)leftControl.getData(LAYOUT_WIDTH_DATA);
			if(leftData != null) {
				int leftWidth = leftData.intValue();
				if(leftWidth > SNAP_WIDTH) {
					leftControl.setData(PREVIOUS_WIDTH_DATA, leftData);
				}
			}
			// Setting the width to GRIPPER_WIDTH is what marks the control collapsed, both for
			// getLeftCollapsed and for layout.
			leftControl.setSize(GRIPPER_WIDTH, leftControl.getSize().y);
		} else {
			// Used when no restore width was ever saved.
			int width = DEFAULT_WIDTH; //some new width
			//Override with previous normal width 
			Integer prevData = (Integer)leftControl.getData(PREVIOUS_WIDTH_DATA);
			if(prevData != null) {
				width = prevData.intValue();
			}
			leftControl.setSize(width, leftControl.getSize().y);
		}
		//Do the layout based on some fake data
		layout(true);
}

	/**
	 * Collapses the shelf sash.
	 * 
	 * @param shelfCollapsed collapses on <code>true</code>, expands on <code>false</code>
	 */
	public void setShelfCollapsed(boolean shelfCollapsed) {
		//Ignore current state
		if(shelfCollapsed == getShelfCollapsed()) return;
		
		if(shelfCollapsed) {
			Integer leftData = (Integer)shelfControl.getData(LAYOUT_WIDTH_DATA);
			if(leftData != null) {
				int leftWidth = leftData.intValue();
				if(leftWidth > SNAP_WIDTH) {
					shelfControl.setData(PREVIOUS_WIDTH_DATA, leftData);
				}
			}
			// Shelf width set to GRIPPER_WIDTH is the collapsed marker read by getShelfCollapsed
			// and layout.
			shelfControl.setSize(GRIPPER_WIDTH, shelfControl.getSize().y);
		} else {
			int width = DEFAULT_WIDTH; //some new width
			//Override with previous normal width
			Integer prevData = (Integer)shelfControl.getData(PREVIOUS_WIDTH_DATA);
			if(prevData != null) {
				width = prevData.intValue();
			}
			shelfControl.setSize(width, shelfControl.getSize().y);
		}
		//Do the layout based on some fake data
		layout(true);
}

	/**
	 * Get the collapsed state of the left sash.
	 * 
	 * @return <code>true</code> if collapsed, <code>false</code> otherwise
	 */
	public boolean getLeftCollapsed() {
		// Requires a left control to be set. A hidden control counts as collapsed whatever its
		// width.
		if (leftControl.getSize().x > GRIPPER_WIDTH && leftControl.getVisible() == true) return false;
		return true;
	}

	/**
	 * Get the collapsed state of the shelf sash
	 * 
	 * @return <code>true</code> if collapsed, <code>false</code> otherwise
	 */
	public boolean getShelfCollapsed() {
		if (shelfControl.getSize().x > GRIPPER_WIDTH && shelfControl.getVisible() == true) return false;
		return true;
	}

	/**
	 * Returns the sashes for a paritcular control. In the case of the center, this could mean two
	 * sashes. In the case of left or right, this could mean one.
	 * 
	 * @param control a <code>Control</code> object
	 * @return An array of sashes if the control is on the form, <code>null</code> otherwise.
	 */
	public Sash[] getSashes(Control control) {
		// No sashes exist before the first non-maximized layout.
		if(sashes == null || sashes.length == 0) return null;

		Sash[] susbsetList = null;

		//Test your location
		Control[] clist = getControls(true);

		//Left
		if(clist[0].equals(control)) {
			// The checks run in order and the last match wins. With three slots, the shelf maps to
			// sashes[1] and the page to both sashes.
			susbsetList = new Sash[1];
			susbsetList[0] = sashes[0];
		}

		//Right
		if(clist.length>1 && clist[clist.length-1].equals(control)) {
			susbsetList = new Sash[1];
			susbsetList[0] = sashes[clist.length-2];
		}

		//Center
		for(int i=1; i<clist.length-1; i++) {
			if(clist[i].equals(control)) {
				susbsetList = new Sash[2];
				susbsetList[0] = sashes[i-1];
				susbsetList[1] = sashes[i];
			}
		}
		return susbsetList;
	}

		
	/**
	 * The listener draws an arrow in a sash pointing either left or right 
	 */
	private class ArrowPaintListener implements PaintListener {
		
		private Sash listenerSash;
		private int orientation;
		private static final int ARROW_WIDTH = 5;
		private static final int ARROW_HEIGHT = 10;
		
		public ArrowPaintListener(final Sash sash, int orientation) {
			listenerSash = sash;
			this.orientation = orientation;
			
			/*
			 * Redraw the arrow whenever the sash is moved or resized.
			 */
			listenerSash.addControlListener(new ControlListener(){

				public void controlMoved(ControlEvent e) {
					// The arrow direction depends on collapse state, so the sash repaints after
					// any move or resize.
					listenerSash.redraw();
				}

				public void controlResized(ControlEvent e) {
					listenerSash.redraw();						
				}
			
			});			
		}
		
		public void paintControl(PaintEvent e) {
                        GC gc = e.gc;
			final Rectangle bounds = listenerSash.getBounds();
			
			Point arrow = new Point(ARROW_WIDTH,ARROW_HEIGHT);
			// Centres the arrow, e.g. a sash 8 wide gives x = 4 - 2 = 2.
			drawArrow(gc,bounds.width/2-arrow.x/2,bounds.height/2-arrow.y/2);
		}
		
		private void drawArrow(final GC gc, int x, int y) {
		
			Rectangle r = new Rectangle(x,y,ARROW_WIDTH,ARROW_HEIGHT);

			int[] points = null;

			//If this is the shelf sash AND the shelf is expanded OR
			//if this is the left sash AND the left control is collapsed
			//then make the arrow point to the right.			
			if ((orientation == RIGHT && !getShelfCollapsed()) || (orientation == LEFT && getLeftCollapsed())){
				points = new int[] {
					r.x + 0,            	  r.y,
					r.x + 0,            	  r.y + r.height, 
					r.x + 0 + r.width,        r.y + r.height/2 
				};		
			} else {			
				//otherwise make the arrow point to the left
				points = new int[] {
					r.x + 0 + r.width,        r.y,
					r.x + 0 + r.width,        r.y + r.height, 
					r.x + 0,            	  r.y + r.height/2 
				};
			}
			// Filled with the sash's foreground colour, so setForeground also recolours the
			// arrows.
			gc.setBackground(listenerSash.getForeground());
                    
			gc.fillPolygon(points);
		}
	}
	
	/**
	 * Listener gets mouse inputs on sashes to save current width and
	 * snap back to previous width
	 */
	private class SashMouseListener implements MouseListener {

		private Sash listenerSash;
		private int orientation;
		
		public SashMouseListener(Sash sash,int orientation) {
			listenerSash = sash;
			this.orientation = orientation;
		}
		
		public void mouseDoubleClick(MouseEvent e) { }

		public void mouseDown(MouseEvent e) {
			// The flag is a field of the form, shared by both sash listeners.
			mouseDown = true;
		}

		public void mouseUp(MouseEvent e) {
			
			if (mouseDown == false) return; //Ignore a mouseUp without a preceding mouseDown
			
			mouseDown = false;
			final Rectangle bounds = listenerSash.getBounds();		
			// Zeroing the origin turns the bounds into sash-local coordinates, matching the mouse
			// event, so a release outside the sash is ignored.
			bounds.x = bounds.y = 0;
			
			if (bounds.contains(e.x, e.y)){
				if (orientation == RIGHT) {
					if (getShelfCollapsed()) {
						setShelfCollapsed(false);
					} else {
						// Each click cycles the state: collapsed expands; SNAP_WIDTH or narrower
						// collapses; anything wider shrinks to SNAP_WIDTH.
						if (shelfControl.getSize().x <= SNAP_WIDTH){
							setShelfCollapsed(true);
						} else {
							shelfControl.setSize(SNAP_WIDTH, shelfControl.getSize().y);
						}					
					}
				} else {
					if (getLeftCollapsed()) {
						setLeftCollapsed(false);
					} else {
						if (leftControl.getSize().x <= SNAP_WIDTH){
							setLeftCollapsed(true);
						} else {
							leftControl.setSize(SNAP_WIDTH, leftControl.getSize().y);
						}
					}
				}
				layout (true);
				redraw ();
			}
		}
	}

	/*
	 * Turns on antialiasing for shapes and text on the given GC.
	 */
	protected void initGc(GC gc){
		safeSetAntialias(gc,SWT.ON);
		safeSetTextAntialias(gc,SWT.ON);
	}
	
	/** Set the Antialiasing mode of the GC */
    protected int safeSetAntialias(GC gc,int setMode) {
        // Returns the previous mode, or 0 when the GC does not support the call.
        int oldMode = -1;
        if (hasAntiAlias) {
            try {
                oldMode = gc.getAntialias();
                if (oldMode != setMode) gc.setAntialias(setMode);
            } catch (Exception e) {
                // The flag is static, so after one failure no instance tries again.
                hasAntiAlias = false;
                oldMode = 0;
            }
        } else {
            oldMode = 0;
        }
        return oldMode;
    }
    /** Set the Text Antialiasing mode of the GC */
    protected int safeSetTextAntialias(GC gc,int setMode) {
        int oldMode = -1;
        if (hasTextAntiAlias) {
            try {
                oldMode = gc.getTextAntialias();
                if (oldMode != setMode) gc.setTextAntialias(setMode);
            } catch (Exception e) {
                hasTextAntiAlias = false;
                oldMode = 0;
            }
        } else {
            oldMode = 0;
        }
        return oldMode;
    }
	
	private void styleSash(Sash sash){
        // A sash is styled only when both the theme service and its style service are available.
        IThemeService themeService = PlatformPersonalityPlugin.getDefault().getThemeService();
        if (themeService != null){
                StyleService  styler = themeService.getStyleService();
                if (styler != null){
                        // TODO: Does calling this twice screw anything?
                        styler.style(sash);
                }
        }
	}
}
