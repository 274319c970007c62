/*
 * Wraps a CButton in a Canvas that a FillLayout fills completely, so the button covers the whole
 * widget. Nearly every public method forwards to the inner button, so text, image, colors, font,
 * tooltip, enabled state, margins and listeners all live on the button rather than on this canvas.
 * The constructor creates the button with the same style bits given to the canvas. It then applies
 * default colors, which any later setter call overrides.
 */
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

public class CButtonWidget extends Canvas {

	private CButton button;

	/**
	 * Contructor for CButtonWidget
	 * 
	 * @param parent
	 * @param style
	 */
	public CButtonWidget(Composite parent, int style) {
		super(parent, style);
		FillLayout layout = new FillLayout();
		// With a single child and FillLayout's default zero margins, the button receives the
		// entire client area of this canvas.
		layout.type = SWT.VERTICAL | SWT.HORIZONTAL;
		setLayout(layout);
		button = new CButton(this, style);
		// The button's parent is this canvas, so the default background is read from this canvas,
		// not from the composite passed in.
		updateColors(button);
	}

	/**
	 * 
	 * @see org.eclipse.swt.widgets.Control#computeSize(int,
	 *      int, boolean)
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Reports the button's preferred size as this widget's size, so layouts give the canvas
		// exactly what the button asks for.
		return button.computeSize(wHint, hHint, changed);
	}

	/**
	 * 
	 * @see org.eclipse.swt.widgets.Button#getAlignment()
	 */
	public int getAlignment() {
		return button.getAlignment();
	}

	/**
	 * 
	 * @see org.eclipse.swt.widgets.Button#getImage()
	 */
	public Image getImage() {
		return button.getImage();
	}

	/**
	 * 
	 * @see org.eclipse.swt.widgets.Control#setToolTipText(java.lang.String)
	 */
	public void setToolTipText(String string) {
		// The tooltip is set on the inner button, which is the control the pointer is actually
		// over.
		button.setToolTipText(string);
	}

	/**
	 * 
	 * @see org.eclipse.swt.widgets.Button#getText()
	 */
	public String getText() {
		return button.getText();
	}

	/**
	 * 
	 * @see org.eclipse.swt.widgets.Control#getToolTipText()
	 */
	public String getToolTipText() {
		return button.getToolTipText();
	}

	/**
	 * 
	 * @see org.eclipse.swt.widgets.Button#setAlignment(int)
	 */
	public void setAlignment(int alignment) {
		button.setAlignment(alignment);
	}

	/*
	 * @see CButton#setHoverBackground(Color[], int[])
	 */
	public void setHoverBackground(Color[] colors, int[] percents) {
		// Arrays are handed on unchanged; updateColors, for example, passes two colors with one
		// percent, {bg, bg} with {100}, which gives a uniform fill.
		button.setHoverBackground(colors, percents);
	}

	/*
	 * @see CButton#setNormalBackground(Color[], int[])
	 */
	public void setNormalBackground(Color[] colors, int[] percents) {
		button.setNormalBackground(colors, percents);
	}

	/**
	 * @see CButton#setNormalBorderColor(Color[])
	 */
	public void setNormalBorderColor(Color[] colors) {
		button.setNormalBorderColor(colors);
	}

	/**
	 * @see CButton#setHoverBorderColor(Color[])
	 */
	public void setHoverBorderColor(Color[] colors) {
		button.setHoverBorderColor(colors);
	}

	/**
	 * @see org.eclipse.swt.widgets.Control#setFont(Font)
	 */
	public void setFont(Font font) {
		// Only the button gets the font, so computeSize reflects it through the button's own
		// measurement.
		button.setFont(font);
	}

	/**
	 * @see org.eclipse.swt.widgets.Button#setImage(Image image)
	 */
	public void setImage(Image image) {
		button.setImage(image);
	}

	/**
	 * @see org.eclipse.swt.widgets.Button#setText(String text)
	 */
	public void setText(String text) {
		button.setText(text);
	}

	/**
	 * @see CButton#isRounded()
	 */
	public boolean isRounded() {
		return button.isRounded();
	}

	/**
	 * @see CButton#setRounded(boolean)
	 */
	public void setRounded(boolean rouded) {
		button.setRounded(rouded);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#addListener(int,
	 *      org.eclipse.swt.widgets.Listener)
	 */
	public void addListener(int eventType, Listener listener) {
		// Every event type is registered on the inner button, so listeners added here never attach
		// to this canvas.
		button.addListener(eventType, listener);
	}

	/**
	 * 
	 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		// Only the button is disabled or enabled; the canvas keeps its own state.
		button.setEnabled(enabled);
	}

	/**
	 * @see CButton#addSelectionListener(SelectionListener)
	 */
	public void addSelectionListener(SelectionListener listener) {
		button.addSelectionListener(listener);
	}
	
	/**
	 * @see CButton#removeSelectionListener(SelectionListener)
	 */
	public void removeSelectionListener(SelectionListener listener) {
		button.removeSelectionListener(listener);
	}

	

	/**
	 * @see CButton#setMarginWidth
	 */
	public void setMarginWidth(final int marginWidth) {
		button.setMarginWidth(marginWidth);
	}

	/**
	 * Sets default foreground and border colors from the system widget
	 * foreground and background colors from the parent's background.
	 * 
	 */
	private void updateColors(CButton button) {
		// Display.getCurrent() is null off the UI thread, so construction must happen on the UI
		// thread.
		Color fgColor = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
		Color bgColor =button.getParent().getBackground();
		
		button.setForeground(fgColor);
		button.setNormalBackground(new Color[] { bgColor, bgColor }, new int[] { 100 });
		// Hover uses the same background as normal, so there is no visible hover change until
		// setHoverBackground is called.
		button.setHoverBackground(new Color[] { bgColor, bgColor }, new int[] { 100 });
		// Borders reuse the system foreground color for both states.
		button.setNormalBorderColor(new Color[] { fgColor, fgColor });
		button.setHoverBorderColor(new Color[] { fgColor, fgColor });
	}
	
	
}
