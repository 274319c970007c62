package com.ibm.rcp.hunspell.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Splits a text into the words to check: runs of letters and digits, with apostrophes inside a
 * word kept. Depending on the checker's flags, whitespace-separated pieces that are URLs or file
 * names are left out whole.
 */
class WordTokenizer {

	private final List<String> tokens = new ArrayList<String>();

	private int next = 0;

	WordTokenizer(String text, int flags) {
		StringTokenizer pieces = new StringTokenizer(text);
		while (pieces.hasMoreTokens()) {
			String piece = pieces.nextToken();
			if ((flags & HunspellCheckerEngine.F_IGNORE_WORD_URLS) != 0 && isURL(piece))
				continue;
			if ((flags & HunspellCheckerEngine.F_IGNORE_WORD_FILE) != 0 && isFileName(piece))
				continue;
			addWords(piece);
		}
	}

	private void addWords(String piece) {
		int start = -1;
		for (int i = 0; i <= piece.length(); i++) {
			char c = i < piece.length() ? piece.charAt(i) : ' ';
			boolean inWord = Character.isLetterOrDigit(c)
					|| (start != -1 && isApostrophe(c) && i + 1 < piece.length() && Character.isLetter(piece.charAt(i + 1)));
			if (inWord && start == -1) {
				start = i;
			} else if (!inWord && start != -1) {
				tokens.add(piece.substring(start, i));
				start = -1;
			}
		}
	}

	private static boolean isApostrophe(char c) {
		return c == '\'' || c == '\u2019';
	}

	private static boolean isURL(String piece) {
		String lower = piece.toLowerCase();
		return lower.indexOf("://") != -1 || lower.startsWith("www.") || lower.startsWith("mailto:"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static boolean isFileName(String piece) {
		return piece.indexOf('\\') != -1 || piece.startsWith("/") || piece.startsWith("./") || piece.startsWith("~/") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| (piece.length() > 2 && Character.isLetter(piece.charAt(0)) && piece.charAt(1) == ':' && (piece.charAt(2) == '\\' || piece.charAt(2) == '/'));
	}

	boolean hasMoreTokens() {
		return next < tokens.size();
	}

	String nextToken() {
		return tokens.get(next++);
	}
}
