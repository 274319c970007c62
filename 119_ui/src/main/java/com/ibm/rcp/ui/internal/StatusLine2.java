/*
 * Builds a status line composite and lays it out itself: a custom layout puts the contributed
 * controls marked as before the begin group, then the hinky toolbar, on the left, the other
 * visible controls, then the progress bar and cancel button, on the right, and gives the message
 * label all the width in between. As the progress monitor, beginTask shows the progress and cancel
 * controls and done hides them. The shown text comes from an error, a set message or the task
 * name, with an error taking precedence.
 */
package com.ibm.rcp.ui.internal;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The status line of {@link StatusLineManager2}: from left to right the controls contributed
 * before BEGIN_GROUP, the hinky item that opens the message history, the message area, the other
 * contributed controls, and, while a task runs, a progress bar and a cancel button. It is the
 * progress monitor of the status line manager.
 */
public class StatusLine2 extends Composite implements IProgressMonitor {

	/**
	 * The hinky image of the V11 theme, set on the item by the status bar handler.
	 */
	public static final ImageDescriptor newV11HinkyImageDescriptor = ImageDescriptor.createFromFile(StatusLine2.class,
			"images/hinky_v11.png"); //$NON-NLS-1$

	private static final ImageDescriptor HINKY_COLLAPSED = ImageDescriptor.createFromFile(StatusLine2.class,
			"images/hinky_collapsed.png"); //$NON-NLS-1$

	private static final ImageDescriptor HINKY_EXPANDED = ImageDescriptor.createFromFile(StatusLine2.class,
			"images/hinky_expanded.png"); //$NON-NLS-1$

	private static final int GAP = 3;

	private SToolBar hinkyBar;

	private SToolItem hinkyItem;

	private Image hinkyCollapsedImage;

	private Image hinkyExpandedImage;

	private CLabel messageArea;

	private ProgressIndicator progressBar;

	private SToolBar cancelBar;

	private SToolItem cancelItem;

	private boolean cancelEnabled;

	private boolean canceled;

	private boolean taskRunning;

	private String taskName = ""; //$NON-NLS-1$

	private String message = ""; //$NON-NLS-1$

	private Image messageImage;

	/**
	 * Set by a non-empty error; setMessage or an empty error clears it, and while it is set
	 * updateMessage and subTask leave the error on screen.
	 */
	private boolean errorShown;

	private class StatusLine2Layout extends Layout {

		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			int width = 0;
			int height = 0;
			Control[] children = getChildren();
			for (int i = 0; i < children.length; i++) {
				if (children[i].getVisible()) {
					Point size = children[i].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
					// Each visible child adds its preferred width plus the gap and the height is
					// the tallest child's; given hints replace the computed values.
					width += size.x + GAP;
					height = Math.max(height, size.y);
				}
			}
			return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
		}

		protected void layout(Composite composite, boolean flushCache) {
			Rectangle area = composite.getClientArea();
			List<Control> left = new ArrayList<Control>();
			List<Control> right = new ArrayList<Control>();
			Control[] children = getChildren();
			for (int i = 0; i < children.length; i++) {
				Control c = children[i];
				// The four built-in controls are skipped here and placed explicitly below, so
				// their position does not depend on their order among the children.
				if (c == hinkyBar || c == messageArea || c == progressBar || c == cancelBar || !c.getVisible()) {
					continue;
				}
				if (StatusLineManager2.PRE_BEGIN_GROUP.equals(c.getData(StatusLineManager2.GROUP_MARKER))) {
					left.add(c);
				} else {
					right.add(c);
				}
			}
			// The hinky toolbar always follows the left-group controls; progress and cancel follow
			// the other right controls, each only while visible.
			left.add(hinkyBar);
			if (progressBar.getVisible()) {
				right.add(progressBar);
			}
			if (cancelBar.getVisible()) {
				right.add(cancelBar);
			}
			int x = area.x;
			for (Control c : left) {
				x += place(c, x, area, flushCache);
			}
			int rightWidth = 0;
			for (Control c : right) {
				rightWidth += width(c, flushCache) + GAP;
			}
			// The message label takes the width the two sides leave, never below zero: a client
			// area 500 wide at x 0, with the left side using 40 and the right 150, leaves 310.
			int messageWidth = Math.max(0, area.x + area.width - rightWidth - x);
			messageArea.setBounds(x, area.y, messageWidth, area.height);
			x += messageWidth;
			for (Control c : right) {
				x += place(c, x, area, flushCache);
			}
		}

