/*
 * Closes byte and character streams without failing on null, copies streams through a buffer, and
 * writes strings that may be null to object streams. Each close overload ignores any IOException
 * and returns null, so a caller can close and clear a field in one assignment. The readUTF and
 * writeUTF methods must be used as a pair, since each string is framed by a leading boolean flag.
 */
package com.ibm.domino.http.bootstrap.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class StreamUtils {
	private StreamUtils() {
	}

	public static OutputStream close(OutputStream s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException ie) {
			}
		}
		return (null);
	}

	public static InputStream close(InputStream s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException ie) {
			}
		}
		return (null);
	}

	public static Writer close(Writer s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException ie) {
			}
		}
		return (null);
	}

	public static Reader close(Reader s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException ie) {
			}
		}
		return (null);
	}

	public static long copyStream(InputStream in, OutputStream out)
			throws IOException {
		// The default 8192-byte buffer copies 20000 bytes as writes of 8192, 8192 and 3616.
		return copyStream(in, out, 8192);
	}

	public static long copyStream(InputStream in, OutputStream out, int bufferSize)
			throws IOException {
		byte[] buffer = new byte[bufferSize];

		long nTotal = 0;
		// The loop stops when read returns -1 at end of stream. It also stops on 0, which happens
		// only with a zero-length buffer. The total is kept as a long so that large copies do not
		// overflow an int.
		for (int nRead = 0; 0 < (nRead = in.read(buffer));) {
			out.write(buffer, 0, nRead);
			nTotal += nRead;
		}
		return (nTotal);
	}

	public static long copyStream(Reader in, Writer out) throws IOException {
		return copyStream(in, out, 8192);
	}

	public static long copyStream(Reader in, Writer out, int bufferSize)
			throws IOException {
		char[] buffer = new char[bufferSize];

		long nTotal = 0;
		for (int nRead = 0; 0 < (nRead = in.read(buffer));) {
			out.write(buffer, 0, nRead);
			nTotal += nRead;
		}
		return nTotal;
	}

	public static String readUTF(ObjectInput input) throws IOException {
		// A true flag marks a null string, and no UTF data follows it.
		if (input.readBoolean()) {
			return null;
		} else {
			return input.readUTF();
		}
	}

	public static void writeUTF(ObjectOutput output, String str)
			throws IOException {
		if (str == null) {
			output.writeBoolean(true);
		} else {
			output.writeBoolean(false);
			output.writeUTF(str);
		}
	}
}
