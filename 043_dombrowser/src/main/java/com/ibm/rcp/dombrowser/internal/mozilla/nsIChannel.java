/*
 * Extends nsIRequest with channel calls on slots 13 to 37 of XPCOM.VtblCall. These cover the
 * original and current URI, owner, notification callbacks, security info, content type, charset,
 * length and disposition, load info, and blocking or asynchronous opening. Getters mostly take an
 * array the caller supplies and setters a single value, while string-like fields travel as int
 * handles. Each method returns the int status from VtblCall unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIChannel extends nsIRequest {

	public static final String NS_ICHANNEL_IID_STRING = "2c389865-23db-4aa7-9fe5-60cc7b00697e"; //$NON-NLS-1$

	public static final nsID NS_ICHANNEL_IID = new nsID(NS_ICHANNEL_IID_STRING);

	static final int LAST_METHOD_ID = 37;

	/**
	 * The load flags start at bit 16, so LOAD_DOCUMENT_URI is 65536. They are single bits that
	 * combine by OR; for example, LOAD_REPLACE with LOAD_TARGETED gives 262144 + 1048576 =
	 * 1310720.
	 */
	public static final int LOAD_DOCUMENT_URI = 1 << 16;

	public static final int LOAD_RETARGETED_DOCUMENT_URI = 1 << 17;

	public static final int LOAD_REPLACE = 1 << 18;

	public static final int LOAD_INITIAL_DOCUMENT_URI = 1 << 19;

	public static final int LOAD_TARGETED = 1 << 20;

	public static final int LOAD_CALL_CONTENT_SNIFFERS = 1 << 21;

	public static final int LOAD_CLASSIFY_URI = 1 << 22;

	public static final int LOAD_MEDIA_SNIFFER_OVERRIDES_CONTENT_TYPE = 1 << 23;

	public static final int LOAD_EXPLICIT_CREDENTIALS = 1 << 24;

	/**
	 * The highest flag, 1 << 25, is 33554432, still well inside the positive int range.
	 */
	public static final int LOAD_BYPASS_SERVICE_WORKER = 1 << 25;

	public static final int DISPOSITION_INLINE = 0;

	public static final int DISPOSITION_ATTACHMENT = 1;

	/**
	 * Takes a long address where the other wrappers shown take an int; the value is handed
	 * straight to the nsIRequest constructor.
	 */
	public nsIChannel(long address) {
		super(address);
	}

	public int GetOriginalURI(int[] uri) {
		return XPCOM.VtblCall(13, getAddress(), uri);
	}

	public int SetOriginalURI(int uri) {
		return XPCOM.VtblCall(14, getAddress(), uri);
	}

	public int GetURI(int[] uri) {
		return XPCOM.VtblCall(15, getAddress(), uri);
	}

	public int GetOwner(int[] owner) {
		return XPCOM.VtblCall(16, getAddress(), owner);
	}

	public int SetOwner(int owner) {
		return XPCOM.VtblCall(17, getAddress(), owner);
	}

	public int GetNotificationCallbacks(int[] callbacks) {
		return XPCOM.VtblCall(18, getAddress(), callbacks);
	}

	public int SetNotificationCallbacks(int callbacks) {
		return XPCOM.VtblCall(19, getAddress(), callbacks);
	}

	public int GetSecurityInfo(int[] securityInfo) {
		return XPCOM.VtblCall(20, getAddress(), securityInfo);
	}

	/**
	 * Content type, charset, disposition filename and header are passed as int handles rather than
	 * Java strings and reach VtblCall unchanged.
	 */
	public int GetContentType(int contentType) {
		return XPCOM.VtblCall(21, getAddress(), contentType);
	}

	public int SetContentType(int contentType) {
		return XPCOM.VtblCall(22, getAddress(), contentType);
	}

	public int GetContentCharset(int charset) {
		return XPCOM.VtblCall(23, getAddress(), charset);
	}

	public int SetContentCharset(int charset) {
		return XPCOM.VtblCall(24, getAddress(), charset);
	}

	/**
	 * Content length is a 64-bit value: the getter fills a long[] and the setter takes a long.
	 */
	public int GetContentLength(long[] length) {
		return XPCOM.VtblCall(25, getAddress(), length);
	}

	public int SetContentLength(long length) {
		return XPCOM.VtblCall(26, getAddress(), length);
	}

	/**
	 * Open and Open2, on slots 27 and 28, take a stream array, whereas AsyncOpen passes a listener
	 * and a context and AsyncOpen2 passes only a listener.
	 */
	public int Open(int[] stream) {
		return XPCOM.VtblCall(27, getAddress(), stream);
	}

	public int Open2(int[] stream) {
		return XPCOM.VtblCall(28, getAddress(), stream);
	}

	public int AsyncOpen(int listener, int context) {
		return XPCOM.VtblCall(29, getAddress(), listener, context);
	}

	public int AsyncOpen2(int listener) {
		return XPCOM.VtblCall(30, getAddress(), listener);
	}

	public int GetContentDisposition(int[] disposition) {
		return XPCOM.VtblCall(31, getAddress(), disposition);
	}

	public int SetContentDisposition(int disposition) {
		return XPCOM.VtblCall(32, getAddress(), disposition);
	}

	public int GetContentDispositionFilename(int filename) {
		return XPCOM.VtblCall(33, getAddress(), filename);
	}

	public int SetContentDispositionFilename(int filename) {
		return XPCOM.VtblCall(34, getAddress(), filename);
	}

	public int GetContentDispositionHeader(int header) {
		return XPCOM.VtblCall(35, getAddress(), header);
	}

	public int GetLoadInfo(int[] loadInfo) {
		return XPCOM.VtblCall(36, getAddress(), loadInfo);
	}

	public int SetLoadInfo(int loadInfo) {
		return XPCOM.VtblCall(37, getAddress(), loadInfo);
	}
}
