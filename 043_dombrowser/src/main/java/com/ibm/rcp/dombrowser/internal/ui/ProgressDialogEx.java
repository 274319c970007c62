package com.ibm.rcp.dombrowser.internal.ui;

import com.ibm.rcp.dombrowser.internal.DownloadHelper;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsICancelable;

import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The download progress dialog.
 * 
 */
public class ProgressDialogEx extends Dialog {

	/* The maximum value reported.  */
	private static final int PROGRESS_MAX = 1000;
	
	/* The progress indicator. */
	private ProgressBar progressIndicator;
	
	/* The request which acts the interactive progress. */
	private nsICancelable cancelable;
	
	/* The URL */
	String url = "";
	
	/* The path */
	String path = "";
	
	/* The resource bundle */
	private ResourceBundle rcBundle;
	
	/**
	 * Constructs the new progress indication view.
	 * @param parent
	 *            The parent shell.
	 * @param url
	 *            The URL of the downloaded resource.
	 * @param path
	 *            The path of the downloaded resource.
	 * @param cancelable
	 *            The request which acts this interactive progress.
	 */
	public ProgressDialogEx(final Shell parent, final String url, final String path, final nsICancelable cancelable) {
		super(parent);
		setShellStyle(SWT.DIALOG_TRIM | SWT.MIN);

		// The title, labels and button text come from this bundle, and getString throws
		// MissingResourceException for any key it lacks.
		rcBundle = ResourceBundle.getBundle("com.ibm.rcp.dombrowser.internal.ui.dialogs");

		this.url = url;
		this.path = path;
		this.cancelable = cancelable;
		// Takes a reference on the request. close() releases it and clears the field, so only the
		// first close releases it.
		this.cancelable.AddRef();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	public boolean close() {
		if( this.cancelable != null ) {
			// Cancel runs before Release so the request is aborted while this dialog still holds
			// its reference.
			this.cancelable.Cancel(XPCOM.NS_ERROR_ABORT);
			this.cancelable.Release();
			this.cancelable = null;
		}
		// Runs on every close, even when the request was already released by an earlier close.
		DownloadHelper.removeSameDownload(url, path);
		return super.close();
	}

	/**
	 * This method should set the maximum and current amount of bytes that have
	 * been downloaded.
	 * 
	 * @param current
	 *            Current value.
	 * @param total
	 *            Maximum value.
	 */
	public void setRange(long current, long total) {
		// Calls made before createDialogArea or after the bar is disposed are ignored.
		if (progressIndicator != null && !progressIndicator.isDisposed()) {

			// Scales to per-mille, e.g. 3,000,000 of 12,000,000 bytes gives 250. A zero total with
			// a nonzero current gives Infinity, which the cast turns into Integer.MAX_VALUE and
			// the clamp then turns into 1000. 0 of 0 gives NaN, which casts to 0.
			int iCurrent = (int) ((double) current / (double) total * PROGRESS_MAX);
			if (iCurrent > PROGRESS_MAX) {
				iCurrent = PROGRESS_MAX;
			}
			
			// The bar only moves forward, so a smaller or negative value leaves it unchanged.
			if (progressIndicator.getSelection() < iCurrent) {
				progressIndicator.setSelection(iCurrent);
			}
		}
	}
	
	/**
	 * createDialogArea
	 */
	protected Control createDialogArea(final Composite dialogParent) {
		
		dialogParent.getShell().setText(getText());
		
        /* Panel */
        GridLayout layout = new GridLayout();
        // Two columns hold a caption on the left and its value on the right.
        layout.numColumns = 2;
        dialogParent.setLayout(layout);
		
        /* URL Label */
        GridData labelData = new GridData();
	    Label description = new Label(dialogParent, SWT.NONE);
	    description.setText(rcBundle.getString("URL"));
	    description.setFont(dialogParent.getFont());
        description.setLayoutData(labelData);

	    /* URL */
	    GridData urlData =  new GridData();
	    urlData.horizontalAlignment = GridData.FILL;
	    Text urlText = new Text(dialogParent, SWT.BORDER|SWT.WRAP|SWT.READ_ONLY|SWT.MULTI);
	    urlText.setFont(dialogParent.getFont());
	    urlText.setText(this.url);
        urlText.setLayoutData(urlData);

        /* PROGRESS Label */
        GridData progressLabelData = new GridData();
	    Label progressLabel = new Label(dialogParent, SWT.NONE);
	    progressLabel.setText(rcBundle.getString("PROGRESS"));
	    progressLabel.setFont(dialogParent.getFont());
	    progressLabel.setLayoutData(progressLabelData);

	    /* Progress Bar */
        GridData progressData =  new GridData();
        progressData.horizontalAlignment = GridData.FILL;
        progressIndicator = new ProgressBar(dialogParent,  SWT.HORIZONTAL);
        progressIndicator.setMinimum(0);
        // The range matches the per-mille values computed in setRange.
        progressIndicator.setMaximum(PROGRESS_MAX);
        progressIndicator.setSelection(0);
        progressIndicator.setLayoutData(progressData);
        
	    /* Right-aligned layout data spanning both columns (unused) */
        GridData saveLocationData = new GridData();
        saveLocationData.horizontalAlignment = GridData.END;
        saveLocationData.horizontalSpan = 2;
        
        dialogParent.addDisposeListener(new DisposeListener() {
     		public void widgetDisposed(DisposeEvent e) {
                if(cancelable != null) {
                    // This only cancels the request. Release happens in close().
                    cancelable.Cancel(XPCOM.NS_ERROR_ABORT);
                }
     		}
	    });
        return dialogParent;
	}

	protected void initializeBounds() {
		super.initializeBounds();
		final Shell shell = getShell();
        /* Set minimum size */
        final Point minimumSize = shell.getSize();
        
        /* Offset the default position from the parent's origin */
        Rectangle parentBounds = getParentShell().getBounds();
        // The dialog starts a sixth of the parent's size in from the parent's origin, e.g. a
        // 600x480 parent at (0,0) gives (100,80).
        shell.setLocation(parentBounds.x + parentBounds.width / 6, parentBounds.y + parentBounds.height / 6);

        shell.addControlListener(new ControlAdapter() {
	    	public void controlResized(ControlEvent e) {
	    		Point size = shell.getSize();
	    		// If either dimension falls below the recorded size, both are reset to it.
	    		if (size.x < minimumSize.x || size.y < minimumSize.y) {
	     			shell.setSize(minimumSize);
	     		}
	    	}
	    });
	}
	
	/**
	 * Format a download info dialog.
	 */
	protected void createButtonsForButtonBar(Composite parent) {

		/* Adjust horizontal space */
	    GridData gd = (GridData) parent.getLayoutData();
	    // Assumes the button bar's layout data is a GridData, or the cast throws. The bar spans
	    // both columns.
	    gd.horizontalSpan = 2;

	    /* Add buttons and button handlers */
		createButton(parent, IDialogConstants.CANCEL_ID, rcBundle.getString("cmdCancel"), false);
	}

	/**
	 * Title of the dialog.
	 *
	 * @return The title
	 */
	private String getText() {
		return rcBundle.getString("FileDownload");
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		
        /* Cancel this interactive progress. */
        if( this.cancelable != null ) {
            // close() below cancels and removes again, then releases the reference.
            this.cancelable.Cancel(XPCOM.NS_ERROR_ABORT);
        }
        DownloadHelper.removeSameDownload(url, path);
        close();
	}
}
