package com.ibm.collaboration.realtime.ui.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * Class BitmapTransfer is a class for transfering a bitmap via ByteArrayTransfer.
 * 
 *
 */
public class BitmapTransfer extends ByteArrayTransfer {

	/**
	 * Get a new instance of this class.
	 * @return
	 */
	public static BitmapTransfer getInstance() {
		// Returns a fresh instance on every call rather than a shared one.
		return new BitmapTransfer();
	}

	/**
	 * Get all the type names that this class accepts
	 * 
	 * @return array of type names
	 * @see ByteArrayTransfer#getTypeNames()
	 */
	@Override
	protected String[] getTypeNames() {
		return new String[] { "CF_DIB" }; //$NON-NLS-1$
	}

	/**
	 * Get all the type identifiers that this class accepts
	 * 
	 * @return array of type identifiers
	 * @see ByteArrayTransfer#getTypeIds()
	 */
	@Override
	protected int[] getTypeIds() {
		// Must stay parallel to getTypeNames: one id per name, in the same order.
		return new int[] { 8 };
	}

	/**
	 * Size of the BITMAPFILEHEADER that starts every .bmp file; the CF_DIB format is the rest of
	 * the file. For example, a 1,000-byte .bmp stream yields a 986-byte DIB.
	 */
	private static final int OFFSET_CF_DIB = 14;

	/**
	 * Converts an image into its CF_DIB platform representation.
	 */
	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		if (isSupportedType(transferData)) {
			ImageLoader imageLoader = new ImageLoader();
			// Any other object type leaves data null, so nothing is written.
			if (object instanceof Image) {
				Image image = (Image) object;
				imageLoader.data = new ImageData[] { image.getImageData() };
			} else if (object instanceof ImageData[]) {
				imageLoader.data = (ImageData[]) object;
			}

			// we have to eliminate the BITMAPFILEHEADER and just grab the contents of
			// the CF_DIB portion of the .bmp
			if (imageLoader.data != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				imageLoader.save(baos, SWT.IMAGE_BMP);
				byte[] byteArray = baos.toByteArray();
				byte bmpPart[] = new byte[byteArray.length - OFFSET_CF_DIB];
				for (int i = OFFSET_CF_DIB; i < byteArray.length; i++) {
					bmpPart[i - OFFSET_CF_DIB] = byteArray[i];
				}
				super.javaToNative(bmpPart, transferData);
			}
		}
	}

	/**
	 * Extracts the supported Java objects from a TransferData object.
	 */
	@Override
	protected Object nativeToJava(TransferData transferData) {
		if (isSupportedType(transferData)) {
			byte[] dibBuffer = (byte[]) super.nativeToJava(transferData);
			// No data on the clipboard yields null instead of a decoded image.
			if (dibBuffer == null)
				return null;
			ByteArrayInputStream inStream = new ByteArrayInputStream(dibBuffer);
			return BitmapDecoder.loadbitmap(Display.getDefault(), inStream);
		}
		return null;
	}

}
