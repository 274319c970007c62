/*
 * Builds flat SWT CButton controls for JFace actions. createControl turns a drop-down action into
 * a DROP_DOWN button, copies the action's text, tooltip and image, then paints the button in its
 * parent's colors. Images are looked up through one static ImageCache shared by every instance.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.custom.CButton;
import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class FlatButtonRenderer implements ICustomActionBarRenderer {
	/**
	 * Created on first image lookup and cleared when the default Display is disposed, so a later
	 * lookup builds a fresh cache.
	 */
	private static ImageCache globalImageCache;

	public Control createControl(Composite parent, int style, IAction action) {
		if (action != null) {
			// Adds SWT.DROP_DOWN to the caller's style only when the action's style has the
			// AS_DROP_DOWN_MENU bit.
			if ((action.getStyle() & IAction.AS_DROP_DOWN_MENU) != 0)
				style |= SWT.DROP_DOWN;
		}

		CButton button = new CButton(parent, style);
		if (action != null) {
			String text = action.getText();
			if (text != null)
				button.setText(text);

			button.setToolTipText(action.getToolTipText());

			Image image = getImageCache().getImage(action.getImageDescriptor());
			if (image != null)
				button.setImage(image);
		}

		updateColors(button);

		return button;
	}
	
	private ImageCache	getImageCache() {
		ImageCache cache = globalImageCache;
		if (cache == null) {
			// The dispose hook is registered only here, while the field is still null, so it is
			// added once per cache.
			cache = globalImageCache = new ImageCache();
			Display disp = Display.getDefault();
			if (disp != null)
				disp.disposeExec(new Runnable() {
					public void run() {
						if (globalImageCache != null) {
							globalImageCache.dispose();
							globalImageCache = null;
						}
					}
				});
		}
		return cache;
	}

	/**
	 * Applies the parent colors first, then overrides every background and border with the given
	 * color.
	 */
	public static void setBackground(CButton button, Color color) {
		updateColors(button);
		button.setBackground(color);
		button.setNormalBackground(new Color[] {color, color}, new int[]{100});
		button.setHoverBackground(new Color[] {color, color}, new int[]{100});
		button.setNormalBorderColor(new Color[] {color, color});
		button.setHoverBorderColor(new Color[] {color, color});
	}
	
	/**
	 * Normal and hover states get the same parent background, so hovering shows no visible change.
	 */
	private static void updateColors(CButton button) {
        Color c1 = button.getParent().getForeground(); 
        Color c2 = button.getParent().getBackground(); 

		button.setForeground(c1);
		button.setBackground(c2);
		button.setNormalBackground(new Color[] {c2, c2}, new int[]{100});
        button.setHoverBackground(new Color[] {c2, c2}, new int[]{100});
        button.setNormalBorderColor(new Color[] {c2, c2});
        button.setHoverBorderColor(new Color[] {c2, c2});
	}
}
