package com.ibm.spamguru.util;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * A byte array value (equal by content, so it can be kept in hash sets) and the byte-level
 * helpers the mail parsing code uses: searching, matching, sub-arrays, checksums and the
 * base64 / quoted-printable / encoded-word decoders.
 */
public class ByteArray implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String HEX = "0123456789abcdef"; //$NON-NLS-1$

	private final byte[] bytes;

	public ByteArray(byte[] a) {
		this.bytes = a;
	}

	/** Copies length bytes of a from begin. */
	public ByteArray(byte[] a, int begin, int length) {
		this.bytes = new byte[length];
		System.arraycopy(a, begin, this.bytes, 0, length);
	}

	public byte[] getBytes() {
		return bytes;
	}

	public int length() {
		return bytes.length;
	}

	public boolean equals(Object o) {
		return o instanceof ByteArray && Arrays.equals(bytes, ((ByteArray) o).bytes);
	}

	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	public String toString() {
		return new String(bytes);
	}

	/** A string of n blanks, for indenting dumps. */
	public static String spaces(int n) {
		char[] c = new char[Math.max(n, 0)];
		Arrays.fill(c, ' ');
		return new String(c);
	}

	public static int indexOf(byte[] a, byte b, int from) {
		return indexOf(a, b, from, a.length);
	}

	/** Position of b in a between from and end (exclusive), or -1. */
	public static int indexOf(byte[] a, byte b, int from, int end) {
		for (int i = Math.max(from, 0); i < end && i < a.length; i++) {
			if (a[i] == b) {
				return i;
			}
		}
		return -1;
	}

	public static int indexOf(byte[] a, byte[] pattern, int from) {
		return indexOf(a, pattern, from, a.length);
	}

	/** Position of pattern in a, wholly between from and end (exclusive), or -1. */
	public static int indexOf(byte[] a, byte[] pattern, int from, int end) {
		int last = Math.min(end, a.length) - pattern.length;
		for (int i = Math.max(from, 0); i <= last; i++) {
			if (matchesAt(a, pattern, i)) {
				return i;
			}
		}
		return -1;
	}

	/** Whether pattern occurs in a at position pos. */
	public static boolean matchesAt(byte[] a, byte[] pattern, int pos) {
		if (pos < 0 || pos + pattern.length > a.length) {
			return false;
		}
		for (int i = 0; i < pattern.length; i++) {
			if (a[pos + i] != pattern[i]) {
				return false;
			}
		}
		return true;
	}

	public static boolean startsWith(byte[] a, byte[] prefix) {
		return matchesAt(a, prefix, 0);
	}

	/** The bytes of a from begin up to end (exclusive). */
	public static byte[] substring(byte[] a, int begin, int end) {
		return Arrays.copyOfRange(a, begin, end);
	}

	/**
	 * A checksum of the bytes of a from begin up to end (exclusive), as length hex digits
	 * (at most 64).
	 */
	public static byte[] checksum(byte[] a, int begin, int end, int length) {
		byte[] digest;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256"); //$NON-NLS-1$
			md.update(a, begin, end - begin);
			digest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		byte[] result = new byte[Math.min(length, digest.length * 2)];
		for (int i = 0; i < result.length; i++) {
			int v = digest[i / 2] & 0xff;
			result[i] = (byte) HEX.charAt(i % 2 == 0 ? v >> 4 : v & 0xf);
		}
		return result;
	}

	/** Prints a to standard output, 16 bytes a line, in hex and as characters. */
	public static void hexdump(byte[] a) {
		for (int line = 0; line < a.length; line += 16) {
			StringBuilder hex = new StringBuilder();
			StringBuilder chars = new StringBuilder();
			for (int i = line; i < line + 16 && i < a.length; i++) {
				int v = a[i] & 0xff;
				hex.append(HEX.charAt(v >> 4)).append(HEX.charAt(v & 0xf)).append(' ');
				chars.append(v >= 32 && v < 127 ? (char) v : '.');
			}
			System.out.println(String.format("%08x  %-48s %s", line, hex, chars)); //$NON-NLS-1$
		}
	}

	private static int base64Value(byte c) {
		if (c >= 'A' && c <= 'Z') return c - 'A';
		if (c >= 'a' && c <= 'z') return c - 'a' + 26;
		if (c >= '0' && c <= '9') return c - '0' + 52;
		if (c == '+') return 62;
		if (c == '/') return 63;
		return -1;
	}

	/**
	 * Decodes the base64 text of src from begin up to end (exclusive) into dest from pos;
	 * characters outside the alphabet are skipped, '=' ends the data. Returns the end position
	 * in dest.
	 */
	public static int decodeBase64(byte[] dest, int pos, byte[] src, int begin, int end) {
		int acc = 0;
		int bits = 0;
		for (int i = begin; i < end; i++) {
			if (src[i] == '=') {
				break;
			}
			int v = base64Value(src[i]);
			if (v < 0) {
				continue;
			}
			acc = (acc << 6) | v;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				if (pos < dest.length) {
					dest[pos++] = (byte) (acc >> bits);
				}
			}
		}
		return pos;
	}

	private static int hexValue(byte c) {
		return Character.digit((char) c, 16);
	}

	/**
	 * Decodes the quoted-printable text of src from begin up to end (exclusive) into dest from
	 * pos: =XX becomes the byte XX, a '=' at a line end is a soft break and is dropped. Returns
	 * the end position in dest.
	 */
	public static int decodeQuotedPrintable(byte[] dest, int pos, byte[] src, int begin, int end) {
		for (int i = begin; i < end && pos < dest.length; i++) {
			byte c = src[i];
			if (c == '=') {
				if (i + 1 < end && src[i + 1] == '\n') {
					i++;
					continue;
				}
				if (i + 2 < end && src[i + 1] == '\r' && src[i + 2] == '\n') {
					i += 2;
					continue;
				}
				if (i + 2 < end && hexValue(src[i + 1]) >= 0 && hexValue(src[i + 2]) >= 0) {
					dest[pos++] = (byte) (hexValue(src[i + 1]) * 16 + hexValue(src[i + 2]));
					i += 2;
					continue;
				}
			}
			dest[pos++] = c;
		}
		return pos;
	}

	/**
	 * The text of a from begin up to end (exclusive) with its RFC 2047 encoded words
	 * (=?charset?B|Q?text?=) decoded; blanks between two encoded words are dropped.
	 */
	public static String decodeEncodedWord(byte[] a, int begin, int end)
			throws UnsupportedEncodingException, IllegalCharsetNameException {
		StringBuilder out = new StringBuilder();
		int i = begin;
		int plainStart = begin;
		boolean lastWasEncoded = false;
		while (i < end) {
			int start = indexOf(a, new byte[] { '=', '?' }, i, end);
			if (start < 0) {
				break;
			}
			int q1 = indexOf(a, (byte) '?', start + 2, end);
			int q2 = q1 < 0 ? -1 : indexOf(a, (byte) '?', q1 + 1, end);
			int close = q2 < 0 ? -1 : indexOf(a, new byte[] { '?', '=' }, q2 + 1, end);
			if (q2 != q1 + 2 || close < 0) {
				i = start + 2;
				continue;
			}
			String between = new String(a, plainStart, start - plainStart);
			if (!(lastWasEncoded && between.trim().length() == 0)) {
				out.append(between);
			}
			String charset = new String(a, start + 2, q1 - start - 2);
			int star = charset.indexOf('*');
			if (star >= 0) {
				charset = charset.substring(0, star);
			}
			if (!Charset.isSupported(charset)) {
				throw new UnsupportedEncodingException(charset);
			}
			byte enc = a[q1 + 1];
			byte[] buf = new byte[close - q2];
			int n;
			if (enc == 'B' || enc == 'b') {
				n = decodeBase64(buf, 0, a, q2 + 1, close);
			} else {
				ByteArrayOutputStream q = new ByteArrayOutputStream();
				for (int k = q2 + 1; k < close; k++) {
					q.write(a[k] == '_' ? ' ' : a[k]);
				}
				byte[] qb = q.toByteArray();
				n = decodeQuotedPrintable(buf, 0, qb, 0, qb.length);
			}
			out.append(new String(buf, 0, n, charset));
			i = close + 2;
			plainStart = i;
			lastWasEncoded = true;
		}
		out.append(new String(a, plainStart, end - plainStart));
		return out.toString();
	}
}
