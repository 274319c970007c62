package com.ibm.spamguru.mime;

import com.ibm.spamguru.util.ByteArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Utility class that provides character entity mappings, and
 * converts URLs to "simple URLs" for canonicalization.
 */
public class MIMEUtil {
	public final static int maxIntMap = 10000;
	public final static int anchorTag = 1;
	public final static int hrefAttribute = 1;
	public final static int imgTag = 2;
	public final static int srcAttribute = 2;
	public final static int bodyTag = 3;
	public final static int bgcolorAttribute = 3;
	public final static int fontTag = 4;
	public final static int colorAttribute = 4;
	public final static int marqueueTag = 5;
	public final static int commentTag = 6;
	public final static int styleTag = 7;

	/**
	 * Indexed by numeric entity code below maxIntMap; -1 means the code has no single-byte
	 * equivalent.
	 */
	private static byte byteValueEquiv[] = new byte[maxIntMap];

	/**
	 * Maps entity names to their replacement text; "" marks a name with no replacement.
	 */
	private static HashMap stringValue = new HashMap();

	static {
		// Every code starts at -1 so codes absent from entities.dta report no byte.
		for (int i = 0; i < byteValueEquiv.length; ++i)
			byteValueEquiv[i] = -1;

		try {
			InputStream stream = MIMEMessagePart.class
					.getResourceAsStream("entities.dta");
			if (stream != null) {
				BufferedReader BufferedReader = new BufferedReader(
						new InputStreamReader(stream));
				for (String line = BufferedReader.readLine(); line != null; line = BufferedReader
						.readLine()) {

					// Each line is "code name value" or "code name"; the code is decimal and must
					// be below maxIntMap.
					int iEnt = Integer.parseInt(line
							.substring(0, line.indexOf(' ')), 10);
					String entData = line.substring(line.indexOf(' ') + 1);

					// If no value is listed, then we know it's not reversible.
					if (entData.indexOf(' ') == -1) {
						byteValueEquiv[iEnt] = -1;
						stringValue.put(entData, "");
						continue;
					}

					String value = entData.substring(entData.indexOf(' ') + 1);
					String sEnt = entData.substring(0, entData.indexOf(' '));

					// We need to distinguish between entities with no
					// values and those that contain
					if (value.length() == 0)
						byteValueEquiv[iEnt] = -1;
					else
						byteValueEquiv[iEnt] = (byte) value.charAt(0);

					stringValue.put(sEnt, value);
				}
				BufferedReader.close();
			}
		} catch (IOException e) {
			System.err.println("Warning: failed reading entity.dta:"
					+ e.getMessage());
		}
	}

	public static byte getByteRepresentationByValue(int iEnt) {
		// Code 0, negatives and codes from maxIntMap up all give -1.
		if (iEnt > 0 && iEnt < maxIntMap)
			return byteValueEquiv[iEnt];

		return -1;
	}

	public static int getHexValue(byte b) {
		if (b >= '0' && b <= '9')
			return b - '0';
		else if (b >= 'A' && b <= 'F')
			return b - 'A' + 10;
		else if (b >= 'a' && b <= 'f')
			return b - 'a' + 10;

		return -1;
	}

	/**
	 * str must be a known name (see isStringEnt), else value is null. Returns the replacement's
	 * first byte in the platform default charset.
	 */
	public static byte getStringRepresentation(String str) {
		String value = (String) stringValue.get(str);

		if (!value.equals(""))
			return value.getBytes()[0];
		else
			return -1;
	}

	public static boolean isStringEnt(String str) {
		return stringValue.containsKey(str);
	}

