// Stand-in for com.ibm.workplace.ui.widgets.imagepicker.ImagePickerPopup of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.imagepicker;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * The images an image picker offers, which one is chosen now (-1 for none) and the color that
 * marks it.
 */
public class ImagePickerPopup {

	private Image[] _images = new Image[0];

	private int _currentSelection = -1;

	private Color _selectionBackgroundColor;

	public void setImageArray(Image[] images) {
		_images = images == null ? new Image[0] : images;
	}

	Image[] getImageArray() {
		return _images;
	}

	public void setCurrentSelection(int selection) {
		_currentSelection = selection;
	}

	int getCurrentSelection() {
		return _currentSelection;
	}

	public void setSelectionBackgroundColor(Color color) {
		_selectionBackgroundColor = color;
	}

	Color getSelectionBackgroundColor() {
		return _selectionBackgroundColor;
	}
}
