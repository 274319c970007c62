package com.ibm.workplace.noteswc.util;

import java.util.Locale;

/**
 * A cai: URL of a composite application page, in the form
 * cai://{guid | url}/{page}[?hint={notes url}[;pagealias={alias}]]. The notes url that the hint
 * carries names the database that holds the application.
 */
public class CaiUrl {

	private static final String HINT = "hint="; //$NON-NLS-1$

	private final String url;

	public CaiUrl(String url) {
		this.url = url;
	}

	/** The page part of the URL: everything before the query. */
	public String getPageIdUrl() {
		if (url == null) {
			return null;
		}
		int query = url.indexOf('?');
		return query < 0 ? url : url.substring(0, query);
	}

	/** The notes URL of the hint, or null when the URL has no notes hint. */
	public String getNotesUrl() {
		if (url == null) {
			return null;
		}
		int hint = url.toLowerCase(Locale.ENGLISH).indexOf(HINT);
		if (hint < 0) {
			return null;
		}
		String notesUrl = url.substring(hint + HINT.length());
		int end = notesUrl.indexOf(';');
		if (end >= 0) {
			notesUrl = notesUrl.substring(0, end);
		}
		return notesUrl.toLowerCase(Locale.ENGLISH).startsWith("notes:") ? notesUrl : null; //$NON-NLS-1$
	}

	/** The replica id that the notes URL of the hint opens, or null. */
	public String getReplicaId() {
		String notesUrl = getNotesUrl();
		if (notesUrl == null) {
			return null;
		}
		String path = notesUrl.substring("notes:".length()).replaceFirst("^/+", ""); //$NON-NLS-1$ //$NON-NLS-2$
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		String[] parts = path.split("/"); //$NON-NLS-1$
		return parts.length > 1 ? parts[1] : null;
	}

	/** The page of a cai: URL: the last segment of its page part, or null when there is none. */
	public static String getPageId(String url) {
		String pageUrl = new CaiUrl(url).getPageIdUrl();
		if (pageUrl == null) {
			return null;
		}
		int slash = pageUrl.lastIndexOf('/');
		String page = pageUrl.substring(slash + 1);
		return page.length() == 0 || page.startsWith("cai:") ? null : page; //$NON-NLS-1$
	}
}
