/*
 * Shows a modal shell titled with the FileDownload string, with a message label above a row of
 * Open, Save and Cancel buttons. open blocks in its own event loop until a button disposes the
 * shell, then returns the code that button wrote into a shared one-element array.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ChooseActionDialog extends Dialog {
    private Shell shell;

    private Button btnOpen;

    private Button btnSave;

    private Button btnCancel;

    /**
     * Defaults the dialog style to primary modal.
     */
    public ChooseActionDialog(Shell parent) {
        this(parent, SWT.PRIMARY_MODAL);
    }

    public ChooseActionDialog(Shell parent, int style) {
        super(parent, style);
        setText(BrowserDialogsNLS.FileDownload);
    }

    /**
     * Returns 1 for Open, 2 for Save and 0 if the dialog was cancelled or closed.
     */
    public int open() {
        // A new shell is created on each call with its own modal style; the Dialog supplies the
        // parent and the title.
        shell = new Shell(getParent(), SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
        shell.setText(getText());
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        shell.setLayout(layout);

        // Two panels are stacked in one column, the message on top and the buttons below, and both
        // fill the shell.
        GridData data = new GridData(GridData.FILL_BOTH);
        Composite pnlText = new Composite(shell, SWT.NONE);
        pnlText.setLayoutData(data);
        GridLayout layoutMessage = new GridLayout();
        layoutMessage.numColumns = 1;
        pnlText.setLayout(layoutMessage);
        GridData dataText = new GridData();
        dataText.horizontalAlignment = GridData.END;
        // END alignment pushes the label to the trailing edge of its panel.
        Label lableText = new Label(pnlText, SWT.NONE);
        lableText.setLayoutData(dataText);
        lableText.setText(BrowserDialogsNLS.Msg31);

        GridData dataButton = new GridData(GridData.FILL_BOTH);
        Composite pnlButtons = new Composite(shell, SWT.NONE);
        pnlButtons.setLayoutData(dataButton);
        GridLayout layoutButtons = new GridLayout();
        // Three equal-width columns with no side margin, so the buttons share the row evenly.
        layoutButtons.numColumns = 3;
        layoutButtons.marginWidth = 0;
        layoutButtons.makeColumnsEqualWidth = true;
        pnlButtons.setLayout(layoutButtons);

        GridData dataOpen = new GridData();
        dataOpen.horizontalAlignment = SWT.FILL;
        btnOpen = new Button(pnlButtons, SWT.PUSH);
        btnOpen.setLayoutData(dataOpen);
        btnOpen.setText(BrowserDialogsNLS.Open);
        // An array rather than a local int, so the listeners can write the result; 0 is what comes
        // back when neither Open nor Save is clicked.
        final int[] rc = new int[1];
        rc[0] = 0;
        btnOpen.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                rc[0] = 1;
                shell.dispose();
            }
        });
        GridData dataSave = new GridData();
        dataSave.horizontalAlignment = SWT.FILL;
        btnSave = new Button(pnlButtons, SWT.PUSH);
        btnSave.setLayoutData(dataSave);
        btnSave.setText(BrowserDialogsNLS.Save);
        btnSave.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                rc[0] = 2;
                shell.dispose();
            }
        });

        GridData dataCancel = new GridData();
        dataCancel.horizontalAlignment = SWT.FILL;
        btnCancel = new Button(pnlButtons, SWT.PUSH);
        btnCancel.setLayoutData(dataCancel);
        btnCancel.setText(BrowserDialogsNLS.cmdCancel);
        btnCancel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Cancel writes nothing, so the result stays 0.
                shell.dispose();
            }
        });

        // The packed size is recorded as the minimum, then the shell moves one sixth into the
        // parent: a parent at y=50 with height 600 puts it at y=150.
        shell.pack();
        final Point minimumSize = shell.getSize();
        Rectangle bounds = shell.getParent().getBounds();
        Rectangle bounds1 = shell.getBounds();
        bounds1.x = bounds.x + (bounds.width / 6);
        bounds1.y = bounds.y + (bounds.height / 6);
        shell.setBounds(bounds1);
        shell.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                Point size = shell.getSize();
                // Shrinking either dimension below the packed size restores both.
                if (size.x < minimumSize.x || size.y < minimumSize.y)
                    shell.setSize(minimumSize);
            }
        });
        shell.open();
        Display display = getParent().getDisplay();
        // Runs until a button disposes the shell; sleep waits while no events are queued.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return rc[0];
    }
}
