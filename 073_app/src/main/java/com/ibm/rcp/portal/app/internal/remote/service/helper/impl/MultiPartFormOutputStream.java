package com.ibm.rcp.portal.app.internal.remote.service.helper.impl;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a multipart/form-data request body (RFC 2388) to a stream.
 */
public class MultiPartFormOutputStream {

	private static final String NEWLINE = "\r\n"; //$NON-NLS-1$

	private static final String PREFIX = "--"; //$NON-NLS-1$

	private final DataOutputStream out;

	private final String boundary;

	/**
	 * @param os the stream of the request body
	 * @param boundary the boundary between the parts; it must not occur in their data
	 */
	public MultiPartFormOutputStream(OutputStream os, String boundary) {
		this.out = new DataOutputStream(os);
		this.boundary = boundary;
	}

	/**
	 * @return the value of the Content-Type request header for a body with this boundary
	 */
	public static String getContentType(String boundary) {
		return "multipart/form-data; boundary=" + boundary; //$NON-NLS-1$
	}

	/**
	 * Writes a file part: the field and the file are both named name.
	 */
	public void writeFile(String name, String mimeType, InputStream is) throws IOException {
		out.writeBytes(PREFIX + boundary + NEWLINE);
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"" + NEWLINE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (mimeType != null) {
			out.writeBytes("Content-Type: " + mimeType + NEWLINE); //$NON-NLS-1$
		}
		out.writeBytes(NEWLINE);
		byte[] data = new byte[1024];
		int r;
		while ((r = is.read(data, 0, data.length)) != -1) {
			out.write(data, 0, r);
		}
		out.writeBytes(NEWLINE);
		out.flush();
	}

	/**
	 * Writes the closing boundary and closes the stream.
	 */
	public void close() throws IOException {
		out.writeBytes(PREFIX + boundary + PREFIX + NEWLINE);
		out.flush();
		out.close();
	}
}
