/*
 * Draws a clickable text toggle whose text has a plus or minus prefix. It tells assistive
 * technology it is a push button, and its expanded or collapsed state follows the isExpended flag.
 * Mouse presses and the Enter and Space keys go to the host dialog's toggleAction. Painting, focus
 * tracking and sizing share the displayText and inFocus fields. displayText starts empty, so no
 * text shows until setLabel or changeExpendState has run.
 */
package com.ibm.rcp.security.internal.update.ui;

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

/**
 * Expand/collapse toggle button drawn on a canvas, with accessibility <br>
 * listeners attached.
 *
 */
@SuppressWarnings("restriction")
public class ExpendControlButton extends Canvas {
	/** label for control */
	private String label = " "; //$NON-NLS-1$
	/** text to be displayed */
	private String displayText = ""; //$NON-NLS-1$
	/** flag to indicate if focus */
	private boolean inFocus = false;
	/** reference to the dialog content */
	private VerificationDialog host;
	/** <code>true</code> if expanded. */
	private boolean isExpended = false;

	/**
	 * constructor
	 *
	 * @param parent
	 *            parent widget
	 * @param style
	 *            style
	 * @param host
	 *            reference to the host dialog
	 */
	public ExpendControlButton(Composite parent, int style,
			VerificationDialog host) {
		super(parent, style);
		// The host gets every mouse press and Enter or Space key; these listeners never flip
		// isExpended themselves.
		this.host = host;
		this.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getDescription(AccessibleEvent e) {
				e.result = Messages.ExpendControlButton_AccDesc;
			}

			public void getName(AccessibleEvent e) {
				// Screen readers get the raw label, without the plus or minus prefix that
				// displayText carries.
				e.result = label;
			}
		});

		this.getAccessible().addAccessibleControlListener(
				new AccessibleControlAdapter() {
					public void getRole(AccessibleControlEvent e) {
						e.detail = ACC.ROLE_PUSHBUTTON;
					}

					public void getState(AccessibleControlEvent e) {
						// The flag is read each time the state is queried, so changes made through
						// setExpended or changeExpendState are reported without registering the
						// listener again.
						if (isExpended) {
							e.detail = ACC.STATE_EXPANDED;
						} else {
							e.detail = ACC.STATE_COLLAPSED;
						}
					}
				});

		this.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				// Delegating here lets a subclass override the protected paintControl.
				ExpendControlButton.this.paintControl(e);
			}
		});

		this.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				ExpendControlButton.this.inFocus = false;
				// A redraw is needed because paintControl draws the focus rectangle only while
				// inFocus is true.
				ExpendControlButton.this.redraw();
			}

			@Override
			public void focusGained(FocusEvent e) {
				ExpendControlButton.this.inFocus = true;
				ExpendControlButton.this.redraw();
			}
		});

		this.addMouseListener(new MouseListener() {

            @Override
            public void mouseUp(MouseEvent e) {
            }

            @Override
            public void mouseDown(MouseEvent e) {
                // Each press, of any mouse button, calls toggleAction, so both presses of a double
                // click reach the host.
                ExpendControlButton.this.host.toggleAction();
            }

            @Override
            public void mouseDoubleClick(MouseEvent e) {
            }
		});

		this.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
				return;
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// '\r' matches the main Enter key code (SWT.CR); keypad Enter has its own key code
				// and does not match.
				if (e.keyCode == '\r' || e.keyCode == ' ') {
					ExpendControlButton.this.host.toggleAction();
				}
			}
		});

		this.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {

				if (e.detail == SWT.TRAVERSE_TAB_NEXT
						|| e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					// Lets Tab and Shift+Tab traversal proceed; other traversal kinds such as
					// arrows or Escape keep whatever doit SWT already set.
					e.doit = true;
					checkWidget();
					setFocus();
				}
			}
		});
	}

	/**
	 * Return if the button is expended
	 *
	 * @return - <code>true</code> if expended; <code>false</code>
	 *         otherwise.
	 */
	public boolean isExpended() {
		return isExpended;
	}

	/**
	 * Set the button expended state
	 *
	 * @param isExpended
	 *            set the button expended state
	 */
	public void setExpended(boolean isExpended) {
		// Only the flag changes; displayText keeps its old prefix and nothing is redrawn until
		// setLabel or changeExpendState runs.
		this.isExpended = isExpended;
	}

	/**
	 * change the expended state and update the displayed text.
	 */
	public void changeExpendState() {
		// For example, a collapsed button with label "Details" becomes expanded and shows " -
		// Details".
		isExpended = !isExpended;
		if (isExpended) {
			displayText = " - " + label; //$NON-NLS-1$
		} else {
			displayText = " + " + label; //$NON-NLS-1$
		}
		redraw();
	}

	protected void paintControl(PaintEvent e) {
		GC gc = e.gc;
		if (displayText != null) {
			if (inFocus) {
				Point pt = gc.stringExtent(displayText);
				// The rectangle is 2 pixels wider and taller than the text, leaving a 1-pixel
				// margin around text drawn at (1,1).
				gc.drawFocus(0, 0, pt.x + 2, pt.y + 2);
			}
			gc.drawString(displayText, 1, 1);
		}
	}

	@Override
	public Point computeSize(int hint, int hint2, boolean changed) {
		Point pt = null;
		int x = 0;
		int y = 0;
		if (displayText != null) {
			// A temporary GC measures the text outside a paint event; it must be disposed to free
			// its native resource.
			GC gc = new GC(this);
			pt = gc.stringExtent(displayText);
			gc.dispose();
			x = pt.x;
			y = pt.y;
		}
		// A hint replaces the measured size, yet the 2-pixel margin is still added, so a width
		// hint of 100 returns 102.
		if (hint != SWT.DEFAULT) {
			x = hint;
		}
		if (hint2 != SWT.DEFAULT) {
			y = hint2;
		}
		return new Point(x + 2, y + 2);
	}

	/**
	 * set the label
	 *
	 * @param label
	 *            label
	 */
	public void setLabel(String label) {
		this.label = label;
		// Rebuilds displayText with the current prefix; for example, label "Details" while
		// collapsed gives " + Details".
		if (isExpended) {
			displayText = " - " + label; //$NON-NLS-1$
		} else {
			displayText = " + " + label; //$NON-NLS-1$
		}
		redraw();
	}
}
