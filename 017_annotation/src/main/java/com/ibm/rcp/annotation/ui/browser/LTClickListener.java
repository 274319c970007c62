/*
 * Runs the default LiveText action when a page element is clicked. The click target is turned into
 * a ContentNode. If that node has a default action, the action runs synchronously on the SWT
 * display thread with a Selection event carrying the click's screen coordinates, and the hover is
 * closed for any recognised node. Clicks made while the document holds a selection are ignored.
 */
package com.ibm.rcp.annotation.ui.browser;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.ie.dom.html.JHTMLSelection;
import org.eclipse.swt.browser.ie.dom.html.JHTMLTxtRange;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MouseEvent;

/**
 * IE Listener when a user clicks
 *
 */
public class LTClickListener implements EventListener{
	private static final String CLASS = LTClickListener.class.getName();
	private static final String PKG = LTClickListener.class.getPackage().getName();
	
	
	private static Logger _logger = Logger.getLogger(PKG);
	public LTClickListener(){}
	/* (non-Javadoc)
	 * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
	 */
	public void handleEvent(final Event ev) {
		//don't want to run hover when we are clicking on a selection
		if (!containsSelection(((Node)ev.getTarget()).getOwnerDocument())){
			// When parseNode returns null the click does nothing further.
			final ContentNode node = ContentNode.parseNode((Node)ev.getTarget());
		
			if (node != null){
				final IAction action = node.getAction(true);
				if (action == null){
					if (_logger.isLoggable(Level.FINEST)) _logger.logp(Level.FINEST, CLASS, "handleEvent", "No default action found for live text selection");
				}
				else
				{
					// syncExec blocks the DOM event handler until the action has finished on the
					// display thread.
					Display.getDefault().syncExec(new Runnable() {
						
						
						
						public void run() {
							
								if (_logger.isLoggable(Level.FINEST)) _logger.logp(Level.FINEST, CLASS, "handleEvent", "Running default action for live text selection");
							
								
								action.runWithEvent(new MyEvent((MouseEvent)ev));
							
							
							
							
						}
					});
				}
		
				// Runs whether or not a default action was found.
				BrowserLTShell.closeHover();
			}
		}
	}
	
	/**
	 * Extension of SWT Event to add in the right params
	 * 
	 *
	 */
	private static class MyEvent extends org.eclipse.swt.widgets.Event{
		/**
		 * constructor to fill in variables.  
		 * @param mouseEv
		 */
		public MyEvent(MouseEvent mouseEv){	
				// Display is left null, and x and y are screen coordinates rather than widget
				// coordinates.
				this.display = null;
				this.doit = true;
				this.type = SWT.Selection;
				this.x = mouseEv.getScreenX();
				this.y = mouseEv.getScreenY();
		}
	}
	 /**
     * check to see if the selection contains characters
     * @param doc
     */
    private static boolean containsSelection( final Document doc) {

		boolean hasSelection = false;
		Object selObj;
		try {
			// getSelection is looked up by reflection, so a document class without it ends in the
			// catch block and counts as no selection.
			selObj = doc.getClass().getMethod("getSelection").invoke(doc);

			final Object sel = selObj;
			boolean selectionExists = false;
			// A String selection counts when non-empty; an IE selection object counts when it is a
			// control selection, or a text selection whose range has HTML.
			if (sel instanceof String) {
				selectionExists = ((String) sel).length() != 0;
			} else if (sel instanceof org.eclipse.swt.browser.ie.dom.html.JHTMLSelection) {

				final JHTMLSelection selection = (JHTMLSelection) sel;

				String selectionType = selection.getType();
				if (selectionType.equalsIgnoreCase("control")) {
					selectionExists = true;
				} else if (selectionType.equalsIgnoreCase("text")) {
					JHTMLTxtRange range = selection.createRange().getTxtRange();
					final JHTMLTxtRange rangeCopy = range.duplicate();
					selectionExists = rangeCopy.getHtmlText() != null;
				} else {
					selectionExists = false;
				}
			}

			hasSelection = selectionExists;


		} catch (Exception e) {
			if (_logger.isLoggable(Level.FINEST))_logger.logp(Level.FINEST, CLASS, "containsSelection", "" , e);
		}
		
		return hasSelection;

	}

}
