/*
 * JFace form of the checkbox alert. createDialogArea adds the optional message and checkbox,
 * createButtonsForButtonBar adds a single OK button, and initializeBounds places the shell and
 * holds its minimum size. The constructor supplies the title, message, initial check state and
 * checkbox label. Here the checkbox state is saved on every toggle, and isOK reports whether OK
 * closed the dialog.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AlertCheckDialogEx extends Dialog {
    private static final int MINIMUM_MESSAGE_AREA_WIDTH = 300;

    private static final int MINIMUM_MESSAGE_AREA_HEIGHT = 50;

    private String text;

    private String title;

    private Button check;

    private Button okButton;

    private boolean bCheckValue;

    private String checkText;

    /**
     * Set only by buttonPressed for the OK id and read through isOK.
     */
    private boolean result;

    public String getText() {
        return text;
    }

    /**
     * The message is read when createDialogArea runs, so a change made afterwards does not alter
     * an area already built.
     */
    public void setText(String text) {
        this.text = text;
    }

    public AlertCheckDialogEx(Shell shell, String title, String text,
            boolean bCheckValue, String checkText) {
        super(shell);
        this.title = title;
        this.text = text;
        this.bCheckValue = bCheckValue;
        this.checkText = checkText;
    }

    public boolean getCheckValue() {
        return bCheckValue;
    }

    /**
     * Lays the widgets straight into the given composite under a one-column GridLayout and returns
     * that same composite. text and checkText must be non-null, and an empty one leaves out its
     * widget.
     */
    protected Control createDialogArea(Composite composite) {
        composite.getShell().setText(title);
        // A short-lived GC on the parent shell yields the font metrics for the inherited JFace
        // dialog-unit converters.
        GC gc = new GC(getParentShell());
        gc.setFont(composite.getFont());
        final FontMetrics fontMetrics = gc.getFontMetrics();
        gc.dispose();
        composite.setLayout(new GridLayout());
        GridData data = new GridData();
        if (this.text.length() > 0) {
            data.horizontalAlignment = GridData.BEGINNING;
            data.verticalAlignment = SWT.FILL;
            data.heightHint = convertVerticalDLUsToPixels(fontMetrics,
                    MINIMUM_MESSAGE_AREA_HEIGHT);
            data.widthHint = convertHorizontalDLUsToPixels(fontMetrics,
                    MINIMUM_MESSAGE_AREA_WIDTH);
            Text text = new Text(composite, SWT.MULTI | SWT.READ_ONLY
                    | SWT.WRAP | SWT.BORDER);
            text.setFont(composite.getFont());
            text.setText(this.text);
            text.setLayoutData(data);
        }

        if (checkText.length() > 0) {
            GridData data1 = new GridData();
            data1.horizontalAlignment = SWT.FILL;
            data1.verticalAlignment = SWT.FILL;
            data1.grabExcessHorizontalSpace = true;
            check = new Button(composite, SWT.CHECK);
            check.setSelection(bCheckValue);
            check.setFont(composite.getFont());
            check.setText(checkText);
            check.setLayoutData(data1);
            // Copies the selection on each toggle, so getCheckValue reflects the box even if the
            // dialog closes without OK.
            check.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e) {
                    if (check != null)
                        bCheckValue = check.getSelection();
                }

                public void widgetSelected(SelectionEvent e) {
                    if (check != null)
                        bCheckValue = check.getSelection();
                }
            });
        }
        return composite;
    }

    protected void initializeBounds() {
        // Runs after the superclass has sized the shell, so the size read next is the minimum to
        // enforce.
        super.initializeBounds();
        final Shell shell = getShell();
        final Point minimumSize = shell.getSize();
        Rectangle bounds = getParentShell().getBounds();
        // Offsets the dialog one sixth into its parent's bounds, as in AlertCheckDialog.
        shell.setLocation(bounds.x + (bounds.width / 6), bounds.y + (bounds.height / 6));
        shell.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                Point size = shell.getSize();
                // Shrinking either dimension below that minimum snaps both back to it.
                if (size.x < minimumSize.x || size.y < minimumSize.y)
                    shell.setSize(minimumSize);
            }
        });
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // The only button, labelled through SWT's own message lookup and made the default button.
        okButton = createButton(parent, IDialogConstants.OK_ID, SWT
                .getMessage("SWT_OK"), true); //$NON-NLS-1$
        okButton.setFont(parent.getFont());

        GridData data = new GridData();
        data.horizontalAlignment = GridData.CENTER;
        // Twice the button's natural width; this GridData replaces whatever layout data
        // createButton set.
        data.widthHint = okButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x * 2;
        okButton.setLayoutData(data);
    }

    protected void buttonPressed(int buttonId) {
        // Any other id leaves result false; the dialog closes either way.
        if (buttonId == IDialogConstants.OK_ID) {
            result = true;
        }
        close();
    }

    public boolean isOK() {
        return result;
    }
}
