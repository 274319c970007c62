/*
 * Builds one icon by drawing an overlay on top of a base icon loaded from the plugin bundle. The
 * constructor takes the overlay and records the base icon's size. getImageData paints both images
 * into a temporary image of that size, then uses the base icon's alpha channel, made fully opaque
 * wherever the overlay is not transparent.
 */
package com.ibm.rcp.platform.personality.internal.widgets;

import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;

import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/*
 * Image descriptor that draws an overlay image on top of the base icon.
 */
public class PageImageDescriptor extends ImageDescriptor {
	
	/**
	 * Field initializers run before the constructor body, so the base image is already loaded when
	 * the constructor reads its bounds for the size.
	 */
	private Image baseImage = getBaseImage();
	private Image overlay = null;
	private Point size = null;
	
	public PageImageDescriptor(Image overlay) {
		this.overlay = overlay;
		size = new Point(baseImage.getBounds().width, baseImage.getBounds().height);
	}
	
	protected Point getSize(){
		return size;
	}
	
	public ImageData getImageData() {
		Image image = new Image (null, size.x, size.y);
		GC gc = new GC (image);
		/* Draw base Image */
		gc.drawImage(baseImage, 0, 0);
		gc.drawImage(overlay, 0, 0);
		gc.dispose();
		
		ImageData imgData = image.getImageData();
		byte[] alphaBytes = baseImage.getImageData().alphaData;
		
		Rectangle r = overlay.getBounds();
		ImageData imgDataMask = overlay.getImageData().getTransparencyMask();
		
		//Make every non-transparent pixel of the overlay fully opaque
		for (int y=0; y< Math.min(r.height, size.y); y++){
			for (int x=0; x< Math.min(r.width, size.x); x++){
				if (imgDataMask.getPixel(x,y) != 0){
					// Alpha bytes are indexed row by row, one per pixel, so in a 16-wide icon
					// pixel (2,1) maps to index 18; -1 as a byte is 255, fully opaque.
					alphaBytes[y*size.x + x] = (byte)-1;
				}
			}	
		}
		
		//Set the new alpha values and assign it to the composed imageData
		imgData.alphaData = alphaBytes;
		// With no transparent pixel and no mask, the alpha data alone sets transparency.
		imgData.transparentPixel = -1;
		imgData.maskData = null;
		
		// The pixel data has already been read out, so the temporary image can be released here.
		image.dispose();

		return imgData;		
	}
		
	public Image getBaseImage(){
                final IPath imagePath = new Path("icons/esp_icon.png");
                URL url = Platform.find(PlatformPersonalityPlugin.getDefault().getBundle(), imagePath);

		ImageDescriptor de = ImageDescriptor.createFromURL(url);
		if (de == null) return null;
		return de.createImage();
	}	
}
