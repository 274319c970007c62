/*
 * Adds keyboard scrolling to a shell by installing a Display-wide KeyDown filter in the
 * constructor, which acts only on key events from controls in that shell. Page Up and Page Down
 * walk up from the focused control to the nearest Scrollable with a visible, enabled vertical bar,
 * and scroll it by a page if it is a ScrolledComposite. Left and Right do the same along the
 * horizontal bar by one increment, and cancel the key for read-only Combo and List controls. The
 * filter stays on the Display until dispose removes it.
 */
package com.ibm.rcp.toolbox.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;

/**
 * Helper class that adds keyboard scrolling support for ScrolledComposite:
 * page up/down scrolls vertically, left/right arrows scroll horizontally.
 * 
 */
public class ScrolledCompositeAccessibilitySupport { 
	
	/**
	 * Only key events from controls in this shell are acted on; events from other shells pass
	 * through untouched.
	 */
	private Shell shell;
	/**
	 * Kept so that dispose removes the filter from the same display it was added to.
	 */
	private Display display;
	
	// Key filter that scrolls the nearest enclosing ScrolledComposite of the shell
	private Listener dialogDisplayListener = new Listener() {
		// As a display filter this runs for every KeyDown before the target widget handles it, so
		// it can cancel the event through doit.
		public void handleEvent (Event event) {
			switch (event.type) {
				case SWT.KeyDown:
					if (event.keyCode == SWT.PAGE_DOWN || event.keyCode == SWT.PAGE_UP) {
						if (event.widget instanceof Control) {
							Control currentFocusControl = (Control) event.widget;
							Shell shl = currentFocusControl.getShell();
							if (shell.equals(shl)) {
								Scrollable scrollable = findVerticalScrollable(currentFocusControl);
								// If the nearest scrollable ancestor is not a ScrolledComposite,
								// nothing happens and the key reaches the control as usual.
								if (scrollable instanceof ScrolledComposite) {
									ScrolledComposite scrolled = (ScrolledComposite) scrollable;
									if (event.keyCode == SWT.PAGE_DOWN) vScroll(scrolled, 1);
									else if (event.keyCode == SWT.PAGE_UP) vScroll(scrolled, -1);
								}
							}
						}
					} else if (event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_RIGHT) {
						if (event.widget instanceof Control) {
							Control currentFocusControl = (Control) event.widget;
							Shell shl = currentFocusControl.getShell();
							if (shell.equals(shl)) {
								Scrollable scrollable = findHorizontalScrollable(currentFocusControl);
								if (scrollable instanceof ScrolledComposite) {
									ScrolledComposite scrolled = (ScrolledComposite) scrollable;
									if (event.keyCode == SWT.ARROW_RIGHT) hScroll(scrolled, 1);
									else if (event.keyCode == SWT.ARROW_LEFT) hScroll(scrolled, -1);
									if (currentFocusControl instanceof Combo || currentFocusControl instanceof List) {
										if ((currentFocusControl.getStyle() & SWT.READ_ONLY) != 0) {
											// this swallows the accessibility support for READ_ONLY styled combo boxes.
											// this prevents this listener from causing the combo box to change the displayed value
											// while left and right arrow will still move the scroller of the scroller composite
										    event.doit = false; 	
										}
									}
								}
							}
						}
					}
	       	}
		}
		// Scrolls by the bar's line increment, not by a page. The largest valid selection is
		// maximum minus thumb, so with max 1000, thumb 200, selection 790 and increment 20, Right
		// gives min(800, 810) = 800. The content is moved to -selection so the view matches the
		// bar.
		private void hScroll(ScrolledComposite scrolled, int direction) {
	        if (scrolled == null || scrolled.isDisposed()) return;
	        Control content = scrolled.getContent();
	        if (content == null) return;
	        Point location = content.getLocation();
	        ScrollBar hBar = scrolled.getHorizontalBar();
	        if (hBar != null && hBar.isVisible() && hBar.isEnabled()) {
	            int pageIncrement = hBar.getIncrement();
	            int selection = hBar.getSelection();
	            if (direction > 0) {
	                selection = Math.min(hBar.getMaximum() - hBar.getThumb(), selection + pageIncrement);
	            } else {
	                selection = Math.max(hBar.getMinimum(), selection - pageIncrement);
	            }
	            hBar.setSelection(selection);
	            content.setLocation(-selection, location.y);
	        }
		}
		
		// Scrolls by the bar's page increment and clamps between minimum and maximum minus thumb.
		// For example, min 0, selection 30 and page 100 gives max(0, -70) = 0 on Page Up. The
		// content's y position is set to -selection to follow the bar.
		private void vScroll(ScrolledComposite scrolled, int direction) {
	        if (scrolled == null || scrolled.isDisposed()) return;
	        Control content = scrolled.getContent();
	        if (content == null) return;
	        Point location = content.getLocation();
	        
	        ScrollBar vBar = scrolled.getVerticalBar();
	        if (vBar != null && vBar.isVisible() && vBar.isEnabled()) {
	            int pageIncrement = vBar.getPageIncrement();
	            int selection = vBar.getSelection();
	            if (direction > 0) {
	                selection = Math.min(vBar.getMaximum() - vBar.getThumb(), selection + pageIncrement);
	            } else {
	                selection = Math.max(vBar.getMinimum(), selection - pageIncrement);
	            }
	            vBar.setSelection(selection);
	            content.setLocation(location.x, -selection);
	        }
		}
		
		// Starts at the control itself and walks up through its parents, stopping before the
		// Shell. Returns the first Scrollable with a visible, enabled horizontal bar, or null if
		// there is none.
		private Scrollable findHorizontalScrollable(Control w) {
	        while (w != null && !(w instanceof Shell)) {
	            if (w instanceof Scrollable) {
	            	Scrollable scrollable = (Scrollable) w;
	            	final ScrollBar hBar = scrollable.getHorizontalBar();
		            if (hBar != null && hBar.isVisible() && hBar.isEnabled()) {
		                return scrollable;
		            }
	            }
	            w = w.getParent();
	        }
	        return null;
		}
		
		// Same walk as the horizontal search, but tests the vertical bar instead.
		private Scrollable findVerticalScrollable(Control w) {
	        while (w != null && !(w instanceof Shell)) {
	            if (w instanceof Scrollable) {
	            	Scrollable scrollable = (Scrollable) w;
            		final ScrollBar vBar = scrollable.getVerticalBar();
		            if (vBar != null && vBar.isVisible() && vBar.isEnabled()) {
		                return scrollable;
		            }
	            }
	            w = w.getParent();
	        }
	        return null;
		}
	};
	
	/**
	 * Constructor. Adds any necessary filters 
	 * to display used for shell.
	 * @param shell
	 */
	public ScrolledCompositeAccessibilitySupport(Shell shell) {
		this.shell = shell;
		this.display = shell.getDisplay();
		// The filter applies to the whole display and sees key events from every shell until
		// dispose is called.
		display.addFilter(SWT.KeyDown, dialogDisplayListener);
	}
	
	/**
	 * Can be called more than once; after the first call the listener is null and later calls do
	 * nothing.
	 */
	public void dispose() {
		if (dialogDisplayListener != null) {
			// remove filter since listener is disposed of.
			display.removeFilter(SWT.KeyDown, dialogDisplayListener);
			dialogDisplayListener = null;
		}
	}
	
}
