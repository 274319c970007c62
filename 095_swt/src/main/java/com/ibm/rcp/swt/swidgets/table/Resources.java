/*
 * Holds shared system colors and cursors as interface constants, looked up once when the interface
 * is initialised. Each factory does its lookup through syncExec on the current display, or on the
 * default display when the calling thread has none, and hands the result back through a
 * one-element array.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

interface Resources {

	Color white = ColorFactory.getColor(SWT.COLOR_WHITE);
	Color gray = ColorFactory.getColor(SWT.COLOR_GRAY);
	Color red = ColorFactory.getColor(SWT.COLOR_RED);
	Color blue = ColorFactory.getColor(SWT.COLOR_BLUE);
	Color black = ColorFactory.getColor(SWT.COLOR_BLACK);
	Color yellow = ColorFactory.getColor(SWT.COLOR_YELLOW);
	Color green = ColorFactory.getColor(SWT.COLOR_GREEN);
	Color dark_gray = ColorFactory.getColor(SWT.COLOR_DARK_GRAY);
	
	Cursor arrow = CursorFactory.getCursor(SWT.CURSOR_ARROW);
	Cursor no = CursorFactory.getCursor(SWT.CURSOR_NO);
	Cursor sizewe = CursorFactory.getCursor(SWT.CURSOR_SIZEWE);
	Cursor hand = CursorFactory.getCursor(SWT.CURSOR_HAND);
	
	
	static class ColorFactory {
		
		public static Color getColor(final int id) {
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			final Color[] ret = new Color[1];
			// syncExec blocks until the runnable has finished on the display's thread, so ret[0]
			// is filled before it is returned.
			display.syncExec(new Runnable() {
				/* (non-Javadoc)
				 * @see java.lang.Runnable#run()
				 */
				public void run() {
					// Here getCurrent is not null, because the runnable runs on the display's own
					// thread.
					ret[0] = Display.getCurrent().getSystemColor(id);
				}
			});
			return ret[0];
		}
	}
	
	static class CursorFactory {
		
		public static Cursor getCursor(final int id) {
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			final Cursor[] ret = new Cursor[1];
			display.syncExec(new Runnable() {
				/* (non-Javadoc)
				 * @see java.lang.Runnable#run()
				 */
				public void run() {
					ret[0] = Display.getCurrent().getSystemCursor(id);
				}
			});
			return ret[0];
		}
	}
}
