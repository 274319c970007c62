/*
 * Keeps full URLs in urlItems while the combo shows shortened copies: the first getLimit
 * characters plus "...". getLimit divides the combo's pixel width by a character width estimated
 * from the system font. add and remove keep urlItems aligned index for index with the combo, and
 * getText and getItem map indexes back to the full URL. updateAddressCombo reshortens the list in
 * a UI job 500 ms later and cancels any pending one first.
 */
package com.ibm.rcp.ui.internal.browser;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

public class AddressComboMacImpl extends AddressComboImpl implements
		AddressCombo {

	/**
	 * urlItems[i] is the full text of combo item i.
	 */
	private String[] urlItems = new String[0];
	private static String EMIT = "..."; //$NON-NLS-1$
	/**
	 * Static, so each new instance overwrites it for all instances: two thirds of the system font
	 * height. Example: height 12 gives 8, and a 400-pixel combo then allows 50 characters.
	 */
	private static int FONT_WIDTH = 7;
	/**
	 * Family token that lets updateAddressCombo find and cancel pending update jobs.
	 */
	private static final Object UPDATE_COMBO_FAMILY = new Object();

	public AddressComboMacImpl(Composite comp, int style) {
		super(comp, style);

		FontData[] fontData = Display.getCurrent().getSystemFont()
				.getFontData();

		if (fontData != null && fontData.length >= 1) {
			FONT_WIDTH = fontData[0].getHeight() * 2 / 3;
		}
	}

	public int getLimit() {
		return combo.getBounds().width / FONT_WIDTH;
	}

	public void updateAddressCombo() {
		IJobManager jobManager = Job.getJobManager();
		// Cancelling first means only the most recently scheduled update runs.
		jobManager.cancel(UPDATE_COMBO_FAMILY);

		UIJob updateComboJob = new UIJob("UPDATE ADDRESS COMBO") { //$NON-NLS-1$

			public IStatus runInUIThread(IProgressMonitor monitor) {

				// Returns without work when the widget is gone or there is nothing to display.
				if (combo == null || combo.isDisposed() || urlItems == null
						|| urlItems.length == 0) {
					return Status.OK_STATUS;
				}

				// The text is read before setItems and put back after it, so replacing the list
				// does not change what the field shows.
				String saveText = getText();

				String[] displayItems = new String[urlItems.length];
				for (int i = 0; i < urlItems.length; i++) {
					String orig = urlItems[i];
					String replace = orig;
					// Example: with a limit of 50, a 70-character URL is shown as its first 50
					// characters plus "...", 53 in all.
					if (orig.length() > getLimit()) {
						replace = orig.substring(0, getLimit()) + EMIT;
					}
					displayItems[i] = replace;
				}
				combo.setItems(displayItems);
				combo.setText(saveText);
				return Status.OK_STATUS;
			}

			@Override
            public boolean belongsTo(Object family) {
				if (family == UPDATE_COMBO_FAMILY) {
					return true;
				}
				return false;
			}
		};
		// Runs after a 500 ms delay, so quick repeated calls collapse into one update.
		updateComboJob.schedule(500);
	}

	@Override
	public void setItems(String[] urlItems) {
		// The given array is stored as is and becomes the full-URL list.
		this.urlItems = urlItems;

		String[] displayItems = new String[urlItems.length];
		for (int i = 0; i < urlItems.length; i++) {
			String orig = urlItems[i];
			String replace = orig;
			if (orig.length() > getLimit()) {
				replace = orig.substring(0, getLimit()) + EMIT;
			}
			displayItems[i] = replace;
		}
		combo.setItems(displayItems);
	}

	@Override
	public void add(String url, int index) {

		String display = url;

		if (url.length() > getLimit()) {
			display = url.substring(0, (getLimit())) + EMIT;
		}

		// The combo receives the shortened text, and urlItems receives the full URL at the same
		// index.
		combo.add(display, index);

		// Inserts url into urlItems at index and shifts later entries up, keeping indices aligned
		// with the combo.
		String[] result = new String[urlItems.length + 1];
		// Example: urlItems [a, b], index 1, url x gives [a, x, b].
		for (int k = 0; k < result.length; k++) {
			if (k < index) {
				result[k] = urlItems[k];
			}
			if (k == index) {
				result[k] = url;
			}
			if (k > index) {
				result[k] = urlItems[k - 1];
			}
		}
		urlItems = result;
	}

	@Override
	public void add(String url) {
		// Appends after the last combo item.
		add(url, combo.getItemCount());
	}

	@Override
    public void remove(String url) {
		int result = -1;
		// Only the first entry equal to the full URL is removed, together with the combo item at
		// the same index; an unknown URL changes nothing.
		for (int k = 0; k < urlItems.length; k++) {
			if (urlItems[k].equals(url)) {
				result = k;
				combo.remove(k);
				break;
			}
		}
		if (result == -1)
			return;

		// Example: [a, x, b] with x removed gives [a, b].
		String[] temp = new String[urlItems.length - 1];
		for (int k = 0; k < urlItems.length; k++) {
			if (k < result) {
				temp[k] = urlItems[k];
			}
			if (k > result) {
				temp[k - 1] = urlItems[k];
			}
		}
		urlItems = temp;
	}

	@Override
    public String getText() {
		// A selected list item maps back to its full URL; otherwise the typed text is returned.
		if (urlItems != null && combo.getSelectionIndex() != -1)
			return urlItems[combo.getSelectionIndex()];
		return combo.getText();
	}

	@Override
    public String getItem(int selectionIndex) {
		// Returns the full URL, not the shortened display text.
		return urlItems[selectionIndex];
	}

}
