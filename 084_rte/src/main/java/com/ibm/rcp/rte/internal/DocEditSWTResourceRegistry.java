package com.ibm.rcp.rte.internal;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

/**
 * This class is the font, image, and color registry.
 */
public class DocEditSWTResourceRegistry {

	private static final String CLASS_NAME = DocEditSWTResourceRegistry.class.getName();
	private static final String PKG = DocEditSWTResourceRegistry.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);
	/**
	 * The registries own what they create, so callers must not dispose the Images, Fonts or Colors
	 * they get back.
	 */
	private ImageRegistry imageReg = new ImageRegistry();
	private FontRegistry fontReg = new FontRegistry();
	private ColorRegistry colorReg = new ColorRegistry();

	/**
	 * One shared instance, created on first use by init(). Every static getter calls init() first,
	 * so registries is never null when it is used there.
	 */
	private static DocEditSWTResourceRegistry registries = null;

	private DocEditSWTResourceRegistry() {
	}

	/**
	 * Creates the DocEditSWTResourceRegistry.
	 */
	private static void init() {
		if (registries == null) {
			registries = new DocEditSWTResourceRegistry();
		}
	}

	/**
	 * Retrieves the image associated with the image file name.
	 * 
	 * @param imageName the name of the image file.
	 * @return the image associated with the image name.
	 */
	public static Image getImage(String imageName) {
		init();
		return registries.getImage2(imageName);
	}

	/**
	 * Get the image.
	 * 
	 * @param imageName the name of the image.
	 * @return image.
	 */
	private Image getImage2(String imageName) {
		// Images are cached by file name: the first request loads the file and later requests
		// return the same Image.
		Image image = (imageReg.get(imageName)); 
		if (image == null) {
			image = createImage(imageName);
			imageReg.put(imageName, image); 
		}
		return image;
	}

	/**
	 * Create an image.
	 * 
	 * @param fileName the name of the image file.
	 * @return image.
	 */
	
	private Image createImage(String fileName) {
		final String iconPath = "icons/"; //$NON-NLS-1$
		ImageDescriptor descriptor = null;
		try {
			URL installURL = EditorUtil.getUrl();
			URL url = null;
			// Resolves icons/<fileName> against the bundle root, e.g. "bold.gif" becomes
			// <root>/icons/bold.gif.
			url = new URL(installURL, iconPath + fileName);
			descriptor = ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			logger.logp(Level.WARNING, CLASS_NAME, "createImage", "MalformedURLException from DocEditSWTResourceRegistry", e); //$NON-NLS-1$
			// A malformed URL falls back to the missing-image descriptor, so a placeholder image
			// is cached under that name instead of null.
			descriptor = ImageDescriptor.getMissingImageDescriptor();
		}
		return descriptor.createImage();
	}
	/**
	 * This method will get or create a font for the passed font data. 
	 * 
	 * @param data The font data 
	 * @return a font for the passed font data
	 */
	public static Font getFont(FontData data) {
		init();
		return registries.getFont2(data);
	}
	
	/**
	 * Retrieves a font for the passed font data, registered under the 
	 * string form of the font data.
	 * 
	 * @param data The font data 
	 * @return a font for the passed font data
	 */
	private Font getFont2(FontData data) {
		// The key is the FontData string, so equal font data always maps to one shared Font.
		String key = data.toString();
		Font font = fontReg.hasValueFor(key) ? fontReg.get(key) : null;
		if (font == null) {
			// put() only records the font data; the registry creates the Font on the get() that
			// follows.
			fontReg.put(key, new FontData[] { data });
			font = fontReg.get(key);
		}
		return font;
	}

	/**
	 * Retrieves the Color associated with the RGB object.
	 * 
	 * @param rgbColor the RGB object.
	 * @return color associated with the RGB object.
	 */
	public static Color getColor(RGB rgbColor) {
		init();
		return registries.getColor2(rgbColor);
	}

	/**
	 * Retrieves the Color associated with the RGB object.
	 * 
	 * @param rgbColor RGB object for Color obj.
	 * @return the Color object for the RGB
	 */
	private Color getColor2(RGB rgbColor) {
		// The key is RGB.toString(), e.g. "RGB {255, 0, 0}", so each distinct colour is registered
		// once.
		String key = rgbColor.toString();
		Color color = colorReg.get(key); 
		if (color == null) {
			colorReg.put(key, rgbColor); 
			color = colorReg.get(key);
		}
		return color;
	}
}
