/*
 * Shows a download progress window with the URL, a progress bar and a Cancel button, and holds a
 * reference on the native nsICancelable for the download. The window is built lazily by the first
 * setRange call, and later calls only advance the bar. close releases the cancelable before
 * disposing the shell, so the shell's dispose listener cancels the download only when the shell
 * goes away by another path. The Cancel button cancels the download explicitly and then closes.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsICancelable;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ProgressDialog extends Dialog {
    /**
     * The bar's scale: progress is reported in thousandths of the total.
     */
    private static final int PROGRESS_MAX = 1000;
    private ResourceBundle rcBundle;
    private nsICancelable cancelable;
    private Shell shell;
    private ProgressBar progressIndicator;
    /**
     * Text shown in the read-only URL field; the constructor replaces the empty default with the
     * caller's URL.
     */
    String url = ""; //$NON-NLS-1$

    public ProgressDialog(Shell parent, String url, String fileName,
            nsICancelable cancelable) {
        super(parent, SWT.NONE);
        rcBundle = ResourceBundle
                .getBundle("com.ibm.rcp.dombrowser.internal.ui.dialogs"); //$NON-NLS-1$
        setText(rcBundle.getString("FileDownload")); //$NON-NLS-1$
        this.url = url;
        this.cancelable = cancelable;
        // This AddRef is balanced by the Release in close, which keeps the native object alive
        // while the dialog can still cancel it.
        this.cancelable.AddRef();
    }

    public void close() {
        // Release runs before the shell closes, so when the dispose listener fires during
        // shell.close it sees null and does not cancel a download that is ending normally.
        if (cancelable != null) {
            cancelable.Release();
            cancelable = null;
        }
		if (shell != null && !shell.isDisposed()) {
			shell.close();
			shell = null;
		}
    }

    /**
     * Scales current/max to 0..1000 and only ever moves the bar forward. For example, 250 of 1000
     * gives 250, and 600 of 400 gives 1500, clamped to 1000. A later smaller value is ignored.
     * With max 0, the double division gives Infinity (clamped to 1000) or, for 0/0, NaN (cast to
     * 0).
     */
    public void setRange(long current, long max) {
		/*
		 * the controls are created on the first call
		 */
        if (shell == null)
            createControlsAndShow();

        if (progressIndicator != null && !progressIndicator.isDisposed()) {
            int value = (int) ((double) current / (double) max * PROGRESS_MAX);
            if (value > PROGRESS_MAX)
                value = PROGRESS_MAX;
            if (progressIndicator.getSelection() < value) {
                progressIndicator.setSelection(value);
            }
        }
    }

    private void createControlsAndShow() {
        // TITLE | BORDER gives a titled window; the dialog's own Cancel button is provided for
        // ending the download.
        shell = new Shell(getParent(), SWT.TITLE | SWT.BORDER);
        shell.setText(getText());

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        shell.setLayout(layout);

        GridData gridData = new GridData();
        Label label = new Label(shell, SWT.NONE);
        label.setText(rcBundle.getString("URL")); //$NON-NLS-1$
        label.setFont(shell.getFont());
        label.setLayoutData(gridData);

        GridData urlValueData = new GridData();
        urlValueData.horizontalAlignment = SWT.FILL;
        Text urlText = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.WRAP
                | SWT.READ_ONLY);
        urlText.setFont(shell.getFont());
        urlText.setText(url);
        urlText.setLayoutData(urlValueData);

        GridData progressNameData = new GridData();
        Label progress = new Label(shell, SWT.NONE);
        progress.setText(rcBundle.getString("PROGRESS")); //$NON-NLS-1$
        progress.setFont(shell.getFont());
        progress.setLayoutData(progressNameData);

        GridData progressValueData = new GridData();
        progressValueData.horizontalAlignment = SWT.FILL;
        progressIndicator = new ProgressBar(shell, SWT.HORIZONTAL);
        progressIndicator.setMinimum(0);
        progressIndicator.setMaximum(PROGRESS_MAX);
        progressIndicator.setSelection(0);
        progressIndicator.setLayoutData(progressValueData);

        GridData buttonData = new GridData();
        buttonData.horizontalAlignment = GridData.END;
        buttonData.horizontalSpan = 2;
        Button cancelButton = new Button(shell, SWT.PUSH);
        cancelButton.setLayoutData(buttonData);
        cancelButton.setText(rcBundle.getString("cmdCancel")); //$NON-NLS-1$
        cancelButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (cancelable != null)
                    cancelable.Cancel(XPCOM.NS_ERROR_ABORT);
                close();
            }
        });

        // Packed first so the size read next is the natural layout size, which then becomes the
        // minimum.
        shell.pack();

        final Point minimumSize = shell.getSize();
        Rectangle shellBounds = shell.getParent().getBounds();
        Rectangle dialogBounds = shell.getBounds();
        // Offset from the parent by a sixth of its size; for example, a 600x480 parent at (0,0)
        // puts the window at (100,80).
        dialogBounds.x = shellBounds.x + shellBounds.width / 6;
        dialogBounds.y = shellBounds.y + shellBounds.height / 6;
        shell.setBounds(dialogBounds);
        shell.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent event) {
                Point currentSize = shell.getSize();
                if (currentSize.x < minimumSize.x
                        || currentSize.y < minimumSize.y)
                    shell.setSize(minimumSize);
            }
        });
        // Cancels the download when the shell is disposed while the cancelable is still held, for
        // instance if the parent shell is disposed first.
        shell.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                if (cancelable != null)
                    cancelable.Cancel(XPCOM.NS_ERROR_ABORT);
            }
        });
        shell.open();
    }
}