	/**
	 * Simplifies the url to include: 1) url decoding. 2) deleting user
	 * specification in the url. 3) deleting port specification in the url.
	 * Tags naming what was found are written before the simplified url.
	 * 
	 * @return A bytebuffer containing the simplified URL.
	 */
	public static ByteArray simplifyURL(byte[] bytes, int begin, int length) {
		boolean hasEnt = false; // Has been encoded (ie. it
		// contained %XX)
		boolean hasUsr = false; // Has user@ part in url
		boolean hasPort = false; // Port specification removed.
		boolean hasQuery = false; // Has query section in url

		// Work on a copy: decoding and simplifying rewrite this buffer in place, which holds
		// because fromIdx never passes i and toIdx never passes fromIdx.
		byte[] body = new byte[length];
		System.arraycopy(bytes, begin, body, 0, length);

		// Position of the last decoded byte.
		int fromIdx = -1;
		// Position to write the next simplified byte.
		int toIdx = 0;

		// Value of the %XX escape being decoded.
		int tmpcal = 0;

		// Keep track of state.
		int parseState = 4;

		// Positions to cut back to when a port or user part is dropped.
		int portPos = -1;
		int usrPos = -1;

		// valuemode: 0 plain byte, 1 after '%', 2 after the first hex digit, 3 copy one byte
		// literally after a failed escape.
		int valuemode = 0;
		for (int i = 0; i < length; ++i) {
			boolean valueread = false;
			boolean valueisent = false;

			switch (valuemode) {
			case 0: {
				// Start of a %XX escape.
				if (body[i] == '%') {
					// An escape cut off by the end of input, such as a final '%' or '%4', is
					// dropped.
					valuemode = 1;
					tmpcal = 0;
					break;
				}

				valueread = true;
				fromIdx++;
				body[fromIdx] = body[i];
				break;
			}
			case 1: {
				int t = getHexValue(body[i]);
				if (t >= 0) {
					tmpcal = t * 16;
					valuemode = 2;
					break;
				}

				// Not an escape; go back to the '%' and copy it literally.
				i -= 2;
				// The loop's ++i lands on the '%' again, so "%zz" stays "%zz".
				valuemode = 3;
				break;
			}
			case 2: {
				int t = getHexValue(body[i]);
				if (t >= 0) {
					tmpcal += t;
					valuemode = 0;
					valueread = true;
					fromIdx++;
					// The decoded byte drives the parser, so "%40" splits off a user part just as
					// '@' does.
					body[fromIdx] = (byte) (tmpcal & 0xff);
					valueisent = true;
					break;
				}

				// Not an escape; go back to the '%' and copy it literally.
				i -= 3;
				// Example: "%4z" stays "%4z", with '4' and 'z' reread as plain bytes.
				valuemode = 3;
				break;
			}
			case 3: {
				valuemode = 0;
				valueread = true;
				fromIdx++;
				body[fromIdx] = body[i];
				break;
			}
			}

			if (!valueread)
				continue;

			switch (parseState) {
			case 4: { // Scheme, up to ':'
				// Escapes count toward URLENCODED only in states 4 to 9; those after the "//", in
				// the path or in the query do not.
				hasEnt |= valueisent;

				if (body[fromIdx] != ':') {
					body[toIdx] = body[fromIdx];
					toIdx++;
					break;
				}

				// If we hit a colon, stop.
				body[toIdx] = body[fromIdx];
				toIdx++;
				// After the scheme's ':' only "//" leads into the authority; anything else goes
				// straight to path state 11.
				parseState = 9;
				break;
			}
			case 5: { // pre-split usr:pwd@
				hasEnt |= valueisent;

				if (body[fromIdx] == '@') { // if we found an @, do it.
					hasUsr = true;
					parseState = 6;
					// Cut back to just after "//", dropping the user part and its '@'.
					toIdx = usrPos;
					break;
				} else if (body[fromIdx] == '/') { // if we found a end path
					// /, stop.
					parseState = 11;
					body[toIdx] = body[fromIdx];
					toIdx++;
					break;
				} else if (body[fromIdx] == ':') { // found a colon means a
					// port
					portPos = toIdx;
					// This ':' may start a port or a password; state 8 decides from the bytes that
					// follow.
					parseState = 8;
					body[toIdx] = body[fromIdx];
					toIdx++;
					break;
				}
				body[toIdx] = body[fromIdx];
				toIdx++;
				break;
			}
			case 6: { // post-split usr:pwd@
				hasEnt |= valueisent;

				if (body[fromIdx] == ':') { // found a port, clip it.
					portPos = toIdx;
					parseState = 7;
				} else if (body[fromIdx] == '/') { // found a end path /, stop.
					parseState = 11;
				}

				body[toIdx] = body[fromIdx];
				toIdx++;
				continue;
			}

			case 7: { // port digits.
				hasEnt |= valueisent;

				if (Character.isDigit((char) (body[fromIdx] & 0xff))) {
					parseState = 7;
				} else if (body[fromIdx] == '/') {
					hasPort = true;
					parseState = 11;
					// The port is dropped only when a '/' follows; any other non-digit keeps it.
					toIdx = portPos;
				} else
					parseState = 11;

				body[toIdx] = body[fromIdx];
				toIdx++;
				break;
			}

			case 8: { // Port access.
				hasEnt |= valueisent;

				// A port not followed by '/', as at end of input, is kept and URLHASPORT stays
				// unset.
				if (body[fromIdx] == '/') {
					hasPort = true;
					parseState = 11;
					toIdx = portPos;
					body[toIdx] = body[fromIdx];
					toIdx++;
					break;
				}

				if (body[fromIdx] == '@') {
					// Hit the user passwd
					hasUsr = true;
					parseState = 6;
					toIdx = usrPos;
					break;
				}

				if (body[fromIdx] != ':'
						&& !Character.isDigit((char) (body[fromIdx] & 0xff))) {
					// A non-digit means the ':' began a password, so go back to state 5 and keep
					// copying.
					parseState = 5;
					body[toIdx] = body[fromIdx];
					toIdx++;
					break;
				}

				parseState = 8;
				body[toIdx] = body[fromIdx];
				toIdx++;
				break;
			}

			case 9: {
				hasEnt |= valueisent;

				if (body[fromIdx] == '/') {
					hasEnt |= valueisent;
					parseState = 10;
				} else {
					parseState = 11;
				}

				body[toIdx] = body[fromIdx];
				toIdx++;
				break;
			}

			case 10: {
				if (body[fromIdx] == '/') {
					parseState = 5;
					// usrPos is the index just past "//", where a dropped user part is cut back
					// to.
					usrPos = toIdx + 1;
				} else
					parseState = 11;

				body[toIdx] = body[fromIdx];
				toIdx++;
				break;
			}

			case 11: {
				// Only the first '?' counts; state 12 copies the rest unchanged.
				if (body[fromIdx] == '?') {
					parseState = 12;
					hasQuery = true;
				}
				body[toIdx] = body[fromIdx];
				toIdx++;
				break;
			}

			case 12: {
				body[toIdx] = body[fromIdx];
				toIdx++;
				break;
			}

			}
		}

		// Prefix tags when anything was found.
		boolean appendFlag = (hasEnt || hasUsr || hasPort || hasQuery);

		if (appendFlag) {
			StringBuffer data = new StringBuffer();
			if (hasEnt)
				data.append("URLENCODED ");

			if (hasUsr)
				data.append("URLHASUSER ");

			if (hasPort)
				data.append("URLHASPORT ");

			if (hasQuery)
				data.append("URLHASQUERY ");

			// The tags are converted in the platform default charset; the url bytes follow
			// unconverted, as in the untagged branch.
			byte[] tags = data.toString().getBytes();
			byte[] result = new byte[tags.length + toIdx];
			System.arraycopy(tags, 0, result, 0, tags.length);
			System.arraycopy(body, 0, result, tags.length, toIdx);

			return new ByteArray(result);
		} else
			return new ByteArray(body, 0, toIdx);
	}
}
