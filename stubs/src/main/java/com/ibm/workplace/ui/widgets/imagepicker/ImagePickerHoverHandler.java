// Stand-in for com.ibm.workplace.ui.widgets.imagepicker.ImagePickerHoverHandler of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.imagepicker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the images of an image picker in a row under a point of a control; a click on one reports
 * its index and closes the row, as does the control losing focus.
 */
public class ImagePickerHoverHandler {

	private final Control _owner;

	private final boolean _trailingBottomUp;

	private final ImagePickerPopup _popup;

	private final IElementSelected _listener;

	private Shell _shell;

	public ImagePickerHoverHandler(Control owner, boolean trailingBottomUp, TextLayout layout, ImagePickerPopup popup,
			IElementSelected listener) {
		_owner = owner;
		_trailingBottomUp = trailingBottomUp;
		_popup = popup;
		_listener = listener;
	}

	/**
	 * The row closes when the control loses the focus.
	 */
	public void activateHoverHelp(Control control) {
		control.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event e) {
				close();
			}
		});
	}

	public void showHover(Control control, Point point) {
		close();
		_shell = new Shell(_owner.getShell(), SWT.ON_TOP | SWT.TOOL | (_trailingBottomUp ? SWT.RIGHT_TO_LEFT : SWT.LEFT_TO_RIGHT));
		_shell.setLayout(new RowLayout());
		Image[] images = _popup.getImageArray();
		for (int i = 0; i < images.length; i++) {
			final int index = i;
			Button button = new Button(_shell, SWT.TOGGLE | SWT.FLAT);
			button.setImage(images[i]);
			button.setSelection(i == _popup.getCurrentSelection());
			if (i == _popup.getCurrentSelection() && _popup.getSelectionBackgroundColor() != null) {
				button.setBackground(_popup.getSelectionBackgroundColor());
			}
			button.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					close();
					_listener.ElementSelected(index);
				}
			});
		}
		_shell.pack();
		Point location = control.toDisplay(point);
		_shell.setLocation(location.x, location.y);
		_shell.open();
	}

	private void close() {
		if (_shell != null && !_shell.isDisposed()) {
			_shell.dispose();
		}
		_shell = null;
	}
}
