package com.ibm.collaboration.realtime.ui.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * Makes images of device-independent bitmaps (the CF_DIB clipboard format: a .bmp file without
 * its 14-byte BITMAPFILEHEADER).
 */
public class BitmapDecoder {

	private static final int FILE_HEADER_SIZE = 14;

	private static final int BI_BITFIELDS = 3;

	private BitmapDecoder() {
	}

	/**
	 * @return the image of the bitmap the stream holds, or null if it is not a bitmap.
	 */
	public static Image loadbitmap(Display display, InputStream in) {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0;)
				buffer.write(chunk, 0, n);
			byte[] dib = buffer.toByteArray();
			if (dib.length < 40)
				return null;
			int headerSize = readInt(dib, 0);
			int bitCount = dib[14] & 0xFF | (dib[15] & 0xFF) << 8;
			int compression = readInt(dib, 16);
			int colorsUsed = readInt(dib, 32);
			int paletteSize = colorsUsed != 0 ? colorsUsed : (bitCount <= 8 ? 1 << bitCount : 0);
			int masks = (compression == BI_BITFIELDS && headerSize == 40) ? 12 : 0;
			int offset = FILE_HEADER_SIZE + headerSize + masks + paletteSize * 4;

			// Put the file header back so the bitmap can be read as a .bmp file.
			byte[] bmp = new byte[FILE_HEADER_SIZE + dib.length];
			bmp[0] = 'B';
			bmp[1] = 'M';
			writeInt(bmp, 2, bmp.length);
			writeInt(bmp, 10, offset);
			System.arraycopy(dib, 0, bmp, FILE_HEADER_SIZE, dib.length);
			ImageData[] data = new ImageLoader().load(new ByteArrayInputStream(bmp));
			return data.length == 0 ? null : new Image(display, data[0]);
		} catch (IOException e) {
			return null;
		} catch (SWTException e) {
			return null;
		}
	}

	private static int readInt(byte[] b, int pos) {
		return b[pos] & 0xFF | (b[pos + 1] & 0xFF) << 8 | (b[pos + 2] & 0xFF) << 16 | (b[pos + 3] & 0xFF) << 24;
	}

	private static void writeInt(byte[] b, int pos, int value) {
		for (int i = 0; i < 4; i++)
			b[pos + i] = (byte) (value >>> (8 * i));
	}
}