		private int width(Control c, boolean flushCache) {
			if (c == progressBar) {
				// The progress indicator gets a fixed 100 pixels instead of its preferred width.
				return 100;
			}
			return c.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache).x;
		}

		private int place(Control c, int x, Rectangle area, boolean flushCache) {
			int w = width(c, flushCache);
			// Height is capped at the client height and the control is centered vertically; the
			// returned advance includes the gap.
			int h = Math.min(area.height, c.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache).y);
			c.setBounds(x, area.y + (area.height - h) / 2, w, h);
			return w + GAP;
		}
	}

	public StatusLine2(Composite parent, int style) {
		super(parent, style);
		setData("class", "StatusLine"); //$NON-NLS-1$ //$NON-NLS-2$

		hinkyBar = new SToolBar(this, SWT.FLAT);
		hinkyItem = new SToolItem(hinkyBar, SWT.CHECK);
		hinkyCollapsedImage = HINKY_COLLAPSED.createImage();
		hinkyExpandedImage = HINKY_EXPANDED.createImage();
		hinkyItem.setImage(hinkyCollapsedImage);
		hinkyItem.setToolTipText(UIMessages.getString("str.rcp.ui.statusHistory")); //$NON-NLS-1$

		messageArea = new CLabel(this, SWT.SHADOW_NONE);
		messageArea.setData("class", "StatusMessage"); //$NON-NLS-1$ //$NON-NLS-2$

		progressBar = new ProgressIndicator(this);
		progressBar.setVisible(false);

		cancelBar = new SToolBar(this, SWT.FLAT);
		cancelItem = new SToolItem(cancelBar, SWT.PUSH);
		cancelItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ELCL_STOP));
		cancelItem.setToolTipText(UIMessages.getString("str.rcp.ui.cancel")); //$NON-NLS-1$
		cancelItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setCanceled(true);
			}
		});
		cancelBar.setVisible(false);

		setLayout(new StatusLine2Layout());
		// The two hinky images were created by this instance, so they are freed with it.
		addListener(SWT.Dispose, event -> {
			hinkyCollapsedImage.dispose();
			hinkyExpandedImage.dispose();
		});
	}

	public Control getMessageArea() {
		return messageArea;
	}

	public SToolItem getHinkyItem() {
		return hinkyItem;
	}

	/**
	 * Shows the hinky item pressed while the message history is open.
	 */
	public void setHinkyExpanded() {
		if (!hinkyItem.isDisposed()) {
			hinkyItem.setSelection(true);
			// The image is swapped only while it is still the collapsed one, so an image set
			// through getHinkyItem is kept.
			if (hinkyItem.getImage() == hinkyCollapsedImage) {
				hinkyItem.setImage(hinkyExpandedImage);
			}
		}
	}

	public void setHinkyCollapsed() {
		if (!hinkyItem.isDisposed()) {
			hinkyItem.setSelection(false);
			if (hinkyItem.getImage() == hinkyExpandedImage) {
				hinkyItem.setImage(hinkyCollapsedImage);
			}
		}
	}

	public void setMessage(String message) {
		setMessage(null, message);
	}

	public void setMessage(Image image, String message) {
		// A null message becomes empty, which lets the task name show while a task runs.
		this.message = message != null ? message : ""; //$NON-NLS-1$
		this.messageImage = image;
		errorShown = false;
		updateMessage();
	}

	public void setErrorMessage(String message) {
		setErrorMessage(null, message);
	}

	/**
	 * Shows the error instead of the message; an empty error shows the message again.
	 */
	public void setErrorMessage(Image image, String message) {
		if (message == null || message.length() == 0) {
			errorShown = false;
			updateMessage();
			return;
		}
		errorShown = true;
		showMessage(image, message);
	}

	private void updateMessage() {
		if (errorShown) {
			return;
		}
		// Without a message of its own, the line shows the running task's name, with no image.
		if (taskRunning && message.length() == 0) {
			showMessage(null, taskName);
		} else {
			showMessage(messageImage, message);
		}
	}

	private void showMessage(Image image, String text) {
		// A disposed label is left untouched, so late calls do nothing.
		if (messageArea.isDisposed()) {
			return;
		}
		messageArea.setImage(image);
		messageArea.setText(text != null ? text : ""); //$NON-NLS-1$
		messageArea.redraw();
	}

	public boolean isCancelEnabled() {
		return cancelEnabled;
	}

	public void setCancelEnabled(boolean enabled) {
		cancelEnabled = enabled;
		if (!cancelItem.isDisposed()) {
			cancelItem.setEnabled(enabled);
		}
	}

	public void beginTask(String name, int totalWork) {
		taskRunning = true;
		canceled = false;
		taskName = name != null ? name : ""; //$NON-NLS-1$
		// UNKNOWN or zero total work gives an animated bar with no fixed end; otherwise progress
		// counts toward totalWork.
		if (totalWork == UNKNOWN || totalWork == 0) {
			progressBar.beginAnimatedTask();
		} else {
			progressBar.beginTask(totalWork);
		}
		progressBar.setVisible(true);
		cancelBar.setVisible(true);
		updateMessage();
		// The layout is redone because the progress and cancel controls just became visible and
		// take width from the message area.
		layout();
	}

	public void done() {
		taskRunning = false;
		taskName = ""; //$NON-NLS-1$
		// After disposal only the task flags are reset.
		if (!progressBar.isDisposed()) {
			// Fills the rest of the bar before it is hidden.
			progressBar.sendRemainingWork();
			progressBar.done();
			progressBar.setVisible(false);
			cancelBar.setVisible(false);
			updateMessage();
			layout();
		}
	}

	public void internalWorked(double work) {
		progressBar.worked(work);
	}

	public void worked(int work) {
		internalWorked(work);
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean value) {
		canceled = value;
		// Canceling disables the button so it cannot be pressed again; clearing the flag does not
		// enable it again.
		if (value && !cancelItem.isDisposed()) {
			cancelItem.setEnabled(false);
		}
	}

	public void setTaskName(String name) {
		taskName = name != null ? name : ""; //$NON-NLS-1$
		updateMessage();
	}

	public void subTask(String name) {
		// Joins task and subtask as "task: sub"; an empty subtask shows the task name alone, an
		// empty task name the subtask alone.
		String text = name == null || name.length() == 0 ? taskName : taskName.length() == 0 ? name
				: taskName + ": " + name; //$NON-NLS-1$
		// The subtask text replaces neither an error nor a set message, and updateMessage does not
		// keep it, so the next update shows the task name again.
		if (!errorShown && message.length() == 0) {
			showMessage(null, text);
		}
	}
}
