/*
 * Draws this composite's background as an image painted by a styled button skin, and redraws it on
 * resize and whenever new styles are applied. Styling is deferred: setting the "class" or "id"
 * data marks the style stale, and the next computeSize, or setBounds or setSize with a positive
 * size, asks a StyleService stored on the display to restyle it once. A single listener handles
 * both Resize and Dispose, and dispose releases the skin and the image.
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

/**
 * <code>SComposite</code> is a Composite whose background is drawn by a styled skin
 */
public class SComposite extends Composite implements StyledWidget {
	/**
	 * Owned by this composite and disposed in onDispose.
	 */
	private StyledButtonSkin styledSkin=new StyledButtonSkin(getDisplay());
	private Image backgroundImage;
    /**
     * Starts true so the first sizing call applies styles.
     */
    private boolean updateStyle = true;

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
		
		int[] eventTypes = new int[]{
			SWT.Resize,
			SWT.Dispose
		};
		
		for (int i=0; i<eventTypes.length; i++)
			addListener(eventTypes[i], listener);
		
		// Children that inherit by default, such as labels, show the skin image instead of their
		// own background.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
	}
	
	/**
	 * @param style the style passed in
	 * @return the updated style
	 */
	private static int checkStyle(int style) {
		return style | SWT.DOUBLE_BUFFERED;
	}
	
	private void onResize(Event event) {
		updateBackground();
	}
	
	private void updateBackground() {
		SButtonSkinInfo state = new SButtonSkinInfo();
		Point size = getSize();

		// An image cannot be created with a zero size, so nothing is drawn until the composite has
		// a real size.
		if (size.x <= 0 || size.y <= 0)
			return;
		
		Image currentImage = getBackgroundImage();
		// The image for the old size is released before a new one is drawn at the current size.
		if (backgroundImage != null)
			if (!backgroundImage.isDisposed())
				backgroundImage.dispose();

		backgroundImage = new Image(null, size.x, size.y);
		GC gc = new GC(backgroundImage);

		styledSkin.drawBackground(gc, new Rectangle(0, 0, size.x, size.y), state);
		// The border uses the client area, while the background fills the whole size.
		styledSkin.drawBorder(gc, getClientArea(), state);
		
		setBackgroundImage(backgroundImage);
		
		gc.dispose();
	}
	
	@Override
	public StyledElement[] getStyledElements() {
		String elementClass = DefaultStyledElement.getElementClassFromWidget(this);
		String elementId = DefaultStyledElement.getElementIdFromWidget(this);

		return new StyledElement[] {
			new DefaultStyledElement("composite", null, elementClass, null, elementId, styledSkin, this) {
				// The background is redrawn so the new styles show.
				public void setStyles(Map styles) {
					super.setStyles(styles);
					updateBackground();
				};
			}
		};
	}
	
	private void onDispose(Event event) {
		styledSkin.dispose();
		
		if (backgroundImage != null)
			if (!backgroundImage.isDisposed())
				backgroundImage.dispose();
	}
	
	public void setNative(boolean yes) {
		// empty
	}
	
    public void setData(String key, Object value) {
        super.setData(key, value);
        // Keys match case-insensitively, so "ID" also marks the style stale.
        if ("class".equalsIgnoreCase(key) || "id".equalsIgnoreCase(key)) { //$NON-NLS-1$ //$NON-NLS-2$
            updateStyle = true;
        }
    }

	public Point computeSize(int wHint, int hHint, boolean changed) {
		updateStyle();
        return super.computeSize(wHint, hHint, changed);
    }

    public void setBounds(int x, int y, int width, int height) {
        // Empty sizes leave the flag set; for example, setSize(0, 10) does not consume it.
        if (width > 0 && height > 0) {
            updateStyle();
        }
        super.setBounds(x, y, width, height);
    }

    public void setSize(int width, int height) {
        if (width > 0 && height > 0) {
            updateStyle();
        }
        super.setSize(width, height);
    }

    private void updateStyle() {
        if (updateStyle) {
            // The flag is cleared before the lookup, so each change restyles at most once, even
            // when no service is registered.
            updateStyle = false;
            StyleService srv = (StyleService) getDisplay().getData(StyleService.class.getName());
            if (srv != null) {
                srv.style(this, false, true);
            }
        }
    }
}
