/*
 * A composite whose background is a bitmap painted by a button skin, rebuilt on each resize and
 * after new styles are set. The constructor forces double buffering, hooks resize and dispose
 * listeners, and lets children inherit the background. A flag, set at creation and whenever the
 * "class" or "id" data key changes, makes the next size computation or positive-size bounds change
 * ask the display's style service to restyle the widget once. Disposal frees the skin and the last
 * bitmap.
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
 * A StyledWidget implementation for the Composite. It is painted with the style which is related to the SComposite
 * 
 */
public class SComposite extends Composite implements StyledWidget
{
	/**
	 * Skin used both to paint the background and as the styled element's skin; released in
	 * onDispose.
	 */
	private StyledButtonSkin styledSkin = new StyledButtonSkin(getDisplay());

	/**
	 * Constructor in the same format of SWTs Composite constructor.
	 * 
	 * @param parent
	 * @param style
	 */
	public SComposite(Composite parent, int style)
	{
		super(parent, checkStyle(style));

		Listener listener = new Listener()
		{

			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.Resize:
					onResize(event);
					break;
				case SWT.Dispose:
					onDispose(event);
					break;
				}
			}
		};
		int[] events = new int[] { SWT.Resize, SWT.Dispose };
		for (int i = 0; i < events.length; i++)
		{
			addListener(events[i], listener);
		}

		setBackgroundMode(SWT.INHERIT_DEFAULT);
	}

	// Adds double buffering to the given style
	private static int checkStyle(int style)
	{
		return style | SWT.DOUBLE_BUFFERED;
	}

	private void onResize(Event event)
	{
		updateBackground();
	}

	private Image backgroundImage;

	private void updateBackground()
	{
		SButtonSkinInfo info = new SButtonSkinInfo();
		Point size = getSize();
		// A zero-sized composite keeps its previous image, since an image needs positive width and
		// height.
		if (size.x > 0 && size.y > 0)
		{
			// The old bitmap is freed before being replaced, so at most one is held at a time.
			if (backgroundImage != null && !backgroundImage.isDisposed())
				backgroundImage.dispose();
			backgroundImage = new Image(null, size.x, size.y);
			GC gc = new GC(backgroundImage);
			styledSkin.drawBackground(gc, new Rectangle(0, 0, size.x, size.y), info);
			// The border follows the client area, not the full size used for the background fill.
			styledSkin.drawBorder(gc, getClientArea(), info);
			this.setBackgroundImage(backgroundImage);
			gc.dispose();
		}
	}

	public StyledElement[] getStyledElements()
	{
		String clazz = DefaultStyledElement.getElementClassFromWidget(this);
		String id = DefaultStyledElement.getElementIdFromWidget(this);

		StyledElement element = new DefaultStyledElement("composite", null, clazz, null, id, styledSkin, this) {
			public void setStyles(Map newStyles)
			{
				super.setStyles(newStyles);

				// Repaints at once so new styles show without waiting for a resize.
				updateBackground();
			}
		};
		return new StyledElement[] { element };
	}

	private void onDispose(Event event)
	{
		styledSkin.dispose();
		if (backgroundImage != null)
		{
			if (!backgroundImage.isDisposed())
			{
				backgroundImage.dispose();
			}
		}
	}

	public void setNative(boolean flag)
	{
	}

	@Override
	public void setData(String key, Object value)
	{
		super.setData(key, value);
		if (("class".equalsIgnoreCase(key) || "id".equalsIgnoreCase(key)))
		{
			// Styling depends on class and id, so the style is marked stale and reapplied lazily
			// at the next sizing.
			updateStyle = true;
		}
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		updateStyle();
		return super.computeSize(wHint, hHint, changed);
	}

	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		if (width > 0 && height > 0)
			updateStyle();
		super.setBounds(x, y, width, height);
	}

	@Override
	public void setSize(int width, int height)
	{
		if (width > 0 && height > 0)
			updateStyle();
		super.setSize(width, height);
	}

	private boolean updateStyle = true;

	private void updateStyle()
	{
		if (updateStyle)
		{
			// Cleared before styling, so any call back into this method while styling does
			// nothing.
			updateStyle = false;
			StyleService ss = (StyleService) getDisplay().getData(StyleService.class.getName());
			// With no service registered on the display, the flag stays cleared and no styling
			// happens.
			if (ss != null)
			{
				ss.style(this, false, true);
			}
		}
	}
}
