/*
 * Composes a badge onto a corner of an image: the builder methods store a base image, an overlay
 * and a corner, and createImage draws both into a new image the size of the base. createNotifImage
 * builds such an overlay, an 11-pixel red circle with a white count, whose background color is
 * then marked transparent so only the circle shows. Both methods return new images that the caller
 * owns.
 */
package com.ibm.rcp.ui.internal;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Puts a notification badge (a count in a red circle) on a corner of an image:
 * <code>new BadgeNotificationImageOverlayer().baseImage(image).overlayImage(createNotifImage(3))
 * .overlayImagePosition(OverlayedImagePosition.TOP_RIGHT).createImage()</code>.
 */
public class BadgeNotificationImageOverlayer {

	public enum OverlayedImagePosition {
		TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
	}

	private static final int BADGE_SIZE = 11;

	/**
	 * Fills the square behind the circle and then becomes the transparent pixel, so any pixel of
	 * exactly this color ends up transparent.
	 */
	private static final RGB TRANSPARENT = new RGB(255, 0, 255);

	private Image baseImage;

	private Image overlayImage;

	private OverlayedImagePosition position = OverlayedImagePosition.TOP_RIGHT;

	public BadgeNotificationImageOverlayer baseImage(Image image) {
		this.baseImage = image;
		return this;
	}

	public BadgeNotificationImageOverlayer overlayImage(Image image) {
		this.overlayImage = image;
		return this;
	}

	public BadgeNotificationImageOverlayer overlayImagePosition(OverlayedImagePosition position) {
		this.position = position;
		return this;
	}

	/**
	 * @return a new image, the base image with the overlay drawn on its corner; the caller
	 *         disposes it
	 */
	public Image createImage() {
		final Rectangle base = baseImage.getBounds();
		final Rectangle overlay = overlayImage.getBounds();
		// Left corners start at x 0, right ones at base width minus overlay width; a 16x16 base
		// with an 11x11 badge at TOP_RIGHT gives x 5, y 0.
		final int x = position == OverlayedImagePosition.TOP_LEFT || position == OverlayedImagePosition.BOTTOM_LEFT ? 0
				: base.width - overlay.width;
		final int y = position == OverlayedImagePosition.TOP_LEFT || position == OverlayedImagePosition.TOP_RIGHT ? 0
				: base.height - overlay.height;
		return new CompositeImageDescriptor() {
			protected void drawCompositeImage(int width, int height) {
				drawImage(createCachedImageDataProvider(baseImage), 0, 0);
				drawImage(createCachedImageDataProvider(overlayImage), x, y);
			}

			protected Point getSize() {
				return new Point(base.width, base.height);
			}
		}.createImage();
	}

	/**
	 * @return a new badge image showing the count (more than 99 shows "99+"); the caller disposes
	 *         it
	 */
	public static Image createNotifImage(int count) {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		String text = count > 99 ? "99+" : Integer.toString(count); //$NON-NLS-1$
		Image image = new Image(display, BADGE_SIZE, BADGE_SIZE);
		GC gc = new GC(image);
		gc.setBackground(new Color(TRANSPARENT));
		gc.fillRectangle(0, 0, BADGE_SIZE, BADGE_SIZE);
		gc.setBackground(display.getSystemColor(SWT.COLOR_RED));
		gc.fillOval(0, 0, BADGE_SIZE, BADGE_SIZE);
		gc.setFont(display.getSystemFont());
		gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		Point extent = gc.textExtent(text);
		// Centers the text in the circle; text wider than 11 pixels, such as "99+", gets a
		// negative offset and is clipped at the image edges.
		gc.drawText(text, (BADGE_SIZE - extent.x) / 2, (BADGE_SIZE - extent.y) / 2, true);
		gc.dispose();
		// The pixel data is taken and the drawn image freed, so the transparency can be set on the
		// data and a new image built from it.
		ImageData data = image.getImageData();
		image.dispose();
		// the corners around the circle become transparent
		data.transparentPixel = data.palette.getPixel(TRANSPARENT);
		return new Image(display, data);
	}
}
