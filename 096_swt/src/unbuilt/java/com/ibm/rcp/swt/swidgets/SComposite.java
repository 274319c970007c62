/*
 * A composite that is always double buffered and paints its background from a StyledButtonSkin.
 * Each resize redraws a background image sized to the widget, and so does each style change
 * through the element from getStyledElements; dispose frees the skin and the last image. At
 * construction, and whenever "class" or "id" data is set, it asks a StyleService kept in the
 * Display's data to style it.
 */
package com.ibm.rcp.swt.swidgets;

import com.ibm.rcp.swt.swidgets.skins.SButtonSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledButtonSkin;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SComposite extends Composite implements StyledWidget {

	/**
	 * Runs after the superclass constructor, so getDisplay() already returns the parent's display;
	 * released in onDispose.
	 */
	private StyledButtonSkin styledSkin = new StyledButtonSkin(getDisplay());
	
	/**
	 * Construct a composite.
	 * 
	 * @param parent
	 *            the parent window.
	 * @param style
	 *            the style bits; double buffering is always added.
	 */
	public SComposite(Composite parent, int style) {
		super(parent, checkStyle(style));
		
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Resize:
					onResize(event);
					break;
				case SWT.Dispose:
					onDispose(event);
					break;
				}
			}
			
		};
		int [] events = { 
			SWT.Resize, SWT.Dispose
		};
		
		for (int i=0; i<events.length; i++) {
			this.addListener(events[i], listener);
		}
		
		// Children inherit the skin-drawn background image unless they set their own background.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		// Looked up once and cached in a static field shared by every instance; a lookup failure
		// becomes NoClassDefFoundError.
		if (styleServiceClass==null)
			try {
				styleServiceClass = Class.forName("com.ibm.rcp.swt.swidgets.StyleService");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		
		// The service is stored in Display data under its class name; with none registered, no
		// styling happens.
		StyleService styleService = (StyleService)getDisplay().getData(styleServiceClass.getName());
		if (styleService != null) {
			styleService.style(this, false, true);
		}
	}

	private static int checkStyle(int style) {
		return style | SWT.DOUBLE_BUFFERED;
	}
	
	private void onResize(Event event) {
		updateBackground();
	}

	private Image backgroundImage;
	private void updateBackground() {
		SButtonSkinInfo skinInfo = new SButtonSkinInfo();
		
		Point size = this.getSize();
		// Image needs positive width and height, so an empty composite keeps its previous
		// background.
		if (size.x <= 0 || size.y <= 0)
			return;

		// The previous image is released before a new one replaces it.
		if (backgroundImage != null) {
			if (!backgroundImage.isDisposed())
				backgroundImage.dispose();
		}
				
		backgroundImage = new Image(null, size.x, size.y);
		
		GC gc = new GC(backgroundImage);
		styledSkin.drawBackground(gc, new Rectangle(0, 0, size.x, size.y), skinInfo);
		
		this.setBackgroundImage(backgroundImage);
		
		gc.dispose();
	}
	
	public StyledElement[] getStyledElements() {
		String elementClass = DefaultStyledElement.getElementClassFromWidget(this);
		String elementId = DefaultStyledElement.getElementIdFromWidget(this);
			
		return new StyledElement[] { 
				new DefaultStyledElement("composite", null, elementClass, null, elementId , styledSkin, this) {
					// Each style change redraws the background image so the new skin values
					// appear.
					public void setStyles(Map styles) {
						super.setStyles(styles);
						SComposite.this.updateBackground();
					}
				}
		};
	}

	private void onDispose(Event event) {
		styledSkin.dispose();
		if (backgroundImage!=null && !backgroundImage.isDisposed())
			backgroundImage.dispose();
	}
	
	/**
	 * Has no effect.
	 */
	public void setNative(boolean bounds) {
	}

	static Class styleServiceClass;
	
	/**
	 * Only the keys "class" and "id", matched ignoring case, trigger restyling, which runs after
	 * the value is stored.
	 */
	public void setData(String key, Object value) {
		super.setData(key, value);
		
		if ("class".equalsIgnoreCase(key) || "id".equalsIgnoreCase(key)) {
			if (styleServiceClass==null)
				try {
					styleServiceClass = Class.forName("com.ibm.rcp.swt.swidgets.StyleService");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			
			StyleService styleService = (StyleService)getDisplay().getData(styleServiceClass.getName());
			if (styleService != null) {
				styleService.style(this, false, true);
			}
		}
	}
}
