package com.ibm.rcp.ui.widgets.api.swt;

import com.ibm.rcp.swt.custom.CButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

/**
 * A wrapper of the {@link com.ibm.rcp.swt.custom.CButton}
 * 
 */
public class CButtonWidget extends Canvas {

	/**
	 * Every call on this widget goes to this inner button; the canvas only hosts it.
	 */
	private CButton button;

	/**
	 * Public constructor
	 * 
	 * @param parent
	 *            the widget parent.
	 * @param style
	 *            the widget style.
	 */
	public CButtonWidget(Composite parent, int style) {
		super(parent, style);
		// FillLayout stretches the single child, so the button covers the whole canvas.
		FillLayout layout = new FillLayout();
		layout.type = SWT.VERTICAL | SWT.HORIZONTAL;
		setLayout(layout);

		// The same style bits go to both the canvas and the button.
		button = new CButton(this, style);
		// Must follow creation of the button, because the colors are read from the button's
		// parent, which is this canvas.
		updateColors(button);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// The preferred size is the button's, so the canvas adds nothing of its own to it.
		return button.computeSize(wHint, hHint, changed);
	}

	/**
	 * Return the button text aligment.
	 * 
	 * @return the button text aligment.
	 * @see CButton#getAlignment()
	 */
	public int getAlignment() {
		return button.getAlignment();
	}

	/**
	 * Return the button image.
	 * 
	 * @return the button image.
	 * @see CButton#getImage()
	 */
	public Image getImage() {
		return button.getImage();
	}

	/**
	 * @param toolTip
	 *            the tool tip to set
	 * @see CButton#setToolTipText(String)
	 */
	public void setToolTipText(String toolTip) {
		// The tool tip goes on the button, since the button covers the canvas and gets the hover.
		button.setToolTipText(toolTip);
	}

	/**
	 * Return the button text.
	 * 
	 * @return the button text.
	 * @see CButton#getText()
	 */
	public String getText() {
		return button.getText();
	}

	/**
	 * @return the button tool tip
	 * @see CButton#getToolTipText()
	 */
	public String getToolTipText() {
		return button.getToolTipText();
	}

	/**
	 * Set the button text alignment.
	 * 
	 * @param alignment
	 *            the alignment to set.
	 * @see CButton#setAlignment(int)
	 */
	public void setAlignment(int alignment) {
		button.setAlignment(alignment);
	}

	/**
	 * @param rgbs
	 *            the background colors to set
	 * @param percents
	 *            the percents of each displayed color.
	 * @see CButton#setHoverBackground(Color[], int[])
	 */
	public void setHoverBackground(Color[] rgbs, int[] percents) {
		button.setHoverBackground(rgbs, percents);
	}

	/**
	 * @param rgbs
	 *            the rgbs to set
	 * @param percents
	 *            the percents to which each color is displayed.
	 * @see CButton#setNormalBackground(Color[], int[])
	 */
	public void setNormalBackground(Color[] rgbs, int[] percents) {
		button.setNormalBackground(rgbs, percents);
	}

	/**
	 * @param colors
	 *            the border colors to set
	 * @see CButton#setNormalBorderColor(Color[])
	 */
	public void setNormalBorderColor(Color[] colors) {
		button.setNormalBorderColor(colors);
	}

	/**
	 * @param colors
	 *            the border colors to set
	 * @see CButton#setHoverBorderColor(Color[])
	 */
	public void setHoverBorderColor(Color[] colors) {
		button.setHoverBorderColor(colors);
	}

	/**
	 * @param font
	 *            the font to set
	 * @see CButton#setFont(Font)
	 */
	public void setFont(Font font) {
		button.setFont(font);
	}

	/**
	 * @param image
	 *            the image to set
	 * @see CButton#setImage(Image)
	 */
	public void setImage(Image image) {
		button.setImage(image);
	}

	/**
	 * @param text
	 *            the text to set
	 * @see CButton#setText(String)
	 */
	public void setText(String text) {
		button.setText(text);
	}

	/**
	 * @return <code>true</code> if the button is rounded
	 * @see CButton#isRounded()
	 */
	public boolean isRounded() {
		return button.isRounded();
	}

	/**
	 * @param rounded
	 *            make the button rounded if <code>true</code>
	 * @see CButton#setRounded(boolean)
	 */
	public void setRounded(boolean rounded) {
		button.setRounded(rounded);
	}

	/**
	 * Adds the listener
	 * 
	 * @param eventType
	 *            the event type
	 * @param listener
	 *            the listener which should be notified
	 */
	public void addListener(final int eventType, final Listener listener) {
		// Listeners are hooked on the inner button, not the canvas, so events arrive with the
		// button as their source widget.
		button.addListener(eventType, listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the inner button changes state; the canvas's own enabled flag is left as it was.
		button.setEnabled(enabled);
	}

	/**
	 * Adds the listener
	 * 
	 * @param listener
	 *            the listener which should be notified
	 */
	public void addSelectionListener(final SelectionListener listener) {
		button.addSelectionListener(listener);
	}

	/**
	 * Remove the listener
	 * 
	 * @param listener
	 *            the listener which should be deleted
	 */
	public void removeSelectionListener(final SelectionListener listener) {
		button.removeSelectionListener(listener);
	}

	/**
	 * @param marginWidth
	 *            the marginWidth to set
	 * @see CButton#setMarginWidth(int)
	 */
	public void setMarginWidth(int marginWidth) {
		button.setMarginWidth(marginWidth);
	}

	/**
	 * @param button
	 *            the button which color must be updated
	 */

	private void updateColors(CButton button) {
		// Display.getCurrent() is null off the UI thread, so this must run on the thread that owns
		// the display.
		Color color = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
		// The canvas background at construction time, so the button blends into its container.
		Color parentClr = button.getParent().getBackground();
		button.setForeground(color);
		// Two identical colors with one 100 percent stop give a flat fill; the arrays keep one
		// more color than percent.
		button.setNormalBackground(new Color[] { parentClr, parentClr }, new int[] { 100 });
		button.setHoverBackground(new Color[] { parentClr, parentClr }, new int[] { 100 });
		// Normal and hover borders both use the widget foreground color, so hovering changes
		// neither border nor background.
		button.setNormalBorderColor(new Color[] { color, color });
		button.setHoverBorderColor(new Color[] { color, color });
	}
}
