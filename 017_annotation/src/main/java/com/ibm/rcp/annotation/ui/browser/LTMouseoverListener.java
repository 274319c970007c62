/*
 * Handles DOM mouseover events from an embedded browser and decides between opening an annotation
 * hover, closing one, or showing a link target in the workbench status line. handleEvent
 * classifies the event target; onHoverEvent and displayHover open a BrowserLTShell next to the
 * annotated span. BrowserLTShell holds the node of the currently open hover, and this listener
 * reads it to avoid reopening the same hover. Every status line write goes through
 * setStatusTextFromUI, which finds a status line manager from the active workbench window.
 */
package com.ibm.rcp.annotation.ui.browser;

import com.ibm.rcp.annotation.ui.HoverShell;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;

public class LTMouseoverListener implements EventListener {
	/**
	 * Its shell decides whether a hover may open, and it parents and positions each hover shell.
	 */
	protected Composite fComposite = null;
	/**
	 * When true, an opened hover also writes the enclosing link's href or the node's status text
	 * to the status line, and clears it when the hover is disposed.
	 */
	protected boolean fUpdateStatus = false;


	/**
	 * Constructor.
	 */
	public LTMouseoverListener(Composite composite) {
		fComposite = composite;
	}


	public LTMouseoverListener(Composite composite, boolean updateStatus) {
		this(composite);
		fUpdateStatus = updateStatus;
	}


	/*
	 * On mouseover: (1) if the mouse is over an annotated <span> with an action, display its hover
	 * menu. (2) otherwise close any open hover, or show the link under the mouse in the status line.
	 */
	@Override
	public void handleEvent(Event event){
		// Moving over the hover menu's own elements must not close or replace the hover that is
		// showing them.
		if (isHoverOnMenu(event)) return;
		
		ContentNode node = ContentNode.parseNode((Node) event.getTarget());
		
		// Node may not be an LT node.
		if (node != null && node.getAction(false) != null && HoverShell.shouldHover(fComposite.getShell())) {
			onHoverEvent(node);
		} else if (BrowserLTShell.getShellNode() != null ){
			// The mouse has left annotated text while a hover is open, so the hover is closed and
			// no link status is shown for this event.
			BrowserLTShell.closeHover();
		} else if( event.getTarget() != null ) {
			if( event.getTarget() instanceof HTMLAnchorElement ){
				setStatusForLink( (HTMLAnchorElement)event.getTarget() );
			} 
			else if( event.getTarget() instanceof Node ){
				// Text inside a link targets the text node, so its direct parent is checked for an
				// anchor; deeper nesting is not searched.
				Node parent = ((Node)event.getTarget()).getParentNode();
				if( parent != null && parent instanceof HTMLAnchorElement ){
					setStatusForLink( (HTMLAnchorElement)parent );
				}
			}
		}
	}
	
	
	private static boolean isHoverOnMenu(Event event) {
		EventTarget eventTarget = event.getTarget();
		
		if (eventTarget instanceof Element) {
			Element element = (Element) eventTarget;
			
			return BrowserLTShell.isMenuHoverElement(element);
		}
		
		return false;
	}
	
	
	private void onHoverEvent(ContentNode node) {
		if (node.getAction(false) == null) {
			BrowserLTShell.closeHover();
		} else {
			
			ContentNode hoverNode = node.getHoverNode();
			
			// Re-entering the node of the hover that is already open leaves that shell in place
			// instead of recreating it.
			if (!hoverNode.equals(BrowserLTShell.getShellNode())) {
				BrowserLTShell.closeHover();
				displayHover(hoverNode);
			}
		}
	}
	
	
	private void displayHover(ContentNode node) {
		HTMLElement span = node.getSpan();
		Point location = BrowserLTShell.getShellLocation(span, fComposite);
		
		//Move the shell up a few pixels so that the mouse is inside the shell when displayed.
		location.y -= 4;
		
		Shell tip = createShell(node, location);
		
		if( fUpdateStatus == true ){
			// The span may sit directly in a link or one element deeper; otherwise the node's own
			// status text is shown.
			if( span.getParentNode() instanceof HTMLAnchorElement ){
				setStatusForLink( (HTMLAnchorElement)span.getParentNode() );
			}
			else if( span.getParentNode() != null && span.getParentNode().getParentNode() instanceof HTMLAnchorElement ){
				setStatusForLink( (HTMLAnchorElement)span.getParentNode().getParentNode() );
			}
			else {
				setStatusTextFromUI( node.getStatusText() );
			}
			
			// Clearing on dispose keeps the status text from outliving the hover that set it.
			tip.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent de) {
					setStatusTextFromUI("");
				}
			});
		}
	}
	
	private void setStatusForLink( HTMLAnchorElement link )
	{
		String status = link.getHref();
		// An anchor with a null or empty href leaves the status line unchanged.
		if( status != null && status.length() > 0 ){
			setStatusTextFromUI( status );
		}
	}
	
	/**
	 * Subclasses can override this to supply a different shell; the location it receives has
	 * already been shifted up.
	 */
	protected Shell createShell(ContentNode node, Point location) { 
		return new BrowserLTShell(fComposite, null, node, location);
	}
	
	protected static void setStatusTextFromUI( String message )
	{
		// A null message is written as an empty string, which clears the status line.
		if( message == null ) message = "";
		final String status = message;
		
		IStatusLineManager statusLineManager = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		// The internal workbench window exposes its status line directly; other windows fall back
		// to the action bars of the active view or editor, and with neither the message is
		// dropped.
		if( window instanceof WorkbenchWindow )
		{
			statusLineManager = ((WorkbenchWindow)window).getStatusLineManager();
		} else if (window != null) {			
			IPartService service = window.getPartService();
			IWorkbenchPart part = service.getActivePart();
			
			IActionBars bars = null;
			if (part instanceof IViewPart) {
				IViewPart viewPart = (IViewPart) part;
				bars = viewPart.getViewSite().getActionBars();
			} else if (part instanceof IEditorPart) {
				IEditorPart editorPart = (IEditorPart) part;
				bars = editorPart.getEditorSite().getActionBars();
			}
			
			if (bars != null) {
				statusLineManager = bars.getStatusLineManager();
			}
		}
		
		if( statusLineManager != null ){
			statusLineManager.setMessage( status );
		}
	}

}
