/*
 * Gives keyboard access to a sash: running the push-button action moves focus onto the sash. The
 * constructor attaches a focus listener to the sash. On focus gain, the listener saves the sash
 * background, paints the sash in the system list-selection colour and attaches a key listener. On
 * focus loss, it restores the saved colour and detaches the key listener. The key listener sends
 * focus back to the form on ESC or Enter and stops ESC from travelling further. With a null sash
 * the constructor wires nothing, and run does nothing.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;

/**
 * Action which focuses a sash, in order to keyboard navigate around the UI.
 *
 */
public class SystemSizeAction extends Action {

    private final Sash sash;
    private Control form;
    /**
     * Holds the background saved on focus gain. It is restored and cleared on focus loss, so it is
     * null whenever the sash is unfocused.
     */
    private Color sashColor = null;

    public SystemSizeAction(Control form, Sash sash, String string) {
        super(string);

        this.sash = sash;
        this.form = form;

        // A null sash leaves the action inert; the same null test in run keeps it from failing
        // later.
        if (this.sash == null) {
            return;
        }

        /*
         * Set focus on the form on ESC or ENTER, as we have focus on the sash, but nothing will be
         * 'selected'
         */
        final KeyListener listener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {

                if (e.character == SWT.ESC || e.character == SWT.CR) {
                    if (SystemSizeAction.this.form != null) {
                        SystemSizeAction.this.form.setFocus();
                    }
                    /*
                     * Prevent ESC propagating any further
                     */
                    if (e.character == SWT.ESC) {
                        // Only ESC is cancelled; Enter moves focus but still reaches other
                        // listeners.
                        e.doit = false;
                    }
                }
            }
        };

        /*
         * Highlight the sash colour while the sash has focus
         */
        this.sash.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
                // If focus is lost without an earlier gain, the saved colour is null, and SWT then
                // resets the sash to its default background.
                SystemSizeAction.this.sash.setBackground(sashColor);
                sashColor = null;
                SystemSizeAction.this.sash.removeKeyListener(listener);
            }

            @Override
            public void focusGained(FocusEvent e) {
                sashColor = SystemSizeAction.this.sash.getBackground();
                SystemSizeAction.this.sash.setBackground(SystemSizeAction.this.sash.getDisplay()
                        .getSystemColor(SWT.COLOR_LIST_SELECTION));
                // Key handling is attached only while the sash has focus, and removed on loss, so
                // each focus period has one registration.
                SystemSizeAction.this.sash.addKeyListener(listener);
            }
        });
    }

    @Override
    public void run() {
        if (this.sash != null) {
            this.sash.setFocus();
        }
    }

    @Override
    public int getStyle() {
        return IAction.AS_PUSH_BUTTON;
    }
}
