/*
 * Wraps a native 2D canvas context, defining only ID constants and flag bits, with no calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCanvasRenderingContext2D extends nsISupports {

public nsIDOMCanvasRenderingContext2D (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCANVASRENDERINGCONTEXT2D_IID_STRING = "4417cab7-c7eb-4e0c-b00a-c43842f0cba8";
public static final nsID NS_IDOMCANVASRENDERINGCONTEXT2D_IID = new nsID(NS_IDOMCANVASRENDERINGCONTEXT2D_IID_STRING);

/**
 * Set to 2, one below the slot 3 where the other direct nsISupports subclasses here begin.
 */
static final int LAST_METHOD_ID = 2;
/**
 * The five flags are distinct powers of two, so they combine with OR. For example, DRAW_CARET |
 * DRAW_VIEW = 0x01 | 0x04 = 0x05, and all five together make 0x1F.
 */
public static final int DRAWWINDOW_DRAW_CARET = 0x01;
public static final int DRAWWINDOW_DO_NOT_FLUSH = 0x02;
public static final int DRAWWINDOW_DRAW_VIEW = 0x04;
public static final int DRAWWINDOW_USE_WIDGET_LAYERS = 0x08;
public static final int DRAWWINDOW_ASYNC_DECODE_IMAGES = 0x10;

}
