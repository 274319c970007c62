/*
 * Holds the accessibility state flags used with native accessible objects, plus a wrapper type
 * around a native interface pointer. The primary STATE_ constants are single bits that callers
 * combine with | and test with &. The EXT_STATE_ constants form a second, separate set of bits.
 * The class adds no callable methods beyond what it inherits from nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleStates extends nsISupports {

/**
 * Set to 2 because no methods are declared here, so the highest slot is the last of the three
 * XPCOM nsISupports slots, numbered 0 to 2.
 */
static final int LAST_METHOD_ID = 2;
public static final String NS_IACCESSIBLESTATES_IID_STRING = "f1e0fbb7-fde4-4519-9383-2bcbee428513";
/**
 * Parsed once at class load from the IID string above, so the string and this value always
 * describe the same interface.
 */
public static final nsID NS_IACCESSIBLESTATES_IID = new nsID(NS_IACCESSIBLESTATES_IID_STRING);

/**
 * Each flag up to STATE_HASPOPUP is a distinct power of two from 0x1 to 0x40000000, so flags
 * combine without overlap. For example, STATE_FOCUSED | STATE_FOCUSABLE is 0x4 | 0x100000 =
 * 0x100004, and (s & STATE_FOCUSED) != 0 tests for one of them.
 */
public static final int STATE_UNAVAILABLE = 0x1;
public static final int STATE_SELECTED = 0x2;
public static final int STATE_FOCUSED = 0x4;
public static final int STATE_PRESSED = 0x8;
public static final int STATE_CHECKED = 0x10;
public static final int STATE_MIXED = 0x20;
public static final int STATE_READONLY = 0x40;
public static final int STATE_HOTTRACKED = 0x80;
public static final int STATE_DEFAULT = 0x100;
public static final int STATE_EXPANDED = 0x200;
public static final int STATE_COLLAPSED = 0x400;
public static final int STATE_BUSY = 0x800;
public static final int STATE_FLOATING = 0x1000;
public static final int STATE_MARQUEED = 0x2000;
public static final int STATE_ANIMATED = 0x4000;
public static final int STATE_INVISIBLE = 0x8000;
public static final int STATE_OFFSCREEN = 0x10000;
public static final int STATE_SIZEABLE = 0x20000;
public static final int STATE_MOVEABLE = 0x40000;
public static final int STATE_SELFVOICING = 0x80000;
public static final int STATE_FOCUSABLE = 0x100000;
public static final int STATE_SELECTABLE = 0x200000;
public static final int STATE_LINKED = 0x400000;
public static final int STATE_TRAVERSED = 0x800000;
public static final int STATE_MULTISELECTABLE = 0x1000000;
public static final int STATE_EXTSELECTABLE = 0x2000000;
public static final int STATE_ALERT_LOW = 0x4000000;
public static final int STATE_ALERT_MEDIUM = 0x8000000;
public static final int STATE_ALERT_HIGH = 0x10000000;
public static final int STATE_PROTECTED = 0x20000000;
public static final int STATE_HASPOPUP = 0x40000000;

/* Synonyms that reuse existing state bits */
public static final int STATE_REQUIRED = STATE_ALERT_LOW;
public static final int STATE_IMPORTANT = STATE_ALERT_MEDIUM;
public static final int STATE_INVALID = STATE_ALERT_HIGH;
/**
 * Shares the bit 0x2000 with STATE_MARQUEED, so a mask test cannot tell these two flags apart.
 */
public static final int STATE_CHECKABLE = 0x00002000;

/**
 * The extended flags reuse numbers that also occur among the primary flags: EXT_STATE_EDITABLE (8)
 * equals STATE_PRESSED (0x8), for example. An extended flag therefore only has meaning when it is
 * tested against extended state bits.
 */
public static final int EXT_STATE_SUPPORTS_AUTOCOMPLETION = 1;

/* Node or accessible's object is defunct. */
public static final int EXT_STATE_DEFUNCT	=		2;
 
/* This state indicates the object can have text selections (not necessarily that it currently does). */
public static final int EXT_STATE_SELECTABLE_TEXT = 4;

public static final int EXT_STATE_EDITABLE = 8;
public static final int EXT_STATE_ACTIVE = 16;
public static final int EXT_STATE_MODAL = 32;

/* This object has a 'multi line' state */
public static final int EXT_STATE_MULTI_LINE = 64;

public static final int EXT_STATE_HORIZONTAL = 128;
public static final int EXT_STATE_OPAQUE = 256;
public static final int EXT_STATE_SINGLE_LINE = 512;
public static final int EXT_STATE_TRANSIENT = 1024;
public static final int EXT_STATE_VERTICAL = 2048;

public static final int EXT_STATE_STALE = 4096;
public static final int EXT_STATE_ENABLED = 8192;
public static final int EXT_STATE_SENSITIVE = 16384;

public static final int EXT_STATE_EXPANDABLE = 32768;

public static final int EXT_STATE_PINNED = 65536;

/**
 * Wraps an existing native pointer by handing the address to nsISupports, which holds it for
 * getAddress().
 */
public nsIAccessibleStates(int address) {
	super(address);
}

}
