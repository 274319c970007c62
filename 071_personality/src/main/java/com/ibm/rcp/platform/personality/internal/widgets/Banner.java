package com.ibm.rcp.platform.personality.internal.widgets;

import java.net.URL;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

/**
 * The top banner widget, painted from the current theme's branding bar
 * properties.
 * 
 */
public class Banner extends Composite {

	// Theme property keys for the branding bar
	private static final String BRANDING_BAR_BACKGROUND_COLOR = "com.ibm.rcp.platform.BRANDING_BAR_BACKGROUND_COLOR"; //$NON-NLS-1$
	private static final String BRANDING_BAR_BACKGROUND_COLOR_BEGIN = "com.ibm.rcp.platform.BRANDING_BAR_BACKGROUND_COLOR_BEGIN"; //$NON-NLS-1$
	private static final String BRANDING_BAR_BACKGROUND_COLOR_END = "com.ibm.rcp.platform.BRANDING_BAR_BACKGROUND_COLOR_END"; //$NON-NLS-1$
	private static final String BRANDING_BAR_FOREGROUND_COLOR = "com.ibm.rcp.platform.BRANDING_BAR_FOREGROUND_COLOR"; //$NON-NLS-1$
	private static final String BRANDING_BAR_IMAGE_BACKGROUND = "com.ibm.rcp.platform.BRANDING_BAR_IMAGE_BACKGROUND"; //$NON-NLS-1$
	private static final String BRANDING_BAR_IMAGE_LEFT = "com.ibm.rcp.platform.BRANDING_BAR_IMAGE_LEFT"; //$NON-NLS-1$
	private static final String BRANDING_BAR_IMAGE_RIGHT = "com.ibm.rcp.platform.BRANDING_BAR_IMAGE_RIGHT"; //$NON-NLS-1$
	private static final String BRANDING_BAR_FONT_POINT_SIZE = "com.ibm.rcp.platform.BRANDING_BAR_PAGE_TITLE_FONT_POINT_SIZE"; //$NON-NLS-1$
	private static final String BRANDING_BAR_ICONS_ONLY = "com.ibm.rcp.platform.BRANDING_BAR_ICONS_ONLY"; //$NON-NLS-1$

	private static final RGB DEFAULT_BACKGROUND_COLOR = new RGB(0, 0, 0);
	private static final RGB DEFAULT_FOREGROUND_COLOR = new RGB(255, 255, 255);

	private static final int DEFAULT_APP_TITLE_FONT_SIZE = 14;

	private Color bannerBackgroundColor;
	private Color bannerBackgroundColorBegin;
	private Color bannerBackgroundColorEnd;
	private Image leftImage;
	private Image rightImage;
	private Image backgroundImage;

	// Application Title
	private boolean isApplicationTitleVisible = true;

	private int titleXPos;
	private int titleYPos;

	private int titleFontSize;
	private Font titleFont;
	private Color titleColor;

	private String title;

