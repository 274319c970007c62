package com.ibm.rcp.net.http.internal;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * InputStreamWrapper
 *  
 */
public class InputStreamWrapper extends FilterInputStream {
	
	// For logging, use the package name, which is the plugin name, to create a logger.
	public static final String CLAZZ = InputStreamWrapper.class.getName();
	private static Logger _logger = Logger.getLogger(InputStreamWrapper.class.getPackage().getName());

	private static final int BUFFERSIZE = 400;

	private byte[] bytes = null;
	private int cacheReadPos = 0;
	private boolean useCache = false;

	/**
	 * Creates an alternate wrapped InputStream that is wrapped around the original
	 * inputstream.
	 * 
	 * The stream will be parsed by this implementation of the inputstream and allow for
	 * returned data to be reset.
	 * 
	 * @param in
	 */
	public InputStreamWrapper(InputStream in) {
		super(in);
		// This initial array is read only after unread(); until then every read goes to the
		// underlying stream.
		bytes = new byte[BUFFERSIZE];
		cacheReadPos = 0;
		useCache = false;
	}

	/**
	 * This does not allow for marking on the stream as it is read
	 */
	@Override
    public synchronized void mark(int i) {
	}

	/**
	 * This stream does not provide mark/reset
	 */
	@Override
    public boolean markSupported() {
		return false;
	}

	/**
	 * This stream does not provide mark/reset
	 */
	@Override
    public synchronized void reset() throws IOException {
		throw new IOException("mark/reset not supported"); //$NON-NLS-1$
	}

	/**
	 * If read is performed from the top of the cache, we ignore the original input stream
	 * If it is exhausted we return -1
	 * However, if read is directed toward the original inputstream, we perform normal read
	 */
	@Override
    public int read() throws IOException {
		final String METHOD_NAME = "read";
		if (useCache) {
			if (cacheReadPos < bytes.length) {
				// Masking maps the signed byte to 0..255, so a byte of 0xFF is not mistaken for
				// end of stream (-1).
				return bytes[cacheReadPos++] & 0xff;
			} else {
				_logger.logp(Level.FINE, CLAZZ,
						METHOD_NAME, "Read to the end"); //$NON-NLS-1$
				return -1;
			}
		} else {
			return super.read();
		}
	}

	/**
	 * If read is performed from the top of the cache, we ignore the original input stream
	 * If it is exhausted we return -1
	 * However, if read is directed toward the original inputstream, we perform normal read
	 */
	@Override
    public int read(byte[] buf, int off, int len) throws IOException {
		if (useCache) {
			if (buf == null) {
				throw new IllegalArgumentException();
			} else if (off < 0 || len < 0 || len > buf.length - off) {
				throw new IndexOutOfBoundsException();
			} else if (len == 0) {
				return 0;
			}
			// Copies min(len, remaining). For example, with 10 bytes left and len 4, it copies 4;
			// when nothing is left it returns -1.
			int avail = bytes.length - cacheReadPos;
			if (avail > 0) {
				if (len < avail) {
					avail = len;
				}
				System.arraycopy(bytes, cacheReadPos, buf, off, avail);
				cacheReadPos += avail;
			}
			return (avail <= 0) ? -1 : avail;
		} else {
			return super.read(buf, off, len);
		}
	}

	/**
	 * If skip is performed on the cache, we ignore the original input stream
	 * and skip at most the bytes left in the cache
	 * However, if skip is directed toward the original inputstream, we perform normal skip
	 */
	@Override
    public long skip(long n) throws IOException {
		if (useCache) {
			if (n <= 0) {
				return 0;
			}
			// Skips at most the remaining cached bytes and returns 0 once the cache is exhausted.
			long avail = bytes.length - cacheReadPos;
			if (avail > 0) {
				if (n < avail) {
					avail = n;
				}
				cacheReadPos += avail;
			}
			return avail;
		} else {
			return super.skip(n);
		}
	}
	
	/**
	 * 
	 * @return the available number of bytes left to be read
	 * @throws IOException
	 */
	@Override
    public int available() throws IOException {
		if (useCache) {
			return bytes.length - cacheReadPos;
		} else {
			return super.available();
		}
	}
	
	/**
	 * Close only needs to be called when inputstream isn't required any longer
	 * @throws IOException
	 */
	@Override
    public void close() throws IOException {
		// A second close does nothing because in is set to null.
		if (in == null) {
			return;
		}
		in.close();
		in = null;
		bytes = null;
		useCache = false;
		cacheReadPos = 0;
	}

	/**
	 * Unread essentially pushes back all contents into the inputstream
	 * @param bs
	 */
	public void unread(byte[] bs) {
		// Replaces the cache rather than prepending to it, and keeps the array by reference. Once
		// in cache mode, reads never return to the underlying stream.
		bytes = bs;
		useCache = true;
		cacheReadPos = 0;
	}
}
