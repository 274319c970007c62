package com.ibm.rcp.toolbox.internal.util;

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
 * The delegate class to support scrolling of controls in an org.eclipse.swt.custom.ScrolledComposite
 * when a user presses the Page Up/Page Down keys to scroll up and down, and the
 * right/left arrow keys to scroll right and left.
 *
 */
public class ScrolledCompositeAccessibilitySupport
{
	/**
	 * The parent shell in scope which controls scrolling with the 
	 * key strokes.
	 */
	private Shell shell;
	/**
	 * Kept so that dispose removes the filter from the same display it was added to.
	 */
	private Display display;
	
	/**
	 * Constructor for an accessibility support delegate class to support scrolling of controls in 
	 * an org.eclipse.swt.custom.ScrolledComposite
	 * 
	 * @param shell The shell in which scrolling of controls should occur
	 *
	 */
	public ScrolledCompositeAccessibilitySupport(Shell shell) {
		this.shell = shell;
		display = shell.getDisplay();
		// A display filter sees every KeyDown in the display, so the handler checks the shell
		// itself.
		display.addFilter(SWT.KeyDown, dialogDisplayListener);
	}
	
	/**
	 * Explicitly called when the hosting view is disposed
	 */
	public void dispose()
	{
		// Clearing the field makes a second dispose call do nothing.
		if (dialogDisplayListener != null)
		{
			display.removeFilter(SWT.KeyDown, dialogDisplayListener);
			dialogDisplayListener = null;
		}
	}
	
