/*
 * Shows a modal alert with an optional read-only message, an optional checkbox and an OK button,
 * and blocks the caller in its own event loop until the shell is disposed. open builds and places
 * the shell and returns whether OK closed it; getCheckValue then gives the checkbox state saved on
 * OK. The static helpers convert dialog units to pixels from font metrics.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AlertCheckDialog extends Dialog {
    private static final int MINIMUM_MESSAGE_AREA_WIDTH = 300;
    private static final int MINIMUM_MESSAGE_AREA_HEIGHT = 50;
    /**
     * Dialog units per average character width and per character height; these are the divisors in
     * the converters below.
     */
    private static final int HORIZONTAL_DIALOG_UNIT_PER_CHAR = 4;
    private static final int VERTICAL_DIALOG_UNITS_PER_CHAR = 8;
    private Shell shell;
    private Button check;
    private boolean bCheckValue;

    public AlertCheckDialog(Shell parent, String title) {
        super(parent, SWT.PRIMARY_MODAL);
        setText(title);
    }

    public boolean getCheckValue() {
        return bCheckValue;
    }

    /**
     * message and checkMessage must be non-null, and an empty one leaves out its widget. Returns
     * true only when OK is pressed.
     */
    public boolean open(String message, String checkMessage, boolean bCheckValue) {
        shell = new Shell(getParent(), SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
        shell.setText(getText());
        // A short-lived GC measures the shell's font and is disposed at once, since only the
        // metrics are kept.
        GC gc = new GC(getParent());
        gc.setFont(shell.getFont());
        final FontMetrics fontMetrics = gc.getFontMetrics();
        gc.dispose();
        GridLayout layout = new GridLayout();
        shell.setLayout(layout);
        GridData data = new GridData();
        if (message.length() > 0) {
            data.horizontalAlignment = GridData.BEGINNING;
            data.verticalAlignment = SWT.FILL;
            data.heightHint = convertVerticalDLUsToPixels(fontMetrics,
                    MINIMUM_MESSAGE_AREA_HEIGHT);
            data.widthHint = convertHorizontalDLUsToPixels(fontMetrics,
                    MINIMUM_MESSAGE_AREA_WIDTH);
            final Text text = new Text(shell, SWT.MULTI | SWT.READ_ONLY
                    | SWT.WRAP | SWT.BORDER);
            text.setFont(shell.getFont());
            text.setText(message);
            text.setLayoutData(data);
        }
        // Seeds the stored value, so it stays as passed when there is no checkbox or OK is never
        // pressed.
        this.bCheckValue = bCheckValue;
        if (checkMessage.length() > 0) {
            GridData data1 = new GridData();
            data1.horizontalAlignment = SWT.FILL;
            data1.verticalAlignment = SWT.FILL;
            data1.grabExcessHorizontalSpace = true;
            check = new Button(shell, SWT.CHECK);
            check.setSelection(this.bCheckValue);
            check.setFont(shell.getFont());
            check.setText(checkMessage);
            check.setLayoutData(data1);
        }
        // One-element array so the anonymous listener can set the result the method returns.
        final boolean[] rc = new boolean[1];
        GridData data1 = new GridData();
        data1.horizontalAlignment = GridData.CENTER;
        Button button = new Button(shell, SWT.PUSH);
        button.setFont(shell.getFont());
        button.setText("OK"); //$NON-NLS-1$
        data1.widthHint = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x * 2;
        button.setLayoutData(data1);
        button.addSelectionListener(new SelectionListener() {
            // Both handlers record OK, copy the checkbox state if a checkbox exists, and dispose
            // the shell, which ends the loop below.
            public void widgetDefaultSelected(SelectionEvent e) {
                rc[0] = true;
                if (check != null)
                    AlertCheckDialog.this.bCheckValue = check.getSelection();
                shell.dispose();
            }

            public void widgetSelected(SelectionEvent e) {
                rc[0] = true;
                if (check != null)
                    AlertCheckDialog.this.bCheckValue = check.getSelection();
                shell.dispose();
            }
        });
        // The packed size becomes the minimum that the resize listener enforces.
        shell.pack();
        final Point minimumSize = shell.getSize();
        Rectangle bounds = shell.getParent().getBounds();
        Rectangle bounds1 = shell.getBounds();
        // Puts the shell one sixth into the parent's bounds: a parent at x=100 with width 1200
        // gives x=300.
        bounds1.x = bounds.x + (bounds.width / 6);
        bounds1.y = bounds.y + (bounds.height / 6);
        shell.setBounds(bounds1);
        shell.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                Point size = shell.getSize();
                // If either dimension falls below the packed size, both are reset to it.
                if (size.x < minimumSize.x || size.y < minimumSize.y)
                    shell.setSize(minimumSize);
            }
        });
        shell.open();
        Display display = getParent().getDisplay();
        // Dispatches events until a handler disposes the shell; sleep waits while the queue is
        // empty.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return rc[0];
    }

    static int convertHorizontalDLUsToPixels(FontMetrics fm, int dlus) {
        // Rounds to the nearest pixel: an average width of 7 and 300 units give (2100+2)/4 = 525.
        return (fm.getAverageCharWidth() * dlus + (HORIZONTAL_DIALOG_UNIT_PER_CHAR / 2))
                / HORIZONTAL_DIALOG_UNIT_PER_CHAR;
    }

    public static int convertVerticalDLUsToPixels(FontMetrics fm, int dlus) {
        // A height of 16 and 50 units give (800+4)/8 = 100 pixels.
        return (fm.getHeight() * dlus + (VERTICAL_DIALOG_UNITS_PER_CHAR / 2))
                / VERTICAL_DIALOG_UNITS_PER_CHAR;
    }

}
