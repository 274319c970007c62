/*
 * URLTransfer is an SWT byte-array transfer, under one registered type, that carries a URL, a
 * URIDescriptor or a URLDESCRIPTOR through drag and drop. Plain URLs travel as raw text.
 * Descriptors travel as length-prefixed records: a five-byte marker, the URI or URL text, then a
 * UTF-8 label or a zero length. nativeToJava reads the first int, and if it is five and the bytes
 * match a marker, it rebuilds the matching descriptor; otherwise it decodes the whole buffer as
 * URL text.
 */
package com.ibm.rcp.swt.dnd;

import com.ibm.rcp.swt.dnd.internal.URLDESCRIPTOR;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class URLTransfer extends ByteArrayTransfer {

	private static final String TYPENAME = "UNIFORMRESOURCELOCATOR"; //$NON-NLS-1$

	/**
	 * Registered once at class load; getTypeIds and getTypeNames return it with TYPENAME in
	 * matching single-element arrays.
	 */
	private static final int TYPEID = registerType(TYPENAME);

	private static URLTransfer _instance = new URLTransfer();

	private static final String URL_MARKER_STRING = "$URL$"; //$NON-NLS-1$

	private static final String URI_MARKER_STRING = "$URI$"; //$NON-NLS-1$

	/**
	 * Both markers are five characters long; nativeToJava compares marker text only when the first
	 * int equals this value, so a marker of another length would never be recognised.
	 */
	private static final int MARKER_STRING_LENGTH = 5;

	/**
	 * Returns the singleton URL transfer instance.
	 */
	public static URLTransfer getInstance() {
		return _instance;
	}

	/*
	 * @see Transfer#getTypeIds()
	 */
	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	/*
	 * @see Transfer#getTypeNames()
	 */
	protected String[] getTypeNames() {
		return new String[] { TYPENAME };
	}

	protected void javaToNative(Object object, TransferData transferData) {
		if (isSupportedType(transferData) && object != null) {
			if (object instanceof URL) {
				// Raw default-charset text with no length prefix; nativeToJava's final branch
				// reads this form.
				super.javaToNative(((URL) object).toString().getBytes(), transferData);
			} else if (object instanceof URIDescriptor) {
				URIDescriptor descriptor = (URIDescriptor) object;
				// A descriptor without a URI writes nothing for this transfer.
				if (descriptor.uri == null)
					return;
				try {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// write marker string
					DataOutputStream dataOut = new DataOutputStream(os);
					byte[] buf = URI_MARKER_STRING.getBytes();
					// The record layout for URI "a:b" with label "Hi" is int 5, "$URI$", int 3,
					// "a:b", int 2, "Hi", which is 22 bytes in all.
					dataOut.writeInt(buf.length);
					dataOut.write(buf);
					buf = descriptor.uri.toString().getBytes();
					dataOut.writeInt(buf.length);
					dataOut.write(buf);
					if (descriptor.label != null) {
						byte[] bytes = null;

						try {
							bytes = descriptor.label.getBytes("UTF-8"); //$NON-NLS-1$
						} catch (UnsupportedEncodingException e) {
							bytes = descriptor.label.getBytes();
						}

						dataOut.writeInt(bytes.length);
						dataOut.write(bytes);
					} else {
						// A zero length stands for no label; the reader skips lengths of zero or
						// less, so the label comes back null.
						dataOut.writeInt(0);
					}

					byte[] out = os.toByteArray();
					dataOut.close();
					super.javaToNative(out, transferData);
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else if (object instanceof URLDESCRIPTOR) {
				// Same record layout as the URI branch, with the URL marker and the URL's text.
				URLDESCRIPTOR descriptor = (URLDESCRIPTOR) object;
				if (descriptor.url == null)
					return;
				try {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// write marker string
					DataOutputStream dataOut = new DataOutputStream(os);
					byte[] buf = URL_MARKER_STRING.getBytes();
					dataOut.writeInt(buf.length);
					dataOut.write(buf);
					buf = descriptor.url.toString().getBytes();
					dataOut.writeInt(buf.length);
					dataOut.write(buf);
					if (descriptor.label != null) {
						byte[] bytes = null;

						try {
							bytes = descriptor.label.getBytes("UTF-8"); //$NON-NLS-1$
						} catch (UnsupportedEncodingException e) {
							bytes = descriptor.label.getBytes();
						}

						dataOut.writeInt(bytes.length);
						dataOut.write(bytes);
					} else {
						dataOut.writeInt(0);
					}

					byte[] out = os.toByteArray();
					dataOut.close();
					super.javaToNative(out, transferData);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
	}

	protected Object nativeToJava(TransferData transferData) {

		if (isSupportedType(transferData)) {
			byte[] buffer = (byte[]) super.nativeToJava(transferData);
			if (buffer == null)
				return null;

			DataInputStream dataIn = null;

			try {
				ByteArrayInputStream iStream = new ByteArrayInputStream(buffer);
				dataIn = new DataInputStream(iStream);

				URL result = null;
				String markerString = null;

				// An empty buffer yields null.
				if (dataIn.available() <= 0) {
					return null;
				}
				// For raw URL text these are the first four text bytes, e.g. "http" reads as a
				// large positive int, not 5, so markerString stays null and the fallback branch
				// runs.
				int len = dataIn.readInt();
				if (len <= 0) {
					return null;
				}
				// peek at data to see what data was sent
				if (len == MARKER_STRING_LENGTH) {
					// get the marker
					byte[] bytes = new byte[len];
					dataIn.read(bytes);
					markerString = new String(bytes);
				}

				if (URI_MARKER_STRING.equals(markerString)) {
					String urlString = ""; //$NON-NLS-1$
					String label = null;

					URIDescriptor _uri = new URIDescriptor();

					if (dataIn.available() > 0) {
						len = dataIn.readInt();
						// The length must be positive and fit in the remaining bytes; otherwise
						// the whole drop yields null rather than a partial descriptor.
						if (len <= 0 || len > dataIn.available()) {
							return null;
						}

						byte[] bytes = new byte[len];
						dataIn.read(bytes);

						urlString = new String(bytes);

						try {
							// Text that does not parse as a URI yields null.
							_uri.uri = new URI(urlString);
						} catch (Exception e) {
							return null;
						}
					} else {
						return null;
					}

					if (dataIn.available() > 0) {
						len = dataIn.readInt();
						// An out-of-range label length is skipped, and the descriptor is returned
						// with a null label.
						if (len > 0 && len <= dataIn.available()) {
							byte[] bytes = new byte[len];
							dataIn.read(bytes);
							try {
								label = new String(bytes, "UTF-8"); //$NON-NLS-1$
							} catch (UnsupportedEncodingException e) {
								label = new String(bytes);
							}

							_uri.label = label;

						}
					} else {
						// A record that ends after the URI still decodes, with no label.
						return _uri;
					}

					// any remaining data is left unread
					if (dataIn.available() <= 0) {
						return _uri;
					}
					return _uri;

				} else if (URL_MARKER_STRING.equals(markerString)) {
					String urlString = ""; //$NON-NLS-1$
					String label = null;

					URLDESCRIPTOR url = new URLDESCRIPTOR();
					if (dataIn.available() > 0) {
						len = dataIn.readInt();
						if (len <= 0 || len > dataIn.available()) {
							return null;
						}

						byte[] bytes = new byte[len];

						dataIn.read(bytes);
						urlString = new String(bytes);

						// A malformed URL throws an IOException subtype, which is caught below,
						// printed, and leads to a null result.
						url.url = new URL(urlString);

					} else {
						return null;
					}

					if (dataIn.available() > 0) {
						len = dataIn.readInt();
						if (len > 0 && len <= dataIn.available()) {
							byte[] bytes = new byte[len];
							dataIn.read(bytes);
							try {
								label = new String(bytes, "UTF-8"); //$NON-NLS-1$
							} catch (UnsupportedEncodingException e) {
								label = new String(bytes);
							}

							url.label = label;

						}
					} else {
						return url;
					}

					// any remaining data is left unread
					if (dataIn.available() <= 0) {
						return url;
					}
					return url;

				} else {
					String urlString = ""; //$NON-NLS-1$
					try {
						// Decodes the entire buffer, including the four bytes already read as an
						// int, as UTF-8. Blank text gives null.
						urlString = new String(buffer, "UTF-8"); //$NON-NLS-1$
					} catch (UnsupportedEncodingException e) {
						urlString = new String(buffer);
					}
					urlString = urlString.trim();
					if (urlString.length() > 0)
						result = new URL(urlString);
					return result;

				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every return path above, closing the stream over the copied buffer.
				try {
					if (dataIn != null)
						dataIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return null;
	}

}