 	/**
 	 * Field initializers run before the constructor body, so this listener already exists when the
 	 * constructor registers it.
 	 */
 	private Listener dialogDisplayListener = new Listener() 
	{
		public void handleEvent(Event event) {
			switch(event.type)
			{
				case SWT.KeyDown:
				{
					if ((event.keyCode == SWT.PAGE_DOWN) || (event.keyCode == SWT.PAGE_UP)) {
						if (event.widget instanceof Control) {
							Control control = (Control)event.widget;
							Shell s = control.getShell();
							// Keys typed in other shells on the same display are ignored.
							if (shell.equals(s)) {			
								Scrollable scrollable = findVerticalScrollable(control);
								// The nearest ancestor with a visible, enabled bar, possibly the
								// focused control itself, must be the ScrolledComposite. If a
								// closer scrollable such as a list is found first, nothing
								// scrolls.
								if (scrollable instanceof ScrolledComposite)
								{
									ScrolledComposite sc = (ScrolledComposite)scrollable;
									if (event.keyCode == SWT.PAGE_DOWN) {
										// Page keys are not cancelled, so the focused control also
										// receives them.
										vScroll(sc, 1);
									}
									else if (event.keyCode == SWT.PAGE_UP) {
										vScroll(sc, -1);
									}
								}
							}
						}
					}
					else if ((event.keyCode == SWT.ARROW_RIGHT) || (event.keyCode == SWT.ARROW_LEFT)) {
						if (event.widget instanceof Control) {
							Control control = (Control)event.widget;
							Shell s = control.getShell();
							if (shell.equals(s)) {			
								Scrollable scrollable = findHorizontalScrollable(control);
								if (scrollable instanceof  ScrolledComposite)
								{		
									ScrolledComposite sc = (ScrolledComposite) scrollable;					
									if (event.keyCode == SWT.ARROW_RIGHT) {
										hScroll(sc, 1);
									} else if (event.keyCode == SWT.ARROW_LEFT) {
										hScroll(sc, -1);
									}
									// A read-only combo box or list must not handle the arrow key itself
									if ((control instanceof Combo || control instanceof List) && (control.getStyle() & SWT.READ_ONLY) != 0) {
										event.doit = false;
									}
								}
							}
				
						}					
					}
				}
					break;
				default:
					break;
			}
		}
		
		/**
		 * Scroll horizontally by keyboard with a given direction
		 * @param sc ScrolledComposite to scroll horizontally
		 * @param direction -1 to scroll towards left or 1 to scroll towards right
		 */
		private void hScroll(ScrolledComposite sc, int direction)
		{
			if (sc == null || sc.isDisposed())
				return;
			Control content = sc.getContent();
			if (content == null)
				return;
			Point p = content.getLocation();
			ScrollBar hScrollBar = sc.getHorizontalBar();
			if (hScrollBar != null && hScrollBar.isVisible() && hScrollBar.isEnabled())
			{
				// Horizontal moves use the line increment; vertical moves use the page increment.
				int increment = hScrollBar.getIncrement();
				int selection = hScrollBar.getSelection();
				if (direction > 0) {
					// Clamped to the bar's range, maximum minus thumb. For example, selection 70,
					// increment 20, maximum 100 and thumb 20 give 80.
					selection = Math.min(hScrollBar.getMaximum() - hScrollBar.getThumb(), selection + increment);
				}
				else {
					selection = Math.max(hScrollBar.getMinimum(), selection - increment);
				}
				hScrollBar.setSelection(selection);
				// The content is moved to the negative selection so that bar and content stay
				// aligned. The y position is kept.
				content.setLocation(-selection, p.y);
			}			
		}
		/**
		 * Scroll vertically by keyboard with a given direction
		 * @param sc ScrolledComposite to scroll vertically
		 * @param direction -1 to scroll up or 1 to scroll down
		 */
		private void vScroll(ScrolledComposite sc, int direction)
		{
			if (sc == null || sc.isDisposed())
				return;
			Control content = sc.getContent();
			if (content == null)
				return;
			Point p = content.getLocation();
			ScrollBar vScrollBar = sc.getVerticalBar();
			if (vScrollBar != null && vScrollBar.isVisible() && vScrollBar.isEnabled())
			{
				int pageIncrement = vScrollBar.getPageIncrement();
				int selection = vScrollBar.getSelection();
				if (direction > 0) {
					// For example, selection 0 with page increment 50 gives selection 50 and
					// content y of -50.
					selection = Math.min(vScrollBar.getMaximum() - vScrollBar.getThumb(), selection + pageIncrement);
				}
				else {
					selection = Math.max(vScrollBar.getMinimum(), selection - pageIncrement);
				}
				vScrollBar.setSelection(selection);
				content.setLocation(p.x, -selection);
			}
		}
		/**
		 * @param control Control to search horizontally scrollable parent
		 * @return horizontally scrollable parent, or <code>null</code> if no one is found.
		 */
		private Scrollable findHorizontalScrollable(Control control)
		{
			Scrollable horizontallyScrollable = null;
			// The walk starts at the control itself and stops before the Shell, so the shell's own
			// bars are never chosen.
			while (control != null && !(control instanceof Shell)) {
				if (control instanceof Scrollable) {		
					Scrollable scrollable = (Scrollable)control;
					ScrollBar hScrollBar = scrollable.getHorizontalBar();
					if (hScrollBar != null && hScrollBar.isVisible() && hScrollBar.isEnabled())
					{
						horizontallyScrollable = scrollable;
						break;
					}
				}
				control = control.getParent();
			}
			return horizontallyScrollable;
		}
		/**
		 * @param control Control to search vertically scrollable parent
		 * @return vertically scrollable parent, or <code>null</code> if no one is found.
		 */
		private Scrollable findVerticalScrollable(Control control)
		{
			Scrollable verticallyScrollable = null;
			while (control != null && !(control instanceof Shell)) {
				if (control instanceof Scrollable) {		
					Scrollable scrollable = (Scrollable)control;
					ScrollBar vScrollBar = scrollable.getVerticalBar();
					if (vScrollBar != null && vScrollBar.isVisible() && vScrollBar.isEnabled())
					{
						verticallyScrollable = scrollable;
						break;
					}
				}
				control = control.getParent();
			}			
			return verticallyScrollable;
		}
	};
}
