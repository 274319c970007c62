package com.ibm.rcp.ui.shelf;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;

/**
 * Action to resize a sash with the keyboard.
 * The action gives the sash focus and highlights it; Escape or Enter
 * returns focus to the form.
 *
 */
public class SystemSizeAction extends Action {
	
	// Sash to be moved w/ keyboard.
	private final Sash sash;
	
	private Control form;
	
	/**
	 * Holds the sash's original background only while the sash has focus, so focusLost can restore
	 * it.
	 */
	private Color sashColor = null;
	
	/**
	 * Constructor for SystemSizeAction
	 * @param form The control that gets focus back when the resize ends.
	 * @param sash The sash that will move
	 * @param description forwarded to the Action constructor.
	 */
	public SystemSizeAction(Control form, Sash sash, String description) {
		super(description);
		this.sash = sash;
		this.form = form;
		
		// Without a sash there is nothing to move, so the action starts disabled.
		if (null == this.sash) {
			setEnabled(false);
		}
	}

	
	public void run() {
		// Be sure the sash is alive.
		if (null == sash) {
			return;
		}

		// Characters 27 (Escape) and 13 (Enter) end the resize by moving focus back to the form.
		final KeyAdapter listener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ((e.character == SWT.ESC || e.character == SWT.CR) && form != null) {
					form.setFocus();
				}
			}
		};
		
		// Listener that highlights the sash while it has focus.
		final FocusListener focusListener = new FocusListener() {
			public void focusGained(FocusEvent fe) {
				// Saves the background before highlighting it, then listens for keys only while
				// the sash has focus.
				sashColor = sash.getBackground();
				sash.setBackground(sash.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
				sash.addKeyListener(listener);
			}

			public void focusLost(FocusEvent fe) {
				// Undoes focusGained and then removes itself, so each run attaches a fresh pair of
				// listeners.
				sash.setBackground(sashColor);
				sashColor = null;
				sash.removeKeyListener(listener);
				sash.removeFocusListener(this);
			}
			
		};
		
		// Add the listener.  It will be removed when the sash loses focus.
		sash.addFocusListener(focusListener);
		
		// Set focus to the sash to initiate key strokes to the sash.
		if (null != sash) {
			sash.setFocus();
		}
	}

	/**
	 * Plain push button, as opposed to the radio style in ToggleShelfAction.
	 */
	public int getStyle() {
		return IAction.AS_PUSH_BUTTON;
	}
}
