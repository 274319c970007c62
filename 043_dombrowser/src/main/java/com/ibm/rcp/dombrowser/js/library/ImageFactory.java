package com.ibm.rcp.dombrowser.js.library;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.graphics.Image;

/**
 * This class is responsible for creating images from URLs.
 */
public final class ImageFactory {
    private ImageFactory() {
    }

    /**
     * This methods uses SWT's Image.<init>(Device,InputStream) to generate an
     * SWT image. Any format that SWT supports can be used (PNG, JPG, ...).
     * 
     * @param url
     *            The URL of the image.
     * @return An SWT image fully initialised.
     * 
     * @throws IOException
     *             I/O exceptions if any.
     * @throws MalformedURLException
     *             Thrown if the URL is malformed.
     */
    public static Image getImage(String url) throws IOException, MalformedURLException {
        URL urlObj = new URL(url);
        InputStream stream = urlObj.openStream();
        try {
            // A null device makes SWT use the current thread's display. The caller owns the
            // returned image and must dispose it.
            return new Image(null, stream);
        } finally {
            // Closes the stream even when decoding fails.
            stream.close();
        }
    }
}
