/*
 * Stands in for org.eclipse.swt.internal.cocoa.OS of the SWT Cocoa port, for the one call the
 * macOS browser support (044) makes: NSAddImage, which loads a native library by path.
 */
package org.eclipse.swt.internal.cocoa;

public class OS {

	/** The option that makes a failed load return 0 instead of ending the process. */
	public static final int NSADDIMAGE_OPTION_RETURN_ON_ERROR = 1;

	/**
	 * Loads the library named by the null-terminated path; returns 0 when it cannot be loaded
	 * and the options ask for a return on error, else 1.
	 */
	public static long NSAddImage(byte[] image_name, int options) {
		int length = 0;
		while (length < image_name.length && image_name[length] != 0) length++;
		try {
			System.load(new String(image_name, 0, length));
			return 1;
		} catch (UnsatisfiedLinkError e) {
			if ((options & NSADDIMAGE_OPTION_RETURN_ON_ERROR) != 0) return 0;
			throw e;
		}
	}
}
