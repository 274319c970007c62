package com.ibm.rcp.ui.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The history of the status line messages, shown newest first in a window that opens above the
 * message area and closes when it loses focus.
 */
public class StatusHistoryWindow {

	private static final int MAX_ITEMS = 25;

	private static final int MAX_VISIBLE_ROWS = 10;

	private final Shell parent;

	private Shell shell;

	private final List<HistoryItem> history = new ArrayList<HistoryItem>();

	/**
	 * A message of the history: its image, its text and the status it came from, if any.
	 */
	public class HistoryItem {

		private final org.eclipse.swt.graphics.Image image;

		private final String text;

		private IStatus status;

		public HistoryItem(org.eclipse.swt.graphics.Image image, String text) {
			this.image = image;
			this.text = text;
		}

		public HistoryItem(org.eclipse.swt.graphics.Image image, String text, IStatus status) {
			this(image, text);
			this.status = status;
		}

		public org.eclipse.swt.graphics.Image getImage() {
			return image;
		}

		public String getText() {
			return text;
		}

		public IStatus getStatus() {
			return status;
		}
	}

	public StatusHistoryWindow(Shell parent) {
		this.parent = parent;
	}

	public void addHistory(HistoryItem item) {
		addHistory(item, false);
	}

	/**
	 * Adds the message to the history, dropping the oldest one beyond 25. A message equal to the
	 * last one is dropped, unless duplicates are allowed (as for errors).
	 */
	public void addHistory(HistoryItem item, boolean allowDuplicates) {
		if (item.getText() == null) {
			return;
		}
		if (!allowDuplicates && !history.isEmpty()
				&& history.get(history.size() - 1).getText().trim().equals(item.getText().trim())) {
			return;
		}
		if (history.size() == MAX_ITEMS) {
			history.remove(0);
		}
		history.add(item);
	}

	/**
	 * Opens the history above the control, as wide as given and right-aligned with it.
	 */
	public void show(Control control, int width) {
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
		shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.BORDER);
		shell.setLayout(new FillLayout());
		Table table = new Table(shell, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		for (int i = history.size() - 1; i >= 0; i--) {
			HistoryItem entry = history.get(i);
			TableItem row = new TableItem(table, SWT.NONE);
			row.setData(entry);
			row.setText(entry.getText());
			if (entry.getImage() != null) {
				row.setImage(entry.getImage());
			}
		}
		int rows = Math.max(1, Math.min(history.size(), MAX_VISIBLE_ROWS));
		int height = shell.computeTrim(0, 0, width, rows * table.getItemHeight()).height;
		Rectangle bounds = StatusLineManager2.getDisplayBounds(control);
		Point location = new Point(bounds.x + bounds.width - width, bounds.y - height);
		shell.setBounds(location.x, location.y, width, height);
		final Shell window = shell;
		window.addListener(SWT.Deactivate, event -> window.getDisplay().asyncExec(() -> {
			if (!window.isDisposed()) {
				window.dispose();
			}
		}));
		shell.open();
	}

	/**
	 * The listener is told when the window that is showing closes.
	 */
	public void addDisposeListener(DisposeListener listener) {
		if (shell != null && !shell.isDisposed()) {
			shell.addDisposeListener(listener);
		}
	}
}
