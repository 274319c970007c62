/*
 * Escapes text for XML by replacing the five markup characters with entities. encodeXML is the
 * only public entry point and always turns on numeric references for characters above 126.
 */
package com.ibm.rcp.toolbox.internal.util;

public class XMLUtil {

	public static String encodeXML(String str) {
		return XMLEscape(str, true);
	}

	/**
	 * Returns null for null input; otherwise each character is copied or replaced in turn.
	 */
	private static String XMLEscape(String str, boolean useAmp) {
		char[] AMP = { '&', 'a', 'm', 'p', ';' };
		char[] LT = { '&', 'l', 't', ';' };
		char[] GT = { '&', 'g', 't', ';' };
		char[] SQUOTE = { '&', 'a', 'p', 'o', 's', ';' };
		char[] QUOTE = { '&', 'q', 'u', 'o', 't', ';' };
		char[] BEG = { '&', '#' };
		char[] END = { ';' };

		StringBuffer buf = null;
		if (str != null) {
			int idx = -1;

			char[] cArray = str.toCharArray();
			buf = new StringBuffer();

			for (int i = 0, n = cArray.length; i < n; ++i) {
				switch (cArray[i]) {
				case '&':
					buf.append(AMP);
					break;
				case '<':
					buf.append(LT);
					break;
				case '>':
					buf.append(GT);
					break;
				case '\'':
					buf.append(SQUOTE);
					break;
				case '\"':
					buf.append(QUOTE);
					break;
				default:
					// characters above '~' become numeric character references
					if (useAmp && (cArray[i] > 126)) {
						buf.append(BEG);
						buf.append(Integer.toString(cArray[i]).toCharArray());
						buf.append(END);
					}
					else {
						buf.append(cArray[i]);
					}
					break;
				}
			}
			return buf.toString();
		}

		return null;
	}
}