	/**
	 * Creates the banner and reads its theme data.
	 * 
	 * @param parent
	 * @param style
	 */
	public Banner(Composite parent, int style) {

		super(parent, style);

		// Theme data must be read first, because setBackground below uses the background color it
		// resolves.
		processThemeData();
		setBackground(bannerBackgroundColor);

		addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				doPaint(e);
			}

		});
	}

	/**
	 * Draw the custom painting of the Banner
	 * 
	 * @param e
	 */
	private void doPaint(PaintEvent e) {
		// The listener is only registered on this Banner, so the event widget is always a Banner.
		Banner cp = (Banner) e.widget;
		int width = cp.getSize().x;
		int height = cp.getSize().y;
		// Draw Background color if the gradient colors are not the same
		if (bannerBackgroundColorBegin != bannerBackgroundColorEnd) {
			// The gradient check compares references. When neither gradient key is set, both ends
			// fall back to the same background Color, so no gradient is drawn and the plain
			// background shows.
			e.gc.setForeground(bannerBackgroundColorBegin);
			e.gc.setBackground(bannerBackgroundColorEnd);
			e.gc.fillGradientRectangle(0, 0, width, height, false);
		}

		// Draw Background Image if specified
		if (backgroundImage != null) {
			// Check if the background is wider than the image
			int backgroundWidth = width;
			int backgroundImageWidth = backgroundImage.getBounds().width;
			if (backgroundWidth > backgroundImageWidth) {
				// One extra tile covers the remainder. For example, a width of 500 with a
				// 120-pixel image gives repeatCount 4, so 5 tiles start at 0, 120, 240, 360 and
				// 480, and the last one is clipped.
				int repeatCount = backgroundWidth
						/ backgroundImageWidth;
				int tempPos = 0;

				// Iterate and paint the image until complete width is filled
				for (int i = 0; i < repeatCount + 1; i++) {
					// Each tile is centered vertically. The narrower-than-image case below is
					// drawn at 0,0 without centering.
					int y = height
							/ 2
							- backgroundImage.getBounds().height/ 2;

					e.gc.drawImage(backgroundImage, tempPos, y);
					tempPos = tempPos + backgroundImageWidth;
				}
			} else {
				// For all other cases, use the easy way
				e.gc.drawImage(backgroundImage, 0, 0);
			}
		}

		// Draw the images if specified
		if (rightImage != null) {
			int y = height / 2
					- rightImage.getBounds().height / 2;
			// The right image sits flush with the right edge, centered vertically. For example, a
			// height of 40 and an image height of 24 give y = 20 - 12 = 8.
			int x = (width - rightImage.getBounds().width);
			e.gc.drawImage(rightImage, x, y);
		}

		// Without a left image the title is placed as beside an empty image of the full height.
		int y = leftImage != null ? height / 2 - leftImage.getBounds().height / 2 : 0;
		if (leftImage != null) {
			e.gc.drawImage(leftImage, 0, y);
		}

		if (title != null && isApplicationTitleVisible) {
			e.gc.setFont(titleFont);
			Rectangle rect = leftImage != null ? leftImage.getBounds() : new Rectangle(0, 0, 0, height);
			// The title starts 3 pixels to the right of the left image.
			titleXPos = rect.width + 3;
			// With y = 8, an image height of 24 and a font height of 18, this gives (8 + 24) / 2 -
			// 9 = 7.
			titleYPos = (y + rect.height) / 2
					- e.gc.getFontMetrics().getHeight() / 2;
			e.gc.setForeground(titleColor);
			e.gc.drawText(title, titleXPos, titleYPos, SWT.DRAW_TRANSPARENT);
		}
	}

	/**
	 * Read the theme data that is used to populate the instance data (colors
	 * instance, fonts, etc).
	 */
	private void processThemeData() {

		ITheme currentTheme = PlatformUI.getWorkbench().getThemeManager()
				.getCurrentTheme();
		ColorRegistry colorRegistry = currentTheme
				.getColorRegistry();

		// Theme data for background colors
		bannerBackgroundColor = colorRegistry
				.get(BRANDING_BAR_BACKGROUND_COLOR);
		if (bannerBackgroundColor == null) {
			// Without a theme value, the background defaults to black.
			bannerBackgroundColor = new Color(null, DEFAULT_BACKGROUND_COLOR);
		}

		// Theme data for images
		leftImage = getImage(currentTheme.getString(BRANDING_BAR_IMAGE_LEFT));
		rightImage = getImage(currentTheme.getString(BRANDING_BAR_IMAGE_RIGHT));
		backgroundImage = getImage(currentTheme
				.getString(BRANDING_BAR_IMAGE_BACKGROUND));
		// In icons-only mode the title stays hidden even after setTitle.
		if (currentTheme.getBoolean(BRANDING_BAR_ICONS_ONLY)) {
			isApplicationTitleVisible = false;
		}

		// Theme data for foreground color and font
		titleColor = colorRegistry.get(BRANDING_BAR_FOREGROUND_COLOR);
		if (titleColor == null) {
			titleColor = new Color(Display.getDefault(), DEFAULT_FOREGROUND_COLOR);
		}

		bannerBackgroundColorBegin = colorRegistry
				.get(BRANDING_BAR_BACKGROUND_COLOR_BEGIN);
		// This falls back to the same object as the plain background; doPaint relies on that to
		// skip the gradient.
		if (bannerBackgroundColorBegin == null) {
			bannerBackgroundColorBegin = bannerBackgroundColor;
		}

		bannerBackgroundColorEnd = colorRegistry
				.get(BRANDING_BAR_BACKGROUND_COLOR_END);
		if (bannerBackgroundColorEnd == null) {
			bannerBackgroundColorEnd = bannerBackgroundColor;
		}

		titleFontSize = currentTheme.getInt(BRANDING_BAR_FONT_POINT_SIZE);
		// A size of 0 is treated as not configured.
		if (titleFontSize == 0) {
			titleFontSize = DEFAULT_APP_TITLE_FONT_SIZE;
		}

		titleFont = new Font(Display.getDefault(), "", titleFontSize, SWT.BOLD); //$NON-NLS-1$

	}

	/**
	 * Dispose any images, fonts and colors used as part of this banner.
	 */
	@Override
	public void dispose() {
		// The images are created per banner by getImage, so this banner owns and disposes them.
		super.dispose();
		if (backgroundImage != null) {
			backgroundImage.dispose();
		}
		if (leftImage != null) {
			leftImage.dispose();
		}
		if (rightImage != null) {
			rightImage.dispose();
		}

		titleFont.dispose();
		bannerBackgroundColor.dispose();
		titleColor.dispose();
	}

	/**
	 * Internal API used to get the images set in the theme for this banner.
	 * 
	 * @param imagePath
	 * @return an image as specified in the resource theme, the missing image
	 *         if it cannot be loaded, or null if no path is given.
	 */
	private Image getImage(String imagePath) {
		Image image = null;
		// A null or empty path means no image. A path that is not a valid URL, or fails to load,
		// yields the missing-image placeholder instead of null.
		if (imagePath != null && !imagePath.equalsIgnoreCase("")) { //$NON-NLS-1$
			try {
				URL url = new URL(imagePath);
				ImageDescriptor id = ImageDescriptor.createFromURL(url);
				image = id.createImage();
			} catch (Exception e) {
				image = ImageDescriptor.getMissingImageDescriptor()
						.createImage();
			}
		}
		return image;
	}

	/**
	 * Update the text which is displayed in the banner
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
		// Repaint so the new text appears; a null title draws no text.
		redraw();
	}

	/**
	 * Get the current text which is displayed in the banner
	 * 
	 * @return title
	 */
	public String getTitle() {
		return this.title;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// A hidden banner reserves no space in the layout.
		if (!getVisible()) {
			return new Point(0, 0);
		}

		Point position = null;
		// This GC exists only to measure the font height and is disposed right away to release its
		// handle.
		GC gc = new GC(this);
		gc.setFont(titleFont);
		int fontHeight = gc.getFontMetrics().getHeight();
		gc.dispose();
		// The height is the tallest of the left image, the right image and the title line; a missing
		// image counts as 0. The width uses -1 (SWT.DEFAULT), ignoring wHint.
		position = super.computeSize(-1, Math.max(Math.max(leftImage != null ? leftImage.getBounds().height : 0,
				rightImage != null ? rightImage.getBounds().height : 0), fontHeight),
				changed);
		return position;
	}

}
