/*
 * Holds the constants of a content-policy interface: an interface ID, content type codes and
 * decision codes, with no native method wrappers of its own. The constructor only passes a native
 * address on to nsISupports. LAST_METHOD_ID is 2, the last of the three nsISupports vtable slots
 * (0 to 2), so a subclass adds its methods from slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPolicyBase extends nsISupports {
	static final int LAST_METHOD_ID = 2;
	
	public static final String NS_ICONTENTPOLICYBASE_IID_STRING = "17418187-d86f-48dd-92d1-238838df0a4e"; //$NON-NLS-1$
	/**
	 * Parsed once from the string above when the class loads, and shared by every user of this
	 * constant.
	 */
	public static final nsID NS_ICONTENTPOLICYBASE_IID = new nsID(NS_ICONTENTPOLICYBASE_IID_STRING);
	
	/**
	 * Content type codes run from 0 (TYPE_INVALID) up to 0x28 in steps of one, except that 0x0b
	 * appears twice.
	 */
	public static final int TYPE_INVALID = 0x00000000;
	public static final int TYPE_OTHER = 0x00000001;
	public static final int TYPE_SCRIPT = 0x00000002;
	public static final int TYPE_IMAGE = 0x00000003;
	public static final int TYPE_STYLESHEET = 0x00000004;
	public static final int TYPE_OBJECT = 0x00000005;
	public static final int TYPE_DOCUMENT = 0x00000006;
	public static final int TYPE_SUBDOCUMENT = 0x00000007;
	public static final int TYPE_REFRESH = 0x00000008;
	public static final int TYPE_XBL = 0x00000009;
	public static final int TYPE_PING = 0x0000000a;
	public static final int TYPE_XMLHTTPREQUEST = 0x0000000b;
	/**
	 * Same value as TYPE_XMLHTTPREQUEST (0x0b), so a code of 11 cannot tell the two apart, and the
	 * two cannot both be case labels in one switch.
	 */
	public static final int TYPE_DATAREQUEST = 0x0000000b;
	public static final int TYPE_OBJECT_SUBREQUEST = 0x0000000c;
	public static final int TYPE_DTD = 0x0000000d;
	public static final int TYPE_FONT = 0x0000000e;
	public static final int TYPE_MEDIA = 0x0000000f;
	public static final int TYPE_WEBSOCKET = 0x00000010;
	public static final int TYPE_CSP_REPORT = 0x00000011;
	public static final int TYPE_XSLT = 0x00000012;
	public static final int TYPE_BEACON = 0x00000013;
	public static final int TYPE_FETCH = 0x00000014;
	public static final int TYPE_IMAGESET = 0x00000015;
	public static final int TYPE_WEB_MANIFEST = 0x00000016;
	public static final int TYPE_INTERNAL_SCRIPT = 0x00000017;
	public static final int TYPE_INTERNAL_WORKER = 0x00000018;
	public static final int TYPE_INTERNAL_SHARED_WORKER = 0x00000019;
	public static final int TYPE_INTERNAL_EMBED = 0x0000001a;
	public static final int TYPE_INTERNAL_OBJECT = 0x0000001b;
	public static final int TYPE_INTERNAL_FRAME = 0x0000001c;
	public static final int TYPE_INTERNAL_IFRAME = 0x0000001d;
	public static final int TYPE_INTERNAL_AUDIO = 0x0000001e;
	public static final int TYPE_INTERNAL_VIDEO = 0x0000001f;
	public static final int TYPE_INTERNAL_TRACK = 0x00000020;
	public static final int TYPE_INTERNAL_XMLHTTPREQUEST = 0x00000021;
	public static final int TYPE_INTERNAL_EVENTSOURCE = 0x00000022;
	public static final int TYPE_INTERNAL_SERVICE_WORKER = 0x00000023;
	public static final int TYPE_INTERNAL_SCRIPT_PRELOAD = 0x00000024;
	public static final int TYPE_INTERNAL_IMAGE = 0x00000025;
	public static final int TYPE_INTERNAL_IMAGE_PRELOAD = 0x00000026;
	public static final int TYPE_INTERNAL_STYLESHEET = 0x00000027;
	public static final int TYPE_INTERNAL_STYLESHEET_PRELOAD = 0x00000028;
	
	/**
	 * Decision codes: ACCEPT is positive and each REJECT_* code is negative, so a decision can be
	 * tested by its sign. For example, -3 (REJECT_SERVER) < 0 means a rejection.
	 */
	public static final short REJECT_REQUEST = -1;
	public static final short REJECT_TYPE = -2;
	public static final short REJECT_SERVER = -3;
	public static final short REJECT_OTHER = -4;
	public static final short ACCEPT = 1;

	public nsIContentPolicyBase(int /*long*/ address) {
		super(address);
	}
}
