/*
 * A mouse- and keyboard-driven disclosure toggle drawn on a Canvas, showing " + label" when
 * collapsed and " - label" when expanded. Mouse down, Enter and Space only call the registered
 * listener's toggleAction. The shown text changes only through changeExpendState or setLabel.
 * Focus events set inFocus and redraw, so paintControl can add a focus rectangle. computeSize
 * measures the same displayText with the same 2-pixel margin. Accessibility queries read label and
 * isExpend at the moment they are asked.
 */
package com.ibm.rcp.ui.internal.preferences;

import com.ibm.rcp.ui.internal.UIMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class CustomExpandButton extends Canvas {

	private String label = " "; //$NON-NLS-1$

	/**
	 * Empty until setLabel or changeExpendState fills it, so a new button draws no text.
	 */
	private String displayText = ""; //$NON-NLS-1$

	private boolean inFocus = false;

	private CustomExpandButtonListener myListener;

	private boolean isExpend = false;

	public boolean isExpend() {
		return isExpend;
	}

	/**
	 * Only stores the flag. displayText keeps its old prefix and nothing is redrawn until setLabel
	 * or changeExpendState runs, though the accessible state reports the new value at once.
	 */
	public void setExpend(boolean isExpend) {
		this.isExpend = isExpend;
	}

	/**
	 * Change expand state
	 */
	public void changeExpendState() {
		// Flips the flag and then rebuilds the prefix. For example, label "Colors" while collapsed
		// becomes " - Colors" after one call and " + Colors" after the next.
		isExpend = !isExpend;
		if (isExpend) {
			displayText = new StringBuilder(" - ").append(label).toString(); //$NON-NLS-1$
		} else {
			displayText = new StringBuilder(" + ").append(label).toString(); //$NON-NLS-1$
		}
		redraw();
	}

	public CustomExpandButton(Composite parent, int style) {
		super(parent, style);

		// Set up accessible information.
		getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getDescription(AccessibleEvent e) {
				e.result = UIMessages
						.getString("CustomizeThemesDialog.CustomExpandButton_AccDesc"); //$NON-NLS-1$
			}

			public void getName(AccessibleEvent e) {
				e.result = label;
			}
		});
		getAccessible().addAccessibleControlListener(
				new AccessibleControlAdapter() {
					public void getRole(AccessibleControlEvent e) {
						e.detail = ACC.ROLE_PUSHBUTTON;
					}

					public void getState(AccessibleControlEvent e) {
						// Evaluated on each query, so the reported state follows isExpend without
						// extra bookkeeping.
						if (isExpend)
							e.detail = ACC.STATE_EXPANDED;
						else
							e.detail = ACC.STATE_COLLAPSED;
					}
				});

		// Set up listeners
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				CustomExpandButton.this.paintControl(e);
			}
		});

		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				inFocus = true;
				redraw();
			}

			public void focusLost(FocusEvent e) {
				inFocus = false;
				redraw();
			}
		});

		addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent event) {
			}

			public void mouseUp(MouseEvent event) {
			}

			public void mouseDown(MouseEvent event) {
				// setExpendListener must have been called first, because myListener is used
				// without a null check. The button does not change its own state here.
				myListener.toggleAction();
			}
		});

		addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Only Enter and Space activate the button; other keys pass through unhandled.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.SPACE) {
					myListener.toggleAction();
				}
			}

			public void keyReleased(KeyEvent event) {
			}
		});

		addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				switch (e.detail) {
				case SWT.TRAVERSE_TAB_NEXT:
				case SWT.TRAVERSE_TAB_PREVIOUS:
					// Lets Tab and Shift+Tab traversal go ahead. checkWidget throws if the widget
					// is disposed or used off its UI thread, before focus is requested.
					e.doit = true;
					CustomExpandButton.this.checkWidget();
					CustomExpandButton.this.setFocus();
			}
			}
		});
	}

	protected void paintControl(PaintEvent e) {
		GC gc = e.gc;
		if (displayText != null) {
			if (inFocus) {
				Point extent = gc.stringExtent(displayText);
				// The rectangle is the text extent plus 2 pixels and encloses the text drawn at
				// (1, 1), the same margin computeSize adds.
				gc.drawFocus(0, 0, extent.x + 2, extent.y + 2);
			}
			gc.drawString(displayText, 1, 1);
		}

	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		int w = 0;
		int h = 0;
		if (displayText != null) {
			// A GC is needed only to measure the text, and it is disposed right away to release
			// its native resource.
			GC gc = new GC(this);
			Point extent = gc.stringExtent(displayText);
			gc.dispose();
			w = extent.x;
			h = extent.y;
		}
		// A hint replaces the measured size but still gets the 2-pixel margin. For example, wHint
		// 100 with text 60 wide gives width 102.
		if (wHint != SWT.DEFAULT)
			w = wHint;
		if (hHint != SWT.DEFAULT)
			h = hHint;
		return new Point(w + 2, h + 2);
	}

	/**
	 * Rebuilds the prefix from the current state, so a label change keeps " + " or " - " in step
	 * with isExpend.
	 */
	public void setLabel(String label) {
		this.label = label;

		if (isExpend) {
			displayText = new StringBuilder(" - ").append(label).toString(); //$NON-NLS-1$
		} else {
			displayText = new StringBuilder(" + ").append(label).toString(); //$NON-NLS-1$
		}
		redraw();
	}

	public void setExpendListener(CustomExpandButtonListener listener) {
		myListener = listener;

	}
}
